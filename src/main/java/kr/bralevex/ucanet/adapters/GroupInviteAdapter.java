/*
 * Lists groups to choose for an invite; each row shows an icon and a title, and its background and
 * check icon are set from two flags on GroupBean. isInviteFlag decides the base colour and whether
 * the check icon shows. isCheck then picks the check image and may override the colour.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.GroupBean;

public class GroupInviteAdapter  extends ArrayAdapter<GroupBean> {
	private LayoutInflater mInflater;
	private Context mContext;

	private static final int VIEW_RESOURCE_ID = R.layout.list_row_group_invite;

	public GroupInviteAdapter(Context context, ArrayList<GroupBean> list) {
		super(context, VIEW_RESOURCE_ID, list);
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A reused row keeps its old colours and icons until the branches below overwrite each of
		// them.
		if (view == null) {
			view = mInflater.inflate(VIEW_RESOURCE_ID, null);
		}
		if (getCount() > position) {
			GroupBean item = getItem(position);
			if (item != null) {
				RelativeLayout layout = ((RelativeLayout) view.findViewById(R.id.layout));
				ImageView img = ((ImageView) view.findViewById(R.id.img));
				ImageView check = ((ImageView) view.findViewById(R.id.check));
				TextView title = ((TextView) view.findViewById(R.id.title));
				// A null or empty icon URL loads bg_noimg, so a reused row does not keep the
				// previous group's icon.
				if (item.getIcon_img() != null && ! item.getIcon_img().equals("")){
					Picasso.with(mContext).load(item.getIcon_img())
					.fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);
				}
				else{
					Picasso.with(mContext).load(R.drawable.bg_noimg)
					.fit().centerCrop().into(img);
				}
				title.setText(item.getTitle());
				// An invited group gets the select colour and no check icon; any other group gets
				// white with the icon visible.
				if (item.isInviteFlag()){
					layout.setBackgroundColor(mContext.getResources().getColor(R.color.select));
					check.setVisibility(View.GONE);
				}
				else{
					layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					check.setVisibility(View.VISIBLE);
				}
				// The check state runs last; a checked group gets the check colour, while an
				// unchecked group keeps the colour from the invite branch above.
				if (item.isCheck()){
					// Example: a group with both flags set ends with the group_bg colour but the
					// check icon still hidden, since visibility is set only from the invite flag.
					layout.setBackgroundColor(mContext.getResources().getColor(R.color.group_bg));
					check.setImageResource(R.drawable.setting_ico_check_on);
				}
				else{
					layout.setBackgroundColor(mContext.getResources().getColor(item.isInviteFlag() ? R.color.select : R.color.white));
					// Unchecked rows show the plain check image.
					check.setImageResource(R.drawable.setting_ico_check);
				}
			}
		}		
		return view;
	}
}
