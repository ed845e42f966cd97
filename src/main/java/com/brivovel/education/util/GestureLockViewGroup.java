/*
 * Lays out a square grid of touch points and records a finger gesture across them. onMeasure
 * forces the view to be square. The geometry helpers recompute cell size, point centers and radius
 * from the current size on each call. onTouchEvent collects point ids into mChoose through select
 * and pointAt, remembers the last finger position, and redraws. onDraw paints the circles, a line
 * between consecutive chosen points, and a trailing line to the finger while a gesture is in
 * progress. mTryTimes counts down consecutive wrong answers.
 */
package com.brivovel.education.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of points numbered 1 to 9, left to right and top to bottom. A finger drawn across it
 * selects each point it passes once, in order, reporting each to onBlockSelected. When the finger
 * lifts, a set answer is checked (onGestureEvent), a few wrong tries in a row end in
 * onUnmatchedExceedBoundary, and onActionUp comes last. The selection stays until resetLock or the
 * next touch.
 */
public class GestureLockViewGroup extends RelativeLayout {
	/**
	 * Points per side; ids run from 1 to COUNT × COUNT.
	 */
	private static final int COUNT = 3;
	/**
	 * Consecutive wrong gestures allowed before onUnmatchedExceedBoundary fires.
	 */
	private static final int TRY_TIMES = 5;

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Ids in the order they were selected. select never adds an id twice.
	 */
	private List<Integer> mChoose = new ArrayList<Integer>();
	private int[] mAnswer;
	/**
	 * Wrong gestures left before the limit is reached.
	 */
	private int mTryTimes = TRY_TIMES;
	private float lastX, lastY;
	private boolean drawing = false;
	private OnGestureLockViewListener listener;

	public GestureLockViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup skips onDraw by default; this turns it on so the grid is painted.
		setWillNotDraw(false);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		linePaint.setColor(Color.rgb(0x39, 0x9b, 0xe6));
	}

	public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
		this.listener = listener;
	}

	/**
	 * The ids selected by the current or last gesture, in order (a copy).
	 */
	public List<Integer> getChoose() {
		return new ArrayList<Integer>(mChoose);
	}

	/**
	 * Clears the selection.
	 */
	public void resetLock() {
		mChoose = new ArrayList<Integer>();
		drawing = false;
		invalidate();
	}

	/**
	 * The pattern later gestures are checked against; it restores the number of tries.
	 */
	public void setAnswer(int[] answer) {
		this.mAnswer = answer;
		this.mTryTimes = TRY_TIMES;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// The side is the smaller of width and height, unless one dimension is unspecified. Then
		// the other dimension is used. Example: AT_MOST 1080 by 1500 gives a side of 1080.
		int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : Math.min(w, h);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			side = h;
		}
		super.onMeasure(MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY));
	}

	private float cell() {
		// A 900 px square gives cells of 300 px.
		return Math.min(getWidth(), getHeight()) / (float) COUNT;
	}

	private float centerX(int id) {
		// Centers the grid in whichever dimension is larger than the square.
		float left = (getWidth() - cell() * COUNT) / 2;
		// (id − 1) % 3 is the column and (id − 1) / 3 is the row. With a cell of 300 and no
		// offset, id 6 is at column 2 and row 1, centered at (750, 450).
		return left + cell() * ((id - 1) % COUNT + 0.5f);
	}

	private float centerY(int id) {
		float top = (getHeight() - cell() * COUNT) / 2;
		return top + cell() * ((id - 1) / COUNT + 0.5f);
	}

	private float radius() {
		// Each circle covers 60% of a cell, leaving gaps, so a finger between two points selects
		// neither.
		return cell() * 0.3f;
	}

	/**
	 * The id of the point whose circle holds (x, y), or 0.
	 */
	private int pointAt(float x, float y) {
		float r = radius();
		for (int id = 1; id <= COUNT * COUNT; id++) {
			float dx = x - centerX(id);
			float dy = y - centerY(id);
			// Squared distances avoid a square root. Points are checked from id 1 up, and the
			// first hit wins.
			if (dx * dx + dy * dy <= r * r) {
				return id;
			}
		}
		return 0;
	}

	private void select(float x, float y) {
		int id = pointAt(x, y);
		// Already chosen points are skipped, so passing back over one does not add it again.
		if (id != 0 && !mChoose.contains(id)) {
			mChoose.add(id);
			if (listener != null) {
				listener.onBlockSelected(id);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Each gesture starts from an empty list. onActionDown is sent before the first
				// select, so the listener sees it before any onBlockSelected.
				mChoose = new ArrayList<Integer>();
				drawing = true;
				if (listener != null) {
					listener.onActionDown();
				}
				select(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				select(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				drawing = false;
				// The answer is checked only on UP, not CANCEL, and only with an answer set, a
				// non-empty gesture and a listener present. Otherwise the try count is unchanged.
				if (event.getActionMasked() == MotionEvent.ACTION_UP && mAnswer != null && !mChoose.isEmpty() && listener != null) {
					boolean matched = checkAnswer();
					listener.onGestureEvent(matched);
					if (matched) {
						mTryTimes = TRY_TIMES;
					} else if (--mTryTimes <= 0) {
						mTryTimes = TRY_TIMES;
						listener.onUnmatchedExceedBoundary();
					}
				}
				if (listener != null) {
					listener.onActionUp();
				}
				break;
		}
		// Stored for onDraw's trailing line.
		lastX = x;
		lastY = y;
		invalidate();
		// Returning true keeps MOVE and UP events coming after DOWN.
		return true;
	}

	private boolean checkAnswer() {
		// Length and order must both match. For example, answer {1,2,3} against [1,3,2] fails at
		// index 1.
		if (mAnswer.length != mChoose.size()) {
			return false;
		}
		for (int i = 0; i < mAnswer.length; i++) {
			if (mAnswer[i] != mChoose.get(i)) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = radius();
		for (int id = 1; id <= COUNT * COUNT; id++) {
			circlePaint.setColor(mChoose.contains(id) ? Color.rgb(0x39, 0x9b, 0xe6) : Color.GRAY);
			canvas.drawCircle(centerX(id), centerY(id), r, circlePaint);
		}
		for (int i = 1; i < mChoose.size(); i++) {
			int a = mChoose.get(i - 1);
			int b = mChoose.get(i);
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), linePaint);
		}
		// The line to the finger is drawn only while it is down.
		if (drawing && !mChoose.isEmpty()) {
			int last = mChoose.get(mChoose.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), lastX, lastY, linePaint);
		}
	}

	public interface OnGestureLockViewListener {
		/** A point was added to the gesture. */
		void onBlockSelected(int cId);

		/** The finger lifted while an answer was set: whether the gesture matched it. */
		void onGestureEvent(boolean matched);

		/** Too many wrong gestures in a row. */
		void onUnmatchedExceedBoundary();

		void onActionDown();

		void onActionUp();
	}
}
