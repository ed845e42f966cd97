// Stand-in for ShareSDK's ShareSDK entry point: the share service needs no set-up here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing here, unlike ShareSDK, which sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}
}
