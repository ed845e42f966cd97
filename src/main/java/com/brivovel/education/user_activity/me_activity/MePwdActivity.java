/*
 * Changes the logged-in user's password and then forces a new login. onCreate loads the user and a
 * locally stored map of saved passwords keyed by phone plus identity type, and takes a snapshot of
 * its keys. The finish button checks the three fields, posts the old and new passwords, and keeps
 * the new one in pwd. On status 0, logout signs out of the chat SDK. Whether that succeeds or
 * fails, it then updates the saved password for this account, clears the stored login and opens
 * LoginActivity.
 */
package com.brivovel.education.user_activity.me_activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.brivovel.education.dataService.BrivovelRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.IdentityPsw;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MePwdActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject> {


    private EditText me_pwd_ett_old;
    private EditText me_pwd_ett_new;
    private EditText me_pwd_ett_affirm;
    private Button me_pwd_btn_finish;
    private User user;
    private String phone;
    private int identityType;
    private String pwd;
    private IdentityPsw identityPsw;
    /**
     * Starts empty and is replaced by the stored map when one exists; with no stored IdentityPsw,
     * the update loop in changePwd finds nothing and nothing is saved.
     */
    private Map<String, String> map = new ConcurrentHashMap<>();
    /**
     * Snapshot of the map's keys taken in onCreate; changePwd rewrites an entry only if its key
     * was already present at that time.
     */
    List<String> typeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_pwd);
        initLayoutView();
        bindLayoutElementClickEvent();
    }

    private void initLayoutView() {
        me_pwd_ett_old = findViewById(R.id.me_pwd_ett_old);
        me_pwd_ett_new = findViewById(R.id.me_pwd_ett_new);
        me_pwd_ett_affirm = findViewById(R.id.me_pwd_ett_affirm);
        me_pwd_btn_finish = findViewById(R.id.me_pwd_btn_finish);
        user = Common.getLoginedUser(this);
        // phone and identityType are read once here and together form the map key that changePwd
        // looks for.
        phone = user.getPhone();
        identityType = user.getIdentityType();
        identityPsw = Common.getLoginedIdentityPsw(this);
        if(identityPsw!=null){
            map=identityPsw.getIdentityPsw();
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            typeList.add(entry.getKey());
        }
    }

    private void bindLayoutElementClickEvent() {
        me_pwd_btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (me_pwd_ett_old.getText().length() == 0) {
                    Toast tst = Toast.makeText(MePwdActivity.this, "请输入旧密码", Toast.LENGTH_SHORT);
                    tst.show();
                } else if (me_pwd_ett_new.getText().length() == 0) {
                    Toast tst = Toast.makeText(MePwdActivity.this, "请输入新密码", Toast.LENGTH_SHORT);
                    tst.show();
                } else if (me_pwd_ett_affirm.getText().length() == 0) {
                    Toast tst = Toast.makeText(MePwdActivity.this, "请输入确定密码", Toast.LENGTH_SHORT);
                    tst.show();
                } else if (me_pwd_ett_new.getText().length() < 6 || me_pwd_ett_new.getText().length() > 16) {
                    Toast tst = Toast.makeText(MePwdActivity.this, "密码长度为6-16位", Toast.LENGTH_SHORT);
                    tst.show();

                } else {
                    String oldpwd = me_pwd_ett_old.getText().toString().trim();
                    String newpwd = me_pwd_ett_new.getText().toString().trim();
                    String affirmPwd = me_pwd_ett_affirm.getText().toString().trim();
                    // The new password and its confirmation are compared only after trimming, and
                    // only once every field is filled and the length is in range.
                    if (!newpwd.equals(affirmPwd)) {
                        Toast tst = Toast.makeText(MePwdActivity.this, "密码不一致", Toast.LENGTH_SHORT);
                        tst.show();
                    } else {
                        BrivovelRequest request = new BrivovelRequest(Config.API.getUrl(getApplicationContext(), "user/modifyPwd"), RequestMethod.POST);
                        request.add("oldPwd", oldpwd);
                        request.add("newPwd", newpwd);
                        CallServer.getRequestInstance().add(MePwdActivity.this, 0, request, MePwdActivity.this, false, true);
                        // Kept for changePwd, which writes it into the saved map after the server
                        // accepts the change.
                        pwd=newpwd;

                    }
                }
            }
        });
    }

        @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (jsonObject.getIntValue("status") == 0) {
            logout();
        } else {
            Toast tst = Toast.makeText(MePwdActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
            tst.show();
        }
    }

    private void changePwd() {
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // The key is the phone string joined with the identity type number; for example, phone
            // "123" with type 2 gives "1232".
            if (entry.getKey().equals(phone + user.getIdentityType())) {
                // put only replaces the value of a key already in the map, so the map is not
                // structurally changed while it is being iterated.
                if (typeList.contains(user.getPhone() + user.getIdentityType()))
                    map.put(phone + identityType, pwd);
            }
        }
        // Saving needs the IdentityPsw holder; without one, the edited map stays in memory only.
        if (identityPsw != null) {
            identityPsw.setIdentityPsw(map);
            Common.saveIdentityPswSharedPreferences(MePwdActivity.this, identityPsw);
        }
    }

    private void logout() {
        // changePwd runs inside this callback, after the chat logout has finished.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                changePwd();
                Common.outLoginUser(MePwdActivity.this);
                finish();
                Intent intent = new Intent();
                intent.setClass(MePwdActivity.this, LoginActivity.class);
                startActivity(intent);
                Toast tst = Toast.makeText(MePwdActivity.this, "修改成功", Toast.LENGTH_SHORT);
                tst.show();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // A chat logout error takes the same path as success, so the saved-password update
                // and the return to login always happen.
                onSuccess();
            }
        });
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(MePwdActivity.this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

}
