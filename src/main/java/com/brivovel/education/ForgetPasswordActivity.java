/*
 * Runs the first step of a password reset: the user enters a phone number, requests a code, types
 * the code in, and picks one of four identities. The code button posts the phone to
 * user/checkCode?type=1 as request 0. The submit button posts the phone and code to user/findyzm
 * as request 1. Both go through the shared CallServer queue with this activity as listener, and
 * onSucceed tells the replies apart by that what number. A status of 0 on request 0 starts the
 * countdown and sets codeSent, and a status of 0 on request 1 opens UpdatePasswordActivity.
 */
package com.brivovel.education;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.util.StrKit;
import com.brivovel.education.util.TextViewCountdownTimer;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

/**
 * 忘记密码
 *
 */
public class ForgetPasswordActivity extends Activity implements HttpListener<JSONObject>,View.OnTouchListener,HeaderView.Callback{
    /**
     * Root of the form; it receives the touches the GestureDetector reads, and its window token is
     * used to close the keyboard.
     */
    private LinearLayout login_llt;
    Spinner mySpinner;
    private GestureDetector gd;
    private EditText phoneEdit,yzmEdit;
    private Button yzmbutton,forgetButton;
    /**
     * Set only after request 0 returns status 0 and never cleared, so after one accepted code
     * request every later submit passes this check.
     */
    boolean codeSent = false;
    /**
     * Read at submit time and kept in a field so onSucceed can pass it to UpdatePasswordActivity.
     */
    private String phone;
    private HeaderView headerView;

    /**
     * Created on each code-button click but started only in onSucceed on status 0, so a rejected
     * request leaves the button text as it was.
     */
    private TextViewCountdownTimer timer;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Position in this array is the identity index passed on, so reordering the labels changes the
     * identityType value.
     */
    private static final String[] identityNames = { "学生","家长","教师", "班主任" };
    /**
     * Index into identityNames, 0 to 3, starting at 0 to match the initial selection. It is forwarded as
     * the identityType extra.
     */
    private int identityIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Registers this activity with MyApplication under the "group" tag, the same tag
        // HomeWorkTeacherActivity uses.
        MyApplication.getInstance().addActivity(this, "group");
        login_llt = (LinearLayout)findViewById(R.id.login_llt);
        phoneEdit = (EditText)findViewById(R.id.phone);
        yzmEdit = (EditText)findViewById(R.id.yzm);
        mySpinner = (Spinner)findViewById(R.id.myspinner);
        bindLayoutElementClickEvent();
        spinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.drop_list_hover, identityNames);



        // 设置下拉列表的风格
        spinnerAdapter.setDropDownViewResource(R.layout.login_list_item_checked);

        // setPopupBackgroundDrawable needs API 16; an empty ColorDrawable has color 0, which is
        // fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mySpinner.setPopupBackgroundDrawable(new ColorDrawable());
        }
        // 将adapter 添加到spinner中
        mySpinner.setAdapter(spinnerAdapter);

        mySpinner.setSelection(0, true);

        gd = new GestureDetector(this, new GestureListener());
        yzmbutton = (Button)findViewById(R.id.yzmbutton);
        yzmbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local that shadows the field, so requesting a code does not change the number
                // forwarded after submit.
                String phone = phoneEdit.getText().toString().trim();
                if (StrKit.isBlank(phone)) {
                    Toast tst = Toast.makeText(v.getContext(), "请输入手机号", Toast.LENGTH_SHORT);
                    tst.show();
                } else {
                    // Bound to the clicked button with a count of 60 and the CountdownText string,
                    // and built before the request so onSucceed has a timer to start.
                    timer = new TextViewCountdownTimer(ForgetPasswordActivity.this, (TextView) v, 60, ForgetPasswordActivity.this.getString(R.string.CountdownText));
                    Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "user/checkCode?type=1"), RequestMethod.POST);
                    request.add("phone", phone);
                    // The what value 0 routes the reply to the code branch of onSucceed.
                    CallServer.getRequestInstance().add(ForgetPasswordActivity.this, 0, request, ForgetPasswordActivity.this, false, true);
                }
            }
        });
        forgetButton = (Button)findViewById(R.id.forgetButton);
        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = phoneEdit.getText().toString().trim();
                String yzm= yzmEdit.getText().toString().trim();
                // Checks run in order (blank phone, blank code, no accepted code request yet),
                // each failure shows one toast, and only when all pass is request 1 posted.
                if (StrKit.isBlank(phone)) {
                    Toast tst = Toast.makeText(v.getContext(), "请输入手机号", Toast.LENGTH_SHORT);
                    tst.show();
                }else if(StrKit.isBlank(yzm)){
                    Toast tst = Toast.makeText(v.getContext(), "请输入验证码", Toast.LENGTH_SHORT);
                    tst.show();
                }else if(!codeSent){
                    Toast tst = Toast.makeText(v.getContext(), "验证码不正确", Toast.LENGTH_SHORT);
                    tst.show();
                }else {
                    Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "user/findyzm"), RequestMethod.POST);
                    request.add("phone", phone);
                    request.add("checkCode", yzm);
                    // The what value 1 routes the reply to the branch that opens
                    // UpdatePasswordActivity.
                    CallServer.getRequestInstance().add(ForgetPasswordActivity.this, 1, request, ForgetPasswordActivity.this, false, true);

                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Looked up in onStart, so the callback is set again each time the activity starts;
        // without it the header's back button would do nothing.
        headerView = (HeaderView)findViewById(R.id.header);
        if(headerView!=null){
            headerView.setCallback(this);
        }
    }
    /**
     * 设置界面触摸监听与下拉列表选择事件
     */
    private void bindLayoutElementClickEvent()
    {
        if(login_llt!=null){
            // Being long-clickable makes the layout consume the down event, so it keeps getting
            // the rest of the gesture that a fling needs.
            login_llt.setLongClickable(true);
            login_llt.setOnTouchListener( this );
        }
        mySpinner
                .setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // Maps straight to identityNames, 0 for the first label through 3 for the
                        // last.
                        identityIndex = position;
                        parent.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        mySpinner.setSelection(0);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gd.onTouchEvent(event);
    }
    @Override
    public void onHeaderViewRightButtonClick(View view) {

    }

    @Override
    public void onHeaderViewBackButtonClick(View view) {
        finish();
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        // 滑动时隐藏软键盘
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive())// 如果当前时间IME是打开并显示
            {

                // 隐藏软键盘
                imm.hideSoftInputFromWindow(login_llt.getWindowToken(), 0);
            }
            // SimpleOnGestureListener returns false here, so the fling is reported as not
            // consumed.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        // Both replies carry a status field, and on a nonzero status their message field is shown
        // as a toast.
        JSONObject jsonObject = response.get();
        if (what == 0) {
            // Status 0 means success. Any other status shows the server's message and leaves
            // codeSent unchanged.
            if(jsonObject.getIntValue("status")==0){
                timer.start();
                Toast tst = Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT);
                tst.show();
                codeSent = true;
            }else{
                Toast tst = Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                tst.show();
            }

        }
        // The identity index goes as a string, so the third label sends "2"; this activity is not
        // finished, so back returns to the form.
        if (what == 1) {
            if(jsonObject.getIntValue("status")==0){
                    Intent intent = new Intent(this, UpdatePasswordActivity.class);
                    intent.putExtra("phone",phone);
                    intent.putExtra("identityType",""+identityIndex);
                    startActivity(intent);
            }else{
                Toast tst = Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                tst.show();
            }

        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Any failure of either request shows the same toast and leaves codeSent and the timer
        // unchanged.
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }
}
