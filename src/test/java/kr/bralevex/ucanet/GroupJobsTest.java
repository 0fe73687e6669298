/*
 * Drives the app's group screens end to end under Robolectric, one test per job: each logs in as a
 * seeded member, reaches a screen by clicks or intents, acts on its views and dialogs, then checks
 * both what is shown and the rows in the server's database through db. The private helpers share
 * one path: home and open launch GroupActivity with a g_idx extra and hold until view_layout
 * shows, settings and manage step from there into the settings and management pages, and
 * pickInDialog, ok and dialogText drive whichever AlertDialog is latest. Helpers idle the main
 * looper after clicks so work queued on it runs before the next check. Tests that insert members
 * assume the first new one gets m_idx 4 and the next 5.
 */
package kr.bralevex.ucanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kr.bralevex.server.StubServer;
import kr.bralevex.ucanet.beans.GroupBean;
import kr.bralevex.ucanet.beans.MemberBean;
import kr.bralevex.ucanet.fragments.GroupMemberFragment;
import kr.bralevex.ucanet.fragments.GroupVitalFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The group jobs of jobs.md section D, each run through the app against the server replacement, then the app's own
 * checks that guard them. GroupDetailActivity's home tab (Group1Fragment) is reached as in the app: from the seeded
 * official group's room in the messages list.
 */
public class GroupJobsTest extends JobTestBase {

	@Before
	public void camera() {
		// Runs before every test; the permission is granted on the shadow application, so a screen
		// that checks it before starting the camera finds it held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		pictures();
	}

	/**
	 * The extra key must be exactly "g_idx", the name the group screens read;
	 * group(GroupActivity.class, 2) opens group 2.
	 */
	private static Intent group(Class<?> screen, int g_idx) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("g_idx", g_idx);
	}

	/** Picks the menu item with that id on the screen's current fragment. */
	private static void fragmentMenu(AppCompatActivity a, int id) {
		// Only the fragment now in R.id.container gets the item, so the call must come after the
		// step that item belongs to is showing; a null here means no fragment is attached yet.
		Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.container);
		f.onOptionsItemSelected(new RoboMenuItem(id));
		// Idling afterwards runs whatever the handler posted, such as the swap to the next step's
		// fragment.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Acts as the camera the screen started: writes a photo where it asked and returns RESULT_OK. */
	private static void takePhoto(Activity a) throws Exception {
		// getNextStartedActivity takes the intent off the queue, so this must be the first read
		// after the screen launched the camera.
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The screen's EXTRA_OUTPUT Uri is used as a file path, which holds for a file Uri; the
		// screen later reads the photo from that same place.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			// Any decodable image will do: a blank 40 by 40 bitmap written as JPEG at quality 90.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Passing the original camera intent lets the shadow match the result to the screen's
		// request code.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	/** Waits for a showing dialog with a list and clicks its row i. */
	private static void pickInDialog(int i) throws Exception {
		// The row count must exceed i before clicking, so pickInDialog(3) waits for at least four
		// rows; otherwise a dialog still filling its list would be clicked out of range.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView) != null
				&& ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView)).getCount() > i);
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
		// performItemClick goes through the list's item click listener, as a tap on the row would.
		shadowOf(list).performItemClick(i);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void ok() {
		// Idling first lets a dialog that was only posted get shown before its button is looked
		// up; with no dialog at all the next line throws.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The second idle runs the positive button's handler and anything it posts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The text of the latest dialog's message view ("" for a progress dialog). */
	private static String dialogText() {
		TextView txt = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt);
		// Returning "" rather than null lets waitFor conditions call equals on the text while a
		// progress dialog is the latest one.
		return txt == null ? "" : txt.getText().toString();
	}

	/** The list of the first fragment of that class that the screen holds. */
	private static ListView listOf(AppCompatActivity a, Class<?> fragment) {
		// Fragments without a view are skipped, so passing Fragment.class yields the first
		// fragment that has inflated its layout; null if none has yet.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (fragment.isInstance(f) && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.listView);
			}
		}
		return null;
	}

	private static int rows(ListView list) {
		// -1 marks a list or adapter not yet there, kept apart from 0, an empty but loaded list;
		// rows(null) is -1, so a wait for == 0 cannot pass before loading.
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** MainActivity's group browser (bottom tab 3). */
	private static View browse(MainActivity main) throws Exception {
		// isTouchFlag must be false both before the tab click and after it, and the "group"
		// fragment's view is read only then; if that tag is not yet added, findFragmentByTag
		// returns null and the call fails.
		waitFor(() -> !main.isTouchFlag);
		main.findViewById(R.id.main_bottom3).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		waitFor(() -> !main.isTouchFlag);
		return main.getSupportFragmentManager().findFragmentByTag("group").getView();
	}

	/** Starts logged in as member m and opens group g's home once it has loaded. */
	private GroupActivity home(int m, int g) throws Exception {
		startLoggedIn(m);
		return open(g);
	}

	/** Group g's home once it has loaded. */
	private static GroupActivity open(int g) throws Exception {
		final GroupActivity home = launch(GroupActivity.class, group(GroupActivity.class, g));
		// A visible view_layout is what every test here takes as the group having loaded.
		waitFor(() -> home.findViewById(R.id.view_layout).getVisibility() == View.VISIBLE);
		return home;
	}

	/** Opens group g's settings from its home as member m, once they have loaded. */
	private GroupSettingActivity settings(int m, int g) throws Exception {
		GroupActivity home = home(m, g);
		// The menu item is fired straight at the handler, without opening the options menu.
		home.onOptionsItemSelected(new RoboMenuItem(R.id.setting));
		final GroupSettingActivity set = follow(home, GroupSettingActivity.class);
		// Settings count as loaded once their scroll_view is visible.
		waitFor(() -> set.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
		return set;
	}

	/** Opens a management page from the settings row and returns it. */
	private static GroupSettingManagerActivity manage(GroupSettingActivity set, int row) throws Exception {
		// Every management row opens the same activity class, so only the row id decides which
		// page appears.
		set.findViewById(row).performClick();
		return follow(set, GroupSettingManagerActivity.class);
	}

	/** Clicks the button of member m's row in the page's member list. */
	private static void rowButton(GroupSettingManagerActivity page, int m, int button) throws Exception {
		// Fragment.class makes listOf take the first fragment on the page with a view, which holds
		// the member list.
		final ListView list = listOf(page, Fragment.class);
		waitFor(() -> rows(list) > 0);
		// Each row whose member matches gets its button clicked; getView with a null convertView
		// builds a fresh row view for that position.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((MemberBean) list.getAdapter().getItem(i)).getM_idx() == m) {
				list.getAdapter().getView(i, null, list).findViewById(button).performClick();
			}
		}
		// Every row button opens a confirmation, and ok accepts it.
		ok();
	}

	/** Member 1 asks to join group 2 and is refused on the screen, with no request sent. */
	private void assertJoinRefused(int message, String text) throws Exception {
		GroupActivity home = home(1, 2);
		home.findViewById(R.id.group_btn).performClick();
		// An empty text means the expected message is the resource itself; a non-empty one is the
		// full formatted message, for the refusals that embed numbers.
		assertEquals(text.isEmpty() ? home.getString(message) : text, dialogText());
		ok();
		settle(300);
		// db gives null when no row matches, so this proves no membership or request row was
		// written.
		assertEquals(null, db("SELECT m_idx FROM grp_member WHERE g_idx = 2 AND m_idx = 1"));
	}

	/** D1: from the group browser's "+", through the four steps (icon by camera and FTP), then the recommended members
	 *  are invited and the new group opens. */
	@Test
	public void createGroup() throws Exception {
		MainActivity main = startLoggedIn(1);
		// The group browser's add button starts the creation flow.
		browse(main).findViewById(R.id.add).performClick();
		final GroupCreateActivity a = follow(main, GroupCreateActivity.class);
		// char2 is the character pick; the test expects it stored as character 2.
		a.findViewById(R.id.char2).performClick();
		fragmentMenu(a, R.id.next_step);
		// Categories are added to lyt_category_1 after loading, so the wait must come first; child
		// 1 is expected to be category CAT01002.
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.lyt_category_1)).getChildCount() > 0);
		((ViewGroup) a.findViewById(R.id.lyt_category_1)).getChildAt(1).performClick();
		fragmentMenu(a, R.id.next_step);
		// Tag suggestions appearing marks the tag step as ready before a tag is typed.
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.tag_suggest)).getChildCount() > 0);
		((EditText) a.findViewById(R.id.tag_input)).setText("trail");
		a.findViewById(R.id.add_tag).performClick();
		// next moves on to the title and icon step; the idle lets that step's views exist before
		// setText.
		a.findViewById(R.id.next).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((EditText) a.findViewById(R.id.group_title)).setText("Trail runners");
		((EditText) a.findViewById(R.id.group_content)).setText("Weekend trail runs");
		a.findViewById(R.id.group_icon).performClick();
		// Row 0 of the icon dialog starts the camera that takePhoto then answers.
		pickInDialog(0);
		takePhoto(a);
		a.findViewById(R.id.create).performClick();
		GroupCreateOperationActivity oper = follow(a, GroupCreateOperationActivity.class);
		// The new group is taken as the highest g_idx, since it is the latest row in grp.
		int g = (Integer) db("SELECT MAX(g_idx) FROM grp");
		assertEquals("Trail runners", db("SELECT title FROM grp WHERE g_idx = ?", g));
		// Joined into one string, the chosen category, typed tag and character are checked
		// together, e.g. "CAT01002,trail,2".
		assertEquals("CAT01002,trail,2", db("SELECT category || ',' || tag1 || ',' || character FROM grp WHERE g_idx = ?", g));
		String icon = (String) db("SELECT icon_img FROM grp WHERE g_idx = ?", g);
		// The stored icon name must be a file uploaded into the FTP server's img folder.
		assertTrue(Files.exists(server.ftpRoot().resolve("img").resolve(icon)));
		// The creator is an accepted member at level "0", the level the owner keeps in
		// ownerCannotLeaveOrDeleteWithMembers.
		assertEquals("0", db("SELECT group_level_code FROM grp_member WHERE g_idx = ? AND m_idx = 1 AND accept", g));

		oper.findViewById(R.id.group_oper_y).performClick();
		// Row 0 of the recommended-members dialog is picked, and ok confirms sending to it.
		pickInDialog(0);
		ok();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(oper.getString(R.string.invite_complete_txt), ShadowToast.getTextOfLatestToast());
		final GroupActivity home = follow(oper, GroupActivity.class);
		waitFor(() -> home.findViewById(R.id.view_layout).getVisibility() == View.VISIBLE);
		assertEquals("Trail runners", ((TextView) home.findViewById(R.id.txt_title)).getText().toString());
		// Exactly one invitation row from member 1 must exist for the new group.
		assertEquals(1L, db("SELECT COUNT(*) FROM group_invite WHERE g_idx = ? AND sm_idx = 1", g));
	}

	/** D2: a group from the browser, its board tab, and the home tab (Group1Fragment) loading the group. */
	@Test
	public void viewGroup() throws Exception {
		MainActivity main = startLoggedIn(2);
		final ListView groups = (ListView) browse(main).findViewById(R.id.listView);
		waitFor(() -> rows(groups) > 0);
		// Rows with a null item are skipped, and only the group with g_idx 1 is clicked.
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			GroupBean item = (GroupBean) groups.getAdapter().getItem(i);
			if (item != null && item.getG_idx() == 1) {
				groups.getAdapter().getView(i, null, groups).performClick();
			}
		}
		final GroupActivity home = follow(main, GroupActivity.class);
		waitFor(() -> home.findViewById(R.id.view_layout).getVisibility() == View.VISIBLE);
		// The title must equal the seeded name of group 1, and the meeting, board and album
		// sections each need at least one child.
		assertEquals("한강 러닝 크루", ((TextView) home.findViewById(R.id.txt_title)).getText().toString());
		assertTrue(((ViewGroup) home.findViewById(R.id.lyt_meet)).getChildCount() > 0);
		assertTrue(((ViewGroup) home.findViewById(R.id.lyt_board)).getChildCount() > 0);
		assertTrue(((ViewGroup) home.findViewById(R.id.lyt_album)).getChildCount() > 0);
		home.findViewById(R.id.group_bottom2).performClick();
		final GroupDetailActivity board = follow(home, GroupDetailActivity.class);
		// The board tab counts as open once the action bar title equals group_tab_3.
		waitFor(() -> board.getString(R.string.group_tab_3).equals(String.valueOf(board.getSupportActionBar().getTitle())));
		GroupDetailActivity tab0 = officialHome(2);
		assertEquals("커뮤니티 공식 그룹", ((TextView) tab0.findViewById(R.id.title)).getText().toString());
		// Group 3's home is expected to show a member count of 2.
		assertEquals("2", ((TextView) tab0.findViewById(R.id.group_member)).getText().toString());
	}

	/** D3: joining an open group (form), with the welcome popup and the group reopened. */
	@Test
	public void joinGroup() throws Exception {
		GroupActivity home = home(1, 2);
		home.findViewById(R.id.group_btn).performClick();
		// ok submits the join form; the group is open, so no owner approval is needed.
		ok();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		// The home finishes on its own after the popup, and a new GroupActivity is then started
		// for the group.
		assertTrue(home.isFinishing());
		follow(home, GroupActivity.class);
		// accept is true right away, showing the request was not left pending.
		assertEquals(true, db("SELECT accept FROM grp_member WHERE g_idx = 2 AND m_idx = 1"));
	}

	/** D4: an applicant withdraws the request. */
	@Test
	public void cancelJoinRequest() throws Exception {
		GroupActivity home = home(3, 1);
		// Member 3 already has a pending request in group 1, so the join button reads as the
		// cancel action.
		assertEquals(home.getString(R.string.group_accept), ((TextView) home.findViewById(R.id.group_btn)).getText().toString());
		home.findViewById(R.id.group_btn).performClick();
		ok();
		waitFor(() -> home.isFinishing());
		// Cancelling deletes the request row rather than marking it.
		assertEquals(null, db("SELECT m_idx FROM grp_member WHERE g_idx = 1 AND m_idx = 3"));
	}

	/** D5: the owner accepts one applicant and refuses the other. */
	@Test
	public void acceptAndRefuseApplicants() throws Exception {
		db("INSERT INTO member (email, pass, name, birth) VALUES ('tom@example.com', '1234', 'Tom', DATE '1992-01-01')");
		// Tom joins member 3 as a second pending applicant, so two rows load.
		db("INSERT INTO grp_member (g_idx, m_idx, accept) VALUES (1, 4, FALSE)");
		GroupActivity home = home(1, 1);
		assertEquals(View.VISIBLE, home.findViewById(R.id.join_member).getVisibility());
		home.findViewById(R.id.join_member).performClick();
		final GroupMemberAcceptActivity a = follow(home, GroupMemberAcceptActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The first ok confirms; the second closes the result dialog, whose text
		// group_join_confirm1 proves the accept went through.
		list.getAdapter().getView(0, null, list).findViewById(R.id.join).performClick();
		ok();
		waitFor(() -> dialogText().equals(a.getString(R.string.group_join_confirm1)));
		ok();
		// Accepting drops the row from the list, so the remaining single row is the other
		// applicant, refused next.
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.refusal).performClick();
		ok();
		waitFor(() -> dialogText().equals(a.getString(R.string.group_join_confirm3)));
		ok();
		waitFor(() -> list.getAdapter().getCount() == 0);
		// Member 3 ends accepted and Tom's row is gone, which means the first row listed was
		// member 3.
		assertEquals(true, db("SELECT accept FROM grp_member WHERE g_idx = 1 AND m_idx = 3"));
		assertEquals(null, db("SELECT m_idx FROM grp_member WHERE g_idx = 1 AND m_idx = 4"));
	}

	/** D6: ranking, tags, member statistics and the member list. */
	@Test
	public void membersAndStatistics() throws Exception {
		// Member 2 gets 50 points before the screens load.
		db("UPDATE grp_member SET point = 50 WHERE g_idx = 1 AND m_idx = 2");
		GroupActivity home = home(1, 1);
		home.onOptionsItemSelected(new RoboMenuItem(R.id.rank));
		final GroupRankActivity rank = follow(home, GroupRankActivity.class);
		final ListView groups = (ListView) rank.findViewById(R.id.listView);
		// Three groups are ranked, with group 1 first.
		waitFor(() -> rows(groups) == 3);
		assertEquals(1, ((GroupBean) groups.getAdapter().getItem(0)).getG_idx());

		home.findViewById(R.id.txt_tag).performClick();
		final GroupTagActivity tags = follow(home, GroupTagActivity.class);
		tags.findViewById(R.id.tab2).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// On the second tag tab, two tag chips are expected in the flow layout.
		assertEquals(2, ((ViewGroup) tags.findViewById(R.id.flowLayout)).getChildCount());

		home.findViewById(R.id.lyt_member).performClick();
		final GroupVitalActivity vital = follow(home, GroupVitalActivity.class);
		// listOf is called again on each check, since the fragment's view may not exist when the
		// wait starts.
		waitFor(() -> rows(listOf(vital, GroupMemberFragment.class)) == 2);
		// The members tab lists member 2, the one with 50 points, first.
		assertEquals(2, ((MemberBean) listOf(vital, GroupMemberFragment.class).getAdapter().getItem(0)).getM_idx());
		vital.findViewById(R.id.tab2).performClick();
		waitFor(() -> rows(listOf(vital, GroupVitalFragment.class)) == 2);
		// The points tab shows referrals and lists by them: member 1 (2) before member 2 (1, but more points).
		assertEquals(1, ((MemberBean) listOf(vital, GroupVitalFragment.class).getAdapter().getItem(0)).getM_idx());

		final GroupDetailActivity detail = officialHome(1);
		detail.findViewById(R.id.group_member_layout).performClick();
		final GroupMemberActivity members = follow(detail, GroupMemberActivity.class);
		waitFor(() -> rows((ListView) members.findViewById(R.id.listView)) == 2);
		// The member count is only checked to contain "2", not for its surrounding text.
		assertTrue(((TextView) members.findViewById(R.id.membet_count)).getText().toString().contains("2"));
	}

	/** D6: the member list's second page fails and is asked again; a first page that comes after the list was left. */
	@Test
	public void memberListPaging() throws Exception {
		// SYSTEM_RANGE is an H2 table function; it makes 20 members, p1 to p20, so group 1 has 22
		// members with the two already seeded.
		db("INSERT INTO member (email, pass, name, birth) SELECT 'p' || X || '@paging.example', '1234', 'P' || X, "
				+ "DATE '1990-01-01' FROM SYSTEM_RANGE(1, 20)");
		db("INSERT INTO grp_member (g_idx, m_idx, accept) SELECT 1, idx, TRUE FROM member WHERE email LIKE '%@paging.example'");
		GroupActivity home = home(1, 1);
		home.findViewById(R.id.lyt_member).performClick();
		final GroupVitalActivity vital = follow(home, GroupVitalActivity.class);
		final ListView list = listOf(vital, GroupMemberFragment.class);
		// Only 20 rows show, so the first page stops at 20 and the last 2 need page 2.
		waitFor(() -> rows(list) == 20);

		PausedExecutorService held = new PausedExecutorService();
		// A second copy of the screen is built with its work held in a paused executor and then
		// closed; runAll lets its first page arrive only after it was destroyed.
		setupHeld(GroupVitalActivity.class, vital.getIntent(), held).pause().stop().destroy();
		held.runAll();
		settle(300);

		final List<Integer> asked = new ArrayList<Integer>();
		// Every later call to 43102 is recorded with its page number and answered with a failure.
		server.on("43102", c -> {
			asked.add(c.num("page"));
			return StubServer.Call.fail("Busy");
		});
		final View loading = ((View) list.getParent()).findViewById(R.id.loading_txt);
		for (int i = 1; i <= 2; i++) {
			final int n = i;
			scrollToEnd(list);
			// Each round waits for one more request and for the loading text to go away, so the
			// next scroll is a new attempt.
			waitFor(() -> asked.size() == n && loading.getVisibility() == View.GONE);
		}
		// Both requests ask for page 2: a failed page does not move the list on to page 3.
		assertEquals("[2, 2]", asked.toString());
	}

	/** D7: recommending a group, then the wait before the next recommendation; a swipe across the home leaves taps working. */
	@Test
	public void recommendGroup() throws Exception {
		final GroupDetailActivity detail = officialHome(1);
		View content = detail.findViewById(R.id.content_layout);
		// Each pair is an action and an x position; the y is 100 in every event, so this is a
		// leftward drag from 300 to 50.
		int[][] swipe = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100},
				{MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}};
		for (int[] e : swipe)
			content.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 100, 0));
		// The like must still register after the swipe.
		detail.findViewById(R.id.group_like).performClick();
		waitFor(() -> ((TextView) detail.findViewById(R.id.group_like)).getText().toString().startsWith(detail.getString(R.string.group_like_off)));
		// One referral is then shown, and the button text starts with group_like_off.
		assertEquals("1", ((TextView) detail.findViewById(R.id.group_referrals)).getText().toString());
		detail.findViewById(R.id.group_like).performClick();
		// A second tap at once gets only the wait toast, and exactly one referral row is written
		// for group 3.
		assertEquals(detail.getString(R.string.group_like_flag), ShadowToast.getTextOfLatestToast());
		assertEquals(1L, db("SELECT COUNT(*) FROM grp_referral WHERE g_idx = 3 AND m_idx = 1"));
	}

	/** D8: main image and icon by camera and FTP, intro video by URL. */
	@Test
	public void changeImagesAndVideo() throws Exception {
		GroupActivity home = home(1, 1);
		home.findViewById(R.id.main_img).performClick();
		pickInDialog(0);
		takePhoto(home);
		// The main image column starts empty and is filled once the upload ends.
		waitFor(() -> !"".equals(db("SELECT main_img FROM grp WHERE g_idx = 1")));
		assertTrue(Files.exists(server.ftpRoot().resolve("img").resolve((String) db("SELECT main_img FROM grp WHERE g_idx = 1"))));

		// Home is reopened so the second change starts from a fresh dialog.
		home = open(1);
		home.findViewById(R.id.main_img).performClick();
		// Row 3 of the same image dialog is the video option with a text field.
		pickInDialog(3);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.comment)).setText("https://youtu.be/abcDEF12345");
		ok();
		// Only the video id taken from the URL's path is checked.
		waitFor(() -> "abcDEF12345".equals(db("SELECT video_id FROM grp WHERE g_idx = 1")));

		final GroupDetailActivity detail = officialHome(2);
		detail.findViewById(R.id.img).performClick();
		pickInDialog(0);
		takePhoto(detail);
		// The group icon is stored under a name starting with "thumb_", and that file must exist
		// on the FTP server.
		waitFor(() -> ((String) db("SELECT icon_img FROM grp WHERE g_idx = 3")).startsWith("thumb_"));
		assertTrue(Files.exists(server.ftpRoot().resolve("img").resolve((String) db("SELECT icon_img FROM grp WHERE g_idx = 3"))));
	}

	/** D9: a member changes two alarm options and leaves the group. */
	@Test
	public void alarmOptionsAndLeave() throws Exception {
		final GroupSettingActivity set = settings(2, 1);
		final TextView off = (TextView) set.findViewById(R.id.alram1_3), twice = (TextView) set.findViewById(R.id.alram4_2);
		off.performClick();
		// A chosen option turns its text white, which is the sign the change was saved.
		waitFor(() -> off.getCurrentTextColor() == set.getResources().getColor(R.color.white));
		twice.performClick();
		waitFor(() -> twice.getCurrentTextColor() == set.getResources().getColor(R.color.white));
		// The third option of the first alarm row stores 0; the second option of the fourth row
		// stores 2.
		assertEquals(0, db("SELECT alram_new_n FROM grp_member WHERE g_idx = 1 AND m_idx = 2"));
		assertEquals(2, db("SELECT alram_chat_n FROM grp_member WHERE g_idx = 1 AND m_idx = 2"));
		set.findViewById(R.id.delete1).performClick();
		ok();
		// After leaving, the settings screen finishes and the membership row is deleted.
		waitFor(() -> set.isFinishing());
		assertEquals(null, db("SELECT m_idx FROM grp_member WHERE g_idx = 1 AND m_idx = 2"));
	}

	/** D9: an owner alone in a group deletes it. */
	@Test
	public void deleteGroup() throws Exception {
		// Removing member 3 leaves owner member 2 alone in group 2, the state in which deletion is
		// allowed.
		db("DELETE FROM grp_member WHERE g_idx = 2 AND m_idx = 3");
		final GroupSettingActivity set = settings(2, 2);
		set.findViewById(R.id.delete2).performClick();
		ok();
		waitFor(() -> set.isFinishing());
		assertEquals(0L, db("SELECT COUNT(*) FROM grp WHERE g_idx = 2"));
		// Deletion also takes the group's meetings with it.
		assertEquals(0L, db("SELECT COUNT(*) FROM meet WHERE g_idx = 2"));
	}

	/** D10: basic info, categories and tags, links (management types 0-2). */
	@Test
	public void editGroupSettings() throws Exception {
		GroupSettingActivity set = settings(1, 1);
		final GroupSettingManagerActivity basic = manage(set, R.id.group1);
		// A non-empty title means the page has loaded before it is overwritten.
		waitFor(() -> ((TextView) basic.findViewById(R.id.group_title)).getText().length() > 0);
		((EditText) basic.findViewById(R.id.group_title)).setText("Han River Runners");
		fragmentMenu(basic, R.id.save);
		waitFor(() -> "Han River Runners".equals(db("SELECT title FROM grp WHERE g_idx = 1")));

		final GroupSettingManagerActivity cats = manage(set, R.id.group2);
		// The first button of the second category row is added; the saved column is expected to
		// hold two comma-joined codes.
		waitFor(() -> ((ViewGroup) cats.findViewById(R.id.lyt_category_2)).getChildCount() > 0);
		((ViewGroup) cats.findViewById(R.id.lyt_category_2)).getChildAt(0).performClick();
		cats.findViewById(R.id.category_save).performClick();
		waitFor(() -> "CAT01003,CAT02001".equals(db("SELECT category FROM grp WHERE g_idx = 1")));
		// Tags live on the same management page, reached again through R.id.group2 and its second
		// tab.
		final GroupSettingManagerActivity tags = manage(set, R.id.group2);
		waitFor(() -> ((ViewGroup) tags.findViewById(R.id.lyt_category_2)).getChildCount() > 0);
		tags.findViewById(R.id.tab2).performClick();
		waitFor(() -> ((ViewGroup) tags.findViewById(R.id.tag_suggest)).getChildCount() > 0);
		((EditText) tags.findViewById(R.id.tag_input)).setText("night");
		tags.findViewById(R.id.add_tag).performClick();
		tags.findViewById(R.id.tag_save).performClick();
		// The new tag is expected in tag3.
		waitFor(() -> "night".equals(db("SELECT tag3 FROM grp WHERE g_idx = 1")));

		final GroupSettingManagerActivity links = manage(set, R.id.group3);
		// The links page has no loaded marker to wait on, so a fixed pause is used.
		settle(500);
		((EditText) links.findViewById(R.id.link_site)).setText("www.example.com");
		fragmentMenu(links, R.id.save);
		waitFor(() -> "http://www.example.com".equals(db("SELECT link_site FROM grp WHERE g_idx = 1")));
	}

	/** D10: appoint a manager, expel a member for good, hand the group over (types 3, 5, 4). */
	@Test
	public void manageMembers() throws Exception {
		db("INSERT INTO member (email, pass, name, birth) VALUES ('tom@example.com', '1234', 'Tom', DATE '1992-01-01')");
		// Tom is an accepted member this time, to be expelled below.
		db("INSERT INTO grp_member (g_idx, m_idx, accept) VALUES (1, 4, TRUE)");
		GroupSettingActivity set = settings(1, 1);
		rowButton(manage(set, R.id.member1), 2, R.id.appoint);
		// An appointed manager gets level "1".
		waitFor(() -> "1".equals(db("SELECT group_level_code FROM grp_member WHERE g_idx = 1 AND m_idx = 2")));
		rowButton(manage(set, R.id.member3), 4, R.id.leave_perm);
		// A permanent expulsion writes a ban row and removes the membership.
		waitFor(() -> Long.valueOf(1).equals(db("SELECT COUNT(*) FROM grp_ban WHERE g_idx = 1 AND m_idx = 4")));
		assertEquals(null, db("SELECT m_idx FROM grp_member WHERE g_idx = 1 AND m_idx = 4"));
		final GroupSettingManagerActivity transfer = manage(set, R.id.member2);
		rowButton(transfer, 2, R.id.transfer);
		waitFor(() -> transfer.isFinishing());
		// After the transfer member 2 owns grp and the former owner drops to level "2".
		assertEquals(2, db("SELECT m_idx FROM grp WHERE g_idx = 1"));
		assertEquals("2", db("SELECT group_level_code FROM grp_member WHERE g_idx = 1 AND m_idx = 1"));
	}

	/** D11: reporting a group. */
	@Test
	public void reportGroup() throws Exception {
		GroupActivity home = home(2, 1);
		home.onOptionsItemSelected(new RoboMenuItem(R.id.report));
		// Row 1 of the reasons dialog is expected to store REP001, and the confirmation shows
		// report2.
		pickInDialog(1);
		waitFor(() -> dialogText().equals(home.getString(R.string.report2)));
		assertEquals("REP001", db("SELECT report_code FROM grp_report WHERE g_idx = 1 AND m_idx = 2"));
	}

	/** D12: recommended members with the cooldown after sending, the Facebook share, followers. */
	@Test
	public void invitePeople() throws Exception {
		db("INSERT INTO member (email, pass, name, birth) VALUES ('tom@example.com', '1234', 'Tom', DATE '1992-01-01'), "
				+ "('ann@example.com', '1234', 'Ann', DATE '1993-01-01')");
		// Member 1 gets Tom and Ann as followers, so both appear in the followers list.
		db("INSERT INTO member_fan (m_idx, sm_idx) VALUES (1, 4), (1, 5)");
		GroupActivity home = home(1, 1);
		home.findViewById(R.id.group_btn).performClick();
		final FriendInviteActivity invite = follow(home, FriendInviteActivity.class);
		final TextView button = (TextView) invite.findViewById(R.id.teampl_invite_btn);
		// The invite button reads friend_invite_btn0 once recommendations have loaded and no
		// cooldown is running.
		waitFor(() -> button.getText().toString().equals(invite.getString(R.string.friend_invite_btn0)));
		button.performClick();
		// The first ok confirms, row 0 picks Tom, and the last ok sends; the button then shows the
		// remaining time.
		ok();
		pickInDialog(0);
		ok();
		waitFor(() -> button.getText().toString().startsWith(invite.getString(R.string.remain_time_txt)));
		assertEquals(invite.getString(R.string.invite_complete_txt), ShadowToast.getTextOfLatestToast());
		assertEquals(1L, db("SELECT COUNT(*) FROM group_invite WHERE g_idx = 1 AND m_idx = 4 AND sm_idx = 1"));
		// A click during the cooldown only shows the group_invite_flag toast.
		button.performClick();
		assertEquals(invite.getString(R.string.group_invite_flag), ShadowToast.getTextOfLatestToast());

		invite.findViewById(R.id.facebook_btn).performClick();
		assertEquals(invite.getString(R.string.toast_share_fb_txt), ShadowToast.getTextOfLatestToast());

		// The lifecycle calls are made directly to run the screen's resume path after sharing.
		invite.onPause();
		invite.onResume();
		invite.findViewById(R.id.follower_btn).performClick();
		final MemberInviteActivity followers = follow(invite, MemberInviteActivity.class);
		final ListView list = (ListView) followers.findViewById(R.id.listView);
		// Four rows are listed, and only Ann's row is selected before adding.
		waitFor(() -> rows(list) == 4);
		for (int i = 0; i < list.getCount(); i++) {
			if (((MemberBean) list.getAdapter().getItem(i)).getM_idx() == 5) {
				shadowOf(list).performItemClick(i);
			}
		}
		followers.onOptionsItemSelected(new RoboMenuItem(R.id.add));
		waitFor(() -> followers.isFinishing());
		assertEquals(1L, db("SELECT COUNT(*) FROM group_invite WHERE g_idx = 1 AND m_idx = 5 AND sm_idx = 1"));
	}

	/** D1's checks: at least one and at most three categories, tags of two letters or more. */
	@Test
	public void createGroupChecks() throws Exception {
		startLoggedIn(1);
		// The screen is launched directly, without the group browser.
		final GroupCreateActivity a = launch(GroupCreateActivity.class);
		fragmentMenu(a, R.id.next_step);
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.lyt_category_1)).getChildCount() > 3);
		// Moving on with no category picked is refused with join_category_select.
		fragmentMenu(a, R.id.next_step);
		assertEquals(a.getString(R.string.join_category_select), ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 4; i++) {
			((ViewGroup) a.findViewById(R.id.lyt_category_1)).getChildAt(i).performClick();
		}
		// The fourth pick is refused with category_error2, leaving three chosen, which lets the
		// next step open.
		assertEquals(a.getString(R.string.category_error2), ShadowToast.getTextOfLatestToast());
		fragmentMenu(a, R.id.next_step);
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.tag_suggest)).getChildCount() > 0);
		((EditText) a.findViewById(R.id.tag_input)).setText("a");
		a.findViewById(R.id.add_tag).performClick();
		// A one-letter tag is rejected with join_tag_more.
		assertEquals(a.getString(R.string.join_tag_more), ShadowToast.getTextOfLatestToast());
	}

	/** D3's checks: a full group. */
	@Test
	public void joinChecksFull() throws Exception {
		// Group 2 has two members, so a cap of 2 makes it full.
		db("UPDATE grp SET max_people = 2 WHERE g_idx = 2");
		assertJoinRefused(R.string.group_join_error1, "");
	}

	/** D3's checks: a group for the other sex. */
	@Test
	public void joinChecksSex() throws Exception {
		// The test relies on member 1 not meeting the 'M' limit.
		db("UPDATE grp SET sex_limit = 'M' WHERE g_idx = 2");
		assertJoinRefused(R.string.group_join_error2, "");
	}

	/** D3's checks: an age range the member is outside of. */
	@Test
	public void joinChecksAge() throws Exception {
		// The refusal for age is checked as the full message with its 40 to 49 range.
		db("UPDATE grp SET age_yon = FALSE, age_str = 40, age_end = 49 WHERE g_idx = 2");
		assertJoinRefused(R.string.group_age_limit, "Only ages 40 to 49 can join this group.");
	}

	/** D8's check: the intro video must be a URL. */
	@Test
	public void videoUrlMustBeAUrl() throws Exception {
		GroupActivity home = home(1, 1);
		home.findViewById(R.id.main_img).performClick();
		pickInDialog(3);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.comment)).setText("not a link");
		ok();
		// Text that is not a URL is refused with a toast, and after a pause video_url is still "".
		assertEquals(home.getString(R.string.group_link_input), ShadowToast.getTextOfLatestToast());
		settle(300);
		assertEquals("", db("SELECT video_url FROM grp WHERE g_idx = 1"));
	}

	/** D9's guards: the owner cannot leave, nor delete a group with members. */
	@Test
	public void ownerCannotLeaveOrDeleteWithMembers() throws Exception {
		GroupSettingActivity set = settings(1, 1);
		set.findViewById(R.id.delete1).performClick();
		// Leaving as owner is refused with group_setting_delete1 after the confirmation; deleting
		// is refused with group_setting_delete2 before any confirmation.
		ok();
		assertEquals(set.getString(R.string.group_setting_delete1), ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.delete2).performClick();
		assertEquals(set.getString(R.string.group_setting_delete2), ShadowToast.getTextOfLatestToast());
		settle(300);
		// The owner's level stays "0", so neither request changed the membership.
		assertEquals("0", db("SELECT group_level_code FROM grp_member WHERE g_idx = 1 AND m_idx = 1"));
	}
}
