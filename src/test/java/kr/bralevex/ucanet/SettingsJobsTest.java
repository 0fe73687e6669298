/*
 * Exercises the settings screens from a main screen logged in as member 1. drawer starts that
 * screen once and waits on MainActivity's isTouchFlag before each tap; open follows a settings row
 * to a SettingActivity and checks its type extra and its title, and profile reaches the same
 * activity through the drawer image as type 11. Each test then drives forms, list popups and menu
 * items, and checks toasts, dialog text, the member row in the database and RbPreference values.
 * The main field carries the started screen from helper to helper within one test, and leaveSns
 * resets the Kakao stub property and both social sessions after every test.
 */
package kr.bralevex.ucanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.kakao.auth.Session;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import kr.bralevex.lib.RbPreference;
import kr.bralevex.lib.StaticValue;
import kr.bralevex.ucanet.beans.MainNoticeBean;
import kr.bralevex.ucanet.beans.PopupListBean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings jobs of jobs.md section A (A9-A17 and the other pages of the settings screen), each from the app's
 * start logged in as member 1, through the drawer's settings page, its language page or the drawer's profile image.
 */
public class SettingsJobsTest extends JobTestBase {
	/**
	 * Null until drawer or a test starts the login, so later helper calls reuse the same main
	 * screen instead of logging in again.
	 */
	private MainActivity main;

	@After
	public void leaveSns() {
		// Clears the Kakao id property that linkAndUnlinkKakao sets, and ends both social sessions
		// so no login carries into the next test.
		System.clearProperty("stub.kakao.id");
		LoginManager.getInstance().logOut();
		Session.getCurrentSession().close();
	}

	private static RbPreference pref() {
		return new RbPreference(RuntimeEnvironment.getApplication());
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void click(View v) {
		v.performClick();
		// Idling the main looper runs whatever the tap posted, so its effects are in place before
		// the next line.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	private static String dialogText() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt)).getText().toString();
	}

	/** Waits for a popup holding R.id.txt (popup_ok / popup_cno, not a progress dialog). */
	private static void waitForPopup() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt) != null);
	}

	private static void ok() {
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** Taps the row of the latest list popup whose code is given. */
	private static void pick(String code) {
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((PopupListBean) list.getAdapter().getItem(i)).getCode().equals(code))
				list.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logged in as member 1: taps a drawer item once the main screen takes taps; the fragment it shows. */
	private View drawer(int item, String tag) throws Exception {
		if (main == null)
			main = startLoggedIn(1);
		// Taps made while isTouchFlag is set would be ignored.
		waitFor(() -> !main.isTouchFlag);
		click(main.findViewById(item));
		// The drawer item swaps in a fragment under this tag; its root view is what callers read
		// controls from.
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Taps a row of the settings page and opens the page it starts, which has that type and title. */
	private SettingActivity open(int row, int type, int title) throws Exception {
		View settings = drawer(R.id.drawer9, "setting");
		waitFor(() -> !main.isTouchFlag);
		click(settings.findViewById(row));
		// Besides following the started screen, checks that the row asked for the right page type
		// and that the page shows the expected title.
		SettingActivity page = follow(main, SettingActivity.class);
		assertEquals(type, page.getIntent().getIntExtra("type", -1));
		assertEquals(text(title), page.getSupportActionBar().getTitle().toString());
		return page;
	}

	private static Fragment content(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private static MemberPassModActivity passwordScreen(SettingActivity account) throws Exception {
		click(account.findViewById(R.id.password));
		return follow(account, MemberPassModActivity.class);
	}

	private static void newPassword(MemberPassModActivity mod, String current, String pass, String again) {
		type(mod.getWindow().getDecorView(), R.id.password_ori, current);
		type(mod.getWindow().getDecorView(), R.id.password, pass);
		type(mod.getWindow().getDecorView(), R.id.password_ok, again);
		// All three fields are filled before tapping next, so each call is one full attempt at the
		// change.
		click(mod.findViewById(R.id.next_btn));
	}

	// A9
	@Test
	public void changePassword() throws Exception {
		MemberPassModActivity mod = passwordScreen(open(R.id.setting_1_1, 0, R.string.setting_1_1));
		newPassword(mod, "1234", "5678", "5678");
		waitForPopup();
		assertEquals(text(R.string.password_change_ok), dialogText());
		ok();
		// Confirming the success popup closes the password screen.
		assertTrue(mod.isFinishing());
		assertEquals("5678", db("SELECT pass FROM member WHERE idx = 1"));
	}

	@Test
	public void passwordChangeRefusesShortMismatchedAndWrongCurrent() throws Exception {
		MemberPassModActivity mod = passwordScreen(open(R.id.setting_1_1, 0, R.string.setting_1_1));
		// A three-character password is refused with join_check2 before any request goes out.
		newPassword(mod, "1234", "567", "567");
		assertEquals(text(R.string.join_check2), ShadowToast.getTextOfLatestToast());
		newPassword(mod, "1234", "5678", "5679");
		assertEquals(text(R.string.join_check2_1), ShadowToast.getTextOfLatestToast());
		// A wrong current password passes the local checks and is answered with a popup; the
		// stored password stays 1234.
		newPassword(mod, "4321", "5678", "5678");
		waitForPopup();
		assertEquals("The current password is wrong.", dialogText());
		assertEquals("1234", db("SELECT pass FROM member WHERE idx = 1"));
	}

	// A10: the Kakao login of the account page links that account, a second one unlinks it
	@Test
	public void linkAndUnlinkKakao() throws Exception {
		main = startLoggedIn(1);
		// A fresh Kakao session: the intro screen of the start, never destroyed, is still registered with the old one.
		Field current = Session.class.getDeclaredField("sCurrent");
		current.setAccessible(true);
		Constructor<Session> session = Session.class.getDeclaredConstructor();
		session.setAccessible(true);
		current.set(null, session.newInstance());
		// The stub login reads this id, and the account is linked with 777.
		System.setProperty("stub.kakao.id", "777");
		SettingActivity account = open(R.id.setting_1_1, 0, R.string.setting_1_1);
		click(account.findViewById(R.id.com_kakao_login));
		waitFor(() -> text(R.string.kakao_conn_on).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("777", db("SELECT kakao_id FROM member WHERE idx = 1"));
		assertEquals("777", pref().getValue("kakao_id", ""));
		// A second tap on the same button unlinks the account, empties kakao_id and closes the
		// session.
		click(account.findViewById(R.id.com_kakao_login));
		waitFor(() -> text(R.string.kakao_conn_off).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", db("SELECT kakao_id FROM member WHERE idx = 1"));
		assertFalse(Session.getCurrentSession().isOpened());
	}

	// A11
	@Test
	public void logout() throws Exception {
		View settings = drawer(R.id.drawer9, "setting");
		// Giving member 1 a push key first lets the test see the logout clear it.
		db("UPDATE member SET push_key = 'token-1' WHERE idx = 1");
		click(settings.findViewById(R.id.setting_5_2));
		assertEquals(text(R.string.logout_txt), dialogText());
		ok();
		follow(main, IntroActivity.class);
		assertTrue(main.isFinishing());
		// Reading with a default of true means this passes only if false was actually stored.
		assertEquals(false, pref().getValue("isLogin", true));
		assertEquals("", db("SELECT push_key FROM member WHERE idx = 1"));
	}

	// A12, then the start's automatic login of that account is refused
	@Test
	public void withdraw() throws Exception {
		SettingActivity account = open(R.id.setting_1_1, 0, R.string.setting_1_1);
		click(account.findViewById(R.id.withdrawal));
		assertEquals(text(R.string.withdrawal_txt), dialogText());
		ok();
		follow(account, IntroActivity.class);
		assertTrue(main.isFinishing() && account.isFinishing());
		// Withdrawal marks the member as out instead of deleting the row.
		assertEquals(true, db("SELECT out_yn FROM member WHERE idx = 1"));
		// Restores the remembered login flag so the next start tries to log this account in
		// automatically.
		pref().put("isLogin", true);
		final IntroActivity intro = launch(IntroActivity.class);
		waitFor(() -> !pref().getValue("isLogin", true));
		// The intro clears the flag and starts no further screen for the withdrawn account.
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	// A13
	@Test
	public void chooseLanguage() throws Exception {
		View page = drawer(R.id.drawer14, "langunage");
		((ListView) page.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		assertTrue(main.isFinishing());
		MainActivity again = follow(main, MainActivity.class);
		assertEquals("ko", pref().getValue("language", ""));
		assertEquals("ko", again.getResources().getConfiguration().locale.getLanguage());
		assertEquals(text(R.string.drawer_14), again.getSupportActionBar().getTitle().toString());
		// Checking both the resource and the literal shows the title really resolves in Korean.
		assertEquals("언어", again.getSupportActionBar().getTitle().toString());
		ListView list = (ListView) again.getSupportFragmentManager().findFragmentByTag("langunage").getView().findViewById(R.id.listView);
		// The restarted language page marks row 1 as checked and row 0 as not.
		assertTrue(((PopupListBean) list.getAdapter().getItem(1)).isCheck());
		assertFalse(((PopupListBean) list.getAdapter().getItem(0)).isCheck());
	}

	// A14
	@Test
	public void notificationOptions() throws Exception {
		final View settings = drawer(R.id.drawer9, "setting");
		click(settings.findViewById(R.id.alram1_2));
		// alram1_2 stores 2 for group invites, and alram2_3 then stores 0 for basic alarms; each
		// wait also lets the save finish.
		waitFor(() -> pref().getValue("group_invite", 1) == 2 && !main.isTouchFlag);
		click(settings.findViewById(R.id.alram2_3));
		waitFor(() -> pref().getValue("base_alram", 1) == 0 && !main.isTouchFlag);
		assertEquals("2|0", db("SELECT CONCAT_WS('|', group_invite_n, base_alram) FROM member WHERE idx = 1"));
		int white = main.getResources().getColor(R.color.white);
		// The chosen option's text turns white, while an option not chosen keeps another colour.
		assertEquals(white, ((TextView) settings.findViewById(R.id.alram1_2)).getCurrentTextColor());
		assertEquals(white, ((TextView) settings.findViewById(R.id.alram2_3)).getCurrentTextColor());
		assertFalse(white == ((TextView) settings.findViewById(R.id.alram1_1)).getCurrentTextColor());
	}

	// A15: a page of ten, the next one at the end of the list; a notice with a link opens it
	@Test
	public void operatorNotices() throws Exception {
		// Adds twelve notices titled 'Notice 1' to 'Notice 12', so one page of 10 cannot hold them
		// all.
		db("INSERT INTO app_notice (title, description) SELECT 'Notice ' || X, 'Text ' || X FROM SYSTEM_RANGE(1, 12)");
		final SettingActivity page = open(R.id.setting_4_3, 9, R.string.setting_4_3);
		waitFor(() -> ((ListView) page.findViewById(R.id.listView)).getAdapter() != null);
		final ListView list = (ListView) page.findViewById(R.id.listView);
		assertEquals(10, list.getAdapter().getCount());
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// First row 5 plus 5 visible rows reaches the total of 10, which counts as the end of the
		// list; the idle state then loads the next page, for 15 rows in all.
		scroll.onScroll(list, 5, 5, 10);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 15);
		int row = 0;
		while (!((MainNoticeBean) list.getAdapter().getItem(row)).getTitle().equals("Service hours during the holidays"))
			row++;
		click(list.getAdapter().getView(row, null, list).findViewById(R.id.content));
		// A notice with a link opens it as an ACTION_VIEW intent for that address rather than
		// showing it in the app.
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.service-host.example/admin/webview/notice/notice01.asp", browser.getDataString());
	}

	private SettingActivity profile() throws Exception {
		main = startLoggedIn(1);
		click(main.findViewById(R.id.drawer_img));
		SettingActivity page = follow(main, SettingActivity.class);
		// The drawer image opens the profile page, type 11.
		assertEquals(11, page.getIntent().getIntExtra("type", -1));
		return page;
	}

	private static void save(SettingActivity page) throws Exception {
		// The save item belongs to the page's fragment, so its handler is called directly.
		content(page).onOptionsItemSelected(new RoboMenuItem(R.id.save));
	}

	// A16: basic info, then the links tab
	@Test
	public void editProfile() throws Exception {
		SettingActivity page = profile();
		View v = content(page).getView();
		assertEquals("미나", ((TextView) v.findViewById(R.id.name)).getText().toString());
		type(v, R.id.name, "미나리");
		type(v, R.id.job, "designer");
		click(v.findViewById(R.id.country_txt));
		pick("US");
		click(v.findViewById(R.id.location_txt));
		// Location codes are offered only after a country is chosen, and both are picked by code.
		pick("LOC101");
		save(page);
		waitForPopup();
		assertEquals(text(R.string.profile_setting_info), dialogText());
		ok();
		assertEquals("미나리|designer|US|LOC101", db("SELECT CONCAT_WS('|', name, job, country_code, location_code) FROM member WHERE idx = 1"));
		// The preference keeps the place's display name, not its code.
		assertEquals("뉴욕", pref().getValue("location", ""));
		click(v.findViewById(R.id.tab3));
		type(v, R.id.link_site, "www.example.com");
		save(page);
		waitForPopup();
		ok();
		assertEquals("http://www.example.com", db("SELECT link_site FROM member WHERE idx = 1"));
		assertEquals("http://www.example.com", ((TextView) v.findViewById(R.id.link_site)).getText().toString());
	}

	@Test
	public void profileRefusesNoNameNoRegionAndABadLink() throws Exception {
		SettingActivity page = profile();
		View v = content(page).getView();
		// A name of only a space counts as blank and is refused with join_check3.
		type(v, R.id.name, " ");
		save(page);
		assertEquals(text(R.string.join_check3), ShadowToast.getTextOfLatestToast());
		type(v, R.id.name, "미나");
		click(v.findViewById(R.id.country_txt));
		pick("KR");
		save(page);
		// Changing the country to KR and saving without choosing a location is refused with
		// join_check9.
		assertEquals(text(R.string.join_check9), ShadowToast.getTextOfLatestToast());
		click(v.findViewById(R.id.tab3));
		type(v, R.id.link_fb, "not a link");
		save(page);
		assertEquals(text(R.string.group_link_input), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// None of the refused saves reached the database: the seeded location stays and link_fb
		// stays empty.
		assertEquals("LOC001|", db("SELECT CONCAT_WS('|', location_code, link_fb) FROM member WHERE idx = 1"));
	}

	/** The interests page (categories tab) once its member counts are in. */
	private SettingActivity interests() throws Exception {
		final SettingActivity page = open(R.id.setting_2_2, 3, R.string.setting_2_2);
		// The fourth row of tiles fills only once the member counts are in, and the loading dialog
		// must be gone before tiles are tapped.
		waitFor(() -> ((ViewGroup) page.findViewById(R.id.lyt_category_4)).getChildCount() > 0
				&& !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return page;
	}

	/** Taps the category tile at that place of that row (0-3). */
	private static void tile(SettingActivity page, int row, int index) {
		// Row numbers 0 to 3 map to the four tile layouts, top to bottom.
		int[] rows = {R.id.lyt_category_1, R.id.lyt_category_2, R.id.lyt_category_3, R.id.lyt_category_4};
		click(((ViewGroup) page.findViewById(rows[row])).getChildAt(index));
	}

	/** The tags tab once its suggestions are in. */
	private static void tagsTab(final SettingActivity page) throws Exception {
		// A tap while the categories still reload is ignored, so tap again as a user would.
		final View tags = page.findViewById(R.id.tab3_layout);
		waitFor(() -> {
			if (tags.getVisibility() != View.VISIBLE)
				click(page.findViewById(R.id.tab3));
			// Once visible, the tab counts as ready only after its loading dialog has closed.
			return tags.getVisibility() == View.VISIBLE && !ShadowAlertDialog.getLatestAlertDialog().isShowing();
		});
	}

	private static void addTag(SettingActivity page, String tag) {
		type(page.getWindow().getDecorView(), R.id.tag_input, tag);
		click(page.findViewById(R.id.add_tag));
	}

	// A17: a third category, then a third tag
	@Test
	public void editInterests() throws Exception {
		final SettingActivity page = interests();
		// Adds CAT04001 to member 1's two seeded categories.
		tile(page, 3, 0);
		save(page);
		// The choice must reach both the member row and the stored preference.
		waitFor(() -> "CAT01003,CAT02002,CAT04001".equals(db("SELECT category FROM member WHERE idx = 1")));
		waitFor(() -> "CAT01003,CAT02002,CAT04001".equals(pref().getValue("category", "")));
		tagsTab(page);
		// The tags tab first shows the two seeded tags.
		waitFor(() -> ((ViewGroup) page.findViewById(R.id.tag_list)).getChildCount() == 2);
		addTag(page, "yoga");
		// A third tag disables the input, since no more tags can be added.
		assertFalse(page.findViewById(R.id.tag_input).isEnabled());
		save(page);
		waitFor(page::isFinishing);
		assertEquals("running|movies|yoga", db("SELECT CONCAT_WS('|', tag1, tag2, tag3) FROM member WHERE idx = 1"));
		assertEquals("yoga", pref().getValue("tag3", ""));
	}

	@Test
	public void interestsRefuseNoOrAFourthCategoryAndBadTags() throws Exception {
		SettingActivity page = interests();
		tile(page, 0, 2);
		tile(page, 1, 1);
		// After these two taps the save is refused with join_category_select, and the final
		// database check shows nothing was written.
		save(page);
		assertEquals(text(R.string.join_category_select), ShadowToast.getTextOfLatestToast());
		tile(page, 0, 0);
		tile(page, 1, 0);
		tile(page, 2, 0);
		tile(page, 3, 0);
		// After four more tile taps, the latest toast is category_error2.
		assertEquals(text(R.string.category_error2), ShadowToast.getTextOfLatestToast());
		tagsTab(page);
		addTag(page, "a");
		// A one-letter tag is refused with join_tag_more; "Music" is then refused as a repeat.
		assertEquals(text(R.string.join_tag_more), ShadowToast.getTextOfLatestToast());
		addTag(page, "Music");
		assertEquals(text(R.string.join_tag_repeat), ShadowToast.getTextOfLatestToast());
		addTag(page, "running");
		// Adding a tag already in the list leaves it at two entries.
		assertEquals(2, ((ViewGroup) page.findViewById(R.id.tag_list)).getChildCount());
		assertEquals("CAT01003,CAT02002|running|movies|", db("SELECT CONCAT_WS('|', category, tag1, tag2, tag3) FROM member WHERE idx = 1"));
	}

	// The other pages of the settings screen: notifications, the Q&A web pages, the customer center and its pages
	@Test
	public void otherSettingPages() throws Exception {
		SettingActivity push = open(R.id.setting_3_1, 4, R.string.setting_3_1);
		// Type 4 is the push page, with its check7 option shown.
		assertTrue(push.findViewById(R.id.check7).isShown());
		// Types 7 and 8 are web pages, loaded from StaticValue's Q&A addresses.
		assertEquals(StaticValue.QNA_WRITE_URL, web(open(R.id.setting_4_1, 7, R.string.setting_4_1)));
		assertEquals(StaticValue.QNA_LIST_URL, web(open(R.id.setting_4_2, 8, R.string.setting_4_2)));
		SettingActivity center = open(R.id.setting_5_1, 10, R.string.setting_5_1);
		click(center.findViewById(R.id.setting1));
		Setting6SubActivity notices = follow(center, Setting6SubActivity.class);
		assertEquals(text(R.string.setting6_txt1), notices.getSupportActionBar().getTitle().toString());
		assertEquals(StaticValue.NOTICE_URL, web(notices));
		click(center.findViewById(R.id.setting3));
		Setting6SubActivity faq = follow(center, Setting6SubActivity.class);
		assertEquals(text(R.string.setting6_txt3), faq.getSupportActionBar().getTitle().toString());
		// The FAQ list starts with three collapsed groups, and tapping the first expands it to
		// show non-empty text.
		ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.listview);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		list.performItemClick(null, 0, 0);
		assertTrue(list.isGroupExpanded(0));
		assertTrue(((String) list.getExpandableListAdapter().getChild(0, 0)).length() > 0);
	}

	/** The page the screen's web view loads. */
	private static String web(Activity a) {
		ViewGroup container = (ViewGroup) a.findViewById(R.id.container);
		// Reads the last child of the container as the web view and returns the address it last
		// loaded.
		return shadowOf((WebView) container.getChildAt(container.getChildCount() - 1)).getLastLoadedUrl();
	}
}
