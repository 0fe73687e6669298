/*
 * Binds MemberBean items to the shared member-row layout with number, thumbnail, role badge, name,
 * location and comment, plus one counter in pan_num. The type given at construction picks which
 * counter and which suffix string appear. The list view calls getView per visible position and may
 * reuse rows, so each field is set again on every bind.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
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

public class GroupMemberVitalAdapter extends ArrayAdapter<MemberBean> {

	private final static int VIEW_RESOURCE_ID = R.layout.list_row_group_member;

	private Context mContext;
	private LayoutInflater mInflater;
	float xAtDown, xAtUp;
	/**
	 * Chooses the counter: 0 is referrals, 1 is getMeeting_cnt, 2 is getMeeting_mem_cnt.
	 */
	private int type;



	public GroupMemberVitalAdapter(Context context, ArrayList<MemberBean> items, int type) {
        super(context, VIEW_RESOURCE_ID, items);
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if(row == null){
            row = mInflater.inflate(VIEW_RESOURCE_ID, null);
        }
        // Keeps getItem in range; a row for a position past the end is returned unfilled.
        if( getCount() > position) {
            MemberBean item = getItem(position);
            if(item != null) {

            	TextView number = ((TextView)row.findViewById(R.id.number));
    			ImageView img = ((ImageView)row.findViewById(R.id.img));
    			ImageView admin_img = ((ImageView)row.findViewById(R.id.admin_img));
    			ImageView manager_img = ((ImageView)row.findViewById(R.id.manager_img));
    			TextView name = ((TextView)row.findViewById(R.id.name));
    			TextView addr_local = ((TextView)row.findViewById(R.id.addr_local));
    			TextView score = ((TextView)row.findViewById(R.id.score));
    			TextView pan_num = ((TextView)row.findViewById(R.id.pan_num));

    			// Position 0 is shown as 1, with locale grouping for large numbers.
    			number.setText(NumberFormat.getInstance().format(position + 1));
    			// A null or empty thumbnail loads the bundled placeholder; a remote load shows
    			// that placeholder while pending and if it fails.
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
    			// Clears any compound drawables left on a reused row.
    			score.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    			pan_num.setVisibility(View.VISIBLE);
    			// The counter is formatted and then the suffix string is appended. For example,
    			// type 1 with 1500 meetings shows 1,500 followed by count_repeat in a
    			// comma-grouping locale. Type 0 uses count_score instead. The switch sets no text
    			// for any other type.
    			switch (type) {
    			case 0:
    				pan_num.setText(NumberFormat.getInstance().format(item.getReferrals()) + mContext.getString(R.string.count_score));
    				break;
    			case 1:
    				pan_num.setText(NumberFormat.getInstance().format(item.getMeeting_cnt()) + mContext.getString(R.string.count_repeat));
    				break;
    			case 2:
    				pan_num.setText(NumberFormat.getInstance().format(item.getMeeting_mem_cnt()) + mContext.getString(R.string.count_repeat));
    				break;
    			}

            }
        }
        return row;
    }
}
