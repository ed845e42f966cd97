/*
 * Changes the logged-in user's phone number using two requests that share one listener and are
 * told apart by request id. The send-code button requires exactly 11 characters in the phone
 * field, prepares a 60-second countdown on that button and asks the server to send a code (id 0);
 * the countdown starts only after that request returns status 0. The finish button posts the phone
 * and the entered code (id 1). On success it clears the local login and opens LoginActivity. A
 * non-zero status shows the server's message, and a network failure shows a fixed toast.
 */
package com.brivovel.education.user_activity.me_activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseValPropertyFragmentActivity;
import com.brivovel.education.LoginActivity;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.TextViewCountdownTimer;
import com.brivovel.education.util.ToastUtil;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

public class MePhoneActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject> {


    private EditText me_phone_ett_phone;
    private EditText me_phone_ett_code = null;
    private Button me_phone_btn_finish;
    private Button me_phone_btn_send_code;
    private final int ENABLED = -1;
    private final int DISABLE = -2;
    User user;
    /**
     * Rebuilt on every valid send-code tap and started in onSucceed for id 0, so a successful
     * reply always starts the timer from the latest tap.
     */
    private TextViewCountdownTimer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_phone);
        user = Common.getLoginedUser(this);
        initLayoutView();
        bindLayoutElementClickEvent();
    }

    private void initLayoutView() {
        me_phone_ett_phone = findViewById(R.id.me_phone_ett_phone);
        me_phone_ett_code = findViewById(R.id.me_phone_ett_code);
        me_phone_btn_finish = findViewById(R.id.me_phone_btn_finish);
        me_phone_btn_send_code = findViewById(R.id.me_phone_btn_send_code);

    }

    private void bindLayoutElementClickEvent() {
        me_phone_btn_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exactly 11 characters are required; 10 or 12 characters fall through to the
                // toast below and no request is made.
                if(me_phone_ett_phone.getText().length()==11) {
                    // Created before the request but not started here, so a rejected or failed
                    // request leaves the button without a countdown.
                    timer = new TextViewCountdownTimer(MePhoneActivity.this,(Button) view,60,getString(R.string.CountdownText));
                    Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "sms/modify/phone/send"), RequestMethod.POST);
                    request.add("phone", me_phone_ett_phone.getText().toString().trim());
                    CallServer.getRequestInstance().add(MePhoneActivity.this, 0, request, MePhoneActivity.this, false, true);
                }
                else{
                    ToastUtil.showShortToast(MePhoneActivity.this,"请输入手机号");
                }
            }
        });
        me_phone_btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checks that the fields are not empty, not the 11-character rule of the
                // send-code button; anything further depends on the server's response status.
                if (me_phone_ett_phone.getText().length() == 0) {
                    Toast tst = Toast.makeText(MePhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT);
                    tst.show();
                } else if (me_phone_ett_code.getText().length() == 0) {
                    Toast tst = Toast.makeText(MePhoneActivity.this, "请输入验证码", Toast.LENGTH_SHORT);
                    tst.show();
                } else {
                    String phone = me_phone_ett_phone.getText().toString().trim();
                    String code = me_phone_ett_code.getText().toString().trim();
                    Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "user/modifyPhone"), RequestMethod.POST);
                    request.add("phone", phone);
                    request.add("checkCode", code);
                    // Id 1 sends the reply to the phone-change branch in onSucceed.
                    CallServer.getRequestInstance().add(MePhoneActivity.this, 1, request, MePhoneActivity.this, false, true);
                }
            }
        });
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (jsonObject.getIntValue("status") == 0) {
            // Id 0 is the send-code reply; start the countdown that the click handler prepared.
            if (what == 0) {
                timer.start();
                Toast tst = Toast.makeText(MePhoneActivity.this, "发送成功", Toast.LENGTH_SHORT);
                tst.show();
            }
            if(what==1){
                // Once the phone has changed, the stored login is cleared and the user is sent to
                // LoginActivity; finish() only schedules this screen to close, so the lines after
                // it still run.
                Common.outLoginUser(MePhoneActivity.this);
                finish();
                Intent intent=new Intent();
                intent.setClass(MePhoneActivity.this, LoginActivity.class);
                startActivity(intent);
                Toast tst = Toast.makeText(MePhoneActivity.this, "修改成功", Toast.LENGTH_SHORT);
                tst.show();
            }
        } else {
            Toast tst = Toast.makeText(MePhoneActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
            tst.show();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(MePhoneActivity.this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ENABLED) {
                me_phone_btn_send_code.setEnabled(true);
            } else if (msg.what == DISABLE) {
                me_phone_btn_send_code.setEnabled(false);
            } else {
                me_phone_btn_send_code.setText(String.format("重新获取%ds", msg.what));
            }
        }
    };

    class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {

        private Context context;

        UpdateTextTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            myHandler.sendEmptyMessage(ENABLED);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            for (int i = 0; i < 60; i++) {
                myHandler.sendEmptyMessage(i+1);
                try {
                    Thread.sleep(1000);
                }catch (InterruptedException e) {
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Integer temp) {
            myHandler.sendEmptyMessage(DISABLE);
        }
    }


}
