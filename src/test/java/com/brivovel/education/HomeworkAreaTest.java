/*
 * Covers the homework answer area: the book grid with paging, reload and grade and subject
 * filters, then a book's chapter list leading to an answer page and its teacher. pull sends a
 * synthetic drag to PullToRefreshView, filter opens a filter pop-up and clicks one of its rows,
 * and title reads a grid row's title. The grid starts with 10 books, loads 2 more on an upward
 * pull, and empties when a reload fails.
 */
package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovel.education.PullToRefresh.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeworkAreaTest extends JobSupport {

	/** Drags a finger over the pull view by dy pixels: down (dy > 0) reloads, up (dy < 0) loads more. */
	static void pull(PullToRefreshView view, float dy) {
		long t = SystemClock.uptimeMillis();
		// A downward pull starts near the top (y 10) and an upward one near the bottom (y 400).
		// For example, dy -600 moves the finger from 400 to -200.
		float y = dy > 0 ? 10 : 400;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		// Two moves give the view an intermediate position before the finger lifts at the final
		// point: first a tenth of dy, then the full dy.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + dy / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	static String title(View row) {
		return ((TextView) row.findViewById(R.id.search_content_title_tv)).getText().toString();
	}

	/** Opens a filter pop-up and clicks its row (0 is the header row that clears the filter). */
	static void filter(HomeworkAreaActivity area, int button, int row) {
		click(area, button);
		// The options are read from the latest pop-up the application showed, which is the one the
		// button click just opened.
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.large_activity_toobar_menu_lv);
		View view = options.getAdapter().getView(row, null, options);
		(row == 0 ? view : view.findViewById(R.id.class_item_llt_readall)).performClick();
		// Idling the main looper runs the work posted by the click before the caller waits on the
		// grid.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void booksPageFilterAndOpen() throws Exception {
		signIn("13800000004", "123456", 2);
		HomeworkAreaActivity area = open(HomeworkAreaActivity.class, new Intent());
		GridView grid = (GridView) area.findViewById(R.id.gridView);
		PullToRefreshView pullView = (PullToRefreshView) area.findViewById(R.id.refreshable_view);
		waitFor(() -> grid.getAdapter().getCount() == 10);
		// Selecting the last of the 10 items puts the grid at its bottom, so the upward pull loads
		// more. Idling lets the selection apply.
		grid.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		pull(pullView, -600);
		waitFor(() -> grid.getAdapter().getCount() == 12);
		// Back at the top, so the downward pull is taken as a reload rather than load-more.
		grid.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		stub("_stub/fail?path=exercisesKey/search");
		pull(pullView, 600);
		waitFor(() -> "网络不给力，请检查".equals(toast()));
		// The failed reload leaves the grid empty instead of keeping the 12 items.
		assertEquals(0, grid.getCount());
		pull(pullView, 600);
		waitFor(() -> grid.getAdapter().getCount() == 10);

		// Grade row 1 narrows the grid to 2 books and subject row 2 to 1. The header rows then
		// clear each filter: the count goes back to 2, then 10, and the grade label returns to its
		// default.
		filter(area, R.id.grade_pll, 1);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("一年级", text(area, R.id.grade_tv));
		filter(area, R.id.subject_pll, 2);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("数学", text(area, R.id.subject_tv));
		assertEquals("一年级数学口算", title(grid.getAdapter().getView(0, null, grid)));
		filter(area, R.id.grade_pll, 0);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("年级", text(area, R.id.grade_tv));
		filter(area, R.id.subject_pll, 0);
		waitFor(() -> grid.getAdapter().getCount() == 10);

		grid.getAdapter().getView(0, null, grid).findViewById(R.id.book_item_llt_readall).performClick();
		Intent next = nextStarted(area);
		assertEquals(BookListActivity.class.getName(), next.getComponent().getClassName());
		// The first row's book is passed on as bookid 1.
		assertEquals(1, next.getIntExtra("bookid", -1));
	}

	@Test
	public void sectionOpensItsAnswerAndTheTeacher() throws Exception {
		signIn("13800000004", "123456", 2);
		BookListActivity book = open(BookListActivity.class, new Intent().putExtra("bookid", 1));
		ExpandableListView chapters = (ExpandableListView) book.findViewById(R.id.book_list_elv);
		waitFor(() -> chapters.getExpandableListAdapter().getGroupCount() == 2);
		// Group and child views are built straight from the adapter, so no chapter has to be
		// expanded.
		View chapter = chapters.getExpandableListAdapter().getGroupView(1, false, null, chapters);
		assertEquals("第二章 课文", ((TextView) chapter.findViewById(R.id.book_list_father_item_tv)).getText().toString());
		assertEquals(2, chapters.getExpandableListAdapter().getChildrenCount(0));
		// Child 1 of group 0 is the second section of the first chapter.
		View section = chapters.getExpandableListAdapter().getChildView(0, 1, true, null, chapters);
		assertEquals("第二节 金木水火土", ((TextView) section.findViewById(R.id.book_list_item_son_tv)).getText().toString());

		section.findViewById(R.id.book_list_item_son_ll).performClick();
		Intent next = nextStarted(book);
		assertEquals(TeacherDetailActivity.class.getName(), next.getComponent().getClassName());
		// The answer page URL carries the section's id, 2.
		assertEquals(true, next.getStringExtra("url").contains("exercisesKeySection/details/2"));
		TeacherDetailActivity answer = open(TeacherDetailActivity.class, next);
		click(answer, R.id.header_btn_right);
		next = nextStarted(answer);
		assertEquals(HomeWorkTeacherActivity.class.getName(), next.getComponent().getClassName());
		HomeWorkTeacherActivity teacher = open(HomeWorkTeacherActivity.class, next);
		waitFor(() -> text(teacher, R.id.name_tv).equals("刘芳"));
		assertEquals("东城第一小学", text(teacher, R.id.school_tv));
		assertEquals("语文", text(teacher, R.id.subject_tv));
		assertEquals("从教二十年,市级骨干教师。", text(teacher, R.id.content_tv).trim());
	}
}
