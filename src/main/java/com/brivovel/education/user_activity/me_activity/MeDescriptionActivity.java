/*
 * Lets the logged-in user edit their personal description and save it to the server. onCreate
 * loads the stored user and fills the text field with its description. The header's right button
 * checks the text, sets it on that same user object and posts a patch request. onSucceed then
 * saves that object locally and opens UserMeActivity, while a non-zero status or a network failure
 * only shows a toast and keeps the screen open.
 */
package com.brivovel.education.user_activity.me_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseValPropertyFragmentActivity;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.BrivovelRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.User;
import com.brivovel.education.user_activity.UserMeActivity;
import com.brivovel.education.util.Common;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

public class MeDescriptionActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject> {

    private EditText me_des_ett_name;
    /**
     * Loaded once in onCreate and shared by the button handler and onSucceed; the handler changes
     * it before the request is sent, but it is written to local storage only after a status 0
     * reply.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_description);
        user = Common.getLoginedUser(this);
        initLayoutView();
    }

    private void initLayoutView() {
        me_des_ett_name = findViewById(R.id.me_des_ett_name);
        me_des_ett_name.setText(user.getDescription());
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        // Status 0 means success; any other value shows the server's message, leaves local storage
        // unchanged, and keeps the new description only in the in-memory user.
        if (jsonObject.getIntValue("status") == 0) {
            Common.saveUserSharedPreferences(MeDescriptionActivity.this, user);
            Intent intent = new Intent(this, UserMeActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast tst = Toast.makeText(MeDescriptionActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
            tst.show();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(MeDescriptionActivity.this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }


    @Override
    public void onHeaderViewRightButtonClick(View view) {
        // Trimmed first, so input made only of spaces counts as empty and no request is sent.
        String des = me_des_ett_name.getText().toString().trim();
        if (des.isEmpty()) {
            Toast tst = Toast.makeText(MeDescriptionActivity.this, "请输入个人说明", Toast.LENGTH_SHORT);
            tst.show();
        } else {
            user.setDescription(des);
            BrivovelRequest request = new BrivovelRequest(Config.API.getUrl(getApplicationContext(), "user/patch"), RequestMethod.POST);
            request.add("Description", des);
            request.add("id", user.getId());
            // Request id 0 is the only one this screen sends; its result comes back through this
            // activity's onSucceed or onFailed.
            CallServer.getRequestInstance().add(this, 0, request, this, false, true);
        }

    }
}
