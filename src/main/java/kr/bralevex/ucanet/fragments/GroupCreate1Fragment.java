/*
 * First step of a group-creation wizard: three tappable rows act as a radio group and write the
 * chosen group character to the application-wide ApplicationData, which later steps read. init
 * sets the action-bar title, preselects the first row, stores 1 as the default character and
 * resets the facility flag to false. The "next" menu item replaces this fragment with
 * GroupCreate2Fragment in R.id.container.
 */
package kr.bralevex.ucanet.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.ucanet.GroupCreateActivity;
import kr.bralevex.ucanet.R;

public class GroupCreate1Fragment extends Fragment {

	private View char1, char2, char3;
	private ImageView char_radio1, char_radio2, char_radio3;

	private View view;

	private ApplicationData appData;

	public static GroupCreate1Fragment newInstance() {
		GroupCreate1Fragment fragment = new GroupCreate1Fragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		// Needed for onCreateOptionsMenu to be called, which adds the next-step item.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_group_create1, container,
				false);
		appData = (ApplicationData) getActivity().getApplicationContext();
		init();
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbindDrawables(view);
		char1 = null; char2 = null; char3 = null;
		char_radio1 = null; char_radio2 = null; char_radio3 = null;
		view = null;
	}
	
	/**
	 * Same recursive drawable release as in the other fragments. AdapterView subclasses are
	 * skipped because they do not support removeAllViews.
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

	/**
	 * All radios are reset, then only the tapped one is turned on, so exactly one stays selected.
	 * The stored values are char1 → 1, char2 → 2, char3 → 0.
	 */
	View.OnClickListener characterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// Closes any open soft keyboard when a choice is made.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			char_radio1.setImageResource(R.drawable.ico_radio);
			char_radio2.setImageResource(R.drawable.ico_radio);
			char_radio3.setImageResource(R.drawable.ico_radio);
			switch (v.getId()) {
			case R.id.char1:
				appData.setGroup_character(1);
				char_radio1.setImageResource(R.drawable.ico_radio_on);
				break;
			case R.id.char2:
				appData.setGroup_character(2);
				char_radio2.setImageResource(R.drawable.ico_radio_on);
				break;
			case R.id.char3:
				appData.setGroup_character(0);
				char_radio3.setImageResource(R.drawable.ico_radio_on);
				break;
			}
		}
	};

	private void init() {
		((GroupCreateActivity) getActivity()).getSupportActionBar()
				.setTitle(getResources().getText(R.string.group_create1));

		char1 = (View) view.findViewById(R.id.char1);
		char2 = (View) view.findViewById(R.id.char2);
		char3 = (View) view.findViewById(R.id.char3);
		char_radio1 = (ImageView) view.findViewById(R.id.char_radio1);
		char_radio2 = (ImageView) view.findViewById(R.id.char_radio2);
		char_radio3 = (ImageView) view.findViewById(R.id.char_radio3);

		// The default selection matches the value stored on the next line, so the screen and
		// appData agree before any tap.
		char_radio1.setImageResource(R.drawable.ico_radio_on);
		appData.setGroup_character(1);

		char1.setOnClickListener(characterClickListener);
		char2.setOnClickListener(characterClickListener);
		char3.setOnClickListener(characterClickListener);

		appData.setFacility(false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.next_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.next_step:
			// No back-stack entry is added, so Back does not return to this step through the
			// fragment manager.
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, GroupCreate2Fragment.newInstance(),
							"tag2").commit();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
