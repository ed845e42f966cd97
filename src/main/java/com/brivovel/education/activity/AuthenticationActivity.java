/*
 * Collects a verification message and sends a friend request to the user named by the "friendName"
 * intent extra. onCreate binds the message field and reads that name. The header right-button
 * handler checks the input and turns away names already in the contact list. It then shows a
 * progress dialog and calls sendAddFriendRequest on a new thread. That thread reports back through
 * runOnUiThread to requestFinish, which dismisses the same dialog, so the dialog has to exist
 * before the thread starts.
 */
package com.brivovel.education.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.DemoHelper;
import com.hyphenate.easeui.widget.EaseAlertDialog;

/**
 * 添加好友认证信息
 */

public class AuthenticationActivity extends BaseFragmentActivity {

    private EditText etContent;
    private String friendName;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        etContent = (EditText) findViewById(R.id.me_tip_ett_describe);
        friendName = getIntent().getStringExtra("friendName");
    }

    @Override
    public void onHeaderViewRightButtonClick(View v) {
        final String reason = etContent.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(getApplicationContext(), "身份验证消息不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // The literal name "0" is refused with the already-friend error dialog before any contact
        // lookup.
        if ("0".equals(friendName)) {
            new EaseAlertDialog(this, R.string.This_user_is_already_your_friend_error).show();
            return;
        }
        // An existing contact is never re-requested: a blacklisted name gets one dialog text, any
        // other existing contact gets the already-friend text.
        if (DemoHelper.getInstance().getContactList().containsKey(friendName)) {
            //let the user know the contact already in your contact list
            if (EMClient.getInstance().contactManager().getBlackListUsernames().contains(friendName)) {
                new EaseAlertDialog(this, R.string.user_already_in_contactlist).show();
                return;
            }
            new EaseAlertDialog(this, R.string.This_user_is_already_your_friend).show();
            return;
        }

        // Stored in the field before the thread starts because requestFinish dismisses it from the
        // UI thread when the request ends; touching outside does not cancel it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.Is_sending_a_request));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                sendAddFriendRequest(reason);
            }
        }).start();
    }

    /**
     * Runs on the worker thread, since addContact is a blocking call; any exception it throws is
     * caught and reported instead of crashing the thread.
     */
    private void sendAddFriendRequest(final String reason) {
        try {
            EMClient.getInstance().contactManager().addContact(friendName, reason);
            runOnUiThread(new Runnable() {
                public void run() {
                    requestFinish(getResources().getString(R.string.send_successful));
                    // Only success closes the screen; on failure the toast shows the exception
                    // message and the activity stays open with the typed reason intact.
                    finish();
                }
            });
        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    requestFinish(getResources().getString(R.string.Request_add_buddy_failure) + e.getMessage());
                }
            });
        }
    }

    private void requestFinish(String data) {
        progressDialog.dismiss();
        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_LONG).show();
    }
}
