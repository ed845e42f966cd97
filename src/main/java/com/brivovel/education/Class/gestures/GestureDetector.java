/*
 * Contract for a detector that takes touch events and reports gestures to the listener set on it.
 */
package com.brivovel.education.Class.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
}
