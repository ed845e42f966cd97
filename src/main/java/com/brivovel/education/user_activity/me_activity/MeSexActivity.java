/*
 * Lets the logged-in user choose a sex value of 0 or 1 with two radio buttons, each of which can
 * also be selected by tapping its surrounding row. onCreate checks the button that matches the
 * stored value, and onClick keeps exactly one button checked. The header's right button reads the
 * choice into the shared user object and posts a patch request. On status 0, onSucceed saves that
 * user locally and closes the screen.
 */
package com.brivovel.education.user_activity.me_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

public class MeSexActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject>, View.OnClickListener {

    private RadioButton me_sex_rbn_man;
    private RadioButton me_sex_rbn_woman;
    private LinearLayout me_sex_llt_man;
    private LinearLayout me_sex_llt_woman;

    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_sex);
        initLayoutView();
        bindLayoutElementClickEvent();
    }

    private void initLayoutView() {
        me_sex_rbn_man = findViewById(R.id.me_sex_rbn_man);
        me_sex_rbn_woman = findViewById(R.id.me_sex_rbn_woman);
        me_sex_llt_man = findViewById(R.id.me_sex_llt_man);
        me_sex_llt_woman = findViewById(R.id.me_sex_llt_woman);
        user = Common.getLoginedUser(this);
        // Only 0 checks the first button; any other stored value, not just 1, checks the second.
        if (user.getSex() == 0) {
            me_sex_rbn_man.setChecked(true);
            me_sex_rbn_woman.setChecked(false);
        } else {
            me_sex_rbn_woman.setChecked(true);
            me_sex_rbn_man.setChecked(false);
        }

    }

    /**
     * The rows and the buttons share one listener, so tapping anywhere on a row selects that
     * option.
     */
    private void bindLayoutElementClickEvent() {
        me_sex_rbn_man.setOnClickListener(this);
        me_sex_rbn_woman.setOnClickListener(this);
        me_sex_llt_man.setOnClickListener(this);
        me_sex_llt_woman.setOnClickListener(this);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (jsonObject.getIntValue("status") == 0) {
            Common.saveUserSharedPreferences(MeSexActivity.this, user);
            finish();

        } else {
            Toast tst = Toast.makeText(MeSexActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
            tst.show();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(MeSexActivity.this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    @Override
    public void onHeaderViewRightButtonClick(View view) {
        // Turns the checked state back into the stored value: the second button checked gives 1,
        // otherwise 0.
        int sex = 0;
        if (me_sex_rbn_woman.isChecked()) {
            sex = 1;
        }
        // Set before the request, so the in-memory user holds the new value even if the server
        // rejects it; it reaches local storage only on status 0.
        user.setSex(sex);
        BrivovelRequest request = new BrivovelRequest(Config.API.getUrl(getApplicationContext(), "user/patch"), RequestMethod.POST);
        request.add("sex", sex);
        request.add("id", user.getId());
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both radio buttons are set by hand here so that exactly one stays checked; any id other
        // than the first button and its row selects the second option.
        switch (id) {
            case R.id.me_sex_rbn_man:
            case R.id.me_sex_llt_man:
                me_sex_rbn_man.setChecked(true);
                me_sex_rbn_woman.setChecked(false);
                break;
            default:
                me_sex_rbn_woman.setChecked(true);
                me_sex_rbn_man.setChecked(false);
                break;
        }
    }

}
