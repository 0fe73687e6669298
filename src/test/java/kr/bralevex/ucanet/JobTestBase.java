package kr.bralevex.ucanet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kr.bralevex.lib.RbPreference;
import kr.bralevex.ucanet.beans.MessageBean;
import kr.bralevex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the job tests share: the server replacement in-process for each test (a fresh database from its seed), and the
 * ways to drive the app as its host would: launch a screen, follow the screen it starts, wait for the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	protected StubServer server;

	/** The device's picture library as MediaStore answers the album screens: {_id, _data, bucket_display_name}, all of
	 *  them or those of the folder asked for; a file the camera is to write is "scanned" as itself. */
	public static class Pictures extends ContentProvider {
		static final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "bucket_display_name"});
			for (Object[] row : rows)
				if (args == null || row[2].equals(args[0]))
					cursor.addRow(row);
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Sets up the picture library holding just these files, in folder "Camera". */
	protected static void pictures(File... files) {
		Pictures.rows.clear();
		for (int i = 0; i < files.length; i++)
			Pictures.rows.add(new Object[] {"" + (i + 1), files[i].getAbsolutePath(), "Camera"});
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
	}

	/** Writes a small JPEG to the file, as a camera or the picture library holds it. */
	protected static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	@Before
	public void startServer() throws Exception {
		server = new StubServer().start();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/** Runs the main looper until the condition holds; the app's AsyncTasks run on real threads meanwhile. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			Thread.sleep(20);
		}
	}

	/** Lets the main looper run for a while, for work that has no visible end (e.g. a request that changes nothing on screen). */
	protected static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> screen) {
		return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Waits until the activity starts another screen, and launches that one with the intent it was given. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		return launch(expected, nextStarted(from, expected));
	}

	/** Waits until the activity starts another screen, and checks that it is the expected one. */
	protected static Intent nextStarted(Activity from, Class<?> expected) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(next[0].getComponent());
		if (!next[0].getComponent().getClassName().equals(expected.getName()))
			fail("started " + next[0].getComponent().getClassName() + ", not " + expected.getName());
		return next[0];
	}

	/**
	 * follow(), with the requests the new screen sends at its start held until it is on screen: on a device its first
	 * frame (which makes the options menu that its reply handlers use) comes long before any reply.
	 */
	protected static <T extends Activity> T followShown(Activity from, Class<T> screen) throws Exception {
		Intent next = nextStarted(from, screen);
		PausedExecutorService held = new PausedExecutorService();
		try {
			return setupHeld(screen, next, held).get();
		} finally {
			held.runAll();
		}
	}

	/** Sets the screen up with the requests it sends at its start held in `held`, until held.runAll(). */
	protected static <T extends Activity> ActivityController<T> setupHeld(Class<T> screen, Intent intent, PausedExecutorService held) {
		ShadowPausedAsyncTask.overrideExecutor(held);
		try {
			return Robolectric.buildActivity(screen, intent).setup();
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
	}

	/** Scrolls a list to its last row and lets it come to rest there. */
	protected static void scrollToEnd(AbsListView list) {
		AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
		int n = list.getAdapter().getCount();
		l.onScroll(list, n - 1, 1, n);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first column of the first row of a query on the server's database, or the count of changed rows. */
	protected Object db(String sql, Object... args) throws Exception {
		try (Connection c = DriverManager.getConnection(server.dbUrl(), "sa", "");
				PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			if (!ps.execute()) {
				return ps.getUpdateCount();
			}
			try (ResultSet rs = ps.getResultSet()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	/** Opens the alarm area (bottom tab 4), then its tab `tab` if not the first; the fragment once its list is shown. */
	protected static Fragment alarmArea(final MainActivity main, int tab, String tag) throws Exception {
		main.findViewById(R.id.main_bottom4).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("alram") != null && !main.isTouchFlag);
		if (tab != R.id.main_tab1)
			main.getSupportFragmentManager().findFragmentByTag("alram").getView().findViewById(tab).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null && !main.isTouchFlag);
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The official group's home (GroupDetailActivity on Group1Fragment) as member m reaches it: the alarm area's
	 *  messages tab, then the group's room; the notice that its chat is not open is closed. */
	protected GroupDetailActivity officialHome(int m) throws Exception {
		final MainActivity main = startLoggedIn(m);
		waitFor(() -> !main.isTouchFlag);
		final ListView rooms = (ListView) alarmArea(main, R.id.main_tab2, "message").getView().findViewById(R.id.listView);
		waitFor(() -> rooms.getAdapter().getCount() > 0);
		for (int i = 0; i < rooms.getAdapter().getCount(); i++)
			if (((MessageBean) rooms.getAdapter().getItem(i)).getG_idx() == 3)
				rooms.performItemClick(rooms.getAdapter().getView(i, null, rooms), i, i);
		return officialHome(nextStarted(main, GroupDetailActivity.class));
	}

	/** The official group's home opened by its room's intent, once the group has loaded. */
	protected static GroupDetailActivity officialHome(Intent room) throws Exception {
		final GroupDetailActivity home = launch(GroupDetailActivity.class, room);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> home.findViewById(R.id.group_member) != null
				&& ((TextView) home.findViewById(R.id.group_member)).getText().length() > 0);
		return home;
	}

	/** Logs the member in as the app does at its start: the stored idx and isLogin, then IntroActivity's automatic login. */
	protected MainActivity startLoggedIn(int memberIdx) throws Exception {
		RbPreference pref = new RbPreference(RuntimeEnvironment.getApplication());
		pref.put("isLogin", true);
		pref.put("idx", memberIdx);
		pref.put("show_guide", true);
		return follow(launch(IntroActivity.class), MainActivity.class);
	}
}
