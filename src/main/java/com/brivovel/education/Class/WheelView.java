/*
 * A bare View with only the XML inflation constructor; it adds no drawing or behaviour of its own.
 */
package com.brivovel.education.Class;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel picker that OnWheelChangedListener and OnWheelScrollListener report on.
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
