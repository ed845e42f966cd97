/*
 * Robolectric tests of the search box: a keyword typed on a news list screen starts
 * SearchContentActivity carrying that screen's search path, while one typed on the home tab starts
 * SearchMessageActivity, which mixes news kinds. search fills the box and fires the keyboard's
 * search action, and firstMatch waits for results, checks the first title, taps the row's
 * clickable part and expects a WebViewActivity page.
 */
package com.brivovel.education.news;

import static com.brivovel.education.news.HomeTest.row;
import static com.brivovel.education.news.HomeTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovel.education.JobSupport;
import com.brivovel.education.MainActivity;
import com.brivovel.education.R;
import com.brivovel.education.search.SearchContentActivity;
import com.brivovel.education.search.SearchMessageActivity;
import com.brivovel.education.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeTest.RealTabHost.class, HomeTest.RealTabSpec.class})
public class SearchTest extends JobSupport {

	/** Types the keyword into the screen's SearchView and presses the keyboard's search key. */
	private static void search(Activity activity, String keyword) {
		// The box sits inside the screen's search view, so it is looked up under R.id.search;
		// every screen searched here has that layout.
		EditText box = (EditText) activity.findViewById(R.id.search).findViewById(R.id.search_ett_name);
		box.setText(keyword);
		// onEditorAction with IME_ACTION_SEARCH runs the box's editor action listener the same way
		// the keyboard's search key would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Waits for the first match of a search screen's list, taps it and returns the page it opens. */
	private static Intent firstMatch(Activity results, int list, int part, String title) throws Exception {
		AdapterView<?> matches = (AdapterView<?>) results.findViewById(list);
		// Waits for a non-null adapter with at least one row, since results arrive asynchronously
		// after the screen opens.
		waitFor(() -> matches.getAdapter() != null && matches.getAdapter().getCount() > 0);
		assertEquals(title, ((TextView) row(matches, 0).findViewById(R.id.search_content_title_tv)).getText().toString());
		row(matches, 0).findViewById(part).performClick();
		Intent page = nextStarted(results);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		return page;
	}

	@Test
	public void aKeywordShowsTheMatchesOfTheScreensListAndOpensTheirPages() throws Exception {
		signIn("13800000001", "123456", 0);
		HotNewsActivity hot = open(HotNewsActivity.class, new Intent());
		// An empty keyword must start nothing, so the next started activity stays null.
		search(hot, "");
		assertNull(shadowOf(hot).getNextStartedActivity());

		search(hot, "足球");
		Intent query = nextStarted(hot);
		assertEquals(SearchContentActivity.class.getName(), query.getComponent().getClassName());
		// The url extra carries the hot news screen's search path, tying the results to the list
		// that was searched.
		assertEquals("hotNews/search", query.getExtras().getString("url"));
		SearchContentActivity results = open(SearchContentActivity.class, query);
		Intent page = firstMatch(results, R.id.search_lv, R.id.forum_item_llt_readall, "校园足球联赛落幕");
		assertTrue(url(page).startsWith("http://app.example/hotNews/details/5?"));

		CityNewsActivity city = open(CityNewsActivity.class, new Intent());
		search(city, "体育");
		SearchContentActivity authority = open(SearchContentActivity.class, nextStarted(city));
		page = firstMatch(authority, R.id.search_lv, R.id.search_content_llt, "教育部:加强体育锻炼");
		assertTrue(url(page).startsWith("http://app.example/news/authority/details/2?"));
		// Authority news pages carry category 7 in their extras.
		assertEquals(7, page.getIntExtra("category", -1));
	}

	@Test
	public void aKeywordOnTheHomeTabListsTheMatchingNewsOfEveryKind() throws Exception {
		MainActivity main = HomeTest.home("13800000001", 0);
		search(main, "读书");
		Intent query = nextStarted(main);
		assertEquals(SearchMessageActivity.class.getName(), query.getComponent().getClassName());
		SearchMessageActivity results = open(SearchMessageActivity.class, query);
		AdapterView<?> matches = (AdapterView<?>) results.findViewById(R.id.search_message_lv);
		waitFor(() -> matches.getAdapter().getCount() == 2);
		// The home search returns 2 matches of different kinds; row 1 is checked here and row 0
		// inside firstMatch.
		assertEquals("读书分享会", ((TextView) row(matches, 1).findViewById(R.id.search_content_title_tv)).getText().toString());
		Intent page = firstMatch(results, R.id.search_message_lv, R.id.search_content_llt, "全市中小学开展读书月活动");
		// Home-search pages use a newsId and category query instead of a kind path; the URL is
		// also the assertion's failure message.
		assertTrue(url(page), url(page).startsWith("http://app.example/news/details?newsId=1&category=0&token="));
		// The failing news/search path then makes a reload empty the results list.
		stub("_stub/fail?path=news/search");
		results.onHeaderRefresh(null);
		waitFor(() -> "网络不给力，请检查".equals(toast()));
		assertEquals(0, matches.getCount());
	}
}
