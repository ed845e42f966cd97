/*
 * A TextSwitcher with two TextViews, both created through makeView. showNextText advances
 * currentIndex cyclically, writes the text into the hidden child and switches to it, which plays
 * the slide animations. scrollTask reposts itself on a main-looper Handler every SCROLL_DELAY
 * while scrolling is on. Detaching removes pending posts, and reattaching reposts them if
 * scrolling was started. The click handler reads the same currentIndex, so it always reports the
 * text currently shown.
 */
package com.brivovel.education.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * One-line ticker: shows the texts of setTextList one after the other, each scrolling in from
 * below. A click reports the index of the text shown.
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	/**
	 * Milliseconds between texts.
	 */
	private static final long SCROLL_DELAY = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ArrayList<String> textList = new ArrayList<String>();
	/**
	 * -1 means no text is shown; clicks are ignored until an index is set.
	 */
	private int currentIndex = -1;
	private boolean scrolling = false;
	private OnItemClickListener itemClickListener;

	/**
	 * Each run posts itself again, so a single post keeps the cycle going until removeCallbacks
	 * removes the pending run.
	 */
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			showNextText();
			handler.postDelayed(this, SCROLL_DELAY);
		}
	};

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The factory must be set before anything calls getChildAt, because it creates both
		// children that showNextText writes into.
		setFactory(this);
		// The new text slides up from one own height below into place while the old one slides up
		// out of view by one height, each over 300 ms.
		TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
		in.setDuration(300);
		TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
		out.setDuration(300);
		setInAnimation(in);
		setOutAnimation(out);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null && currentIndex >= 0 && currentIndex < textList.size()) {
					itemClickListener.onItemClick(currentIndex);
				}
			}
		});
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(getContext());
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return textView;
	}

	/**
	 * Replaces the texts and shows the first one.
	 */
	public void setTextList(ArrayList<String> list) {
		// A null list becomes empty. Resetting the index to -1 makes the following call show item
		// 0.
		textList = list == null ? new ArrayList<String>() : list;
		currentIndex = -1;
		showNextText();
	}

	/**
	 * Moves on to the next text every few seconds; calling it again while running changes nothing.
	 */
	public void startAutoScroll() {
		if (!scrolling) {
			scrolling = true;
			handler.postDelayed(scrollTask, SCROLL_DELAY);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	private void showNextText() {
		// With three texts the index runs 0, 1, 2, 0 and so on. An empty list gives -1, and the
		// text is blank.
		currentIndex = textList.isEmpty() ? -1 : (currentIndex + 1) % textList.size();
		// The displayed child is 0 or 1, so 1 minus it selects the hidden one.
		int next = 1 - getDisplayedChild();
		((TextView) getChildAt(next)).setText(currentIndex < 0 ? "" : textList.get(currentIndex));
		setDisplayedChild(next);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scrolling) {
			// Removing before posting means a detach and reattach never leaves two loops running.
			handler.removeCallbacks(scrollTask);
			handler.postDelayed(scrollTask, SCROLL_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop but leaves scrolling true, so onAttachedToWindow resumes it.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	public interface OnItemClickListener {
		void onItemClick(int index);
	}
}
