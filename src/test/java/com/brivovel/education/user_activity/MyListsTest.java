/*
 * Robolectric tests of the user's collection, enrolment and comment lists. Items are made the way
 * the app makes them, through detail pages opened by detail or through direct stub calls, and each
 * list is then checked for its rows, for which screen a tap starts by item kind, for deletion
 * after a long press and its dialog, and for paging after a delete. The static helpers read and
 * act on rows through fresh adapter views, and the @Before method signs every test in as the same
 * student.
 */
package com.brivovel.education.user_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivovel.education.EnrollDetailsActivity;
import com.brivovel.education.JobSupport;
import com.brivovel.education.MainActivity;
import com.brivovel.education.OfficialVideoActivity;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.forum_activity.ForumDetail;
import com.brivovel.education.models.Forum;
import com.brivovel.education.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest extends JobSupport {

	@Before
	public void signInAsStudent() throws Exception {
		signIn("13800000001", "123456", 0);
	}

	/** A detail page as the lists themselves open it: url, newsId, category and the item's paths. */
	static WebViewActivity detail(String kind, int id, int category, String idName) {
		// Extras are derived from kind; for "excellentCourse" the praise path is
		// "excellentCourse/excellentcoursepraise", the comment save path
		// "excellentCourseDiscuss/save" and the comment lookup
		// "excellentCourseDiscuss/findByExcellentCourseId".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", "http://app.example/" + kind + "/details/" + id);
		bundle.putInt("visible", 10);
		bundle.putInt("bottomVisible", 4);
		intent.putExtras(bundle);
		intent.putExtra("newsId", String.valueOf(id));
		intent.putExtra("category", category);
		intent.putExtra("praiseUrl", kind + "/" + kind.toLowerCase() + "praise");
		intent.putExtra("dissaveUrl", kind + "Discuss/save");
		intent.putExtra("discussUrl", kind + "Discuss/findBy" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + "Id");
		intent.putExtra("newIdName", idName);
		return open(WebViewActivity.class, intent);
	}

	/** Collects the page's item and waits for the collected icon. */
	static void collect(WebViewActivity page) throws Exception {
		ImageView icon = (ImageView) page.findViewById(R.id.web_iv_collection);
		click(page, R.id.web_iv_collection);
		// The icon switching to the forumed_c image shows the collect reply was handled.
		waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.forumed_c);
	}

	static String rowText(ListView list, int position, int id) {
		// Each call builds a fresh row from the adapter with no view to reuse, so the text comes
		// from the adapter's data whether or not the row is on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static Intent tap(ListView list, int position) throws Exception {
		// The position doubles as the item id, and the started intent is read from the activity
		// the list belongs to.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return nextStarted((android.app.Activity) list.getContext());
	}

	static void longPressAndConfirm(ListView list, int position) {
		// The long-click listener is called directly, then the confirm button of the dialog it
		// shows is pressed.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
		MeTabTest.press("确定");
	}

	@Test
	public void collectionsMadeOnDetailPagesShowOpenByKindAndLeaveOnLongPress() throws Exception {
		WebViewActivity course = detail("excellentCourse", 1, 20, "excellentcourseid");
		collect(course);

		// Built through an ActivityController so the test can pause and resume the list later.
		ActivityController<MyCollectionActivity> mine = Robolectric.buildActivity(MyCollectionActivity.class, new Intent()).setup();
		ListView list = (ListView) mine.get().findViewById(R.id.area_lv);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// an item collected while the list is in the background shows when the list is back
		mine.pause();
		collect(detail("officialNews", 2, 0, "officialnewsid"));
		mine.resume();
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The item collected second is row 0, so the newest collection comes first.
		assertEquals("暑期安全教育视频", rowText(list, 0, R.id.search_content_title_tv));
		assertEquals("三角形的面积", rowText(list, 1, R.id.search_content_title_tv));

		Intent opened = tap(list, 0);
		// Taps route by kind: the official news opens the video screen with its videoUrl, the
		// course a WebView page.
		assertEquals(OfficialVideoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://app.example/video/safety.mp4", opened.getStringExtra("videoUrl"));
		opened = tap(list, 1);
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		// the excellent course opened from the list praises through its praise path
		WebViewActivity page = open(WebViewActivity.class, opened);
		click(page, R.id.web_iv_praise);
		waitFor(() -> "点赞成功!".equals(toast()));
		// The count lookup is read through stub and must show one praise, proving the praise went
		// through the path carried by the list's intent.
		assertTrue(stub("excellentCourse/excellentcoursecount?id=1").contains("\"praiseCount\":1"));

		// Deleting row 0 removes the official news and leaves only the course.
		longPressAndConfirm(list, 0);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("三角形的面积", rowText(list, 0, R.id.search_content_title_tv));
	}

	@Test
	public void enrolmentsListOpenDetailsAndLeaveOnLongPress() throws Exception {
		// The enrolment is made by a direct save request instead of through a screen.
		stub("enrollOfficialNews/save?UserId=1&OfficialNewsId=1&Phone=13800000001");
		MyEnrollActivity mine = open(MyEnrollActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.enroll_lv);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("全市中小学开展读书月活动", rowText(list, 0, R.id.my_enroll_title));

		Intent opened = tap(list, 0);
		assertEquals(EnrollDetailsActivity.class.getName(), opened.getComponent().getClassName());
		// Only a positive myEnrollId is required, since the id's value depends on the stored row.
		assertTrue(opened.getIntExtra("myEnrollId", 0) > 0);

		longPressAndConfirm(list, 0);
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void commentsMadeOnDetailPagesShowOpenByKindAndLeaveOnLongPress() throws Exception {
		WebViewActivity feature = detail("campusFeature", 1, 22, "campusfeatureid");
		click(feature, R.id.web_iv_discuss);
		type(feature, R.id.commentEdit, "校园很美");
		click(feature, R.id.forum_details_comment_btn_send);
		waitFor(() -> "回复成功".equals(toast()));
		stub("forumDiscuss/save?Content=%E5%A5%BD&ForumId=1&UserId=1&ParentId=");

		MyPostActivity mine = open(MyPostActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.area_lv);
		// the seeded comment on the daily reading, the one just made and the forum comment, newest first
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("回复: 校园很美", rowText(list, 1, R.id.my_post));

		Intent opened = tap(list, 1);
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		// Row 1 is the page comment and opens a WebView page with its category 22; row 0, the
		// forum comment, opens ForumDetail with forum 1.
		assertEquals(22, opened.getIntExtra("category", -1));
		opened = tap(list, 0);
		assertEquals(ForumDetail.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, ((Forum) opened.getSerializableExtra("forum")).getId());

		longPressAndConfirm(list, 1);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// After the delete the seeded comment moves up to row 1.
		assertEquals("回复: 这首诗很美。", rowText(list, 1, R.id.my_post));
	}

	@Test
	public void forumCommentLeavesMyCommentsOnLongPress() throws Exception {
		stub("forumDiscuss/save?Content=%E5%A5%BD&ForumId=1&UserId=1&ParentId=");
		MainActivity main = MeTabTest.meTab();
		click(main, R.id.user_llt_discuss);
		MyPostActivity mine = open(MyPostActivity.class, nextStarted(main));
		ListView list = (ListView) mine.findViewById(R.id.area_lv);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The forum comment just saved is row 0, ahead of the seeded one; deleting it leaves the
		// seeded one alone.
		assertEquals("回复: 好", rowText(list, 0, R.id.my_post));
		longPressAndConfirm(list, 0);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("回复: 这首诗很美。", rowText(list, 0, R.id.my_post));
	}

	/** Two pages shown, a row deleted (the list reloads page 1), then a pull for more brings the rest. */
	@Test
	public void afterADeleteThePullForMoreLoadsTheSecondPage() throws Exception {
		// Trace: 6 news ids in 2 categories give 12 collections; 17 enrolments follow; 11 forum
		// comments plus the seeded one give 12 comments.
		for (int i = 1; i <= 6; i++) {
			stub("collection/collectionNews?userid=1&category=5&newsid=" + i);
			stub("collection/collectionNews?userid=1&category=3&newsid=" + i);
		}
		// each enrolment is moved to another news, so the next one is not refused as a repeat
		for (int i = 0; i < 17; i++) {
			stub("enrollOfficialNews/save?UserId=1&OfficialNewsId=1&Phone=13800000001");
			Object id = JSON.parseObject(stub("enrollOfficialNews/search?userId=1")).getJSONArray("data").getJSONObject(0).get("id");
			stub("_stub/set?col=enrollOfficialNews&officialNewsId=2&id=" + id);
		}
		for (int i = 0; i < 11; i++) {
			stub("forumDiscuss/save?Content=%E5%A5%BD&ForumId=1&UserId=1&ParentId=");
		}
		MainActivity main = MeTabTest.meTab();
		// Each entry is the me tab row, the list id and that list's page size: 10, 15 and 10.
		int[][] lists = {{R.id.user_llt_collection, R.id.area_lv, 10}, {R.id.user_llt_enroll, R.id.enroll_lv, 15}, {R.id.user_llt_discuss, R.id.area_lv, 10}};
		for (int[] l : lists) {
			click(main, l[0]);
			Activity screen = open(nextStarted(main));
			ListView list = (ListView) screen.findViewById(l[1]);
			// Every list screen here is its own footer listener, so the cast holds for all three.
			PullToRefreshView.OnFooterRefreshListener more = (PullToRefreshView.OnFooterRefreshListener) screen;
			PullToRefreshView pull = screen.findViewById(R.id.refreshable_view);
			// With 12, 17 and 12 items the pages hold 10+2, 15+2 and 10+2; a delete reloads page 1
			// at full size, and the next pull brings the 1 row left, e.g. 11 collections as 10+1.
			waitFor(() -> list.getAdapter().getCount() == l[2]);
			more.onFooterRefresh(pull);
			waitFor(() -> list.getAdapter().getCount() == l[2] + 2);
			longPressAndConfirm(list, 0);
			waitFor(() -> list.getAdapter().getCount() == l[2]);
			more.onFooterRefresh(pull);
			waitFor(() -> list.getAdapter().getCount() == l[2] + 1);
		}
	}
}
