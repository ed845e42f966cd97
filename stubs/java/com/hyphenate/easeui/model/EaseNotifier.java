// Stand-in for the EaseUI library's EaseNotifier: reset() clears the app's message notifications.
package com.hyphenate.easeui.model;

import android.app.NotificationManager;
import android.content.Context;

public class EaseNotifier {
	private final Context context;

	public EaseNotifier(Context context) {
		this.context = context;
	}

	public void reset() {
		if (context != null)
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
