/*
 * Lets the user pick one class from the classes already held by the User passed in the intent.
 * Without a "type" extra, the choice is set on the user object and handed to the user-info screen.
 * With the extra, the choice is sent to the server as a user patch. A zero-status reply saves the
 * updated user locally, opens the me screen and closes this one. The inner adapter reads the
 * activity's dataList directly.
 */
package com.brivovel.education.UserInfo_itemActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseValPropertyFragmentActivity;
import com.brivovel.education.R;
import com.brivovel.education.UserInfoActivity;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.BrivovelRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.Clazz;
import com.brivovel.education.models.User;
import com.brivovel.education.user_activity.UserMeActivity;
import com.brivovel.education.util.Common;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class ClassTeacherActivity extends BaseValPropertyFragmentActivity implements  HttpListener<JSONObject> {
    private ListView listView;
    private List<Clazz> dataList = new ArrayList<>();
    private User user;
    String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_teacher);
        // The intent must carry a serializable "user". Its class list is used as-is for the rows,
        // and a null list shows no rows.
        user = (User) getIntent().getSerializableExtra("user");
        // Only whether "type" is null matters; its value is never read.
        type = getIntent().getStringExtra("type");
        dataList = user.getClasses();
        listView = (ListView) findViewById(android.R.id.list);
        final ClazzAdapter adapter = new ClazzAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes dataList directly, the same way the adapter's getItem
                // does.
                Clazz clazz = dataList.get(position);
                // The chosen class is set on the in-memory user before either branch runs, so the
                // patch reply later saves this same object with its new class.
                user.setClazz(clazz);
                if (type == null) {
                    Intent intent = new Intent(ClassTeacherActivity.this,UserInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    //更新用户信息
                    final BrivovelRequest request = new BrivovelRequest(Config.API.getUrl(getApplicationContext(), "user/patch"), RequestMethod.POST);
                    // The patch sends only the chosen class id and the user id.
                    request.add("classid", clazz.getId());
                    request.add("id", user.getId());
                    // Tag 0 is the only request this screen makes, which matches the what == 0
                    // check in onSucceed.
                    CallServer.getRequestInstance().add(ClassTeacherActivity.this, 0, request, ClassTeacherActivity.this, false, true);
                }

            }
        });
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (jsonObject.getIntValue("status") == 0) {
            if (what == 0) {
                //修改UserSharedPreferences中USER中的CLAZZ
                Common.saveUserSharedPreferences(this,user);
                Intent intent = new Intent(this, UserMeActivity.class);
                startActivity(intent);
                // Finishing after starting the me screen takes this screen off the back stack, so
                // Back does not return to the class list.
                finish();
            }
        } else {
            // A non-zero status shows the server's message text instead of moving on.
            Toast tst = Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
            tst.show();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Any network failure on the patch shows this fixed message, and the screen stays open.
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    /**
     * An inner class, so it reads the activity's dataList directly instead of holding its own
     * copy.
     */
    public class ClazzAdapter extends BaseAdapter {
        private Context ctx;
        private LayoutInflater inflater;

        public ClazzAdapter(Context ctx) {
            this.ctx = ctx;
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused without a holder, so the name view is looked up on every bind.
                convertView = inflater.inflate(R.layout.activity_clazz_teacher_item, null);
            }
            final Clazz clazz = dataList.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            name.setText(clazz.getName());
            return convertView;
        }
    }

}
