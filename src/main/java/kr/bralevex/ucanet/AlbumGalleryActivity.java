/*
 * Shows the images of one MediaStore album bucket in a grid and lets the user pick one image, or
 * up to ten, keeping the picks in an upload list held by the application object rather than in
 * this screen. onCreate reads the intent options, queries the bucket, and hands the rows to the
 * grid through mHandler message 1. The add menu item either returns RESULT_OK at once (viewtype 0)
 * or shows a dialog and starts an FTP upload of the picks with mHandler as its target. When the
 * handler gets 4000 it builds and sends one FR_ request chosen by viewtype; 4001 ends the whole
 * flow, and 9000 or 9999 only clear the busy state. The picture flag sends every selection read
 * and write to the second upload list, the methods ending in 2.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.AlbumGalleryAdapter;
import kr.bralevex.ucanet.beans.AlbumImageBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumGalleryActivity extends ImageLoaderActivity {
	
	private ApplicationData appData;
	
	private ActionBar actionBar;
	/**
	 * Upper bound shown in the title and checked on every click: 1 when type is 1, otherwise 10.
	 */
	private int maxcount;
	
	private GridView mList;
	
	
	private AlbumGalleryAdapter mAdapter;
	private ArrayList<AlbumImageBean> mListData;
	
	private ProgressBar mProgressBar;
	private ProgressDialog mProgressDialog;
	private RelativeLayout mProgressLayout;
	
	private TextView mEmpty;
	
	private MenuItem mAddItem;
	
	
	
	
	private int type = 0;    //1 단일선택, 이외 다중선택
	private int viewtype = 0; //0 기본이미지 리턴 호출, 1 프로필 데이터 호출
	/**
	 * g_idx and gg_idx go only into the FR_42110, FR_42410 and FR_42114 payloads; both default to
	 * 0 when the intent omits them.
	 */
	private int g_idx;
	private int gg_idx;
	private String group;
	/**
	 * Affects only selection bookkeeping; the upload calls and every FR_ builder always read
	 * getUploadData(), never the second list.
	 */
	private boolean picture;
	
	/**
	 * One-shot timer that reveals the progress bar after 1000 ms; messages 1, 9000 and 9999 and
	 * onDestroy cancel it, so a reply that comes quickly never shows the bar.
	 */
	private Timer mTimer;
	
	/**
	 * Set when an upload or request starts and cleared on 4000, 9000 or 9999; while it is true,
	 * onOptionsItemSelected returns false for every item, home included.
	 */
	private boolean isTouchFlag = false;
	
	/**
	 * Cached size of the active upload list, refreshed only by SelectCount; the click limits
	 * compare against this value.
	 */
	private int selectValue = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_gallery);
		
		appData = (ApplicationData)getApplicationContext();
		
		// init must run first because it creates mListData and makes sure the upload list exists,
		// and findThumbList relies on both.
		init();
		findThumbList();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// imageLoader is inherited from ImageLoaderActivity.
		imageLoader.stop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.layout));
		actionBar = null;
		mList = null;
		mProgressLayout = null;
		mProgressBar = null;
		mEmpty = null;
		if(mTimer!=null){
			mTimer.cancel();
		}
	}

	/**
	 * Clears background drawable callbacks throughout a view tree and empties each ViewGroup after
	 * visiting its children. AdapterView subclasses such as the grid are neither descended into
	 * nor emptied, since AdapterView does not support removeAllViews.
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
	
	private void init(){
		Intent getI = getIntent();
		// Single select is the default when the caller gives no type.
		type = getI.getIntExtra("type", 1);
		viewtype = getI.getIntExtra("viewtype", 0);
		picture = getI.getBooleanExtra("picture", false);
		
		g_idx = getI.getIntExtra("g_idx", 0);
		gg_idx = getI.getIntExtra("gg_idx", 0);
		// Bucket display name used both as the query argument and as the title prefix.
		group = getI.getStringExtra("group");
		
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		
		mList = (GridView)findViewById(R.id.listView);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
		mEmpty = (TextView)findViewById(R.id.empty_txt);
		
		mProgressLayout = (RelativeLayout)findViewById(R.id.progressLayout);
		
		mList.setOnScrollListener(OSL);
		mList.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping a checked image unmarks it, removes it from the upload list by
						// id, and repaints only the visible cell.
						if(mListData.get(position).getCheckedState()){   //선택상태 해제
							mListData.get(position).setCheckedState();
							if(picture){
								appData.removeUploadData2(mListData.get(position).getId());
							}else{
								appData.removeUploadData(mListData.get(position).getId());
							}
							
							// getChildAt indexes visible children only, so the adapter position is
							// offset by the first visible position; for example, position 25 with
							// 20 first visible gives child 5. An off-screen cell returns null.
							View v = mList.getChildAt(position -mList.getFirstVisiblePosition());
							if(v != null){
								ImageView check = (ImageView)v.findViewById(R.id.check);
								if(mListData.get(position).getCheckedState()){
									check.setVisibility(View.VISIBLE);
								}else{
									check.setVisibility(View.GONE);
								}
								SelectCount();
							}
						}else{                                       //선택상태로 변경
							// Once one image is picked, selectValue 1 >= type 1, so further picks
							// are refused with a toast until the first one is unchecked.
							if(type == 1){                             //단일선택
								if(selectValue >= type){
									Toast.makeText(AlbumGalleryActivity.this, getResources().getText(R.string.select_img_max), Toast.LENGTH_SHORT).show();
									SelectCount();
								}else{
									mListData.get(position).setCheckedState();
									if(picture){
										appData.addUploadData2(mListData.get(position));
									}else{
										appData.addUploadData(mListData.get(position));
									}
									
									
									View v = mList.getChildAt(position -mList.getFirstVisiblePosition());
									if(v != null){
										ImageView check = (ImageView)v.findViewById(R.id.check);
										if(mListData.get(position).getCheckedState()){
											check.setVisibility(View.VISIBLE);
										}else{
											check.setVisibility(View.GONE);
										}
										SelectCount();
									}
								}
							}else{
								// With 10 already picked, an eleventh tap only shows the toast and
								// adds nothing.
								if(selectValue >= 10){                         //다중선택
									Toast.makeText(AlbumGalleryActivity.this, getResources().getText(R.string.select_img_max), Toast.LENGTH_SHORT).show();
									SelectCount();
								}else{
									mListData.get(position).setCheckedState();
									if(picture){
										appData.addUploadData2(mListData.get(position));
									}else{
										appData.addUploadData(mListData.get(position));
									}
									
									
									View v = mList.getChildAt(position -mList.getFirstVisiblePosition());
									if(v != null){
										ImageView check = (ImageView)v.findViewById(R.id.check);
										if(mListData.get(position).getCheckedState()){
											check.setVisibility(View.VISIBLE);
										}else{
											check.setVisibility(View.GONE);
										}
										SelectCount();
									}
								}
							}
							
						}
					}
		});
		
		// The upload list must exist before findThumbList iterates it to pre-check earlier picks.
		if(picture){
			if(appData.getUploadData2() == null){
				appData.initUploadData2();
			}
			
		}else{
			if(appData.getUploadData() == null){
				appData.initUploadData();
			}
			
		}
		
		mListData = new ArrayList<AlbumImageBean>();
		if(type == 1){
			maxcount = type;
		}else{
			maxcount = 10;
		}
		SelectCount();
	}
	
	/**
	 * Publishes the grid's scroll state in the static StaticValue.SCROLLFLAG: true while touching
	 * or flinging, false once idle.
	 */
	private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener(){
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING: //빠른 스크롤링시
				StaticValue.SCROLLFLAG = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: //움직이는 중
				StaticValue.SCROLLFLAG = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  //스크롤이 멈췄을 때
				StaticValue.SCROLLFLAG = false;
				break;	
			}
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			
		}
	};
	
	/**
	 * Rereads the count from the application's upload list, so picks kept from earlier visits
	 * count too, and writes a title such as "Album  3/10" with the count part coloured. The add
	 * item is enabled only when at least one image is picked.
	 */
	private void SelectCount(){
		if(picture){
			selectValue = appData.getUploadSize2();
		}else{
			selectValue = appData.getUploadSize();
		}
		
		actionBar.setTitle(Html.fromHtml(group+"&nbsp;&nbsp;"+
				"<font color='#fbee5d'>"+selectValue+"/"+maxcount+"</font>"));
		if(selectValue > 0){
			setItemColor(true);
		}else{
			setItemColor(false);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.album_menu1, menu);

		
		// mAddItem is null until the menu exists, so the earlier setItemColor call from init does
		// nothing; this call applies the current state.
		mAddItem = menu.findItem(R.id.add); 
		
		if(selectValue > 0){
			setItemColor(true);
		}else{
			setItemColor(false);
		}
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = false;
		if(!isTouchFlag){     //flag가 false일 경우에만 실행(실행중에 연속해서 실행되지 않도록)
			switch (item.getItemId()) {
			case android.R.id.home:
				// Cancelling leaves the upload list as it is.
				setResult(RESULT_CANCELED);
				finish();
				returnVal = true;
				break;
				
			case R.id.add:
				// viewtype 0 hands the picks back only through the shared upload list.
				if(viewtype == 0){
					setResult(RESULT_OK);
					finish();
				}else{
					// The flag is set before the dialog so repeated taps are ignored until the
					// handler clears it.
					isTouchFlag = true;
					mProgressDialog = ProgressDialog.show(AlbumGalleryActivity.this, "",
							this.getResources().getText(R.string.loading), true);
					// viewtype 7 uses FtpFileUpload2; both variants receive mHandler.
					if(viewtype == 7){
						CommonUtil.FtpFileUpload2(this, mHandler, appData.getUploadData());
					}else{
						CommonUtil.FtpFileUpload(this, mHandler, appData.getUploadData());
					}
					
				}
				returnVal = true;
				break;
			default:
				returnVal = super.onOptionsItemSelected(item);
				break;
			}
		}
		 
		return returnVal;
	}
	
	/**
	 * A disabled add item also gets an empty title.
	 */
	private void setItemColor(boolean flag){
		if(mAddItem != null){
			if(flag){
				mAddItem.setEnabled(true);
				mAddItem.setTitle(getResources().getText(R.string.menu_album_add));
			}else{
				mAddItem.setEnabled(false);
				mAddItem.setTitle("");
			}
		}
	}
	
	/**
	 * Queries external images whose bucket display name equals group, newest first by DATE_ADDED,
	 * and builds one bean per row with its id and file path. A row is pre-checked when its path
	 * matches an upload entry whose isMod is false, so picks from earlier visits stay marked. The
	 * query and loop run on the main thread.
	 */
	private void findThumbList(){
		String projection[] = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
		
		Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				projection, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME+"=?", 
				new String[]{String.valueOf(group)}, MediaStore.Images.Media.DATE_ADDED + " desc");
	
		for(int i=0; i<imageCursor.getCount(); i++){
			imageCursor.moveToPosition(i);
			AlbumImageBean thumbInfo = new AlbumImageBean();
			
			int imageIDCol = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
			int imageDataCol = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);

			thumbInfo.setId(imageCursor.getString(imageIDCol));
			thumbInfo.setData(imageCursor.getString(imageDataCol));
			
			// The inner loop stops at the first matching path, and entries with isMod true are
			// skipped.
			if(picture){
				for(int j=0; j<appData.getUploadData2().size(); j++){
					if(!appData.getUploadData2().get(j).isMod()){
						if(appData.getUploadData2().get(j).getData().equals(imageCursor.getString(imageDataCol))){
							thumbInfo.setCheckedState(true);
							break;
						}
						thumbInfo.setCheckedState(false);
					}
				}
			}else{
				for(int j=0; j<appData.getUploadData().size(); j++){
					if(!appData.getUploadData().get(j).isMod()){
						if(appData.getUploadData().get(j).getData().equals(imageCursor.getString(imageDataCol))){
							thumbInfo.setCheckedState(true);
							break;
						}
						thumbInfo.setCheckedState(false);
					}
				}
			}
			
			mListData.add(thumbInfo);
		}
		imageCursor.close();
		
		// Message 1 is queued, so the adapter is attached on a later pass of the main loop, after
		// this method returns.
		mHandler.sendEmptyMessage(1);
		
		mProgressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Created during construction on the main thread, so it runs there and may touch views; every
	 * message first hides mProgressLayout.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
					
			if (mProgressLayout != null) {
				mProgressLayout.setVisibility(View.GONE);
			}
			
			switch (msg.what) {
			case 1:
				
				// A fresh adapter is built over the full mListData each time message 1 arrives.
				mAdapter = new AlbumGalleryAdapter(AlbumGalleryActivity.this, mListData, imageLoader);
				if (mList != null) {
					mList.setAdapter(mAdapter);
				}
				if(mTimer!=null){
					mTimer.cancel();
					mTimer = null;
				}
				if(mProgressBar!=null){
					mProgressBar.setVisibility(View.GONE);
				}
				
				if(mEmpty!=null){
					// The empty text shows when the bucket query returned no rows.
					if(mListData.isEmpty()){
						mEmpty.setVisibility(View.VISIBLE);
					}else{
						mEmpty.setVisibility(View.GONE);
					}
				}
				
				
				break;
			// The flag is cleared here, and each FR_ method sets it again; a viewtype outside 1 to
			// 7 sends nothing and leaves it cleared.
			case 4000:
				isTouchFlag = false;
				selectViewType();
				break;
				
			// Dismisses the dialog, sets reload markers by viewtype, resets the first upload list,
			// finishes every activity held in getActPartList and clears that list, then finishes
			// this screen.
			case 4001:
				if(mProgressDialog!=null){
					mProgressDialog.dismiss();
				}
				
				switch(viewtype){
				case 1:
				case 2:
					appData.setHomeReload(true);
					break;
				case 5:
				case 6:
					appData.setGroupAlbumIndex(-1);
					break;
				}
				appData.initUploadData();
				for(int i=0; i<appData.getActPartList().size(); i++){
					appData.getActPartList().get(i).finish();
				}
				appData.getActPartList().clear();
				finish();
				break;
				
			// 9000 and 9999 are handled the same way: dismiss the dialog, clear the flag, cancel
			// the timer and hide the bar.
			case 9000:	
				if(mProgressDialog!=null){
					mProgressDialog.dismiss();
				}
				isTouchFlag = false;
				
				if(mTimer!=null){
					mTimer.cancel();
					mTimer = null;
				}
				if(mProgressBar!=null){
					mProgressBar.setVisibility(View.GONE);
				}
				break;
				
			case 9999:
				if(mProgressDialog!=null){
					mProgressDialog.dismiss();
				}
				isTouchFlag = false;
				
				if(mTimer!=null){
					mTimer.cancel();
					mTimer = null;
				}
				if(mProgressBar!=null){
					mProgressBar.setVisibility(View.GONE);
				}
				break;
			}
		}

	};
	
	/**
	 * viewtypes 5 and 6 share FR_42410; 0 never reaches here, because the add item finishes the
	 * screen first.
	 */
	private void selectViewType(){
		switch(viewtype){
		case 1:
			FR_31104();
			break;
		case 2:
			FR_31106();
			break;
		case 3:
			FR_34204();
			break;
		case 4:
			FR_42110();
			break;
		case 5:
			FR_42410();
			break;
		case 6:
			FR_42410();
			break;
		case 7:
			FR_42114();
			break;
		}
	}
	
	
	/**
	 * Builds {url, params:{data:{idx, main_img, main_img_thumb}}} from the stored idx preference
	 * (0 if absent) and the first upload entry's uploaded names, which needs a non-empty upload
	 * list. A JSONException is only printed, and the object built so far is still sent.
	 */
	private void FR_31104(){
		isTouchFlag = true;
		RbPreference pref =  new RbPreference(this);
		JSONObject json = new JSONObject();
		try{
			json.put("url", StaticValue.FR_31104);
			JSONObject data = new JSONObject();
			data.put("idx", pref.getValue("idx", 0));
			data.put("main_img", appData.getUploadData().get(0).getUpload_filename());
			data.put("main_img_thumb", appData.getUploadData().get(0).getUpload_filename_thumb());
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		}catch(JSONException e){
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_31104(json);
	}
	
	/**
	 * Same shape as FR_31104, but with the keys profile_img and profile_img_thumb.
	 */
	private void FR_31106(){
		isTouchFlag = true;
		RbPreference pref =  new RbPreference(this);
		JSONObject json = new JSONObject();
		try{
			json.put("url", StaticValue.FR_31106);
			JSONObject data = new JSONObject();
			data.put("idx", pref.getValue("idx", 0));
			data.put("profile_img", appData.getUploadData().get(0).getUpload_filename());
			data.put("profile_img_thumb", appData.getUploadData().get(0).getUpload_filename_thumb());
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		}catch(JSONException e){
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_31106(json);
	}
	
	/**
	 * subdata holds only entries whose isUploadFlag is true; for example, three picks with two
	 * flagged give two objects.
	 */
	private void FR_34204(){
		isTouchFlag = true;
		RbPreference pref =  new RbPreference(this);
		JSONObject json = new JSONObject();
		try{
			json.put("url", StaticValue.FR_34204);
			JSONObject data = new JSONObject();
			data.put("idx", pref.getValue("idx", 0));
			
			JSONArray subdata = new JSONArray();
			for(int i=0; i<appData.getUploadData().size(); i++){
				if(appData.getUploadData().get(i).isUploadFlag()){
					JSONObject obj = new JSONObject();
					obj.put("profile_img", appData.getUploadData().get(i).getUpload_filename());
					obj.put("profile_img_thumb", appData.getUploadData().get(i).getUpload_filename_thumb());
					subdata.put(obj);
				}
			}
			
			data.put("subdata", subdata);
			
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		}catch(JSONException e){
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_34204(json);
	}
	
	/**
	 * Identifies the target by g_idx instead of the stored idx preference.
	 */
	private void FR_42110(){
		isTouchFlag = true;
		JSONObject json = new JSONObject();
		try{
			json.put("url", StaticValue.FR_42110);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			data.put("main_img", appData.getUploadData().get(0).getUpload_filename());
			data.put("main_img_thumb", appData.getUploadData().get(0).getUpload_filename_thumb());
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		}catch(JSONException e){
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_42110(json);
	}
	
	/**
	 * Shows the progress layout and, only if no timer exists, arms a one-shot 1000 ms timer that
	 * posts to the UI thread to show the progress bar. Each entry whose isUploadFlag is true
	 * becomes an img/img_thumb pair in subdata.
	 */
	private void FR_42410(){
		isTouchFlag = true;
		mProgressLayout.setVisibility(View.VISIBLE);
		
		if(mTimer == null){
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							if(mProgressBar!=null){
								mProgressBar.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}, 1000);
			
		}
		RbPreference pref =  new RbPreference(this);
		JSONObject json = new JSONObject();
		try{
			json.put("url", StaticValue.FR_42410);
			JSONObject data = new JSONObject();
			// gg_idx of 0, the intent default, selects flag 1; any other value selects flag 2.
			if(gg_idx == 0){
				data.put("flag", 1);      //그룹
			}else{
				data.put("flag", 2);      //서브그룹
			}
			data.put("g_idx", g_idx);
			data.put("gg_idx", gg_idx);
			data.put("m_idx", pref.getValue("idx", 0));
			
			JSONArray subdata = new JSONArray();
			for(int i=0; i<appData.getUploadData().size(); i++){
				if(appData.getUploadData().get(i).isUploadFlag()){
					JSONObject obj = new JSONObject();
					obj.put("img", appData.getUploadData().get(i).getUpload_filename());
					obj.put("img_thumb", appData.getUploadData().get(i).getUpload_filename_thumb());
					subdata.put(obj);
				}
			}
			data.put("subdata", subdata);
			
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		}catch(JSONException e){
			e.printStackTrace();
		}
		// Logs the whole outgoing payload under the tag TEST.
		Log.d("TEST", "send :"+json.toString());
		CommonAsyncTask.getInstance(this, mHandler).FR_42410(json);
	}
	
	/**
	 * Sends only the first entry's uploaded name as icon_img, with no thumbnail name.
	 */
	private void FR_42114(){
		isTouchFlag = true;
		JSONObject json = new JSONObject();
		try{
			json.put("url", StaticValue.FR_42114);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			data.put("icon_img", appData.getUploadData().get(0).getUpload_filename());
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		}catch(JSONException e){
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_42114(json);
	}
}
