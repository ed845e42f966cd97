/*
 * Shows another user's profile and lets the viewer act on it. onCreate reads the intent extras,
 * binds the views, shows one of two chat-button bars depending on friendship, then posts the
 * user/search request as request 0, and onSucceed fills the fields from its reply. A toggle adds
 * the user to or removes them from the Hyphenate blacklist. After confirmation, the header's right
 * button posts class/member/delete as request 1, and its success closes the screen. Both replies
 * arrive through the same onSucceed, told apart by the what code.
 */
package com.hyphenate.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.Class.ImagePagerActivity;
import com.brivovel.education.HeaderView;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.AlbumGroup;
import com.brivovel.education.models.User;
import com.brivovel.education.news.newsadapter.ActivityAdapter;
import com.brivovel.education.util.Common;
import com.brivovel.education.widget.RoundAngleImageView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.DemoHelper;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.exceptions.HyphenateException;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FriendInfoActivity extends BaseFragmentActivity implements HttpListener<JSONObject>, CompoundButton.OnCheckedChangeListener {
    /**
     * Hyphenate user name of the profile owner, also sent as the id in the search request.
     */
    String username;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Head image list for the image pager; onSucceed appends the image, and a click on the face
     * opens index 0.
     */
    ArrayList<AlbumGroup> user_head_url = new ArrayList<AlbumGroup>();
    HeaderView headerView;
    LinearLayout friend1, friend2;
    Button send_button, send_button1;
    /**
     * Server id of the shown user; it stays 0 until request 0 succeeds, and it is the value the
     * delete request sends.
     */
    private int userId;
    private RoundAngleImageView mFace;
    public ImageLoader mImageLoader;
    private TextView me_tv_name, me_tv_sex, me_tv_birthday, me_tv_age, me_tv_role, me_tv_phone,
            me_tv_location, me_tv_school, me_tv_grade, me_tv_class, me_tv_description;
    private LinearLayout me_llt_grade,me_llt_phone;
    private String name;
    private ToggleButton user_mind_tbn_new;
    /**
     * Snapshot of the blacklist, reread before each toggle so it does not go stale.
     */
    List<String> blackList;
    LinearLayout black_llt;
    /**
     * headImg starts from the img extra and is replaced by the searched user's image.
     */
    private String headImg,groupName,groupUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
        // The extra is read as an int; if it is absent, username becomes the text -1.
        username = String.valueOf(getIntent().getIntExtra("username", -1));
        headImg = getIntent().getStringExtra("img");
        groupName = getIntent().getStringExtra("groupName");
        groupUserId = getIntent().getStringExtra("ussrId");
        // initLayoutView needs the extras read above, because it uses username and groupName.
        initLayoutView();
        // When the profile is the current user's own, neither bar is made visible here.
        if (!EMClient.getInstance().getCurrentUser().equals(username)) {

            if (DemoHelper.getInstance().isFriend(username)) {
                friend1.setVisibility(View.VISIBLE);
            } else {
                friend2.setVisibility(View.VISIBLE);
            }
        }
        getUserById();

        send_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                send();
            }
        });
        send_button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                send();
            }
        });

        mFace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imageBrowser(0, user_head_url);
            }
        });

        // onSucceed passes mImageLoader to mFace, so it has to be set before the reply to request
        // 0 is handled.
        RequestQueue queue = Volley.newRequestQueue(this);
        mImageLoader = new ImageLoader(queue, new ActivityAdapter.BitmapCache());
    }

    /**
     * Before request 0 succeeds the list is empty, so index 0 has no image yet.
     */
    protected void imageBrowser(int position, ArrayList<AlbumGroup> urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("imgUrl", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    private void initLayoutView() {
        mFace = (RoundAngleImageView) findViewById(R.id.imageView);
        headerView = (HeaderView) findViewById(R.id.header);
        me_tv_name = (TextView) findViewById(R.id.me_tv_name);
        me_tv_sex = (TextView) findViewById(R.id.me_tv_sex);
        me_tv_birthday = (TextView) findViewById(R.id.me_tv_birthday);
        me_tv_age = (TextView) findViewById(R.id.me_tv_age);
        me_tv_role = (TextView) findViewById(R.id.me_tv_role);
        me_tv_phone = (TextView) findViewById(R.id.me_tv_phone);
        me_tv_location = (TextView) findViewById(R.id.me_tv_location);
        me_tv_school = (TextView) findViewById(R.id.me_tv_school);
        me_tv_grade = (TextView) findViewById(R.id.me_tv_grade);
        me_tv_class = (TextView) findViewById(R.id.me_tv_class);
        me_tv_description = (TextView) findViewById(R.id.me_tv_description);

        friend1 = (LinearLayout) findViewById(R.id.friend1);
        friend2 = (LinearLayout) findViewById(R.id.friend2);

        send_button = (Button) findViewById(R.id.send_button);
        send_button1 = (Button) findViewById(R.id.send_button1);

        me_llt_grade = (LinearLayout) findViewById(R.id.me_llt_grade);
        me_llt_phone = (LinearLayout) findViewById(R.id.me_llt_phone);
        //黑名单开关
        user_mind_tbn_new = (ToggleButton) findViewById(R.id.user_mind_tbn_new);
        //黑名单
        black_llt = (LinearLayout) findViewById(R.id.black_llt);

        final User user = Common.getLoginedUser(this);
        // groupName must be a non-empty extra, or substring throws; for a name ending in 班,
        // lastChar is 班.
        String lastChar=groupName.substring(groupName.length() - 1, groupName.length());
        // The delete button stays only for a logged-in user of identity type 3 when groupName ends
        // in 班.
        if(user.getIdentityType()!=3||!lastChar.equals("班")) {
            headerView.setRightButtonVisibility(View.GONE);
        }
        // On one's own profile, the blacklist row and the delete button are hidden.
        if (username.equals(String.valueOf(user.getId()))){
            black_llt.setVisibility(View.GONE);
            headerView.setRightButtonVisibility(View.GONE);
        }

        blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
        // The initial state is set before the listener is attached, so setting it does not add to
        // or remove from the blacklist.
        if (blackList.contains(username)){
            user_mind_tbn_new.setChecked(true);
        }else{
            user_mind_tbn_new.setChecked(false);
        }
        user_mind_tbn_new.setOnCheckedChangeListener(this);

    }

    private void getUserById() {
        // The id goes in the query string even though the method is POST; what code 0 routes the
        // reply to the profile branch of onSucceed.
        final Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "user/search?id=" + username), RequestMethod.POST);
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }

    private void send() {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", username);
        startActivity(intent);
    }


    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        // A non-zero status shows the server's message and changes nothing else, for either
        // request.
        if (jsonObject.getIntValue("status") == 0) {
            if (what == 0) {
                // data is parsed as a JSON array of User, and its first element is the profile.
                List<User> userList = JSON.parseArray(jsonObject.getString("data"), User.class);
                User user = null;
                // A missing or empty array yields a placeholder user whose true name is the
                // username, so the code below still has a user to show.
                if (userList == null || userList.size() == 0) {
                    user = new User();
                    user.setTrueName(username);
                } else {
                    user = userList.get(0);
                }
                headImg = user.getHeadImg();
                userId = user.getId();
                name = user.getTrueName();
                if (user != null) {
                    final User myuser = Common.getLoginedUser(this);
                    // Hides the phone row only when the viewer and the viewed user both have
                    // identity type 0 or 1, the profile is not one's own, and the two are not
                    // friends. The unbraced if covers just the setVisibility line.
                    if ((myuser.getIdentityType() == 0 || myuser.getIdentityType() == 1) && (user.getIdentityType() == 0 || user.getIdentityType() == 1) && !EMClient.getInstance().getCurrentUser().equals(username)) {
                        if(!DemoHelper.getInstance().isFriend(username))
                        me_llt_phone.setVisibility(View.GONE);
                    }
                    // Any exception while setting the image is ignored, so the text fields below
                    // still get filled.
                    try {
                        mFace.setDefaultImageResId(R.drawable.ease_default_avatar);//加载的过程中显示的图片
                        mFace.setErrorImageResId(R.drawable.ease_default_avatar);  // 加载错误的时候显示的图片
                        mFace.setImageUrl(headImg, mImageLoader);  //网络图片地址
                        user_head_url.add(new AlbumGroup());
                        user_head_url.get(0).setImgUrl(headImg);
                    } catch (Exception e) {

                    }

                    me_tv_name.setText(user.getTrueName());
                    // Sex 0 shows 男; any other value shows 女.
                    if (user.getSex() == 0) {
                        me_tv_sex.setText("男");
                    } else {
                        me_tv_sex.setText("女");
                    }
                    if (user.getBirthDate() != null) {
                        me_tv_birthday.setText(sdf.format(user.getBirthDate()));
                    }
                    // getAge gives 0 when no birth date is set, so the age then shows 0.
                    me_tv_age.setText("" + getAge(user.getBirthDate()));

                    // Types 0, 1 and 3 also show the grade row; type 2 sets only the role, and any
                    // other value leaves role and grade as laid out.
                    switch (user.getIdentityType()) {
                        case 0:
                            me_llt_grade.setVisibility(View.VISIBLE);
                            if (user.getGrade() != null) {
                                me_tv_grade.setText(user.getGrade().getName());
                            }
                            me_tv_role.setText("学生");
                            break;
                        case 1:
                            me_llt_grade.setVisibility(View.VISIBLE);
                            if (user.getGrade() != null) {
                                me_tv_grade.setText(user.getGrade().getName());
                            }
                            me_tv_role.setText("家长");
                            break;
                        case 2:
                            me_tv_role.setText("老师");
                            break;
                        case 3:
                            me_llt_grade.setVisibility(View.VISIBLE);
                            if (user.getGrade() != null) {
                                me_tv_grade.setText(user.getGrade().getName());
                            }
                            me_tv_role.setText("班主任");
                            break;
                    }
                    me_tv_phone.setText(user.getPhone());

                    // Each present part is followed by one space: province P, no city and area D
                    // give "P D ".
                    String format = "%s ";
                    String area = "";
                    if (user.getProvince() != null) {
                        area += String.format(format, user.getProvince().getShortName());
                    }
                    if (user.getCity() != null) {
                        area += String.format(format, user.getCity().getShortName());
                    }
                    if (user.getArea() != null) {
                        area += String.format(format, user.getArea().getShortName());
                    }
                    me_tv_location.setText(area);

                    if (user.getSchool() != null) {
                        me_tv_school.setText(user.getSchool().getName());
                    }
                    // Class names are joined by two spaces: [A, B] gives "A  B".
                    if (user != null && user.getClasses() != null) {
                        String nameStr = "";
                        for (int i = 0; i < user.getClasses().size(); i++) {
                            if (i == 0) {
                                nameStr += user.getClasses().get(i).getName();
                            } else {
                                nameStr += "  " + user.getClasses().get(i).getName();
                            }
                        }
                        me_tv_class.setText(nameStr);
                    }
                    me_tv_description.setText(user.getDescription());
                }
            }
            // Request 1 is the member delete, and its success closes the screen.
            if(what==1){
                finish();
            }
        } else {
            Toast tst = Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
            tst.show();
        }

    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // A network failure on either request shows the same toast.
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    /**
     * Returns the whole years between dateOfBirth and now, lowered by one if this year's birthday
     * has not yet come by day of year. For example, years 14 apart with today at day 60 and the
     * birth at day 166 give 13.
     */
    public int getAge(Date dateOfBirth) {

        int age = 0;

        Calendar born = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        if (dateOfBirth != null) {
            now.setTime(new Date());
            born.setTime(dateOfBirth);

            age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);

            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
        } else {
            return 0;
        }


        return age;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The action follows a fresh read of the blacklist rather than isChecked: a listed user is
        // removed, any other user is added, and the toggle is then set to the new state.
        switch (buttonView.getId()){
            case R.id.user_mind_tbn_new:
                blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
                if (blackList.contains(username)){
                    try {
                        EMClient.getInstance().contactManager().removeUserFromBlackList(username);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    user_mind_tbn_new.setChecked(false);
                }else {
                    try {
                        EMClient.getInstance().contactManager().addUserToBlackList(username, false);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    user_mind_tbn_new.setChecked(true);
                }
            break;
        }
    }
    /**
     * This button is shown only under the conditions checked in initLayoutView.
     */
    @Override
    public void onHeaderViewRightButtonClick(View view) {
        super.onHeaderViewRightButtonClick(view);
        delShow();
    }
    public void delShow(){
        new EaseAlertDialog(this, null, "确定删除"+name+"？", null, new EaseAlertDialog.AlertDialogUser() {

            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if(confirmed){
                    // userid is sent as a request parameter, and the reply comes back as what code
                    // 1, which finishes the activity on success.
                    Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "class/member/delete?"), RequestMethod.POST);
                    request.add("userid",userId);
                    CallServer.getRequestInstance().add(FriendInfoActivity.this, 1, request, FriendInfoActivity.this, false, true);
                }

            }
        }, true).show();

    }
}
