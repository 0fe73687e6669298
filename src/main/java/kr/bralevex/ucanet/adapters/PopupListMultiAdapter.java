/*
 * Fills a multi-select popup list where each PopupListBean row shows its name and a check box that
 * mirrors the item's check flag.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.PopupListBean;

public class PopupListMultiAdapter extends ArrayAdapter<PopupListBean> {
    private static final int VIEW_RESOURCE_ID = R.layout.popup_multi_list_row;

    private Context mContext;
    private LayoutInflater mInflater;

    public PopupListMultiAdapter(Context context, ArrayList<PopupListBean> filterDTOs) {
        super(context, VIEW_RESOURCE_ID, filterDTOs);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cv = convertView;
        if ( cv == null ) {
            cv = mInflater.inflate(R.layout.popup_multi_list_row, null);
        }

        if(getCount()>position){
            PopupListBean item = getItem(position);
            if ( item != null ) {

                TextView name = cv.findViewById(R.id.name);
                CheckBox check = (CheckBox)cv.findViewById(R.id.check);

                // The check box is neither clickable nor focusable, so touches reach the list row
                // itself and the box only displays state kept in the bean.
                check.setClickable(false);
                check.setFocusable(false);

                name.setText(item.getName());

                // Checked state is written in both branches because a recycled row would otherwise
                // keep the previous item's state.
                if(item.isCheck()){
                    check.setChecked(true);
                }else{
                    check.setChecked(false);
                }
            }
        }
        return cv;
    }

}
