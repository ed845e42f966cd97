/*
 * Robolectric tests cover MainActivity's home tab: the ad pager and news ticker, the daily item,
 * and each tile's target screen and click counting. They also cover teacher tiles, class news
 * lists, thread reuse when PanicBuying is reopened, and the update download. The static helpers
 * home, row, ease and url are shared with the other news tests, which import them. Results are
 * read from the stub endpoints and from Robolectric's record of shown dialogs and started intents.
 */
package com.brivovel.education.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkDispatcher;
import com.brivovel.education.JobSupport;
import com.brivovel.education.MainActivity;
import com.brivovel.education.OfficialVideoActivity;
import com.brivovel.education.R;
import com.brivovel.education.dataService.WaitDialog;
import com.brivovel.education.webview.WebViewActivity;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends JobSupport {

	/** Robolectric's own TabHost stand-in adds no tab indicators; with these the framework's TabHost runs. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Empty like RealTabHost, so TabSpec's framework methods run as well.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Signs in and returns MainActivity once its home tab is shown. */
	static MainActivity home(String phone, int identity) throws Exception {
		MainActivity main = open(MainActivity.class, signIn(phone, "123456", identity));
		// cityib exists only once the home tab's view has been inflated.
		waitFor(() -> main.findViewById(R.id.cityib) != null);
		return main;
	}

	/** The row view an adapter view's adapter makes for a position. */
	static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Presses the button with the given text in the EaseAlertDialog now showing. */
	static void ease(String button) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Searching from the last shown dialog back picks the newest EaseAlertDialog still showing
		// when several have been shown.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i) instanceof EaseAlertDialog && dialogs.get(i).isShowing()) {
				button(dialogs.get(i).getWindow().getDecorView(), button).performClick();
				return;
			}
		}
		// A missing dialog fails the test here instead of returning null to the caller.
		throw new AssertionError("no EaseAlertDialog showing");
	}

	/**
	 * Depth-first search in child order that returns the first Button whose text equals the given
	 * text exactly, or null if none does.
	 */
	static View button(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = button(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String url(Intent intent) {
		return intent.getExtras().getString("url");
	}

	private static AlertDialog dialogTitled(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a missing title into text rather than throwing, so the
			// comparison never fails on a null title.
			if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	private static ProgressDialog download() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// WaitDialog is excluded so only the download's progress dialog is found.
			if (d instanceof ProgressDialog && !(d instanceof WaitDialog)) {
				return (ProgressDialog) d;
			}
		}
		return null;
	}

	private static int clicks(int type) throws Exception {
		// The stub keeps a tally per click type under the key "statisticsOfDay/click:" plus the
		// type.
		return JSON.parseObject(stub("_stub/clicks")).getIntValue("statisticsOfDay/click:" + type);
	}

	@Test
	public void homeShowsItsNewsAndEachTileOpensItsScreenAndIsCounted() throws Exception {
		MainActivity main = home("13800000001", 0);

		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(0);
		// At least two pages are needed before both slides can be clicked.
		waitFor(() -> pager.getAdapter() != null && pager.getChildCount() >= 2);
		List<String> slides = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			pager.getChildAt(i).performClick();
			Intent slide = nextStarted(main);
			// A slide opens either the video screen or a web page. The query is stripped from a
			// page url so the check ignores the extra parameters.
			slides.add(slide.getComponent().getClassName().equals(OfficialVideoActivity.class.getName())
					? "video " + slide.getStringExtra("videoUrl") : url(slide).replaceAll("\\?.*", ""));
		}
		assertTrue(slides.toString(), slides.contains("http://app.example/officialNews/details/1"));
		assertTrue(slides.toString(), slides.contains("video http://app.example/video/safety.mp4"));

		TextSwitcher ticker = (TextSwitcher) main.findViewById(R.id.text_switcher);
		waitFor(() -> ((TextView) ticker.getCurrentView()).getText().length() > 0);
		main.findViewById(R.id.text_switcher).performClick();
		Intent hot = nextStarted(main);
		assertEquals(WebViewActivity.class.getName(), hot.getComponent().getClassName());
		assertTrue(url(hot).startsWith("http://app.example/hotNews/details/1?"));
		click(main, R.id.hosimg);
		assertEquals(HotNewsActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		waitFor(() -> text(main, R.id.dayTitle_tv).contains("每日一读:春晓"));
		click(main, R.id.dayll);
		Intent day = nextStarted(main);
		assertEquals(DayNewsActivity.class.getName(), day.getComponent().getClassName());
		// The daily item's id travels as an int extra named url.
		assertEquals(1, day.getExtras().getInt("url"));

		waitFor(() -> main.findViewById(R.id.class_unread_size).getVisibility() == View.VISIBLE);
		assertTrue(Integer.parseInt(text(main, R.id.class_unread_size)) > 0);

		// Tiles and screens are paired by index, and each tile must start its screen in order.
		int[] tiles = {R.id.cityib, R.id.areaib, R.id.schoolib, R.id.classib, R.id.BookRecommend, R.id.TrainRecommend, R.id.PanicBuying};
		Class<?>[] screens = {CityNewsActivity.class, AreaNewsActivity.class, MySchoolNewsActivity.class, ClassNewsActivity.class,
				BookRecommendActivity.class, TrainRecommendActivity.class, com.brivovel.education.Class.WeChatListActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			click(main, tiles[i]);
			Intent next = nextStarted(main);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (tiles[i] == R.id.classib) {
				// The class tile also passes the class id and class name.
				assertEquals("101", next.getStringExtra("cid"));
				assertEquals("一班", next.getStringExtra("className"));
			}
		}
		click(main, R.id.PublicWelfare);
		assertEquals("敬请期待", toast());
		// Types 1 to 11 must each be counted at least once, and type 1 must reach exactly 2.
		for (int type = 1; type <= 11; type++) {
			final int t = type;
			waitFor(() -> clicks(t) > 0);
		}
		waitFor(() -> clicks(1) == 2);
		// With no newer version stored, no update dialog is shown.
		assertNull(dialogTitled("软件更新"));
	}

	@Test
	public void teacherTilesOpenTheTeachersScreens() throws Exception {
		MainActivity main = home("13800000004", 2);
		click(main, R.id.classib);
		assertEquals(com.brivovel.education.Class.ClassTypeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main, R.id.BookRecommend);
		assertEquals(BookRecommend_TeacherActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void classNewsListsUndatedRowsLeavesOtherKeysAndADeletedNoticeLeavesTheList() throws Exception {
		// Clearing the dates of the first class notice and homework checks that undated rows are
		// still listed.
		stub("_stub/set?col=classNews&id=1&createTime=");
		stub("_stub/set?col=classHomework&id=1&releaseTime=");
		MainActivity main = home("13800000005", 3);
		click(main, R.id.classib);
		ClassNewsActivity news = open(ClassNewsActivity.class, nextStarted(main));
		// A volume key is not consumed by the class news screen.
		assertFalse(news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		click(news, R.id.homework_llt);
		ListView works = (ListView) open(nextStarted(news)).findViewById(R.id.area_lv);
		waitFor(() -> works.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, row(works, 0).getVisibility());
		click(news, R.id.class_llt);
		ListView notices = (ListView) open(nextStarted(news)).findViewById(R.id.area_lv);
		waitFor(() -> notices.getAdapter().getCount() == 2);
		View gone = row(notices, 0);
		// A long click on the notice asks for delete confirmation, and the row leaves the list at
		// once.
		gone.findViewById(R.id.forum_item_llt_readall).performLongClick();
		ease("确定");
		assertEquals(1, notices.getAdapter().getCount());
		// A view reused after the deletion must come back visible.
		assertEquals(View.VISIBLE, notices.getAdapter().getView(0, gone, notices).getVisibility());
	}

	/** Volley's network threads now running. */
	private static long dispatchers() {
		// Counts live Volley NetworkDispatcher threads. Each started RequestQueue adds its own
		// dispatchers, so a new queue per opening would raise the count.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void reopeningPanicBuyingStartsNoNewImageThreads() throws Exception {
		MainActivity main = home("13800000001", 0);
		click(main, R.id.PanicBuying);
		// The first opening runs before the baseline is taken, so threads it made are already
		// counted.
		open(nextStarted(main)).finish();
		long before = dispatchers();
		click(main, R.id.PanicBuying);
		open(nextStarted(main));
		assertEquals(before, dispatchers());
	}

	@Test
	public void newerVersionOffersUpdateWhichDownloadsTheApk() throws Exception {
		// A stored version the app treats as newer makes the home tab offer an update.
		stub("_stub/set?col=app&id=1&version=2.0");
		home("13800000001", 0);
		waitFor(() -> dialogTitled("软件更新") != null);
		AlertDialog update = dialogTitled("软件更新");
		assertTrue(update.isShowing());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> download() != null);
		// The download's progress dialog closes when the download ends.
		waitFor(() -> !download().isShowing());
	}
}
