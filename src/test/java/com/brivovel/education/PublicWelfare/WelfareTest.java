/*
 * Covers the public-welfare screens: the city's recipient list, a recipient's donations in
 * personal and company tabs with a month filter, and the news screen with its hot-item carousel.
 * Each list sits in a PullToRefreshView. pull drags upward at the bottom to load the next page, or
 * downward at the top to reload the first. The tests count adapter rows to see the first page and
 * the single row the next page adds. A failed reload empties the list and shows the network toast,
 * and a further pull restores the first page. Opening an item is checked through the intent it
 * starts.
 */
package com.brivovel.education.PublicWelfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivovel.education.ImageCycle.ImageCycleView;
import com.brivovel.education.JobSupport;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
public class WelfareTest extends JobSupport {

	/** Robolectric's own TabHost stand-in adds no tab indicators; with these the framework's TabHost runs. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Scrolls the pull view's content to its end (dy < 0) or top (dy > 0) and drags a finger over it by dy pixels. */
	static void pull(PullToRefreshView view, float dy) {
		((ScrollView) view.getChildAt(1)).scrollTo(0, dy < 0 ? 100000 : 0);
		// All four events share one down time t, and their event times step by 10 ms, so the
		// sequence reads as one drag.
		long t = SystemClock.uptimeMillis();
		// A downward pull starts near the top at y 10 and an upward one at y 400. With dy 600 the
		// finger moves to 70 and then 610; with -600 it moves to 340 and then -200.
		float y = dy > 0 ? 10 : 400;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + dy / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	static Intent to(Class<?> screen) {
		// An explicit intent naming the screen, built on the application context because no
		// activity is open yet.
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	static String cell(AdapterView<?> list, int position, int id) {
		// Builds a fresh row view for the position and reads one view's text; the cast fails if
		// that view is not a TextView.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void recipientsOfTheCityArePagedAndOneOpensItsDonations() throws Exception {
		signIn("13800000001", "123456", 0);
		BeDonorsActivity recipients = open(BeDonorsActivity.class, to(BeDonorsActivity.class));
		AdapterView<?> list = (AdapterView<?>) recipients.findViewById(R.id.area_lv);
		// The first page holds six recipients; pulling at the end adds a seventh.
		waitFor(() -> list.getAdapter().getCount() == 6);
		PullToRefreshView pullView = (PullToRefreshView) recipients.findViewById(R.id.refreshable_view);
		pull(pullView, -600);
		waitFor(() -> list.getAdapter().getCount() == 7);
		assertEquals("助学自行车", cell(list, 6, R.id.be_donors_name_tv));
		// With this path failing, the downward pull's reload empties the list and shows the
		// network toast; the next pull loads the six rows again.
		stub("_stub/fail?path=beDonors/search");
		pull(pullView, 600);
		waitFor(() -> "网络不给力，请检查".equals(toast()));
		assertEquals(0, list.getCount());
		pull(pullView, 600);
		waitFor(() -> list.getAdapter().getCount() == 6);

		list.getAdapter().getView(0, null, list).findViewById(R.id.be_donors_llt).performClick();
		Intent next = nextStarted(recipients);
		assertEquals(DonorsActivity.class.getName(), next.getComponent().getClassName());
		// The recipient's id reaches DonorsActivity as a String extra.
		assertEquals("1", next.getStringExtra("id"));
	}

	@Test
	@Config(shadows = {RealTabHost.class, RealTabSpec.class})
	public void donationsOfBothTabsArePagedAndTheMonthPickerListsThatMonth() throws Exception {
		signIn("13800000001", "123456", 0);
		ActivityController<DonorsActivity> controller = Robolectric.buildActivity(DonorsActivity.class,
				to(DonorsActivity.class).putExtra("id", "1")).setup();
		DonorsActivity donations = controller.get();
		AdapterView<?> personal = (AdapterView<?>) donations.findViewById(R.id.gridView);
		PullToRefreshView pullView = (PullToRefreshView) donations.findViewById(R.id.refreshable_view);
		waitFor(() -> personal.getAdapter().getCount() == 10);
		pull(pullView, -600);
		waitFor(() -> personal.getAdapter().getCount() == 11);
		stub("_stub/fail?path=donors/search");
		pull(pullView, 600);
		waitFor(() -> "网络不给力，请检查".equals(toast()));
		assertEquals(0, personal.getCount());
		pull(pullView, 600);
		waitFor(() -> personal.getAdapter().getCount() == 10);

		click(donations, R.id.header_btn_right);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// The framework's day field has no public id constant, so it is looked up by name; it must
		// be GONE, leaving a month-and-year picker.
		int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
		assertEquals(View.GONE, picker.findViewById(R.id.datePickerStart).findViewById(dayId).getVisibility());
		((DatePicker) picker.findViewById(R.id.datePickerStart)).updateDate(2024, 4, 1);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> personal.getAdapter().getCount() == 1);
		assertEquals("李女士", cell(personal, 0, R.id.name_tv));
		// coming back to the screen adds no page to the month's list
		controller.pause().stop().restart().start().resume();

		click(donations, R.id.header_btn_right);
		picker = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datePickerStart)).updateDate(2023, 0, 1);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// January 2023 has no donations: the not-found toast shows and the list keeps the previous
		// month's single row.
		waitFor(() -> "没有找到数据".equals(toast()));
		assertEquals(1, personal.getAdapter().getCount());

		((TabHost) donations.findViewById(R.id.city_tht_nav)).getTabWidget().getChildTabViewAt(1).performClick();
		AdapterView<?> company = (AdapterView<?>) donations.findViewById(R.id.gridView1);
		waitFor(() -> company.getAdapter().getCount() == 1);
		assertEquals("华夏书店", cell(company, 0, R.id.name_tv));
	}

	@Test
	public void welfareNewsShowsHotItemsAndPagesTheRestEachOpeningItsDetails() throws Exception {
		signIn("13800000001", "123456", 0);
		PublicWelfare_MoreActivity more = open(PublicWelfare_MoreActivity.class, to(PublicWelfare_MoreActivity.class));
		ViewPager carousel = (ViewPager) ((ImageCycleView) more.findViewById(R.id.ad_view)).getChildAt(0);
		AdapterView<?> grid = (AdapterView<?>) more.findViewById(R.id.gridView);
		// The carousel's adapter is null until the hot items arrive; there are two of them.
		waitFor(() -> carousel.getAdapter() != null && grid.getAdapter().getCount() == 10);
		assertEquals(2, carousel.getAdapter().getCount());
		PullToRefreshView pullView = (PullToRefreshView) more.findViewById(R.id.refreshable_view);
		pull(pullView, -600);
		waitFor(() -> grid.getAdapter().getCount() == 11);
		pull(pullView, 600);
		waitFor(() -> grid.getAdapter().getCount() == 10);

		// A carousel page and a grid image both open WebViewActivity, each with its item's details
		// URL.
		carousel.getChildAt(1).performClick();
		Intent hot = nextStarted(more);
		assertEquals(WebViewActivity.class.getName(), hot.getComponent().getClassName());
		assertTrue(hot.getExtras().getString("url").startsWith("http://app.example/publicWelfareNews/details/13?"));
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.welfare_more_img_iv).performClick();
		Intent item = nextStarted(more);
		assertTrue(item.getExtras().getString("url").startsWith("http://app.example/publicWelfareNews/details/2?"));
	}
}
