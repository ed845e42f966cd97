/*
 * Lists the children tied to the stored phone number in a grid, fetched with request 0. Tapping
 * one logs out of chat and then logs in to the server as the chosen account with request 1. A
 * successful login saves the user, token, client id and credentials, records the password under a
 * phone-plus-identity key, and logs into chat. The user is then sent to MainActivity or
 * UserInfoActivity, depending on whether the account has classes. The add-child tile opens
 * registration.
 */
package com.brivovel.education;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.Class.Adapter.ChildAdapter;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.IdentityPsw;
import com.brivovel.education.models.ParentChild;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.SharedPreferencesKey;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.DemoHelper;
import com.hyphenate.easeui.db.DemoDBManager;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SwitchChildActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject>, ChildAdapter.ItemClickListener, View.OnClickListener {
	private Context context;
	GridView listView;
	private ChildAdapter adapter;
	List<ParentChild> children = new  ArrayList<>();
	User user;
	/**
	 * phone, userpwd and cid are loaded once in initData and reused for the relogin request and
	 * for saving after it succeeds.
	 */
	private String userpwd = "";
	private String phone = "";
	private String cid = "";
	LinearLayout addChildLlt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_child);
		user = Common.getLoginedUser(SwitchChildActivity.this);
		addChildLlt= (LinearLayout) findViewById(R.id.child5_llt);
		addChildLlt.setOnClickListener(this);
		listView = (GridView) findViewById(R.id.child_lv);
		initData();
	}

	private void initData() {
		context = this;
		phone = Common.getFromSharedPreferences(context, SharedPreferencesKey.Phone);
		userpwd = Common.getFromSharedPreferences(context, SharedPreferencesKey.Password);
		cid = Common.getClientID(context);
		Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "grade/getchild"), RequestMethod.POST);
		request.add("phone", phone);
		// Id 0 sends the reply to the child-list branch of onSucceed.
		CallServer.getRequestInstance().add(SwitchChildActivity.this, 0, request, SwitchChildActivity.this, false, true);
	}

	@Override
	public void onSucceed(int what, Response<JSONObject> response) {
		JSONObject jsonObjects = response.get();
		// A non-zero status is ignored for both requests: the grid stays unchanged and no screen
		// change happens.
		if (jsonObjects.getIntValue("status") == 0) {
			if (what == 0) {
				children = JSON.parseArray(jsonObjects.getString("data"), ParentChild.class);
				  if (children!=null) {
					// The adapter receives the id of the user who was logged in when this screen
					// opened.
					adapter = new ChildAdapter(this, children,user.getId());
					adapter.setItemListener(this);
					listView.setAdapter(adapter);
				}
			}

			if (what == 1) {
				// This local user shadows the field, so `user` keeps the account that was active
				// before the switch.
				User user = JSON.parseObject(jsonObjects.getString("data"), User.class);
					Common.saveUserSharedPreferences(SwitchChildActivity.this, user);
					Common.saveClientID(context, cid);
					Common.saveToken(context, jsonObjects.getString("token"));
					Config.token = jsonObjects.getString("token");
				Common.saveToSharedPreferences(context, SharedPreferencesKey.UserId, user.getId() + "");
				Common.saveToSharedPreferences(context, SharedPreferencesKey.Password, userpwd);
				Common.saveToSharedPreferences(context, SharedPreferencesKey.Phone, phone);
				String userType = user.getIdentityType() + "";
				Map<String, String> identityPasswordMap = new HashMap<>();
				IdentityPsw identityPsw = Common.getLoginedIdentityPsw(SwitchChildActivity.this);
				// Key is the phone followed by the identity type, for example phone "123" with
				// type 2 gives "1232".
				String phoneType = phone +  userType;
				if (identityPsw != null) {
					identityPasswordMap = identityPsw.getIdentityPsw();
					List<String> keys = new ArrayList<>();
					Set<Map.Entry<String, String>> entrySet = identityPasswordMap.entrySet();
					for (Map.Entry<String, String> entry : entrySet) {
						String key = entry.getKey();
						keys.add(key);
						System.out.println("Key = " + key);
					}
					// An existing key keeps its old password; only a new phone and type pair gets
					// one stored.
					if (!keys.contains(phoneType)) {
						identityPasswordMap.put(phoneType, userpwd);
					}
					identityPsw.setIdentityPsw(identityPasswordMap);
				} else {
					identityPsw = new IdentityPsw();
					identityPasswordMap.put(phoneType, userpwd);
				}
				identityPsw.setIdentityPsw(identityPasswordMap);
				Common.saveIdentityPswSharedPreferences(SwitchChildActivity.this, identityPsw);
				boolean isConnected = EaseCommonUtils.isNetWorkConnected(SwitchChildActivity.this);
				// Without a network, the server login is already saved, but the chat login and
				// navigation are skipped and the user stays on this screen.
				if (!isConnected) {
					Toast.makeText(SwitchChildActivity.this, "网络不给力，请检查", Toast.LENGTH_SHORT).show();
				} else {
					loginIm(user.getId() + "", userpwd, user);
				}
			}
		}
	}

	private void loginIm(String userId, String userpwd, final User user) {
		DemoHelper.getInstance().setCurrentUserName(userId);
		DemoDBManager.getInstance().closeDB();
		EMClient.getInstance().login(userId, userpwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				boolean updatenick = EMClient.getInstance().updateCurrentUserNick(Common.getFromSharedPreferences(SwitchChildActivity.this, SharedPreferencesKey.TrueName));
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
				// A null or empty class list leads to UserInfoActivity; only a non-empty list
				// opens MainActivity.
				if (user.getClasses() == null) {
					Intent intent = new Intent(SwitchChildActivity.this, UserInfoActivity.class);
					startActivity(intent);
					finish();
				} else if (user.getClasses().size() != 0) {
					Intent intent = new Intent(SwitchChildActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(SwitchChildActivity.this, UserInfoActivity.class);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				Log.d("切换孩子","onError");
				// A failed chat login only shows a toast, and the activity stays open.
				runOnUiThread(new Runnable() {   //保证在主线程运行，才能弹出Toast
					public void run() {
						Toast.makeText(getApplicationContext(), "登录失败：" + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}


	@Override
	public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
		// Any failed request, child list or relogin, only shows a toast.
		Toast.makeText(SwitchChildActivity.this, "网络不给力,请检查", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(int position) {
		// The clicked position is passed on as the id for relogin, where 0 leads to the login
		// screen.
		logout(position);
		if (position != user.getId()) {
		}
	}

	private void logout(final int userId) {
		// On a successful logout the helper is reset, and relogin follows a 200 ms pause. A logout
		// error does nothing, so no switch happens.
		EMClient.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				DemoHelper.getInstance().reset();

				Thread ctlThread = new Thread() {
					public void run() {
						try {
							Thread.sleep(200);
							relogin(userId);
						} catch (Exception e) {
						}
					}
				};
				ctlThread.run();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {

			}
		});
	}

	//切换孩子
	private void relogin(final int userId) {
		// A non-zero id sends the login request from the UI thread. An id of 0 opens LoginActivity
		// with type "1" and the current identity type, and finishes this screen.
		if (userId != 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "user/login"), RequestMethod.POST);
					request.add("IdentityType", user.getIdentityType());
					request.add("phone", phone);
					request.add("UserPwd", userpwd);
					// Id picks which account under this phone and password is logged in, and the
					// reply returns as request 1.
					request.add("Id", userId);
					CallServer.getRequestInstance().add(SwitchChildActivity.this, 1, request, SwitchChildActivity.this, false, true);
				}
			});
		}else {
			Intent intent = new Intent(SwitchChildActivity.this, LoginActivity.class);
			intent.putExtra("type","1");
			intent.putExtra("identityType",user.getIdentityType()+"");
			startActivity(intent);
			finish();
		}
	}



	@Override
	public void onClick(View view) {
		Intent intent = new Intent(SwitchChildActivity.this,RegisterInfoActivity.class);
		// addChild 1 tells RegisterInfoActivity to add a child; this screen stays open beneath it.
		intent.putExtra("addChild",1);
		startActivity(intent);
	}
}
