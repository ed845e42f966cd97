// Stand-in for the EaseUI library's EaseCommonUtils: network check and a user's sorting letter.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.Locale;

public class EaseCommonUtils {

	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void setUserInitialLetter(EaseUser user) {
		String name = user.getNick();
		char first = name == null || name.isEmpty() ? '#' : name.charAt(0);
		user.setInitialLetter(first < 128 && Character.isLetter(first) ? String.valueOf(first).toUpperCase(Locale.ROOT) : "#");
	}
}
