/*
 * Callback receiving the wheel view whose value changed, with its old and new values.
 */
package com.brivovel.education.Class.wheelview;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
