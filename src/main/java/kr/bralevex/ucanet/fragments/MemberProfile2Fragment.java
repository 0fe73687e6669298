/*
 * Shows a member's pictures in a paged grid and, when type is 0, lets the user add pictures from
 * the camera or an album. loadPictures sends a page request through CommonAsyncTask, and mHandler
 * receives the outcome as message codes: 1 for a loaded page, 4001 after a registration, and 9000
 * or 9999 for errors. The scroll listener asks for the next page once the last row is visible,
 * while isTouchFlag blocks paging and the menu during a request. A camera shot is sent by
 * CommonUtil.FtpUriUpload with the same handler, and a 4000 message then registers it through
 * uploadProfilePictures. ApplicationData carries the tapped position and edited bean to and from
 * the story screen, and onResume patches the grid from them.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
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
import kr.bralevex.ucanet.AlbumActivity;
import kr.bralevex.ucanet.MemberPictureStoryActivity;
import kr.bralevex.ucanet.MemberProfileActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.PictureAdapter;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.AlbumImageBean;
import kr.bralevex.ucanet.beans.PictureBean;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberProfile2Fragment extends Fragment {
    private View view;
    /**
     * isTouchFlag is true while a request runs and blocks paging and menu actions; isPopupFlag
     * stops a second add popup; isLastFlag records whether the grid's last item is visible.
     */
    private boolean isTouchFlag = false, isPopupFlag = false, isLastFlag = false;
    /**
     * Zero means the list is requested with the stored user idx and the add menu item is shown;
     * any other value requests the list for m_idx.
     */
    private int type;
    private int m_idx;
    private ArrayList<PictureBean> mListData;
    private PictureAdapter mAdapter;

    private ProgressDialog mProgressDialog;

    /**
     * Current page, starting at 1; message 1 overwrites it with the page the task reports, and a
     * failed later page steps it back.
     */
    private int page = 1;
    /**
     * Total page count reported by message 1; the scroll listener never loads a page above it.
     */
    private int totalpage = 0;

    /**
     * Request code for the storage permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 102;
    /**
     * File URI the camera writes into, kept so onActivityResult can upload the same file.
     */
    private Uri mUri;
    /**
     * Server-side name of the last camera upload; uploadProfilePictures sends it as "img_" +
     * filename when the upload list is empty.
     */
    private String filename;
    /**
     * Delays showing the progress bar by one second on a first-page load; cancelled when any
     * result or error message arrives, so quick loads never show it.
     */
    private Timer mTimer;

    private GridView mList;
    private RelativeLayout mProgressLayout;
    private ProgressBar mProgressBar;
    private TextView mEmpty;
    private TextView loading_txt;

    private ApplicationData appData;

    /**
     * Stores type and m_idx in the argument bundle, which onCreate reads back, so the values
     * survive when the framework recreates the fragment.
     */
    public static MemberProfile2Fragment newInstance(int type, int m_idx) {
        MemberProfile2Fragment fragment = new MemberProfile2Fragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("m_idx", m_idx);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; arguments
     * come only from newInstance.
     */
    public MemberProfile2Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, but onCreateView still runs again and
        // builds a fresh list and adapter.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        type = getArguments().getInt("type");
        m_idx = getArguments().getInt("m_idx");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_member_profile2, container, false);

        // The application object is shared with the story and album screens and holds the picked
        // index, the edited bean and the upload list.
        appData = (ApplicationData) getActivity().getApplicationContext();
        mListData = new ArrayList<PictureBean>();

        init();

        // Clearing the index to -1 here makes the first onResume after the view is built take the
        // full reload branch.
        appData.setPictureBean(null);
        appData.setPictureIndex(-1);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // An index other than -1 means the user came back from a tapped picture: a null bean
        // removes that entry, otherwise the returned bean replaces it, with no network call.
        if (appData.getPictureIndex() != -1) {
            if (appData.getPictureBean() == null) {
                mListData.remove(appData.getPictureIndex());
            } else {
                mListData.set(appData.getPictureIndex(), appData.getPictureBean());
            }

            mAdapter.notifyDataSetChanged();
            appData.setPictureIndex(-1);
            appData.setPictureBean(null);
        } else {
            // With no tapped picture pending, the grid reloads from page 1.
            page = 1;
            loadPictures();
            appData.setPictureIndex(-1);
            appData.setPictureBean(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlocks touch when leaving, so a request still running does not keep the menu blocked on
        // return.
        isTouchFlag = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are released here, but handler messages may still arrive afterwards, which is why
        // the handler checks each view for null.
        unbindDrawables(view);
        mList = null;
        mProgressLayout = null;
        mProgressBar = null;
        mEmpty = null;
        loading_txt = null;
        view = null;
        if(mTimer!=null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Walks the view tree, detaching each background drawable's callback and emptying every group,
     * so the drawables stop referring to the views.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView subclasses are skipped because they throw UnsupportedOperationException on
        // removeAllViews; their children belong to the adapter.
        if(view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup)view).getChildAt(i));
            }
            ((ViewGroup)view).removeAllViews();
        }
    }

    private void init() {
        mList = (GridView) view.findViewById(R.id.listView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mEmpty = (TextView) view.findViewById(R.id.empty_txt);
        mProgressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);
        loading_txt = (TextView) view.findViewById(R.id.loading_txt);

        mList.setVerticalScrollBarEnabled(false);
        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);
        mList.setOnScrollListener(OSL);
        // Saves the tapped position in ApplicationData before opening the story screen, so
        // onResume knows which entry to replace or remove.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                appData.setPictureIndex(position);

                Intent mIntent = new Intent(getActivity(), MemberPictureStoryActivity.class);
                mIntent.putExtra("ma_idx", ((PictureBean) mListData.get(position)).getIdx());
                // Started through the activity, so the result reaches the activity, not this
                // fragment; the return is handled by onResume via ApplicationData.
                getActivity().startActivityForResult(mIntent, 6);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.picture_menu, menu);

        // The add item is shown only when type is 0.
        if (type != 0) {
            menu.findItem(R.id.add).setVisible(false);
        } else {
            menu.findItem(R.id.add).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // While a request runs, every item is ignored and false is returned.
        if(!isTouchFlag) {
            switch (item.getItemId()) {
                case R.id.add:
                    // Opening the popup has no break, so control falls through to default and the
                    // result comes from super; with the popup already open, the break returns
                    // false.
                    if(!isPopupFlag) {
                        AlbumPopupWidow(view);
                    } else {
                        break;
                    }

                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return result;
    }

    /**
     * Builds a list dialog from the R.array.ALBUM_TXT strings; position 0 starts the camera and
     * position 1 opens the album screen.
     */
    public void AlbumPopupWidow(View view) {
        // Set before the dialog shows and cleared only by the dismiss listener, so the add item
        // cannot stack popups.
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_select_list, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);

        final AlertDialog dialog = builder.create();
        // Any way of closing the dialog, including back or a tap outside, resets both flags.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });

        dialog.show();

        ArrayList<PopupListBean> mPopupListData = new ArrayList<PopupListBean>();
        String[] album_txt = getResources().getStringArray(R.array.ALBUM_TXT);

        for (int i = 0; i < album_txt.length; i++) {
            PopupListBean mBean = new PopupListBean();
            mBean.setName(album_txt[i]);
            mPopupListData.add(mBean);
        }

        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(getActivity(), mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                switch (position) {
                    // Below API 23 the camera starts at once; from 23 on, requestPermission first
                    // checks the storage permission.
                    case 0:
                        // 카메라
                        if(android.os.Build.VERSION.SDK_INT < 23) {
                            // Clears earlier picks and marks the upload as a camera shot before
                            // the capture starts.
                            appData.initUploadData();
                            appData.setCamera(true);

                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                            // A UUID name keeps each capture from overwriting an earlier temp
                            // file; the folder is created on first use.
                            String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                            File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                            File mFile = new File(tempPath, filename_temp);
                            if (!tempPath.exists()) tempPath.mkdirs();

                            mUri = Uri.fromFile(mFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);

                            // Started from the fragment so the result comes to this fragment's
                            // onActivityResult with request code 0.
                            startActivityForResult(intent, 0);
                        } else { // android api 23 이상
                            requestPermission();
                        }
                        break;

                    case 1:
                        // 앨범
                        appData.initUploadData();
                        // An album pick is marked as not from the camera; AlbumActivity is started
                        // without expecting a result.
                        appData.setCamera(false);

                        Intent mIntent = new Intent(getActivity(), AlbumActivity.class);
                        mIntent.putExtra("type", 2);
                        mIntent.putExtra("viewtype", 3);
                        startActivity(mIntent);
                        break;
                }

                // Both items close the dialog, and the dismiss listener then clears isPopupFlag.
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    // permission
    private void requestPermission() {
        // 권한 확인
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // If the user refused before, an explanation dialog is shown first, and the permission
            // request is made only when it is dismissed.
            if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup_ok, null);
                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(getString(R.string.permission_save));

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                final AlertDialog dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // No explanation needed, so the system permission prompt appears at once.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        } else { // 사용자 권한 허용됨
            // Permission already granted: the camera starts exactly as in the pre-23 path.
            appData.initUploadData();
            appData.setCamera(true);

            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
            File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
            File mFile = new File(tempPath, filename_temp);
            if (!tempPath.exists()) tempPath.mkdirs();

            mUri = Uri.fromFile(mFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);

            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE: {
                // Only a single granted result starts the camera; a denial or an empty result from
                // a cancelled prompt shows the denial notice.
                if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    appData.initUploadData();
                    appData.setCamera(true);

                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                    String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                    File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
                    File mFile = new File(tempPath, filename_temp);
                    if (!tempPath.exists()) tempPath.mkdirs();

                    mUri = Uri.fromFile(mFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);

                    startActivityForResult(intent, 0);
                } else {
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.popup_ok, null);
                    TextView txt = (TextView) layout.findViewById(R.id.txt);
                    txt.setText(getString(R.string.permission_deny_1));

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setView(layout);
                    builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    final AlertDialog dialog = builder.create();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
            break;

            default: {
                // Other request codes go to the base implementation.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
    }

    /* Listener and Handler */
    private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only the idle and touch-scroll states are handled.
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    if (!isTouchFlag) {
                        // Paging needs the grid stopped on its last row with no request running;
                        // page is raised first, then lowered again if it passes totalpage, e.g.
                        // page 3 of 3 becomes 4 and returns to 3 with no load.
                        if (isLastFlag) {
                            page++;
                            if (page > totalpage) {
                                page--;
                            } else {
                                loadPictures();
                            }
                        }
                    }
                    // Shared static flag: true while the finger drags the grid, false once it
                    // comes to rest.
                    StaticValue.SCROLLFLAG = false;
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    StaticValue.SCROLLFLAG = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True only when the list is non-empty and the last item is on screen, e.g. first 12,
            // visible 9, total 21 gives 21 >= 21.
            isLastFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
        }
    };

    /**
     * Runs on the main thread, so every branch can touch views; it receives both list and upload
     * outcomes.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message ends a wait, so the progress layout is hidden before the code is
            // checked.
            if(mProgressLayout != null) {
                mProgressLayout.setVisibility(View.GONE);
            }

            Log.d(StaticValue.TAG, "msg: " + msg.what);

            switch (msg.what) {
                // A page has arrived: arg1 is the total page count, arg2 the page returned, and
                // the data bundle's "total" goes into tab 1's title.
                case 1:
                    // 사진 목록 받아옴
                    isTouchFlag = false;
                    totalpage = msg.arg1;
                    page = msg.arg2;
                    if(getActivity() != null) {
                        ((MemberProfileActivity) getActivity()).setPageTitle(1, getString(R.string.home_profile_tab_2) + " " + msg.getData().getInt("total"));

                        // Later pages only refresh the existing adapter and slide the loading
                        // label away; page 1 builds a new adapter and re-enables the grid that
                        // loadPictures disabled.
                        if (page > 1) {
                            mAdapter.notifyDataSetChanged();
                            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
                            if(loading_txt != null) {
                                loading_txt.startAnimation(anim);
                                loading_txt.setVisibility(View.GONE);
                            }
                        } else {
                            mAdapter = new PictureAdapter(getActivity(), mListData);
                            if(mList != null) {
                                mList.setAdapter(mAdapter);
                                mList.setEnabled(true);
                            }
                        }

                        if(mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        if(mEmpty != null) {
                            if (mListData.isEmpty()) {
                                mEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mEmpty.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Cancelling the timer stops the delayed progress bar from appearing after the
                    // data is already shown.
                    if(mTimer!=null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    break;
                // Starts registering the uploaded files with the server.
                case 4000:
                    uploadProfilePictures();
                    break;
                // Registration finished: the dialog from onActivityResult closes and the list is
                // fetched again, but only while the view and activity still exist.
                case 4001:
                    // 등록 후 목록 다시 받기
                    isTouchFlag = false;
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    if (view != null && getActivity() != null) {
                        loadPictures();
                    }
                    break;
                // 9000 and 9999 run the same cleanup: close the upload dialog, stop the timer,
                // hide the spinner, update the empty label, and unlock touch so paging and menus
                // work again. A failed list load (9999 with no upload dialog) also re-enables the
                // grid and steps a failed later page back.
                case 9000:
                    // 오류
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    if(mTimer!=null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    if(mEmpty != null) {
                        if (mListData.isEmpty()) {
                            mEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mEmpty.setVisibility(View.GONE);
                        }
                    }
                    isTouchFlag = false;
                    break;

                case 9999:
                    // An open upload dialog means the failure belongs to an upload, so page and
                    // grid state are left as they are.
                    if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                        if (page > 1) {
                            page--;
                        }
                        if (loading_txt != null) {
                            loading_txt.setVisibility(View.GONE);
                        }
                        if (mList != null) {
                            mList.setEnabled(true);
                        }
                    }
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    if(mTimer!=null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    if(mEmpty != null) {
                        if (mListData.isEmpty()) {
                            mEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mEmpty.setVisibility(View.GONE);
                        }
                    }
                    isTouchFlag = false;
                    break;
            }
        }
    };
    /* End */

    /* Network */
    // 사진첩 사진 받기
    private void loadPictures() {
        // Set before the request and cleared by the handler on message 1, 4001, 9000 or 9999.
        isTouchFlag = true;
        RbPreference pref = new RbPreference(getActivity());

        // When m_idx equals the stored user idx, a first-page load disables the grid behind the
        // progress layout; otherwise only later pages slide in the loading label.
        if (m_idx == pref.getValue("idx", 0)) {
            if (page <= 1) {
                mProgressLayout.setVisibility(View.VISIBLE);
                // The timer is created only if none is pending, so repeated loads do not stack
                // delayed tasks.
                if(mTimer==null) {
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on a background thread, so the progress bar is shown
                            // through the activity's UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }, 1000L);
                }
                mList.setEnabled(false);
            }
        } else {
            if(page>1) {
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
                loading_txt.startAnimation(anim);
                loading_txt.setVisibility(View.VISIBLE);
            }
        }

        // The empty label is hidden while loading and set again by the handler from the list's
        // contents.
        mEmpty.setVisibility(View.GONE);

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_34202);

            JSONObject data = new JSONObject();
            // Type 0 asks with the stored user idx and flag false; other types ask with m_idx and
            // flag true.
            if (type == 0) {
                data.put("idx", pref.getValue("idx", 0));
                data.put("flag", false);
            } else {
                data.put("idx", m_idx);
                data.put("flag", true);
            }
            data.put("page", page);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The shared list and page are passed to the task, and the handler then shows mListData
        // through the adapter.
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_34202(json, mListData, page);
    }

    // 프로필 사진 업로드
    private void uploadProfilePictures() {
        // Blocks paging and menus until message 4001 or an error unlocks them.
        isTouchFlag = true;

        RbPreference pref = new RbPreference(getActivity());

        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_34204);

            JSONObject data = new JSONObject();
            // Pictures are always registered under the stored user idx, whatever member the grid
            // shows.
            data.put("idx", pref.getValue("idx", 0));

            JSONArray subdata = new JSONArray();
            // Only entries flagged for upload are sent, each with its image name and thumbnail
            // name.
            for (int i = 0; i < appData.getUploadData().size(); i++) {
                if (((AlbumImageBean) appData.getUploadData().get(i)).isUploadFlag()) {
                    JSONObject obj = new JSONObject();
                    obj.put("profile_img", ((AlbumImageBean) appData.getUploadData().get(i)).getUpload_filename());
                    obj.put("profile_img_thumb", ((AlbumImageBean) appData.getUploadData().get(i)).getUpload_filename_thumb());
                    subdata.put(obj);
                }
            }
            // A picture from the camera is not in the upload list: it went up as "img_" + filename.
            if (appData.getUploadData().isEmpty()) {
                JSONObject obj = new JSONObject();
                obj.put("profile_img", "img_" + filename);
                subdata.put(obj);
            }

            data.put("subdata", subdata);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The outcome arrives on mHandler, as message 4001 or as an error code.
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_34204(json);
    }
    /* End */

    /* Activity Result */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled camera shot does nothing; no dialog is shown and no upload starts.
        if (resultCode == Activity.RESULT_CANCELED) return;

        switch (requestCode) {
            case 0:
                // Indeterminate dialog kept in mProgressDialog, which the handler closes and which
                // tells 9999 that an upload failed.
                mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);

                // A fresh UUID name is stored in filename so uploadProfilePictures can later refer
                // to the same file.
                filename = CommonUtil.getUuid() + ".jpg";
                CommonUtil.FtpUriUpload(getActivity(), mHandler, mUri, filename);
                break;
        }
    }
    /* End */
}
