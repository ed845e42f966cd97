/*
 * Lists the contacts from a map handed in through setContactsMap, sorted by initial letter and
 * then by nick, and passes a tapped row to onContactClick. onContactClick does nothing here, so
 * subclasses define what a tap means. onCreate only sets the layout. initView and then setUpView
 * must follow in that order, because setUpView uses the listView that initView assigns.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivovel.education.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表：按首字母排序显示setContactsMap给出的联系人。子类在onCreate之后调用initView和setUpView。
 */
public class EaseContactListActivity extends Activity {
    protected EaseTitleBar title_bar;
    protected ListView listView;
    protected List<EaseUser> contactList = new ArrayList<>();
    /**
     * Set only through setContactsMap; setUpView treats null as an empty list.
     */
    private Map<String, EaseUser> contactsMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_contact_list);
    }

    protected void initView() {
        title_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        listView = (ListView) findViewById(R.id.contact_list);
        // The empty view is shown whenever setUpView produces no rows.
        listView.setEmptyView(findViewById(R.id.contact_empty));
        title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setUpView() {
        // A fresh copy of the map's values is made on every call, so sorting it never touches the
        // map.
        contactList = new ArrayList<>(contactsMap == null ? Collections.<EaseUser>emptyList() : contactsMap.values());
        Collections.sort(contactList, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser a, EaseUser b) {
                // Initial letters are compared as strings first, and nicks only on a tie; for
                // example 'A'/"Zoe" sorts before 'B'/"Ann", and "Ann" before "Bob" under the same
                // letter.
                int c = String.valueOf(a.getInitialLetter()).compareTo(String.valueOf(b.getInitialLetter()));
                return c != 0 ? c : a.getNick().compareTo(b.getNick());
            }
        });
        // names is filled in contactList's order, so one adapter position indexes both lists.
        List<String> names = new ArrayList<>();
        for (EaseUser user : contactList) {
            names.add(user.getNick());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the field at tap time, so it uses the list built by the latest setUpView.
                onContactClick(contactList.get(position));
            }
        });
    }

    public void setContactsMap(Map<String, EaseUser> contactsMap) {
        this.contactsMap = contactsMap;
    }

    protected void onContactClick(EaseUser user) {
    }
}
