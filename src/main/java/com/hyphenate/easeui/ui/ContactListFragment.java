package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.Constant;
import com.hyphenate.easeui.DemoHelper;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * 站内分享：列出聊天联系人，选中一位后把分享的内容（标题、摘要，及id或url）作为消息发给他
 */
public class ContactListFragment extends EaseContactListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setUpView();
    }

    @Override
    protected void setUpView() {
        title_bar.setTitle("分享给好友");
        setContactsMap(DemoHelper.getInstance().getContactList());
        super.setUpView();
    }

    @Override
    protected void onContactClick(EaseUser user) {
        String title = getIntent().getStringExtra(Constant.EXTRA_SHARE_TITLE);
        int shareType = getIntent().getIntExtra(Constant.EXTRA_SHARE_TYPE, Constant.EXTRA_SHARE_TYPE_ID);
        EMMessage message = EMMessage.createTxtSendMessage(title + "\n" + getIntent().getStringExtra(Constant.EXTRA_SHARE_CONTEXT), user.getUsername());
        message.setAttribute(Constant.EXTRA_SHARE_TYPE, shareType);
        message.setAttribute(Constant.EXTRA_SHARE_TITLE, title);
        if (shareType == Constant.EXTRA_SHARE_TYPE_URL) {
            message.setAttribute(Constant.EXTRA_SHARE_URL, getIntent().getStringExtra(Constant.EXTRA_SHARE_URL));
        } else {
            message.setAttribute(Constant.EXTRA_SHARE_ID, getIntent().getStringExtra(Constant.EXTRA_SHARE_ID));
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        Toast.makeText(this, "已分享给" + user.getNick(), Toast.LENGTH_SHORT).show();
        finish();
    }
}
