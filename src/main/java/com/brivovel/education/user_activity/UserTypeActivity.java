/*
 * Lets a user switch between the identity types 0 to 3 saved for their phone number, or go back to
 * the login screen. On creation, a row is shown only when its type is both in the intent's
 * identityList extra and has a saved password in the identity-password map, and a tick marks the
 * currently logged-in type. Picking a row moves the tick and logs out of the chat SDK. On success
 * it looks up the password saved under phone plus type and posts a login request. A successful
 * response stores the new session, starts the chat login and opens the main screen.
 */
package com.brivovel.education.user_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseValPropertyFragmentActivity;
import com.brivovel.education.LoginActivity;
import com.brivovel.education.MainActivity;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.IdentityPsw;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.SharedPreferencesKey;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.DemoHelper;
import com.hyphenate.easeui.db.DemoDBManager;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTypeActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject> {

	/**
	 * Ticks and rows pair up by type: s0 with type4_llt is type 0, s1 with type1_llt is type 1, s2
	 * with type2_llt is type 2, and s3 with type3_llt is type 3.
	 */
	ImageView studentTick, parentTick, teacherTick, headTeacherTick;
	LinearLayout type0_llt, type1_llt, type2_llt, type3_llt, otherIdentityLlt;
	/**
	 * Filled only in initData, and setChecked relies on it holding exactly the four ticks.
	 */
	List<ImageView> imageViews = new ArrayList<>();
	User user;

	private Context context;
	private String userpwd = "";
	private String phone = "";
	private String phoneType;
	private String cid = "";//设备号
	/**
	 * Keys are the phone followed by a type digit, so phone "p" and type "2" give "p2", and each
	 * value is the password saved for that identity. The map stays empty when no IdentityPsw is
	 * stored.
	 */
	private Map<String, String> map = new HashMap<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_type);
		user = Common.getLoginedUser(this);


		Intent intent = getIntent();
		List<String> identity = new ArrayList<>();
		List<String> identityKeys = new ArrayList<>();
		identity = intent.getStringArrayListExtra("identityList");


		parentTick = (ImageView) findViewById(R.id.s1);
		teacherTick = (ImageView) findViewById(R.id.s2);
		headTeacherTick = (ImageView) findViewById(R.id.s3);
		type1_llt = (LinearLayout) findViewById(R.id.type1_llt);
		type2_llt = (LinearLayout) findViewById(R.id.type2_llt);
		type3_llt = (LinearLayout) findViewById(R.id.type3_llt);
		studentTick = (ImageView) findViewById(R.id.s0);
		type0_llt = (LinearLayout) findViewById(R.id.type4_llt);
		otherIdentityLlt = (LinearLayout) findViewById(R.id.type5_llt);

		// This must run after the findViewById calls, because initData adds the four ticks to
		// imageViews. It also loads phone and map, which the key building below needs.
		initData();

		// Builds lookup keys in the same phone-plus-type form as the map, so identity "1" becomes
		// phone+"1".
		for (int i = 0; i < identity.size(); i++) {
			String key = phone + identity.get(i);
			identityKeys.add(key);
			identity.get(i).replace(identity.get(i), phone + identity.get(i));
		}
		// A row becomes visible only when its key is in both the map and identityKeys, so a type
		// listed in the intent but missing from the map stays hidden.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (entry.getKey().equals(phone + "1") && identityKeys.contains(phone + "1")) {
				type1_llt.setVisibility(View.VISIBLE);
			}
			if (entry.getKey().equals(phone + "2") && identityKeys.contains(phone + "2")) {
				type2_llt.setVisibility(View.VISIBLE);
			}
			if (entry.getKey().equals(phone + "3") && identityKeys.contains(phone + "3")) {
				type3_llt.setVisibility(View.VISIBLE);
			}
			if (entry.getKey().equals(phone + "0") && identityKeys.contains(phone + "0")) {
				type0_llt.setVisibility(View.VISIBLE);
			}

		}


		// Shows the tick for the logged-in identity type; a value outside 0 to 3 matches none of
		// these checks.
		if (user.getIdentityType() == 1)
			parentTick.setVisibility(View.VISIBLE);
		if (user.getIdentityType() == 2)
			teacherTick.setVisibility(View.VISIBLE);
		if (user.getIdentityType() == 3)
			headTeacherTick.setVisibility(View.VISIBLE);
		if (user.getIdentityType() == 0)
			studentTick.setVisibility(View.VISIBLE);

		type1_llt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The setChecked index follows imageViews order (parent, teacher, head teacher,
				// student). So type "3" uses index 2 and type "0" uses index 3.
				setChecked(0);
				logout("1");
			}
		});
		type2_llt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(1);
				logout("2");
			}
		});
		type3_llt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(2);
				logout("3");

			}
		});

		// The other-identity row is hidden only when more than three keys came in and the map
		// holds passwords for all four types.
		if (identityKeys.size() > 3)
			if (map.get(phone + "0") != null && map.get(phone + "1") != null && map.get(phone + "2") != null && map.get(phone + "3") != null)
				otherIdentityLlt.setVisibility(View.GONE);
		type0_llt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(3);
				logout("0");
			}
		});

		// Passing null skips the password login, and after the chat logout the user is sent to
		// LoginActivity.
		otherIdentityLlt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout(null);
			}
		});

	}





	/**
	 * Asks for confirmation first, then takes the same null path as the other-identity row.
	 */
	public void confirmRelogin() {
		new EaseAlertDialog(this, null, "确定重新登录？", null, new EaseAlertDialog.AlertDialogUser() {
			@Override
			public void onResult(boolean confirmed, Bundle bundle) {
				if (confirmed) {
					logout(null);
				}
			}
		}, true).show();
	}


	/**
	 * Hides all four ticks and then shows the one at position, so exactly one tick is visible
	 * afterwards.
	 */
	private void setChecked(int position) {
		for (int i = 0; i < imageViews.size(); i++) {
			imageViews.get(i).setVisibility(View.GONE);
		}
		imageViews.get(position).setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the phone, client id and saved identity passwords from local storage. context is set
	 * here because onSucceed writes preferences through it.
	 */
	private void initData() {
		context = this;
		imageViews.add(parentTick);
		imageViews.add(teacherTick);
		imageViews.add(headTeacherTick);
		imageViews.add(studentTick);

		IdentityPsw identityPsw = Common.getLoginedIdentityPsw(this);
		phone = Common.getFromSharedPreferences(this, SharedPreferencesKey.Phone);
		cid = Common.getClientID(this);

		if (identityPsw != null) {
			map = identityPsw.getIdentityPsw();
		}
	}

	/**
	 * relogin runs only from the chat logout's onSuccess. Because onError and onProgress do
	 * nothing, a failed logout leaves the user on this screen.
	 */
	private void logout(final String type) {
		EMClient.getInstance().logout(true, new EMCallBack() {
			public void onSuccess() {
				DemoHelper.getInstance().reset();
				// For a null type, phoneType ends in "null". The password looked up for it goes
				// unused, because relogin then opens LoginActivity instead.
				phoneType = phone + type;
				userpwd = map.get(phoneType);
				relogin(type);
			}

			public void onProgress(int progress, String status) {
			}

			public void onError(int code, String error) {
			}
		});
	}


	private void relogin(final String type) {
		if (type != null) {
			// The login request is queued through runOnUiThread because this point is reached from
			// the chat SDK's logout callback.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "user/login"), RequestMethod.POST);
					// Logs in again with the chosen type, the stored phone and the password found
					// under phone+type in the map.
					request.add("IdentityType", type);
					request.add("phone", phone);
					request.add("UserPwd", userpwd);
					CallServer.getRequestInstance().add(UserTypeActivity.this, 0, request, UserTypeActivity.this, false, true);
				}
			});

		} else {
			Intent intent = new Intent(UserTypeActivity.this, LoginActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onSucceed(int what, Response<JSONObject> response) {
		JSONObject jsonObject = response.get();
		if (jsonObject.getIntValue("status") == 0) {
			// This local variable hides the field: the freshly parsed user is the one that gets
			// saved and passed to loginIm.
			User user = JSON.parseObject(jsonObject.getString("data"), User.class);
			Common.saveUserSharedPreferences(this, user);
			Common.saveClientID(this, cid);
			Common.saveToken(this,  jsonObject.getString("token"));
			// The token is both persisted and kept in memory in the static Config.token.
			Config.token = jsonObject.getString("token");
			Common.saveToSharedPreferences(context, SharedPreferencesKey.UserId, String.valueOf(user.getId()));
			Common.saveToSharedPreferences(context, SharedPreferencesKey.Password, userpwd);
			Common.saveToSharedPreferences(context, SharedPreferencesKey.Phone, phone);

			// Without a network connection the session is already saved, but the screen stays open
			// and no chat login starts.
			if (!EaseCommonUtils.isNetWorkConnected(this)) {
				Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT).show();
			} else {
				// MainActivity is started right after the chat login begins, without waiting for
				// that login's callback.
				loginIm(String.valueOf(user.getId()), userpwd, user);
				Intent intent = new Intent(UserTypeActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			Toast tst = Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
			tst.show();
		}
	}

	/**
	 * The phone parameter receives the user id from onSucceed, and that value is used as the chat
	 * username.
	 */
	private void loginIm(final String phone, final String password,
						 User user) {
		DemoHelper.getInstance().setCurrentUserName(phone);
		// The local chat database is closed before the new login starts.
		DemoDBManager.getInstance().closeDB();
		// arg2: 回调
		EMClient.getInstance().login(phone, password, new EMCallBack() {
			public void onSuccess() {
				// 既然能调用该方法，就一定能登录成功
				// 这里就将本地会话控制数据全部取到内存
				EMClient.getInstance().groupManager().loadAllGroups();
				// The nickname pushed to the chat server comes from the TrueName preference, not
				// from the user passed in.
				EMClient.getInstance().chatManager().loadAllConversations();
				// 更新服务器当前用户的名字
				boolean updatenick = EMClient.getInstance().updateCurrentUserNick(Common.getFromSharedPreferences(UserTypeActivity.this, SharedPreferencesKey.TrueName));
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				// 获取当前用户资料
				DemoHelper.getInstance().getUserProfileManager()
						.asyncGetCurrentUserInfo();
			}

			public void onProgress(int progress, String status) {
			}

			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The SDK's error message is appended to the failure toast, and the screen
						// stays as it is.
						Toast.makeText(getApplicationContext(), "登录失败：" + message, Toast.LENGTH_SHORT).show();
					}
				});

			}
		});
	}


	@Override
	public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
		// Any transport failure of the login request shows the same network notice and leaves this
		// screen open.
		Toast.makeText(this, "网络不给力,请检查", Toast.LENGTH_SHORT).show();
	}
}
