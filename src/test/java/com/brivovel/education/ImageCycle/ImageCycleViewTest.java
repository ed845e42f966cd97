package com.brivovel.education.ImageCycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Every caller looks up its own list with the position a click reports, so it must be the slide's
 * index in the list given to setImageResources, also after the carousel has moved on by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCycleViewTest {

	@Test
	public void clickReportsTheSlideIndexAndDotsFollowTheCycle() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageCycleView cycle = new ImageCycleView(activity, null);
		LinearLayout dots = new LinearLayout(activity);
		root.addView(cycle, new LinearLayout.LayoutParams(300, 200));
		root.addView(dots);
		activity.setContentView(root);

		ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
		for (int i = 0; i < 3; i++) {
			ADInfo info = new ADInfo();
			info.setUrl("http://app.example/img/" + i + ".png");
			info.setId(String.valueOf(10 + i));
			infos.add(info);
		}
		final List<String> shown = new ArrayList<String>();
		final List<String> clicks = new ArrayList<String>();
		cycle.setImageResources(infos, new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				shown.add(imageURL);
			}

			@Override
			public void onImageClick(ADInfo info, int position, View imageView) {
				clicks.add(info.getId() + "@" + position);
			}
		}, dots);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(3, dots.getChildCount());
		assertEquals(true, dots.getChildAt(0).isSelected());
		assertEquals("http://app.example/img/0.png", shown.get(0));

		shadowOf(Looper.getMainLooper()).idleFor(3500, TimeUnit.MILLISECONDS);
		ViewPager pager = (ViewPager) cycle.getChildAt(0);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(true, dots.getChildAt(1).isSelected());
		assertEquals(false, dots.getChildAt(0).isSelected());

		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
		assertEquals(true, clicks.contains("10@0"));
		assertEquals(true, clicks.contains("11@1"));
		assertEquals(true, clicks.contains("12@2"));
	}
}
