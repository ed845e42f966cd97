/*
 * Drives the password and gesture gate in front of the homework area, reached from the home tab's
 * training tile. Each step of the gate is a pop-up window. next waits for a new one and keeps its
 * content view in shown, which tap, fill, notice and draw then act on. Every step that swaps
 * pop-ups must therefore be followed by next. Tests cover the refusal for identity 0, first-time
 * setup, sign-in by password or gesture, changes that need the old value, and resets with the
 * sign-in password.
 */
package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivovel.education.news.TrainRecommendActivity;
import com.brivovel.education.util.GestureLockViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeworkPasswordTest extends JobSupport {

	private TrainRecommendActivity hub;
	/**
	 * The content view of the current pop-up. next compares against it to tell a new pop-up from
	 * the one already shown.
	 */
	private View shown;

	/** Signs in, opens the home tab's training tile and presses 作业. */
	private void homework(String phone, int identity) throws Exception {
		MainActivity main = open(MainActivity.class, signIn(phone, "123456", identity));
		waitFor(() -> main.findViewById(R.id.TrainRecommend) != null);
		click(main, R.id.TrainRecommend);
		Intent next = nextStarted(main);
		assertEquals(TrainRecommendActivity.class.getName(), next.getComponent().getClassName());
		hub = open(TrainRecommendActivity.class, next);
		click(hub, R.id.homework_btn);
	}

	/** Waits for the next pop-up content the screen shows. */
	private View next() throws Exception {
		waitFor(() -> {
			PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// A width above zero means the content has been laid out, which draw needs to compute
			// cell positions.
			return w != null && w.isShowing() && w.getContentView() != shown && w.getContentView().getWidth() > 0;
		});
		shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return shown;
	}

	private void tap(int id) {
		shown.findViewById(id).performClick();
		// Idling runs the click's posted work, such as showing the next pop-up or a toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fill(int id, String text) {
		((EditText) shown.findViewById(id)).setText(text);
	}

	private String notice() {
		return ((TextView) shown.findViewById(R.id.notice_tv)).getText().toString();
	}

	/** Draws a gesture through the points (1-9, row by row) with the finger, as a user does. */
	private void draw(int... points) {
		GestureLockViewGroup lock = (GestureLockViewGroup) shown.findViewById(R.id.lock_gv);
		// The grid is taken as a centred square. For example, a 300 by 400 view gives side 300,
		// left 0, top 50 and cell 100.
		float side = Math.min(lock.getWidth(), lock.getHeight());
		float left = (lock.getWidth() - side) / 2, top = (lock.getHeight() - side) / 2, cell = side / 3;
		long t = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int i = 0; i < points.length; i++) {
			// Point n sits at column (n-1)%3 and row (n-1)/3, at the cell centre. With cell 100,
			// point 6 is column 2, row 1, so x is left+250 and y is top+150.
			x = left + cell * ((points[i] - 1) % 3 + 0.5f);
			y = top + cell * ((points[i] - 1) / 3 + 0.5f);
			lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The finger lifts where the last point was drawn.
		lock.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void expectToast(String text) throws Exception {
		waitFor(() -> text.equals(toast()));
		// Resetting stops a later expectToast from matching this same toast.
		ShadowToast.reset();
	}

	private void expectHomeworkArea() throws Exception {
		assertEquals(HomeworkAreaActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
	}

	@Test
	public void studentIsRefused() throws Exception {
		homework("13800000001", 0);
		assertEquals("没有权限进入", toast());
		settle(500);
		// Passes if no pop-up was ever shown or if the latest one is closed 500 ms after the
		// refusal.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null
				|| !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void firstTimeSetupSavesPasswordAndGestureAndOpensTheHomeworkArea() throws Exception {
		homework("13800000005", 3);
		next();
		// Tapping back_tv on the first pop-up leads to a form where a new password is entered
		// twice.
		tap(R.id.back_tv);
		next();
		// Each row is password, repeat and expected toast: either field empty, 5 characters, or
		// two different values.
		String[][] refused = {{"", "123456", "信息填写不完整"}, {"123456", "", "信息填写不完整"},
				{"12345", "12345", "密码长度为6-20位规定长度"}, {"123456", "123457", "两次输入密码不同"}};
		for (String[] c : refused) {
			fill(R.id.psw_edt2, c[0]);
			fill(R.id.psw_edt3, c[1]);
			tap(R.id.btn);
			expectToast(c[2]);
		}
		fill(R.id.psw_edt2, "abc123");
		fill(R.id.psw_edt3, "abc123");
		tap(R.id.btn);
		next();
		// Three points are too few. Then 1-2-3-6 followed by 1-2-3-5 differ, so the second drawing
		// does not confirm the first.
		draw(1, 2, 3);
		assertEquals("请连接最少4个点", notice());
		draw(1, 2, 3, 6);
		draw(1, 2, 3, 5);
		assertTrue(notice().startsWith("两次绘制的图案不一致"));
		// Drawing the same pattern twice confirms it and completes setup.
		draw(1, 4, 7, 8);
		draw(1, 4, 7, 8);
		expectToast("注册成功!");
		expectHomeworkArea();

		click(hub, R.id.homework_btn);
		next();
		// The password set above now opens the area directly.
		fill(R.id.psw_edt, "abc123");
		tap(R.id.btn);
		expectHomeworkArea();
	}

	@Test
	public void signInByPasswordOrGestureAndAWrongOneIsRefused() throws Exception {
		homework("13800000004", 2);
		next();
		// The steps that succeed show this user's stored password is 654321 and stored gesture is
		// 1-2-3-5.
		fill(R.id.psw_edt, "000000");
		tap(R.id.btn);
		expectToast("密码错误!");
		assertNull(shadowOf(hub).getNextStartedActivity());
		fill(R.id.psw_edt, "654321");
		tap(R.id.btn);
		expectHomeworkArea();

		click(hub, R.id.homework_btn);
		next();
		tap(R.id.gesture_tv);
		next();
		draw(1, 2, 3, 6);
		expectToast("密码错误!");
		assertEquals("密码错误,请重新输入", notice());
		draw(1, 2, 3, 5);
		expectHomeworkArea();
	}

	@Test
	public void changePasswordAndGestureNeedTheOldOne() throws Exception {
		homework("13800000004", 2);
		next();
		tap(R.id.modify_psw);
		next();
		fill(R.id.psw_edt, "111111");
		fill(R.id.psw_edt2, "abcdef");
		fill(R.id.psw_edt3, "abcdef");
		tap(R.id.btn);
		// A wrong old password keeps the same pop-up, so only psw_edt is refilled before retrying.
		expectToast("修改失败,原密码输入错误");
		fill(R.id.psw_edt, "654321");
		tap(R.id.btn);
		expectToast("修改成功");
		// After the change, the sign-in pop-up returns and accepts the new password.
		next();
		fill(R.id.psw_edt, "abcdef");
		tap(R.id.btn);
		expectHomeworkArea();

		click(hub, R.id.homework_btn);
		next();
		tap(R.id.modify_psw);
		next();
		tap(R.id.gesture_tv);
		next();
		// A gesture change takes the old pattern, then the new one twice. 1-4-7-8 is not the
		// stored pattern, so this attempt fails.
		draw(1, 4, 7, 8);
		draw(2, 5, 8, 9);
		draw(2, 5, 8, 9);
		expectToast("修改失败,原密码输入错误");
		draw(1, 2, 3, 5);
		draw(2, 5, 8, 9);
		draw(2, 5, 8, 9);
		expectToast("修改成功");
		next();
		tap(R.id.gesture_tv);
		next();
		draw(2, 5, 8, 9);
		expectHomeworkArea();
	}

	@Test
	public void forgottenPasswordOrGestureIsResetWithTheSignInPassword() throws Exception {
		homework("13800000004", 2);
		next();
		tap(R.id.fgt_psw);
		next();
		fill(R.id.psw_edt2, "abcdef");
		fill(R.id.psw_edt3, "abcdef");
		tap(R.id.btn);
		// The new password alone is not enough: psw_edt must hold the sign-in password, and 000000
		// is rejected.
		expectToast("信息填写不完整");
		fill(R.id.psw_edt, "000000");
		tap(R.id.btn);
		expectToast("获取失败请重新获取");
		fill(R.id.psw_edt, "123456");
		tap(R.id.btn);
		expectToast("获取新密码成功");
		next();
		fill(R.id.psw_edt, "abcdef");
		tap(R.id.btn);
		expectHomeworkArea();

		click(hub, R.id.homework_btn);
		next();
		tap(R.id.fgt_psw);
		next();
		tap(R.id.gesture_tv);
		next();
		// For the gesture, the sign-in password is checked first, then the new pattern is drawn
		// twice.
		fill(R.id.psw_edt, "000000");
		tap(R.id.btn);
		expectToast("登录密码输入不正确");
		fill(R.id.psw_edt, "123456");
		tap(R.id.btn);
		next();
		draw(2, 5, 8, 9);
		draw(2, 5, 8, 9);
		expectToast("获取新密码成功");
		next();
		tap(R.id.gesture_tv);
		next();
		draw(2, 5, 8, 9);
		expectHomeworkArea();
	}
}
