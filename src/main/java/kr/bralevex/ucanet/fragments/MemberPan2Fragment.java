/*
 * Shows a paged member list for one member id in a ListView, loading pages by handing a JSON
 * request, the shared list and the page number to CommonAsyncTask, which replies through mHandler.
 * Loading starts in onResume, not in onCreateView, and is gated by a fan-reload flag on
 * ApplicationData. onCreateView sets the flag and onResume clears it and reloads from page 1, so a
 * reload happens on first display and after any code sets the flag again. The scroll listener asks
 * for later pages at the list's end. isTouchFlag blocks new requests and taps while one is
 * pending, and a one-second timer delays the first-page spinner.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.MemberPanActivity;
import kr.bralevex.ucanet.PeopleActivity;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.MemberAdapter;
import kr.bralevex.ucanet.beans.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 회원 리스트 두 번째 탭 프래그먼트
 */
public class MemberPan2Fragment extends Fragment
{
	/**
	 * Root of the inflated layout; onDestroyView clears it and the view fields below, so code that
	 * can run later checks them for null.
	 */
	private View    view;
	private ListView mList;
	/**
	 * Application object holding the reload flag that decides whether onResume fetches the list.
	 */
	private ApplicationData appData;
	
	private MemberAdapter       mAdapter; 
	/**
	 * The same list object is given to CommonAsyncTask and to the adapter, so for later pages the
	 * handler only has to call notifyDataSetChanged.
	 */
	private ArrayList<MemberBean> mListData;  //회원목록 리스트
	
	/**
	 * Read from the host activity's intent extra "type"; the value 1 makes item taps do nothing.
	 */
	private int type = 0;
	private int m_idx = 0;
	private ProgressBar         mProgressBar;
	private RelativeLayout      mProgressLayout;
	private TextView            mEmpty;
	private TextView            loading_txt;
	
	/**
	 * Pending delay before the first-page spinner appears; null means no delay is scheduled.
	 */
	private Timer  mTimer;
	
	/**
	 * True while a request is in flight or after PeopleActivity has been launched; blocks paging
	 * and taps until reset.
	 */
	private boolean isTouchFlag = false;  //터치플래그
	private boolean isLastFlag  = false;  //마지막플래그
	private int     page        = 1;      //페이지
	/**
	 * Stays 0 until the first success, so an idle scroll before then moves page to 2, sees 2 > 0
	 * and steps back.
	 */
	private int     totalpage   = 0;      //토탈페이지
	
	/**
	 * m_idx goes into the arguments Bundle, which survives recreation; onCreate reads it back.
	 */
	public static MemberPan2Fragment newInstance(int m_idx) {
		MemberPan2Fragment partyFragment = new MemberPan2Fragment();

        Bundle args = new Bundle();
        args.putInt("m_idx", m_idx);
        partyFragment.setArguments(args);
		
		return partyFragment;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained instance keeps fields such as page and m_idx across configuration changes.
        setRetainInstance(true);
        
        m_idx = getArguments().getInt("m_idx");
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_one_listview, container, false);
		appData = (ApplicationData) getActivity().getApplicationContext();
		// A fresh list for each new view; the request in onResume fills it.
		mListData = new ArrayList<MemberBean>();
		
		init();
		// Setting the flag here makes the onResume that follows view creation load page 1.
		appData.setFanReload(true);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isTouchFlag = false;
		
		// When the flag is false, resuming keeps the current rows and page and sends no request.
		if(appData.isFanReload()) {
			appData.setFanReload(false);
			
			String title = getResources().getText(R.string.home_pan_tab_2).toString();
			((MemberPanActivity) getActivity()).setPageTitle(1, title + " 0");
            // Reset before the request because FR_33202 picks the first-page path only when page
            // <= 1.
            page = 1;
			FR_33202();//회원 리스트 조회
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Releases drawable callbacks and child views before the view fields are dropped.
		unbindDrawables(view);
		
		mList           = null;
		mProgressLayout = null;
		mProgressBar    = null;
		mEmpty          = null;
		loading_txt     = null;
		view            = null;
		
		// Cancelling stops the delayed task from calling getActivity() after the view is gone.
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * 뷰에 바인딩된 소스를 정리한다.
	 * @param view
	 */
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	        view.getBackground().setCallback(null);
	    }
	    // AdapterView is skipped because it throws UnsupportedOperationException on
	    // removeAllViews.
	    if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	}
	
	/**
     * 프래그먼트 초기 설정
     */
    private void init() {
    	type = getActivity().getIntent().getIntExtra("type", 0);
    	mList           = (ListView) view.findViewById(R.id.listView);
    	mProgressBar    = (ProgressBar) view.findViewById(R.id.progressBar);
		mEmpty          = (TextView) view.findViewById(R.id.empty_txt);
		mProgressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);
		loading_txt     = (TextView) view.findViewById(R.id.loading_txt);
		
		mList.setHorizontalFadingEdgeEnabled(false);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setOnScrollListener(OSL);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(type == 1) return;
				
				RbPreference pref = new RbPreference(getActivity());
				// Tapping the entry whose id equals the logged-in "idx" preference (default 0)
				// does nothing.
				if(mListData.get(position).getM_idx() == pref.getValue("idx", 0)) return;
				
				if(!isTouchFlag) {
					isTouchFlag = true;
					Intent mIntent = new Intent(getActivity(), PeopleActivity.class);
					mIntent.putExtra("m_idx", mListData.get(position).getM_idx());
					// Started on the activity with request code 6, so the activity receives the
					// result.
					getActivity().startActivityForResult(mIntent, 6);
				}
			}
		});
		
		// A one-pixel divider in the line colour replaces the default divider.
		ColorDrawable sage = new ColorDrawable(getResources().getColor(R.color.line));
	    mList.setDivider(sage);
	    mList.setDividerHeight(1);
    }
    
    private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  // 스크롤이 이동되지 않은 상태
				// Example: page 4 and totalpage 4 gives page 5 > 4, so it steps back to 4 and
				// sends nothing; page 2 of 4 moves on to request page 3.
				if(!isTouchFlag && isLastFlag) {
					page += 1;
					
					if(page > totalpage) {
						page -= 1;
					} else {
						FR_33202();
					}
				}
				
				// Shared static flag: true while a finger drags the list and false once it rests.
				StaticValue.SCROLLFLAG = false;
				
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 스크롤이 이동되기 위해 사용자가 손가락으로 터치한 상태
				StaticValue.SCROLLFLAG = true;
				
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 스크롤 이동되고 있는 상태
			default:
				break;
			}
		}

		@Override
		public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
			// Example: first 20, visible 6, total 25 gives 26 >= 25, so true; an empty list is
			// never "last".
			isLastFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
		}
	};
    
    @SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The first-page overlay is hidden for every message, whatever the outcome.
			if(mProgressLayout != null) mProgressLayout.setVisibility(View.GONE);
			
			// 1 is success with arg1 = total pages and arg2 = the page just loaded; 9000 and 9999
			// reset state, and 9999 also re-enables the list and steps a failed later page back.
			switch (msg.what) {
				case 1:
					isTouchFlag      = false;
					totalpage	     = msg.arg1;
					page             = msg.arg2;
					
					if(getActivity() != null) {
						String title = getResources().getText(R.string.home_pan_tab_2).toString();
						((MemberPanActivity) getActivity()).setPageTitle(1, title + " " + msg.getData().getInt("total"));
						
						// Later pages append to the existing list, so only a refresh and the
						// hiding of the footer text are needed.
						if(page > 1) {
							mAdapter.notifyDataSetChanged();
							Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
							
							if(loading_txt != null) {
								loading_txt.startAnimation(anim);
								loading_txt.setVisibility(View.GONE);
							}
						} else {
							// Page 1 gets a new adapter over the current list and re-enables the
							// list that the request disabled.
							mAdapter = new MemberAdapter(getActivity(), mListData);
							if(mList != null) {
								mList.setAdapter(mAdapter);
								mList.setEnabled(true);
							}
						}
						
						if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
						
						if(mEmpty != null) {
							if(mListData.isEmpty()) mEmpty.setVisibility(View.VISIBLE);
							else                    mEmpty.setVisibility(View.GONE);
						}
					}
					
					// Cancelling here keeps the spinner from appearing after the data has arrived.
					if(mTimer !=null) {
						mTimer.cancel();
						mTimer=null;
					}
					
					break;
				case 9000:
					isTouchFlag = false;
					
					if(mTimer !=null) {
						mTimer.cancel();
						mTimer=null;
					}
					
					if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);	
					
					if(mEmpty != null) {
						if(mListData.isEmpty()) mEmpty.setVisibility(View.VISIBLE);
						else                    mEmpty.setVisibility(View.GONE);
					}
					
					break;
				case 9999:
					isTouchFlag = false;
					
					// The footer text is visible only during a later-page load, so only then is
					// page stepped back and the next idle scroll retries that page.
					if(loading_txt != null && loading_txt.getVisibility() == View.VISIBLE) {
						page -= 1;
						loading_txt.setVisibility(View.GONE);
					}
					if(mList != null) mList.setEnabled(true);
					
					if(mTimer !=null) {
						mTimer.cancel();
						mTimer=null;
					}
					
					if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);	
					
					if(mEmpty != null) {
						if(mListData.isEmpty()) mEmpty.setVisibility(View.VISIBLE);
						else                    mEmpty.setVisibility(View.GONE);
					}
					break;
				default:
					break;
        	}
		}
	};
	
	/**
	 * 회원 리스트 조회
	 */
	private void FR_33202() {
		// Marked busy first, so scroll and tap handlers ignore input until a reply arrives.
		isTouchFlag = true;
		
		// The first page uses the full overlay, a delayed spinner and a disabled list; later pages
		// only slide in the footer text.
		if(page <= 1) {
			mProgressLayout.setVisibility(View.VISIBLE);
			
			if(mTimer == null) {
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
			           @Override
			           public void run()
			           {
			        	 // The timer runs on its own thread, so the visibility change is posted to
			        	 // the UI thread.
			        	 getActivity().runOnUiThread(new Runnable(){
	                          @Override
	                        public void run() {
	                        	  if(mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
	                          }
	                        });
			           }
			    },  1000);
			}
			
			mList.setEnabled(false);
		} else {
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
			loading_txt.startAnimation(anim);
			loading_txt.setVisibility(View.VISIBLE);
		}
		
		mEmpty.setVisibility(View.GONE);
		
		// The request has the shape {"url": ..., "params": {"data": {"m_idx": ..., "page": ...}}}.
		JSONObject json = new JSONObject();
		
		try {
			json.put("url", StaticValue.FR_33202);
			
			JSONObject data = new JSONObject();
			data.put("m_idx", m_idx);
			data.put("page", page);
			
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			
			json.put("params", jsonO);
			
		} catch (JSONException e) {
			// On a JSON error the request is still sent with whatever keys were already set.
			e.printStackTrace();
		}
		
		// The reply comes back through mHandler with what set to 1, 9000 or 9999.
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_33202(json, mListData, page);
	}
}
