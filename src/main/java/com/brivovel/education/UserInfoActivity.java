/*
 * Shows the signed-in user's school profile and lets them edit it, then sends it to the server.
 * onCreate takes the User from the "user" intent extra, or from the stored login if there is none.
 * It fills in the rows that already have values and makes each row open a picker screen that gets
 * the same User object. The rows unlock in order: area, then school, then grade, then classes. The
 * save button checks the fields in that order and posts a patch request; on success it builds
 * grade-and-class names from the static Config.CLAZZ_MAP, logs in to the chat service, stores the
 * user and moves to MainActivity. isBackWork links saving and the back button: while a save is
 * pending, going back does not log the user out.
 */
package com.brivovel.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.DatePick.DoubleDatePickerDialog;
import com.brivovel.education.LocationActivity.ProvinceActivity;
import com.brivovel.education.UserInfo_itemActivity.ClassTeacherActivity;
import com.brivovel.education.UserInfo_itemActivity.GradeActivity;
import com.brivovel.education.UserInfo_itemActivity.SchoolActivity;
import com.brivovel.education.UserInfo_itemActivity.UserDescriptionActivity;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.BrivovelRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.Clazz;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.SharedPreferencesKey;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.DemoHelper;
import com.hyphenate.easeui.db.DemoDBManager;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends Activity implements HttpListener<JSONObject>,HeaderView.Callback {
    private TextView locationText;
    /**
     * Row containers whose clicks open the picker screens; istype is the head-teacher row, shown
     * only for identity type 3.
     */
    private LinearLayout location,school,grade,clazz,istype,datepicker,description;
    private TextView schooltext, gradetext, clazztext,classteacher,datetext, descriptiontext;
    private HeaderView headerView;
    /**
     * The one User instance that every picker receives as a serializable extra and that the save
     * handler reads when it builds the request.
     */
    private User user;
    private Button userinfo;
    /**
     * 0 means no save is pending and 1 means a valid save was sent. A server error or a network
     * failure sets it back to 0, and the back button logs out only while it is not 1.
     */
    private int isBackWork = 0;
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Registers this activity with the application object under the "group" tag.
        MyApplication.getInstance().addActivity(this,"group");
        // An explicit "user" extra wins; the stored logged-in user is read only when the extra is
        // missing.
        user = (User) getIntent().getSerializableExtra("user");
        if(user==null){
            user = Common.getLoginedUser(this);
        }
        headerView = (HeaderView) findViewById(R.id.header);
        if (headerView != null) {
            headerView.setCallback(this);
        }
        location = (LinearLayout) findViewById(R.id.Location);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, ProvinceActivity.class);
                startActivity(intent);
            }
        });
        // An area id above zero counts as a finished location, and the province and city short
        // names are then read directly. For example, three short names are joined with single
        // spaces, as in "P C A".
        if(user!=null&&user.getArea()!=null&&user.getArea().getId()>0){
            locationText = (TextView) findViewById(R.id.locationText);
            locationText.setText(String.format("%s %s %s", user.getProvince().getShortName(), user.getCity().getShortName(), user.getArea().getShortName()));
        }
        school = (LinearLayout) findViewById(R.id.school);
        school.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The school picker needs a chosen area, because it receives the user and its
                // area; without one a prompt toast is shown instead.
                if(user!=null&&user.getArea()!=null&&user.getArea().getId()>0){
                    Intent intent = new Intent(UserInfoActivity.this, SchoolActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user",user);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Toast tst = Toast.makeText(UserInfoActivity.this, "请选择所在地区", Toast.LENGTH_SHORT);
                    tst.show();
                }

            }
        });
        if(user!=null&&user.getSchool()!=null&&user.getSchool().getId()>0){
            schooltext = (TextView) findViewById(R.id.schooltext);
            schooltext.setText(user.getSchool().getName());
        }
        grade = (LinearLayout) findViewById(R.id.grade);
        grade.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The grade picker opens only after a school with a positive id is set.
                if(user!=null&&user.getSchool()!=null&&user.getSchool().getId()>0){
                    Intent intent = new Intent(UserInfoActivity.this, GradeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user",user);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Toast tst = Toast.makeText(UserInfoActivity.this, "请选择学校", Toast.LENGTH_SHORT);
                    tst.show();
                }

            }
        });


        clazz = (LinearLayout) findViewById(R.id.clazz);
        clazz.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The class row opens the same GradeActivity as the grade row; the extra
                // "details"=true is what tells the two apart. It needs a positive grade id.
                if(user!=null&&user.getGrade()!=null&&user.getGrade().getId()>0){
                    Intent intent = new Intent(UserInfoActivity.this, GradeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user",user);
                    bundle.putBoolean("details",true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Toast tst = Toast.makeText(UserInfoActivity.this, "请选择年级", Toast.LENGTH_SHORT);
                    tst.show();
                }

            }
        });
        if(user!=null&&user.getClasses()!=null){
            clazztext = (TextView) findViewById(R.id.clazztext);
            // The class row shows how many classes are chosen, not their names; two selected
            // classes display as "2".
            clazztext.setText(String.valueOf(user.getClasses().size()));
        }
        // Only identity type 3 gets the head-teacher row made visible and clickable; for other
        // types it is never wired up here.
        if(user.getIdentityType()==3){
            istype = (LinearLayout) findViewById(R.id.istype);
            istype.setVisibility(View.VISIBLE);
            istype.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(user!=null&&user.getClasses()!=null){
                        Intent intent = new Intent(UserInfoActivity.this, ClassTeacherActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user",user);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        Toast tst = Toast.makeText(UserInfoActivity.this, "请选择班级", Toast.LENGTH_SHORT);
                        tst.show();
                    }
                }
            });
            // Shows the name of the head-teacher class if one is already set.
            if(user!=null&&user.getClazz()!=null){
                classteacher = (TextView) findViewById(R.id.classteacher);
                classteacher.setText(user.getClazz().getName());
            }
        }
        datepicker = (LinearLayout) findViewById(R.id.datepicker);
        datetext = (TextView) findViewById(R.id.datetext);
        final SimpleDateFormat sdf  =new SimpleDateFormat("yyyy-MM-dd");
        datepicker.setOnClickListener(new View.OnClickListener(){
            // The Calendar is captured once, when the listener is created in onCreate, so the
            // dialog always opens on the date the screen was built.
            Calendar c = Calendar.getInstance();
            @Override
            public void onClick(View v){
                // Opens the date dialog at that captured year, zero-based month and day; the 0 and
                // true arguments are passed to DoubleDatePickerDialog unchanged.
                new DoubleDatePickerDialog(UserInfoActivity.this,  0, new DoubleDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth) {
                        // DatePicker months are zero-based, hence +1. There is no zero padding, so
                        // 2010, month 2, day 5 gives "2010-3-5". That text is shown as it is, and
                        // SimpleDateFormat still parses it, because numeric fields accept fewer
                        // digits than the pattern.
                        String textString = String.format("%d-%d-%d", startYear,startMonthOfYear+1,startDayOfMonth);
                        datetext.setText(textString);
                        Date date = null;
                        try {
                            date = sdf.parse(textString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // If parsing fails, date stays null and the user's birth date is cleared,
                        // which later stops the save at the birth-date check.
                        user.setBirthDate(date);
                    }

                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),true).show();
            }
        });
        if(user!=null&&user.getBirthDate()!=null){
            // A stored date is shown through the padded pattern, e.g. "2010-03-05", unlike the
            // unpadded text from a fresh pick.
            datetext.setText(sdf.format(user.getBirthDate()));
        }
        description = (LinearLayout) findViewById(R.id.description);
        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description editor gets the user so it can set the text that is shown in
                // descriptiontext when this screen is built.
                if(user!=null){
                    Intent intent = new Intent(UserInfoActivity.this, UserDescriptionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user",user);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Toast tst = Toast.makeText(UserInfoActivity.this, "数据异常", Toast.LENGTH_SHORT);
                    tst.show();
                }
            }
        });
        if(user!=null&&user.getDescription()!=null){
            descriptiontext = (TextView) findViewById(R.id.descriptiontext);
            descriptiontext.setText(user.getDescription());
        }
        userinfo = (Button) findViewById(R.id.userinfo);
        userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the fields in form order and stops at the first missing one with its own
                // prompt. The head-teacher class is required for every identity type above 2,
                // though the row is shown only for type 3.
                if(user.getArea()==null){
                    Toast tst = Toast.makeText(UserInfoActivity.this, "请选择所在地区", Toast.LENGTH_SHORT);
                    tst.show();
                }else if(user.getSchool()==null){
                    Toast tst = Toast.makeText(UserInfoActivity.this, "请选择学校", Toast.LENGTH_SHORT);
                    tst.show();
                }else if(user.getGrade()==null){
                    Toast tst = Toast.makeText(UserInfoActivity.this, "请选择年级", Toast.LENGTH_SHORT);
                    tst.show();
                }else if(user.getClasses()==null){
                    Toast tst = Toast.makeText(UserInfoActivity.this, "请选择班级", Toast.LENGTH_SHORT);
                    tst.show();
                }else if(user.getIdentityType()>2&&user.getClazz()==null){
                    Toast tst = Toast.makeText(UserInfoActivity.this, "请选择班主任", Toast.LENGTH_SHORT);
                    tst.show();
                }else if(user.getBirthDate()==null){
                    Toast tst = Toast.makeText(UserInfoActivity.this, "请选择出生年月", Toast.LENGTH_SHORT);
                    tst.show();
                }else if(user.getDescription()==null){
                    Toast tst = Toast.makeText(UserInfoActivity.this, "请输入个人说明", Toast.LENGTH_SHORT);
                    tst.show();
                }else{
                    // Marks a save as pending before the request is queued, so the header back
                    // button stops logging out while it runs.
                    if(isBackWork==0){
                        isBackWork=1;
                    }
                    //个人中心资料修改
                    BrivovelRequest request = new BrivovelRequest(Config.API.getUrl(getApplicationContext(), "user/patch"),
                            RequestMethod.POST);
                    // Province and city ids are read without their own null checks; the area check
                    // above is what lets the request reach them.
                    request.add("ProvinceId", user.getProvince().getId());
                    request.add("CityId", user.getCity().getId());
                    request.add("AreaId", user.getArea().getId());
                    request.add("SchoolId",user.getSchool().getId());
                    // Only the first entry of the grades list is sent as GradeId.
                    request.add("GradeId",user.getGrades().get(0).getId());
                    // Copies the class ids into an array in list order; classes with ids 4 and 9
                    // are sent as classIds [4, 9].
                    Integer[] classIds =new Integer[user.getClasses().size()];
                    for(int i=0;i<user.getClasses().size();i++){
                        classIds[i]=user.getClasses().get(i).getId();
                    }
                    request.add("classIds",classIds);
                    // classid (the head-teacher class) goes into the request only for identity
                    // type 3.
                    if(user.getIdentityType()==3){
                        request.add("classid", user.getClazz().getId());
                    }
                    // The birth date is always sent zero-padded as yyyy-MM-dd, whatever text the
                    // picker showed.
                    request.add("BirthDate", sdf.format(user.getBirthDate()));
                    request.add("Description", user.getDescription());
                    request.add("token", "test");//添加参数
                    request.add("id", user.getId());
                    //加入队列
                    CallServer.getRequestInstance().add(UserInfoActivity.this, 0, request, UserInfoActivity.this, false, true);
                }
            }
        });
    }

    /**
     * 请求成功
     *
     * @param what     用来区分请求。
     * @param response 服务端给客户端的响应数据。
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onSucceed(int what, Response<JSONObject> response) {
        // The response body is parsed as fastjson; request id 0 is the profile save queued by the
        // save button.
        JSONObject jsonObject = response.get();
        if(what==0){
            // Status 0 means the server accepted the change; any other status shows the server's
            // "message" and re-enables logout on back.
            if(jsonObject.getIntValue("status")==0){
                List<String> list = new ArrayList<String>();
                // Joins each map key with each of its class names, with no separator. Key "K" with
                // classes "1" and "2" gives "K1" and "K2", and these are stored on the user as
                // display names.
                for(Map.Entry<String,List<Clazz>> entry: Config.CLAZZ_MAP.entrySet()){
                    for(int i=0;i<Config.CLAZZ_MAP.get(entry.getKey()).size();i++){
                        list.add(entry.getKey()+Config.CLAZZ_MAP.get(entry.getKey()).get(i).getName());
                    }
                }
                user.setGradeandclassname(list);
                // Both static class collections are emptied after their names are copied, so their
                // contents are not reused by later screens.
                Config.CLAZZ_MAP.clear();
                Config.CLAZZ_LIST.clear();
                String pwd = Common.getFromSharedPreferences(this, SharedPreferencesKey.Password);
                // Chat login uses the user id as the account name and the saved login password. It
                // runs asynchronously, so MainActivity may start before it finishes.
                loginIm(String.valueOf(user.getId()),pwd,user);
                // The updated user is saved to shared preferences before leaving, so later screens
                // that read the stored user see the new profile.
                Common.saveUserSharedPreferences(this,user);
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                finish();
            }
            else{
                // Clears the pending flag so the back button can log out again after a rejected
                // save.
                isBackWork=0;
                Toast tst =  Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                tst.show();
            }
        }
    }

    /**
     * 请求失败
     *
     * @param what         用来标志请求, 如果您是用一个Listener监听多个请求时有用。
     * @param url          正在请求的url。
     * @param tag          传递的tag。
     * @param exception    如果网络不好，或者其它错误时的异常，返回给你，用于适配请求失败的原因。有可能为null，记得判断。
     * @param responseCode 服务器的响应码，如果服务器但是错误，或者没有相应时，为0，如果服务器有响应时，为响应码。
     * @param networkMillis 请求花费的时间，请求成功或者失败都会返回，单位：毫秒。
     */
    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Any transport failure ends the pending save the same way a rejected status does, and
        // shows a generic network toast.
        isBackWork=0;
        Toast tst =  Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    //单独登录，
    private void loginIm(final String userId, final String userpwd, final User user) {
        // The helper's current user name is set, and its local database closed, before the login
        // call starts.
        DemoHelper.getInstance().setCurrentUserName(userId);
        DemoDBManager.getInstance().closeDB();

        //环信登陆
        EMClient.getInstance().login(userId, userpwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // After a successful login, groups and conversations are loaded into the chat
                // client.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // update current user's display name
                String nick = Common.getFromSharedPreferences(UserInfoActivity.this, SharedPreferencesKey.TrueName);
                // The display nickname comes from the stored real name; if updating it fails, this
                // is only logged and the login still counts as successful.
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(nick);
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                // get user's info
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                // The error callback can arrive off the main thread, so the toast is posted
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "登录失败：" + message, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        });
    }
    /**
     * 标题栏右键按钮事件
     *
     * @param view
     */
    @Override
    public void onHeaderViewRightButtonClick(View view) {

    }

    /**
     * 标题栏后退按钮事件
     * @param view
     */
    @Override
    public void onHeaderViewBackButtonClick(View view) {
        // Back logs out only when no save is pending; while a save is running, pressing back does
        // nothing. The logout passes true to EMClient.logout, and the helper is reset only if the
        // logout succeeds.
        if(isBackWork!=1){
            EMClient.getInstance().logout(true,new EMCallBack() {

                @Override
                public void onSuccess() {
                    DemoHelper.getInstance().reset();
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String message) {
                }
            });
            // The local login is cleared and LoginActivity opened right away, without waiting for
            // the chat logout callback.
            Common.outLoginUser(this);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
