/*
 * Sets up the HTTP library, the chat helper and the image loader once per process, and exposes
 * itself through a static instance. It also keeps a registry of open activities tagged by group
 * name, so one call can finish every activity in a group. Entries hold weak references, and any
 * scan prunes entries whose activity has been collected.
 */
package com.brivovel.education;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivovel.education.util.Common;
import com.hyphenate.easeui.DemoHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yolanda.nohttp.NoHttp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化网络请求、聊天和图片加载，并按组记录打开的界面
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	// Plain Activities register without ever unregistering, so they are held weakly.
	private final List<ActivityEntry> activities = new ArrayList<>();

	public static MyApplication getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		NoHttp.initialize(this);
		DemoHelper.getInstance().init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 记录界面及其所在的组
	 */
	public void addActivity(Activity activity, String group) {
		activities.add(new ActivityEntry(activity, group));
	}

	/**
	 * 关闭该组的所有界面
	 */
	public void finishGroup(String group) {
		// Loops over a copy because entries are removed from the list during the loop.
		for (ActivityEntry entry : new ArrayList<>(activities)) {
			Activity activity = entry.activity.get();
			if (activity == null) {
				activities.remove(entry);
			} else if (entry.group.equals(group)) {
				activities.remove(entry);
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * 界面销毁时注销（不关闭界面）
	 */
	public void finishActivity(Activity activity) {
		for (ActivityEntry entry : new ArrayList<>(activities)) {
			Activity registered = entry.activity.get();
			// Removes every entry for this activity, even if it was registered under several
			// groups, along with any cleared entries.
			if (registered == null || registered == activity) {
				activities.remove(entry);
			}
		}
	}

	/**
	 * 是否有已登录的用户
	 */
	public boolean checkLogin() {
		// Logged in means a stored user can be read back; the server is not asked.
		return Common.getLoginedUser(this) != null;
	}

	/**
	 * 网络是否可用
	 */
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, info is null and the result is false.
		return info != null && info.isConnected();
	}

	private static class ActivityEntry {
		final WeakReference<Activity> activity;
		final String group;

		ActivityEntry(Activity activity, String group) {
			this.activity = new WeakReference<>(activity);
			this.group = group;
		}
	}
}
