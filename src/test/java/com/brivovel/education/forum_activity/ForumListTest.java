/*
 * Robolectric tests drive the forum tab of MainActivity as a signed-in student, acting on its
 * ListView through a few small helpers. openForumTab signs in, switches to the tab and waits for a
 * first page of five rows. pull fakes a finger drag so the pull-to-refresh view either loads the
 * next page (drag up) or reloads the first page (drag down). Row counts are polled with waitFor
 * because replies arrive off the main thread. The expected titles and counts depend on the seeded
 * forum data.
 */
package com.brivovel.education.forum_activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovel.education.JobSupport;
import com.brivovel.education.MainActivity;
import com.brivovel.education.R;
import com.brivovel.education.models.Forum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForumListTest extends JobSupport {

	private MainActivity main;
	private View forumTab;
	private ListView list;

	/** Signs in as the student, opens the forum tab and waits for its first page. */
	private void openForumTab() throws Exception {
		main = open(signIn("13800000001", "123456", 0));
		main.findViewById(R.id.main_tab_forum).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("forum").getView() != null);
		forumTab = main.getSupportFragmentManager().findFragmentByTag("forum").getView();
		list = (ListView) forumTab.findViewById(R.id.area_lv);
		// Five is the first page's size for the seeded forum, and the tests count pages from it:
		// six rows means the next page added one.
		waitFor(() -> list.getAdapter().getCount() == 5);
	}

	/**
	 * Scrolls the list to the end the pull starts from, then drags a finger over the pull view by dy pixels,
	 * as a user pulls down (dy > 0) or up (dy < 0).
	 */
	static void pull(ListView list, float dy) throws Exception {
		// Scrolling first puts the list at the end the drag starts from, the top for a down pull
		// and the bottom for an up pull.
		list.setSelection(dy > 0 ? 0 : list.getAdapter().getCount() - 1);
		// Lets the layout caused by setSelection run before any touch event is sent.
		settle(200);
		// Touches go to the list's parent, which the pull handling is taken to listen on.
		View view = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		// The finger starts 10 px inside the edge it moves away from. With dy = -600, y starts at
		// height - 10 and the moves reach height - 70 and then height - 610.
		float y = dy > 0 ? 10 : view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		// Two moves 10 ms apart, first a tenth of dy and then all of it, make the gesture a drag
		// in progress rather than a single jump before the finger lifts.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + dy / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	private Forum row(int position) {
		return (Forum) list.getAdapter().getItem(position);
	}

	private View rowView(int position) {
		// A null convertView makes the adapter build a fresh row, which the tests click or read
		// without the list having laid it out.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void forumTabPagesReloadsAndOpensAPost() throws Exception {
		openForumTab();
		pull(list, -600);
		// An up pull appends the next page, so the sixth row's title is the first one beyond page
		// one.
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("推荐几本好书", row(5).getTitle());
		// A down pull replaces the list with the first page only, so the count falls back to five.
		pull(list, 600);
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("如何培养孩子的阅读习惯?", row(0).getTitle());

		// The row built outside the list still carries its click listener, which starts
		// ForumDetail for that row; nextStarted reads that intent back from main.
		rowView(1).findViewById(R.id.forum_list_llt).performClick();
		Intent next = nextStarted(main);
		assertEquals(ForumDetail.class.getName(), next.getComponent().getClassName());
		ForumDetail detail = open(ForumDetail.class, next);
		assertEquals("小学数学学习经验分享", text(detail, R.id.search_content_title_tv));
	}

	@Test
	public void titleSearchShowsMatchesPagesAndEmptyTitleTheWholeList() throws Exception {
		// Five extra posts containing the searched word are saved first, so that search fills a
		// first page of five and an up pull adds a sixth row.
		for (int i = 1; i <= 5; i++)
			ForumDetailTest.post("forum/save", "title=暑假计划" + i + "&UserId=1");
		openForumTab();
		EditText search = (EditText) forumTab.findViewById(R.id.search_ett_name);
		search.setText("数学");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("小学数学学习经验分享", row(0).getTitle());
		search.setText("暑假");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> list.getAdapter().getCount() == 5);
		pull(list, -600);
		waitFor(() -> list.getAdapter().getCount() == 6);
		search.setText("没有这样的帖子");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A search with no match is waited out for a fixed time, because no row count would change
		// to poll for; the check then looks at the list's laid-out children.
		settle(500);
		assertEquals(0, list.getChildCount());

		// An empty search text brings back the unfiltered first page of five.
		search.setText("");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> list.getAdapter().getCount() == 5);
	}

	@Test
	public void praiseMovesTheShownCountByOne() throws Exception {
		openForumTab();
		View row = rowView(1);
		TextView count = (TextView) row.findViewById(R.id.forum_list_praise_tv);
		assertEquals("1", count.getText().toString());
		row.findViewById(R.id.forum_list_praise_llt).performClick();
		// The count is polled because the shown number changes only after the praise reply
		// arrives.
		waitFor(() -> "2".equals(count.getText().toString()));

		// Keeping the current row object lets the wait below tell a reloaded list, whose row 1 is
		// a new object, from the old one.
		Forum shown = row(1);
		pull(list, 600);
		waitFor(() -> list.getAdapter().getCount() == 5 && row(1) != shown);
		// After the reload, the stored praise count must match the number the click showed.
		assertEquals(2, row(1).getPraiseCount());
	}
}
