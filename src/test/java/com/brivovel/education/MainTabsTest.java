package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends JobSupport {

	@Test
	public void eachTabShowsItsFragment() throws Exception {
		MainActivity main = open(signIn("13800000001", "123456", 0));
		int[] tabs = {R.id.main_tab_community, R.id.main_tab_forum, R.id.main_tab_me, R.id.main_tab_index};
		Class<?>[] shown = {ColorfulCommunityFragment.class, ForumFragment.class, UserFragment.class, IndexActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			settle(200);
			Fragment visible = null;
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
		MainActivity main = open(MainActivity.class, new Intent());
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
