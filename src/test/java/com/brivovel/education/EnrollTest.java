/*
 * Follows an official-news enrolment from the news page through the form, My enrolments and the
 * details screen. newsPage opens WebViewActivity with the extras the home carousel passes. form
 * signs in, presses the sign-up view and waits until the form has loaded the user's name. details
 * saves an enrolment straight through the stub server, then opens it from the list. Tests cover a
 * successful enrolment and refusal of a second, phone and zip validation, the call confirmation
 * dialog, and a news item with no telephone.
 */
package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovel.education.config.Config;
import com.brivovel.education.user_activity.MyEnrollActivity;
import com.brivovel.education.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnrollTest extends JobSupport {

	/** The enrollable official news item's page, opened as the home carousel opens it. */
	static WebViewActivity newsPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("url", Config.host + "officialNews/details/1");
		intent.putExtra("visible", 10);
		intent.putExtra("bottomVisible", 4);
		intent.putExtra("newsId", "1");
		intent.putExtra("title", "春季运动会");
		intent.putExtra("category", 0);
		intent.putExtra("Enroll", 0);
		return open(WebViewActivity.class, intent);
	}

	/** Signs in as the student, presses 报名 on the news page and opens the form once it is filled. */
	static EnrollOfficialNewsActivity form() throws Exception {
		signIn("13800000001", "123456", 0);
		WebViewActivity page = newsPage();
		click(page, R.id.sign_up_ll);
		Intent next = nextStarted(page);
		assertEquals(EnrollOfficialNewsActivity.class.getName(), next.getComponent().getClassName());
		EnrollOfficialNewsActivity form = open(EnrollOfficialNewsActivity.class, next);
		// The form fills its fields from a request, so callers get it only after the name has
		// arrived. Assertions on the other fields then see loaded data.
		waitFor(() -> text(form, R.id.enroll_trueName).equals("张小明"));
		return form;
	}

	@Test
	public void enrolFromTheNewsPageShowsInMyEnrolAndASecondIsRefused() throws Exception {
		EnrollOfficialNewsActivity form = form();
		assertEquals("13800000001", text(form, R.id.enroll_phone));
		assertEquals("报名须知 ：", text(form, R.id.enroll_remarksName));
		type(form, R.id.enroll_zipCode, "100010");
		type(form, R.id.enroll_address, "东城区和平里");
		click(form, R.id.enroll_btn);
		waitFor(form::isFinishing);
		assertEquals("报名成功", toast());

		MyEnrollActivity mine = open(MyEnrollActivity.class, new Intent());
		ListView rows = (ListView) mine.findViewById(R.id.enroll_lv);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		TextView title = rows.getAdapter().getView(0, null, rows).findViewById(R.id.my_enroll_title);
		// Only a non-empty title is required; the exact text is not fixed here.
		assertTrue(title.getText().toString(), title.getText().toString().length() > 0);

		WebViewActivity page = newsPage();
		click(page, R.id.sign_up_ll);
		// After the enrolment above, a second press is refused with a toast, and the next line
		// checks that nothing was started.
		waitFor(() -> "您已报名,请勿重复报名".equals(toast()));
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void badPhoneOrZipIsRefusedWithItsToastAndNotSent() throws Exception {
		EnrollOfficialNewsActivity form = form();
		// Each row is phone, zip and expected toast. A 10-digit phone or one with a letter fails
		// the phone check. With a valid phone, a 4-digit zip or one with a letter fails the zip
		// check.
		String[][] cases = {{"1380000000", "", "手机号错误"}, {"1380000000a", "", "手机号错误"},
				{"13800000001", "1000", "邮编号错误"}, {"13800000001", "10001a", "邮编号错误"}};
		for (String[] c : cases) {
			// Resetting per case makes toast() read this case's message, not the previous case's.
			ShadowToast.reset();
			type(form, R.id.enroll_phone, c[0]);
			type(form, R.id.enroll_zipCode, c[1]);
			click(form, R.id.enroll_btn);
			// There is no event to wait for, so the test allows 500 ms for any reaction, then
			// checks that the form stayed open.
			settle(500);
			assertEquals(c[2], toast());
			assertFalse(form.isFinishing());
		}
	}

	@Test
	public void contactPhoneAsksBeforeCalling() throws Exception {
		EnrollOfficialNewsActivity form = form();
		waitFor(() -> text(form, R.id.enroll_official_phone).equals("01088880001"));
		click(form, R.id.phone_ll);
		// Cancelling the dialog must start no call.
		NoticesTest.press("取消");
		assertNull(shadowOf(form).getNextStartedActivity());

		click(form, R.id.phone_ll);
		NoticesTest.press("确定");
		Intent call = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01088880001", call.getDataString());
	}

	@Test
	public void withoutAContactPhoneNoCallStarts() throws Exception {
		// Clears the news item's telephone on the stub server before either screen loads, so both
		// show -- and refuse to dial.
		stub("_stub/set?col=officialNews&id=1&telephone=");
		EnrollOfficialNewsActivity form = form();
		EnrollDetailsActivity details = details();
		for (Activity screen : new Activity[] {form, details}) {
			// Each screen shows -- for the missing number. Pressing confirm in the dialog then
			// only toasts and starts nothing.
			waitFor(() -> text(screen, R.id.enroll_official_phone).equals("--"));
			click(screen, R.id.phone_ll);
			NoticesTest.press("确定");
			assertNull(shadowOf(screen).getNextStartedActivity());
			assertEquals("没有电话号码,不能拨打", toast());
		}
	}

	/** Opens the student's saved enrolment from My enrolments once its phone has loaded. */
	static EnrollDetailsActivity details() throws Exception {
		// Saves an enrolment for UserId 1 through the stub endpoint, so the details screen can be
		// reached without going through the form.
		stub("enrollOfficialNews/save?UserId=1&OfficialNewsId=1&Phone=13912345678&ZipCode=100010&Address=Heping&EnrollDescription=note");
		MyEnrollActivity mine = open(MyEnrollActivity.class, new Intent());
		ListView rows = (ListView) mine.findViewById(R.id.enroll_lv);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// performItemClick with a null view and position 0 fires the list's item-click listener
		// for the first row.
		rows.performItemClick(null, 0, 0);
		Intent next = nextStarted(mine);
		assertEquals(EnrollDetailsActivity.class.getName(), next.getComponent().getClassName());
		EnrollDetailsActivity details = open(EnrollDetailsActivity.class, next);
		waitFor(() -> text(details, R.id.enroll_phone).equals("13912345678"));
		return details;
	}

	@Test
	public void enrolmentDetailsShowTheSavedFields() throws Exception {
		signIn("13800000001", "123456", 0);
		EnrollDetailsActivity details = details();
		assertEquals("张小明", text(details, R.id.enroll_trueName));
		assertEquals("学生", text(details, R.id.enroll_identityType));
		assertEquals("100010", text(details, R.id.enroll_zipCode));
		assertEquals("Heping", text(details, R.id.enroll_address));
		assertEquals("note", text(details, R.id.enroll_description));
		assertEquals("报名须知 ：", text(details, R.id.enroll_remarksName));
		assertEquals("01088880001", text(details, R.id.enroll_official_phone));
	}
}
