/*
 * Lets the user set a new password by typing it twice, then posts it to "user/findPassword" along
 * with the phone and identityType that the launching intent supplies. The click listener validates
 * the input and sends the request. onSucceed then acts on the server's status field. On success
 * the password is added to the identity-password map restored from Common and saved back, and
 * LoginActivity is opened with the phone. Network failures show a toast, and the header's back
 * button finishes the activity.
 */
package com.brivovel.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.IdentityPsw;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.StrKit;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdatePasswordActivity extends Activity implements HeaderView.Callback, HttpListener<JSONObject> {
    Button but;
    EditText pwdet, pwd1et;
    String identityType;
    String phone;
    String yzm;
    private IdentityPsw identityPsw;
    private HeaderView headerView;
    /**
     * Written by the click listener and read later in onSucceed, so the value stored locally is
     * the one most recently submitted.
     */
    private String  pwd;
    /**
     * Keys are phone concatenated with identityType. The map is replaced in onCreate by the saved
     * map when one exists, so new entries join earlier ones rather than overwriting them all.
     */
    private Map<String,String> map = new HashMap<>();
    List<String> typeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        MyApplication.getInstance().addActivity(this, "group");

        but = (Button) findViewById(R.id.forgetButton);
        pwdet = (EditText) findViewById(R.id.pwd);
        pwd1et = (EditText) findViewById(R.id.pwd1);

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        identityType = intent.getStringExtra("identityType");
        // Returns null when nothing has been saved yet; onSucceed then creates a fresh IdentityPsw
        // around the current map.
        identityPsw = Common.getLoginedIdentityPsw(this);
        if (identityPsw != null) {
            map = identityPsw.getIdentityPsw();
        }
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so "  abc123 " counts as "abc123" for the blank, match
                // and length checks.
                pwd = pwdet.getText().toString().trim();
                String pwd1 = pwd1et.getText().toString().trim();
                if (StrKit.isBlank(pwd)) {
                    Toast tst = Toast.makeText(v.getContext(), "请输入密码", Toast.LENGTH_SHORT);
                    tst.show();
                }else if (StrKit.isBlank(pwd1)) {
                    Toast tst = Toast.makeText(v.getContext(), "请输入确认密码", Toast.LENGTH_SHORT);
                    tst.show();
                }
                else if (! pwd.equals(pwd1)){
                    Toast tst = Toast.makeText(v.getContext(), "密码不一致",Toast.LENGTH_SHORT);
                    tst.show();
                } else if (! (pwd.length() < 6 || pwd.length() > 16)) {
                    Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(),"user/findPassword"), RequestMethod.POST);
                    request.add("phone",phone);
                    request.add("userPwd",pwd);
                    request.add("identityType",identityType);
                    // The what value 0 is the tag that onSucceed checks before handling the reply.
                    CallServer.getRequestInstance().add(UpdatePasswordActivity.this, 0, request, UpdatePasswordActivity.this, false, true);
                }else{
                    Toast tst = Toast.makeText(UpdatePasswordActivity.this, "密码长度为6-16位",Toast.LENGTH_SHORT);
                    tst.show();
                }

            }
        });

    }
    @Override
    protected void onStart() {
        super.onStart();
        // The header is looked up in onStart rather than onCreate. The callback is attached on
        // every start, and a layout without the header is tolerated by the null check.
        headerView = (HeaderView) findViewById(R.id.header);
        if (headerView != null) {
            headerView.setCallback(this);
        }
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if(what == 0){
            // Status 0 is the only success path. Any other status shows the server's message field
            // and leaves the stored map unchanged.
            if(jsonObject.getIntValue("status") == 0){
                if (identityPsw == null) {
                    identityPsw = new IdentityPsw();
                }
                // Saved only after the server confirms. For example, phone p with identityType "2"
                // stores the password under the key "p2".
                map.put(phone+identityType,pwd);
                identityPsw.setIdentityPsw(map);
                Common.saveIdentityPswSharedPreferences(this, identityPsw);
                // This activity is not finished here, so it stays on the back stack beneath
                // LoginActivity.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("phone",phone);
                startActivity(intent);
            }else{
                Toast tst = Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                tst.show();
            }

        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    @Override
    public void onHeaderViewRightButtonClick(View view) {

    }

    @Override
    public void onHeaderViewBackButtonClick(View view) {
        finish();
    }
}
