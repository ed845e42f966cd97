/*
 * ScrollView that reports its vertical scroll offset to a listener during touch and keeps
 * reporting after the finger lifts, until the offset stops changing. When a listener is set,
 * onTouchEvent reports on every touch event. On ACTION_UP it starts a handler loop that polls
 * getScrollY every 5 ms.
 */
package com.brivovel.education.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SwipeScrollView extends ScrollView {
    private OnSwipeScrollListener onScrollListener;
    private int lastScrollY;

    public SwipeScrollView(Context context) {
        this(context, null);
    }

    public SwipeScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnSwipeScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    // 手指抬起后持续轮询滚动位置，直到滚动停止
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int scrollY = SwipeScrollView.this.getScrollY();
            // The loop repeats only while the offset changes. For example, lifting at 100 followed
            // by polls reading 140, 160 and 160 reports all three values and stops after the
            // second 160.
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }
        };
    };

    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // lastScrollY must hold the offset at lift-off, because the poll loop compares against
            // it.
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                break;

        }
        return super.onTouchEvent(ev);
    }

    public interface OnSwipeScrollListener {
        public void onScroll(int scrollY);
    }

}
