/*
 * Binds MemberBean items to the shared member-row layout with the usual number, thumbnail, role
 * badge, name, location and comment, and adds controls to appoint or dismiss a manager. A member
 * whose trimmed role code is "1" gets the dismissal control. Anyone else gets the appoint control,
 * but only while the manager count given at construction is below 10. A tap posts a what 10
 * message to the Handler with m_idx in arg1, the name, and flag true to appoint or false to
 * dismiss.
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

public class GroupMemberManagerAdapter extends ArrayAdapter<MemberBean> {

	private final static int VIEW_RESOURCE_ID = R.layout.list_row_group_member;

	private Context mContext;
	private LayoutInflater mInflater;
	private Handler mHandler;
	/**
	 * Read on every bind but never changed here, so the appoint control follows the count passed
	 * to the constructor.
	 */
	private int manager_count;

	public GroupMemberManagerAdapter(Context context, ArrayList<MemberBean> items, Handler mHandler, int manager_count) {
        super(context, VIEW_RESOURCE_ID, items);
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mHandler = mHandler;
        this.manager_count = manager_count;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if(row == null){
            row = mInflater.inflate(VIEW_RESOURCE_ID, null);
        }
        // Keeps getItem in range; a row for a position past the end comes back unfilled.
        if( getCount() > position) {
            MemberBean item = getItem(position);
            if(item != null) {
            	// Finals so the listeners below capture this row's member. Setting them again on
            	// each bind keeps a reused row pointed at the right member.
            	final int m_idx = item.getM_idx();
            	final String name_txt = item.getName();

            	TextView number = ((TextView)row.findViewById(R.id.number));
    			ImageView img = ((ImageView)row.findViewById(R.id.img));
    			ImageView admin_img = ((ImageView)row.findViewById(R.id.admin_img));
    			ImageView manager_img = ((ImageView)row.findViewById(R.id.manager_img));
    			TextView name = ((TextView)row.findViewById(R.id.name));
    			TextView addr_local = ((TextView)row.findViewById(R.id.addr_local));
    			TextView score = ((TextView)row.findViewById(R.id.score));
    			View manager_layout = row.findViewById(R.id.manager_layout);
    			View appoint = row.findViewById(R.id.appoint);
    			View dismissal = row.findViewById(R.id.dismissal);


    			// Position 0 is shown as 1 in the default locale's format.
    			number.setText(NumberFormat.getInstance().format(position + 1));
    			// A null or empty thumbnail loads the placeholder directly; a remote thumbnail
    			// shows the placeholder while loading and if the load fails.
    			if(item.getProfile_img_thumb() != null && !item.getProfile_img_thumb().equals("")) {
    				Picasso.with(mContext).load(item.getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(img);
    			} else {
    				Picasso.with(mContext).load(R.drawable.noimg_profile).fit().centerCrop().into(img);
    			}

    			// Both badges are set in every branch so a reused row shows only this member's
    			// role.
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
    			if(item.getLocation().equals("")) {
    				addr_local.setText(mContext.getString(R.string.all_location));
    			} else {
    				addr_local.setText(item.getLocation());
    			}
    			score.setText(item.getComment());
    			// Removes any compound drawables left on the reused row.
    			score.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    			// Made visible on every row before choosing between appoint and dismissal.
    			manager_layout.setVisibility(View.VISIBLE);
    			// Like the badge check above, this compares after trim, so a padded "1" gets
    			// the dismissal path along with the manager badge.
    			if(item.getGroup_level_code().trim().equals("1")) {
    				appoint.setVisibility(View.GONE);
    				dismissal.setVisibility(View.VISIBLE);
    			} else {
    				// With manager_count 9 the appoint control shows; at 10 or more it is hidden.
    				// Dismissal is hidden for everyone without code "1", including code "0".
    				if(manager_count < 10) {
    					appoint.setVisibility(View.VISIBLE);
    				} else {
    					appoint.setVisibility(View.GONE);
    				}
    				dismissal.setVisibility(View.GONE);
    			}

    			// Appoint sends flag true under the same what 10 that dismissal uses.
    			appoint.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = new Message();
	        			msg.what = 10;
	        			msg.arg1 = m_idx;
	        			Bundle bundle = new Bundle();
	        			bundle.putString("name", name_txt);
	        			bundle.putBoolean("flag", true);
	        			msg.setData(bundle);
	        			mHandler.sendMessage(msg);
					}
				});

    			// Dismissal sends flag false; the receiver tells the two actions apart only by
    			// this flag.
    			dismissal.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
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

            }
        }
        return row;
    }

}
