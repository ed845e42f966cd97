/*
 * Base class for Robolectric tests that drive the app's screens against a stub HTTP server. A
 * class-level hook starts the server, and a per-test hook resets its data through the same stub()
 * call, so every test starts from the server's initial records. waitFor and settle pump the main
 * looper while real background threads answer, because replies posted to the UI thread run only
 * when the looper is idled. signIn chains open, type and click, then uses nextStarted to hand back
 * the intent of the screen login leads to, which tests pass on to open(Intent).
 */
package com.brivovel.education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Shared steps of the job tests: the stub server, waiting for replies on the UI thread, signing in through
 * LoginActivity, and following the screens an activity starts.
 */
public abstract class JobSupport {

	@BeforeClass
	public static void startServer() {
		StubServer.ensureStarted();
	}

	@Before
	public void resetServer() throws Exception {
		// Runs before each test so data changed by an earlier test does not leak into the next;
		// the answer is ignored.
		stub("_stub/reset");
	}

	/** Calls a test hook of the stub server and returns its plain answer. */
	public static String stub(String path) throws Exception {
		// The path is appended as is, so callers pass query strings already formed; getInputStream
		// throws on an error status, which fails the calling test.
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.example/" + path).openConnection();
		try (InputStream in = c.getInputStream()) {
			// The answer is trimmed, so a value ending in a newline can be typed straight into a
			// field.
			return new String(in.readAllBytes(), "UTF-8").trim();
		} finally {
			c.disconnect();
		}
	}

	/** Runs the UI thread until the condition holds (replies come from background threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Fifteen seconds of wall time, not looper time, because the condition depends on real
		// threads finishing network calls.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idles before each check, so a condition met by messages already queued passes on the
			// first pass without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The deadline is checked only after a failed check, so the condition always gets one
			// more try before the error is thrown.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			// The short real sleep gives background threads time to post their replies before the
			// next idle.
			Thread.sleep(10);
		}
	}

	/** Lets pending replies and delayed UI messages run for a while of app time. */
	public static void settle(long millis) throws Exception {
		// Each step advances the looper clock 100 ms while sleeping only 10 ms of real time;
		// settle(200) runs two steps, and settle(150) also runs two (t = 0 and 100), so the time
		// rounds up to the next 100.
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
	}

	/** Waits for the next activity the given one starts and returns its intent. */
	public static Intent nextStarted(Activity activity) throws Exception {
		// A one-slot array carries the intent out of the lambda; getNextStartedActivity removes
		// the intent it returns, so each call waits for a newer start.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Creates, starts and resumes the activity an intent names. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() runs create, start, resume and visible, so the returned activity has views that
		// findViewById can reach.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component name, so the intent must be explicit; the
		// cast is unchecked and a wrong target type shows only where the result is used.
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return open(type, intent);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		// performClick runs the listener synchronously; any network reply it triggers still needs
		// waitFor or settle.
		v.performClick();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String toast() {
		// Only the latest toast is read, so a check must come directly after the action that
		// should show it.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Signs in through LoginActivity as the app does and returns the screen it opens. */
	public static Intent signIn(String phone, String password, int identity) throws Exception {
		// A fresh LoginActivity is built on each call, so signIn works again after the app has
		// signed out.
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_pwd, password);
		// identity is an index into this array, so 0 picks the first id and any value above 3
		// throws.
		int[] ids = {R.id.login_identity_student, R.id.login_identity_parent, R.id.login_identity_teacher,
				R.id.login_identity_head_teacher};
		login.findViewById(ids[identity]).performClick();
		click(login, R.id.login_btn);
		// Returns the started intent rather than an activity, so the caller chooses how to build
		// the next screen.
		return nextStarted(login);
	}
}
