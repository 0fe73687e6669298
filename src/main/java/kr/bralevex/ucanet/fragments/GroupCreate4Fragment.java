/*
 * Collects the settings for a new group on the fourth creation step, checks them, uploads an
 * optional icon image and sends the group creation request. Each row on the form opens a dialog
 * that writes a display text into a TextView and, for coded choices, a server code into that
 * view's tag; FR_44102 later reads those tags, not the texts. Edits and selections that call
 * CreateBtnCheck re-run isCheck2 to enable or grey out the create button, while isCheck runs on
 * submit and toasts the first missing field. Submitting shows a progress dialog and starts an
 * upload through CommonUtil with mHandler; mHandler's 4000 message builds and posts the request,
 * message 1 stores a summary in ApplicationData and opens the next screen, and 9999 or 9000 close
 * the progress dialog. Two flags, isTouchFlag and isPopupFlag, gate input while a request or a
 * popup is in progress.
 */
package kr.bralevex.ucanet.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.ImageUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.AlbumActivity;
import kr.bralevex.ucanet.GroupCreateActivity;
import kr.bralevex.ucanet.GroupCreateOperationActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.PopupListAdapter;
import kr.bralevex.ucanet.beans.AlbumImageBean;
import kr.bralevex.ucanet.beans.CategoryBean;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields rather than arguments, so the popups, the handler and the request
 * builder all read the same view references and age values. The instance is retained across
 * configuration changes, so non-view fields outlive a recreated view, while view fields are nulled
 * in onDestroyView and bound again in init.
 */
public class GroupCreate4Fragment extends Fragment {

	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
	 * carrying any other code go to the superclass.
	 */
	private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 102;
	private ApplicationData appData;
	private View view;

	/**
	 * While true, OCL ignores every tap and onOptionsItemSelected returns false. isCheck sets it
	 * and leaves it set after a passing check, FR_44102 sets it again, and mHandler clears it on
	 * 9999 or 9000; every popup's dismiss listener and most popup actions also clear it.
	 */
	private boolean isTouchFlag = false;
	/**
	 * True from the moment a popup is built until its dismiss listener runs, so a second tap on
	 * any row cannot stack another popup.
	 */
	private boolean isPopupFlag = false;

	private RelativeLayout group_age;
	private RelativeLayout group_sex;
	private RelativeLayout group_country;
	private RelativeLayout group_location;
	private RelativeLayout group_member;
	private RelativeLayout group_form;
	private RelativeLayout group_person;
	private ImageView group_icon;
	private EditText group_title;
	private TextView group_age_txt;
	private TextView group_sex_txt;
	private TextView group_country_txt;
	private TextView group_location_txt;
	private TextView group_member_txt;
	private TextView group_form_txt;
	private TextView group_person_txt;
	private EditText group_content;
	private Button create;

	/**
	 * List shown by the country, location, sex, member or form popup opened last; each of those
	 * popups replaces it, and their item listeners read it by position, which lines up because
	 * isPopupFlag allows one popup at a time.
	 */
	private ArrayList<PopupListBean> mPopupListData;
	/**
	 * Shown by setFileUpload2 and dismissed by mHandler on 1, 9999 or 9000.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * True when the current icon came from the camera through mUri, false when it came from the
	 * album or was removed; it decides which path setImgSetting decodes, which upload helper
	 * setFileUpload2 calls and which icon_img FR_44102 sends.
	 */
	private boolean isCameraFlag = false;

	/**
	 * File URI the camera writes to; it is set each time the capture intent is built, then read
	 * after the capture returns and again when uploading.
	 */
	private Uri mUri;
	/**
	 * Generated anew on each submit as a UUID plus .jpg; for a camera icon FR_44102 sends it with
	 * a thumb_ prefix.
	 */
	private String filename;

	/**
	 * age_yon true means unlimited, and FR_44102 then sends empty bounds. age_str and age_end
	 * start at 0 and keep the last accepted range even after the user switches back to unlimited.
	 */
	private boolean age_yon = true;
	private int age_str;
	private int age_end;
	/**
	 * 1 when ApplicationData reports a facility, else 0; sent as the facility value of the
	 * request.
	 */
	private int facil_temp;

	/**
	 * Creates the fragment with no arguments; its state comes from ApplicationData, preferences
	 * and the user's input.
	 */
	public static GroupCreate4Fragment newInstance() {
		GroupCreate4Fragment fragment = new GroupCreate4Fragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the age and image fields through configuration changes
		// while the view is rebuilt; the options menu supplies the create action.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_group_create4, container, false);
		appData = (ApplicationData) (getActivity().getApplicationContext());
		// Clears any earlier image selection each time the view is created, before the form is
		// built.
		appData.initUploadData();
		init();
		return view;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Because the fragment is retained, the old view tree would otherwise stay reachable. So
		// drawable callbacks are detached, children are removed and every view reference is
		// dropped here; init binds them again on the next onCreateView.
		unbindDrawables(view);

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
		group_age_txt = null;
		group_sex_txt = null;
		group_country_txt = null;
		group_location_txt = null;
		group_member_txt = null;
		group_form_txt = null;
		group_person_txt = null;
		group_content = null;
		create = null;
		view = null;
	}
	/**
	 * Walks the tree depth first, detaching each background drawable's callback so the drawable no
	 * longer refers to its view.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView subclasses are skipped because AdapterView does not support removeAllViews
		// and would throw.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Binds views and listeners, then fills in defaults. Country and location show the saved names
	 * only as hints while their tags carry the saved codes, so a user who never opens those popups
	 * still submits the stored codes. Age starts as unlimited, and sex, form and member start at
	 * index 0 of their arrays.
	 */
	private void init() {
		((GroupCreateActivity) getActivity()).getSupportActionBar().setTitle(getResources().getText(R.string.group_create4));
		if (appData.isFacility()) {
			facil_temp = 1;
		}
		else {
			facil_temp = 0;
		}
		group_age = (RelativeLayout) view.findViewById(R.id.group_age);
		group_sex = (RelativeLayout) view.findViewById(R.id.group_sex);
		group_country = (RelativeLayout) view.findViewById(R.id.group_country);
		group_location = (RelativeLayout) view.findViewById(R.id.group_location);
		group_member = (RelativeLayout) view.findViewById(R.id.group_member);
		group_form = (RelativeLayout) view.findViewById(R.id.group_form);
		group_person = (RelativeLayout) view.findViewById(R.id.group_person);
		group_age.setOnClickListener(OCL);
		group_sex.setOnClickListener(OCL);
		group_country.setOnClickListener(OCL);
		group_location.setOnClickListener(OCL);
		group_member.setOnClickListener(OCL);
		group_form.setOnClickListener(OCL);
		group_person.setOnClickListener(OCL);

		group_icon = (ImageView) view.findViewById(R.id.group_icon);
		group_icon.setOnClickListener(OCL);
		group_title = (EditText) view.findViewById(R.id.group_title);
		group_age_txt = (TextView) view.findViewById(R.id.group_age_txt);
		group_sex_txt = (TextView) view.findViewById(R.id.group_sex_txt);
		group_country_txt = (TextView) view.findViewById(R.id.group_country_txt);
		group_location_txt = (TextView) view.findViewById(R.id.group_location_txt);
		group_member_txt = (TextView) view.findViewById(R.id.group_member_txt);
		group_form_txt = (TextView) view.findViewById(R.id.group_form_txt);
		group_person_txt = (TextView) view.findViewById(R.id.group_person_txt);
		group_content = (EditText) view.findViewById(R.id.group_content);
		RbPreference pref = new RbPreference(getActivity());
		group_country_txt.setHint(pref.getValue("country", ""));
		group_country_txt.setTag(pref.getValue("country_code", ""));

		group_location_txt.setHint(pref.getValue("location", ""));
		group_location_txt.setTag(pref.getValue("location_code", ""));
		// The hint mirrors the title FR_44102 substitutes when the title is left blank.
		group_title.setHint(pref.getValue("name", "") + getString(R.string.group_create_txt1_1_hint_2));

		create = (Button) view.findViewById(R.id.create);
		create.setOnClickListener(OCL);
		group_title.addTextChangedListener(TW);
		group_content.addTextChangedListener(TW);
		group_age_txt.setText(getString(R.string.unlimited_txt));
		group_sex_txt.setText(getResources().getStringArray(R.array.GROUP_SEX_TXT)[0]);
		group_sex_txt.setTag(getResources().getStringArray(R.array.GROUP_SEX_CODE)[0]);
		group_form_txt.setText(getResources().getStringArray(R.array.GROUP_FORM_TXT)[0]);
		group_form_txt.setTag(getResources().getStringArray(R.array.GROUP_FORM_TXT_CODE)[0]);

		group_member_txt.setText(getResources().getStringArray(R.array.GROUP_MEMBER_TXT)[0]);
		// The member row's first tag is read from GROUP_FORM_TXT_CODE at index 0, the same array
		// MemberPopupWidow takes its codes from.
		group_member_txt.setTag(getResources().getStringArray(R.array.GROUP_FORM_TXT_CODE)[0]);

		// Content starts empty, so this first call leaves the button disabled.
		CreateBtnCheck();
	}
	//썸네일 이미지 제작 후 설정
	private void setImgSetting() {
		// Runs after a capture or album pick returns; with no camera image and an empty upload
		// list it does nothing. The file is decoded at full size and then scaled so its longer
		// side is at most 2560 with the aspect ratio kept: 4000x3000 becomes 2560x1920
		// (3000/4000*2560), while 1200x800 is left as is.
		if (isCameraFlag || appData.getUploadData().size() >= 1) {
			group_icon.setScaleType(ScaleType.CENTER_CROP);
			String imgPath;
			if (isCameraFlag) {
				imgPath = mUri.getPath();
			}
			else {
				imgPath = ((AlbumImageBean) appData.getUploadData().get(0)).getData();
			}
			// decodeFile returns null when the file cannot be decoded, and then the icon keeps its
			// previous image.
			Bitmap o = BitmapFactory.decodeFile(imgPath);
			if (o != null) {
				float oWidth = o.getWidth();
				float oHeight = o.getHeight();

				Log.d(StaticValue.TAG, "oWidth: " + oWidth);
				Log.d(StaticValue.TAG, "oHeight: " + oHeight);

				float rWidth = oWidth;
				float rHeight = oHeight;

				if (oWidth > 2560 || oHeight > 2560) {
					if (oWidth >= oHeight) {
						rWidth = 2560;
						rHeight = (oHeight / oWidth) * 2560;
					}
					else {
						rWidth = (oWidth / oHeight) * 2560;
						rHeight = 2560;
					}
				}

				Log.d(StaticValue.TAG, "rWidth: " + rWidth);
				Log.d(StaticValue.TAG, "rHeight: " + rHeight);

				// The int casts truncate fractions, so a computed 1919.9 becomes 1919.
				Bitmap r = Bitmap.createScaledBitmap(o, (int) rWidth, (int) rHeight, true);
				group_icon.setImageBitmap(ImageUtil.Rotate(r, imgPath));
				group_icon.setScaleType(ScaleType.CENTER_CROP);
			}
		}
	}
	//그룹 생성 버튼 활성화 체크
	private void CreateBtnCheck() {
		// Enables the create button only when isCheck2 passes. A button that is not clickable
		// ignores taps, so OCL's create case runs only while the form is complete.
		if (isCheck2()) {
			create.setClickable(true);
			create.setFocusable(true);
			create.setBackgroundResource(R.drawable.bt_write_bg);
		} else {
			create.setClickable(false);
			create.setFocusable(false);
			create.setBackgroundResource(R.drawable.bt_write_bg_off);
		}
	}
	//그룹 생성 버튼 누를경우 체크
	private boolean isCheck() {
		// Checks in a fixed order and toasts only the first failure: country code, location code,
		// then, when a person count was entered, that it lies in 2..500, then the age, sex, form
		// and member texts. Title and content are not checked here.
		boolean check = false;
		// Set before checking and cleared on each failure, so after a success it stays true and
		// blocks further input until mHandler resets it.
		isTouchFlag = true;
		if (group_country_txt.getTag().toString().trim().equals("")) {
			group_country_txt.requestFocus();
			Toast.makeText(getActivity(), getResources().getText(R.string.group_cehck11), Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		} else if (group_location_txt.getTag().toString().trim().equals("")) {
			group_location_txt.requestFocus();
			Toast.makeText(getActivity(), getResources().getText(R.string.group_cehck4), Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		} else if (!group_person_txt.getText().toString().trim().equals("")) {
			// Example: 1 or 501 fail with the group_cehck6 toast; 2 and 500 pass, and the
			// remaining checks follow.
			if (Integer.valueOf(group_person_txt.getText().toString()) > 500 || Integer.valueOf(group_person_txt.getText().toString()) < 2) {
				group_person_txt.requestFocus();
				Toast.makeText(getActivity(), getResources().getText(R.string.group_cehck6), Toast.LENGTH_SHORT).show();
				isTouchFlag = false;
			} else if (group_age_txt.getText().toString().trim().equals("")) {
				group_age_txt.requestFocus();
				Toast.makeText(getActivity(), getResources().getText(R.string.group_cehck2), Toast.LENGTH_SHORT).show();
				isTouchFlag = false;
			} else if (group_sex_txt.getText().toString().trim().equals("")) {
				group_sex_txt.requestFocus();
				Toast.makeText(getActivity(), getResources().getText(R.string.group_cehck3), Toast.LENGTH_SHORT).show();
				isTouchFlag = false;
			} else if (group_form_txt.getText().toString().trim().equals("")) {
				group_form_txt.requestFocus();
				Toast.makeText(getActivity(), getResources().getText(R.string.group_cehck10), Toast.LENGTH_SHORT).show();
				isTouchFlag = false;
			} else if (group_member_txt.getText().toString().trim().equals("")) {
				group_member_txt.requestFocus();
				Toast.makeText(getActivity(), getResources().getText(R.string.group_cehck9), Toast.LENGTH_SHORT).show();
				isTouchFlag = false;
			} else {
				check = true;
			}
		} else if (group_age_txt.getText().toString().trim().equals("")) {
			group_age_txt.requestFocus();
			Toast.makeText(getActivity(), getResources().getText(R.string.group_cehck2), Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		} else if (group_sex_txt.getText().toString().trim().equals("")) {
			group_sex_txt.requestFocus();
			Toast.makeText(getActivity(), getResources().getText(R.string.group_cehck3), Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		} else if (group_form_txt.getText().toString().trim().equals("")) {
			group_form_txt.requestFocus();
			Toast.makeText(getActivity(), getResources().getText(R.string.group_cehck10), Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		} else if (group_member_txt.getText().toString().trim().equals("")) {
			group_member_txt.requestFocus();
			Toast.makeText(getActivity(), getResources().getText(R.string.group_cehck9), Toast.LENGTH_SHORT).show();
			isTouchFlag = false;
		} else {
			check = true;
		}
		return check;
	}
	// 그룹생성 버튼 활성화 체크
	private boolean isCheck2() {
		// Decides the button state without toasts. Content, the country and location codes, and
		// the age, sex, member and form texts must all be non-empty. A person count outside 2..500
		// is erased from the field and leaves the result false for this call; the next call treats
		// the field as empty.
		boolean check = false;
		if (!group_person_txt.getText().toString().trim().equals("")) {
			if (Integer.valueOf(group_person_txt.getText().toString()) > 500 || Integer.valueOf(group_person_txt.getText().toString()) < 2) {
				group_person_txt.setText("");
			} else {
				if (!group_content.getText().toString().trim().equals("") &&
					!group_country_txt.getTag().toString().trim().equals("") &&
					!group_location_txt.getTag().toString().trim().equals("") &&
					!group_age_txt.getText().toString().trim().equals("") &&
					!group_sex_txt.getText().toString().trim().equals("") &&
					!group_member_txt.getText().toString().trim().equals("") &&
					!group_form_txt.getText().toString().trim().equals("")) {
					check = true;
				}
			}
		}
		else {
			if (!group_content.getText().toString().trim().equals("") &&
				!group_country_txt.getTag().toString().trim().equals("") &&
				!group_location_txt.getTag().toString().trim().equals("") &&
				!group_age_txt.getText().toString().trim().equals("") &&
				!group_sex_txt.getText().toString().trim().equals("") &&
				!group_member_txt.getText().toString().trim().equals("") &&
				!group_form_txt.getText().toString().trim().equals("")) {
				check = true;
			}
		}
		return check;
	}

	// 제한 없음 / 제한 PopUp Widow
	public void AgePopupWidow(View view) {
		// Opens the age dialog seeded from the saved state: unlimited shows the box checked with
		// both fields disabled, otherwise the last accepted range is filled in and editable. yon
		// is a one-element array so the inner listeners can flip it; age_yon itself changes only
		// when OK accepts.
		isPopupFlag = true;
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popup_age, null);

		final EditText age_str_edit = (EditText) layout.findViewById(R.id.age_str);
		final EditText age_end_edit = (EditText) layout.findViewById(R.id.age_end);
		Editable etext1 = age_str_edit.getText();
		Selection.setSelection(etext1, etext1.length());
		Editable etext2 = age_end_edit.getText();
		Selection.setSelection(etext2, etext2.length());

		LinearLayout ll_check = (LinearLayout) layout.findViewById(R.id.check_lyt);
		final ImageView img_check = (ImageView) layout.findViewById(R.id.check_img);
		final boolean[] yon = {age_yon};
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

		// Toggling clears both fields, so switching from unlimited to a range starts from blank
		// fields.
		ll_check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				age_str_edit.setText("");
				age_end_edit.setText("");

				if (yon[0]) {
					img_check.setImageResource(R.drawable.ico_cheakbox);
					age_str_edit.setEnabled(true);
					age_end_edit.setEnabled(true);
				} else {
					img_check.setImageResource(R.drawable.ico_cheakbox_on);
					age_str_edit.setEnabled(false);
					age_end_edit.setEnabled(false);
				}
				yon[0] = !yon[0];
			}
			});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		// Left empty here. The real OK handling is installed on the button after show, which
		// replaces the default listener, so the dialog stays open when a check fails.
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isTouchFlag = false;
				dialog.dismiss();
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.show();
		// Every way out of the dialog passes through here and releases both flags.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog){
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		// getButton returns the button only after show has created the dialog's views, which is
		// why this follows show.
		Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isTouchFlag = false;

				// Unlimited: the range fields are ignored and age_str and age_end keep their
				// earlier values; FR_44102 sends empty bounds while age_yon is true.
				if (yon[0]) {
					age_yon = true;
					group_age_txt.setText(getString(R.string.unlimited_txt));
					dialog.dismiss();
				} else {
					if (age_str_edit.getText().toString().trim().equals("")) {
						Toast.makeText(getActivity(), getResources().getText(R.string.group_create_age_check3), Toast.LENGTH_SHORT).show();
						return;
					} else if (age_end_edit.getText().toString().trim().equals("")) {
						Toast.makeText(getActivity(), getResources().getText(R.string.group_create_age_check3), Toast.LENGTH_SHORT).show();
						return;
					} else {
						int str_value = Integer.valueOf(age_str_edit.getText().toString());
						int end_value = Integer.valueOf(age_end_edit.getText().toString());
						// An end age of 0 is rejected; a start greater than the end clears the end
						// field. For example 20 and 30 pass and show "20 ~ 30세". The fields are
						// written only when the values pass.
						if (end_value == 0) {
							Toast.makeText(getActivity(), getResources().getText(R.string.group_create_age_check4), Toast.LENGTH_SHORT).show();
							return;
						} else if (str_value > end_value) {
							age_end_edit.setText("");
							Toast.makeText(getActivity(), getResources().getText(R.string.group_create_age_check2), Toast.LENGTH_SHORT).show();
							return;
						} else {
							age_str = str_value;
							age_end = end_value;
							age_yon = false;
							group_age_txt.setText(age_str_edit.getText() + " ~ " + age_end_edit.getText() + "세");
							dialog.dismiss();
						}
					}
				}
				// Reached only on the unlimited or accepted paths; the early returns above skip
				// it.
				CreateBtnCheck();
			}
		});
	}


	// 모집 인원 선정 PopUp Widow
	public void PersonPopupWidow(View view) {
		// Count dialog starting at 500, whose arrows step within 2..500 and wrap at the ends. Down
		// from 2 gives 1, which wraps to 500; up from 500 gives 501, which wraps to 2. A typed 600
		// is left unchanged by down but reset to 2 by up, and a typed 1 goes to 500 on down.
		isPopupFlag = true;
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popup_person, null);

		TextView person_txt = (TextView) layout.findViewById(R.id.person_txt);
		// Reuses the hint text with its leading "* " marker removed.
		person_txt.setText(getResources().getString(R.string.group_create_txt1_6_hint2).toString().replace("* ", ""));

		final EditText person_str = (EditText) layout.findViewById(R.id.person_str);
		person_str.setText("500");

		RelativeLayout person_down = (RelativeLayout) layout.findViewById(R.id.person_down);
		person_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (person_str.getText().toString().trim().equals("")) {
					return;
				}
				if (Integer.valueOf(person_str.getText().toString()) >= 2 && Integer.valueOf(person_str.getText().toString()) <= 500) {
					person_str.setText((Integer.valueOf(person_str.getText().toString()) - 1)+"");
				}
				if (Integer.valueOf(person_str.getText().toString()) < 2) {
					person_str.setText("500");
				}
			}
			});

		RelativeLayout person_up = (RelativeLayout) layout.findViewById(R.id.person_up);
		person_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (person_str.getText().toString().trim().equals("")) {
					return;
				}
				if (Integer.valueOf(person_str.getText().toString()) >= 2 && Integer.valueOf(person_str.getText().toString()) <= 500) {
					person_str.setText((Integer.valueOf(person_str.getText().toString()) + 1)+"");
				}
				if (Integer.valueOf(person_str.getText().toString()) > 500) {
					person_str.setText("2");
				}
			}
			});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isTouchFlag = false;
				dialog.dismiss();
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog){
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();
		// Replacing the positive button's listener after show keeps the dialog open when the count
		// is out of range.
		Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty count clears the field and closes the dialog, so the 500 default is
				// sent. An out-of-range value toasts, clears the field and leaves the dialog open;
				// a valid value is copied over and the dialog closes.
				if (person_str.getText().toString().trim().equals("")) {
					group_person_txt.setText("");
					isTouchFlag = false;
					dialog.dismiss();
				} else {
					if (Integer.valueOf(person_str.getText().toString()) > 500 || Integer.valueOf(person_str.getText().toString()) < 2) {
						Toast.makeText(getActivity(), getResources().getText(R.string.group_cehck6), Toast.LENGTH_SHORT).show();
						group_person_txt.setText("");
					} else {
						group_person_txt.setText(person_str.getText().toString());
						isTouchFlag = false;
						dialog.dismiss();
					}
				}
				// Runs on every OK tap, including a rejected one.
				CreateBtnCheck();
			}
		});
	}

	// 필수 성별여부 PopUp Widow
	public void SexPopupWidow(View view) {
		// Builds the rows from GROUP_SEX_CODE and GROUP_SEX_TXT by index, so the code array must
		// be at least as long as the text array. The chosen code goes into the tag that is sent as
		// sex_limit.
		isPopupFlag = true;
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog){
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		mPopupListData = new ArrayList<PopupListBean>();

		String[] group_sex_code_arr = getResources().getStringArray(R.array.GROUP_SEX_CODE);
		String[] group_sex_txt_arr = getResources().getStringArray(R.array.GROUP_SEX_TXT);
		for (int i = 0; i < group_sex_txt_arr.length; i++) {
			PopupListBean mBean = new PopupListBean();
			mBean.setCode(group_sex_code_arr[i]);
			mBean.setName(group_sex_txt_arr[i]);
			mPopupListData.add(mBean);
		}

		final ListView mList = (ListView) layout.findViewById(R.id.listView);
		final PopupListAdapter mAdapter = new PopupListAdapter(getActivity(), mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();

		mList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				isTouchFlag = false;
				group_sex_txt.setText(mPopupListData.get(position).getName());
				group_sex_txt.setTag(mPopupListData.get(position).getCode());
				dialog.dismiss();
			}
		});
	}

	// 그룹멤버 증감 여부 PopUp Widow
	public void MemberPopupWidow(View view) {
		// Each row carries a name, a description from GROUP_MEMBER_DES and a code from
		// GROUP_FORM_TXT_CODE, all at the same index; the chosen code is sent as member.
		isPopupFlag = true;
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog){
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		mPopupListData = new ArrayList<PopupListBean>();

		String[] group_member_txt_arr = getResources().getStringArray(R.array.GROUP_MEMBER_TXT);
		String[] group_member_des = getResources().getStringArray(R.array.GROUP_MEMBER_DES);
		String[] group_form_txt_code = getResources().getStringArray(R.array.GROUP_FORM_TXT_CODE);
		for (int i = 0; i < group_member_txt_arr.length; i++) {
			PopupListBean mBean = new PopupListBean();
			mBean.setName(group_member_txt_arr[i]);
			mBean.setDescription(group_member_des[i]);
			mBean.setCode(group_form_txt_code[i]);
			mPopupListData.add(mBean);
		}

		final ListView mList = (ListView) layout.findViewById(R.id.listView);
		final PopupListAdapter mAdapter = new PopupListAdapter(getActivity(), mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();

		mList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				isTouchFlag = false;
				group_member_txt.setText(mPopupListData.get(position).getName());
				group_member_txt.setTag(mPopupListData.get(position).getCode());
				dialog.dismiss();
			}
		});
	}

	// 그룹 형태 선정 PopUp Widow
	public void FormPopupWidow(View view) {
		// Rows pair GROUP_FORM_TXT names with GROUP_FORM_TXT_CODE codes by index; the chosen code
		// is sent as forms.
		isPopupFlag = true;
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog){
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		mPopupListData = new ArrayList<PopupListBean>();

		String[] group_form_txt_arr = getResources().getStringArray(R.array.GROUP_FORM_TXT);
		String[] group_form_txt_code = getResources().getStringArray(R.array.GROUP_FORM_TXT_CODE);
		for (int i = 0; i < group_form_txt_arr.length; i++) {
			PopupListBean mBean = new PopupListBean();
			mBean.setName(group_form_txt_arr[i]);
			mBean.setCode(group_form_txt_code[i]);
			mPopupListData.add(mBean);
		}

		final ListView mList = (ListView) layout.findViewById(R.id.listView);
		final PopupListAdapter mAdapter = new PopupListAdapter(getActivity(), mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();

		mList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				isTouchFlag = false;
				group_form_txt.setText(mPopupListData.get(position).getName());
				group_form_txt.setTag(mPopupListData.get(position).getCode());
				dialog.dismiss();
			}
		});
	}

	// 그룹 국가 선정 PopUp Widow
	public void CountryPopupWidow(View view) {
		// Lists the countries from CodeUtil's code table, with each entry's code and code_name
		// becoming one row.
		isPopupFlag = true;
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popup_select_list, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog){
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();
		mPopupListData = new ArrayList<PopupListBean>();
		//국가 받아오기
		JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("국가");

		// An entry missing code or code_name throws before add, so that entry is left out and the
		// loop goes on.
		for (int i = 0; i < obj.length(); i++) {
			try{
				PopupListBean mBeans = new PopupListBean();
				mBeans.setCode(obj.getJSONObject(i).getString("code"));
				mBeans.setName(obj.getJSONObject(i).getString("code_name"));
				mPopupListData.add(mBeans);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		final ListView mList = (ListView) layout.findViewById(R.id.listView);
		final PopupListAdapter mAdapter = new PopupListAdapter(getActivity(), mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();

		mList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				group_country_txt.setText(mPopupListData.get(position).getName());
				group_country_txt.setTag(mPopupListData.get(position).getCode());

				// A new country invalidates the location, so its text, code and saved-location
				// hint are all cleared; CreateBtnCheck then disables the button until a location
				// is picked.
				group_location_txt.setText("");
				group_location_txt.setTag("");
				group_location_txt.setHint("");
				CreateBtnCheck();
				isTouchFlag = false;
				dialog.dismiss();
			}
		});
	}

	//  그룹 지역 선정 PopUp Widow
	public void LocationPopupWidow(View view) {
		// Regions are looked up by the country code held in the country tag, and the chosen region
		// code goes into the tag sent as location_code.
		isPopupFlag = true;
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog){
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();
		mPopupListData = new ArrayList<PopupListBean>();

		JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("지역", group_country_txt.getTag().toString());
		for (int i = 0; i < obj.length(); i++) {
			try{
				PopupListBean mBeans = new PopupListBean();
				mBeans.setCode(obj.getJSONObject(i).getString("code"));
				mBeans.setName(obj.getJSONObject(i).getString("code_name"));
				mPopupListData.add(mBeans);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		final ListView mList = (ListView) layout.findViewById(R.id.listView);
		final PopupListAdapter mAdapter = new PopupListAdapter(getActivity(), mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();

		mList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				group_location_txt.setText(mPopupListData.get(position).getName());
				group_location_txt.setTag(mPopupListData.get(position).getCode());
				CreateBtnCheck();
				isTouchFlag = false;
				dialog.dismiss();
			}
		});
	}

	// 이미지 추가 PopUp Widow
	public void CameraPopupWidow(View view) {
		// Offers ALBUM_TXT2 when an image is already selected and ALBUM_TXT otherwise. Positions 0
		// (camera), 1 (album) and 2 (remove) are handled below, so position 2 acts only when the
		// shown array has a third entry.
		isPopupFlag = true;
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popup_select_list, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog){
				isTouchFlag = false;
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.show();

		// A local list, separate from the mPopupListData field, so the other popups' data is left
		// untouched.
		ArrayList<PopupListBean> mPopupListData = new ArrayList<PopupListBean>();
		PopupListBean mBean;


		if (appData.getUploadData() != null && appData.getUploadData().size() > 0) {
			String[] album_txt2 = getResources().getStringArray(R.array.ALBUM_TXT2);
			for (int i = 0; i < album_txt2.length; i++) {
				mBean = new PopupListBean();
				mBean.setName(album_txt2[i]);
				mPopupListData.add(mBean);
			}
		} else {
			String[] album_txt = getResources().getStringArray(R.array.ALBUM_TXT);
			for (int i = 0; i < album_txt.length; i++) {
				mBean = new PopupListBean();
				mBean.setName(album_txt[i]);
				mPopupListData.add(mBean);
			}
		}

		ListView mList = (ListView) layout.findViewById(R.id.listView);
		PopupListAdapter mAdapter = new PopupListAdapter(getActivity(), mPopupListData);
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();

		mList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				switch (position) {
					case 0:
						// Before Android 6.0 the storage permission is granted at install time, so
						// the camera starts at once; on later versions requestPermission checks
						// the permission first.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
							appData.initUploadData();
							appData.setCamera(true);
							Intent intent = new Intent();
							intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
							String filename_temp = CommonUtil.getUuid() + "_temp.jpg";
							// The capture goes to a UUID-named file in the teampl folder on
							// external storage, and mUri keeps its path for setImgSetting and the
							// upload.
							File tempPath = new File(Environment.getExternalStorageDirectory() + "/teampl/");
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
					case 1:
						appData.initUploadData();
						appData.setCamera(false);
						// Album results return with request code 2, which onActivityResult maps to
						// the album branch.
						Intent mIntent = new Intent(getActivity(), AlbumActivity.class);
						mIntent.putExtra("type", 1);
						startActivityForResult(mIntent, 2);
						break;
					case 2:
						// Clearing the upload data and the camera flag makes the request send an
						// empty icon name.
						appData.initUploadData();
						isCameraFlag = false;
						group_icon.setImageResource(R.drawable.noimg_plus);
						group_icon.setScaleType(ScaleType.CENTER_INSIDE);
						break;
					default:
						break;
				}
				// Every choice, including a permission request, closes the popup.
				isTouchFlag = false;
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.group_create_menu, menu);
	}
	//액션바 버튼 누를경우
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While isTouchFlag is set, the menu press is refused with false. Otherwise the create
		// item needs both isCheck2 and isCheck; isCheck2 runs first, so an incomplete form fails
		// silently, without isCheck's toast.
		boolean result = true;
		if (isTouchFlag) {
			result = false;
		} else {
			switch (item.getItemId()) {
			case R.id.group_create:
					if (isCheck2() && isCheck()) {
						setFileUpload2();
					}
				break;
			default:
				break;
			}
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	//사진 권한 체크
	private void requestPermission() {
		// Three cases. When the permission is missing and a rationale is due, an explanation is
		// shown and its dismissal, by OK or back, sends the request. When it is missing otherwise,
		// the request is sent at once. When it is granted, the same capture as the pre-6.0 path
		// starts.
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
				View layout = layoutInflater.inflate(R.layout.popup_ok, null);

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
					public void onDismiss(DialogInterface dialog){
						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
			}
		} else {
			appData.initUploadData();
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
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
			// Only a single granted result counts. A denial, or the empty array returned when the
			// request is interrupted, shows the denial notice and the camera is not started.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				appData.initUploadData();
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
			} else {
				LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
				View layout = layoutInflater.inflate(R.layout.popup_ok, null);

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
					public void onDismiss(DialogInterface dialog){
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	//그룹 생성
	private void FR_44102() {
		// Builds the request as {url, params: {data: {...}}} and hands it to CommonAsyncTask with
		// mHandler. If any put throws, the exception is printed and the partly built object is
		// still sent.
		isTouchFlag = true;
		RbPreference pref = new RbPreference(getActivity());
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_44102);

			// A blank title falls back to the user's saved name plus the hint suffix, the same
			// text shown as the title hint.
			String title = group_title.getText().toString();
			if (group_title.getText().toString().trim().equals("")) {
				title = pref.getValue("name", "") + getString(R.string.group_create_txt1_1_hint_2);
			}

			Configuration config = getResources().getConfiguration();
			Locale locale;
			// From Android 7.0 the first entry of the locale list is used; older versions expose a
			// single locale field.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				locale = config.getLocales().get(0);
			}
			else {
				locale = config.locale;
			}
			JSONObject data = new JSONObject();
			data.put("language", locale.getLanguage());
			data.put("idx", pref.getValue("idx", 0));
			data.put("title", title);
			data.put("description", group_content.getText().toString());
			data.put("character", appData.getGroup_character());
			data.put("country_code", group_country_txt.getTag().toString());
			data.put("location_code", group_location_txt.getTag().toString());
			// Unlimited sends age_yon "1" with empty bounds; a range sends "0" with the integers,
			// for example 20 and 30.
			if (age_yon) {
				data.put("age_yon", "1");
				data.put("age_str", "");
				data.put("age_end", "");
			} else {
				data.put("age_yon", "0");
				data.put("age_str", age_str);
				data.put("age_end", age_end);
			}
			data.put("sex_limit", group_sex_txt.getTag().toString());
			data.put("member", group_member_txt.getTag().toString());
			data.put("forms", group_form_txt.getTag().toString());
			// An empty count means the default maximum of 500.
			if (group_person_txt.getText().toString().trim().equals("")) {
				data.put("max_people", "500");
			}
			else {
				data.put("max_people", group_person_txt.getText().toString());
			}
			data.put("tag1", appData.getTag1());
			data.put("tag2", appData.getTag2());
			data.put("tag3", appData.getTag3());
			data.put("facility", facil_temp);

			// Icon name: a camera image is named thumb_ plus the generated filename, an album
			// image uses the first bean's upload filename, and no image gives an empty string.
			if (isCameraFlag) {
				data.put("icon_img", "thumb_" + filename);
			} else {
				if (appData.getUploadData() != null && appData.getUploadData().size() > 0) {
					data.put("icon_img", ((AlbumImageBean) appData.getUploadData().get(0)).getUpload_filename());
				} else {
					data.put("icon_img", "");
				}
			}
			JSONArray category = new JSONArray();
			JSONObject obj;
			// Each selected category becomes {category: code} in subdata, in selection order.
			for (int i = 0; i < appData.getSelectCategory().size(); i++) {
				obj = new JSONObject();
				obj.put("category", ((CategoryBean) appData.getSelectCategory().get(i)).getCode());
				category.put(obj);
			}
			data.put("subdata", category);

			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The outcome comes back through mHandler's message codes.
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_44102(json);
	}


	//카메라 or 기기
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than 0, which is RESULT_CANCELED, counts, so a cancelled capture
		// or pick leaves the icon and flags as they were. Request 0 is the camera and 2 the album.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != 0) {
			switch (requestCode) {
			// 카메라
			case 0:
				isCameraFlag = true;
				setImgSetting();
				break;
			// 갤러리
			case 2:
				isCameraFlag = false;
				setImgSetting();
				break;
			default:
				break;
			}
		}
	}

	//업로드
	private void setFileUpload2() {
		// Starts an upload through CommonUtil with mHandler and a fresh UUID filename on each
		// call; a camera image uploads from mUri, otherwise the upload list from ApplicationData
		// is passed.
		mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);

		filename = CommonUtil.getUuid() + ".jpg";
		if (isCameraFlag) {
			CommonUtil.FtpUriUpload2(getActivity(), mHandler, mUri, filename);
		} else {
			CommonUtil.FtpFileUpload2(getActivity(), mHandler, appData.getUploadData());
		}
	}
	//입력 체크 Listener
	private TextWatcher TW = new TextWatcher() {
		// Re-evaluates the button on every change to the title or content.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			CreateBtnCheck();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	//버튼 리스너
	private OnClickListener OCL = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every tap is ignored while isTouchFlag is set. Otherwise the keyboard is hidden
			// first, and each row opens its popup only when no popup is open.
			if (!isTouchFlag) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				switch (v.getId()) {
				case R.id.group_age:
					if (!isPopupFlag) {
						AgePopupWidow(v);
					}
					break;
				case R.id.group_sex:
					if (!isPopupFlag) {
						SexPopupWidow(v);
					}
					break;
				case R.id.group_country:
					if (!isPopupFlag) {
						CountryPopupWidow(v);
					}
					break;
				case R.id.group_location:
					if (!isPopupFlag) {
						// This checks the country text, not the tag, so the location row stays
						// closed until a country is picked on this screen, even when a saved
						// country code is present.
						if (group_country_txt.getText().toString().trim().equals("")) {
							Toast.makeText(getActivity(), getString(R.string.group_cehck11), Toast.LENGTH_SHORT).show();
						} else {
								LocationPopupWidow(v);
						}
					}
					break;
				case R.id.group_member:
					if (!isPopupFlag) {
						MemberPopupWidow(v);
					}
					break;
				case R.id.group_form:
					if (!isPopupFlag) {
						FormPopupWidow(v);
					}
					break;
				case R.id.group_person:
					if (!isPopupFlag) {
						PersonPopupWidow(v);
					}
					break;
				case R.id.group_icon:
					if (!isPopupFlag) {
						CameraPopupWidow(v);
					}
					break;
				// The create button runs isCheck alone; it is clickable only while CreateBtnCheck
				// has found isCheck2 true.
				case R.id.create:
					if (isCheck()) {
						setFileUpload2();
					}
					break;
				default:
					break;
				}
			}
		}
	};
	//핸들러
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		// Message codes: 1 moves on to the next screen with arg1 as g_idx, 4000 builds and sends
		// the creation request, and 9999 and 9000 close the progress dialog and release input. The
		// anonymous Handler holds a reference to this fragment, which is what the suppressed lint
		// warning concerns.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				//다음 화면 이동
				RbPreference pref = new RbPreference(getActivity());
				// Country and location fall back to the saved names when their texts are empty,
				// which happens when the user kept the default codes from preferences.
				String country = group_country_txt.getText().toString();
				if (country.equals("")) {
					country = pref.getValue("country", "");
				}
				String location = group_location_txt.getText().toString();
				if (location.equals("")) {
					location = pref.getValue("location", "");
				}
				// Joins the selected categories and the non-empty free tags, each prefixed with #.
				// Categories Music and Art plus tag1 jazz give "#Music #Art #jazz"; with no
				// categories, tag1 alone gives " #jazz" with a leading space.
				String tag = "";
				for (int i = 0; i < appData.getSelectCategory().size(); i++) {
					if (i > 0) {
						tag += " ";
					}
					tag += "#" + ((CategoryBean) appData.getSelectCategory().get(i)).getTxt();
				}
				if (!appData.getTag1().equals("")) {
					tag += " #" + appData.getTag1();
				}
				if (!appData.getTag2().equals("")) {
					tag += " #" + appData.getTag2();
				}
				if (!appData.getTag3().equals("")) {
					tag += " #" + appData.getTag3();
				}

				// The age values are stored even when age_yon is true, so the next screen receives
				// the last accepted range alongside the unlimited flag.
				appData.setGroup_age_yon(age_yon);
				appData.setGroup_age_str(age_str);
				appData.setGroup_age_end(age_end);
				appData.setGroup_sex_limit(group_sex_txt.getTag().toString());
				appData.setGroup_country(country);
				appData.setGroup_location(location);
				appData.setGroup_tags(tag);
				Intent mIntent = new Intent(getActivity(), GroupCreateOperationActivity.class);
				mIntent.putExtra("g_idx", msg.arg1);
				// Started from the activity, so request code 6 is delivered to the activity's
				// onActivityResult, not this fragment's. isTouchFlag is left set on this path.
				getActivity().startActivityForResult(mIntent, 6);
				break;
			case 9999:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				isTouchFlag = false;
				break;
			case 4000:
				// FR_44102 sets isTouchFlag again before handing the request to CommonAsyncTask.
				FR_44102();
				break;
			case 9000:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				isTouchFlag = false;
				break;
			default:
				break;

			}
		}
	};
}
