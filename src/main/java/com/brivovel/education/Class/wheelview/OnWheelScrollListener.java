/*
 * Callbacks telling listeners when a wheel view starts and finishes scrolling.
 */
package com.brivovel.education.Class.wheelview;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
