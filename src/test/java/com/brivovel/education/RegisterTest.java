/*
 * Tests registration from the login screen. Choosing the student role opens the form with identity
 * type "0". The code button sends an SMS and locks itself during its countdown, and a filled form
 * registers, stores the new user and opens the profile form. The second test checks the agreement
 * link, then submits with one more field filled each time, so each refusal names the next missing
 * or wrong field. The last submit reaches the server, which refuses a phone already registered for
 * that identity type.
 */
package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.brivovel.education.util.Common;
import com.brivovel.education.webview.RegisterAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends JobSupport {

	private static void refuses(RegisterInfoActivity form, String message) {
		click(form, R.id.regiterbut);
		assertEquals(message, toast());
	}

	@Test
	public void registerWithTheSentCodeStoresTheUserAndOpensTheProfileForm() throws Exception {
		String phone = "13900000011";
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.login_register);
		RegisterActivity roles = open(nextStarted(login));
		click(roles, R.id.xuesheng);
		Intent toForm = nextStarted(roles);
		assertEquals("0", toForm.getStringExtra("IdentityType"));
		RegisterInfoActivity form = open(RegisterInfoActivity.class, toForm);

		type(form, R.id.phone, phone);
		click(form, R.id.yzmbutton);
		waitFor(() -> "发送成功".equals(toast()));
		// While the countdown runs, the label counts seconds and the button stays disabled.
		waitFor(() -> text(form, R.id.yzmbutton).matches("\\d+秒后重新获取"));
		assertFalse(form.findViewById(R.id.yzmbutton).isEnabled());
		ProfileChangeTest.stopCountdown(form);

		((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
		type(form, R.id.truename, "周小雨");
		type(form, R.id.IdentityNo, "S2025011");
		type(form, R.id.yzm, stub("_stub/sms?phone=" + phone));
		type(form, R.id.pwd, "abc123");
		type(form, R.id.pwd1, "abc123");
		click(form, R.id.regiterbut);
		assertEquals(UserInfoActivity.class.getName(), nextStarted(form).getComponent().getClassName());
		assertEquals("周小雨", Common.getLoginedUser(form).getTrueName());
		// A freshly registered user has no description yet.
		assertNull(Common.getLoginedUser(form).getDescription());

		// Signing in again with the new credentials lands on the profile form, not main.
		assertEquals(UserInfoActivity.class.getName(), signIn(phone, "abc123", 0).getComponent().getClassName());
	}

	@Test
	public void formChecksAgreementLinkAndRegisteredPhone() throws Exception {
		// Type "1" asks for a student name as well, a field the student form in the other test
		// never needed.
		RegisterInfoActivity form = open(RegisterInfoActivity.class, new Intent().putExtra("IdentityType", "1"));
		click(form, R.id.regdeal_tv);
		RegisterAgreementActivity agreement = open(nextStarted(form));
		WebView page = (WebView) agreement.findViewById(R.id.agreement_webview);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://app.example/setting/details/3"));

		click(form, R.id.yzmbutton);
		assertEquals("请输入手机号", toast());
		// Ten digits are refused as a wrong number, without sending anything.
		type(form, R.id.phone, "1380000000");
		click(form, R.id.yzmbutton);
		assertEquals("手机号错误", toast());

		refuses(form, "请同意用户协议");
		((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
		refuses(form, "请输入真实姓名");
		type(form, R.id.truename, "李华");
		refuses(form, "请输入学生姓名");
		type(form, R.id.studentname, "李小华");
		refuses(form, "请输入学籍号");
		type(form, R.id.IdentityNo, "S2024003");
		// This phone is already registered as type "1", which the final submit runs into.
		type(form, R.id.phone, "13800000002");
		refuses(form, "请输入验证码");
		type(form, R.id.yzm, "123456");
		refuses(form, "请输入密码");
		type(form, R.id.pwd, "12345");
		refuses(form, "密码长度为6-16位");
		type(form, R.id.pwd, "123456");
		type(form, R.id.pwd1, "1234567");
		refuses(form, "密码不一致");
		// No local refusal opened a request dialog, so none of them sent anything.
		settle(300);
		assertNull(ShadowDialog.getLatestDialog());

		type(form, R.id.pwd1, "123456");
		click(form, R.id.regiterbut);
		waitFor(() -> "该手机号已注册此身份".equals(toast()));
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
