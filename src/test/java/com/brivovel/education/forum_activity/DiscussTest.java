/*
 * Tests DiscussActivity, the full comment list that serves both forum posts and yellow pages. The
 * extras discussUrl, dissaveUrl and newsId select which list is shown. openComments signs in as
 * user 1 and waits for the expected first-page count. row and rowView read the adapter, send types
 * a text and taps send, and delete taps a delete button, confirms the dialog and waits for the
 * success toast. Extra comments are seeded through ForumDetailTest.post as user 5, so only
 * comments sent in the test carry a visible delete button.
 */
package com.brivovel.education.forum_activity;

import static com.brivovel.education.forum_activity.ForumDetailTest.confirm;
import static com.brivovel.education.forum_activity.ForumDetailTest.post;
import static com.brivovel.education.forum_activity.ForumListTest.pull;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brivovel.education.DiscussActivity;
import com.brivovel.education.JobSupport;
import com.brivovel.education.R;
import com.brivovel.education.models.ForumDiscuss;
import com.brivovel.education.util.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscussTest extends JobSupport {

	private DiscussActivity comments;
	private ListView list;

	/** Signs in as the student (user 1) and opens all comments of an item with the extras its screen passes. */
	private void openComments(String discussUrl, String dissaveUrl, String newsId, int rows) throws Exception {
		signIn("13800000001", "123456", 0);
		comments = open(DiscussActivity.class, new Intent().putExtra("discussUrl", discussUrl)
				.putExtra("dissaveUrl", dissaveUrl).putExtra("newsId", newsId));
		list = (ListView) comments.findViewById(R.id.area_lv);
		waitFor(() -> list.getAdapter().getCount() == rows);
	}

	/** The comment shown at a position, or an empty one while the list reloads. */
	private ForumDiscuss row(int position) {
		return position < list.getAdapter().getCount() ? (ForumDiscuss) list.getAdapter().getItem(position) : new ForumDiscuss();
	}

	private View rowView(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private void send(String text) {
		type(comments, R.id.commentEdit, text);
		click(comments, R.id.forum_details_comment_btn_send);
	}

	/** Deletes through the row's button and the dialog; ToastUtil skips a text equal to its last, so that is forgotten first. */
	private void delete(View button) throws Exception {
		new ToastUtil().setToastText("");
		// Clearing earlier toasts makes the wait below react only to this deletion's toast.
		ShadowToast.reset();
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		confirm();
		waitFor(() -> "删除评论成功!".equals(toast()));
	}

	@Test
	public void forumPostCommentsComeInPagesOfFiveAndTakeANewComment() throws Exception {
		// Five seeded comments plus the existing one make six: the first page shows 5, and pulling
		// up adds the oldest as row 5.
		for (int i = 1; i <= 5; i++)
			post("forumDiscuss/save", "ForumId=1&UserId=5&Content=第" + i + "条");
		openComments("forumDiscuss/findByForumId", "forumDiscuss/save", "1", 5);
		pull(list, -600);
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("每天睡前读十分钟。", row(5).getContent());
		pull(list, 600);
		waitFor(() -> list.getAdapter().getCount() == 5);
		// The stub makes the next reload fail, so the error toast shows and the list ends up with
		// no rows.
		stub("_stub/fail?path=forumDiscuss/findByForumId");
		pull(list, 600);
		waitFor(() -> "网络不给力,请检查".equals(toast()));
		settle(200);
		assertEquals(0, list.getChildCount());

		click(comments, R.id.header_btn_right);
		assertEquals(View.VISIBLE, comments.findViewById(R.id.forum_details_ll_comment).getVisibility());
		// A blank text is refused with a toast before any request is sent.
		send(" ");
		assertEquals("请输入回复", toast());
		send("我也来说两句");
		waitFor(() -> "我也来说两句".equals(row(0).getContent()));
		assertEquals("回复成功", toast());
		// The new comment goes to the top and the page still holds 5 rows.
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void forumPostReplyAndDeletingMyReplyAndComment() throws Exception {
		openComments("forumDiscuss/findByForumId", "forumDiscuss/save", "1", 1);
		// Tapping a comment's Discuss_Iv_itme makes the next send a reply to it, which is appended
		// as its second child.
		rowView(0).findViewById(R.id.Discuss_Iv_itme).performClick();
		send("我也同意");
		waitFor(() -> row(0).getChildren().size() == 2);
		assertEquals("我也同意", row(0).getChildren().get(1).getContent());
		assertEquals("回复成功", toast());

		ListView replies = (ListView) rowView(0).findViewById(R.id.replyList);
		// The first reply belongs to another user, so its delete button is hidden; only the reply
		// sent here can be deleted.
		assertEquals(View.GONE, replies.getAdapter().getView(0, null, replies).findViewById(R.id.discuss_iv_delect).getVisibility());
		delete(replies.getAdapter().getView(1, null, replies).findViewById(R.id.discuss_iv_delect));
		waitFor(() -> list.getAdapter().getCount() == 1 && row(0).getChildren().size() == 1);

		click(comments, R.id.header_btn_right);
		send("说错了");
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 1 is the other user's comment, so only row 0, the one just sent, shows a delete
		// button.
		assertEquals(View.GONE, rowView(1).findViewById(R.id.discuss_iv_delect).getVisibility());
		delete(rowView(0).findViewById(R.id.discuss_iv_delect));
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("每天睡前读十分钟。", row(0).getContent());
	}

	@Test
	public void deletingTheOnlyCommentEmptiesTheShownList() throws Exception {
		openComments("forumDiscuss/findByForumId", "forumDiscuss/save", "3", 0);
		click(comments, R.id.header_btn_right);
		send("说错了");
		waitFor(() -> list.getChildCount() == 1);
		delete(rowView(0).findViewById(R.id.discuss_iv_delect));
		assertEquals(0, list.getCount()); // the rows the list view holds, not its adapter's
	}

	@Test
	public void yellowPageCommentsPageTakeACommentAReplyAndADelete() throws Exception {
		for (int i = 1; i <= 5; i++)
			post("yellowPageDiscuss/save", "yellowPageId=1&UserId=5&content=第" + i + "条");
		openComments("yellowPageDiscuss/findByYellowPageId", "yellowPageDiscuss/save", "1", 5);
		pull(list, -600);
		waitFor(() -> list.getAdapter().getCount() == 6);

		click(comments, R.id.header_btn_right);
		send("环境很好");
		waitFor(() -> "环境很好".equals(row(0).getContent()));
		rowView(0).findViewById(R.id.Discuss_Iv_itme).performClick();
		send("补充一句");
		waitFor(() -> row(0).getChildren().size() == 1);
		assertEquals("补充一句", row(0).getChildren().get(0).getContent());

		delete(rowView(0).findViewById(R.id.discuss_iv_delect));
		// Deleting the top comment together with its reply leaves 5 rows, with the newest seeded
		// comment first.
		waitFor(() -> list.getAdapter().getCount() == 5 && "第5条".equals(row(0).getContent()));
	}
}
