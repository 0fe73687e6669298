/*
 * Lets a group manager edit a group's categories and up to three tags across two tabs, loading the
 * group by the index given at creation and saving each tab through its own request. Each request
 * goes through CommonAsyncTask with mHandler, and mHandler's message codes drive the UI
 * afterwards. Code 1 rebuilds the tab chosen by tabFlag from mData, 100 draws the category grid,
 * 101 draws tag suggestions, and 200 or 300 open a confirm popup whose OK reloads the group.
 * isTouchFlag is the shared busy guard: it is set before a request and cleared by the handler, and
 * menu, button and popup actions are ignored while it is set. Category selections live in
 * mCategoryData and tags in the three-slot tag array with tag_count slots in use, and both are
 * rebuilt each time their tab opens.
 */
package kr.bralevex.ucanet.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.CommonAsyncTask;
import kr.bralevex.lib.CommonUtil;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.CategoryBean;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.view.FlowLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSettingManager2Fragment extends Fragment {
    /**
     * Root of the inflated layout, nulled in onDestroyView, so every helper that calls
     * view.findViewById only works between onCreateView and onDestroyView.
     */
    private View view;

    /**
     * Busy guard shared by the click listener, the options menu and the popup OK button. It is set
     * when a request starts and cleared in every handler branch, so a second save cannot start
     * while one is pending.
     */
    private boolean isTouchFlag = false;
	/**
	 * Set while the confirm popup is open so that messages 200 and 300 do not stack a second
	 * popup; the popup's dismiss listener clears it.
	 */
	private boolean isPopupFlag = false;

	/**
	 * Shared by every loader and saver; each new show() replaces the reference, and the handler
	 * only dismisses the current one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * The group index read from the arguments; it is sent with the group load and with both saves.
	 */
	private int g_idx;

    /**
     * The index goes into the arguments bundle rather than a field so it is restored when the
     * framework recreates the fragment; initData reads it back.
     */
    public static GroupSettingManager2Fragment newInstance(int g_idx) {
        GroupSettingManager2Fragment fragment = new GroupSettingManager2Fragment();

        Bundle args = new Bundle();
		args.putInt("g_idx", g_idx);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, which is why the
     * index travels in the arguments.
     */
    public GroupSettingManager2Fragment() {
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retaining the instance keeps g_idx, mData and the tag and category state across
		// configuration changes; only the view is rebuilt in onCreateView.
		setRetainInstance(true);
		// Needed for onCreateOptionsMenu to be called, so that the save menu item appears.
		setHasOptionsMenu(true);

		initData();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_group_setting_manager2, container, false);
        init();
		// The tab contents are not built here; they are built when the handler receives message 1.
		loadGroupData(); //그룹정보 로드
        return view;
    }

	private void initData() {
		Bundle extras = getArguments();
		// getArguments is null unless the fragment was created through newInstance, and then this
		// line throws.
		g_idx = extras.getInt("g_idx");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Detaches drawable callbacks and strips the view tree before the fields below are nulled.
		unbindDrawables(view);

		// Nulling these lets the handler's null checks skip UI work for replies that arrive after
		// the view is gone.
		mLytCategory1 = null;
		mLytCategory2 = null;
		mLytCategory3 = null;
		mLytCategory4 = null;

		tab1_layout = null;
		tab2_layout = null;
		category_save = null;
		tag_suggest = null;
		tag_list = null;
		tag_input = null;
		add_tag = null;
		tag_save = null;

		// An open progress dialog would outlive the view, so it is closed here.
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		view = null;
	}

	/**
	 * Walks the tree depth-first, clearing each background's callback so the drawable no longer
	 * refers to its view, then empties each ViewGroup. AdapterView is left unemptied because it
	 * does not support removeAllViews and throws.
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
	 * Wires both tab headers and both save buttons to OCL and starts with tab 1 highlighted,
	 * matching the initial tab_pos of 0 and tabFlag of true. The tag views are looked up later, in
	 * initTab2.
	 */
	private void init(){
		TextView tab1 = (TextView) view.findViewById(R.id.tab1);
		TextView tab2 = (TextView) view.findViewById(R.id.tab2);

		tab1.setOnClickListener(OCL);
		tab2.setOnClickListener(OCL);
		tab1_layout = (RelativeLayout) view.findViewById(R.id.tab1_layout);
		tab2_layout = (LinearLayout) view.findViewById(R.id.tab2_layout);
		tab1.setTextColor(getResources().getColor(R.color.group_tab_on_txt));
		tab1.setBackgroundResource(R.drawable.tab_on_bg);

		mLytCategory1 = (LinearLayout) view.findViewById(R.id.lyt_category_1);
		mLytCategory2 = (LinearLayout) view.findViewById(R.id.lyt_category_2);
		mLytCategory3 = (LinearLayout) view.findViewById(R.id.lyt_category_3);
		mLytCategory4 = (LinearLayout) view.findViewById(R.id.lyt_category_4);
		category_save = (Button) view.findViewById(R.id.category_save);
		category_save.setOnClickListener(OCL);

		tag_save = (Button) view.findViewById(R.id.tag_save);
		tag_save.setOnClickListener(OCL);
	}

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.group_mod_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While a request is pending, the menu is ignored and false is returned.
        if (!isTouchFlag) {
            switch (item.getItemId()) {
                case R.id.group_mod:
                    // tab_pos decides what the single menu item saves: 0 saves categories once at
                    // least one is checked, and 1 saves tags. isSelectCount reads mCategoryData,
                    // so initTab1 must already have run.
                    if (tab_pos == 0) {
                        // The guard is raised before the count check and lowered again when
                        // nothing is selected, so the toast path leaves the fragment usable.
                        isTouchFlag = true;
                        if (isSelectCount() >= 1) {
                            saveCategories();
                        } else {
                            Toast.makeText(getActivity(), getResources().getText(R.string.join_category_select), Toast.LENGTH_SHORT).show();
                            isTouchFlag = false;
                        }
                    } else if (tab_pos == 1) {
                        saveTags();
                    }
                    break;
            }
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

	/**
	 * Resets both headers to the unselected look; callers then restyle the tapped header.
	 */
	private void ClearTabs() {
		//탭 색상 초기화
		TextView tab1 = (TextView) view.findViewById(R.id.tab1);
		TextView tab2 = (TextView) view.findViewById(R.id.tab2);

		tab1.setTextColor(getResources().getColor(R.color.group_tab_txt3));
		tab1.setBackgroundColor(getResources().getColor(android.R.color.transparent));

		tab2.setTextColor(getResources().getColor(R.color.group_tab_txt3));
		tab2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
	}

	/**
	 * Runs on the main thread and receives the reply codes from CommonAsyncTask; every branch
	 * clears isTouchFlag and dismisses the current progress dialog before touching views.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Code 1 hides both tabs and rebuilds the one tabFlag selects from mData, and for
				// the category tab it also requests the category list. Both branches need their
				// layout field set, so a reply after onDestroyView draws nothing.
				case 1:
					// 전체
					isTouchFlag = false;
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					ClearViews();
					if (tabFlag && tab1_layout != null) {
						initTab1();
						loadCategories();
					} else if (tab2_layout != null) {
						//초기화
						initTab2();
					}
					break;
				// The grid is drawn only while the view exists and the fragment is attached, since
				// initCategory needs getActivity.
				case 100: //카테고리 로드
					if (mLytCategory1 != null && getActivity() != null) {
						initCategory();
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					isTouchFlag = false;
					break;
				// Redraws the suggestion chips from mTagData, then reapplies the three-tag limit
				// to the input.
				case 101: // 그룹태그로드
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					isTouchFlag = false;
					initSuggest();
					tagCount();
					break;
				// Codes 200 and 300 open the same confirm popup; the flag passed becomes tabFlag
				// on OK, so after the reload 200 reopens the category tab and 300 reopens the tag
				// tab.
				case 200:
					isTouchFlag = false;
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (!isPopupFlag) {
						ComfirmPopupWidow(null, true);
					}
					break;
				case 300:
					isTouchFlag = false;
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (!isPopupFlag) {
						ComfirmPopupWidow(null, false);
					}
					break;
				// 9000 and 9999 only release the guard and close the progress dialog.
				case 9000:
					isTouchFlag = false;
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
				case 9999:
					isTouchFlag = false;
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
			}
		}
	};

	/**
	 * Ignores every click while a request is pending and hides the soft keyboard before handling a
	 * click.
	 */
	View.OnClickListener OCL = new View.OnClickListener() {
		public void onClick(View v) {
			if (!isTouchFlag) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				switch (v.getId()) {
					//카테고리
					case R.id.category_save:
						isTouchFlag = true;
						if (isSelectCount() >= 1) {
							saveCategories();
						} else {
							Toast.makeText(getActivity(), getResources().getText(R.string.join_category_select), Toast.LENGTH_SHORT).show();
							isTouchFlag = false;
						}
						break;
					// Switching tabs rebuilds the tab from mData and reloads its remote list, so
					// unsaved selections on the tab being left are discarded.
					case R.id.tab1:
						//카테고리
						tab_pos = 0;
						ClearTabs();
						ClearViews();

						((TextView) v).setTextColor(getResources().getColor(R.color.group_tab_on_txt));
						((TextView) v).setBackgroundResource(R.drawable.tab_on_bg);

						initTab1();
						loadCategories();
						break;

					// Setting tab_pos to 1 makes the menu item save tags instead of categories.
					case R.id.tab2:
						//태그
						tab_pos = 1;
						ClearTabs();
						ClearViews();

						((TextView) v).setTextColor(getResources().getColor(R.color.group_tab_on_txt));
						((TextView) v).setBackgroundResource(R.drawable.tab_on_bg);

						initTab2();
						loadTagSuggestions();
						break;
					//태그
					case R.id.tag_save:
						saveTags();
						break;
				}
			}
		}
	};

    /**
     * Sets the global StaticValue.SCROLLFLAG while a list is touch-scrolled and clears it when
     * scrolling stops; a fling leaves it as it was.
     */
    private AbsListView.OnScrollListener OSL = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				StaticValue.SCROLLFLAG = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				StaticValue.SCROLLFLAG = true;
				break;
			}
		}
    };
	
	/**
	 * Hides both tab bodies; the null checks let the handler call this after onDestroyView.
	 */
	private void ClearViews(){
		if(tab1_layout != null){
			tab1_layout.setVisibility(View.GONE);
		}
		if(tab2_layout != null){
			tab2_layout.setVisibility(View.GONE);
		}
	}
	
	/**************************************** 
	 * 탭 1
	 * *****************************************/
	private LinearLayout mLytCategory1;
    /**
     * Together with mLytCategory1, one container per code prefix CAT01 to CAT04, filled by
     * initCategory.
     */
    private LinearLayout mLytCategory2;
    private LinearLayout mLytCategory3;
    private LinearLayout mLytCategory4;
	private RelativeLayout tab1_layout;
	private LinearLayout tab2_layout;
	private Button category_save;
	
	/**
	 * Categories offered on tab 1, each carrying its checked state; rebuilt by initTab1 and read
	 * by isSelectCount and saveCategories.
	 */
	private ArrayList<CategoryBean> mCategoryData;
	
	/**
	 * Chooses which tab message 1 rebuilds, true for categories and false for tags; the popup's OK
	 * sets it from isCategory.
	 */
	private boolean tabFlag = true;
	
	/**
	 * Which tab is showing, 0 for categories and 1 for tags; it decides what the menu save does.
	 */
	private int tab_pos = 0;
	
	/**
	 * Builds mCategoryData from the locally cached category codes and marks the ones already saved
	 * on the group; mData must be loaded first.
	 */
	private void initTab1(){
		tab1_layout.setVisibility(View.VISIBLE);
		
		// The group's saved codes are comma separated, so "CAT01003,CAT02001" yields two entries;
		// an empty string yields one empty entry that matches nothing.
		String [] temp = mData.getCategory().split(",");

		mCategoryData = new ArrayList<>();

		// On API 24 and later the primary locale comes from the locale list instead of the
		// deprecated single-locale field.
		Configuration config = getResources().getConfiguration();
		Locale locale;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			locale = config.getLocales().get(0);
		} else {
			locale = config.locale;
		}

		JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("카테고리");

		for(int i=0;i<obj.length();i++){
			try {
				CategoryBean mBean = new CategoryBean();
				mBean.setMain_img(obj.getJSONObject(i).getString("img"));
				mBean.setCode(obj.getJSONObject(i).getString("code"));
				// Korean shows code_name; any other language shows other1.
				if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
					mBean.setTxt(obj.getJSONObject(i).getString("code_name"));
				} else {
					mBean.setTxt(obj.getJSONObject(i).getString("other1"));
				}
				//000으로 끝나는 항목은 패스
				if (!mBean.getCode().substring(5).equals("000")) {
					// substring(5) is everything after the five-character prefix, so "CAT01000" is
					// dropped and "CAT01003" is kept; a code shorter than five characters would
					// throw here.
					mCategoryData.add(mBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// For each saved code, the first matching entry is checked; saved codes missing from the
		// list are ignored.
		for(int i=0;i<temp.length;i++){
			for (int j=0;j<mCategoryData.size();j++){
				if (mCategoryData.get(j).getCode().equals(temp[i])){
					mCategoryData.get(j).setCheck(true);
					break;
				}
			}
		}
	}

	/**
	 * Counts the checked entries; mCategoryData must be non-null, so initTab1 has to run before
	 * any save or toggle.
	 */
	private int isSelectCount() {
		int count = 0;
		for (int i = 0; i < mCategoryData.size(); i++) {
			if (mCategoryData.get(i).isCheck()) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Rebuilds the category grid with one tile per entry in mCategoryData, each routed by code
	 * prefix into one of four containers and toggling its entry when clicked.
	 */
	private void initCategory() {
		// Clearing first keeps repeated 100 replies from duplicating tiles.
		mLytCategory1.removeAllViews(); //카테고리 리스트 삭제
        mLytCategory2.removeAllViews(); //카테고리 리스트 삭제
        mLytCategory3.removeAllViews(); //카테고리 리스트 삭제
        mLytCategory4.removeAllViews(); //카테고리 리스트 삭제
		
		final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < mCategoryData.size(); i++) {
			View child = inflater.inflate(R.layout.addview_category_select, null);
			
			ImageView img = (ImageView) child.findViewById(R.id.img); //이미지
			ImageView check = (ImageView) child.findViewById(R.id.check); //체크표시
			ImageView people_ico = (ImageView) child.findViewById(R.id.people_ico); //인원 아이콘
			TextView people = (TextView) child.findViewById(R.id.people); //인원 텍스트
			TextView title = (TextView) child.findViewById(R.id.title); // 카테고리 텍스트
			
			CategoryBean item = mCategoryData.get(i);
			
			// Picasso loads CATEGORY_URL plus the file name into the tile and shows bg_noimg while
			// loading or on error; an empty name loads bg_noimg directly.
			if (!item.getMain_img().equals("") && item.getMain_img()!= null){
				Picasso.with(getActivity())
				.load(StaticValue.CATEGORY_URL+item.getMain_img())
				.fit().centerCrop()
				.placeholder(R.drawable.bg_noimg)
				.error(R.drawable.bg_noimg)
				.into(img);
			}else{
				Picasso.with(getActivity())
				.load(R.drawable.bg_noimg)
				.fit().centerCrop()
				.into(img);
			}
			
			//설정 카테고리 체크 표시
			if(item.isCheck()){
				// A checked tile shows its mark over a clear title background, and an unchecked
				// one gets the darker black_alpha strip.
				check.setVisibility(View.VISIBLE);
				title.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
			}else{
				check.setVisibility(View.GONE);
				title.setBackgroundColor(getActivity().getResources().getColor(R.color.black_alpha));
			}
			
			people_ico.setBackgroundResource(R.drawable.list_ico_group);
			people.setText(item.getCnt()+getString(R.string.count_group));
			title.setText(item.getTxt());

			//설정 카테고리 좌표 태그
			child.setTag(i+"");
			// The tile's tag holds its index in mCategoryData as a string, which the click handler
			// parses back to find the entry.
			child.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					int position = Integer.valueOf(v.getTag().toString());
					final ImageView check = (ImageView) v.findViewById(R.id.check);
					final TextView title = (TextView) v.findViewById(R.id.title);
					
					if (mCategoryData.get(position).isCheck()) {
						mCategoryData.get(position).setCheck(false);
						check.setVisibility(View.GONE);
						title.setBackgroundColor(getActivity().getResources().getColor(R.color.black_alpha));
					} else {
						// Adding a check is refused with a toast once CATEGORY_MAXCOUNT entries
						// are checked; unchecking is always allowed.
						if(isSelectCount() >= StaticValue.CATEGORY_MAXCOUNT){
							Toast.makeText(getActivity(), getResources().getText(R.string.category_error2), Toast.LENGTH_SHORT).show();	
						}else{
							mCategoryData.get(position).setCheck(true);
							check.setVisibility(View.VISIBLE);
							title.setBackgroundColor(Color.TRANSPARENT);
						}
					}

				}
			});
			
			//카테고리 나누기
            //대분류 카테고리 추가
            if (item.getCode().substring(0, 5).equals("CAT01")) {
                // The first five characters pick the container, so a code with any other prefix is
                // inflated but never added.
                mLytCategory1.addView(child);
            }
            else if(item.getCode().substring(0, 5).equals("CAT02")) {
                mLytCategory2.addView(child);
            }
            else if(item.getCode().substring(0, 5).equals("CAT03")) {
                mLytCategory3.addView(child);
            }
            else if(item.getCode().substring(0, 5).equals("CAT04")) {
                mLytCategory4.addView(child);
            }
			// The cast only holds after addView into a LinearLayout, because an inflated view with
			// a null root has no layout params until it is added. For an unmatched prefix they stay
			// null and the margins are skipped.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
			if (lp != null) {
				lp.setMargins(0, 0, CommonUtil.getDip(5, getActivity()), 0);
				child.setLayoutParams(lp);
			}
		}
	}
	
	/**************************************** 
	 * 탭 2
	 * *****************************************/
	private FlowLayout tag_suggest;
	private FlowLayout tag_list;
	private EditText tag_input;
	private TextView add_tag;
	private Button tag_save;
	
	private String [] tag;
	private int tag_count;
	
	private ArrayList<String> mTagData;
	
	/**
	 * Resets the tag state from mData, draws the saved tags, and wires input validation, the Enter
	 * key and the add button to addTag. Suggestions are drawn separately, when message 101
	 * arrives.
	 */
	private void initTab2(){
		tab2_layout.setVisibility(View.VISIBLE);
		tag_suggest = (FlowLayout) view.findViewById(R.id.tag_suggest);
		tag_list = (FlowLayout) view.findViewById(R.id.tag_list);
		tag_input = (EditText) view.findViewById(R.id.tag_input);
		add_tag = (TextView) view.findViewById(R.id.add_tag);
		//초기화
		mTagData = new ArrayList<>();
		
		tag_count = 0;
		
		tag = new String[3];
		tag[0] = "";
		tag[1] = "";
		tag[2] = "";

		// Saved tags are read in order, and a later one only when the earlier one is non-empty:
		// Tag1 "run", Tag2 "" and Tag3 "gym" give tag_count 1 and {"#run", "", ""}. Stored tags
		// keep a leading '#', matching what addTag stores.
		if(!mData.getTag1().equals("")){
			LinearLayout lyt_tag_list = (LinearLayout) view.findViewById(R.id.lyt_tag_list);
			lyt_tag_list.setVisibility(View.VISIBLE);
			
			tag_count++;
			tag[0] = "#"+mData.getTag1();			
			if(!mData.getTag2().equals("")){
				tag_count++;
				tag[1] = "#"+mData.getTag2();
				if(!mData.getTag3().equals("")){
					tag_count++;
					tag[2] = "#"+mData.getTag3();
				}
			}
			
			initTag();
		}
		
		// Each text change re-runs inputCheck, which switches between the suggestion list and the
		// add button.
		tag_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inputCheck();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Rejects the whole inserted chunk when any character falls outside the pattern: ASCII
		// letters and digits, Hangul syllables and jamo, and a few listed symbols. A deletion
		// passes an empty source, and the empty replacement returned for it leaves the deletion in
		// effect.
		InputFilter tagFilter = new InputFilter(){
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				Pattern p = Pattern.compile("^[a-zA-Z0-9가-힣ㄱ-ㅎㅏ-ㅣ\u318D\u119E\u11A2\u2022\u2025a\u00B7\uFE55]+$");
				if (!p.matcher(source).matches()) {
					return "";
				}
				
				return null;
			}			
		};
		
		// The length filter caps typed text at ten characters, so a typed tag is at most eleven
		// characters with its '#'.
		tag_input.setFilters(new InputFilter[] { tagFilter, new InputFilter.LengthFilter(10) });
		
		tag_input.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the release of Enter is handled, and it is consumed; the text added is
				// add_tag's "#input", not the raw input.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					addFlag = true;
					addTag(add_tag.getText().toString());
					return true;
				}
				return false;
			}
		});
		
		add_tag.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				addFlag = true;
				addTag(add_tag.getText().toString());
			}
		});
	}

	/**
	 * Looks up the title, the '#' marker, the suggestion scroll and the add row on every call, so
	 * it needs view to be set.
	 */
	private void inputCheck() {
		TextView tag_title = (TextView) view.findViewById(R.id.tag_title);
		TextView input_sharp = (TextView) view.findViewById(R.id.input_sharp);
		ScrollView lyt_tag_suggest = (ScrollView) view.findViewById(R.id.lyt_tag_suggest);
		LinearLayout lyt_add_tag = (LinearLayout) view.findViewById(R.id.lyt_add_tag);
		
		// Empty input shows the suggestion list and clears the add button. Any text hides it and
		// shows the "#text" add button, which is the text addTag receives.
		if(tag_input.getText().toString().equals("")){
			tag_title.setText(getResources().getString(R.string.join_tag_title1));
			input_sharp.setText("");
			add_tag.setText("");
			lyt_tag_suggest.setVisibility(View.VISIBLE);
			lyt_add_tag.setVisibility(View.GONE);
		}else{
			tag_title.setText(getResources().getString(R.string.join_tag_title2));
            input_sharp.setText(getResources().getString(R.string.join_tag_input_sharp));
			lyt_tag_suggest.setVisibility(View.GONE);
			lyt_add_tag.setVisibility(View.VISIBLE);
			add_tag.setText("#"+tag_input.getText().toString());
		}
	}
	
	/**
	 * Redraws chips for the first tag_count slots, and each delete icon carries its slot index as
	 * a string.
	 */
	private void initTag(){
		LinearLayout lyt_tag_list = (LinearLayout) view.findViewById(R.id.lyt_tag_list);
		
		tag_list.removeAllViews(); //태그 리스트 삭제
		if(tag_count > 0){
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < tag_count; i++) {
				View child = inflater.inflate(R.layout.addview_tag, null);
				//View 설정
				TextView tag_txt = (TextView) child.findViewById(R.id.tag_txt);
				tag_txt.setText(tag[i]);
				
				ImageView tag_del = (ImageView) child.findViewById(R.id.tag_del);
				tag_del.setTag(i+"");
				tag_del.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// 삭제 버튼
						int i = Integer.valueOf(v.getTag().toString());
						// Deleting shifts the later slots left and blanks the last used one, so
						// deleting slot 0 of {"#a","#b","#c"} gives count 2 and {"#b","#c",""}.
						// Both lists are then rebuilt so the indices and hidden suggestions stay
						// in step.
						tag_count--;
						for(int j=i;j<tag_count;j++){
							tag[j] = tag[j+1];
						}

						tag[tag_count] = "";
						initTag();
						initSuggest();
					}
				});
				
				tag_list.addView(child, new FlowLayout.LayoutParams(
						CommonUtil.getDip(10, getActivity()),
						CommonUtil.getDip(10, getActivity())));
			}
			
		}else{
			// With no tags left the list area is hidden; addTag shows it again.
			lyt_tag_list.setVisibility(View.GONE);
		}
		
		tagCount();
	}
	
	/**
	 * At three tags the array is full, so the input is disabled and the suggestion chips are
	 * removed. Below three the input is re-enabled and, right after an add, focused once.
	 */
	private void tagCount(){
		TextView tag_title = (TextView) view.findViewById(R.id.tag_title);
		//최대갯수가 3개이면 비활성화 처리
		if(tag_count == 3){
			tag_input.setEnabled(false);
			tag_input.setBackgroundResource(R.drawable.input_bg2);
			// Padding is set again after the background because setting a background drawable can
			// replace the view's padding with the drawable's.
			tag_input.setPadding(CommonUtil.getDip(20, getActivity()), CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity()));
			tag_title.setText(getResources().getText(R.string.join_tag_full));
			tag_suggest.removeAllViews();
		}else{
			tag_input.setEnabled(true);
			tag_input.setBackgroundResource(R.drawable.input_bg);
			tag_input.setPadding(CommonUtil.getDip(20, getActivity()), CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity()), CommonUtil.getDip(10, getActivity()));
			if(addFlag){
				tag_input.requestFocus();
				addFlag = false;
			}
			tag_title.setText(getResources().getText(R.string.join_tag_title1));
		}
	}
	
	/**
	 * Set by each add action so that tagCount refocuses the input once after the add; it is
	 * cleared there or when addTag shows an error.
	 */
	private boolean addFlag = false;
	
	/**
	 * Checks the candidate "#text" against category names, current tags and length, then stores it
	 * in the next free slot.
	 */
	private void addTag(String tempTag){
		
		int tagCheck = 0; // 1 카테고리명과 중복, 2 태그 중복, 3 3자 미만, 0 통과
		
		JSONArray obj = CodeUtil.getInstance(getActivity()).getQuery("카테고리");
		
		// A category match is a substring test on either language's name, so "#art" is refused if
		// any name contains "art".
		for(int i=0;i<obj.length();i++){
			try {
				if(obj.getJSONObject(i).getString("code_name").contains(tempTag.replace("#", ""))
                        || obj.getJSONObject(i).getString("other1").contains(tempTag.replace("#", ""))){
					tagCheck = 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		for(int i=0;i<tag.length;i++){
			if(tempTag.equals(tag[i])){
				tagCheck = 2;
			}
		}

		// The checks run in order and each overwrites tagCheck, so length wins over duplicate and
		// duplicate wins over a category match. The length counts the '#': "#ab" passes and "#a"
		// fails.
		if(tempTag.length() < 3){
			tagCheck = 3;
		}

		switch(tagCheck){
			case 0:
				LinearLayout lyt_tag_list = (LinearLayout) view.findViewById(R.id.lyt_tag_list);
				lyt_tag_list.setVisibility(View.VISIBLE);
				tag_input.setText("");
				// Needs tag_count below 3; tagCount disables the input and clears the suggestions
				// once three slots are filled.
				tag[tag_count] = tempTag;
				tag_count++;
				initTag();
				break;
			case 1:
				Toast.makeText(getActivity(), getResources().getText(R.string.join_tag_repeat), Toast.LENGTH_SHORT).show();
				tag_input.requestFocus();
				addFlag = false;
				break;
			// A duplicate is dropped without a message: the input is cleared and the limit state
			// reapplied.
			case 2:
				tag_input.setText("");
				tagCount();
				break;
			case 3:
				Toast.makeText(getActivity(), getResources().getText(R.string.join_tag_more), Toast.LENGTH_SHORT).show();
				tag_input.requestFocus();
				addFlag = false;
				break;
		}
	}
	
	/**
	 * Redraws suggestion chips from mTagData, skipping any that equals a current tag once its '#'
	 * is removed.
	 */
	private void initSuggest(){
		tag_suggest.removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		
		for(int i=0;i<mTagData.size();i++){
			final View child = inflater.inflate(R.layout.addview_tag2, null);
			final TextView tag_txt = (TextView) child.findViewById(R.id.tag_txt);
			tag_txt.setText("#"+mTagData.get(i));
			//태그 클릭
			tag_txt.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The chip is removed after the attempt whether or not addTag accepted it, and
					// the next initSuggest rebuild brings back any that is not in use.
					addFlag = true;
					addTag(((TextView) v).getText().toString());
					tag_suggest.removeView(child);
				}
			});			
			//중복 텍스트 숨기기
			if(!mTagData.get(i).equals(tag[0].replace("#", "")) && !mTagData.get(i).equals(tag[1].replace("#", "")) &&
				!mTagData.get(i).equals(tag[2].replace("#", ""))){				
				tag_suggest.addView(child, new FlowLayout.LayoutParams(
						CommonUtil.getDip(10, getActivity()),
						CommonUtil.getDip(10,getActivity())));
			}
		}
	}
	
	/**
	 * The positive button is replaced after show() so that tapping it reloads the group data
	 * instead of only closing the dialog. The popup flag is reset in the dismiss listener, which
	 * runs however the dialog closes.
	 */
	public void ComfirmPopupWidow(View view, final boolean isCategory) {
		isPopupFlag = true;
		final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.popup_ok, null);
		//타이틀
		TextView txt = (TextView) layout.findViewById(R.id.txt);
		txt.setText(getResources().getText(R.string.group_setting_manager1_info));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isPopupFlag = false;
				dialog.dismiss();
			}
		});
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 확인
				if (!isTouchFlag) {
					// isCategory decides which tab message 1 rebuilds after the reload; the tap
					// does nothing while a request is pending.
					tabFlag = isCategory;
					loadGroupData();
					dialog.dismiss();
				}
			}
		});
	}
	
	/********************************************
	 * 데이터 로드
	 * *************************************************/
	//카테고리 로드
	private void loadCategories(){
		// Sends an empty data object under params and passes mCategoryData along with mHandler;
		// initCategory, run on code 100, draws the grid from that list.
		JSONObject json = new JSONObject();
		progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
		try {
			json.put("url", StaticValue.FR_43402);
			JSONObject data = new JSONObject();
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_43402(json, mCategoryData);
	}
	
	/**
	 * Raises the guard and requests the suggestion list, passing mTagData, which must already be
	 * the list created by initTab2.
	 */
	private void loadTagSuggestions(){
		isTouchFlag = true;
		progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_11110);
			JSONObject data = new JSONObject();
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_11110(json, mTagData);
	}
	
	/**
	 * The group last requested by loadGroupData; it is replaced on every reload, including the one
	 * started by the popup's OK.
	 */
	private GroupBean mData;
	//그룹 데이터 로드
	private void loadGroupData(){
		// A fresh GroupBean is handed to the request on each load, and initTab1 and initTab2 read
		// its category and tag fields when message 1 rebuilds a tab.
		isTouchFlag = true;
		mData = new GroupBean();
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42620);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42620(json, mData);
	}
	
	//카테고리 저장
	private void saveCategories(){
		isTouchFlag = true;
		
		progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
		
		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42624);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			// subdata lists one {"category": code} object per checked entry, so two checks give
			// [{"category":"CAT01003"},{"category":"CAT02001"}].
			JSONArray category = new JSONArray();
			for(int i=0;i<mCategoryData.size();i++){
				if (mCategoryData.get(i).isCheck()){
					JSONObject obj = new JSONObject();
					obj.put("category", mCategoryData.get(i).getCode());
					category.put(obj);
				}
			}	
			
			data.put("subdata", category);
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42624(json);
	}
	
	//태그 저장
	private void saveTags(){
		isTouchFlag = true;
		progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);

		JSONObject json = new JSONObject();
		try {
			json.put("url", StaticValue.FR_42630);
			JSONObject data = new JSONObject();
			data.put("g_idx", g_idx);
			// Slots are sent with '#' stripped and empty slots as empty strings, so
			// {"#run","#gym",""} sends tag1 "run", tag2 "gym" and tag3 "".
			data.put("tag1", tag[0].replace("#", ""));
			data.put("tag2", tag[1].replace("#", ""));
			data.put("tag3", tag[2].replace("#", ""));
			JSONObject jsonO = new JSONObject();
			jsonO.put("data", data);
			json.put("params", jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CommonAsyncTask.getInstance(getActivity(), mHandler).FR_42630(json);
	}
}
