/*
 * Shows the user's group invitations in a paged grid and loads each page from the server, adding
 * more as the scroll view reaches its bottom. Every request goes through CommonAsyncTask with
 * mHandler, and the replies arrive there by message code, where they refresh the list, the badge
 * and the tab counts or open follow-up screens. MainActivity's isTouchFlag acts as a shared busy
 * lock: it is set before a request and cleared by its reply, and clicks, scroll paging and swipes
 * are ignored while it is set. A left-to-right swipe opens the message drawer.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.ArrayList;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GroupActivity;
import kr.bralevex.ucanet.GroupCreateActivity;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.MyGroupAdapter;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.view.ExGridView;
import kr.bralevex.ucanet.view.InteractiveScrollView;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteGroupFragment extends Fragment {
	private ApplicationData appData;
	private ProgressDialog mProgressDialog;
	/**
	 * True while the delete confirmation dialog is open; case 200 in mHandler checks it so a
	 * second dialog is not stacked on the first.
	 */
	private boolean isPopupFlag=false;
	//paging & loading
	private int page=1,totalpage=0;
	//listview
	private ExGridView mList;
	/**
	 * Rows shown by the adapter, passed to the FR_51402 request along with the page number; cases
	 * 210 and 300 replace it with a fresh list, which is why a page-one reply always builds a new
	 * adapter.
	 */
	private ArrayList<GroupBean> mListData;
	private TextView mEmpty;
	private TextView badge;//invite count
	private ImageView add;
	private MyGroupAdapter mAdapter;
	/**
	 * Passed unchanged to each new MyGroupAdapter.
	 */
	private int mPosition=3;

	//loading
	private TextView loading_txt;//loading text
	//swipe
	private int dX=0,dY=0;

	/**
	 * Root of the inflated layout; onDestroyView sets it to null, and setCount uses that null to
	 * skip replies that arrive after the view is gone.
	 */
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps the same fragment instance across configuration changes, but onCreateView still
		// resets the list and page, so a recreated view always reloads from page one.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_invite_group, container, false);
		mListData=new ArrayList<GroupBean>();
		page=1;
		appData=(ApplicationData) getActivity().getApplicationContext();
		// Cleared here; case 800 sets it to true just before the group creation screen is
		// launched.
		appData.setGroupEdit(false);

		// init must run before loadInviteGroups, which uses mList, mEmpty and loading_txt.
		init();
		loadInviteGroups();
		return view;
	}

	public static InviteGroupFragment newInstance() {
		InviteGroupFragment fragment = new InviteGroupFragment();
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the shared lock so clicks and swipes work again after returning, and asks for the
		// tab counts, which come back as message 900.
		if(getActivity()!=null){
			((MainActivity)getActivity()).isTouchFlag=false;
			requestInviteCounts();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbindDrawables(view);
		// The handler checks these references for null, because server replies can still arrive
		// after the view is destroyed.
		mList=null;mEmpty=null;badge=null;add=null;loading_txt=null;view=null;
	}

	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	        view.getBackground().setCallback(null);
	    }
	    // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
	    if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }

	        ((ViewGroup) view).removeAllViews();
	    }
	}
	private void init(){
		((MainActivity)getActivity()).setStatusBarColor(R.color.main_color_dark1);//상태바 색 변경하기
		((MainActivity)getActivity()).toolbar.setBackgroundResource(R.drawable.ab_solid1);
		((MainActivity)getActivity()).setDummy(true);
		//set tab menu
		TextView main_tab1=(TextView) view.findViewById(R.id.main_tab1);
		TextView main_tab2=(TextView) view.findViewById(R.id.main_tab2);
		TextView main_tab3=(TextView) view.findViewById(R.id.main_tab3);
		main_tab1.setOnClickListener(clickListener);
		main_tab2.setOnClickListener(clickListener);
		main_tab3.setOnClickListener(clickListener);
		//view
		mList=(ExGridView) view.findViewById(R.id.listView);
		mEmpty=(TextView) view.findViewById(R.id.empty_txt);
		mList.setVerticalScrollBarEnabled(false);
		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		InteractiveScrollView scrollView=(InteractiveScrollView) view.findViewById(R.id.scroll_view);
		scrollView.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
			@Override
			public void onBottomReached() {
				if(getActivity()!=null){
					if(!((MainActivity)getActivity()).isTouchFlag){
						// Tries the next page and undoes the increment when it would pass the last
						// one; e.g. with totalpage 3 and page 3, page becomes 4 > 3 and goes back
						// to 3 with no request. Because the lock is set during a load, only one
						// page request runs at a time.
						page++;
						if(page>totalpage){
							page--;
						} else {
							loadInviteGroups();
						}
					}
				}
			}
		});
		badge=(TextView) view.findViewById(R.id.badge);
		add=(ImageView) view.findViewById(R.id.add);//추가버튼
		loading_txt=(TextView) view.findViewById(R.id.loading_txt);//더 로딩하는 텍스트
		//actions
		add.setOnClickListener(clickListener);
		mList.setOnTouchListener(touchListener);
		mEmpty.setOnTouchListener(touchListener);
		scrollView.setOnTouchListener(touchListener);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(getActivity(), GroupActivity.class);
				mIntent.putExtra("g_idx", mListData.get(position).getG_idx());
				// Started through the activity with request code 6, so the result goes to
				// MainActivity rather than to this fragment.
				getActivity().startActivityForResult(mIntent, 6);
			}
		});
	}

	private void setCount(int alramCount,int messageCount,int inviteCount){
		if(view==null){
			return;
		}
		TextView main_tab1=(TextView) view.findViewById(R.id.main_tab1);
		TextView main_tab2=(TextView) view.findViewById(R.id.main_tab2);
		TextView main_tab3=(TextView) view.findViewById(R.id.main_tab3);
		// NumberFormat uses the default locale's grouping, e.g. 1234 shows as "1,234" in a US
		// locale.
		main_tab1.setText(getString(R.string.alram_title)+" "+NumberFormat.getInstance().format(alramCount));
		main_tab2.setText(getString(R.string.message_title)+" "+NumberFormat.getInstance().format(messageCount));
		main_tab3.setText(getString(R.string.invite_group_title)+" "+NumberFormat.getInstance().format(inviteCount));
	}

	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(getActivity()!=null){
				if(!((MainActivity)getActivity()).isTouchFlag){
					switch(v.getId()){
					case R.id.add://생성
						requestCreateGroup();
					break;				
					//tab menu
					case R.id.main_tab1://alram
						((MainActivity)getActivity()).toAlramDrawer();
					break;
					case R.id.main_tab2://message
						((MainActivity)getActivity()).toMessageDrawer();
					break;
					case R.id.main_tab3://invite
						((MainActivity)getActivity()).toInviteGroupDrawer();
					break;
					}

				}
			}
		}
	};

	/* swipe cmd */
	private View.OnTouchListener touchListener=new View.OnTouchListener() {
		// Compares raw screen positions against the start point recorded on the first move event.
		// Action 1 is ACTION_UP and 2 is ACTION_MOVE.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int SWIPE_MIN_X=CommonUtil.getDip(120, getActivity());
			int SWIPE_MAX_Y=CommonUtil.getDip(60, getActivity());
			boolean flag=false;
			int X=(int)event.getRawX();
			int Y=(int)event.getRawY();
			switch(event.getAction()){
			case 1:
				// Resetting to zero at finger-up lets the next gesture record a new start point.
				dX=0;dY=0;
			break;
			case 2:
				// Zero is the "no start recorded" marker, so only the first move of a gesture sets
				// the origin.
				if(dX==0){dX=X;}
				if(dY==0){dY=Y;}

				Log.i("swipe", "SWIPE_MIN_X: "+SWIPE_MIN_X+" / SWIPE_MAX_Y: "+SWIPE_MAX_Y);
				Log.i("swipe", "X: "+X+", dX: "+dX+" / Y: "+Y+", dY: "+dY);
				// A right-to-left swipe only logs. Left to right opens the message drawer when the
				// horizontal travel passes SWIPE_MIN_X and the vertical drift stays within
				// SWIPE_MAX_Y. E.g. with thresholds of 240 and 120 pixels, a move from (100,500)
				// to (400,520) gives 300 > 240 and a drift of 20, so the drawer opens.
				if(dX-X>SWIPE_MIN_X){
					Log.i("swipe", "Right to Left");
				} else if(X-dX>SWIPE_MIN_X){
					Log.i("swipe", "Left to Right");
					if(getActivity()!=null){
						if(!((MainActivity)getActivity()).isTouchFlag){
							if(Math.abs(dY-Y)>SWIPE_MAX_Y){
								return flag;
							}
							if(getActivity()!=null){
								((MainActivity)getActivity()).isTouchFlag=true;
								((MainActivity)getActivity()).toMessageDrawer();
							}
						} else {
							// Once the lock is set, later moves in the same gesture return true
							// and are consumed instead of opening the drawer again.
							flag=true;
						}
					}
				}
			break;
			}
			return flag;
		}
	};
	/* swipe cmd */
	/* popup */
	public void DeletePopupWidow(View view,final int g_idx) {
		// Raises the popup lock before building the dialog; the OK button deletes only while no
		// other request holds the shared lock.
		isPopupFlag=true;
		LayoutInflater layoutInflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout=layoutInflater.inflate(R.layout.popup_cno,null);
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(getActivity()!=null){
					if(!((MainActivity)getActivity()).isTouchFlag){
						deleteInviteGroup(g_idx);
						dialog.dismiss();
					}
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel_btn),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog=builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Closing the popup releases the popup lock; the touch lock is left to the
				// delete request's reply.
				if(getActivity()!=null){
					isPopupFlag=false;
					dialog.dismiss();
				}
			}
		});
		dialog.show();
		//set message text
		TextView txt=(TextView) layout.findViewById(R.id.txt);
		txt.setText(getResources().getText(R.string.group_invite_delete));
	}

	// === request server ===
	private void loadInviteGroups(){
		// On page one a blocking progress dialog is shown and the grid disabled; later pages slide
		// in the loading text instead, which case 9000/9999 checks to tell which kind of load
		// failed.
		if(getActivity()!=null){
			((MainActivity)getActivity()).isTouchFlag=true;
			if(page<=1){
				mProgressDialog=ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
				mList.setEnabled(false);
			} else {
				Animation anim = AnimationUtils.loadAnimation(getActivity() , R.anim.slide_in_bottom);
				loading_txt.startAnimation(anim);
				loading_txt.setVisibility(View.VISIBLE);
			}

			mEmpty.setVisibility(View.GONE);

			RbPreference pref=new RbPreference(getActivity());
			JSONObject json=new JSONObject();
			try {
				json.put("url", StaticValue.FR_51402);
				JSONObject data=new JSONObject();
				// The member index comes from the stored preference "idx", defaulting to 0, and is
				// nested as params.data in the request body.
				data.put("m_idx", pref.getValue("idx", 0));
				data.put("page", page);
				JSONObject jsonO=new JSONObject(); jsonO.put("data", data);
				json.put("params",jsonO);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The reply reaches mHandler: code 1 on success, 9000 or 9999 on network failure.
			CommonAsyncTask.getInstance(getActivity(),mHandler).FR_51402(json,mListData,page);
		}
	}

	private void deleteInviteGroup(int g_idx){
		if(getActivity()!=null){
			((MainActivity)getActivity()).isTouchFlag=true;
			// The dialog is dismissed by whichever message mHandler handles next, since
			// handleMessage dismisses it first in every case.
			mProgressDialog=ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
			RbPreference pref=new RbPreference(getActivity());
			JSONObject json=new JSONObject();
			try {
				json.put("url", StaticValue.FR_51404);
				JSONObject data=new JSONObject();
				data.put("m_idx", pref.getValue("idx", 0));
				data.put("g_idx", g_idx);
				JSONObject jsonO=new JSONObject(); jsonO.put("data", data);
				json.put("params",jsonO);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CommonAsyncTask.getInstance(getActivity(),mHandler).FR_51404(json);
		}
	}

	private void requestCreateGroup(){
		if(getActivity()!=null){
			((MainActivity)getActivity()).isTouchFlag=true;
			RbPreference pref=new RbPreference(getActivity());
			JSONObject json=new JSONObject();
			try {
				json.put("url", StaticValue.FR_71502);
				JSONObject data=new JSONObject();
				data.put("m_idx", pref.getValue("idx", 0));
				JSONObject jsonO=new JSONObject(); jsonO.put("data", data);
				json.put("params",jsonO);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CommonAsyncTask.getInstance(getActivity(),mHandler).FR_71502(json);
		}
	}

	/**
	 * Reads getActivity without a null check; its only caller here, onResume, checks it first.
	 */
	private void requestInviteCounts(){
		RbPreference pref=new RbPreference(getActivity());
		JSONObject json=new JSONObject();
		try {
			json.put("url", StaticValue.FR_71602);
			JSONObject data=new JSONObject();
			data.put("m_idx", pref.getValue("idx", 0));
			JSONObject jsonO=new JSONObject(); jsonO.put("data", data);
			json.put("params",jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(),mHandler).FR_71602(json);
	}

	@SuppressLint("HandlerLeak") 
	public Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Runs for every message code, so any reply ends a blocking page-one load.
			if(mProgressDialog!=null){
				mProgressDialog.dismiss();
			}
			switch(msg.what){
			case 1://success
				if(getActivity()!=null){
					((MainActivity)getActivity()).isTouchFlag=false;
					// The reply's page replaces the local counter, and totalpage bounds the scroll
					// paging.
					totalpage=msg.arg1;
					page=msg.arg2;
					if(getActivity()!=null){

						// Later pages were added to the existing list, so a notify is enough; page
						// one builds a new adapter over the current list and gives it mHandler.
						if(page>1){
							mAdapter.notifyDataSetChanged();
							Animation anim = AnimationUtils.loadAnimation(getActivity() , R.anim.slide_out_bottom);
							if(loading_txt!=null){
								loading_txt.startAnimation(anim);
								loading_txt.setVisibility(View.GONE);
							}
						} else {
							mAdapter=new MyGroupAdapter(getActivity(),mListData,mHandler,mPosition);
							if(mList!=null){
								mList.setAdapter(mAdapter);
								mList.setEnabled(true);
							}
						}

						//badge
						if(badge!=null){
							// The badge appears only for a positive invite count; zero or a
							// missing key hides it.
							if(msg.getData().getInt("invitecount")>0){
								badge.setText(msg.getData().getInt("invitecount")+"");
								badge.setVisibility(View.VISIBLE);
							} else {
								badge.setVisibility(View.GONE);
							}
						}
						//view
						if(mEmpty!=null){
							if(mListData.isEmpty()){
								mEmpty.setVisibility(View.VISIBLE);
							} else {
								mEmpty.setVisibility(View.GONE);
							}
						}
					}
				}
			break;
			case 900://alarm, message & invite counts
				setCount(msg.getData().getInt("alram_count"),msg.getData().getInt("message_count"),msg.getData().getInt("invite_count"));
			break;
			case 800://create group
				// An arg1 of 0 allows creation; any other value shows the creation error.
				if(msg.arg1==0){
					appData.setGroupEdit(true);
					Intent mIntent = new Intent(getActivity(), GroupCreateActivity.class);
					getActivity().startActivityForResult(mIntent,6);
				} else {
					if(getActivity()!=null){
						((MainActivity)getActivity()).isTouchFlag=false;
						CodeUtil.getInstance(getActivity()).ErrorDialog(getString(R.string.group_create_error));
					}
				}
			break;
			case 200://delete
				if(getActivity()!=null){
					((MainActivity)getActivity()).isTouchFlag=false;
					if(!isPopupFlag){
						// arg1 carries the group index to delete; the popup flag prevents opening
						// a second dialog.
						DeletePopupWidow(null,msg.arg1);
					}
				}
			break;
			case 9000: case 9999:////action network
				if(getActivity()!=null){
					if(mProgressDialog!=null){
						mProgressDialog.dismiss();
					}
					// A visible loading text means a later page failed, so the counter steps back
					// and the next bottom reach asks for the same page again; e.g. a failed page 3
					// leaves page at 2, and scrolling requests 3 again.
					if(loading_txt!=null && loading_txt.getVisibility()==View.VISIBLE){
						page--;
						loading_txt.setVisibility(View.GONE);
					}
					((MainActivity)getActivity()).isTouchFlag=false;
				}
			break;
			//action
			case 210://reload
				// Starting at page one with a new list makes the reply go down the new-adapter
				// path, so the grid shows only the reloaded rows.
				mListData=new ArrayList<GroupBean>();
				page=1;
				loadInviteGroups();
			break;
			case 300: // bookmark
				if(msg.getData().getBoolean("bookmark")){
					Toast.makeText(getActivity(), getResources().getString(R.string.group_bookmark_on),Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.group_bookmark_off),Toast.LENGTH_SHORT).show();
				}
				// After the toast, the list reloads from page one the same way as case 210.
				mListData=new ArrayList<GroupBean>();
				page=1;
				loadInviteGroups();
			break;
			//./action
			}
		}
	};
}
