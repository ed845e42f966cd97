/*
 * Shows three swipeable intro pages built from parallel title, text and colour arrays, with a
 * start button that is shown only on the last page. The start and skip buttons share one click
 * handler, which records the guide state, opens the login screen and closes this screen.
 */
package com.brivovel.education.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovel.education.LoginActivity;
import com.brivovel.education.R;
import com.brivovel.education.util.Common;

/**
 * 首次启动的引导页，离开后记为已引导并进入登录
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	/**
	 * TITLES, TEXTS and COLORS are read at the same index, and the page count comes from TITLES,
	 * so the other two arrays must be at least as long.
	 */
	private static final String[] TITLES = {"欢迎使用博文教育", "家校互通", "精彩社区"};
	private static final String[] TEXTS = {"城市、学校和班级的资讯，一手掌握", "班级通知、作业和相册，随时查看", "论坛、黄页和每日阅读，分享成长"};
	private static final int[] COLORS = {0xFF1E90FF, 0xFF43A047, 0xFFFB8C00};

	private View startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		startButton = findViewById(R.id.guide_start);
		startButton.setOnClickListener(this);
		findViewById(R.id.guide_skip).setOnClickListener(this);
		pager.setAdapter(new GuideAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three titles the last index is 2. Selecting page 2 shows the button and
				// selecting any other page hides it.
				startButton.setVisibility(position == TITLES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Runs for both the start and skip buttons, so either one ends the guide the same way.
	 * finish() keeps the guide out of the back stack.
	 */
	@Override
	public void onClick(View v) {
		Common.saveGuided(this, false);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	private class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return TITLES.length;
		}

		/**
		 * instantiateItem returns the page view itself as the page object, so an identity
		 * comparison is enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(GuideActivity.this).inflate(R.layout.activity_guide_page, container, false);
			page.setBackgroundColor(COLORS[position]);
			((TextView) page.findViewById(R.id.guide_page_title)).setText(TITLES[position]);
			((TextView) page.findViewById(R.id.guide_page_text)).setText(TEXTS[position]);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
