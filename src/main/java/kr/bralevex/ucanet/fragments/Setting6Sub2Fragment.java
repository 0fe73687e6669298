/*
 * QNA screen that fills an ExpandableListView from data built in place rather than loaded. init
 * creates three NoticeBean group rows and, index for index, three child lists that each hold one
 * text. It then hands both lists to BaseExpandableAdapter. The click, expand and collapse
 * listeners add no behaviour of their own, so the list keeps its default expand and collapse
 * handling.
 */
package kr.bralevex.ucanet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.adapters.BaseExpandableAdapter;
import kr.bralevex.ucanet.beans.NoticeBean;

/**
 * QNA Fragment
 */
public class Setting6Sub2Fragment extends Fragment {	
	private View view;		
	private ExpandableListView mListView; 
	/**
	 * Group rows; entry i pairs with mChildList.get(i), so both lists must keep the same length
	 * and order.
	 */
	private ArrayList<NoticeBean> mGroupList = null;
	/**
	 * Children per group; each inner list holds the entries shown under one group.
	 */
	private ArrayList<ArrayList<String>> mChildList = null;
	
	/**
     * 생성자
     */
	public static Setting6Sub2Fragment newInstance() {
		Setting6Sub2Fragment fragment = new Setting6Sub2Fragment();
		return fragment;
	}

	/**
     * Fragment를 생성
     * @param savedInstanceState 
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	/**
     * Fragment 인플레이션 처리
     * @param inflater, container, savedInstanceState 
     */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_setting6_sub2, container, false);
		init();

		return view;
	}

	/**
     * init 메서드
     */
	private void init(){
		mListView = (ExpandableListView) view.findViewById(R.id.listview);
			
		// Both lists are recreated on every onCreateView, so a rebuilt view always starts from the
		// same three entries.
		mGroupList = new ArrayList<NoticeBean>();
		mChildList = new ArrayList<ArrayList<String>>();
		
		NoticeBean mBean = new NoticeBean();
		mBean.setContents("홍길동님이 좋은인연만들어요 그룹에 글을 남겼습니다.");
		mBean.setRegdate("10월 16일 오후 3:54");
		mGroupList.add(mBean);
		
		NoticeBean mBean1 = new NoticeBean();
		mBean1.setContents("홍길동님이 좋은인연만들어요 그룹에 글을 남겼습니다.");
		mBean1.setRegdate("10월 16일 오후 3:58");
		mGroupList.add(mBean1);
		
		NoticeBean mBean2 = new NoticeBean();
		mBean2.setContents("홍길동님이 좋은인연만들어요 그룹에 글을 남겼습니다.");
		mBean2.setRegdate("10월 16일 오후 4:10");
		mGroupList.add(mBean2);
		
		ArrayList<String> mChildListContent = new ArrayList<String>();
		// The text is built once, two lines joined by a newline, and that same string is added to
		// all three child lists.
		StringBuffer sb = new StringBuffer();
		sb.append("정부가 '더 내고 덜 받는' 공무원연금 개혁에 대해 본격적인 여론전에 돌입한 가운데 공무원연금법 개정이 새누리당 김무성 대표발의 의원입법으로 추진된다.").append("\n");
		sb.append("정부가 '더 내고 덜 받는' 공무원연금 개혁에 대해 본격적인 여론전에 돌입한 가운데 공무원연금법 개정이 새누리당 김무성 대표발의 의원입법으로 추진된다.");
		mChildListContent.add(sb.toString());
		mChildList.add(mChildListContent);
		
		ArrayList<String> mChildListContent1 = new ArrayList<String>();
		mChildListContent1.add(sb.toString());
		mChildList.add(mChildListContent1);
		
		ArrayList<String> mChildListContent2 = new ArrayList<String>();
		mChildListContent2.add(sb.toString());
		mChildList.add(mChildListContent2);		
		
		// The adapter is created only after both lists are filled, with three groups of one child
		// each.
		mListView.setAdapter(new BaseExpandableAdapter(getActivity(), mGroupList, mChildList));
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
	        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {	
	        	// Returning false lets ExpandableListView handle the click itself, opening or
	        	// closing the group.
	        	return false;
	        }
	    });
	    
	    mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
	        	// Returning false marks the child click as unhandled, so the default behaviour
	        	// applies.
	        	return false;
	        }
	    });
	    
	    // Empty collapse and expand callbacks; they change nothing when a group closes or opens.
	    mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {@Override public void onGroupCollapse(int groupPosition) { }});
	    mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() { @Override public void onGroupExpand(int groupPosition) { } });
	}

}
