/*
 * Plays one audio source and shows its remaining time in a TextView as HH:mm:ss. play toggles
 * between start and pause, and on first use it creates the MediaPlayer and a one-second Timer. The
 * timer thread posts to a Handler, which updates the text on the Handler's thread. stop tears both
 * down, so the next play starts fresh.
 */
package com.brivovel.education.util;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频播放
 */
public class Player implements MediaPlayer.OnPreparedListener  {
    private final TextView target;
    private Timer mTimer;
    private MediaPlayer mediaPlayer;
    private SimpleDateFormat formatter;

    public Player(TextView target) {
        this.target = target;

        formatter = new SimpleDateFormat("HH:mm:ss");
        // GMT makes a millisecond span format as elapsed time, so 125000 ms shows 00:02:05.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
    }

    public void play(String uriPath) {

        if (!StrKit.isBlank(uriPath)) {
            Uri uri = Uri.parse(uriPath);
            // The player is created once, and again after stop() has released it. Until then
            // later calls with another path keep the first source.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(target.getContext(), uri);
            }
        }

        // A blank path, or a source that MediaPlayer.create could not open, leaves no player and
        // shows zero time.
        if (mediaPlayer == null) {
            target.setText("00:00:00");
        } else {
            if (mTimer == null) {
                mTimer = new Timer();

                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            // Posts only while playing, so a paused player leaves the last value
                            // on screen.
                            handleProgress.sendEmptyMessage(0);
                        }
                    }
                }, 0, 1000);
            }

            if (mediaPlayer.isPlaying()) {
                pause();
            } else {
                mediaPlayer.start();
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Created with the no-argument constructor, so it is tied to the Looper of the thread that
     * builds the Player.
     */
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Example: a duration of 200000 ms at position 50000 gives 150000, shown as
                // 00:02:30.
                long countDown = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
                if (countDown >= 0) {
                    target.setText(getCountDown(countDown));
                } else {
                    mTimer.cancel();
                    mTimer = null;
                }
            }
        }
    };

    private String getCountDown(long time) {
        return formatter.format(time);
    }

    /**
     * Shows the full duration before playback starts counting it down.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        target.setText(getCountDown(mp.getDuration()));
    }
}
