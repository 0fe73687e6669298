/*
 * Shows one group's detail screen and lets the user act on it according to their membership level
 * code. loadGroupInfo sends the group index and the stored member index through CommonAsyncTask,
 * which fills a fresh GroupBean in mData and reports back to mHandler; there, case 1 calls
 * setGroupInfo to turn mData into views and button states. Most actions (join, cancel, like,
 * bookmark, image and video changes) follow the same path of request, then handler message, then a
 * reload. The fields isTouchFlag and isPopupFlag are shared by every listener, dialog and handler
 * case so that taps and dialogs do not overlap. A capture goes through a permission check, a
 * camera activity writing to mUri, an FTP upload in onActivityResult and a server update from
 * handler case 4000.
 */
package kr.bralevex.ucanet.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.AlbumActivity;
import kr.bralevex.ucanet.FriendInviteActivity;
import kr.bralevex.ucanet.GroupActivity;
import kr.bralevex.ucanet.GroupDetailActivity;
import kr.bralevex.ucanet.GroupMemberAcceptActivity;
import kr.bralevex.ucanet.GroupMemberActivity;
import kr.bralevex.ucanet.GroupRankActivity;
import kr.bralevex.ucanet.GroupTagActivity;
import kr.bralevex.ucanet.GroupVitalActivity;
import kr.bralevex.ucanet.PeopleActivity;
import kr.bralevex.ucanet.PictureDetailActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.AlbumImageBean;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Group1Fragment extends Fragment {

	/**
	 * Root of the inflated layout. init and setGroupInfo look up child views from it,
	 * ReadPopupWindow anchors to it, and onDestroyView unbinds and clears it.
	 */
	private View view;
	/**
	 * Group index read from the fragment arguments. It goes into every request body and into each
	 * screen opened from here.
	 */
	private int g_idx;
	/**
	 * Remaining countdown time, set by setGroupInfo from the parsed redate. tTask decrements it on
	 * the Timer thread, and setTime reads it on the UI thread to build the button text.
	 */
	private int mHour, mMinute, mSecond;
	private ProgressBar mProgressBar;
	private RelativeLayout mProgressLayout;
	private LinearLayout mLayout;
	private TextView group_level, title, master_name, master_job, group_rank, group_member, group_referrals, group_star, content;
	private ImageView main_img, video_play, master_img, bookmark, ico_premium, group_category;
	private RelativeLayout link_site, link_fb, link_blog;
	private Button group_like, group_support;
	private LinearLayout content_layout;
	private GroupBean mData;
	private TextView ico_rank;
	/**
	 * One-shot timer that shows mProgressBar after a one-second delay. A new one is scheduled only
	 * while this is null. Handler cases 1, 9000 and 9999 cancel it and null it, so a reply that
	 * arrives within a second never shows the bar.
	 */
	private Timer pbTimer;

	/**
	 * Runs tTask once a second. runTime replaces it, and onPause cancels it.
	 */
	private Timer mTimer;
	private tTask mTask;

	/**
	 * Lock against double taps. clickListener ignores every tap while it is true. Requests and
	 * screen launches set it, and handler replies, dialog dismissals, swipe ends and onPause clear
	 * it.
	 */
	private boolean isTouchFlag = false;

	/**
	 * Stored under the "point" preference when the handler receives message 200.
	 */
	private int points;

	/**
	 * File URI the camera writes into. It is set just before each capture intent and read again in
	 * onActivityResult to upload the picture.
	 */
	private Uri mUri;
	private ProgressDialog mProgressDialog;
	/**
	 * Upload name built from a new UUID for each capture result. uploadMainImage and uploadIcon
	 * derive the server file name from it when the upload list is empty.
	 */
	private String filename;
	private ApplicationData appData;
	/**
	 * True while one of this fragment's dialogs or popups is open. Most callers open a new popup
	 * only when it is false, and each dialog's dismiss listener clears it.
	 */
	private boolean isPopupFlag = false;

	/**
	 * Two request codes, so onRequestPermissionsResult knows whether the granted capture is for
	 * the main image (102) or the icon (103).
	 */
	private static final int REQUEST_WRITE_EXTERNAL_STORAGE_1 = 102;
	private static final int REQUEST_WRITE_EXTERNAL_STORAGE_2 = 103;

	/**
	 * The index is passed in the arguments Bundle rather than a field, so onCreate can read it
	 * back whenever the framework recreates the fragment.
	 */
	public static Group1Fragment newInstance(int g_idx) {
		Group1Fragment f = new Group1Fragment();

		Bundle args = new Bundle();
		args.putInt("g_idx", g_idx);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, with mData, the timers and mUri, across activity recreation. Only
		// the view is rebuilt.
		setRetainInstance(true);
		// Throws if the fragment was created without arguments, so newInstance is the expected way
		// to build it.
		g_idx = getArguments().getInt("g_idx");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_group1, container, false);
		// ApplicationData is shared app-wide state. This screen both reads it (group character,
		// accept state, level code) and writes it (title, level, camera and icon flags).
		appData = (ApplicationData) getActivity().getApplicationContext();
		// Clears any leftover capture flag before init, so onResume only re-renders after a
		// capture started from this view.
		appData.setCamera(false);
		// init must run before loadGroupInfo, because loadGroupInfo shows mProgressLayout, which
		// init looks up.
		init();
		loadGroupInfo();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The capture paths set the camera flag before launching the camera. When the user comes
		// back, the screen is redrawn from the current mData, and the flag is reset so later
		// resumes skip this.
		if(appData.isCamera()){
			setGroupInfo();
		}
		appData.setCamera(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases the tap lock and stops the countdown. The countdown is not restarted on resume
		// unless setGroupInfo runs again, either through a reload or the camera branch above.
		isTouchFlag = false;
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches background drawables and empties the view tree before the view references are
		// dropped. Handler cases check mProgressLayout, mProgressBar and mLayout for null because
		// a reply can arrive after this point.
		unbindDrawables(view);

		mLayout = null;
		mProgressBar = null;
		group_level = null;
		main_img = null;
		video_play = null;
		master_img = null;
		title = null;
		master_name = null;
		master_job = null;
		bookmark = null;
		group_like = null;
		group_support = null;
		group_member = null;
		group_referrals = null;
		group_category = null;
		group_star = null;
		link_site = null;
		link_fb = null;
		link_blog = null;
		ico_rank = null;
		ico_premium = null;
		content = null;
		view = null;
		if(pbTimer != null){
			pbTimer.cancel();
		}

	}

	/**
	 * Walks the tree depth first. Each background's callback is set to null so the drawable no
	 * longer points back at its view, and each ViewGroup is emptied after its children have been
	 * visited.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		// AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
		// Its children are not visited either.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}

			((ViewGroup) view).removeAllViews();
		}
	}

	private void init() {
		// Looks up and wires the views once per created view. Values that depend on the group are
		// filled in later by setGroupInfo.
		mLayout = (LinearLayout) view.findViewById(R.id.layout);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mProgressLayout = (RelativeLayout) view
				.findViewById(R.id.progressLayout);
		ScrollView top_layout = (ScrollView) view.findViewById(R.id.top_layout);
		TextView join_member = (TextView) view.findViewById(R.id.join_member);
		join_member.setOnClickListener(clickListener);
		group_level = (TextView) view.findViewById(R.id.group_level);
		main_img = (ImageView) view.findViewById(R.id.main_img);
		video_play = (ImageView) view.findViewById(R.id.video_play);
		master_img = (ImageView) view.findViewById(R.id.img);
		title = (TextView) view.findViewById(R.id.title);
		master_name = (TextView) view.findViewById(R.id.name);
		master_job = (TextView) view.findViewById(R.id.job);
		main_img.setOnClickListener(clickListener);
		video_play.setOnClickListener(clickListener);
		master_img.setOnClickListener(clickListener);
		master_name.setOnClickListener(clickListener);
		bookmark = (ImageView) view.findViewById(R.id.bookmark);
		bookmark.setOnClickListener(clickListener);
		LinearLayout group_button_layout = (LinearLayout) view
				.findViewById(R.id.group_button_layout);
		group_like = (Button) view.findViewById(R.id.group_like);
		group_support = (Button) view.findViewById(R.id.group_support);
		group_like.setOnClickListener(clickListener);
		group_support.setOnClickListener(clickListener);
		LinearLayout group_info_layout = (LinearLayout) view
				.findViewById(R.id.group_info_layout);
		LinearLayout group_rank_layout = (LinearLayout) view
				.findViewById(R.id.group_rank_layout);
		LinearLayout group_member_layout = (LinearLayout) view
				.findViewById(R.id.group_member_layout);
		LinearLayout group_referrals_layout = (LinearLayout) view
				.findViewById(R.id.group_referrals_layout);
		LinearLayout group_category_layout = (LinearLayout) view
				.findViewById(R.id.group_category_layout);
		group_rank_layout.setOnClickListener(clickListener);
		group_member_layout.setOnClickListener(clickListener);
		group_referrals_layout.setOnClickListener(clickListener);
		group_category_layout.setOnClickListener(clickListener);
		group_rank = (TextView) view.findViewById(R.id.group_rank);
		group_member = (TextView) view.findViewById(R.id.group_member);
		group_referrals = (TextView) view.findViewById(R.id.group_referrals);
		group_category = (ImageView) view.findViewById(R.id.group_category);
		group_star = (TextView) view.findViewById(R.id.group_star);
		content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
		content_layout.setOnClickListener(clickListener);
		link_site = (RelativeLayout) view.findViewById(R.id.link_site);
		link_fb = (RelativeLayout) view.findViewById(R.id.link_fb);
		link_blog = (RelativeLayout) view.findViewById(R.id.link_blog);
		link_site.setOnClickListener(clickListener);
		link_fb.setOnClickListener(clickListener);
		link_blog.setOnClickListener(clickListener);
		ico_rank = (TextView) view.findViewById(R.id.ico_rank);
		ico_premium = (ImageView) view.findViewById(R.id.ico_premium);
		content = (TextView) view.findViewById(R.id.content);
		// The content layout stays hidden until handler case 1 has filled it, so the user never
		// sees empty fields.
		ico_premium.setVisibility(View.GONE);
		group_level.setOnClickListener(clickListener);
		mLayout.setVisibility(View.GONE);

		// Java binds && tighter than ||, so this reads: character is 1, or (accepted and level
		// code non-empty). The values come from what appData already holds, because setGroupInfo
		// for this load has not run yet.
		if (appData.getGroup_character() == 1 ||
				appData.isAccept() && !appData.getGroup_level_code().equals("")) {

			// The same swipe listener goes on the scroll container and on each tappable child, so
			// a horizontal drag is seen whichever view receives the touch.
			top_layout.setOnTouchListener(touchListener);
			main_img.setOnTouchListener(touchListener);
			video_play.setOnTouchListener(touchListener);
			content_layout.setOnTouchListener(touchListener);
			group_info_layout.setOnTouchListener(touchListener);
			group_rank_layout.setOnTouchListener(touchListener);
			group_member_layout.setOnTouchListener(touchListener);
			group_referrals_layout.setOnTouchListener(touchListener);
			group_category_layout.setOnTouchListener(touchListener);
			group_button_layout.setOnTouchListener(touchListener);
			group_like.setOnTouchListener(touchListener);
			group_support.setOnTouchListener(touchListener);
		}
	}

	/**
	 * State for level codes "0" and "1": the like button is hidden, and the support button becomes
	 * a share button that opens FriendInviteActivity.
	 */
	private void setAdmin() {
		((GroupDetailActivity) getActivity()).setGrade(true);
		group_like.setVisibility(View.INVISIBLE);
		group_support.setVisibility(View.VISIBLE);
		group_support
				.setBackgroundResource(R.drawable.group_view_bt_bg2__);
		group_support
				.setText(getResources().getText(R.string.group_share));
	}

	private void setNormal() {
		((GroupDetailActivity) getActivity()).setGrade(true);
		group_like.setVisibility(View.INVISIBLE);
		group_support.setVisibility(View.VISIBLE);
		group_support
				.setBackgroundResource(R.drawable.group_view_bt_bg2__);
		group_support
				.setText(getResources().getText(R.string.group_share));
	}

	/**
	 * Used for level code "2" when the membership is not accepted yet. The button shows the accept
	 * text, and a tap on it offers to cancel the request.
	 */
	private void setAccept() {
		((GroupDetailActivity) getActivity()).setGrade(false);
		group_like.setVisibility(View.INVISIBLE);
		group_support.setVisibility(View.VISIBLE);
		group_support
				.setBackgroundResource(R.drawable.bottom_bt_bg1);
		group_support
				.setText(getResources().getText(R.string.group_accept));
	}

	/**
	 * Used for any level code other than "0", "1" or "2", including an empty code. The label
	 * depends on isForm: false shows group_join_form and true shows group_join.
	 */
	private void setJoin() {
		((GroupDetailActivity) getActivity()).setGrade(false);
		group_like.setVisibility(View.INVISIBLE);
		group_support.setVisibility(View.VISIBLE);
		group_support
				.setBackgroundResource(R.drawable.group_view_bt_bg2__);
		if (!mData.isForm()) {
			group_support.setText(getResources().getText(
					R.string.group_join_form));
		} else {
			group_support.setText(getResources().getText(R.string.group_join));
		}
	}

	/**
	 * Copies mData into every view and into appData. It is called from handler case 1 after each
	 * load and from onResume after a capture. It assumes mData has been filled by the loader and
	 * that the view is still present.
	 */
	private void setGroupInfo() {
		
		// These appData values are read by other screens and by init the next time a view is
		// created.
		appData.setGroup_title(mData.getTitle());
		appData.setGroup_level_code(mData.getGroup_level_code());
		appData.setGroup_character(mData.getCharacter());
		appData.setGroup_level(mData.getLevel());
		group_level
				.setText("Lv. " + CommonUtil.getNumFormat(mData.getLevel()));
		TextView join_member = (TextView) view.findViewById(R.id.join_member);
		// The member-accept shortcut appears only for level codes "0" or "1" and only when
		// isJoin_member is set.
		if ((mData.getGroup_level_code().equals("0") || mData
				.getGroup_level_code().equals("1"))
				&& mData.isJoin_member()) {
			join_member.setVisibility(View.VISIBLE);
		} else {
			join_member.setVisibility(View.GONE);
		}
		// Picks exactly one button state from the level code and accept flag. Every later tap on
		// group_support branches on the same two values.
		if (mData.getGroup_level_code().equals("0")
				|| mData.getGroup_level_code().equals("1")) {
			setAdmin();
		} else {
			if (mData.getGroup_level_code().equals("2")) {
				if (mData.isAccept()) {
					setNormal();
				} else {
					setAccept();
				}
			} else {
				setJoin();
			}
		}
		// Group codes "1" and "2" show the premium icon. Any other code hides it.
		if (mData.getGroup_code().equals("1")
				|| mData.getGroup_code().equals("2")) {
			ico_premium.setVisibility(View.VISIBLE);
		} else {
			ico_premium.setVisibility(View.GONE);
		}
		group_rank
				.setText(CommonUtil.getNumFormat(mData.getRank()));
		// Digits are counted with commas removed. If the text reads 123,456, that is 6 digits,
		// giving 20 - (6 - 4) * 3 = 14dp. With 4 digits or fewer, the size is left as it already
		// is.
		int rank_length = group_rank.getText().toString().replace(",", "").length();
		if (rank_length > 4) {
			group_rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					20 - ((rank_length - 4) * 3));
		}

		group_member.setText(CommonUtil.getNumFormat(mData
				.getMember_count()));
		int mem_length = group_member.getText().toString().replace(",", "").length();
		if (mem_length > 4) {
			group_member.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					20 - ((mem_length - 4) * 3));
		}
		// Shows the sum of three counts as a plain number without grouping. For example, 3 + 2 + 5
		// shows 10.
		group_referrals.setText((mData.getReferrals()
				+ mData.getMeeting_cnt() + mData.getMeeting_mem_cnt()) + "");
		// Only the first comma-separated category is used. It is trimmed and matched against the
		// "code" field of each entry in the code list. If more than one entry matches, each match
		// starts a load into the same ImageView.
		String[] temp = mData.getCategory().split(",");
		JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("카테고리");
		for (int i = 0; i < obj.length(); i++) {
			try {
				if (obj.getJSONObject(i).getString("code").equals(temp[0].trim())) {
					Picasso.with(getActivity())
							.load(StaticValue.CATEGORY_URL
									+ obj.getJSONObject(i).getString("img"))
							.fit()
							.centerCrop()
							.placeholder(R.drawable.alpha0)
							.error(R.drawable.bg_noimg)
							.into(group_category);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		group_star.setText(mData.getSupport() + "");
		// An empty middle-size URL falls back to the bundled no-image drawable. Failed loads also
		// end on that drawable.
		if (!mData.getMain_img_middle().equals("") && mData.getMain_img_middle() != null) {
			Picasso.with(getActivity()).load(mData.getMain_img_middle()).fit()
					.centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg)
					.into(main_img);
		} else {
			Picasso.with(getActivity()).load(R.drawable.bg_noimg).fit().centerCrop()
					.into(main_img);
		}

		// The play overlay is shown whenever a video id is present, for every level code. Its
		// click is handled by clickListener.
		if (!mData.getVideo_id().equals("")) {
			video_play.setVisibility(View.VISIBLE);
		} else {
			video_play.setVisibility(View.GONE);
		}

		title.setText(mData.getTitle());
		ImageView profile_img = (ImageView) view.findViewById(R.id.profile_img);
		// A new listener is set on every refresh. It opens the profile only when the group's
		// member index is non-zero and differs from the logged-in index stored under "idx".
		profile_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				RbPreference pref = new RbPreference(getActivity());
				if (mData.getM_idx() != pref.getValue("idx", 0) && mData.getM_idx() != 0) {
					Intent mIntent = new Intent(getActivity(), PeopleActivity.class);
					mIntent.putExtra("m_idx", mData.getM_idx());
					startActivityForResult(mIntent, 6);
				}
			}
		});

		if (!mData.getProfile_img_thumb().equals("")) {
			Picasso.with(getActivity()).load(mData.getProfile_img_thumb()).fit()
					.centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile)
					.into(profile_img);
		} else {
			Picasso.with(getActivity()).load(R.drawable.noimg_profile).fit()
					.centerCrop().into(profile_img);
		}
		master_name.setText(mData.getName());
		// An empty job hides the job line entirely, so no blank row is left.
		if (mData.getJob().equals(""))
			master_job.setVisibility(View.GONE);
		else {
			master_job.setVisibility(View.VISIBLE);
			master_job.setText(mData.getJob());
		}

		ico_rank.setText("" + mData.getRank());
		content.setText(mData.getDescription());

		// While isReferral_flag is false, the like button counts down from the redate time.
		// Otherwise it shows the plain like label, and no countdown is started.
		if (!mData.isReferral_flag()) {
			// With the "HH" pattern, a parsed hour of 12 stays HOUR_OF_DAY 12. So "12:30:00"
			// counts down from 12:30:00.
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss",
					Locale.KOREA);
			Calendar cal = Calendar.getInstance();
			try {
				// If the text cannot be parsed, cal keeps the current time of day, and the
				// countdown starts from that clock time.
				cal.setTime(format.parse(mData.getReferral_redate()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mHour = cal.get(Calendar.HOUR_OF_DAY);
			mMinute = cal.get(Calendar.MINUTE);
			mSecond = cal.get(Calendar.SECOND);
			runTime();
		} else {
			group_like.setText(getResources().getText(R.string.group_like));
		}
		if (mData.isBookmark()) {
			bookmark.setImageResource(R.drawable.group_ico_bookmark_on);
		} else {
			bookmark.setImageResource(R.drawable.group_ico_bookmark);
		}

		// When isAge_yon is true, the label shows the fixed text "12". Otherwise it shows the
		// starting age of the allowed range.
		TextView group_age = (TextView) view.findViewById(R.id.group_age);
		if (mData.isAge_yon()) {
			group_age.setText("12");
		} else {
			group_age.setText(mData.getAge_str() + "");
		}

		LinearLayout link_layout = (LinearLayout) view.findViewById(R.id.link_layout);
		ImageView link_ico_cafe = (ImageView) view.findViewById(R.id.link_ico_cafe);
		ImageView link_ico_fb = (ImageView) view.findViewById(R.id.link_ico_fb);
		ImageView link_ico_blog = (ImageView) view.findViewById(R.id.link_ico_blog);
		ImageView link_ico_kakao = (ImageView) view.findViewById(R.id.link_ico_kakao);
		ImageView link_ico_band = (ImageView) view.findViewById(R.id.link_ico_band);
		link_ico_cafe.setOnClickListener(clickListener);
		link_ico_fb.setOnClickListener(clickListener);
		link_ico_blog.setOnClickListener(clickListener);
		link_ico_kakao.setOnClickListener(clickListener);
		link_ico_band.setOnClickListener(clickListener);

		// The link row is shown if at least one of the five links is non-blank after trimming and
		// passes isValidUrl. The same test then decides each icon on its own.
		if ((!mData.getLink_site().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_site())) ||
				(!mData.getLink_fb().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_fb())) ||
				(!mData.getLink_blog().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_blog())) ||
				(!mData.getLink_kakao().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_kakao())) ||
				(!mData.getLink_band().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_band()))){
			link_layout.setVisibility(View.VISIBLE);
		} else {
			link_layout.setVisibility(View.GONE);
		}

		if ((!mData.getLink_site().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_site()))){
			link_ico_cafe.setVisibility(View.VISIBLE);
		} else {
			link_ico_cafe.setVisibility(View.GONE);
		}

		if ((!mData.getLink_fb().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_fb()))) {
			link_ico_fb.setVisibility(View.VISIBLE);
		} else {
			link_ico_fb.setVisibility(View.GONE);
		}

		if ((!mData.getLink_blog().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_blog()))) {
			link_ico_blog.setVisibility(View.VISIBLE);
		} else {
			link_ico_blog.setVisibility(View.GONE);
		}

		if ((!mData.getLink_kakao().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_kakao()))) {
			link_ico_kakao.setVisibility(View.VISIBLE);
		} else {
			link_ico_kakao.setVisibility(View.GONE);
		}

		if ((!mData.getLink_band().trim().equals("") && CommonUtil.isValidUrl(mData.getLink_band()))) {
			link_ico_band.setVisibility(View.VISIBLE);
		} else {
			link_ico_band.setVisibility(View.GONE);
		}
	}

	/**
	 * The hour is shown without padding, and minutes and seconds go through addZero. For example,
	 * 1, 5, 9 shows "(1:05:09)" after the like-off label. The getActivity check skips updates once
	 * the fragment is detached.
	 */
	private void setTime() {
		if (getActivity() != null)
			group_like.setText(getResources().getText(R.string.group_like_off)
					+ " (" + mHour + ":" + CommonUtil.addZero(mMinute) + ":"
					+ CommonUtil.addZero(mSecond) + ")");
	}

	/**
	 * Any running countdown is cancelled first, so reloads never leave two tasks decrementing the
	 * same fields. The first run happens immediately.
	 */
	private void runTime() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTask = new tTask();
		mTimer.schedule(mTask, 0, 1000);
	}

	/**
	 * Trace from 00:00:02. Run 1 shows 0:00:01 and run 2 shows 0:00:00. On run 3 the second
	 * becomes -1 with nothing left to borrow, so the task cancels itself and sends message 20.
	 */
	private class tTask extends TimerTask {
		@Override
		public void run() {
			// Decrements before showing, so the first display is already one second below the
			// parsed time.
			mSecond--;
			// Borrowing is done only while minutes or hours remain. For example, 1:00:00 becomes
			// second 59, minute -1, then minute 59 and hour 0, which shows 0:59:59.
			if (mSecond < 0 && (mMinute > 0 || mHour > 0)) {
				mSecond = 59;
				mMinute -= 1;
				if (mMinute < 0 && mHour > 0) {
					mMinute = 59;
					mHour -= 1;
					if (mHour < 0) {
						mHour = 0;
					}
				} else if (mMinute < 0) {
					mMinute = 0;
				}
			}
			// The countdown has reached zero. Message 20 makes the handler reload the group info,
			// which brings a fresh referral flag and redate. This task is cancelled here, so the
			// reload is sent only once.
			if (mSecond < 0 && mMinute <= 0 && mHour <= 0) {
				cancel();
				mHandler.sendEmptyMessage(20);
			} else {
				// Timer callbacks run on a background thread, so the label update is posted to the
				// UI thread. Nothing is posted after the fragment is detached.
				if (getActivity() != null)
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setTime();
						}
					});
			}
		}
	};

	/**
	 * Runs the join rules in a fixed order: capacity, sex limit, then age. It shows a popup for
	 * the first rule that fails, and returns true only if every rule passes. A failed rule shows
	 * no popup when another popup is already open, but still returns false.
	 */
	private boolean isJoinCheck() {
		boolean result = false;
		RbPreference pref = new RbPreference(getActivity());
		// A full group is rejected. For example, a maximum of 30 with 30 members fails.
		if (mData.getMax_people() <= mData.getMember_count()) {
			if (!isPopupFlag) {
				CheckPopupWidow(mProgressBar, getResources().getText(R.string.group_join_error1).toString());
			}
		} else if (mData.getSex_limit().equals("M") && pref.getValue("sex", 2) != 0) {
			if (!isPopupFlag) {
				CheckPopupWidow(mProgressBar, getResources().getText(R.string.group_join_error2).toString());
			}
		} else if (mData.getSex_limit().equals("F") && pref.getValue("sex", 2) != 1) {
			if (!isPopupFlag) {
				CheckPopupWidow(mProgressBar, getResources().getText(R.string.group_join_error3).toString());
			}
		} else {
			if (!mData.isAge_yon()) {
				// The age is counted from the year of the "yyyy-..." birth preference, plus one.
				// For example, born 2000 in 2024 gives 25. An empty birth value gives age 0.
				String[] temp = pref.getValue("birth", "").split("-");
				Calendar cal = Calendar.getInstance();
				int age = CommonUtil.getAge(temp[0], cal.get(Calendar.YEAR));
				// The allowed range includes both ends. For a range of 20 to 30, ages 20 and 30
				// pass, while 19 and 31 show the range message with "!" and "@" replaced by the
				// two bounds.
				if (mData.getAge_str() > age || mData.getAge_end() < age) {
					if (!isPopupFlag) {
						CheckPopupWidow(mProgressBar,
								getString(R.string.group_age_limit)
										.replace("!",
												String.valueOf(mData
														.getAge_str()))
										.replace(
												"@",
												String.valueOf(mData
														.getAge_end())));
					}
				} else {
					result = true;
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Gates the member-only areas. An empty level code shows one message, a non-empty but
	 * unaccepted one shows another, and only an accepted member gets true.
	 */
	private boolean isMemberCheck() {
		boolean result = false;
		if (mData.getGroup_level_code().equals("")) {
			if (!isPopupFlag) {
				CheckPopupWidow(mProgressBar, getResources().getText(R.string.group_join_error5).toString());
			}
		} else if (!mData.isAccept()) {
			if (!isPopupFlag) {
				CheckPopupWidow(mProgressBar, getResources().getText(R.string.group_join_error6).toString());
			}
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 그룹 가입시 실행
	 */
	public void JoinPopupWidow(View view) {
		// Marks a popup as open before building the dialog. The dismiss listener clears both
		// flags, whether the dialog closes through OK, Cancel or a back press.
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.popup_cno, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);

		builder.setPositiveButton(getResources().getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK does nothing while a request holds the lock. Otherwise requestJoin
						// takes the lock and the dialog closes.
						if (!isTouchFlag) {
							requestJoin();
							dialog.dismiss();
						}
					}
				});

		builder.setNegativeButton(
				getResources().getString(R.string.cancel_btn),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isTouchFlag = false;
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		TextView txt = (TextView) layout.findViewById(R.id.txt);
		// The prompt wording follows isForm: true uses group_join_req1 and false uses
		// group_join_req2, after the group title.
		if (mData.isForm()) {
			txt.setText(mData.getTitle()
					+ " "
					+ getResources().getText(R.string.group_join_req1)
							.toString());
		} else {
			txt.setText(mData.getTitle()
					+ " "
					+ getResources().getText(R.string.group_join_req2)
							.toString());
		}
	}

	/**
	 * 가입 신청 취소시 실행
	 */
	public void JoinCancelPopupWindow() {
		// Confirmation for withdrawing a pending join, opened from group_support when the level
		// code is "2" and not accepted. Yes calls cancelJoin, and the dismiss listener frees both
		// flags.
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.popup_cno, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);

		builder.setPositiveButton(
				getResources().getString(R.string.group_oper_txt_y),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!isTouchFlag) {
							cancelJoin();
							dialog.dismiss();
						}
					}
				});

		builder.setNegativeButton(
				getResources().getString(R.string.group_oper_txt_n),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isTouchFlag = false;
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		TextView txt = (TextView) layout.findViewById(R.id.txt);

		txt.setText(mData.getTitle()
				+ " "
				+ getResources().getText(R.string.group_join_cancel).toString());
	}

	/**
	 * Image menu for level codes "0" and "1". List positions follow the CAMERA_TXT1 array order:
	 * capture, pick from album, view the original, set a video URL. Any pick resets the lock and
	 * closes the menu.
	 */
	public void CameraPopupWidow(View v) {
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);

		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		ArrayList<PopupListBean> mPopupListData = new ArrayList<>();
		String[] camera_txt1 = getResources().getStringArray(R.array.CAMERA_TXT1);

		for (int i = 0; i < camera_txt1.length; i++) {
			PopupListBean mBean = new PopupListBean();
			mBean.setName(camera_txt1[i]);
			mPopupListData.add(mBean);
		}
		ListView mList = (ListView) layout.findViewById(R.id.listView);
		PopupListAdapter mAdapter = new PopupListAdapter(getActivity(),
				mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View itemView, int position,
					long arg3) {
				switch(position){
					case 0: // 촬영하기
						// Below API level 23 storage permission is granted at install time, so the
						// camera is started directly. From 23 on, requestPermission checks it at
						// run time first.
						if (Build.VERSION.SDK_INT < 23) {
							appData.initUploadData();
							appData.setCamera(true);
							appData.setIcon(false);
							Intent intent = new Intent();
							intent.setAction("android.media.action.IMAGE_CAPTURE");
							// Each capture gets a new UUID file in a folder on external storage,
							// created if missing. mUri keeps the target for onActivityResult.
							String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
							File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
							File mFile = new File(tempPath, filename_temp);
							if (!tempPath.exists()) {
								tempPath.mkdirs();
							}
							mUri = Uri.fromFile(mFile);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
							startActivityForResult(intent, 0);
						} else {
							requestPermission(false);
						}
						break;
					case 1: // 사진선택하기
						// Picking from the album clears the capture flag, so onResume does not
						// redraw on return. The album screen gets viewtype 4 here and 7 from the
						// icon menu.
						appData.initUploadData();
						appData.setCamera(false);
						Intent mIntent = new Intent(getActivity(), AlbumActivity.class);
						mIntent.putExtra("type", 1);
						mIntent.putExtra("viewtype", 4);
						mIntent.putExtra("g_idx", g_idx);
						startActivity(mIntent);
						break;
					case 2: // 원본사진보기
						if (!mData.getMain_img().equals("")) {
							Intent mIntent2 = new Intent(getActivity(),
									PictureDetailActivity.class);
							mIntent2.putExtra("path", mData.getMain_img());
							startActivity(mIntent2);
						} else {
							Toast.makeText(getActivity(),
									getResources().getText(R.string.img_empty),
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 3: // 영상URL설정
						VideoUrlPopupWidow();
						break;
				}
				// Every menu choice, including one that opens another popup, ends by releasing the
				// lock and closing this list.
				isTouchFlag = false;
				dialog.dismiss();
			}
		});
	}

	/**
	 * Video menu for level codes "0" and "1". Its positions follow the VIDEO_TXT order: set a URL,
	 * delete it, play it.
	 */
	public void VideoPopupWidow(View v) {
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);

		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		ArrayList<PopupListBean> mPopupListData = new ArrayList<>();
		String[] video_txt = getResources().getStringArray(R.array.VIDEO_TXT);

		for (int i = 0; i < video_txt.length; i++) {
			PopupListBean mBean = new PopupListBean();
			mBean.setName(video_txt[i]);
			mPopupListData.add(mBean);
		}
		ListView mList = (ListView) layout.findViewById(R.id.listView);
		PopupListAdapter mAdapter = new PopupListAdapter(getActivity(),
				mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View itemView, int position,
									long arg3) {
				switch(position){
					case 0: // 설정하기
						VideoUrlPopupWidow();
						break;
					case 1: // 삭제하기
						// Deleting sends an empty URL. While a request holds the lock, the early
						// return skips the dismiss below, so the menu stays open.
						if (!isTouchFlag)
							updateVideoUrl("");
						else
							return;
						break;
					case 2: // 영상 재생
						if (!mData.getVideo_id().equals("")) {
							Intent mIntent = new Intent(Intent.ACTION_VIEW);
							mIntent.setData(Uri.parse("http://" + mData.getVideo_url().replace("http://", "").replace("https://", "")));
							startActivity(mIntent);
						} else {
							Toast.makeText(getActivity(),
									getResources().getText(R.string.img_empty),
									Toast.LENGTH_SHORT).show();
						}
						break;
				}
				isTouchFlag = false;
				dialog.dismiss();
			}
		});
	}

	/**
	 * Edit box for the group video URL, prefilled with the current value. It is called from both
	 * image and video menus, which close themselves right after calling it.
	 */
	public void VideoUrlPopupWidow() {
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_comment, null);
		final EditText comment = (EditText) layout.findViewById(R.id.comment);
		InputFilter[] filter = new InputFilter[1];

		// Input is capped at 300 characters.
		filter[0] = new InputFilter.LengthFilter(300);
		comment.setFilters(filter);
		comment.setText(mData.getVideo_url());
		TextView comment_txt = (TextView) layout.findViewById(R.id.comment_txt);
		comment_txt.setText(getResources().getString(R.string.group_meet_create_txt3_2_hint));

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);

		// the real handler is set on the button after show()
		builder.setPositiveButton(
				getResources().getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.setNegativeButton(
				getResources().getString(R.string.cancel_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						isTouchFlag = false;
						dialog.dismiss();
					}
				});

		final AlertDialog dialog = builder.create();

		dialog.show();
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});

		// A listener set through the builder would always close the dialog. Replacing the button's
		// own listener after show(), when getButton no longer returns null, lets an invalid URL
		// keep the dialog open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!isTouchFlag) {
							// A blank entry is accepted and clears the video, because
							// updateVideoUrl sends an empty string for it.
							if (CommonUtil.isValidUrl(comment.getText().toString()) || comment.getText().toString().trim().equals("")) {
								updateVideoUrl(comment.getText().toString().trim());
								dialog.dismiss();
							} else {
								comment.requestFocus();
								Toast.makeText(getActivity(), getResources().getText(R.string.group_link_input), Toast.LENGTH_SHORT).show();
								isTouchFlag = false;
							}
						}
					}
				});
	}

	/**
	 * Icon menu for level codes "0" and "1", with the GROUP_ICON_TXT order: capture, choose an
	 * icon from the album, view the original icon.
	 */
	public void IconPopupWidow(View v) {
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);

		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		ArrayList<PopupListBean> mPopupListData = new ArrayList<>();
		String[] group_icon_txt = getResources().getStringArray(R.array.GROUP_ICON_TXT);

		for (int i = 0; i < group_icon_txt.length; i++) {
			PopupListBean mBean = new PopupListBean();
			mBean.setName(group_icon_txt[i]);
			mPopupListData.add(mBean);
		}
		ListView mList = (ListView) layout.findViewById(R.id.listView);
		PopupListAdapter mAdapter = new PopupListAdapter(getActivity(),
				mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View itemView, int position,
									long arg3) {
				switch(position){
					case 0: // 촬영하기
						if (Build.VERSION.SDK_INT < 23) {
							appData.initUploadData();
							appData.setCamera(true);
							// Setting the icon flag before capture sends the photo through
							// FtpUriUpload2 in onActivityResult, and later through uploadIcon in
							// handler case 4000.
							appData.setIcon(true);
							Intent intent = new Intent();
							intent.setAction("android.media.action.IMAGE_CAPTURE");
							String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
							File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
							File mFile = new File(tempPath, filename_temp);
							if (!tempPath.exists()) {
								tempPath.mkdirs();
							}
							mUri = Uri.fromFile(mFile);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
							startActivityForResult(intent, 0);
						} else {
							requestPermission(true);
						}

						break;
					case 1: // 그룹아이콘
						appData.initUploadData();
						appData.setCamera(false);
						Intent mIntent = new Intent(getActivity(),
								AlbumActivity.class);
						mIntent.putExtra("type", 1);
						mIntent.putExtra("viewtype", 7);
						mIntent.putExtra("g_idx", g_idx);
						startActivity(mIntent);
						break;
					case 2: // 원본사진보기
						if (!mData.getIcon_img().equals("")) {
							Intent mIntent2 = new Intent(getActivity(),
									PictureDetailActivity.class);
							mIntent2.putExtra("path", mData.getIcon_img());
							startActivity(mIntent2);
						} else {
							Toast.makeText(getActivity(),
									getResources().getText(R.string.img_empty),
									Toast.LENGTH_SHORT).show();
						}
						break;
				}
				isTouchFlag = false;
				dialog.dismiss();
			}
		});
	}

	/**
	 * Full-screen popup with the group title and description. It does not set isPopupFlag, and
	 * both the close button and dismissal release the tap lock.
	 */
	public void ReadPopupWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popup_group_read, null);

		final PopupWindow pw = new PopupWindow(layout,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);

		pw.showAtLocation(view, Gravity.CENTER, 0, 0);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isTouchFlag = false;
				pw.dismiss();
			}
		});
		ImageView close = (ImageView) layout.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isTouchFlag = false;
				pw.dismiss();
			}
		});
		TextView title = (TextView) layout.findViewById(R.id.title);
		title.setText(mData.getTitle());
		TextView content = (TextView) layout.findViewById(R.id.content);
		content.setText(mData.getDescription());
	}

	/**
	 * Shows a single OK message. The view argument is not used for positioning, because this is an
	 * AlertDialog. Dismissal in any way frees both the tap lock and the popup flag.
	 */
	public void CheckPopupWidow(View v, String str) {
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.popup_ok, null);
		TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setText(str);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setView(layout);

		builder.setPositiveButton(
				getResources().getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Full-screen notice opened by handler case 100. It closes through its button or an outside
	 * touch, and either way ends in the dismiss listener below.
	 */
	public void JoinOperationPopupWidow(View v) {
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.popup_operation, null);

		final PopupWindow pw = new PopupWindow(layout,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		pw.setOutsideTouchable(true);

		pw.showAtLocation(v, Gravity.CENTER, 0, 0);
		// On dismissal, every activity recorded in appData is finished, as is the host, and
		// GroupActivity is started with this group's index. The group-edit flag is raised first so
		// other screens can see the change.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isTouchFlag = false;
				isPopupFlag = false;
				appData.setGroupEdit(true);
				for (int i = 0; i < appData.getActPartList().size(); i++) {
					((Activity) appData.getActPartList().get(i)).finish();
				}
				getActivity().finish();
				Intent mIntent = new Intent(getActivity(), GroupActivity.class);
				mIntent.putExtra("g_idx", g_idx);
				getActivity().startActivityForResult(mIntent, 6);
				pw.dismiss();
			}
		});
		ImageView oper_img = (ImageView) layout.findViewById(R.id.oper_img);
		oper_img.setImageResource(R.drawable.join_oper);
		TextView oper_title = (TextView) layout.findViewById(R.id.oper_title);
		oper_title.setText(getString(R.string.jo_txt1));
		TextView oper_desc = (TextView) layout.findViewById(R.id.oper_desc);
		oper_desc.setText(getString(R.string.jo_txt2));
		Button oper_ok = (Button) layout.findViewById(R.id.oper_ok);
		oper_ok.setText(getString(R.string.jo_txt3));
		oper_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pw.dismiss();
			}
		});
	}

	/**
	 * One listener serves every tappable view, switched on the view id. All taps are dropped while
	 * isTouchFlag is set. Branches that open another screen or send a request take the lock
	 * themselves.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isTouchFlag) {
				switch (v.getId()) {
				case R.id.group_category_layout:
					if (isMemberCheck()) {
						isTouchFlag = true;
						// Tags are filled in a chain: the second only when the first is non-empty,
						// the third only when the second is too. For example, tags "a", "", "c"
						// give ["#a", "", ""].
						String[] tag = { "", "", "" };
						if (!mData.getTag1().equals("")) {
							tag[0] = "#" + mData.getTag1();
							if (!mData.getTag2().equals("")) {
								tag[1] = "#" + mData.getTag2();
								if (!mData.getTag3().equals("")) {
									tag[2] = "#" + mData.getTag3();
								}
							}
						}
						Intent mIntent = new Intent(getActivity(),
								GroupTagActivity.class);
						mIntent.putExtra("category", mData.getCategory());
						mIntent.putExtra("tag", tag);
						mIntent.putExtra("tab", 0);
						getActivity().startActivityForResult(mIntent, 6);
					}
					break;

				// The level explanation is a plain dialog. It neither takes the tap lock nor sets
				// isPopupFlag.
				case R.id.group_level:
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setMessage(getString(R.string.group_level_introduce));

					builder.setPositiveButton(
							getString(R.string.ok_btn), null);

					AlertDialog dialog = builder.create();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							dialog.dismiss();
						}
					});

					dialog.show();
					break;

				// The star sends the opposite of the shown state; case 300 of the handler answers.
				case R.id.bookmark:
					bookmarkGroup(!mData.isBookmark());
					break;

				// The rank screen is open to anyone who can tap, with no membership check.
				case R.id.group_rank_layout:
					isTouchFlag = true;
					Intent mIntent1 = new Intent(getActivity(),
							GroupRankActivity.class);
					mIntent1.putExtra("g_idx", g_idx);
					getActivity().startActivityForResult(mIntent1, 6);
					break;

				case R.id.group_like:
					// Liking is sent only while isReferral_flag is true. Otherwise a toast is
					// shown, while the countdown on the button keeps running.
					if (mData.isReferral_flag()) {
						likeGroup();
					} else {
						Toast.makeText(
								getActivity(),
								getResources().getText(
										R.string.group_like_flag),
								Toast.LENGTH_SHORT).show();
					}
					break;

				case R.id.group_member_layout:
					// Accepted members with level code "0" or "1" always get the member list.
					// Other accepted members need isMember, or they see the group_join_error4
					// message.
					if (isMemberCheck()) {
						if (mData.getGroup_level_code().equals("0")
								|| mData.getGroup_level_code().equals("1")) {
							isTouchFlag = true;
							Intent mIntent2 = new Intent(getActivity(),
									GroupMemberActivity.class);
							mIntent2.putExtra("g_idx", g_idx);
							mIntent2.putExtra("title", mData.getTitle());
							mIntent2.putExtra("description",
									mData.getDescription());
							mIntent2.putExtra("main_img", mData.getMain_img());
							mIntent2.putExtra("icon_img", mData.getIcon_img());
							mIntent2.putExtra("kakao_img",
									mData.getMain_img_middle());
							getActivity().startActivityForResult(mIntent2, 6);
						} else {
							if (mData.isMember()) {
								isTouchFlag = true;
								Intent mIntent2 = new Intent(getActivity(),
										GroupMemberActivity.class);
								mIntent2.putExtra("g_idx", g_idx);
								mIntent2.putExtra("title", mData.getTitle());
								mIntent2.putExtra("description",
										mData.getDescription());
								mIntent2.putExtra("main_img",
										mData.getMain_img());
								mIntent2.putExtra("icon_img",
										mData.getIcon_img());
								mIntent2.putExtra("kakao_img",
										mData.getMain_img_middle());
								getActivity()
										.startActivityForResult(mIntent2, 6);
							} else {
								if (!isPopupFlag) {
									CheckPopupWidow(
											mProgressBar,
											getResources()
													.getText(R.string.group_join_error4)
													.toString());
								}
							}
						}
					}
					break;

				case R.id.group_referrals_layout:
					// Same gate as the member list, but opens GroupVitalActivity on its first tab.
					if (isMemberCheck()) {

						if (mData.getGroup_level_code().equals("0")
								|| mData.getGroup_level_code().equals("1")) {
							isTouchFlag = true;
							Intent mIntent2 = new Intent(getActivity(),
									GroupVitalActivity.class);
							mIntent2.putExtra("g_idx", g_idx);
							mIntent2.putExtra("tab", 0);
							getActivity().startActivityForResult(mIntent2, 6);
						} else {

							if (mData.isMember()) {
								isTouchFlag = true;
								Intent mIntent2 = new Intent(getActivity(),
										GroupVitalActivity.class);
								mIntent2.putExtra("g_idx", g_idx);
								mIntent2.putExtra("tab", 0);
								getActivity().startActivityForResult(mIntent2,
										6);
							} else {
								if (!isPopupFlag) {
									CheckPopupWidow(
											mProgressBar,
											getResources()
													.getText(R.string.group_join_error4)
													.toString());
								}
							}
						}
					}
					break;

				case R.id.group_support:
					// Three cases follow the button state that setGroupInfo chose. Codes "0" and
					// "1", or an accepted "2", invite friends. An unaccepted "2" offers to cancel
					// the request. Anyone else must pass isJoinCheck before the join prompt
					// appears.
					if (mData.getGroup_level_code().equals("0")
							|| mData.getGroup_level_code().equals("1")
							|| (mData.getGroup_level_code().equals("2") && mData
									.isAccept())) {
						Intent mIntent7 = new Intent(getActivity(),
								FriendInviteActivity.class);
						mIntent7.putExtra("g_idx", g_idx);
						mIntent7.putExtra("title", mData.getTitle());
						mIntent7.putExtra("description", mData.getDescription());
						mIntent7.putExtra("main_img", mData.getMain_img());
						mIntent7.putExtra("icon_img", mData.getIcon_img());
						mIntent7.putExtra("kakao_img", mData.getMain_img_middle());
						startActivity(mIntent7);

					} else if (mData.getGroup_level_code().equals("2")
							&& !mData.isAccept()) {
						if (!isPopupFlag)
							JoinCancelPopupWindow();
					} else {
						if (isJoinCheck()) {
							if (!isPopupFlag)
								JoinPopupWidow(v);
						} else {
							isTouchFlag = false;
						}
					}
					break;

				// Tapping the icon opens the icon menu for level codes "0" and "1". For others, it
				// shows the icon full size when one exists and does nothing otherwise.
				case R.id.img:
					if (mData.getGroup_level_code().equals("0")
							|| mData.getGroup_level_code().equals("1")) {
						if (!isPopupFlag)
							IconPopupWidow(v);
					} else {
						if (!mData.getIcon_img().equals("")) {
							Intent mIntent8 = new Intent(getActivity(),
									PictureDetailActivity.class);
							mIntent8.putExtra("path", mData.getIcon_img());
							startActivity(mIntent8);
						}
					}
					break;

				case R.id.name:
					// The outer check already guarantees the lock is free here. The profile opens
					// only when the group's member index differs from the logged-in one.
					if (!isTouchFlag) {
						RbPreference pref = new RbPreference(getActivity());
						if (pref.getValue("idx", 0) != mData.getM_idx()) {
							isTouchFlag = true;
							Intent mIntent = new Intent(getActivity(),
									PeopleActivity.class);
							mIntent.putExtra("m_idx", mData.getM_idx());
							getActivity().startActivityForResult(mIntent, 6);
						}
					}
					break;

				// Same split as the icon: codes "0" and "1" get the image menu, and everyone else
				// can view the original main image if there is one.
				case R.id.main_img:
					if (mData.getGroup_level_code().equals("0")
							|| mData.getGroup_level_code().equals("1")) {
						if (!isPopupFlag)
							CameraPopupWidow(v);
					} else {
						if (!mData.getMain_img().equals("")) {
							Intent mIntent9 = new Intent(getActivity(),
									PictureDetailActivity.class);
							mIntent9.putExtra("path", mData.getMain_img());
							startActivity(mIntent9);
						}
					}
					break;

				case R.id.video_play: // 영상보기
					if (mData.getGroup_level_code().equals("0")
							|| mData.getGroup_level_code().equals("1")) {
						if (!isPopupFlag)
							VideoPopupWidow(v);
					} else {
						if (!mData.getVideo_id().equals("")) {
							Intent mIntent = new Intent(Intent.ACTION_VIEW);
							mIntent.setData(Uri.parse("http://" + mData.getVideo_url().replace("http://", "").replace("https://", "")));
							startActivity(mIntent);
						}
					}
					break;

				// Opens the accept screen for pending members. It is reachable only while
				// join_member is visible, for codes "0" or "1".
				case R.id.join_member:
					Intent mIntent10 = new Intent(getActivity(), GroupMemberAcceptActivity.class);
					mIntent10.putExtra("g_idx", g_idx);
					startActivity(mIntent10);
					break;

				case R.id.link_ico_cafe:
					if (mData.getLink_site().replace("http://", "").replace("https://", "").trim().equals("")) {
						Toast.makeText(getActivity(), getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
					} else {
						if (CommonUtil.isValidUrl(mData.getLink_site())) {
							Intent mIntent = new Intent(Intent.ACTION_VIEW);
							mIntent.setData(Uri.parse("http://" + mData.getLink_site().replace("http://", "").replace("https://", "")));
							startActivity(mIntent);
						} else {
							Toast.makeText(getActivity(), getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
						}
					}
					break;

				case R.id.link_ico_fb:
					if (mData.getLink_fb().replace("http://", "").replace("https://", "").trim().equals("")) {
						Toast.makeText(getActivity(), getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
					} else {
						if (CommonUtil.isValidUrl(mData.getLink_fb())) {
							Intent mIntent = new Intent(Intent.ACTION_VIEW);
							mIntent.setData(Uri.parse("http://" + mData.getLink_fb().replace("http://", "").replace("https://", "")));
							startActivity(mIntent);
						} else {
							Toast.makeText(getActivity(), getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
						}
					}
					break;

				case R.id.link_ico_blog:
					if (mData.getLink_blog().replace("http://", "").replace("https://", "").trim().equals("")) {
						Toast.makeText(getActivity(), getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
					} else {
						if (CommonUtil.isValidUrl(mData.getLink_blog())) {
							Intent mIntent = new Intent(Intent.ACTION_VIEW);
							mIntent.setData(Uri.parse("http://" + mData.getLink_blog().replace("http://", "").replace("https://", "")));
							startActivity(mIntent);
						} else {
							Toast.makeText(getActivity(), getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case R.id.link_ico_kakao:
					if (mData.getLink_kakao().replace("http://", "").replace("https://", "").trim().equals("")) {
						Toast.makeText(getActivity(), getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
					} else {
						if (CommonUtil.isValidUrl(mData.getLink_kakao())) {
							Intent mIntent = new Intent(Intent.ACTION_VIEW);
							mIntent.setData(Uri.parse("http://" + mData.getLink_kakao().replace("http://", "").replace("https://", "")));
							startActivity(mIntent);
						} else {
							Toast.makeText(getActivity(), getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case R.id.link_ico_band:
					if (mData.getLink_band().replace("http://", "").replace("https://", "").trim().equals("")) {
						Toast.makeText(getActivity(), getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
					} else {
						if (CommonUtil.isValidUrl(mData.getLink_band())) {
							Intent mIntent = new Intent(Intent.ACTION_VIEW);
							mIntent.setData(Uri.parse("http://" + mData.getLink_band().replace("http://", "").replace("https://", "")));
							startActivity(mIntent);
						} else {
							Toast.makeText(getActivity(), getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Starts the camera only when storage write permission is already held. Otherwise it asks for
	 * it, with reply code 103 for the icon and 102 for the main image, and
	 * onRequestPermissionsResult starts the camera on grant.
	 */
	private void requestPermission(final boolean isIcon) {

		if (ActivityCompat.checkSelfPermission(getActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// Permission is not granted
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				// Show an explanation to the user; after it is dismissed,
				// request the permission.
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// When the system asks for a rationale, an explanation is shown first. The
				// permission request is made from the dismiss listener, so it follows any way of
				// closing the dialog.
				View layout = inflater.inflate(R.layout.popup_ok, null);
				TextView txt = (TextView) layout.findViewById(R.id.txt);
				txt.setText(getString(R.string.permission_save));
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setView(layout);

				builder.setPositiveButton(
						getResources().getString(R.string.ok_btn),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				AlertDialog dialog = builder.create();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						int reqCode = REQUEST_WRITE_EXTERNAL_STORAGE_1;
						if (isIcon) reqCode = REQUEST_WRITE_EXTERNAL_STORAGE_2;
						// The fragment's own requestPermissions is used, so the reply arrives in
						// this fragment's onRequestPermissionsResult and not only in the
						// activity's.
						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								reqCode);
						dialog.dismiss();
					}
				});

				dialog.show();

			} else {

				// No explanation needed, we can request the permission.
				int reqCode = REQUEST_WRITE_EXTERNAL_STORAGE_1;
				if (isIcon) reqCode = REQUEST_WRITE_EXTERNAL_STORAGE_2;
				requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
						reqCode);
			}
		} else {
			// Permission has already been granted
			if (!isIcon) {
				// Same capture setup as the menus: reset the upload data, mark the capture and its
				// target (main image or icon), create the UUID temp file, then start the camera
				// with request code 0.
				appData.initUploadData();
				appData.setCamera(true);
				appData.setIcon(false);
				Intent intent = new Intent();
				intent.setAction("android.media.action.IMAGE_CAPTURE");
				String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
				File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
				File mFile = new File(tempPath, filename_temp);
				if (!tempPath.exists()) {
					tempPath.mkdirs();
				}
				mUri = Uri.fromFile(mFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
				startActivityForResult(intent, 0);
			} else {
				appData.initUploadData();
				appData.setCamera(true);
				appData.setIcon(true);
				Intent intent = new Intent();
				intent.setAction("android.media.action.IMAGE_CAPTURE");
				String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
				File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
				File mFile = new File(tempPath, filename_temp);
				if (!tempPath.exists()) {
					tempPath.mkdirs();
				}
				mUri = Uri.fromFile(mFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
				startActivityForResult(intent, 0);
			}
		}
	}

	/**
	 * A grant counts only when exactly one result comes back and it is PERMISSION_GRANTED.
	 * Otherwise a denial notice is shown and nothing is captured. Unknown codes go to the
	 * superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_1) {
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				appData.initUploadData();
				appData.setCamera(true);
				appData.setIcon(false);
				Intent intent = new Intent();
				intent.setAction("android.media.action.IMAGE_CAPTURE");
				String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
				File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
				File mFile = new File(tempPath, filename_temp);
				if (!tempPath.exists()) {
					tempPath.mkdirs();
				}
				mUri = Uri.fromFile(mFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
				startActivityForResult(intent, 0);
			} else {

				// Permission denied: show a notice.

				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View layout = inflater.inflate(R.layout.popup_ok, null);
				TextView txt = (TextView) layout.findViewById(R.id.txt);
				txt.setText(getString(R.string.permission_deny_1));
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setView(layout);

				builder.setPositiveButton(
						getResources().getString(R.string.ok_btn),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				AlertDialog dialog = builder.create();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		} else if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_2) {
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				appData.initUploadData();
				appData.setCamera(true);
				appData.setIcon(true);
				Intent intent = new Intent();
				intent.setAction("android.media.action.IMAGE_CAPTURE");
				String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
				File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
				File mFile = new File(tempPath, filename_temp);
				if (!tempPath.exists()) {
					tempPath.mkdirs();
				}
				mUri = Uri.fromFile(mFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
				startActivityForResult(intent, 0);
			} else {

				// Permission denied: show a notice.

				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View layout = inflater.inflate(R.layout.popup_ok, null);
				TextView txt = (TextView) layout.findViewById(R.id.txt);
				txt.setText(getString(R.string.permission_deny_1));
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setView(layout);

				builder.setPositiveButton(
						getResources().getString(R.string.ok_btn),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				AlertDialog dialog = builder.create();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Only request code 0, the camera, is handled here. Any result other than RESULT_CANCELED
	 * starts the upload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 0:

				mProgressDialog = ProgressDialog.show(
						getActivity(),
						"",
						getResources().getText(
								R.string.loading), true);
				// The uploaded name is a new UUID and is unrelated to the temp file name.
				// uploadMainImage and uploadIcon later prefix this field when the upload list is
				// empty.
				filename = CommonUtil.getUuid() + ".jpg";
				// The icon flag set before capture chooses between the two upload helpers. Both
				// are given mHandler, to which this screen's case 4000 responds by sending the
				// server update.
				if(appData.isIcon()){
					CommonUtil.FtpUriUpload2(getActivity(), mHandler, mUri,
							filename);
				} else {
					CommonUtil.FtpUriUpload(getActivity(), mHandler, mUri,
							filename);
				}
				break;
			}
		}
	}

	/**
	 * Built when the fragment is constructed, on that thread's looper, so messages sent from timer
	 * threads are handled there. Every message first hides the progress overlay.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message hdmsg) {
			if (mProgressLayout != null)
				mProgressLayout.setVisibility(View.GONE);
			switch (hdmsg.what) {
				// Case 1 frees the lock, stops the delayed spinner, and fills the screen from
				// mData. It skips the fill if the fragment is detached, and shows the content
				// layout.
				case 1:
					isTouchFlag = false;
					if (pbTimer != null) {
						pbTimer.cancel();
						pbTimer = null;
					}
					if (getActivity() != null) {
						setGroupInfo();
						if (mProgressBar != null)
							mProgressBar.setVisibility(View.GONE);
						if (mLayout != null)
							mLayout.setVisibility(View.VISIBLE);
					}
					break;
				// Messages 10 and 20 both reload. tTask sends 20 when the countdown ends.
				case 10:
					loadGroupInfo();
					break;
				case 20:
					loadGroupInfo();
					break;
				// Opens the notice popup unless another popup is already showing. Closing it then
				// restarts the group screen.
				case 100:
					isTouchFlag = false;
					if (!isPopupFlag)
						JoinOperationPopupWidow(mProgressBar);
					break;
				// Finishes the listed activities and the host without opening any replacement
				// screen.
				case 110:
					isTouchFlag = false;
					appData.setGroupEdit(true);
					for (int i = 0; i < appData.getActPartList().size(); i++) {
						((Activity) appData.getActPartList().get(i)).finish();
					}
					getActivity().finish();
					break;
				// Saves the points field to preferences, then reloads.
				case 200:
					RbPreference pref = new RbPreference(getActivity());
					pref.put("point", points);
					loadGroupInfo();
					break;
				case 300:
					// mData still holds the state from before the toggle. So if it was bookmarked,
					// the toggle sent false and the "off" toast is right. A reload then picks up
					// the new state.
					if (mData.isBookmark()) {
						Toast.makeText(getActivity(),
								getResources().getString(R.string.group_bookmark_off),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(),
								getResources().getString(R.string.group_bookmark_on),
								Toast.LENGTH_SHORT).show();
					}
					loadGroupInfo();
					break;
				// Reacts after the FTP step: it sends the server update for the icon or main
				// image, chosen by the same icon flag as the upload.
				case 4000:
					if(appData.isIcon()){
						uploadIcon();
					} else {
						uploadMainImage();
					}
					break;
				// Ends an image or video update: frees the lock, closes the upload dialog, and
				// reloads to show the new content.
				case 4001:
					isTouchFlag = false;
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					loadGroupInfo();
					break;
				// Cases 9000 and 9999 do the same thing: free the lock, close the upload dialog,
				// stop the delayed spinner and hide it, without reloading.
				case 9000:
					isTouchFlag = false;
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					if (pbTimer != null) {
						pbTimer.cancel();
						pbTimer = null;
					}
					if (mProgressBar != null)
						mProgressBar.setVisibility(View.GONE);
					break;
				case 9999:
					isTouchFlag = false;
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					if (pbTimer != null) {
						pbTimer.cancel();
						pbTimer = null;
					}
					if (mProgressBar != null)
						mProgressBar.setVisibility(View.GONE);
					break;
				default:
				break;
			}
		}
	};

	/**
	 * Takes the tap lock for the whole load and shows the overlay. The spinner appears only if the
	 * reply takes over a second.
	 */
	private void loadGroupInfo() {

		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		if (pbTimer == null) {
			pbTimer = new Timer();
			pbTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// getActivity is called on the timer thread when the second has passed, and
					// the update is posted to the UI thread, which still checks whether the bar
					// exists.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (mProgressBar != null)
								mProgressBar.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 1000);
		}
		// Replaces mData with an empty bean before the request. Readers must wait for handler case
		// 1 to see the filled data, which the locked taps already do.
		mData = new GroupBean();
		RbPreference pref = new RbPreference(getActivity());
		// Every request here has the shape {"url": endpoint, "params": {"data": {...}}}. The
		// member index comes from the "idx" preference, defaulting to 0 when unset.
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42102);
			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("g_idx", g_idx);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42102(json, mData, null, null, null);
	}

	/**
	 * Sends the join with the same overlay and delayed spinner as a load. What the handler
	 * receives next depends on the reply.
	 */
	private void requestJoin() {

		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		if (pbTimer == null) {
			pbTimer = new Timer();
			pbTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (mProgressBar != null)
								mProgressBar.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 1000);
		}
		RbPreference pref = new RbPreference(getActivity());
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42104);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			// gm_idx is the member index taken from the loaded group data, next to the requesting
			// user's own index. forms carries the group's isForm flag.
			data.put("gm_idx", mData.getM_idx());
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("forms", mData.isForm());
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);

			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42104(
				json);
	}

	/**
	 * Withdraws the current user's pending request for this group, with the same lock, overlay and
	 * delayed spinner as a load.
	 */
	private void cancelJoin() {

		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		if (pbTimer == null) {
			pbTimer = new Timer();
			pbTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (mProgressBar != null)
								mProgressBar.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 1000);
		}
		RbPreference pref = new RbPreference(getActivity());
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_43109);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			data.put("m_idx", pref.getValue("idx", 0));
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_43109(
				json);
	}

	/**
	 * Sends a like for this group by the current user. It is reached only while isReferral_flag is
	 * true.
	 */
	private void likeGroup() {

		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		if (pbTimer == null) {
			pbTimer = new Timer();
			pbTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (mProgressBar != null)
								mProgressBar.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 1000);
		}
		RbPreference pref = new RbPreference(getActivity());
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42106);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			data.put("m_idx", pref.getValue("idx", 0));
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42106(
				json);
	}

	/**
	 * Takes the lock but shows neither overlay nor spinner. The flag is the desired new state, and
	 * handler case 300 frees the lock again through its reload.
	 */
	private void bookmarkGroup(boolean flag) {
		isTouchFlag = true;
		RbPreference pref = new RbPreference(getActivity());
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42112);
			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("g_idx", g_idx);
			data.put("flag", flag);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42112(json);
	}

	/**
	 * Sends the new main image name to the server. It is called from handler case 4000 after an
	 * upload while the icon flag is false.
	 */
	private void uploadMainImage() {
		isTouchFlag = true;
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42110);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			// An empty upload list is detected by its string form "[]", as after a camera capture.
			// The name is then "img_" plus the UUID name. Otherwise the first album item's
			// uploaded name is used.
			if (appData.getUploadData().toString().equals("[]")) {
				data.put("main_img", "img_" + filename);
			} else {
				data.put("main_img", ((AlbumImageBean) appData.getUploadData().get(0)).getUpload_filename());
			}
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42110(
				json);
	}

	/**
	 * Sends the new icon name, the same way as uploadMainImage, with "thumb_" in front of the UUID
	 * name for a camera capture.
	 */
	private void uploadIcon() {
		isTouchFlag = true;
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42114);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			if (appData.getUploadData().toString().equals("[]")) {
				data.put("icon_img", "thumb_" + filename);
			} else {
				data.put("icon_img", ((AlbumImageBean) appData.getUploadData().get(0)).getUpload_filename());
			}
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42114(
				json);
	}

	/**
	 * 메인영상 세팅
	 */
	private void updateVideoUrl(String url){
		// Sets or clears the group's video URL. The payload carries the FR_42126 endpoint but is
		// sent through the FR_42110 task call, the same call the main image uses.
		isTouchFlag = true;
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42126);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			if(url.trim().equals("")){
				data.put("video_url", "");
			} else {
				data.put("video_url", "http://" + url.replace("http://", "").replace("https://", ""));
			}
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42110(
				json);
	}

	/**
	 * Detects a horizontal swipe across the content. dX/dY hold the first MOVE position of a
	 * gesture and are cleared on UP or CANCEL. 0 means "not yet set", so a gesture that starts
	 * exactly at screen x or y 0 re-anchors on the next move. isSwipe marks that this gesture took
	 * isTouchFlag.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		int dX, dY;
		boolean isSwipe;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret = false;
			// Thresholds are converted from dp on every event, so they match the screen density:
			// 120dp across and 60dp of allowed vertical drift.
			int SWIPE_MIN_X = CommonUtil.getDip(120, getActivity());
			int SWIPE_MAX_Y = CommonUtil.getDip(60, getActivity());

			// Raw screen coordinates are used rather than view-relative ones, so a drag measures
			// the same across the many views sharing this listener.
			final int X = (int) event.getRawX();
			final int Y = (int) event.getRawY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Returning false lets the view's own handling run, including clicks, for every
				// event except a move during a swipe already in progress.
				ret = false;
				dX = 0;
				dY = 0;
				// A swipe's end is no tap: the view sees it as a cancel, and the lock is given back.
				if (isSwipe) {
					isSwipe = false;
					isTouchFlag = false;
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			// The first move of a gesture records its start point, and each later move is measured
			// against that point.
			case MotionEvent.ACTION_MOVE:
				if (dX == 0)
					dX = X;
				if (dY == 0)
					dY = Y;
				Log.i("swipe", "SWIPE_MIN_X: " + SWIPE_MIN_X + " / SWIPE_MAX_Y: " + SWIPE_MAX_Y);
				Log.i("swipe", "X: " + X + ", dX: " + dX + " / Y: " + Y + ", dY: " + dY);
				// A right-to-left drag longer than 120dp counts as a swipe only if the vertical
				// drift stays within 60dp. On the first such swipe, isTouchFlag is set, which
				// blocks clicks until the gesture ends.
				if (dX - X > SWIPE_MIN_X) {
					Log.i("swipe", "Right to Left");
					if (!isTouchFlag) {
						// Too much vertical drift rejects the move without taking the lock. A
						// later move that comes back within 60dp vertically can still start the
						// swipe.
						if (Math.abs(dY - Y) > SWIPE_MAX_Y) {
							break;
						} else {
							isTouchFlag = true;
							isSwipe = true;
						}
					} else {
						// consume the move while a swipe is already being handled
						ret = true;
					}
				} else if (X - dX > SWIPE_MIN_X) {
					// A left-to-right drag past the threshold is only logged. It takes no lock and
					// is not consumed.
					Log.i("swipe", "Left to Right");
				}
			}
			return ret;
		}
	};
}
