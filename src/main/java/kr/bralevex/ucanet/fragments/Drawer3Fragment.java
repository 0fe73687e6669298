/*
 * Shows the meetings for one of three day tabs (today, tomorrow, later) either as a list or as
 * markers on a Google map, switching tabs on tap, on a horizontal swipe or from the position
 * argument. Each tab change runs setToday, setTomorrow or setAfter, which locks input through
 * MainActivity.isTouchFlag and calls loadMeetList. loadMeetList clears the shared mListData and
 * asks CommonAsyncTask to fill it, and the reply reaches mHandler as a Message. The handler's case
 * 1 then shows the list or the map, as MainActivity.mMapFlag chooses, rebuilds the markers and
 * releases the lock. Tapping a marker shows a one-item card whose status label comes from the
 * meeting's data and stored preferences.
 */
package kr.bralevex.ucanet.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.telephony.SmsMessage;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GroupActivity;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.MeetGroupSelectActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.MeetAllAdapter;
import kr.bralevex.ucanet.beans.MeetAllBean;

import org.json.JSONException;
import org.json.JSONObject;

public class Drawer3Fragment extends Fragment {

	/**
	 * Set only in the getMapAsync callback and nulled in onDestroyView, so onResume asks for a new
	 * map after the view is rebuilt.
	 */
	private GoogleMap mGoogleMap;
	private SupportMapFragment mMapFragment;
	private RelativeLayout mMapLayout;
	/**
	 * Made visible by the handler when no loaded meeting has usable coordinates; a tap on it
	 * clears the stored city and leaves for the event drawer.
	 */
	private RelativeLayout mPlaceEmpty;
	/**
	 * Card that shows details of the selected map marker; hidden on deselection and at the start
	 * of every load.
	 */
	private RelativeLayout mOneList;

	/**
	 * Filled by CommonAsyncTask.FR_41402 and read by the adapter and the markers; each marker's
	 * title is an index into this list, so the list must stay unchanged between drawing markers
	 * and tapping them.
	 */
	private ArrayList<MeetAllBean> mListData;
	private MeetAllAdapter mAdapter;
	private ListView mList;
	private RelativeLayout mProgressLayout;
	private ProgressBar mProgressBar;
	/**
	 * Delays showing the progress bar by one second; created only when null and cancelled by the
	 * handler, so a load finishing within a second never shows the bar.
	 */
	private Timer mTimer;
	private TextView mEmpty;
	private ProgressDialog mProgressDialog;
	/**
	 * The SMS receiver writes the extracted code here only while this field is non-null.
	 */
	private EditText popup_tel_edit;
	/**
	 * Holds the "auth_code" string delivered with handler message 3.
	 */
	private String auth_code;
	private View view;
	private ImageView add;
	private boolean isLastFlag = false;
	private boolean isPopupFlag = false;
	/**
	 * Highlighted marker (ic_place_on icon) for the current selection, or null when nothing is
	 * selected.
	 */
	private Marker mMarker = null;
	/**
	 * 0, 1 or 2 for the today, tomorrow and later tabs; sent to the server as date_flag and copied
	 * into MainActivity.mEventPosition.
	 */
	private int mPosition = 0;

	/**
	 * Raw screen coordinates where the current move gesture was first seen; 0 means not yet
	 * recorded, and ACTION_UP resets both.
	 */
	private int dX =0;
	private int dY =0;

	/**
	 * Filter for incoming SMS broadcasts; registered in onResume and unregistered in onPause.
	 */
	IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

	/**
	 * Extracts a bracketed code from incoming SMS and puts it into popup_tel_edit.
	 */
	private BroadcastReceiver mMsgReceiver = new BroadcastReceiver() {

		@SuppressWarnings({ "deprecation", "unused" })
		@Override
		public void onReceive(Context context, Intent intent) {

			// A long SMS can arrive as several PDUs, each a byte array; the loop parses every part
			// and a later match overwrites an earlier one.
			Object[] msg = (Object[]) intent.getExtras().get("pdus");
			String num_code = "";
			for (int i = 0; i < msg.length; i++) {
				SmsMessage smsMsg = SmsMessage.createFromPdu((byte[]) msg[i]);
				String msgStr = smsMsg.getMessageBody();
				// Only bodies containing the fixed marker text are parsed; other messages leave
				// num_code unchanged.
				if (msgStr.contains("\ud300\ud50c>")) {
					int open = msgStr.lastIndexOf("[");
					int close = msgStr.lastIndexOf("]");
					// Takes the text between the last '[' and the last ']', so "code [4821]"
					// yields "4821"; "]x[" gives open > close and is skipped.
					if (open >= 0 && open < close) {
						num_code = msgStr.substring(open + 1, close);
					}
				}
			}

			// Runs even when nothing matched, so the field is then set to an empty string.
			if (popup_tel_edit != null)
				popup_tel_edit.setText(num_code);
		}
	};

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them;
	 * arguments go through newInstance instead.
	 */
	public Drawer3Fragment() {
	}

	/**
	 * Stores the tab index in the arguments Bundle so onCreate can read it back after recreation.
	 */
	public static Drawer3Fragment newInstance(int position) {
		Drawer3Fragment fragment = new Drawer3Fragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, so onCreate and the mPosition read below
		// run once, while onCreateView runs again and restores the last selected tab.
		setRetainInstance(true);
		// Requires arguments set by newInstance; a fragment built with the plain constructor has
		// none and fails here.
		mPosition = getArguments().getInt("position");
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new list is created for every view, and the adapter built in the handler wraps
		// whichever list is current.
		view = inflater.inflate(R.layout.fragment_drawer3, container, false);
		mListData = new ArrayList<MeetAllBean>();
		init();
		// Each branch highlights a tab and starts a load; a position outside 0 to 2 shows the view
		// with no data requested.
		if (mPosition == 0) {
			setToday();
		} else if (mPosition == 1) {
			setTomorrow();
		} else if (mPosition == 2) {
			setAfter();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			// A load in flight keeps the lock until its handler message arrives.
			if (mProgressLayout == null || mProgressLayout.getVisibility() != View.VISIBLE) {
				((MainActivity) getActivity()).isTouchFlag = false;
			}
			// True on first resume and after onDestroyView nulled the map; relies on init having
			// found mMapFragment.
			if (mGoogleMap == null) {
				initMap();
			}
			// Paired with the unregister in onPause, so the receiver is active only while the
			// fragment is resumed.
			getActivity().registerReceiver(mMsgReceiver, filter);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the shared input lock so a load still in flight cannot leave the activity locked
		// while this fragment is paused.
		if (getActivity() != null) {
			((MainActivity) getActivity()).isTouchFlag = false;
			getActivity().unregisterReceiver(mMsgReceiver);
		}
	}

	@Override
	public void onDestroyView() {
		// The retained fragment outlives its view, so every view reference is dropped here to let
		// the old tree be collected.
		super.onDestroyView();
		unbindDrawables(view);
		mList = null;
		mMapLayout = null;
		mOneList = null;
		mMapFragment = null;
		mGoogleMap = null;
		mProgressLayout = null;
		mProgressBar = null;
		mEmpty = null;
		// A dialog left showing would outlive the view it belongs to.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		popup_tel_edit = null;
		add = null;
		view = null;
		// Cancels the delayed task so it does not run after the view is gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Walks the tree depth-first, detaching each background drawable's callback and then removing
	 * children so drawables no longer hold views.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView is excluded because it does not support removeAllViews; its children are not
		// visited.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Receives the results of CommonAsyncTask requests; msg.what selects the case, and most cases
	 * release MainActivity.isTouchFlag.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The progress overlay is hidden for every message code, including ones with no case
			// below.
			if (mProgressLayout != null)
				mProgressLayout.setVisibility(View.GONE);

			switch (msg.what) {

				case 1:

					if (getActivity() != null) {

						((MainActivity) getActivity()).isTouchFlag = false;

						if (getActivity() != null) {
							// A fresh adapter over the same mListData, attached below only in list
							// mode.
							mAdapter = new MeetAllAdapter(getActivity(), mListData);

							if (mProgressBar != null)
								mProgressBar.setVisibility(View.GONE);

							// Map mode shows the map layout and hides the list; the add button
							// stays hidden as loadMeetList left it.
							if (((MainActivity) getActivity()).mMapFlag) {

								if (mMapLayout != null)
									mMapLayout.setVisibility(View.VISIBLE);
								if (mList != null)
									mList.setVisibility(View.INVISIBLE);

							} else {

								if (mList != null) {
									mList.setVisibility(View.VISIBLE);
									mList.setAdapter(mAdapter);
									mList.setEnabled(true);
								}

								if (mEmpty != null) {
									// The empty text is shown only in list mode, when the load
									// returned no meetings.
									if (mListData.isEmpty()) {
										mEmpty.setVisibility(View.VISIBLE);
									} else {
										mEmpty.setVisibility(View.GONE);
									}
								}
								if (mMapLayout != null) {
									mMapLayout.setVisibility(View.INVISIBLE);
								}
								if (add != null)
									add.setVisibility(View.VISIBLE);
							}
						}

						// Stops the one-second timer so the progress bar cannot appear after the
						// data is shown.
						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}

						// Markers are rebuilt in both modes, but only when the map is ready; if it
						// was not ready, no markers are drawn until the next load.
						if (mGoogleMap != null) {

							// clear() removes every marker including the highlighted one, so
							// mMarker must be reset with it.
							mGoogleMap.clear();
							mMarker = null;

							boolean markerAddFlag = false;
							if (!mListData.isEmpty()) {

								for (int i = 0; i < mListData.size(); i++) {

									MeetAllBean bean = mListData.get(i);
									// A latitude or longitude of exactly 0 counts as no location
									// and gets no marker; the title stores the list index, e.g.
									// "2" for the third meeting.
									if (bean.getLat() != 0 && bean.getLng() != 0) {

										mGoogleMap.addMarker(new MarkerOptions()
												.position(new LatLng(bean.getLat(), bean.getLng()))
												.title(i + "")
												.icon(BitmapDescriptorFactory
														.fromResource(R.drawable.ic_place)));

										markerAddFlag = true;
									}
								}
							}

							// Shown whenever no marker was added, including for an empty list.
							if (mPlaceEmpty != null) {
								if (markerAddFlag) {
									mPlaceEmpty.setVisibility(View.GONE);
								} else {
									mPlaceEmpty.setVisibility(View.VISIBLE);
								}
							}

							// Bundle.getDouble returns 0.0 for a missing key, and LatLngBounds
							// rejects a min_lat greater than max_lat.
							double maxLat = msg.getData().getDouble("max_lat");
							double minLat = msg.getData().getDouble("min_lat");
							double maxLng = msg.getData().getDouble("max_lng");
							double minLng = msg.getData().getDouble("min_lng");

							LatLngBounds resultBounds = new LatLngBounds(
									new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));

							// Fits the bounds with 50dp of padding; newLatLngBounds with padding
							// needs the map view to have been laid out.
							mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(resultBounds,
									CommonUtil.getDip(50, getActivity())));

							// Caps the zoom at 13, e.g. a single marker gives zero-size bounds
							// that would otherwise zoom in as far as possible.
							if (mGoogleMap.getCameraPosition().zoom > 13) {
								mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(13));
							}

							// Installed again on each load; returning false keeps the map's
							// default marker-click behaviour in addition to the selection change.
							mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

								@Override
								public boolean onMarkerClick(Marker marker) {

									mGoogleMap.animateCamera(CameraUpdateFactory
											.newLatLng(marker.getPosition()));
									changeSelectdMarker(marker);

									return false;
								}
							});

							// A tap on empty map clears the selection and hides the card.
							mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

								@Override
								public void onMapClick(LatLng latLng) {
									changeSelectdMarker(null);
								}
							});
						}
					}

					break;

				// Releases the lock and stops the delayed bar without showing the list, the empty
				// text or the map, which stay hidden as loadMeetList left them.
				case 9000:

					if (getActivity() != null) {

						((MainActivity) getActivity()).isTouchFlag = false;

						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}

						if (mProgressBar != null)
							mProgressBar.setVisibility(View.GONE);
					}

					break;

				// Closes the dialog opened by requestAuthCode and keeps the returned code.
				case 3:

					if (getActivity() != null) {

						((MainActivity) getActivity()).isTouchFlag = false;

						if (mProgressDialog != null)
							mProgressDialog.dismiss();

						auth_code = msg.getData().getString("auth_code");
					}

					break;

				case 5:

					if (getActivity() != null) {
						((MainActivity) getActivity()).isTouchFlag = false;
					}

					break;

				// Checks join_flag first, then create_flag, and shows the matching error; only
				// when both are true does it open MeetGroupSelectActivity.
				case 10:

					if (getActivity() != null) {

						((MainActivity) getActivity()).isTouchFlag = false;

						if (!msg.getData().getBoolean("join_flag")) {
							CodeUtil.getInstance(getActivity()).ErrorDialog(
									getString(R.string.group_no_create));

						} else if (!msg.getData().getBoolean("create_flag")) {
							CodeUtil.getInstance(getActivity()).ErrorDialog(
									getString(R.string.group_no_master));

						} else {

							// The lock stays set while the selector is open; onPause and onResume
							// clear it again.
							if (getActivity() != null) {
								((MainActivity) getActivity()).isTouchFlag = true;
								Intent mIntent = new Intent(getActivity(), MeetGroupSelectActivity.class);
								getActivity().startActivityForResult(mIntent, 6);
							}
						}
					}
					break;

				case 9999:

					if (getActivity() != null) {
						((MainActivity) getActivity()).isTouchFlag = false;
						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}
						if (mProgressBar != null)
							mProgressBar.setVisibility(View.GONE);
					}

					break;

				// Opens the same selector through the activity with request code 6, so the
				// activity's onActivityResult gets the result.
				case 4:

					Intent mIntent = new Intent(getActivity(), MeetGroupSelectActivity.class);
					getActivity().startActivityForResult(mIntent, 6);

					break;
			}
		}
	};

	/**
	 * Runs on every onCreateView: styles the activity toolbar, finds the views, labels the tabs
	 * and attaches the shared click, scroll and touch listeners.
	 */
	private void init() {

		((MainActivity) getActivity()).setStatusBarColor(R.color.main_color_dark3);
		((MainActivity) getActivity()).toolbar.setBackgroundResource(R.drawable.ab_solid3);
		((MainActivity) getActivity()).setDummy(true);

		final TextView main_tab1 = (TextView) view.findViewById(R.id.main_tab1);
		final TextView main_tab2 = (TextView) view.findViewById(R.id.main_tab2);
		final TextView main_tab3 = (TextView) view.findViewById(R.id.main_tab3);

		main_tab1.setOnClickListener(OCL);
		main_tab2.setOnClickListener(OCL);
		main_tab3.setOnClickListener(OCL);

		// Calendar.add rolls over month ends, so on the 31st tomorrow_num is 1.
		Calendar cal_today = Calendar.getInstance();
		Calendar cal_tomorrow = Calendar.getInstance();
		cal_tomorrow.add(Calendar.DATE, 1);
		int today_num = cal_today.get(Calendar.DAY_OF_MONTH);
		int tomorrow_num = cal_tomorrow.get(Calendar.DAY_OF_MONTH);

		// Replaces every '0' in the freshly inflated label, e.g. on the 5th each '0' in tab 1
		// becomes "5".
		main_tab1.setText(main_tab1.getText().toString()
				.replaceAll("0", today_num + ""));
		main_tab2.setText(main_tab2.getText().toString()
				.replaceAll("0", tomorrow_num + ""));

		mList = (ListView) view.findViewById(R.id.listView);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mProgressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);
		mEmpty = (TextView) view.findViewById(R.id.empty_txt);
		add = (ImageView) view.findViewById(R.id.add);

		mMapLayout = (RelativeLayout) view.findViewById(R.id.map_layout);
		// The map is a child fragment declared in the layout; null here would make initMap fail.
		mMapFragment = (SupportMapFragment) getChildFragmentManager()
				.findFragmentById(R.id.map);
		mOneList = (RelativeLayout) view.findViewById(R.id.one_list);
		mPlaceEmpty = (RelativeLayout) view.findViewById(R.id.place_empty);

		add.setOnClickListener(OCL);
		mPlaceEmpty.setOnClickListener(OCL);

		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setOnScrollListener(OSL);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				if (getActivity() != null) {

					// Taps are ignored while a load or navigation holds the lock.
					if (!((MainActivity) getActivity()).isTouchFlag) {

						Intent mIntent = new Intent(getActivity(), GroupActivity.class);
						mIntent.putExtra("g_idx", mListData.get(position).getG_idx());
						getActivity().startActivityForResult(mIntent, 6);
					}
				}
			}
		});

		// The swipe detector is attached to the list, the empty text and the no-place view so a
		// swipe works whichever of them is visible.
		mList.setOnTouchListener(OTL);
		mEmpty.setOnTouchListener(OTL);
		mPlaceEmpty.setOnTouchListener(OTL);
	}

	/**
	 * Sets up the map when getMapAsync delivers it: my-location only with both location
	 * permissions, zoom controls moved to the top right.
	 */
	private void initMap() {

		mMapFragment.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(GoogleMap googleMap) {

				mGoogleMap = googleMap;

				// Both fine and coarse location must be granted; otherwise the my-location layer
				// is turned off.
				if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
						ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					mGoogleMap.setMyLocationEnabled(true);
				} else {
					mGoogleMap.setMyLocationEnabled(false);
				}

				mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
				// The view with this id is used only when it exists and has RelativeLayout params;
				// otherwise the default placement is kept.
				View zoomControls = mMapFragment.getView().findViewById(
						0x1);

				if (zoomControls != null
						&& zoomControls.getLayoutParams() instanceof RelativeLayout.LayoutParams) {

					RelativeLayout.LayoutParams params_zoom = (RelativeLayout.LayoutParams) zoomControls
							.getLayoutParams();

					params_zoom.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					params_zoom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

					// Converts dp to pixels for the screen density, e.g. at density 3.0, 10dp is
					// 30px and 55dp is 165px.
					int margin = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
									.getDisplayMetrics());
					int margin_top = (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55,
									getResources().getDisplayMetrics());

					// With my-location on, the 55dp top margin is used instead of 10dp.
					if (mGoogleMap.isMyLocationEnabled()) {
						params_zoom.setMargins(margin, margin_top, margin, margin);
					} else {
						params_zoom.setMargins(margin, margin, margin, margin);
					}
				}
			}
		});
	}

	/**
	 * Resets all three tabs to the unselected colour with no background; callers then highlight
	 * one.
	 */
	private void ClearTabs() {

		TextView main_tab1 = (TextView) view.findViewById(R.id.main_tab1);
		TextView main_tab2 = (TextView) view.findViewById(R.id.main_tab2);
		TextView main_tab3 = (TextView) view.findViewById(R.id.main_tab3);

		main_tab1.setTextColor(getResources().getColor(R.color.group_tab_txt4));
		main_tab1.setBackgroundDrawable(null);

		main_tab2.setTextColor(getResources().getColor(R.color.group_tab_txt4));
		main_tab2.setBackgroundDrawable(null);

		main_tab3.setTextColor(getResources().getColor(R.color.group_tab_txt4));
		main_tab3.setBackgroundDrawable(null);
	}

	/**
	 * Locks input, highlights tab 1, sets mPosition to 0 and loads; the handler releases the lock
	 * when the reply arrives.
	 */
	private void setToday() {

		if (getActivity() != null) {

			((MainActivity) getActivity()).isTouchFlag = true;

			ClearTabs();
			TextView main_tab1 = (TextView) view.findViewById(R.id.main_tab1);
			main_tab1.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
			main_tab1.setBackgroundResource(R.drawable.tab_on_bg);

			mPosition = 0;
			loadMeetList();
		}
	}

	private void setTomorrow() {

		if (getActivity() != null) {

			((MainActivity) getActivity()).isTouchFlag = true;

			ClearTabs();
			TextView main_tab2 = (TextView) view.findViewById(R.id.main_tab2);
			main_tab2.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
			main_tab2.setBackgroundResource(R.drawable.tab_on_bg);

			mPosition = 1;
			loadMeetList();
		}
	}

	private void setAfter() {

		if (getActivity() != null) {

			((MainActivity) getActivity()).isTouchFlag = true;

			ClearTabs();
			TextView main_tab3 = (TextView) view.findViewById(R.id.main_tab3);
			main_tab3.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
			main_tab3.setBackgroundResource(R.drawable.tab_on_bg);

			mPosition = 2;
			loadMeetList();
		}
	}

	/**
	 * Flips MainActivity.mMapFlag and reloads the data instead of only switching visibility;
	 * returns the flag after the flip.
	 */
	public boolean changeView() {
		((MainActivity) getActivity()).mMapFlag = !((MainActivity) getActivity()).mMapFlag;
		loadMeetList();

		return ((MainActivity) getActivity()).mMapFlag;
	}

	/**
	 * Every click is ignored while the lock is set, so a tab tap during a load does nothing.
	 */
	private View.OnClickListener OCL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (getActivity() != null) {

				if (!((MainActivity) getActivity()).isTouchFlag) {

					switch (v.getId()) {

					case R.id.main_tab1:
						setToday();
						break;
					// Locks and highlights here, then setTomorrow does the same again before
					// loading.
					case R.id.main_tab2:

						if (getActivity() != null) {

							((MainActivity) getActivity()).isTouchFlag = true;

							ClearTabs();
							((TextView) v).setTextColor(getResources().getColor(
									R.color.group_tab_on_txt));
							((TextView) v).setBackgroundResource(R.drawable.tab_on_bg);

							setTomorrow();
						}
						break;
					case R.id.main_tab3:

						if (getActivity() != null) {

							((MainActivity) getActivity()).isTouchFlag = true;

							ClearTabs();
							((TextView) v).setTextColor(getResources().getColor(
									R.color.group_tab_on_txt));
							((TextView) v).setBackgroundResource(R.drawable.tab_on_bg);

							setAfter();
						}
						break;
					case R.id.add:

						requestMeetCreate();

						break;

					// Clears the stored city filter and lets the activity update itself and move
					// to the event drawer.
					case R.id.place_empty:

						new RbPreference(getActivity()).put("meet_city", "");
						((MainActivity) getActivity()).setMeetCity();
						((MainActivity) getActivity()).toEventDrawer();

						break;
					}
				}
			}
		}
	};

	/**
	 * Sets the global StaticValue.SCROLLFLAG while a finger drags the list and clears it when
	 * scrolling stops; fling states leave it unchanged.
	 */
	private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {

			case SCROLL_STATE_TOUCH_SCROLL:
				StaticValue.SCROLLFLAG = true;
				break;
			case SCROLL_STATE_IDLE:
				StaticValue.SCROLLFLAG = false;
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Changes the highlighted marker by replacing marker objects, re-adding each with the other
	 * icon and removing the old one; null only deselects.
	 */
	private void changeSelectdMarker(Marker marker) {

		// Puts the previous selection back as a normal marker with the same position and index
		// title.
		if (mMarker != null) {

			if (mOneList != null)
				mOneList.setVisibility(View.GONE);

			mGoogleMap.addMarker(new MarkerOptions()
					.position(mMarker.getPosition())
					.title(mMarker.getTitle())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place)));
			mMarker.remove();
			mMarker = null;
		}

		if (marker != null) {

			if (mOneList != null) {

				mOneList.setVisibility(View.VISIBLE);

				// The title holds the list index set when markers were drawn, e.g. "2" reads
				// mListData.get(2).
				final MeetAllBean bean = mListData.get(Integer.valueOf(marker.getTitle()));

				ImageView img = (ImageView) mOneList.findViewById(R.id.img);
				TextView end = (TextView) mOneList.findViewById(R.id.end);
				TextView list_people_num = (TextView) mOneList.findViewById(R.id.home_list_people_num);
				TextView title = (TextView) mOneList.findViewById(R.id.title);
				TextView group_title = (TextView) mOneList.findViewById(R.id.group_title);
				TextView meet_date = (TextView) mOneList.findViewById(R.id.meet_date);
				TextView meet_location = (TextView) mOneList.findViewById(R.id.meet_location);

				// A null or empty thumbnail shows a bundled image; otherwise the URL is loaded
				// with a placeholder and an error image.
				if (bean.getMain_img_thumb() == null || bean.getMain_img_thumb().equals("")) {
					Picasso.with(getActivity())
							.load(R.drawable.intro_bg4)
							.fit().centerCrop()
							.into(img);

				} else {
					Picasso.with(getActivity())
							.load(bean.getMain_img_thumb())
							.fit()
							.centerCrop()
							.placeholder(R.drawable.bg_noimg)
							.error(R.drawable.input_bg4)
							.into(img);
				}

				list_people_num.setVisibility(View.GONE);
				title.setText(bean.getTitle());
				group_title.setText(bean.getG_title());

				// SimpleDateFormat without a Locale uses the device default, so the AM/PM text
				// must match that locale.
				DateFormat dtd = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
				try {
					Date temp_meet = dtd.parse(bean.getMeet_date());
					Date temp_end = dtd.parse(bean.getEnd_date());
					// Both dates are cut to midnight so the comparison below checks only the
					// calendar day; HOUR_OF_DAY is set last to force midnight.
					Calendar cal1 = Calendar.getInstance();
					cal1.setTime(temp_meet);
					cal1.set(Calendar.AM_PM, Calendar.AM);
					cal1.set(Calendar.HOUR, 0);
					cal1.set(Calendar.HOUR_OF_DAY, 0);
					cal1.set(Calendar.MINUTE, 0);
					cal1.set(Calendar.SECOND, 0);
					cal1.set(Calendar.MILLISECOND, 0);
					Calendar cal2 = Calendar.getInstance();
					cal2.setTime(temp_end);
					cal2.set(Calendar.AM_PM, Calendar.AM);
					cal2.set(Calendar.HOUR, 0);
					cal2.set(Calendar.HOUR_OF_DAY, 0);
					cal2.set(Calendar.MINUTE, 0);
					cal2.set(Calendar.SECOND, 0);
					cal2.set(Calendar.MILLISECOND, 0);

					// Same day: one date and the start time; Calendar.MONTH is zero-based, so
					// March (2) is shown through 2 + 1.
					if (cal1.getTimeInMillis() == cal2.getTimeInMillis()) {
						Calendar cal = Calendar.getInstance();
						cal.setTime(temp_meet);

						String msg = String.format("%s/%s(%s) %s %s:%s",
								CommonUtil.addZero(cal.get(Calendar.MONTH) + 1),
								CommonUtil.addZero(cal.get(Calendar.DAY_OF_MONTH)),
								CommonUtil.getDayOfWeek(cal.get(Calendar.DAY_OF_WEEK), getActivity()),
								CommonUtil.getAmOfPm(cal.get(Calendar.AM_PM), getActivity()),
								CommonUtil.getHour12(cal.get(Calendar.HOUR)) + "", CommonUtil.addZero(cal.get(Calendar.MINUTE)));
						meet_date.setText(msg);
					} else {
						// Different days: start date, end date, then the start time from the
						// unmodified meet date.
						Calendar cal = Calendar.getInstance();
						cal.setTime(temp_meet);

						String msg = String.format("%s/%s(%s)~%s/%s(%s) %s %s:%s",
								CommonUtil.addZero(cal1.get(Calendar.MONTH) + 1),
								CommonUtil.addZero(cal1.get(Calendar.DAY_OF_MONTH)),
								CommonUtil.getDayOfWeek(cal1.get(Calendar.DAY_OF_WEEK), getActivity()),
								CommonUtil.addZero(cal2.get(Calendar.MONTH) + 1),
								CommonUtil.addZero(cal2.get(Calendar.DAY_OF_MONTH)),
								CommonUtil.getDayOfWeek(cal2.get(Calendar.DAY_OF_WEEK), getActivity()),
								CommonUtil.getAmOfPm(cal.get(Calendar.AM_PM), getActivity()),
								CommonUtil.getHour12(cal.get(Calendar.HOUR)) + "", CommonUtil.addZero(cal.get(Calendar.MINUTE)));
						meet_date.setText(msg);
					}
				} catch (ParseException e) {
					// A date that cannot be parsed leaves the date line empty.
					e.printStackTrace();
					meet_date.setText("");
				}
				meet_location.setText(bean.getMeet_place());

				RbPreference pref = new RbPreference(getActivity());
				DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss");
				// The stored birth value is split on '-' and only its first part is passed to
				// getAge.
				String[] temp = pref.getValue("birth", "").split("-");

				// This current time is also compared below with the end date and the deadline.
				Calendar cal = Calendar.getInstance();
				// Age is counted with the current year minus the birth year plus one, so someone
				// born in 1990 counts as 36 in 2025. If the "birth" preference is empty, the age
				// is 0.
				int age = CommonUtil.getAge(temp[0], cal.get(Calendar.YEAR));

				// The label is decided in order: ended, status 1, status 2, full, age range,
				// per-sex capacity, then deadline; the first match wins.
				try {
					Date tempDate = sdFormat.parse(bean.getEnd_date());

					if (cal.getTimeInMillis() > tempDate.getTime()) {
						end.setVisibility(View.VISIBLE);
						end.setText(R.string.group_meet_end_thumb4);

					} else if (bean.getStat() == 1) {
						end.setVisibility(View.VISIBLE);
						end.setText(R.string.group_meet_end_thumb1);

					} else if (bean.getStat() == 2) {
						end.setVisibility(View.VISIBLE);
						end.setText(R.string.group_meet_end_thumb2);

					} else {
						// Full when total joined reaches the limit, e.g. limit 10 with 6 men and 4
						// women.
						if (bean.getMeet_people() <= bean.getMan_num() + bean.getWoman_num()) {
							end.setVisibility(View.VISIBLE);
							end.setText(R.string.group_meet_end_thumb2);

						} else {

							// Age limits apply only when isAge_yon() is false; otherwise checks go
							// straight to capacity.
							if (!bean.isAge_yon()) {

								// Bounds are inclusive, e.g. for range 20 to 30, ages 20 and 30
								// pass and 31 fails.
								if (bean.getAge_str() > age || bean.getAge_end() < age) {

									// The meeting's creator and members who joined see no label.
									if (bean.getM_idx() != pref.getValue("idx", 0)
											&& !bean.isJoin_flag()) {
										end.setVisibility(View.VISIBLE);
										end.setText(R.string.group_meet_end_thumb3);
									} else {
										end.setVisibility(View.GONE);
									}

								} else {

									if (!bean.isJoin_sex_code()) {

										Date tempDate1 = sdFormat.parse(bean.getDeadline_date());

										// Stored sex 0 checks men's capacity, 1 women's; the
										// default 2 or any other value hides the label.
										if (pref.getValue("sex", 2) == 0) {

											if (bean.getMax_man_num() <= bean.getMan_num()) {

												if (bean.getM_idx() != pref.getValue("idx", 0)
														&& !bean.isJoin_flag()) {
													end.setVisibility(View.VISIBLE);
													end.setText(R.string.group_meet_end_thumb5);
												} else {
													end.setVisibility(View.GONE);
												}

											} else if (cal.getTimeInMillis() > tempDate1.getTime()) {
												end.setVisibility(View.VISIBLE);
												end.setText(R.string.group_meet_end_thumb2);
											} else {
												end.setVisibility(View.GONE);
											}
										} else if (pref.getValue("sex", 2) == 1) {

											if (bean.getMax_woman_num() <= bean.getWoman_num()) {

												if (bean.getM_idx() != pref.getValue("idx", 0)
														&& !bean.isJoin_flag()) {
													end.setVisibility(View.VISIBLE);
													end.setText(R.string.group_meet_end_thumb5);
												} else {
													end.setVisibility(View.GONE);
												}

											} else if (cal.getTimeInMillis() > tempDate1.getTime()) {
												end.setVisibility(View.VISIBLE);
												end.setText(R.string.group_meet_end_thumb2);
											} else {
												end.setVisibility(View.GONE);
											}
										} else {
											end.setVisibility(View.GONE);
										}
									} else {

										// With join_sex_code set, only the deadline decides the
										// label.
										Date tempDate1 = sdFormat.parse(bean.getDeadline_date());
										if (cal.getTimeInMillis() > tempDate1.getTime()) {
											end.setVisibility(View.VISIBLE);
											end.setText(R.string.group_meet_end_thumb2);
										} else {
											end.setVisibility(View.GONE);
										}
									}
								}

							} else {

								if (!bean.isJoin_sex_code()) {

									Date tempDate1 = sdFormat.parse(bean.getDeadline_date());

									if (pref.getValue("sex", 2) == 0) {

										if (bean.getMax_man_num() <= bean.getMan_num()) {

											if (bean.getM_idx() != pref.getValue("idx", 0)
													&& !bean.isJoin_flag()) {
												end.setVisibility(View.VISIBLE);
												end.setText(R.string.group_meet_end_thumb5);
											} else {
												end.setVisibility(View.GONE);
											}

										} else if (cal.getTimeInMillis() > tempDate1.getTime()) {
											end.setVisibility(View.VISIBLE);
											end.setText(R.string.group_meet_end_thumb2);
										} else {
											end.setVisibility(View.GONE);
										}
									} else if (pref.getValue("sex", 2) == 1) {

										if (bean.getMax_woman_num() <= bean.getWoman_num()) {

											if (bean.getM_idx() != pref.getValue("idx", 0)
													&& !bean.isJoin_flag()) {
												end.setVisibility(View.VISIBLE);
												end.setText(R.string.group_meet_end_thumb5);
											} else {
												end.setVisibility(View.GONE);
											}

										} else if (cal.getTimeInMillis() > tempDate1.getTime()) {
											end.setVisibility(View.VISIBLE);
											end.setText(R.string.group_meet_end_thumb2);
										} else {
											end.setVisibility(View.GONE);
										}
									} else {
										end.setVisibility(View.GONE);
									}
								} else {

									Date tempDate1 = sdFormat.parse(bean.getDeadline_date());
									if (cal.getTimeInMillis() > tempDate1.getTime()) {
										end.setVisibility(View.VISIBLE);
										end.setText(R.string.group_meet_end_thumb2);
									} else {
										end.setVisibility(View.GONE);
									}
								}
							}
						}
					}
				} catch (ParseException e) {
					// If a date fails to parse, the label keeps the state left by the previously
					// selected meeting, since the card's views are reused.
					e.printStackTrace();
				}

				// The card opens the meeting's group, with the result going to the activity under
				// request code 6.
				mOneList.setOnClickListener(new View.OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {

						Intent mIntent = new Intent(getActivity(), GroupActivity.class);
						mIntent.putExtra("g_idx", bean.getG_idx());
						getActivity().startActivityForResult(mIntent, 6);
					}
				});
			}

			// The highlighted copy keeps the index title, so a later deselection can restore it.
			mMarker = mGoogleMap.addMarker(new MarkerOptions()
					.position(marker.getPosition())
					.title(marker.getTitle())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_on)));
			marker.remove();
		}
	}

	/**
	 * Detects horizontal swipes to change tabs; thresholds are density-scaled, e.g. at density 2.0
	 * they are 240px across and 120px vertical.
	 */
	private View.OnTouchListener OTL = new View.OnTouchListener() {

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View view, MotionEvent event) {

			// 값 120보다 커야 스와이프로 감지
			final int SWIPE_MIN_X = CommonUtil.getDip(120, getActivity());
			// 값 60보다 작으면 스와이프로 감지
			final int SWIPE_MAX_Y = CommonUtil.getDip(60, getActivity());

			int X = (int) event.getRawX();
			int Y = (int) event.getRawY();

			// ACTION_DOWN is not handled, so the gesture origin is taken from the first
			// ACTION_MOVE.
			switch (event.getAction()) {

			case MotionEvent.ACTION_UP:

				dX =0;
				dY =0;

				break;
			case MotionEvent.ACTION_MOVE:

				if (dX == 0) {
					dX = X;
				}
				if (dY == 0) {
					dY = Y;
				}

				Log.i("swipe", "SWIPE_MIN_X: " + SWIPE_MIN_X + " / SWIPE_MAX_Y: " + SWIPE_MAX_Y);
				Log.i("swipe", "X: " + X + ", dX: " + dX + " / Y: " + Y + ", dY: " + dY);

				// E.g. starting at x 600 and moving to 340 gives 260 > 240, a right-to-left swipe.
				if (dX - X > SWIPE_MIN_X) { // Right to Left
					Log.i("swipe", "Right to Left");

					if (getActivity() != null) {

						// Consuming the move while locked stops the list from scrolling during a
						// load.
						if (((MainActivity) getActivity()).isTouchFlag) {

							return true;

						} else {

							if (Math.abs(dY - Y) > SWIPE_MAX_Y) {
								// 상하로 스와이프 한 번 발생하면 다른 스와이프는 발생하지 않게 함
								return false;
							} else {

								if (getActivity() != null) {

									((MainActivity) getActivity()).isTouchFlag = true;

									// Right-to-left moves forward one tab; on the last tab there
									// is none, so the lock is released.
									switch (mPosition) {

										case 0:
											setTomorrow();
											break;

										case 1:
											setAfter();
											break;

										case 2:

											if (getActivity() != null) {
												((MainActivity) getActivity()).isTouchFlag = false;
											}
											break;
									}
								}

								// Not consumed, so the list still receives the move.
								return false;
							}
						}

					} else {
						return false;
					}

				} else if (X - dX > SWIPE_MIN_X) { // Left to Right
					Log.i("swipe", "Left to Right");

					if (getActivity() != null) {

						if (((MainActivity) getActivity()).isTouchFlag) {

							return true;

						} else {

							if (Math.abs(dY - Y) > SWIPE_MAX_Y) {
								// 상하로 스와이프 한 번 발생하면 다른 스와이프는 발생하지 않게 함
								return false;
							} else {

								if (getActivity() != null) {

									((MainActivity) getActivity()).isTouchFlag = true;

									// Left-to-right moves back one tab; on the first tab there is
									// none, so the lock is released.
									switch (mPosition) {

										case 0:

											if (getActivity() != null) {
												((MainActivity) getActivity()).isTouchFlag = false;
											}
											break;

										case 1:
											setToday();
											break;

										case 2:
											setTomorrow();
											break;
									}
								}

								return false;
							}
						}

					} else {
						return false;
					}
				}

				break;
			}

			return false;
		}
	};

	/**
	 * Starts a load for mPosition: hides the content, locks input, shows the progress overlay and
	 * sends the request whose reply fills mListData.
	 */
	private void loadMeetList() {

		((MainActivity) getActivity()).mEventPosition = mPosition;
		// Cleared before the request; the reply fills this same list.
		mListData.clear();

		if (mList != null)
			mList.setVisibility(View.INVISIBLE);
		if (mOneList != null)
			mOneList.setVisibility(View.GONE);
		if (mMapLayout != null)
			mMapLayout.setVisibility(View.INVISIBLE);
		if (add != null)
			add.setVisibility(View.GONE);

		if (getActivity() != null) {

			((MainActivity) getActivity()).isTouchFlag = true;

			mProgressLayout.setVisibility(View.VISIBLE);
			// Only one timer exists at a time, so loads started within the same second share it.
			if (mTimer == null) {
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {

					@Override
					public void run() {

						// TimerTask runs on the timer's own thread, so view changes are posted to
						// the UI thread.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {

								if (mProgressBar != null) {
									mProgressBar.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				}, 1000);
			}

			// Stays disabled until handler case 1 re-enables it in list mode.
			mList.setEnabled(false);
			mEmpty.setVisibility(View.GONE);

			RbPreference pref = new RbPreference(getActivity());
			// Request shape is url plus params.data; data holds user idx, date_flag, country and
			// the city keyword from preferences.
			JSONObject json = new JSONObject();
			try {
				json.put("url", StaticValue.FR_41402);
				JSONObject data = new JSONObject();
				data.put("m_idx", pref.getValue("idx", 0));
				data.put("date_flag", mPosition);
				data.put("country", pref.getValue("meet_country", ""));
				data.put("keyword", pref.getValue("meet_city", ""));
				JSONObject jsonO = new JSONObject();
				jsonO.put("data", data);
				json.put("params", jsonO);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The task gets the handler for its reply and mListData to fill.
			CommonAsyncTask.getInstance(getActivity(), mHandler).FR_41402(json, mListData);
		}
	}

	/**
	 * Sends the user's idx; the lock stays set until a handler message clears it.
	 */
	private void requestMeetCreate() {

		if (getActivity() != null) {

			((MainActivity) getActivity()).isTouchFlag = true;

			RbPreference pref = new RbPreference(getActivity());
			JSONObject json = new JSONObject();
			try {
				json.put("url", StaticValue.FR_41407);
				JSONObject data = new JSONObject();
				data.put("m_idx", pref.getValue("idx", 0));
				JSONObject jsonO = new JSONObject();
				jsonO.put("data", data);
				json.put("params", jsonO);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			CommonAsyncTask.getInstance(getActivity(), mHandler).FR_41407(json);
		}
	}

	/**
	 * Sends the user's idx with a phone number and locks input until a handler message arrives.
	 */
	@SuppressWarnings("unused")
	private void updateTel(String tel) {

		if (getActivity() != null) {

			((MainActivity) getActivity()).isTouchFlag = true;

			RbPreference pref = new RbPreference(getActivity());
			JSONObject json = new JSONObject();
			try {
				json.put("url", StaticValue.FR_61112);
				JSONObject data = new JSONObject();
				data.put("m_idx", pref.getValue("idx", 0));
				data.put("tel", tel);
				JSONObject jsonO = new JSONObject();
				jsonO.put("data", data);
				json.put("params", jsonO);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			CommonAsyncTask.getInstance(getActivity(), mHandler).FR_61112(json);
		}
	}

	/**
	 * Sends a phone number while a modal progress dialog is shown; handler case 3 and
	 * onDestroyView dismiss it.
	 */
	@SuppressWarnings("unused")
	private void requestAuthCode(String tel) {

		if (getActivity() != null) {

			((MainActivity) getActivity()).isTouchFlag = true;

			mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
			JSONObject json = new JSONObject();
			try {
				json.put("url", StaticValue.FR_11112);
				JSONObject data = new JSONObject();
				data.put("tel", tel);
				JSONObject jsonO = new JSONObject();
				jsonO.put("data", data);
				json.put("params", jsonO);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			CommonAsyncTask.getInstance(getActivity(), mHandler).FR_11112(json);
		}
	}
}
