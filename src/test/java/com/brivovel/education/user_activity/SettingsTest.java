/*
 * Robolectric tests of the message settings screen, whose three toggles are stored through
 * DemoModel and reread when the screen is opened again, and of the feedback screen, which refuses
 * blank text before sending and shows the server's refusal for overlong text. Each test starts
 * signed in as the student.
 */
package com.brivovel.education.user_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ToggleButton;

import com.brivovel.education.JobSupport;
import com.brivovel.education.MainActivity;
import com.brivovel.education.R;
import com.hyphenate.easeui.DemoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends JobSupport {

	@Before
	public void signInAsStudent() throws Exception {
		signIn("13800000001", "123456", 0);
	}

	static ToggleButton toggle(UserMindActivity mind, int id) {
		return (ToggleButton) mind.findViewById(id);
	}

	@Test
	public void messageTogglesAreKeptAcrossRestartsAndNotificationOffDisablesTheOthers() throws Exception {
		UserMindActivity mind = open(UserMindActivity.class, new Intent());
		click(mind, R.id.user_mind_tbn_sound);
		// Opening a new instance shows what was stored, not what the old one held in memory.
		mind = open(UserMindActivity.class, new Intent());
		assertFalse(toggle(mind, R.id.user_mind_tbn_sound).isChecked());
		assertTrue(toggle(mind, R.id.user_mind_tbn_shock).isChecked());
		assertFalse(new DemoModel(mind).getSettingMsgSound());

		// Turning the notification toggle off unchecks and disables the vibrate toggle and, after
		// a reopen, the sound toggle too; the stored vibrate value turns false.
		click(mind, R.id.user_mind_tbn_new);
		assertFalse(toggle(mind, R.id.user_mind_tbn_shock).isChecked());
		assertFalse(toggle(mind, R.id.user_mind_tbn_shock).isEnabled());
		mind = open(UserMindActivity.class, new Intent());
		assertFalse(toggle(mind, R.id.user_mind_tbn_new).isChecked());
		assertFalse(toggle(mind, R.id.user_mind_tbn_sound).isEnabled());
		assertFalse(toggle(mind, R.id.user_mind_tbn_shock).isChecked());
		assertFalse(new DemoModel(mind).getSettingMsgVibrate());
	}

	@Test
	public void notificationBackOnShowsSoundAndVibrateOnAsStored() throws Exception {
		MainActivity main = MeTabTest.meTab();
		click(main, R.id.user_llt_mind);
		UserMindActivity mind = open(UserMindActivity.class, nextStarted(main));
		// Turning notification off and on again shows both sound and vibrate checked, the stored
		// defaults, and switching sound off then stores only that change.
		click(mind, R.id.user_mind_tbn_new);
		click(mind, R.id.user_mind_tbn_new);
		assertTrue(toggle(mind, R.id.user_mind_tbn_sound).isChecked());
		assertTrue(toggle(mind, R.id.user_mind_tbn_shock).isChecked());
		click(mind, R.id.user_mind_tbn_sound);
		assertFalse(toggle(mind, R.id.user_mind_tbn_sound).isChecked());
		assertFalse(new DemoModel(mind).getSettingMsgSound());
		assertTrue(new DemoModel(mind).getSettingMsgVibrate());
	}

	@Test
	public void feedbackIsSentAndClosesTheScreen() throws Exception {
		UserTipsActivity tips = open(UserTipsActivity.class, new Intent());
		type(tips, R.id.me_tip_ett_describe, "希望增加夜间模式");
		click(tips, R.id.header_btn_right);
		waitFor(() -> "反馈成功".equals(toast()));
		assertTrue(tips.isFinishing());
	}

	@Test
	public void feedbackRefusedWhenEmptyOrWhenTheServerRefuses() throws Exception {
		UserTipsActivity tips = open(UserTipsActivity.class, new Intent());
		// Blank input is refused on the spot: the toast is read without waiting.
		type(tips, R.id.me_tip_ett_describe, "  ");
		Dialog before = ShadowDialog.getLatestDialog();
		click(tips, R.id.header_btn_right);
		assertEquals("请输入意见反馈", toast());
		// no request went out: a sent one shows its wait dialog
		assertSame(before, ShadowDialog.getLatestDialog());

		// 201 characters is one over the limit of 200; this text is sent, so the refusal toast is
		// awaited and the screen must stay open.
		type(tips, R.id.me_tip_ett_describe, "很".repeat(201));
		click(tips, R.id.header_btn_right);
		waitFor(() -> "意见反馈不能超过200字".equals(toast()));
		assertFalse(tips.isFinishing());
	}
}
