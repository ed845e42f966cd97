/*
 * Robolectric tests cover the book-recommend screens: the student list with its separate filter
 * screen, the teacher screen with its tabs and inline filter, and a teacher publishing a book and
 * then deleting it. Helpers read a grid's titles by building each row through its adapter. They
 * switch TabHost tabs by clicking a tab indicator, and open the teacher screen only once its two
 * seeded titles show. The config installs HomeTest's RealTabHost and RealTabSpec shadows so the
 * framework's TabHost runs. Each filtered result is then refreshed while the reply fails, and must
 * end with no rows.
 */
package com.brivovel.education.news;

import static com.brivovel.education.news.HomeTest.ease;
import static com.brivovel.education.news.HomeTest.row;
import static com.brivovel.education.news.HomeTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivovel.education.JobSupport;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.screen.BookScreenActivity;
import com.brivovel.education.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeTest.RealTabHost.class, HomeTest.RealTabSpec.class})
public class BooksTest extends JobSupport {

	private static String titles(Activity activity, int grid) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(grid);
		StringBuilder b = new StringBuilder();
		// The adapter null check makes titles return an empty string for a grid that has not
		// loaded, so waitFor keeps polling instead of failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Titles are joined in adapter order with a comma and no space, so two rows give
			// "A,B", which the tests compare as one string.
			b.append(i == 0 ? "" : ",").append(((TextView) row(list, i).findViewById(R.id.search_content_title_tv)).getText());
		}
		return b.toString();
	}

	// index counts the indicators of the teacher screen's tab widget from 0.
	private static void tab(Activity activity, int index) {
		((TabHost) activity.findViewById(R.id.teacher_tht_nav)).getTabWidget().getChildTabViewAt(index).performClick();
	}

	private static BookRecommend_TeacherActivity teacherBooks() throws Exception {
		BookRecommend_TeacherActivity books = open(BookRecommend_TeacherActivity.class, new Intent());
		// Returns only once the all-books grid shows the two seeded books in this order.
		waitFor(() -> titles(books, R.id.gridView).equals("小王子,十万个为什么"));
		return books;
	}

	@Test
	public void studentsSeeTheCitysBooksAndFilterThem() throws Exception {
		signIn("13800000001", "123456", 0);
		BookRecommendActivity books = open(BookRecommendActivity.class, new Intent());
		waitFor(() -> titles(books, R.id.gridView).equals("小王子,十万个为什么"));
		row((AdapterView<?>) books.findViewById(R.id.gridView), 1).findViewById(R.id.book_item_llt_readall).performClick();
		Intent details = nextStarted(books);
		assertEquals(WebViewActivity.class.getName(), details.getComponent().getClassName());
		// The details intent carries the second book's page url, with a query string after it, and
		// a category extra of 62.
		assertTrue(url(details).startsWith("http://app.example/bookRecommend/details/2?"));
		assertEquals(62, details.getIntExtra("category", -1));

		click(books, R.id.header_btn_right);
		BookScreenActivity screen = open(BookScreenActivity.class, nextStarted(books));
		// After a book type and the grade sequence 1, 0, 1 are clicked, the resulting filter extra
		// is expected to hold BookGrade=0.
		click(screen, R.id.BookType0_llt);
		click(screen, R.id.BookGrade1_llt);
		click(screen, R.id.BookGrade0_llt);
		click(screen, R.id.BookGrade1_llt);
		click(screen, R.id.but);
		Intent filtered = nextStarted(screen);
		// The filter screen passes its choice on as a query-string extra named para, which the
		// reopened list uses for its search.
		assertEquals("BookType=0&BookGrade=0", filtered.getStringExtra("para"));
		BookRecommendActivity result = open(BookRecommendActivity.class, filtered);
		waitFor(() -> titles(result, R.id.gridView).equals("小王子"));
		assertEquals(0, failedRefresh(result));
	}

	/** Pulls the screen's list down while the reply fails and returns the rows its grid then holds. */
	private static int failedRefresh(Activity books) throws Exception {
		// This stub path is expected to make the search request fail, which the toast wait below
		// confirms.
		stub("_stub/fail?path=bookRecommend/search");
		((PullToRefreshView.OnHeaderRefreshListener) books).onHeaderRefresh(null);
		waitFor(() -> "网络不给力，请检查".equals(toast()));
		// Callers expect 0: after the failed refresh the grid keeps no rows.
		return ((AdapterView<?>) books.findViewById(R.id.gridView)).getCount();
	}

	@Test
	public void teachersSeeAllBooksTheirOwnAndTheFilter() throws Exception {
		signIn("13800000004", "123456", 2);
		BookRecommend_TeacherActivity books = teacherBooks();
		tab(books, 2);
		// Tab 2 shows the teacher's own books in gridView1, a grid separate from the all-books
		// grid.
		waitFor(() -> titles(books, R.id.gridView1).equals("小王子,西游记"));
		// Tab 3 holds the filter choices on the same screen, with no separate filter activity.
		tab(books, 3);
		click(books, R.id.BookType1_llt);
		click(books, R.id.but);
		Intent filtered = nextStarted(books);
		click(books, R.id.but);
		// A second press must send the same para, so pressing the button does not change the
		// chosen filter.
		assertEquals(filtered.getStringExtra("para"), nextStarted(books).getStringExtra("para"));
		BookRecommend_TeacherActivity result = open(BookRecommend_TeacherActivity.class, filtered);
		waitFor(() -> titles(result, R.id.gridView).equals("十万个为什么"));
		assertEquals(0, failedRefresh(result));
	}

	@Test
	public void aRecommendedBookShowsInTheListsAndCanBeDeleted() throws Exception {
		signIn("13800000004", "123456", 2);
		BookRecommend_TeacherActivity books = teacherBooks();
		tab(books, 1);
		BookRecommend_CreateActivity create = open(BookRecommend_CreateActivity.class, nextStarted(books));
		click(create, R.id.img_iv);
		// Clicking the cover image starts a picker for a result. The test answers it with a file
		// Uri and RESULT_OK.
		ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
		// A tiny PNG is written to a temp file so the create screen has a real image file to load.
		File png = File.createTempFile("cover", ".png");
		Files.write(png.toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg=="));
		shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		type(create, R.id.title_et, "草房子");
		type(create, R.id.author_et, "曹文轩");
		type(create, R.id.press_et, "江苏少年儿童出版社");
		type(create, R.id.introduction_et, "油麻地的童年故事。");
		click(create, R.id.publish_time_tv);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The date is expected as a four-digit year, month and day, each joined by a dash.
		waitFor(() -> !text(create, R.id.publish_time_tv).isEmpty() && text(create, R.id.publish_time_tv).matches("\\d{4}-\\d{2}-\\d{2}"));
		click(create, R.id.but);
		ease("确定");
		waitFor(() -> "推荐成功".equals(toast()));

		// After publishing, the create screen starts the teacher list again, and the new book
		// appears first in both grids.
		BookRecommend_TeacherActivity again = open(BookRecommend_TeacherActivity.class, nextStarted(create));
		waitFor(() -> titles(again, R.id.gridView).equals("草房子,小王子,十万个为什么"));
		tab(again, 2);
		AdapterView<?> mine = (AdapterView<?>) again.findViewById(R.id.gridView1);
		waitFor(() -> titles(again, R.id.gridView1).equals("草房子,小王子,西游记"));

		View gone = row(mine, 0);
		// A long click on the book's row asks for delete confirmation in an EaseAlertDialog.
		gone.findViewById(R.id.book_item_llt_readall).performLongClick();
		ease("确定");
		// The row leaves the grid at once, checked with no wait for the server.
		assertEquals("小王子,西游记", titles(again, R.id.gridView1));
		// A view reused as convertView for the next row must come back visible, even though it was
		// the deleted row's view.
		assertEquals(View.VISIBLE, mine.getAdapter().getView(0, gone, mine).getVisibility());
		// Polls the teacher's stored books until the deleted title is gone, before a fresh screen
		// checks that the deletion persisted.
		waitFor(() -> !stub("bookRecommend/search?userid=4").contains("草房子"));
		BookRecommend_TeacherActivity after = open(BookRecommend_TeacherActivity.class, new Intent());
		tab(after, 2);
		waitFor(() -> titles(after, R.id.gridView1).equals("小王子,西游记"));
	}
}
