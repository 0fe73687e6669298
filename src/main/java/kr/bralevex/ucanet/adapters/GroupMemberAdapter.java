/*
 * Binds a list of MemberBean items to rows of one shared member-row layout, filling in a 1-based
 * number, a profile thumbnail, a role badge, the name, the location, the comment and one extra
 * line of text. The list view calls getView for each visible position and may pass back an earlier
 * row for reuse, so every field is set again on every bind. The sort code given at construction
 * decides what goes into that extra line, pan_num.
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

public class GroupMemberAdapter extends ArrayAdapter<MemberBean> {

	private final static int VIEW_RESOURCE_ID = R.layout.list_row_group_member;

	private Context mContext;
	private LayoutInflater mInflater;
	float xAtDown, xAtUp;
	/**
	 * Fixed for the adapter's life: 0 and 3 show the rank, 1 shows getRegdate and 2 shows
	 * getAccess_date.
	 */
	private int mSort;



	public GroupMemberAdapter(Context context, ArrayList<MemberBean> items, int sort) {
        super(context, VIEW_RESOURCE_ID, items);
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSort = sort;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A new row is inflated only when the list has no earlier row to reuse.
        if(row == null){
            row = mInflater.inflate(VIEW_RESOURCE_ID, null);
        }
        // Guards getItem against a position past the end; a row for such a position comes back
        // unfilled.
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

    			// The shown number is position plus one, formatted with the default locale's
    			// grouping, so position 0 shows 1 and position 1233 shows 1,234 where commas group
    			// digits.
    			number.setText(NumberFormat.getInstance().format(position + 1));
    			// A null or empty thumbnail falls back to the bundled placeholder, which also
    			// shows while a remote image loads and if that load fails.
    			if(item.getProfile_img_thumb() != null && !item.getProfile_img_thumb().equals("")) {
    				Picasso.with(mContext).load(item.getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(img);
    			} else {
    				Picasso.with(mContext).load(R.drawable.noimg_profile).fit().centerCrop().into(img);
    			}

    			// Role code "0" shows only the admin badge, "1" only the manager badge, and any
    			// other code shows neither. Each branch sets both badges so a reused row keeps
    			// none from its last item.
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
    			// Clears any compound drawables a reused row may still carry.
    			score.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    			pan_num.setVisibility(View.VISIBLE);
    			switch (mSort) {
    			case 0:
    			case 3:
    				// A rank of 0 shows the error_conn string after the prefix; any other rank is
    				// formatted, so 42 gives "Rank : 42".
    				if(item.getRank() == 0) {
    					pan_num.setText("Rank : " + mContext.getString(R.string.error_conn));
        			} else {
        				pan_num.setText("Rank : " + NumberFormat.getInstance().format(item.getRank()));
        			}
    				break;
    			case 1:
    				pan_num.setText(item.getRegdate());
    				break;
    			case 2:
    				pan_num.setText(item.getAccess_date());
    				break;
    			}

            }
        }
        return row;
    }
}
