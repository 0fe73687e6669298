/*
 * Renders comment rows in a list and decodes mention markup in the comment text into highlighted,
 * clickable names. getView inflates a placeholder or comment row, fills it, and wires a thumbnail
 * tap and a row long press; a tap on a thumbnail or a name sends message 20 with a member index to
 * the Handler. A long press must first pass isMemberCheck, which reads the group level code and
 * acceptance state from ApplicationData and shows a one-button notice when either fails, and only
 * then opens MenuPopupWidow. Both dialog methods set isPopupFlag and the dismiss listeners clear
 * it, so only one dialog is open at a time.
 */
package kr.bralevex.ucanet.adapters;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.CommentBean;
import kr.bralevex.ucanet.beans.PopupListBean;

public class CommentAdapter extends ArrayAdapter<CommentBean> {
	private static final int VIEW_RESOURCE_ID = R.layout.list_row_comment;
	/**
	 * Supplies the group level code and acceptance state read by isMemberCheck and MenuPopupWidow.
	 */
	private ApplicationData appData;
	private boolean isPopupFlag = false;
	private LayoutInflater mInflater;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Overwritten with the row being built on each getView call, and isMemberCheck hands it on to
	 * CheckPopupWidow.
	 */
	private View view;
	float xAtDown, xAtUp;

	public CommentAdapter(Context context, Handler mHandler, ArrayList<CommentBean> mCommentData, ApplicationData appData) {
		super(context, VIEW_RESOURCE_ID, mCommentData);
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.appData = appData;
		this.mHandler = mHandler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		view = convertView;
		final CommentBean item = getItem(position);

		if (getCount() > position) {
			if (item.getType() == 0) {
				// This adapter does not override getViewTypeCount, so all rows share one recycle
				// pool. A recycled view is kept only if it has the layout this row needs, judged
				// by whether it contains R.id.comment.
				if (view == null || view.findViewById(R.id.comment) != null) { 
					view = mInflater.inflate(R.layout.list_row_empty_none, null);
				} 
			} else {
				if (view == null || view.findViewById(R.id.comment) == null) {
					view = mInflater.inflate(R.layout.list_row_comment, null);
				}

				
				if (item != null) {
					LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
					
					ImageView profile_img = (ImageView) view.findViewById(R.id.profile_img);
					TextView name = (TextView) view.findViewById(R.id.name);
					TextView date = (TextView) view.findViewById(R.id.date);
					TextView comment = (TextView) view.findViewById(R.id.comment);
						
					if(item.getProfile_img_thumb() != null && !item.getProfile_img_thumb().equals("")) {
						Picasso.with(mContext).load(item.getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(profile_img);
					} else {
						Picasso.with(mContext).load(R.drawable.noimg_profile).fit().centerCrop().into(profile_img);
					}
					
					name.setText(item.getName());
					date.setText(item.getRegdate());
					
					// Mentions are encoded with separator tokens: member idx followed by the highlighted name
					int m_idx = 0;
					SpannableStringBuilder comment_str = new SpannableStringBuilder();
					// Text without the start token is shown as it is. Otherwise, "Hi
					// |!@#|12|@#$|Kim|#$%| there" splits into "Hi " and "12|@#$|Kim|#$%| there".
					// The second part splits into "12" and "Kim|#$%| there", so m_idx becomes 12
					// and "Kim" is appended as a span, giving "Hi Kim there".
					if(item.getComment().contains("|!@#|")) {
						String[] comment_split_1 = item.getComment().split("\\|!@#\\|");
						
						// Text before the first mention is kept; split yields an empty first
						// element when the comment starts with the token.
						if(!comment_split_1[0].equals("")) {
							comment_str.append(comment_split_1[0]);
						}
						
						if(comment_split_1.length > 1) {
							for(int i=1; i<comment_split_1.length; i++) {
								// A segment without the idx separator adds nothing to the
								// displayed text.
								if(comment_split_1[i].contains("|@#$|")) {
									String[] comment_split_2 = comment_split_1[i].split("\\|@#\\$\\|");
									
									for(int j=0; j<comment_split_2.length; j++) {
										if(comment_split_2[j].contains("|#$%|")) {
											String[] comment_split_3 = comment_split_2[j].split("\\|#\\$%\\|");
	
											// m_idx changes as later mentions are parsed, so its
											// current value is copied into a final local for this
											// span's click handler.
											final int temp_m_idx = m_idx;
											SpannableString span = new SpannableString(comment_split_3[0]);
											
											span.setSpan(new ClickableSpan() {
												@Override
												public void updateDrawState(TextPaint ds) {
													ds.setColor(Color.BLACK);
													ds.setUnderlineText(false);
												}

												@Override
												public void onClick(View widget) {
													Log.d(StaticValue.TAG, "temp_m_idx: "+temp_m_idx);
													
													Message msg = new Message();
													msg.what = 20;
													msg.arg1 = temp_m_idx;
													mHandler.sendMessage(msg);
												}
											}, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											
											span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											span.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.header_bg2)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											comment_str.append(span);
											// Only the text after the closing token is appended.
											// split drops trailing empty strings, so a mention at
											// the very end gives a one-element array.
											if(comment_split_3.length > 1) {
												comment_str.append(comment_split_3[1]);
											}
										} else {
											// The idx part must be a decimal integer; anything
											// else makes Integer.valueOf throw
											// NumberFormatException.
											m_idx = Integer.valueOf(comment_split_2[j]);
										}
									}
								}
							}
						}
					} else {
						comment_str.append(item.getComment());
					}
					
					comment.setText(comment_str);
					// LinkMovementMethod is what delivers taps to the ClickableSpans; without it
					// the mention names cannot be clicked.
					comment.setMovementMethod(new LinkMovementMethod());
					
					profile_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Message msg = new Message();
							msg.what = 20;
							msg.arg1 = item.getM_idx();
							mHandler.sendMessage(msg);
						}
					});

					layout.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// The membership check runs first and may show a notice itself;
							// returning false leaves the long press unconsumed.
							if (isMemberCheck() && !isPopupFlag) {
								MenuPopupWidow(v, item, position);
								return true;
							}
							return false;
						}
					});
				}
			}
		}

		return view; 
	}
	
	/*
	 * 권한체크
	 */
	private boolean isMemberCheck() {
		// Returns true only when the group level code is non-empty and the acceptance flag is set.
		// In either failing case a notice is shown unless another dialog is already open.
		if(appData.getGroup_level_code().equals("")) {
			if(!isPopupFlag) {
				CheckPopupWidow(view, mContext.getResources().getText(R.string.group_join_error5).toString());
			}
		} else if(!appData.isAccept()) {
			if(!isPopupFlag) {
				CheckPopupWidow(view, mContext.getResources().getText(R.string.group_join_error6).toString());
			}
		} else {
			return true;
		}
		return false;
	}

	public void CheckPopupWidow(View view, String title) {
		isPopupFlag = true;
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.popup_ok, null);

		TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setText(title);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(layout);
		builder.setPositiveButton(mContext.getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		// Clearing the flag on dismiss covers the OK button, the back button and outside touches
		// alike.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isPopupFlag = false;
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Builds the long-press menu for one comment. c_pos is the row position that goes back to the
	 * Handler with the choice.
	 */
	public void MenuPopupWidow(View view, final CommentBean item, final int c_pos) {
		isPopupFlag = true;
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(layout);
		
		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isPopupFlag = false;
				dialog.dismiss();
			}
		});

		dialog.show();
		
		final ArrayList<PopupListBean> mPopupListData = new ArrayList<PopupListBean>();
		String[] comment_txt = mContext.getResources().getStringArray(R.array.COMMENT_TXT);
		RbPreference pref = new RbPreference(mContext);
		// The full COMMENT_TXT list goes to the comment's author (matched against the "idx"
		// preference, default 0) and to group level codes "0" and "1". Anyone else gets only the
		// first entry.
		if(item.getM_idx() == pref.getValue("idx", 0) || appData.getGroup_level_code().equals("0") || appData.getGroup_level_code().equals("1")) {
			for(int i=0; i<comment_txt.length; i++) {
				PopupListBean mBean = new PopupListBean();
				mBean.setName(comment_txt[i]);
				mPopupListData.add(mBean);
			}
		} else {
			PopupListBean mBean = new PopupListBean();
			mBean.setName(comment_txt[0]);
			mPopupListData.add(mBean);
		}
		
		ListView mList = (ListView) layout.findViewById(R.id.listView);
		PopupListAdapter mAdapter = new PopupListAdapter(mContext, mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Entries are matched by label, so the COMMENT_TXT labels must be distinct.
				// Entries 1 and 2 send 502 or 503 with the comment index in arg1 and the row
				// position in arg2.
				if(mPopupListData.get(position).getName().equals(mContext.getResources().getStringArray(R.array.COMMENT_TXT)[0])) {
					ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					// The copied text has the mention markup removed. "Hi |!@#|12|@#$|Kim|#$%|
					// there" first loses "|!@#|12|@#$|" and then "|#$%|", leaving "Hi Kim there".
					ClipData clip = ClipData.newPlainText("label", item.getComment().replaceAll("\\|!@#\\|[^|]*\\|@#\\$\\|", "").replaceAll("\\|#\\$%\\|", ""));
					clipboard.setPrimaryClip(clip);
					
					Message msg = new Message();
					msg.what = 501;
					mHandler.sendMessage(msg);
					dialog.dismiss();
				} else if(mPopupListData.get(position).getName().equals(mContext.getResources().getStringArray(R.array.COMMENT_TXT)[1])) {
					Message msg = new Message();
					msg.what = 502;
					msg.arg1 = item.getC_idx();
					msg.arg2 = c_pos;
					mHandler.sendMessage(msg);
					dialog.dismiss();
				} else if(mPopupListData.get(position).getName().equals(mContext.getResources().getStringArray(R.array.COMMENT_TXT)[2])) {
					Message msg = new Message();
					msg.what = 503;
					msg.arg1 = item.getC_idx();
					msg.arg2 = c_pos;
					mHandler.sendMessage(msg);
					dialog.dismiss();
				}
			}
		});
	}
}
