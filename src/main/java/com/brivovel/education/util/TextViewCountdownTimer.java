/*
 * Counts down once per second on a TextView from a java.util.Timer thread. The view is disabled
 * while counting, and at zero its original text and enabled state are restored. Text changes go
 * through runOnUiThread because run executes off the UI thread.
 */
package com.brivovel.education.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 *对倒计时的类,包含一系列的处理.
 */
public class TextViewCountdownTimer extends TimerTask
{
    private int period;
    private final TextView textView;
    private final String textViewOriginalText,formatTextWithPeriod;
    private Timer timer;
    private Activity  activity;

    public TextViewCountdownTimer(Activity activity, TextView textView, int seconds, String formatTextWithPeriod) {
        this.activity=activity;
        this.textView = textView;
        // Captured at construction, so the text restored at the end is whatever the view showed at
        // that moment.
        this.textViewOriginalText = textView.getText().toString();

        this.period = seconds;
        this.formatTextWithPeriod = formatTextWithPeriod;
    }

    public void start() {
        //每次只启动一个timer
        if (timer == null) {
            timer = new Timer();
            // A TimerTask can be scheduled only once, so each countdown needs a new instance.
            timer.schedule(this, 0, 1000);
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }



    @Override
    public void run() {
        try{
            // 格式化剩余时间
            if (this.period > 0) {
                setText(TextUtils.isEmpty(this.formatTextWithPeriod)?
                        Integer.toString(this.period) : String.format(this.formatTextWithPeriod, this.period),
                        false);
                // With 60 seconds, the ticks show 60 down to 1, and the 61st tick restores the
                // view.
                this.period--;
            } else {
                this.cancel();
                setText(this.textViewOriginalText, true);}
        }catch (Exception ex){
            Log.v("Error",ex.getMessage());
        }
    }
    public void setText(final String text, final boolean enabled) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
                textView.setEnabled(enabled);
            }
        });
    }

}
