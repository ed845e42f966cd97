/*
 * Drives the yellow-page list hosted by YellowPageHostActivity: pull-to-refresh paging, detail
 * screens opened from a row or a banner slide, filter popups and search. Every test first calls
 * openYellowPages, which fills controller, host, page and list, and all helpers read those fields.
 * Filter popups are separate windows, so popupList finds them through the window-manager shadow.
 * openPopup keeps tapping a tab until the options load. pick taps an option by its title, and
 * header taps row 0 to clear that filter.
 */
package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivovel.education.Class.Adapter.YellowPageAdapter;
import com.brivovel.education.ImageCycle.ImageCycleView;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.search.SearchContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YellowPagesTest extends JobSupport {

	/**
	 * Kept so a test can drive the host through pause, stop, restart and resume.
	 */
	private ActivityController<YellowPageHostActivity> controller;
	private YellowPageHostActivity host;
	private View page;
	private GridView list;

	/** Signs in and opens the yellow-page list as the community tab's school button does, waiting for its first page. */
	private void openYellowPages() throws Exception {
		signIn("13800000001", "123456", 0);
		controller = Robolectric.buildActivity(YellowPageHostActivity.class, new Intent()).setup();
		host = controller.get();
		page = host.getSupportFragmentManager().findFragmentById(R.id.yellow_page_content).getView();
		list = (GridView) page.findViewById(R.id.gridView);
		// The first page always holds 10 rows, and the tests use that count as the unfiltered
		// state.
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	/**
	 * Synthesizes a drag of dy pixels: a positive dy starts at y = 10 and pulls down to refresh, a
	 * negative dy starts at y = 400 and pulls up to load more. For example, dy = -600 goes down at
	 * 400, moves to 340, then to -200, and lifts at -200.
	 */
	private static void pull(PullToRefreshView view, float dy) {
		long t = SystemClock.uptimeMillis();
		float y = dy > 0 ? 10 : 400;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + dy / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	/** The list of the popup shown last. */
	private ListView popupList() {
		// The views are listed in the order they were added, so searching from the end returns the
		// newest popup's list when an older one is still attached.
		List<View> roots = ((ShadowWindowManagerImpl) Shadow.extract(host.getWindowManager())).getViews();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View lv = roots.get(i).findViewById(R.id.large_activity_toobar_menu_lv);
			if (lv != null) {
				return (ListView) lv;
			}
		}
		return null;
	}

	/** Taps a filter tab until its popup shows the options from yellowPage/screening. */
	private ListView openPopup(int tab) throws Exception {
		// The tap sits inside the wait condition so it is repeated until the popup's options from
		// the server have arrived.
		waitFor(() -> {
			page.findViewById(tab).performClick();
			return popupList().getAdapter() != null;
		});
		return popupList();
	}

	/** Taps the popup row with the given text (position 0 is the header row). */
	private static void pick(ListView popup, String name) {
		ListAdapter a = popup.getAdapter();
		// Starts at 1 because position 0 is the header row that clears the filter.
		for (int i = 1; i < a.getCount(); i++) {
			View row = a.getView(i, null, popup);
			if (name.equals(((TextView) row.findViewById(R.id.search_content_title_tv)).getText().toString())) {
				// The click goes to the row's class_item_llt_readall child, because that child's
				// click starts the filter.
				row.findViewById(R.id.class_item_llt_readall).performClick();
				return;
			}
		}
		// Failing here names the missing option instead of letting a later count wait run on.
		throw new AssertionError("no row " + name);
	}

	private static void header(ListView popup) {
		popup.getAdapter().getView(0, null, popup).performClick();
	}

	private String title(int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.search_content_title_tv)).getText().toString();
	}

	@Test
	public void pagesRefreshAndOpenTheDetailsFromARowOrTheBanner() throws Exception {
		openYellowPages();
		ViewPager banner = (ViewPager) ((ImageCycleView) page.findViewById(R.id.class_news_view)).getChildAt(0);
		assertEquals(5, banner.getAdapter().getCount());

		PullToRefreshView pullView = (PullToRefreshView) page.findViewById(R.id.refreshable_view);
		ScrollView scroll = (ScrollView) list.getParent().getParent();
		// Scrolling to the bottom first lets the upward pull load the next page, which adds 2 rows
		// for 12 in all.
		scroll.scrollTo(0, 100000);
		pull(pullView, -600);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("青苗学堂12号", title(11));
		// Back at the top, the downward pull reloads only the first page, so the count drops back
		// to 10.
		scroll.scrollTo(0, 0);
		pull(pullView, 600);
		waitFor(() -> list.getAdapter().getCount() == 10);

		// A row tap passes introductionId 1 and the row's name as "country".
		list.getAdapter().getView(0, null, list).findViewById(R.id.yellow_page_item_pll).performClick();
		Intent row = nextStarted(host);
		assertEquals(MechanismDetailedActivity.class.getName(), row.getComponent().getClassName());
		assertEquals(1, row.getIntExtra("introductionId", -1));
		assertEquals("启航英语培训学校", row.getStringExtra("country"));

		// Banner slide 1 passes introductionId 2, isVideo 0 and its video URL.
		banner.getChildAt(1).performClick();
		Intent slide = nextStarted(host);
		assertEquals(MechanismDetailedActivity.class.getName(), slide.getComponent().getClassName());
		assertEquals(2, slide.getIntExtra("introductionId", -1));
		assertEquals(0, slide.getIntExtra("isVideo", -1));
		assertEquals("http://app.example/video/calligraphy.mp4", slide.getStringExtra("videoUrl"));
	}

	@Test
	public void filtersReloadTheListAndHeaderRowsClearThem() throws Exception {
		openYellowPages();
		pick(openPopup(R.id.country_pll), "东城区");
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("东城区", ((TextView) page.findViewById(R.id.country_tv)).getText().toString());
		// coming back to the screen keeps the list filtered as its label shows
		controller.pause().stop().restart().start().resume();
		waitFor(() -> list.getAdapter().getCount() == 2);
		// the banner keeps its slides while the list is filtered
		((ViewPager) ((ImageCycleView) page.findViewById(R.id.class_news_view)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals("http://app.example/video/calligraphy.mp4", nextStarted(host).getStringExtra("videoUrl"));
		// The header row clears the district filter, restores the label and brings back all 10
		// rows.
		header(openPopup(R.id.country_pll));
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("区县", ((TextView) page.findViewById(R.id.country_tv)).getText().toString());

		pick(openPopup(R.id.grade_pll), "学前");
		waitFor(() -> list.getAdapter().getCount() == 1);
		header(openPopup(R.id.grade_pll));
		waitFor(() -> list.getAdapter().getCount() == 10);

		// Picking a category opens a second popup of subcategories, so the wait lasts until the
		// newest popup is no longer the category list.
		ListView categories = openPopup(R.id.category_pll);
		pick(categories, "艺术培训");
		waitFor(() -> popupList() != categories);
		pick(popupList(), "美术");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("星空美术馆", title(0));
		header(openPopup(R.id.category_pll));
		waitFor(() -> list.getAdapter().getCount() == 10);

		// The discount filter gives 2 rows for one option and 1 row for the other.
		pick(openPopup(R.id.discount_pll), "推荐");
		waitFor(() -> list.getAdapter().getCount() == 2);
		pick(openPopup(R.id.discount_pll), "推荐优惠");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("启航英语培训学校", title(0));
		header(openPopup(R.id.discount_pll));
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void aSubjectWithoutACategoryAsksForTheCategoryFirst() throws Exception {
		openYellowPages();
		ListView categories = openPopup(R.id.category_pll);
		pick(categories, "学科辅导");
		// the category is cleared again before its subjects arrive
		header(categories);
		waitFor(() -> popupList() != null && popupList() != categories);
		pick(popupList(), "英语");
		assertEquals("请先选择类别", toast());
	}

	@Test
	public void searchShowsTheMatchesWithTheYellowPageRows() throws Exception {
		openYellowPages();
		EditText search = (EditText) page.findViewById(R.id.search_ett_name);
		search.setText("青苗");
		// The IME search action starts SearchContentActivity, whose grid reuses YellowPageAdapter
		// and shows 9 matches for the query.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent next = nextStarted(host);
		SearchContentActivity found = open(SearchContentActivity.class, next);
		GridView grid = (GridView) found.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter() != null);
		assertTrue(grid.getAdapter() instanceof YellowPageAdapter);
		assertEquals(9, grid.getAdapter().getCount());
	}
}
