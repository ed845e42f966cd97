/*
 * Drives the app under Robolectric as a single test. launch builds the launcher activity, settle
 * follows each started intent until the app goes quiet, and show writes out the screen's texts and
 * an image. start resolves an intent's component class by name and runs it through the full setup,
 * and settle calls it for every next activity, so each screen in the chain is really created. The
 * stub server is ensured before the first screen is built.
 */
package com.brivovel.education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The README's start command: starts the stub server and the app from the manifest's launcher, lets the
 * start chain run, prints each screen it settles on with its visible texts and saves it as a PNG under target/.
 * On a first start that is the guide; the guide is then left and the app started again, which reaches the login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class AppRun {

	@Test
	public void start() throws Exception {
		StubServer.ensureStarted();
		Activity screen = settle(launch());
		show(screen);
		// The id is looked up by name at run time, so a screen without a guide_skip view gives
		// null here and the second launch does not happen.
		View skip = screen.findViewById(screen.getResources().getIdentifier("guide_skip", "id", screen.getPackageName()));
		if (skip != null) {
			skip.performClick();
			// A fresh launch after the skip; its chain leads to the next screen.
			show(settle(launch()));
		}
	}

	static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	static Activity start(Intent intent) {
		try {
			// The component must name an Activity class on the test classpath; an unknown name
			// becomes an IllegalStateException, so the test fails at once.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() carries the activity through create, start, post-create, resume and becoming
			// visible.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Follows the activities the chain starts until none is started for ten seconds of app time. */
	static Activity settle(Activity activity) throws InterruptedException {
		// quiet counts rounds in a row with no new activity; 100 rounds of 100 ms idle time make
		// the ten seconds, and any start resets the count to 0.
		for (int quiet = 0; quiet < 100; ) {
			// A short real pause lets background threads finish and post back before the main
			// looper is advanced.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			// Only the current activity's started intents are followed; reading one removes it, so
			// each intent is handled once.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				activity = start(next);
				quiet = 0;
			} else {
				quiet++;
			}
		}
		return activity;
	}

	/**
	 * Saves the screen at the window's own size (a list laid out at another size rebinds its rows, whose images then
	 * load after the drawing) as target/screen-<Activity>.png, first giving the decor the status-bar inset a device gives it.
	 */
	public static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The platform's status bar height is looked up by resource name and applied as the top
		// inset.
		int bar = root.getResources().getDimensionPixelSize(root.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		root.dispatchApplyWindowInsets(new WindowInsets.Builder()
				.setInsets(WindowInsets.Type.statusBars(), Insets.of(0, bar, 0, 0)).build());
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("SCREEN " + activity.getClass().getSimpleName() + ":" + texts);
		// The decor's current size; measuring and laying out at exactly that size leaves already
		// bound list rows as they are.
		int width = root.getWidth(), height = root.getHeight();
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", "screen-" + activity.getClass().getSimpleName() + ".png");
		// Creates target/ if it does not exist yet, before the file is opened.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SAVED " + file.getAbsolutePath());
	}

	static void collect(View view, StringBuilder texts) {
		// A hidden view adds nothing, and neither do its children; visible TextViews with empty
		// text are skipped as well.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
