/*
 * Binds MemberBean items to the shared member-row layout the same way as the plain member list,
 * and also shows two leave controls on every row. A tap on either control does no work here. It
 * posts a message to the Handler passed in at construction, with the member's m_idx in arg1 and
 * the name and a boolean flag in the data Bundle. The two controls differ only in that flag, so
 * the receiver must tell them apart by it.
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

public class GroupMemberLeaveAdapter extends ArrayAdapter<MemberBean> {

	private final static int VIEW_RESOURCE_ID = R.layout.list_row_group_member;

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Receives every leave request that getView's click listeners post, and runs it on that
	 * Handler's own looper thread.
	 */
	private Handler mHandler;

	public GroupMemberLeaveAdapter(Context context, ArrayList<MemberBean> items, Handler mHandler) {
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
        // Keeps getItem in range; a row for a position past the end is returned without data or
        // listeners.
        if( getCount() > position) {
            MemberBean item = getItem(position);
            if(item != null) {
            	// Copied into finals so each listener captures this item's values. Listeners are
            	// set again on every bind, so a reused row reports the member it now shows.
            	final int m_idx = item.getM_idx();
            	final String name_txt = item.getName();

            	TextView number = ((TextView)row.findViewById(R.id.number));
    			ImageView img = ((ImageView)row.findViewById(R.id.img));
    			ImageView admin_img = ((ImageView)row.findViewById(R.id.admin_img));
    			ImageView manager_img = ((ImageView)row.findViewById(R.id.manager_img));
    			TextView name = ((TextView)row.findViewById(R.id.name));
    			TextView addr_local = ((TextView)row.findViewById(R.id.addr_local));
    			TextView score = ((TextView)row.findViewById(R.id.score));
    			View leave = row.findViewById(R.id.leave);
    			View leave_perm = row.findViewById(R.id.leave_perm);

    			// Position 0 is shown as 1.
    			number.setText(NumberFormat.getInstance().format(position + 1));
    			if(item.getProfile_img_thumb() != null && !item.getProfile_img_thumb().equals("")) {
    				Picasso.with(mContext).load(item.getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(img);
    			} else {
    				Picasso.with(mContext).load(R.drawable.noimg_profile).fit().centerCrop().into(img);
    			}

    			// Role code "0" shows the admin badge and "1" the manager badge. Both are set in
    			// every branch so a reused row drops stale badges.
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
    			// Both leave controls are shown on every row, whatever the member's role.
    			leave.setVisibility(View.VISIBLE);
    			leave_perm.setVisibility(View.VISIBLE);

    			leave.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Uses what 10 and flag false. A tap on member 57 sends arg1 57, that
						// member's name, and flag false.
						Message msg = new Message();
	        			msg.what = 10;
	        			msg.arg1 = m_idx;
	        			Bundle bundle = new Bundle();
	        			bundle.putString("name", name_txt);
	        			bundle.putBoolean("flag", false);
	        			msg.setData(bundle);
	        			mHandler.sendMessage(msg);
					}
				});

    			leave_perm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = new Message();
	        			msg.what = 10;
	        			msg.arg1 = m_idx;
	        			Bundle bundle = new Bundle();
	        			bundle.putString("name", name_txt);
	        			// The flag is true here; this is the only difference from the leave
	        			// message.
	        			bundle.putBoolean("flag", true);
	        			msg.setData(bundle);
	        			mHandler.sendMessage(msg);
					}
				});

            }
        }
        return row;
    }

}
