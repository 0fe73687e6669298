/*
 * Shows one group album's photos in a paged grid, loading each page from the server through
 * CommonAsyncTask and receiving every reply as a message on mHandler. The add button offers two
 * paths: take a camera photo (after a storage permission check on API 23 and up), or open
 * AlbumActivity to pick pictures. A captured photo is uploaded through CommonUtil.FtpUriUpload and
 * then registered with the server by uploadImages. Menu items rename or delete the album, and each
 * request is sent as a nested JSON object of the form url plus params.data. isTouchFlag blocks
 * taps, menu actions and paging while a request or the detail screen is pending, and
 * ApplicationData carries state shared with other screens: the detail index and delete flag read
 * in onResume, the upload list and the album bean.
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.GroupAlbumPictureAdapter;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.AlbumImageBean;
import kr.bralevex.ucanet.beans.GroupAlbumDetailBean;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupAlbumActivity extends AppCompatActivity {
	
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
	 * with any other code go to the superclass.
	 */
	private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 102;

    private ApplicationData appData;

    /**
     * True while a server request is in flight or the detail screen has just been opened. Item
     * clicks, menu actions, dialog OK buttons and scroll paging all check it, and it is cleared by
     * handler replies, dialog dismissal and onResume.
     */
    private boolean isTouchFlag = false;
    /**
     * True while the add or rename dialog is open, so a second tap does not stack another dialog;
     * each dialog's dismiss listener clears it.
     */
    private boolean isPopupFlag = false;

    private GroupAlbumPictureAdapter mAdapter;
    /**
     * The same list instance is handed to CommonAsyncTask.FR_42408 for filling and to the grid
     * adapter for display, so changes to it show after notifyDataSetChanged.
     */
    private ArrayList<GroupAlbumDetailBean> mListData;

    private ActionBar actionBar;
    private TextView loading_txt, mEmpty;
    private ImageView add;
    private GridView mList;
    private RelativeLayout mProgressLayout;

    private ProgressBar mProgressBar;

    /**
     * Delays showing the spinner by one second. Every request starter creates it only when null,
     * and every handler reply cancels and nulls it, so a reply within a second never shows the
     * spinner.
     */
    private Timer mTimer;

    /**
     * Set by onScroll when the last grid cell is on screen; read when scrolling stops to decide
     * whether to fetch the next page.
     */
    private boolean isLastFlag = false;
    /**
     * One-based page last requested. The page-1 branch of loadAlbumList and the handler both
     * overwrite it, the handler with msg.arg2, while totalpage comes from msg.arg1.
     */
    private int page = 1;
    private int totalpage = 0;

    /**
     * The R.id.etc menu item, captured in onCreateOptionsMenu; setData toggles its visibility
     * after each page reply.
     */
    private MenuItem mItem;
    /**
     * Read from the launching intent with default 0; type 1 hides the add button and the menu
     * item, and g_idx and gg_idx go into every request.
     */
    private int g_idx, gg_idx, type, count;
    /**
     * Comes from the page reply's bundle and lets a level "2" member see the album menu.
     */
    private boolean host_flag;
    private String title, regdate, filename;

    private ProgressDialog mProgressDialog;

    /**
     * Kept in a field because the camera writes the photo here and onActivityResult needs the same
     * URI to upload it after the camera returns.
     */
    private Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_album);
        appData = (ApplicationData) getApplicationContext();
        appData.setCamera(false);
        mListData = new ArrayList<>();

        init();
        appData.setGroupAlbumDetailDelete(false);
        appData.setGroupAlbumDetailIndex(-1);
    }

    @Override
    public void onResume() {
        super.onResume();
        isTouchFlag = false;
        if(appData.getGroupAlbumDetailIndex() != -1) {
            if(appData.isGroupAlbumDetailDelete()){
                mListData.remove(appData.getGroupAlbumDetailIndex());
            }
            mAdapter.notifyDataSetChanged();
            appData.setGroupAlbumDetailDelete(false);
            appData.setGroupAlbumDetailIndex(-1);
        } else {
            page = 1;
            loadAlbumList();
            appData.setGroupAlbumDetailDelete(false);
            appData.setGroupAlbumDetailIndex(-1);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.layout));
        actionBar = null;
        add = null;
        loading_txt = null;
        mList = null;
        mProgressLayout = null;
        mProgressBar = null;
        mEmpty = null;
        
        if(mTimer != null) mTimer.cancel();
    }

    /**
     * Walks the view tree depth first, detaching each background drawable's callback and emptying
     * each container. AdapterView subclasses are left alone because their removeAllViews throws
     * UnsupportedOperationException, so their children are not visited.
     */
    private void unbindDrawables(View view) {
        if(view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if(view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Reads the album identity and header values from the launching intent; missing int extras
     * become 0 and missing strings become null. The action bar gets transparent logo and icon
     * drawables so only the title text shows.
     */
    private void init() {
        Intent getI = getIntent();
        type = getI.getIntExtra("type", 0);
        g_idx = getI.getIntExtra("g_idx", 0);
        gg_idx = getI.getIntExtra("gg_idx", 0);
        type = getI.getIntExtra("type", 0);
        count = getI.getIntExtra("count", 0);
        title = getI.getStringExtra("title");
        regdate = getI.getStringExtra("regdate");
        
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setTitle(title);

        add = (ImageView) findViewById(R.id.add);
        // Type 1 hides the add button and drops its listener, so photos cannot be added in that
        // mode.
        if(type == 1) {
            add.setVisibility(View.GONE);
            add.setOnClickListener(null);
        } else {
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isPopupFlag)
                        AlbumPopupWidow(v);
                }
            });
        }

        loading_txt = (TextView) findViewById(R.id.loading_txt);
        mList = (GridView) findViewById(R.id.listView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mEmpty = (TextView) findViewById(R.id.empty_txt);
        mProgressLayout = (RelativeLayout) findViewById(R.id.progressLayout);

        mList.setVerticalScrollBarEnabled(false);
        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);
        mList.setOnScrollListener(OSL);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting isTouchFlag first makes a fast double tap open the detail screen only
                // once; onResume clears it again. The stored position is what onResume later uses
                // to remove or refresh that cell.
                if (!isTouchFlag) {
                    isTouchFlag = true;
                    appData.setGroupAlbumDetailIndex(position);
                    Intent mIntent = new Intent(GroupAlbumActivity.this, GroupAlbumDetailActivity.class);
                    mIntent.putExtra("g_idx", g_idx);
                    mIntent.putExtra("ggp_idx", mListData.get(position).getGgp_idx());
                    mIntent.putExtra("flag", mListData.get(position).isFlag());
                    // Request code 6 is answered in onActivityResult, which passes a non-cancelled
                    // detail result up to this screen's caller and closes this screen.
                    startActivityForResult(mIntent, 6);
                }
            }
        });
        TextView txt_title = (TextView) findViewById(R.id.title);
        TextView txt_count = (TextView) findViewById(R.id.count);
        TextView txt_date = (TextView) findViewById(R.id.date);

        txt_title.setText(title);
        // Concatenation turns the int into text; passing the int itself to setText would be read
        // as a string resource id.
        txt_count.setText(""+count);
        txt_date.setText(regdate);
    }

    /**
     * Decides whether the album menu item shows. Type 1 always hides it, group level codes "0" and
     * "1" always show it, level "2" shows it only when the last page reply set host_flag, and any
     * other level hides it. For example, level "2" with host_flag false hides the item. Called
     * from the page reply and from onCreateOptionsMenu, as either may come first.
     */
    private void setData(){
        if(mItem == null) {
            return;
        }
        if(type == 1){
            mItem.setVisible(false);
        } else {
            if(appData.getGroup_level_code().equals("0") || appData.getGroup_level_code().equals("1")) {
                mItem.setVisible(true);
            } else if(appData.getGroup_level_code().equals("2")) {
                if(host_flag){
                    mItem.setVisible(true);
                } else {
                    mItem.setVisible(false);
                }
            } else {
                mItem.setVisible(false);
            }
        }
    }

    /**
     * Copies the title field, which updateTitle has already changed, into both the action bar and
     * the header text; called when the rename reply arrives.
     */
    private void setTitle(){
        actionBar.setTitle(title);
        TextView txt_title = (TextView) findViewById(R.id.title);
        txt_title.setText(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_album_menu, menu);
        // Kept so setData can show or hide the item later, after each page reply.
        mItem = menu.findItem(R.id.etc);
        // A page reply has already come (it made the adapter).
        if(mAdapter != null) {
            setData();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isTouchFlag) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                case R.id.del:
                    if(!isPopupFlag) {
                        DeletePopupWidow(mProgressBar);
                        return true;
                    }
                    break;
                case R.id.mod:
                    if (!isPopupFlag) {
                        AlbumTitlePopupWidow(mProgressBar);
                        return true;
                    }
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return false;
    }

    /**
     * Builds a dialog listing the R.array.ALBUM_TXT entries, where position 0 starts the camera
     * and position 1 opens AlbumActivity. The dialog is shown before its list is filled; the
     * adapter is attached afterwards on the inflated layout.
     */
    public void AlbumPopupWidow(View view){
        isPopupFlag = true;
        View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_select_list, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);

        final AlertDialog dialog = builder.create();
        // Dismissal by any route, whether an item tap, back or an outside touch, clears both flags
        // so the screen accepts taps again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();

        final ArrayList<PopupListBean> mPopupListData = new ArrayList<>();

        String[] album_txt = getResources().getStringArray(R.array.ALBUM_TXT);
        for(int i = 0 ; i < album_txt.length; i++){
            PopupListBean mBean = new PopupListBean();
            mBean.setName(album_txt[i]);
            mPopupListData.add(mBean);
        }

        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(GroupAlbumActivity.this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                switch (position) {
                    case 0:
                        // Below API 23 storage permission is granted at install, so the camera
                        // starts at once; newer versions go through requestPermission, which ends
                        // in the same capture steps.
                        if(Build.VERSION.SDK_INT < 23){
                            appData.initUploadData();
                            appData.setCamera(true);

                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            // A fresh UUID per capture gives each photo its own temporary file, so
                            // an earlier capture is not overwritten.
                            String filename_temp = CommonUtil.getUuid() + "_temp.jpg";

                            File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                            File mFile = new File(tempPath, filename_temp);

                            if(!tempPath.exists()){      // 폴더가 없다면 폴더를 생성한다.
                                tempPath.mkdirs();
                            }

                            mUri = Uri.fromFile(mFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                            // Request code 0 makes onActivityResult upload the file at mUri once
                            // the camera returns a result other than cancelled.
                            startActivityForResult(intent, 0);
                        } else {
                            requestPermission();
                        }

                        break;
                    case 1:
                        appData.initUploadData();
                        appData.setCamera(false);

                        // Type 2, viewtype 6 and both album indexes are passed so AlbumActivity
                        // knows which album to add to; no result is awaited, and onResume reloads
                        // the grid when the user comes back.
                        Intent mIntent = new Intent(GroupAlbumActivity.this, AlbumActivity.class);
                        mIntent.putExtra("type", 2);
                        mIntent.putExtra("viewtype", 6);
                        mIntent.putExtra("g_idx", g_idx);
                        mIntent.putExtra("gg_idx", gg_idx);
                        startActivity(mIntent);
                        break;
                }
                // Runs after either choice, and also for any other position, firing the dismiss
                // listener that clears the flags.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != 0) {
            switch (requestCode) {
                case 0:
                    // For a finished capture, a blocking progress dialog is shown and the photo is
                    // uploaded under a new UUID name. The handler answers message 4000 by calling
                    // uploadImages(2) and message 4001 by dismissing this dialog and reloading
                    // page 1.
                    mProgressDialog = ProgressDialog.show(GroupAlbumActivity.this, "", getResources().getText(R.string.loading), true);
                    filename = CommonUtil.getUuid() + ".jpg";
                    CommonUtil.FtpUriUpload(GroupAlbumActivity.this, mHandler, mUri, filename);
                    break;
                case 6:
                    // Forwards code_type, code and tab, with defaults 0, null and 1, to this
                    // screen's caller as RESULT_OK and then finishes.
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
     * Resolves the URI to a path with CommonUtil.getPath, appends it to the shared upload list as
     * an AlbumImageBean, and uploads the whole list with FtpFileUpload, which reports back to
     * mHandler.
     */
    private void setFileUpload(Uri path){
        mProgressDialog = ProgressDialog.show(this, "", getResources().getText(R.string.loading), true);
        AlbumImageBean mBean = new AlbumImageBean();
        mBean.setData(CommonUtil.getPath(this, path));
        appData.addUploadData(mBean);
        CommonUtil.FtpFileUpload(this, mHandler, appData.getUploadData());
    }

    /**
     * Opens a rename dialog pre-filled with the current title; OK sends the edited text to
     * updateTitle unless a request is already running.
     */
    public void AlbumTitlePopupWidow(View view){
        isPopupFlag = true;
        View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_album, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        final EditText txt_title = (EditText) layout.findViewById(R.id.title);
        txt_title.setText(title);

        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // While a request is running, OK is ignored and the dialog stays open.
                if(!isTouchFlag){
                    updateTitle(txt_title.getText().toString());
                    dialog.dismiss();
                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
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
    }

    /**
     * Confirmation dialog for deleting the whole album; OK calls deleteAlbum unless a request is
     * running, and the handler closes the screen when the delete reply arrives.
     */
    public void DeletePopupWidow(View view){
        isPopupFlag = false;
        View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_cno, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);

        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(!isTouchFlag){
                    deleteAlbum();
                    dialog.dismiss();
                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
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
        TextView txt = (TextView) layout.findViewById(R.id.txt);
        // The message is set after show() on the inflated layout, so it appears in the dialog that
        // is already displayed.
        txt.setText(getResources().getText(R.string.group_album_delete_txt));
    }
	
	/**
	 * Three paths. If permission is missing and the system asks for a rationale, an explanation
	 * dialog is shown and the request is made when it closes. If permission is missing without a
	 * rationale, it is requested directly. If it is already granted, the camera capture starts
	 * exactly as in the pre-23 branch.
	 */
	private void requestPermission(){
		if (ActivityCompat.checkSelfPermission(GroupAlbumActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(GroupAlbumActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_ok, null);
				
				TextView txt = (TextView) layout.findViewById(R.id.txt);
				txt.setText(getResources().getString(R.string.camera_save_permission_txt));
				
				AlertDialog.Builder builder = new AlertDialog.Builder(GroupAlbumActivity.this);
				builder.setView(layout);
				
				builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				// Requesting from the dismiss listener rather than the OK button means the
				// permission prompt follows however the explanation dialog is closed.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						ActivityCompat.requestPermissions(GroupAlbumActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				ActivityCompat.requestPermissions(GroupAlbumActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
			}
		} else {
			appData.initUploadData();
			appData.setCamera(true);
			
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
			
			File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
			File mFile = new File(tempPath, filename_temp);
			
			if(!tempPath.exists()){      // 폴더가 없다면 폴더를 생성한다.
				tempPath.mkdirs();
			}
			
			mUri = Uri.fromFile(mFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
			startActivityForResult(intent, 0);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if(requestCode == REQUEST_WRITE_EXTERNAL_STORAGE){
			if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				appData.initUploadData();
				appData.setCamera(true);
				
				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
				
				File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
				File mFile = new File(tempPath, filename_temp);
				
				if(!tempPath.exists()){      // 폴더가 없다면 폴더를 생성한다.
					tempPath.mkdirs();
				}
				
				mUri = Uri.fromFile(mFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
				startActivityForResult(intent, 0);
			} else {
				// On denial only an informational dialog is shown, and no capture starts.
				View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_ok, null);
				
				TextView txt = (TextView) layout.findViewById(R.id.txt);
				txt.setText(getResources().getString(R.string.permission_fail_disabled_txt));
				
				AlertDialog.Builder builder = new AlertDialog.Builder(GroupAlbumActivity.this);
				builder.setView(layout);
				
				builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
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
     * Page 1 covers the screen with the progress layout, schedules the delayed spinner and
     * disables the grid until the reply re-enables it. Later pages only slide in the loading text
     * at the bottom, so the loaded cells stay usable. m_idx comes from the stored "idx"
     * preference, with 0 when absent.
     */
    private void loadAlbumList(){
        isTouchFlag = true;
        if(page <= 1){
            mProgressLayout.setVisibility(View.VISIBLE);
            if(mTimer == null) {
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (mProgressBar != null)
                                    mProgressBar.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }, 1000);
            }
            mList.setEnabled(false);
        } else {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
            loading_txt.startAnimation(anim);
            loading_txt.setVisibility(View.VISIBLE);
        }
        mEmpty.setVisibility(View.GONE);

        RbPreference pref = new RbPreference(this);
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42408);
            JSONObject data = new JSONObject();
            data.put("flag", type);
            data.put("g_idx", g_idx);
            data.put("gg_idx", gg_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("page", page);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // mListData and page go to the task, and the handler's case 1 then shows that same list:
        // it builds a new adapter for page 1 and refreshes the existing adapter for later pages.
        CommonAsyncTask.getInstance(this, mHandler).FR_42408(json, mListData, page);
    }

    /**
     * Registers files already uploaded by FTP with the album. Only upload entries whose upload
     * flag is set go into subdata, each as an img and img_thumb pair; for example, three entries
     * with two flagged give a two-element array. An empty upload list means the camera photo,
     * sent under its uploaded name "img_" + filename. The handler calls it with 2 on message 4000.
     */
    private void uploadImages(int flag){
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);
        if(mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (mProgressBar != null)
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
            data.put("flag", flag);
            data.put("g_idx", g_idx);
            data.put("gg_idx", gg_idx);
            data.put("m_idx", pref.getValue("idx", 0));

            JSONArray subdata = new JSONArray();
            if(appData.getUploadData().isEmpty()) {
                JSONObject obj = new JSONObject();
                obj.put("img", "img_" + filename);
                subdata.put(obj);
            }
            for (int i = 0; i < appData.getUploadData().size(); i++) {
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_42410(json);
    }

    private void updateTitle(String title){
        isTouchFlag = true;
        mProgressLayout.setVisibility(View.VISIBLE);
        if(mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (mProgressBar != null)
                                mProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 1000);
        }
        // The field changes before the reply so that case 100's setTitle and the album bean update
        // pick up the new name.
        this.title = title;
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42414);
            JSONObject data = new JSONObject();
            data.put("gg_idx", gg_idx);
            data.put("title", title);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_42414(json);
    }

    /**
     * Sends only gg_idx; the handler's case 200 clears the shared album bean and closes this
     * screen.
     */
    private void deleteAlbum(){
        isTouchFlag = true;
        mProgressLayout.setVisibility(View.VISIBLE);
        if(mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (mProgressBar != null)
                                mProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 1000);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42416);
            JSONObject data = new JSONObject();
            data.put("gg_idx", gg_idx);
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_42416(json);
    }

    /**
     * Pages in more results when scrolling stops at the bottom. For example, with totalpage 3,
     * stopping at the end of page 2 raises page to 3 and loads it, while stopping at the end of
     * page 3 raises it to 4, finds that above 3 and puts it back, so no request is sent.
     * isTouchFlag keeps a second load from starting while one is pending.
     */
    private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    if (!isTouchFlag) {
                        if (isLastFlag) {
                            page = page + 1;

                            if (page > totalpage) {
                                page = page - 1;
                            } else {
                                loadAlbumList();
                            }
                        }
                    }
                    // StaticValue.SCROLLFLAG is a shared static: true while a finger drags the
                    // grid and false once scrolling stops; a fling leaves it unchanged.
                    StaticValue.SCROLLFLAG = false;
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    StaticValue.SCROLLFLAG = true;
                    break;
                case SCROLL_STATE_FLING:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True when the last cell is on screen, for example first 12 plus 9 visible against 21
            // total; the total-above-zero test keeps an empty grid from counting as scrolled to
            // the end.
            isLastFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
        }
    };

    /**
     * Created on the main thread during construction, so every reply runs on the UI thread. Each
     * message first hides the full-screen progress layout, then acts on its code.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mProgressLayout != null)
                mProgressLayout.setVisibility(View.GONE);

            switch (msg.what) {
                case 4000:
                    // Message 4000 moves on to registering the uploaded files with the server.
                    uploadImages(2);
                    break;
                case 4001:
                    // Message 4001 ends the upload: it closes the blocking dialog and reloads the
                    // grid from page 1 to show the new photos.
                    isTouchFlag = false;
                    mProgressDialog.dismiss();
                    page = 1;
                    loadAlbumList();
                    break;

                case 1:
                    // A page reply: arg1 holds the total page count, arg2 the page just loaded,
                    // and the bundle holds host_flag, which setData uses right away for the menu
                    // item.
                    isTouchFlag = false;
                    totalpage = msg.arg1;
                    page = msg.arg2;
                    host_flag = msg.getData().getBoolean("host_flag");
                    setData();

                    // Later pages only refresh the existing adapter and slide the loading text
                    // away; page 1 builds a fresh adapter over mListData and re-enables the grid
                    // that loadAlbumList disabled.
                    if (page > 1) {
                        mAdapter.notifyDataSetChanged();
                        Animation anim = AnimationUtils.loadAnimation(GroupAlbumActivity.this, R.anim.slide_out_bottom);
                        if (loading_txt != null) {
                            loading_txt.startAnimation(anim);
                            loading_txt.setVisibility(View.GONE);
                        }
                    } else {
                        mAdapter = new GroupAlbumPictureAdapter(GroupAlbumActivity.this, mListData);
                        if (mList != null) {
                            mList.setAdapter(mAdapter);
                            mList.setEnabled(true);
                        }
                    }

                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);

                    // The shared album bean is rebuilt after every page and given the current
                    // title, so other screens see this album's name.
                    appData.initGroupAlbumBean();
                    appData.getGroupAlbumBean().setTitle(title);

                    // The empty message follows the list after the reply, shown only when no
                    // photos are loaded.
                    if (mEmpty != null) {
                        if (mListData.isEmpty()) mEmpty.setVisibility(View.VISIBLE);
                        else mEmpty.setVisibility(View.GONE);
                    }
                    break;

                // Messages 9000 and 9999 both end the busy state, close an upload's dialog, stop
                // the spinner and update the empty message, leaving the list untouched; 9999 also
                // undoes a failed later page.
                case 9000:
                    if(mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                    isTouchFlag = false;
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);

                    if (mEmpty != null) {
                        if (mListData.isEmpty()) mEmpty.setVisibility(View.VISIBLE);
                        else mEmpty.setVisibility(View.GONE);
                    }
                    break;

                case 9999:
                    if(mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                    isTouchFlag = false;
                    if (loading_txt != null && loading_txt.getVisibility() == View.VISIBLE) {
                        page = page - 1;
                        loading_txt.setVisibility(View.GONE);
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);

                    if (mEmpty != null) {
                        if (mListData.isEmpty()) mEmpty.setVisibility(View.VISIBLE);
                        else mEmpty.setVisibility(View.GONE);
                    }
                    break;

                case 100:
                    // Message 100 applies the already stored title to the screen and to the shared
                    // album bean.
                    setTitle();

                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    appData.getGroupAlbumBean().setTitle(title);

                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);
                    break;

                case 200:
                    // Message 200 clears the shared album bean and closes the screen.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);
                    appData.setGroupAlbumBean(null);
                    finish();
                    break;
            }
        }
    };
}
