/*
 * Shows a short toast when an XMPP connection broadcast arrives, with one message for the success
 * action and another for the failure action. Broadcasts with any other action are ignored.
 */
package com.brivovel.education.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivovel.education.config.Config;
import com.brivovel.education.util.ToastUtil;

public class XmppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case Config.OpenfireConfig.ACTION_XMPP_CONNECTION_SUCCESS:
                ToastUtil.showShortToast(context, "服务启动成功");
                break;
            case Config.OpenfireConfig.ACTION_XMPP_CONNECTION_FAILURE:
                ToastUtil.showShortToast(context, "服务启动失败");
                break;
        }
    }
}
