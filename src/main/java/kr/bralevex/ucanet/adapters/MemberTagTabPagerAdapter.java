package kr.bralevex.ucanet.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import kr.bralevex.ucanet.fragments.MemberTag1Fragment;
import kr.bralevex.ucanet.fragments.MemberTag2Fragment;

/**
 * Member tag tab page adapter
 * 
 */
public class MemberTagTabPagerAdapter extends FragmentStatePagerAdapter {
	private int type, m_idx;
	
	/**
	 * Constructor
	 * 
	 * @param fm
	 */	
	public MemberTagTabPagerAdapter(FragmentManager fm, int type, int m_idx) {
		super(fm);
		
		this.type = type;
		this.m_idx = m_idx;
	}
	
	/**
	 * Get fragments
	 * 
	 * @return A Fragment associated with a specified position.
	 */
	@Override
	public Fragment getItem(int i) {
		// Any index other than 0 or 1 returns null; getCount keeps the pager to those two.
		Fragment f = null;
        switch (i) {
        case 0 :
            // Both tabs receive the same type and member index.
            f = MemberTag1Fragment.newInstance(type, m_idx);
            break;
        case 1 :
        	f = MemberTag2Fragment.newInstance(type, m_idx);
            break;
        }
		
		return f;
	}

	/**
	 * Count fragments 
	 * 
	 * @return Number of fragments
	 */
	@Override
	public int getCount() {
		// Must match the number of cases in getItem.
		return 2;
	}
}
