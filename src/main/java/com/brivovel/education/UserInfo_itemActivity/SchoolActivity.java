/*
 * Lists the schools in the user's area from school/search, requested as what 0. Picking a school
 * sets it on the user, and if it differs by name from the current one, the user's grades and
 * classes and the shared Config class and grade caches are cleared first. For a new profile (no
 * type) the updated user goes to UserInfoActivity. For an existing profile a user/patch request is
 * sent as what 1, and its success clears the grade and classes, saves the user and closes this
 * group's screens.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseValPropertyFragmentActivity;
import com.brivovel.education.MyApplication;
import com.brivovel.education.R;
import com.brivovel.education.UserInfoActivity;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.BrivovelRequest;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.School;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class SchoolActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject> {
    private ListView listView;
    private User user;
    String type;
    /**
     * Schools from school/search, indexed by both the adapter and the click listener.
     */
    private List<School> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setGroup("school");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        // The user must carry an area, since bindData reads user.getArea().getId().
        user = (User)getIntent().getSerializableExtra("user");
        type = getIntent().getStringExtra("type");
        listView = (ListView) findViewById(android.R.id.list);
        bindData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                School school = dataList.get(position);
                // Clearing happens only when a school was already set and the name differs, so a
                // first pick or the same school keeps the existing grade and class choices.
                if(user.getSchool() != null){
                    if(!school.getName().equals(user.getSchool().getName())){
                        clearData();
                    }
                }
                user.setSchool(school);
                if (type == null) {
                    // Without a type this screen is not finished, so it stays on the stack under
                    // UserInfoActivity.
                    final Intent intent = new Intent(SchoolActivity.this, UserInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    final BrivovelRequest request = new BrivovelRequest(Config.API.getUrl(getApplicationContext(), "user/patch"), RequestMethod.POST);
                    request.add("SchoolId",school.getId());
                    // Grade and class ids are sent as "0" with the new school, so the server-side
                    // choices are reset along with it.
                    request.add("GradeId","0");
                    request.add("classIds","0");
                    request.add("id", user.getId());
                    // Sent as what 1 so onSucceed takes the save-and-close branch instead of the
                    // list branch.
                    CallServer.getRequestInstance().add(SchoolActivity.this, 1, request, SchoolActivity.this, false, true);
                }
            }
        });
    }
    /**
     * Grade and class choices belong to the old school, so the user's copies and the shared Config
     * caches are emptied together.
     */
    private void clearData(){
        user.setGrades(null);
        user.setClasses(null);
        Config.CLAZZ_LIST.clear();
        Config.CLAZZ_MAP.clear();
        Config.GRADE_LIST.clear();
    }

    private void bindData(){

        final Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "school/search"), RequestMethod.POST);
        request.add("Areaid",user.getArea().getId());
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }
    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (jsonObject.getIntValue("status") == 0) {
            if(what == 0){
                // parseArray may give null, which the adapter's getCount shows as an empty list.
                dataList = JSON.parseArray(jsonObject.getString("data"), School.class);
                SchoolAdapter schoolAdapter=new SchoolAdapter(this);
                listView.setAdapter(schoolAdapter);
            }
            if(what == 1){
                user.setGrade(null);
                user.setClasses(null);
                Common.saveUserSharedPreferences(this, user);
                // Closes every screen registered under the "school" group.
                MyApplication.getInstance().finishGroup(getGroup());
            }
        }else{
            // A non-zero status shows the server's message for both the search and the patch, and
            // the user is not saved.
            Toast tst = Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
            tst.show();
        }
    }
    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // On failure only a toast is shown; the list and the user stay as they were.
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
        return;
    }

    /**
     * Shows one row per school name from the outer dataList, and reuses recycled rows.
     */
    public class SchoolAdapter extends BaseAdapter {
        private Context ctx;
        private LayoutInflater inflater;
        public SchoolAdapter(Context ctx){
            this.ctx=ctx;
            inflater=LayoutInflater.from(ctx);
        }


        @Override
        public int getCount() {
            return dataList==null ? 0: dataList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView==null){
                convertView= inflater.inflate(R.layout.activity_school_item,null);
            }
            School school=dataList.get(position);
            TextView name=(TextView) convertView.findViewById(R.id.name);
            name.setText(school.getName());

            return convertView;
        }
    }

}
