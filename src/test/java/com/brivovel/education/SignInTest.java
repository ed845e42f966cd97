/*
 * Checks what a successful sign-in leaves behind and how failures are handled. The teacher account
 * opens main and stores the user, token, phone, password, name and identity password. A user with
 * no profile lands on the profile form instead. Empty fields are refused locally without a request
 * dialog. A wrong password shows the server's message, stays on login and stores no user.
 */
package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.brivovel.education.config.Config;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.SharedPreferencesKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends JobSupport {

	@Test
	public void signInStoresTheUserAndOpensMainOrTheProfileForm() throws Exception {
		assertEquals(MainActivity.class.getName(), signIn("13800000004", "123456", 2).getComponent().getClassName());
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("王老师", Common.getLoginedUser(app).getTrueName());
		// The saved token matches the one held in Config and is not empty.
		assertEquals(Config.token, Common.getLoginToken(app));
		assertFalse(Config.token.isEmpty());
		assertEquals("13800000004", Common.getFromSharedPreferences(app, SharedPreferencesKey.Phone));
		assertEquals("123456", Common.getFromSharedPreferences(app, SharedPreferencesKey.Password));
		assertEquals("王老师", Common.getFromSharedPreferences(app, SharedPreferencesKey.TrueName));
		// The key is the phone followed by identity type 2, giving "138000000042".
		assertEquals("123456", Common.getLoginedIdentityPsw(app).getIdentityPsw().get("138000000042"));

		assertEquals(UserInfoActivity.class.getName(), signIn("13800000007", "123456", 0).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndEmptyFieldsSendNothing() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.login_btn);
		assertEquals("请输入手机号", toast());
		type(login, R.id.login_phone, "13800000001");
		click(login, R.id.login_btn);
		assertEquals("请输入密码", toast());
		settle(300);
		assertNull(ShadowDialog.getLatestDialog());

		type(login, R.id.login_pwd, "000000");
		click(login, R.id.login_btn);
		waitFor(() -> "密码错误".equals(toast()));
		// This time a request dialog exists, showing the password check did go to the server.
		assertNotNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertNull(Common.getLoginedUser(login));
	}
}
