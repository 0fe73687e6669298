/*
 * After a group is created, walks the user through numbered explanation pages and then offers to
 * invite members. Pressing next raises page and moveOper redraws image and texts, while back
 * lowers it; reaching page 6 opens a popup listing the group's terms. Accepting sends FR_44104,
 * whose reply arrives in mHandler and either opens a checkable member list or moves on to
 * GroupActivity. Confirming the list sends FR_44108 with the checked members. isTouchFlag blocks
 * input while a request is in flight, and GroupActivity's result is passed back to this activity's
 * caller.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.adapters.MemberInviteAdapter;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCreateOperationActivity extends AppCompatActivity {

	private ImageView img_group_oper;
	private LinearLayout group_oper_bottom;
	private Button group_oper_n, group_oper_y, group_oper_next;
	private TextView group_oper_title, group_oper_desc;

	/**
	 * page selects the screen moveOper draws (0 to 6), and g_idx is the group index sent with both
	 * requests and passed to GroupActivity.
	 */
	private int page, g_idx;

	/**
	 * Candidate members shared by FR_44104, the list popup and FR_44108; each bean's check state
	 * marks whom to invite.
	 */
	private ArrayList<MemberBean> mListData;

	private ProgressDialog mProgressDialog;

	private ApplicationData appData;

	/**
	 * isTouchFlag is true from the moment a request is sent until mHandler gets any message, and
	 * it blocks clicks, back-arrow handling and list toggles meanwhile; isPopupFlag keeps page 6
	 * from opening a second invite popup.
	 */
	private boolean isTouchFlag = false, isPopupFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_create_operation);

		appData = (ApplicationData) getApplicationContext();

		mListData = new ArrayList<>();

		init();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.layout));
		img_group_oper = null;
		group_oper_bottom = null;
		group_oper_n = null;
		group_oper_y = null;
		group_oper_next = null;
		group_oper_title = null;
		group_oper_desc = null;
	}

	/**
	 * Walks the view tree depth first, detaching each background's callback and then emptying
	 * every plain ViewGroup. AdapterView is skipped because its removeAllViews throws
	 * UnsupportedOperationException.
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

	private void init() {
		// Defaults to 0 when the launching intent carries no g_idx.
		g_idx = getIntent().getIntExtra("g_idx", 0);
		getSupportActionBar().hide();

		// Nothing is drawn here; the first next press raises page to 1 before moveOper runs.
		page = 0;

		group_oper_bottom = (LinearLayout) findViewById(R.id.group_oper_bottom);

		img_group_oper = (ImageView) findViewById(R.id.img_group_oper);

		group_oper_title = (TextView) findViewById(R.id.group_oper_title);
		group_oper_desc = (TextView) findViewById(R.id.group_oper_desc);

		group_oper_n = (Button) findViewById(R.id.group_oper_n);
		group_oper_y = (Button) findViewById(R.id.group_oper_y);
		group_oper_next = (Button) findViewById(R.id.group_oper_next);

		group_oper_n.setOnClickListener(OCL);
		group_oper_y.setOnClickListener(OCL);
		group_oper_next.setOnClickListener(OCL);

	}

	View.OnClickListener OCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// While a request is pending every button press is ignored.
			if(!isTouchFlag){
				switch (v.getId()) {
					case R.id.group_oper_n:
						toMain();
						break;
					case R.id.group_oper_next:
						page++;
						moveOper();
						break;
					case R.id.group_oper_y:
						FR_44104();
						break;
					default:
						break;
				}
			}
		}
	};

	private void moveOper() {
		// Every page hides the yes/no bar and shows the next button, so after the first next press
		// only next and back remain.
		group_oper_bottom.setVisibility(View.GONE);
		group_oper_next.setVisibility(View.VISIBLE);
		switch (page) {
			case 0:
				img_group_oper.setImageResource(R.drawable.create_oper_1);
				group_oper_title.setText(getString(R.string.group_oper_txt_title_1));
				group_oper_desc.setText(getString(R.string.group_oper_txt_1));
				break;
			case 1:
				img_group_oper.setImageResource(R.drawable.create_oper_2);
				group_oper_title.setText(getString(R.string.group_oper_txt_title_2));
				group_oper_desc.setText(getString(R.string.group_oper_txt_2));
				break;
			case 2:
				img_group_oper.setImageResource(R.drawable.create_oper_3);
				group_oper_title.setText(getString(R.string.group_oper_txt_title_3));
				group_oper_desc.setText(getString(R.string.group_oper_txt_3));
				break;
			case 3:
				img_group_oper.setImageResource(R.drawable.create_oper_4);
				group_oper_title.setText(getString(R.string.group_oper_txt_title_4));
				group_oper_desc.setText(getString(R.string.group_oper_txt_4));
				break;
			case 4:
				img_group_oper.setImageResource(R.drawable.create_oper_5);
				group_oper_title.setText(getString(R.string.group_oper_txt_title_5));
				group_oper_desc.setText(getString(R.string.group_oper_txt_5));
				break;
			case 5:
				img_group_oper.setImageResource(R.drawable.create_oper_7);
				group_oper_title.setText(getString(R.string.group_oper_txt_title_7));
				group_oper_desc.setText(getString(R.string.group_oper_txt_7));
				break;
			// Page 6 has no image; it opens the invite popup once, guarded so that repeated next
			// presses don't stack dialogs.
			case 6:
				if(!isTouchFlag && !isPopupFlag){
					isPopupFlag = true;
					LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					@SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.popup_invite, null);

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setView(layout);
					builder.setPositiveButton(getResources().getString(R.string.group_oper_txt_y), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(!isTouchFlag){
								FR_44104();
								dialog.dismiss();
							}
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.group_oper_txt_n), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							toMain();
							dialog.dismiss();
						}
					});
					AlertDialog dialog = builder.create();

					// Button presses also dismiss an AlertDialog, so this runs on every way out of
					// the popup. It resets isPopupFlag and steps page back to 5, which lets the
					// next press reopen the popup.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							isPopupFlag = false;
							page--;
							dialog.dismiss();
						}
					});
					dialog.show();

					// The string needs both a '[' and a ']': bold covers only the text between
					// them, and colour covers the brackets too. For "Invite [group] now", '[' is
					// at 7 and ']' at 13, so bold spans 8 to 13 ("group") and colour spans 7 to 14
					// ("[group]"). Without a bracket an index is -1 and setSpan throws.
					TextView txt_invite = layout.findViewById(R.id.txt_invite);
					String str = getString(R.string.group_invite_txt);
					Spannable span = new SpannableString(str);
					span.setSpan(new StyleSpan(Typeface.BOLD), str.indexOf("[") + 1, str.lastIndexOf("]"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tag_txt)), str.indexOf("["), str.lastIndexOf("]") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					txt_invite.setText(span);

					TextView txt_term = layout.findViewById(R.id.txt_term);
					String age;
					// With no age limit the unlimited text is shown; otherwise start and end are
					// joined, e.g. 20 and 30 give "20 ~ 30" followed by the age suffix.
					if (appData.isGroup_age_yon()) {
						age = getString(R.string.unlimited_age_txt);
					} else {
						age = appData.getGroup_age_str() + " ~ " + appData.getGroup_age_end() + getString(R.string.age_txt);
					}
					String sex;
					// GROUP_SEX_CODE index 0 means no limit; indexes 1 and 2 show the
					// GROUP_SEX_TXT entry at the same index, and any other code leaves the line
					// blank.
					if (appData.getGroup_sex_limit().equals(getResources().getStringArray(R.array.GROUP_SEX_CODE)[0])) {
						sex = getString(R.string.unlimited_gender_txt);
					} else if (appData.getGroup_sex_limit().equals(getResources().getStringArray(R.array.GROUP_SEX_CODE)[1])) {
						sex = getResources().getStringArray(R.array.GROUP_SEX_TXT)[1];
					} else if (appData.getGroup_sex_limit().equals(getResources().getStringArray(R.array.GROUP_SEX_CODE)[2])) {
						sex = getResources().getStringArray(R.array.GROUP_SEX_TXT)[2];
					} else sex = "";

					// Four labelled lines (region, tags, age, gender), each value bold and blue,
					// separated by HTML line breaks.
					Spanned html = Html.fromHtml(getString(R.string.group_invite_txt1) + " : " + "<font color='#2861ff'><b>" + appData.getGroup_country() + ", " + appData.getGroup_location() + "</b></font><br />" +
							getString(R.string.group_invite_txt2) + " : " + "<font color='#2861ff'><b>" + appData.getGroup_tags() + "</b></font><br />" +
							getString(R.string.group_invite_txt3) + " : " + "<font color='#2861ff'><b>" + age + "</b></font><br />" +
							getString(R.string.group_invite_txt4) + " : " + "<font color='#2861ff'><b>" + sex + "</b></font>");
					txt_term.setText(html);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Request code 6 is the one onActivityResult reacts to, so GroupActivity's outcome ends this
	 * screen.
	 */
	private void toMain() {
		Intent mIntent = new Intent(GroupCreateOperationActivity.this, GroupActivity.class);
		mIntent.putExtra("g_idx", g_idx);
		startActivityForResult(mIntent, 6);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While busy the menu event is reported as unhandled; otherwise the home arrow closes the
		// screen.
		if (!isTouchFlag) {
			switch (item.getItemId()) {
				case android.R.id.home:
					finish();
					return true;
				default:
					return super.onOptionsItemSelected(item);
			}
		} else
			return false;
	}

	private void InviteListPopupWindow() {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		// An empty listener is needed so the dialog creates the positive button; its real listener
		// is swapped in after show.
		builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton(R.string.cancel_btn, null);
		final AlertDialog dialog = builder.create();
		dialog.show();

		// Setting the listener on the shown button replaces the dialog's auto-dismiss, so the list
		// stays open when nothing is checked and closes only after FR_44108 is sent.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int cnt = 0;
				for (int i = 0; i < mListData.size(); i++) {
					if (mListData.get(i).isCheck())
						cnt++;
				}
				if (cnt == 0)
					Toast.makeText(GroupCreateOperationActivity.this, getString(R.string.invite_select_none), Toast.LENGTH_SHORT).show();
				else {
					FR_44108();
					dialog.dismiss();
				}
			}
		});

		ListView mList = layout.findViewById(R.id.listView);

		final MemberInviteAdapter mAdapter = new MemberInviteAdapter(GroupCreateOperationActivity.this, mListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		// Each tap flips one member's check flag and redraws the list so the checkbox follows the
		// data.
		mList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!isTouchFlag){
					mListData.get(position).setCheck(!mListData.get(position).isCheck());
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void FR_44104() {
		isTouchFlag = true;
		// The list is emptied before the request and handed to CommonAsyncTask; mHandler reads
		// this same list when message 1 arrives.
		mListData.clear();

		RbPreference pref = new RbPreference(this);

		JSONObject json = new JSONObject();
		JSONObject jsonO;
		try {
			// The request body is {url, params: {data: {m_idx, g_idx, max}}}, asking for at most
			// 30 members; m_idx is the stored "idx", 0 if absent.
			json.put("url", StaticValue.FR_44104);
			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("g_idx", g_idx);
			data.put("max", 30);

			jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_44104(json, mListData);
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every branch clears isTouchFlag. Message 1 either leaves for GroupActivity with a
			// toast when no members came back or opens the checkable list; message 50 dismisses
			// the progress dialog, toasts completion and moves on; anything else only dismisses
			// the progress dialog.
			switch (msg.what) {
				case 1:
					isTouchFlag = false;
					if (mListData.isEmpty()) {
						Toast.makeText(GroupCreateOperationActivity.this, getString(R.string.invite_list_empty), Toast.LENGTH_SHORT).show();
						toMain();
					} else {
						InviteListPopupWindow();
					}
					break;
				case 50:
					isTouchFlag = false;
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					Toast.makeText(GroupCreateOperationActivity.this, getResources().getString(R.string.invite_complete_txt), Toast.LENGTH_SHORT).show();
					toMain();
					break;
				default:
					isTouchFlag = false;
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
					break;
			}
		}
	};

	private void FR_44108() {
		isTouchFlag = true;
		// The progress dialog stays up until mHandler dismisses it on any message.
		mProgressDialog = ProgressDialog.show(this, "", getResources().getText(R.string.loading), true);

		RbPreference pref = new RbPreference(this);

		JSONObject json = new JSONObject();
		JSONObject jsonO;
		try {
			json.put("url", StaticValue.FR_44108);
			JSONObject data = new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			data.put("g_idx", g_idx);

			// Only checked members are sent, each as {m_idx}; with three members where the first
			// and third are checked, subdata holds two objects.
			JSONArray target = new JSONArray();
			for (int i = 0; i < mListData.size(); i++) {
				if (mListData.get(i).isCheck()) {
					JSONObject obj = new JSONObject();
					obj.put("m_idx", mListData.get(i).getM_idx());
					target.put(obj);
				}
			}
			data.put("subdata", target);

			jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(this, mHandler).FR_44108(json);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled GroupActivity closes this screen too; any other result forwards code_type
		// (default 0), code and tab (default 1) to this activity's caller as RESULT_OK.
		if(resultCode == RESULT_CANCELED){
			switch (requestCode){
				case 6:
					finish();
					break;
			}
		} else {
			switch (requestCode){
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

	@Override
	public void onBackPressed() {
		// Back never leaves the activity: from page 0 it does nothing, and from page 2 it redraws
		// page 1.
		if(page>=1){
			page--;
			moveOper();
		}
	}
}
