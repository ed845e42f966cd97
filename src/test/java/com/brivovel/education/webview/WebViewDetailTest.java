package com.brivovel.education.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovel.education.DiscussActivity;
import com.brivovel.education.JobSupport;
import com.brivovel.education.OfficialVideoActivity;
import com.brivovel.education.R;
import com.brivovel.education.SchoolVideoActivity;
import com.brivovel.education.user_activity.MeTabTest;
import com.brivovel.education.util.ToastUtil;
import com.brivovel.education.widget.HongMengVideo;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.ContactListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewDetailTest extends JobSupport {

	/**
	 * The page of news item 1 as official() builds it; tests compare it with startsWith, so the
	 * loaded URL may carry more after it.
	 */
	static final String PAGE = "http://app.example/officialNews/details/1";

	@Before
	public void signInAsStudent() throws Exception {
		signIn("13800000001", "123456", 0);
		// Resets the text kept by ToastUtil, so each test starts without a message left over from
		// the one before.
		new ToastUtil().setToastText("");
	}

	/** The official news page as the index opens it. */
	static Intent official(Class<?> screen, int id) {
		// The url goes in through a Bundle and the rest as single extras, but putExtras merges
		// them into one extras map, so the activity reads them alike; the id goes both into the
		// URL and, as a string, into newsId.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		Bundle bundle = new Bundle();
		bundle.putString("url", "http://app.example/officialNews/details/" + id);
		bundle.putInt("visible", 10);
		bundle.putInt("bottomVisible", 4);
		intent.putExtras(bundle);
		intent.putExtra("newsId", String.valueOf(id));
		intent.putExtra("praiseUrl", "officialNews/officialnewspraise");
		intent.putExtra("dissaveUrl", "officialNewsDiscuss/save");
		intent.putExtra("discussUrl", "officialNewsDiscuss/findByOfficialNewsId");
		intent.putExtra("newIdName", "officialnewsid");
		intent.putExtra("category", 0);
		intent.putExtra("title", "全市中小学开展读书月活动");
		intent.putExtra("contact", "全市中小学开展读书月活动");
		return intent;
	}

	/** Opens the page and lets the WebView report it loaded, which starts the page-finished work. */
	static WebViewActivity loaded(Intent intent) throws Exception {
		WebViewActivity page = open(WebViewActivity.class, intent);
		WebView web = (WebView) page.findViewById(R.id.web_webview_content);
		// Robolectric's WebView never finishes a page by itself, so the activity's own client is
		// handed the last URL it loaded.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		// read_count shows "0" until the page-finished work fills it in, so this returns only once
		// the counts are in; a page whose read count really is 0 would keep it waiting.
		waitFor(() -> !"0".equals(text(page, R.id.read_count)));
		return page;
	}

	static int icon(WebViewActivity page, int id) {
		// The resource id the icon's drawable was created from, so a state can be compared with
		// R.mipmap ids such as forumed_z.
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void comment(WebViewActivity page, String text) throws Exception {
		// Clears the toasts shown so far, so a success message from an earlier comment in the same
		// test can't satisfy the wait; commentReplyAndDeleteOwn sends two comments.
		ShadowToast.reset();
		type(page, R.id.commentEdit, text);
		click(page, R.id.forum_details_comment_btn_send);
		waitFor(() -> "回复成功".equals(toast()));
	}

	@Test
	public void loadsThePageKeepsLinksInsideAndStepsBack() throws Exception {
		// Opened without loaded(), so the page-finished work never runs here; only URL handling
		// and the back key are checked.
		WebViewActivity page = open(WebViewActivity.class, official(WebViewActivity.class, 1));
		WebView web = (WebView) page.findViewById(R.id.web_webview_content);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(PAGE));
		// Each loaded page is pushed into the shadow's history by hand, which gives the back key
		// two entries to step between.
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		// true means the activity's client takes the link itself, and the next line shows it
		// loaded the link into the same WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/officialNews/details/3"));
		assertEquals("http://app.example/officialNews/details/3", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		// With history to go back through, the back key calls goBack once and leaves the activity
		// open instead of finishing it.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
	}

	@Test
	public void onceLoadedShowsCountsStatesAndTheLatestThreeComments() throws Exception {
		// User 2 posts three comments before the page opens; with the one item 1 already has,
		// discuss_count reads 4 while area_lv shows three rows.
		for (String c : new String[]{"a", "b", "c"}) {
			stub("officialNewsDiscuss/save?OfficialNewsId=1&userid=2&ParentId=&content=" + c);
		}
		// User 1 praises and collects item 1 in advance, so the page must show both as already
		// set: praise count 1 and the filled icons.
		stub("officialNews/officialnewspraise?officialnewsid=1&userid=1");
		stub("collection/collectionNews?newsid=1&category=0&userid=1");
		WebViewActivity page = loaded(official(WebViewActivity.class, 1));
		ListView list = (ListView) page.findViewById(R.id.area_lv);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("10", text(page, R.id.read_count));
		assertEquals("1", text(page, R.id.praise_count));
		assertEquals("4", text(page, R.id.discuss_count));
		assertEquals("2", text(page, R.id.share_count));
		// Polled rather than read at once, so an icon state that is set after the counts still
		// passes.
		waitFor(() -> icon(page, R.id.web_iv_praise) == R.mipmap.forumed_z);
		waitFor(() -> icon(page, R.id.web_iv_collection) == R.mipmap.forumed_c);
		assertEquals(View.VISIBLE, page.findViewById(R.id.see_more_ll).getVisibility());

		click(page, R.id.seeMoreDiscuss);
		// See-more starts DiscussActivity and passes on discussUrl and newsId exactly as
		// official() gave them.
		Intent more = nextStarted(page);
		assertEquals(DiscussActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("officialNewsDiscuss/findByOfficialNewsId", more.getStringExtra("discussUrl"));
		assertEquals("1", more.getStringExtra("newsId"));
	}

	@Test
	public void praiseTogglesWithItsCountAndOffersACommentAndCollectToggles() throws Exception {
		// Item 1 starts unpraised here, since the count goes from 0 to 1, so the first click of
		// each icon sets the state and the second clears it.
		WebViewActivity page = loaded(official(WebViewActivity.class, 1));
		click(page, R.id.web_iv_praise);
		waitFor(() -> "点赞成功!".equals(toast()));
		assertEquals("1", text(page, R.id.praise_count));
		// Praising brings up a dialog that offers a comment; confirming it shows the comment box.
		MeTabTest.press("确定");
		assertEquals(View.VISIBLE, page.findViewById(R.id.forum_details_ll_comment).getVisibility());

		click(page, R.id.web_iv_praise);
		waitFor(() -> "已取消赞!".equals(toast()));
		assertEquals("0", text(page, R.id.praise_count));
		// The unpraised icon is forum_z and the praised one forumed_z; collect uses forum_c and
		// forumed_c the same way.
		assertEquals(R.mipmap.forum_z, icon(page, R.id.web_iv_praise));

		click(page, R.id.web_iv_collection);
		waitFor(() -> "收藏成功!".equals(toast()));
		assertEquals(R.mipmap.forumed_c, icon(page, R.id.web_iv_collection));
		click(page, R.id.web_iv_collection);
		waitFor(() -> "已取消收藏!".equals(toast()));
		assertEquals(R.mipmap.forum_c, icon(page, R.id.web_iv_collection));
	}

	@Test
	public void commentReplyAndDeleteOwn() throws Exception {
		WebViewActivity page = loaded(official(WebViewActivity.class, 1));
		ListView list = (ListView) page.findViewById(R.id.area_lv);
		click(page, R.id.web_iv_discuss);
		comment(page, "我也参加");
		// The new comment takes position 0, ahead of the one item 1 already had, and discuss_count
		// follows the list.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("2", text(page, R.id.discuss_count));
		View mine = list.getAdapter().getView(0, null, list);
		assertEquals("我也参加", ((TextView) mine.findViewById(R.id.discuss_tv_content)).getText().toString());

		// The comment's reply icon aims the next send at that comment, so the second send lands in
		// its replyList as a reply.
		mine.findViewById(R.id.Discuss_Iv_itme).performClick();
		comment(page, "欢迎");
		ListView replies = (ListView) mine.findViewById(R.id.replyList);
		assertEquals(1, replies.getAdapter().getCount());

		// only one's own comment can be deleted
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.discuss_iv_delect).getVisibility());
		// Deleting asks for confirmation first; after it, the list and discuss_count both drop
		// back to one.
		mine.findViewById(R.id.discuss_iv_delect).performClick();
		MeTabTest.press("确定");
		waitFor(() -> "删除评论成功!".equals(toast()));
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("1", text(page, R.id.discuss_count));
	}

	@Test
	public void shareThroughTheShareServiceCountsAndABookSharesInsideTheApp() throws Exception {
		WebViewActivity page = loaded(official(WebViewActivity.class, 1));
		// The header button shares through OnekeyShare, whose callback completes at once, so the
		// success toast and a share_count of 3 follow without any share sheet.
		click(page, R.id.header_btn_right);
		waitFor(() -> "分享成功".equals(toast()));
		assertEquals("3", text(page, R.id.share_count));
		// The server's own count for item 1 is polled until it also reads 3, which shows the share
		// was recorded there and not only on screen.
		waitFor(() -> stub("officialNews/officialnewscount?id=1").contains("\"shareCount\":3"));

		// Makes user 4 a contact of the signed-in user, so the in-app share list has a row to
		// pick.
		EMClient.getInstance().contactManager().addContact("4", "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("url", "http://app.example/bookRecommend/details/1");
		intent.putExtra("visible", 0);
		intent.putExtra("right_button_text", "分享");
		intent.putExtra("title", "小王子");
		intent.putExtra("category", 62);
		WebViewActivity book = open(WebViewActivity.class, intent);
		// On this book page, with category 62, the header button starts ContactListFragment with
		// share_type 1 instead of the share service.
		click(book, R.id.header_btn_right);
		Intent share = nextStarted(book);
		assertEquals(ContactListFragment.class.getName(), share.getComponent().getClassName());
		assertEquals(1, share.getIntExtra("share_type", 0));
		ContactListFragment contacts = open(ContactListFragment.class, share);
		ListView list = (ListView) contacts.findViewById(R.id.contact_list);
		// A contact's row shows the nickname when EMClient has one and the user id otherwise, so
		// the match follows the same rule.
		String nick = EMClient.getInstance().getUserNick("4");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).equals(nick == null ? "4" : nick)) {
				list.performItemClick(null, i, i);
			}
		}
		// The book's URL travels as the url attribute of the last message to user 4.
		List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation("4").getAllMessages();
		assertEquals("http://app.example/bookRecommend/details/1", sent.get(sent.size() - 1).getStringAttribute("url", null));
	}

	@Test
	public void panicBuyingOpensMyGifts() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("url", "http://app.example/panicBuying/details/1");
		intent.putExtra("visible", 11);
		intent.putExtra("bottomVisible", 5);
		intent.putExtra("newsId", "1");
		intent.putExtra("praiseUrl", "panicBuying/panicbuyingpraise");
		intent.putExtra("newIdName", "panicbuyingid");
		intent.putExtra("category", 15);
		intent.putExtra("right_button_text", "我的礼包");
		WebViewActivity page = open(WebViewActivity.class, intent);
		// right_button_text labels the header button, and on this page the button opens a page
		// whose url leads to panicBuyingOrder/gift.
		assertEquals("我的礼包", text(page, R.id.header_btn_right));
		click(page, R.id.header_btn_right);
		assertTrue(nextStarted(page).getStringExtra("url").contains("panicBuyingOrder/gift"));
	}

	@Test
	public void dailyReadingIsReadAloudOrItsAudioPlayed() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("url", "http://app.example/dayNews/details/1");
		intent.putExtra("reading", "床前明月光");
		intent.putExtra("newsId", "1");
		intent.putExtra("category", 8);
		intent.putExtra("title", "静夜思");
		// Built through a controller rather than open(), so the test can drive the lifecycle
		// later.
		ActivityController<WebViewActivity> shown = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		WebViewActivity page = shown.get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.speak_prl).getVisibility());
		click(page, R.id.speak_iv);
		// The icon is laba while the text is read; once 1500 ms have settled, the reading has
		// ended and labastop is back.
		assertEquals(R.mipmap.laba, icon(page, R.id.speak_iv));
		settle(1500);
		assertEquals(R.mipmap.labastop, icon(page, R.id.speak_iv));
		// left while reading and back: the text is read again
		click(page, R.id.speak_iv);
		// Leaving and returning in the middle of a reading brings the icon back to labastop.
		shown.pause().stop().restart().start().resume();
		assertEquals(R.mipmap.labastop, icon(page, R.id.speak_iv));
		click(page, R.id.speak_iv);
		settle(1500);
		assertEquals(R.mipmap.labastop, icon(page, R.id.speak_iv));

		// a link that takes two seconds to load does not hold up the screen
		String audio = "http://app.example/audio/jingyesi.mp3";
		// The audio lasts 5000 ms and takes 2000 ms to prepare, so a screen that waited for
		// preparation would need at least two seconds to set up.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(5000, 2000));
		MediaPlayer[] player = new MediaPlayer[1];
		// Keeps the player the activity creates; EMULATE makes calls in a wrong state act as a
		// real MediaPlayer would instead of passing silently.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> {
			player[0] = created;
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		});
		long opening = SystemClock.uptimeMillis();
		shown = Robolectric.buildActivity(WebViewActivity.class, intent.putExtra("audioLink", audio)).setup();
		// Setup must take less uptime than the two-second preparation delay.
		assertTrue(SystemClock.uptimeMillis() - opening < 2000);
		// Lets the preparation delay pass, so the player is ready before the first tap.
		settle(2000);
		WebViewActivity heard = shown.get();
		click(heard, R.id.speak_iv);
		// Taps switch between playing and paused, and a paused player shows labastop.
		assertTrue(player[0].isPlaying());
		click(heard, R.id.speak_iv);
		assertFalse(player[0].isPlaying());
		assertEquals(R.mipmap.labastop, icon(heard, R.id.speak_iv));
		click(heard, R.id.speak_iv);
		// Leaving while the audio plays pauses the player, and it stays paused on return until it
		// is tapped.
		shown.pause().stop().restart().start().resume();
		assertFalse(player[0].isPlaying());
		click(heard, R.id.speak_iv);
		assertTrue(player[0].isPlaying());
	}

	@Test
	public void videoPagesShowTheVideoWithItsThumbnailAboveTheSamePage() throws Exception {
		for (Class<?> screen : new Class<?>[]{OfficialVideoActivity.class, SchoolVideoActivity.class}) {
			Intent intent = official(screen, 2);
			intent.putExtra("videoUrl", "http://app.example/video/safety.mp4");
			intent.putExtra("imgUrl", "http://app.example/img/official2v.png");
			@SuppressWarnings("unchecked")
			WebViewActivity page = open((Class<WebViewActivity>) screen, intent);
			View web = page.findViewById(R.id.web_webview_content);
			ViewGroup box = (ViewGroup) web.getParent();
			// The WebView's parent is a vertical LinearLayout with the HongMengVideo first and the
			// WebView second, so the video sits above the page; its thumbnail and the bottom bar
			// both show.
			assertEquals(LinearLayout.VERTICAL, ((LinearLayout) box).getOrientation());
			HongMengVideo video = (HongMengVideo) box.getChildAt(0);
			assertEquals(web, box.getChildAt(1));
			assertEquals(View.VISIBLE, video.ivThumb.getVisibility());
			assertEquals(View.VISIBLE, page.findViewById(R.id.bottomLinear).getVisibility());
		}
	}
}
