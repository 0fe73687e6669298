/*
 * Lets the signed-in member change their password by entering the current password and the new one
 * twice. Text watchers on the two new-password fields keep the submit button enabled only while
 * both are non-blank. A click hides the keyboard and runs isCheck; if it passes,
 * requestPasswordChange sends the stored idx with the old and new passwords through
 * CommonAsyncTask.FR_61108 along with mHandler. On code 2 the handler shows a confirmation popup
 * whose OK button closes the screen. The three boolean flags are shared by the listeners, the
 * handler and the popup to block double submits, double popups and late replies.
 */
package kr.bralevex.ucanet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberPassModActivity extends AppCompatActivity {

	private ActionBar actionBar;
	private ProgressDialog mProgressDialog;
	
	private EditText password_ori;
	private EditText password;	
	private EditText password_ok;
	private Button next_btn;

	/**
	 * Busy guard, set from validation until the handler reply or popup dismissal; while it is set,
	 * clicks and the home button are ignored.
	 */
	private boolean isTouchFlag = false;
	/**
	 * Prevents a second confirmation popup from being built while one is already showing.
	 */
	private boolean isPopupFlag = false;
	/**
	 * Set once the activity is destroyed, so a reply that arrives later is ignored.
	 */
	private boolean isDestroyedFlag = false;

	private View.OnClickListener OCL = new View.OnClickListener() {

		public void onClick(View v) {

			// The keyboard is hidden only for an accepted click; while busy, a click does nothing.
			if (!isTouchFlag) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				switch (v.getId()) {
				case R.id.next_btn:
					if(isCheck()){
						requestPasswordChange();
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Attached only to the two new-password fields, so editing the current password does not
	 * change the button state.
	 */
	private TextWatcher TW = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			CreateBtnCheck();
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	};

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Checked before any case so a reply that lands after onDestroy does not touch a
			// released dialog or build a popup on a dead window.
			if (isDestroyedFlag) {
				return;
			}
			switch (msg.what) {
			case 2:

				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

				isTouchFlag = false;
				// If a popup is already showing, a repeated code 2 only releases the dialog and
				// the guard.
				if(!isPopupFlag){
					ComfirmPopupWidow(password);
				}

				break;
			case 9000:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				isTouchFlag = false;
				break;
			case 9999:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				isTouchFlag = false;
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_mod2);		
		init();
	}	
	
	@Override
	protected void onDestroy() {

		// Set before super.onDestroy so any handler message processed from this point on is
		// dropped.
		isDestroyedFlag = true;
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		super.onDestroy();
		unbindDrawables(findViewById(R.id.layout));

		actionBar = null;

		password_ori = null;
		password = null;
		password_ok = null;
		next_btn = null;
	}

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

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);		
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setLogo(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		actionBar.setTitle(getResources().getText(R.string.password_change));
		
		password_ori = (EditText)findViewById(R.id.password_ori);
		password = (EditText)findViewById(R.id.password);
		password_ok = (EditText)findViewById(R.id.password_ok);
		
		password.addTextChangedListener(TW);
		password_ok.addTextChangedListener(TW);

		next_btn = (Button)findViewById(R.id.next_btn);
		next_btn.setOnClickListener(OCL);
		
		// Run once at start so the button begins disabled while both fields are empty.
		CreateBtnCheck();
	}
	
	private void CreateBtnCheck() {
		
		// The background drawable is swapped together with clickability, so the button's look
		// matches whether it can be pressed.
		if (isCheck2()) {
			next_btn.setClickable(true);
			next_btn.setFocusable(true);
			next_btn.setBackgroundResource(R.drawable.bt_write_bg);
		} else {
			next_btn.setClickable(false);
			next_btn.setFocusable(false);
			next_btn.setBackgroundResource(R.drawable.bt_write_bg_off);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (isTouchFlag) {
			return false;
		} else {
			int itemId = item.getItemId();
			switch (itemId) {
			case android.R.id.home:
				finish();				
				return true;
			default:
				return super.onOptionsItemSelected(item);
			}
		}
	}
	
	private boolean isCheck() {
		boolean isCheckFlag = false;
		// The guard is taken here and released in each failing branch; on success it stays set
		// through requestPasswordChange until the handler clears it.
		isTouchFlag = true;

		// Length counts raw characters, including spaces: "abc" fails here with join_check2, while
		// "abcd" goes on to the next check.
		if (password.getText().length() < 4) {
			Toast.makeText(this, getResources().getText(R.string.join_check2),
					Toast.LENGTH_SHORT).show();
			password.requestFocus();
			isTouchFlag = false;
		} else if (password_ok.getText().length() < 4) {
			Toast.makeText(this, getResources().getText(R.string.join_check2),
					Toast.LENGTH_SHORT).show();
			password_ok.requestFocus();
			isTouchFlag = false;
		} else if (!password.getText().toString()
				.equals(password_ok.getText().toString())) {
			Toast.makeText(this,	getResources().getText(R.string.join_check2_1),Toast.LENGTH_SHORT).show();
			password_ok.requestFocus();
			isTouchFlag = false;
		} else {
			isCheckFlag = true;
		}

		return isCheckFlag;
	}
	
	private boolean isCheck2() {
		boolean isCheckFlag = true;
		// Trimming makes whitespace-only input count as empty, so "   " keeps the button off even
		// though it has three characters.
		if (password.getText().toString().trim().equals("")	|| password_ok.getText().toString().trim().equals("")) {
			isCheckFlag = false;
		} else {
			isCheckFlag = true;
		}
		return isCheckFlag;
	}
	
	public void ComfirmPopupWidow(View v) {

		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_ok, null);
		TextView txt = (TextView)layout.findViewById(R.id.txt);
		txt.setText(getResources().getText(R.string.password_change_ok));
		
		AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
		aDialog.setView(layout);

		aDialog.setPositiveButton(getResources().getString(R.string.ok_btn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {						
						dialog.dismiss();
					}
				});

		final AlertDialog dialog = aDialog.create();
		// 보여줌!
		dialog.show();

		// Any dismissal, including the back key, clears both flags so the form can be used again.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}

		});

		// getButton returns the button only after show(), so this listener is attached afterwards;
		// it replaces the builder's positive action, so OK closes the activity instead of only
		// dismissing the dialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						finish();
						isTouchFlag = false;
						dialog.dismiss();
					}

				});
	}
	
	private void requestPasswordChange() {
		
		isTouchFlag = true;
		// Reached only when isTouchFlag was false at click time, so a pending request blocks a
		// second dialog and submit.
		mProgressDialog = ProgressDialog.show(MemberPassModActivity.this, "",
				getResources().getText(R.string.loading), true);
		
		RbPreference pref = new RbPreference(MemberPassModActivity.this);

		JSONObject json = new JSONObject();

		try {

			json.put("url", StaticValue.FR_61108);

			JSONObject data = new JSONObject();
			// The body is {url, params:{data:{idx, pass_ori, pass}}}; password_ok is used only for
			// validation and is not sent.
			data.put("idx", pref.getValue("idx", 0));
			data.put("pass_ori", password_ori.getText().toString());
			data.put("pass", password.getText().toString());

			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);

			json.put("params", jsonO);

		} catch (JSONException e) {
			// A JSON error is only logged, and the call below still runs with whatever fields were
			// already put.
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(MemberPassModActivity.this, mHandler)
				.FR_61108(json);
	}
}
