/*
 * Drives the account screens under Robolectric: the intro, sign-up, e-mail and SNS login, the
 * first-run guide and password reset. Each test checks the preferences and database rows the flow
 * leaves. Small helpers type into views, click and then drain the main looper, wait on conditions
 * through the base class's waitFor, and tap rows in popups. Flow helpers such as intro, toJoin4,
 * birth, photo and categories chain those steps into the sign-up screens. SNS tests set system
 * properties named stub.* before tapping an SNS button. leaveSns clears those properties and both
 * SNS sessions after every test, so no SNS login carries into the next test.
 */
package kr.bralevex.ucanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.kakao.auth.Session;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import kr.bralevex.lib.ApplicationData;
import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.ucanet.beans.AlbumImageBean;
import kr.bralevex.ucanet.beans.PopupListBean;
import kr.bralevex.ucanet.fragments.Join5Fragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs of jobs.md section A (start, sign up, log in, guide, password reset), run against the server replacement. */
public class AccountJobsTest extends JobTestBase {

	@After
	public void leaveSns() {
		// These are the same six property keys the Facebook and Kakao tests set. Clearing them
		// keeps a later test from seeing an earlier test's SNS account.
		for (String key : new String[] {"stub.facebook.id", "stub.facebook.name", "stub.kakao.id", "stub.kakao.nickname",
				"stub.kakao.email", "stub.kakao.picture"})
			System.clearProperty(key);
		// Logging out of Facebook and closing the Kakao session reset both SDK singletons, which
		// otherwise outlive a single test.
		LoginManager.getInstance().logOut();
		Session.getCurrentSession().close();
	}

	private static RbPreference pref() {
		// A new RbPreference over the application context is built on each call, so every read
		// sees what the app has stored by that point.
		return new RbPreference(RuntimeEnvironment.getApplication());
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void idle() {
		// Runs every task queued on the paused main looper, so that handlers and posted work from
		// the last action have finished before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		// performClick only queues follow-up work such as fragment changes and dialogs. The idle
		// that follows lets that work finish before the caller checks the screen.
		a.findViewById(id).performClick();
		idle();
	}

	/** Waits for a dialog holding the view id (a popup_ok / popup_dup layout, not a progress dialog). */
	private static void waitForDialog(int id) throws Exception {
		// Requiring the view id tells the wanted popup apart from a progress dialog that may be
		// the latest alert dialog while a request runs.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(id) != null);
	}

	/** The text of that view in the latest dialog. */
	private static String dialogText(int id) {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).getText().toString();
	}

	/** Taps the row of the latest list popup at position, or the one whose code is given. */
	private static void pick(int position, String code) {
		// Every row of the popup is checked, so a code-based pick finds its row wherever the
		// server placed it.
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (code == null ? i == position : ((PopupListBean) list.getAdapter().getItem(i)).getCode().equals(code))
				list.performItemClick(null, i, i);
		// With code null, the row at position is tapped, as in pick(1, null). With a code,
		// position is ignored: pick(0, "KR") taps whichever row's PopupListBean code is KR.
		idle();
	}

	/** Waits until the activity starts the screen (the job's end), without launching it. */
	private static void ends(Activity from, Class<?> screen) throws Exception {
		// A one-element array lets the lambda store the intent it found, because a lambda can only
		// capture effectively final locals.
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the target screen is never
		// launched and a later check of the same activity starts from the following intent.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
	}

	private static boolean shown(Activity a, int id) {
		// The null check comes first because a fragment may not have inflated the view yet, which
		// makes the polling in waitFor return false instead of throwing.
		return a.findViewById(id) != null && a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The intro screen once the version check is done and the login buttons are shown. */
	private static IntroActivity intro() throws Exception {
		final IntroActivity intro = launch(IntroActivity.class);
		// The bottom layout with the login buttons only becomes visible once startup work is done,
		// so tests wait on it rather than on launch.
		waitFor(() -> shown(intro, R.id.bottom_layout));
		return intro;
	}

	/** Intro → Join → a free e-mail → a password: the sign-up screen at its profile step. */
	private static JoinActivity toJoin4() throws Exception {
		IntroActivity intro = intro();
		click(intro, R.id.join_btn);
		final JoinActivity join = follow(intro, JoinActivity.class);
		type(join, R.id.email, "newbie@example.com");
		// The e-mail step reaches the server before the password step appears, so the test waits
		// for password_ok to exist rather than asserting right away.
		click(join, R.id.next_btn);
		waitFor(() -> join.findViewById(R.id.password_ok) != null);
		// Four characters pass the password step here. join3RefusesAShortOrMismatchedPassword
		// shows three are refused.
		type(join, R.id.password, "abcd");
		type(join, R.id.password_ok, "abcd");
		click(join, R.id.next_btn);
		// The country field being visible marks the profile step of the sign-up screen.
		assertTrue(shown(join, R.id.country_txt));
		return join;
	}

	private static void birth(JoinActivity join) {
		click(join, R.id.birth);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so month 4 is May. The date reaches the member row as
		// 1996-05-06, as signUpWithEmail asserts.
		picker.updateDate(1996, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The photo from the album: the picture AlbumActivity leaves in the upload list, then its RESULT_OK. */
	private static void photo(JoinActivity join) throws Exception {
		click(join, R.id.profile_img);
		// Row 1 of the photo popup is the album choice. The next started activity is checked to be
		// AlbumActivity below.
		pick(1, null);
		File file = new File(join.getCacheDir(), "photo.jpg");
		// A real 64x48 JPEG is written so the image later uploaded to the FTP root has a nonzero
		// size.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
		AlbumImageBean picked = new AlbumImageBean();
		picked.setId("1");
		picked.setData(file.getPath());
		((ApplicationData) join.getApplication()).addUploadData(picked);
		// The picture is put in the application's upload list before the result is delivered,
		// because the result handler reads the chosen photo from that list.
		Intent album = shadowOf(join).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		shadowOf(join).receiveResult(album, Activity.RESULT_OK, new Intent());
	}

	/** Join5 once its member counts are in; taps the first tile of each row given. */
	private static void categories(final JoinActivity join, int... rows) throws Exception {
		// Waiting for the latest dialog to close means the progress dialog shown while the member
		// counts load is gone before any tile is tapped.
		waitFor(() -> shown(join, R.id.lyt_category_1) && !ShadowDialog.getLatestDialog().isShowing());
		int[] ids = {R.id.lyt_category_1, R.id.lyt_category_2, R.id.lyt_category_3, R.id.lyt_category_4};
		// Each argument indexes the four category rows, so categories(join, 0, 1) taps the first
		// tile of rows one and two. In signUpWithEmail that stores CAT01001,CAT02001.
		for (int row : rows)
			((ViewGroup) join.findViewById(ids[row])).getChildAt(0).performClick();
	}

	private static void nextFromJoin5(final JoinActivity join) throws Exception {
		((Join5Fragment) join.getSupportFragmentManager().findFragmentByTag("tag5")).onOptionsItemSelected(new RoboMenuItem(R.id.next_step));
		// The next-step item is passed straight to Join5Fragment's onOptionsItemSelected, with no
		// toolbar click. The test then waits until fragment tag6 exists and has its view.
		waitFor(() -> join.getSupportFragmentManager().findFragmentByTag("tag6") != null
				&& join.getSupportFragmentManager().findFragmentByTag("tag6").getView() != null);
	}

	// A1
	@Test
	public void startShowsLoginButtonsAndCodeTable() throws Exception {
		IntroActivity intro = intro();
		assertTrue(shown(intro, R.id.join_btn) && shown(intro, R.id.login_btn) && shown(intro, R.id.facebook_btn));
		// The app's country code table is rebuilt as a comma list and must match the server's CNT
		// codes in order_num order, the same content and the same order.
		JSONArray countries = CodeUtil.getInstance(intro).getQuery("국가");
		StringBuilder codes = new StringBuilder();
		for (int i = 0; i < countries.length(); i++)
			codes.append(i == 0 ? "" : ",").append(countries.getJSONObject(i).getString("code"));
		assertEquals(db("SELECT LISTAGG(code, ',') WITHIN GROUP (ORDER BY order_num) FROM common_code WHERE group_code = 'CNT'"),
				codes.toString());
	}

	@Test
	public void newerVersionAsksToUpdateThenGoesOn() throws Exception {
		// Raising the server's Android version above the app's makes startup show the update
		// popup, which names the new version.
		db("UPDATE app_version SET version = '1.2.0' WHERE os = 'android'");
		final IntroActivity intro = launch(IntroActivity.class);
		waitForDialog(R.id.txt);
		assertTrue(dialogText(R.id.txt).contains("1.2.0"));
		// The negative button declines the update, and startup must still go on to show the login
		// buttons.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> shown(intro, R.id.bottom_layout));
	}

	// A2
	@Test
	public void autoLogin() throws Exception {
		startLoggedIn(1);
		assertEquals("미나", pref().getValue("name", ""));
		assertEquals("mina@example.com", pref().getValue("email", ""));
	}

	@Test
	public void refusedAutoLoginShowsTheSignInButtons() throws Exception {
		// The member is marked withdrawn while the device still claims a login for idx 1, so
		// auto-login is refused.
		db("UPDATE member SET out_yn = TRUE WHERE idx = 1");
		pref().put("isLogin", true);
		pref().put("idx", 1);
		IntroActivity intro = intro();
		// The default passed here is true, so the assertion only passes if the intro screen
		// actually stored isLogin as false.
		assertEquals(false, pref().getValue("isLogin", true));
		assertTrue(shown(intro, R.id.facebook_btn) && shown(intro, R.id.join_btn));
		click(intro, R.id.login_btn);
		// follow only succeeds if tapping login started LoginActivity.
		follow(intro, LoginActivity.class);
	}

	// A3 and the first-run guide it lands on
	@Test
	public void signUpWithEmail() throws Exception {
		JoinActivity join = toJoin4();
		photo(join);
		type(join, R.id.name, "새내기");
		birth(join);
		click(join, R.id.country_txt);
		pick(0, "KR");
		click(join, R.id.location_txt);
		pick(0, "LOC002");
		click(join, R.id.woman);
		click(join, R.id.next_btn);
		categories(join, 0, 1);
		nextFromJoin5(join);
		click(join, R.id.next_btn);
		follow(join, GuideActivity.class);
		// An empty stored password shows the sign-up kept it off the device. The password appears
		// only in the member row checked next.
		assertEquals("", pref().getValue("password", ""));   // the password reached the server, not the device's storage
		// The expected row follows the steps above: the date from birth, KR and LOC002 from the
		// pickers, 1 after tapping woman, the two categories, and the join path tel.
		assertEquals("abcd|새내기|1996-05-06|KR|LOC002|1|CAT01001,CAT02001|tel", db("SELECT CONCAT_WS('|', pass, name, birth, "
				+ "country_code, location_code, gender, category, join_path) FROM member WHERE email = 'newbie@example.com'"));
		String img = (String) db("SELECT profile_img FROM member WHERE email = 'newbie@example.com'");
		// The stored name of the profile image must point at a non-empty file under the FTP root's
		// img folder, proving the upload happened.
		assertTrue(img, Files.size(server.ftpRoot().resolve("img").resolve(img)) > 0);
		assertEquals(true, pref().getValue("isLogin", false));
	}

	@Test
	public void emailInUseOffersThatAccountsLogin() throws Exception {
		IntroActivity intro = intro();
		click(intro, R.id.join_btn);
		final JoinActivity join = follow(intro, JoinActivity.class);
		type(join, R.id.email, "mina@example.com");
		click(join, R.id.next_btn);
		// An e-mail already in use brings up a popup with that account's name instead of the
		// password step.
		waitForDialog(R.id.name);
		assertEquals("미나", dialogText(R.id.name));
		// The popup's login button signs in as the existing account, which ends at MainActivity
		// with idx 1 stored.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.login).performClick();
		ends(join, MainActivity.class);
		assertEquals(1, pref().getValue("idx", 0));
	}

	@Test
	public void join1RefusesAnEmptyEmail() throws Exception {
		IntroActivity intro = intro();
		click(intro, R.id.join_btn);
		JoinActivity join = follow(intro, JoinActivity.class);
		// With no e-mail typed, the step shows a toast and stays on the e-mail field.
		click(join, R.id.next_btn);
		assertEquals(text(R.string.join_new_check1_2), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(join, R.id.email));
	}

	@Test
	public void join3RefusesAShortOrMismatchedPassword() throws Exception {
		IntroActivity intro = intro();
		click(intro, R.id.join_btn);
		final JoinActivity join = follow(intro, JoinActivity.class);
		type(join, R.id.email, "newbie@example.com");
		click(join, R.id.next_btn);
		waitFor(() -> join.findViewById(R.id.password_ok) != null);
		// First a three-character password gets join_check2. Then two four-character passwords
		// that differ get join_check2_1, and the screen stays on the password step.
		type(join, R.id.password, "abc");
		type(join, R.id.password_ok, "abc");
		click(join, R.id.next_btn);
		assertEquals(text(R.string.join_check2), ShadowToast.getTextOfLatestToast());
		type(join, R.id.password, "abcd");
		type(join, R.id.password_ok, "abce");
		click(join, R.id.next_btn);
		assertEquals(text(R.string.join_check2_1), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(join, R.id.password_ok));
	}

	/** Each missing field of the profile step, in the order the code checks them; then more than 3 categories. */
	@Test
	public void join4And5RefuseMissingProfileAndTooManyCategories() throws Exception {
		JoinActivity join = toJoin4();
		type(join, R.id.name, "새내기");
		// Each tap of next reports the first field still missing, so every step fixes one field
		// and expects the next message in the order the code checks them.
		click(join, R.id.next_btn);
		assertEquals(text(R.string.join_check4), ShadowToast.getTextOfLatestToast());
		birth(join);
		click(join, R.id.next_btn);
		assertEquals(text(R.string.join_check15), ShadowToast.getTextOfLatestToast());
		click(join, R.id.country_txt);
		pick(0, "US");
		click(join, R.id.next_btn);
		assertEquals(text(R.string.join_check9), ShadowToast.getTextOfLatestToast());
		click(join, R.id.location_txt);
		pick(0, "LOC101");
		click(join, R.id.next_btn);
		assertEquals(text(R.string.join_check12), ShadowToast.getTextOfLatestToast());
		photo(join);
		click(join, R.id.next_btn);
		assertEquals(text(R.string.join_check13), ShadowToast.getTextOfLatestToast());
		click(join, R.id.man);
		click(join, R.id.next_btn);
		// Tapping a tile in all four rows asks for a fourth category. The toast refuses it and the
		// selection stays at three.
		categories(join, 0, 1, 2, 3);
		assertEquals(text(R.string.category_error2), ShadowToast.getTextOfLatestToast());
		assertEquals(3, ((ApplicationData) join.getApplication()).getSelectCategory().size());
	}

	// A4
	@Test
	public void facebookLogin() throws Exception {
		// Member 2 is linked to the Facebook id that the property below makes the Facebook login
		// return, so the login finds an existing account and goes to the main screen.
		db("UPDATE member SET facebook_id = '10002' WHERE idx = 2");
		System.setProperty("stub.facebook.id", "10002");
		System.setProperty("stub.facebook.name", "Jun Ho");
		IntroActivity intro = intro();
		click(intro, R.id.facebook_btn);
		ends(intro, MainActivity.class);
		assertEquals(2, pref().getValue("idx", 0));
		assertEquals("10002", pref().getValue("facebook_id", ""));
	}

	/** A Kakao account not signed up yet, with its picture, in a fresh Kakao session. */
	private static void kakaoAccount() throws Exception {
		// A fresh Kakao session: intro screens of earlier tests, never destroyed, are still registered with the old one.
		Field current = Session.class.getDeclaredField("sCurrent");
		// The private static sCurrent field is replaced with a session built through the private
		// no-arg constructor, so the session starts with no registered callbacks.
		current.setAccessible(true);
		Constructor<Session> session = Session.class.getDeclaredConstructor();
		session.setAccessible(true);
		current.set(null, session.newInstance());
		// No member has Kakao id 777, so the Kakao login leads to sign-up, using the nickname,
		// e-mail and picture given here.
		System.setProperty("stub.kakao.id", "777");
		System.setProperty("stub.kakao.nickname", "카카오");
		System.setProperty("stub.kakao.email", "kakao@example.com");
		System.setProperty("stub.kakao.picture", "http://www.service-host.example/images/common/kakao.png");
	}

	// A5: a Kakao account not signed up yet goes to the profile step with its nickname and picture
	@Test
	public void kakaoSignUp() throws Exception {
		kakaoAccount();
		IntroActivity intro = intro();
		click(intro, R.id.com_kakao_login);
		final JoinActivity join = follow(intro, JoinActivity.class);
		// The name field is already filled from the Kakao nickname, so no name is typed in this
		// flow.
		assertEquals("카카오", ((TextView) join.findViewById(R.id.name)).getText().toString());
		// temp_img becomes non-empty once the Kakao picture is stored. Waiting for it keeps
		// sign-up from starting before the photo exists.
		waitFor(() -> !pref().getValue("temp_img", "").isEmpty());
		birth(join);
		click(join, R.id.country_txt);
		pick(0, "KR");
		click(join, R.id.location_txt);
		pick(0, "LOC001");
		click(join, R.id.man);
		click(join, R.id.next_btn);
		categories(join, 3);
		nextFromJoin5(join);
		click(join, R.id.next_btn);
		follow(join, GuideActivity.class);
		// The row carries the kakao join path and the Kakao e-mail and nickname, plus CAT04001
		// from the first tile of the fourth row.
		assertEquals("kakao|kakao@example.com|카카오|CAT04001", db("SELECT CONCAT_WS('|', join_path, email, name, category) "
				+ "FROM member WHERE kakao_id = '777'"));
		String img = (String) db("SELECT profile_img FROM member WHERE kakao_id = '777'");
		assertTrue(img, Files.size(server.ftpRoot().resolve("img").resolve(img)) > 0);
	}

	// A5: the sign-up screen is left before the Kakao picture has come; the picture is kept for the next visit
	@Test
	public void kakaoPictureAfterLeaving() throws Exception {
		kakaoAccount();
		IntroActivity intro = intro();
		click(intro, R.id.com_kakao_login);
		// The paused executor holds the sign-up screen's background work until runAll.
		PausedExecutorService held = new PausedExecutorService();
		// The screen is paused, stopped and destroyed before any held task runs, so the picture
		// arrives after the screen is gone.
		setupHeld(JoinActivity.class, nextStarted(intro, JoinActivity.class), held).pause().stop().destroy();
		held.runAll();
		// temp_img is still filled even though the screen was destroyed first, so the picture is
		// ready for the next visit.
		waitFor(() -> !pref().getValue("temp_img", "").isEmpty());
	}

	// A6
	@Test
	public void emailLogin() throws Exception {
		IntroActivity intro = intro();
		click(intro, R.id.login_btn);
		LoginActivity login = follow(intro, LoginActivity.class);
		type(login, R.id.email, "junho@example.com");
		type(login, R.id.password, "1234");
		click(login, R.id.login_btn);
		ends(login, MainActivity.class);
		assertEquals(2, pref().getValue("idx", 0));
	}

	@Test
	public void emailLoginRefusesAWrongPassword() throws Exception {
		IntroActivity intro = intro();
		click(intro, R.id.login_btn);
		final LoginActivity login = follow(intro, LoginActivity.class);
		type(login, R.id.email, "junho@example.com");
		type(login, R.id.password, "4321");
		click(login, R.id.login_btn);
		// A wrong password gives an error popup with the server's message, leaves isLogin false
		// and starts no screen.
		waitForDialog(R.id.txt);
		assertEquals("The e-mail or the password is wrong.", dialogText(R.id.txt));
		assertEquals(false, pref().getValue("isLogin", false));
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	// A6: an SNS account given a password (JoinPassModActivity; nothing in the app opens it)
	@Test
	public void snsAccountSetsPassword() throws Exception {
		((ApplicationData) RuntimeEnvironment.getApplication()).initActPartList();   // as MainActivity leaves it
		// sns_id and join_path stand for a Facebook account, and the member row below must end up
		// with both the new password and that Facebook id.
		pref().put("sns_id", "10003");
		pref().put("join_path", "facebook");
		JoinPassModActivity mod = launch(JoinPassModActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JoinPassModActivity.class).putExtra("idx", 3));
		type(mod, R.id.password, "5678");
		type(mod, R.id.password_ok, "5678");
		click(mod, R.id.next_btn);
		ends(mod, MainActivity.class);
		assertEquals("5678|10003", db("SELECT CONCAT_WS('|', pass, facebook_id) FROM member WHERE idx = 3"));
	}

	// A7
	@Test
	public void firstRunGuide() throws Exception {
		// show_guide false makes the intro screen send member 3, marked as logged in, to the guide
		// instead of the main screen.
		db("UPDATE member SET show_guide = FALSE WHERE idx = 3");
		pref().put("isLogin", true);
		pref().put("idx", 3);
		GuideActivity guide = follow(launch(IntroActivity.class), GuideActivity.class);
		click(guide, R.id.guide_to_1);
		ends(guide, MainActivity.class);
		// Finishing the guide sets show_guide true both in the member row and in the preferences.
		assertEquals(true, db("SELECT show_guide FROM member WHERE idx = 3"));
		assertEquals(true, pref().getValue("show_guide", false));
	}

	// A8
	@Test
	public void passwordReset() throws Exception {
		IntroActivity intro = intro();
		click(intro, R.id.login_btn);
		LoginActivity login = follow(intro, LoginActivity.class);
		click(login, R.id.password_reset);
		final PasswordResetActivity reset = follow(login, PasswordResetActivity.class);
		type(reset, R.id.search_id, "junho@example.com");
		click(reset, R.id.search_btn);
		// A found account shows my_account and hides no_found. The name shown must be the
		// account's.
		waitFor(() -> shown(reset, R.id.my_account) && !shown(reset, R.id.no_found));
		assertEquals("준호", ((TextView) reset.findViewById(R.id.name)).getText().toString());
		// The reset code is read from the member_reset row the search created for member 2 and
		// typed into the code field.
		type(reset, R.id.code, (String) db("SELECT code FROM member_reset WHERE m_idx = 2"));
		click(reset, R.id.next_btn);
		// A correct code moves on to fragment tag2, the new password step.
		waitFor(() -> reset.getSupportFragmentManager().findFragmentByTag("tag2") != null && shown(reset, R.id.password_ok));
		type(reset, R.id.password, "5678");
		type(reset, R.id.password_ok, "5678");
		click(reset, R.id.next_btn);
		ends(reset, MainActivity.class);
		// The new password is stored for member 2, and the reset also logs that member in.
		assertEquals("5678", db("SELECT pass FROM member WHERE idx = 2"));
		assertEquals(2, pref().getValue("idx", 0));
	}

	@Test
	public void passwordResetRefusesAnUnknownAccountAndAWrongCode() throws Exception {
		IntroActivity intro = intro();
		click(intro, R.id.login_btn);
		LoginActivity login = follow(intro, LoginActivity.class);
		click(login, R.id.password_reset);
		final PasswordResetActivity reset = follow(login, PasswordResetActivity.class);
		type(reset, R.id.search_id, "nobody@example.com");
		click(reset, R.id.search_btn);
		// An unknown e-mail shows no_found and hides the account view.
		waitFor(() -> shown(reset, R.id.no_found) && !shown(reset, R.id.my_account));
		type(reset, R.id.search_id, "emma@example.com");
		click(reset, R.id.search_btn);
		waitFor(() -> shown(reset, R.id.my_account));
		type(reset, R.id.code, "wrong");
		click(reset, R.id.next_btn);
		// A wrong code brings up the reset_txt5 popup, and the new password step, fragment tag2,
		// is never added.
		waitForDialog(R.id.txt);
		assertEquals(text(R.string.reset_txt5), dialogText(R.id.txt));
		assertEquals(null, reset.getSupportFragmentManager().findFragmentByTag("tag2"));
	}
}
