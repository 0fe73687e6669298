/*
 * Lets the user browse external storage and pick one file, which is recorded in the shared
 * ApplicationData upload list. After the read-storage permission is confirmed, findFileList fills
 * mListData with a parent entry, sorted folders and sorted files for one directory. The item click
 * handler either descends into a folder by clearing and refilling that list, or toggles a file's
 * selection after checking the count, size and name-length limits. SelectCount reads the shared
 * selection count back into the title and the add menu item, and choosing add finishes with
 * RESULT_OK.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Timer;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.ucanet.adapters.FileAdapter;
import kr.bralevex.ucanet.beans.FileBean;

public class FileActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult handles only this
     * value and hands any other code to the superclass.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 100;

    /**
     * Makes onOptionsItemSelected ignore every menu tap while true; in this class only the handler
     * cases set it, and they always set it back to false.
     */
    private boolean isTouchFlag = false;

    private ActionBar actionBar;
    private ListView mList;
    private TextView mEmpty;
    private ProgressBar mProgressBar;
    private Timer mTimer;

    private MenuItem mAddItem;

    /**
     * Cached copy of appData.getUploadSize3(), refreshed by SelectCount; the click handler refuses
     * a new selection once it is 1 or more.
     */
    private int selectValue = 0;
    private ArrayList<FileBean> mListData;
    private FileAdapter mAdapter;
    private ProgressDialog mProgressDialog;
    private ApplicationData appData;
    /**
     * Directory currently listed; clicked names are resolved against it, and the parent entry maps
     * to its getParentFile().
     */
    private File mPath;
    /**
     * Lowercase-compared extension suffixes from the "extension" intent extra; null means no file
     * is filtered by extension.
     */
    private String[] mExt = null;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            // Every case except 1 cancels and clears mTimer and hides the progress bar; the null
            // checks let a late message arrive after onDestroy has cleared the views.
            switch (msg.what){
                case 1:
                    // Rebuilds the adapter from mListData; findFileList sets an adapter too but
                    // never touches mEmpty, so only this case shows the empty text when the list
                    // has no entries.
                    mAdapter = new FileAdapter(FileActivity.this, mListData);
                    if(mList != null) mList.setAdapter(mAdapter);
                    if(mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                    if(mEmpty != null)
                    {
                        if( mListData.isEmpty() ) {
                            mEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mEmpty.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 4000:
                    if(mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                    isTouchFlag = false;
                    break;
                case 9000:
                    if(mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                    isTouchFlag = false;
                    break;
                case 9999:
                    if(mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                    isTouchFlag = false;
                    break;
                case 4001:
                    isTouchFlag = false;
                    if(mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                    // Resets the shared upload data, then finishes every activity registered in
                    // the shared list and empties it, this activity included.
                    appData.initUploadData3();
                    for (int i = 0; i < appData.getActPartList().size(); i++) {
                        ((Activity) appData.getActPartList().get(i)).finish();
                    }
                    appData.getActPartList().clear();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_group);
        appData = (ApplicationData)getApplicationContext();
        // Resets the shared activity list and registers this activity in it, so the 4001 handler
        // case can finish it; onDestroy removes it again.
        appData.initActPartList();
        appData.addActPartList(this);
        CommonUtil.updateMediaScanMounted(this);
        // init must run before any findFileList call, because it creates mListData and finds
        // mList, which findFileList writes to.
        init();
        // Below API 23 read access is granted at install time, so the storage root is listed at
        // once; otherwise listing waits for the permission check.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findFileList(Environment.getExternalStorageDirectory());
        } else {
            requestPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the count from the shared application object each time the screen returns,
        // since that upload data lives outside this activity.
        SelectCount();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the views are then nulled so the handler's null checks skip
        // UI work for messages that arrive later.
        unbindDrawables(findViewById(R.id.layout));

        appData.getActPartList().remove(this);

        actionBar = null;
        mList = null;
        mProgressBar = null;
        mEmpty = null;
        if(mTimer != null) mTimer.cancel();
    }

    private void unbindDrawables(View view) {
        if(view.getBackground() != null) view.getBackground().setCallback(null);
        // AdapterView is skipped because it does not support removeAllViews; every other group is
        // emptied only after its children are walked recursively.
        if(view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    private void init() {

        Intent rIntent = getIntent();
        // Read before any listing, since the file filter in findFileList consults mExt.
        mExt = rIntent.getStringArrayExtra("extension");
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        // Transparent logo and icon keep the home affordance clickable while showing nothing.
        actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        mList = (ListView) findViewById(R.id.listView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mEmpty = (TextView) findViewById(R.id.empty_txt);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String fileChosen = mListData.get(position).getName();
                File chosenFile;

                // The parent entry is recognised only by its display text, so a real file or
                // folder with that same name would also move up one level.
                if(fileChosen.equals(getResources().getString(R.string.file_parent))) {
                    chosenFile = mPath.getParentFile();
                } else {
                    chosenFile = new File(mPath, fileChosen);
                }

                if (chosenFile.isDirectory()) {
                    // findFileList appends to mListData, so the old entries must be cleared first
                    // or both directories would show together.
                    mListData.clear();
                    findFileList(chosenFile);
                }
                else {
                    //파일을 선택시 처리~
                    if (mListData.get(position).getCheckedState()) {
                        // The entry is already checked, so the click unchecks it and drops its
                        // path from the shared upload data, freeing the single slot.
                        mListData.get(position).setCheckedState();
                        appData.removeUploadData3(mListData.get(position).getFilePath());
                        SelectCount();
                    } else {
                        // Checks run in order, so with another file already chosen only the count
                        // message shows, while tapping the chosen file itself drops it from the
                        // shared upload data. Example: no selection, length 30000000 exceeds 26214400
                        // and is refused; a 10000000-byte file with a 60-character name fails the
                        // name check instead.
                        if( selectValue>= 1 ) {
                            appData.removeUploadData3(mListData.get(position).getFilePath());
                            if( appData.getUploadSize3() < selectValue ) {
                                SelectCount();
                            } else {
                                Toast.makeText(FileActivity.this, getResources().getText(R.string.select_file_max), Toast.LENGTH_SHORT).show();
                                SelectCount();
                            }
                        } else if( mListData.get(position).getLength() > 26214400L ) {
                                Toast.makeText(FileActivity.this, getResources().getText(R.string.select_file_size_max), Toast.LENGTH_SHORT).show();
                                SelectCount();
                        } else if( mListData.get(position).getName().length() > 50 ) {
                            Toast.makeText(FileActivity.this, getResources().getText(R.string.select_file_name_max), Toast.LENGTH_SHORT).show();
                            SelectCount();
                        } else {
                            mListData.get(position).setCheckedState();
                            appData.addUploadData3(mListData.get(position));
                            SelectCount();
                        }

                    }

                }

                // Redraws rows for every branch, including the refused ones where nothing changed.
                mAdapter.notifyDataSetChanged();
            }
        });

        // Keeps earlier selections if upload data already exists; only a null list is created
        // afresh.
        if(appData.getUploadData3() == null) appData.initUploadData3();
        mListData = new ArrayList<>();
    }

    private void SelectCount() {
        selectValue = appData.getUploadSize3();
        // The title shows the label followed by the count in a coloured font tag, for example the
        // label and 1 when one file is selected.
        actionBar.setTitle(Html.fromHtml(getResources().getText(R.string.file_title).toString()+"&nbsp;&nbsp;<font color='#fbee5d'>"+selectValue+"</font>"));
        if( selectValue > 0 ) {
            setItemColor(true);
        } else {
            setItemColor(false);
        }
    }

    /**
     * If the permission is already granted the root is listed at once; otherwise a request is
     * made, first behind an explanation dialog when the system says a rationale should be shown.
     */
    private void requestPermission() {
        /*
            퍼미션이 없는 경우와 있는 경우
        */
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = li.inflate(R.layout.popup_ok, null);
                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(getResources().getString(R.string.file_attach_permisssion_txt));
                AlertDialog.Builder builder = new AlertDialog.Builder(FileActivity.this);
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss(); }
                });
                AlertDialog dialog = builder.create();

                // Dialog가 완전히 dismiss에 호출
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ActivityCompat.requestPermissions(FileActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
                        dialog.dismiss(); }
                });
                dialog.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
            }
        } else {
            findFileList(Environment.getExternalStorageDirectory());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.album_menu1, menu);
        // The menu can be created after SelectCount has already run with mAddItem still null, so
        // the current enable state is applied again here.
        mAddItem = menu.findItem(R.id.add);
        if( selectValue > 0 ) {
            setItemColor(true);
        } else {
            setItemColor(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns false without handling, so even home is ignored while the flag is set.
        if (isTouchFlag) return false;

        switch (item.getItemId()) {
            case android.R.id.home: // action bar - logo
                // Finishes without setting a result, so the caller receives the default cancelled
                // result.
                finish();
                return true;
            case R.id.add:
                // Only RESULT_OK is returned; the chosen file itself stays in the shared upload
                // data rather than in an intent.
                setResult(RESULT_OK);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * An empty title together with the disabled state hides the add action whenever nothing is
     * selected; a null mAddItem is skipped.
     */
    private void setItemColor(boolean flag) {
        if(mAddItem != null) {
            if(flag) {
                mAddItem.setEnabled(true);
                mAddItem.setTitle(getResources().getText(R.string.menu_album_add));

            } else {
                mAddItem.setEnabled(false);
                mAddItem.setTitle("");
            }
        }
    }

    private void findFileList(File path) {

        mPath = path;

        if (path.exists()) {

            FileFilter dirFilter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Keeps only readable folders whose names do not start with a dot.
                    return pathname.isDirectory() && pathname.canRead() && !pathname.getName().substring(0,1).equals(".");
                }
            };

            FileFilter fileFilter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Files must be readable, non-empty and not dot-named before the extension
                    // check runs; the name is lowercased first, so an entry in mExt matches only
                    // if written in lowercase.
                    if( !pathname.isDirectory() && pathname.canRead() && pathname.length() > 0 && !pathname.getName().substring(0,1).equals(".") ) {
                        if( mExt != null ) {
                            // files with a blocked extension are excluded
                            boolean flag = false;
                            for(int i = 0, ext_length = mExt.length; i < ext_length; i++) {
                                if(pathname.getName().toLowerCase().endsWith(mExt[i])) {
                                    flag = true;
                                    break;
                                }
                            }
                            return !flag;
                        } else {
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            };

            File[] dirs  = path.listFiles(dirFilter);
            File[] files = path.listFiles(fileFilter);

            // The storage root is compared by path string; at the root no parent entry is added,
            // so browsing never goes above it.
            if(!path.toString().equals(Environment.getExternalStorageDirectory().toString())) {
                if(path.getParentFile() != null) {
                    FileBean bean = new FileBean();

                    // Type 0 marks the parent entry, 1 a folder and 2 a file; only file entries
                    // get a path, timestamp and length.
                    bean.setType(0);
                    bean.setName(getResources().getString(R.string.file_parent));

                    mListData.add(bean);
                }
            }

            // Folders and files are sorted separately, case-insensitively, so names b, A, c become
            // A, b, c, and all folders are listed before all files.
            Arrays.sort(dirs, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    String lhs_str = lhs.getName();
                    String rhs_str = rhs.getName();

                    return lhs_str.compareToIgnoreCase(rhs_str);
                }
            });

            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    String lhs_str = lhs.getName();
                    String rhs_str = rhs.getName();

                    return lhs_str.compareToIgnoreCase(rhs_str);
                }
            });

            for(File dir : dirs) {
                FileBean bean = new FileBean();

                bean.setType(1);
                bean.setName(dir.getName());

                mListData.add(bean);
            }

            for(File file : files) {
                FileBean bean = new FileBean();

                bean.setType(2);
                // The absolute path is what the selection handler adds to or removes from the
                // shared upload data.
                bean.setFilePath(file.getAbsolutePath());
                bean.setName(file.getName());
                bean.setLastModified(file.lastModified());
                bean.setLength(file.length());

                mListData.add(bean);
            }

            // A fresh adapter is set on every listing, which also resets the list's scroll
            // position.
            mAdapter = new FileAdapter(FileActivity.this, mListData);
            mList.setAdapter(mAdapter);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from a child activity is passed straight on and ends this screen; any other
        // result leaves it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == REQUEST_READ_EXTERNAL_STORAGE){
            // Exactly one granted result is required; an empty result array, which the platform
            // can deliver when the request is interrupted, counts as a refusal.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                findFileList(Environment.getExternalStorageDirectory());
            } else {
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = li.inflate(R.layout.popup_ok, null);
                TextView txt = (TextView) layout.findViewById(R.id.txt);
                txt.setText(getResources().getString(R.string.permission_fail_close_txt));
                AlertDialog.Builder builder = new AlertDialog.Builder(FileActivity.this);
                builder.setView(layout);
                builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();

                // Dialog가 완전히 dismiss에 호출
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
