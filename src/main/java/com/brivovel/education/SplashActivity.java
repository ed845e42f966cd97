/*
 * Launch screen that sends a first-run user straight to the guide. Otherwise it fetches an opening
 * image list, checks whether the stored user still exists, shows the image and schedules
 * navigation. Every network reply arrives in onSucceed or onFailed, keyed by request id: 0 is the
 * background login, 1 is the image list and 15 is the user check. The chain always runs 1, then
 * 15, then showSplash, which posts a delayed GO_HOME or GO_GUIDE message to the handler. goHome
 * sends a still-valid stored user to the main screen and everyone else to login, while the skip
 * label jumps ahead early.
 */
package com.brivovel.education;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.guide.GuideActivity;
import com.brivovel.education.models.User;
import com.brivovel.education.models.WelcomeData;
import com.brivovel.education.news.newsadapter.ActivityAdapter;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.SharedPreferencesKey;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.DemoHelper;
import com.hyphenate.easeui.db.DemoDBManager;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements HttpListener<JSONObject>, View.OnClickListener{
	/**
	 * Used when the server returns no images or the image request fails.
	 */
	private static final long SPLASH_DELAY_MILLIS = 2000; // 欢迎界面延时时间
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	boolean isFirstIn = false;
	private List<WelcomeData> datas=new ArrayList<WelcomeData>();
	private NetworkImageView splash_iv;
	private Button btnClose;
	
	private TextView jump_tv;
	private CountDownTimer timer;

	/**
	 * Set to 1 by the user check when the server reports the user as missing. goHome then opens
	 * the login screen instead of re-logging in.
	 */
	private int userDeleted = 0;

	/**
	 * Milliseconds, taken from the first entry's wait time times 1000, for example 3 becomes 3000,
	 * or else SPLASH_DELAY_MILLIS.
	 */
	private long waitTime=0;
	/**
	 * Runs the delayed navigation on the main thread. onDestroy removes both message kinds so
	 * navigation cannot fire after the screen is gone.
	 */
	private Handler navigateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_GUIDE:
				goGuide();
				break;
			case GO_HOME:
				goHome();
				break;
			}
		}
	};
	public ImageLoader mImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFirstIn = Common.getGuide(this,true);
		// On first run no layout is set and no request is sent; the activity finishes straight
		// into the guide.
		if (isFirstIn) {
			goGuide();
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
			setContentView(R.layout.splash);
			splash_iv = (NetworkImageView) findViewById(R.id.splash_iv);
			jump_tv= (TextView) findViewById(R.id.jump_tv);
			jump_tv.setOnClickListener(this);
			RequestQueue mQueue = Volley.newRequestQueue(SplashActivity.this);
			// Splash image loading goes through this Volley queue and bitmap cache; showSplash
			// needs it set before it runs.
			mImageLoader = new ImageLoader(mQueue, new ActivityAdapter.BitmapCache());

			getImageData();
			// The stored login token is placed in Config.token after the image request has been
			// queued.
			Config.token=Common.getLoginToken(SplashActivity.this);
		}
	}
private void getImageData(){
	Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(this,"openingImg/search"), RequestMethod.POST);
	// Request id 1 sends the reply to the image branch of onSucceed, or to the fallback branch of
	// onFailed.
	CallServer.getRequestInstance().add(SplashActivity.this, 1, request, SplashActivity.this, false, false);
}
	/*
	 * 进入主页面
	 */
	private void goHome() {
		Intent intent;
		// login() only queues request 0, and MainActivity starts at once without waiting for its
		// reply.
		if (MyApplication.getInstance().checkLogin() && userDeleted != 1){
			login();
			intent = new Intent(this, MainActivity.class);
		}else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
		finish();
	}
	
	/*
	 * 进入引导页面
	 */
	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onDestroy() {
		// Pending navigation messages are removed so a delayed GO_HOME or GO_GUIDE cannot start
		// another screen after this one is destroyed.
		navigateHandler. removeMessages(GO_HOME);
		navigateHandler. removeMessages(GO_GUIDE);
		if (timer!=null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.jump_tv:
				// The guide flag is read again at click time. Skipping to home cancels the timer
				// so it stops updating the label.
				isFirstIn = Common.getGuide(SplashActivity.this,true);
				if(!isFirstIn){
					goHome();
					if (timer!=null) {
						timer.cancel();
					}
				}else{
					goGuide();
				}
		}
	}
	private void startCountDownTime(long waitTime) {
		//开始计时
		timer = new CountDownTimer(waitTime*1000,1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if ((datas != null) && (datas.size() > 0)) {
					long secondsLeft = millisUntilFinished/1000 - datas.get(0).getWaitTime() * 999;
					// The label is updated only while the computed value is not negative.
					if (secondsLeft>=0) {
						jump_tv.setText("跳过 "+secondsLeft+" 秒");
					}
				}
			}
			//结束计时时触发的方法
			@Override
			public void onFinish() {
			}
		};
		//开始执行
		timer.start();
	}

	@Override
	public void onSucceed(int what, Response<JSONObject> response) {
		JSONObject jsonObject = response.get();
		if (what==0) {//登录
			// Status 0 stores the returned user and token, both in preferences and in
			// Config.token. Any other status sends the user to the login screen.
			if (jsonObject.getIntValue("status") == 0) {
				User  user = JSON.parseObject(jsonObject.getString("data"), User.class);
				Common.saveUserSharedPreferences(SplashActivity.this,user);
				Common.saveToken(SplashActivity.this, jsonObject.getString("token"));
				Config.token = jsonObject.getString("token");
			} else {
				Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
		if (what==1) {
			datas = JSON.parseArray(jsonObject.getString("data"), WelcomeData.class);
			// With or without images, the user check (request 15) runs next, so the splash is
			// shown only after that reply.
			if ((datas != null) && (datas.size() > 0)) {
				waitTime=datas.get(0).getWaitTime()*1000;
				checkUserDeleted();
			} else {
				waitTime=SPLASH_DELAY_MILLIS;
				checkUserDeleted();
			}
		}

		if(what==15){
			String msg = jsonObject.getString("message");
			if (msg != null) {
				// The server message is compared as exact text. Either match marks the user
				// deleted and clears the stored user.
				if (msg.equals("用户不存在") || msg.equals("首次登陆")) {
					userDeleted = 1;
					Common.saveUserSharedPreferences(this, null);
				}
			} else {
				// With no message, the chat login runs only when the network is up and a user is
				// stored.
				if (MyApplication.getInstance().isNetworkConnected(getApplicationContext()) && MyApplication.getInstance().checkLogin()) {//Splash界面user存在，检测网络
					User user = Common.getLoginedUser(this);
					final String pwd = Common.getFromSharedPreferences(SplashActivity.this, SharedPreferencesKey.Password);
					loginIm(user.getId() + "", pwd, user);
				}
			}
				// Reached for every request-15 reply, whichever branch ran, and uses the wait time
				// set by the image reply.
				showSplash(waitTime);
		}
	}

	/**
	 * The background is set to white, and the first entry's image is shown when there is one. The
	 * navigation timer is then started with the given delay.
	 */
	private void showSplash(long waitTime){
		if (splash_iv != null) {
			if(datas!=null&&datas.size()>0){
				splash_iv.setImageUrl(datas.get(0).getImgurl(),mImageLoader);
			}
			splash_iv.setBackgroundColor(Color.WHITE);
		}
		initNextActivity(waitTime);
	}
	@Override
	public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
		// A failed image request still shows the splash with the 2000 ms default. Any other
		// failure shows a toast and finishes with no navigation.
		if (what==1) {
			showSplash(SPLASH_DELAY_MILLIS);
		}else {
			Toast tst = Toast.makeText(SplashActivity.this, "网络不给力，请检查", Toast.LENGTH_SHORT);
			tst.show();
			finish();
		}
	}


	/**
	 * Both the countdown and the delayed navigation message are started from the same time value.
	 */
	private void initNextActivity(long time) {
		isFirstIn = Common.getGuide(this,true);
		startCountDownTime(time);
		if (!isFirstIn) {
			navigateHandler.sendEmptyMessageDelayed(GO_HOME, time);
			// 通过Handler延时启动主Activity
		} else {
			navigateHandler.sendEmptyMessageDelayed(GO_GUIDE, time);
			// 启动引导页面
		}
	}

	/**
	 * Rebuilds the login from the stored user and password, and its reply is handled under id 0.
	 */
	public void login() {
		User user=Common.getLoginedUser(SplashActivity.this);
		final String pwd = Common.getFromSharedPreferences(SplashActivity.this, SharedPreferencesKey.Password);
		Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(),"user/login"), RequestMethod.POST);
		request.add("IdentityType", user.getIdentityType());
		request.add("phone", user.getPhone());
		request.add("UserPwd",  pwd);
		CallServer.getRequestInstance().add(this, 0, request, this, false, false);
	}
	private void checkUserDeleted(){
		Request<JSONObject>request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "user/checkuserid"), RequestMethod.POST);
		// The reply returns as id 15, which decides userDeleted and then shows the splash.
		CallServer.getRequestInstance().add(this, 15, request, this, false, false);
	}

	private void loginIm(final String userId, String userpwd, final User user){
		// The current user name is set and the local database closed before the chat login is
		// attempted.
		DemoHelper.getInstance().setCurrentUserName(userId);
		DemoDBManager.getInstance().closeDB();
		EMClient.getInstance().login(userId, userpwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				// After a successful chat login, groups and conversations are loaded, and the
				// nickname is set from the stored TrueName; a failed nickname update is only
				// logged.
				boolean updatenick = EMClient.getInstance().updateCurrentUserNick(Common.getFromSharedPreferences(SplashActivity.this, SharedPreferencesKey.TrueName));
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
			}
			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				// The callback may run off the main thread, so the toast is posted back to the UI
				// thread.
				runOnUiThread(new Runnable() {   //保证在主线程运行，才能弹出Toast
					public void run() {
						Toast.makeText(getApplicationContext(), "登录失败：" + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
