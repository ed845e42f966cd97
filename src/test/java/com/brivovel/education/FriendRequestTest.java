/*
 * Tests sending friend requests through AuthenticationActivity. The first test searches contacts
 * by phone, opens the request form from the single result and sends it. It then checks that the
 * contact manager lists user 7. The second test seeds the contact manager with a friend and a
 * blacklisted user. It checks that an empty reason is refused by toast and that each case gets its
 * own dialog text. shows finds that text by walking the dialog's view tree.
 */
package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovel.education.activity.AuthenticationActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.ui.ChatTest;
import com.hyphenate.easeui.ui.ContactListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest extends JobSupport {

	@Test
	public void contactsSearchByPhoneLeadsToARequestThatReachesTheContactManager() throws Exception {
		ContactListFragment contacts = ChatTest.contacts("13800000004", 2);
		EditText query = (EditText) contacts.findViewById(R.id.query);
		query.setText("13800000007");
		// Triggers the search the way the keyboard's search key would, through the editor action.
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = (ListView) contacts.findViewById(R.id.search_list);
		waitFor(() -> found.getAdapter().getCount() == 1);
		found.getAdapter().getView(0, null, found).findViewById(R.id.indicator).performClick();
		Activity auth = open(nextStarted(contacts));
		type(auth, R.id.me_tip_ett_describe, "我是王老师");
		click(auth, R.id.header_btn_right);
		waitFor(auth::isFinishing);
		assertEquals("发送请求成功，等待对方验证", toast());
		// The request counts as delivered when the contact manager's server contact list contains
		// 7.
		assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains("7"));
	}

	@Test
	public void emptyReasonRefusedFriendOrBlacklistedGetTheDialog() throws Exception {
		signIn("13800000004", "123456", 2);
		// User 5 becomes a contact, and user 6 a contact who is also blacklisted, so the two forms
		// below reach the two dialogs.
		EMClient.getInstance().contactManager().addContact("5", "");
		EMClient.getInstance().contactManager().addContact("6", "");
		EMClient.getInstance().contactManager().addUserToBlackList("6", false);

		Activity auth = open(AuthenticationActivity.class, new Intent().putExtra("friendName", "5"));
		click(auth, R.id.header_btn_right);
		assertEquals("身份验证消息不能为空", toast());
		type(auth, R.id.me_tip_ett_describe, "你好");
		click(auth, R.id.header_btn_right);
		// The dialog's message is not read directly; its decor view is searched for a TextView
		// with exactly this text.
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "此用户已是你的好友"));

		auth = open(AuthenticationActivity.class, new Intent().putExtra("friendName", "6"));
		type(auth, R.id.me_tip_ett_describe, "你好");
		click(auth, R.id.header_btn_right);
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "此用户已在你的黑名单中，请先移出黑名单"));
	}

	private static boolean shows(View view, String text) {
		// Depth-first search. It returns true if this view is a TextView whose text equals text
		// exactly, or if any descendant is. For views that are not ViewGroups the loop condition
		// fails at once.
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
