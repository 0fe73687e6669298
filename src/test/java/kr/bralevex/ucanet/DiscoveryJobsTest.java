/*
 * Drives the group-discovery screens under Robolectric against the seeded test database: each test
 * logs a member in with startLoggedIn, stores that MainActivity in the shared main field, then
 * reaches screens through bottom tabs, the drawer, options menus and child activities. Lists are
 * read back as row titles, so one string assertion pins both order and content. Before each tap or
 * menu action the helpers wait for main.isTouchFlag to be false, so that it lands after the
 * previous request has been answered. Child screens are reached with follow or started, and their
 * results go back to main through back, which replays the child's result.
 */
package kr.bralevex.ucanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kr.bralevex.ucanet.beans.CategoryBean;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.MeetAllBean;
import kr.bralevex.ucanet.beans.PopupListBean;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The discovery jobs of jobs.md sections B and C: browse and search groups, bookmark one, the meets of all groups, my
 * groups, the invitations I received, and the drawer's group lists. Each starts logged in at MainActivity.
 */
public class DiscoveryJobsTest extends JobTestBase {
	/**
	 * Set by each test from startLoggedIn before any helper that reads it; tap, menu, list and
	 * back all dereference it, so calling them first throws NullPointerException.
	 */
	private MainActivity main;

	/** Taps a view of the main screen once it takes taps again. */
	private void tap(int id) throws Exception {
		waitFor(() -> !main.isTouchFlag);
		main.findViewById(id).performClick();
	}

	/**
	 * Sends a RoboMenuItem carrying only the id straight to onOptionsItemSelected, without an
	 * inflated menu; like tap, it first waits until main is idle.
	 */
	private void menu(int id) throws Exception {
		waitFor(() -> !main.isTouchFlag);
		main.onOptionsItemSelected(new RoboMenuItem(id));
	}

	/** The list (by id) of the main screen's fragment with that tag, once its rows have come. */
	private AdapterView<?> list(final String tag, final int id) throws Exception {
		// All four must hold at once: the tagged fragment exists, has a view, its list already has
		// an adapter, and main is idle; otherwise an earlier page of rows could be read.
		waitFor(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.getView() != null && ((AdapterView<?>) f.getView().findViewById(id)).getAdapter() != null
					&& !main.isTouchFlag;
		});
		// The fragment is looked up again here, because the one seen inside the lambda is not
		// kept.
		return (AdapterView<?>) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
	}

	/** The titles of the rows (a header row as "#" and its group code). */
	private static List<String> titles(AdapterView<?> list) {
		// Header rows become "#" plus the group code, so a header GroupBean with view_type 1 and
		// code "9" reads "#9", followed by its group's title.
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MeetAllBean) {
				titles.add(((MeetAllBean) item).getTitle());
			} else {
				// Any item that is not a MeetAllBean is cast to GroupBean; an adapter holding
				// other items would throw ClassCastException here.
				GroupBean group = (GroupBean) item;
				titles.add(group.getView_type() == 1 ? "#" + group.getGroup_code() : group.getTitle());
			}
		}
		return titles;
	}

	/** Taps the row of a country/region list whose code is given. */
	private static void pickPlace(Activity a, int listId, String code) {
		// The match is on PopupListBean.getCode(); the tap goes to the row's R.id.name view, built
		// by getView with no parent, rather than through an item click.
		Adapter adapter = ((AdapterView<?>) a.findViewById(listId)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((PopupListBean) adapter.getItem(i)).getCode().equals(code)) {
				adapter.getView(i, null, null).findViewById(R.id.name).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A code that is not listed fails the test instead of silently picking nothing.
		throw new AssertionError("no row " + code);
	}

	/** The intent of the screen the activity started next (not launched: GroupActivity's menu may come after its
	 *  data under Robolectric). */
	private static Intent started(final Activity from, Class<?> screen) throws Exception {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call sees
		// the screen started after this one.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Hands the result a finished screen set back to the main screen. */
	private void back(Activity child) {
		// Robolectric matches the pending request by the child's own intent, so the result reaches
		// the onActivityResult of the startActivityForResult that opened it; the idle runs
		// whatever main posts in response.
		assertTrue(child.isFinishing());
		shadowOf(main).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row with that code in the latest list popup. */
	private static void pickInDialog(String code) {
		// Only the latest AlertDialog is searched; the item click passes a null view with the row
		// position as both position and id.
		AdapterView<?> list = (AdapterView<?>) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((PopupListBean) list.getAdapter().getItem(i)).getCode().equals(code)) {
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + code);
	}

	/** Taps a view and runs what its tap posted. */
	private static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Confirms the latest dialog. */
	private static void ok() {
		// Idling first lets the dialog the last step posted appear, so getLatestAlertDialog
		// returns it and not an older one.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the latest error dialog, which is then closed. */
	private static String error() throws Exception {
		// Only dialogs that have a R.id.txt view count, so a plain AlertDialog without it does not
		// end the wait.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String text = ((TextView) dialog.findViewById(R.id.txt)).getText().toString();
		dialog.dismiss();
		// Resetting clears the latest dialog, so the next error() call waits for a new one instead
		// of reading this one again.
		ShadowAlertDialog.reset();
		return text;
	}

	@Test
	public void browseGroups() throws Exception {
		// Giving group 2 the code '1' places its header "#1" between the official group's "#0" and
		// the "#9" group once sorted by rank.
		db("UPDATE grp SET group_code = '1' WHERE g_idx = 2");
		main = startLoggedIn(1);
		tap(R.id.main_bottom3);
		assertEquals("[커뮤니티 공식 그룹, 부산 산악회, 한강 러닝 크루]", titles(list("group", R.id.listView)).toString());

		menu(R.id.sort_rank);
		assertEquals("[#0, 커뮤니티 공식 그룹, #1, 부산 산악회, #9, 한강 러닝 크루]", titles(list("group", R.id.listView)).toString());

		Fragment tab = main.getSupportFragmentManager().findFragmentByTag("group");
		tab.getView().findViewById(R.id.main_tab2).performClick();
		assertEquals("[#1, 부산 산악회, #9, 한강 러닝 크루]", titles(list("group", R.id.listView)).toString());
		ViewGroup strip = (ViewGroup) main.getSupportFragmentManager().findFragmentByTag("group").getView()
				.findViewById(R.id.layout_category);
		// Child 3 of the category strip narrows the second tab's two groups down to the one whose
		// header is "#9".
		strip.getChildAt(3).performClick();
		assertEquals("[#9, 한강 러닝 크루]", titles(list("group", R.id.listView)).toString());

		tap(R.id.location_txt);
		GroupLocationActivity place = follow(main, GroupLocationActivity.class);
		pickPlace(place, R.id.listView1, "KR");
		pickPlace(place, R.id.listView2, "LOC002");
		back(place);
		// After country KR and region LOC002 are picked and the result is handed back, the
		// location label changes and the current tab finds no group there.
		assertEquals("부산", ((TextView) main.findViewById(R.id.location_txt)).getText().toString());
		AdapterView<?> list = list("group", R.id.listView);
		assertEquals("[]", titles(list).toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.empty_txt).getVisibility());

		main.getSupportFragmentManager().findFragmentByTag("group").getView().findViewById(R.id.main_tab1).performClick();
		list = list("group", R.id.listView);
		assertEquals("[#1, 부산 산악회]", titles(list).toString());
		// Row 0 is the "#1" header, so row 1 is the group itself, and its tap opens g_idx 2.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(2, started(main, GroupActivity.class).getIntExtra("g_idx", 0));
	}

	@Test
	public void groupListPagesOnScroll() throws Exception {
		// SYSTEM_RANGE(1, 25) adds 25 groups, making 28 with the three seeded ones: the first page
		// holds 20 and scrolling brings the other 8, ending with 한강 러닝 크루 at index 27.
		db("INSERT INTO grp (m_idx, title, category) SELECT 3, 'Club ' || X, 'CAT02001' FROM SYSTEM_RANGE(1, 25)");
		main = startLoggedIn(1);
		tap(R.id.main_bottom3);
		final AbsListView list = (AbsListView) list("group", R.id.listView);
		assertEquals(20, list.getAdapter().getCount());
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 28 && !main.isTouchFlag);
		assertEquals("한강 러닝 크루", titles(list).get(27));
		// At 28 rows the last page is already reached, so this scroll starts no request and
		// isTouchFlag stays false.
		scrollToEnd(list);
		assertFalse(main.isTouchFlag);
	}

	@Test
	public void searchGroups() throws Exception {
		main = startLoggedIn(1);
		tap(R.id.main_bottom3);
		list("group", R.id.listView);
		menu(R.id.search);
		GroupSearchActivity search = follow(main, GroupSearchActivity.class);
		final AdapterView<?> grid = (AdapterView<?>) search.findViewById(R.id.gridView);
		waitFor(() -> ((CategoryBean) grid.getAdapter().getItem(2)).getCnt() == 1);
		assertEquals("CAT01003", ((CategoryBean) grid.getAdapter().getItem(2)).getCode());

		EditText keyword = (EditText) search.findViewById(R.id.edit_keyword);
		keyword.setText("hik");
		// The search runs on the editor's search action; "hik" matches only 부산 산악회.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final AdapterView<?> found = (AdapterView<?>) search.findViewById(R.id.search_result);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		assertEquals("부산 산악회", ((GroupBean) found.getAdapter().getItem(0)).getTitle());

		keyword.setText("");
		// Picking category CAT01003, with the keyword emptied, finishes the search screen, and its
		// result filters main's group list down to the one group in that category.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		back(search);
		assertEquals("[한강 러닝 크루]", titles(list("group", R.id.listView)).toString());
	}

	@Test
	public void searchNeedsTwoCharacters() throws Exception {
		main = startLoggedIn(1);
		GroupSearchActivity search = launch(GroupSearchActivity.class);
		EditText keyword = (EditText) search.findViewById(R.id.edit_keyword);
		keyword.setText("h");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A one-character keyword raises the length error and never sets an adapter on the result
		// list.
		assertEquals(search.getString(R.string.search_keyword_length), error());
		assertNull(((AdapterView<?>) search.findViewById(R.id.search_result)).getAdapter());
	}

	/** The star on the official group's home: on, still on when the group is opened again, then off. */
	@Test
	public void bookmarkGroup() throws Exception {
		GroupDetailActivity home = officialHome(1);
		tapStar(home, R.string.group_bookmark_on, true);
		assertEquals(1L, db("SELECT COUNT(*) FROM grp_bookmark WHERE g_idx = 3 AND m_idx = 1"));
		home = officialHome(home.getIntent());
		assertTrue(starOn(home));
		tapStar(home, R.string.group_bookmark_off, false);
	}

	/** Taps the star; its toast, then the star as the reloaded group shows it. */
	private static void tapStar(final GroupDetailActivity home, int toast, boolean on) throws Exception {
		// Resetting first makes the wait below see this tap's toast, not one left from an earlier
		// tap.
		ShadowToast.reset();
		home.findViewById(R.id.bookmark).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(home.getString(toast), ShadowToast.getTextOfLatestToast());
		waitFor(() -> starOn(home) == on);
	}

	private static boolean starOn(GroupDetailActivity home) {
		// Drawable instances differ on each load, so the star is compared by constant state with
		// the bookmark-on drawable.
		return ((ImageView) home.findViewById(R.id.bookmark)).getDrawable().getConstantState()
				.equals(home.getDrawable(R.drawable.group_ico_bookmark_on).getConstantState());
	}

	@Test
	public void meetsOfAllGroups() throws Exception {
		// Two extra meets: 'Today' in group 2 at region LOC002, and 'Tomorrow' in group 1 at
		// LOC001; the first tab shows only today's, the second only tomorrow's.
		db("INSERT INTO meet (g_idx, m_idx, title, begin_date, deadline_date, meet_date, end_date, country, city, lat, lng) "
				+ "VALUES (2, 2, 'Today', LOCALTIMESTAMP, CAST(CURRENT_DATE AS TIMESTAMP), CAST(CURRENT_DATE AS TIMESTAMP), "
				+ "CAST(CURRENT_DATE AS TIMESTAMP), 'KR', 'LOC002', 35.1, 129.0), (1, 1, 'Tomorrow', LOCALTIMESTAMP, "
				+ "DATEADD(DAY, 1, CURRENT_DATE), DATEADD(DAY, 1, CURRENT_DATE), DATEADD(DAY, 1, CURRENT_DATE), 'KR', "
				+ "'LOC001', 0, 0)");
		main = startLoggedIn(1);
		tap(R.id.main_bottom2);
		assertEquals("[Today]", titles(list("event", R.id.listView)).toString());
		View tabs = main.getSupportFragmentManager().findFragmentByTag("event").getView();
		tabs.findViewById(R.id.main_tab2).performClick();
		assertEquals("[Tomorrow]", titles(list("event", R.id.listView)).toString());
		tabs.findViewById(R.id.main_tab3).performClick();
		assertEquals("[한강 야간 러닝, 토요일 아침 한강 10km, 금정산 등산, 한강 자전거 라이딩]",
				titles(list("event", R.id.listView)).toString());

		tap(R.id.event_search_txt);
		MeetSearchActivity city = follow(main, MeetSearchActivity.class);
		pickPlace(city, R.id.listView1, "KR");
		pickPlace(city, R.id.listView2, "LOC002");
		back(city);
		AdapterView<?> list = list("event", R.id.listView);
		// With region LOC002 picked, only 금정산 등산 remains, and its row opens group 2.
		assertEquals("[금정산 등산]", titles(list).toString());
		list.performItemClick(null, 0, 0);
		assertEquals(2, started(main, GroupActivity.class).getIntExtra("g_idx", 0));

		menu(R.id.view_change);
		list("event", R.id.listView);
		Fragment event = main.getSupportFragmentManager().findFragmentByTag("event");
		assertEquals(View.VISIBLE, event.getView().findViewById(R.id.map_layout).getVisibility());
		assertEquals(View.GONE, event.getView().findViewById(R.id.place_empty).getVisibility());
		// A one-slot array lets the anonymous callback hand out the camera target; the assertions
		// below read it right after getMapAsync returns, so they need the callback to have run by
		// then.
		final LatLng[] target = new LatLng[1];
		((SupportMapFragment) event.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(
				new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap map) {
						target[0] = map.getCameraPosition().target;
					}
				});
		assertEquals(35.2836, target[0].latitude, 1e-9);
		assertEquals(129.0681, target[0].longitude, 1e-9);
	}

	@Test
	public void createMeetFromAllMeets() throws Exception {
		main = startLoggedIn(1);
		tap(R.id.main_bottom2);
		list("event", R.id.listView);
		main.getSupportFragmentManager().findFragmentByTag("event").getView().findViewById(R.id.add).performClick();
		MeetGroupSelectActivity select = follow(main, MeetGroupSelectActivity.class);
		final AdapterView<?> groups = (AdapterView<?>) select.findViewById(R.id.listView);
		// Member 1 gets exactly one group listed to create a meet in, and the form opens for g_idx
		// 1.
		waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
		groups.performItemClick(null, 0, 0);
		final GroupMeetCreateActivity create = follow(select, GroupMeetCreateActivity.class);
		assertEquals(1, create.getIntent().getIntExtra("g_idx", 0));

		waitFor(() -> ((AdapterView<?>) create.findViewById(R.id.mentionListView)).getAdapter() != null);
		((EditText) create.findViewById(R.id.meet_title)).setText("Evening run");
		// The date is three days ahead and the time 19:30, so the stored meet_date must have hour
		// 19.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 3);
		click(create.findViewById(R.id.meet_date));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		click(create.findViewById(R.id.meet_time));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(19, 30);
		click(time.getButton(DialogInterface.BUTTON_POSITIVE));
		click(create.findViewById(R.id.meet_country));
		pickInDialog("KR");
		click(create.findViewById(R.id.meet_city));
		pickInDialog("LOC001");
		((EditText) create.findViewById(R.id.meet_location)).setText("Yeouido");
		create.onOptionsItemSelected(new RoboMenuItem(R.id.meet_create));
		// The gm_idx in the detail screen's intent is bound as the query's ? parameter to find the
		// stored meet.
		int gm_idx = started(create, GroupMeetDetailActivity.class).getIntExtra("gm_idx", 0);
		assertEquals(1L, db("SELECT COUNT(*) FROM meet WHERE gm_idx = ? AND g_idx = 1 AND m_idx = 1 "
				+ "AND title = 'Evening run' AND city = 'LOC001' AND HOUR(meet_date) = 19", gm_idx));
	}

	@Test
	public void meetCreateNeedsAGroupToManage() throws Exception {
		// Member 3 first gets group_no_master; once all of member 3's memberships are deleted, the
		// same button gives group_no_create, and neither opens a screen.
		main = startLoggedIn(3);
		tap(R.id.main_bottom2);
		list("event", R.id.listView);
		View add = main.getSupportFragmentManager().findFragmentByTag("event").getView().findViewById(R.id.add);
		add.performClick();
		assertEquals(main.getString(R.string.group_no_master), error());
		db("DELETE FROM grp_member WHERE m_idx = 3");
		// The second tap waits for main to be idle again after the first error.
		waitFor(() -> !main.isTouchFlag);
		add.performClick();
		assertEquals(main.getString(R.string.group_no_create), error());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void myGroups() throws Exception {
		db("INSERT INTO grp (m_idx, title, category) SELECT 3, 'Club ' || X, 'CAT02001' FROM SYSTEM_RANGE(1, 25)");
		// Member 1 joins all 26 groups that member 3 owns, accepted; the first page shows 20 and
		// scrolling the page's ScrollView, not the grid, grows it to 27.
		db("INSERT INTO grp_member (g_idx, m_idx, accept) SELECT g_idx, 1, TRUE FROM grp WHERE m_idx = 3");
		main = startLoggedIn(1);
		tap(R.id.drawer13);
		final AdapterView<?> grid = list("qna", R.id.listView);
		assertEquals(20, grid.getAdapter().getCount());
		assertEquals("한강 러닝 크루", titles(grid).get(0));
		View page = main.getSupportFragmentManager().findFragmentByTag("qna").getView();
		assertEquals("1", ((TextView) page.findViewById(R.id.badge)).getText().toString());
		((ScrollView) page.findViewById(R.id.scroll_view)).fullScroll(View.FOCUS_DOWN);
		waitFor(() -> grid.getAdapter().getCount() == 27);

		grid.performItemClick(null, 0, 0);
		assertEquals(1, started(main, GroupActivity.class).getIntExtra("g_idx", 0));
		page.findViewById(R.id.add).performClick();
		started(main, GroupCreateActivity.class);
	}

	@Test
	public void groupCreateLimit() throws Exception {
		// Four more groups owned by member 1 make the add button show group_create_error instead
		// of opening GroupCreateActivity.
		db("INSERT INTO grp (m_idx, title, category) SELECT 1, 'Club ' || X, 'CAT02001' FROM SYSTEM_RANGE(1, 4)");
		main = startLoggedIn(1);
		tap(R.id.drawer13);
		list("qna", R.id.listView);
		main.getSupportFragmentManager().findFragmentByTag("qna").getView().findViewById(R.id.add).performClick();
		assertEquals(main.getString(R.string.group_create_error), error());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void invitationsReceived() throws Exception {
		// Group 4 and an invitation from member 3 give member 1 two invitations, listed as Book
		// club then 부산 산악회, with badge "2".
		db("INSERT INTO grp (g_idx, m_idx, title, category) VALUES (4, 3, 'Book club', 'CAT03002')");
		db("INSERT INTO group_invite (g_idx, m_idx, sm_idx) VALUES (4, 1, 3)");
		main = startLoggedIn(1);
		tap(R.id.main_bottom4);
		list("alram", R.id.listView);
		main.getSupportFragmentManager().findFragmentByTag("alram").getView().findViewById(R.id.main_tab3).performClick();
		final AdapterView<?> grid = list("invite_group", R.id.listView);
		assertEquals("[Book club, 부산 산악회]", titles(grid).toString());
		View page = main.getSupportFragmentManager().findFragmentByTag("invite_group").getView();
		assertEquals("2", ((TextView) page.findViewById(R.id.badge)).getText().toString());
		grid.performItemClick(null, 1, 1);
		assertEquals(2, started(main, GroupActivity.class).getIntExtra("g_idx", 0));

		// Deleting row 0 needs the confirmation dialog's positive button; the menu action then
		// removes the rest, after another confirmation.
		click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete));
		ok();
		waitFor(() -> "[부산 산악회]".equals(titles(list("invite_group", R.id.listView)).toString()));

		menu(R.id.invite_delete);
		ok();
		waitFor(() -> titles(list("invite_group", R.id.listView)).isEmpty());
		assertEquals(0L, db("SELECT COUNT(*) FROM group_invite WHERE m_idx = 1"));
	}

	@Test
	public void drawerGroupLists() throws Exception {
		main = startLoggedIn(1);
		tap(R.id.drawer8);
		// The drawer8 entry shows the fragment tagged "drawer4", whose list is R.id.listView5.
		assertEquals("[부산 산악회]", titles(list("drawer4", R.id.listView5)).toString());
		// Its category strip shows 100 ms after the list; leaving before that, its delayed task finds no views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_category).getVisibility());
		tap(R.id.drawer5);
		assertEquals("[한강 러닝 크루, 부산 산악회, 커뮤니티 공식 그룹]", titles(list("drawer5", R.id.listView)).toString());
	}
}
