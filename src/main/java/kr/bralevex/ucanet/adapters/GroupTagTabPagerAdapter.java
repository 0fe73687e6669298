/*
 * Builds a two-page pager: page 0 is made from the category code and page 1 from the tag array,
 * each as a new fragment whenever the pager asks for it. Any other position yields null, and no
 * other position is reached while getCount returns 2.
 */
package kr.bralevex.ucanet.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import kr.bralevex.ucanet.fragments.GroupTag1Fragment;
import kr.bralevex.ucanet.fragments.GroupTag2Fragment;

public class GroupTagTabPagerAdapter extends FragmentStatePagerAdapter {

	private String category_code;
	private String[] tag;

	public GroupTagTabPagerAdapter(FragmentManager fm, String category_code,String[] tag) {
		super(fm);
		this.category_code = category_code;
		this.tag = tag;
	}

	@Override
	public Fragment getItem(int pos) {
		Fragment f = null;
		switch (pos) {
		case 0:
			f = GroupTag1Fragment.newInstance(category_code);
			break;
		case 1:
			f = GroupTag2Fragment.newInstance(tag);
			break;

		default:
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
