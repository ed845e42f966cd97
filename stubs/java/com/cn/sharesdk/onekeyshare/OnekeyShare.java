// Stand-in for ShareSDK's OnekeyShare (the app's copy of the one-key share sheet): show() hands the share
// to the share service stand-in, which completes it and tells the callback.
package com.cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private final HashMap<String, Object> params = new HashMap<>();
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Shows no sheet, unlike OnekeyShare: a set callback gets onComplete at once with a copy of
	 * the params, and without a callback nothing happens.
	 */
	public void show(Context context) {
		if (callback != null)
			callback.onComplete(new Platform(), Platform.ACTION_SHARE, new HashMap<>(params));
	}
}
