/*
 * Shows the members of one chat group as a contact list and opens a member's profile when tapped.
 * onCreate runs initView and then setUpView, which loads the group named by the "groupId" intent
 * extra and fills the list. The `group` field set there is read again by onContactClick, so a
 * click must come after setup.
 */
package com.hyphenate.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.brivovel.education.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupsUserActivity extends EaseContactListActivity {


    private EMGroup group;
    String groupId;
    protected EditText query;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setUpView();
    }

    protected List<EaseUser> contactList;


    @Override
    protected void setUpView() {
        groupId = getIntent().getExtras().getString("groupId");
        group = EMClient.getInstance().groupManager().getGroup(groupId);
        EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(group.getGroupName());
        // Drops the "admin" account from the list. Members are keyed by username, so duplicates
        // end up as one entry.
        List<String> members = group.getMembers();
        members.remove("admin");
        Map<String, EaseUser> memberMap = new HashMap<>();
        for (String member : members) {
            EaseUser user = EaseUserUtils.getUserInfo(member);
            // Members with no stored user info get a bare EaseUser with only its initial letter
            // set, so they still show up in the list.
            if (user == null) {
                user = new EaseUser(member);
                EaseCommonUtils.setUserInitialLetter(user);
            }
            memberMap.put(member, user);
        }
        // The contacts map is set before the parent's setUpView runs.
        setContactsMap(memberMap);
        super.setUpView();
    }

    @Override
    protected void onContactClick(EaseUser user) {
        Intent intent = new Intent(this, FriendInfoActivity.class);
        // The username is sent as an int, so Integer.parseInt throws NumberFormatException for any
        // non-numeric username.
        intent.putExtra("username", Integer.parseInt(user.getUsername()));
        intent.putExtra("img", user.getAvatar());
        intent.putExtra("groupName", group.getGroupName());
        intent.putExtra("ussrId", group.getOwner());
        startActivity(intent);
    }
}
