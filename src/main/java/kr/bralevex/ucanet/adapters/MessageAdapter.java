/*
 * Binds MessageBean entries to list_row_message rows: icon, title, a "name: text" line, a time
 * string from CommonUtil.calculateTime2 of the regdate and an unread badge. Messages with tag
 * markers are flattened to plain text first, and the badge caps its shown value at "99+".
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

import java.util.ArrayList;

import kr.bralevex.lib.CommonUtil;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.MessageBean;

/**
 * Message adapter
 * 
 */
public class MessageAdapter extends ArrayAdapter<MessageBean> {
	private static final int VIEW_RESOURCE_ID = R.layout.list_row_message;
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Constructor
	 * 
	 * @param mContext
	 * @param mListData
	 */
	public MessageAdapter(Context mContext, ArrayList<MessageBean> mListData) {
		super(mContext, VIEW_RESOURCE_ID, mListData);

		this.mContext = mContext;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(R.layout.list_row_message, null);
		}

		if (getCount() > position) {
			MessageBean data = getItem(position);
			if (data != null) {
				ImageView img = (ImageView) v.findViewById(R.id.img);
				TextView title = (TextView) v.findViewById(R.id.title);
				TextView message = (TextView) v.findViewById(R.id.message);
				TextView date = (TextView) v.findViewById(R.id.date);
				TextView badge = (TextView) v.findViewById(R.id.badge);

				// A null or empty icon URL loads bg_noimg directly; otherwise bg_noimg shows while
				// loading and on error.
				if (data.getIcon_img() != null && !data.getIcon_img().equals("")) {
					Picasso
					.with(mContext)
					.load(data.getIcon_img())
					.fit()
					.centerCrop()
					.placeholder(R.drawable.bg_noimg)
					.error(R.drawable.bg_noimg)
					.into(img);
				} else {
					Picasso
					.with(mContext)
					.load(R.drawable.bg_noimg)
					.fit()
					.centerCrop()
					.into(img);
				}
				// Builds the plain text of a tagged message. Text before the first "|!@#|" is
				// kept; later parts are split on "|@#$|", then on "|#$%|", and the first two
				// fields of each piece are joined; this is the message shown below.
				String message_str = "";
				// E.g. "Hi |!@#|a|#$%|b|@#$|c|#$%|d" splits into "Hi " and "a|#$%|b|@#$|c|#$%|d".
				// The second part's pieces "a|#$%|b" and "c|#$%|d" give "ab" and "cd", so the
				// result is "Hi abcd". A later part with no "|@#$|" and a piece with no "|#$%|"
				// add nothing, and fields after the second are dropped.
				if (data.getMessage().contains("|!@#|")) {
					String[] comment_split_1 = data.getMessage().split("\\|!@#\\|");
					// 태그 텍스트 영역
					if (!comment_split_1[0].equals("")) {
						// An empty leading part adds nothing, so a message starting with the
						// marker begins with the first tag's text.
						message_str += comment_split_1[0];
					}
					// 태그 선언 영역
					if (comment_split_1.length > 1) {
						for (int i = 1; i < comment_split_1.length; i++) {
							if (comment_split_1[i].contains("|@#$|")) {
								String[] comment_split_2 = comment_split_1[i].split("\\|@#\\$\\|");
								// 태그 분리 영역
								for (int j = 0; j < comment_split_2.length; j++) {
									if (comment_split_2[j].contains("|#$%|")) {
										String[] comment_split_3 = comment_split_2[j].split("\\|#\\$%\\|");
										// 태그 내용 영역
										message_str += comment_split_3[0];
										if (comment_split_3.length > 1) {
											message_str += comment_split_3[1];
										}
									}
								}
							}
						}
					}
				} else {
					message_str += data.getMessage();
				}
				title.setText(data.getTitle());
				// The name is always prefixed, so an empty message shows only the name and ": ".
				message.setText(data.getName() + ": " + message_str);
				date.setText(CommonUtil.calculateTime2(data.getRegdate()));
				
				// Counts 1 to 99 show as they are and larger ones, e.g. 150, as "99+"; zero or
				// less hides the badge.
				if (data.getCount() >= 1) {
					if (data.getCount() <= 99) {
						badge.setText("" + data.getCount());
					} else {
						badge.setText("99+");
					}
					badge.setVisibility(View.VISIBLE);
				} else {
					badge.setVisibility(View.GONE);
				}
			}
		}

		return v;
	}
}
