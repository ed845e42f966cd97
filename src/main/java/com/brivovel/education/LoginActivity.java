/*
 * Reads the phone, password and an identity index from the form and posts them to the user/login
 * endpoint. On a status-0 reply it stores the user, the token and the credentials, then logs into
 * the chat service with the user id and the same password. Both chat outcomes end in goNext, which
 * chooses the profile screen or the main screen and clears the task. The intent extras "phone" and
 * "identityType" prefill the form. Network failures only show a toast.
 */
package com.brivovel.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.IdentityPsw;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.SharedPreferencesKey;
import com.brivovel.education.util.StrKit;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.DemoHelper;
import com.hyphenate.easeui.db.DemoDBManager;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：手机号、密码和身份（0 学生，1 家长，2 教师，3 班主任）
 */
public class LoginActivity extends Activity implements HeaderView.Callback, HttpListener<JSONObject>, View.OnClickListener {

	/**
	 * The position in this array is the identity number sent as IdentityType and read from the
	 * identityType extra, so the order must follow the numbering in the class comment.
	 */
	private static final int[] IDENTITY_IDS = {R.id.login_identity_student, R.id.login_identity_parent,
			R.id.login_identity_teacher, R.id.login_identity_head_teacher};

	private EditText phoneEdit, pwdEdit;
	private RadioGroup identityGroup;
	/**
	 * Kept from the moment of login so that onSucceed stores exactly the phone and password that
	 * were sent, not whatever the fields hold by then.
	 */
	private String phone, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		HeaderView headerView = (HeaderView) findViewById(R.id.header);
		headerView.setHeaderTitle("登录");
		headerView.setCallback(this);
		phoneEdit = (EditText) findViewById(R.id.login_phone);
		pwdEdit = (EditText) findViewById(R.id.login_pwd);
		identityGroup = (RadioGroup) findViewById(R.id.login_identity);
		Button loginButton = (Button) findViewById(R.id.login_btn);
		TextView registerTv = (TextView) findViewById(R.id.login_register);
		TextView forgetTv = (TextView) findViewById(R.id.login_forget);
		loginButton.setOnClickListener(this);
		registerTv.setOnClickListener(this);
		forgetTv.setOnClickListener(this);

		Intent intent = getIntent();
		String extraPhone = intent.getStringExtra("phone");
		if (extraPhone != null) {
			phoneEdit.setText(extraPhone);
		}
		String identityType = intent.getStringExtra("identityType");
		if (identityType != null) {
			// identityType must be a decimal string from 0 to 3: parseInt throws on anything else
			// and the array lookup throws outside that range; for example "2" checks the teacher
			// button.
			identityGroup.check(IDENTITY_IDS[Integer.parseInt(identityType)]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_btn:
				login();
				break;
			case R.id.login_register:
				startActivity(new Intent(this, RegisterActivity.class));
				break;
			case R.id.login_forget:
				startActivity(new Intent(this, ForgetPasswordActivity.class));
				break;
		}
	}

	/**
	 * Maps the checked button back to its array index, e.g. the parent button gives 1; with
	 * nothing checked the id is -1, no index matches, and 0 (student) is returned.
	 */
	private int selectedIdentity() {
		int checkedId = identityGroup.getCheckedRadioButtonId();
		for (int i = 0; i < IDENTITY_IDS.length; i++) {
			if (IDENTITY_IDS[i] == checkedId) {
				return i;
			}
		}
		return 0;
	}

	private void login() {
		phone = phoneEdit.getText().toString().trim();
		// Both values are trimmed, so spaces around the password are dropped before the blank
		// check and before sending.
		pwd = pwdEdit.getText().toString().trim();
		if (StrKit.isBlank(phone)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (StrKit.isBlank(pwd)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "user/login"), RequestMethod.POST);
			request.add("IdentityType", String.valueOf(selectedIdentity()));
			request.add("phone", phone);
			request.add("UserPwd", pwd);
			// Passing false then true means the wait dialog is shown and the user cannot cancel it
			// while the request is pending.
			CallServer.getRequestInstance().add(this, 0, request, this, false, true);
		}
	}

	@Override
	public void onSucceed(int what, Response<JSONObject> response) {
		JSONObject jsonObject = response.get();
		// Status 0 is success; any other status only shows the server's message and stores
		// nothing.
		if (jsonObject.getIntValue("status") == 0) {
			User user = JSON.parseObject(jsonObject.getString("data"), User.class);
			Common.saveUserSharedPreferences(this, user);
			Common.saveToken(this, jsonObject.getString("token"));
			Config.token = jsonObject.getString("token");
			Common.saveToSharedPreferences(this, SharedPreferencesKey.UserId, String.valueOf(user.getId()));
			Common.saveToSharedPreferences(this, SharedPreferencesKey.Password, pwd);
			Common.saveToSharedPreferences(this, SharedPreferencesKey.Phone, phone);
			Common.saveToSharedPreferences(this, SharedPreferencesKey.TrueName, user.getTrueName());
			// 把手机号 用户类型id 和密码 存入键值对
			String phoneType = phone + user.getIdentityType();
			// Keys are the phone followed by the identity type, e.g. "12345" with identity 2 gives
			// "123452"; existing entries are loaded first so other phone and identity pairs are
			// kept, and a repeat key overwrites its password.
			Map<String, String> map = new HashMap<>();
			IdentityPsw identityPsw = Common.getLoginedIdentityPsw(this);
			if (identityPsw != null && identityPsw.getIdentityPsw() != null) {
				map = identityPsw.getIdentityPsw();
			} else {
				identityPsw = new IdentityPsw();
			}
			map.put(phoneType, pwd);
			identityPsw.setIdentityPsw(map);
			Common.saveIdentityPswSharedPreferences(this, identityPsw);
			// Must run after the saves above, because the chat success path reads TrueName back
			// from the stored preferences.
			loginIm(String.valueOf(user.getId()), pwd, user);
		} else {
			Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
		// Every failure, whatever the response code, gives the same toast and leaves nothing
		// stored.
		Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT).show();
	}

	private void loginIm(String userId, String userpwd, final User user) {
		DemoHelper.getInstance().setCurrentUserName(userId);
		DemoDBManager.getInstance().closeDB();
		EMClient.getInstance().login(userId, userpwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				// A failed nickname update is only logged and does not stop the login.
				boolean updatenick = EMClient.getInstance().updateCurrentUserNick(Common.getFromSharedPreferences(LoginActivity.this, SharedPreferencesKey.TrueName));
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
				// goNext is posted to the UI thread because it starts an activity and finishes
				// this one.
				runOnUiThread(new Runnable() {
					public void run() {
						goNext(user);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				// The app's own login already succeeded, so the user goes on without chat.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "聊天登录失败：" + message, Toast.LENGTH_SHORT).show();
						goNext(user);
					}
				});
			}
		});
	}

	/**
	 * 资料不完整时进入完善资料，否则进入主页；之前的界面都关闭
	 */
	private void goNext(User user) {
		Intent intent;
		// A missing province, city or area, or a null or empty class list, sends the user to
		// UserInfoActivity; only a complete profile reaches MainActivity.
		if (user.getProvince() == null || user.getCity() == null || user.getArea() == null || user.getClasses() == null || user.getClasses().isEmpty()) {
			intent = new Intent(this, UserInfoActivity.class);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		// CLEAR_TASK takes effect only together with NEW_TASK; the pair empties the task, so back
		// cannot return to login or earlier screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onHeaderViewBackButtonClick(View view) {
		finish();
	}

	@Override
	public void onHeaderViewRightButtonClick(View view) {
	}
}
