/*
 * Fills a popup list of PopupListBean rows, showing each item's name and description joined by a
 * space. When built with the radio flag, every row shows a radio icon drawn on or off from the
 * item's check flag. The two-argument constructor leaves the flag false, so radio icons stay
 * hidden.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.PopupListBean;

public class PopupListAdapter extends ArrayAdapter<PopupListBean> {
    private static final int VIEW_RESOURCE_ID = R.layout.popup_list_row;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Chosen once at construction and not changed afterwards.
     */
    private boolean mRadioFlag;

    public PopupListAdapter(Context context, ArrayList<PopupListBean> filterDTOs) {
        super(context, VIEW_RESOURCE_ID, filterDTOs);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRadioFlag = false;
    }

    public PopupListAdapter(Context context, ArrayList<PopupListBean> filterDTOs, boolean radioFlag) {
        super(context, VIEW_RESOURCE_ID, filterDTOs);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRadioFlag = radioFlag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cv = convertView;
        if ( cv == null ) {
            cv = mInflater.inflate(R.layout.popup_list_row, null);
        }

        if(getCount()>position){
            PopupListBean item = getItem(position);
            if ( item != null ) {
                TextView name = cv.findViewById(R.id.name);
                ImageView radio = cv.findViewById(R.id.radio);

                // Name and description are joined by one space, e.g. "Seoul" and "(3)" give "Seoul
                // (3)".
                name.setText(item.getName() + " " + item.getDescription());

                // Without the radio flag the icon is hidden entirely; with it the icon is always
                // visible and only its image changes, ico_radio_on for checked items and ico_radio
                // otherwise.
                if(!mRadioFlag){
                    radio.setVisibility(View.GONE);
                }else{
                    if(item.isCheck()){
                        radio.setVisibility(View.VISIBLE);
                        radio.setImageResource(R.drawable.ico_radio_on);
                    }else{
                        radio.setVisibility(View.VISIBLE);
                        radio.setImageResource(R.drawable.ico_radio);

                    }
                }

            }
        }
        return cv;
    }

}
