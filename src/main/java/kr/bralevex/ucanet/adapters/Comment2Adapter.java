/*
 * Renders comment rows in a list and turns taps on them into Handler messages. getView chooses one
 * of two row layouts by the bean's type, fills in name, date, text and a thumbnail loaded by
 * Picasso, and wires a thumbnail tap and a row long press. A long press opens MenuPopupWidow,
 * where a choice either copies the text or sends the comment index and row position to the
 * Handler. Both dialog methods and the long-press listener share isPopupFlag, so only one dialog
 * is open at a time.
 */
package kr.bralevex.ucanet.adapters;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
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

import kr.bralevex.lib.RbPreference;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.CommentBean;
import kr.bralevex.ucanet.beans.PopupListBean;

public class Comment2Adapter extends ArrayAdapter<CommentBean> {
	private static final int VIEW_RESOURCE_ID = R.layout.list_row_comment;
	/**
	 * Set to true while a dialog from this adapter is showing and cleared in each dialog's dismiss
	 * listener.
	 */
	private boolean isPopupFlag = false;
	private LayoutInflater mInflater;
	private Context mContext;
	private Handler mHandler;
	private View view;
	float xAtDown, xAtUp;

	/**
	 * The adapter reads its rows from the given list, and the Handler receives every message that
	 * rows and menus send.
	 */
	public Comment2Adapter(Context context, Handler mHandler, ArrayList<CommentBean> mCommentData) {
		super(context, VIEW_RESOURCE_ID, mCommentData);
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mHandler = mHandler;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType() == 0 ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		view = convertView;
		final CommentBean item = getItem(position);

		if (getCount() > position) {
			if (item.getType() == 0) {
				// A recycled convertView always comes from the same layout, as the view type is
				// reported per row.
				if (view == null) { 
					view = mInflater.inflate(R.layout.list_row_empty_none, null);
				} 
			} else {
				if (view == null) {
					view = mInflater.inflate(R.layout.list_row_comment, null);
				}

				
				if (item != null) {
					LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
					
					ImageView profile_img = (ImageView) view.findViewById(R.id.profile_img);
					TextView name = (TextView) view.findViewById(R.id.name);
					TextView date = (TextView) view.findViewById(R.id.date);
					TextView comment = (TextView) view.findViewById(R.id.comment);
						
					// A null or empty thumbnail URL falls back to the bundled default image, which
					// also serves as placeholder and error image for a real URL.
					if(item.getProfile_img_thumb() != null && !item.getProfile_img_thumb().equals("")) {
						Picasso.with(mContext).load(item.getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(profile_img);
					} else {
						Picasso.with(mContext).load(R.drawable.noimg_profile).fit().centerCrop().into(profile_img);
					}
					
					name.setText(item.getName());
					date.setText(item.getRegdate());
					comment.setText(item.getComment());
					
					// Listeners are set again on every bind because a recycled row still holds the
					// listener of its previous item. The captured final item ties the click to
					// this row, and message 20 carries the author's member index in arg1.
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
							// While a dialog is open, returning false leaves the long press
							// unconsumed instead of opening a second dialog.
							if (!isPopupFlag) {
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

	/**
	 * Shows a one-button message dialog with the given text and keeps isPopupFlag set until the
	 * dialog is dismissed.
	 */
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
		// Clearing the flag on dismiss, not in the button handler, also covers closing by the back
		// button or an outside touch.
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
		// The comment's author is compared with the member index stored under "idx" in preferences
		// (default 0). A match gets every COMMENT_TXT entry and anyone else gets only the first.
		if(item.getM_idx() == pref.getValue("idx", 0)) {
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
				
				// The chosen entry is identified by comparing its label with the COMMENT_TXT
				// entries, so the labels must be distinct. Entry 0 copies the raw text and sends
				// 501. Entries 1 and 2 send 502 or 503 with the comment index in arg1 and the row
				// position in arg2. Later entries match no branch and leave the dialog open.
				if(mPopupListData.get(position).getName().equals(mContext.getResources().getStringArray(R.array.COMMENT_TXT)[0])) {
					ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("label", item.getComment());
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
