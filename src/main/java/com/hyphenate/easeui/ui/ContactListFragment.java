/*
 * Shows the joined chat groups and the contacts in one sorted list and opens a chat on a tap. It
 * also searches users by phone number through the server. When the launching intent carries a
 * share title, a tap instead sends the shared content to that contact and closes the screen. The
 * base onCreate sets the layout, and then initView finds the views. setUpView fills the contact
 * map, hands it over through setContactsMap and leaves sorting and binding to the base class.
 * Search replies come back through onSucceed and onFailed.
 */
package com.hyphenate.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.User;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.Constant;
import com.hyphenate.easeui.DemoHelper;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.adapter.SearchFriendsAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通讯录：列出班级群和好友，点击进入聊天；上方按手机号查找用户，可申请加为好友。
 * 带分享内容打开时为站内分享：列出聊天联系人，选中一位后把分享的内容（标题、摘要，及id或url）作为消息发给他
 */
public class ContactListFragment extends EaseContactListActivity implements HttpListener<JSONObject> {
    /**
     * Rows built from the joined groups; onContactClick checks a row's membership here to choose a
     * group chat over a single chat.
     */
    private final List<EaseUser> groups = new ArrayList<>();
    private SearchFriendsAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the content view, so the lookups in initView must come after it,
        // and setUpView needs the title_bar that initView assigns.
        super.onCreate(savedInstanceState);
        initView();
        setUpView();
    }

    /**
     * Share mode depends only on whether the title extra is present; the type, context, id and url
     * extras are read only once this is true.
     */
    private boolean sharing() {
        return getIntent().hasExtra(Constant.EXTRA_SHARE_TITLE);
    }

    @Override
    protected void setUpView() {
        // In share mode only these contacts are listed; groups and the search box are added only
        // in the normal mode.
        Map<String, EaseUser> contacts = DemoHelper.getInstance().getContactList();
        if (sharing()) {
            title_bar.setTitle("分享给好友");
        } else {
            title_bar.setTitle("通讯录");
            for (EMGroup group : EMClient.getInstance().groupManager().getAllGroups()) {
                // Each group becomes an EaseUser whose username is the group id and whose nick is
                // the group name, so the base sort and the chat launch treat it like a contact.
                EaseUser row = new EaseUser(group.getGroupId());
                row.setNick(group.getGroupName());
                EaseCommonUtils.setUserInitialLetter(row);
                groups.add(row);
                // The GROUP_USERNAME prefix keeps a group's key apart from a contact entry keyed
                // by the same id string.
                contacts.put(Constant.GROUP_USERNAME + group.getGroupId(), row);
            }
            setUpSearch();
        }
        // Must come before super.setUpView, which builds the list from this map.
        setContactsMap(contacts);
        super.setUpView();
    }

    private void setUpSearch() {
        searchAdapter = new SearchFriendsAdapter(this);
        ((ListView) findViewById(R.id.search_list)).setAdapter(searchAdapter);
        EditText query = (EditText) findViewById(R.id.query);
        query.setVisibility(View.VISIBLE);
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action sends a search: the trimmed text is posted as the phone
                // parameter with what set to 0, and returning true consumes the action.
                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "user/search"), RequestMethod.POST);
                request.add("phone", v.getText().toString().trim());
                CallServer.getRequestInstance().add(ContactListFragment.this, 0, request, ContactListFragment.this, false, true);
                return true;
            }
        });
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        // Status 0 means the data field holds a JSON array of users, which replaces the search
        // list's rows; any other status shows the server's message instead.
        if (jsonObject.getIntValue("status") == 0) {
            searchAdapter.setDataSource(JSON.parseArray(jsonObject.getString("data"), User.class));
        } else {
            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Every transport failure shows the same fixed network message, and the search list keeps
        // the rows it already had.
        Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onContactClick(EaseUser user) {
        if (!sharing()) {
            // Outside share mode a tap only opens the chat; for a group row, the group id is the
            // chat target.
            startActivity(new Intent(this, ChatActivity.class).putExtra(EaseConstant.EXTRA_USER_ID, user.getUsername())
                    .putExtra(EaseConstant.EXTRA_CHAT_TYPE, groups.contains(user) ? EaseConstant.CHATTYPE_GROUP : EaseConstant.CHATTYPE_SINGLE));
            return;
        }
        String title = getIntent().getStringExtra(Constant.EXTRA_SHARE_TITLE);
        // A missing type falls back to the id kind, so a url attribute is sent only when the URL
        // type is set explicitly; otherwise an id attribute is sent.
        int shareType = getIntent().getIntExtra(Constant.EXTRA_SHARE_TYPE, Constant.EXTRA_SHARE_TYPE_ID);
        // The visible text is the title and the context joined by a newline, while type, title and
        // id or url travel as separate message attributes.
        EMMessage message = EMMessage.createTxtSendMessage(title + "\n" + getIntent().getStringExtra(Constant.EXTRA_SHARE_CONTEXT), user.getUsername());
        message.setAttribute(Constant.EXTRA_SHARE_TYPE, shareType);
        message.setAttribute(Constant.EXTRA_SHARE_TITLE, title);
        if (shareType == Constant.EXTRA_SHARE_TYPE_URL) {
            message.setAttribute(Constant.EXTRA_SHARE_URL, getIntent().getStringExtra(Constant.EXTRA_SHARE_URL));
        } else {
            message.setAttribute(Constant.EXTRA_SHARE_ID, getIntent().getStringExtra(Constant.EXTRA_SHARE_ID));
        }
        // Nothing waits for a send result: the toast and finish follow the call at once.
        EMClient.getInstance().chatManager().sendMessage(message);
        Toast.makeText(this, "已分享给" + user.getNick(), Toast.LENGTH_SHORT).show();
        finish();
    }
}
