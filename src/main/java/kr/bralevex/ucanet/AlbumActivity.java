/*
 * Lists the device's images grouped by folder and lets the user pick a folder, opening
 * AlbumGalleryActivity for it and passing along the launch extras. The title shows the shared
 * upload selection count from ApplicationData. The add menu item either returns RESULT_OK at once
 * or, for nonzero viewtype, starts an FTP upload and then a server request chosen by viewtype.
 * Image loading runs in DoFindImageList, which fills mListData and mListGroup off the main thread
 * and then posts message 1 to mHandler. mHandler also handles the result codes from the upload and
 * request helpers, and it clears isTouchFlag, which blocks menu actions while work is pending.
 */
package kr.bralevex.ucanet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.AlbumGroupAdapter;
import kr.bralevex.ucanet.beans.AlbumGroupBean;
import kr.bralevex.ucanet.beans.AlbumImageBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Class Name : AlbumActivity.java
 * @Description : 앨범 리스트 Activity Class
 */
public class AlbumActivity extends AppCompatActivity {
   /**
    * Request code passed to requestPermissions; onRequestPermissionsResult only handles results
    * carrying this value.
    */
   private static final int REQUEST_READ_EXTERNAL_STORAGE = 100;

   private ApplicationData appData;
   private ActionBar actionBar;

   private AlbumGroupAdapter		mAdapter;
   /**
    * Flat list of every image row read from MediaStore, in cursor order; groupCount counts against
    * it.
    */
   private ArrayList<AlbumImageBean>	mListData;
   /**
    * One entry per image folder, holding the first row met for that folder and, after groupCount,
    * the folder's image total.
    */
   private ArrayList<AlbumGroupBean>   mListGroup;
   private ListView                     mList;
   private RelativeLayout               mProgressLayout;
   private ProgressBar                  mProgressBar;
   private TextView                     mEmpty;
   /**
    * Delays showing mProgressBar during the FR_42410 request; every handler branch that ends work
    * cancels it and sets it to null.
    */
   private Timer                        mTimer;

   private ProgressDialog               mProgressDialog;

   private MenuItem					mAddItem;

   /**
    * True while an upload or request is in flight; onOptionsItemSelected ignores all items while
    * it is set.
    */
   private boolean isTouchFlag = false;

   /**
    * Current number of selected uploads, read from ApplicationData in SelectCount and used to
    * enable the add item.
    */
   private int selectValue = 0;

   private int type, viewtype;
   private boolean picture;

   private int g_idx, gg_idx;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_album_group);

      appData = (ApplicationData)getApplicationContext();
      // The activity list is reset and this activity added first, so that handler case 4001 can
      // finish every screen of this flow together.
      appData.initActPartList();
      appData.addActPartList(this);

      CommonUtil.updateMediaScanMounted(this);

      // init must run before loading starts, because the loader appends to mListData and
      // mListGroup, which init creates.
      init();

      // Runtime permissions exist only from API 23, so older devices load the image list at once.
      if(Build.VERSION.SDK_INT < 23)
         new DoFindImageList().execute();
      else
         requestPermission();
   }

   @Override
   protected void onResume() {
      super.onResume();

      // Recomputes the title and add-item state each time the screen comes to the foreground, from
      // the current shared upload count.
      SelectCount();
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();

      // Detaches drawable callbacks and empties the view tree so the views do not keep references
      // after the activity is gone.
      unbindDrawables(findViewById(R.id.layout));

      appData.getActPartList().remove(this);
      actionBar = null;
      mList = null;
      mProgressLayout = null;
      mProgressBar = null;
      mEmpty= null;

      // Stops a pending FR_42410 progress task so it does not fire after the views have been
      // cleared.
      if(mTimer != null) mTimer.cancel();
   }

   /**
    * Walks the view tree depth first, clearing background callbacks and then removing children.
    * AdapterView is skipped for removal because it does not support removeAllViews.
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
       // Defaults: type 1, viewtype 0 (plain selection with no upload), picture false.
       type = getI.getIntExtra("type", 1);
       viewtype = getI.getIntExtra("viewtype", 0);
       picture = getI.getBooleanExtra("picture", false);

       g_idx = getI.getIntExtra("g_idx", 0);
       gg_idx = getI.getIntExtra("gg_idx", 0);

       actionBar = getSupportActionBar();
       actionBar.setDisplayShowTitleEnabled(true);
       actionBar.setDisplayShowHomeEnabled(true);
       actionBar.setDisplayUseLogoEnabled(true);

       actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
       actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

       mList = (ListView) findViewById(R.id.listView);
       mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
       mEmpty = (TextView) findViewById(R.id.empty_txt);
       mProgressLayout = (RelativeLayout)findViewById(R.id.progressLayout);

       mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
               Intent mIntent = new Intent(AlbumActivity.this, AlbumGalleryActivity.class);
               mIntent.putExtra("type", type);
               mIntent.putExtra("viewtype", viewtype);
               mIntent.putExtra("picture", picture);
               mIntent.putExtra("g_idx", g_idx);
               mIntent.putExtra("gg_idx", gg_idx);
               // The group name of the tapped row tells the gallery which folder to show; g_idx
               // and gg_idx are only passed through.
               mIntent.putExtra("group", mListGroup.get(position).getGroup());
               startActivityForResult(mIntent, 0);
           }
       });

       // picture selects which of the two shared upload lists this flow uses; each is created only
       // if it does not yet exist, so selections made earlier are kept.
       if(picture) {
           if (appData.getUploadData2() == null) appData.initUploadData2();
       }
       else {
           if (appData.getUploadData() == null) appData.initUploadData();
       }

       mListData = new ArrayList<AlbumImageBean>();
       mListGroup = new ArrayList<AlbumGroupBean>();
   }

   /**
    * The limit shown is 1 when type is 1 and 10 for any other type. For example, with type 1 and
    * nothing selected, the title ends in "0/1" in the highlight colour, and the add item is
    * disabled.
    */
   private void SelectCount(){
       if(picture)
           selectValue = appData.getUploadSize2();
       else
           selectValue = appData.getUploadSize();

       int maxcount;

       if(type == 1)
           maxcount = type;
       else
           maxcount = 10;

       actionBar.setTitle(Html.fromHtml(getResources().getText(R.string.album_title).toString() + "&nbsp;&nbsp;<font color='#fbee5d'>"+selectValue+"/"+maxcount+"</font>"));

       if(selectValue > 0) {
           setItemColor(true);
       }
       else {
           setItemColor(false);
       }
   }

   /**
    * If permission is already granted, loading starts here. Otherwise, when the system says a
    * rationale should be shown, an explanation dialog is shown first, and the permission request
    * is made only when that dialog is dismissed.
    */
   private void requestPermission(){
       if (ActivityCompat.checkSelfPermission(AlbumActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
           if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
               LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               View layout = inflater.inflate(R.layout.popup_ok, null);
               TextView txt = (TextView) layout.findViewById(R.id.txt);

               txt.setText(getResources().getString(R.string.album_permission_txt));

               AlertDialog.Builder builder = new AlertDialog.Builder(AlbumActivity.this);
               builder.setView(layout);
               // OK only dismisses; the dismiss listener below then makes the actual permission
               // request.
               builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int i) {
                       dialog.dismiss();
                   }
               });
               AlertDialog dialog = builder.create();
               dialog.setOnDismissListener(new AlertDialog.OnDismissListener() {
                   @Override
                   public void onDismiss(DialogInterface dialog) {
                       ActivityCompat.requestPermissions(AlbumActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
                       dialog.dismiss();
                   }
               });
               dialog.show();
           } else {
               ActivityCompat.requestPermissions(AlbumActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
           }
       } else {
           new DoFindImageList().execute();
       }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.album_menu1, menu);

      // The menu may be created after onResume, when mAddItem was still null, so the enabled state
      // is applied again here.
      mAddItem = menu.findItem(R.id.add);

      if(selectValue > 0) {
          setItemColor(true);
      }
      else {
          setItemColor(false);
      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Returning false while isTouchFlag is set means taps, including home, are ignored until the
      // handler clears the flag.
      boolean isCheck = true;

      if(isTouchFlag) {
          isCheck = false;
      }
      else {
          switch (item.getItemId()) {
              case android.R.id.home:
                  finish();
                  break;
              case R.id.add:
                  // viewtype 0 only returns RESULT_OK to the caller. Other viewtypes upload the
                  // files first, and the server request is sent when mHandler gets message 4000.
                  if(viewtype == 0) {
                      setResult(RESULT_OK);
                      finish();
                  }
                  else {
                      isTouchFlag = true;
                      mProgressDialog = ProgressDialog.show(this, "", getResources().getText(R.string.loading), true);

                      // viewtype 7 uses the second FTP upload helper; all other upload viewtypes
                      // use the first. Both receive mHandler for their results.
                      if (viewtype == 7)
                          CommonUtil.FtpFileUpload2(AlbumActivity.this, mHandler, appData.getUploadData());
                      else
                          CommonUtil.FtpFileUpload(AlbumActivity.this, mHandler, appData.getUploadData());
                  }
                  break;
              default:
                  isCheck = super.onOptionsItemSelected(item);
                  break;
          }
      }

      return isCheck;
   }

   /**
    * Uses the enabled state and an empty title to hide the add action. It does nothing before the
    * menu exists.
    */
   private void setItemColor(boolean flag){
       if(mAddItem != null) {
           if (flag) {
               mAddItem.setEnabled(true);
               mAddItem.setTitle(getResources().getText(R.string.menu_album_add));
           } else {
               mAddItem.setEnabled(false);
               mAddItem.setTitle("");
           }
       }
   }

   /**
    * @MethodName : findThumbList
    * @Description : DB에서 이미지 리스트 가져오기
    * @Return : long
    */
   private long findThumbList()
   {
      // Counts every image row read; this is the Long the AsyncTask receives.
      long    returnValue  = 0;
      String[] projection = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };

      // Sorted by folder name first, so each folder's rows come together, and newest first inside
      // a folder, so the first row met for a folder is its most recently added image.
      Cursor imageCursor = getContentResolver().query(
                              android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                              projection, "", null,
                              MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME +" ASC, "+ MediaStore.Images.ImageColumns.DATE_ADDED+" DESC");

      if (imageCursor != null && imageCursor.getCount() > 0) {
         int    imageIDCol   = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
         int    imageDataCol = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
         int    imageDataFolder = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

         String temp = "";
         while (imageCursor.moveToNext()) {
            AlbumImageBean thumbInfo = new AlbumImageBean();
            thumbInfo.setId(imageCursor.getString(imageIDCol));
            thumbInfo.setData(imageCursor.getString(imageDataCol));
            thumbInfo.setGroup(imageCursor.getString(imageDataFolder));
            // A new group starts whenever the folder name differs from the previous row's. This
            // works because the sort keeps a folder's rows contiguous. The group takes that first
            // row's id and path.
            if(temp == "" || !temp.equals(imageCursor.getString(imageDataFolder))){
                temp = imageCursor.getString(imageDataFolder);
                AlbumGroupBean bean = new AlbumGroupBean();
                bean.setId(imageCursor.getString(imageIDCol));
                bean.setData(imageCursor.getString(imageDataCol));
                bean.setGroup(temp);
                mListGroup.add(bean);
            }

            mListData.add(thumbInfo);

            returnValue++;
         }
      }

      if (imageCursor != null)
         imageCursor.close();

      // Runs on the background thread as well, after every row has been read.
      groupCount();

      return returnValue;
   }

   /**
    * Counts images per group by scanning the whole image list for each group. For example, rows in
    * folders A, A and B give group A a count of 2 and group B a count of 1.
    */
   private void groupCount(){
       for(int i = 0 ; i < mListGroup.size() ; i++){
           int count = 0;
           for(int j = 0 ; j < mListData.size() ; j++){
                if(mListGroup.get(i).getGroup().equals(mListData.get(j).getGroup()))
                    count++;
           }
           mListGroup.get(i).setCount(count);
       }
   }

   /**
    * Sends the server request for the current viewtype. Viewtypes 5 and 6 share FR_42410, and
    * unknown values send nothing.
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
           default:
               break;
       }
   }

   /**
    * Builds {url, params: {data: {...}}} with the stored user idx and the first upload entry's
    * file and thumbnail names, so the upload list needs at least one entry. On JSONException the
    * partly built object is still sent.
    */
   private void FR_31104(){
       isTouchFlag = true;

       RbPreference pref = new RbPreference(this);

       JSONObject json = new JSONObject();
       try {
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
    * Same shape as FR_31104, but the first upload's names are sent as profile image fields.
    */
   private void FR_31106(){
       isTouchFlag = true;

       RbPreference pref = new RbPreference(this);

       JSONObject json = new JSONObject();
       try {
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
    * Sends every upload entry whose upload flag is set, in list order, as the subdata array. An
    * empty array is sent if none are flagged.
    */
   private void FR_34204(){
       isTouchFlag = true;

       RbPreference pref = new RbPreference(this);

       JSONObject json = new JSONObject();
       try {
           json.put("url", StaticValue.FR_34204);
           JSONObject data = new JSONObject();
           data.put("idx", pref.getValue("idx", 0));
           JSONArray subdata = new JSONArray();
           for(int i = 0 ; i < appData.getUploadData().size() ; i++) {
               if(appData.getUploadData().get(i).isUploadFlag()) {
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
    * Sends g_idx with the first upload entry's main image and thumbnail names.
    */
   private void FR_42110(){
       isTouchFlag = true;

       JSONObject json = new JSONObject();
       try {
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
    * Shows the progress overlay at once, but the spinner only after one second, so quick replies
    * show no spinner. The timer is created only when none is pending.
    */
   private void FR_42410(){
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);
        if(mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if(mProgressBar != null)
                                mProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 1000);
        }

       RbPreference pref = new RbPreference(this);

       JSONObject json = new JSONObject();
       try {
           json.put("url", StaticValue.FR_42410);
           JSONObject data = new JSONObject();
           // flag is 1 when gg_idx is 0, and 2 otherwise. For example, gg_idx 0 sends flag 1 with
           // gg_idx 0.
           if(gg_idx == 0)
                data.put("flag", 1);
           else
                data.put("flag", 2);
           data.put("g_idx", g_idx);
           data.put("gg_idx", gg_idx);
           data.put("m_idx", pref.getValue("idx", 0));
           JSONArray subdata = new JSONArray();
           // Only entries with the upload flag set are included.
           for(int i = 0 ; i < appData.getUploadData().size() ; i++) {
               if(appData.getUploadData().get(i).isUploadFlag()) {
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

       CommonAsyncTask.getInstance(this, mHandler).FR_42410(json);
   }

   /**
    * Sends g_idx and only the first upload entry's file name, as the icon image; no thumbnail is
    * sent.
    */
   private void FR_42114(){
       isTouchFlag = true;

       JSONObject json = new JSONObject();
       try {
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

   @SuppressLint("HandlerLeak")
   public Handler 			mHandler = new Handler() {
     @Override
     public void handleMessage(Message msg) {
        if(mProgressLayout != null){
            mProgressLayout.setVisibility(View.GONE);
        }

        switch (msg.what) {
         case 4000:
            if(mTimer != null){
                mTimer.cancel();
                mTimer = null;
            }
            if(mProgressBar != null)
                mProgressBar.setVisibility(View.GONE);

            // Cleared before selectViewType, which sets it again for viewtypes 1 to 7 while their
            // request runs.
            isTouchFlag = false;

            // send the uploaded file info for the current view type
            selectViewType();
            break;
         case 9000:
            if(mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
            if(mTimer != null){
                mTimer.cancel();
                mTimer = null;
            }
            if(mProgressBar != null)
                mProgressBar.setVisibility(View.GONE);

            isTouchFlag = false;
            break;
         case 4001:
            if(mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
            isTouchFlag = false;
              if (mTimer != null) {
                  mTimer.cancel();
                  mTimer = null;
              }
              if(mProgressBar != null)
                  mProgressBar.setVisibility(View.GONE);

            // Resets only the first upload list, whichever list picture selected.
            appData.initUploadData();

            // close every activity of the album selection flow
            for(int i = 0; i < appData.getActPartList().size() ; i++)
                appData.getActPartList().get(i).finish();

            // finish runs for every registered activity, including this one, before the list is
            // emptied.
            appData.getActPartList().clear();
            break;
         case 9999:
            if(mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
            if(mTimer != null){
                mTimer.cancel();
                mTimer = null;
            }
            if(mProgressBar != null)
                mProgressBar.setVisibility(View.GONE);

            isTouchFlag = false;
            break;
         case 1:
              // Binds the folder list built in the background. The empty text depends on whether
              // any image was found, not on the group count.
              mAdapter = new AlbumGroupAdapter(AlbumActivity.this, mListGroup);
              if(mList != null)
                  mList.setAdapter(mAdapter);
              if(mTimer != null){
                  mTimer.cancel();
                  mTimer = null;
              }
              if(mProgressBar != null)
                  mProgressBar.setVisibility(View.GONE);
              if(mEmpty != null) {
                  if (mListData.isEmpty()) {
                      mEmpty.setVisibility(View.VISIBLE);
                  } else {
                      mEmpty.setVisibility(View.GONE);
                  }
              }
            break;
          default:
             break;
        }
     }
  };

  /**
   * Reads MediaStore off the main thread. The result count is not used; onPostExecute only
   * triggers the handler's case 1.
   */
  private class DoFindImageList extends AsyncTask<String, Integer, Long> {
     protected void onPreExecute() {
         if(mProgressBar != null)
             mProgressBar.setVisibility(View.VISIBLE);
         super.onPreExecute();
     }

     protected Long doInBackground(String... args) {
        return findThumbList();
     }

     protected void onPostExecute(Long result) {
         if(mProgressBar != null)
             mProgressBar.setVisibility(View.GONE);
         mHandler.sendEmptyMessage(1);
     }

     protected void onCancelled() {
        super.onCancelled();
     }
   }


   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // A RESULT_OK from the gallery is passed on to this activity's caller, and this screen
      // closes as well.
      if(resultCode == RESULT_OK){
          setResult(RESULT_OK);
          finish();
      }
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
       if(requestCode == REQUEST_READ_EXTERNAL_STORAGE){
           // Loading starts only when exactly one result comes back and it is granted. Any other
           // result shows a notice whose dismissal closes the activity.
           if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
               new DoFindImageList().execute();
           else {
               LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               View layout = inflater.inflate(R.layout.popup_ok, null);
               TextView txt = (TextView) layout.findViewById(R.id.txt);

               txt.setText(getResources().getString(R.string.permission_fail_close_txt));

               AlertDialog.Builder builder = new AlertDialog.Builder(AlbumActivity.this);
               builder.setView(layout);
               builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int i) {
                       dialog.dismiss();
                   }
               });
               AlertDialog dialog = builder.create();
               dialog.setOnDismissListener(new AlertDialog.OnDismissListener() {
                   @Override
                   public void onDismiss(DialogInterface dialog) {
                       finish();
                       dialog.dismiss();
                   }
               });
               dialog.show();
           }
       }
       else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }
}
