/*
 * Wraps three boolean settings in one private preferences file. Each getter reads the current
 * value, and each setter writes one key.
 */
package com.hyphenate.easeui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 新消息提醒设置（通知、声音、振动），保存在SharedPreferences中，重启后仍有效
 */
public class DemoModel {
    private final SharedPreferences preferences;

    public DemoModel(Context context) {
        preferences = context.getSharedPreferences("demo_settings", Context.MODE_PRIVATE);
    }

    public boolean getSettingMsgNotification() {
        // Every setting defaults to on until it is first set.
        return preferences.getBoolean("msg_notification", true);
    }

    public void setSettingMsgNotification(boolean on) {
        // apply updates the in-memory value at once and writes to disk in the background.
        preferences.edit().putBoolean("msg_notification", on).apply();
    }

    public boolean getSettingMsgSound() {
        return preferences.getBoolean("msg_sound", true);
    }

    public void setSettingMsgSound(boolean on) {
        preferences.edit().putBoolean("msg_sound", on).apply();
    }

    public boolean getSettingMsgVibrate() {
        return preferences.getBoolean("msg_vibrate", true);
    }

    public void setSettingMsgVibrate(boolean on) {
        preferences.edit().putBoolean("msg_vibrate", on).apply();
    }
}
