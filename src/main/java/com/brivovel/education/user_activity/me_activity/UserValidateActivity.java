/*
 * Verifies the logged-in user by SMS before opening a profile-editing page. The send button posts
 * the stored phone number as request 0, and the finish button posts the typed code as request 1.
 * Both replies arrive in onSucceed, told apart by that request number, and count as successful
 * only when the JSON status is 0. A successful send starts the 60-second countdown on the send
 * button. A successful check sets Config.IsuserValidate, opens the page picked by the "type1"
 * extra with the user attached, and closes this screen.
 */
package com.brivovel.education.user_activity.me_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseValPropertyFragmentActivity;
import com.brivovel.education.LocationActivity.ProvinceActivity;
import com.brivovel.education.R;
import com.brivovel.education.UserInfo_itemActivity.ClazzActivity;
import com.brivovel.education.UserInfo_itemActivity.GradeActivity;
import com.brivovel.education.UserInfo_itemActivity.SchoolActivity;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.TextViewCountdownTimer;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

public class UserValidateActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject> {
    /**
     * Set in the send-code click before the request is queued, so it is non-null when the send
     * reply reaches onSucceed.
     */
    private TextViewCountdownTimer timer;
    private EditText me_phone_ett_code= null;
    private Button me_phone_btn_send_code,me_phone_btn_finish;
    String type;
    TextView phoneTv;
    User user;
    private final int ENABLED = -1;
    private final int DISABLE = -2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_validate);
        // Read from the saved login; its phone is both shown here and used as the SMS target, so a
        // saved user is expected at this point.
        user= Common.getLoginedUser(UserValidateActivity.this);
        initLayoutView();
        bindLayoutElementClickEvent();
        //获取信息的来源页面
        type =getIntent().getStringExtra("type1");
        phoneTv=(TextView) findViewById(R.id.phone);
        phoneTv.setText(user.getPhone());
    }
    private void initLayoutView() {
        me_phone_ett_code = (EditText)findViewById(R.id.me_phone_ett_code);
        me_phone_btn_finish=(Button) findViewById(R.id.me_phone_btn_finish);
        me_phone_btn_send_code=(Button) findViewById(R.id.me_phone_btn_send_code);
    }
    private void bindLayoutElementClickEvent() {
//发送验证码事件
        me_phone_btn_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh 60-second countdown per click, because a TimerTask can be scheduled only
                // once; it only runs once the server reports the send succeeded.
                timer= new TextViewCountdownTimer(UserValidateActivity.this,(Button)view, 60, UserValidateActivity.this.getString(R.string.CountdownText));
                Request<JSONObject> request=new FastJsonRequest(Config.API.getUrl(getApplicationContext(),"sms/modify/userinfo/send"), RequestMethod.POST);
                request.add("phone",user.getPhone());
                // Request number 0 marks the send-code reply in onSucceed.
                CallServer.getRequestInstance().add(UserValidateActivity.this,0,request, UserValidateActivity.this, false, true);
            }
        });
//验证事件
        me_phone_btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows a prompt and sends nothing.
                if (me_phone_ett_code.getText().length()==0){
                    Toast tst= Toast.makeText(UserValidateActivity.this,"请输入验证码",Toast.LENGTH_SHORT);
                    tst.show();
                }
                else {
                    String code=me_phone_ett_code.getText().toString().trim();
                    // The trimmed code travels as a query parameter, and request number 1 marks
                    // this reply.
                    Request<JSONObject> request=new FastJsonRequest(Config.API.getUrl(getApplicationContext(),"sms/modify/userinfo/validate?code=" + code), RequestMethod.POST);
                    CallServer.getRequestInstance().add(UserValidateActivity.this,1,request, UserValidateActivity.this, false, true);
                }
            }
        });
    }
    /**
     * Any status other than 0 is ignored silently for both requests: no toast, no countdown and no
     * navigation.
     */
    @Override
    public void onSucceed(int what, Response<JSONObject> response)
    {        if (response.get().getIntValue("status") == 0) {
//提示倒计时
        if (what==0){
            timer.start();
            Toast tst= Toast.makeText(UserValidateActivity.this,"发送成功",Toast.LENGTH_SHORT);
            tst.show();
        }
        //验证成功进入信息修改界面
        if (what==1)
        {
            // Records the passed check in the shared Config field before navigating.
            Config.IsuserValidate=1;
            Class clazz=null;
            if(type.equals("1")){
                clazz =  ProvinceActivity.class;
            }
            if(type.equals("2")){
                clazz =  SchoolActivity.class;
            }
            if(type.equals("3")){
                clazz =  GradeActivity.class;
            }
            if(type.equals("4")){
                clazz =  ClazzActivity.class;
            }
            // Example: type1 "3" leads to GradeActivity, which receives the serialized user and
            // type "my".
            Intent intent=new Intent(UserValidateActivity.this,clazz);
            Bundle bundle =new Bundle();
            bundle.putSerializable("user", user);
            intent.putExtras(bundle);
            intent.putExtra("type","my");
            startActivity(intent);
            // Finishing removes this screen, so going back from the editing page skips the code
            // check.
            UserValidateActivity.this.finish();
        }
    }
    }
    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Same message for a failed send or a failed check; a failed send never starts the
        // countdown.
        Toast.makeText(UserValidateActivity.this,"网络不给力,请检查",Toast.LENGTH_SHORT).show();

    }

}
