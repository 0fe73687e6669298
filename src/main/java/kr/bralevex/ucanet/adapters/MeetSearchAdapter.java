/*
 * Lists PopupListBean names for a location search and narrows them by a typed substring. The
 * constructor copies the starting list into mOriginalData, which every filter run searches, while
 * publishResults clears the adapter and refills it with the matches. Tapping a name posts message
 * 50 to the Handler with the tapped text under "city".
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

/**
 * Meet search adapter
 * 
 */
public class MeetSearchAdapter extends ArrayAdapter<PopupListBean> {
	private static final int VIEW_RESOURCE_ID = R.layout.list_row_meet_search;
	private Context mContext;
	private LayoutInflater mInflater;
	private Handler mHandler;
	/**
	 * mOriginalData is a copy made at construction, so it keeps every entry however the shown list
	 * is cleared and refilled; items added to the adapter later are not searched.
	 */
	private ArrayList<PopupListBean> mListData, mOriginalData;
	private ArrayList<PopupListBean> mFilterData;
	
	/**
	 * Constructor
	 * 
	 * @param mContext
	 * @param mListData
	 */
	public MeetSearchAdapter(Context mContext, ArrayList<PopupListBean> mListData, Handler mHandler) {
		super(mContext, VIEW_RESOURCE_ID, mListData);

		this.mContext = mContext;
		this.mListData = mListData;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mHandler = mHandler;

		this.mFilterData = new ArrayList<PopupListBean>();
		this.mOriginalData = new ArrayList<PopupListBean>(mListData);
	}

	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(R.layout.list_row_meet_search, null);
		}

		if (getCount() > position) {
			PopupListBean data = getItem(position);
			if (data != null) {
				TextView name = (TextView) v.findViewById(R.id.name);
				name.setText(data.getName());
				
				name.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = 50;
						// The city is read from the tapped view's text, which is the name bound to
						// this row.
						String location = ((TextView) v).getText().toString();
						// This one fixed label means no city and is sent as an empty string.
						if (location.equals("전체보기")) location = "";
						Bundle data = new Bundle();
						data.putString("city", location);
						msg.setData(data);
						mHandler.sendMessage(msg);
					}
				});
			}
		}

		return v;
	}
	
	private Filter mFilter = new Filter() {
		@Override
		public CharSequence convertResultToString(Object resultValue) {
			String str = ((PopupListBean) resultValue).getName();
			return str;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults;
			if (constraint != null) {
				// mFilterData is a new list on every run, so the published values are not
				// changed by the next filtering run.
				mFilterData = new ArrayList<PopupListBean>();
				for (PopupListBean data : mOriginalData) {
					// A case-insensitive substring test on the name, e.g. "bc" matches "ABCD".
					if (data.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
						mFilterData.add(data);
					}
				}
				filterResults = new FilterResults();
				filterResults.values = mFilterData;
				filterResults.count = mFilterData.size();
			} else {
				// With a null constraint the results stay empty, with values left null.
				filterResults = new FilterResults();
			}

			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			ArrayList<PopupListBean> filterData = (ArrayList<PopupListBean>) results.values;

			// Replaces the adapter's contents with the matches in their original order.
			clear();
			for (PopupListBean data : filterData) {
				add(data);
				notifyDataSetChanged();
			}
		}
	};

	@Override
	public Filter getFilter() {
		// Returns the single Filter created with the adapter, so all queries search mOriginalData.
		return mFilter;
	}
}
