/*
 * Tests a group's meet screens end to end: each test logs a member in through the app's own start
 * screens, opens a group's meet tab, drives the screens with clicks and typed text, then checks
 * both what the screens show and the rows the in-process server wrote, read back through db().
 * Screens started from another are picked up with follow() or followShown(), and results from
 * child screens are handed back by hand with back(). The tabScreen field is set by meetTab(), so
 * backToTab() works only after meetTab() in the same test. Many waits poll the static
 * Group2Fragment.isTouchFlag until it is false.
 */
package kr.bralevex.ucanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import kr.bralevex.ucanet.fragments.Group2Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs F1-F8 of jobs.md: a group's meets, from its meet tab (GroupDetailActivity tab 2) as a logged-in member.
 * Seed: group 1 (host member 1, member 2) has meet 1 (recruiting, member 2 joined, two comments), meet 2 (closed) and
 * meet 4 (recruiting, nobody joined); group 2 (host member 2, member 3) has meet 3 (phone to give, quotas).
 */
public class MeetJobsTest extends JobTestBase {

	/**
	 * Controller of the meet tab that meetTab() built; kept so backToTab() can run that same
	 * screen through a stop and restart. Null until meetTab() runs in the test.
	 */
	private ActivityController<GroupDetailActivity> tabScreen;

	/** Logs member in and opens group g_idx's meet tab once its first page is shown. */
	private GroupDetailActivity meetTab(int member, int g_idx) throws Exception {
		// Stores the member's idx and isLogin preferences and runs IntroActivity into
		// MainActivity; only those side effects are used here, not the returned screen.
		startLoggedIn(member);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
		i.putExtra("g_idx", g_idx);
		// Tab 2 is the meet tab; createMeet() checks that the app itself opens the meet tab with
		// this same extra.
		i.putExtra("tab", 2);
		// Built here rather than through launch() so the controller can be kept for backToTab().
		tabScreen = Robolectric.buildActivity(GroupDetailActivity.class, i).setup();
		final GroupDetailActivity tab = tabScreen.get();
		// All three must hold in the same poll: the list exists, its adapter is set, and the
		// static flag is cleared. waitFor() idles the main looper before each check.
		waitFor(() -> tab.findViewById(R.id.listView) != null && list(tab).getAdapter() != null && !Group2Fragment.isTouchFlag);
		return tab;
	}

	/** Back from the screens the meet tab started: the tab shows again. */
	private void backToTab() throws Exception {
		// Runs the lifecycle of the tab going behind another screen and coming back, so its
		// restart and resume steps run before the next tap; the wait lets whatever they start
		// finish.
		tabScreen.pause().stop().restart().start().resume();
		waitFor(() -> !Group2Fragment.isTouchFlag);
	}

	/**
	 * Every screen used here names its main list R.id.listView; the cast throws ClassCastException
	 * where it is not a ListView, so pickPictures() casts the gallery's grid itself.
	 */
	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The detail block of a meet screen (the header row of its comment list). */
	private static View header(GroupMeetDetailActivity a) {
		// Row 0 is built fresh with no convert view, so each call returns a new view filled by the
		// adapter, and clicks on it reach the listeners the adapter sets on that view.
		return list(a).getAdapter().getView(0, null, list(a));
	}

	/**
	 * Same as text(Activity, int) but searches under any view, such as a list row or a popup's
	 * content.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps row `row` of the meet list and opens the meet it starts, once its detail and comments are shown. */
	private GroupMeetDetailActivity openMeet(GroupDetailActivity tab, int row) throws Exception {
		// Clicks info_layout on a freshly built view of the row, so the adapter's listener for
		// that position is the one fired.
		list(tab).getAdapter().getView(row, null, list(tab)).findViewById(R.id.info_layout).performClick();
		// followShown() holds the detail screen's start requests until it is set up; shown() then
		// waits for their replies to fill it.
		return shown(followShown(tab, GroupMeetDetailActivity.class));
	}

	private static GroupMeetDetailActivity shown(final GroupMeetDetailActivity a) throws Exception {
		// Loaded means the progress layout is GONE, the list is VISIBLE and the title is
		// non-empty; all three are checked together.
		waitFor(() -> a.findViewById(R.id.progressLayout).getVisibility() == View.GONE
				&& list(a).getVisibility() == View.VISIBLE && !text(a, R.id.title).isEmpty());
		return a;
	}

	private int count(String sql, Object... args) throws Exception {
		// Going through Number accepts whichever numeric type the driver returns; a query with no
		// rows yields null and so a NullPointerException. hostChangesState() also uses it to read
		// the stat column, not a count.
		return ((Number) db(sql, args)).intValue();
	}

	private static String rowTitle(ListView list, int row) {
		// Reads the title from a freshly built row view, not from the view on screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.title)).getText().toString();
	}

	private static String string(int id) {
		// Asserts compare against the app's own string resources, so they hold whatever text the
		// resources carry.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Presses OK on the dialog the screen shows last. */
	private static void confirm() {
		// Throws NullPointerException if no alert dialog has been shown yet.
		ok(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the click's handler and anything it posts to the main looper run before the
		// caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks row `row` of the list dialog (popup_select_list) the screen shows last. */
	private static void pick(int row) {
		// The list dialog's items live in its own R.id.listView, found under the latest alert
		// dialog.
		ListView items = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
		// Position and id are both passed as the row number.
		items.performItemClick(items.getAdapter().getView(row, null, items), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The finished `child` hands its result back to `parent`, which started it for a result. */
	private static void back(Activity parent, Activity child) throws Exception {
		// Polled rather than checked once because the child may finish only after a server reply.
		waitFor(() -> child.isFinishing());
		// Robolectric does not deliver results by itself; the child's own start intent identifies
		// which startActivityForResult call is answered, so the parent's onActivityResult gets the
		// matching request code.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks pictures `rows` of the gallery through the album screens `from` opened. */
	private static void pickPictures(Activity from, int... rows) throws Exception {
		// The album screen lists folders; pictures() puts every file in the single folder
		// "Camera", hence one row.
		final AlbumActivity album = follow(from, AlbumActivity.class);
		waitFor(() -> list(album).getAdapter() != null && list(album).getAdapter().getCount() == 1);
		// A null view is passed, so this relies on the album screen's item listener not using the
		// view.
		list(album).performItemClick(null, 0, 0);
		final AlbumGalleryActivity gallery = follow(album, AlbumGalleryActivity.class);
		final GridView grid = (GridView) gallery.findViewById(R.id.listView);
		// The grid shows every library row, so the wait is for its count to equal the provider's
		// rows.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == Pictures.rows.size());
		for (int row : rows) {
			// Rows are grid positions in library order, which gallery() set as run0.jpg, run1.jpg
			// and so on.
			grid.performItemClick(null, row, row);
		}
		// The add menu item ends the selection and finishes the gallery screen.
		gallery.onOptionsItemSelected(new RoboMenuItem(R.id.add));
		// Results travel inward first: the gallery answers the album, then the album answers the
		// screen that opened it; the reverse order would leave the album without the selection.
		back(album, gallery);
		back(from, album);
	}

	/** Puts `n` pictures in the picture library and lets the app read it (the storage permissions granted). */
	private static void gallery(int n) throws Exception {
		// Read and write storage permissions are granted on the shadow application before the
		// library is filled.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File[] files = new File[n];
		for (int i = 0; i < n; i++) {
			// Each file is a small real JPEG under the app's external files directory, named by
			// index.
			files[i] = picture(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "run" + i + ".jpg"));
		}
		// Replaces the provider's rows with exactly these files and registers it for the
		// MediaStore authority.
		pictures(files);
	}

	/** F1: all meets, the closed and the recruiting ones; more meets than a page come in as the list reaches its end. */
	@Test
	public void listMeetsByState() throws Exception {
		// Member 2 in group 1: the seed's meets 1, 2 and 4, so three rows.
		final GroupDetailActivity tab = meetTab(2, 1);
		assertEquals(3, list(tab).getAdapter().getCount());
		assertEquals("한강 자전거 라이딩", rowTitle(list(tab), 0));

		// Tab 3 shows only the closed meet, meet 2.
		tab.findViewById(R.id.tab3).performClick();
		waitFor(() -> !Group2Fragment.isTouchFlag && list(tab).getAdapter().getCount() == 1);
		assertEquals("한강 야간 러닝", rowTitle(list(tab), 0));

		// Tab 2 shows the two recruiting meets, 1 and 4.
		tab.findViewById(R.id.tab2).performClick();
		waitFor(() -> !Group2Fragment.isTouchFlag && list(tab).getAdapter().getCount() == 2);

		// SYSTEM_RANGE(20, 29) yields X from 20 to 29, so ten more meets dated 20 to 29 days
		// ahead: thirteen in all.
		db("INSERT INTO meet (g_idx, m_idx, title, begin_date, deadline_date, meet_date, end_date) SELECT 1, 1, "
				+ "'주중 러닝 ' || X, LOCALTIMESTAMP, DATEADD(DAY, X, LOCALTIMESTAMP), DATEADD(DAY, X, LOCALTIMESTAMP), "
				+ "DATEADD(DAY, X, LOCALTIMESTAMP) FROM SYSTEM_RANGE(20, 29)");
		tab.findViewById(R.id.tab1).performClick();
		// Back on all meets, only the first page of ten arrives although thirteen exist.
		waitFor(() -> !Group2Fragment.isTouchFlag && list(tab).getAdapter().getCount() == 10);
		// Robolectric does not scroll by itself: the selection moves to the last row, 50 ms lets
		// posted layout work run, and the idle scroll state is then reported to the list's
		// listener directly.
		list(tab).setSelection(9); // scrolled to the end, the list comes to rest
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		shadowOf(list(tab)).getOnScrollListener().onScrollStateChanged(list(tab), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 13 is the first page of 10 plus the remaining 3.
		waitFor(() -> list(tab).getAdapter().getCount() == 13);
		// The closed meet ends up last, at row 12, on the second page.
		assertEquals("한강 야간 러닝", rowTitle(list(tab), 12));
	}

	/** F1's rows: a member who gave no birth date (age 0) sees them too; a meet at half past noon shows hour 12. */
	@Test
	public void meetRowsWithoutBirthAtNoon() throws Exception {
		// A member with no birth date, whose age the app takes as 0.
		db("UPDATE member SET birth = NULL WHERE idx = 2");
		// Every meet keeps its date with the time set to 750 minutes after midnight, which is
		// 12:30.
		db("UPDATE meet SET meet_date = DATEADD(MINUTE, 750, CAST(CAST(meet_date AS DATE) AS TIMESTAMP))");
		ListView rows = list(meetTab(2, 1));
		String date = ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.meet_date)).getText().toString();
		// The row must show " 12:30", so an hour of 12 is kept as 12.
		assertTrue(date, date.endsWith(" 12:30"));
	}

	/** F2: a new meet with every option, its map point, main image and pictures (uploaded by FTP); it opens. */
	@Test
	public void createMeet() throws Exception {
		// Three pictures: row 0 for the main image, rows 1 and 2 for the meet pictures.
		gallery(3);
		// Member 1 is the host of group 1.
		GroupDetailActivity tab = meetTab(1, 1);
		tab.findViewById(R.id.add).performClick();
		final GroupMeetCreateActivity create = follow(tab, GroupMeetCreateActivity.class);
		final ListView mentions = (ListView) create.findViewById(R.id.mentionListView);
		// The mention list's adapter is set once the screen has its member list for mentions.
		waitFor(() -> mentions.getAdapter() != null);

		((EditText) create.findViewById(R.id.meet_title)).setText("북한산 둘레길 걷기");
		((EditText) create.findViewById(R.id.meet_location)).setText("우이역 2번 출구");
		LocationManager gps = (LocationManager) create.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled on the shadow LocationManager before the map screen opens.
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		create.findViewById(R.id.meet_map).performClick();
		MapSelectActivity map = follow(create, MapSelectActivity.class);
		SupportMapFragment mapView = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);
		// The camera is moved to this point; the query below checks the stored lat and lng equal
		// it.
		mapView.getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(37.6634, 127.0122))));
		mapView.getView().performClick();
		map.findViewById(R.id.select_btn).performClick();
		back(create, map);
		// After the map screen's result, the map field reads attach_cmplt.
		assertEquals(string(R.string.attach_cmplt), text(create, R.id.meet_map_txt));

		// A total of 12 participants, stored as meet_people = 12.
		create.findViewById(R.id.meet_join_people).performClick();
		AlertDialog people = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) people.findViewById(R.id.person_str)).setText("12");
		ok(people);
		((EditText) create.findViewById(R.id.meet_join_man)).setText("6");
		// Focus is taken off by hand so its listener runs; with 12 in all and 6 men, the query
		// expects max_woman_num = 12 - 6 = 6.
		create.findViewById(R.id.meet_join_man).getOnFocusChangeListener().onFocusChange(create.findViewById(R.id.meet_join_man), false);
		create.findViewById(R.id.meet_join_age).performClick();
		AlertDialog age = ShadowAlertDialog.getLatestAlertDialog();
		// Toggles the age check, stored as NOT age_yon, with the range 20 to 45.
		age.findViewById(R.id.check_lyt).performClick();
		((EditText) age.findViewById(R.id.age_str)).setText("20");
		((EditText) age.findViewById(R.id.age_end)).setText("45");
		ok(age);
		create.findViewById(R.id.money_code).performClick();
		// Row 1 of the money list is stored as money_code = 1, with the amount 10000.
		pick(1);
		((EditText) create.findViewById(R.id.meet_money)).setText("10000");
		create.findViewById(R.id.meet_join_list).performClick();
		// Row 1 of each of these two lists; the query checks open_private and member_public_code =
		// 1.
		pick(1);
		create.findViewById(R.id.meet_join_public).performClick();
		pick(1);
		create.findViewById(R.id.meet_tel).performClick();
		AlertDialog tel = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) tel.findViewById(R.id.tel)).setText("01055556666");
		ok(tel);
		create.findViewById(R.id.meet_reg).performClick();
		// Row 1 of the registration list is stored as join_reg = 3 with the phone above as
		// reg_text.
		pick(1);

		MentionsEditText description = (MentionsEditText) create.findViewById(R.id.meet_content);
		// The cursor is moved to the end so the appended "@" text is where the mention search
		// starts.
		description.setText("길잡이는 ");
		description.setSelection(description.length());
		description.append("@준");
		// Typing "@" with a letter must show the mention list.
		assertEquals(View.VISIBLE, mentions.getVisibility());
		// Row 1 is picked; the query shows it stored as a token holding member idx 2 and the name,
		// between the surrounding text.
		mentions.getAdapter().getView(1, null, mentions).performClick();
		// 100 ms lets the mention's insertion into the text run before more is typed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		description.append("님입니다.");

		create.findViewById(R.id.img).performClick();
		// Row 1 of the source list leads to the album screens for the main image, picture 0.
		pick(1);
		pickPictures(create, 0);
		create.findViewById(R.id.meet_picture).performClick();
		// Pictures 1 and 2 become the meet's two meet_picture rows; with the main image, three
		// files reach the server's img folder.
		pickPictures(create, 1, 2);

		create.onOptionsItemSelected(new RoboMenuItem(R.id.meet_create));
		// followShown() takes the detail intent first, so the next started intent read below is
		// the one after it.
		GroupMeetDetailActivity meet = shown(followShown(create, GroupMeetDetailActivity.class));
		Intent meets = shadowOf(create).getNextStartedActivity(); // the group's meet tab, under the new meet
		assertEquals(GroupDetailActivity.class.getName(), meets.getComponent().getClassName());
		assertEquals(2, meets.getIntExtra("tab", 0));
		assertEquals("북한산 둘레길 걷기", text(header(meet), R.id.title));
		// The two meet pictures show in the detail's content layout.
		assertEquals(2, ((ViewGroup) header(meet).findViewById(R.id.content_layout)).getChildCount());
		// The seed holds meets 1 to 4, so the new meet is gm_idx 5.
		assertEquals(1, count("SELECT COUNT(*) FROM meet WHERE gm_idx = 5 AND g_idx = 1 AND m_idx = 1 AND meet_place = "
				+ "'우이역 2번 출구' AND lat = 37.6634 AND lng = 127.0122 AND meet_people = 12 AND NOT join_sex_code "
				+ "AND max_man_num = 6 AND max_woman_num = 6 AND NOT age_yon AND age_str = 20 AND age_end = 45 AND money_code = 1 "
				+ "AND meet_money = 10000 AND open_private AND member_public_code = 1 AND join_reg = 3 "
				+ "AND reg_text = '+82 1055556666' AND tel = '+82 1055556666' AND main_img LIKE 'img_%' "
				+ "AND description = '길잡이는 |!@#|2|@#$|준호|#$%| 님입니다.'"));
		assertEquals(2, count("SELECT COUNT(*) FROM meet_picture WHERE gm_idx = 5 AND file_flag"));
		assertEquals(3, server.ftpRoot().resolve("img").toFile().list().length);
		// Member 2, the group's other member, gets an alarm of code '3' for the new meet.
		assertEquals(1, count("SELECT COUNT(*) FROM alram WHERE m_idx = 2 AND alram_code = '3' AND gm_idx = 5"));
	}

	/** F2: the create screen's checks: a title, a deadline not after the meet day, a valid registration link; an emptied
	 * participant count is left as it is. */
	@Test
	public void createMeetChecks() throws Exception {
		GroupDetailActivity tab = meetTab(1, 1);
		tab.findViewById(R.id.add).performClick();
		final GroupMeetCreateActivity create = follow(tab, GroupMeetCreateActivity.class);
		waitFor(() -> ((ListView) create.findViewById(R.id.mentionListView)).getAdapter() != null);
		((EditText) create.findViewById(R.id.meet_location)).setText("우이역 2번 출구");
		// Only the place is filled, so the missing title is refused with group_meet_check1.
		create.onOptionsItemSelected(new RoboMenuItem(R.id.meet_create));
		assertEquals(string(R.string.group_meet_check1), ShadowToast.getTextOfLatestToast());

		create.findViewById(R.id.deadline_date).performClick();
		DatePickerDialog deadline = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DATE, 2);
		// The deadline is set two days ahead while the meet date is left as the screen set it; the
		// screen refuses it and leaves the field empty.
		deadline.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DATE));
		ok(deadline);
		assertEquals(string(R.string.group_meet_date_toast_3), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(create, R.id.deadline_date_txt));

		((EditText) create.findViewById(R.id.meet_title)).setText("북한산 둘레길 걷기");
		create.findViewById(R.id.meet_reg).performClick();
		// Row 2 of the registration list shows the link field reg_text3.
		pick(2);
		((EditText) create.findViewById(R.id.reg_text3)).setText("not a link");
		create.onOptionsItemSelected(new RoboMenuItem(R.id.meet_create));
		// Text that is not a link is refused.
		assertEquals(string(R.string.meet_intro_check2), ShadowToast.getTextOfLatestToast());
		// Still the seed's four meets, so nothing was written.
		assertEquals(4, count("SELECT COUNT(*) FROM meet"));

		create.findViewById(R.id.meet_join_people).performClick();
		AlertDialog people = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) people.findViewById(R.id.person_str)).setText("");
		people.findViewById(R.id.person_down).performClick();
		// Pressing down on an emptied count leaves the field empty instead of writing a number.
		assertEquals("", ((EditText) people.findViewById(R.id.person_str)).getText().toString());
	}

	/** F3: a meet with its host, place, participants and comments; the map, the participant list, pictures full screen. */
	@Test
	public void viewMeet() throws Exception {
		// A main image and a picture row are added for the full-screen checks below.
		db("UPDATE meet SET main_img = 'img_poster.jpg' WHERE gm_idx = 1");
		db("INSERT INTO meet_picture (gm_idx, file_flag, img) VALUES (1, TRUE, 'img_run.jpg')");
		// The list order is meet 4, meet 1, meet 2, so row 1 opens meet 1.
		GroupMeetDetailActivity meet = openMeet(meetTab(2, 1), 1);
		assertEquals("토요일 아침 한강 10km", text(header(meet), R.id.title));
		assertEquals("미나", text(header(meet), R.id.name));
		assertEquals("준호 님이 페이스메이커를 맡아요. 물은 각자 챙겨 오세요.", text(header(meet), R.id.meet_comment));
		// One participant, member 2, of the meet's limit of 10.
		assertEquals("1/10", text(header(meet), R.id.join_num));
		assertEquals(3, list(meet).getAdapter().getCount()); // the header and two comments

		header(meet).findViewById(R.id.view_map).performClick();
		MapViewActivity map = follow(meet, MapViewActivity.class);
		// The map screen shows the meet's place.
		assertEquals("여의도 한강공원 물빛광장", text(map, R.id.meet_location));

		header(meet).findViewById(R.id.join_layout).performClick();
		final GroupMeetDetailJoinActivity joined = follow(meet, GroupMeetDetailJoinActivity.class);
		waitFor(() -> list(joined).getAdapter() != null);
		assertEquals(1, list(joined).getAdapter().getCount());
		// The participant list holds member 2 alone.
		assertEquals("준호", ((TextView) list(joined).getAdapter().getView(0, null, list(joined)).findViewById(R.id.name))
				.getText().toString());

		header(meet).findViewById(R.id.img).performClick();
		// Each picture opens full screen with a path ending in the server's upload/img folder and
		// the stored name.
		assertTrue(follow(meet, PictureDetailActivity.class).getIntent().getStringExtra("path").endsWith("/upload/img/img_poster.jpg"));
		((ViewGroup) header(meet).findViewById(R.id.content_layout)).getChildAt(0).findViewById(R.id.img).performClick();
		assertTrue(follow(meet, PictureDetailActivity.class).getIntent().getStringExtra("path").endsWith("/upload/img/img_run.jpg"));
	}

	/** F3: the host's participant list cancels a participation. */
	@Test
	public void hostCancelsParticipant() throws Exception {
		// The host, member 1, opens meet 1 with its one participant.
		GroupMeetDetailActivity meet = openMeet(meetTab(1, 1), 1);
		header(meet).findViewById(R.id.join_layout).performClick();
		final GroupMeetDetailJoinActivity joined = follow(meet, GroupMeetDetailJoinActivity.class);
		waitFor(() -> list(joined).getAdapter() != null);
		View row = list(joined).getAdapter().getView(0, null, list(joined));
		assertEquals("", text(row, R.id.title)); // the phone member 2 gave: none
		row.findViewById(R.id.cancel_btn).performClick();
		// Idle so the confirmation dialog is shown before confirm() reads the latest one.
		shadowOf(Looper.getMainLooper()).idle();
		confirm();
		waitFor(() -> list(joined).getAdapter().getCount() == 0);
		// Meet 1 has no participants left.
		assertEquals(0, count("SELECT COUNT(*) FROM meet_member WHERE gm_idx = 1"));
	}

	/** F4: join a meet without a phone: a plain confirmation. */
	@Test
	public void joinMeet() throws Exception {
		// Row 0 is meet 4, which nobody has joined and which needs no phone.
		final GroupMeetDetailActivity meet = openMeet(meetTab(2, 1), 0);
		header(meet).findViewById(R.id.meet_join).performClick();
		confirm();
		// The ticket button appears once the join is done.
		waitFor(() -> header(meet).findViewById(R.id.ticket_go).getVisibility() == View.VISIBLE);
		// Joined without a phone, so the stored tel is empty.
		assertEquals(1, count("SELECT COUNT(*) FROM meet_member WHERE gm_idx = 4 AND m_idx = 2 AND tel = ''"));
		// One participant of a limit of 20.
		assertEquals("1/20", text(header(meet), R.id.join_num));
	}

	/** F4: a meet with a phone asks for the member's number first, at least nine digits. */
	@Test
	public void joinMeetWithPhone() throws Exception {
		// Member 3 in group 2 sees only meet 3, which asks for a phone.
		final GroupMeetDetailActivity meet = openMeet(meetTab(3, 2), 0);
		header(meet).findViewById(R.id.meet_join).performClick();
		// The number is asked for in a popup window, not a dialog.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup starts with the +1 country code, which the stored number below carries.
		assertEquals("미국 (+1)", text(popup, R.id.country_number_txt));
		((EditText) popup.findViewById(R.id.tel)).setText("0102345");
		popup.findViewById(R.id.btn_ok).performClick();
		assertEquals(string(R.string.group_meet_tel_input), ShadowToast.getTextOfLatestToast());

		((EditText) popup.findViewById(R.id.tel)).setText("01023456789");
		popup.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> header(meet).findViewById(R.id.ticket_go).getVisibility() == View.VISIBLE);
		// Stored as '+1 1023456789': the leading 0 dropped and the country code put in front.
		assertEquals(1, count("SELECT COUNT(*) FROM meet_member WHERE gm_idx = 3 AND m_idx = 3 AND tel = '+1 1023456789'"));
		// Quotas of 5 each; member 3 is counted in the women's count, 1/5.
		assertEquals("0/5", text(header(meet), R.id.join_num_man));
		assertEquals("1/5", text(header(meet), R.id.join_num_woman));
	}

	/** F4: meets that register by a link or by phone open the link or the dialer. */
	@Test
	public void joinByLinkOrCall() throws Exception {
		// join_reg 2 with a link: joining opens the link.
		db("UPDATE meet SET join_reg = 2, reg_text = 'http://forms.example/run' WHERE gm_idx = 4");
		GroupDetailActivity tab = meetTab(2, 1);
		GroupMeetDetailActivity meet = openMeet(tab, 0);
		header(meet).findViewById(R.id.meet_join).performClick();
		// No screen of the app starts; the started intent is read directly.
		Intent link = shadowOf(meet).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://forms.example/run", link.getDataString());

		// join_reg 3 with a phone: joining opens the dialer.
		db("UPDATE meet SET join_reg = 3, reg_text = '+82 10-1111-2222' WHERE gm_idx = 4");
		// The tab is brought back before the next tap so its restart work has finished.
		backToTab();
		meet = openMeet(tab, 0);
		header(meet).findViewById(R.id.meet_join).performClick();
		Intent call = shadowOf(meet).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// '+82 10-1111-2222' becomes 'tel:01011112222': the country code is replaced by a leading
		// 0 and the hyphens are dropped.
		assertEquals("tel:01011112222", call.getDataString());
	}

	/** F4: no join button on a closed meet, nor on one that takes no registrations. */
	@Test
	public void joinNotOffered() throws Exception {
		// join_reg 1 marks meet 4 as taking no registrations.
		db("UPDATE meet SET join_reg = 1 WHERE gm_idx = 4");
		GroupDetailActivity tab = meetTab(2, 1);
		// Row 2 is the closed meet 2: no join button, and join_end shows meet_join_btn4.
		GroupMeetDetailActivity meet = openMeet(tab, 2);
		assertEquals(View.GONE, header(meet).findViewById(R.id.meet_join).getVisibility());
		assertEquals(string(R.string.meet_join_btn4), text(header(meet), R.id.join_end));

		backToTab();
		// Row 0, meet 4, shows neither the join button nor join_end.
		meet = openMeet(tab, 0);
		assertEquals(View.GONE, header(meet).findViewById(R.id.meet_join).getVisibility());
		assertEquals(View.GONE, header(meet).findViewById(R.id.join_end).getVisibility());
	}

	/** F4: leaving a meet; joining again must wait. */
	@Test
	public void leaveMeet() throws Exception {
		// Member 2, who joined meet 1, leaves it through the ticket button.
		final GroupMeetDetailActivity meet = openMeet(meetTab(2, 1), 1);
		header(meet).findViewById(R.id.ticket_go).performClick();
		confirm();
		waitFor(() -> header(meet).findViewById(R.id.meet_join).getVisibility() == View.VISIBLE
				&& text(header(meet), R.id.meet_join).contains("(00:"));
		assertEquals(0, count("SELECT COUNT(*) FROM meet_member WHERE gm_idx = 1"));
		header(meet).findViewById(R.id.meet_join).performClick();
		// Tapping it during the wait is refused with group_meet_leave_flag.
		assertEquals(string(R.string.group_meet_leave_flag), ShadowToast.getTextOfLatestToast());
	}

	/** F5: the host closes recruiting, opens it again, then cancels the meet. */
	@Test
	public void hostChangesState() throws Exception {
		final GroupMeetDetailActivity meet = openMeet(meetTab(1, 1), 1);
		meet.onOptionsItemSelected(new RoboMenuItem(R.id.end));
		confirm();
		waitFor(() -> header(meet).findViewById(R.id.host_end1).getVisibility() == View.VISIBLE);
		assertEquals(string(R.string.group_meet_toast1), ShadowToast.getTextOfLatestToast());
		// Closing recruiting sets stat to 2.
		assertEquals(2, count("SELECT stat FROM meet WHERE gm_idx = 1"));

		header(meet).findViewById(R.id.host_end1).performClick();
		confirm();
		// Opening recruiting again brings back the recruit button.
		waitFor(() -> header(meet).findViewById(R.id.host_recruit).getVisibility() == View.VISIBLE);
		assertEquals(string(R.string.group_meet_toast2), ShadowToast.getTextOfLatestToast());

		meet.onOptionsItemSelected(new RoboMenuItem(R.id.cancel));
		confirm();
		waitFor(() -> header(meet).findViewById(R.id.host_end2).getVisibility() == View.VISIBLE);
		// Cancelling the meet sets stat to 1.
		assertEquals(1, count("SELECT stat FROM meet WHERE gm_idx = 1"));
	}

	/** F5: the host opens the meet again on a later date (not before the next full hour), then deletes the copy. */
	@Test
	public void hostOpensAgainAndDeletes() throws Exception {
		GroupMeetDetailActivity meet = openMeet(meetTab(1, 1), 1);
		meet.onOptionsItemSelected(new RoboMenuItem(R.id.rewrite));
		// The reopen date and time are chosen in one dialog, with the time and date pickers found
		// in its view tree.
		Dialog picker = ShadowDialog.getLatestDialog();
		Calendar now = Calendar.getInstance();
		((TimePicker) find(picker.getWindow().getDecorView(), TimePicker.class)).setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		((TimePicker) find(picker.getWindow().getDecorView(), TimePicker.class)).setCurrentMinute(0);
		Button ok = (Button) find(picker.getWindow().getDecorView(), Button.class, string(android.R.string.ok));
		// Today at the current hour's :00 is already past, so it is refused with
		// group_meet_date_toast_1.
		ok.performClick();
		assertEquals(string(R.string.group_meet_date_toast_1), ShadowToast.getTextOfLatestToast());

		now.add(Calendar.DATE, 1);
		((DatePicker) find(picker.getWindow().getDecorView(), DatePicker.class))
				.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
		// One day later at the same hour's :00 is accepted and a copy of the meet is made.
		ok.performClick();
		GroupMeetDetailActivity copy = shown(followShown(meet, GroupMeetDetailActivity.class));
		assertEquals(string(R.string.group_meet_toast3), ShadowToast.getTextOfLatestToast());
		assertEquals("토요일 아침 한강 10km", text(header(copy), R.id.title));
		// The copy is gm_idx 5, and no participants are carried over.
		assertEquals(0, count("SELECT COUNT(*) FROM meet_member WHERE gm_idx = 5"));
		// The expected value is tomorrow's date with the hour and ":00", for example a run at
		// 14:37 expects the next day at 14:00.
		assertEquals(1, count("SELECT COUNT(*) FROM meet WHERE gm_idx = 5 AND FORMATDATETIME(meet_date, 'yyyy-MM-dd HH:mm') = ?",
				String.format("%tF %<tH:00", now)));

		copy.onOptionsItemSelected(new RoboMenuItem(R.id.del));
		confirm();
		// Deleting finishes the copy's screen, and its row is gone.
		waitFor(() -> copy.isFinishing());
		assertEquals(0, count("SELECT COUNT(*) FROM meet WHERE gm_idx = 5"));
	}

	/** F6: the host edits a meet: a new title, one picture deleted, the video kept, a picture added. */
	@Test
	public void editMeet() throws Exception {
		gallery(1);
		// Meet 1 gets a video row (file_flag FALSE) with a thumbnail and a picture row.
		db("INSERT INTO meet_picture (gm_idx, file_flag, img, img_thumb) VALUES (1, FALSE, 'mov_run.mp4', 'thumb_run.jpg'), "
				+ "(1, TRUE, 'img_run.jpg', '')");
		GroupMeetDetailActivity meet = openMeet(meetTab(1, 1), 1);
		meet.onOptionsItemSelected(new RoboMenuItem(R.id.mod));
		final GroupMeetModActivity edit = follow(meet, GroupMeetModActivity.class);
		waitFor(() -> ((ListView) edit.findViewById(R.id.mentionListView)).getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the description comes back with its mention
		assertEquals("준호 님이 페이스메이커를 맡아요. 물은 각자 챙겨 오세요.", text(edit, R.id.meet_content));

		((EditText) edit.findViewById(R.id.meet_title)).setText("토요일 아침 한강 12km");
		ViewGroup strip = (ViewGroup) edit.findViewById(R.id.gallery);
		assertEquals(2, strip.getChildCount()); // the video, then the picture
		// The second strip item, the picture, is deleted after confirmation.
		strip.getChildAt(1).performClick();
		confirm();
		edit.findViewById(R.id.meet_picture).performClick();
		// The one library picture is added.
		pickPictures(edit, 0);
		edit.onOptionsItemSelected(new RoboMenuItem(R.id.meet_mod));
		GroupMeetDetailActivity changed = shown(followShown(edit, GroupMeetDetailActivity.class));
		assertEquals("토요일 아침 한강 12km", text(header(changed), R.id.title));
		// The detail's content layout holds one item after the edit.
		assertEquals(1, ((ViewGroup) header(changed).findViewById(R.id.content_layout)).getChildCount());
		// The % lets any text sit between the stored mention token and the rest of the
		// description.
		assertEquals(1, count("SELECT COUNT(*) FROM meet WHERE gm_idx = 1 AND title = '토요일 아침 한강 12km' AND description LIKE "
				+ "'|!@#|2|@#$|준호|#$%| %님이 페이스메이커를 맡아요. 물은 각자 챙겨 오세요.'"));
		// The video row is kept.
		assertEquals(1, count("SELECT COUNT(*) FROM meet_picture WHERE gm_idx = 1 AND NOT file_flag AND img = 'mov_run.mp4'"));
		// The new picture is stored under a new img_ name, not the deleted one's.
		assertEquals(1, count("SELECT COUNT(*) FROM meet_picture WHERE gm_idx = 1 AND file_flag AND img LIKE 'img_%' "
				+ "AND img <> 'img_run.jpg'"));
		// Two rows remain: the video and the new picture.
		assertEquals(2, count("SELECT COUNT(*) FROM meet_picture WHERE gm_idx = 1"));
	}

	/** F7: comment with a mention, edit and delete my comment; an empty comment is refused. */
	@Test
	public void comment() throws Exception {
		final GroupMeetDetailActivity meet = openMeet(meetTab(2, 1), 1);
		meet.findViewById(R.id.send_btn).performClick();
		// Sending an empty comment is refused with comment_error.
		assertEquals(string(R.string.comment_error), ShadowToast.getTextOfLatestToast());

		final ListView mentions = (ListView) meet.findViewById(R.id.mentionListView);
		waitFor(() -> mentions.getAdapter() != null);
		MentionsEditText box = (MentionsEditText) meet.findViewById(R.id.comment_edit);
		box.append("@미");
		// Row 1 of the mention list for "@미" is member 1, whose idx the stored token carries.
		mentions.getAdapter().getView(1, null, mentions).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		box.append("물 챙겨 갈게요");
		meet.findViewById(R.id.send_btn).performClick();
		// The toast is mention_called with its ABC placeholder replaced by the mentioned member's
		// name.
		assertEquals(string(R.string.mention_called).replace("ABC", "미나"), ShadowToast.getTextOfLatestToast());
		// The header plus three comments is four rows, and the comment count reads 3.
		waitFor(() -> list(meet).getAdapter().getCount() == 4 && text(header(meet), R.id.comment_num).equals("3"));
		assertEquals(1, count("SELECT COUNT(*) FROM meet_comment WHERE gm_idx = 1 AND m_idx = 2 "
				+ "AND comment = '|!@#|1|@#$|미나|#$%| 물 챙겨 갈게요'"));
		// The mentioned member 1 gets an alarm from member 2; the time window limits the count to
		// rows from the last minute.
		assertEquals(1, count("SELECT COUNT(*) FROM alram WHERE m_idx = 1 AND sm_idx = 2 AND alram_code = '3' AND gm_idx = 1 "
				+ "AND regdate > DATEADD(MINUTE, -1, LOCALTIMESTAMP)"));

		// Row 3, the last, is the new comment; a long click opens its menu and row 1 edits it.
		list(meet).getAdapter().getView(3, null, list(meet)).findViewById(R.id.layout).performLongClick();
		pick(1);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) edit.findViewById(R.id.comment_edit2)).setText("물은 제가 챙길게요");
		ok(edit);
		// The edit reaches the server after the dialog closes, so the database is polled.
		waitFor(() -> count("SELECT COUNT(*) FROM meet_comment WHERE comment = '물은 제가 챙길게요'") == 1);

		list(meet).getAdapter().getView(3, null, list(meet)).findViewById(R.id.layout).performLongClick();
		// Row 2 of the menu deletes the comment after confirmation.
		pick(2);
		confirm();
		waitFor(() -> list(meet).getAdapter().getCount() == 3);
		// The seed's two comments remain.
		assertEquals(2, count("SELECT COUNT(*) FROM meet_comment WHERE gm_idx = 1"));
	}

	/** F8: share a meet: the Facebook stand-in, the SMS text, the copied link, an invitation to a follower. */
	@Test
	public void shareMeet() throws Exception {
		GroupMeetDetailActivity meet = openMeet(meetTab(1, 1), 1);
		meet.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		MeetInviteActivity share = follow(meet, MeetInviteActivity.class);
		String link = "http://www.app.example/app/schemeRedirection.asp?type=2&param=1";

		share.findViewById(R.id.facebook_btn).performClick();
		// This share button only shows share_cmplt.
		assertEquals(string(R.string.share_cmplt), ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.message_btn).performClick();
		// The SMS intent's text ends with the meet's link.
		assertTrue(shadowOf(share).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
		share.findViewById(R.id.copy_btn).performClick();
		ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button puts the same link on the clipboard.
		assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());

		share.findViewById(R.id.follower_btn).performClick();
		final MemberInviteActivity invite = follow(share, MemberInviteActivity.class);
		waitFor(() -> list(invite).getAdapter() != null);
		// Both rows are picked and sent, but only member 3's invitation is stored.
		assertEquals(2, list(invite).getAdapter().getCount()); // member 2 is in the group already, member 3 asked to join
		list(invite).performItemClick(null, 0, 0);
		list(invite).performItemClick(null, 1, 1);
		invite.onOptionsItemSelected(new RoboMenuItem(R.id.add));
		waitFor(() -> invite.isFinishing());
		assertEquals(string(R.string.invite_complete_txt), ShadowToast.getTextOfLatestToast());
		// One invitation in all from member 1 for group 1, and it is member 3's.
		assertEquals(1, count("SELECT COUNT(*) FROM group_invite WHERE g_idx = 1 AND sm_idx = 1"));
		assertEquals(1, count("SELECT COUNT(*) FROM group_invite WHERE g_idx = 1 AND m_idx = 3 AND sm_idx = 1"));
	}

	/** The first view of the given class under root (with the given text, if any). */
	private static View find(View root, Class<?> type, String... text) {
		// When text is given, only text[0] is compared and the match is cast to TextView, so a
		// type that is not a TextView would throw.
		if (type.isInstance(root) && (text.length == 0 || ((TextView) root).getText().toString().equals(text[0]))) {
			return root;
		}
		// Children are searched in order, depth first, so the first match in that order is
		// returned.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		// Null when nothing matches; callers cast and use the result at once, which then throws
		// NullPointerException.
		return null;
	}
}
