/*
 * Registers a new account from a form and then creates and logs in a matching chat account, or,
 * when launched with a non-zero addChild extra, registers an extra student under the logged-in
 * user. In normal mode the user first asks for a verification code, which is request 0, and then
 * submits the full form, which is request 1. In add-child mode only the student name and number
 * are typed, and the name, sex, phone and password come from the stored login. Both requests come
 * back through onSucceed, which tells them apart by their what code. A successful registration
 * stores the user, token and credentials, then runs registerIm, which moves on to
 * UserInfoActivity.
 */
package com.brivovel.education;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.brivovel.education.util.TextViewCountdownTimer;
import com.brivovel.education.util.ToastUtil;
import com.brivovel.education.webview.RegisterAgreementActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.DemoHelper;
import com.hyphenate.easeui.db.DemoDBManager;
import com.hyphenate.exceptions.HyphenateException;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is both the header's callback and the HTTP listener, so every request passes this
 * as its listener and each reply is routed by its what code.
 */
public class RegisterInfoActivity extends Activity implements HeaderView.Callback, HttpListener<JSONObject>{

	private EditText yzmEdit,phoneEdit, pwdEdit, pwd1Edit, truenameEdit, IdentityNoEdit;
	TextView regdeal_tv, userNameTv, IdentityNo_tv;
	private RadioGroup radioGroup;
	private Button yzmbutton, registerButton;
	ImageView male_iv, female_iv;
	private CheckBox checkBox;
	private RadioButton male, female;
	/**
	 * Holds 0 while male is checked and 1 for any other choice, so a form left untouched sends 0.
	 */
	private int sex = 0;
	private Context mContext;

	private HeaderView headerView;
	/**
	 * Kept as fields rather than locals so that onSucceed can save the same phone and password
	 * that were sent with the register request.
	 */
	private String phone = "";
	private String pwd = "";
	/**
	 * Filled only by a successful register reply in onSucceed, and later read by registerIm to set
	 * the chat nickname.
	 */
	User user;
	/**
	 * Any non-zero extra switches both the layout and the submit handler into add-child mode.
	 */
	private int addChild = 0;
	/**
	 * Parsed with Integer.valueOf in several places, so in normal mode the extra must be a numeric
	 * string or those lines throw.
	 */
	private String IdentityType;
	private LinearLayout phoneLl,yzmLl,pwdLl,pwd1Ll;
	private EditText studentname;
	private String serveryzm;
	private LinearLayout studentname_llt;
	private LinearLayout true_name_llt;
	private LinearLayout register_llt;
	private LinearLayout user_sex_llt;
	private TextViewCountdownTimer timer; // 获取验证码倒计时间


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_info);

		MyApplication.getInstance().addActivity(this, "group");
		mContext = this;

		Intent i = getIntent();
		IdentityType = i.getStringExtra("IdentityType");//1为学生，大于1为老师或管理
		addChild = i.getIntExtra("addChild", 0);//新增孩子 传的参数

		phoneLl = (LinearLayout) findViewById(R.id.phone_ll);
		yzmLl = (LinearLayout) findViewById(R.id.yzm_ll);
		pwdLl = (LinearLayout) findViewById(R.id.pwd_ll);
		pwd1Ll = (LinearLayout) findViewById(R.id.pwd1_ll);

		checkBox = (CheckBox) findViewById(R.id.checkbox);
		yzmbutton = (Button) findViewById(R.id.yzmbutton);
		registerButton = (Button) findViewById(R.id.regiterbut);

		IdentityNo_tv = (TextView) findViewById(R.id.IdentityNo_tv);

		truenameEdit = (EditText) findViewById(R.id.truename);
		IdentityNoEdit = (EditText) findViewById(R.id.IdentityNo);
		phoneEdit = (EditText) findViewById(R.id.phone);
		yzmEdit = (EditText) findViewById(R.id.yzm);
		pwdEdit = (EditText) findViewById(R.id.pwd);
		pwd1Edit = (EditText) findViewById(R.id.pwd1);
		radioGroup = (RadioGroup) findViewById(R.id.sex);
		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		male_iv = (ImageView) findViewById(R.id.male_iv);
		female_iv = (ImageView) findViewById(R.id.female_iv);
		regdeal_tv = (TextView) findViewById(R.id.regdeal_tv);
		studentname = (EditText) findViewById(R.id.studentname);
		studentname_llt = (LinearLayout) findViewById(R.id.studentname_llt);
		true_name_llt = (LinearLayout) findViewById(R.id.true_name);
		user_sex_llt = (LinearLayout) findViewById(R.id.user_sex);
		userNameTv = (TextView)findViewById(R.id.user_name_tv);

		// Tracks the radio selection in sex, which is sent later with either register request.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == male.getId()) {
					sex = 0;
				} else {
					sex = 1;
				}
			}
		});

		regdeal_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterInfoActivity.this, RegisterAgreementActivity.class);
                Bundle bundle = new Bundle();
                // The agreement page gets its address through the extras Bundle under the key
                // "url", built from the same API base as the requests.
                bundle.putString("url", Config.API.getUrl(getApplicationContext(),"setting/details/3"));
                intent.putExtras(bundle);
                startActivity(intent);
			}
		});

		// Tapping either icon checks its radio button, which fires the group listener above, so
		// sex follows the icons as well.
		male_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                male.setChecked(true);
            }
        });
		female_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                female.setChecked(true);
            }
        });
        //普通注册
		if(addChild == 0){
			// A type of 1 shows the student name row, and any type above 1 relabels the number
			// field for teachers, so type 1 ends up with both the student row and the
			// student-number label.
			if(Integer.valueOf(IdentityType)==1) { //学生
				studentname_llt.setVisibility(View.VISIBLE);
				userNameTv.setText("家长姓名 ："); //家长姓名
			}
	    	if(Integer.valueOf(IdentityType)>1){ //老师或管理
				IdentityNo_tv.setText("教师编号：");
				IdentityNoEdit.setHint("请输入教师编号");
			}
	    	else{
				IdentityNo_tv.setText("学籍号：");
			}

			yzmbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// This phone local is separate from the phone field, so asking for a code does
					// not change what onSucceed later saves.
					String phone = phoneEdit.getText().toString().trim();

					if (StrKit.isBlank(phone)) {
						Toast tst = Toast.makeText(v.getContext(), "请输入手机号", Toast.LENGTH_SHORT);
						tst.show();
					} else if (phone.length() != 11) {
						Toast tst = Toast.makeText(v.getContext(), "手机号错误", Toast.LENGTH_SHORT);
						tst.show();
					} else {
						// The timer is made before the request is sent because onSucceed starts it
						// only when the code request succeeds; it counts down 60 on the pressed
						// button.
						timer = new TextViewCountdownTimer(RegisterInfoActivity.this, (Button)v, 60, getString(R.string.CountdownText));

						Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(),"user/checkCode"), RequestMethod.POST);
						request.add("phone", phone);
						request.add("type", 0);
						// Request id 0 marks this as the code request for onSucceed.
						CallServer.getRequestInstance().add(RegisterInfoActivity.this, 0, request, RegisterInfoActivity.this, false, true);
					}
				}
			});
		}
		//切换身份新增孩子
		else{
			true_name_llt.setVisibility(View.GONE);
			user_sex_llt.setVisibility(View.GONE);
			studentname_llt.setVisibility(View.VISIBLE);

			phoneLl.setVisibility(View.GONE);
			yzmLl.setVisibility(View.GONE);
			pwdLl.setVisibility(View.GONE);
			pwd1Ll.setVisibility(View.GONE);

			IdentityNo_tv.setText("学籍号：");
		}

	 	registerButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
		//普通注册
		  if(addChild == 0){
			String truename  = truenameEdit.getText().toString().trim();
			String IdentityNo = IdentityNoEdit.getText().toString().trim();
			String sname = studentname.getText().toString().trim();
			// Assigning the fields here, before validation, means they hold the latest typed
			// values even if a check below fails.
			phone = phoneEdit.getText().toString().trim();
			String yzm = yzmEdit.getText().toString().trim();
			pwd = pwdEdit.getText().toString().trim();
			String pwd1= pwd1Edit.getText().toString().trim();
			// Checks run in a fixed order and only the first failure is shown as a toast, so a
			// blank name is reported before a blank phone.
			if (!checkBox.isChecked()) {
				Toast tst = Toast.makeText(v.getContext(), "请同意用户协议", Toast.LENGTH_SHORT);
				tst.show();
			} else if (StrKit.isBlank(truename)) {
				Toast tst = Toast.makeText(v.getContext(), "请输入真实姓名", Toast.LENGTH_SHORT);
				tst.show();
			} else if (Integer.valueOf(IdentityType)==1 && StrKit.isBlank(sname)) {
				Toast tst = Toast.makeText(v.getContext(), "请输入学生姓名", Toast.LENGTH_SHORT);
				tst.show();
			} else if (StrKit.isBlank(IdentityNo)) {
				Toast tst = Toast.makeText(v.getContext(), "请输入学籍号", Toast.LENGTH_SHORT);
				tst.show();
			} else if (StrKit.isBlank(phone)) {
				Toast tst = Toast.makeText(v.getContext(), "请输入手机号", Toast.LENGTH_SHORT);
				tst.show();
			} else if (StrKit.isBlank(yzm)) {
				Toast tst = Toast.makeText(v.getContext(), "请输入验证码", Toast.LENGTH_SHORT);
				tst.show();
			} else if (StrKit.isBlank(pwd)) {
				Toast tst = Toast.makeText(v.getContext(), "请输入密码", Toast.LENGTH_SHORT);
				tst.show();

			}
			else if (pwd.length()<6||pwd.length()>16) {
			      Toast tst = Toast.makeText(RegisterInfoActivity.this, "密码长度为6-16位", Toast.LENGTH_SHORT);
			      tst.show();
			    }
			else if (!pwd.equals(pwd1)) {
				Toast tst = Toast.makeText(v.getContext(), "密码不一致", Toast.LENGTH_SHORT);
				tst.show();
			} else {
					// Field names and casing must match what the user/register endpoint reads;
					// sname may be empty for non-student types and is still sent.
					Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(),"user/register"), RequestMethod.POST);
					request.add("TrueName", truename);
					request.add("IdentityNo", IdentityNo);
					request.add("studentName", sname);
					request.add("checkCode", yzm);
					request.add("UserPwd", pwd);
					request.add("Phone", phone);
					request.add("IdentityType",IdentityType);
					request.add("Sex",sex);
					// Request id 1 is shared with the add-child branch, so onSucceed treats both
					// replies the same way.
					CallServer.getRequestInstance().add(RegisterInfoActivity.this, 1, request, RegisterInfoActivity.this, false, true);
				}
		  }
			//切换身份新增孩子
		  else{
			  // Add-child mode reuses the logged-in user's name and sex instead of form fields,
			  // because those rows are hidden in this mode.
			  User user = Common.getLoginedUser(RegisterInfoActivity.this);
			  String truename = user.getTrueName();

	   		String IdentityNo = IdentityNoEdit.getText().toString().trim();
	   		String sname = studentname.getText().toString().trim();
			  sex = user.getSex();
	   		// Phone and password come from the saved login, so they must have been stored
	   		// beforehand; onSucceed then stores these same values again.
	   		phone = Common.getFromSharedPreferences(RegisterInfoActivity.this, SharedPreferencesKey.Phone);
	   		pwd = Common.getFromSharedPreferences(RegisterInfoActivity.this, SharedPreferencesKey.Password);

	   		// Only the agreement, student name and student number are checked, since the other
	   		// inputs are hidden.
	   		if (!checkBox.isChecked()) {
	   			Toast tst = Toast.makeText(v.getContext(), "请同意用户协议", Toast.LENGTH_SHORT);
	   			tst.show();
	   		}else if (StrKit.isBlank(sname)) {
	   			Toast tst = Toast.makeText(v.getContext(), "请输入学生姓名", Toast.LENGTH_SHORT);
	   			tst.show();
	   		} else if (StrKit.isBlank(IdentityNo)) {
	   			Toast tst = Toast.makeText(v.getContext(), "请输入学籍号", Toast.LENGTH_SHORT);
	   			tst.show();
	   		}else {

	   			Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(),"user/register"), RequestMethod.POST);
	   			request.add("TrueName", truename);
	   			request.add("IdentityNo", IdentityNo);
	   			request.add("studentName", sname);
				  request.add("changechild", "JavaAutoChangeChild"); //切换注册的标识
	   			request.add("UserPwd", pwd);
	   			request.add("Phone", phone);
	   			request.add("IdentityType","1"); //新增孩子时身份为1
	   			request.add("Sex",sex);
	   			CallServer.getRequestInstance().add(RegisterInfoActivity.this, 1, request, RegisterInfoActivity.this, false, true);
	   		}
		  }
		}});

	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// The header is looked up on every start and only wired when present, so its back button
		// ends the activity.
		headerView = (HeaderView) findViewById(R.id.header);
		if (headerView != null) {
			headerView.setCallback(this);
		}
	}

	@Override
	public void onHeaderViewRightButtonClick(View v) {

	}

	@Override
	public void onHeaderViewBackButtonClick(View v) {
		RegisterInfoActivity.this.finish();
	}

	@Override
	public void onSucceed(int what, Response<JSONObject> response) {
		// Both replies use the same envelope: an integer status, where 0 means success, plus
		// message, data and, for registration, token.
		JSONObject jsonObject = response.get();
		if (what == 0) {
			if (jsonObject.getIntValue("status") == 0) {
				// timer was set in the code-button click before request 0 was sent, so it exists
				// by the time this reply arrives.
				timer.start();
				Toast tst = Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT);
				tst.show();
			} else {
				Toast tst = Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
				tst.show();
			}
		}
		if (what == 1) {
			if (jsonObject.getIntValue("status") == 0) {
				// The data payload is parsed into the user field before registerIm runs, because
				// registerIm reads user for the nickname.
				user = JSON.parseObject(jsonObject.getString("data"), User.class);
				Common.saveUserSharedPreferences(this, user);
				Common.saveToSharedPreferences(this, SharedPreferencesKey.UserId, String.valueOf(user.getId()));
				Common.saveToSharedPreferences(this, SharedPreferencesKey.Password, pwd);
				Common.saveToSharedPreferences(this, SharedPreferencesKey.Phone, phone);

				// The token is saved and also copied into Config.token, so later requests in this
				// session can use it without reading storage again.
				Common.saveToken(this, jsonObject.getString("token"));
				Config.token = jsonObject.getString("token");
				// Only starts the chat steps; the code after this still runs right away on the UI
				// thread and builds the saved identity map.
				registerIm(String.valueOf(user.getId()), pwd);
				// 把手机号 用户类型id 和密码 存入键值对
				String userType = String.valueOf(user.getIdentityType());
				// Keys are the phone with the identity type appended, so phone P with type 2 gives
				// the key P2, and each key maps to its password.
				Map<String, String> map = new HashMap<>();
				IdentityPsw identityPsw = Common.getLoginedIdentityPsw(this);
				String phoneType = phone + userType;
				// When a saved map exists, an existing key keeps its old password and only a new
				// phone-and-type pair is added.
				if (identityPsw != null) {
					map = identityPsw.getIdentityPsw();
					List<String> typeList = new ArrayList<>();
					for (Map.Entry<String, String> entry : map.entrySet()) {
						typeList.add(entry.getKey());
						// 遍历 手机号加type值
						System.out.println("Key = " + entry.getKey());
					}
					// 判断键值对中是否存已，如果没有则存入
					if (!typeList.contains(phoneType)) {
						map.put(phoneType, pwd);
					}
					identityPsw.setIdentityPsw(map);
				} else {
					// With nothing saved yet, a fresh IdentityPsw receives a map holding just this
					// one entry.
					identityPsw = new IdentityPsw();
					map.put(phoneType, pwd);
				}
				// Runs on both paths, so the map is always set before it is saved.
				identityPsw.setIdentityPsw(map);
				Common.saveIdentityPswSharedPreferences(this, identityPsw);

			} else {
				Toast tst = Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
				tst.show();
			}
		}
	}

	@Override
	public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
		// Any transport failure of either request gives the same toast, and for a failed code
		// request the countdown never starts.
		Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
		tst.show();
	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastUtil.showLongToast(mContext, "注册失败");
				break;
			case 1:
				ToastUtil.showLongToast(mContext, "注册成功，请牢记您的账号和密码");
				finish();
				Intent intent = new Intent(RegisterInfoActivity.this, UserInfoActivity.class);
				startActivity(intent);
				break;
			case 2:
				ToastUtil.showLongToast(mContext, "该昵称已被注册");
				break;
			case 3:
				ToastUtil.showLongToast(mContext, "注册失败");
				break;
			case 4:
				ToastUtil.showLongToast(mContext, "注册失败,请检查您的网络");
				break;
			default:
				break;
			}
		}
	};

	// 注册聊天账户
	private void registerIm(final String username, final String pwd) {
		// createAccount runs on a plain background thread because it blocks and reports failure by
		// throwing HyphenateException, and each UI step is sent back through runOnUiThread.
		new Thread(new Runnable() {
			public void run() {

				try {
					EMClient.getInstance().createAccount(username, pwd);
					// Reached only if createAccount returned without throwing, so login is never
					// tried for an account that failed to be created.
					RegisterInfoActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							// 保存用户名
							DemoHelper.getInstance().setCurrentUserName(username);
							// The current name is set and the local database closed before login
							// starts.
							DemoDBManager.getInstance().closeDB();
							// 调用sdk登陆方法登陆聊天服务器
							EMClient.getInstance().login(username, pwd, new EMCallBack() {

								// After login the groups and conversations are loaded and the
								// nickname is set from the stored TrueName; a failed nickname
								// update is only logged.
								@Override
								public void onSuccess() {
									// 加载群组列表
									EMClient.getInstance().groupManager().loadAllGroups();
									// 加载会话列表
									EMClient.getInstance().chatManager().loadAllConversations();
									// 更新当前用户昵称
									boolean updatenick = EMClient.getInstance().updateCurrentUserNick(Common.getFromSharedPreferences(RegisterInfoActivity.this, SharedPreferencesKey.TrueName));
									if (!updatenick) {
										Log.e("LoginActivity", "update current user nick fail");
									}

									DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
								}

								@Override
								public void onProgress(int progress, String status) {

								}

								@Override
								public void onError(final int code, final String message) {
									RegisterInfoActivity.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Login errors arrive off the UI thread and are shown
											// there; code 303 gets its own message, and every
											// other code shows the SDK message.
											if (code == 303) {
												Toast.makeText(getApplicationContext(), "网络状态不稳定,请切换到4g重新登录", Toast.LENGTH_LONG).show();
											} else {
												Toast.makeText(getApplicationContext(), "登录im失败：" + message, Toast.LENGTH_SHORT).show();
											}
										}
									});
								}
							});

							// Update the nickname to the application
							EMClient.getInstance().updateCurrentUserNick(user.getTrueName());
							// These steps run right after login is started, not in its callback,
							// so the screen changes whether or not login later succeeds.
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registered_successfully), Toast.LENGTH_SHORT).show();

							// 跳到用户信息界面
							Intent intent = new Intent(RegisterInfoActivity.this, UserInfoActivity.class);
							startActivity(intent);

							// Finishing after startActivity takes this form off the back stack, so
							// going back from UserInfoActivity does not return to it.
							RegisterInfoActivity.this.finish();
						}
					});

				} catch (final HyphenateException e) {
					RegisterInfoActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							// Error codes 2, 203, 202 and 205 each map to a string resource, and
							// any other code shows the general failure text followed by the
							// exception message.
							int errorCode = e.getErrorCode();
							if (errorCode == 2) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
							} else if (errorCode == 203) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.User_already_exists), Toast.LENGTH_SHORT).show();
							} else if (errorCode == 202) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
							} else if (errorCode == 205) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registration_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}).start();
	}

}
