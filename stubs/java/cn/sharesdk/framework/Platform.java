// Stand-in for ShareSDK's Platform: the share target a share went to.
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_SHARE = 9;
}
