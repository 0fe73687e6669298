package kr.bralevex.ucanet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.ucanet.fragments.GroupCreate1Fragment;
import kr.bralevex.ucanet.fragments.GroupCreate2Fragment;
import kr.bralevex.ucanet.fragments.GroupCreate3Fragment;

/**
 * Host of the group-creation wizard. It shows GroupCreate1Fragment in R.id.container; each step
 * replaces itself with the next one under the tags "tag2".."tag4", and back/home step back through
 * those tags. The group is made by GroupCreate4Fragment, which opens GroupCreateOperationActivity
 * with request 6 from this activity, so its result arrives here.
 */
public class GroupCreateActivity extends AppCompatActivity {

	private ActionBar actionBar;
	private ApplicationData appData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_create);

		appData = (ApplicationData) getApplicationContext();
		// The category step reads and fills this list, so each wizard starts with an empty one.
		appData.initSelectCategory();

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.container));
		actionBar = null;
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
		actionBar.setDisplayHomeAsUpEnabled(true);

		getSupportFragmentManager().beginTransaction().replace(R.id.container, GroupCreate1Fragment.newInstance(), "tag1").commit();
	}

	/**
	 * Steps back one page of the wizard by tag; from the first page it closes the wizard.
	 */
	private void doCancel() {
		if (getSupportFragmentManager().findFragmentByTag("tag4") != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, GroupCreate3Fragment.newInstance(), "tag3").commit();
		} else if (getSupportFragmentManager().findFragmentByTag("tag3") != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, GroupCreate2Fragment.newInstance(), "tag2").commit();
		} else if (getSupportFragmentManager().findFragmentByTag("tag2") != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, GroupCreate1Fragment.newInstance(), "tag1").commit();
		} else {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				doCancel();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		doCancel();
	}

	/**
	 * Request 6 comes from GroupCreateOperationActivity, after the group was made. A cancel closes
	 * the wizard too; any other result passes code_type, code and tab on to the caller.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			switch (requestCode) {
				case 6:
					finish();
					break;
			}
		} else {
			switch (requestCode) {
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
}
