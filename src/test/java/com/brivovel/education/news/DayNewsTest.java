/*
 * Robolectric tests cover DayNewsActivity, the daily reading screen opened from the home tab: its
 * counts, reading aloud by speech or by an audio link, praise and collect, and comments with
 * replies, deletion and a see-more link. They also cover the week and past lists reached from the
 * header menu. dayNews builds the screen through an ActivityController kept in the static field
 * shown, so awayAndBack can run the leave-and-return lifecycle on that same instance. The counts
 * and comments load only after the page reports finished, which the helper triggers itself. stored
 * reads the item's saved fields back from the stub as JSON.
 */
package com.brivovel.education.news;

import static com.brivovel.education.news.HomeTest.ease;
import static com.brivovel.education.news.HomeTest.row;
import static com.brivovel.education.news.HomeTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivovel.education.DiscussActivity;
import com.brivovel.education.JobSupport;
import com.brivovel.education.MainActivity;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.util.ToastUtil;
import com.brivovel.education.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DayNewsTest extends JobSupport {

	/**
	 * Set by each dayNews call, so awayAndBack always drives the screen opened last.
	 */
	private static ActivityController<DayNewsActivity> shown;

	/** The user leaves the screen (home, or another screen on top) and comes back to it. */
	private static void awayAndBack() {
		// This is the order Android runs when an activity goes to the background and then returns
		// to the front.
		shown.pause().stop().restart().start().resume();
	}

	/** Opens the newest daily item from the home tab and lets its page report loaded. */
	private static DayNewsActivity dayNews() throws Exception {
		MainActivity main = HomeTest.home("13800000001", 0);
		waitFor(() -> text(main, R.id.dayTitle_tv).contains("春晓"));
		click(main, R.id.dayll);
		// setup runs create through resume with the intent the daily tile started.
		shown = Robolectric.buildActivity(DayNewsActivity.class, nextStarted(main)).setup();
		DayNewsActivity day = shown.get();
		WebView web = (WebView) day.findViewById(R.id.web_webview_content);
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.startsWith("http://app.example/dayNews/details/1?"));
		// Robolectric loads no page, so the test calls onPageFinished itself; the read count of 3
		// is expected once that triggers the screen's loading.
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		waitFor(() -> text(day, R.id.read_count).equals("3"));
		return day;
	}

	private static int icon(DayNewsActivity day, int id) {
		// The resource the drawable was created from shows which icon is set: laba while reading
		// and labastop when not.
		return shadowOf(((ImageView) day.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int stored(String field) throws Exception {
		// With only col and id, the stub path returns the stored row as JSON. Tests pass extra
		// fields on the same path to set them beforehand.
		return JSON.parseObject(stub("_stub/set?col=dayNews&id=1")).getIntValue(field);
	}

	private static AdapterView<?> comments(DayNewsActivity day) {
		return (AdapterView<?>) day.findViewById(R.id.dic_listView);
	}

	private static String comment(DayNewsActivity day, int position) {
		return ((TextView) row(comments(day), position).findViewById(R.id.discuss_tv_content)).getText().toString();
	}

	private static void send(DayNewsActivity day, String text) {
		type(day, R.id.commentEdit, text);
		click(day, R.id.forum_details_comment_btn_send);
	}

	private static View menu(DayNewsActivity day, int item) {
		click(day, R.id.header_btn_right);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The header menu is the application's latest PopupWindow, and the item is found in its
		// content view.
		return menu.getContentView().findViewById(item);
	}

	@Test
	public void articleShowsItsCountsAndReadsTheTextAloud() throws Exception {
		DayNewsActivity day = dayNews();
		assertEquals("0", text(day, R.id.praise_count));
		assertEquals("0", text(day, R.id.share_count));
		assertEquals("1", text(day, R.id.discuss_count));
		click(day, R.id.speak_iv);
		// The first tap starts reading and shows laba.
		assertEquals(R.mipmap.laba, icon(day, R.id.speak_iv));
		day.onHeaderRefresh((PullToRefreshView) day.findViewById(R.id.refreshable_view));
		click(day, R.id.speak_iv);
		// A header refresh does not stop the reading; the next tap is what stops it.
		assertEquals(R.mipmap.labastop, icon(day, R.id.speak_iv));
		settle(3000);
		click(day, R.id.speak_iv);
		assertEquals(R.mipmap.laba, icon(day, R.id.speak_iv));
		settle(3000);
		// Left alone, the reading ends within 3 s and the icon returns to labastop.
		assertEquals(R.mipmap.labastop, icon(day, R.id.speak_iv));

		// left while reading: back on the screen the text is read again from the start
		click(day, R.id.speak_iv);
		awayAndBack();
		// Coming back from the background leaves the screen not reading, with the icon reset.
		assertEquals(R.mipmap.labastop, icon(day, R.id.speak_iv));
		click(day, R.id.speak_iv);
		settle(3000);
		assertEquals(R.mipmap.labastop, icon(day, R.id.speak_iv));
	}

	@Test
	public void anAudioLinkIsPlayedInsteadOfTheSpeech() throws Exception {
		String audio = "http://app.example/audio/chunxiao.mp3";
		// Setting an audio link on the stored item makes the screen play it with MediaPlayer
		// instead of speaking the text.
		stub("_stub/set?col=dayNews&id=1&audioLink=" + audio);
		// Robolectric's MediaPlayer plays only sources it has media info for: here a 5000 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(5000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		// The listener records each new player, so player[0] follows a player made by a later tap
		// while playing keeps the first one.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> {
			player[0] = created;
			// EMULATE makes calls made in the wrong player state behave as on a device.
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		});
		DayNewsActivity day = dayNews();
		click(day, R.id.speak_iv);
		assertTrue(player[0].isPlaying());
		assertEquals(R.mipmap.laba, icon(day, R.id.speak_iv));
		MediaPlayer playing = player[0];
		day.onHeaderRefresh((PullToRefreshView) day.findViewById(R.id.refreshable_view));
		click(day, R.id.speak_iv);
		// After a refresh, a tap must leave both the first player and any newer one stopped.
		assertTrue(!player[0].isPlaying() && !playing.isPlaying());
		assertEquals(R.mipmap.labastop, icon(day, R.id.speak_iv));

		click(day, R.id.speak_iv);
		awayAndBack();
		// Returning to the screen leaves no player running until the next tap.
		assertTrue(!player[0].isPlaying());
		click(day, R.id.speak_iv);
		assertTrue(player[0].isPlaying());
		// played to its end, the next tap plays it again
		settle(5100);
		assertEquals(R.mipmap.labastop, icon(day, R.id.speak_iv));
		click(day, R.id.speak_iv);
		assertTrue(player[0].isPlaying());
	}

	@Test
	public void praiseAndCollectToggleInTheStore() throws Exception {
		DayNewsActivity day = dayNews();
		click(day, R.id.web_iv_praise);
		waitFor(() -> "点赞成功!".equals(toast()));
		assertEquals("1", text(day, R.id.praise_count));
		assertEquals(1, stored("praiseCount"));
		// A dialog is open after the praise succeeds; ease closes it with its button before the
		// second tap.
		ease("取消");
		click(day, R.id.web_iv_praise);
		waitFor(() -> "已取消赞!".equals(toast()));
		assertEquals("0", text(day, R.id.praise_count));
		// The stored praise count follows the toggle back to 0.
		assertEquals(0, stored("praiseCount"));

		// ToastUtil skips a text equal to the last one it showed, which an earlier test may have left.
		new ToastUtil().setToastText("");
		click(day, R.id.web_iv_collent);
		waitFor(() -> "收藏成功!".equals(toast()));
		// forumed_c marks the item as collected and forum_c as not collected.
		assertEquals(R.mipmap.forumed_c, icon(day, R.id.web_iv_collent));
		click(day, R.id.web_iv_collent);
		waitFor(() -> "已取消收藏!".equals(toast()));
		assertEquals(R.mipmap.forum_c, icon(day, R.id.web_iv_collent));
	}

	@Test
	public void commentReplyDeleteOwnAndSeeMore() throws Exception {
		DayNewsActivity day = dayNews();
		// The seeded item has one comment to start with.
		waitFor(() -> comments(day).getAdapter().getCount() == 1);
		click(day, R.id.forum_details_iv_discuss);
		send(day, "  ");
		// Text of only blanks is refused with an immediate toast, so no reply is awaited.
		assertEquals("请输入回复", toast());

		send(day, "写得真好");
		// The new comment is listed first, and the discuss count rises to 2.
		waitFor(() -> comments(day).getAdapter().getCount() == 2 && comment(day, 0).equals("写得真好"));
		assertEquals("2", text(day, R.id.discuss_count));

		View mine = row(comments(day), 0);
		// Tapping the comment's icon makes the next send a reply to that comment, shown in the
		// comment row's own reply list.
		mine.findViewById(R.id.Discuss_Iv_itme).performClick();
		send(day, "同意");
		AdapterView<?> replies = (AdapterView<?>) mine.findViewById(R.id.replyList);
		waitFor(() -> replies.getAdapter().getCount() == 1);

		// Deleting one's own comment needs confirmation, and afterwards only the seeded comment
		// remains.
		mine.findViewById(R.id.discuss_iv_delect).performClick();
		ease("确定");
		waitFor(() -> comments(day).getAdapter().getCount() == 1 && comment(day, 0).equals("这首诗很美。"));

		for (String other : new String[]{"一", "二", "三"}) {
			// Three comments by another user are saved straight through the stub; replaying the
			// page finish then reloads the comments.
			stub("dayNewsDiscuss/save?UserId=2&dayNewsId=1&content=" + java.net.URLEncoder.encode(other, "UTF-8"));
		}
		WebView web = (WebView) day.findViewById(R.id.web_webview_content);
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		waitFor(() -> day.findViewById(R.id.see_more_ll).getVisibility() == View.VISIBLE);
		// Four comments now exist, but the list shows three and reveals the see-more row.
		assertEquals(3, comments(day).getAdapter().getCount());
		click(day, R.id.seeMoreDiscuss);
		Intent more = nextStarted(day);
		assertEquals(DiscussActivity.class.getName(), more.getComponent().getClassName());
		// DiscussActivity gets the comment list endpoint and the item id as a string extra.
		assertEquals("dayNewsDiscuss/findByDayNewsId", more.getStringExtra("discussUrl"));
		assertEquals("1", more.getStringExtra("newsId"));
	}

	@Test
	public void weekAndPastListsOpenItemsAndShareCounts() throws Exception {
		DayNewsActivity day = dayNews();
		// This menu item opens the week list of seven items inside the same screen.
		menu(day, R.id.roles_switch).performClick();
		AdapterView<?> week = (AdapterView<?>) day.findViewById(R.id.area_lv);
		waitFor(() -> week.getAdapter().getCount() == 7);
		row(week, 1).findViewById(R.id.forum_item_llt_readall).performClick();
		Intent item = nextStarted(day);
		assertEquals(WebViewActivity.class.getName(), item.getComponent().getClassName());
		assertTrue(url(item).startsWith("http://app.example/dayNews/details/2?"));
		click(day, R.id.header_btn_back);
		// Back hides the inner list instead of leaving the screen.
		assertEquals(View.GONE, week.getVisibility());

		menu(day, R.id.class_kid_switch).performClick();
		AdapterView<?> past = (AdapterView<?>) day.findViewById(R.id.listView1);
		waitFor(() -> past.getAdapter().getCount() == 6);
		// A footer refresh on the past list loads one more item.
		day.onFooterRefresh((PullToRefreshView) day.findViewById(R.id.refreshable_view));
		waitFor(() -> past.getAdapter().getCount() == 7);
		Set<String> titles = new HashSet<>();
		for (int i = 0; i < 7; i++) {
			titles.add(((TextView) row(past, i).findViewById(R.id.search_content_title_tv)).getText().toString());
		}
		// Seven distinct titles show the appended item is not a repeat of a listed one.
		assertEquals(7, titles.size());
		click(day, R.id.header_btn_back);
		assertEquals(View.GONE, day.findViewById(R.id.scrollview1).getVisibility());

		menu(day, R.id.share_tv).performClick();
		assertEquals("分享成功", toast());
		assertEquals("1", text(day, R.id.share_count));
		// The share toast and on-screen count change at once, while the stored count is polled
		// until the save lands.
		waitFor(() -> stored("shareCount") == 1);
	}
}
