/*
 * Binds MemberBean items to the shared member-row layout, with number, thumbnail, role badge,
 * name, location and comment, and shows a transfer control on every row. Tapping it posts a
 * message to the Handler given at construction with what 10, the member's m_idx in arg1 and the
 * name in the data Bundle. The receiver of that message does the actual transfer.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.MemberBean;

public class GroupMemberTransferAdapter extends ArrayAdapter<MemberBean> {

	private final static int VIEW_RESOURCE_ID = R.layout.list_row_group_member;

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Gets one message per transfer tap, on that Handler's looper thread.
	 */
	private Handler mHandler;

	public GroupMemberTransferAdapter(Context context, ArrayList<MemberBean> items, Handler mHandler) {
        super(context, VIEW_RESOURCE_ID, items);
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mHandler = mHandler;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if(row == null){
            row = mInflater.inflate(VIEW_RESOURCE_ID, null);
        }
        // Guards getItem against a position past the end; such a row is returned unfilled.
        if( getCount() > position) {
            MemberBean item = getItem(position);
            if(item != null) {
            	// Captured by the click listener. It is set again on every bind, so a reused row
            	// sends the member it currently shows.
            	final int m_idx = item.getM_idx();
            	final String name_txt = item.getName();

            	TextView number = ((TextView)row.findViewById(R.id.number));
    			ImageView img = ((ImageView)row.findViewById(R.id.img));
    			ImageView admin_img = ((ImageView)row.findViewById(R.id.admin_img));
    			ImageView manager_img = ((ImageView)row.findViewById(R.id.manager_img));
    			TextView name = ((TextView)row.findViewById(R.id.name));
    			TextView addr_local = ((TextView)row.findViewById(R.id.addr_local));
    			TextView score = ((TextView)row.findViewById(R.id.score));
    			View transfer = row.findViewById(R.id.transfer);

    			// The shown number is position plus one, so the first row reads 1.
    			number.setText(NumberFormat.getInstance().format(position + 1));
    			// A null or empty thumbnail falls back to the bundled placeholder, which is also
    			// used while a remote image loads or when it fails.
    			if(item.getProfile_img_thumb() != null && !item.getProfile_img_thumb().equals("")) {
    				Picasso.with(mContext).load(item.getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(img);
    			} else {
    				Picasso.with(mContext).load(R.drawable.noimg_profile).fit().centerCrop().into(img);
    			}

    			// Code "0" shows the admin badge and "1" the manager badge. Both are set in every
    			// branch so nothing carries over on a reused row.
    			if(item.getGroup_level_code().trim().equals("0")) {
    				admin_img.setVisibility(View.VISIBLE);
    				manager_img.setVisibility(View.GONE);
    			} else if(item.getGroup_level_code().trim().equals("1")) {
    				admin_img.setVisibility(View.GONE);
    				manager_img.setVisibility(View.VISIBLE);
    			} else {
    				admin_img.setVisibility(View.GONE);
    				manager_img.setVisibility(View.GONE);
    			}

    			name.setText(item.getName());
    			// An empty location is shown as the all_location string.
    			if(item.getLocation().equals("")) {
    				addr_local.setText(mContext.getString(R.string.all_location));
    			} else {
    				addr_local.setText(item.getLocation());
    			}
    			score.setText(item.getComment());
    			score.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    			// Shown for every member, including the one with role code "0".
    			transfer.setVisibility(View.VISIBLE);

    			transfer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The Bundle holds only the name, with no flag, since this list has a
						// single action.
						Message msg = new Message();
	        			msg.what = 10;
	        			msg.arg1 = m_idx;
	        			Bundle bundle = new Bundle();
	        			bundle.putString("name", name_txt);
	        			msg.setData(bundle);
	        			mHandler.sendMessage(msg);
					}
				});

            }
        }
        return row;
    }

}
