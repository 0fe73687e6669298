package kr.bralevex.ucanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import kr.bralevex.lib.CodeUtil;
import kr.bralevex.lib.RbPreference;
import kr.bralevex.ucanet.adapters.GroupChatAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs H, I, J and K of jobs.md: group chat, alarms, chat rooms, badges, popups, push, inviting friends; each from the
 * app's start as a logged-in member. Seed: member 1 is in group 1 (with member 2) and has read its chat up to message 2
 * of 3; she has 3 unread alarms and 1 read one, and an invitation into group 2.
 */
public class ChatJobsTest extends JobTestBase {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** What another member's phone sends: one request to the server. */
	private static void post(String code, String json) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://www.service-host.example/app/FR-" + code + ".asp").openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(("data=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		}
		assertTrue(new String(http.getInputStream().readAllBytes(), "UTF-8").contains("\"0000\""));
	}

	/** startLoggedIn, keeping the MainActivity's controller (to resume it as coming back from a screen it opened), once its start requests are answered. */
	private static ActivityController<MainActivity> start(int member) throws Exception {
		RbPreference pref = new RbPreference(app());
		pref.put("isLogin", true);
		pref.put("idx", member);
		pref.put("show_guide", true);
		final IntroActivity intro = launch(IntroActivity.class);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(intro).getNextStartedActivity()) != null);
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		waitFor(() -> !main.get().isTouchFlag);
		return main;
	}

	/** Waits until the activity starts another screen; its intent. */
	private static Intent started(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	private static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.listView);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The system's part of the chat: binding to the app's GroupChatService gives a running one. */
	private static void bindChatService() {
		GroupChatService service = Robolectric.buildService(GroupChatService.class).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), GroupChatService.class), service.onBind(null));
	}

	/** Opens group g_idx's chat the way a member does: group home, then its chat button (GroupDetailActivity tab 4). */
	private static Fragment chat(int g_idx) throws Exception {
		final GroupActivity home = launch(GroupActivity.class, new Intent(app(), GroupActivity.class).putExtra("g_idx", g_idx));
		waitFor(() -> home.findViewById(R.id.view_layout).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.group_bottom4).performClick();
		final GroupDetailActivity detail = follow(home, GroupDetailActivity.class);
		waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.container) != null
				&& detail.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
		return detail.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** H1: the chat shows the stored messages by day, sends one with a mention, and shows what another member sent. */
	@Test
	public void groupChat() throws Exception {
		bindChatService();
		startLoggedIn(1);
		final Fragment chat = chat(1);
		final GroupChatAdapter rows = (GroupChatAdapter) list(chat).getAdapter();
		waitFor(() -> rows.getCount() == 5 && list(chat).getVisibility() == View.VISIBLE);
		int[] types = {2, 0, 1, 2, 0};
		for (int i = 0; i < types.length; i++)
			assertEquals(types[i], rows.getItemViewType(i));
		assertEquals("준호 여의도에서 출발해요!", text(rows.getView(2, null, list(chat)), R.id.message));
		assertEquals(3, db("SELECT last_idx FROM chat_read WHERE g_idx = 1 AND m_idx = 1"));

		// @ button, pick 준호, write, send.
		View v = chat.getView();
		final ListView suggestions = v.findViewById(R.id.mentionListView);
		waitFor(() -> suggestions.getAdapter() != null);
		v.findViewById(R.id.mention_btn).performClick();
		suggestions.getAdapter().getView(1, null, suggestions).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		((EditText) v.findViewById(R.id.message_edit)).append("내일 봐요");
		v.findViewById(R.id.send_btn).performClick();
		waitFor(() -> db("SELECT message FROM group_chat WHERE g_idx = 1 AND m_idx = 1 AND idx > 5") != null);
		assertEquals("|!@#|2|@#$|준호|#$%| 내일 봐요", db("SELECT message FROM group_chat WHERE idx = 6"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("준호"));

		// 준호 answers from his phone; the service's next poll brings both messages, stored locally and shown under today.
		post("42504", "{\"g_idx\":1,\"m_idx\":2,\"tm_idx\":-1,\"message\":\"좋아요!\"}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> rows.getCount() == 8);
		assertEquals(2, rows.getItemViewType(5));
		assertEquals("준호 내일 봐요", text(rows.getView(6, null, list(chat)), R.id.message));
		assertEquals("좋아요!", text(rows.getView(7, null, list(chat)), R.id.message));
		assertEquals("준호", text(rows.getView(7, null, list(chat)), R.id.name));
		assertEquals(5, CodeUtil.getInstance(app()).getQuery("채팅_내용", "1", "1").length());
		assertEquals(0, CodeUtil.getInstance(app()).getQuery("채팅_내용추가", "1").length());
		assertEquals(7, db("SELECT last_idx FROM chat_read WHERE g_idx = 1 AND m_idx = 1"));
		// The next poll asks from the newest stored message on: nothing again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle(1000);
		assertEquals(8, rows.getCount());
	}

	/** H1's check: a blank message is not sent. */
	@Test
	public void blankChatMessageIsNotSent() throws Exception {
		bindChatService();
		startLoggedIn(1);
		final Fragment chat = chat(1);
		waitFor(() -> list(chat).getAdapter() != null && list(chat).getAdapter().getCount() == 5);
		((EditText) chat.getView().findViewById(R.id.message_edit)).setText("   ");
		chat.getView().findViewById(R.id.send_btn).performClick();
		// A message sent would have emptied the box.
		assertEquals("   ", ((EditText) chat.getView().findViewById(R.id.message_edit)).getText().toString());
		settle(500);
		assertEquals(5L, db("SELECT COUNT(*) FROM group_chat"));
	}

	/** H1's check: a member whose join is still pending sees no chat (member 3 in group 1), and nothing is bound. */
	@Test
	public void pendingMemberHasNoChat() throws Exception {
		startLoggedIn(3);
		GroupDetailActivity detail = launch(GroupDetailActivity.class,
				new Intent(app(), GroupDetailActivity.class).putExtra("g_idx", 1).putExtra("tab", 4));
		final Fragment[] chat = new Fragment[1];
		waitFor(() -> (chat[0] = detail.getSupportFragmentManager().findFragmentById(R.id.container)) != null && chat[0].getView() != null);
		assertEquals(View.GONE, chat[0].getView().findViewById(R.id.bottom_layout).getVisibility());
		assertEquals(View.VISIBLE, chat[0].getView().findViewById(R.id.empty).getVisibility());
		assertTrue(shadowOf(app()).getBoundServiceConnections().isEmpty());
	}

	/** I1: the alarm list pages on, and each alarm, once marked read, opens its screen. */
	@Test
	public void alarmList() throws Exception {
		for (int i = 0; i < 20; i++)
			db("INSERT INTO alram (m_idx, sm_idx, alram_code, message, check_yon, regdate) VALUES (1, 3, '1', '', TRUE, DATEADD(DAY, -10, LOCALTIMESTAMP))");
		ActivityController<MainActivity> main = start(1);
		Fragment alarms = alarmArea(main.get(), R.id.main_tab1, "alram");
		final ListView list = list(alarms);
		assertEquals(20, list.getAdapter().getCount());
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		scroll.onScroll(list, 15, 5, 20);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 24 && !main.get().isTouchFlag);
		// The last page reached: scrolling to its end asks for nothing more.
		scroll.onScroll(list, 19, 5, 24);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertFalse(main.get().isTouchFlag);

		Object[][] opens = {{GroupNoticeDetailActivity.class, "gb_idx", 2}, {GroupMeetDetailActivity.class, "gm_idx", 1},
				{GroupActivity.class, "g_idx", 1}, {PeopleActivity.class, "m_idx", 2}};
		for (int i = 0; i < opens.length; i++) {
			final int row = i;
			list(alarms).performItemClick(list(alarms).getAdapter().getView(row, null, list(alarms)), row, row);
			Intent opened = started(main.get());
			assertEquals(((Class<?>) opens[i][0]).getName(), opened.getComponent().getClassName());
			assertEquals(opens[i][2], opened.getIntExtra((String) opens[i][1], 0));
			main.pause().resume();
			waitFor(() -> !main.get().isTouchFlag && list(alarms).getAdapter().getCount() == 20);
		}
		assertEquals(0L, db("SELECT COUNT(*) FROM alram WHERE m_idx = 1 AND NOT check_yon"));
	}

	/** I2: the chat rooms list shows the room's last message, its unread count, and opens its chat. */
	@Test
	public void chatRooms() throws Exception {
		MainActivity main = startLoggedIn(1);
		waitFor(() -> !main.isTouchFlag);
		Fragment rooms = alarmArea(main, R.id.main_tab2, "message");
		// The official group's room, with the newest message, comes first.
		assertEquals(2, list(rooms).getAdapter().getCount());
		View room = list(rooms).getAdapter().getView(1, null, list(rooms));
		assertEquals("한강 러닝 크루", text(room, R.id.title));
		assertEquals("준호: 미나 좋아요, 물 챙겨 갈게요.", text(room, R.id.message));
		assertEquals("1", text(room, R.id.badge));
		list(rooms).performItemClick(room, 1, 1);
		Intent opened = started(main);
		assertEquals(GroupDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("g_idx", 0));
		assertEquals(4, opened.getIntExtra("tab", 0));
	}

	/** I3: the toolbar badge and the launcher badge show all unread (3 alarms, 1 chat message, 1 invitation); the alarm
	 *  area's tabs each count. */
	@Test
	public void badges() throws Exception {
		final MainActivity main = startLoggedIn(1);
		waitFor(() -> "5".equals(((TextView) main.findViewById(R.id.notif_count)).getText().toString()));
		Intent launcher = null;
		for (Intent sent : shadowOf(app()).getBroadcastIntents())
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction()))
				launcher = sent;
		assertEquals(5, launcher.getIntExtra("badge_count", 0));
		waitFor(() -> !main.isTouchFlag);
		final View area = alarmArea(main, R.id.main_tab1, "alram").getView();
		waitFor(() -> text(area, R.id.main_tab1).endsWith(" 3"));
		assertTrue(text(area, R.id.main_tab2).endsWith(" 1"));
		assertTrue(text(area, R.id.main_tab3).endsWith(" 1"));
	}

	/** I4: the start popup shows after the device registration; "don't show again" is kept; Back shows the exit popup,
	 *  and closing it ends the app. */
	@Test
	public void popups() throws Exception {
		db("INSERT INTO popup (typecode, title, link, userfile) VALUES ('10', 'Spring run', 'www.example.com/run', '/upload/img/popup.png')");
		db("INSERT INTO popup (typecode, title, link, userfile) VALUES ('20', 'See you', '', '')");
		ActivityController<MainActivity> main = start(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.deny_btn).performClick();
		waitFor(() -> db("SELECT p_idx FROM popup_deny WHERE m_idx = 1") != null);
		assertFalse(popup.isShowing());

		main.get().onBackPressed();
		PopupWindow exit = shadowOf(app()).getLatestPopupWindow();
		assertTrue(exit != popup && exit.isShowing());
		exit.dismiss();
		assertTrue(main.get().isFinishing());
	}

	/** I5: the first start makes a push token, which the app's messaging service keeps; the next start registers it. */
	@Test
	public void pushRegistration() throws Exception {
		startLoggedIn(1);
		Intent token = shadowOf(app()).getNextStartedService();
		ResolveInfo declared = app().getPackageManager().resolveService(token, 0);
		assertEquals(FirebaseMessagingListenerService.class.getName(), declared.serviceInfo.name);
		Robolectric.buildService(FirebaseMessagingListenerService.class, token).create().startCommand(0, 1);
		assertEquals(token.getStringExtra("token"), new RbPreference(app()).getValue("push_key", ""));

		startLoggedIn(1);
		waitFor(() -> token.getStringExtra("token").equals(db("SELECT push_key FROM member WHERE idx = 1")));
		assertNull(shadowOf(app()).getNextStartedService());
	}

	/** I5 / K: a chat push shows a notification; opening it goes through IntroActivity to that group's chat. */
	@Test
	public void pushMessage() throws Exception {
		RbPreference pref = new RbPreference(app());
		pref.put("isLogin", true);
		pref.put("idx", 1);
		pref.put("show_guide", true);
		bindChatService();
		Map<String, String> data = new HashMap<String, String>();
		data.put("flag", "2000");
		data.put("param1", "1");
		data.put("title", "한강 러닝 크루");
		data.put("message", "준호: 좋아요!");
		FirebaseMessagingService push = Robolectric.buildService(FirebaseMessagingListenerService.class).create().get();
		push.onMessageReceived(new RemoteMessage(data));

		Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("한강 러닝 크루", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("준호: 좋아요!", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(IntroActivity.class.getName(), tap.getComponent().getClassName());
		MainActivity main = follow(launch(IntroActivity.class, tap), MainActivity.class);
		GroupDetailActivity opened = follow(main, GroupDetailActivity.class);
		assertEquals(1, opened.getIntent().getIntExtra("g_idx", 0));
		assertEquals(4, opened.getIntent().getIntExtra("tab", 0));
		assertTrue(FirebaseMessagingListenerService.notiContent.isEmpty());
	}

	/** J: invite friends: copy the link, share it on Facebook, send it as a text message, and by KakaoTalk. */
	@Test
	public void inviteFriends() throws Exception {
		ActivityController<MainActivity> main = start(1);
		main.get().findViewById(R.id.drawer7).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View v = main.get().getSupportFragmentManager().findFragmentByTag("invite").getView();
		String link = "http://www.share-host.example/app/schemeRedirection.asp?type=0&param=1";

		v.findViewById(R.id.copy_btn).performClick();
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

		v.findViewById(R.id.facebook_btn).performClick();
		assertEquals("게시물을 공유했습니다.", ShadowToast.getTextOfLatestToast());
		main.pause().resume();

		v.findViewById(R.id.message_btn).performClick();
		Intent sms = started(main.get());
		assertEquals(Intent.ACTION_SEND, sms.getAction());
		assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + link));
		assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).contains("[미나]"));
		main.pause().resume();

		v.findViewById(R.id.kakao_btn).performClick();
		assertTrue(main.get().isTouchFlag);
	}
}
