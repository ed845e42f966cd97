/*
 * Edits the signed-in student's profile screen by screen and checks both what the screen shows and
 * the server record. meScreen, edit and returnTo share one ActivityController for UserMeActivity:
 * edit clicks a row, pauses the me screen and opens the editor from the intent it started, and
 * returnTo waits for the editor to finish, then resumes the me screen so the next assertions read
 * what it shows afterwards. Phone and password changes have their own screens that end at
 * LoginActivity, and the tests then sign in again with the new phone or password. Server values
 * are read through ProfileTest.serverUser, and refusals through toasts.
 */
package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.brivovel.education.UserInfo_itemActivity.UserDescriptionActivity;
import com.brivovel.education.user_activity.UserMeActivity;
import com.brivovel.education.user_activity.me_activity.MePhoneActivity;
import com.brivovel.education.user_activity.me_activity.MePwdActivity;
import com.brivovel.education.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MeEditorsTest extends JobSupport {

	@Test
	public void meScreenShowsProfileAndEachEdit() throws Exception {
		ActivityController<UserMeActivity> me = meScreen(signIn("13800000001", "123456", 0));
		Activity screen = me.get();
		// These are the stub server's initial values for user 1, restored by the reset before each
		// test.
		assertEquals("张小明", text(screen, R.id.user_me_name_tv));
		assertEquals("男", text(screen, R.id.user_me_sex_tv));
		assertEquals("13800000001", text(screen, R.id.user_me_phone_tv));
		assertEquals("爱读书的学生", text(screen, R.id.user_me_description_tv));
		assertEquals("北京 北京 东城", text(screen, R.id.user_me_region_tv));
		assertEquals("东城第一小学", text(screen, R.id.user_me_school_tv));
		assertEquals("一年级", text(screen, R.id.user_me_grade_tv));
		assertEquals("一班", text(screen, R.id.user_me_classes_tv));

		Activity name = edit(me, R.id.user_me_name_llt);
		type(name, R.id.me_ett_name, "张大明");
		click(name, R.id.header_btn_right);
		// A successful save finishes the name editor; returnTo waits for that before resuming the
		// me screen.
		returnTo(me, name);
		assertEquals("张大明", text(screen, R.id.user_me_name_tv));

		Activity sex = edit(me, R.id.user_me_sex_llt);
		click(sex, R.id.me_sex_llt_woman);
		click(sex, R.id.header_btn_right);
		returnTo(me, sex);
		assertEquals("女", text(screen, R.id.user_me_sex_tv));

		Activity description = edit(me, R.id.user_me_description_llt);
		type(description, R.id.me_des_ett_name, "爱踢球");
		click(description, R.id.header_btn_right);
		returnTo(me, description);
		assertEquals("爱踢球", text(screen, R.id.user_me_description_tv));

		// UserDescriptionActivity is opened by hand with the stored user and a type extra of "my";
		// the me screen is paused first, as edit() does.
		Intent changeDescription = new Intent().putExtra("user", Common.getLoginedUser(screen)).putExtra("type", "my");
		me.pause();
		Activity userDescription = open(UserDescriptionActivity.class, changeDescription);
		// The second editor starts from the description saved a step earlier.
		assertEquals("爱踢球", text(userDescription, R.id.destext));
		type(userDescription, R.id.destext, "爱画画");
		click(userDescription, R.id.header_btn_right);
		returnTo(me, userDescription);
		assertEquals("爱画画", text(screen, R.id.user_me_description_tv));

		// The server record is checked as well, so each edit was sent and not only shown; sex 1
		// follows choosing the woman row.
		assertEquals("张大明", ProfileTest.serverUser(1).getString("trueName"));
		assertEquals(1, ProfileTest.serverUser(1).getIntValue("sex"));
		assertEquals("爱画画", ProfileTest.serverUser(1).getString("description"));
	}

	@Test
	public void emptyNameOrDescriptionIsRefused() throws Exception {
		ActivityController<UserMeActivity> me = meScreen(signIn("13800000001", "123456", 0));
		Activity name = edit(me, R.id.user_me_name_llt);
		// A single space is refused, so the name is checked after trimming.
		type(name, R.id.me_ett_name, " ");
		click(name, R.id.header_btn_right);
		assertEquals("姓名不能为空", toast());
		// edit() paused the me screen and the refused name editor stays open; resuming lets edit()
		// click the next row.
		me.resume();
		Activity description = edit(me, R.id.user_me_description_llt);
		type(description, R.id.me_des_ett_name, "");
		click(description, R.id.header_btn_right);
		assertEquals("请输入个人说明", toast());
		// settle gives any delayed finish time to run before asserting that both editors stayed
		// open.
		settle(300);
		assertFalse(name.isFinishing() || description.isFinishing());
		// Neither refused value reached the server record.
		assertEquals("张小明", ProfileTest.serverUser(1).getString("trueName"));
		assertEquals("爱读书的学生", ProfileTest.serverUser(1).getString("description"));
	}

	@Test
	public void phoneChangeThenSignInWithNewPhone() throws Exception {
		signIn("13800000001", "123456", 0);
		// Opened with an empty intent, so the screen works from the login stored by signIn.
		Activity phone = open(MePhoneActivity.class, new Intent());
		type(phone, R.id.me_phone_ett_phone, "13900000001");
		click(phone, R.id.me_phone_btn_send_code);
		// The send-code reply arrives from a background thread; the toast shows the server
		// accepted it.
		waitFor(() -> "发送成功".equals(toast()));
		ProfileChangeTest.stopCountdown(phone);
		// The code comes from the stub server's sms hook for the new phone and is typed as
		// returned.
		type(phone, R.id.me_phone_ett_code, stub("_stub/sms?phone=13900000001"));
		click(phone, R.id.me_phone_btn_finish);
		// Finishing the change sends the user to LoginActivity, and the stored login is cleared.
		assertEquals(LoginActivity.class.getName(), nextStarted(phone).getComponent().getClassName());
		assertNull(Common.getLoginedUser(phone));
		// Signing in with the new phone and the old password reaches MainActivity, so the
		// account's phone changed on the server.
		assertEquals(MainActivity.class.getName(), signIn("13900000001", "123456", 0).getComponent().getClassName());
	}

	@Test
	public void pwdChecksThenNewPasswordSignsIn() throws Exception {
		signIn("13800000001", "123456", 0);
		Activity pwd = open(MePwdActivity.class, new Intent());
		// Each row holds old, new and confirm password and the toast expected for that input,
		// checked in order; the fourth row's five-character password breaks the length rule.
		String[][] refused = {{"", "", "", "请输入旧密码"}, {"123456", "", "", "请输入新密码"}, {"123456", "654321", "", "请输入确定密码"},
				{"123456", "12345", "12345", "密码长度为6-16位"}, {"123456", "654321", "654322", "密码不一致"}};
		for (String[] r : refused) {
			fillPwd(pwd, r[0], r[1], r[2]);
			assertEquals(r[3], toast());
		}
		// A wrong old password passes the local checks and is refused by the server, so that toast
		// is awaited.
		fillPwd(pwd, "111111", "654321", "654321");
		waitFor(() -> "原密码错误".equals(toast()));
		fillPwd(pwd, "123456", "654321", "654321");
		assertEquals(LoginActivity.class.getName(), nextStarted(pwd).getComponent().getClassName());
		// The new password now signs in and reaches MainActivity.
		assertEquals(MainActivity.class.getName(), signIn("13800000001", "654321", 0).getComponent().getClassName());
	}

	/**
	 * All three fields are filled before every click, so an empty string clears a value left by
	 * the previous case.
	 */
	private void fillPwd(Activity pwd, String old, String fresh, String confirm) {
		type(pwd, R.id.me_pwd_ett_old, old);
		type(pwd, R.id.me_pwd_ett_new, fresh);
		type(pwd, R.id.me_pwd_ett_affirm, confirm);
		click(pwd, R.id.me_pwd_btn_finish);
	}

	/** MainActivity's me tab, its "me" row, and the UserMeActivity it opens. */
	static ActivityController<UserMeActivity> meScreen(Intent mainIntent) throws Exception {
		// MainActivity is only the route to the me row; its own controller is not kept.
		MainActivity main = open(MainActivity.class, mainIntent);
		click(main, R.id.main_tab_me);
		// The me tab's fragment view appears only after the tab switch commits, so the row is
		// awaited.
		waitFor(() -> main.findViewById(R.id.user_llt_me) != null);
		click(main, R.id.user_llt_me);
		// Built with setup() but returned as a controller, so tests can pause and resume the me
		// screen around each editor.
		return Robolectric.buildActivity(UserMeActivity.class, nextStarted(main)).setup();
	}

	static Activity edit(ActivityController<UserMeActivity> me, int row) throws Exception {
		click(me.get(), row);
		// Pausing the me screen stands in for the editor covering it, so the later resume runs the
		// screen's resume work again.
		me.pause();
		return open(ProfileTest.parcel(nextStarted(me.get())));
	}

	/** Waits for the editor to close, then brings the me screen back to the front. */
	static void returnTo(ActivityController<UserMeActivity> me, Activity editor) throws Exception {
		// The editor is only finishing here, never destroyed; isFinishing turning true is the
		// signal that it closed.
		waitFor(editor::isFinishing);
		me.resume();
	}
}
