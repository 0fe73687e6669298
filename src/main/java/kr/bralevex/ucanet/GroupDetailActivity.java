/*
 * Shows one of five group tabs for the group named by the "g_idx" extra, placing a fragment in the
 * container. Each resume sends a group-info request through CommonAsyncTask. The reply reaches
 * mHandler by message code, which stores the group fields on the shared ApplicationData and, on
 * the first reply only, picks the starting tab and title. The menu offers up navigation, settings
 * and a report flow: pick a code from a list dialog, send a second request, then show a
 * confirmation popup. isTouchFlag blocks taps while a request is pending, and isPopupFlag keeps a
 * second popup from opening over one already shown.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.PopupListBean;
import kr.bralevex.ucanet.fragments.Group1Fragment;
import kr.bralevex.ucanet.fragments.Group2Fragment;
import kr.bralevex.ucanet.fragments.Group3Fragment;
import kr.bralevex.ucanet.fragments.Group4Fragment;
import kr.bralevex.ucanet.fragments.Group5Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private String title;

    /**
     * Read once from the intent in init, defaulting to 0. It is sent with both requests and passed
     * to every fragment, to GroupSettingActivity and to GroupActivity in finish.
     */
    public int g_idx;

    /**
     * True from sending a request until the handler reply or a popup dismissal clears it. While
     * set, menu items and report list clicks are ignored.
     */
    private boolean isTouchFlag = false;
    private boolean isPopupFlag = false;
    /**
     * Only the first group-info reply builds the tab. Later replies, one per onResume, just
     * refresh stored data and maybe the title.
     */
    private boolean isFirstFlag = true;
    /**
     * Set just before a relayed finish so finish leaves FLAG_ACTIVITY_FORWARD_RESULT off.
     */
    private boolean isRelayFlag = false;
    private ApplicationData appData;
    /**
     * Last index passed to moveTab. It keeps 4 even when the official-room popup is shown instead
     * of a fragment.
     */
    public int mPosition = 0;

    /**
     * Rebuilt each time the report popup opens. Index 0 is the "no report" placeholder, so list
     * positions match list indexes.
     */
    private ArrayList<PopupListBean> mPopupListData;
    /**
     * Created only in requestReport, so it stays null until the first report is sent.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Held from onCreateOptionsMenu so setGrade can toggle items later; null until the menu is
     * built.
     */
    private Menu menus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        // The application context must be an ApplicationData, or this cast throws.
        appData = (ApplicationData) getApplicationContext();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from GroupSettingActivity, so handler case 99
        // reloads the group data each time.
        requestGroupInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.layout));
        actionBar = null;
    }

    /**
     * Walks the view tree depth-first, clearing each background's callback and then emptying each
     * ViewGroup after its children are visited. AdapterView is skipped because its removeAllViews
     * throws UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if ((view instanceof ViewGroup) && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Receives CommonAsyncTask replies by msg.what: 1000 shows a message and closes, 99 carries
     * group info, 300 follows a report, and 9000 and 9999 only clear the pending state.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 메세지 토스트 노출 후 종료
                case 1000:
                    Toast.makeText(GroupDetailActivity.this, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                // 그룹 정보
                case 99: {
                    // Clears the flag set in requestGroupInfo so the menu responds again.
                    isTouchFlag = false;
                    appData.setGroup_title(msg.getData().getString("title"));
                    appData.setGroup_level_code(msg.getData().getString("group_level_code"));
                    appData.setAccept(msg.getData().getBoolean("accept"));
                    appData.setGroup_character(msg.getData().getInt("character"));
                    appData.setGroup_code(msg.getData().getString("group_code"));

                    // The referral toast needs both accept and referral_flag to be true.
                    if (msg.getData().getBoolean("accept")) {
                        if (msg.getData().getBoolean("referral_flag")) {
                            Toast.makeText(GroupDetailActivity.this, getString(R.string.group_referral_complete), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (isFirstFlag) {
                        isFirstFlag = false;
                        //  탭 분기
                        setData();
                    } else {
                        // The camera flag is set by the setting menu item, so only a return from
                        // the settings screen reapplies the group title here; it is cleared so the
                        // next resume does not repeat this.
                        if(appData.isCamera()){
                            appData.setCamera(false);
                            if (actionBar != null) {
                                actionBar.setTitle(appData.getGroup_title());
                            }
                        }

                    }
                }
                break;
                // 신고
                case 300: {
                    isTouchFlag = false;
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    // The confirmation opens only if no other popup is showing.
                    if (!isPopupFlag) {
                        ReportComfirmPopupWidow();
                    }
                }
                break;
                case 9000: {
                    isTouchFlag = false;
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
                break;
                case 9999: {
                    isTouchFlag = false;
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
                break;
            }
        }
    };

    @Override
    public void finish() {
        // When ApplicationData holds no GroupActivity, one is started with the same g_idx before
        // this screen closes. The up button, handler code 1000 and a relayed result all pass
        // through here.
        if (appData.getGroupActivity() == null) {
            Intent intent = new Intent(this, GroupActivity.class);
            intent.putExtra("g_idx", g_idx);
            // A result relayed from onActivityResult goes to this screen's caller itself.
            if (!isRelayFlag) intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
        }
        super.finish();
    }

    private void init() {
        g_idx = getIntent().getIntExtra("g_idx", 0);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Blank until setData sets the real title after the first group-info reply.
        actionBar.setTitle("");
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
    }

    private void setData() {

        // Missing extra means tab 0. Example: group_code "0" and tab 4 shows the popup, resets tab
        // to 0, loads Group1Fragment and titles the bar with the group title, so the container is
        // never left empty.
        int tab = getIntent().getIntExtra("tab", 0);
        // 공식 대화 방일경우 가입은 했지만 비노출 상태 일때
        if (appData.getGroup_code().equals("0") && tab == 4) {
            CheckPopupWidow(1);
            tab = 0;
            moveTab(tab);
        } else {
            moveTab(tab);
        }

        // Titles follow moveTab's swapped mapping: tab 1 shows Group3Fragment with group_tab_3,
        // tab 2 shows Group2Fragment with group_tab_2. Any other value gets the group title, but
        // moveTab loads no fragment for it.
        switch (tab) {
            case 0:
                title = appData.getGroup_title();
                break;
            case 1:
                title = getString(R.string.group_tab_3);
                break;
            case 2:
                title = getString(R.string.group_tab_2);
                break;
            case 3:
                title = getString(R.string.group_tab_4);
                break;
            case 4:
                title = getString(R.string.group_tab_5);
                break;
            default:
                title = appData.getGroup_title();
                break;
        }
        if (actionBar != null && title != null) {
            actionBar.setTitle(title);
        }
    }

    public void moveTab(int i) {
        // Each valid call replaces the container with a new fragment instance. An index outside
        // 0..4 only updates mPosition.
        mPosition = i;
        switch (i) {
            case 0:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, Group1Fragment.newInstance(g_idx)).commit();
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, Group3Fragment.newInstance(g_idx)).commit();
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, Group2Fragment.newInstance(g_idx)).commit();
                break;
            case 3:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, Group4Fragment.newInstance(g_idx)).commit();
                break;
            case 4:
                // An official room (group_code "0") gets the popup instead of Group5Fragment, and
                // the current fragment stays.
                if (appData.getGroup_code().equals("0")) {
                    CheckPopupWidow(1);
                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, Group5Fragment.newInstance(g_idx)).commit();
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_menu, menu);
        menus = menu;
        // The rank item is hidden whenever the menu is built. Setting and etc visibility is left
        // to setGrade.
        menu.findItem(R.id.rank).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called by Group1Fragment once the group is loaded: true shows the setting item and hides etc
     * (with report), false the reverse.
     */
    public void setGrade(boolean flag) {
        // A call before the menu is inflated does nothing, so the layout's default visibility
        // stays.
        if (menus != null) {
            menus.findItem(R.id.setting).setVisible(flag);
            menus.findItem(R.id.etc).setVisible(!flag);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // While a request is pending, every item, up included, is ignored and false is returned.
        if (!isTouchFlag) {
            switch (item.getItemId()) {
                // ActionBar BackKey
                case android.R.id.home:
                    finish();
                    result = true;
                    break;
                case R.id.report:
                    if (!isPopupFlag) {
                        ReportPopupWidow();
                        result = true;
                    }
                    break;
                case R.id.setting: {
                    // Marks that the next group-info reply, sent on return via onResume, should
                    // reapply the title.
                    appData.setCamera(true);
                    Intent mIntent = new Intent(GroupDetailActivity.this, GroupSettingActivity.class);
                    mIntent.putExtra("g_idx", g_idx);
                    startActivity(mIntent);
                    result = true;
                }
                break;
                default:
                    result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-cancel result for request 6 is passed up to this screen's caller: code type,
        // code and tab (defaulting to 1). This screen then closes.
        if (resultCode != 0) {
            switch (requestCode) {
                case 6: {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("code_type", data.getIntExtra("code_type", 0));
                    mIntent.putExtra("code", data.getStringExtra("code"));
                    mIntent.putExtra("tab", data.getIntExtra("tab", 1));
                    setResult(RESULT_OK, mIntent);
                    // Set before finish so the relayed result is not overridden by forwarding.
                    isRelayFlag = true;
                    finish();

                }
            }
        }
    }

    /**
     * 그룹쳇팅 공식대화방 비노출 팝업 윈도우
     *
     * @param type
     */
    public void CheckPopupWidow(int type) {
        // Type 0 and type 1 pick the message; any other type keeps the layout's own text. The OK
        // button dismisses the dialog, which triggers the listener that clears both flags.
        isPopupFlag = true;
        // inflate the custom popup layout
        final View layout = ((LayoutInflater) GroupDetailActivity.this.getSystemService(GroupDetailActivity.this.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_ok, null);
        final TextView txt = (TextView) layout.findViewById(R.id.txt);
        if (type == 0) {
            txt.setText(R.string.group_join_error5);
        } else if (type == 1) {
            // 공식대화방 텍스트
            txt.setText(R.string.group_official_chat_error);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(GroupDetailActivity.this);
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
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 신고 팝업 window
     */
    public void ReportPopupWidow() {
        // The dialog is shown before its list is filled; the adapter is attached afterwards on the
        // same layout.
        isPopupFlag = true;
        // inflate the custom popup layout
        final View layout = ((LayoutInflater) GroupDetailActivity.this.getSystemService(GroupDetailActivity.this.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_select_list, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupDetailActivity.this);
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
        mPopupListData = new ArrayList<PopupListBean>();

        // Each entry needs "code" and "code_name". An entry missing either throws JSONException
        // and is skipped, so the list can be shorter than the array.
        JSONArray codeArray = CodeUtil.getInstance(GroupDetailActivity.this).getQuery("신고");
        // Placeholder row with an empty code. Choosing it closes the popup without a request.
        PopupListBean mBean = new PopupListBean();
        mBean.setCode("");
        mBean.setName(getResources().getString(R.string.non_report_group_txt));
        mPopupListData.add(mBean);

        for (int i = 0; i < codeArray.length(); i++) {
            try {
                PopupListBean mBeans = new PopupListBean();
                mBeans.setCode(codeArray.getJSONObject(i).getString("code"));
                mBeans.setName(codeArray.getJSONObject(i).getString("code_name"));
                mPopupListData.add(mBeans);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ListView mList = (ListView) layout.findViewById(R.id.listView);
        PopupListAdapter mAdapter = new PopupListAdapter(GroupDetailActivity.this, mPopupListData);
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // A non-zero row sends its code before the dialog closes. Dismissal then clears
                // isPopupFlag, so handler case 300 can open the confirmation.
                if (!isTouchFlag) {
                    if (position != 0) {
                        requestReport(mPopupListData.get(position).getCode());
                    }
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 신고 확인 팝업창
     */
    public void ReportComfirmPopupWidow() {
        // Shown after a report reply (handler case 300). The progress dialog from requestReport is
        // dismissed here as well as in the handler.
        isPopupFlag = true;
        // inflate the custom popup layout
        final View layout = ((LayoutInflater) GroupDetailActivity.this.getSystemService(GroupDetailActivity.this.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_ok, null);
        TextView txt = (TextView) layout.findViewById(R.id.txt);
        txt.setText(getResources().getText(R.string.report2));

        AlertDialog.Builder builder = new AlertDialog.Builder(GroupDetailActivity.this);
        builder.setView(layout);

        builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        final AlertDialog dialog = builder.create();

        // show comes first because AlertDialog creates its buttons only when shown, so getButton
        // would return null before.
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isTouchFlag = false;
                isPopupFlag = false;
                dialog.dismiss();
            }
        });

        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Replaces the builder's empty listener: closes the progress dialog, then the popup, whose
        // dismiss listener clears both flags.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog.dismiss();
                dialog.dismiss();
            }
        });
    }

    //	서비스 요청

    /**
     * 그룹 정보
     */
    private void requestGroupInfo() {
        // Sends {"url": FR_42116, "params": {"data": {g_idx, m_idx}}}, with m_idx from the saved
        // "idx" preference (default 0). The reply reaches mHandler as code 99, 1000, 9000 or 9999.
        // A JSONException is only logged, and the partial JSON is still sent.
        isTouchFlag = true;
        RbPreference pref = new RbPreference(this);
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42116);

            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("data", data);
            json.put("params", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_42116(json);
    }

    /**
     * 신고
     *
     * @param report
     */
    private void requestReport(String report) {
        // Same request shape as requestGroupInfo plus report_code. The progress dialog shown here
        // is dismissed by handler codes 300, 9000 and 9999, or by the confirmation's OK button.
        isTouchFlag = true;
        mProgressDialog = ProgressDialog.show(this, "", getResources().getText(R.string.loading), false);

        RbPreference pref = new RbPreference(this);
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_42622);
            JSONObject data = new JSONObject();
            data.put("g_idx", g_idx);
            data.put("m_idx", pref.getValue("idx", 0));
            data.put("report_code", report);
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("data", data);
            json.put("params", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonAsyncTask.getInstance(this, mHandler).FR_42622(json);
    }
}
