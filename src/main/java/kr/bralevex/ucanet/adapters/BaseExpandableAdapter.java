/*
 * Backs an ExpandableListView with two lists paired by index: group i is the NoticeBean at
 * mGroupList position i, and its rows are the strings in mChildList position i. Counts and items
 * are read straight from those lists on every call, so the caller keeps ownership, and changes to
 * them appear once the list view is told its data changed. Group rows show each notice's contents
 * and regdate, and child rows show one string each. Row views the list offers back are reused and
 * filled again instead of being inflated anew.
 */
package kr.bralevex.ucanet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.bralevex.ucanet.R;
import kr.bralevex.ucanet.beans.NoticeBean;

/**
 * Expandable list of NoticeBean groups (contents and date) whose children are plain strings;
 * groups and child lists are paired by index.
 */
public class BaseExpandableAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private ArrayList<NoticeBean> mGroupList;
	/**
	 * Must have an entry for every group position, because getChildrenCount and getChild index it
	 * by group position; with 3 groups but 2 child lists, asking for group 2 throws
	 * IndexOutOfBoundsException.
	 */
	private ArrayList<ArrayList<String>> mChildList;

	public BaseExpandableAdapter(Context context, ArrayList<NoticeBean> groupList, ArrayList<ArrayList<String>> childList) {
		mGroupList = groupList;
		mChildList = childList;
		// The inflater is fetched once here and reused by both row builders below.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getGroupCount() {
		return mGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildList.get(groupPosition).size();
	}

	@Override
	public NoticeBean getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return mChildList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, e.g. the group at position 4 reports id 4.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = convertView;
		// convertView is an earlier row offered for reuse; a new row is inflated only when none is
		// offered, and both text views are set every time so no text from a previous group stays.
		if (v == null) {
			v = mInflater.inflate(R.layout.list_row_qna_group, parent, false);
		}

		NoticeBean item = getGroup(groupPosition);
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView date = (TextView) v.findViewById(R.id.date);
		title.setText(item.getContents());
		date.setText(item.getRegdate());

		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Same reuse rule as group rows, but with the child layout; the single content view is
			// always overwritten.
			v = mInflater.inflate(R.layout.list_row_qna_child, parent, false);
		}

		TextView content = (TextView) v.findViewById(R.id.content);
		content.setText(getChild(groupPosition, childPosition));

		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// All children report themselves selectable, so child clicks on the list reach its
		// listeners.
		return true;
	}
}
