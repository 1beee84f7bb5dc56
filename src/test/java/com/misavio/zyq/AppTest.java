/*
 * Base class for the app's tests. Before each test it logs out, records the live threads, starts a
 * BackendServer and points versionHelper's URL and cache paths at that server and the app's cache
 * directory. The helpers run the main looper and poll, because the app's requests finish on worker
 * threads and post back to it. Other helpers read lists, type, click and collect started screens
 * through Robolectric shadows.
 */
package com.misavio.zyq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misavio.zyq.tools.httpHelper;
import com.misavio.zyq.tools.versionHelper;
import com.misavio.zyq.yd.SplashActivity;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/** Test helpers: a fresh backend stand-in for each test, the app pointed at it, and waiting on the app's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected BackendServer server;
	private static Set<Thread> earlier;

	@Before
	public void startServer() {
		// Clears any login left in versionHelper by an earlier test in the same JVM.
		httpHelper.logout();
		earlier = Thread.getAllStackTraces().keySet();
		server = BackendServer.start(0);
		// Built from the port the server reports, so every request the app makes reaches this
		// test's server.
		versionHelper.strUrl = "http://127.0.0.1:" + server.port() + "/";
		String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/xmw/";
		versionHelper.strPath = dir;
		versionHelper.strPicPath = dir + "imagescache/";
		versionHelper.strLyPath = dir + "amrcache/";
		// The directories are created up front so the app can write cached images and amr files
		// into them.
		new java.io.File(versionHelper.strPicPath).mkdirs();
		new java.io.File(versionHelper.strLyPath).mkdirs();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (the app's requests run on their own threads). */
	protected static void waitFor(Callable<Boolean> condition) {
		// A real-time limit of 15 s, since the conditions depend on other threads as well as the
		// looper.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) return;
				if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets the main looper's clock run on, e.g. past a screen's delay. */
	protected static void advance(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Lets the clock run on past httpHelper.fun_endLoop's delay until no worker thread of the app that this test started stays in Looper.loop. */
	protected static void assertWorkerLoopsEnd() {
		waitFor(() -> {
			advance(1000);
			Map<Thread, StackTraceElement[]> all = Thread.getAllStackTraces();
			// Drops threads that existed before the test. This changes only the map returned by
			// getAllStackTraces.
			all.keySet().removeAll(earlier);
			// A thread still counts as an app worker when its stack holds both Looper.loop and a
			// frame from the app's package.
			return all.values().stream().noneMatch(st -> java.util.Arrays.stream(st)
					.anyMatch(f -> f.getClassName().equals("android.os.Looper") && f.getMethodName().equals("loop"))
					&& java.util.Arrays.stream(st).anyMatch(f -> f.getClassName().startsWith("com.misavio.zyq.")));
		});
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		if (intent == null) intent = new Intent();
		// setClass replaces any component already in the Intent, so a started Intent can be reused
		// as is.
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next screen the activity started, waited for. */
	protected static Intent next(Activity a) {
		Intent[] next = { null };
		// A one-element array carries the result out of the lambda, which cannot assign a local.
		waitFor(() -> (next[0] = started(a)) != null);
		return next[0];
	}

	/** Data rows of a list (its header and footer left out). */
	protected static int rows(ListView l) {
		// E.g. an adapter count of 12 with one header and one footer gives 10.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	protected static int rows(Activity a, int id) {
		return rows((ListView) a.findViewById(id));
	}

	/** Whether the screen's list shows the row of that id. */
	protected static boolean listed(Activity a, int id, String rowId) {
		ListView l = a.findViewById(id);
		// Counts a match only when getItem returns a value equal to rowId.
		for (int i = 0; i < l.getAdapter().getCount(); i++) if (rowId.equals(l.getAdapter().getItem(i))) return true;
		return false;
	}

	/** The next screen the activity started, or null. */
	protected static Intent started(Activity a) {
		// Each call takes the Intent off the shadow's queue, so a second call gives the next start
		// or null.
		return shadowOf(a).getNextStartedActivity();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/** Logs a seeded member in the way the app does at start: a saved account in userInfo, then SplashActivity. */
	protected static SplashActivity loginAtStart(String user, String pass) {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("username", user).putString("userpass", pass).commit();
		final SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The login request runs off the main thread. The wait ends once versionHelper.strUserId
		// has been set from its answer.
		waitFor(() -> !versionHelper.strUserId.equals(""));
		return s;
	}
}
