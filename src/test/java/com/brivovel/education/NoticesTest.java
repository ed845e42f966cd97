/*
 * Checks how notices pushed through the chat client reach OfficialNoticeListActivity. deliver
 * builds a received text message carrying a noticeType and a JSON notice as attributes and hands
 * it to the chat manager, after which the app is expected to store it and post a notification.
 * screen opens the list for one type, list returns its ListView, and press with find clicks a
 * dialog button by label and idles the looper so the choice takes effect. Each test signs in,
 * delivers a few notices, then opens lists per type to check rows, item clicks, icons on reused
 * rows and long-press deletion.
 */
package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.Class.ClassAlbumActivity;
import com.brivovel.education.news.DayNewsActivity;
import com.brivovel.education.webview.WebViewActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends JobSupport {

	/** The chat service hands this device a notice message of the given kind (0 official, 1 comment, 2 praise). */
	static void deliver(int type, String kind, int id, String title, String videoLink) {
		// Every notice shares classId 101 and the same image; createTime is the current time, so
		// later deliveries are newer.
		JSONObject notice = new JSONObject();
		notice.put("id", id);
		notice.put("classId", 101);
		notice.put("type", kind);
		notice.put("title", title);
		notice.put("videoLink", videoLink);
		notice.put("imgUrl", "http://app.example/img/official1.png");
		notice.put("createTime", System.currentTimeMillis());
		// The message text is the title and the sender is admin; the notice itself travels in the
		// attributes.
		EMMessage message = EMMessage.createTxtReceiveMessage(title, "admin");
		message.setAttribute("noticeType", type);
		message.setAttribute("notice", notice.toJSONString());
		// Tests read the lists right after this call, so the app must store the notice before
		// deliver returns.
		EMClient.getInstance().chatManager().deliver(message);
	}

	static OfficialNoticeListActivity screen(int type) {
		// open builds a new screen each time, so every call reads the stored notices anew.
		return open(OfficialNoticeListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OfficialNoticeListActivity.class).putExtra("type", type));
	}

	static ListView list(OfficialNoticeListActivity screen) {
		return (ListView) screen.findViewById(R.id.area_lv);
	}

	static void press(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Unlike MechanismDetailTest.find, this search collects no text and returns the Button
		// itself.
		find(dialog.getWindow().getDecorView(), label).performClick();
		// Idling runs what the button posted, such as refreshing the list after a deletion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Button find(View view, String label) {
		if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button b = find(((ViewGroup) view).getChildAt(i), label);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void deliveredNoticeShowsUnderItsKindAndItsNotificationOpensThatList() throws Exception {
		signIn("13800000001", "123456", 0);
		deliver(1, "优秀课件", 1, "有人评论了课件", null);
		deliver(0, "官方通栏发布", 1, "春季运动会报名", null);

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification with id 0 is opened through the intent saved in its PendingIntent, as
		// tapping it would.
		Intent opens = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
		OfficialNoticeListActivity official = open(opens);
		// The notification carries type 0, the value deliver was given for the official notice.
		assertEquals(0, opens.getIntExtra("type", -1));
		assertEquals("官方消息", text(official, R.id.header_tv_title));
		ListView rows = list(official);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("春季运动会报名", ((TextView) row.findViewById(R.id.search_content_title_tv)).getText().toString());
		assertEquals("来自官方通栏的消息", ((TextView) row.findViewById(R.id.notice_type)).getText().toString());

		// The type 1 notice lands in its own list and nothing was delivered with type 2, so each
		// list holds only its kind.
		OfficialNoticeListActivity comments = screen(1);
		assertEquals(1, list(comments).getAdapter().getCount());
		assertEquals(0, list(screen(2)).getAdapter().getCount());
	}

	@Test
	public void rowOpensTheItemByItsKind() throws Exception {
		signIn("13800000001", "123456", 0);
		deliver(0, "官方通栏发布", 1, "官方", null);
		deliver(0, "官方通栏发布", 2, "视频", "http://app.example/video/safety.mp4");
		deliver(0, "每日一读", 1, "每日", null);
		deliver(1, "校园特色", 1, "特色", null);
		deliver(1, "黄页评论", 1, "黄页", null);
		deliver(2, "班级相册", 1, "相册", null);
		// Each case is list type, row position, expected activity and text the url extra must
		// contain, or null when no url is checked; rows run newest first, so for type 0 row 0 is
		// the daily reading delivered last and row 2 the first official notice.
		Object[][] cases = {
				{0, 2, WebViewActivity.class, "officialNews/details/1"},
				{0, 1, OfficialVideoActivity.class, "officialNews/details2/2"},
				{0, 0, DayNewsActivity.class, null},
				{1, 1, WebViewActivity.class, "campusFeature/details/1"},
				{1, 0, MechanismDetailedActivity.class, null},
				{2, 0, ClassAlbumActivity.class, null}};
		for (Object[] c : cases) {
			OfficialNoticeListActivity screen = screen((Integer) c[0]);
			// performItemClick with a null view calls the item listener for that position
			// directly.
			list(screen).performItemClick(null, (Integer) c[1], 0);
			Intent next = nextStarted(screen);
			assertEquals(((Class<?>) c[2]).getName(), next.getComponent().getClassName());
			if (c[3] != null) {
				// The url itself is the failure message, so a mismatch shows what was started.
				assertTrue(next.getStringExtra("url"), next.getStringExtra("url").contains((String) c[3]));
			}
		}
	}

	@Test
	public void aReusedRowShowsTheDailyReadingIcon() throws Exception {
		signIn("13800000001", "123456", 0);
		deliver(0, "官方通栏发布", 1, "官方", null);
		deliver(0, "每日一读", 1, "每日", null);
		ListView rows = list(screen(0));
		// Two child views mean the list has laid out real rows, which the adapter alone would not
		// show.
		waitFor(() -> rows.getChildCount() == 2);
		View row = rows.getChildAt(1);
		ImageView icon = (ImageView) row.findViewById(R.id.img_iv);
		// settle inside the condition advances app time between checks so the row's image load can
		// complete.
		waitFor(() -> {
			settle(100);
			return icon.getDrawable() != null;
		});
		// Rebinds row 0, the daily reading, into the view that showed row 1, the official notice,
		// as list recycling would.
		rows.getAdapter().getView(0, row, rows);
		assertEquals(R.mipmap.mryd, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void longPressDeletesOnlyAfterConfirmingAndTheDeletionIsKept() throws Exception {
		signIn("13800000001", "123456", 0);
		deliver(0, "官方通栏发布", 1, "第一条", null);
		deliver(0, "官方通栏发布", 3, "第二条", null);
		OfficialNoticeListActivity screen = screen(0);
		ListView rows = list(screen);
		// The long-press listener is called directly for row 0; it opens a confirm dialog and
		// removes nothing until confirmed.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		press("取消");
		assertEquals(2, rows.getAdapter().getCount());

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		// Confirming removes row 0, the notice delivered last; a freshly opened list shows the
		// deletion was stored.
		press("确定");
		assertEquals(1, rows.getAdapter().getCount());
		ListView again = list(screen(0));
		assertEquals(1, again.getAdapter().getCount());
		View row = again.getAdapter().getView(0, null, again);
		assertEquals("第一条", ((TextView) row.findViewById(R.id.search_content_title_tv)).getText().toString());
	}
}
