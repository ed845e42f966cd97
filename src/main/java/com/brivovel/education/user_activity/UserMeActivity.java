/*
 * Shows the logged-in user's profile and opens an editing screen for each row. onCreate finds the
 * views and registers this activity as the click listener for every row. onResume reloads the user
 * from Common each time the screen is shown, so changes made in a child screen appear on return,
 * then showUser fills the fields. onClick maps the tapped row's id to an intent. Region, school,
 * grade and class rows all go through UserValidateActivity with a different type1 code; the
 * own-class row passes the whole user to ClassTeacherActivity.
 */
package com.brivovel.education.user_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivovel.education.BaseValPropertyFragmentActivity;
import com.brivovel.education.HeaderView;
import com.brivovel.education.R;
import com.brivovel.education.UserInfo_itemActivity.ClassTeacherActivity;
import com.brivovel.education.models.Clazz;
import com.brivovel.education.models.Grade;
import com.brivovel.education.models.User;
import com.brivovel.education.user_activity.me_activity.MeDescriptionActivity;
import com.brivovel.education.user_activity.me_activity.MeNameActivity;
import com.brivovel.education.user_activity.me_activity.MePhoneActivity;
import com.brivovel.education.user_activity.me_activity.MePwdActivity;
import com.brivovel.education.user_activity.me_activity.MeSexActivity;
import com.brivovel.education.user_activity.me_activity.UserValidateActivity;
import com.brivovel.education.util.Common;

import java.util.List;

/**
 * 个人资料：显示已登录用户的资料，点击各行进入修改界面
 */
public class UserMeActivity extends BaseValPropertyFragmentActivity implements View.OnClickListener {

	private TextView nameTv, sexTv, phoneTv, descriptionTv, regionTv, schoolTv, gradeTv, classesTv, ownClassTv;
	private View ownClassLlt;
	/**
	 * Reloaded on every resume. It is null when no one is logged in; the fields then keep whatever
	 * text they last had.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_me);
		HeaderView headerView = (HeaderView) findViewById(R.id.header);
		headerView.setHeaderTitle("个人资料");
		headerView.setBackButtonVisibility(View.VISIBLE);
		nameTv = (TextView) findViewById(R.id.user_me_name_tv);
		sexTv = (TextView) findViewById(R.id.user_me_sex_tv);
		phoneTv = (TextView) findViewById(R.id.user_me_phone_tv);
		descriptionTv = (TextView) findViewById(R.id.user_me_description_tv);
		regionTv = (TextView) findViewById(R.id.user_me_region_tv);
		schoolTv = (TextView) findViewById(R.id.user_me_school_tv);
		gradeTv = (TextView) findViewById(R.id.user_me_grade_tv);
		classesTv = (TextView) findViewById(R.id.user_me_classes_tv);
		ownClassTv = (TextView) findViewById(R.id.user_me_own_class_tv);
		ownClassLlt = findViewById(R.id.user_me_own_class_llt);
		// Every row handled in onClick must be listed here, or tapping it does nothing. The
		// password row has no text view of its own and only opens its screen.
		int[] rows = {R.id.user_me_name_llt, R.id.user_me_sex_llt, R.id.user_me_phone_llt, R.id.user_me_pwd_llt,
				R.id.user_me_description_llt, R.id.user_me_region_llt, R.id.user_me_school_llt, R.id.user_me_grade_llt,
				R.id.user_me_classes_llt, R.id.user_me_own_class_llt};
		for (int row : rows) {
			findViewById(row).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		user = Common.getLoginedUser(this);
		if (user != null) {
			showUser();
		}
	}

	private void showUser() {
		nameTv.setText(user.getTrueName());
		// A sex value of 0 shows the first label; any other value shows the second.
		sexTv.setText(user.getSex() == 0 ? "男" : "女");
		phoneTv.setText(user.getPhone());
		descriptionTv.setText(user.getDescription());
		// The region is shown only when province, city and area are all present; if any is missing
		// it is blank.
		if (user.getProvince() != null && user.getCity() != null && user.getArea() != null) {
			regionTv.setText(String.format("%s %s %s", user.getProvince().getShortName(), user.getCity().getShortName(), user.getArea().getShortName()));
		} else {
			regionTv.setText("");
		}
		schoolTv.setText(user.getSchool() != null ? user.getSchool().getName() : "");
		StringBuilder grades = new StringBuilder();
		// A single grade takes precedence over the grade list. The list is joined with single
		// spaces, and the separator is added only once the builder holds text, so grades A and B
		// give "A B" with no leading space.
		if (user.getGrade() != null) {
			grades.append(user.getGrade().getName());
		} else if (user.getGrades() != null) {
			for (Grade grade : user.getGrades()) {
				grades.append(grades.length() > 0 ? " " : "").append(grade.getName());
			}
		}
		gradeTv.setText(grades.toString());
		StringBuilder classes = new StringBuilder();
		List<Clazz> clazzList = user.getClasses();
		// A null class list leaves the text empty; otherwise names are joined the same way as
		// grades.
		if (clazzList != null) {
			for (Clazz clazz : clazzList) {
				classes.append(classes.length() > 0 ? " " : "").append(clazz.getName());
			}
		}
		classesTv.setText(classes.toString());
		// The own-class row is visible only when the identity type is 3, but its text is filled in
		// either way.
		ownClassLlt.setVisibility(user.getIdentityType() == 3 ? View.VISIBLE : View.GONE);
		ownClassTv.setText(user.getClazz() != null ? user.getClazz().getName() : "");
	}

	@Override
	public void onClick(View v) {
		// Stays null for an unknown id, so the check at the end starts nothing.
		Intent intent = null;
		switch (v.getId()) {
			case R.id.user_me_name_llt:
				intent = new Intent(this, MeNameActivity.class);
				break;
			case R.id.user_me_sex_llt:
				intent = new Intent(this, MeSexActivity.class);
				break;
			case R.id.user_me_phone_llt:
				intent = new Intent(this, MePhoneActivity.class);
				break;
			case R.id.user_me_pwd_llt:
				intent = new Intent(this, MePwdActivity.class);
				break;
			case R.id.user_me_description_llt:
				intent = new Intent(this, MeDescriptionActivity.class);
				break;
			case R.id.user_me_region_llt:
				// Each of these four rows opens the same validation screen, told apart only by the
				// type1 code "1" to "4".
				intent = validate("1");
				break;
			case R.id.user_me_school_llt:
				intent = validate("2");
				break;
			case R.id.user_me_grade_llt:
				intent = validate("3");
				break;
			case R.id.user_me_classes_llt:
				intent = validate("4");
				break;
			case R.id.user_me_own_class_llt:
				intent = new Intent(this, ClassTeacherActivity.class);
				Bundle bundle = new Bundle();
				// Passes the user loaded in the last onResume as a Serializable extra, together
				// with type "my".
				bundle.putSerializable("user", user);
				intent.putExtras(bundle);
				intent.putExtra("type", "my");
				break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Builds the intent for UserValidateActivity with the given code as the "type1" extra.
	 */
	private Intent validate(String type1) {
		Intent intent = new Intent(this, UserValidateActivity.class);
		intent.putExtra("type1", type1);
		return intent;
	}
}
