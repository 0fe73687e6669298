/*
 * Lists location or country entries for a picker, highlights checked ones, and reports a tapped
 * entry to the caller's Handler. The adapter shows the caller's listData, while a copy taken at
 * construction is the source that every filter run searches, so filtering can narrow or restore
 * the view without losing entries. A tap sends message 50 with location keys when the location
 * flag is set, or message 51 with country keys otherwise.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.PopupListBean;

public class GroupLocationAdapter extends ArrayAdapter<PopupListBean>{
    private static final int VIEW_RESOURCE_ID = R.layout.list_row_meet_search;
    private LayoutInflater mInflater;
    private Handler mHandler;
    private Context mContext;
    private ArrayList<PopupListBean> mListData;
    private ArrayList<PopupListBean> mFilterData;
    private ArrayList<PopupListBean> mOriginalData;
    private boolean mLocationFlag;
    private String mTag;

    public GroupLocationAdapter(Context mContext, ArrayList<PopupListBean> listData, Handler mHandler, boolean locationFlag, String tag) {
        super(mContext, VIEW_RESOURCE_ID, listData);
        this.mContext = mContext;
        mLocationFlag = locationFlag;
        mListData = listData;

        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mHandler = mHandler;
        mFilterData = new ArrayList<PopupListBean>();
        // ArrayAdapter keeps listData itself as its backing list, and publishResults clears that
        // list. This copy keeps the full set so a later, wider query can bring entries back.
        // Changes made to listData after construction are not seen by the filter.
        mOriginalData = new ArrayList<PopupListBean>(mListData);
        mTag = tag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = mInflater.inflate(R.layout.list_row_meet_search, null);
        }

        if (getCount() <= position) {
            return v;
        }

        final PopupListBean popupListBean = getItem(position);

        if (popupListBean != null) {
            TextView name = (TextView)v.findViewById(R.id.name);
            name.setText(popupListBean.getName());
            // The entry code is stored on the view's tag so the click handler reads it from the
            // tapped view rather than from the bean.
            name.setTag(popupListBean.getCode());
            name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    String location = ((TextView)v).getText().toString();
                    // The entry whose label equals the drawer_2_0 string is sent with an empty
                    // name, but its code is still sent from the tag.
                    if (location.equals(mContext.getString(R.string.drawer_2_0))) {
                        location = "";
                    }
                    Bundle data = new Bundle();
                    if (mLocationFlag) {
                        msg.what = 50;
                        data.putString("location_code", v.getTag().toString());
                        data.putString("location", location);
                    } else {
                        msg.what = 51;
                        data.putString("country_code", v.getTag().toString());
                        data.putString("country", location);
                    }
                    msg.setData(data);

                    mHandler.sendMessage(msg);
                }
            });

            if (popupListBean.isCheck()) {
                // Tag checks run in order using contains, so a tag holding both words, such as
                // "meet_search", gets the meet color. A tag with neither word gets the select
                // color.
                if (mTag.contains("meet")) {
                    name.setBackgroundColor(mContext.getResources().getColor(R.color.group_tab_txt4));
                } else if (mTag.contains("search")) {
                    name.setBackgroundColor(mContext.getResources().getColor(R.color.group_tab_txt5));
                } else {
                    name.setBackgroundColor(mContext.getResources().getColor(R.color.select));
                }
            } else {
                // Unchecked rows are reset to white because a recycled view may still carry a
                // previous row's highlight.
                name.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        }

        return v;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }



    private Filter mFilter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            String str = ((PopupListBean)resultValue).getName();
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults;
            if (constraint != null) {
                // mFilterData is replaced on each run, so the list handed to publishResults is
                // never changed by a later run.
                mFilterData = new ArrayList<PopupListBean>();
                for (PopupListBean listData : mOriginalData) {
                    // Matching is a case-insensitive substring test over the copy's names. For
                    // example, "AN" matches both "Canada" and "Japan", and an empty constraint
                    // matches every entry.
                    if (listData.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        mFilterData.add(listData);
                    }
                }

                filterResults = new FilterResults();
                filterResults.values = mFilterData;
                filterResults.count = mFilterData.size();

            } else {
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<PopupListBean> filterList = (ArrayList<PopupListBean>)results.values;
            // The adapter's list is emptied and then refilled with the matches in the copy's
            // order, and each add is followed by a change notification.
            clear();
            for (PopupListBean listData : filterList) {
                add(listData);
                notifyDataSetChanged();
            }
        }

    };
}
