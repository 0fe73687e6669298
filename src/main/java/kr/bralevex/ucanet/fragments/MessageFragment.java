/*
 * Message tab of the main screen: a list of the current member's messages under three tab headers
 * that show badge counts and switch drawers. Each resume clears the list and sends two requests,
 * one for badge counts and one for the message list, and both results come back through mHandler.
 * MainActivity.isTouchFlag is a shared busy flag. Loading, item taps and swipes set it, the
 * handler clears it, and clicks and swipes are ignored while it is true. Every cast assumes the
 * host activity is MainActivity.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.GroupDetailActivity;
import kr.bralevex.ucanet.MainActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.MessageAdapter;
import kr.bralevex.ucanet.beans.MessageBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {
    private View view;

    private ListView mList;
    private ProgressBar mProgressBar;
    private TextView mEmpty;

    /**
     * Shared with mAdapter and filled by the FR_71202 request; the adapter is only notified when
     * the handler receives what 1.
     */
    private ArrayList<MessageBean> mListData;
    private MessageAdapter mAdapter;

    /**
     * At most one dialog exists at a time. It is shown while the list loads and dismissed by the
     * handler or by onDestroyView.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Raw screen coordinates where the current swipe started. A value of 0 means not yet recorded,
     * and ACTION_UP resets both.
     */
    private int dX = 0;
    private int dY = 0;

    public static MessageFragment newInstance() {
        MessageFragment f = new MessageFragment();
        return f;
    }

    /**
     * Ignores taps while the shared busy flag is set, or when the fragment is detached; otherwise
     * each header opens its own drawer.
     */
    private View.OnClickListener OCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(getActivity() != null && !((MainActivity)getActivity()).isTouchFlag){
            switch(view.getId()){
                case R.id.main_tab1:
                    ((MainActivity)getActivity()).toAlramDrawer();
                    break;
                case R.id.main_tab2:
                    ((MainActivity)getActivity()).toMessageDrawer();
                    break;
                case R.id.main_tab3:
                    ((MainActivity)getActivity()).toInviteGroupDrawer();
                    break;
            }
        }
        }
    };

    private View.OnTouchListener OTL = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            //드로어뷰 좌우 이동
            final int SWIPE_MIN_X = CommonUtil.getDip(120,getActivity());
            final int SWIPE_MAX_Y = CommonUtil.getDip(60,getActivity());
            int X = (int) event.getRawX();
            int Y = (int) event.getRawY();
            int eventaction = event.getAction();

            switch (eventaction) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The origin is taken at the first MOVE, not at DOWN. A real coordinate of
                    // exactly 0 is treated as unset and replaced.
                    if(dX==0)
                        dX = X;
                    if(dY==0)
                        dY = Y;

                    Log.i("swipe","SWIPE_MIN_X: " + SWIPE_MIN_X + " / SWIPE_MAX_Y: " + SWIPE_MAX_Y);
                    Log.i("swipe","X: " + X + ", dX: " + dX + " / Y: " + Y + ", dY: " + dY);
                    if(dX-X > SWIPE_MIN_X){
                        Log.i("swipe","Right to Left");
                        if(getActivity() == null) return false;
                        // Consumes the event while a switch is already under way, so the same
                        // gesture cannot start a second one.
                        if(((MainActivity)getActivity()).isTouchFlag)
                            return true;
                        else if(Math.abs(dY-Y) > SWIPE_MAX_Y)
                            return false;
                        else{
                            if(getActivity() == null) return false;
                            ((MainActivity)getActivity()).isTouchFlag = true;
                            ((MainActivity)getActivity()).toInviteGroupDrawer();
                        }
                    }else if(X-dX > SWIPE_MIN_X) {
                        Log.i("swipe","Left to Right");
                        if(getActivity() == null) return false;
                        if(((MainActivity)getActivity()).isTouchFlag)
                            return true;
                        else if(Math.abs(dY-Y) > SWIPE_MAX_Y)
                            return false;
                        else{
                            ((MainActivity)getActivity()).isTouchFlag = true;
                            ((MainActivity)getActivity()).toAlramDrawer();
                        }

                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // Clears the origin so the next gesture records its own.
                    dX = 0;
                    dY = 0;
                    break;
                default:
                    break;
            }
            // Returning false lets the list still scroll and deliver item clicks when no swipe
            // applies.
            return  false;

        }
    };

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	setRetainInstance(true);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The last two arguments ensure LayoutParams are inflated
        // properly.
        view = inflater.inflate(
                R.layout.fragment_message, container, false);
        init();
        return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // The old rows are cleared and shown as gone before both requests are sent, so stale
        // messages are not displayed during the reload.
        mListData.clear();
        mAdapter.notifyDataSetChanged();
        loadBadgeCounts();
		loadMessageList();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbindDrawables(view);
		// Dismissing here keeps the dialog from outliving the view. The nulled fields make late
		// handler messages skip the UI updates.
		if(mProgressDialog != null) mProgressDialog.dismiss();
		mProgressDialog = null;
		mList = null;
		mProgressBar = null;
        mEmpty = null;
        view = null;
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

    @SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
		  switch(msg.what) {
		  	// Both codes dismiss the dialog and release the busy flag, leaving the list contents
		  	// untouched.
		  	case 9000:
            case 9999:
                if(mProgressDialog != null) mProgressDialog.dismiss();
                if(getActivity() != null)
                    ((MainActivity)getActivity()).isTouchFlag = false;
                break;
            // Badge counts arrive in the message's Bundle. They are dropped if this arrives after
            // onDestroyView.
            case 900:  //뱃지 카운트
                if(view != null && getActivity() != null)
                    setCount(msg.getData().getInt("alram_count"), msg.getData().getInt("message_count"), msg.getData().getInt("invite_count"));
                break;
		  	// Shows the rows that the request wrote into mListData, hides the spinner and shows
		  	// the empty text only when the list has no entries.
		  	case 1:
                if(mProgressDialog != null) mProgressDialog.dismiss();
                if(getActivity() != null){
                    ((MainActivity)getActivity()).isTouchFlag = false;
                    mAdapter.notifyDataSetChanged();
                    if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                    if(mEmpty != null){
                        if(mListData.isEmpty())
                            mEmpty.setVisibility(View.VISIBLE);
                        else
                            mEmpty.setVisibility(View.GONE);
                    }
                }
                break;
		  }
		 }  
		};
    /**
     * 뷰 초기화
     */
    private void init(){

        ((MainActivity)getActivity()).setStatusBarColor(R.color.main_color_dark1);
        ((MainActivity)getActivity()).toolbar.setBackgroundResource(R.drawable.ab_solid1);

        ((MainActivity)getActivity()).setDummy(true);

        // The three header views double as tab buttons and badge labels; setCount looks them up
        // again to rewrite their text.
        TextView main_tab1 = (TextView) view.findViewById(R.id.main_tab1);
        TextView main_tab2 = (TextView) view.findViewById(R.id.main_tab2);
        TextView main_tab3 = (TextView) view.findViewById(R.id.main_tab3);

        main_tab1.setOnClickListener(OCL);
        main_tab2.setOnClickListener(OCL);
        main_tab3.setOnClickListener(OCL);

        mList = (ListView) view.findViewById(R.id.listView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mEmpty = (TextView) view.findViewById(R.id.empty_txt);

        mList.setHorizontalFadingEdgeEnabled(false);
        mList.setVerticalFadingEdgeEnabled(false);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets the busy flag before launching, so a second tap on a row cannot open the
                // detail screen twice.
                if(getActivity() != null && !((MainActivity)getActivity()).isTouchFlag){
                    ((MainActivity)getActivity()).isTouchFlag = true;

                    Intent mIntent = new Intent(getActivity(), GroupDetailActivity.class);
                    mIntent.putExtra("g_idx", mListData.get(position).getG_idx());
                    mIntent.putExtra("tab", 4);
                    // Opens the group of the tapped message with tab 4. It is started from the
                    // fragment, so the result with request code 6 returns to this fragment.
                    startActivityForResult(mIntent, 6);
                }
            }

        });

        // Draws a 1-pixel divider in the line color between rows.
        ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
        mList.setDivider(sage);
        mList.setDividerHeight(1);

        // Created in init, which onCreateView calls, so the list and adapter exist before onResume
        // clears them. A rebuilt view gets a new list.
        mListData = new ArrayList<MessageBean>();
		mAdapter = new MessageAdapter(getActivity(), mListData);
		mList.setAdapter(mAdapter);
        // The swipe listener is also on the empty text, so swiping works when the list has no
        // rows.
        mList.setOnTouchListener(OTL);
        mEmpty.setOnTouchListener(OTL);
	}

    /**
     * Writes each header as its title, a space and the count formatted for the default locale; for
     * example, 1234 becomes "1,234" in a US locale.
     */
    private void setCount(int alramCount, int messageCount, int inviteCount){

        TextView main_tab1 = (TextView) view.findViewById(R.id.main_tab1);
        TextView main_tab2 = (TextView) view.findViewById(R.id.main_tab2);
        TextView main_tab3 = (TextView) view.findViewById(R.id.main_tab3);

        main_tab1.setText(getString(R.string.alram_title) + " " + NumberFormat.getInstance().format(alramCount));
        main_tab2.setText(getString(R.string.message_title)+ " " + NumberFormat.getInstance().format(messageCount));
        main_tab3.setText(getString(R.string.invite_group_title)+ " " + NumberFormat.getInstance().format(inviteCount));

    }

    /**
     * 백그라운드로 쪽지 리스트 조회
     */
    private void loadMessageList() {
        // Skipped entirely when the fragment is detached, so no flag, dialog or request is used.
        if(getActivity() != null) {
            ((MainActivity)getActivity()).isTouchFlag = true;
            // Dismisses any earlier dialog first, so repeated resumes do not stack dialogs.
            if(mProgressDialog != null) mProgressDialog.dismiss();
            mProgressDialog = ProgressDialog.show(getActivity(), "",
                    getResources().getText(R.string.loading), true);

            RbPreference pref = new RbPreference(getActivity());
            JSONObject json = new JSONObject();
            try {
                json.put("url", StaticValue.FR_71202);
                JSONObject data = new JSONObject();
                // Reads the member index from the "idx" preference; 0 is sent when it is absent.
                data.put("m_idx", pref.getValue("idx", 0));
                JSONObject jsonO = new JSONObject();
                jsonO.put("data", data);
                json.put("params", jsonO);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Hands over mListData for the request to fill; the handler then refreshes the
            // adapter.
            CommonAsyncTask.getInstance(getActivity(), mHandler).FR_71202(json, mListData);
        }
    }

    /**
     * 백그라운드로 뱃지 카운트 데이터 조회
     */
    private void loadBadgeCounts() {
        // Unlike loadMessageList, this shows no dialog, sets no busy flag and does not check for a
        // detached activity.
        RbPreference pref = new RbPreference(getActivity());
        JSONObject json = new JSONObject();
        try {
            json.put("url", StaticValue.FR_71602);
            JSONObject data = new JSONObject();
            data.put("m_idx", pref.getValue("idx", 0));
            JSONObject jsonO = new JSONObject();
            jsonO.put("data", data);
            json.put("params", jsonO);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No list is passed; the counts come back to mHandler as message data.
        CommonAsyncTask.getInstance(getActivity(), mHandler).FR_71602(json);
    }
}
