/*
 * Runs the app's main screen: a toolbar with a navigation drawer, a bottom tab bar and one
 * container whose fragment is swapped by the to...Drawer methods and the shared menu click
 * listener. On creation it adds itself to the application's activity list and sends a device
 * registration request. When launched from a push or with extras, it forwards straight to the
 * matching detail activity or to the language page. Network calls go through CommonAsyncTask with
 * mHandler, whose message codes update the badge, show start popups and clear isTouchFlag, the
 * flag that blocks menu and drawer input while a request is pending. Location and meet filters are
 * kept in RbPreference and come back from picker activities through onActivityResult, which
 * rebuilds the matching page.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.PopupBean;
import kr.bralevex.ucanet.beans.PopupListBean;
import kr.bralevex.ucanet.fragments.AlramFragment;
import kr.bralevex.ucanet.fragments.Drawer2Fragment;
import kr.bralevex.ucanet.fragments.Drawer3Fragment;
import kr.bralevex.ucanet.fragments.Drawer4Fragment;
import kr.bralevex.ucanet.fragments.Drawer5Fragment;
import kr.bralevex.ucanet.fragments.Drawer7Fragment;
import kr.bralevex.ucanet.fragments.Drawer9Fragment;
import kr.bralevex.ucanet.fragments.HomeFragment;
import kr.bralevex.ucanet.fragments.InviteGroupFragment;
import kr.bralevex.ucanet.fragments.JoinGroupFragment;
import kr.bralevex.ucanet.fragments.LanguageFragment;
import kr.bralevex.ucanet.fragments.MemberRankFragment;
import kr.bralevex.ucanet.fragments.MessageFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one page fragment sits in R.id.container at a time. onPrepareOptionsMenu, onBackPressed,
 * the view_change item and the category popup look pages up by the tags given on replace ("home",
 * "event", "group", "invite_group", "drawer4", "drawer5"). Renaming a tag changes which menu items
 * and which back behaviour apply.
 */
public class MainActivity extends AppCompatActivity {

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String PROPERTY_APP_VERSION = "appVersion";

	private ActionBarDrawerToggle mDrawerToggle;
	
	private DrawerLayout mDrawerLayout;
	private TextView mLocationTxt;
	
	private LinearLayout mDrawer;
	private View dummy;
	
	private MenuItem mMenuRank;

	public TextView mEventSearchTxt;
    public Toolbar toolbar;

	/**
	 * Latest alarm and message counts, written by handler cases 500 and 600. Those cases show the
	 * sum of both, so each reply refreshes the badge total without fetching the other count again.
	 */
	private int alram_count = 0;
    private int message_count = 0;
    private int invite_count = 0;

	/**
	 * Every request method except requestBadgeCounts sets this to true. Most handler cases and
	 * both popup dismiss listeners set it back to false. While it is true, drawer and bottom
	 * clicks, options items, popup image clicks and the delete confirmation's OK are ignored.
	 */
	public boolean isTouchFlag = false;
	
	/**
	 * Read when the group list is built and when the matching sort item is ticked;
	 * onOptionsItemSelected is the only place in this class that changes it.
	 */
	private int mGroupSort = 1; // 0: sort_rank, 1: sort_new, 2:sort_count
	/**
	 * Page index handed to Drawer3Fragment each time the event page is rebuilt. setEventPosition
	 * stores it so a later toEventDrawer reopens on the same page.
	 */
	public int mEventPosition = 0;
	
	/**
	 * Picks the view_change icon each time the menu is prepared: true shows the list icon and
	 * false shows the location icon.
	 */
	public boolean mMapFlag = false;
	
	/**
	 * Category filter passed to the group list and to the drawer5 and drawer8 pages. "CAT00" is
	 * the first entry of CategoryPopupWidow, and onActivityResult rebuilds it as "CAT0" followed
	 * by a number.
	 */
	public String categoryType = "CAT00";
	public String categoryCode = "";

	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";

	/**
	 * Static reference to the current instance: set in onCreate and nulled in onDestroy.
	 */
	public static Context context;

	/**
	 * Static, so it is shared by every instance. It is true from the end of onResume until onStop,
	 * and start popups only appear while it is true.
	 */
	private static boolean isRunning = false;

    /**
     * Time of the last back press that showed the exit hint. Its starting value of 0 puts the
     * first press on home outside the 2000 ms window.
     */
    private long backKeyPressedTime = 0;

	private Toast toast;

	private String auth_code = "";

	private ApplicationData appData;
	
	/**
	 * Start and end popup lists handed to FR_71402. Handler case 700 shows the first start entry,
	 * and a non-empty end list makes back open EndPopupWidow instead of navigating.
	 */
	private ArrayList<PopupBean> mStartData;
	private ArrayList<PopupBean> mEndData;
	private ArrayList<PopupListBean> mLocationListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		
		context = MainActivity.this;
		
		/*
		 * 액티비티 리스트에 등록
		 */
		appData = (ApplicationData) getApplicationContext();
		// The two list initialisers run before addActAllList registers this instance; onDestroy
		// later removes it from getActAllList().
		appData.initActAllList();
		appData.initActPartList();
		appData.addActAllList(MainActivity.this);
		
    	// init must run first: it binds mLocationTxt, mEventSearchTxt and the drawer views that
    	// the language branch and toHomeDrawer below use.
    	init();

        // The returned token is not used here; the push key that requestDeviceRegister sends is
        // read from preferences instead.
        FirebaseInstanceId.getInstance().getToken();

        // Sets isTouchFlag, so drawer and menu input stays blocked until a handler case clears it.
        requestDeviceRegister();

        // Clears every notification this app has posted, once the main screen opens.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();

        Intent getI = getIntent();
        // A type extra of 1 opens the group named by the int "param" extra. Request code 6 sends
        // any non-cancelled result into onActivityResult's list-rebuild branch.
        if(getI.getIntExtra("type", 0) == 1){
            Intent mIntent = new Intent(MainActivity.this, GroupActivity.class);
            mIntent.putExtra("g_idx", getI.getIntExtra("param", 0));
            startActivityForResult(mIntent, 6);
        }

        // A push launch carries no target in the intent itself. The action flag and two int params
        // are read from the application object, and the flag picks the destination. For example,
        // flag "1003" with param1 5 and param2 9 opens the meet detail with g_idx 5 and gm_idx 9.
        // An unmatched flag leaves the main screen as it is.
        if(getI.getBooleanExtra("fromPush", false)) {
            String flag = appData.getActionFlag();
            int param1 = appData.getParam1();
            int param2 = appData.getParam2();

            Log.d(StaticValue.TAG, "flag: "+flag+", param1: "+param1+", param2: "+param2);

            if(flag.equals("1002")) {
                Intent mIntent = new Intent(MainActivity.this, GroupNoticeDetailActivity.class);
                mIntent.putExtra("g_idx", param1);
                mIntent.putExtra("gb_idx", param2);
                mIntent.putExtra("isAlarm", true);
                startActivityForResult(mIntent, 6);
            } else if(flag.equals("1003")) {
                Intent mIntent = new Intent(MainActivity.this, GroupMeetDetailActivity.class);
                mIntent.putExtra("g_idx", param1);
                mIntent.putExtra("gm_idx", param2);
                mIntent.putExtra("isAlarm", true);
                startActivityForResult(mIntent, 6);
            } else if(flag.equals("1001")) {
                Intent mIntent = new Intent(MainActivity.this, PeopleActivity.class);
                mIntent.putExtra("m_idx", param1);
                startActivityForResult(mIntent, 6);
            } else if(flag.equals("1005")) {
                Intent mIntent = new Intent(MainActivity.this, GroupAlbumDetailActivity.class);
                mIntent.putExtra("g_idx", param1);
                mIntent.putExtra("ggp_idx", param2);
                mIntent.putExtra("isAlarm", true);
                startActivityForResult(mIntent, 6);
            } else if(flag.equals("1004") || flag.equals("1006")) {
                Intent mIntent = new Intent(MainActivity.this, GroupActivity.class);
                mIntent.putExtra("g_idx", param1);
                startActivityForResult(mIntent, 6);
            } else if(flag.equals("1007")) {
                Intent mIntent = new Intent(MainActivity.this, MemberPictureStoryActivity.class);
                mIntent.putExtra("ma_idx", param1);
                startActivityForResult(mIntent, 6);
            } else if(flag.equals("2000")) {
                Intent mIntent = new Intent(MainActivity.this, GroupDetailActivity.class);
                mIntent.putExtra("g_idx", param1);
                mIntent.putExtra("tab", 4);
                startActivityForResult(mIntent, 6);
            }
        }
        
        // Allocated here because requestPopups and onBackPressed read these lists, so both must
        // exist before either of those runs.
        mStartData = new ArrayList<PopupBean>();
        mEndData = new ArrayList<PopupBean>();

        // The language extra shows the language page right away, repeating the drawer14 branch of
        // menuClickListener; otherwise the home page is built.
        if(getI.getBooleanExtra("language", false)) {
        	getSupportActionBar().setDisplayShowTitleEnabled(true);
			mLocationTxt.setVisibility(View.GONE);
            mEventSearchTxt.setVisibility(View.GONE);
			
			ClearDrawers();
			ClearBottom();
			
			TextView drawer14 = (TextView) findViewById(R.id.drawer14);

			drawer14.setBackgroundColor(getResources().getColor(R.color.drawer_menu_on_bg));
			drawer14.setTextColor(getResources().getColor(R.color.drawer_menu_on_txt));
			
			getSupportActionBar().setTitle(getResources().getText(R.string.drawer_14).toString());
			
			getSupportFragmentManager().beginTransaction().replace(R.id.container, LanguageFragment.newInstance(), "langunage").commit();
        } else {
        	toHomeDrawer();
        }
    }
    
    /**
     * Refreshes the drawer header, the badge and both location labels each time the screen comes
     * back. Changes made in settings or picker screens then appear without recreating the
     * activity.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	setProfile();
		requestBadgeCounts();
		setLocationSearch();
    	setMeetCity();
        if(mMenuRank != null) {
			RbPreference pref = new RbPreference(MainActivity.this);

			String location = getString(R.string.all_location);
			
			if(!pref.getValue("location", "").equals("")) {
				location = pref.getValue("location", "");
			}
			
        	mMenuRank.setTitle(location);
        }
        // Set last, after the refresh calls above; handler case 700 and the delayed start popup
        // check this flag.
        isRunning = true;
    }
    
  	@Override
  	protected void onStop() {
  		super.onStop();
  		// Cleared on stop, so popup replies that arrive while the screen is hidden don't show the
  		// start popup.
  		isRunning = false;
  	}
  	
    @Override
    protected void onDestroy() { 
        super.onDestroy();
 
        // Detaches background drawables across the whole tree under the root DrawerLayout before
        // the view fields are nulled below.
        unbindDrawables(findViewById(R.id.layout));

		appData.getActAllList().remove(MainActivity.this);
		
		// After this point setDummy skips its work because of its null check, but other methods
		// that touch these fields would throw if called.
		toolbar = null;
		mDrawerLayout = null;
		mDrawer = null;
		mLocationTxt = null;
		dummy = null;
		context = null;
    }

    /**
     * Recursively walks the view tree. Each view's background callback is cleared, and each
     * non-adapter ViewGroup is emptied after its children have been visited. AdapterView is
     * skipped because its removeAllViews throws UnsupportedOperationException, so its children are
     * left as they are.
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
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);

	}
	
	/**
	 * Takes a colour resource id. From API 23 it uses the theme-aware getColor overload and on API
	 * 21-22 the older one. Below API 21 nothing changes, because setStatusBarColor does not exist
	 * there.
	 */
	@SuppressLint("NewApi")
	public void setStatusBarColor(int color){
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
	        Window window = getWindow();
	        window.setStatusBarColor(getResources().getColor(color, null));
	    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	        Window window = getWindow();
	        window.setStatusBarColor(getResources().getColor(color));
	    }
	}
	
	/**
	 * Shows or hides the dummy view; does nothing once onDestroy has nulled it.
	 */
	public void setDummy(boolean flag){
		if(dummy != null){
			if(flag) {
				dummy.setVisibility(View.VISIBLE);
			} else {
				dummy.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Binds the toolbar, drawer and header views and wires every click listener. The toolbar must
	 * become the support action bar before the drawer toggle is built, because the toggle draws
	 * its button on it.
	 */
	private void init(){
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		dummy = (View) findViewById(R.id.dummy);
		mDrawer = (LinearLayout) findViewById(R.id.drawer);
		mDrawer.setClickable(true);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.LEFT);
        // Both accessibility strings are app_name. syncState draws the toggle icon now, and
        // onPostCreate syncs it again after state restore.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerToggle.syncState();
		
		mLocationTxt = (TextView) findViewById(R.id.location_txt);
		// Request code 9 returns country and location codes to onActivityResult, which stores them
		// and rebuilds the group list.
		mLocationTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, GroupLocationActivity.class);
				startActivityForResult(intent, 9);
			}
		});
		
		RbPreference pref = new RbPreference(this);

		mEventSearchTxt = (TextView) findViewById(R.id.event_search_txt);
        // Request code 8 returns meet country and city codes; onActivityResult stores them and
        // reopens the event page.
        mEventSearchTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MeetSearchActivity.class);
                startActivityForResult(intent, 8);
            }
        });

        ImageView img = (ImageView) findViewById(R.id.drawer_img); // 이미지
        // Closes the drawer first so it isn't left open behind the settings screen. Type 11 is the
        // same extra that the profile_setting menu item sends.
        img.setOnClickListener(new OnClickListener() { // 설정화면으로 이동
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mDrawer);
				Intent mIntent = new Intent(MainActivity.this, SettingActivity.class);
				mIntent.putExtra("title", getResources().getText(R.string.setting_txt0));
				mIntent.putExtra("type", 11);
				startActivity(mIntent);
			}
		});

		/*
		 * 이미지 설정하기
		 */
		if(!pref.getValue("profile_img_thumb", "").equals("") && pref.getValue("profile_img_thumb", "") != null) {
			// Loads the stored thumbnail URL, with the default image as both placeholder and error
			// image. With no stored URL it loads the default image directly. setProfile repeats
			// this on every resume.
			Picasso.with(this).load(pref.getValue("profile_img_thumb", ""))
	        .fit().centerCrop()
	        .placeholder(R.drawable.noimg_profile)
	        .error(R.drawable.noimg_profile)
	        .into(img);
        } else {
        	Picasso.with(this).load(R.drawable.noimg_profile)
			.fit().centerCrop()
			.into(img);
        }
		
		TextView name = (TextView) findViewById(R.id.drawer_name); // 이름
		name.setText(pref.getValue("name", ""));
		
		TextView drawer1 = (TextView) findViewById(R.id.drawer1); // 페이지 버튼
		TextView drawer2 = (TextView) findViewById(R.id.drawer2); // 페이지 버튼
		TextView drawer3 = (TextView) findViewById(R.id.drawer3); // 페이지 버튼
		TextView drawer4 = (TextView) findViewById(R.id.drawer4); // 페이지 버튼
		TextView drawer5 = (TextView) findViewById(R.id.drawer5); // 페이지 버튼

		TextView drawer7 = (TextView) findViewById(R.id.drawer7); // 페이지 버튼
		TextView drawer8 = (TextView) findViewById(R.id.drawer8); // 페이지 버튼
		TextView drawer9 = (TextView) findViewById(R.id.drawer9); // 페이지 버튼

		TextView drawer13 = (TextView) findViewById(R.id.drawer13); // 페이지 버튼
		TextView drawer14 = (TextView) findViewById(R.id.drawer14); // 페이지 버튼

		// Each view id wired here has a case in menuClickListener, so a new entry needs both this
		// call and a case there.
		drawer1.setOnClickListener(menuClickListener);
		drawer2.setOnClickListener(menuClickListener);
		drawer3.setOnClickListener(menuClickListener);
		drawer4.setOnClickListener(menuClickListener);
		drawer5.setOnClickListener(menuClickListener);
		drawer7.setOnClickListener(menuClickListener);
		drawer8.setOnClickListener(menuClickListener);
		drawer9.setOnClickListener(menuClickListener);
		drawer13.setOnClickListener(menuClickListener);
		drawer14.setOnClickListener(menuClickListener);
		
		TextView main_bottom1 = (TextView) findViewById(R.id.main_bottom1); // 페이지 버튼
		TextView main_bottom2 = (TextView) findViewById(R.id.main_bottom2); // 페이지 버튼
		TextView main_bottom3 = (TextView) findViewById(R.id.main_bottom3); // 페이지 버튼
		TextView main_bottom4 = (TextView) findViewById(R.id.main_bottom4); // 페이지 버튼
		
		main_bottom1.setOnClickListener(menuClickListener);
		main_bottom2.setOnClickListener(menuClickListener);
		main_bottom3.setOnClickListener(menuClickListener);
		main_bottom4.setOnClickListener(menuClickListener);

	}

	/**
	 * Resets every drawer entry to the off background and text colours. Entries 1-5, 8 and 13 also
	 * get their off icon back; entries 7, 9 and 14 only have their colours reset. Each navigation
	 * method calls this before lighting its own entry.
	 */
	private void ClearDrawers() {
		TextView drawer1 = (TextView) findViewById(R.id.drawer1); // 페이지 버튼
		TextView drawer2 = (TextView) findViewById(R.id.drawer2); // 페이지 버튼
		TextView drawer3 = (TextView) findViewById(R.id.drawer3); // 페이지 버튼
		TextView drawer4 = (TextView) findViewById(R.id.drawer4); // 페이지 버튼
		TextView drawer5 = (TextView) findViewById(R.id.drawer5); // 페이지 버튼

		TextView drawer7 = (TextView) findViewById(R.id.drawer7); // 페이지 버튼
		TextView drawer8 = (TextView) findViewById(R.id.drawer8); // 페이지 버튼
		TextView drawer9 = (TextView) findViewById(R.id.drawer9); // 페이지 버튼

		TextView drawer13 = (TextView) findViewById(R.id.drawer13); // 페이지 버튼
		TextView drawer14 = (TextView) findViewById(R.id.drawer14); // 페이지 버튼
		
		drawer1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.drawer1_ico), null, null, null);
		drawer1.setBackgroundColor(getResources().getColor(R.color.drawer_menu_bg));
		drawer1.setTextColor(getResources().getColor(R.color.drawer_menu_txt));

		drawer2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.drawer2_ico), null, null, null);
		drawer2.setBackgroundColor(getResources().getColor(R.color.drawer_menu_bg));
		drawer2.setTextColor(getResources().getColor(R.color.drawer_menu_txt));

		drawer3.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.drawer3_ico), null, null, null);
		drawer3.setBackgroundColor(getResources().getColor(R.color.drawer_menu_bg));
		drawer3.setTextColor(getResources().getColor(R.color.drawer_menu_txt));

		drawer4.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.drawer4_ico), null, null, null);
		drawer4.setBackgroundColor(getResources().getColor(R.color.drawer_menu_bg));
		drawer4.setTextColor(getResources().getColor(R.color.drawer_menu_txt));

		drawer5.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.drawer5_ico), null, null, null);
		drawer5.setBackgroundColor(getResources().getColor(R.color.drawer_menu_bg));
		drawer5.setTextColor(getResources().getColor(R.color.drawer_menu_txt));

		drawer7.setBackgroundColor(getResources().getColor(R.color.drawer_menu_bg));
		drawer7.setTextColor(getResources().getColor(R.color.drawer_menu_txt));
		
		drawer8.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.drawer8_ico), null, null, null);
		drawer8.setBackgroundColor(getResources().getColor(R.color.drawer_menu_bg));
		drawer8.setTextColor(getResources().getColor(R.color.drawer_menu_txt));

		drawer9.setBackgroundColor(getResources().getColor(R.color.drawer_menu_bg));
		drawer9.setTextColor(getResources().getColor(R.color.drawer_menu_txt));
		
		drawer13.setBackgroundColor(getResources().getColor(R.color.drawer_menu_bg));
		drawer13.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.drawer13_ico), null, null, null);
		drawer13.setTextColor(getResources().getColor(R.color.drawer_menu_txt));

		drawer14.setBackgroundColor(getResources().getColor(R.color.drawer_menu_bg));
		drawer14.setTextColor(getResources().getColor(R.color.drawer_menu_txt));
	}
	
	/**
	 * Puts all four bottom tabs back to their off top icon and the txt3 colour. The navigation
	 * methods then light at most one tab; several light none.
	 */
	private void ClearBottom() {
		TextView main_bottom1 = (TextView) findViewById(R.id.main_bottom1); // 페이지 버튼
		TextView main_bottom2 = (TextView) findViewById(R.id.main_bottom2); // 페이지 버튼
		TextView main_bottom3 = (TextView) findViewById(R.id.main_bottom3); // 페이지 버튼
		TextView main_bottom4 = (TextView) findViewById(R.id.main_bottom4); // 페이지 버튼

		main_bottom1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_bottom1_ico, 0, 0);
		main_bottom1.setTextColor(getResources().getColor(R.color.txt3));
		
		main_bottom2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_bottom2_ico, 0, 0);
		main_bottom2.setTextColor(getResources().getColor(R.color.txt3));

		main_bottom3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_bottom3_ico, 0, 0);
		main_bottom3.setTextColor(getResources().getColor(R.color.txt3));

		main_bottom4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_bottom4_ico, 0, 0);
		main_bottom4.setTextColor(getResources().getColor(R.color.txt3));
	}
	
	/**
	 * Runs the same image and name binding as init, called from onResume so that edits made in
	 * settings show in the drawer header.
	 */
	private void setProfile(){ // 프로필정보 설정
		ImageView img = (ImageView) findViewById(R.id.drawer_img); // 이미지
		RbPreference pref = new RbPreference(this);
		/*
		 * 이미지 설정하기
		 */
		if(!pref.getValue("profile_img_thumb", "").equals("") && pref.getValue("profile_img_thumb", "") != null) {
			Picasso.with(this).load(pref.getValue("profile_img_thumb", ""))
	        .fit().centerCrop()
	        .placeholder(R.drawable.noimg_profile)
	        .error(R.drawable.noimg_profile)
	        .into(img);
        } else {
        	Picasso.with(this).load(R.drawable.noimg_profile)
			.fit().centerCrop()
			.into(img);
        }
		
		TextView name = (TextView) findViewById(R.id.drawer_name); // 이름
		name.setText(pref.getValue("name", ""));		
	}
	
	/**
	 * Label order of choice: with no stored country it shows the generic location text. With a
	 * country but no location it shows that country's code_name; otherwise it shows the location's
	 * code_name. The name is the first row CodeUtil returns for the code. An empty result makes
	 * getJSONObject(0) throw, and the label then stays unchanged.
	 */
	private void setLocationSearch() {
		RbPreference pref = new RbPreference(this);

		if(pref.getValue("search_country", "").equals("")) {
			mLocationTxt.setText(getString(R.string.group_location));
		} else if(pref.getValue("search_location", "").equals("")) {
			try {
				mLocationTxt.setText(CodeUtil.getInstance(MainActivity.this).getQuery("국가_선택", pref.getValue("search_country", "")).getJSONObject(0).getString("code_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				mLocationTxt.setText(CodeUtil.getInstance(MainActivity.this).getQuery("지역_선택", pref.getValue("search_location", "")).getJSONObject(0).getString("code_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Set City
     */
    public void setMeetCity() {
        // Uses the same order of choice as setLocationSearch, but with the meet_country and
        // meet_city keys that request 8 writes, and sets the event search label.
        RbPreference pref = new RbPreference(this);

        if(pref.getValue("meet_country", "").equals("")) {
            mEventSearchTxt.setText(getString(R.string.group_location));
        } else if(pref.getValue("meet_city", "").equals("")) {
            try {
                mEventSearchTxt.setText(CodeUtil.getInstance(MainActivity.this).getQuery("국가_선택", pref.getValue("meet_country", "")).getJSONObject(0).getString("code_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mEventSearchTxt.setText(CodeUtil.getInstance(MainActivity.this).getQuery("지역_선택", pref.getValue("meet_city", "")).getJSONObject(0).getString("code_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}
	
  	/**
  	 * Every navigation method follows one order: set title visibility and the two label views,
  	 * clear all highlights, light its own drawer entry and bottom tab, then replace the container.
  	 * The home page hides the title and both labels. Its "home" tag turns on the profile menu
  	 * items and the double-press exit on back.
  	 */
  	public void toHomeDrawer() {		
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		mLocationTxt.setVisibility(View.GONE);
        mEventSearchTxt.setVisibility(View.GONE);
		
		ClearDrawers();
		ClearBottom();
		
		TextView drawer1 = (TextView) findViewById(R.id.drawer1); // 페이지 버튼
		TextView main_bottom1 = (TextView) findViewById(R.id.main_bottom1); // 페이지 버튼

		drawer1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawer1_ico_on, 0, 0, 0);
		drawer1.setBackgroundColor(getResources().getColor(R.color.drawer_menu_on_bg));
		drawer1.setTextColor(getResources().getColor(R.color.drawer_menu_on_txt));
		
		main_bottom1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_bottom1_ico_on, 0, 0);
		main_bottom1.setTextColor(getResources().getColor(R.color.white));
		
		// commit runs asynchronously, so findFragmentByTag can still return the previous page
		// right after this call.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, HomeFragment.newInstance(), "home").commit(); 
  	}
  	
  	/**
  	 * Shows JoinGroupFragment for the stored member idx, which is 0 when absent. It lights only
  	 * drawer13, and no bottom tab. Its "qna" tag matches none of the menu checks, so only the
  	 * inflated default items show.
  	 */
  	public void toMyDrawer(){
		RbPreference pref = new RbPreference(this);

  		getSupportActionBar().setDisplayShowTitleEnabled(true);
  		mLocationTxt.setVisibility(View.GONE);
        mEventSearchTxt.setVisibility(View.GONE);
		
		ClearDrawers();
		ClearBottom();
		
		TextView drawer13 = (TextView) findViewById(R.id.drawer13); // 페이지 버튼

		drawer13.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawer13_ico_on, 0, 0, 0);
		drawer13.setBackgroundColor(getResources().getColor(R.color.drawer_menu_on_bg));
		drawer13.setTextColor(getResources().getColor(R.color.drawer_menu_on_txt));
		
		getSupportActionBar().setTitle(getResources().getText(R.string.drawer_4).toString());
		getSupportFragmentManager().beginTransaction().replace(R.id.container, JoinGroupFragment.newInstance(pref.getValue("idx", 0)), "qna").commit(); 
  	}
  	
  	/**
  	 * Event page: title hidden, meet search label shown, drawer3 and bottom tab 2 lit. Its "event"
  	 * tag is what turns on view_change and whole_search in the menu, and what view_change looks up
  	 * and casts to Drawer3Fragment.
  	 */
  	public void toEventDrawer(){
		new RbPreference(this);
		
  		getSupportActionBar().setDisplayShowTitleEnabled(false);
  		mLocationTxt.setVisibility(View.GONE);
        mEventSearchTxt.setVisibility(View.VISIBLE);
		
		ClearDrawers();
		ClearBottom();
		
		TextView drawer3 = (TextView) findViewById(R.id.drawer3); // 페이지 버튼
		TextView main_bottom2 = (TextView) findViewById(R.id.main_bottom2); // 페이지 버튼

		drawer3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawer3_ico_on, 0, 0, 0);
		drawer3.setBackgroundColor(getResources().getColor(R.color.drawer_menu_on_bg));
		drawer3.setTextColor(getResources().getColor(R.color.drawer_menu_on_txt));
		
		main_bottom2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_bottom2_ico_on, 0, 0);
		main_bottom2.setTextColor(getResources().getColor(R.color.white));

		getSupportFragmentManager().beginTransaction().replace(R.id.container, Drawer3Fragment.newInstance(mEventPosition), "event").commit(); 
  	}
  	
  	/**
  	 * Stores code as the new categoryCode before building, so later rebuilds keep the same filter.
  	 * For example, the sort_new item with categoryType "CAT02" builds Drawer2Fragment("CAT02",
  	 * categoryCode, 1). This is the only page that shows the location label.
  	 */
  	public void toListDrawer(String code, int i){
        categoryCode = code;
        ClearDrawers();
        ClearBottom();
        TextView drawer2 = (TextView) findViewById(R.id.drawer2); // 페이지 버튼
        TextView main_bottom3 = (TextView) findViewById(R.id.main_bottom3); // 페이지 버튼

        drawer2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawer2_ico_on, 0, 0, 0);
        drawer2.setBackgroundColor(getResources().getColor(R.color.drawer_menu_on_bg));
        drawer2.setTextColor(getResources().getColor(R.color.drawer_menu_on_txt));

        main_bottom3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_bottom3_ico_on, 0, 0);
        main_bottom3.setTextColor(getResources().getColor(R.color.white));

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mLocationTxt.setVisibility(View.VISIBLE);
        mEventSearchTxt.setVisibility(View.GONE);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, Drawer2Fragment.newInstance(categoryType, categoryCode, mGroupSort), "group").commit();
  	}
  	
  	/**
  	 * The alarm page uses drawer4, bottom tab 4 and the alram_title title, exactly as
  	 * toMessageDrawer does, so both pages look the same in the drawer and tab bar.
  	 */
  	public void toAlramDrawer(){
  		getSupportActionBar().setDisplayShowTitleEnabled(true);
  		mLocationTxt.setVisibility(View.GONE);
        mEventSearchTxt.setVisibility(View.GONE);
		
		ClearDrawers();
		ClearBottom();
		
		TextView drawer4 = (TextView) findViewById(R.id.drawer4); // 페이지 버튼
		TextView main_bottom4 = (TextView) findViewById(R.id.main_bottom4); // 페이지 버튼

		drawer4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawer4_ico_on, 0, 0, 0);
		drawer4.setBackgroundColor(getResources().getColor(R.color.drawer_menu_on_bg));
		drawer4.setTextColor(getResources().getColor(R.color.drawer_menu_on_txt));
		
		main_bottom4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_bottom4_ico_on, 0, 0);
		main_bottom4.setTextColor(getResources().getColor(R.color.white));

		getSupportActionBar().setTitle(getResources().getText(R.string.alram_title).toString());
		getSupportFragmentManager().beginTransaction().replace(R.id.container, AlramFragment.newInstance(), "alram").commit(); 
  	}
  	
  	public void toMessageDrawer(){
  		getSupportActionBar().setDisplayShowTitleEnabled(true);
  		mLocationTxt.setVisibility(View.GONE);
        mEventSearchTxt.setVisibility(View.GONE);
  		
  		ClearDrawers();
  		ClearBottom();
  		
  		TextView drawer4 = (TextView) findViewById(R.id.drawer4); // 페이지 버튼
  		TextView main_bottom4 = (TextView) findViewById(R.id.main_bottom4); // 페이지 버튼

  		drawer4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawer4_ico_on, 0, 0, 0);
  		drawer4.setBackgroundColor(getResources().getColor(R.color.drawer_menu_on_bg));
  		drawer4.setTextColor(getResources().getColor(R.color.drawer_menu_on_txt));
  		
  		main_bottom4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_bottom4_ico_on, 0, 0);
  		main_bottom4.setTextColor(getResources().getColor(R.color.white));

  		getSupportActionBar().setTitle(getResources().getText(R.string.alram_title).toString());
  		getSupportFragmentManager().beginTransaction().replace(R.id.container, MessageFragment.newInstance(), "message").commit(); 
  	}

  	/**
  	 * Handler case 210 opens this page. Its "invite_group" tag makes onPrepareOptionsMenu show
  	 * invite_delete, which opens DeletePopupWidow.
  	 */
  	public void toInviteGroupDrawer(){
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		mLocationTxt.setVisibility(View.GONE);
        mEventSearchTxt.setVisibility(View.GONE);

		ClearDrawers();
		ClearBottom();

		TextView drawer13 = (TextView) findViewById(R.id.drawer13); // 페이지 버튼
		TextView main_bottom4 = (TextView) findViewById(R.id.main_bottom4); // 페이지 버튼

		drawer13.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawer13_ico_on, 0, 0, 0);
		drawer13.setBackgroundColor(getResources().getColor(R.color.drawer_menu_on_bg));
		drawer13.setTextColor(getResources().getColor(R.color.drawer_menu_on_txt));

		main_bottom4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_bottom4_ico_on, 0, 0);
		main_bottom4.setTextColor(getResources().getColor(R.color.white));

		getSupportActionBar().setTitle(getResources().getText(R.string.alram_title).toString());
		getSupportFragmentManager().beginTransaction().replace(R.id.container, InviteGroupFragment.newInstance(), "invite_group").commit();
	}
  	
	/**
	 * Updates the filter without rebuilding the page. The sort items, the location picker result
	 * and the drawer5 and drawer8 pages read it next.
	 */
	public void setCategoryCode(String code){
		this.categoryCode = code;
	}
	
	/**
	 * Saved for the next toEventDrawer call; it does not rebuild the page.
	 */
	public void setEventPosition(int position) {
		mEventPosition = position;
	}
	
	/**
	 * The menu is cleared and inflated again each time, so every item starts from its XML
	 * visibility and only the visible page's items are switched on here. Pages are checked in the
	 * order home, event, group, invite_group; if none is visible, the inflated defaults stand.
	 */
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	menu.clear();
    	getMenuInflater().inflate(R.menu.main_menu_new, menu);

		Fragment homeFrag = getSupportFragmentManager().findFragmentByTag("home");
		Fragment eventFrag = getSupportFragmentManager().findFragmentByTag("event");
		Fragment groupFrag = getSupportFragmentManager().findFragmentByTag("group");
		Fragment inviteFlag = getSupportFragmentManager().findFragmentByTag("invite_group");
		
		if(homeFrag != null && homeFrag.isVisible()) {
			menu.findItem(R.id.profile).setVisible(true);
			menu.findItem(R.id.profile_setting).setVisible(true);
		} else if(eventFrag != null && eventFrag.isVisible()) {
			menu.findItem(R.id.profile).setVisible(false);
			menu.findItem(R.id.view_change).setVisible(true);
			
			if(mMapFlag) {
				menu.findItem(R.id.view_change).setIcon(R.drawable.ic_view_list_white);
			} else {
				menu.findItem(R.id.view_change).setIcon(R.drawable.ic_location_searching_white);
			}

            if(new RbPreference(this).getValue("meet_city", "").equals("")) {
                menu.findItem(R.id.whole_search).setVisible(false);
            } else {
                menu.findItem(R.id.whole_search).setVisible(true);
            }
		} else if(groupFrag != null && groupFrag.isVisible()) {
			menu.findItem(R.id.profile).setVisible(false);
			menu.findItem(R.id.search).setVisible(true);
			menu.findItem(R.id.sort).setVisible(true);
			// mGroupSort values 0, 1 and 2 tick rank, new and count; any other value leaves the
			// menu's default check.
			switch(mGroupSort){
				case 0:
					menu.findItem(R.id.sort_rank).setChecked(true);
					break;
				case 1:
					menu.findItem(R.id.sort_new).setChecked(true);
					break;
				case 2:
					menu.findItem(R.id.sort_count).setChecked(true);
					break;
			}
		} else if(inviteFlag != null && inviteFlag.isVisible()){
			menu.findItem(R.id.profile).setVisible(false);
			menu.findItem(R.id.invite_delete).setVisible(true);
		}

        // Sends a badge request every time the menu is prepared, so the count refreshes on each
        // menu invalidation as well as on resume.
        requestBadgeCounts();
		
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * Returns false, without handling, while a request is pending. The drawer toggle gets the home
     * button first. Otherwise each handled item returns true and unknown ids fall through to
     * super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if(isTouchFlag) return false;
    	
    	 if (mDrawerToggle.onOptionsItemSelected(item)) {
    		 return true;
         } else { // 메뉴 클릭 시
			switch (item.getItemId()) {
			case R.id.profile_setting:
				Intent mIntent = new Intent(MainActivity.this, SettingActivity.class);
				mIntent.putExtra("title", getResources().getText(R.string.setting_txt0));
				mIntent.putExtra("type", 11);
				startActivity(mIntent);
				return true;
			case R.id.search:
				Intent intent = new Intent(MainActivity.this, GroupSearchActivity.class);
				startActivityForResult(intent, 6);
				return true;
			case R.id.rank:
				RbPreference pref = new RbPreference(this);

				intent = new Intent(MainActivity.this, MemberRankActivity.class);
				intent.putExtra("rank", pref.getValue("rank_num", 0));
				intent.putExtra("location", pref.getValue("location_code", ""));
				startActivityForResult(intent, 6);				
				return true;
			case R.id.profile:
				intent = new Intent(MainActivity.this, MemberProfileActivity.class);
				intent.putExtra("tab", 0);
				startActivityForResult(intent, 6);
				return true;
			// Each sort item stores its order and rebuilds the list with the current categoryCode.
			// For example, sort_count sets mGroupSort to 2 and builds
			// Drawer2Fragment(categoryType, categoryCode, 2).
			case R.id.sort_rank:
				mGroupSort = 0;
				toListDrawer(categoryCode, 2);
				return true;
			case R.id.sort_new:
				mGroupSort = 1;
				toListDrawer(categoryCode, 2);
				return true;
			case R.id.sort_count:
				mGroupSort = 2;
				toListDrawer(categoryCode, 2);
				return true;
			case R.id.invite_delete:
				DeletePopupWidow();
				return true;
            case R.id.view_change:
                // view_change is only made visible while the "event" fragment is visible, which
                // this lookup and cast depend on. A true result from changeView selects the list
                // icon, the same icon mMapFlag true selects in onPrepareOptionsMenu.
                Drawer3Fragment fragment = (Drawer3Fragment) getSupportFragmentManager().findFragmentByTag("event");
                if(fragment.changeView()){
                    item.setIcon(R.drawable.ic_view_list_white);
                }else{
                    item.setIcon(R.drawable.ic_location_searching_white);
                }
                return true;
            case R.id.whole_search:
                // Clearing meet_city removes the city filter. Because the menu hides whole_search
                // when meet_city is empty, the item disappears the next time the menu is prepared.
                new RbPreference(this).put("meet_city", "");
                mEventSearchTxt.setText(getString(R.string.group_location));
                toEventDrawer();
                return true;
			default:
				break;
			}
         }
    	 return super.onOptionsItemSelected(item);
    }
    
	/**
	 * A count of 0 hides the badge, 1-99 shows the number and anything larger shows "99+"; for
	 * example, 120 alarms plus 5 messages shows "99+". When the notif_count view isn't found, only
	 * the broadcast below is sent.
	 */
	public void iconCount(int count){ // 뱃지 카운트 표시
        TextView notifCount = (TextView) findViewById(R.id.notif_count);
        if(notifCount != null) {
            if (count == 0) {
                notifCount.setVisibility(View.GONE);
            } else {
                notifCount.setVisibility(View.VISIBLE);
                if (count <= 99) {
                    notifCount.setText(Integer.toString(count));
                } else {
                    notifCount.setText("99+");
                }
            }
        }
		
		// Broadcasts the same count with this package and the IntroActivity class name, for
		// launchers that handle this action to badge the app icon.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count); // 갯수
		intent.putExtra("badge_count_package_name", "kr.bralevex.ucanet"); //mainactivity가 있는 패키지명
		intent.putExtra("badge_count_class_name", "kr.bralevex.ucanet.IntroActivity"); //mainactivity가 있는 클래스명
		sendBroadcast(intent);
	}	
	/**
	 * Public wrapper that starts a fresh badge request.
	 */
	public void UpdateAlram(){
		requestBadgeCounts();
	}
	
	
	
	/**
	 * Shows the five fixed categories CAT00-CAT04 in a list dialog. Tapping one stores its code in
	 * categoryType. If a fragment tagged "drawer2", "drawer3", "drawer5" or "drawer4" exists
	 * (checked in that order), the group list is rebuilt with an empty code. If none of them is
	 * found, only categoryType changes, and it takes effect on the next rebuild.
	 */
	public void CategoryPopupWidow(){
		LayoutInflater PopupInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = PopupInflater.inflate(R.layout.popup_select_list, null);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

		final AlertDialog dialog = builder.create();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		
		dialog.show();

		final ArrayList<PopupListBean> mPopupListData = new ArrayList<PopupListBean>();

		PopupListBean mBean = new PopupListBean();
		mBean.setCode("CAT00");
		mBean.setName("전체보기");
		mPopupListData.add(mBean);

		PopupListBean mBean1 = new PopupListBean();
		mBean1.setCode("CAT01");
		mBean1.setName("문화/예술");
		mPopupListData.add(mBean1);

		PopupListBean mBean2 = new PopupListBean();
		mBean2.setCode("CAT02");
		mBean2.setName("지식/정보");
		mPopupListData.add(mBean2);

		PopupListBean mBean3 = new PopupListBean();
		mBean3.setCode("CAT03");
		mBean3.setName("생활/취미");
		mPopupListData.add(mBean3);

		PopupListBean mBean4 = new PopupListBean();
		mBean4.setCode("CAT04");
		mBean4.setName("친목/모임");
		mPopupListData.add(mBean4);
		
		ListView mList = (ListView) layout.findViewById(R.id.listView);
		PopupListAdapter mAdapter = new PopupListAdapter(this, mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();
		
		mList.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				categoryType = mPopupListData.get(position).getCode();

                if(getSupportFragmentManager().findFragmentByTag("drawer2") != null)
                    toListDrawer("", 2);
                else if(getSupportFragmentManager().findFragmentByTag("drawer3") != null)
                    toListDrawer("", 0);
                else if(getSupportFragmentManager().findFragmentByTag("drawer5") != null)
				    toListDrawer("", 3);
                else if(getSupportFragmentManager().findFragmentByTag("drawer4") != null)
                    toListDrawer("", 4);

				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Confirmation dialog for deleting invites. OK is ignored while a request is pending;
	 * otherwise it calls requestDeleteInvite, which sets isTouchFlag. Every way of closing the
	 * dialog (OK, cancel or back) then runs the dismiss listener, which clears isTouchFlag.
	 */
	public void DeletePopupWidow(){
		LayoutInflater PopupInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = PopupInflater.inflate(R.layout.popup_cno, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                if(isTouchFlag) return;
                requestDeleteInvite();
				dialog.dismiss();

			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final AlertDialog dialog = builder.create();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				MainActivity.this.isTouchFlag = false;
				dialog.dismiss();
			}
		});

		dialog.show();
		
		// The message text is set on the inflated layout after show; it is the same view object
		// the dialog displays.
		TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setText(getResources().getText(R.string.group_invite_delete));
	}
	
	/**
	 * Shows the first start popup at full width, covering the screen below the top inset. Only
	 * handler case 700 calls it, after checking that the start list isn't empty, since get(0) on
	 * an empty list would throw.
	 */
	private void StartPopupWidow(){
		final PopupBean item = mStartData.get(0);
		
		LayoutInflater PopupInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = PopupInflater.inflate(R.layout.popup_start, null);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		Rect rc = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rc);
		
		final int RECT_TOP = rc.top; // 기기별 상단 여백
		
		// The height leaves out the top inset so the popup fits under it. For example,
		// heightPixels 1920 and rc.top 72 give a height of 1848, and the popup is shown at y 72.
		final int windowHeight = dm.heightPixels - RECT_TOP;
		
		// A focusable popup; with a background drawable set, touches outside it dismiss it.
		final PopupWindow pw = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, windowHeight, true);
		
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		
		pw.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				isTouchFlag = false;
				pw.dismiss();
			}
		});
		
		Handler mHandler = new Handler();
		// Shown after 500 ms rather than at once, and only if the screen is still running and its
		// root view exists. showAtLocation needs the activity window to be attached, and fails
		// against a stopped or detached window.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(isRunning && findViewById(R.id.layout) != null)
				pw.showAtLocation((View) findViewById(R.id.layout), Gravity.TOP, 0, RECT_TOP);
			}
		}, 500);
		
		ImageView img = (ImageView) layout.findViewById(R.id.img);
		
		// An empty userfile leaves the image view as inflated; otherwise the path is appended to
		// the server base.
		if(!item.getUserfile().equals("")) {
			Picasso.with(this).load("http://app-server.example"+item.getUserfile())
	        .noFade()
	        .into(img);
		}
		
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if(isTouchFlag) return;

                if(!item.getLink().replace("http://", "").replace("https://", "").trim().equals("") &&
                        CommonUtil.isValidUrl(item.getLink())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://" + item.getLink().replace("http://", "").replace("https://", "")));
                    MainActivity.this.startActivity(intent);
                }
			}
		});
		
		TextView close_btn = (TextView) layout.findViewById(R.id.close_btn);
		close_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		
		TextView deny_btn = (TextView) layout.findViewById(R.id.deny_btn);
		deny_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deny sends this popup's p_idx to FR_71404 before closing; the close button only
				// dismisses.
				requestPopupDeny(item.getP_idx());

				pw.dismiss();
			}
		});
	}
	
	/**
	 * onBackPressed shows this when the end list has entries. Unlike the start popup it appears at
	 * once. Its dismiss listener finishes the activity, so closing this popup is how that back
	 * press exits.
	 */
	private void EndPopupWidow(){
		final PopupBean item = mEndData.get(0);
		
		LayoutInflater PopupInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = PopupInflater.inflate(R.layout.popup_end, null);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		Rect rc = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rc);
		
		// Same sizing as StartPopupWidow: screen height minus the top of the visible frame.
		final int windowHeight = dm.heightPixels - rc.top;
		
		final PopupWindow pw = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, windowHeight, true);
		
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		
		pw.showAtLocation((View) findViewById(R.id.layout), Gravity.TOP, 0, rc.top);
		
		pw.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				isTouchFlag = false;
				pw.dismiss();
				finish();
			}
		});
		
		ImageView img = (ImageView) layout.findViewById(R.id.img);
		
		if(!item.getUserfile().equals("")) {
			Picasso.with(this).load("http://app-server.example"+item.getUserfile())
	        .noFade()
	        .into(img);
		}
		
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if(isTouchFlag) return;

                if(!item.getLink().replace("http://", "").replace("https://", "").trim().equals("") &&
                        CommonUtil.isValidUrl(item.getLink())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://" + item.getLink().replace("http://", "").replace("https://", "")));
                    MainActivity.this.startActivity(intent);
                }
			}
		});
	}
	
	/**
	 * Each request method builds {"url": endpoint, "params": {"data": {...}}} with the member idx
	 * from preferences (0 when absent). It hands that to CommonAsyncTask together with mHandler,
	 * which receives the reply messages. A JSONException only prints a trace, and whatever was
	 * built is still sent. This request also sends the stored push_key and device 0.
	 */
	private void requestDeviceRegister() {
		isTouchFlag = true;

		RbPreference pref = new RbPreference(this);
		JSONObject json = new JSONObject();

		try {
			json.put("url", StaticValue.FR_11106);

			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("push_key", pref.getValue("push_key", ""));
			data.put("device", 0);

			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);

			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(this, mHandler).FR_11106(json);
	}

	/**
	 * Called only from the delete confirmation's OK button; g_idx is always 0 here.
	 */
	private void requestDeleteInvite() {
		isTouchFlag = true;

		RbPreference pref = new RbPreference(this);
		JSONObject json = new JSONObject();

		try {
			json.put("url", StaticValue.FR_51404);

			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("g_idx", 0);

			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);

			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(this, mHandler).FR_51404(json);
	}
	
	private void requestAlarmCount() {
		isTouchFlag = true;

		RbPreference pref = new RbPreference(this);
		JSONObject json = new JSONObject();

		try {
			json.put("url", StaticValue.FR_71104);

			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));

			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);

			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(this, mHandler).FR_71104(json);
	}
	
	private void requestMessageCount() {
		isTouchFlag = true;

		RbPreference pref = new RbPreference(this);
		JSONObject json = new JSONObject();

		try {
			json.put("url", StaticValue.FR_71204);

			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));

			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);

			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(this, mHandler).FR_71204(json);
	}
	
	/**
	 * Passes both popup lists to FR_71402 with the request. Handler case 700 and onBackPressed
	 * read them afterwards, so they must stay the same instances that onCreate allocated.
	 */
	private void requestPopups() {
		isTouchFlag = true;

		RbPreference pref = new RbPreference(this);
		JSONObject json = new JSONObject();

		try {
			json.put("url", StaticValue.FR_71402);

			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));

			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);

			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(this, mHandler).FR_71402(json, mStartData, mEndData);
	}
	
	private void requestPopupDeny(int p_idx) {
		isTouchFlag = true;

		RbPreference pref = new RbPreference(this);
		JSONObject json = new JSONObject();

		try {
			json.put("url", StaticValue.FR_71404);

			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("p_idx", p_idx);

			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);

			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(this, mHandler).FR_71404(json);
	}
	
	/**
	 * Unlike the other requests, this one leaves isTouchFlag alone, so it can run on every resume
	 * and every menu preparation without blocking input.
	 */
	private void requestBadgeCounts() {
		RbPreference pref = new RbPreference(this);
		JSONObject json = new JSONObject();

		try {
			json.put("url", StaticValue.FR_71602);

			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));

			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);

			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(this, mHandler).FR_71602(json);
	}
	
	 /**
	  * Created with the activity on the main thread, so its messages run there and can touch
	  * views. msg.what selects the action, and most cases clear isTouchFlag first.
	  */
	 @SuppressLint("HandlerLeak")
	 public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Clears the flag and immediately sends the popup request, which sets it again.
			case 1:
				isTouchFlag = false;
				requestPopups();
				break;
            case 210:
            	isTouchFlag = false;
            	toInviteGroupDrawer();
            	// falls through to the alarm count update
			case 500:
                isTouchFlag = false;
                // arg1 carries the new count, and the other stored count is added for the badge;
                // for example, 3 alarms and 4 messages show 7.
                alram_count = msg.arg1;
                iconCount(alram_count+message_count);

                break;
			case 600:
                isTouchFlag = false;
				message_count = msg.arg1;
                iconCount(alram_count+message_count);

				break;
			case 700:
                isTouchFlag = false;
				// The start popup only appears while the screen is running and the list holds at
				// least one start entry.
				if(isRunning && !mStartData.isEmpty()) {
					StartPopupWidow();
				}
				break;
			case 701:
				isTouchFlag = false;
				break;
			case 900:
				// The total comes from the message bundle, not arg1, and replaces the shown count
				// directly. isTouchFlag is left unchanged because requestBadgeCounts never sets
				// it.
				int total = msg.getData().getInt("total_count");

                iconCount(total);
				break;
			case 9000:
				isTouchFlag = false;
				break;
			case 9999:
                isTouchFlag = false;
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * A result code of 0 (RESULT_CANCELED) returns without changing anything, so a picker closed
	 * with back leaves the filters as they were.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		RbPreference pref = new RbPreference(this);

		if (resultCode == 0) { 
			return;
		}else{
			switch(requestCode){
				case 6:
					String code = data.getStringExtra("code");
					int tab_position = data.getIntExtra("tab", 2);
					// Rebuilds the category code from an int: code_type 3 gives "CAT03", and a
					// missing extra gives "CAT00". The tab defaults to 2.
					this.categoryType = "CAT0"+data.getIntExtra("code_type", 0);
					toListDrawer(code, tab_position);
					break;
				case 9:
					// Stores the codes first so setLocationSearch shows the same choice on the
					// next resume. It then shows the returned names in the same order of choice:
					// no country, country only, or location.
					pref.put("search_country", data.getStringExtra("country_code"));
					pref.put("search_location", data.getStringExtra("location_code"));

					if(data.getStringExtra("country").equals("")) {
						mLocationTxt.setText(getString(R.string.group_location));
					} else if(data.getStringExtra("location").equals("")) {
						mLocationTxt.setText(data.getStringExtra("country"));
					} else {
						mLocationTxt.setText(data.getStringExtra("location"));
					}
					
					// Rebuilds the group list directly rather than through toListDrawer, so
					// highlights and label visibility stay as they were.
					getSupportFragmentManager().beginTransaction().replace(R.id.container, Drawer2Fragment.newInstance(categoryType, categoryCode, mGroupSort), "group").commit();
					break;
                case 8:
                    // The meet filter counterpart, keyed by city; toEventDrawer then rebuilds the
                    // event page and lights its entries again.
                    pref.put("meet_country", data.getStringExtra("country_code"));
                    pref.put("meet_city", data.getStringExtra("city_code"));

                    if(data.getStringExtra("country").equals("")) {
                        mEventSearchTxt.setText(getString(R.string.group_location));
                    } else if(data.getStringExtra("city").equals("")) {
                        mEventSearchTxt.setText(data.getStringExtra("country"));
                    } else {
                        mEventSearchTxt.setText(data.getStringExtra("city"));
                    }

                    toEventDrawer();
                    break;
			}
		}
	}

	/**
	 * Order of priority: an end popup with entries, then an open drawer, then the home page's
	 * double-press exit. On any other page, back returns to home instead of finishing.
	 */
	@Override
    public void onBackPressed() {
		if(!mEndData.isEmpty()){
			EndPopupWidow();
		}else{
	        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
		        mDrawerLayout.closeDrawer(Gravity.LEFT);
		    } else {
		    	if (getSupportFragmentManager().findFragmentByTag("home") != null && getSupportFragmentManager().findFragmentByTag("home").isVisible()) {
					// A first press, or one more than 2000 ms after the recorded one, records the
					// time and shows the hint. For example, presses at t=10000 and t=11500 exit,
					// while presses at t=10000 and t=12500 only show the hint again.
					if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
						backKeyPressedTime = System.currentTimeMillis();

						showGuide();

						return;
					}

					// Getting here means the press came within 2000 ms of the recorded one; the
					// hint toast is cancelled before finishing.
					if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
						cancelGuide();

						finish();
					}
				} else {
					toHomeDrawer();
				}
		    }
		}
    }

	public void showGuide() {
		toast = Toast.makeText(this, getResources().getText(R.string.back_error), Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * toast is only set by showGuide, so this must come after at least one showGuide call, which
	 * the back-press flow ensures.
	 */
	public void cancelGuide() {
		toast.cancel();
	}
	
	/**
	 * Shared by every drawer entry and bottom tab. Each drawer entry and its matching bottom tab
	 * open the same page, and the drawer closes after any click that gets past the flag check.
	 */
	private OnClickListener menuClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			RbPreference pref = new RbPreference(MainActivity.this);

			// Returns before the switch, so a click while a request is pending leaves the drawer
			// open.
			if(isTouchFlag) return;
			
			switch (v.getId()) {
			case R.id.drawer1:
			case R.id.main_bottom1:
				toHomeDrawer();
				break;
			case R.id.drawer2:
			case R.id.main_bottom3:
				toListDrawer("", 2);
				break;
			case R.id.drawer3:
			case R.id.main_bottom2:
				toEventDrawer();
				break;
			case R.id.drawer4:
			case R.id.main_bottom4:
				toAlramDrawer();
				break;
			case R.id.drawer13:
				toMyDrawer();
				break;
			// The drawer5 and drawer8 cases build their pages inline with the current categoryType
			// and categoryCode. Their tags, "drawer5" and "drawer4", are among those
			// CategoryPopupWidow checks when a category is picked. drawer8 opens Drawer4Fragment.
			case R.id.drawer5:
				getSupportActionBar().setDisplayShowTitleEnabled(false);
				mLocationTxt.setVisibility(View.GONE);
                mEventSearchTxt.setVisibility(View.GONE);

				ClearDrawers();
				ClearBottom();

				TextView drawer5 = (TextView) findViewById(R.id.drawer5);

				drawer5.setBackgroundColor(getResources().getColor(R.color.drawer_menu_on_bg));
				drawer5.setTextColor(getResources().getColor(R.color.drawer_menu_on_txt));

				getSupportFragmentManager().beginTransaction().replace(R.id.container, Drawer5Fragment.newInstance(categoryType, categoryCode), "drawer5").commit();
				break;
			case R.id.drawer8:
				getSupportActionBar().setDisplayShowTitleEnabled(false);
				mLocationTxt.setVisibility(View.GONE);
                mEventSearchTxt.setVisibility(View.GONE);

				ClearDrawers();
				ClearBottom();

				TextView drawer8 = (TextView) findViewById(R.id.drawer8);

				drawer8.setBackgroundColor(getResources().getColor(R.color.drawer_menu_on_bg));
				drawer8.setTextColor(getResources().getColor(R.color.drawer_menu_on_txt));

				getSupportFragmentManager().beginTransaction().replace(R.id.container, Drawer4Fragment.newInstance(categoryType, categoryCode), "drawer4").commit();
				break;
			// The drawer7, drawer9 and drawer14 cases show a page with a title and light only
			// their own entry's colours; no bottom tab is lit.
			case R.id.drawer7:
				getSupportActionBar().setDisplayShowTitleEnabled(true);
				mLocationTxt.setVisibility(View.GONE);
                mEventSearchTxt.setVisibility(View.GONE);
				
				ClearDrawers();
				ClearBottom();
				
				TextView drawer7 = (TextView) findViewById(R.id.drawer7);

				drawer7.setBackgroundColor(getResources().getColor(R.color.drawer_menu_on_bg));
				drawer7.setTextColor(getResources().getColor(R.color.drawer_menu_on_txt));
				
				getSupportActionBar().setTitle(getResources().getText(R.string.drawer_7).toString());
				
				getSupportFragmentManager().beginTransaction().replace(R.id.container, Drawer7Fragment.newInstance(), "invite").commit();
				break;
			case R.id.drawer9:
				getSupportActionBar().setDisplayShowTitleEnabled(true);
				mLocationTxt.setVisibility(View.GONE);
                mEventSearchTxt.setVisibility(View.GONE);
				
				ClearDrawers();
				ClearBottom();
				
				TextView drawer9 = (TextView) findViewById(R.id.drawer9);

				drawer9.setBackgroundColor(getResources().getColor(R.color.drawer_menu_on_bg));
				drawer9.setTextColor(getResources().getColor(R.color.drawer_menu_on_txt));
				
				getSupportActionBar().setTitle(getResources().getText(R.string.drawer_9).toString());
				
				getSupportFragmentManager().beginTransaction().replace(R.id.container, Drawer9Fragment.newInstance(), "setting").commit();
				break;
			case R.id.drawer14:
				getSupportActionBar().setDisplayShowTitleEnabled(true);
				mLocationTxt.setVisibility(View.GONE);
                mEventSearchTxt.setVisibility(View.GONE);
				
				ClearDrawers();
				ClearBottom();
				
				TextView drawer14 = (TextView) findViewById(R.id.drawer14);

				drawer14.setBackgroundColor(getResources().getColor(R.color.drawer_menu_on_bg));
				drawer14.setTextColor(getResources().getColor(R.color.drawer_menu_on_txt));
				
				getSupportActionBar().setTitle(getResources().getText(R.string.drawer_14).toString());
				
				getSupportFragmentManager().beginTransaction().replace(R.id.container, LanguageFragment.newInstance(), "langunage").commit();
				break;
			default:
				break;
			}
			
			mDrawerLayout.closeDrawer(mDrawer);
		}
	};
}
