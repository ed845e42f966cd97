package com.brivovel.education.Class.zoom;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Class for accessing API 16+ functions from older API.
 */
@TargetApi(16)
public class SDK16 {
	/**
	 * View.postOnAnimation exists only from API 16, so callers must check the version first or get
	 * NoSuchMethodError.
	 */
	public static void postOnAnimation(View v, Runnable r) {
		v.postOnAnimation(r);
	}
}
