package kr.bralevex.ucanet.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import kr.bralevex.ucanet.fragments.MemberPan1Fragment;
import kr.bralevex.ucanet.fragments.MemberPan2Fragment;

/**
 * Member pan tab page adapter
 * 
 */
public class MemberPanTabPagerAdapter extends FragmentStatePagerAdapter {
	private int m_idx;
	
	/**
	 * Constructor
	 * 
	 * @param fm
	 */	
	public MemberPanTabPagerAdapter(FragmentManager fm, int m_idx) {
		super(fm);
		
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
            f = MemberPan1Fragment.newInstance(m_idx);
            break;
        case 1 :
        	f = MemberPan2Fragment.newInstance(m_idx);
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
