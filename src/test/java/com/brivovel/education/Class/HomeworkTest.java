/*
 * Drives the class homework list under Robolectric, using the row, title and confirm-dialog
 * helpers from ClassNoticeTest and the sign-in, wait and click helpers from JobSupport. One test
 * signs in with identity 0. It checks the two seeded rows, checks that the bottom bar stays
 * hidden, and checks that a row's read-all view starts TeacherDetailActivity with a details URL.
 * The other test signs in with identity 2 and posts homework that shows on top after a
 * pause/resume reload. It then deletes that homework from the my-released list with a long click.
 */
package com.brivovel.education.Class;

import static com.brivovel.education.Class.ClassNoticeTest.confirm;
import static com.brivovel.education.Class.ClassNoticeTest.row;
import static com.brivovel.education.Class.ClassNoticeTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brivovel.education.JobSupport;
import com.brivovel.education.R;
import com.brivovel.education.TeacherDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest extends JobSupport {

	@Test
	public void studentReadsHomeworkWithoutTheTeacherBar() throws Exception {
		signIn("13800000001", "123456", 0);
		HomeWorkNoticeActivity homework = open(HomeWorkNoticeActivity.class, new Intent().putExtra("cid", "101"));
		ListView list = (ListView) homework.findViewById(R.id.area_lv);
		// The list loads asynchronously, so the test polls the adapter count instead of asserting
		// right after the activity opens.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("语文作业:背诵古诗", title(list, 0));
		assertEquals(View.GONE, homework.findViewById(R.id.bottomLinear).getVisibility());

		row(list, 0).findViewById(R.id.forum_item_llt_readall).performClick();
		Intent page = nextStarted(homework);
		assertEquals(TeacherDetailActivity.class.getName(), page.getComponent().getClassName());
		// Only the prefix is checked, because query parameters follow the question mark.
		assertTrue(page.getExtras().getString("url").startsWith("http://app.example/classHomework/details/1?"));
	}

	@Test
	public void teacherPostsHomeworkThenDeletesIt() throws Exception {
		signIn("13800000004", "123456", 2);
		// The activity is built through a controller rather than open, so the test can later drive
		// pause and resume to make the list reload.
		ActivityController<HomeWorkNoticeActivity> controller = Robolectric.buildActivity(HomeWorkNoticeActivity.class,
				new Intent().putExtra("cid", "101")).setup();
		HomeWorkNoticeActivity homework = controller.get();
		ListView list = (ListView) homework.findViewById(R.id.area_lv);
		waitFor(() -> list.getAdapter().getCount() == 2);

		click(homework, R.id.iv_send);
		HomeworkCreateActivity create = open(nextStarted(homework));
		type(create, R.id.title_et, "英语作业:听写");
		type(create, R.id.content_et, "听写第一单元单词。");
		click(create, R.id.but);
		confirm("确定发布？");
		waitFor(create::isFinishing);
		// Pause then resume stands in for returning to the screen. The count going from 2 to 3
		// shows the reload picked up the new item, and index 0 shows it is listed first.
		controller.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("英语作业:听写", title(list, 0));

		click(homework, R.id.iv_my_send);
		MyHomeWorkReleaseActivity mine = open(nextStarted(homework));
		ListView myList = (ListView) mine.findViewById(R.id.area_lv);
		waitFor(() -> myList.getAdapter().getCount() == 3);
		// Deletion is started by a long click on the row's read-all view and goes through a
		// confirm dialog.
		row(myList, 0).findViewById(R.id.forum_item_llt_readall).performLongClick();
		confirm("确定删除？");
		waitFor(() -> myList.getAdapter().getCount() == 2);
		assertEquals("语文作业:背诵古诗", title(myList, 0));
	}
}
