/*
 * Binds each MemberBean of a meeting's member list to a list_row_meet_member row and sends taps
 * back to the owning screen through the supplied Handler. getView fills the shared fields from the
 * bean, then uses isHost to pick a host layout (phone text, call and cancel buttons) or a guest
 * layout (comment and count). A tap on the photo posts message 20 and a tap on cancel posts
 * message 30, each with the member's m_idx in arg1; message 30 also carries the name in a Bundle.
 * The call button opens the dialer directly. The cancel button is hidden once the current time
 * passes end_date.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.MemberBean;

/**
 * Meet member adapter
 * 
 */
public class MeetMemberAdapter extends ArrayAdapter<MemberBean> {
	private static final int VIEW_RESOURCE_ID = R.layout.list_row_meet_member;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Fixed at construction, so every row uses the same layout mode.
	 */
	private boolean isHost;
	private Handler mHandler;
	/**
	 * Parsed on every getView with the pattern "yyyy-MM-dd a hh:mm:ss", so it must hold an AM/PM
	 * marker in the device's default locale.
	 */
	private String end_date;
	
	/**
	 * Constructor
	 * 
	 * @param mContext
	 * @param mListData
	 */
	public MeetMemberAdapter(Context mContext, ArrayList<MemberBean> mListData, boolean isHost, Handler mHandler, String end_date) {
		super(mContext, VIEW_RESOURCE_ID, mListData);

		this.mContext = mContext;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isHost = isHost;
		this.mHandler = mHandler;
		this.end_date = end_date;
	}

	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// A recycled row is reused as it is, so every per-row state below has to be set on
			// each call, as the visibility branches do.
			v = mInflater.inflate(R.layout.list_row_meet_member, null);
		}

		// An out-of-range position gets the view back unfilled.
		if (getCount() > position) {
			MemberBean data = getItem(position);
			if (data != null) {
				TextView number = (TextView) v.findViewById(R.id.number);
				ImageView img = (ImageView) v.findViewById(R.id.img);
				TextView name = (TextView) v.findViewById(R.id.name);
				TextView addr_local = (TextView) v.findViewById(R.id.addr_local);
				TextView title = (TextView) v.findViewById(R.id.title);
				TextView pan_num = (TextView) v.findViewById(R.id.pan_num);
				LinearLayout host_layout = (LinearLayout) v.findViewById(R.id.host_layout);
				View call_btn = (View) v.findViewById(R.id.call_btn);
				View cancel_btn = (View) v.findViewById(R.id.cancel_btn);
				
				// Row numbers are 1-based and locale-formatted, e.g. position 1233 shows "1,234"
				// with English grouping.
				number.setText(NumberFormat.getInstance().format(position + 1));
				int m_idx = data.getM_idx();
				String name_txt = data.getName();
				// Drops everything up to the first space and every dash, then prefixes "0" when a
				// space was found. With no space the whole number is kept without a prefix, e.g.
				// "010-1234-5678" becomes "01012345678".
				final String tel_num = (data.getTel().indexOf(" ") >= 0 ? "0" : "") + data.getTel().substring(data.getTel().indexOf(" ") + 1).replace("-", "");

				// A null or empty URL loads the bundled placeholder directly; otherwise the same
				// drawable shows while loading and on error.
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
				final int _m_idx = m_idx;
				// Listeners are replaced on every bind so a recycled row reports its current
				// member, not the one it was first built for.
				img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = 20;
						msg.arg1 = _m_idx;
						mHandler.sendMessage(msg);
					}
				});
				name.setText(data.getName());
				if (data.getLocation().equals("")) {
					addr_local.setText(mContext.getString(R.string.all_location));
				} else {
					addr_local.setText(data.getLocation());
				}
				if (isHost) {
					title.setText(data.getTel());
					host_layout.setVisibility(View.VISIBLE);
					pan_num.setVisibility(View.GONE);
					// The call button is hidden when the phone text is blank after trimming.
					if (!data.getTel().trim().equals("")) {
						call_btn.setVisibility(View.VISIBLE);
					} else {
						call_btn.setVisibility(View.GONE);
					}
				} else {
					title.setText(data.getComment());
					host_layout.setVisibility(View.GONE);
					pan_num.setVisibility(View.VISIBLE);
				}

				// Set even while the button is hidden; it dials tel_num, the reformatted number,
				// not the text shown in title.
				call_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent mIntent = new Intent(Intent.ACTION_DIAL);
						mIntent.setData(Uri.parse("tel:" + tel_num));
						mContext.startActivity(mIntent);
					}
				});
				final int _m_idx2 = m_idx;
				final String _name_txt = name_txt;
				cancel_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = 30;
						msg.arg1 = _m_idx2;
						Bundle bundle = new Bundle();
						bundle.putString("name", _name_txt);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				});
				pan_num.setText(data.getPan_num() + mContext.getString(R.string.count_people));
				
				DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
				Calendar cal = Calendar.getInstance();
				
				try {
					Date end = sdFormat.parse(end_date);
					// At or before the end time the button shows. On a parse failure the trace is
					// printed and the button keeps the visibility it already had, which on a
					// recycled row is the previous member's.
					if (cal.getTimeInMillis() > end.getTime()) {
						cancel_btn.setVisibility(View.GONE);
					} else {
						cancel_btn.setVisibility(View.VISIBLE);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		return v;
	}
}
