/*
 * Shows the message-notification switches (new message, sound, vibrate, group) and keeps them in
 * step with the settings model from DemoHelper. initLayoutView copies the model's values onto the
 * buttons before bindLayoutElementClickEvent attaches the listeners, so those first setChecked
 * calls do not reach onCheckedChanged. Switching notifications off disables and unchecks sound and
 * vibrate and writes all three off; switching them on enables them and writes all three on. The
 * group switch has a listener but no branch, so its changes are not stored.
 */
package com.brivovel.education.user_activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseValPropertyFragmentActivity;
import com.brivovel.education.R;
import com.brivovel.education.bean.Setting;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.db.SettingDao;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.hyphenate.easeui.DemoHelper;
import com.hyphenate.easeui.DemoModel;
import com.yolanda.nohttp.Response;

public class UserMindActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject>,CompoundButton.OnCheckedChangeListener {
    private ToggleButton user_mind_tbn_new, user_mind_tbn_sound, user_mind_tbn_shock,user_mind_tbn_group;
    private DemoModel settingsModel;

    SQLiteDatabase db;
    SettingDao settingDao;
    Setting setting;
    User user ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_mind);
        user = Common.getLoginedUser(this);
        settingsModel = DemoHelper.getInstance().getModel();
        initLayoutView();
        bindLayoutElementClickEvent();
    }

    private void initLayoutView(){
        user_mind_tbn_new = (ToggleButton) findViewById(R.id.user_mind_tbn_new);
        user_mind_tbn_sound = (ToggleButton) findViewById(R.id.user_mind_tbn_sound);
        user_mind_tbn_shock = (ToggleButton) findViewById(R.id.user_mind_tbn_shock);
        user_mind_tbn_group = (ToggleButton) findViewById(R.id.user_mind_tbn_group);
        // Sound and vibrate can only be changed while notifications are on; when notifications are
        // off, both are disabled and unchecked.
        if(settingsModel.getSettingMsgNotification()){
            user_mind_tbn_new.setChecked(true);
            user_mind_tbn_sound.setEnabled(true);
            user_mind_tbn_shock.setEnabled(true);
        }else{
            user_mind_tbn_sound.setEnabled(false);
            user_mind_tbn_shock.setEnabled(false);
            user_mind_tbn_sound.setChecked(false);
            user_mind_tbn_shock.setChecked(false);
            user_mind_tbn_new.setChecked(false);
        }
        // These checks run after the block above, so the sound and vibrate buttons end up showing
        // the model's stored values even when they are disabled.
        if(settingsModel.getSettingMsgSound()){
            user_mind_tbn_sound.setChecked(true);
        }else{
            user_mind_tbn_sound.setChecked(false);
        }
        if(settingsModel.getSettingMsgVibrate()){
            user_mind_tbn_shock.setChecked(true);
        }else{
            user_mind_tbn_shock.setChecked(false);
        }
    }

    private void bindLayoutElementClickEvent(){
        user_mind_tbn_new.setOnCheckedChangeListener(this);
        user_mind_tbn_sound.setOnCheckedChangeListener(this);
        user_mind_tbn_shock.setOnCheckedChangeListener(this);
        user_mind_tbn_group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {

    }

    @Override
    public void onHeaderViewRightButtonClick(View view) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch flips the model value by reading its current state rather than isChecked, so
        // button and model agree only as long as they started equal.
        switch (buttonView.getId()){
            case R.id.user_mind_tbn_new:
                if(settingsModel.getSettingMsgNotification()){
                    user_mind_tbn_sound.setEnabled(false);
                    user_mind_tbn_shock.setEnabled(false);
                    user_mind_tbn_sound.setChecked(false);
                    user_mind_tbn_shock.setChecked(false);
                    // The model is written after setChecked on purpose. setChecked on sound and
                    // vibrate calls this method again and flips those two settings, so these later
                    // writes fix their final values.
                    settingsModel.setSettingMsgSound(false);
                    settingsModel.setSettingMsgVibrate(false);
                    settingsModel.setSettingMsgNotification(false);
                }else{
                    user_mind_tbn_sound.setEnabled(true);
                    user_mind_tbn_shock.setEnabled(true);
                    user_mind_tbn_sound.setChecked(true);
                    user_mind_tbn_shock.setChecked(true);
                    settingsModel.setSettingMsgSound(true);
                    settingsModel.setSettingMsgVibrate(true);
                    settingsModel.setSettingMsgNotification(true);
                }
                break;
            case R.id.user_mind_tbn_sound:
                if(settingsModel.getSettingMsgSound()){
                    settingsModel.setSettingMsgSound(false);
                }else{
                    settingsModel.setSettingMsgSound(true);
                }
                break;
            case R.id.user_mind_tbn_shock:
                if(settingsModel.getSettingMsgVibrate()){
                    settingsModel.setSettingMsgVibrate(false);
                }else{
                    settingsModel.setSettingMsgVibrate(true);
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {

    }
}
