/*
 * Signs a student in and checks MainActivity's tab switching, its redirect when no login is
 * stored, the home news ticker, the class tile and the update prompts. Each test starts from the
 * intent signIn returns and drives the screen with JobSupport's open, click and waiting helpers.
 * updates() and downloadFails() work as a pair: the first gathers every update dialog shown so
 * far, the second presses a dialog's positive button and expects the download to fail with a
 * progress dialog closing and a toast.
 */
package com.brivovel.education;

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
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.brivovel.education.news.ClassNewsActivity;
import com.brivovel.education.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends JobSupport {

	@Test
	public void eachTabShowsItsFragment() throws Exception {
		// Identity 0 signs in the student, whose login leads to MainActivity.
		MainActivity main = open(signIn("13800000001", "123456", 0));
		int[] tabs = {R.id.main_tab_community, R.id.main_tab_forum, R.id.main_tab_me, R.id.main_tab_index};
		// shown[i] is the class expected after clicking tabs[i]; ending on the index tab also
		// proves switching back from another tab.
		Class<?>[] shown = {ColorfulCommunityFragment.class, ForumFragment.class, UserFragment.class, IndexActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			// 200 ms of app time lets the fragment transaction commit before visibility is
			// checked.
			settle(200);
			Fragment visible = null;
			// Every tag is checked: assertNull fails if two fragments are visible at once, and if
			// none is, getClass on null fails below.
			for (String tag : new String[] {"index", "community", "forum", "me"}) {
				Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
				if (f != null && f.isVisible()) {
					assertNull(visible);
					visible = f;
				}
			}
			assertEquals(shown[i], visible.getClass());
		}
	}

	@Test
	public void noStoredLoginIsSentToLogin() throws Exception {
		// No signIn ran, so nothing is stored and the screen must redirect at once and finish
		// itself.
		MainActivity main = open(MainActivity.class, new Intent());
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeResumedTwiceBeforeItsNewsShowsEachItemOnce() throws Exception {
		// pause() and a second resume() before visible() repeat the resume work before the news
		// reply arrives.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("13800000001", "123456", 0))
				.create().start().resume().pause().resume().visible().get();
		TextSwitcher ticker = main.findViewById(R.id.text_switcher);
		// The ticker shows text only once the news reply is in.
		waitFor(() -> ((TextView) ticker.getCurrentView()).getText().length() > 0);
		// 9100 ms of app time is 91 settle steps, letting the ticker cycle; three children in
		// viewGroup means each news item was added once despite the double resume.
		settle(9100);
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildCount());
		ticker.performClick();
		// Only the part up to the query's '?' is checked, since the parameters after it are built
		// by the app.
		assertTrue(nextStarted(main).getStringExtra("url").startsWith("http://app.example/hotNews/details/1?"));
	}

	@Test
	public void classTileOpensClassNewsWhenTheStudentsClassIsGone() throws Exception {
		signIn("13800000001", "123456", 0);
		// The class is removed on the server after login, so the stored user still lists it until
		// the app refreshes.
		stub("class/removeClassByUserId?userid=1");
		Common.saveGuided(RuntimeEnvironment.getApplication(), false);
		SplashActivity splash = open(SplashActivity.class, new Intent());
		click(splash, R.id.jump_tv);
		MainActivity main = open(nextStarted(splash));
		// Waits until the refreshed user, now without classes, is stored; only then does the class
		// tile take the no-class path.
		waitFor(() -> Common.getLoginedUser(main).getClasses().isEmpty());
		click(main, R.id.classib);
		assertEquals(ClassNewsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void failedUpdateDownloadClosesItsProgressOnHomeAndMe() throws Exception {
		// The app record gets version 2.0 and a download url on port 1 of the loopback address,
		// where the download is expected to fail.
		stub("_stub/set?col=app&id=1&version=2.0&url=http://127.0.0.1:1/education.apk");
		MainActivity main = open(signIn("13800000001", "123456", 0));
		// getShownDialogs keeps the order dialogs appeared, so index 1 is the later of the two
		// prompts.
		waitFor(() -> updates().size() == 2);
		downloadFails(updates().get(1));
		click(main, R.id.main_tab_me);
		waitFor(() -> main.findViewById(R.id.user_llt_new) != null);
		click(main, R.id.user_llt_new);
		// Tapping the me tab's update row shows a third prompt.
		waitFor(() -> updates().size() == 3);
		downloadFails(updates().get(2));
	}

	private static List<AlertDialog> updates() {
		List<AlertDialog> found = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Dialogs are picked by title, so progress dialogs and other alerts are left out.
			if (d instanceof AlertDialog && "软件更新".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				found.add((AlertDialog) d);
			}
		}
		return found;
	}

	private static void downloadFails(AlertDialog update) throws Exception {
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One idle lets the click's handler show the progress dialog before it is fetched as the
		// latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Passes only once the failed download closes its progress dialog; the toast is then the
		// network error text.
		waitFor(() -> !progress.isShowing());
		assertEquals("网络不给力，请检查", toast());
	}
}
