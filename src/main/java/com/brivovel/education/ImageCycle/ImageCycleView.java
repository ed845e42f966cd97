/*
 * One ViewPager fills the frame. setImageResources gives it a fresh adapter over a copy of the
 * slides, rebuilds the dots and restarts cycling. Cycling is a single Runnable on a main-thread
 * Handler that advances one page and reposts itself every CYCLE_DELAY ms; the cycling flag keeps
 * at most one copy queued. Touch, attach and detach start and stop that same task.
 */
package com.brivovel.education.ImageCycle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Auto-cycling image carousel. Each slide shows the url of one ADInfo; the page's dots show the
 * current slide. Clicks report the slide's index in the list given to setImageResources.
 */
public class ImageCycleView extends FrameLayout {
	/**
	 * Milliseconds between automatic page changes, used for the first post and for each repost.
	 */
	private static final long CYCLE_DELAY = 3000;

	private final ViewPager pager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageCycleViewListener listener;
	private ViewGroup dotsGroup;
	private ImageView[] dots = new ImageView[0];
	private int widthWrap = 0;
	private boolean cycling = false;

	private final Runnable cycleTask = new Runnable() {
		@Override
		public void run() {
			int count = infos.size();
			if (count > 1) {
				// Wraps after the last slide: with 3 slides the order is 0, 1, 2, 0, and the jump
				// back to 0 skips the scroll animation.
				int next = (pager.getCurrentItem() + 1) % count;
				pager.setCurrentItem(next, next != 0);
				handler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 1 shows each image whole inside the slide, keeping its proportions; otherwise (the default)
	 * the image is cropped to fill the slide. Takes effect at the next setImageResources.
	 */
	public void setWidthWrap(int widthWrap) {
		this.widthWrap = widthWrap;
	}

	/**
	 * Shows the given slides from the first one, with one dot per slide in dotsGroup, and starts
	 * cycling. A later call replaces all slides and dots.
	 */
	public void setImageResources(ArrayList<ADInfo> infoList, ImageCycleViewListener imageCycleViewListener, ViewGroup dotsGroup) {
		// Stopping first removes any queued step meant for the old slides and clears the flag, so
		// startImageCycle below can post again.
		stopImageCycle();
		// The list is copied, so later changes to the caller's list don't change what the adapter
		// counts; null gives an empty carousel.
		this.infos = infoList == null ? new ArrayList<ADInfo>() : new ArrayList<ADInfo>(infoList);
		this.listener = imageCycleViewListener;
		this.dotsGroup = dotsGroup;
		buildDots();
		pager.setAdapter(new CyclePagerAdapter());
		pager.setCurrentItem(0, false);
		showDot(0);
		startImageCycle();
	}

	private void buildDots() {
		if (dotsGroup == null) {
			dots = new ImageView[0];
			return;
		}
		dotsGroup.removeAllViews();
		// Dots are 8 dp square with half a dot of margin on each side: at density 2 that is 16 px,
		// with 8 px left and right.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		dots = new ImageView[infos.size()];
		for (int i = 0; i < dots.length; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			dot.setLayoutParams(lp);
			dots[i] = dot;
			dotsGroup.addView(dot);
		}
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? Color.WHITE : Color.GRAY);
			dots[i].setImageDrawable(d);
			dots[i].setSelected(i == position);
		}
	}

	private void startImageCycle() {
		// The flag stops a second post when several triggers fire, for example setImageResources
		// followed by onAttachedToWindow, which would otherwise double the pace.
		if (!cycling && infos.size() > 1) {
			cycling = true;
			handler.postDelayed(cycleTask, CYCLE_DELAY);
		}
	}

	private void stopImageCycle() {
		cycling = false;
		handler.removeCallbacks(cycleTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// A finger down pauses cycling, and lifting or cancelling resumes it with a full delay.
		// The event still reaches the pager, so swipes still work.
		if (action == MotionEvent.ACTION_DOWN) {
			stopImageCycle();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			startImageCycle();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startImageCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping on detach keeps the handler from holding on to and advancing a view that is off
		// screen.
		stopImageCycle();
		super.onDetachedFromWindow();
	}

	private class CyclePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ADInfo info = infos.get(position);
			ImageView imageView = new ImageView(getContext());
			// The scale type is read when a page is created, so pages already built keep theirs
			// until the adapter is replaced.
			imageView.setScaleType(widthWrap == 1 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onImageClick(info, position, v);
					}
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Without a listener, slides are added but stay blank, and clicks on them do nothing.
			if (listener != null) {
				listener.displayImage(info.getUrl(), imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface ImageCycleViewListener {
		/**
		 * Loads imageURL into the slide's imageView.
		 */
		void displayImage(String imageURL, ImageView imageView);

		/**
		 * A slide was clicked; position is its index in the list given to setImageResources.
		 */
		void onImageClick(ADInfo info, int position, View imageView);
	}
}
