/*
 * Builds a four-page pager for one group index. Page 0 is the member fragment the caller hands in,
 * and pages 1 to 3 are vital fragments for that index, created with a second argument of 0, 1 and
 * 2.
 */
package kr.bralevex.ucanet.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import kr.bralevex.ucanet.fragments.GroupMemberFragment;
import kr.bralevex.ucanet.fragments.GroupVitalFragment;

public class GroupVitalTabPagerAdapter extends FragmentStatePagerAdapter {

	private GroupMemberFragment mFragment;
	private int g_idx;
	
	public GroupVitalTabPagerAdapter(FragmentManager fm,int g_idx,GroupMemberFragment fragment) {
		super(fm);
		this.g_idx = g_idx;
		mFragment = fragment;
	}

	@Override
	public Fragment getItem(int pos) {
		Fragment f = null;
		switch (pos) {
		case 0:
			// The caller's own instance is returned as it is, not a new one.
			f = mFragment;
			break;
		case 1:
			f = GroupVitalFragment.newInstance(g_idx,0);
			break;
		case 2:
			f = GroupVitalFragment.newInstance(g_idx,1);
			break;
		case 3:
			f = GroupVitalFragment.newInstance(g_idx,2);
			break;

		default:
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		return 4;
	}

}
