/*
 * Covers what the splash screen opens. A first start goes to the guide and then login. A later
 * start shows the opening image with a three-second countdown before login. Skipping opens main at
 * once for a stored user and signs in again in the background. A stored user the server no longer
 * knows is cleared. With no image, or a failed image request, the screen goes on after about two
 * seconds.
 */
package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivovel.education.guide.GuideActivity;
import com.brivovel.education.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends JobSupport {

	/** A later start: the guide has been seen. Waits until the opening image's countdown shows. */
	private static SplashActivity laterStart() throws Exception {
		Common.saveGuided(RuntimeEnvironment.getApplication(), false);
		SplashActivity splash = open(SplashActivity.class, new Intent());
		waitFor(() -> text(splash, R.id.jump_tv).equals("跳过 3 秒"));
		return splash;
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void firstStartShowsGuideThenLoginAndLaterStartsCountDownToLogin() throws Exception {
		SplashActivity first = open(SplashActivity.class, new Intent());
		Intent toGuide = nextStarted(first);
		assertOpens(GuideActivity.class, toGuide);
		GuideActivity guide = open(GuideActivity.class, toGuide);
		click(guide, R.id.guide_skip);
		assertOpens(LoginActivity.class, nextStarted(guide));

		SplashActivity later = open(SplashActivity.class, new Intent());
		waitFor(() -> text(later, R.id.jump_tv).equals("跳过 3 秒"));
		// Nothing has opened after 2500 ms, but login has by 3100 ms, which brackets the
		// three-second countdown.
		settle(2500);
		assertNull(shadowOf(later).getNextStartedActivity());
		settle(600);
		assertOpens(LoginActivity.class, nextStarted(later));
	}

	@Test
	public void skipOpensMainAtOnceForStoredUserAndReLogsInBehind() throws Exception {
		signIn("13800000001", "123456", 0);
		String token = Common.getLoginToken(RuntimeEnvironment.getApplication());
		SplashActivity splash = laterStart();
		click(splash, R.id.jump_tv);
		assertOpens(MainActivity.class, nextStarted(splash));
		// The background sign-in replaces the stored token, so the wait ends once the token
		// differs from the earlier one.
		waitFor(() -> !token.equals(Common.getLoginToken(splash)));
		assertEquals("张小明", Common.getLoginedUser(splash).getTrueName());
	}

	@Test
	public void unknownUserIsClearedAndSentToLogin() throws Exception {
		signIn("13800000001", "123456", 0);
		// Deleting the signed-in user on the server makes the splash's user check fail.
		stub("user/delete/" + Common.getLoginedUser(RuntimeEnvironment.getApplication()).getId());
		SplashActivity splash = laterStart();
		assertNull(Common.getLoginedUser(splash));
		settle(3100);
		assertOpens(LoginActivity.class, nextStarted(splash));

		// with no opening image the stored user is checked all the same
		signIn("13800000004", "123456", 2);
		stub("user/delete/4");
		stub("openingImg/delete/1");
		SplashActivity bare = open(SplashActivity.class, new Intent());
		waitFor(() -> Common.getLoginedUser(bare) == null);
		// Without an image the screen moves on after about two seconds, so 2100 ms is enough.
		settle(2100);
		assertOpens(LoginActivity.class, nextStarted(bare));
	}

	@Test
	public void failedOrEmptyImageRequestGoesOnAfterTwoSeconds() throws Exception {
		Common.saveGuided(RuntimeEnvironment.getApplication(), false);
		stub("_stub/fail?path=openingImg/search");
		for (int run = 0; run < 2; run++) {
			SplashActivity splash = open(SplashActivity.class, new Intent());
			// A background is still set, and the button reads just 跳过 with no count.
			waitFor(() -> splash.findViewById(R.id.splash_iv).getBackground() != null);
			assertEquals("跳过", text(splash, R.id.jump_tv));
			// At 1800 ms nothing has opened; 300 ms more crosses the two-second mark.
			settle(1800);
			assertNull(shadowOf(splash).getNextStartedActivity());
			settle(300);
			assertOpens(LoginActivity.class, nextStarted(splash));
			// Deleting the only image makes the second run cover an empty image list.
			stub("openingImg/delete/1");
		}
	}
}
