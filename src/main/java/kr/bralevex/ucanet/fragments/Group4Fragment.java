/*
 * Shows one group's albums in a paged ListView. Accepted members can create albums and add camera
 * or gallery photos to an album. Each server call goes through CommonAsyncTask with mHandler
 * attached. loadAlbumList, createAlbum and uploadAlbumImages each set isTouchFlag, show a progress
 * layout and schedule a one-second Timer that reveals the spinner. The handler's result and
 * failure cases clear that flag and cancel the timer. isPopupFlag keeps popups to one at a time.
 * ApplicationData carries the chosen album index and bean to GroupAlbumActivity or the camera path
 * and back, so onResume can patch or drop one row instead of reloading. page and totalpage drive
 * load-more from the scroll listener.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import kr.bralevex.ucanet.GroupAlbumActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.GroupAlbumAdapter;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.GroupAlbumBean;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view references are nulled in onDestroyView, so the handler, the timer task and the
 * listeners check them for null before each UI change.
 */
public class Group4Fragment extends Fragment {
    private View view;

    private ApplicationData appData;

    /**
     * The group index, read from the arguments in onCreate. It is sent with all three requests and
     * put on the intents for GroupAlbumActivity and AlbumActivity.
     */
    private int g_idx;
    /**
     * The album chosen through handler message 10, taken from its arg1. Case 1 and the failure
     * cases reset it to 0. uploadAlbumImages sends flag 1 when it is 0 and flag 2 otherwise, so a
     * reset before an upload changes the request.
     */
    private int gg_idx;

    private ImageView add;         //  업로드버튼
    private TextView loading_txt;  //  로딩텍스트

    private View create_btn;

    private ListView mList;     //  리스트
    private RelativeLayout mProgressLayout;
    private ProgressBar mProgressBar;
    private ProgressDialog mProgressDialog;
    private LinearLayout mEmpty;

    private ArrayList<GroupAlbumBean> mListData;
    private GroupAlbumAdapter mAdapter;

    /**
     * File URI the camera writes its photo to. It is set just before each capture intent and read
     * back in onActivityResult for the upload.
     */
    private Uri mUri;
    /**
     * Name generated for an uploaded camera photo. When no other upload data exists,
     * uploadAlbumImages sends it prefixed with "img_".
     */
    private String filename;

    /**
     * The single pending spinner timer. Every scheduling site checks it for null first, so at most
     * one delayed spinner task exists at a time.
     */
    private Timer mTimer;

    /**
     * True from the start of a request or activity launch until a handler result, a dismissed
     * popup or onResume clears it. While it is set, row clicks, the create button, the OK buttons
     * and load-more are all ignored.
     */
    private boolean isTouchFlag = false;        //  타임업&더보기용 터치방지플래그
    private boolean isPopupFlag = false;        //  팝업표시중지용 플래그
    private boolean isLastFlag = false;         //  마지막글 표시용플래그
    /**
     * The page last requested. Example: totalpage 3 and page 1 loaded; reaching the end moves page
     * to 2, then to 3, and a further scroll stops there.
     */
    private int page = 1;                       //  더보기용 페이지변수
    private int totalpage = 0;                  //  더보기용 토탈페이지 변수
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 102;

    private int dX=0, dY=0;

    /**
     * Stores g_idx in the argument bundle, and onCreate reads it back. Creating the fragment
     * another way leaves the argument unset.
     */
    public static Group4Fragment newInstance(int g_idx) {
        Group4Fragment fragment = new Group4Fragment();
        Bundle args = new Bundle();
        args.putInt("g_idx", g_idx);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across activity recreation, so fields such as g_idx, gg_idx,
        // mUri and page survive it. onCreateView still starts a fresh list.
        setRetainInstance(true);

        g_idx = getArguments().getInt("g_idx");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_group4, container, false);

        // The application object must be ApplicationData for this cast to succeed. The camera flag
        // starts cleared each time the view is built.
        appData = (ApplicationData) getActivity().getApplicationContext();        appData.setCamera(false);
        mListData = new ArrayList<GroupAlbumBean>();

        // init needs view and appData assigned first, because it looks up children and reads the
        // membership state.
        init();

        // The index is set to -1 here, so the onResume that follows view creation takes the
        // full-reload branch.
        appData.setGroupAlbumBean(null);
        appData.setGroupAlbumIndex(-1);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        isTouchFlag = false;
        appData.setCamera(false);

        // An index other than -1 means a row was opened in GroupAlbumActivity or picked for the
        // camera path. It must still be a valid position in mListData. Example: index 2 with a
        // null bean removes the third row; with a bean, only its title is copied onto that row.
        if(appData.getGroupAlbumIndex() != -1) {
            if(appData.getGroupAlbumBean() == null) {
                // 앨범삭제
                mListData.remove(appData.getGroupAlbumIndex());
            } else {
                // 앨범수정
                GroupAlbumBean bean = mListData.get(appData.getGroupAlbumIndex());
                bean.setTitle(appData.getGroupAlbumBean().getTitle());

                mListData.set(appData.getGroupAlbumIndex(), bean);
            }

            // mAdapter is created by handler case 1 on a page-1 load, so this branch relies on a
            // list having been loaded before.
            mAdapter.notifyDataSetChanged();

            appData.setGroupAlbumBean(null);
            appData.setGroupAlbumIndex(-1);
        } else {
            appData.setGroupAlbumBean(null);
            appData.setGroupAlbumIndex(-1);

            // Without a pending index, the list is rebuilt from page 1 on every resume.
            page = 1;
            loadAlbumList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Background callbacks are released before the view fields are cleared, because
        // unbindDrawables walks the hierarchy from the root view.
        unbindDrawables(view);
        add = null;
        loading_txt = null;
        mList = null;
        mProgressLayout = null;
        mProgressBar = null;
        mEmpty = null;
        create_btn = null;
        view = null;

        // The timer is cancelled and reset to null, so a later load with the same fragment
        // schedules a new one.
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Walks the hierarchy recursively and clears each background's callback, then empties every
     * ViewGroup. AdapterView is skipped because its removeAllViews throws
     * UnsupportedOperationException, so list rows are not visited.
     */
    private void unbindDrawables(View view) {
        if(view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if(view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }

            ((ViewGroup) view).removeAllViews();
        }
    }

    private void init() {
        add = view.findViewById(R.id.add);
        loading_txt = view.findViewById(R.id.loading_txt);

        /**
         * 승인된 회원이 아니면 업로드버튼 제거
         */
        if(appData.isAccept() && !appData.getGroup_level_code().equals("")) {
            // Showing the button is the only membership gate on this path: its click goes straight
            // to the popup without calling isMemberCheck.
            add.setVisibility(View.VISIBLE);
        } else {
            add.setVisibility(View.GONE);
        }

        add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!isPopupFlag) {
                    AlbumPopupWidow(v);
                }
            }
        });

        mList = view.findViewById(R.id.listView);
        mProgressBar = view.findViewById(R.id.progressBar);
        mProgressLayout = view.findViewById(R.id.progressLayout);
        mEmpty = view.findViewById(R.id.empty);
        create_btn = view.findViewById(R.id.create_btn);
        // create_btn shares clickListener, which runs isMemberCheck before opening the same create
        // popup.
        create_btn.setOnClickListener(clickListener);

        mList.setVerticalScrollBarEnabled(false);
        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);
        mList.setOnScrollListener(scrollListener);
        // Saving the position lets onResume patch or remove this row afterwards. The activity
        // launches GroupAlbumActivity with request code 6, so the result goes to the activity
        // rather than to this fragment's onActivityResult. isTouchFlag stays set until onResume
        // clears it.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isMemberCheck() && !isTouchFlag) {
                    isTouchFlag = true;

                    appData.setGroupAlbumIndex(position);

                    Intent mIntent = new Intent(getActivity(), GroupAlbumActivity.class);

                    mIntent.putExtra("g_idx", g_idx);
                    mIntent.putExtra("gg_idx", mListData.get(position).getGg_idx());
                    mIntent.putExtra("type", mListData.get(position).getType());
                    mIntent.putExtra("count", mListData.get(position).getCount());
                    mIntent.putExtra("title", mListData.get(position).getTitle());
                    mIntent.putExtra("regdate", mListData.get(position).getRegdate());

                    getActivity().startActivityForResult(mIntent, 6);
                }
            }
        });
    }

    /**
     * Returns true only when the member has a level code and is accepted. Otherwise it shows the
     * matching error popup, unless a popup is already open. Example: empty level code gives
     * error5; a code that is not accepted gives error6.
     */
    private boolean isMemberCheck() {
        boolean result = false;

        if(appData.getGroup_level_code().equals("")) {
            if(!isPopupFlag) {
                CheckPopupWidow(mProgressBar, getResources().getText(R.string.group_join_error5).toString());
            }
        } else {
            if(!appData.isAccept()) {
                if(!isPopupFlag) {
                    CheckPopupWidow(mProgressBar, getResources().getText(R.string.group_join_error6).toString());
                }
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Marks a popup as open. The dismiss listener clears both flags however the dialog closes,
     * including by the back key.
     */
    public void CheckPopupWidow(View view, String str) {
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_ok, null);

        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(str);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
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

    /* 앨범생성 팝업표시 */
    public void AlbumPopupWidow(View view) {
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_album, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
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

        final EditText title = (EditText) layout.findViewById(R.id.title);
        // The OK button is re-evaluated on every edit. Example: "  a " enables it, and "   "
        // disables it again.
        title.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

                if(title.getText().toString().trim().equals("")) {
                    ok.setEnabled(false);
                } else {
                    ok.setEnabled(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void afterTextChanged(Editable s) { }
        });

        // getButton returns null until the dialog has been shown, so this lookup and the listener
        // swap must come after show(). Replacing the button's own OnClickListener also skips the
        // dialog's automatic dismiss.
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setEnabled(false);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isTouchFlag is checked again so a second tap cannot start another create while
                // one is already running.
                if(!isTouchFlag && !title.getText().toString().trim().equals("")) {
                    createAlbum(title.getText().toString());
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * This variant keeps the builder's default behaviour: OK submits whatever text was entered,
     * even an empty one, and the dialog closes by itself.
     */
    public void AlbumPopupWidow(int gg_idx) {
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_album, null);

        final EditText title = (EditText) layout.findViewById(R.id.title);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setPositiveButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(!isTouchFlag) {
                    createAlbum(title.getText().toString());
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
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

    /* 카메라/앨범 선택 팝업표시 */
    public void CameraPopupWidow(View view) {
        isPopupFlag = true;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.popup_select_list, null);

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

        ArrayList<PopupListBean> mPopupListData = new ArrayList<PopupListBean>();

        String[] album_txt = getResources().getStringArray(R.array.ALBUM_TXT);

        for(int i = 0; i < album_txt.length; i++) {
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
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                switch(position) {
                    case 0 :
                        // Runtime permissions exist from API 23, so older devices launch the
                        // camera directly, and newer ones go through requestPermission first.
                        if(Build.VERSION.SDK_INT < 23) {
                            appData.initUploadData();
                            appData.setCamera(true);

                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                            // A UUID-based temporary name avoids clashes between captures. The
                            // folder is created before the camera app writes into it.
                            String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                            File tempPath = new File(
                                    Environment.getExternalStorageDirectory() + "/teampl/");
                            File mFile = new File(tempPath, filename_temp);

                            if(!tempPath.exists()) {
                                tempPath.mkdirs();
                            }

                            mUri = Uri.fromFile(mFile);

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri); //  사진저장할 파일객체
                            // Request code 0 is the only one onActivityResult handles, and that is
                            // where the upload starts.
                            startActivityForResult(intent, 0);  //  카메라 부름
                        } else {
                            requestPermission();
                        }

                        break;
                    case 1 :
                        appData.initUploadData();
                        appData.setCamera(false);

                        // The gallery path is started without a result, so no upload is triggered
                        // from this fragment for it.
                        Intent mIntent = new Intent(getActivity(), AlbumActivity.class);
                        mIntent.putExtra("type", 2);
                        mIntent.putExtra("viewtype", 5);
                        mIntent.putExtra("g_idx", g_idx);
                        mIntent.putExtra("gg_idx", gg_idx);
                        startActivity(mIntent);

                        break;
                }

                // Both choices clear the touch flag and close the popup. The dismiss listener then
                // clears isPopupFlag.
                isTouchFlag = false;
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than cancelled is accepted. For the capture, a progress dialog is shown
        // and a new UUID name is made. mUri is then handed to CommonUtil.FtpUriUpload along with
        // mHandler. Handler case 4001 dismisses that dialog.
        if(resultCode != Activity.RESULT_CANCELED) {
            switch(requestCode) {
                case 0 :
                    mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
                    filename = CommonUtil.getUuid() + ".jpg";

                    CommonUtil.FtpUriUpload(getActivity(), mHandler, mUri, filename);

                    break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message first hides the full-screen progress layout, whatever its code.
            if(mProgressLayout != null)
                mProgressLayout.setVisibility(View.GONE);

            switch(msg.what) {
                // Message 10 comes from the adapter when a row's upload action is used. arg1 is
                // the album's gg_idx and arg2 its row position. The row's own bean is kept with
                // its index, so onResume, back from the camera, leaves the row and gg_idx as they
                // are.
                case 10 :
                    isTouchFlag = false;

                    if(isMemberCheck()) {
                        gg_idx = msg.arg1;

                        appData.setGroupAlbumIndex(msg.arg2);
                        appData.setGroupAlbumBean(mListData.get(msg.arg2));

                        if(!isPopupFlag) {
                            CameraPopupWidow(add);
                        }
                    }

                    break;
                case 100 :  //  등록후 새로고침
                    page = 1;
                    loadAlbumList();

                    break;
                // arg1 is read as the total page count and arg2 as the loaded page. Later pages
                // only notify the existing adapter, because mListData was handed to FR_42402 to be
                // filled. Page 1 builds a new adapter. Example: arg1 3 and arg2 1 gives a fresh
                // adapter, with two more pages reachable by scrolling.
                case 1 :
                    isTouchFlag = false;

                    totalpage = msg.arg1;
                    page = msg.arg2;
                    gg_idx = 0;

                    // After the fragment detaches, getActivity() is null, so the UI updates are
                    // skipped, but the flags and the timer are still reset.
                    if(getActivity() != null) {
                        //  더보기일때 표시
                        if(page > 1) {
                            mAdapter.notifyDataSetChanged();

                            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);

                            if (loading_txt != null) {
                                loading_txt.startAnimation(anim);
                                loading_txt.setVisibility(View.GONE);
                            }
                        } else {
                            mAdapter = new GroupAlbumAdapter(getActivity(), mListData, mHandler);
                            if (mList != null) {
                                mList.setAdapter(mAdapter);
                                mList.setEnabled(true);
                            }
                        }

                        if (mProgressBar != null)
                            mProgressBar.setVisibility(View.GONE);

                        if (mEmpty != null) {
                            if (mListData.isEmpty()) {
                                mEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mEmpty.setVisibility(View.GONE);
                            }
                        }
                    }

                    //  타이머 종료
                    if(mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    break;
                // Both codes end the request without touching the list. They reset the flags, stop
                // the spinner, re-enable the list and step a failed later page back.
                case 9999 :
                case 9000 :
                    gg_idx = 0;
                    isTouchFlag = false;

                    //  타이머 종료
                    if(mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if(mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);

                    if(mList != null)
                        mList.setEnabled(true);

                    // loading_txt is visible only during a load-more, so page-1 failures leave
                    // page alone. Example: a failed page 3 drops page to 2, and the next scroll to
                    // the end asks for 3 again.
                    if(loading_txt != null && loading_txt.getVisibility() == View.VISIBLE) {
                        page--;
                        loading_txt.setVisibility(View.GONE);
                    }

                    break;
                case 4000 :  //  이미지업로드 업데이트
                    // Starts the album image request once the file upload reports back.
                    uploadAlbumImages();

                    break;
                case 4001 :  //  이미지업로드 완료후 새로고침
                    isTouchFlag = false;

                    if(mProgressDialog != null)
                        mProgressDialog.dismiss();

                    // The index is cleared so the next onResume reloads instead of patching the
                    // row chosen for the camera path.
                    appData.setGroupAlbumIndex(-1);

                    page = 1;
                    loadAlbumList();

                    break;
            }
        }
    };

    /* Permission 획득 RUNTIME */
    private void requestPermission() {
        // WRITE_EXTERNAL_STORAGE 퍼미션 확인
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // WRITE_EXTERNAL_STORAGE 퍼미션 거부 이력
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // This runs when the user has denied the permission before. An explanation is
                // shown first, and the request is made when that dialog is dismissed by any means.
                LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View layout = inflater.inflate(R.layout.popup_ok, null);

                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(getString(R.string.permission_save));

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Fragment.requestPermissions delivers the answer to this fragment's
                        // onRequestPermissionsResult under REQUEST_WRITE_EXTERNAL_STORAGE.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_WRITE_EXTERNAL_STORAGE);

                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_EXTERNAL_STORAGE);

            }
        } else {
            // With the permission already granted, the capture starts the same way as the pre-23
            // path.
            appData.initUploadData();
            appData.setCamera(true);

            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
            File tempPath = new File(
                    Environment.getExternalStorageDirectory() + "/teampl/");
            File mFile = new File(tempPath, filename_temp);

            if (!tempPath.exists()) {
                tempPath.mkdirs();
            }

            mUri = Uri.fromFile(mFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri); //  사진저장할 파일객체
            startActivityForResult(intent, 0);  //  카메라 부름
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Exactly one permission is requested, so only a single granted result starts the camera.
        // A denial shows a notice instead, and other request codes go to super.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                appData.initUploadData();
                appData.setCamera(true);

                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
                File tempPath = new File(
                        Environment.getExternalStorageDirectory() + "/teampl/");
                File mFile = new File(tempPath, filename_temp);

                if (!tempPath.exists()) {
                    tempPath.mkdirs();
                }

                mUri = Uri.fromFile(mFile);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri); //  사진저장할 파일객체
                startActivityForResult(intent, 0);  //  카메라 부름
            } else {
                LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View layout = inflater.inflate(R.layout.popup_ok, null);

                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(getString(R.string.permission_deny_1));

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();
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

    /*
     *  더보기 기능 ListView 스크롤러
     */
    private ListView.OnScrollListener scrollListener = new ListView.OnScrollListener () {
        // On settling, a next page is loaded only if no request is running and the last row is
        // visible. Example: page 2 of totalpage 2 becomes 3, fails the bound check and returns to
        // 2, so nothing is sent.
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE  :
                    if(!isTouchFlag) {
                        if (isLastFlag) {
                            page++;

                            if (page > totalpage) {
                                page--;
                            } else {
                                loadAlbumList();
                            }
                        }
                    }

                    // StaticValue.SCROLLFLAG is a shared static. It is true during a touch scroll
                    // and false once scrolling settles; a fling leaves it unchanged.
                    StaticValue.SCROLLFLAG = false;

                    break;
                case SCROLL_STATE_TOUCH_SCROLL :
                    StaticValue.SCROLLFLAG = true;

                    break;
                case SCROLL_STATE_FLING :

                    break;
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Marks the end as reached when the last row is on screen. Example: first 5, visible 5
            // and total 10 gives 10 >= 10, which is true. An empty list never counts as the end.
            if(totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                isLastFlag = true;
            } else {
                isLastFlag = false;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Clicks are ignored while a request is running, and the create popup still needs a
            // passing member check.
            if(!isTouchFlag) {
                switch(v.getId()) {
                    case R.id.create_btn :
                        if(isMemberCheck()) {
                            if (!isPopupFlag) {
                                AlbumPopupWidow(v);
                            }
                        }

                        break;
                }
            }
        }
    };

    /* API 호출용 */
    private void loadAlbumList() {
        // Page 1 covers the screen with the progress layout, disables the list and schedules the
        // spinner. Later pages only slide in loading_txt. The body is {"url", "params": {"data":
        // {g_idx, page}}}, and it is sent with mListData and page.
        isTouchFlag = true;

        if(page <= 1) {
            if(mProgressLayout != null)
                mProgressLayout.setVisibility(View.VISIBLE);

            // 타이머 스케쥴
            if(mTimer == null) {
                mTimer = new Timer();
                // The spinner appears only if no result arrives within 1000 ms. The TimerTask runs
                // off the UI thread, so the change is posted with runOnUiThread.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mProgressBar != null)
                                    mProgressBar.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }, 1000L);
            }

            // The list is disabled during a page-1 load and re-enabled by handler case 1 or by a
            // failure case.
            if(mList != null)
                mList.setEnabled(false);
        } else {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);

            if(loading_txt != null) {
                loading_txt.startAnimation(anim);
                loading_txt.setVisibility(View.VISIBLE);
            }
        }

        if(mEmpty != null)
            mEmpty.setVisibility(View.GONE);

        JSONObject json = new JSONObject();

        try {
            json.put("url", StaticValue.FR_42402);

            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            data.put("page", page);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42402(json, mListData, page);
    }

    /**
     * Sends a new album title with the member index from RbPreference key "idx", which defaults to
     * 0. flag is 1 when the list is empty and 2 otherwise. Unlike the other requests,
     * mProgressLayout is used here without a null check.
     */
    private void createAlbum(String title) {
        isTouchFlag = true;

        mProgressLayout.setVisibility(View.VISIBLE);

        // 타이머 스케쥴
        if(mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mProgressBar != null)
                                mProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 1000L);
        }

        RbPreference pref = new RbPreference(getActivity());

        JSONObject json = new JSONObject();

        try {
            json.put("url", StaticValue.FR_42405);

            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("title", title);

            if(mListData.isEmpty()) {
                data.put("flag", 1);
            } else {
                data.put("flag", 2);
            }

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42405(json);
    }

    /**
     * Registers the uploaded images for the album in gg_idx, or with flag 1 when gg_idx is 0.
     * Entries flagged by isUploadFlag are sent; if the upload data prints as "[]", the single
     * camera file is sent as "img_" plus filename.
     */
    private void uploadAlbumImages() {
        isTouchFlag = true;

        if(mProgressLayout != null)
            mProgressLayout.setVisibility(View.VISIBLE);

        // 타이머 스케쥴
        if(mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mProgressBar != null)
                                mProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 1000L);
        }

        RbPreference pref = new RbPreference(getActivity());

        JSONObject json = new JSONObject();

        try {
            json.put("url", StaticValue.FR_42410);

            JSONObject data = new JSONObject();
            if(gg_idx == 0) {
                data.put("flag", 1);
            } else {
                data.put("flag", 2);
            }

            data.put("g_idx", g_idx);
            data.put("gg_idx", gg_idx);
            data.put("m_idx", pref.getValue("idx", 0));

            JSONArray subdata = new JSONArray();

            // Example: after a camera capture the upload data prints as "[]", since it was reset
            // before capture, so subdata holds just one entry named from filename.
            if(appData.getUploadData().toString().equals("[]")) {
                JSONObject obj = new JSONObject();
                obj.put("img", "img_" + filename);
                subdata.put(obj);
            } else {
                for(int i = 0; i < appData.getUploadData().size(); i++) {
                    if(appData.getUploadData().get(i).isUploadFlag()) {
                        JSONObject obj = new JSONObject();
                        obj.put("img", appData.getUploadData().get(i).getUpload_filename());

                        subdata.put(obj);
                    }
                }
            }

            data.put("subdata", subdata);

            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);

            json.put("params", jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply goes to mHandler, and its result cases clear isTouchFlag again.
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42410(json);
    }
}
