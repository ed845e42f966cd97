/*
 * Video player view that asks for confirmation before playing on a connection other than Wi-Fi.
 * When the active network is not Wi-Fi, onClick shows a dialog; on confirmation it sets start to 1
 * and repeats the click, which then reaches the player's own handling. start is only ever set to
 * 1, so later clicks on this view skip the prompt. onError records in isError whether playback hit
 * an error other than code -38.
 */
package com.brivovel.education.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.brivovel.education.R;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public class HongMengVideo extends JCVideoPlayer {

    private Context context;
    private int start= 0 ;
    public HongMengVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onClick(final View v) {
        try {
            if (!isWifi(context) && start != 1) {
                new EaseAlertDialog(context, null, getResources().getString(R.string.is_wifi), null, new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                      if (confirmed) {
                          start = 1;
                          onClick(v);
                      }
                    }

                }, true).show();
            } else {
                super.onClick(v);
            }
        }catch (Exception e){

        }
    }


    private boolean isError = false;
    // 网络类型
    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no connection, and that case counts as
        // not Wi-Fi.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public void isWifiShow() {
        new EaseAlertDialog(context, null, getResources().getString(R.string.is_wifi), null, new EaseAlertDialog.AlertDialogUser() {

            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    start = 1;
                    // performClick dispatches to onClick, which now passes the start check and
                    // plays.
                    performClick();
                }
            }

        }, true).show();
    }
    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        switch (what){
            // Code -38 is still passed to the superclass but does not mark the player as errored.
            case -38:break;
            default:isError = true;break;
        }
    }
    public boolean isError(){
        return isError;
    }
}
