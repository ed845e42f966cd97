/*
 * Robolectric tests of MainActivity's me tab: its rows start their screens, the update check shows
 * either a latest-version notice or an offer whose button downloads the file, and sign out asks
 * for confirmation before clearing the user. meTab is the shared entry and clears already started
 * intents so nextStarted sees only what a test triggers; press and find click dialog buttons by
 * their label, which updateDialog's callers and MyListsTest rely on.
 */
package com.brivovel.education.user_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivovel.education.JobSupport;
import com.brivovel.education.LoginActivity;
import com.brivovel.education.MainActivity;
import com.brivovel.education.R;
import com.brivovel.education.SplashActivity;
import com.brivovel.education.TeacherDetailActivity;
import com.brivovel.education.util.Common;
import com.brivovel.education.webview.WebViewActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends JobSupport {

	/** Signs in as the seeded student and shows MainActivity's me tab. */
	static MainActivity meTab() throws Exception {
		MainActivity main = open(MainActivity.class, signIn("13800000001", "123456", 0));
		click(main, R.id.main_tab_me);
		waitFor(() -> main.findViewById(R.id.user_btn_logout) != null);
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** Clicks the button with this text in the latest dialog (EaseAlertDialog has no ids). */
	public static void press(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// If no button carries the label, find returns null and performClick throws, failing the
		// test.
		Button button = find(dialog.getWindow().getDecorView(), label);
		button.performClick();
		// Idling the main looper runs the work the click posted, such as a dismiss or an activity
		// start, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Button find(View view, String label) {
		// Depth first: the view is checked before its children, and children in index order, so
		// the first matching button in tree order wins.
		if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = find(((ViewGroup) view).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		MainActivity main = meTab();
		int[] rows = {R.id.user_llt_me, R.id.user_llt_collection, R.id.user_llt_enroll, R.id.user_llt_discuss,
				R.id.user_llt_mind, R.id.user_llt_tips, R.id.user_llt_us, R.id.user_llt_qs};
		Class<?>[] screens = {UserMeActivity.class, MyCollectionActivity.class, MyEnrollActivity.class, MyPostActivity.class,
				UserMindActivity.class, UserTipsActivity.class, WebViewActivity.class, TeacherDetailActivity.class};
		// rows and screens are parallel arrays: the row at index i must start screens[i].
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			Intent next = nextStarted(main);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (rows[i] == R.id.user_llt_us) {
				assertTrue(next.getStringExtra("url").contains("about/index"));
			}
			if (rows[i] == R.id.user_llt_qs) {
				assertTrue(next.getStringExtra("url").contains("setting/details/1"));
			}
		}
	}

	/** Waits for a 软件更新 dialog other than the one given. */
	static AlertDialog updateDialog(AlertDialog before) throws Exception {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Comparing by reference with before skips the previous dialog, which stays the latest
			// until a new one is shown; null as before accepts any dialog with the title.
			return d != null && d != before && "软件更新".equals(String.valueOf(shadowOf(d).getTitle()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void updateCheckSaysLatestOrOffersTheDownloadWhichUpdateFetches() throws Exception {
		MainActivity main = meTab();
		click(main, R.id.user_llt_new);
		AlertDialog latest = updateDialog(null);
		assertEquals("已是最新版,无需更新!", shadowOf(latest).getMessage().toString());
		latest.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Raising the served app version makes the second check offer the download instead of the
		// latest notice.
		stub("_stub/set?col=app&id=1&version=2.0");
		click(main, R.id.user_llt_new);
		AlertDialog offer = updateDialog(latest);
		assertEquals("新版本:修复了已知问题", shadowOf(offer).getMessage().toString());
		assertEquals("更新", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The idle runs the positive click, after which the latest dialog is the download's
		// ProgressDialog.
		ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The dialog closing marks the end of the download, so the progress is read only then.
		waitFor(() -> !download.isShowing());
		// the whole file was written: the served "stub apk" is 8 bytes
		assertEquals(8, download.getProgress());
	}

	@Test
	public void signOutAfterConfirmingOpensLoginAndSoDoesTheNextStart() throws Exception {
		MainActivity main = meTab();
		click(main, R.id.user_btn_logout);
		press("取消");
		assertTrue(Common.memberIsLogined(main));

		click(main, R.id.user_btn_logout);
		press("确定");
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertNull(Common.getLoginedUser(main));
		assertNull(EMClient.getInstance().getCurrentUser());

		// With the guided flag stored as false, a fresh splash start must still lead to
		// LoginActivity, since sign out cleared the user.
		Common.saveGuided(main, false);
		SplashActivity splash = open(SplashActivity.class, new Intent());
		Intent[] next = new Intent[1];
		waitFor(() -> {
			// Splash starts its next screen after a delay, so each poll moves the main looper
			// clock on by 500 ms; the one-element array lets the lambda hand out the intent it
			// found.
			shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
			return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
		});
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
	}
}
