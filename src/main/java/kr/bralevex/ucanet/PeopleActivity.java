/*
 * Shows one member's profile screen for the member whose index arrives as the "m_idx" extra, with
 * their groups, meets, album pictures and categories, and lets the viewer follow, report, block,
 * invite or open related screens. Loading runs in two steps through CommonAsyncTask: loadProfile
 * fills mData and mGroupData, loadMeetsAndPictures fills mMeetData and mPictureData, and each step
 * reports back through mHandler. The handler tells the steps apart by isFirstLoad, renders with
 * setData and setMenuItem, then posts 100 to clear the loading state and build the category tiles.
 * The shared isTouchFlag blocks taps and menu actions while a request or child screen is pending,
 * and isPopupFlag allows only one dialog at a time. A non-cancelled result from any child screen
 * opened with request code 6 is passed up to this screen's caller, and this screen then closes.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.CategoryBean;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.HomeBean;
import kr.bralevex.ucanet.beans.MemberBean;
import kr.bralevex.ucanet.beans.PictureBean;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field below is shared between the UI thread callbacks and mHandler, so they are only
 * changed from the main thread apart from the timer tasks, which post back with runOnUiThread.
 */
public class PeopleActivity extends AppCompatActivity {

	/**
	 * Application object that keeps a list of open activities; this screen adds itself in onCreate
	 * and removes itself in onDestroy.
	 */
	private ApplicationData appData;
	/**
	 * Rebuilt by setCategory from the member's comma-separated category codes; only as many
	 * entries as the three category tiles are ever shown.
	 */
	private ArrayList<CategoryBean> mCategoryData;
	/**
	 * Replaced by a fresh MemberBean at every loadProfile and handed to FR_31202 to be filled, so
	 * it must only be read after the handler's message 1 has arrived.
	 */
	private MemberBean mData;
	/**
	 * Cleared and refilled on each profile load; only the first three entries are rendered, and
	 * message 300 updates one entry's bookmark in place.
	 */
	private ArrayList<GroupBean> mGroupData;
	/**
	 * Meet and picture lists are cleared in loadMeetsAndPictures before FR_31102 fills them, so a
	 * reload never mixes old and new rows.
	 */
	private ArrayList<HomeBean> mMeetData;
	private ArrayList<PictureBean> mPictureData;
	/**
	 * Index of the member shown, read from the intent with a default of 0; sent as "p_idx" or
	 * "m_idx" depending on the request.
	 */
	private int m_idx;
	/**
	 * One-shot timer that reveals mProgressBar after one second; it is created only when null, so
	 * overlapping requests share one, and every completion message cancels and nulls it, so a
	 * reply under one second never shows the bar.
	 */
	private Timer mTimer;
	/**
	 * mSubLayout stays invisible until the first full render on message 100; mProgressLayout is
	 * the overlay shown while a request runs.
	 */
	private RelativeLayout mSubLayout, mProgressLayout;
	private ProgressBar mProgressBar;
	private Toolbar toolbar;
	/**
	 * Tells the two arrivals of message 1 apart: false means the profile has just arrived and
	 * meets still have to load, true means both loads are done and the screen can render.
	 */
	private boolean isFirstLoad = false;
	/**
	 * Lock that is set when a request or child screen starts; click and menu handlers ignore input
	 * while it is set, and it is cleared by handler messages, dialog dismissal and onPause.
	 */
	private boolean isTouchFlag = false;
	/**
	 * True while one of this screen's dialogs is open; handler cases and menu items skip opening
	 * another dialog while it is set.
	 */
	private boolean isPopupFlag = false;
	/**
	 * Report reasons shown in the report dialog; index 0 is always the "no report" entry with an
	 * empty code, so list positions line up with rows.
	 */
	private ArrayList<PopupListBean> mPopupListData;
	/**
	 * Modal spinner created by each loadProfile and dismissed on message 100.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Captured in onCreateOptionsMenu; setData and setMenuItem call methods on them, so the
	 * options menu has to exist before the first render.
	 */
	private MenuItem rank, black, unblack;
	/**
	 * Saved under the preference key "point" when message 200 arrives.
	 */
	private int points;

	/**
	 * Receives the completion codes from the CommonAsyncTask requests; created on the main thread
	 * with the no-argument constructor, so it runs every case on the main thread and can touch
	 * views directly.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{            
			switch(msg.what)
			{
			// Message 1 arrives once per load step; the isFirstLoad toggle decides whether to
			// fetch the next step or render.
			case 1:
				// Second arrival: profile, groups, meets and pictures are all filled, so render
				// them, sync the block menu items, then post 100 to hide the loaders.
				if(isFirstLoad)
				{
					setData();
					setMenuItem();
					mHandler.sendEmptyMessage(100);
				}
				else
				{
					// First arrival: the flag is set before the next request so that its own
					// message 1 takes the render branch above.
					isFirstLoad = true;
					loadMeetsAndPictures();
				}
				
				break;
			// Ends a full load: hides every loading indicator, shows the content and resets
			// isFirstLoad so the next loadProfile, for example from onResume, starts the two-step
			// cycle again.
			case 100:
				if(mProgressLayout != null)
					mProgressLayout.setVisibility(View.GONE);
				isTouchFlag = false;
				if(mTimer != null)
				{
					mTimer.cancel();
					mTimer=null;
				}
				if(mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				if(mProgressDialog != null)
					mProgressDialog.dismiss();
				if(mSubLayout != null)
					mSubLayout.setVisibility(View.VISIBLE);
				isFirstLoad = false;
				// Category tiles are built only here, after the content is visible, from the
				// category string that mData now holds.
				setCategory();
				break;
			// Follow toggle finished: flags the application data so fan lists reload, and shows
			// the confirmation unless a dialog is already open; toggleFollow starts no timer, so
			// none is cancelled here.
			case 101:
				isTouchFlag = false;
				if(!isPopupFlag)
				{
					appData.setFanReload(true);
					ComfirmPopupWidow(mProgressBar);
				}
				break;
			// Message 200 shows the support confirmation and saves the points value, both only
			// when no other dialog is open.
			case 200:
				isTouchFlag = false;
				if(mTimer != null)
				{
					mTimer.cancel();
					mTimer=null;
				}
				if(mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				if(!isPopupFlag)
				{
					SupportComfirmPopupWidow(mProgressBar);
					RbPreference pref = new RbPreference(PeopleActivity.this);
					pref.put("point", points);
				}
				break;
			// Bookmark result: arg1 carries a group index and the bundle carries the new state;
			// only the first group with that index is updated, and the toast follows the bundle
			// value even if no group matched.
			case 300:
				isTouchFlag = false;
				if(mTimer != null)
				{
					mTimer.cancel();
					mTimer=null;
				}
				if(mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				for(int i=0; i<mGroupData.size(); i++)
				{
					if(mGroupData.get(i).getG_idx() == msg.arg1)
					{
						mGroupData.get(i).setBookmark(msg.getData().getBoolean("bookmark"));
						break;
					}
				}
				
				if(msg.getData().getBoolean("bookmark"))
					Toast.makeText(PeopleActivity.this, getResources().getString(R.string.group_bookmark_on), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(PeopleActivity.this, getResources().getString(R.string.group_bookmark_off), Toast.LENGTH_SHORT).show();
				break;
			// Report finished: shows the report confirmation unless a dialog is already open.
			case 301:
				isTouchFlag = false;
				if(mTimer != null)
				{
					mTimer.cancel();
					mTimer=null;
				}
				if(mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				if(!isPopupFlag)
					ReportComfirmPopupWidow(mProgressBar);
				break;
			// Block or unblock finished; mData has not been reloaded yet, so
			// BlockComfirmPopupWidow reads the state from before the request, and a member who was
			// banned gets the unban message.
			case 400:
				isTouchFlag = false;
				if(mTimer != null)
				{
					mTimer.cancel();
					mTimer=null;
				}
				if(mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				if(!isPopupFlag)
					BlockComfirmPopupWidow(mProgressBar);
				break;
			// Bookmark request: the bundle holds the current state and the request sends its
			// inverse, so "bookmark" true sends flag false.
			case 500:
				setGroupBookmark(msg.arg1, msg.getData().getBoolean("bookmark") ? false : true);
				break;
			// Message 999 releases the lock and hides the bar, then closes the screen.
			case 999:
				isTouchFlag = false;
				if(mTimer != null)
				{
					mTimer.cancel();
					mTimer=null;
				}
				if(mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				finish();
				break;
			// Messages 9000 and 9999 only release the lock and stop the delayed progress bar, with
			// no other change to the screen.
			case 9000:
				isTouchFlag = false;
				if(mTimer != null)
				{
					mTimer.cancel();
					mTimer=null;
				}
				if(mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				break;
			case 9999:
				isTouchFlag = false;
				if(mTimer != null)
				{
					mTimer.cancel();
					mTimer=null;
				}
				if(mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Creates the lists before init so that every later load can clear and refill the same
	 * instances; the first data load is left to onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people);

		appData = (ApplicationData) getApplicationContext();
		appData.addActPartList(this);
		mCategoryData = new ArrayList<CategoryBean>();
		mGroupData = new ArrayList<GroupBean>();
		mMeetData = new ArrayList<HomeBean>();
		mPictureData = new ArrayList<PictureBean>();

		init();
	}
	
	/**
	 * Reloads the profile on every resume, so coming back from any child screen redraws the page
	 * with fresh data.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		loadProfile();
	}
	
	/**
	 * Releases the lock when leaving, because child screens started with the lock set never clear
	 * it themselves.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		isTouchFlag = false;
	}

	/**
	 * Detaches drawables, unregisters from the application list and nulls views so the null checks
	 * in the handler and in the timer tasks skip views of a destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		unbindDrawables(findViewById(R.id.layout));

		appData.getActPartList().remove(this);

		toolbar = null;
		mSubLayout = null;
		mProgressLayout = null;
		mProgressBar = null;

		if(mTimer != null)
			mTimer.cancel();
	}

	/**
	 * Walks the view tree depth first, clearing each background's drawable callback and emptying
	 * every container; AdapterView subclasses are left alone because they do not support
	 * removeAllViews.
	 */
	private void unbindDrawables(View view) 
	{
		if (view.getBackground() != null) 
		{
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) 
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
			{
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Reads the member index, colors the status bar, installs the toolbar and wires the header
	 * views, leaving the content hidden until the first render.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void init()
	{
		m_idx = getIntent().getIntExtra("m_idx", 0);

		// Android M and later use the theme-aware getColor overload, Lollipop uses the older one,
		// and earlier versions cannot color the status bar, so nothing is set there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Window window = getWindow();
			window.setStatusBarColor(getResources().getColor(R.color.main_color_dark1, null));
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = this.getWindow();
			window.setStatusBarColor(this.getResources().getColor(R.color.main_color_dark1));
		}
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);

		mSubLayout = (RelativeLayout) findViewById(R.id.sub_layout);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mProgressLayout = (RelativeLayout) findViewById(R.id.progressLayout);

		ImageView home_main_img = (ImageView) findViewById(R.id.home_main_img);
		ImageView home_profile_img = (ImageView) findViewById(R.id.home_profile_img);
		TextView home_profile_name = (TextView) findViewById(R.id.home_profile_name);
		TextView home_profile_comment = (TextView) findViewById(R.id.home_profile_comment);
		TextView profile_pan = (TextView) findViewById(R.id.profile_pan);

		// All five header views share clickListener, but its switch has cases only for the profile
		// image and the follower count, so taps on the others do nothing.
		home_main_img.setOnClickListener(clickListener);
		home_profile_img.setOnClickListener(clickListener);
		home_profile_name.setOnClickListener(clickListener);
		home_profile_comment.setOnClickListener(clickListener);
		profile_pan.setOnClickListener(clickListener);

		// INVISIBLE rather than GONE keeps the layout's space while the data loads; message 100
		// makes it visible.
		if(mSubLayout != null)
			mSubLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Fills every content section from mData and the three lists; it needs the rank, block and
	 * unblock menu items to exist and runs once per completed load.
	 */
	private void setData()
	{
		rank.setTitle(mData.getLocation());

		ImageView home_main_img = (ImageView) findViewById(R.id.home_main_img);
		ImageView home_profile_img = (ImageView) findViewById(R.id.home_profile_img);
		TextView home_profile_name = (TextView) findViewById(R.id.home_profile_name);
		TextView home_profile_comment = (TextView) findViewById(R.id.home_profile_comment);
		TextView profile_pan = (TextView) findViewById(R.id.profile_pan);

		// Uses the member's middle-size main image when present, and otherwise the no-image
		// drawable.
		if(!mData.getMain_img_middle().equals("") && mData.getMain_img_middle() != null)
			Picasso.with(PeopleActivity.this).load(mData.getMain_img_middle()).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(home_main_img);
		else
			Picasso.with(PeopleActivity.this).load(R.drawable.bg_noimg).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(home_main_img);

		if(!mData.getProfile_img_thumb().equals("") && mData.getProfile_img_thumb() != null)
			Picasso.with(PeopleActivity.this).load(mData.getProfile_img_thumb()).fit().centerCrop().placeholder(R.drawable.noimg_profile).error(R.drawable.noimg_profile).into(home_profile_img);
		else
			Picasso.with(PeopleActivity.this).load(R.drawable.noimg_profile).fit().centerCrop().into(home_profile_img);

		home_profile_name.setText(mData.getName());

		// An empty comment hides the comment line entirely instead of leaving a blank row.
		if(!mData.getComment().equals(""))
		{
			home_profile_comment.setVisibility(View.VISIBLE);
			home_profile_comment.setText(mData.getComment());
		}
		else
			home_profile_comment.setVisibility(View.GONE);

		// The group button opens the member's full group list; like the other child screens it
		// uses request code 6, so its result also reaches onActivityResult.
		View btnGroup = findViewById(R.id.btn_group);
		btnGroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(PeopleActivity.this, JoinGroupActivity.class);
				mIntent.putExtra("m_idx", m_idx);
				mIntent.putExtra("name", mData.getName());
				startActivityForResult(mIntent, 6);
			}
		});

		// Formats the fan count with the default locale's grouping, so 12345 becomes "12,345
		// followers" in an English locale.
		profile_pan.setText(NumberFormat.getInstance().format(mData.getPan_num())+ " followers");

		TextView txtCategoryTitle = (TextView) findViewById(R.id.txt_category_title);
		TextView txtGroupTitle = (TextView) findViewById(R.id.txt_group_title);
		TextView txtMeetTitle = (TextView) findViewById(R.id.txt_meet_title);
		TextView txtAlbumTitle = (TextView) findViewById(R.id.txt_album_title);
		// Section titles put the member's name in front of the localized suffix; the meet title
		// has no name.
		txtCategoryTitle.setText(mData.getName()+getString(R.string.txt_new_home_category));
		txtGroupTitle.setText(mData.getName()+getString(R.string.txt_new_home_group));
		txtMeetTitle.setText(getString(R.string.txt_new_home_meet_2));
		txtAlbumTitle.setText(mData.getName()+getString(R.string.txt_new_home_album));

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View groupLayout = findViewById(R.id.group_layout);
		LinearLayout lytGroup = (LinearLayout) findViewById(R.id.lyt_group);
		// Old rows are removed first because setData runs again after every reload.
		lytGroup.removeAllViews();
		// At most three groups are shown: five groups give three rows and two groups give two.
		int groupLength;
		if(mGroupData.size()<3)
			groupLength = mGroupData.size();
		else
			groupLength = 3;

		// When the member's group flag is off, both the group and meet sections are hidden and no
		// rows are built.
		if(mData.isGroupflag())
		{
			if(groupLength == 0)
			{
				btnGroup.setVisibility(View.GONE);

				groupLayout.setVisibility(View.GONE);
			}
			else
			{
				btnGroup.setVisibility(View.VISIBLE);

				groupLayout.setVisibility(View.VISIBLE);
			}
	
			for(int i=0; i<groupLength; i++)
			{
				GroupBean item = mGroupData.get(i);

				View layout = inflater.inflate(R.layout.list_row_people, null);

				ImageView img = (ImageView) layout.findViewById(R.id.img);
				TextView people = (TextView) layout.findViewById(R.id.people);
				TextView title = (TextView) layout.findViewById(R.id.title);
				TextView tag = (TextView) layout.findViewById(R.id.tag);
				View admin_img = layout.findViewById(R.id.admin_img);
				View manager_img = layout.findViewById(R.id.manager_img);

				if(!item.getIcon_img().equals("") && item.getIcon_img() != null)
					Picasso.with(PeopleActivity.this).load(item.getIcon_img()).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);
				else
					Picasso.with(PeopleActivity.this).load(R.drawable.bg_noimg).fit().centerCrop().into(img);

				// The group level code, trimmed, picks the badge: "0" shows the admin badge, "1"
				// the manager badge, and any other value shows neither.
				if(item.getGroup_level_code().trim().equals("0"))
				{
					admin_img.setVisibility(View.VISIBLE);
					manager_img.setVisibility(View.GONE);
				}
				else if(item.getGroup_level_code().trim().equals("1"))
				{
					admin_img.setVisibility(View.GONE);
					manager_img.setVisibility(View.VISIBLE);
				}
				else {
					admin_img.setVisibility(View.GONE);
					manager_img.setVisibility(View.GONE);
				}
				people.setText(item.getMember_count()+getString(R.string.count_people));
				title.setText(item.getTitle());

				// The group's category field is a comma-separated list of codes that is turned
				// into hashtags below.
				String[] temp = item.getCategory().split(",");
				String temp2 = "";
				JSONArray obj;

				// The first configured locale picks which column of the code table holds the
				// display name.
				Configuration config = getResources().getConfiguration();
				Locale locale;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					locale = config.getLocales().get(0);
				else
					locale = config.locale;

				// Loads the shared category code table from CodeUtil; the same lookup is used
				// again in setCategory.
				obj = CodeUtil.getInstance(PeopleActivity.this).getQuery("카테고리");
				// Each code is matched against every table row; a match is replaced by its Korean
				// or other-language name and appended, the first match as "#name" and later ones
				// as " #name", while codes missing from the table are dropped.
				for(int j=0; j<temp.length; j++)
				{
					for(int k=0; k<obj.length(); k++)
					{
						try {
							if(temp[j].equals(obj.getJSONObject(k).getString("code")))
							{
								if(locale.getLanguage().equals(Locale.KOREAN.getLanguage()))
									temp[j] = obj.getJSONObject(k).getString("code_name");
								else
									temp[j] = obj.getJSONObject(k).getString("other1");

								if(temp2.equals(""))
									temp2 = "#"+temp[j];
								else
									temp2 += " #"+temp[j];
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// The category hashtags are merged with the group's three free tags into the row's
				// tag line.
				tag.setText(CommonUtil.getMergeTags(temp2, item.getTag1(), item.getTag2(), item.getTag3()));
				// The group index travels as a string tag and is parsed back in the click
				// listener, so one listener class serves every row.
				layout.setTag(""+item.getG_idx());
				layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sets the lock before opening the group so a double tap cannot start two
						// screens.
						if(!isTouchFlag)
						{
							isTouchFlag = true;
							Intent mIntent = new Intent(PeopleActivity.this, GroupActivity.class);
							mIntent.putExtra("g_idx", Integer.valueOf(v.getTag().toString()));
							startActivityForResult(mIntent, 6);
						}
					}
				});

				lytGroup.addView(layout);	
			}
		}
		else
		{
			btnGroup.setVisibility(View.GONE);

			groupLayout.setVisibility(View.GONE);
		}
		
		View meetLayout = findViewById(R.id.meet_layout);
		LinearLayout lytMeet = (LinearLayout) findViewById(R.id.lyt_meet);
		// Meet rows are built the same way as group rows: cleared first, then at most three are
		// shown, and only while the group flag is on.
		lytMeet.removeAllViews();
		int meetLength;
		if(mMeetData.size()<3)
			meetLength = mMeetData.size();
		else
			meetLength = 3;

		if(mData.isGroupflag())
		{
			if(meetLength == 0)
			{
				meetLayout.setVisibility(View.GONE);
			}
			else
			{
				meetLayout.setVisibility(View.VISIBLE);
			}
	
			for(int i=0; i<meetLength; i++)
			{
				HomeBean item = mMeetData.get(i);

				View layout = inflater.inflate(R.layout.list_row_home, null);

				ImageView img = (ImageView) layout.findViewById(R.id.img);
				TextView end = (TextView) layout.findViewById(R.id.end);
				TextView list_people_num = (TextView) layout.findViewById(R.id.home_list_people_num);
				TextView title = (TextView) layout.findViewById(R.id.title);
				TextView group_title = (TextView) layout.findViewById(R.id.group_title);
				TextView meet_money = (TextView) layout.findViewById(R.id.meet_money);
				TextView meet_date = (TextView) layout.findViewById(R.id.meet_date);
				TextView meet_location = (TextView) layout.findViewById(R.id.meet_location);

				// A missing meet thumbnail, or one that fails to load, falls back to the intro_bg4
				// drawable rather than the no-image drawable.
				if(!item.getMain_img_thumb().equals("") && item.getMain_img_thumb() != null)
					Picasso.with(PeopleActivity.this).load(item.getMain_img_thumb()).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.intro_bg4).into(img);
				else
					Picasso.with(PeopleActivity.this).load(R.drawable.intro_bg4).fit().centerCrop().into(img);

				list_people_num.setText(item.getGroup_member_count()+getString(R.string.count_people));
				title.setText(item.getTitle());
				group_title.setText(item.getGroup_title());
				// Money code 0 shows free, 1 shows the formatted amount with the won suffix, 2 and
				// 3 show fixed labels, and any other value leaves the layout's default text.
				if(item.getMoney_code() == 0)
					meet_money.setText(getString(R.string.free_txt));
				else if(item.getMoney_code() == 1)
					meet_money.setText(CommonUtil.getNumFormat(item.getMeet_money())+getString(R.string.won_txt));
				else if(item.getMoney_code() == 2)
					meet_money.setText(getString(R.string.money_select_txt3));
				else if(item.getMoney_code() == 3)
					meet_money.setText(getString(R.string.money_select_txt4));

				// Meet and end dates are parsed as "yyyy-MM-dd a hh:mm:ss" with the default
				// locale, so the AM/PM marker in the data must match that locale's markers.
				DateFormat dtd = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
				Date temp_meet;
				try {
					temp_meet = dtd.parse(item.getMeet_date());
					Date temp_end = dtd.parse(item.getEnd_date());

					// Both calendars are cut to midnight so that comparing their millisecond
					// values compares only the dates.
					Calendar cal1 = Calendar.getInstance();
					cal1.setTime(temp_meet);
					cal1.set(Calendar.AM_PM, Calendar.AM);
					cal1.set(Calendar.HOUR, 0);
					cal1.set(Calendar.HOUR_OF_DAY, 0);
					cal1.set(Calendar.MINUTE, 0);
					cal1.set(Calendar.SECOND, 0);
					cal1.set(Calendar.MILLISECOND, 0);
					Calendar cal2 = Calendar.getInstance();
					cal2.setTime(temp_end);
					cal2.set(Calendar.AM_PM, Calendar.AM);
					cal2.set(Calendar.HOUR, 0);
					cal2.set(Calendar.HOUR_OF_DAY, 0);
					cal2.set(Calendar.MINUTE, 0);
					cal2.set(Calendar.SECOND, 0);
					cal2.set(Calendar.MILLISECOND, 0);
					// A meet that starts and ends on the same day shows one date with its start
					// time, formatted as month/day(weekday) followed by the AM/PM word and the
					// time.
					if(cal1.getTimeInMillis() == cal2.getTimeInMillis())
					{
						Calendar cal = Calendar.getInstance();
						cal.setTime(temp_meet);
						// Month is 0-based in Calendar, hence the +1; the hour comes from
						// Calendar.HOUR, a 0 to 11 field shown as 12 for 0 and not zero-padded,
						// while minutes are padded by addZero.
						String msg = String.format("%s/%s(%s) %s %s:%s", CommonUtil.addZero(cal.get(Calendar.MONTH)+1), CommonUtil.addZero(cal.get(Calendar.DAY_OF_MONTH)),
								CommonUtil.getDayOfWeek(cal.get(Calendar.DAY_OF_WEEK), PeopleActivity.this),	
								CommonUtil.getAmOfPm(cal.get(Calendar.AM_PM), PeopleActivity.this), CommonUtil.getHour12(cal.get(Calendar.HOUR))+"", CommonUtil.addZero(cal.get(Calendar.MINUTE)));
						meet_date.setText(msg);
					}
					else
					{
						Calendar cal = Calendar.getInstance();
						cal.setTime(temp_meet);
						// A multi-day meet shows the start date range from cal1 to cal2, followed
						// by the start time taken from the untruncated meet time in cal.
						String msg = String.format("%s/%s(%s)~%s/%s(%s) %s %s:%s", CommonUtil.addZero(cal1.get(Calendar.MONTH)+1), CommonUtil.addZero(cal1.get(Calendar.DAY_OF_MONTH)),
								CommonUtil.getDayOfWeek(cal1.get(Calendar.DAY_OF_WEEK), PeopleActivity.this), 
								CommonUtil.addZero(cal2.get(Calendar.MONTH)+1), CommonUtil.addZero(cal2.get(Calendar.DAY_OF_MONTH)), CommonUtil.getDayOfWeek(cal2.get(Calendar.DAY_OF_WEEK), PeopleActivity.this),
								CommonUtil.getAmOfPm(cal.get(Calendar.AM_PM), PeopleActivity.this), CommonUtil.getHour12(cal.get(Calendar.HOUR))+"", CommonUtil.addZero(cal.get(Calendar.MINUTE)));
						meet_date.setText(msg);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				meet_location.setText(item.getMeet_place());

				DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
				// Age is the current year minus the year part of the shown member's birth string
				// plus one, so a birth year 30 years before the current year gives 31. An empty
				// birth string gives age 0.
				String[] temp = mData.getBirth().split("-");
				Calendar cal = Calendar.getInstance();
				int age = CommonUtil.getAge(temp[0], cal.get(Calendar.YEAR));
				try {
					Date tempDate = sdFormat.parse(item.getMeet_date());
					// The status label follows a fixed precedence: a meet already started shows
					// thumb4, stat 1 shows thumb1, stat 2 shows thumb2, a full meet shows thumb2,
					// then the age and sex checks below decide.
					if(cal.getTimeInMillis() > tempDate.getTime())
					{
						end.setVisibility(View.VISIBLE);
						end.setText(R.string.group_meet_end_thumb4);
					}
					else if(item.getStat() == 1)
					{
						end.setVisibility(View.VISIBLE);
						end.setText(R.string.group_meet_end_thumb1);
					}
					else if(item.getStat() == 2)
					{
						end.setVisibility(View.VISIBLE);
						end.setText(R.string.group_meet_end_thumb2);
					}
					else if(item.getMeet_people() <= item.getMan_num()+item.getWoman_num())
					{
						end.setVisibility(View.VISIBLE);
						end.setText(R.string.group_meet_end_thumb2);
					}
					else if(item.isAge_yon() == true || (item.getAge_str() <= age && item.getAge_end() >= age))
					{
						// Without the flag, per-sex quotas apply by the shown member's sex: 0 is
						// checked against the men quota, 1 against the women quota, and any other
						// value shows thumb5.
						if(item.isJoin_sex_code() == false)
						{
							if(mData.getSex() == 0)
							{
								if(item.getMax_man_num() <= item.getMan_num())
								{
									// A full quota shows thumb2 unless the meet's owner index
									// equals the shown member or the meet's join flag is set.
									if(item.getM_idx() != m_idx && item.isJoin_flag() == false)
									{
										end.setVisibility(View.VISIBLE);
										end.setText(R.string.group_meet_end_thumb2);
									}else{
										end.setVisibility(View.GONE);
									}
								}
								else {
									end.setVisibility(View.GONE);
								}
							}
							else if(mData.getSex() == 1)
							{
								if(item.getMax_woman_num() <= item.getWoman_num())
								{
									if(item.getM_idx() != m_idx && item.isJoin_flag() == false)
									{
										end.setVisibility(View.VISIBLE);
										end.setText(R.string.group_meet_end_thumb2);
									}else{
										end.setVisibility(View.GONE);
									}
								}
								else {
									end.setVisibility(View.GONE);
								}
							}
							else 
							{
								end.setVisibility(View.VISIBLE);
								end.setText(R.string.group_meet_end_thumb5);
							}
						}
						else
						{
							// With the flag set, only the deadline is checked: a deadline already
							// passed shows thumb2, and otherwise no label.
							Date tempDate1 = sdFormat.parse(item.getDeadline_date());
							if(cal.getTimeInMillis() > tempDate1.getTime())
							{
								end.setVisibility(View.VISIBLE);
								end.setText(R.string.group_meet_end_thumb2);
							}
							else {
								end.setVisibility(View.GONE);
							}
						}
					}
					else
					{
						// Age outside the range shows thumb3, again unless the owner index matches
						// or the join flag is set.
						if(item.getM_idx() != m_idx && item.isJoin_flag() == false)
						{
							end.setVisibility(View.VISIBLE);
							end.setText(R.string.group_meet_end_thumb3);
						}else{
							end.setVisibility(View.GONE);
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Meet rows also carry their group index, so tapping a meet opens its group
				// screen.
				layout.setTag(""+item.getG_idx());
				layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!isTouchFlag)
						{
							isTouchFlag = true;
							Intent mIntent = new Intent(PeopleActivity.this, GroupActivity.class);
							mIntent.putExtra("g_idx", Integer.valueOf(v.getTag().toString()));
							startActivityForResult(mIntent, 6);
						}
					}
				});

				lytMeet.addView(layout);	
			}
		}
		else
		{
			meetLayout.setVisibility(View.GONE);
		}

		// The album section is hidden completely when the member has no pictures.
		View albumLayout = findViewById(R.id.album_layout);
		if(mPictureData.size() == 0)
			albumLayout.setVisibility(View.GONE);
		else
		{
			albumLayout.setVisibility(View.VISIBLE);

			View btnAlbum = findViewById(R.id.btn_album);
			// The album button sets the lock without checking it first.
			btnAlbum.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isTouchFlag = true;
					Intent mIntent = new Intent(PeopleActivity.this, MemberProfileActivity.class);
					mIntent.putExtra("title", mData.getName());
					mIntent.putExtra("tab", 1);
					mIntent.putExtra("m_idx", m_idx);
					mIntent.putExtra("type", 1);
					startActivityForResult(mIntent, 6);
				}
			});

			// The six album image views are found by their resource names "img1" to "img6".
			ImageView[] albumImg = new ImageView[6];
			for(int i=0; i<albumImg.length; i++)
				albumImg[i] = (ImageView) findViewById(getResources().getIdentifier("img"+(i+1), "id", getPackageName()));

			// The first row of three is always shown and the second only for more than three
			// pictures: two pictures fill slots 0 and 1 and leave slot 2 visible without a
			// picture, while four fill four of six visible slots.
			albumImg[0].setVisibility(View.VISIBLE);
			albumImg[1].setVisibility(View.VISIBLE);
			albumImg[2].setVisibility(View.VISIBLE);
			if(mPictureData.size() > 3)
			{
				albumImg[3].setVisibility(View.VISIBLE);
				albumImg[4].setVisibility(View.VISIBLE);
				albumImg[5].setVisibility(View.VISIBLE);
			}
			else
			{
				albumImg[3].setVisibility(View.GONE);
				albumImg[4].setVisibility(View.GONE);
				albumImg[5].setVisibility(View.GONE);
			}

			for(int i=0; i<albumImg.length; i++)
			{
				if(i < mPictureData.size())
				{
					// Slot 0 loads the middle-size image and the others load thumbnails; an empty
					// path or a failed load shows the transparent drawable.
					if(i == 0)
					{
						if(!mPictureData.get(i).getImg_middle().equals("") && mPictureData.get(i).getImg_middle() != null)
							Picasso.with(PeopleActivity.this).load(mPictureData.get(i).getImg_middle()).fit().centerCrop().placeholder(R.drawable.alpha0).error(R.drawable.alpha0).into(albumImg[i]);
						else
							Picasso.with(PeopleActivity.this).load(R.drawable.alpha0).fit().centerCrop().into(albumImg[i]);
					}
					else
					{
						if(!mPictureData.get(i).getImg_thumb().equals("") && mPictureData.get(i).getImg_thumb() != null)
							Picasso.with(PeopleActivity.this).load(mPictureData.get(i).getImg_thumb()).fit().centerCrop().placeholder(R.drawable.alpha0).error(R.drawable.alpha0).into(albumImg[i]);
						else
							Picasso.with(PeopleActivity.this).load(R.drawable.alpha0).fit().centerCrop().into(albumImg[i]);
					}
					
					// Each picture's index is stored as a string tag and sent as "ma_idx"; this
					// listener does not check or set the lock.
					albumImg[i].setTag(String.valueOf(mPictureData.get(i).getIdx()));
					albumImg[i].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PeopleActivity.this, MemberPictureStoryActivity.class);
							intent.putExtra("ma_idx", Integer.valueOf(v.getTag().toString()));
							startActivityForResult(intent, 6);
						}
					});
				}
			}
		}

		TextView follow_btn = (TextView) findViewById(R.id.follow_btn);
		TextView invite_btn = (TextView) findViewById(R.id.invite_btn);

		follow_btn.setOnClickListener(clickListener);
		invite_btn.setOnClickListener(clickListener);

		// The follow button text follows the current fan state and is set again on every render.
		if(mData.isFanFlag())
		{
			follow_btn.setText(getResources().getText(R.string.home_bottom_tab_1_2));
		}
		else
		{
			follow_btn.setText(getResources().getText(R.string.home_bottom_tab_1_1));
		}
	}

	/**
	 * Builds the category tiles; the outer loop runs over the code table, so categories appear in
	 * table order rather than in the member's order, and the break adds each table entry at most
	 * once even if a code repeats.
	 */
	private void setCategory()
	{
		String[] temp = mData.getCategory().split(",");
		mCategoryData.clear();

		Configuration config = getResources().getConfiguration();
		Locale locale;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			locale = config.getLocales().get(0);
		else
			locale = config.locale;

		JSONArray obj = CodeUtil.getInstance(PeopleActivity.this).getQuery("카테고리");
		for(int i=0; i<obj.length(); i++)
		{
			for(int j=0; j<temp.length; j++)
			{
				try {
					if(temp[j].equals(obj.getJSONObject(i).getString("code")))
					{
						CategoryBean bean = new CategoryBean();
						bean.setMain_img(obj.getJSONObject(i).getString("img"));
						bean.setCode(obj.getJSONObject(i).getString("code"));

						if(locale.getLanguage().equals(Locale.KOREAN.getLanguage()))
							bean.setTxt(obj.getJSONObject(i).getString("code_name"));
						else
							bean.setTxt(obj.getJSONObject(i).getString("other1"));

						mCategoryData.add(bean);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// There are only three tile views, so the loop below relies on the member having at most
		// three codes that match the table.
		View[] category = {findViewById(R.id.category1), findViewById(R.id.category2), findViewById(R.id.category3)};

		for(int i=0; i<mCategoryData.size(); i++)
		{
			CategoryBean item = mCategoryData.get(i);

			// The display name doubles as the search tag passed to GroupSearchActivity.
			category[i].setTag(item.getTxt());
			category[i].setVisibility(View.VISIBLE);

			ImageView img = (ImageView) category[i].findViewById(R.id.img);
			View people_layout = category[i].findViewById(R.id.people_layout);
			TextView title = (TextView) category[i].findViewById(R.id.title);

			if(!item.getMain_img().equals("") && item.getMain_img() != null)
				Picasso.with(PeopleActivity.this).load(StaticValue.CATEGORY_URL+item.getMain_img()).fit().centerCrop().placeholder(R.drawable.bg_noimg).error(R.drawable.bg_noimg).into(img);
			else
				Picasso.with(PeopleActivity.this).load(R.drawable.bg_noimg).fit().centerCrop().into(img);

			people_layout.setVisibility(View.GONE);
			title.setText(item.getTxt());

			category[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tile checks the lock but does not set it.
					if(!isTouchFlag)
					{
						Intent mIntent = new Intent(PeopleActivity.this, GroupSearchActivity.class);
						mIntent.putExtra("fromTag", true);
						mIntent.putExtra("tag", v.getTag().toString());
						startActivityForResult(mIntent, 6);
					}
				}
			});
		}
	}

	/**
	 * Shows exactly one of block and unblock, chosen by the ban state in the freshly loaded mData.
	 */
	private void setMenuItem()
	{
		if(mData.isBan())
		{
			black.setVisible(false);
			unblack.setVisible(true);
		}
		else
		{
			black.setVisible(true);
			unblack.setVisible(false);
		}
	}

	/**
	 * Keeps references to the block, unblock and rank items so setData and setMenuItem can change
	 * them after each load.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.people_menu, menu);

		black = menu.findItem(R.id.block);
		unblack = menu.findItem(R.id.unblock);
		rank = menu.findItem(R.id.rank);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * While the lock is held every item is ignored and false is returned, so the framework also
	 * treats the tap as unhandled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;

		if(!isTouchFlag)
		{
			switch (item.getItemId())
			{
			case android.R.id.home:
				finish();
				flag = true;
				break;
			case R.id.profile:
				isTouchFlag = true;
				Intent mIntent = new Intent(PeopleActivity.this, MemberProfileActivity.class);
				mIntent.putExtra("title", mData.getName());
				mIntent.putExtra("tab", 0);
				mIntent.putExtra("m_idx", m_idx);
				mIntent.putExtra("type", 1);
				startActivityForResult(mIntent, 6);
				flag = true;
				break;
			case R.id.rank:
				isTouchFlag = true;
				Intent mIntent1 = new Intent(PeopleActivity.this, MemberRankActivity.class);
				mIntent1.putExtra("rank", mData.getRank());
				mIntent1.putExtra("location", mData.getLocation_code());
				startActivityForResult(mIntent1, 6);
				flag = true;
				break;
			case R.id.block:
				// Block and report open a dialog only when none is open; otherwise they fall
				// through returning false.
				if(!isPopupFlag)
				{
					BlockPopupWidow(mProgressBar);
					flag = true;
				}
				break;
			case R.id.report:
				if(!isPopupFlag)
				{
					ReportPopupWidow(mProgressBar);
					flag = true;
				}
				break;	
			// Unblock sends the request at once, without a confirmation dialog.
			case R.id.unblock:
				setBlocked(false);
				flag = true;
				break;
			default:
				flag =  super.onOptionsItemSelected(item);
			break;
			}
		}

		return flag;
	}

	/**
	 * Shows the report dialog first and then fills its list from the report code table, with a "no
	 * report" row placed at position 0.
	 */
	public void ReportPopupWidow(View view) 
	{
		isPopupFlag = true;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		final AlertDialog dialog = builder.create();
		// Dismissing by any route releases both flags; calling dismiss again inside the listener
		// has no further effect.
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;

				isPopupFlag = false;

				dialog.dismiss();
			}
		});
		dialog.show();

		mPopupListData = new ArrayList<PopupListBean>();

		JSONArray obj = CodeUtil.getInstance(PeopleActivity.this).getQuery("신고");
		PopupListBean mBean = new PopupListBean();
		mBean.setCode("");
		mBean.setName(getString(R.string.non_report_member_txt));
		mPopupListData.add(mBean);
		for(int i=0; i<obj.length(); i++)
		{
			try {
				PopupListBean mBeans = new PopupListBean();
				mBeans.setCode(obj.getJSONObject(i).getString("code"));
				mBeans.setName(obj.getJSONObject(i).getString("code_name"));
				mPopupListData.add(mBeans);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		ListView mList = (ListView) layout.findViewById(R.id.listView);
		PopupListAdapter mAdapter = new PopupListAdapter(PeopleActivity.this, mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();
		mList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long arg3) {
				// Taps are ignored while the lock is held; position 0 only closes the dialog, and
				// any other row sends its code to reportMember.
				if(!isTouchFlag)
				{
					if(position != 0)
						reportMember(mPopupListData.get(position).getCode());
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Asks for confirmation before blocking; only the OK button, and only while the lock is free,
	 * calls setBlocked(true).
	 */
	public void BlockPopupWidow(View view) 
	{
		isPopupFlag = true;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_cno, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(!isTouchFlag)
				{
					setBlocked(true);
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;

				isPopupFlag = false;

				dialog.dismiss();
			}
		});
		dialog.show();

		TextView txt = (TextView) layout.findViewById(R.id.txt);
		// The literal word "name" inside the localized message is replaced by the member's name.
		txt.setText(getString(R.string.people_block).replace("name", mData.getName()));
	}

	/**
	 * Shows the follow result; mData is not yet reloaded, so isFanFlag still holds the state from
	 * before the toggle and chooses between the two messages.
	 */
	public void ComfirmPopupWidow(View view) 
	{
		isPopupFlag = true;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_ok, null);

		TextView txt = (TextView) layout.findViewById(R.id.txt);
		if(mData.isFanFlag())
			txt.setText(getResources().getText(R.string.group_people_pan2));
		else
			txt.setText(getResources().getText(R.string.group_people_pan1));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		final AlertDialog dialog = builder.create();

		dialog.show();
		// A dismiss listener attached after show still runs on the later dismiss.
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;

				isPopupFlag = false;

				dialog.dismiss();
			}
		});

		// The positive button's listener is replaced after show because getButton returns the
		// button only once the dialog is shown; the new listener keeps the dialog open until the
		// reload is started, then closes it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isTouchFlag)
				{
					mProgressBar.setVisibility(View.GONE);
					loadProfile();
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * The support confirmation's OK only releases the lock, hides the bar and closes; unlike the
	 * other confirmations it does not reload the profile.
	 */
	public void SupportComfirmPopupWidow(View view) 
	{
		isPopupFlag = true;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_ok, null);

		TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setText(getResources().getText(R.string.present_ok));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		final AlertDialog dialog = builder.create();

		dialog.show();
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;

				isPopupFlag = false;

				dialog.dismiss();
			}
		});

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isTouchFlag = false;
				
				mProgressBar.setVisibility(View.GONE);
	
				dialog.dismiss();
			}
		});
	}

	/**
	 * Report confirmation: OK reloads the profile and closes the dialog, using the same button
	 * override as the follow confirmation.
	 */
	public void ReportComfirmPopupWidow(View view) 
	{
		isPopupFlag = true;
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_ok, null);
		
		TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setText(getResources().getText(R.string.report1));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				
				isPopupFlag = false;
				
				dialog.dismiss();
			}
		});
		dialog.show();
		
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isTouchFlag)
				{
					mProgressBar.setVisibility(View.GONE);
					loadProfile();
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Block confirmation; the ban state read here is from before the request, so a member who was
	 * banned gets the unban message, then OK reloads the profile.
	 */
	public void BlockComfirmPopupWidow(View view) 
	{
		isPopupFlag = true;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_ok, null);

		TextView txt = (TextView) layout.findViewById(R.id.txt);
		if(mData.isBan())
			txt.setText(getResources().getText(R.string.unban));
		else
			txt.setText(getResources().getText(R.string.ban));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;

				isPopupFlag = false;

				dialog.dismiss();
			}
		});
		dialog.show();

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isTouchFlag)
				{
					mProgressBar.setVisibility(View.GONE);
					loadProfile();
					dialog.dismiss();
				}
			}
		});
	}

	/*
	 * onClick
	 */
	private OnClickListener clickListener = new OnClickListener()
	{
		// Handles every shared click by view id; nothing happens while the lock is held.
		@Override
		public void onClick(View v) 
		{
			if(!isTouchFlag)
			{
				switch (v.getId()) 
				{
				case R.id.home_profile_img:
					// The full-size profile image opens only when a path exists; this starts a
					// plain activity, not one with request code 6, and sets no lock.
					if(!mData.getProfile_img().equals(""))
					{
						Intent mIntent1 = new Intent(PeopleActivity.this, PeopleProfileDetailActivity.class);
						mIntent1.putExtra("name", mData.getName());
						mIntent1.putExtra("path", mData.getProfile_img());
						startActivity(mIntent1);
					}
					break;
				// Profile, tag and rank screens set the lock and use request code 6, so their
				// results follow the forwarding path in onActivityResult.
				case R.id.profile_ico_layout:
					isTouchFlag = true;
					Intent mIntent = new Intent(PeopleActivity.this, MemberProfileActivity.class);
					mIntent.putExtra("title", mData.getName());
					mIntent.putExtra("tab", 0);
					mIntent.putExtra("m_idx", m_idx);
					mIntent.putExtra("type", 1);
					startActivityForResult(mIntent, 6);
					break;	
				case R.id.profile_kind_layout:
					isTouchFlag = true;
					Intent mIntent1 = new Intent(PeopleActivity.this, MemberTagActivity.class);
					mIntent1.putExtra("title", mData.getName());
					mIntent1.putExtra("tab", 0);
					mIntent1.putExtra("m_idx", m_idx);
					mIntent1.putExtra("type", 1);
					startActivityForResult(mIntent1, 6);
					break;
				case R.id.profile_rank_layout:
					isTouchFlag = true;
					Intent mIntent2 = new Intent(PeopleActivity.this, MemberRankActivity.class);
					mIntent2.putExtra("rank", mData.getRank());
					mIntent2.putExtra("location", mData.getLocation_code());
					startActivityForResult(mIntent2, 6);
					break;
				case R.id.link_fb:
					if(mData.getLink_fb().replace("http://", "").replace("https://", "").trim().equals(""))
						Toast.makeText(PeopleActivity.this, getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
					else
					{
						if(CommonUtil.isValidUrl(mData.getLink_fb()))
						{
							Intent mIntent3 = new Intent(Intent.ACTION_VIEW);
							mIntent3.setData(Uri.parse("http://"+mData.getLink_fb().replace("http://", "").replace("https://", "")));
							startActivity(mIntent3);
						}
						else
							Toast.makeText(PeopleActivity.this, getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.link_blog:
					if(mData.getLink_blog().replace("http://", "").replace("https://", "").trim().equals(""))
						Toast.makeText(PeopleActivity.this, getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
					else
					{
						if(CommonUtil.isValidUrl(mData.getLink_blog()))
						{
							Intent mIntent3 = new Intent(Intent.ACTION_VIEW);
							mIntent3.setData(Uri.parse("http://"+mData.getLink_blog().replace("http://", "").replace("https://", "")));
							startActivity(mIntent3);
						}
						else
							Toast.makeText(PeopleActivity.this, getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.link_site:
					if(mData.getLink_site().replace("http://", "").replace("https://", "").trim().equals(""))
						Toast.makeText(PeopleActivity.this, getResources().getText(R.string.group_link_empty), Toast.LENGTH_SHORT).show();
					else
					{
						if(CommonUtil.isValidUrl(mData.getLink_site()))
						{
							Intent mIntent3 = new Intent(Intent.ACTION_VIEW);
							mIntent3.setData(Uri.parse("http://"+mData.getLink_site().replace("http://", "").replace("https://", "")));
							startActivity(mIntent3);
						}
						else
							Toast.makeText(PeopleActivity.this, getResources().getText(R.string.group_link_disabled), Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.invite_btn:
					// A nonzero group_invite value allows invites; zero shows the denial toast.
					if(mData.getGroup_invite() != 0)
					{
						isTouchFlag = true;
						Intent intent = new Intent(PeopleActivity.this, GroupInviteActivity.class);
						intent.putExtra("p_idx", m_idx);
						startActivity(intent);
					}
					else
						Toast.makeText(PeopleActivity.this, getResources().getText(R.string.group_invite_deny), Toast.LENGTH_SHORT).show();
					break;
				// Sends flag 0 to unfollow when already a fan and flag 1 to follow otherwise; the
				// lock stays set until message 101.
				case R.id.follow_btn:
					isTouchFlag = true;
					if(mData.isFanFlag())
						toggleFollow(0);
					else
						toggleFollow(1);
					break;
				// The follower count opens the follower list of the shown member.
				case R.id.profile_pan:
					isTouchFlag = true;
					Intent intent = new Intent(PeopleActivity.this, MemberPanActivity.class);
					intent.putExtra("m_idx", m_idx);
					startActivityForResult(intent, 6);
					break;
				}
			}
		}
	};

	/**
	 * Any non-cancelled result for request 6 copies code_type (default 0), code and tab (default
	 * 1) into this screen's result and closes it, so the selection passes up one more level; such
	 * a result must carry a data intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_CANCELED)
		{
			switch (requestCode)
			{
			case 6:
				Intent mIntent = new Intent();
				mIntent.putExtra("code_type", data.getIntExtra("code_type", 0));
				mIntent.putExtra("code", data.getStringExtra("code"));
				mIntent.putExtra("tab", data.getIntExtra("tab", 1));
				setResult(RESULT_OK, mIntent);
				finish();
				break;
			}
		}
	}

	/**
	 * Writes the global StaticValue.SCROLLFLAG: a touch scroll sets it, idle clears it, and a
	 * fling leaves it as it was.
	 */
	private OnScrollListener scrollListener = new OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				StaticValue.SCROLLFLAG = false;
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				StaticValue.SCROLLFLAG = true;		
				break;
			case SCROLL_STATE_FLING:
				break;
			default:
				break;
			}				
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {}
	};

	// GET DATA
	private void loadProfile()
	{
		// Starts the two-step load: sets the lock, shows the spinner, then hands a fresh
		// MemberBean and the cleared group list to the request to fill in place.
		isTouchFlag = true;
		mProgressDialog = ProgressDialog.show(PeopleActivity.this, "", getResources().getText(R.string.loading), true);

		mData = new MemberBean();
		mGroupData.clear();

		RbPreference pref = new RbPreference(PeopleActivity.this);

		JSONObject json = new JSONObject();

		try {
			json.put("url", StaticValue.FR_31202);
			JSONObject data = new JSONObject();
			data.put("p_idx", m_idx);
			// The viewer's own index comes from preferences under "idx", defaulting to 0, and is
			// sent beside the shown member as p_idx.
			data.put("m_idx", pref.getValue("idx", 0));
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(PeopleActivity.this, mHandler).FR_31202(json, mData, mGroupData);
	}

	// POST DATA
	private void toggleFollow(int flag)
	{
		// Sends the follow toggle with the shown member as m_idx and the viewer as sm_idx; no
		// overlay or timer is started, and the result arrives as message 101.
		isTouchFlag = true;

		RbPreference pref = new RbPreference(PeopleActivity.this);

		JSONObject json = new JSONObject();

		try {
			json.put("url", StaticValue.FR_31204);
			JSONObject data = new JSONObject();
			data.put("m_idx", m_idx);
			data.put("sm_idx", pref.getValue("idx", 0));
			data.put("flag", flag);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(PeopleActivity.this, mHandler).FR_31204(json);
	}
	
	// POST DATA
	private void reportMember(String report)
	{
		// Shows the overlay at once and schedules the progress bar for one second later, then
		// sends the chosen report code; the result arrives as message 301.
		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		if(mTimer == null)
		{
			mTimer=new Timer();
			mTimer.schedule(new TimerTask()
			{
				@Override
				public void run() 
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							if(mProgressBar != null)
								mProgressBar.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 1000);
		}

		RbPreference pref = new RbPreference(PeopleActivity.this);

		JSONObject json = new JSONObject();

		try {
			json.put("url", StaticValue.FR_31208);
			JSONObject data = new JSONObject();
			data.put("p_idx", m_idx);
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("report_code", report);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(PeopleActivity.this, mHandler).FR_31208(json);
	}

	private void setBlocked(boolean isFlag)
	{
		// isFlag true blocks and false unblocks the shown member; the overlay and delayed bar
		// follow the same pattern as reportMember, and the result arrives as message 400.
		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		if(mTimer == null)
		{
			mTimer=new Timer();
			mTimer.schedule(new TimerTask()
			{
				@Override
				public void run() 
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							if(mProgressBar != null)
								mProgressBar.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 1000);
		}

		RbPreference pref = new RbPreference(PeopleActivity.this);

		JSONObject json = new JSONObject();

		try {
			json.put("url", StaticValue.FR_31210);
			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("p_idx", m_idx);
			data.put("isFlag", isFlag);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(PeopleActivity.this, mHandler).FR_31210(json);
	}

	private void setGroupBookmark(int g_idx, boolean flag)
	{
		// Sends the bookmark state for group g_idx on behalf of the viewer, with the same overlay
		// and one-second progress bar.
		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		if(mTimer == null)
		{
			mTimer=new Timer();
			mTimer.schedule(new TimerTask()
			{
				@Override
				public void run() 
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							if(mProgressBar != null)
								mProgressBar.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 1000);
		}

		RbPreference pref = new RbPreference(PeopleActivity.this);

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

		CommonAsyncTask.getInstance(PeopleActivity.this, mHandler).FR_42112(json);
	}

	private void loadCategories()
	{
		// Requests the category list with an empty data object and lets FR_11108 fill
		// mCategoryData directly.
		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		if(mTimer == null)
		{
			mTimer=new Timer();
			mTimer.schedule(new TimerTask()
			{
				@Override
				public void run() 
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							if(mProgressBar != null)
								mProgressBar.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 1000);
		}

		JSONObject json = new JSONObject();

		try {
			json.put("url", StaticValue.FR_11108);
			JSONObject data = new JSONObject();
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(PeopleActivity.this, mHandler).FR_11108(json, mCategoryData);
	}

	/**
	 * Second load step, started from the handler's first message 1: it clears both lists and
	 * requests the first page of the member's meets and pictures, to be filled in place.
	 */
	private void loadMeetsAndPictures()
	{
		isTouchFlag = true;
		mMeetData.clear();
		mPictureData.clear();
		mProgressLayout.setVisibility(View.VISIBLE);
		if(mTimer == null)
		{
			mTimer=new Timer();
			mTimer.schedule(new TimerTask()
			{
				@Override
				public void run() 
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							if(mProgressBar != null)
								mProgressBar.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 1000);
		}

		JSONObject json = new JSONObject();

		try {
			json.put("url", StaticValue.FR_31102);
			JSONObject data = new JSONObject();
			data.put("m_idx", m_idx);
			data.put("flag", true);
			data.put("page", 1);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(PeopleActivity.this, mHandler).FR_31102(json, mMeetData, mPictureData);
	}
}
