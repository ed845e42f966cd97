/*
 * Shows the grades of the user's school from grade/search, and each row lists the classes held for
 * that grade name in Config.CLAZZ_MAP. Tapping a row sets that grade on the user and opens
 * ClazzActivity. onResume rebuilds the adapter, whose getView refills Config.CLAZZ_LIST. The
 * header button copies the matching grades and CLAZZ_LIST onto the user, then either returns to
 * UserInfoActivity or, for an existing profile, removes the user's classes on the server, sends
 * user/patch, and on its reply saves the user, logs into chat and finishes. All requests use what
 * 0, so onSucceed tells the replies apart by their data.
 */
package com.brivovel.education.UserInfo_itemActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.brivovel.education.HeaderView;
import com.brivovel.education.MyApplication;
import com.brivovel.education.R;
import com.brivovel.education.UserInfoActivity;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.BrivovelRequest;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.Clazz;
import com.brivovel.education.models.Grade;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.SharedPreferencesKey;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.DemoHelper;
import com.hyphenate.easeui.db.DemoDBManager;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GradeActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject> {
    private ListView listView;
    private HeaderView headerView;
    private User user;
    String type;
    /**
     * Grades from grade/search, stored in reverse of the server order; adapter rows and click
     * positions both index this list.
     */
    private List<Grade> dataList = new ArrayList<>();
    /**
     * Grades whose names appear in Config.GRADE_LIST, collected by the header button and set on
     * the user as the grades to save.
     */
    private List<Grade> userGrades = new ArrayList<>();
    // 查看详情
    boolean detailsOnly=false;
    /**
     * Formats the user's birth date as year-month-day for the user/patch request in updateClazz.
     */
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Blocks repeat header-button taps while a removal or patch round trip is in progress.
     */
    boolean isClick=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The group is in place before super.onCreate runs, and finishGroup(getGroup()) later
        // closes the screens registered under it.
        setGroup("grade");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);
        // The user extra must carry a school, because bindData reads user.getSchool().getId()
        // right away.
        user = (User)getIntent().getSerializableExtra("user");
        type = getIntent().getStringExtra("type");

        listView = (ListView) findViewById(android.R.id.list);


        // In details mode the header button is hidden and rows get no click listener, so the list
        // is read-only.
        detailsOnly = getIntent().getBooleanExtra("details",false);
        headerView = (HeaderView) findViewById(R.id.header);
        if (detailsOnly == true){
            headerView.setRightButtonVisibility(View.GONE);
            headerView.setHeaderTitle("查看详情");
        }else{
            headerView.setRightButtonVisibility(View.VISIBLE);
            headerView.setHeaderTitle("选择年级");
        }

        bindData();

        if (detailsOnly == false){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The position indexes the reversed dataList, which is the same order the
                    // adapter shows.
                    Grade grade=dataList.get(position);
                    // Only the single grade is set here; the list used by user/patch is set later
                    // through setGrades.
                    user.setGrade(grade);

                    final Intent intent = new Intent(GradeActivity.this, ClazzActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    intent.putExtras(bundle);
                    // This screen stays on the stack, so onResume rebuilds the adapter and any
                    // change to Config.CLAZZ_MAP shows up on return.
                    startActivity(intent);
                }
            });
        }

    }
    private void bindData(){
        // Posts the school id to grade/search; the reply reaches the grade-list branch of
        // onSucceed.
        final Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "grade/search"), RequestMethod.POST);
        request.add("schoolid",user.getSchool().getId());
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        // A status of 0 means the server accepted the request; anything else is shown as its
        // message.
        if (jsonObject.getIntValue("status") == 0) {
            if(what == 0){
                // Any successful what-0 reply re-enables the header button.
                isClick = false;
                if(jsonObject.get("data") != null) {
                    // The removal reply sent by deleteClazzes is recognised only by this exact
                    // message text, and it chains into updateClazz.
                    if (jsonObject.get("data").equals("你已经成功将用户班级删除")){
                        updateClazz();
                    }else{
                        // If parseArray returns null or an empty list, the loop is skipped and
                        // dataList becomes an empty list, so getCount gives 0.
                        dataList = JSON.parseArray(jsonObject.getString("data"), Grade.class);
                        List<Grade> reversedList = new ArrayList<>();
                        if(dataList != null && dataList.size() > 0){
                            for (int i=0;i<dataList.size();i++){
                                // Fills the new list from the end, so a reply of A, B, C is shown
                                // as C, B, A.
                                reversedList.add(dataList.get(dataList.size() - 1 - i));
                            }
                        }
                        dataList = reversedList;
                        // A new adapter clears Config.CLAZZ_LIST in its constructor, and getView
                        // then refills it from the map.
                        GradeAdapter gradeAdapter=new GradeAdapter(this);
                        listView.setAdapter(gradeAdapter);
                    }

                }else if(jsonObject.getIntValue("status") == 0){
                    // A what-0 success with no data completes the flow. The user takes CLAZZ_LIST
                    // and is saved before the shared class state is cleared on the lines below.
                    user.setClasses(Config.CLAZZ_LIST);
                    // Reuses the stored login password to sign into the chat service under the
                    // user's id.
                    String pwd = Common.getFromSharedPreferences(this, SharedPreferencesKey.Password);
                    loginIm(String.valueOf(user.getId()), pwd, user);
                    Common.saveUserSharedPreferences(this, user);
                    Config.CLAZZ_MAP.clear();
                    Config.CLAZZ_LIST.clear();
                    finish();
                }else{
                    Toast tst = Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                    tst.show();
                }
            }

            if(what == 1){
                // what-1 replies drop the user's classes, save the user and close every screen in
                // this group.
                user.setClasses(null);
                Common.saveUserSharedPreferences(this, user);
                MyApplication.getInstance().finishGroup(getGroup());
            }
        }else{
            if(what == 0){
                if(jsonObject.getIntValue("status") == 0){
                    Config.CLAZZ_MAP.clear();
                    Config.CLAZZ_LIST.clear();
                    String pwd = Common.getFromSharedPreferences(this, SharedPreferencesKey.Password);
                    loginIm(String.valueOf(user.getId()), pwd, user);
                    Common.saveUserSharedPreferences(this, user);
                    finish();
                    return;
                }else{
                    // A non-zero status for a what-0 request shows the server's message, and the
                    // screen stays open.
                    Toast tst = Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                    tst.show();
                }
            }
        }
    }
    /**
     * Sends the whole profile to user/patch. The user needs a province, city, area, school, at
     * least one grade, a non-null class list and a birth date, or building the request fails.
     */
    private void updateClazz(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final BrivovelRequest request = new BrivovelRequest(Config.API.getUrl(getApplicationContext(), "user/patch"), RequestMethod.POST);
                request.add("ProvinceId", user.getProvince().getId());
                request.add("CityId",user.getCity().getId());
                request.add("AreaId",user.getArea().getId());
                request.add("SchoolId",user.getSchool().getId());
                request.add("GradeId",user.getGrades().get(0).getId());

                // Class ids are sent as an array, so classes with ids 7 and 9 become [7, 9].
                Integer[] classid = new Integer[user.getClasses().size()];
                for (int i=0; i<user.getClasses().size(); i++){
                    classid[i] = user.getClasses().get(i).getId();
                }
                request.add("classIds",classid);
                // Users with identity type 3 also send their single class id as classid.
                if (user.getIdentityType() == 3){
                    request.add("classid",user.getClazz().getId());
                }

                request.add("BirthDate", sdf.format(user.getBirthDate()));
                request.add("Description",user.getDescription());
                request.add("token", "test");
                request.add("id",user.getId());

                // The reply comes back as what 0, so onSucceed handles it by the content of data.
                CallServer.getRequestInstance().add(GradeActivity.this, 0, request, GradeActivity.this, false, true);
            }
        });

    }
    /**
     * isClick blocks repeat taps until a what-0 reply, a failure or an early exit resets it. An
     * empty CLAZZ_MAP only shows a toast. Users whose identity type is not 2 may pick classes from
     * one grade only, since CLAZZ_MAP holds one entry per grade name.
     */
    @Override
    public void onHeaderViewRightButtonClick(View v) {

        if (!isClick) {
            isClick = true;
            if (Config.CLAZZ_MAP.size()>0) {
                if (user.getIdentityType() != 2 && Config.CLAZZ_MAP.size() >1){
                    Toast tst = Toast.makeText(this, "您不能选择多个年级", Toast.LENGTH_SHORT);
                    tst.show();
                    isClick = false;
                }else{
                    // Keeps the grades from dataList whose names are in GRADE_LIST. For example,
                    // GRADE_LIST with one entry named G1 against dataList G1, G2 adds only G1.
                    List<String> gradeNameList = new ArrayList<>();
                    for (int i=0;i<Config.GRADE_LIST.size();i++){
                        gradeNameList.add(Config.GRADE_LIST.get(i).getName());
                    }
                    for (int i=0;i<dataList.size();i++){
                        if (gradeNameList.contains(dataList.get(i).getName())){
                            userGrades.add(dataList.get(i));
                        }
                    }
                    user.setGrades(userGrades);
                    // CLAZZ_LIST holds whatever getView copied from CLAZZ_MAP while the rows were
                    // bound.
                    user.setClasses(Config.CLAZZ_LIST);

                    // Without a type this is the new-profile flow, which returns to
                    // UserInfoActivity. With a type, the existing classes are removed on the
                    // server first, and the removal reply triggers updateClazz to send the new
                    // set. isClick stays set until that reply arrives or the request fails.
                    if (type == null) {
                        isClick = false;
                        final Intent intent = new Intent(this, UserInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", user);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }else{
                        deleteClazzes();
                    }
                }

            } else {
                isClick = false;
                Toast tst = Toast.makeText(this, "请选择年级", Toast.LENGTH_SHORT);
                tst.show();
            }
        }
    }
    /**
     * Posts the user id to class/removeClassByUserId as what 0. onSucceed recognises the reply by
     * its message and then calls updateClazz.
     */
    private void deleteClazzes(){
        final Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "class/removeClassByUserId"), RequestMethod.POST);
        request.add("userid",user.getId());
        CallServer.getRequestInstance().add(GradeActivity.this, 0, request, GradeActivity.this, false, true);
    }
    /**
     * Binds the outer dataList. getView also rebuilds Config.CLAZZ_LIST as a side effect, so that
     * list depends on which rows have been drawn.
     */
    public class GradeAdapter extends BaseAdapter {
        private Context ctx;
        private LayoutInflater inflater;
        public GradeAdapter(Context ctx){
            this.ctx=ctx;
            inflater=LayoutInflater.from(ctx);
            // Starts CLAZZ_LIST empty for this adapter, so only the classes of rows bound from now
            // on are added.
            Config.CLAZZ_LIST.clear();
        }

        @Override
        public int getCount() {
            // dataList can be null after a failed parse, and that shows as an empty list.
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
                // A new row is inflated only when there is no recycled view; otherwise the old
                // view's text is overwritten below.
                convertView= inflater.inflate(R.layout.activity_grade_item,null);
            }
            Grade grade=dataList.get(position);
            TextView name=(TextView) convertView.findViewById(R.id.name);
            name.setText(grade.getName());

            TextView clazzName=(TextView) convertView.findViewById(R.id.clazztext);
            List<String> nameList = new ArrayList<>();
            // The map is keyed by grade name as a string, so a grade with a null name looks up the
            // key "null".
            List<Clazz> list = Config.CLAZZ_MAP.get(String.valueOf(grade.getName()));
            if (list != null && list.size()>0){
                String nameStr="";
                // This grade's classes are appended to CLAZZ_LIST each time the row is bound.
                Config.CLAZZ_LIST.addAll(list);
                for (int i=0;i<list.size();i++){
                    if (i==0) {
                        nameStr=nameStr+list.get(i).getName();
                    } else{
                        // Joins class names with two spaces, so names A and B show as "A  B".
                        nameStr=nameStr+"  "+list.get(i).getName();
                    }
                    clazzName.setText(nameStr);
                }
            }else{
                // Clears text a recycled row may still show from another grade.
                clazzName.setText("");
            }
            return convertView;
        }
    }
    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Any failed request re-enables the header button so the user can try again.
        isClick = false;
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding the adapter on each resume redraws rows with the current CLAZZ_MAP and
        // restarts CLAZZ_LIST. On first launch it binds the still-empty dataList until the grade
        // reply arrives.
        GradeAdapter gradeAdapter=new GradeAdapter(this);
        listView.setAdapter(gradeAdapter);
    }

    /**
     * Sets the chat helper's current user and closes the previous user's local database before the
     * SDK login. The callbacks run asynchronously, so finish() in onSucceed does not wait for
     * them.
     */
    private void loginIm(String userId, String userpwd, final User user){
        DemoHelper.getInstance().setCurrentUserName(userId);
        //关闭上个用户数据库
        DemoDBManager.getInstance().closeDB();

        final long start = System.currentTimeMillis();
        // 调用sdk登陆方法登陆聊天服务器
        EMClient.getInstance().login(userId, userpwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                // ** manually load all local groups and conversations
                EMClient.getInstance().groupManager().loadAllGroups();
                // Loads saved groups and conversations into memory once the login succeeds.
                EMClient.getInstance().chatManager().loadAllConversations();
                // 更新当前用户的nickname
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(Common.getFromSharedPreferences(GradeActivity.this, SharedPreferencesKey.TrueName));
                // A failed nickname update is only logged, and the login still stands.
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                // 异步获取当前用户的昵称和头像
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {
                // The toast is posted to the UI thread because the callback's thread is chosen by
                // the SDK.
                GradeActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "登录失败：" + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
