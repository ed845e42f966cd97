/*
 * Drives every pull with one layout value, the header's top margin: -headerHeight is the resting
 * state, 0 shows the header in full, and -(headerHeight + footerHeight) shifts all children up far
 * enough to show the footer. onInterceptTouchEvent watches moves until startsPull sees the slop
 * crossed at a scroll edge; onTouchEvent then moves the margin and decides on release. While a
 * refresh runs, touches pass to the content until the matching complete method is called.
 */
package com.brivovel.education.PullToRefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayDeque;

/**
 * Vertical container for one list or scroll view. A pull-down header sits above it and a pull-up
 * footer below it; both are hidden by a negative top margin on the header. Pulling down while the
 * content is at its top reveals the header, and letting go once it shows in full calls
 * OnHeaderRefreshListener. Pulling up while the content is at its end reveals the footer the same
 * way and calls OnFooterRefreshListener. onHeaderRefreshComplete() and onFooterRefreshComplete()
 * hide them again.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	/** The header and footer move by this share of the finger's travel. */
	private static final float PULL_RATIO = 0.5f;

	private final TextView headerView;
	private final TextView footerView;
	private final int headerHeight;
	private final int footerHeight;
	/**
	 * Minimum travel in pixels before a move counts as a pull, so taps and small jitters still
	 * reach the content.
	 */
	private final int touchSlop;

	/**
	 * During interception it stays at the down position, so startsPull measures total travel since
	 * the finger went down; in onTouchEvent it advances with each handled move.
	 */
	private float lastMotionY;
	/**
	 * Set by startsPull and reset to PULL_NONE on finger down and on release.
	 */
	private int pullState = PULL_NONE;
	private boolean headerRefreshing = false;
	private boolean footerRefreshing = false;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		// 60 dp each, converted to pixels: on a density-2 screen that is 120 px.
		headerHeight = (int) (60 * density);
		footerHeight = (int) (60 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerView = makeStateView(context);
		headerView.setText("下拉刷新");
		LayoutParams hp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A negative margin equal to its height puts the header just above the top edge, out of
		// sight.
		hp.topMargin = -headerHeight;
		addView(headerView, 0, hp);

		TextView footer = makeStateView(context);
		footer.setText("上拉加载更多");
		// Added before footerView is assigned, so the addView override lets it through at the end.
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		footerView = footer;
	}

	private static TextView makeStateView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		return tv;
	}

	/**
	 * Children added after construction (the one from XML) go between the header and the footer.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Example: with header and footer in place (two children), an XML child added with index
		// -1 goes to index 1, between them.
		if (footerView != null && child != footerView && (index < 0 || index >= getChildCount())) {
			index = getChildCount() - 1;
		}
		super.addView(child, index, params);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.onFooterRefreshListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// No interception during a refresh, so the content scrolls normally.
		if (headerRefreshing || footerRefreshing) {
			return false;
		}
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionY = e.getRawY();
				pullState = PULL_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startsPull(e.getRawY() - lastMotionY)) {
					// Once this returns true, the rest of the gesture goes to onTouchEvent; by
					// then pullState is already set.
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (headerRefreshing || footerRefreshing) {
			return false;
		}
		float y = e.getRawY();
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionY = y;
				pullState = PULL_NONE;
				// Claiming the down event keeps the gesture coming here when no child took it.
				return true;
			case MotionEvent.ACTION_MOVE:
				float delta = y - lastMotionY;
				// Until a pull starts, lastMotionY stays at the down point, so small moves add up
				// toward the slop.
				if (pullState == PULL_NONE && !startsPull(delta)) {
					return true;
				}
				lastMotionY = y;
				// Example: with a 120 px header, about 240 px of finger travel moves the margin
				// from -120 to 0.
				moveBy(delta * PULL_RATIO);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int top = getHeaderTopMargin();
				int state = pullState;
				pullState = PULL_NONE;
				// Only an ACTION_UP with the header fully shown starts a refresh; a cancel or a
				// partial pull springs back.
				if (state == PULL_DOWN && top >= 0 && e.getActionMasked() == MotionEvent.ACTION_UP) {
					headerRefreshing();
				} else if (state == PULL_UP && top <= -(headerHeight + footerHeight) && e.getActionMasked() == MotionEvent.ACTION_UP) {
					footerRefreshing();
				} else {
					restore();
				}
				return true;
		}
		// Other actions, such as a second finger, go to the default handling.
		return super.onTouchEvent(e);
	}

	/**
	 * Decides from the finger's travel since it went down whether a pull begins: down while the
	 * content is at its top, up while it is at its end.
	 */
	private boolean startsPull(float deltaY) {
		// Compared as an absolute value, so a pull in either direction must first travel touchSlop
		// pixels.
		if (Math.abs(deltaY) < touchSlop) {
			return false;
		}
		View target = scrollTarget();
		// canScroll(target, -1) being false means the content is at its top.
		if (deltaY > 0 && !canScroll(target, -1)) {
			pullState = PULL_DOWN;
			return true;
		}
		if (deltaY < 0 && !canScroll(target, 1)) {
			pullState = PULL_UP;
			return true;
		}
		return false;
	}

	private static boolean canScroll(View target, int direction) {
		if (target == null) {
			// With no target, scrolling counts as impossible, so a pull can start in either
			// direction.
			return false;
		}
		if (target instanceof AbsListView) {
			return ((AbsListView) target).canScrollList(direction);
		}
		// A view that cannot scroll reports false both ways, so any pull starts.
		return target.canScrollVertically(direction);
	}

	/**
	 * The content's first list or scroll view, looked for breadth first; the content itself when
	 * it holds none.
	 */
	private View scrollTarget() {
		// Fewer than three children means there is no content between the header and the footer.
		if (getChildCount() < 3) {
			return null;
		}
		// Index 1 because the header is child 0 and the footer is last.
		View content = getChildAt(1);
		ArrayDeque<View> queue = new ArrayDeque<View>();
		queue.add(content);
		while (!queue.isEmpty()) {
			View v = queue.poll();
			if (v instanceof AbsListView || v instanceof ScrollView) {
				return v;
			}
			if (v instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					queue.add(g.getChildAt(i));
				}
			}
		}
		return content;
	}

	private void moveBy(float dy) {
		int top = (int) (getHeaderTopMargin() + dy);
		if (pullState == PULL_DOWN) {
			// Clamped at the resting position, so reversing a downward pull cannot carry the
			// margin into the footer range.
			top = Math.max(top, -headerHeight);
			headerView.setText(top >= 0 ? "松开后刷新" : "下拉刷新");
		} else {
			// The mirror clamp: reversing an upward pull stops at rest instead of revealing the
			// header.
			top = Math.min(top, -headerHeight);
			footerView.setText(top <= -(headerHeight + footerHeight) ? "松开后加载" : "上拉加载更多");
		}
		setHeaderTopMargin(top);
	}

	private void headerRefreshing() {
		headerRefreshing = true;
		headerView.setText("正在刷新…");
		// Holds the header fully open while the listener loads; with no listener it stays open
		// until onHeaderRefreshComplete.
		setHeaderTopMargin(0);
		if (onHeaderRefreshListener != null) {
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		footerRefreshing = true;
		footerView.setText("正在加载…");
		// Holds the footer in view until onFooterRefreshComplete.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		if (onFooterRefreshListener != null) {
			onFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void restore() {
		headerView.setText("下拉刷新");
		footerView.setText("上拉加载更多");
		// Both labels and the margin return to their resting values, whichever refresh ended.
		setHeaderTopMargin(-headerHeight);
	}

	/**
	 * Ends a header refresh and hides the header.
	 */
	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
		restore();
	}

	/**
	 * Ends a footer refresh and hides the footer.
	 */
	public void onFooterRefreshComplete() {
		footerRefreshing = false;
		restore();
	}

	/**
	 * The header and footer positions are stored only in this margin.
	 */
	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.topMargin = topMargin;
		headerView.setLayoutParams(lp);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
