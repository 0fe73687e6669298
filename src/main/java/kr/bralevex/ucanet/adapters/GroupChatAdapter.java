/*
 * Renders a group chat list in three row kinds chosen by each ChatBean's type: 0 shows name,
 * profile picture, message and time, 1 shows only message and time, and 2 shows only regdate.
 * Message text is decoded from an inline mention format into a spannable where each mentioned name
 * is a highlighted, clickable span. Taps on a mention or on a profile picture are not handled here
 * but sent to the owner's Handler as what=20 with a member index in arg1. The list is held by
 * reference, and add appends to it and redraws.
 */
package kr.bralevex.ucanet.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.ChatBean;

public class GroupChatAdapter extends BaseAdapter{
	private LayoutInflater m_inflater = null;
	private ArrayList<ChatBean> m_data_list;
	private Context mContext;
	/**
	 * Receives the what=20 messages from mention spans and profile pictures.
	 */
	private Handler mHandler;
	public GroupChatAdapter(Context context, ArrayList<ChatBean> items, Handler mHandler) {
		mContext = context;
		this.mHandler = mHandler;
		m_data_list = items;
		m_inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// m_data_list에 데이터 추가한 후 adapter 갱신해주는 함수
	public void add(ChatBean parm_data) {
		// Appends to the caller's own list and redraws at once.
		m_data_list.add(parm_data);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return m_data_list.size();
	}

	@Override
	public ChatBean getItem(int position) {
		return m_data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The bean's type is the view type, so it must be 0, 1 or 2 to stay inside
		// getViewTypeCount and get a layout.
		return m_data_list.get(position).getType();
	}
	
	 @Override
	 public int getViewTypeCount() {
		 return 3;
	 }

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Positions past the end of the list return null.
		if (getCount() > position){
			int type = getItemViewType(position);
			if (convertView == null) {
	            // A recycled convertView already matches this type, since ListView recycles rows
	            // per view type, so only a fresh row is inflated.
	            switch (type) {
	            case 0:
	            	view = m_inflater.inflate(R.layout.list_row_chat1, null);	
	                break;
	            case 1:
	            	view = m_inflater.inflate(R.layout.list_row_chat2, null);	
	                break;
	            case 2:
	            	view = m_inflater.inflate(R.layout.list_row_chat3, null);	
	                break;
	            default:
	                view = null;
	            }
			}else {
				view = convertView;
			}
			final ChatBean item =  m_data_list.get(position);
			if (item != null){
				if (type == 0){
					ImageView profile_img = (ImageView) view.findViewById(R.id.profile_img);
					TextView name = (TextView) view.findViewById(R.id.name);
					TextView message = (TextView) view.findViewById(R.id.message);
					TextView message_date = (TextView) view.findViewById(R.id.message_date);
					
					name.setText(item.getName());
					// The stored regdate is shown through CommonUtil.DataToTime rather than as it
					// is.
					message_date.setText(CommonUtil.DataToTime(item.getRegdate()));
					// mentions are encoded as |!@#| m_idx |@#$| name |#$%| trailing text
					int m_idx = 0;
					SpannableStringBuilder comment_str = new SpannableStringBuilder();
					if (item.getMessage().contains("|!@#|")){
						// Example: "hi |!@#|12|@#$|abc|#$%| ok" splits into "hi " and
						// "12|@#$|abc|#$%| ok"; the second part splits into "12", which sets m_idx
						// to 12, and "abc|#$%| ok", which gives a clickable "abc" that sends 12,
						// followed by " ok", so the text reads "hi abc ok".
						String[] comment_split_1 = item.getMessage().split("\\|!@#\\|");
						// Text before the first mention is kept; when the message starts with a
						// mention the leading piece is empty and adds nothing.
						if (! comment_split_1[0].equals(""))
							comment_str.append(comment_split_1[0]);
						
						if (comment_split_1.length > 1){
							for (int i = 1; i < comment_split_1.length; i++){
								// A part after a mention marker that has no id marker is skipped,
								// so its text is not shown.
								if (comment_split_1[i].contains("|@#$|")){
									String[] comment_split_2 = comment_split_1[i].split("\\|@#\\$\\|");
									for (int j = 0; j < comment_split_2.length; j++){
										if (comment_split_2[j].contains("|#$%|")){
											String[] comment_split_3 = comment_split_2[j].split("\\|#\\$%\\|");
											// Copied into a final local because the span reads it
											// later at click time, after m_idx may have moved on
											// to a later mention.
											final int temp_m_idx = m_idx;
										    SpannableString span = new SpannableString( comment_split_3[0] );
										    span.setSpan(new ClickableSpan() {
									              @Override
									              public void onClick(View widget) {
									            	  Log.d(StaticValue.TAG, "temp_m_idx: "+temp_m_idx);
									                  Message msg = new Message();
									                  msg.what = 20;
									                  msg.arg1 = temp_m_idx;
									                  mHandler.sendMessage(msg);
									              }

									              @Override
									              public void updateDrawState(TextPaint ds) {
									                  ds.setColor(Color.BLACK);
									                  ds.setUnderlineText(false);
									              }
											 }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										    span.setSpan( new ForegroundColorSpan(Color.BLACK), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
										    // The header_bg2 background marks the name as a
										    // mention in this row kind; type 1 rows use the invite
										    // colour.
										    span.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.header_bg2)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
											comment_str.append(span);
											// Only element 1 after the name marker is appended, so
											// any further name marker in the same part cuts off
											// the text after it.
											if (comment_split_3.length > 1){
												comment_str.append(comment_split_3[1]);
											}
										}
										else{
											// A part without the name marker is taken as the
											// member index, so it must be a decimal integer, or
											// Integer.valueOf throws NumberFormatException out of
											// getView.
											m_idx = Integer.valueOf(comment_split_2[j]);
										}
									}
								}
							}
						}
					}
					else{
						// Messages without a mention marker are shown as plain text.
						comment_str.append(item.getMessage());
					}
					message.setText(comment_str);
					// LinkMovementMethod lets the TextView pass taps to the ClickableSpans.
					message.setMovementMethod(new LinkMovementMethod());
				
					// A null or empty thumbnail URL loads noimg_profile, which also replaces a
					// picture left in a recycled row.
					if (item.getProfile_img_thumb() != null && ! item.getProfile_img_thumb().equals("")){
						Picasso.with(mContext).load(item.getProfile_img_thumb())
						.fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(profile_img);
					}
					else{
						Picasso.with(mContext).load(R.drawable.noimg_profile)
						.fit().centerCrop().into(profile_img);
					}
					// The member index is stored as a string tag on each bind and read back on
					// click, so a tap always uses the index of the item the row shows now.
					profile_img.setTag(""+item.getM_idx());
					profile_img.setOnClickListener(new View.OnClickListener(){
					        
						@Override
					        public void onClick(View v) {
						                Message msg = new Message();
						                msg.what = 20;
						                msg.arg1 = Integer.valueOf(v.getTag().toString());
						                mHandler.sendMessage(msg);
						        }
					});
					// Caps the message width at StaticValue.WIDTHPX less 120 dip, converted by
					// CommonUtil.getDip; type 1 rows leave 80 dip.
					message.setMaxWidth((int) (StaticValue.WIDTHPX-CommonUtil.getDip(120, mContext)));
				}
				else if (type == 1){
					// Type 1 rows have no name or profile picture but decode mentions the same
					// way, with the invite colour behind names.
					TextView message = (TextView) view.findViewById(R.id.message);
					TextView message_date = (TextView) view.findViewById(R.id.message_date);
					message_date.setText(CommonUtil.DataToTime(item.getRegdate()));
					int m_idx = 0;
					SpannableStringBuilder comment_str = new SpannableStringBuilder();
					if (item.getMessage().contains("|!@#|")){
						String[] comment_split_1 = item.getMessage().split("\\|!@#\\|");
						if (! comment_split_1[0].equals(""))
							comment_str.append(comment_split_1[0]);
						
						if (comment_split_1.length > 1){
							for (int i = 1; i < comment_split_1.length; i++){
								if (comment_split_1[i].contains("|@#$|")){
									String[] comment_split_2 = comment_split_1[i].split("\\|@#\\$\\|");
									for (int j = 0; j < comment_split_2.length; j++){
										if (comment_split_2[j].contains("|#$%|")){
											String[] comment_split_3 = comment_split_2[j].split("\\|#\\$%\\|");
											final int temp_m_idx = m_idx;
										    SpannableString span = new SpannableString( comment_split_3[0] );
										    span.setSpan(new ClickableSpan() {
									              @Override
									              public void onClick(View widget) {
									            	  	
									            	  	Log.d(StaticValue.TAG, "temp_m_idx: "+temp_m_idx);
									                	Message msg = new Message();
									                	msg.what = 20;
									                	msg.arg1 = temp_m_idx;
									                	mHandler.sendMessage(msg);
									              }

									              @Override
									              public void updateDrawState(TextPaint ds) {
									                  ds.setColor(Color.BLACK);
									                  ds.setUnderlineText(false);
									              }
											 }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										    span.setSpan( new ForegroundColorSpan(Color.BLACK), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
										    span.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.invite)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
											comment_str.append(span);
											if (comment_split_3.length > 1){
												comment_str.append(comment_split_3[1]);
											}
										}
										else{
											m_idx = Integer.valueOf(comment_split_2[j]);
										}
										
									}
								}
							}
						}
					}
					else{
						comment_str.append(item.getMessage());
					}
					message.setText(comment_str);
					message.setMovementMethod(new LinkMovementMethod());	
					
					message.setMaxWidth((int) (StaticValue.WIDTHPX-CommonUtil.getDip(80, mContext)));
				}
				else if (type == 2){
					TextView regdate = (TextView) view.findViewById(R.id.regdate);
					// Type 2 rows show only regdate, formatted by CommonUtil.DataAddWeek.
					regdate.setText(CommonUtil.DataAddWeek(item.getRegdate()));
				}
			}				
		} else{
			view = null;
		}
		
		return view;
	}
	
}
