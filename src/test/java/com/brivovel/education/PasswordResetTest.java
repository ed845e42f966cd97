/*
 * Drives the forgotten-password flow from the login screen: sendCode has an SMS code sent for one
 * fixed phone, the code is checked on the forget screen, and a new password is set on the update
 * screen. The success test reads the sent code back through stub and checks three things: the
 * login screen is refilled, the stored password map is updated, and only the new password signs
 * in. The refusal test enters a code that cannot match the sent one, then walks the update
 * screen's validation messages one after another.
 */
package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivovel.education.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest extends JobSupport {

	private static final String PHONE = "13800000001";

	/**
	 * Stops the countdown before returning, so no timer callbacks outlive this screen.
	 */
	private static ForgetPasswordActivity sendCode() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.login_forget);
		ForgetPasswordActivity forget = open(nextStarted(login));
		type(forget, R.id.phone, PHONE);
		click(forget, R.id.yzmbutton);
		waitFor(() -> "发送成功".equals(toast()));
		ProfileChangeTest.stopCountdown(forget);
		return forget;
	}

	private static void refuses(UpdatePasswordActivity update, String pwd, String pwd1, String message) {
		type(update, R.id.pwd, pwd);
		type(update, R.id.pwd1, pwd1);
		click(update, R.id.forgetButton);
		assertEquals(message, toast());
	}

	@Test
	public void resetPasswordSignsInWithTheNewOneOnly() throws Exception {
		ForgetPasswordActivity forget = sendCode();
		type(forget, R.id.yzm, stub("_stub/sms?phone=" + PHONE));
		click(forget, R.id.forgetButton);
		Intent toUpdate = nextStarted(forget);
		assertEquals("0", toUpdate.getStringExtra("identityType"));
		UpdatePasswordActivity update = open(UpdatePasswordActivity.class, toUpdate);
		type(update, R.id.pwd, "newpw8");
		type(update, R.id.pwd1, "newpw8");
		click(update, R.id.forgetButton);
		LoginActivity login = open(nextStarted(update));
		assertEquals(PHONE, text(login, R.id.login_phone));
		// The stored password map is keyed by phone followed by identity type, so PHONE plus "0"
		// gives the key "138000000010".
		assertEquals("newpw8", Common.getLoginedIdentityPsw(login).getIdentityPsw().get(PHONE + "0"));

		type(login, R.id.login_pwd, "123456");
		click(login, R.id.login_btn);
		waitFor(() -> "密码错误".equals(toast()));
		assertEquals(MainActivity.class.getName(), signIn(PHONE, "newpw8", 0).getComponent().getClassName());
	}

	@Test
	public void wrongCodeAndPasswordChecksAreRefused() throws Exception {
		ForgetPasswordActivity forget = sendCode();
		// Of the two six-digit codes, it picks whichever differs from the sent one, so the check
		// fails whatever code was sent.
		type(forget, R.id.yzm, "000000".equals(stub("_stub/sms?phone=" + PHONE)) ? "111111" : "000000");
		click(forget, R.id.forgetButton);
		waitFor(() -> "验证码错误".equals(toast()));
		assertNull(shadowOf(forget).getNextStartedActivity());

		UpdatePasswordActivity update = open(UpdatePasswordActivity.class,
				new Intent().putExtra("phone", PHONE).putExtra("identityType", "0"));
		// Each refusal leaves the screen open, so the four checks run on one activity; the last
		// shows that a five-character password fails the length rule.
		refuses(update, "", "", "请输入密码");
		refuses(update, "abc123", "", "请输入确认密码");
		refuses(update, "abc123", "abc124", "密码不一致");
		refuses(update, "abc12", "abc12", "密码长度为6-16位");
	}
}
