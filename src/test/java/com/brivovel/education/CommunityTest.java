/*
 * Exercises MainActivity's community tab and the click statistics it reports to the stub server.
 * clicks fetches the server's counters and reads the one keyed by statisticsOfDay/click and a
 * type. openCommunityTab signs in, switches to the tab, and keeps the fragment's view in the
 * fields both tests use. Each test then waits on the counter for the type a button is expected to
 * bump.
 */
package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends JobSupport {

	private MainActivity main;
	private View tab;

	/** How often the stub server has counted statisticsOfDay/click with this type. */
	static int clicks(int type) throws Exception {
		// getInteger returns null when the key is absent, for example before any click of that
		// type. The next line maps that to 0.
		Integer n = JSON.parseObject(stub("_stub/clicks")).getInteger("statisticsOfDay/click:" + type);
		return n == null ? 0 : n;
	}

	private void openCommunityTab() throws Exception {
		main = open(signIn("13800000001", "123456", 0));
		click(main, R.id.main_tab_community);
		// The fragment's view is created after the tab click, so the test waits until it exists
		// before keeping it.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("community").getView() != null);
		tab = main.getSupportFragmentManager().findFragmentByTag("community").getView();
	}

	@Test
	public void firstShowingIsCountedAndTheSchoolButtonOpensTheYellowPages() throws Exception {
		openCommunityTab();
		waitFor(() -> clicks(13) == 1);
		click(main, R.id.main_tab_forum);
		click(main, R.id.main_tab_community);
		// Switching away and back, then letting 300 ms pass, shows that only the first showing is
		// counted: the counter stays at 1.
		settle(300);
		assertEquals(1, clicks(13));

		tab.findViewById(R.id.schoolib).performClick();
		waitFor(() -> clicks(24) == 1);
		Intent next = nextStarted(main);
		assertEquals(YellowPageHostActivity.class.getName(), next.getComponent().getClassName());
		YellowPageHostActivity host = open(YellowPageHostActivity.class, next);
		GridView list = (GridView) host.findViewById(R.id.gridView);
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void theOtherButtonsShowComingSoon() throws Exception {
		openCommunityTab();
		int[] buttons = {R.id.areaib, R.id.classib, R.id.PublicWelfare, R.id.BookRecommend, R.id.TrainRecommend};
		// A 0 marks a button with no counter to wait for. TrainRecommend, the fifth button, is
		// checked only for its toast.
		int[] types = {23, 25, 26, 27, 0};
		for (int i = 0; i < buttons.length; i++) {
			tab.findViewById(buttons[i]).performClick();
			assertEquals("敬请期待", toast());
			if (types[i] != 0) {
				int type = types[i];
				waitFor(() -> clicks(type) == 1);
			}
		}
		// None of the five buttons may start an activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
