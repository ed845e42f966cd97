/*
 * Drives MechanismDetailedActivity, the detail screen of a yellow-page institution, against the
 * stub server. openFromList signs in, walks from the community tab to the yellow-page list and
 * opens one row's detail, storing it in the detail field that the other helpers read.
 * introductionLoaded fires the WebView client's page-finished callback by hand, since
 * Robolectric's WebView loads no page, and then waits for the counts to appear. answer and find
 * press a dialog button by its text while collecting the dialog's message, and post adds data to
 * the server as another user would.
 */
package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivovel.education.models.ForumDiscuss;
import com.brivovel.education.util.ToastUtil;
import com.brivovel.education.widget.HongMengVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MechanismDetailTest extends JobSupport {

	/**
	 * Set by openFromList or directly by a test; every helper below reads it, so it must be set
	 * first.
	 */
	private MechanismDetailedActivity detail;

	/** ToastUtil skips a text equal to the last one it showed, in this test or an earlier one. */
	@Before
	public void forgetLastToast() {
		new ToastUtil().setToastText("");
	}

	/** Signs in as the student, opens the yellow-page list from the community tab and taps its row at the given position. */
	private void openFromList(int position) throws Exception {
		MainActivity main = open(signIn("13800000001", "123456", 0));
		click(main, R.id.main_tab_community);
		// The community fragment's view exists only after its transaction runs, so the click waits
		// for it.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("community").getView() != null);
		main.getSupportFragmentManager().findFragmentByTag("community").getView().findViewById(R.id.schoolib).performClick();
		YellowPageHostActivity host = open(YellowPageHostActivity.class, nextStarted(main));
		GridView list = (GridView) host.findViewById(R.id.gridView);
		// The list is treated as loaded once its adapter holds ten rows.
		waitFor(() -> list.getAdapter().getCount() == 10);
		// getView with a null convert view builds a fresh row bound to that position; clicking its
		// item starts the detail screen from the host.
		list.getAdapter().getView(position, null, list).findViewById(R.id.yellow_page_item_pll).performClick();
		detail = open(MechanismDetailedActivity.class, nextStarted(host));
	}

	/** The introduction page has loaded, as the WebView reports it. */
	private void introductionLoaded() throws Exception {
		WebView web = (WebView) detail.findViewById(R.id.introduction_webview);
		// The client is given the URL last loaded, as a finished load would report it.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		// Both the count bar's visibility and a filled read count are awaited, since they appear
		// only after the page reports finished.
		waitFor(() -> detail.findViewById(R.id.count_ll).getVisibility() == View.VISIBLE && !text(detail, R.id.read_count).isEmpty());
	}

	private ListAdapter comments() {
		return ((ListView) detail.findViewById(R.id.dic_listView)).getAdapter();
	}

	private View commentRow(int position) {
		ListView lv = (ListView) detail.findViewById(R.id.dic_listView);
		// A fresh row is built on each call, so its views reflect the adapter's data at that
		// moment and clicks on them act on that position.
		return lv.getAdapter().getView(position, null, lv);
	}

	/** Presses a button of the dialog shown last and returns the dialog's message. */
	static String answer(String button) {
		// Reads the latest dialog, so the call must come right after the action that opened it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		StringBuilder texts = new StringBuilder();
		// If no button has the text, find returns null and performClick throws, failing the test.
		find(dialog.getWindow().getDecorView(), button, texts).performClick();
		return texts.toString();
	}

	/** Finds the button with the text and collects the other texts on the way. */
	static View find(View v, String text, StringBuilder texts) {
		// Buttons are tested before the TextView case, since Button extends TextView, so button
		// labels never enter the collected message.
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return v;
		}
		if (v instanceof TextView && !(v instanceof Button)) {
			texts.append(((TextView) v).getText());
		}
		// Children are walked depth-first in order and the walk stops at the match, so only texts
		// met before the button end up in the result.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text, texts);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Posts a form to the stub server as another client would. */
	static void post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.example/" + path).openConnection();
		// setDoOutput makes the request a POST with the form as its body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			// The reply is read so the request completes and an error status throws.
			in.readAllBytes();
		} finally {
			c.disconnect();
		}
	}

	@Test
	public void rowOpensTheInstitutionWithItsFieldsPagesCountsAndComments() throws Exception {
		openFromList(0);
		// Row 0 has no video, so the image shows and the video view is hidden.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.img_iv).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.yellow_video).getVisibility());
		assertEquals("启航英语培训学校", text(detail, R.id.country_tv));
		assertEquals("钱老师", text(detail, R.id.person_tv));
		assertEquals("01066660001", text(detail, R.id.phone_tv));
		assertEquals("北京市东城区东城区和平里1号", text(detail, R.id.address_tv));
		// Only the part up to '?' is checked; the query is built by the activity.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.introduction_webview)).getLastLoadedUrl().startsWith("http://app.example/yellowPage/details/1?"));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.activity_webview)).getLastLoadedUrl().startsWith("http://app.example/yellowPageActivity/details/1?"));

		introductionLoaded();
		assertEquals("12", text(detail, R.id.read_count));
		// Counts appear only after introductionLoaded; the record starts with one comment and no
		// praise.
		assertEquals("1", text(detail, R.id.discuss_count));
		assertEquals("0", text(detail, R.id.praise_count));
		waitFor(() -> comments().getCount() == 1);
		assertEquals("老师很专业。", ((ForumDiscuss) comments().getItem(0)).getContent());
		// With a single comment the see-more row stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.see_more_ll).getVisibility());
	}

	@Test
	public void videoAsksOffWifiBeforePlaying() throws Exception {
		// A connected mobile network, not wifi, is set before the screen opens, so playing the
		// video must ask first.
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		openFromList(1);
		HongMengVideo video = (HongMengVideo) detail.findViewById(R.id.yellow_video);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.img_iv).getVisibility());
		// the thumbnail is the institution's image with its reflection below: 120 + 60 + 5 pixels high
		assertEquals(185, ((BitmapDrawable) video.ivThumb.getDrawable()).getBitmap().getHeight());

		// The first tap only asks; the thumbnail stays until the dialog is confirmed.
		video.performClick();
		assertEquals(View.VISIBLE, video.ivThumb.getVisibility());
		// answer presses the confirm button and returns the dialog's text, which must include the
		// is_wifi string.
		assertTrue(answer("确定").contains(detail.getString(R.string.is_wifi)));
		// Confirming hides the thumbnail so playback can start.
		assertEquals(View.GONE, video.ivThumb.getVisibility());
	}

	@Test
	public void praiseAndCollectToggle() throws Exception {
		openFromList(0);
		introductionLoaded();
		// Praise and collect each toggle on the server: a second tap undoes the first, and the
		// toast tells which way it went.
		click(detail, R.id.web_iv_praise);
		waitFor(() -> "点赞成功!".equals(toast()));
		assertEquals("1", text(detail, R.id.praise_count));
		// After praising, a dialog invites a comment, and confirming it shows the comment bar.
		assertTrue(answer("确定").contains("说点什么吧?"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.forum_details_ll_comment).getVisibility());
		click(detail, R.id.web_iv_praise);
		waitFor(() -> "已取消赞!".equals(toast()));
		assertEquals("0", text(detail, R.id.praise_count));

		click(detail, R.id.web_iv_collent);
		waitFor(() -> "收藏成功!".equals(toast()));
		click(detail, R.id.web_iv_collent);
		waitFor(() -> "已取消收藏!".equals(toast()));
	}

	@Test
	public void commentsShowTheLatestThreeAndTakeCommentsRepliesAndDeletes() throws Exception {
		for (String c : new String[] {"环境不错", "课程丰富", "推荐给大家"}) {
			// Three comments by user 4 are posted before the screen opens, so with the existing
			// one there are four; the screen shows three, newest first.
			post("yellowPageDiscuss/save", "yellowPageId=1&userid=4&ParentId=&content=" + c);
		}
		openFromList(0);
		introductionLoaded();
		waitFor(() -> comments().getCount() == 3);
		assertEquals("推荐给大家", ((ForumDiscuss) comments().getItem(0)).getContent());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.see_more_ll).getVisibility());
		// See-more opens DiscussActivity with the institution id as a string extra.
		click(detail, R.id.seeMoreDiscuss);
		Intent more = nextStarted(detail);
		assertEquals(DiscussActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("1", more.getStringExtra("newsId"));

		click(detail, R.id.forum_details_iv_discuss);
		// Whitespace-only text is refused with a toast.
		type(detail, R.id.commentEdit, "  ");
		click(detail, R.id.forum_details_comment_btn_send);
		assertEquals("请输入回复", toast());
		type(detail, R.id.commentEdit, "我的评论");
		click(detail, R.id.forum_details_comment_btn_send);
		// After the new comment there are five: the count shows 5, the list still holds three, and
		// the new comment comes first.
		waitFor(() -> "5".equals(text(detail, R.id.discuss_count)) && comments().getCount() == 3
				&& "我的评论".equals(((ForumDiscuss) comments().getItem(0)).getContent()));

		View mine = commentRow(0);
		// Only the signed-in user's own comment shows a delete icon.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.discuss_iv_delect).getVisibility());
		assertEquals(View.GONE, commentRow(1).findViewById(R.id.discuss_iv_delect).getVisibility());
		// Tapping the comment itself makes the next send a reply to it, shown in that row's nested
		// reply list.
		mine.findViewById(R.id.Discuss_Iv_itme).performClick();
		type(detail, R.id.commentEdit, "补充一句");
		click(detail, R.id.forum_details_comment_btn_send);
		// The adapter is taken from the row built before the reply, so the wait relies on that
		// row's nested list receiving it.
		ListAdapter replies = ((ListView) mine.findViewById(R.id.replyList)).getAdapter();
		waitFor(() -> replies.getCount() == 1);

		mine.findViewById(R.id.discuss_iv_delect).performClick();
		// Delete asks first; after confirming, the list falls back to the previous newest comment.
		assertTrue(answer("确定").contains("确定删除该条评论？"));
		waitFor(() -> "删除评论成功!".equals(toast()));
		waitFor(() -> "推荐给大家".equals(((ForumDiscuss) comments().getItem(0)).getContent()));
	}

	@Test
	public void phoneDialsAfterAskingAndShareMovesTheCount() throws Exception {
		openFromList(0);
		introductionLoaded();
		click(detail, R.id.phone_btn);
		// The dialog names the number; confirming starts ACTION_DIAL with a tel: URI, which needs
		// no call permission.
		assertTrue(answer("确定").contains("是否拨打01066660001"));
		Intent dial = nextStarted(detail);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01066660001", dial.getDataString());
		// The phone tap is also reported to the server; the stub's clicks hook must count one hit
		// for this key.
		waitFor(() -> Integer.valueOf(1).equals(JSON.parseObject(stub("_stub/clicks")).getInteger("yellowPage/phonecount:1")));

		// header_btn_right shares: the count moves on screen at once and on the server a moment
		// later.
		click(detail, R.id.header_btn_right);
		assertEquals("分享成功", toast());
		assertEquals("1", text(detail, R.id.share_count));
		waitFor(() -> JSON.parseObject(stub("yellowPage/androidcount?id=1")).getJSONObject("data").getIntValue("shareCount") == 1);
		// Reloading the page reads the counts again, and the share count must stay 1, so the local
		// increase is not added twice.
		introductionLoaded();
		waitFor(() -> "1".equals(text(detail, R.id.share_count)));
	}

	@Test
	public void institutionListedWithoutAPhoneRefusesToDial() throws Exception {
		// Row 2 is an institution without a phone number.
		openFromList(2);
		assertEquals("星空美术馆", text(detail, R.id.country_tv));
		click(detail, R.id.phone_btn);
		// Confirming without a number only toasts and starts no activity.
		answer("确定");
		assertEquals("没有电话号码,不能拨打", toast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void openedWithOnlyTheIdLoadsTheRecordAndRefusesToDialWithoutANumber() throws Exception {
		// Signs in only; the detail screen is then opened straight from an intent carrying an id
		// but no institution record.
		signIn("13800000001", "123456", 0);
		// as the collections screen opens an institution
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MechanismDetailedActivity.class)
				.putExtra("newsId", 12)
				.putExtra("praiseUrl", "yellowPage/yellowpagepraise")
				.putExtra("discussUrl", "yellowPageDiscuss/findByYellowPageId")
				.putExtra("newIdName", "YellowPageId")
				.putExtra("dissaveUrl", "yellowPageDiscuss/save")
				.putExtra("title", "青苗学堂12号");
		// newsId is an int here, while the see-more intent carries a string; the screen fetches
		// the record by this id.
		detail = open(MechanismDetailedActivity.class, intent);
		// The fields fill only once the fetched record arrives, so the name is awaited.
		waitFor(() -> "青苗学堂12号".equals(text(detail, R.id.country_tv)));
		assertEquals("孙老师", text(detail, R.id.person_tv));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.introduction_webview)).getLastLoadedUrl().startsWith("http://app.example/yellowPage/details/12?"));

		click(detail, R.id.phone_btn);
		answer("确定");
		assertEquals("没有电话号码,不能拨打", toast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
