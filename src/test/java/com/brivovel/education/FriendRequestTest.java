package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivovel.education.activity.AuthenticationActivity;
import com.brivovel.education.models.User;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.adapter.SearchFriendsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest extends JobSupport {

	@Test
	public void requestGoesToTheContactManagerAndTheScreenCloses() throws Exception {
		signIn("13800000004", "123456", 2);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SearchFriendsAdapter adapter = new SearchFriendsAdapter(host);
		adapter.setDataSource(JSON.parseArray(JSON.parseObject(stub("user/search?id=7")).getString("data"), User.class));
		adapter.getView(0, null, new FrameLayout(host)).findViewById(R.id.indicator).performClick();
		Activity auth = open(nextStarted(host));
		type(auth, R.id.me_tip_ett_describe, "我是王老师");
		click(auth, R.id.header_btn_right);
		waitFor(auth::isFinishing);
		assertEquals("发送请求成功，等待对方验证", toast());
		assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains("7"));
	}

	@Test
	public void emptyReasonRefusedFriendOrBlacklistedGetTheDialog() throws Exception {
		signIn("13800000004", "123456", 2);
		EMClient.getInstance().contactManager().addContact("5", "");
		EMClient.getInstance().contactManager().addContact("6", "");
		EMClient.getInstance().contactManager().addUserToBlackList("6", false);

		Activity auth = open(AuthenticationActivity.class, new Intent().putExtra("friendName", "5"));
		click(auth, R.id.header_btn_right);
		assertEquals("身份验证消息不能为空", toast());
		type(auth, R.id.me_tip_ett_describe, "你好");
		click(auth, R.id.header_btn_right);
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "此用户已是你的好友"));

		auth = open(AuthenticationActivity.class, new Intent().putExtra("friendName", "6"));
		type(auth, R.id.me_tip_ett_describe, "你好");
		click(auth, R.id.header_btn_right);
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "此用户已在你的黑名单中，请先移出黑名单"));
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
