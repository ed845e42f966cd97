package com.hyphenate.easeui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovel.education.Class.ImagePagerActivity;
import com.brivovel.education.JobSupport;
import com.brivovel.education.MainActivity;
import com.brivovel.education.R;
import com.brivovel.education.models.AlbumGroup;
import com.brivovel.education.user_activity.MeTabTest;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends JobSupport {

	/** Signs in through LoginActivity and opens 我的 → 通讯录. */
	public static ContactListFragment contacts(String phone, int identity) throws Exception {
		// The intent signIn returns is the one MainActivity is opened with.
		MainActivity main = open(MainActivity.class, signIn(phone, "123456", identity));
		click(main, R.id.main_tab_me);
		// Waits until the Me tab has put its contacts row in place before tapping it.
		waitFor(() -> main.findViewById(R.id.user_llt_contacts) != null);
		// Drops the activities started so far, so nextStarted returns the contacts screen and not
		// one started earlier.
		shadowOf(main).clearNextStartedActivities();
		click(main, R.id.user_llt_contacts);
		return open(nextStarted(main));
	}

	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// String.valueOf yields row text whatever type the adapter's items are; a null item
			// becomes "null".
			out.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return out;
	}

	/** Taps the row showing this text and returns the screen it opens. */
	static <T extends Activity> T tap(Activity screen, int listId, String row) throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		// A row that isn't there gives -1, which goes to the click unchanged.
		int position = rows(list).indexOf(row);
		list.performItemClick(null, position, position);
		return open(nextStarted(screen));
	}

	static View withText(View view, String text) {
		// Checks the view before its children and returns the first match found depth-first;
		// buttons count because they are TextViews, and null comes back when nothing matches.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** 通讯录 → the class group's chat → its title button → the member with this name. */
	static FriendInfoActivity member(String phone, int identity, String name) throws Exception {
		Activity chat = tap(contacts(phone, identity), R.id.contact_list, "一年级一班");
		withText(chat.findViewById(R.id.title_bar), "成员").performClick();
		FriendInfoActivity info = tap(open(nextStarted(chat)), R.id.contact_list, name);
		// The profile fills in name and role after it opens, so both are waited for before it is
		// returned.
		waitFor(() -> !text(info, R.id.me_tv_name).isEmpty() && !"".equals(text(info, R.id.me_tv_role)));
		return info;
	}

	@Test
	public void contactsOpenAFriendsChatAndTheClassGroupsChatWhoseMembersShowByName() throws Exception {
		// Signing in first makes this user EMClient's current user, the one user 4 is added to and
		// the message is delivered to; contacts() then signs the same user in again.
		signIn("13800000002", "123456", 1);
		EMClient.getInstance().contactManager().addContact("4", "");
		EMClient.getInstance().chatManager().deliver(EMMessage.createTxtReceiveMessage("明天带尺子", "4"));
		ContactListFragment contacts = contacts("13800000002", 1);
		assertTrue(rows((ListView) contacts.findViewById(R.id.contact_list)).containsAll(Arrays.asList("一年级一班", "王老师")));

		Activity chat = tap(contacts, R.id.contact_list, "王老师");
		assertTrue(withText(chat.findViewById(R.id.title_bar), "王老师") != null);
		// The delivered message is already in the chat, labelled with the friend's name.
		assertTrue(rows((ListView) chat.findViewById(R.id.chat_list)).contains("王老师：明天带尺子"));
		type(chat, R.id.chat_et_message, "好的");
		click(chat, R.id.chat_btn_send);
		List<String> lines = rows((ListView) chat.findViewById(R.id.chat_list));
		// A line the user sends is labelled 我 and added last.
		assertEquals("我：好的", lines.get(lines.size() - 1));

		chat = tap(contacts, R.id.contact_list, "一年级一班");
		assertTrue(withText(chat.findViewById(R.id.title_bar), "一年级一班") != null);
		type(chat, R.id.chat_et_message, "周五开家长会");
		click(chat, R.id.chat_btn_send);
		// The group chat holds only what was just sent, because the friend's message sits in a
		// separate conversation.
		assertEquals(Arrays.asList("我：周五开家长会"), rows((ListView) chat.findViewById(R.id.chat_list)));
		withText(chat.findViewById(R.id.title_bar), "成员").performClick();
		GroupsUserActivity group = open(nextStarted(chat));
		List<String> members = rows((ListView) group.findViewById(R.id.contact_list));
		assertTrue(members.containsAll(Arrays.asList("张小明", "李华", "李小华", "王老师", "赵老师")));
		assertEquals(5, members.size());
	}

	@Test
	public void memberProfileOfANonFriendParentHidesThePhoneAndOffersPictureBlacklistAndChat() throws Exception {
		// Seen by a user with identity 0, this member is a parent and not a friend: the role reads
		// 家长, and the phone row and the remove button are hidden.
		FriendInfoActivity info = member("13800000001", 0, "李华");
		assertEquals("家长", text(info, R.id.me_tv_role));
		assertEquals(View.GONE, info.findViewById(R.id.me_llt_phone).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.header_btn_right).getVisibility());

		// The avatar opens ImagePagerActivity with the member's head image as the first item.
		click(info, R.id.imageView);
		Intent pager = nextStarted(info);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<AlbumGroup> images = (List<AlbumGroup>) pager.getSerializableExtra("imgUrl");
		assertEquals("http://app.example/img/head2.png", images.get(0).getImgUrl());

		// The first tap puts user 2 on the signed-in user's blacklist, and the second takes them
		// off.
		click(info, R.id.user_mind_tbn_new);
		assertTrue(EMClient.getInstance().contactManager().getBlackListUsernames().contains("2"));
		click(info, R.id.user_mind_tbn_new);
		assertFalse(EMClient.getInstance().contactManager().getBlackListUsernames().contains("2"));

		// The send button opens ChatActivity with user 2.
		click(info, R.id.send_button1);
		Intent chat = nextStarted(info);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("userId"));
	}

	@Test
	public void headTeacherRemovesAClassMemberAfterConfirming() throws Exception {
		// Signed in with identity 3, the phone row shows, and once the dialog is confirmed the
		// header button removes the member and closes the profile.
		FriendInfoActivity info = member("13800000005", 3, "张小明");
		assertEquals(View.VISIBLE, info.findViewById(R.id.me_llt_phone).getVisibility());
		click(info, R.id.header_btn_right);
		MeTabTest.press("确定");
		waitFor(info::isFinishing);
		// The server's record of user 1 then lists no classes.
		assertTrue(stub("user/find/1").contains("\"classes\":[]"));
	}
}
