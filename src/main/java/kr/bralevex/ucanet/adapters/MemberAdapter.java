/*
 * Binds each MemberBean to a list_row_pan row showing a 1-based, locale-formatted row number,
 * profile thumbnail, name, location, comment and a count line. getView sets no listeners, so rows
 * here are display only.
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

/**
 * Member adapter
 * 
 */
public class MemberAdapter extends ArrayAdapter<MemberBean> {
	private static final int VIEW_RESOURCE_ID = R.layout.list_row_pan;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Constructor
	 * 
	 * @param mContext
	 * @param mListData
	 */
	public MemberAdapter(Context mContext, ArrayList<MemberBean> mListData) {
		super(mContext, VIEW_RESOURCE_ID, mListData);

		this.mContext = mContext;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// A recycled row keeps its old texts until the assignments below overwrite them; every
			// field is set on each call.
			v = mInflater.inflate(R.layout.list_row_pan, null);
		}

		if (getCount() > position) {
			MemberBean data = getItem(position);
			if (data != null) {
				TextView number = (TextView) v.findViewById(R.id.number);
				ImageView img = (ImageView) v.findViewById(R.id.img);
				TextView name = (TextView) v.findViewById(R.id.name);
				TextView addr_local = (TextView) v.findViewById(R.id.addr_local);
				TextView title = (TextView) v.findViewById(R.id.title);
				TextView pan_num = (TextView) v.findViewById(R.id.pan_num);

				number.setText(NumberFormat.getInstance().format(position + 1));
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
				// An empty location shows the all_location string instead.
				if (data.getLocation().equals("")) {
					addr_local.setText(mContext.getString(R.string.all_location));
				} else {
					addr_local.setText(data.getLocation());
				}
				title.setText(data.getComment());
				
				// The count is joined to the count_people string with no separator, e.g. a count
				// of 5 gives "5" followed by that text.
				pan_num.setText(data.getPan_num() + mContext.getString(R.string.count_people));
			}
		}

		return v;
	}
}
