/*
 * Tests the teacher's class list and a class's own page against the stub server. The list shows
 * one row per class with its unread count, student count and image, and opens either the class
 * page or the grade screen. When the server call fails, the list falls back to the classes stored
 * with the signed-in user. The class page shows one unread badge per section and passes the class
 * id to each section it opens. A reply asking to sign in again sends the user to the login screen
 * and clears the stored user.
 */
package com.brivovel.education.Class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.brivovel.education.JobSupport;
import com.brivovel.education.LoginActivity;
import com.brivovel.education.R;
import com.brivovel.education.UserInfo_itemActivity.GradeActivity;
import com.brivovel.education.models.Clazz;
import com.brivovel.education.models.User;
import com.brivovel.education.news.ClassNewsActivity;
import com.brivovel.education.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassPagesTest extends JobSupport {

	@Test
	public void teacherSeesClassesWithCountsAndOpensOne() throws Exception {
		signIn("13800000004", "123456", 2);
		ClassTypeActivity classes = open(ClassTypeActivity.class, new Intent());
		ListView list = (ListView) classes.findViewById(R.id.area_lv);
		// Waits for the row as filled by the reply: the badge shown and the class name as the
		// server gives it.
		waitFor(() -> {
			View row = list.getAdapter().getView(0, null, list);
			return ((TextView) row.findViewById(R.id.class_notice_unread_size)).getVisibility() == View.VISIBLE
					&& ((TextView) row.findViewById(R.id.name)).getText().toString().equals("一年级一班");
		});
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Class 101's badge shows 4, and the student line puts the count after its label.
		assertEquals("4", ((TextView) row.findViewById(R.id.class_notice_unread_size)).getText().toString());
		assertEquals("学生:2人", ((TextView) row.findViewById(R.id.sutdent_size)).getText().toString());
		assertEquals("http://app.example/img/class101.png", ((NetworkImageView) row.findViewById(R.id.img_iv)).getImageURL());

		// Tapping the name area opens the class page with the class id and name.
		row.findViewById(R.id.name_llt).performClick();
		Intent page = nextStarted(classes);
		assertEquals(ClassNewsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("101", page.getStringExtra("cid"));
		assertEquals("一年级一班", page.getStringExtra("className"));

		click(classes, R.id.header_btn_right);
		Intent grade = nextStarted(classes);
		assertEquals(GradeActivity.class.getName(), grade.getComponent().getClassName());
		// The grade screen receives the type as the string "2", the same value passed to signIn
		// for this account.
		assertEquals("2", grade.getStringExtra("type"));
	}

	@Test
	public void teacherWithoutClassesSeesThemOnceGainedAndOpensOneBeforeItsImages() throws Exception {
		signIn("13800000004", "123456", 2);
		User user = Common.getLoginedUser(RuntimeEnvironment.getApplication());
		List<Clazz> classes = user.getClasses();
		// The stored classes are cleared before the screen is built; the wait below watches for a
		// new dialog that opens and closes.
		user.setClasses(null);
		Common.saveUserSharedPreferences(RuntimeEnvironment.getApplication(), user);
		Dialog before = ShadowDialog.getLatestDialog();
		ActivityController<ClassTypeActivity> controller = Robolectric.buildActivity(ClassTypeActivity.class, new Intent()).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());

		user.setClasses(classes);
		Common.saveUserSharedPreferences(RuntimeEnvironment.getApplication(), user);
		// The detail call now fails, so after the resume only the stored classes are left to show.
		stub("_stub/fail?path=class/searchClassDetailByTeacher");
		controller.pause().resume();
		ListView list = (ListView) controller.get().findViewById(R.id.area_lv);
		// The failure shows the network toast, yet the list still holds the two stored classes.
		waitFor(() -> "网络不给力，请检查".equals(toast()));
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.name_llt).performClick();
		// The stored class name is passed on, not the longer name the server gives.
		assertEquals("一班", nextStarted(controller.get()).getStringExtra("className"));
	}

	@Test
	public void classPageShowsImageBadgesAndOpensItsTiles() throws Exception {
		signIn("13800000001", "123456", 0);
		Intent intent = new Intent().putExtra("cid", "101").putExtra("className", "一年级一班");
		ClassNewsActivity page = open(ClassNewsActivity.class, intent);
		waitFor(() -> page.findViewById(R.id.album_unread_size).getVisibility() == View.VISIBLE
				&& "http://app.example/img/class101.png".equals(((NetworkImageView) page.findViewById(R.id.top_iv)).getImageURL()));
		// Each section's badge shows 2 here.
		assertEquals("2", text(page, R.id.classnews_unread_size));
		assertEquals("2", text(page, R.id.homework_unread_size));
		assertEquals("2", text(page, R.id.album_unread_size));

		int[] tiles = {R.id.homework_llt, R.id.class_llt, R.id.album_llt};
		// Paired with tiles by index: each tile must open the screen at the same position.
		Class<?>[] screens = {HomeWorkNoticeActivity.class, ClassNoticeActivity.class, ClassTimetablesActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			click(page, tiles[i]);
			Intent next = nextStarted(page);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals("101", next.getStringExtra("cid"));
		}
		// The flower tile only shows a toast and opens no screen.
		click(page, R.id.flower_ll);
		assertEquals("敬请期待", toast());
	}

	@Test
	public void replyAskingToSignInAgainSignsOut() throws Exception {
		signIn("13800000001", "123456", 0);
		// Per its query, this empties user 1's classIds; opening the class page must then end in
		// the login screen.
		stub("_stub/set?col=user&id=1&classIds=");
		ClassNewsActivity page = open(ClassNewsActivity.class, new Intent().putExtra("cid", "101"));
		Intent next = nextStarted(page);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Besides the login screen being started, the stored user has been cleared.
		assertNull(Common.getLoginedUser(RuntimeEnvironment.getApplication()));
	}
}
