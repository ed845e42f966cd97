/*
 * Edits the user's personal description. For an existing profile (type set) the field starts with
 * the saved text. The header button rejects blank input, stores the text on the user, and either
 * hands the user back to UserInfoActivity or posts it to user/changedescription. A successful
 * reply saves the user locally and closes the "description" group; a non-zero status shows the
 * server's message.
 */
package com.brivovel.education.UserInfo_itemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseValPropertyFragmentActivity;
import com.brivovel.education.MyApplication;
import com.brivovel.education.R;
import com.brivovel.education.UserInfoActivity;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.BrivovelRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.StrKit;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

public class UserDescriptionActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject> {
    private EditText des;
    private User user;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setGroup("description");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_description);
        user = (User)getIntent().getSerializableExtra("user");
        type = getIntent().getStringExtra("type");
        des = (EditText) findViewById(R.id.destext);
        // Only an existing profile is prefilled; the new-profile flow starts empty.
        if (type != null) {
            des.setText(user.getDescription());
        }
    }
    @Override
    public void onHeaderViewRightButtonClick(View v) {
        String description = des.getText().toString();
        // Blank input is rejected before the user is changed, so nothing is sent or saved.
        if (StrKit.isBlank(description)){
            Toast tst = Toast.makeText(v.getContext(), "请输入个人说明", Toast.LENGTH_SHORT);
            tst.show();
            return;
        }
        // The user object is changed before the request, but it is saved to preferences only after
        // the server accepts it.
        user.setDescription(description);
        if (type == null) {
            final Intent intent = new Intent(this, UserInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", user);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            final BrivovelRequest request = new BrivovelRequest(Config.API.getUrl(getApplicationContext(), "user/changedescription"), RequestMethod.POST);
            request.add("Description",description);
            request.add("id",user.getId());
            // Sent as what 0; onSucceed does not check what, because this is the only request
            // here.
            CallServer.getRequestInstance().add(this, 0, request, this, false, true);
        }
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (jsonObject.getIntValue("status") == 0) {
            // Saves the user, which already holds the new description set in the header handler.
            Common.saveUserSharedPreferences(this, user);
            MyApplication.getInstance().finishGroup(getGroup());
        }else{
            Toast tst = Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
            tst.show();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // On failure the user object keeps the new text, but it is not saved and the screen stays
        // open.
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
        return;
    }
}
