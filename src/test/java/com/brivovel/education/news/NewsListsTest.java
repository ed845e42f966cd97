/*
 * Robolectric tests that drive the news list screens the way a user does: opening them, switching
 * tabs, pulling for the next page or a reload, and tapping a row's clickable part. Each test waits
 * on adapter counts because the lists fill from asynchronous replies, then checks the titles shown
 * and the class and page URL of the screen a row starts. The private helpers share that flow:
 * count and title read a list, open taps a row part and returns the started intent, page strips
 * the session token, and failedRefresh checks that a failed reload leaves the list empty.
 */
package com.brivovel.education.news;

import static com.brivovel.education.news.HomeTest.row;
import static com.brivovel.education.news.HomeTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivovel.education.HomeworkAreaActivity;
import com.brivovel.education.MainActivity;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.SchoolVideoActivity;
import com.brivovel.education.TeacherDetailActivity;
import com.brivovel.education.JobSupport;
import com.brivovel.education.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeTest.RealTabHost.class, HomeTest.RealTabSpec.class})
public class NewsListsTest extends JobSupport {

	// A list whose adapter is not set yet counts as 0, so waitFor conditions polled before the
	// first reply arrives evaluate to false instead of throwing.
	private static int count(AdapterView<?> list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static String title(AdapterView<?> list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.search_content_title_tv)).getText().toString();
	}

	/** Taps a row's clickable part and returns the screen it starts. */
	private static Intent open(android.app.Activity activity, AdapterView<?> list, int position, int part) throws Exception {
		// The click goes to the inner view with id part, not to the row, so the intent read
		// afterwards is the one that part's own listener started.
		row(list, position).findViewById(part).performClick();
		return nextStarted(activity);
	}

	private static void tab(android.app.Activity activity, int index) {
		((TabHost) activity.findViewById(R.id.city_tht_nav)).getTabWidget().getChildTabViewAt(index).performClick();
	}

	private static String page(Intent intent) {
		return url(intent).replaceAll("\\?token=.*", "");
	}

	/** Pulls the screen's list down while the reply fails and returns the rows the list then holds. */
	private static int failedRefresh(android.app.Activity screen, String path, AdapterView<?> list, String toast) throws Exception {
		// Per the helper's contract this request makes the reply for path fail; it must come
		// before the refresh so that the reload hits the failing path.
		stub("_stub/fail?path=" + path);
		((PullToRefreshView.OnHeaderRefreshListener) screen).onHeaderRefresh(null);
		// Waiting for the failure toast shows the failed reply was handled, so the count read next
		// reflects it rather than the rows from before.
		waitFor(() -> toast.equals(toast()));
		return list.getCount();
	}

	@Test
	public void hotNewsPagesOfFiveAndARowOpensItsPage() throws Exception {
		MainActivity main = HomeTest.home("13800000001", 0);
		click(main, R.id.hosimg);
		HotNewsActivity hot = open(HotNewsActivity.class, nextStarted(main));
		AdapterView<?> list = (AdapterView<?>) hot.findViewById(R.id.area_lv);
		PullToRefreshView pull = (PullToRefreshView) hot.findViewById(R.id.refreshable_view);
		// Paging trace: the first page shows 5 rows, the footer pull appends the next page's
		// single row for 6, and the header pull reloads page 1 back to 5.
		waitFor(() -> count(list) == 5);
		hot.onFooterRefresh(pull);
		waitFor(() -> count(list) == 6);
		assertEquals("图书馆延长开放时间", title(list, 5));
		hot.onHeaderRefresh(pull);
		waitFor(() -> count(list) == 5);
		// Row 4 is the last of the first page, and its read-all part opens the detail page of item
		// 5.
		Intent details = open(hot, list, 4, R.id.forum_item_llt_readall);
		assertEquals(WebViewActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("http://app.example/hotNews/details/5", page(details));
		assertEquals(0, failedRefresh(hot, "hotNews/search", list, "加载失败"));
	}

	@Test
	public void cityNewsTabsListTheirKindForTheUsersCityAndArea() throws Exception {
		signIn("13800000001", "123456", 0);
		CityNewsActivity city = open(CityNewsActivity.class, new Intent());
		AdapterView<?> weiyan = (AdapterView<?>) city.findViewById(R.id.listView1);
		AdapterView<?> cityTab = (AdapterView<?>) city.findViewById(R.id.listView2);
		AdapterView<?> areaTab = (AdapterView<?>) city.findViewById(R.id.city_lv);
		waitFor(() -> count(weiyan) == 2);
		tab(city, 1);
		waitFor(() -> count(cityTab) == 1);
		assertEquals("北京市教委发布招生政策", title(cityTab, 0));
		tab(city, 2);
		waitFor(() -> count(areaTab) == 1);
		assertEquals("东城区教育简报", title(areaTab, 0));
		// Rows of the area tab open through search_content_llt, not a read-all part, and lead to
		// the authority news detail page.
		Intent details = open(city, areaTab, 0, R.id.search_content_llt);
		assertEquals(WebViewActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("http://app.example/news/authority/details/5", page(details));
		assertEquals(0, failedRefresh(city, "news/authority/search", areaTab, "网络不给力，请检查"));
	}

	@Test
	public void areaNewsTabsListCityCountyAndSchoolNews() throws Exception {
		signIn("13800000001", "123456", 0);
		AreaNewsActivity area = open(AreaNewsActivity.class, new Intent());
		AdapterView<?> cityTab = (AdapterView<?>) area.findViewById(R.id.city_lv);
		AdapterView<?> countyTab = (AdapterView<?>) area.findViewById(R.id.area_lv);
		AdapterView<?> schoolTab = (AdapterView<?>) area.findViewById(R.id.school_lv);
		waitFor(() -> count(cityTab) == 2);
		assertEquals("北京市中考改革方案公布", title(cityTab, 0));
		tab(area, 1);
		waitFor(() -> count(countyTab) == 1);
		assertEquals("东城区举办艺术节", title(countyTab, 0));
		tab(area, 2);
		waitFor(() -> count(schoolTab) == 2);
		assertEquals("东城第一小学运动会", title(schoolTab, 0));
		// The county list is tapped while the school tab is showing, so rows of a list under an
		// unselected tab still start their detail page.
		assertEquals("http://app.example/schoolNews/details/1", page(open(area, schoolTab, 0, R.id.forum_item_llt_readall)));
		assertEquals("http://app.example/areaNews/details/1", page(open(area, countyTab, 0, R.id.forum_item_llt_readall)));
		// The test returns to tab 0 before the failed reload, so the city list it checks is the
		// one showing.
		tab(area, 0);
		assertEquals(0, failedRefresh(area, "cityNews/search", cityTab, "网络不给力，请检查"));
	}

	@Test
	public void mySchoolOpensTheSchoolPageAndTheExchangeWithBannerAndTabs() throws Exception {
		signIn("13800000001", "123456", 0);
		MySchoolNewsActivity my = open(MySchoolNewsActivity.class, new Intent());
		click(my, R.id.my_school_btn);
		SchoolNewsActivity school = open(SchoolNewsActivity.class, nextStarted(my));
		WebView web = (WebView) school.findViewById(R.id.webView);
		// The school page is loaded straight into the WebView, so the check reads the shadow's
		// last loaded URL; only its start is fixed, since a query follows.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://app.example/school/details/1?"));

		click(my, R.id.interschool_exchange_btn);
		InterschoolExchangeActivity exchange = open(InterschoolExchangeActivity.class, nextStarted(my));
		// The banner is a ViewPager added as the first child of class_news_view; its slides are
		// awaited through the adapter and a child count of 2.
		ViewPager banner = (ViewPager) ((ViewGroup) exchange.findViewById(R.id.class_news_view)).getChildAt(0);
		waitFor(() -> banner.getAdapter() != null && banner.getChildCount() == 2);
		List<String> slides = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			banner.getChildAt(i).performClick();
			Intent slide = nextStarted(exchange);
			// Each entry is the simple class name plus the page: the greedy regex trims
			// ".webview.WebViewActivity" to "WebViewActivity". contains is used because the slide
			// order is not asserted.
			slides.add(slide.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + page(slide));
		}
		assertTrue(slides.toString(), slides.contains("WebViewActivity http://app.example/excellentCourse/details/1"));
		assertTrue(slides.toString(), slides.contains("SchoolVideoActivity http://app.example/themeActivity/details/2"));

		AdapterView<?> grid = (AdapterView<?>) exchange.findViewById(R.id.gridView);
		waitFor(() -> count(grid) == 2);
		Intent course = open(exchange, grid, 0, R.id.book_item_llt_readall);
		assertEquals(WebViewActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("http://app.example/excellentCourse/details/1", page(course));
		Intent video = open(exchange, grid, 1, R.id.book_item_llt_readall);
		assertEquals(SchoolVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://app.example/video/poem.mp4", video.getStringExtra("videoUrl"));

		click(exchange, R.id.activity_pll);
		// The grid holds 2 items both before and after activity_pll switches it to theme
		// activities, so the wait also needs the new first title.
		waitFor(() -> count(grid) == 2 && "植树节主题活动".equals(title(grid, 0)));
		assertEquals("http://app.example/themeActivity/details/1", page(open(exchange, grid, 0, R.id.book_item_llt_readall)));
	}

	@Test
	public void teachersFromTheHomeworkAreaOpenTheirDetails() throws Exception {
		signIn("13800000004", "123456", 2);
		HomeworkAreaActivity homework = open(HomeworkAreaActivity.class, new Intent());
		click(homework, R.id.header_btn_right);
		TeacherIntroductionActivity teachers = open(TeacherIntroductionActivity.class, nextStarted(homework));
		AdapterView<?> grid = (AdapterView<?>) teachers.findViewById(R.id.gridView);
		waitFor(() -> count(grid) == 3);
		View card = row(grid, 1);
		assertEquals("孙强", ((TextView) card.findViewById(R.id.name_tv)).getText().toString());
		card.findViewById(R.id.forum_item_llt_readall).performClick();
		Intent details = nextStarted(teachers);
		assertEquals(TeacherDetailActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("http://app.example/teacher/details/2", page(details));
	}
}
