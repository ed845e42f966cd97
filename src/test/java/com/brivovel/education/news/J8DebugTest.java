package com.brivovel.education.news;

import android.content.Intent;
import android.widget.TabHost;
import com.brivovel.education.JobSupport;
import com.brivovel.education.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {HomeTest.RealTabHost.class, HomeTest.RealTabSpec.class})
public class J8DebugTest extends JobSupport {
	@Test
	public void dbg() throws Exception {
		signIn("13800000001", "123456", 0);
		ActivityController<CityNewsActivity> c = Robolectric.buildActivity(CityNewsActivity.class, new Intent());
		c.create();
		TabHost th = (TabHost) c.get().findViewById(R.id.city_tht_nav);
		System.out.println("DEBUGTAB create " + th.getTabWidget().getChildCount());
		c.start(); System.out.println("DEBUGTAB start " + th.getTabWidget().getChildCount());
		c.postCreate(null).resume(); System.out.println("DEBUGTAB resume " + th.getTabWidget().getChildCount());
		c.visible(); System.out.println("DEBUGTAB visible " + th.getTabWidget().getChildCount());
	}
}
