/*
 * Fills rows for a list of AlramBean entries held by ArrayAdapter. Each row gets a profile picture
 * and a second picture whose source and fallback depend on the entry's alram code. Checked entries
 * get a highlighted background. The row also shows an HTML-formatted message built by code from
 * the name, title and message, and the registration date. Images load through Picasso, which shows
 * a bundled drawable while loading and on error, and loads that drawable at once when the URL is
 * null or empty.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.text.Html;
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
import kr.bralevex.ucanet.beans.AlramBean;

public class AlramAdapter extends ArrayAdapter<AlramBean>{
	private static final int VIEW_RESOURCE_ID = R.layout.list_row_alram;
	
	private LayoutInflater mInflater;
	private Context mContext;
	public AlramAdapter(Context context, ArrayList<AlramBean> list) {
		super(context, VIEW_RESOURCE_ID, list);
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View vw;
		if (convertView == null) {
			vw =  mInflater.inflate(VIEW_RESOURCE_ID, null);
		} else {
			vw = convertView;
		}
		
		if (getCount() > position) {
			final AlramBean item = getItem(position);
			if (item != null) {
				final RelativeLayout layout = (RelativeLayout) vw.findViewById(R.id.layout);
				final ImageView img = (ImageView) vw.findViewById(R.id.img);
				final ImageView sub_img = (ImageView) vw.findViewById(R.id.sub_img);
				final TextView message = (TextView) vw.findViewById(R.id.message);
				final TextView date = (TextView) vw.findViewById(R.id.date);
				
				if(item.getProfile_img_thumb()==null||item.getProfile_img_thumb().equals("")){
					Picasso.with(mContext).load(R.drawable.noimg_profile).fit().centerCrop().into(img);
				}else{
					Picasso.with(mContext).load(item.getProfile_img_thumb()).fit().centerCrop()
						.placeholder(R.drawable.noimg_profile)
						.error(R.drawable.noimg_profile)
						.into(img);
				}
				
				// Both colors are set explicitly so a recycled row drops the highlight of the item
				// it showed before.
				if(item.isCheck_yon())
					layout.setBackgroundColor(mContext.getResources().getColor(R.color.select));
				else
					layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				
				// Code "1" shows the s_profile image with the profile fallback, "5" and "7" the
				// album image with the same fallback, and every other code the main image with the
				// bg_noimg fallback.
				if(item.getAlram_code().equals("1")){
					if(item.getS_profile_img_thumb()==null||item.getS_profile_img_thumb().equals("")){
						Picasso.with(mContext).load(R.drawable.noimg_profile).fit().centerCrop().into(sub_img);
					}else{
						Picasso.with(mContext).load(item.getS_profile_img_thumb()).fit().centerCrop()
							.placeholder(R.drawable.noimg_profile)
							.error(R.drawable.noimg_profile)
							.into(sub_img);
					}
				}else if(item.getAlram_code().equals("5")||item.getAlram_code().equals("7")){
					if(item.getAlbum_img_thumb()==null||item.getAlbum_img_thumb().equals("")){
						Picasso.with(mContext).load(R.drawable.noimg_profile).fit().centerCrop().into(sub_img);
					}else{
						Picasso.with(mContext).load(item.getAlbum_img_thumb()).fit().centerCrop()
							.placeholder(R.drawable.noimg_profile)
							.error(R.drawable.noimg_profile)
							.into(sub_img);
					}
				}else{
					if(item.getMain_img_thumb()==null||item.getMain_img_thumb().equals("")){
						Picasso.with(mContext).load(R.drawable.bg_noimg).fit().centerCrop().into(sub_img);
					}else{
						Picasso.with(mContext).load(item.getMain_img_thumb()).fit().centerCrop()
							.placeholder(R.drawable.bg_noimg)
							.error(R.drawable.bg_noimg)
							.into(sub_img);
					}
				}
				String s = "";
				String tempTitle = item.getTitle();
				// Titles of 8 or more characters are cut to the first 7 plus "...": "Weekend Hike"
				// (12 characters) becomes "Weekend...", while a 7-character title is kept whole.
				if(tempTitle.length()>=8)
					tempTitle = tempTitle.substring(0, 7) + "...";
				// Codes 1 and 7 give the bold name, the nim string and the message. Codes 2, 3, 5,
				// 6 and 8 add the bold shortened title before the message. Code 4 uses only the
				// title and the message. Any other code leaves s empty, so the message view shows
				// no text.
				switch(Integer.valueOf(item.getAlram_code())){
					case 1:
					case 7:
						s = "<b>" + item.getName() + "</b>" + mContext.getString(R.string.nim) + " " + item.getMessage();
						break;
					case 2:
					case 3:
					case 5:
					case 6:
					case 8:
						s = "<b>" + item.getName() + "</b>" + mContext.getString(R.string.nim) + " <b>" + tempTitle + "</b> " + item.getMessage();
						break;
					case 4:
						s = "<b>" + tempTitle + "</b> " + item.getMessage();
						break;
				}
				// Html.fromHtml turns the <b> tags into bold spans in the displayed text.
				message.setText(Html.fromHtml(s));
				date.setText(item.getRegdate());
			}
		}
		return vw;
	}
}
