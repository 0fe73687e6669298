/*
 * Shows a list of groups, one list_row_group_facil row per GroupBean, with icon, title, location
 * and member count, and leaves list storage to ArrayAdapter.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.GroupBean;

public class GroupFacilAdapter extends ArrayAdapter<GroupBean> {

	private LayoutInflater mInflater;
	private Context mContext;
	private static final int VIEW_RESOURCE_ID = R.layout.list_row_group_facil;

	public GroupFacilAdapter(Context context, Handler mHandler, ArrayList<GroupBean> list) {
		super(context, VIEW_RESOURCE_ID, list);
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A row is inflated only when none is given; every field is rewritten below, so nothing
		// from an earlier group remains.
		if (view == null) {
			view = mInflater.inflate(VIEW_RESOURCE_ID, null);
		}
		if (getCount() > position) {
			GroupBean item = getItem(position);
			if (item != null) { 
				ImageView img = ((ImageView) view.findViewById(R.id.img));
				TextView title = ((TextView) view.findViewById(R.id.title));
				TextView location = ((TextView) view.findViewById(R.id.location));
				TextView people = ((TextView) view.findViewById(R.id.people));
				
				// A null or empty icon URL loads bg_noimg, which also clears a picture left in a
				// reused row.
				if (item.getIcon_img() != null && ! item.getIcon_img().equals("")){
					Picasso.with(mContext).load(item.getIcon_img())
					.fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);
				}
				else{
					Picasso.with(mContext).load(R.drawable.bg_noimg)
					.fit().centerCrop().into(img);
				}
				title.setText(item.getTitle());
				// An empty location shows the all_location string; getLocation must not return
				// null here, since equals is called on it.
				if (item.getLocation().equals("")){
					location.setText(mContext.getString(R.string.all_location));
				} else{
					location.setText(item.getLocation());
				}
				// Example: a member count of 12 shows as 12 followed by the people_count_txt
				// string.
				people.setText(item.getMember_count()+mContext.getString(R.string.people_count_txt));
			}
		}		
		return view;
	}
}
