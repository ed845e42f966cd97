package com.hyphenate.easeui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovel.education.Class.ImagePagerActivity;
import com.brivovel.education.JobSupport;
import com.brivovel.education.R;
import com.brivovel.education.models.AlbumGroup;
import com.brivovel.education.user_activity.MeTabTest;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends JobSupport {

	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			b.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return b.toString();
	}

	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return out;
	}

	static FriendInfoActivity profile(int username) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendInfoActivity.class);
		intent.putExtra("username", username);
		intent.putExtra("img", "http://app.example/img/head" + username + ".png");
		intent.putExtra("groupName", "一年级1班");
		FriendInfoActivity info = open(FriendInfoActivity.class, intent);
		waitFor(() -> !text(info, R.id.me_tv_name).isEmpty() && !"".equals(text(info, R.id.me_tv_role)));
		return info;
	}

	@Test
	public void groupListsItsMembersButAdminUnderTheGroupName() throws Exception {
		signIn("13800000001", "123456", 0);
		EMClient.getInstance().groupManager().createGroup("g101", "一年级1班", Arrays.asList("admin", "1", "4"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupsUserActivity.class);
		intent.putExtra("groupId", "g101");
		GroupsUserActivity group = open(GroupsUserActivity.class, intent);
		assertTrue(texts(group.findViewById(R.id.title_bar)).contains("一年级1班|"));
		List<String> members = rows((ListView) group.findViewById(R.id.contact_list));
		assertEquals(2, members.size());
		assertFalse(members.contains("admin"));
	}

	@Test
	public void profileOfANonFriendParentHidesThePhoneAndOffersPictureBlacklistAndChat() throws Exception {
		signIn("13800000001", "123456", 0);
		FriendInfoActivity info = profile(2);
		assertEquals("李华", text(info, R.id.me_tv_name));
		assertEquals("家长", text(info, R.id.me_tv_role));
		assertEquals(View.GONE, info.findViewById(R.id.me_llt_phone).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.header_btn_right).getVisibility());

		click(info, R.id.imageView);
		Intent pager = nextStarted(info);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<AlbumGroup> images = (List<AlbumGroup>) pager.getSerializableExtra("imgUrl");
		assertEquals("http://app.example/img/head2.png", images.get(0).getImgUrl());

		click(info, R.id.user_mind_tbn_new);
		assertTrue(EMClient.getInstance().contactManager().getBlackListUsernames().contains("2"));
		click(info, R.id.user_mind_tbn_new);
		assertFalse(EMClient.getInstance().contactManager().getBlackListUsernames().contains("2"));

		click(info, R.id.send_button1);
		Intent chat = nextStarted(info);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("userId"));
	}

	@Test
	public void headTeacherRemovesAClassMemberAfterConfirming() throws Exception {
		signIn("13800000005", "123456", 3);
		FriendInfoActivity info = profile(1);
		assertEquals(View.VISIBLE, info.findViewById(R.id.me_llt_phone).getVisibility());
		click(info, R.id.header_btn_right);
		MeTabTest.press("确定");
		waitFor(info::isFinishing);
		assertTrue(stub("user/find/1").contains("\"classes\":[]"));
	}

	@Test
	public void chatShowsTheConversationAndSendsATypedText() throws Exception {
		signIn("13800000001", "123456", 0);
		EMClient.getInstance().chatManager().deliver(EMMessage.createTxtReceiveMessage("明天带尺子", "4"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("userId", "4");
		Activity chat = open(ChatActivity.class, intent);
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		assertTrue(rows(list).contains("4：明天带尺子"));
		type(chat, R.id.chat_et_message, "好的");
		click(chat, R.id.chat_btn_send);
		List<String> lines = rows(list);
		assertEquals("我：好的", lines.get(lines.size() - 1));
	}
}
