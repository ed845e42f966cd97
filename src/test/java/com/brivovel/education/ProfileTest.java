/*
 * Walks the first-profile form a new user lands on after signing in: region in three levels,
 * school, grade with its classes, birth date and description. At each step, submitting must refuse
 * with the message for the first field still empty. The stored profile is then read back from the
 * server through serverUser and from the local login store. The static helpers are shared with
 * other tests. next and parcel copy each started intent through a Parcel before opening it. pick,
 * check and row find list rows by their R.id.name text, waiting until the list's adapter shows
 * them.
 */
package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.UserInfo_itemActivity.GradeActivity;
import com.brivovel.education.config.Config;
import com.brivovel.education.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends JobSupport {

	@Before
	public void clearPicks() {
		Config.CLAZZ_MAP.clear();
		Config.CLAZZ_LIST.clear();
		Config.GRADE_LIST.clear();
	}

	@Test
	public void firstProfileIsStoredAndOpensMain() throws Exception {
		UserInfoActivity info = open(signIn("13800000007", "123456", 0));
		// Each refusal names the first empty field, so each submit proves the step before it
		// filled its own field.
		submit(info, "请选择所在地区");

		click(info, R.id.Location);
		Activity province = next(info);
		pick(province, "北京市");
		Activity city = next(province);
		pick(city, "北京市");
		Activity area = next(city);
		pick(area, "东城区");
		info = next(area);
		submit(info, "请选择学校");

		click(info, R.id.school);
		Activity school = next(info);
		pick(school, "东城第一小学");
		info = next(school);
		submit(info, "请选择年级");

		click(info, R.id.grade);
		// Built through a controller so it can be paused and resumed to act out returning from the
		// class screen.
		ActivityController<GradeActivity> grade = Robolectric.buildActivity(GradeActivity.class, parcel(nextStarted(info))).setup();
		pick(grade.get(), "一年级");
		Activity clazz = next(grade.get());
		check(clazz, "一班");
		click(clazz, R.id.header_btn_right);
		// Un-picking every class of the grade drops the grade's pick, so the grade screen refuses.
		grade.pause().resume();
		pick(grade.get(), "一年级");
		clazz = next(grade.get());
		check(clazz, "一班");
		click(clazz, R.id.header_btn_right);
		assertEquals("请至少选择一个班级或按返回键回到上一页", toast());
		// Finishing the class screen by hand leaves the grade with no class, so confirming the
		// grade now brings the choose-grade refusal.
		clazz.finish();
		grade.pause().resume();
		click(grade.get(), R.id.header_btn_right);
		assertEquals("请选择年级", toast());
		pick(grade.get(), "一年级");
		clazz = next(grade.get());
		// a student's second pick replaces the first
		check(clazz, "一班");
		check(clazz, "二班");
		click(clazz, R.id.header_btn_right);
		grade.pause().resume();
		settle(300);
		click(grade.get(), R.id.header_btn_right);
		info = next(grade.get());
		// clazztext holds the count of classes chosen: 1 here even after two checks, and 2 for the
		// teacher below.
		assertEquals("1", text(info, R.id.clazztext));
		submit(info, "请选择出生年月");

		click(info, R.id.datepicker);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePickerStart)).updateDate(2012, 4, 6);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity dated = info;
		// dated is an unchanging copy of info, because info is reassigned and a lambda can capture
		// only effectively final locals.
		waitFor(() -> "2012-5-6".equals(text(dated, R.id.datetext)));
		submit(info, "请输入个人说明");

		click(info, R.id.description);
		Activity description = next(info);
		click(description, R.id.header_btn_right);
		assertEquals("请输入个人说明", toast());
		type(description, R.id.destext, "喜欢画画");
		click(description, R.id.header_btn_right);
		info = next(description);
		click(info, R.id.userinfo);
		assertEquals(MainActivity.class.getName(), nextStarted(info).getComponent().getClassName());

		JSONObject stored = serverUser(7);
		assertEquals("东城", stored.getJSONObject("area").getString("shortName"));
		assertEquals("东城第一小学", stored.getJSONObject("school").getString("name"));
		assertEquals("一年级", stored.getJSONObject("grade").getString("name"));
		assertEquals("[\"一年级二班\"]", stored.getString("gradeandclassname"));
		assertEquals("喜欢画画", stored.getString("description"));
		assertTrue(stored.containsKey("birthDate"));
		assertEquals("喜欢画画", Common.getLoginedUser(info).getDescription());
	}

	@Test
	public void teacherPicksSeveralClassesOfAGrade() throws Exception {
		// Signing in as type 2 and opening the form directly puts a teacher on the grade step
		// without the earlier steps.
		signIn("13800000004", "123456", 2);
		UserInfoActivity info = open(UserInfoActivity.class, new Intent());
		click(info, R.id.grade);
		ActivityController<GradeActivity> grade = Robolectric.buildActivity(GradeActivity.class, parcel(nextStarted(info))).setup();
		pick(grade.get(), "一年级");
		Activity clazz = next(grade.get());
		check(clazz, "一班");
		check(clazz, "二班");
		click(clazz, R.id.header_btn_right);
		grade.pause().resume();
		settle(300);
		click(grade.get(), R.id.header_btn_right);
		assertEquals("2", text(next(grade.get()), R.id.clazztext));
	}

	@Test
	public void headerBackSignsOut() throws Exception {
		UserInfoActivity info = open(signIn("13800000007", "123456", 0));
		click(info, R.id.header_btn_back);
		assertEquals(LoginActivity.class.getName(), nextStarted(info).getComponent().getClassName());
		// Going back from the form also clears the stored user.
		assertNull(Common.getLoginedUser(info));
	}

	private void submit(Activity info, String refusal) {
		click(info, R.id.userinfo);
		assertEquals(refusal, toast());
	}

	static JSONObject serverUser(int id) throws Exception {
		// The search reply's data array carries the user with that id as its first element.
		return JSON.parseObject(stub("user/search?id=" + id)).getJSONArray("data").getJSONObject(0);
	}

	/** Opens the next screen the way Android hands it over: its extras copied through a parcel. */
	static <T extends Activity> T next(Activity from) throws Exception {
		return open(parcel(nextStarted(from)));
	}

	/**
	 * After writing, the position is rewound to 0 so createFromParcel reads from the start;
	 * recycle returns the Parcel to the pool once the copy is built.
	 */
	static Intent parcel(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/** Taps the list row (android.R.id.list) showing the name, once the list has it. */
	static void pick(Activity activity, String name) throws Exception {
		AdapterView<?> list = activity.findViewById(android.R.id.list);
		int[] at = {-1};
		// A one-element array lets the lambda store the found index; waitFor retries until row
		// returns a non-negative position.
		waitFor(() -> (at[0] = row(list, name)) >= 0);
		// getView with a null convertView builds a fresh row view for the click; the index serves
		// as both position and id.
		list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
	}

	static void check(Activity activity, String name) throws Exception {
		AdapterView<?> list = activity.findViewById(android.R.id.list);
		int[] at = {-1};
		waitFor(() -> (at[0] = row(list, name)) >= 0);
		((CheckBox) list.getAdapter().getView(at[0], null, list).findViewById(R.id.checkbox)).performClick();
	}

	static int row(AdapterView<?> list, String name) {
		Adapter adapter = list.getAdapter();
		// A null adapter counts as not found, so waitFor keeps polling until the list is filled;
		// the first matching row wins.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView t = adapter.getView(i, null, list).findViewById(R.id.name);
			if (name.equals(t.getText().toString())) {
				return i;
			}
		}
		return -1;
	}
}
