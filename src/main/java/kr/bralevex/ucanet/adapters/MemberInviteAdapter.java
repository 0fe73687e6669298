/*
 * Binds MemberBean rows of an invite list and colours each row from two flags on the bean.
 * isInviteFlag gives a select background and hides the check icon; isCheck gives a group_bg
 * background and the "on" check icon. The adapter only reads these flags, so a changed flag shows
 * once the row is bound again.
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

import java.text.NumberFormat;
import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.MemberBean;

/**
 * Member invite adapter
 * 
 */
public class MemberInviteAdapter extends ArrayAdapter<MemberBean> {
	private static final int VIEW_RESOURCE_ID = R.layout.list_row_member_invite;
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Constructor
	 * 
	 * @param mContext
	 * @param mListData
	 */
	public MemberInviteAdapter(Context mContext, ArrayList<MemberBean> mListData) {
		super(mContext, VIEW_RESOURCE_ID, mListData);

		this.mContext = mContext;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(R.layout.list_row_member_invite, null);
		}

		if (getCount() > position) {
			MemberBean data = getItem(position);
			if (data != null) {
				RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout);
				TextView number = (TextView) v.findViewById(R.id.number);
				ImageView img = (ImageView) v.findViewById(R.id.img);
				TextView name = (TextView) v.findViewById(R.id.name);
				TextView addr_local = (TextView) v.findViewById(R.id.addr_local);
				TextView title = (TextView) v.findViewById(R.id.title);
				ImageView check = (ImageView) v.findViewById(R.id.check);
				
				// Row numbers start at 1, e.g. position 0 shows "1".
				final int row_number = position + 1;
				number.setText(NumberFormat.getInstance().format(row_number));
				// A null or empty URL loads the placeholder drawable directly; otherwise it shows
				// while loading and on error.
				if (data.getProfile_img_thumb() != null && !data.getProfile_img_thumb().equals("")) {
					Picasso
					.with(mContext)
					.load(data.getProfile_img_thumb())
					.fit()
					.centerCrop()
					.placeholder(R.drawable.noimg_profile)
					.error(R.drawable.noimg_profile)
					.into(img);
				} else {
					Picasso
					.with(mContext)
					.load(R.drawable.noimg_profile)
					.fit()
					.centerCrop()
					.into(img);
				}
				name.setText(data.getName());
				// An empty location shows the all_location string.
				if (data.getLocation().equals("")) {
					addr_local.setText(mContext.getString(R.string.all_location));
				} else {
					addr_local.setText(data.getLocation());
				}
				title.setText(data.getComment());
				
				// Each branch sets both the background and the check icon's visibility, since a
				// recycled row may come from a row in the other state.
				if (data.isInviteFlag()) {
					layout.setBackgroundColor(mContext.getResources().getColor(R.color.select));
					check.setVisibility(View.GONE);
				} else {
					layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					check.setVisibility(View.VISIBLE);
				}
				
				// This runs after the invite block, so the checked state sets the final
				// background. An unchecked invited row keeps the invite colour; other rows
				// end up white or group_bg.
				if (data.isCheck()) {
					layout.setBackgroundColor(mContext.getResources().getColor(R.color.group_bg));
					check.setImageResource(R.drawable.setting_ico_check_on);
				} else {
					layout.setBackgroundColor(mContext.getResources().getColor(data.isInviteFlag() ? R.color.select : R.color.white));
					check.setImageResource(R.drawable.setting_ico_check);
				}
			}
		}

		return v;
	}
	
	float xAtDown, xAtUp;
}
