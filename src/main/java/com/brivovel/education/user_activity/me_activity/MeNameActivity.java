/*
 * Lets the logged-in user change their real name. The name can be submitted in two ways with the
 * same logic: the keyboard's Done or Enter action on the text field, and the header's right
 * button. Both reject a name that is blank after trimming, set it on the shared user object and
 * post a patch request with id 0. On status 0, onSucceed pushes the new name to the chat SDK as
 * the nickname, saves the user locally and closes the screen; otherwise a toast is shown.
 */
package com.brivovel.education.user_activity.me_activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseValPropertyFragmentActivity;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.BrivovelRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.hyphenate.chat.EMClient;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

public class MeNameActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject> {
    private EditText me_ett_name;

    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_name);
        user = Common.getLoginedUser(this);
        initLayoutView();
    }

    private void initLayoutView() {
        me_ett_name = findViewById(R.id.me_ett_name);
        me_ett_name.setText(user.getTrueName());
        // Forces a Done action key so the listener below receives IME_ACTION_DONE from the soft
        // keyboard.
        me_ett_name.setImeOptions(EditorInfo.IME_ACTION_DONE);
        me_ett_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key arrives with a non-null KeyEvent instead of the Done action
                // id, so both are checked; any other action falls through to return false.
                if (actionId == EditorInfo.IME_ACTION_DONE || ((event != null) && (event.getKeyCode() ==
                        KeyEvent.KEYCODE_ENTER))) {
                    String truename = me_ett_name.getText().toString().trim();
                    if (truename.isEmpty()) {
                        Toast tst = Toast.makeText(MeNameActivity.this, "姓名不能为空", Toast.LENGTH_SHORT);
                        tst.show();
                        // Returning false leaves the event unconsumed, so the keyboard's default
                        // handling still runs after the toast.
                        return false;
                    } else {
                        user.setTrueName(truename);
                        BrivovelRequest request = new BrivovelRequest(Config.API.getUrl(getApplicationContext(), "user/patch"), RequestMethod.POST);
                        request.add("trueName", truename);
                        request.add("id", user.getId());
                        CallServer.getRequestInstance().add(MeNameActivity.this, 0, request, MeNameActivity.this, false, true);
                        // Returning true marks the action as handled once the request has been
                        // queued.
                        return true;
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (jsonObject.getIntValue("status") == 0) {
            // Reads the name from user, which was set just before the request was sent, so the
            // nickname matches what the server accepted.
            EMClient.getInstance().updateCurrentUserNick(user.getTrueName());//更新环信昵称
            Common.saveUserSharedPreferences(MeNameActivity.this, user);
            finish();
        } else {
            Toast tst = Toast.makeText(MeNameActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
            tst.show();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(MeNameActivity.this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    @Override
    public void onHeaderViewRightButtonClick(View view) {
        // Repeats the editor-action path above; changes to validation or request fields must be
        // made in both places.
        String truename = me_ett_name.getText().toString().trim();

        if (truename.isEmpty()) {
            Toast tst = Toast.makeText(MeNameActivity.this, "姓名不能为空", Toast.LENGTH_SHORT);
            tst.show();
        } else {
            user.setTrueName(truename);
            BrivovelRequest request = new BrivovelRequest(Config.API.getUrl(getApplicationContext(), "user/patch"), RequestMethod.POST);
            request.add("trueName", truename);
            request.add("id", user.getId());
            CallServer.getRequestInstance().add(this, 0, request, this, false, true);
        }
    }
}
