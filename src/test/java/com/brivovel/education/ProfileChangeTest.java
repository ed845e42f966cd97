/*
 * Exercises the profile screen's editors that sit behind an SMS check. Each row opens a validation
 * screen and sends a code, and the right code hands over to the editor for class, grade, school or
 * region. Each edit is confirmed twice: in the profile screen's text and in the server's copy of
 * the user, read through serverUser. The helpers from ProfileTest (pick, check, parcel,
 * serverUser) and MeEditorsTest (meScreen, edit, returnTo) do the tapping, the screen hand-offs
 * and the return to the profile screen.
 */
package com.brivovel.education;

import static com.brivovel.education.ProfileTest.check;
import static com.brivovel.education.ProfileTest.parcel;
import static com.brivovel.education.ProfileTest.pick;
import static com.brivovel.education.ProfileTest.serverUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.brivovel.education.UserInfo_itemActivity.GradeActivity;
import com.brivovel.education.config.Config;
import com.brivovel.education.user_activity.UserMeActivity;
import com.brivovel.education.util.TextViewCountdownTimer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ProfileChangeTest extends JobSupport {

	/** The send button's 60 s countdown would keep posting to the main looper into later tests. */
	static void stopCountdown(Activity activity) throws Exception {
		// getDeclaredField looks only at the activity's own class and throws NoSuchFieldException
		// when that class declares no "timer", so only such screens can be passed.
		Field timer = activity.getClass().getDeclaredField("timer");
		timer.setAccessible(true);
		((TextViewCountdownTimer) timer.get(activity)).stop();
	}

	/**
	 * Config's class map and lists are static and shared by every test in the process, so clearing
	 * them starts each test with nothing picked.
	 */
	@Before
	public void clearPicks() {
		Config.CLAZZ_MAP.clear();
		Config.CLAZZ_LIST.clear();
		Config.GRADE_LIST.clear();
	}

	@Test
	public void classGradeSchoolAndRegionChangeAfterSmsCheck() throws Exception {
		ActivityController<UserMeActivity> me = MeEditorsTest.meScreen(signIn("13800000001", "123456", 0));
		Activity screen = me.get();

		// A null code makes validated type the code that was actually sent.
		Activity clazz = open(validated(me, R.id.user_me_classes_llt, null));
		check(clazz, "二班");
		click(clazz, R.id.header_btn_right);
		MeEditorsTest.returnTo(me, clazz);
		assertEquals("二班", text(screen, R.id.user_me_classes_tv));
		// gradeandclassname is a JSON array string that joins grade and class names, so class 二班
		// of the first grade is stored as ["一年级二班"].
		assertEquals("[\"一年级二班\"]", serverUser(1).getString("gradeandclassname"));

		// Built through a controller instead of open, so the test can pause and resume it to act
		// out coming back from the class screen.
		ActivityController<GradeActivity> grade = Robolectric.buildActivity(GradeActivity.class,
				validated(me, R.id.user_me_grade_llt, null)).setup();
		pick(grade.get(), "二年级");
		Activity gradeClazz = open(parcel(nextStarted(grade.get())));
		check(gradeClazz, "一班");
		click(gradeClazz, R.id.header_btn_right);
		grade.pause().resume();
		// Gives the resumed grade screen 300 ms for work it posted before the next pick.
		settle(300);
		// a change left with back keeps the confirmed class
		pick(grade.get(), "二年级");
		Activity unconfirmed = open(parcel(nextStarted(grade.get())));
		check(unconfirmed, "一班");
		unconfirmed.onBackPressed();
		grade.pause().resume();
		// a failed request leaves the button usable
		stub("_stub/fail?path=class/removeClassByUserId");
		click(grade.get(), R.id.header_btn_right);
		waitFor(() -> "网络不给力，请检查".equals(toast()));
		click(grade.get(), R.id.header_btn_right);
		MeEditorsTest.returnTo(me, grade.get());
		assertEquals("二年级", text(screen, R.id.user_me_grade_tv));
		assertEquals("一班", text(screen, R.id.user_me_classes_tv));
		assertEquals("二年级", serverUser(1).getJSONObject("grade").getString("name"));
		assertEquals("[\"二年级一班\"]", serverUser(1).getString("gradeandclassname"));

		Activity school = open(validated(me, R.id.user_me_school_llt, null));
		pick(school, "东城实验中学");
		MeEditorsTest.returnTo(me, school);
		assertEquals("东城实验中学", text(screen, R.id.user_me_school_tv));
		// Choosing a school clears the grade shown; below, choosing a region likewise clears the
		// school, both on screen and on the server.
		assertEquals("", text(screen, R.id.user_me_grade_tv));

		Activity province = open(validated(me, R.id.user_me_region_llt, null));
		pick(province, "山东省");
		Activity city = open(parcel(nextStarted(province)));
		pick(city, "济南市");
		Activity area = open(parcel(nextStarted(city)));
		pick(area, "历下区");
		MeEditorsTest.returnTo(me, area);
		// The region text joins the three short names with single spaces.
		assertEquals("山东 济南 历下", text(screen, R.id.user_me_region_tv));
		assertEquals("", text(screen, R.id.user_me_school_tv));
		assertEquals("历下", serverUser(1).getJSONObject("area").getString("shortName"));
		assertNull(serverUser(1).getJSONObject("school"));
	}

	@Test
	public void wrongCodeChangesNothing() throws Exception {
		ActivityController<UserMeActivity> me = MeEditorsTest.meScreen(signIn("13800000001", "123456", 0));
		Activity validate = sendCode(me, R.id.user_me_region_llt);
		String code = stub("_stub/sms?phone=13800000001");
		// Picks a code that cannot equal the sent one; validated returns null because no editor
		// was started.
		assertNull(validated(validate, code.equals("000000") ? "000001" : "000000"));
		// The validation screen stays open for another try.
		assertFalse(validate.isFinishing());
	}

	@Test
	public void headTeacherPicksOwnClass() throws Exception {
		// Signing in with type 3 makes the own-class row visible, showing the class already
		// assigned.
		ActivityController<UserMeActivity> me = MeEditorsTest.meScreen(signIn("13800000005", "123456", 3));
		assertEquals(View.VISIBLE, me.get().findViewById(R.id.user_me_own_class_llt).getVisibility());
		assertEquals("一班", text(me.get(), R.id.user_me_own_class_tv));
		// For this row, edit yields the class list itself, so the class is picked without any SMS
		// check.
		Activity own = MeEditorsTest.edit(me, R.id.user_me_own_class_llt);
		pick(own, "二班");
		// Picking starts a fresh profile screen, which must already show the new class.
		Activity shown = open(nextStarted(own));
		assertEquals("二班", text(shown, R.id.user_me_own_class_tv));
		assertEquals("二班", serverUser(5).getJSONObject("clazz").getString("name"));
	}

	/** Opens the row's UserValidateActivity and has the SMS code sent to the user's phone. */
	private static Activity sendCode(ActivityController<UserMeActivity> me, int row) throws Exception {
		Activity validate = MeEditorsTest.edit(me, row);
		// Clearing toasts first keeps waitFor from matching a send-success toast left by an
		// earlier send.
		ShadowToast.reset();
		click(validate, R.id.me_phone_btn_send_code);
		waitFor(() -> "发送成功".equals(toast()));
		stopCountdown(validate);
		return validate;
	}

	/** Passes the SMS check (the sent code when none is given) and returns the editor it opens, or null. */
	private static Intent validated(ActivityController<UserMeActivity> me, int row, String code) throws Exception {
		Activity validate = sendCode(me, row);
		// The phone is read from the validation screen itself, so the fetched code is the one sent
		// to that user.
		return validated(validate, code != null ? code : stub("_stub/sms?phone=" + text(validate, R.id.phone)));
	}

	private static Intent validated(Activity validate, String code) throws Exception {
		type(validate, R.id.me_phone_ett_code, code);
		// Holding the latest dialog lets the wait tell this request's dialog apart from any
		// earlier one.
		Dialog before = ShadowDialog.getLatestDialog();
		click(validate, R.id.me_phone_btn_finish);
		// the request's wait dialog shows and closes once the reply has been handled
		waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		Intent next = shadowOf(validate).getNextStartedActivity();
		// The intent goes through parcel so the editor gets its extras the way a real hand-over
		// delivers them.
		return next == null ? null : parcel(next);
	}
}
