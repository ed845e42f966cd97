/*
 * Reads the chat target id and chat type from the starting intent, then sets the title bar from
 * the group name or the user's nickname. Sending builds a text message, marks it as a group
 * message when needed, sends it and refreshes. refresh rebuilds the whole list from the
 * conversation every time. The message listener is registered only between onResume and onPause.
 * It routes its refresh through runOnUiThread because the list view is changed there.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.brivovel.education.R;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 与一位用户或一个群的聊天：显示会话中的消息，输入文字后发送；群聊的标题栏右键列出群成员
 */
public class ChatActivity extends Activity {
    private String toChatUsername;
    private int chatType;
    private ListView listView;
    private EditText messageEt;
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_chat);
        toChatUsername = getIntent().getStringExtra(EaseConstant.EXTRA_USER_ID);
        // Without the extra, the chat is treated as a one-to-one chat.
        chatType = getIntent().getIntExtra(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            titleBar.setTitle(EMClient.getInstance().groupManager().getGroup(toChatUsername).getGroupName());
            titleBar.setRightLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the group id to the member list as "groupId".
                    startActivity(new Intent(ChatActivity.this, GroupsUserActivity.class).putExtra("groupId", toChatUsername));
                }
            });
        } else {
            titleBar.setTitle(nickOf(toChatUsername));
        }
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.chat_list);
        messageEt = (EditText) findViewById(R.id.chat_et_message);
        findViewById(R.id.chat_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed; blank input sends nothing and keeps the field as it is.
                String text = messageEt.getText().toString().trim();
                if (text.length() > 0) {
                    EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
                    if (chatType == EaseConstant.CHATTYPE_GROUP) {
                        message.setChatType(EMMessage.ChatType.GroupChat);
                    }
                    EMClient.getInstance().chatManager().sendMessage(message);
                    messageEt.setText("");
                    // Refreshing right after sending shows the new message without waiting for a
                    // callback.
                    refresh();
                }
            }
        });
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removal in onPause, so messages arriving while the screen is hidden trigger
        // no refresh; the refresh on resume picks them up.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refresh();
    }

    @Override
    protected void onPause() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onPause();
    }

    private String nickOf(String username) {
        String nick = EMClient.getInstance().getUserNick(username);
        // Falls back to the raw username when the chat service has no nickname.
        return nick == null ? username : nick;
    }

    private void refresh() {
        List<String> lines = new ArrayList<>();
        String me = EMClient.getInstance().getCurrentUser();
        for (EMMessage message : EMClient.getInstance().chatManager().getConversation(toChatUsername).getAllMessages()) {
            // The current user's messages are labelled "我", and others by nickname. A message "hi"
            // from a user nicknamed Bob becomes "Bob：hi".
            lines.add((message.getFrom() != null && message.getFrom().equals(me) ? "我" : nickOf(message.getFrom())) + "：" + message.getText());
        }
        // A new adapter is set on every refresh, holding the full message list.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
