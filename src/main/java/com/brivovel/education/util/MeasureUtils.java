/*
 * Reads the screen size from the display metrics of the given context's resources.
 */
package com.brivovel.education.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class MeasureUtils {
	/**
	 * Screen size in pixels: which 0 gives the width, 1 the height.
	 */
	public static int getScreenSize(Context context, int which) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Any value other than 0 gives the height.
		return which == 0 ? dm.widthPixels : dm.heightPixels;
	}
}
