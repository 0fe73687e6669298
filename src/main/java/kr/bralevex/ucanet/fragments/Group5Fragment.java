/*
 * Shows a group's chat screen. It loads stored messages from a local query, binds to
 * GroupChatService to receive new ones, and lets the user send text that may contain member
 * mentions. onCreateView builds the views and starts a member search. When the service first
 * connects, setListData fills mListData from the local store; after that, mCallback appends rows
 * and addListData refreshes the list and the recent-message bar. isCheck turns outgoing text into
 * a marker-delimited form carrying each mentioned member's index and name, and addListData parses
 * that same form back into styled, clickable spans. mHandler is shared by the async requests,
 * adapters and mention spans, and isTouchFlag holds back further sends while a request is pending.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.telephony.SmsMessage;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.MentionTarget;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GroupChatService;
import kr.bralevex.ucanet.GroupMeetCreateActivity;
import kr.bralevex.ucanet.PeopleActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.GroupChatAdapter;
import kr.bralevex.ucanet.adapters.MentionAdapter;
import kr.bralevex.ucanet.beans.ChatBean;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the mentions library's result listener and visibility manager, so the edit box can
 * push suggestion results here and show or hide the suggestion list.
 */
public class Group5Fragment extends Fragment implements SuggestionsResultListener,
		SuggestionsVisibilityManager {

	private ApplicationData appData;

	private View view;
	private ImageView send_btn;
	private MentionsEditText message_edit;

	private LinearLayout mRecentMsg;
	private ImageView profile_img;
	private TextView message;
	private ListView mList;
	private GroupChatAdapter mAdapter;
	private LinearLayout mEmpty;
	private EditText popup_tel_edit;

	private ProgressDialog mProgressDialog;

	/**
	 * Set by isCheck and by each request method; OCL ignores send clicks while it is true. Several
	 * handler cases, an empty message and onPause clear it.
	 */
	private boolean isTouchFlag = false;
	private boolean isPopupFlag = false;
	private boolean isLastFlag = true; 	// 리스트 스크롤이 맨 아래 위치에 있는지 확인하기 위한 플래그
	private int chatSize = 0;			// 새 글이 추가되었는지 파악하기 위한, 리스트 내 글 갯수
	/**
	 * True right after the user sends, so the next service callback scrolls to the end even when
	 * the list is not at the bottom; addListData(true) resets it.
	 */
	private boolean isMyMsg = true;
	/**
	 * Stays true until setListData runs on the first service connection; service callbacks are
	 * ignored before that.
	 */
	private boolean isFirstLoad = true;

	/**
	 * Built by isCheck from the edit text with mention markers, then passed to sendMessage.
	 */
	private String message_str = "";

	private int g_idx;
	/**
	 * Set to -1 in init and sent unchanged with every message.
	 */
	private int tm_idx;
	/**
	 * Passed to the local chat query in setListData; nothing here changes it from 1.
	 */
	private int page = 1;
	private int dX = 0;
	private int dY = 0;
	private String auth_code;
	private ArrayList<ChatBean> mListData;

	/**
	 * Matches incoming SMS broadcasts; mMsgReceiver is registered with it in onResume and
	 * unregistered in onPause under the same condition.
	 */
	IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
	public GroupChatService mService;

	//멘션 관련
	private ListView mMentionList;
	/**
	 * Handed to the member search request in searchMembers and later wrapped by the
	 * MentionTargetLoader in handler case 50.
	 */
	private ArrayList<MemberBean> mMentionListData;
	private MentionAdapter mMentionAdapter;
	private MentionTarget.MentionTargetLoader mMentionTargets;

	/**
	 * Stores the group index in the arguments so that onCreate can read it back, including after
	 * re-creation.
	 */
	public static Group5Fragment newInstance(int g_idx) {
		Group5Fragment f = new Group5Fragment();
		Bundle args = new Bundle();
		args.putInt("g_idx", g_idx);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance and its fields, including mListData and isFirstLoad, across activity
		// re-creation. As a result, a later service connection reuses the existing rows instead of
		// reloading them.
		setRetainInstance(true);
		g_idx = getArguments().getInt("g_idx");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_group5, container, false);
		appData = (ApplicationData)getActivity().getApplicationContext();
		init();

		RelativeLayout bottom_layout = (RelativeLayout)view.findViewById(R.id.bottom_layout);
		// Only an accepted member with a non-empty group level gets the input bar and a loading
		// dialog; the list stays hidden until addListData makes it visible. Anyone else sees the
		// empty view.
		if (appData.isAccept() && !appData.getGroup_level_code().equals("")) {
				mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);

				bottom_layout.setVisibility(View.VISIBLE);
				mList.setVisibility(View.GONE);
		} else {
			bottom_layout.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
		}
		// Starts a member search with an empty keyword for every viewer, whichever branch above
		// was taken.
		searchMembers("");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (appData.isAccept() && !appData.getGroup_level_code().equals("")) {
			// Binds only when CommonUtil reports that no chat service is running; the connection
			// callback then starts the service for this group and registers mCallback.
			if (!CommonUtil.isServiceRunningCheck(getActivity())) {
				Intent i = new Intent(getActivity(), GroupChatService.class);
				i.putExtra("g_idx", g_idx);
				getActivity().bindService(i, connection, Context.BIND_AUTO_CREATE);
			}
			getActivity().registerReceiver(mMsgReceiver, filter);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears isTouchFlag so that sending is not left blocked after the user returns.
		isTouchFlag = false;

		if (appData.isAccept() && !appData.getGroup_level_code().equals("")) {
			if (CommonUtil.isServiceRunningCheck(getActivity())) {
				Log.d(StaticValue.TAG, "ChatService Unbind!");
				getActivity().unbindService(connection);
			}
			getActivity().unregisterReceiver(mMsgReceiver);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Detaches background drawable callbacks and empties view groups before the view
		// references below are dropped. The loading dialog is dismissed as well.
		unbindDrawables(view);

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// Nulling the view fields lets the retained instance release the old view tree; mCallback
		// and addListData check mList for null because of this.
		send_btn = null;
		message_edit = null;
		mRecentMsg = null;
		profile_img = null;
		message = null;
		mList = null;
		mEmpty = null;
		popup_tel_edit = null;
		mMentionList = null;

		view = null;
	}

	/**
	 * Walks the tree depth-first, clearing each background's callback and removing the children of
	 * every ViewGroup. AdapterView subclasses are skipped for child removal because their
	 * removeAllViews throws UnsupportedOperationException, so list rows are left in place.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
	}

	/**
	 * Binds the views, wires the send, mention and edit-box listeners, and records the screen
	 * metrics; it must run after view is inflated.
	 */
	private void init() {
		send_btn = (ImageView)view.findViewById(R.id.send_btn);
		message_edit = (MentionsEditText)view.findViewById(R.id.message_edit);
		send_btn.setOnClickListener(OCL);

		View mention_btn = view.findViewById(R.id.mention_btn);
		mention_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves the cursor to the end so the appended "@" starts a new token there. A
				// space is added first unless the text is empty or already ends in a space: "hi"
				// becomes "hi @", and "hi " also becomes "hi @".
				message_edit.setSelection(message_edit.getText().toString().length());
				if (!message_edit.getText().toString().equals("") &&
						!message_edit.getText().toString().substring(
								message_edit.getText().toString().length() - 1).equals(" ")) {
					message_edit.append(" ");
				}
				message_edit.append("@");
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(message_edit, 0);
			}
		});

		message_edit.addMentionWatcher(new MentionsEditText.MentionWatcher() {
			@Override
			public void onMentionAdded(@NonNull Mentionable mention, @NonNull String text, int start, final int end) {
				// The space after a newly added mention is inserted 100 ms later through a Handler
				// rather than directly inside the watcher callback. The insert uses end, the
				// mention's end offset at the time it was added.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						message_edit.getText().insert(end, " ");
					}
				}, 100);
			}

			@Override
			public void onMentionDeleted(@NonNull Mentionable mention, @NonNull String text, int start, final int end) {
			}

			@Override
			public void onMentionPartiallyDeleted(@NonNull Mentionable mention, @NonNull String text, int start, int end) {
			}
		});

		mRecentMsg = (LinearLayout)view.findViewById(R.id.recent_msg);
		profile_img = (ImageView)view.findViewById(R.id.profile_img);
		message = (TextView)view.findViewById(R.id.message);
		mList = (ListView)view.findViewById(R.id.listView);
		mEmpty = (LinearLayout)view.findViewById(R.id.empty);
		mList.setOnScrollListener(OSL);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen width, height and density are stored in shared static fields.
		StaticValue.WIDTHPX = metrics.widthPixels;
		StaticValue.HEIGHTPX = metrics.heightPixels;
		StaticValue.DENSITY = metrics.density;

		tm_idx = -1;

		message_edit.requestFocus();
		message_edit.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Tapping the edit box jumps to the last row only while the list is already at the
				// bottom, so a user reading older rows is not moved.
				if(isLastFlag){
					mList.setSelection(mListData.size()-1);
				}
			}
		});
	}

	/**
	 * Tracks whether the list is at the bottom, and sets StaticValue.SCROLLFLAG while the user
	 * drags it.
	 */
	private OnScrollListener OSL = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					StaticValue.SCROLLFLAG = false;
					break;

				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					StaticValue.SCROLLFLAG = true;
					break;

				case OnScrollListener.SCROLL_STATE_FLING:
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The list counts as at the bottom when the last visible position reaches the item
			// count; for example, first 10 plus 5 visible is at least 15 total. An empty list
			// never counts as at the bottom.
			isLastFlag = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);

			if(isLastFlag) {
				// At the bottom, transcript mode follows new rows and the recent-message bar is
				// hidden; anywhere else, new rows no longer pull the list down.
				mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				mRecentMsg.setVisibility(View.GONE);
			} else {
				mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			}
		}
	};

	private OnClickListener OCL = new OnClickListener() {
		public void onClick(View v) {
			// Ignores clicks while a request is pending. isCheck both validates the edit text and
			// moves it into message_str.
			if(!isTouchFlag){
				switch (v.getId()) {
					case R.id.send_btn:
						if(isCheck()) {
							isMyMsg = true;
							sendMessage(message_str);
						}

						break;
				}
			}
		}
	};

	/**
	 * Rebuilds mListData from the local store for this group and page, inserting a type-2 date row
	 * whenever the date changes; rows dated A, A, B give date A, msg, msg, date B, msg. A row
	 * whose m_idx equals the stored own idx becomes type 1 without profile images, and every other
	 * row becomes type 0 with them.
	 */
	private void setListData() {
		isFirstLoad = false;
		// 리스트
		mListData = new ArrayList<ChatBean>();
		// A fresh adapter wraps the new list, so later additions to mListData appear after
		// notifyDataSetChanged.
		mAdapter = new GroupChatAdapter(getActivity(), mListData, mHandler);
			mList.setAdapter(mAdapter);
		RbPreference pref = new RbPreference(getActivity());
		JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery(
				"채팅_내용", g_idx+"", page+"");

		// With a null result nothing is added and chatSize is not updated; an empty array sets
		// chatSize to 0.
		if (obj != null) {
			//로컬db에서 불러오기 성공시
			if (obj.length() != 0) {

				try {

					String temp = "";
					for (int i = 0; i < obj.length(); i++) {
						//날짜 구분자 추가
						if (!temp.equals(obj.getJSONObject(i).getString("date"))) {
							ChatBean mBean = new ChatBean();
							mBean.setType(2);
							mBean.setRegdate(obj.getJSONObject(i).getString("date"));
							mListData.add(mBean);
						}
						if (pref.getValue("idx", 0) == obj.getJSONObject(i).getInt("m_idx")) {
							ChatBean mBean = new ChatBean();
							mBean.setType(1);
							mBean.setG_idx(obj.getJSONObject(i).getInt("g_idx"));
							mBean.setM_idx(obj.getJSONObject(i).getInt("m_idx"));
							mBean.setMessage(obj.getJSONObject(i).getString("message"));
							mBean.setName(obj.getJSONObject(i).getString("name"));
							mBean.setRegdate(obj.getJSONObject(i).getString("regdate"));
							mListData.add(mBean);
						} else {
							ChatBean mBean = new ChatBean();
							mBean.setType(0);
							mBean.setG_idx(obj.getJSONObject(i).getInt("g_idx"));
							mBean.setM_idx(obj.getJSONObject(i).getInt("m_idx"));
							mBean.setMessage(obj.getJSONObject(i).getString("message"));
							mBean.setName(obj.getJSONObject(i).getString("name"));
							mBean.setProfile_img(obj.getJSONObject(i).getString("profile_img"));
							mBean.setProfile_img_thumb(obj.getJSONObject(i).getString("profile_img_thumb"));
							mBean.setRegdate(obj.getJSONObject(i).getString("regdate"));
							mListData.add(mBean);
						}
						temp = obj.getJSONObject(i).getString("date");
					}

					// Passes the loaded rows back to CodeUtil with the value 1000, only after all
					// of them are parsed. A JSONException part-way through skips this call but
					// keeps the rows already added.
					CodeUtil.getInstance(getActivity()).updateCode(obj, 1000);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// chatSize records the current row count, so addListData can later tell whether the
			// service added rows.
			chatSize = mListData.size();

			if (chatSize != 0) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		}//end of if (obj != null)
	}

	/**
	 * Refreshes the adapter after mListData has grown. With toLast, it jumps to the newest row and
	 * hides the recent-message bar. Otherwise, when rows were added since chatSize, it shows that
	 * bar with the newest row's thumbnail and text. In every case it makes the list visible and
	 * dismisses the loading dialog.
	 */
	private void addListData(boolean toLast) {
		if(mListData.size() != 0) {
			//리시버로 받아온 데이터가 있으면 모두 리스트에 붙여주기

			mAdapter.notifyDataSetChanged();

			if (toLast) {
				isMyMsg = false;
				mRecentMsg.setVisibility(View.GONE);
				mList.setSelection(mListData.size() - 1);
			} else {
				if(mListData.size() > chatSize){

					mRecentMsg.setVisibility(View.VISIBLE);
					// Falls back to the bundled placeholder when the newest row has no thumbnail
					// URL.
					if(mListData.get(mListData.size()-1).getProfile_img_thumb() != null && !mListData.get(mListData.size()-1).getProfile_img_thumb().equals("")){
						Picasso.with(getActivity())
								.load(mListData.get(mListData.size()-1).getProfile_img_thumb())
								.fit()
								.centerCrop()
								.placeholder(R.drawable.noimg_profile)
								.error(R.drawable.noimg_profile)
								.into(profile_img);
					}else{
						Picasso.with(getActivity())
								.load(R.drawable.noimg_profile)
								.fit()
								.centerCrop()
								.into(profile_img);
					}

					// Rebuilds the newest message from the format isCheck produces: leading text,
					// then for each mention the first marker, the member index, the second marker,
					// the name, the third marker, and any text after it. m_idx carries the index
					// forward to the name piece that follows it.
					int m_idx = 0;
					SpannableStringBuilder comment_str = new SpannableStringBuilder();
					if(mListData.get(mListData.size()-1).getMessage().contains("|!@#|")){
						// Example: "hi |!@#|7|@#$|NAME|#$%| ok" splits into "hi " and
						// "7|@#$|NAME|#$%| ok". The second piece then splits into "7", which sets
						// m_idx to 7, and "NAME|#$%| ok", which becomes a clickable NAME span
						// followed by " ok".
						final String[] comment_split_1 = mListData.get(mListData.size()-1).getMessage().split("\\|!@#\\|");
						if(!comment_split_1[0].equals("")){
							comment_str.append(comment_split_1[0]);
						}
						if(comment_split_1.length > 1){
							for(int i=1; i<comment_split_1.length; i++){
								if(comment_split_1[i].contains("|@#$|")){
									final String[] comment_split_2 = comment_split_1[i].split("\\|@#\\$\\|");
									for(int j=0; j<comment_split_2.length; j++){
										if(comment_split_2[j].contains("|#$%|")){
											final String[] comment_split_3 = comment_split_2[j].split("\\|#\\$%\\|");
											// A final copy is needed because the anonymous span
											// reads it; it holds the index set by the previous
											// piece.
											final int temp_m_idx = m_idx;
											SpannableString span = new SpannableString(comment_split_3[0]);
											span.setSpan(new ClickableSpan() {
												@Override
												public void updateDrawState(TextPaint ds) {
													ds.setColor(Color.BLACK); // 클릭 효과 없애기
													ds.setUnderlineText(false);
												}
												@Override
												public void onClick(View widget) {
													Log.d(StaticValue.TAG, "temp_m_idx: " + temp_m_idx);
													// Sends handler message 20 with the member index,
													// which opens that member's profile unless it is the
													// user's own.
													Message msg = new Message();
													msg.what = 20;
													msg.arg1 = temp_m_idx;
													mHandler.sendMessage(msg);
												}
											}, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											span.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.header_bg2)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											comment_str.append(span);
											if(comment_split_3.length > 1) {
												comment_str.append(comment_split_3[1]);
											}
										}else{
											// A piece without the third marker is taken as the
											// member index; a non-numeric piece throws
											// NumberFormatException here.
											m_idx = Integer.valueOf(comment_split_2[j]);
										}
									}
								}
							}
						}
					}else{
						comment_str.append(mListData.get(mListData.size()-1).getMessage());
					}

					message.setText(comment_str);
					// LinkMovementMethod makes the ClickableSpans in the bar respond to taps.
					message.setMovementMethod(new LinkMovementMethod());
					mRecentMsg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Tapping the bar jumps to the newest row, restores following mode and
							// hides the bar.
							mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
							mList.setSelection(mListData.size()-1);
							isLastFlag = true;
							v.setVisibility(View.GONE);
						}
					});
				}
			}

			// Updated even when toLast is set, so later calls compare against the current count.
			chatSize = mListData.size();
		}
		// mList is null once onDestroyView has run.
		if (mList != null) {
			mList.setVisibility(View.VISIBLE);
		}
		if (mProgressDialog !=null ) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * When the text is non-empty, converts it into message_str and clears the box. It leaves
	 * isTouchFlag set on success, so OCL stays blocked until a handler case clears it. Blank or
	 * whitespace-only text returns false and clears the flag.
	 */
	private boolean isCheck() {
		isTouchFlag = true;
		boolean flag = true;

		if (message_edit.getText().toString().trim().equals("")) {
			message_edit.requestFocus();
			isTouchFlag = false;
			flag = false;
		} else {
				message_str = "";

				final ArrayList<MentionTarget> targetList = new ArrayList<>();
				if(message_edit.getMentionsText().getMentionSpans().isEmpty()) {
					message_str = message_edit.getText().toString();
				}else{
					// endPrev marks where the previous mention ended, so the plain text between
					// mentions is copied exactly once. "a @X b @Y c" yields "a ", marker X, " b ",
					// marker Y, then " c" after the last mention.
					int endPrev = 0;
					for (int i = 0; i < message_edit.getMentionsText().getMentionSpans().size(); i++) {
						MentionTarget mentionSpan = (MentionTarget) message_edit
								.getMentionsText().getMentionSpans().get(i).getMention();
						int start = message_edit.getMentionsText().getSpanStart(
								message_edit.getMentionsText().getMentionSpans().get(i));
						int end = message_edit.getMentionsText().getSpanEnd(
								message_edit.getMentionsText().getMentionSpans().get(i));

						if (start > endPrev) {
							message_str += message_edit.getText().toString().substring(endPrev, start);
						}

						message_str += "|!@#|" + mentionSpan.getM_idx() + "|@#$|" +
								mentionSpan.getName() + "|#$%|";

						// Trailing text is appended only after the last mention, and only when
						// some remains.
						if((i == message_edit.getMentionsText().getMentionSpans().size()-1) &&
								message_edit.getText().toString().length() > end){
							message_str += message_edit.getText().toString().substring(end);
						}

						// A member mentioned twice is listed once in the toast; matching is by
						// m_idx.
						boolean isAdd = true;
						if(!targetList.isEmpty()){
							for(int j=0; j<targetList.size(); j++){
								if(targetList.get(j).getM_idx() == mentionSpan.getM_idx()){
									isAdd = false;
								}
							}
						}
						if(isAdd){
							targetList.add(mentionSpan);
						}

						endPrev = end;
					}

					// Joins the names with ", " and puts them in place of "ABC" in the
					// mention_called string.
					String target = "";
					if(!targetList.isEmpty()){
						for(int i=0; i<targetList.size(); i++){
							if(i == 0){
								target += targetList.get(i).getName();
							}else{
								target += ", " + targetList.get(i).getName();
							}
						}
					}
					if(!target.equals("")) {
						Toast.makeText(getActivity(), getString(R.string.mention_called).replace("ABC", target), Toast.LENGTH_SHORT).show();
					}
				}
				// The box is cleared before sendMessage runs; the text survives only in
				// message_str.
				message_edit.setText("");
				flag = true;
		}
		return flag;
	}

	/**
	 * Replaces the mention list adapter with the new suggestions and shows the list only when
	 * there is at least one. Nothing happens before handler case 50 sets mMentionList.
	 */
	@Override
	public void onReceiveSuggestionsResult(@NonNull SuggestionsResult result, @NonNull String bucket) {
		if (mMentionList != null){
			List<? extends Suggestible> suggestions = result.getSuggestions();
			mMentionAdapter = new MentionAdapter(getActivity(), result.getSuggestions(), mHandler, message_edit,0);
			mMentionList.setAdapter(mMentionAdapter);
			displaySuggestions(suggestions != null && suggestions.size() > 0);
			mMentionList.setSelection(0);
		}
	}

	@Override
	public void displaySuggestions(boolean display) {
		if (display) {
			mMentionList.setVisibility(View.VISIBLE);
		} else {
			mMentionList.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isDisplayingSuggestions() {
		return mMentionList.getVisibility() == View.VISIBLE;
	}

	public ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only an unexpected loss of the service reaches this; an explicit unbindService in
			// onPause does not call it, so mService keeps its last value.
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			GroupChatService.BServiceBinder binder = (GroupChatService.BServiceBinder)service;
			mService = binder.getService();
			mService.ServiceStart(g_idx);
			mService.registerCallback(mCallback);
			// setListData runs only on the first connection. On later rebinds the existing rows are
			// kept and attached to a rebuilt list view if needed, and new rows come only through
			// mCallback.
			if (isFirstLoad) {
				setListData();
			} else if (mList != null && mList.getAdapter() == null) {
				mAdapter = new GroupChatAdapter(getActivity(), mListData, mHandler);
				mList.setAdapter(mAdapter);
				addListData(true);
			}
		}
	};

	/**
	 * Appends rows pushed by the service, inserting a type-2 date row whenever the first 10
	 * characters of regdate differ from those of the previous row. It does nothing until
	 * isFirstLoad is cleared, so rows cannot arrive before setListData has built the list.
	 */
	private GroupChatService.ICallback mCallback = new GroupChatService.ICallback() {
		@Override
		public void sendData(ArrayList<ChatBean> listData, boolean toLast) {
			if (!isFirstLoad) {
				String temp = "";
				boolean toLast2 = false;
				if (!mListData.isEmpty()) {
					// substring(0, 10) needs at least 10 characters in the last row's regdate, and
					// in each new row's regdate.
					temp = mListData.get(mListData.size()-1).getRegdate().substring(0, 10);
				}
				// Follows to the end when the user just sent, the list is at the bottom, or the
				// service asks for it.
				if (isMyMsg || isLastFlag || toLast) {
					toLast2 = true;
					if (mList != null) {
						mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					}
				} else {
					if (mList != null) {
						mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					}
				}

				if (!listData.isEmpty()) {
					for (int i=0; i<listData.size(); i++) {
						if (!temp.equals(listData.get(i).getRegdate().substring(0,10))) {
							ChatBean mBean = new ChatBean();
							mBean.setType(2);
							mBean.setRegdate(listData.get(i).getRegdate().substring(0,10));
							mListData.add(mBean);
						}
						mListData.add(listData.get(i));
						temp = listData.get(i).getRegdate().substring(0,10);
					}
				}
				addListData(toLast2);
			}
		}
	};

	private BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// The pdus are parsed in order, so when several match, num_code holds the last match;
			// with no match, an empty string is written.
			Object[] msg = (Object[])intent.getExtras().get("pdus");
			String num_code = "";
			for (int i=0; i<msg.length; i++) {
				SmsMessage smsMsg = SmsMessage.createFromPdu((byte[])msg[i]);
				String msgStr = smsMsg.getMessageBody();
				// Only SMS bodies containing "팀플>" are used. The code is the text between the last
				// "[" and the last "]". Bodies whose last "]" does not come after the last "[" are skipped.
				if (msgStr.contains("팀플>") && msgStr.lastIndexOf("[") < msgStr.lastIndexOf("]")) {
					num_code = msgStr.substring(msgStr.lastIndexOf("[") + 1, msgStr.lastIndexOf("]"));
				}
			}
			if (popup_tel_edit != null) {
				popup_tel_edit.setText(num_code);
			}
		}
	};

	/**
	 * Passed to the async request tasks, the adapters and the mention spans; message codes not
	 * listed are ignored.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4:
					// Uses the activity's startActivityForResult, so the result goes to the
					// activity rather than to this fragment.
					Intent mIntent = new Intent(getActivity(), GroupMeetCreateActivity.class);
					mIntent.putExtra("g_idx", g_idx);
					mIntent.putExtra("character", appData.getGroup_character());
					getActivity().startActivityForResult(mIntent, 6);
					break;
				case 3:
					isTouchFlag = false;
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					// Dismisses the dialog shown by requestAuthCode and keeps the code from the
					// message bundle.
					auth_code = msg.getData().getString("auth_code");
					Log.d(StaticValue.TAG, "auth_code: " + auth_code);
					break;

				case 5:
					isTouchFlag = false;
					break;

				case 9000:
					isTouchFlag = false;
					break;
				case 9999:
					isTouchFlag = false;
					break;
				case 100:
					isTouchFlag = false;
					break;
				case 20:{	// 인물 정보 보기
					RbPreference pref = new RbPreference(getActivity());
					// Opens the profile only for other members; tapping one's own mention does
					// nothing.
					if(msg.arg1 != pref.getValue("idx", 0)){
						Intent myIntent = new Intent(getActivity(), PeopleActivity.class);
						myIntent.putExtra("m_idx", msg.arg1);
						startActivityForResult(myIntent, 6);
					}
				}break;

				case 50:		// 멘션창 온오프
					// Sets up mentions. It inflates the header, attaches an empty adapter,
					// installs a word tokenizer whose queries are answered on the spot from
					// mMentionTargets, and builds mMentionTargets from mMentionListData. The
					// header is added before setAdapter, which older ListView versions require.
					isTouchFlag = false;
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View mentionHeader = inflater.inflate(R.layout.list_header_mention, null);
					mMentionList = (ListView)view.findViewById(R.id.mentionListView);
					mMentionAdapter = new MentionAdapter(getActivity(), new ArrayList<Suggestible>(), mHandler, message_edit, 0);
					mMentionList.addHeaderView(mentionHeader);
					mMentionList.setAdapter(mMentionAdapter);

					message_edit.setTokenizer(new WordTokenizer(new WordTokenizerConfig.Builder().build()));
					message_edit.setQueryTokenReceiver(new QueryTokenReceiver() {
						@NonNull
						@Override
						public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
							List<String> buckets = Arrays.asList(new String[]{"mention"});
							// Suggestions are computed immediately and delivered through
							// onReceiveSuggestionsResult before the bucket list is returned.
							List<MentionTarget> suggestions = mMentionTargets.getSuggestions(queryToken);
							final SuggestionsResult result = new SuggestionsResult(queryToken, suggestions);

							onReceiveSuggestionsResult(result, "mention");

							return buckets;
						}
					});
					message_edit.setHint(getString(R.string.message_hint));
					message_edit.setSuggestionsVisibilityManager(Group5Fragment.this);
					mMentionTargets = new MentionTarget.MentionTargetLoader(mMentionListData);
					break;
				case 51:		// 멘션창 온오프
					// Clears the suggestions with an empty adapter, hides the list and returns
					// focus to the edit box.
					mMentionList.setAdapter(new MentionAdapter(getActivity(),
							new ArrayList<Suggestible>(), mHandler, message_edit,0));
					displaySuggestions(false);
					message_edit.requestFocus();
					break;


			}
		}
	};

	/**
	 * Builds the request as url plus params.data holding the stored own idx and tel, then runs it
	 * through CommonAsyncTask with mHandler.
	 */
	private void registerTel(final String tel) {
		isTouchFlag = true;
		RbPreference pref = new RbPreference(getActivity());
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_61112);
			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("tel", tel);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_61112(json);
	}
	/**
	 * Sends the group index, own member index, tm_idx and the marker-encoded text; isTouchFlag
	 * stays set until a handler case clears it.
	 */
	private void sendMessage(String message) {
		isTouchFlag = true;

		RbPreference pref = new RbPreference(getActivity());
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42504);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("tm_idx", tm_idx);
			data.put("message", message);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42504(json);
	}

	/**
	 * Shows a loading dialog and requests a code for tel; handler case 3 is the case that
	 * dismisses this dialog and stores auth_code.
	 */
	private void requestAuthCode(final String tel) {
		isTouchFlag = true;
		mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);

		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_11112);
			JSONObject data = new JSONObject();
			data.put("tel", tel);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_11112(json);
	}

	/**
	 * Replaces mMentionListData with a new empty list and hands that list to the member search, so
	 * results from an earlier search are not kept in the field.
	 */
	private void searchMembers(String keyword) {
		Log.d(StaticValue.TAG, "keyword: " + keyword);
		mMentionListData = new ArrayList<>();
		isTouchFlag = true;

		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_45102);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			data.put("keyword", keyword);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_45102(json, mMentionListData);
	}
}
