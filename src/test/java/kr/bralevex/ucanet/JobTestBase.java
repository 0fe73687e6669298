package kr.bralevex.ucanet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import kr.bralevex.lib.RbPreference;
import kr.bralevex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the job tests share: the server replacement in-process for each test (a fresh database from its seed), and the
 * ways to drive the app as its host would: launch a screen, follow the screen it starts, wait for the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	protected StubServer server;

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
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(next[0].getComponent());
		if (!next[0].getComponent().getClassName().equals(expected.getName()))
			fail("started " + next[0].getComponent().getClassName() + ", not " + expected.getName());
		return launch(expected, next[0]);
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
