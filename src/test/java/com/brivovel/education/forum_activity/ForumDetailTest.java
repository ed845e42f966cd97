/*
 * Tests ForumDetail: the post with its first three discussions and their replies, audio playback,
 * praise, comments and replies, the see-more link, sharing to a chat contact and deleting one's
 * own reply. The static helpers post, openPost, confirm, find, discussions and replies are shared
 * with DiscussTest. forgetLastToast runs before each test because ToastUtil keeps its last text
 * across tests.
 */
package com.brivovel.education.forum_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivovel.education.DiscussActivity;
import com.brivovel.education.JobSupport;
import com.brivovel.education.MainActivity;
import com.brivovel.education.R;
import com.brivovel.education.models.Forum;
import com.brivovel.education.models.ForumDiscuss;
import com.brivovel.education.util.ToastUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.ContactListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumDetailTest extends JobSupport {

	/** ToastUtil skips a text equal to the last one it showed, in this test or an earlier one. */
	@Before
	public void forgetLastToast() {
		new ToastUtil().setToastText("");
	}

	/** Posts a form to the stub server as another client would and returns the id of the row it stores. */
	static int post(String path, String form) throws Exception {
		// setDoOutput turns the connection into a POST with the form as its body. Writing before
		// reading the input stream sends the request first, and disconnect runs even when parsing
		// fails.
		HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getIntValue("id");
		} finally {
			c.disconnect();
		}
	}

	/** Signs in as the student and opens ForumDetail with only the post's id, as MyPostActivity may. */
	static ForumDetail openPost(int id) throws Exception {
		signIn("13800000001", "123456", 0);
		Forum forum = new Forum();
		forum.setId(id);
		// Only the id is set, so the screen fills the rest itself; the wait ends once the title
		// has text.
		ForumDetail detail = open(ForumDetail.class, new Intent().putExtra("forum", forum));
		waitFor(() -> text(detail, R.id.search_content_title_tv).length() > 0);
		return detail;
	}

	/** Presses the 确定 button of the dialog shown last. */
	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's button is found by its text through a depth-first search of the dialog's
		// decor view.
		find(dialog.getWindow().getDecorView(), "确定").performClick();
	}

	/**
	 * Returns the first Button with exactly this text in depth-first child order, or null when
	 * none matches.
	 */
	static View find(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static ListAdapter discussions(ForumDetail detail) {
		return ((ListView) detail.findViewById(R.id.area_lv)).getAdapter();
	}

	static ListAdapter replies(ForumDetail detail, int row) {
		ListView list = (ListView) detail.findViewById(R.id.area_lv);
		// Each discussion's replies live in a list inside the row view, so the row is built first
		// to reach that list's adapter.
		return ((ListView) list.getAdapter().getView(row, null, list).findViewById(R.id.replyList)).getAdapter();
	}

	@Test
	public void postShowsWithItsFirstThreeDiscussionsAndTheirReplies() throws Exception {
		// The first id becomes ParentId so the reply belongs to that discussion. The three
		// discussions then show newest first, with the replied one at position 2.
		int first = post("forumDiscuss/save", "ForumId=1&UserId=5&Content=讨论一");
		post("forumDiscuss/save", "ForumId=1&UserId=4&ParentId=" + first + "&Content=回复一");
		post("forumDiscuss/save", "ForumId=1&UserId=5&Content=讨论二");
		post("forumDiscuss/save", "ForumId=1&UserId=5&Content=讨论三");
		ForumDetail detail = openPost(1);
		assertEquals("如何培养孩子的阅读习惯?", text(detail, R.id.search_content_title_tv));
		assertEquals("大家有什么好方法?", text(detail, R.id.content_tv).trim());
		waitFor(() -> discussions(detail).getCount() == 3);
		assertEquals("讨论三", ((ForumDiscuss) discussions(detail).getItem(0)).getContent());
		assertEquals("讨论一", ((ForumDiscuss) discussions(detail).getItem(2)).getContent());
		assertEquals("回复一", ((ForumDiscuss) replies(detail, 2).getItem(0)).getContent());
	}

	@Test
	public void audioFilePlaysPausesAndStopsOnBack() throws Exception {
		// Registers 80000 ms of media with no preparation delay for the file's URL, which the
		// screen shows as 01:20 before playback.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://app.example/audio/math.mp3"), new ShadowMediaPlayer.MediaInfo(80000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		// The listener captures the player the screen creates so its playing state can be checked.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		ForumDetail detail = openPost(2);
		assertEquals("数学经验.mp3", text(detail, R.id.fileTitle_tv));
		assertEquals("01:20", text(detail, R.id.forum_detail_tv_file_duration));
		assertTrue(text(detail, R.id.forum_detail_tv_date).contains("2024"));
		click(detail, R.id.forum_detail_iv_play);
		assertTrue(player[0].isPlaying());
		// During playback the label switches to a three-part time whose middle field is 01.
		waitFor(() -> text(detail, R.id.forum_detail_tv_file_duration).matches("00:01:\\d\\d"));
		click(detail, R.id.forum_detail_iv_play);
		assertFalse(player[0].isPlaying());
		// The third click resumes playback, so the back key must be what stops the player and
		// finishes the screen.
		click(detail, R.id.forum_detail_iv_play);
		assertFalse(detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(player[0].isPlaying());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void praiseAfterConfirmingOnlyOnce() throws Exception {
		ForumDetail detail = openPost(2);
		// Praise goes through a confirm dialog, and after a success the comment bar becomes
		// visible.
		click(detail, R.id.forum_item_iv_praise);
		confirm();
		waitFor(() -> "点赞成功!".equals(toast()));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.forum_details_ll_comment).getVisibility());

		ShadowToast.reset();
		click(detail, R.id.forum_item_iv_praise);
		confirm();
		waitFor(() -> "已点过赞!".equals(toast()));

		// The stub makes the post fail to load, yet praise still succeeds with only the id from
		// the extra.
		stub("_stub/fail?path=forum/search");
		Forum unloaded = new Forum();
		unloaded.setId(3);
		click(open(ForumDetail.class, new Intent().putExtra("forum", unloaded)), R.id.forum_item_iv_praise);
		confirm();
		waitFor(() -> "点赞成功!".equals(toast()));
	}

	@Test
	public void commentAndReplyAreSavedAndShown() throws Exception {
		ForumDetail detail = openPost(1);
		waitFor(() -> discussions(detail).getCount() == 1);
		click(detail, R.id.forum_details_iv_discuss);
		click(detail, R.id.forum_details_comment_btn_send);
		assertEquals("请输入回复", toast());

		type(detail, R.id.commentEdit, "睡前故事也不错");
		click(detail, R.id.forum_details_comment_btn_send);
		// Here the new comment is appended at position 1, after the existing one.
		waitFor(() -> discussions(detail).getCount() == 2);
		assertEquals("回复成功", toast());
		assertEquals("睡前故事也不错", ((ForumDiscuss) discussions(detail).getItem(1)).getContent());

		ListView list = (ListView) detail.findViewById(R.id.area_lv);
		list.getAdapter().getView(0, null, list).findViewById(R.id.Discuss_Iv_itme).performClick();
		type(detail, R.id.commentEdit, "同意");
		click(detail, R.id.forum_details_comment_btn_send);
		waitFor(() -> replies(detail, 0).getCount() == 2);
		assertEquals("同意", ((ForumDiscuss) replies(detail, 0).getItem(1)).getContent());
	}

	@Test
	public void seeMoreOpensAllCommentsOrSaysThereAreNone() throws Exception {
		ForumDetail detail = openPost(1);
		click(detail, R.id.seeMoreDiscuss);
		Intent next = nextStarted(detail);
		assertEquals(DiscussActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("forumDiscuss/findByForumId", next.getStringExtra("discussUrl"));
		assertEquals("forumDiscuss/save", next.getStringExtra("dissaveUrl"));
		assertEquals("1", next.getStringExtra("newsId"));

		ForumDetail empty = openPost(3);
		click(empty, R.id.seeMoreDiscuss);
		assertEquals("暂无评论", toast());
		assertNull(org.robolectric.Shadows.shadowOf(empty).getNextStartedActivity());
	}

	@Test
	public void shareInsideTheAppSendsThePostToThePickedContact() throws Exception {
		// A post saved without Content and one with empty Content are both refused; the toast
		// memory is cleared between them so the same text can show again.
		click(openPost(post("forum/save", "title=无内容&UserId=1")), R.id.forum_details_iv_share);
		assertEquals("内容为空,禁止分享.", toast());
		forgetLastToast();
		ShadowToast.reset();
		int blank = post("forum/save", "title=空帖&Content=&UserId=1");
		ForumDetail empty = openPost(blank);
		click(empty, R.id.forum_details_iv_share);
		assertEquals("内容为空,禁止分享.", toast());

		ForumDetail detail = openPost(1);
		click(detail, R.id.forum_details_iv_share);
		Intent next = nextStarted(detail);
		assertEquals(ContactListFragment.class.getName(), next.getComponent().getClassName());
		// Adding contact "4" gives the contact list a row to tap.
		EMClient.getInstance().contactManager().addContact("4", "");
		ContactListFragment contacts = open(ContactListFragment.class, next);
		ListView list = (ListView) contacts.findViewById(R.id.contact_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation("4").getAllMessages();
		EMMessage message = sent.get(sent.size() - 1);
		assertEquals("4", message.getTo());
		// The shared text is the title, the content, a blank line and a read-more marker, and the
		// post id travels as the "id" attribute.
		assertEquals("如何培养孩子的阅读习惯?\n大家有什么好方法?\n\n[阅读全文]", message.getText());
		assertEquals("1", message.getStringAttribute("id", null));
		assertTrue(contacts.isFinishing());
	}

	@Test
	public void postWithoutAudioFromTheForumTabHidesTheBarAndDeletesMyReply() throws Exception {
		// User 1's reply to discussion 1 is the second reply, so it is the one with a delete
		// button.
		post("forumDiscuss/save", "ForumId=1&UserId=1&ParentId=1&Content=我的回复");
		MainActivity main = open(signIn("13800000001", "123456", 0));
		click(main, R.id.main_tab_forum);
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("forum").getView() != null);
		ListView posts = (ListView) main.getSupportFragmentManager().findFragmentByTag("forum").getView().findViewById(R.id.area_lv);
		waitFor(() -> posts.getAdapter().getCount() > 0);
		posts.getAdapter().getView(0, null, posts).findViewById(R.id.forum_list_llt).performClick();
		ForumDetail detail = open(ForumDetail.class, nextStarted(main));
		assertEquals(View.GONE, detail.findViewById(R.id.filellt).getVisibility());

		waitFor(() -> discussions(detail).getCount() == 1 && replies(detail, 0).getCount() == 2);
		replies(detail, 0).getView(1, null, null).findViewById(R.id.discuss_iv_delect).performClick();
		confirm();
		waitFor(() -> "删除评论成功!".equals(toast()));
		waitFor(() -> discussions(detail).getCount() == 1 && replies(detail, 0).getCount() == 1);
		// Deleting the reply must not trigger either praise toast.
		assertFalse(ShadowToast.showedToast("点赞成功!") || ShadowToast.showedToast("已点过赞!"));
	}
}
