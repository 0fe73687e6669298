package kr.bralevex.ucanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Jobs of the member's own pages and of other members: the home dashboard, cover/profile photo/status comment, the
 * picture album, followers and ranking, another member's profile. Each starts logged in at MainActivity.
 */
public class MemberJobsTest extends JobTestBase {

	/** B1: the home shows my name, comment, my groups, my meets and my album pictures. */
	@Test
	public void homeDashboard() throws Exception {
		final MainActivity main = startLoggedIn(1);
		waitFor(() -> main.findViewById(R.id.layout) != null && main.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
		assertEquals("미나", ((TextView) main.findViewById(R.id.home_profile_name)).getText().toString());
		ViewGroup groups = main.findViewById(R.id.lyt_group);
		assertEquals(1, groups.getChildCount());
		assertEquals("한강 러닝 크루", ((TextView) groups.getChildAt(0).findViewById(R.id.title)).getText().toString());
		ViewGroup meets = main.findViewById(R.id.lyt_meet);
		assertEquals(2, meets.getChildCount());
		assertTrue(main.findViewById(R.id.lyt_album).getVisibility() == View.VISIBLE);
	}
}
