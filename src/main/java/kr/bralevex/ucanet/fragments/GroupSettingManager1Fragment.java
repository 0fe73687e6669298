/*
 * Loads one group's settings by its index, shows them in an edit form, lets the user change each
 * field through dialogs, and saves the result. onCreateView binds the views and starts the
 * FR_42620 lookup, and mHandler's message 1 hands the loaded GroupBean to setData, which fills the
 * form. Each selection row keeps its display label as the TextView text and the code that is sent
 * to the server as the view tag, so the popups and setData must set both. Saving runs isCheck,
 * then setFileUpload2; the upload posts message 4000, which sends the FR_42606 edit, and message
 * 100 shows a confirmation whose OK reloads the group. isTouchFlag locks input while a check,
 * request or dialog is pending, and isPopupFlag keeps a second dialog from opening over the first.
 */
package kr.bralevex.ucanet.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.ImageUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.AlbumActivity;
import kr.bralevex.ucanet.GroupSettingManagerActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works only through the mHandler message chain: the lookup, upload and edit requests return by
 * message codes rather than return values, so the fields read by setData, FR_42606 and the handler
 * must be set before the matching request starts.
 */
public class GroupSettingManager1Fragment extends Fragment {
	/**
	 * Root of the inflated layout; every findViewById in init goes through it, and onDestroyView
	 * clears it after unbinding its children.
	 */
	private View view;
	private ApplicationData appData;
	private EditText group_title, group_content;
	private TextView group_character_txt, group_age_txt, group_sex_txt,
			group_country_txt, group_location_txt, group_member_txt,
			group_form_txt, group_person_txt;
	/**
	 * Lower and upper age bounds, meaningful only while age_yon is false; they come from the
	 * server in setData or from an accepted age dialog, and FR_42606 sends them as numbers.
	 */
	private int age_str, age_end;
	/**
	 * True means the group has no age limit; FR_42606 then sends "1" with empty bounds, and the
	 * age dialog opens with both fields disabled.
	 */
	private boolean age_yon;
	private RelativeLayout group_character, group_age, group_sex, group_country,
			group_location, group_member, group_form, group_person;

	/**
	 * Set true only by a camera result and false by an album result or by clearing the image;
	 * setImgSetting, setFileUpload2 and FR_42606 use it to pick mUri over the upload list.
	 */
	private boolean isCameraFlag = false;
	/**
	 * While true, OCL ignores clicks and onOptionsItemSelected returns false; it is raised by
	 * isCheck and the two requests and lowered by the handler, the dialogs, a failed check and
	 * onPause.
	 */
	private boolean isTouchFlag = false;
	/**
	 * Raised when any popup opens and cleared by that popup's dismiss listener; OCL checks it
	 * before each popup, and handler case 100 checks it before showing the confirmation.
	 */
	private boolean isPopupFlag = false;

	/**
	 * File URI given to the camera as EXTRA_OUTPUT; setImgSetting later decodes the photo from its
	 * path and setFileUpload2 uploads it, so it must survive until the save, which
	 * setRetainInstance helps with across a configuration change.
	 */
	private Uri mUri;
	/**
	 * Upload name created fresh by setFileUpload2 on every save; FR_42606 sends it with a "thumb_"
	 * prefix when the icon came from the camera.
	 */
	private String filename;

	/**
	 * Bean handed to the lookup task; FR_42620 replaces it before each lookup, and setData and
	 * PersonPopupWidow read it only after message 1 arrives.
	 */
	private GroupBean mData;

	/**
	 * Group index from the fragment arguments; both the lookup and the edit request send it as
	 * "g_idx".
	 */
	private int g_idx;

	/**
	 * Loading dialog shown by FR_42620 and setFileUpload2; handler cases 1, 100, 9000 and 9999
	 * dismiss it, and onDestroyView dismisses it if the view goes away first.
	 */
	private ProgressDialog mProgressDialog;
	private ImageView group_icon;
	/**
	 * Request code for the storage permission prompt; onRequestPermissionsResult handles only this
	 * code and passes others to super.
	 */
	private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 102; // 써드파티 캡쳐앱 쓰기권한

	/**
	 * Items of the list popup currently open; each list popup replaces it, and its item click
	 * handler reads the entry at the clicked position, so it must be the same list the adapter
	 * shows.
	 */
	private ArrayList<PopupListBean> mPopupListData;

	/**
	 * Stores g_idx in the arguments bundle that onCreate reads, so the fragment must be created
	 * here; without arguments getArguments returns null and onCreate fails.
	 */
	public static GroupSettingManager1Fragment newInstance(int g_idx) {
		GroupSettingManager1Fragment fragment = new GroupSettingManager1Fragment();
		Bundle args = new Bundle();
		args.putInt("g_idx", g_idx);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the fragment instance, and with it mUri, the age bounds and the flags, across
		// configuration changes, while the view and its references are rebuilt by onCreateView.
		setRetainInstance(true);
		// Lets onCreateOptionsMenu add the save item to the host activity's menu.
		setHasOptionsMenu(true);
		g_idx = getArguments().getInt("g_idx");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_group_setting_manager1, container,
						false);
		appData = (ApplicationData) getActivity().getApplicationContext();
		// Clears any image picked earlier and the camera flag in appData, so setImgSetting and
		// FR_42606 start from the server's icon rather than a stale choice.
		appData.initUploadData();
		appData.setCamera(false);
		// init has to run before the lookup because the handler's call to setData writes into the
		// views that init finds.
		init();
		FR_42620(); // 조회
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the camera flag in appData and unlocks input; leaving for the camera or album
		// pauses the fragment, so the lock does not persist after returning.
		appData.setCamera(false);
		isTouchFlag = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinds drawables and removes child views, then drops every view field so the retained
		// fragment holds no references into the destroyed layout.
		unbindDrawables(view);

		group_character = null;
		group_age = null;
		group_sex = null;
		group_country = null;
		group_location = null;
		group_member = null;
		group_form = null;
		group_person = null;

		group_content = null;
		group_icon = null;
		group_title = null;

		group_character_txt = null;
		group_age_txt = null;
		group_sex_txt = null;
		group_country_txt = null;
		group_location_txt = null;
		group_member_txt = null;
		group_form_txt = null;
		group_person_txt = null;
		// Dismisses a loading dialog still showing if the view is destroyed before the handler's
		// response.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		view = null;
	}

	/**
	 * Walks the tree depth-first, clearing each background's callback and then removing the
	 * children of each group.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView subclasses are skipped because their removeAllViews throws
		// UnsupportedOperationException; their children are therefore neither visited nor removed.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Finds every row, label and edit field, sends clicks on the rows, the icon and the
	 * description to OCL, and sends text edits in the title and description to TW.
	 */
	private void init() {

		group_character = (RelativeLayout) view
				.findViewById(R.id.group_character); // 그룹성격
		group_age = (RelativeLayout) view.findViewById(R.id.group_age); // 나이
		group_sex = (RelativeLayout) view.findViewById(R.id.group_sex); // 성별
		group_country = (RelativeLayout) view.findViewById(R.id.group_country); // 국가
		group_location = (RelativeLayout) view
				.findViewById(R.id.group_location); // 지역
		group_member = (RelativeLayout) view.findViewById(R.id.group_member); // 가입기준
		group_form = (RelativeLayout) view.findViewById(R.id.group_form); // 공개여부
		group_person = (RelativeLayout) view.findViewById(R.id.group_person); // 그룹크기
		group_content = (EditText) view.findViewById(R.id.group_content);

		group_character.setOnClickListener(OCL);
		group_age.setOnClickListener(OCL);
		group_sex.setOnClickListener(OCL);
		group_country.setOnClickListener(OCL);
		group_location.setOnClickListener(OCL);
		group_member.setOnClickListener(OCL);
		group_form.setOnClickListener(OCL);
		group_person.setOnClickListener(OCL);
		// The description field has no case in OCL, so a click on it only passes the lock check
		// and hides the keyboard.
		group_content.setOnClickListener(OCL);

		group_icon = (ImageView) view.findViewById(R.id.group_icon);
		group_icon.setOnClickListener(OCL);
		group_title = (EditText) view.findViewById(R.id.group_title);

		group_character_txt = (TextView) view
				.findViewById(R.id.group_character_txt);
		group_age_txt = (TextView) view.findViewById(R.id.group_age_txt);
		group_sex_txt = (TextView) view.findViewById(R.id.group_sex_txt);
		group_country_txt = (TextView) view
				.findViewById(R.id.group_country_txt);
		group_location_txt = (TextView) view
				.findViewById(R.id.group_location_txt);
		group_member_txt = (TextView) view.findViewById(R.id.group_member_txt);
		group_form_txt = (TextView) view.findViewById(R.id.group_form_txt);
		group_person_txt = (TextView) view.findViewById(R.id.group_person_txt);
		group_title.addTextChangedListener(TW);
		group_content.addTextChangedListener(TW);
	}

	/**
	 * Single click handler for the form: it returns at once while isTouchFlag is set, hides the
	 * soft keyboard, then picks the popup by view id.
	 */
	private OnClickListener OCL = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isTouchFlag) {
				// 키패트 열려있으면 닫기
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard through the clicked view's window token before any dialog
				// appears.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				switch (v.getId()) {
				case R.id.group_icon: // 그룹 아이콘
					// Each popup opens only while no other popup is open, so a double tap cannot
					// stack two dialogs.
					if (!isPopupFlag) {
						CameraPopupWidow(v);
					}
					break;
				case R.id.group_character: // 그룹성격
					if (!isPopupFlag) {
						CharacterPopupWidow(v);
					}
					break;
				case R.id.group_age: // 나이
					if (!isPopupFlag) {
						AgePopupWidow(v);
					}
					break;
				case R.id.group_sex: // 성별
					if (!isPopupFlag) {
						SexPopupWidow(v);
					}
					break;
				case R.id.group_country: // 국가
					if (!isPopupFlag) {
						CountryPopupWidow(v);
					}
					break;
				case R.id.group_location: // 지역
					if (!isPopupFlag) {
						// The location list is queried by the country code in the country label's
						// tag, so location cannot be chosen until a country label is set; an empty
						// label shows the same message as isCheck's country check.
						if (group_country_txt.getText().toString().trim()
								.equals("")) {
							Toast.makeText(
									getActivity(),
									getString(R.string.group_cehck11),
									Toast.LENGTH_SHORT).show();
						} else {
							LocationPopupWidow(v);
						}
					}
					break;
				case R.id.group_member: // 가입기준
					if (!isPopupFlag) {
						MemberPopupWidow(v);
					}
					break;
				case R.id.group_form: // 공개여부
					if (!isPopupFlag) {
						FormPopupWidow(v);
					}
					break;
				case R.id.group_person: // 그룹크기
					if (!isPopupFlag) {
						PersonPopupWidow(v);
					}
					break;
				// Runs the same validation and upload chain as the save menu item.
				case R.id.modify:
					if (isCheck()) {
						setFileUpload2(); // 이미지 업로드
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Every change in the title or description text calls CreateBtnCheck; the before and after
	 * callbacks do nothing.
	 */
	private TextWatcher TW = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			CreateBtnCheck();
		}
	};

	// 데이터 세팅
	private void setData() {
		((GroupSettingManagerActivity) getActivity()).getSupportActionBar()
				.setTitle(mData.getTitle());
		// Runs from handler case 1; along with the action bar title just above, appData receives
		// the group title so other screens can read it.
		appData.setGroup_title(mData.getTitle());
		// An empty icon URL keeps the layout's image, centered without cropping; otherwise Picasso
		// loads the URL, cropped to fit, with the same fallback image as placeholder and on error.
		if (mData.getIcon_img().equals("")) {
			group_icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			group_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (mData.getIcon_img().equals("") || mData.getIcon_img() == null) {
				Picasso.with(getActivity())
						.load(R.drawable.bg_noimg)
						.fit()
						.centerCrop()
						.into(group_icon);
			} else {
				Picasso.with(getActivity()).load(mData.getIcon_img()).fit()
						.centerCrop().placeholder(R.drawable.bg_noimg)
						.error(R.drawable.bg_noimg).into(group_icon);
			}
		}

		// Character 1 maps to index 0, 2 to index 1 and any other value to index 2, in both the
		// label array and GROUP_FORM_TXT_CODE2, so both arrays need at least three entries; for
		// example character 2 gives label arr[1] and tag code2[1].
		String[] group_character_txt_arr = getResources().getStringArray(
				R.array.GROUP_CHARACTER_TXT);
		String[] group_form_txt_code2 = getResources().getStringArray(
				R.array.GROUP_FORM_TXT_CODE2);

		if (mData.getCharacter() == 1) {
			group_character_txt.setText(group_character_txt_arr[0]);
			group_character_txt.setTag(group_form_txt_code2[0]);
		} else if (mData.getCharacter() == 2) {
			group_character_txt.setText(group_character_txt_arr[1]);
			group_character_txt.setTag(group_form_txt_code2[1]);
		} else {
			group_character_txt.setText(group_character_txt_arr[2]);
			group_character_txt.setTag(group_form_txt_code2[2]);
		}

		// Prefixed with "" because TextView.setText(int) would treat the number as a string
		// resource id.
		group_person_txt.setText("" + mData.getMax_people());
		group_title.setText(mData.getTitle());
		group_content.setText(mData.getDescription());

		// Hint uses the stored "name" preference plus a suffix string, the same default FR_42606
		// sends when the title is left blank.
		RbPreference pref = new RbPreference(getActivity());
		group_title.setHint(pref.getValue("name", "")
				+ getString(R.string.group_create_txt1_1_hint_2));

		// Copied into the field so the age dialog opens in the server's state.
		age_yon = mData.isAge_yon();

		if (age_yon) { // 나이제한 없음
			group_age_txt.setText(getString(R.string.unlimited_txt));
		} else {
			age_str = mData.getAge_str();
			age_end = mData.getAge_end();

			group_age_txt.setText(age_str + " ~ " + age_end
					+ getString(R.string.age_txt));
		}

		// The tag keeps the server value as is; "N", "M" and "F" pick label 0, 1 and 2 of
		// GROUP_SEX_TXT, and any other value leaves the label text unchanged.
		group_sex_txt.setTag(mData.getSex_limit());
		if (mData.getSex_limit().equals("N")) { // 성별
			group_sex_txt.setText(getResources().getStringArray(
					R.array.GROUP_SEX_TXT)[0]);
		} else if (mData.getSex_limit().equals("M")) {
			group_sex_txt.setText(getResources().getStringArray(
					R.array.GROUP_SEX_TXT)[1]);
		} else if (mData.getSex_limit().equals("F")) {
			group_sex_txt.setText(getResources().getStringArray(
					R.array.GROUP_SEX_TXT)[2]);
		}

		// An empty country gives an empty label and an empty tag, which blocks the location popup
		// and fails isCheck until a country is chosen.
		if (mData.getCountry().equals("")) { // 국가
			group_country_txt.setText("");
			group_country_txt.setTag("");
		} else {
			group_country_txt.setText(mData.getCountry());
			group_country_txt.setTag(mData.getCountry_code());
		}

		// The location tag holds the location code that FR_42606 sends; an empty location leaves
		// both label and tag empty.
		if (mData.getLocation().equals("")) { // 지역
			group_location_txt.setText("");
			group_location_txt.setTag("");
		} else {
			group_location_txt.setText(mData.getLocation());
			group_location_txt.setTag(mData.getLocation_code());
		}

		// True picks entry 0 of the member labels and of GROUP_FORM_TXT_CODE, false entry 1; the
		// member popup draws its codes from the same code array.
		if (mData.isMember()) {// 가입기준
			group_member_txt.setText(getResources().getStringArray(
					R.array.GROUP_MEMBER_TXT)[0]);
			group_member_txt.setTag(getResources().getStringArray(
					R.array.GROUP_FORM_TXT_CODE)[0]);
		} else {
			group_member_txt.setText(getResources().getStringArray(
					R.array.GROUP_MEMBER_TXT)[1]);
			group_member_txt.setTag(getResources().getStringArray(
					R.array.GROUP_FORM_TXT_CODE)[1]);
		}

		// Same mapping as the member row: true picks entry 0 of the form labels and codes, false
		// entry 1.
		if (mData.isForm()) {// 공개여부
			group_form_txt.setText(getResources().getStringArray(
					R.array.GROUP_FORM_TXT)[0]);
			group_form_txt.setTag(getResources().getStringArray(
					R.array.GROUP_FORM_TXT_CODE)[0]);

		} else {
			group_form_txt.setText(getResources().getStringArray(
					R.array.GROUP_FORM_TXT)[1]);
			group_form_txt.setTag(getResources().getStringArray(
					R.array.GROUP_FORM_TXT_CODE)[1]);

		}

	}

	// 이미지 세팅
	private void setImgSetting() {
		// Called from onActivityResult; the image path comes from mUri after the camera, or from
		// the first upload entry after the album, and nothing happens when neither source is set.
		if (isCameraFlag || appData.getUploadData().size() >= 1) {
			group_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

			String imgPath = null;
			if (isCameraFlag) { // 카메라
				imgPath = mUri.getPath();

			} else { // 앨범
				imgPath = appData.getUploadData().get(0).getData();
			}

			// decodeFile returns null for a missing or undecodable file, and then the icon keeps
			// its previous image.
			Bitmap o = BitmapFactory.decodeFile(imgPath); // 파일의 원본
			if (o != null) {
				float oWidth = o.getWidth(); // 본래 이미지의 넓이 구하기
				float oHeight = o.getHeight(); // 본래 이미지의 높이 구하기

				Log.d(StaticValue.TAG, "oWidth: " + oWidth);
				Log.d(StaticValue.TAG, "oHeight: " + oHeight);

				float rWidth = oWidth;
				float rHeight = oHeight;

				// The longer side is capped at 2560 with the aspect ratio kept: 4000x3000 becomes
				// 2560x1920, 3000x5000 becomes 1536x2560, and 2000x1500 is left at its own size.
				if (oWidth > 2560.0F
						|| oHeight > 2560.0F) { // 가로나 세로 둘중에 하나라도 2560이 넘으면 리사이징
					if (oWidth >= oHeight) { // 가로가 더 기니까 가로기준으로 리사이징
						rHeight = (oHeight / oWidth) * 2560.0F;
						rWidth = 2560.0F;
					} else { // 세로가 더 기니까 세로기준으로 리사이징
						rWidth = (oWidth / oHeight) * 2560.0F;
						rHeight = 2560.0F;
					}
				}

				Log.d(StaticValue.TAG, "rWidth: " + rWidth);
				Log.d(StaticValue.TAG, "rHeight: " + rHeight);

				// The float sizes are truncated to int; with filtering on, the scaled bitmap is
				// only the preview put into the ImageView here.
				Bitmap r = Bitmap.createScaledBitmap(o, (int) rWidth,
						(int) rHeight, true);

				// Passes the scaled bitmap and the file path to ImageUtil.Rotate and shows the
				// bitmap it returns.
				group_icon.setImageBitmap(ImageUtil.Rotate(r, imgPath));
			}
		}
	}

	// 그룹 생성버튼 클릭체크
	private void CreateBtnCheck() {
		// The only effect is isCheck2's own: a group size outside 2..500 is cleared from its
		// label.
		if (isCheck2()) {
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the save item that onOptionsItemSelected handles.
		inflater.inflate(R.menu.save_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While a request or check holds the lock, menu selections are reported as not handled.
		if (isTouchFlag) {
			return false;
		} else {
			switch (item.getItemId()) {
			case R.id.save:
				// A passing isCheck leaves isTouchFlag set, and it stays set until the upload and
				// edit responses reach the handler.
				if (isCheck()) {
					setFileUpload2(); // 이미지 업로드
				}
				break;
			default:
				break;
			}
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Locks input, then checks country, location, size, character, age, sex, form and member in
	 * that order; the first failure focuses the row, shows a toast and unlocks. An empty size
	 * passes, since FR_42606 then sends 500, while "1" or "501" fails and "2" or "500" passes.
	 */
	private boolean isCheck() {
		boolean isSuccess = false;
		isTouchFlag = true;
		// Country comes first because location depends on it, and the toast text matches the one
		// OCL shows for a location tap with no country.
		if (group_country_txt.getText().toString().trim().equals("")) { // 국가를
																		// 선택하세요.
			group_country_txt.requestFocus();
			Toast.makeText(getActivity(),
					getResources().getText(R.string.group_cehck11),
					Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		} else if (group_location_txt.getText().toString().trim().equals("")) { // 지역을
																				// 선택하세요.
			group_location_txt.requestFocus();
			Toast.makeText(getActivity(),
					getResources().getText(R.string.group_cehck4),
					Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		} else if (!group_person_txt.getText().toString().trim().equals("")
				&& (Integer.valueOf(group_person_txt.getText().toString()) > 500 || Integer
						.valueOf(group_person_txt.getText().toString()) < 2)) { // 그룹크기
																				// 체크
			group_person_txt.requestFocus();
			Toast.makeText(getActivity(),
					getResources().getText(R.string.group_cehck6),
					Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		} else if (group_character_txt.getText().toString().equals("")) { // 그룹성격
																			// 체크
			group_character_txt.requestFocus();
			Toast.makeText(getActivity(),
					getResources().getText(R.string.group_cehck8),
					Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		} else if (group_age_txt.getText().toString().trim().equals("")) { // 나이를
																			// 선택하세요.
			group_age_txt.requestFocus();
			Toast.makeText(getActivity(),
					getResources().getText(R.string.group_cehck2),
					Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		} else if (group_sex_txt.getText().toString().trim().equals("")) { // 성별을
																			// 선택하세요.
			group_sex_txt.requestFocus();
			Toast.makeText(getActivity(),
					getResources().getText(R.string.group_cehck3),
					Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		} else if (group_form_txt.getText().toString().trim().equals("")) { // 공개여부를
																			// 선택하세요.
			group_form_txt.requestFocus();
			Toast.makeText(getActivity(),
					getResources().getText(R.string.group_cehck10),
					Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		} else if (group_member_txt.getText().toString().trim().equals("")) { // 가입기준을
																				// 선택하세요.
			group_member_txt.requestFocus();
			Toast.makeText(getActivity(),
					getResources().getText(R.string.group_cehck9),
					Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		} else {
			// The lock is left in place on success so the user cannot start a second save while
			// the upload runs.
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Silent counterpart of isCheck, with no toast, focus or lock: a size outside 2..500 (for
	 * example "600") is cleared and false is returned; otherwise true only when all eight labels
	 * are non-empty.
	 */
	private boolean isCheck2() {
		boolean isSuccess = false;

		if (!group_person_txt.getText().toString().trim().equals("")
				&& (Integer.valueOf(group_person_txt.getText().toString()) > 500 || Integer
						.valueOf(group_person_txt.getText().toString()) < 2)) {
			group_person_txt.setText("");
		} else if (!group_character_txt.getText().toString().equals("")
				&& !group_person_txt.getText().toString().trim().equals("")
				&& !group_country_txt.getText().toString().trim().equals("")
				&& !group_location_txt.getText().toString().trim().equals("")
				&& !group_age_txt.getText().toString().trim().equals("")
				&& !group_sex_txt.getText().toString().trim().equals("")
				&& !group_member_txt.getText().toString().trim().equals("")
				&& !group_form_txt.getText().toString().trim().equals("")) {
			isSuccess = true;
		}

		return isSuccess;
	}

	/**
	 * 팝업
	 */
	public void CharacterPopupWidow(View view) {
		// The flag is raised before the dialog is built, and the dismiss listener set below clears
		// both flags however the dialog closes, by an item, the back key or an outside touch.
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);

		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		// The label, description and code arrays are read at the same index, so the description
		// and code arrays must be at least as long as the label array.
		mPopupListData = new ArrayList<PopupListBean>();
		String[] group_character_txt_arr = getResources().getStringArray(
				R.array.GROUP_CHARACTER_TXT);
		String[] group_character_des = getResources().getStringArray(
				R.array.GROUP_CHARACTER_DES);
		String[] group_form_txt_code2 = getResources().getStringArray(
				R.array.GROUP_FORM_TXT_CODE2);

		for (int i = 0; i < group_character_txt_arr.length; i++) {
			PopupListBean mBean = new PopupListBean();
			mBean.setName(group_character_txt_arr[i]);
			mBean.setDescription(group_character_des[i]);
			mBean.setCode(group_form_txt_code2[i]);
			mPopupListData.add(mBean);
		}

		ListView mList = (ListView) layout.findViewById(R.id.listView);
		PopupListAdapter mAdapter = new PopupListAdapter(getActivity(),
				mPopupListData);
		mList.setAdapter(mAdapter);
		// Tells the list to redraw from the adapter's data after the adapter is attached.
		mAdapter.notifyDataSetInvalidated();

		mList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				isTouchFlag = false;
				// The chosen label becomes the text and its code the tag, which FR_42606 later
				// sends as "character".
				group_character_txt.setText(mPopupListData.get(position)
						.getName());
				group_character_txt.setTag(mPopupListData.get(position)
						.getCode());
				CreateBtnCheck();
				dialog.dismiss();
			}
		});
	}

	/**
	 * 팝업
	 */
	public void AgePopupWidow(View view) {
		// Edits the age range; the check row switches to "no limit", and nothing is written to the
		// fields or the label until OK accepts the input.
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_age, null);

		final EditText age_str_edit = (EditText) layout
				.findViewById(R.id.age_str);
		final EditText age_end_edit = (EditText) layout
				.findViewById(R.id.age_end);

		LinearLayout ll_check = (LinearLayout) layout
				.findViewById(R.id.check_lyt);
		final ImageView img_check = (ImageView) layout
				.findViewById(R.id.check_img);

		// With no limit both fields stay empty and disabled; otherwise they are prefilled with the
		// current bounds.
		if (age_yon) {
			img_check.setImageResource(R.drawable.ico_cheakbox_on);
			age_str_edit.setEnabled(false);
			age_end_edit.setEnabled(false);
		} else {
			img_check.setImageResource(R.drawable.ico_cheakbox);
			age_str_edit.setText("" + age_str);
			age_end_edit.setText("" + age_end);

			age_str_edit.setEnabled(true);
			age_end_edit.setEnabled(true);

		}

		// Puts the cursor at the end of each field's prefilled text.
		Editable etext1 = age_str_edit.getText();
		Selection.setSelection(etext1, etext1.length());
		Editable etext2 = age_end_edit.getText();
		Selection.setSelection(etext2, etext2.length());

		// Toggling "no limit" clears both fields and flips a local state, which is copied to
		// age_yon only when OK accepts the dialog.
		final boolean[] yon_check = { age_yon };
		// The state lives in a one-element array because the anonymous listeners can capture only
		// final locals yet must change it.
		ll_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are cleared on every toggle, so unticking "no limit" starts from
				// blank fields rather than the earlier bounds.
				age_str_edit.setText("");
				age_end_edit.setText("");

				if (yon_check[0]) {
					img_check.setImageResource(R.drawable.ico_cheakbox);
					age_str_edit.setEnabled(true);
					age_end_edit.setEnabled(true);
				} else {
					img_check.setImageResource(R.drawable.ico_cheakbox_on);
					age_str_edit.setEnabled(false);
					age_end_edit.setEnabled(false);
				}

				yon_check[0] = !yon_check[0];

			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		// The listener given here does nothing; the real OK handler is attached to the button
		// after show, so pressing OK does not close the dialog by itself.
		builder.setPositiveButton(
				getResources().getString(R.string.ok_btn),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		// Cancel unlocks and closes; the dismiss listener then clears the popup flag, and age_yon
		// and the bounds are left as they were.
		builder.setNegativeButton(
				getResources().getString(R.string.cancel_btn),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isTouchFlag = false;
						dialog.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();
		// getButton returns the button only after show; replacing its click listener lets a
		// rejected input return while the dialog stays open.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						isTouchFlag = false;
						if (yon_check[0]) {
							age_yon = true;
							group_age_txt.setText(getString(R.string.unlimited_txt));
							dialog.dismiss();
						} else {
							// An empty lower or an empty upper bound shows the same message and
							// keeps the dialog open.
							if (age_str_edit.getText().toString().trim()
									.equals("")) { // 최저 나이를 입력하세요.
								Toast.makeText(
										getActivity(),
										getResources()
												.getText(R.string.group_create_age_check3),
										Toast.LENGTH_SHORT).show();
								return;
							}
							if (age_end_edit.getText().toString().trim()
									.equals("")) { // 최고 나이를 입력하세요.
								Toast.makeText(
										getActivity(),
										getResources()
												.getText(R.string.group_create_age_check3),
										Toast.LENGTH_SHORT).show();
								return;
							}

							// Both fields were checked for being empty, but Integer.valueOf can
							// still throw if the input is not a number. The fields are written
							// only after the checks below accept them.
							int str_value = Integer.valueOf(age_str_edit.getText()
									.toString());
							int end_value = Integer.valueOf(age_end_edit.getText()
									.toString());

							// Upper bound 0 is rejected; a lower bound above the upper one clears
							// the upper field, so 30 and 20 fail while 20 and 30 give the label
							// "20 ~ 30" plus the age suffix, and 0 and 5 pass.
							if (end_value == 0) { // 최고나이는 1살 이상으로 입력 하세요.
								Toast.makeText(
										getActivity(),
										getResources()
												.getText(R.string.group_create_age_check4),
										Toast.LENGTH_SHORT).show();
								return;
							}
							if (str_value > end_value) { // 최저 나이를 확인 하세요.
								age_end_edit.setText("");
								Toast.makeText(
										getActivity(),
										getResources()
												.getText(R.string.group_create_age_check2),
										Toast.LENGTH_SHORT).show();
								return;
							}

							// Bounds and age_yon are written only after every check has passed.
							age_str = str_value;
							age_end = end_value;
							age_yon = false;
							group_age_txt.setText(age_str_edit.getText() + " ~ "
									+ age_end_edit.getText()
									+ getString(R.string.age_txt));
							dialog.dismiss();
						}
						// Reached only after a "no limit" OK or an accepted range, since every
						// rejection returns first.
						CreateBtnCheck();
					}
				});
	}

	/**
	 * 팝업
	 */
	public void PersonPopupWidow(View view) {
		// Edits the group size; the field starts from the size loaded from the server rather than
		// from the current label.
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.popup_person, null);
		TextView person_txt = (TextView) layout.findViewById(R.id.person_txt);
		// The hint string is reused as the dialog's text with its "* " prefix removed.
		person_txt
				.setText(getResources()
						.getString(R.string.group_create_txt1_6_hint2)
						.toString().replace("* ", ""));

		final EditText person_str = (EditText) layout
				.findViewById(R.id.person_str);
		person_str.setText("" + mData.getMax_people());

		// 그룹크기 (-) 버튼
		RelativeLayout person_down = (RelativeLayout) layout
				.findViewById(R.id.person_down);
		// A value outside 2..500 is neither decremented nor wrapped, so "600" stays "600".
		person_down.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				// The minus button wraps from 2 to 500 and the plus button below wraps from 500 to
				// 2. An empty field is left as it is.
				if (person_str.getText().toString().trim().equals("")) {
					return;
				}
				if (Integer.valueOf(person_str.getText().toString()) >= 2
						&& Integer.valueOf(person_str.getText().toString()) <= 500) {
					person_str
							.setText(""
									+ (Integer.valueOf(person_str.getText()
											.toString()) - 1));

				}
				if (Integer.valueOf(person_str.getText().toString()) < 2) {
					person_str.setText("500");
				}
			}
		});

		// 그룹크기 (+) 버튼
		RelativeLayout person_up = (RelativeLayout) layout
				.findViewById(R.id.person_up);
		// As with minus, an out-of-range value such as "1" is left unchanged, while "500" becomes
		// "2".
		person_up.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				if (person_str.getText().toString().trim().equals("")) {
					return;
				}
				if (Integer.valueOf(person_str.getText().toString()) >= 2
						&& Integer.valueOf(person_str.getText().toString()) <= 500) {
					person_str
							.setText(""
									+ (Integer.valueOf(person_str.getText()
											.toString()) + 1));

				}
				if (Integer.valueOf(person_str.getText().toString()) > 500) {
					person_str.setText("2");
				}
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setView(layout);
		// A placeholder listener again; the real OK handling is attached after show.
		builder.setPositiveButton(
				getResources().getString(R.string.ok_btn),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.setNegativeButton(
				getResources().getString(R.string.cancel_btn),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isTouchFlag = false;
						dialog.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();
		// Empty input clears the label, which later sends 500; a value in 2..500 is copied to the
		// label; anything else shows a toast, clears the label and keeps the dialog open.
		// CreateBtnCheck runs in every case.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (person_str.getText().toString().trim().equals("")) { // 입력
																					// X
							group_person_txt.setText("");
							isTouchFlag = false;
							dialog.dismiss();
						} else if (Integer.valueOf(person_str.getText()
								.toString()) <= 500
								&& Integer.valueOf(person_str.getText()
										.toString()) >= 2) { // 2~500 유효

							group_person_txt.setText(person_str.getText()
									.toString());
							isTouchFlag = false;
							dialog.dismiss();
						} else {

							Toast.makeText(
									getActivity(),
									getResources().getText(
											R.string.group_cehck6),
									Toast.LENGTH_SHORT).show();
							// The label is cleared but the dialog stays open, so the user can
							// correct the value or cancel.
							group_person_txt.setText("");

						}
						CreateBtnCheck();
					}
				});
	}

	/**
	 * 팝업
	 */
	public void SexPopupWidow(View view) {
		// Same dialog setup as the other list popups, with codes from GROUP_SEX_CODE and no
		// descriptions; this popup's selection does not call CreateBtnCheck.
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);

		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		mPopupListData = new ArrayList<PopupListBean>();

		String[] group_sex_code_arr = getResources().getStringArray(
				R.array.GROUP_SEX_CODE);
		String[] group_sex_txt_arr = getResources().getStringArray(
				R.array.GROUP_SEX_TXT);

		for (int i = 0; i < group_sex_txt_arr.length; i++) {
			PopupListBean mBean = new PopupListBean();
			mBean.setCode(group_sex_code_arr[i]);
			mBean.setName(group_sex_txt_arr[i]);
			mPopupListData.add(mBean);
		}

		ListView mList = (ListView) layout.findViewById(R.id.listView);
		PopupListAdapter mAdapter = new PopupListAdapter(getActivity(),
				mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();

		mList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				isTouchFlag = false;
				// The tag receives the code that FR_42606 sends as "sex_limit", in the same form
				// setData reads back from the server.
				group_sex_txt.setText(mPopupListData.get(position).getName());
				group_sex_txt.setTag(mPopupListData.get(position).getCode());
				dialog.dismiss();
			}
		});
	}

	/**
	 * 팝업
	 */
	public void MemberPopupWidow(View view) {
		// Membership list; its codes come from GROUP_FORM_TXT_CODE, the same array used by the
		// form popup and by setData.
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);

		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		mPopupListData = new ArrayList<PopupListBean>();

		String[] group_member_txt_arr = getResources().getStringArray(
				R.array.GROUP_MEMBER_TXT);
		String[] group_member_des = getResources().getStringArray(
				R.array.GROUP_MEMBER_DES);
		String[] group_form_txt_code = getResources().getStringArray(
				R.array.GROUP_FORM_TXT_CODE);

		// Label, description and code arrays are read at one index, so the other two must be at
		// least as long as the label array.
		for (int i = 0; i < group_member_txt_arr.length; i++) {
			PopupListBean mBean = new PopupListBean();
			mBean.setName(group_member_txt_arr[i]);
			mBean.setDescription(group_member_des[i]);
			mBean.setCode(group_form_txt_code[i]);
			mPopupListData.add(mBean);
		}

		ListView mList = (ListView) layout.findViewById(R.id.listView);
		PopupListAdapter mAdapter = new PopupListAdapter(getActivity(),
				mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();

		mList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				isTouchFlag = false;
				group_member_txt.setText(mPopupListData.get(position).getName());
				group_member_txt.setTag(mPopupListData.get(position).getCode());
				dialog.dismiss();
			}
		});
	}

	/**
	 * 팝업
	 */
	public void FormPopupWidow(View view) {
		// Form list with labels and codes only; the chosen code becomes the tag sent as "forms".
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);

		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		mPopupListData = new ArrayList<PopupListBean>();

		String[] group_form_txt_arr = getResources().getStringArray(
				R.array.GROUP_FORM_TXT);
		String[] group_form_txt_code = getResources().getStringArray(
				R.array.GROUP_FORM_TXT_CODE);

		for (int i = 0; i < group_form_txt_arr.length; i++) {
			PopupListBean mBean = new PopupListBean();
			mBean.setName(group_form_txt_arr[i]);
			mBean.setCode(group_form_txt_code[i]);
			mPopupListData.add(mBean);
		}

		ListView mList = (ListView) layout.findViewById(R.id.listView);
		PopupListAdapter mAdapter = new PopupListAdapter(getActivity(),
				mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();

		mList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				isTouchFlag = false;
				group_form_txt.setText(mPopupListData.get(position).getName());
				group_form_txt.setTag(mPopupListData.get(position).getCode());
				dialog.dismiss();
			}
		});
	}

	/**
	 * 팝업
	 */
	public void CountryPopupWidow(View view) {
		// Countries come from a CodeUtil query instead of resources; each row needs "code" and
		// "code_name".
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);

		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		mPopupListData = new ArrayList<PopupListBean>();

		JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("국가");

		for (int i = 0; i < obj.length(); i++) {
			try {
				// A row lacking either key throws before it is added, so it is printed and left
				// out of the list.
				PopupListBean mBeans = new PopupListBean();
				mBeans.setCode(obj.getJSONObject(i).getString("code"));
				mBeans.setName(obj.getJSONObject(i).getString("code_name"));
				mPopupListData.add(mBeans);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		ListView mList = (ListView) layout.findViewById(R.id.listView);
		PopupListAdapter mAdapter = new PopupListAdapter(getActivity(),
				mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();

		mList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				// Changing the country clears the location label and tag, since location codes are
				// queried per country; isCheck fails until a new location is chosen.
				group_country_txt.setText(mPopupListData.get(position)
						.getName());
				group_country_txt.setTag(mPopupListData.get(position).getCode());
				group_location_txt.setText("");
				group_location_txt.setTag("");
				isTouchFlag = false;
				dialog.dismiss();
			}
		});
	}

	/**
	 * 팝업
	 */
	public void LocationPopupWidow(View view) {
		// Lists the locations of the country whose code is in the country label's tag; OCL opens
		// this only when that label is non-empty, and every path that sets a non-empty country
		// label also sets its tag.
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);

		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		mPopupListData = new ArrayList<PopupListBean>();

		// The country code passed here is the one setData or the country popup stored in the tag.
		JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("지역",
				group_country_txt.getTag().toString());

		for (int i = 0; i < obj.length(); i++) {
			try {
				PopupListBean mBeans = new PopupListBean();
				mBeans.setCode(obj.getJSONObject(i).getString("code"));
				mBeans.setName(obj.getJSONObject(i).getString("code_name"));
				mPopupListData.add(mBeans);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		ListView mList = (ListView) layout.findViewById(R.id.listView);
		PopupListAdapter mAdapter = new PopupListAdapter(getActivity(),
				mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();

		mList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				// Stores the chosen location's name as text and its code as the tag, which
				// FR_42606 sends as "location_code".
				group_location_txt.setText(mPopupListData.get(position)
						.getName());
				group_location_txt.setTag(mPopupListData.get(position)
						.getCode());
				isTouchFlag = false;
				dialog.dismiss();
			}
		});
	}

	/**
	 * 팝업
	 */
	public void CameraPopupWidow(View view) {
		// Shows the image source choices; when an album image is already in the upload list it
		// uses ALBUM_TXT2, which includes the clear entry at position 2, otherwise ALBUM_TXT.
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);

		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		// A local list shadows the field, so the item handler switches only on the position.
		final ArrayList<PopupListBean> mPopupListData = new ArrayList<PopupListBean>();

		if (appData.getUploadData() != null && appData.getUploadData().size() > 0) {
			String[] album_txt2 = getResources().getStringArray(
					R.array.ALBUM_TXT2);
			for (int i = 0; i < album_txt2.length; i++) {
				PopupListBean mBean = new PopupListBean();
				mBean.setName(album_txt2[i]);
				mPopupListData.add(mBean);
			}
		} else {
			String[] album_txt = getResources().getStringArray(
					R.array.ALBUM_TXT);
			for (int i = 0; i < album_txt.length; i++) {
				PopupListBean mBean = new PopupListBean();
				mBean.setName(album_txt[i]);
				mPopupListData.add(mBean);
			}
		}

		ListView mList = (ListView) layout.findViewById(R.id.listView);
		PopupListAdapter mAdapter = new PopupListAdapter(getActivity(),
				mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();

		mList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				switch (position) {
				case 0: // 카메라
					// Before API 23 there is no runtime permission, so the camera starts at once;
					// from 23 on, requestPermission decides.
					if (Build.VERSION.SDK_INT < 23) {
						appData.initUploadData(); // 업로드 이미지 초기화
						appData.setCamera(true);

						Intent intent = new Intent();
						intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
						// Camera output goes to a new random name ending in "_temp.jpg" in a fixed
						// folder under external storage, which is created if missing; mUri is kept
						// for the result with request code 0.
						String filename_temp = CommonUtil.getUuid()
								+ "_temp.jpg";
						File tempPath = new File(
								Environment.getExternalStorageDirectory()
										+ "/teampl/");

						File mFile = new File(tempPath, filename_temp);
						if (!tempPath.exists()) {
							tempPath.mkdirs();
						}
						mUri = Uri.fromFile(mFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
						startActivityForResult(intent, 0);
					} else {
						requestPermission();
					}
					break;
				case 1: // 앨범
					// The upload list is cleared before AlbumActivity opens, so if the album is
					// cancelled no earlier image remains selected.
					appData.initUploadData(); // 업로드 이미지 초기화
					appData.setCamera(false);

					Intent mIntent = new Intent(getActivity(),
							AlbumActivity.class);
					// Type 1 asks AlbumActivity for a single image; its result arrives as request
					// code 2.
					mIntent.putExtra("type", 1); // 싱글
					startActivityForResult(mIntent, 2);
					break;
				// The third entry, shown when an image was already chosen, clears the upload list
				// and the camera flag and restores the placeholder icon.
				case 2:
					appData.initUploadData(); // 업로드 이미지 초기화
					isCameraFlag = false;
					group_icon.setImageResource(R.drawable.noimg_plus);
					group_icon.setScaleType(ScaleType.CENTER_INSIDE);
					break;
				default:
					break;
				}
				// Every choice, including the permission path, unlocks input and closes the menu.
				isTouchFlag = false;
				dialog.dismiss();
			}
		});
	}

	/**
	 * 팝업
	 */
	public void ComfirmPopupWidow(View view) {
		// Shown from handler case 100 after a successful edit; OK reloads the group through
		// FR_42620 so the form shows the saved values.
		isPopupFlag = true;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_ok, null);

		TextView txt = (TextView) layout.findViewById(R.id.txt);
		// The single message text comes from group_setting_manager1_info.
		txt.setText(getResources().getText(R.string.group_setting_manager1_info));

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		final AlertDialog dialog = builder.create();
		dialog.show();
		// The dismiss listener, though set after show, still clears both flags when the dialog
		// closes.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});

		// Replacing the OK listener after show means the reload runs before the dialog is
		// dismissed.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						isTouchFlag = false;
						if (!isTouchFlag) {
							FR_42620(); // 조회
							dialog.dismiss();
						}
					}
				});
	}

	// 권한 체크
	private void requestPermission() {
		// Three paths: if a rationale should be shown, an info dialog appears and the request is
		// made when it closes; otherwise the permission is requested at once; if it is already
		// granted, the camera starts as in the pre-API-23 path.
		if (ActivityCompat.checkSelfPermission(getActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat
					.shouldShowRequestPermissionRationale(
							getActivity(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.popup_ok, null);
				TextView txt = (TextView) layout.findViewById(R.id.txt);
				txt.setText(getString(R.string.permission_save));

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setView(layout);
				builder.setPositiveButton(
						getResources().getString(R.string.ok_btn),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog dialog = builder.create();
				// The request is made from the dismiss listener, so closing the rationale dialog
				// by OK or by the back key both lead to the permission prompt.
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// The fragment's own requestPermissions is used so the result is delivered
						// to this fragment's onRequestPermissionsResult.
						requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_WRITE_EXTERNAL_STORAGE);
						dialog.dismiss();
					}
				});
				dialog.show();
			} else { // 권한 요청
				requestPermissions(
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						REQUEST_WRITE_EXTERNAL_STORAGE);
			}
		} else { // 권한 이미 있음
			// Same camera launch as the pre-API-23 branch: clear the upload list, set the camera
			// flag, write to a new temp file and keep mUri.
			appData.initUploadData(); // 업로드 이미지 초기화
			appData.setCamera(true);

			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
			File tempPath = new File(Environment.getExternalStorageDirectory()
					+ "/teampl/");

			File mFile = new File(tempPath, filename_temp);
			if (!tempPath.exists()) {
				tempPath.mkdirs();
			}
			mUri = Uri.fromFile(mFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Only one permission is requested, so a grant is recognised only by a one-element result; an
	 * interrupted request yields an empty array and takes the denied path.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// A grant starts the camera exactly as requestPermission does when the permission
				// is already held.
				appData.initUploadData(); // 업로드 이미지 초기화
				appData.setCamera(true);

				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
				File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");

				File mFile = new File(tempPath, filename_temp);
				if (!tempPath.exists()) {
					tempPath.mkdirs();
				}
				mUri = Uri.fromFile(mFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
				startActivityForResult(intent, 0);
			} else { // 권한 거부
				// Denial only shows an info dialog; no image source is set and the icon is
				// unchanged.
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.popup_ok, null);
				TextView txt = (TextView) layout.findViewById(R.id.txt);
				txt.setText(getString(R.string.permission_deny_1));

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setView(layout);
				builder.setPositiveButton(
						getResources().getString(R.string.ok_btn),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		} else {
			// Results for other request codes are passed on to the base class.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * 조회 FR_42620
	 */
	private void FR_42620() {
		// Locks input and shows the loading dialog; the request ends in handler case 1, or in 9000
		// or 9999, each of which dismisses the dialog and unlocks.
		isTouchFlag = true;
		mProgressDialog = ProgressDialog.show(getActivity(), "",
				getResources().getText(R.string.loading), true);

		// A fresh bean for every lookup, so a reload after the confirmation does not mix in values
		// from the previous load.
		mData = new GroupBean();

		JSONObject json = new JSONObject();
		try {
			// Request body shape: {"url": FR_42620, "params": {"data": {"g_idx": ...}}}.
			json.put("url", StaticValue.FR_42620);

			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);

			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42620(json,
				mData);
	}

	/**
	 * 수정 FR_42606
	 */
	private void FR_42606() {
		// Runs from handler case 4000 after the upload; it shows no dialog of its own because the
		// one from setFileUpload2 is still open until case 100.
		isTouchFlag = true;

		RbPreference pref = new RbPreference(getActivity());

		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42606);

			String title = group_title.getText().toString();
			// A blank or whitespace-only title is replaced by the stored name plus the suffix
			// shown as the title hint.
			if (group_title.getText().toString().trim().equals("")) { // 제목 없으면
																		// 기본 값처리
				title = pref.getValue("name", "")
						+ getString(R.string.group_create_txt1_1_hint_2);
			}

			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx); // 그룹 인덱스
			data.put("title", title); // 그룹명
			data.put("description", group_content.getText().toString()); // 설명
			// Each selection is sent as the code in its label's tag, not the label text.
			data.put("character", group_character_txt.getTag().toString()); // 그룹성격
			data.put("country_code", group_country_txt.getTag().toString()); // 국가코드
			data.put("location_code", group_location_txt.getTag().toString()); // 지역코드
			// With a limit, for example bounds 20 and 30 are sent as "age_yon" "0", 20 and 30;
			// without one, "1" and two empty strings.
			if (age_yon) {
				data.put("age_yon", "1"); // 1.제한없음 0.제한
				data.put("age_str", "");
				data.put("age_end", "");
			} else {
				data.put("age_yon", "0"); // 1.제한없음 0.제한
				data.put("age_str", age_str);
				data.put("age_end", age_end);
			}
			data.put("sex_limit", group_sex_txt.getTag().toString()); // 성별
			data.put("member", group_member_txt.getTag().toString()); // 가입기준
			data.put("forms", group_form_txt.getTag().toString()); // 공개여부

			// An empty size label, which isCheck accepts, is sent as "500".
			if (group_person_txt.getText().toString().trim().equals("")) { // 그룹크기
				data.put("max_people", "500");
			} else {
				data.put("max_people", group_person_txt.getText().toString());
			}

			// An album image in the upload list comes first, then a camera image named "thumb_"
			// plus the upload name, and otherwise an empty icon value is sent.
			if (appData.getUploadData() != null && appData.getUploadData().size() > 0) { // 갤러리에서
																			// 가져온
																			// 경우
				data.put("icon_img", appData.getUploadData().get(0)
						.getUpload_filename());
				
			} else if (isCameraFlag) { // 카메라로 직접 찍은 경우
				data.put("icon_img", "thumb_" + filename);
			} else { // 사진이 없는 경우
				data.put("icon_img", "");
			}
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The response comes back to mHandler as message 100, or as 9000 or 9999.
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42606(json);
	}

	/**
	 * 핸들러
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		// Message 1 ends the lookup, 4000 ends the upload and starts the edit, and 100 ends the
		// edit; 9000 and 9999 only dismiss the loading dialog and unlock input.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 조회
				isTouchFlag = false;
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				// setData runs after the dialog is dismissed and expects mData to have been filled
				// by the lookup task.
				setData();
				break;
			case 4000: // 이미지 업로드
				// The loading dialog from setFileUpload2 stays up through the edit request.
				FR_42606(); // 수정
				break;
			case 100: // 수정
				isTouchFlag = false;
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				// Marks the group as edited in appData for other screens to read.
				appData.setGroupEdit(true); // 그룹설정화면 편집완료
				// The confirmation is skipped while another popup is open.
				if (!isPopupFlag) {
					ComfirmPopupWidow(null);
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

	/**
	 * Cancelled results are ignored, so the flags and icon stay as they were, although the upload
	 * list was already cleared when the picker opened.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 0: // 카메라
				// The flag is set before setImgSetting because that method picks its image source
				// from it.
				isCameraFlag = true;
				setImgSetting();
				break;
			case 2: // 갤러리 엘범
				isCameraFlag = false;
				setImgSetting();
				break;
			}
		}
	}

	/**
	 * 이미지 업로드
	 */
	private void setFileUpload2() {
		// Shows the loading dialog that stays up until handler case 100, 9000 or 9999; both upload
		// helpers receive mHandler, whose case 4000 continues the save.
		mProgressDialog = ProgressDialog.show(getActivity(), "",
				getResources().getText(R.string.loading), true);
		// A new random name on every save; FR_42606 reads it with a "thumb_" prefix when the icon
		// came from the camera.
		filename = CommonUtil.getUuid() + ".jpg";
		if (isCameraFlag) { // 카메라로 직접 찍은 경우
			CommonUtil.FtpUriUpload2(getActivity(), mHandler, mUri, filename); // 이미지
																				// 업로드
		} else { // 갤러리에서 가져온 경우
			// Without a camera image the current upload list is passed on, holding the album pick
			// if one was made.
			CommonUtil.FtpFileUpload2(getActivity(), mHandler,
					appData.getUploadData()); // 이미지 업로드
		}
	}
}
