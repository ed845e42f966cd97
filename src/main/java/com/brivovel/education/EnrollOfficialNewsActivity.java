/*
 * Lets the logged-in user enroll in an official news item whose id, title and remarks come as
 * intent extras. onCreate reads the user, binds views, prefills the phone field, reads the extras
 * and posts an "alreadyenrolled" query for the news id. That reply, tagged 0, feeds setData, which
 * shows the enrollee details and the contact number. The enroll button validates phone and zip
 * code before signUp posts the form tagged 1, and a reply with status 0 closes the screen. The
 * number held by setData is what phoneShow dials, with a count request tagged 20.
 */
package com.brivovel.education;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.SignUpBean;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class EnrollOfficialNewsActivity extends BaseFragmentActivity implements HttpListener<JSONObject> {

    /**
     * Replaced by the parsed query reply; setData reads index 0 for the enrollee's own details and
     * index 1 for the remarks and telephone.
     */
    private List<SignUpBean> upBeanList = new ArrayList<>();

    private int userId;
    /**
     * Set from intent extras by getData; newsId goes into the query, the enroll form and the call
     * count, and ofcTitle becomes the shown title.
     */
    private String newsId, remarksName, rmkIntroduction, ofcTitle;
    /**
     * Null until setData runs with enough entries, so an early tap ends with the no-number toast.
     */
    private String phoneNum;

    private TextView officialNewsTitleTv;
    private TextView trueNameTv;
    private TextView sexTv;
    private TextView identityTypeTv;
    private TextView classTv;
    private LinearLayout phone_ll;
    private TextView remarksNameTv, enroll_official_phone;
    private TextView remarksIntroductionTv;

    private EditText phoneEt;
    private EditText zipCodeEt;
    private EditText addressEt;
    private EditText descriptionEt;

    private Button enrollBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_official_news);

        User user = Common.getLoginedUser(EnrollOfficialNewsActivity.this);
        userId = user.getId();

        officialNewsTitleTv = (TextView) findViewById(R.id.enroll_officialNewsTitle);
        trueNameTv = (TextView) findViewById(R.id.enroll_trueName);
        sexTv = (TextView) findViewById(R.id.enroll_sex);
        identityTypeTv = (TextView) findViewById(R.id.enroll_identityType);
        classTv = (TextView) findViewById(R.id.enroll_class);
        phone_ll = (LinearLayout) findViewById(R.id.phone_ll);
        remarksNameTv = (TextView) findViewById(R.id.enroll_remarksName);
        remarksIntroductionTv = (TextView) findViewById(R.id.enroll_remarksIntroduction);
        phoneEt = (EditText) findViewById(R.id.enroll_phone);
        zipCodeEt = (EditText) findViewById(R.id.enroll_zipCode);
        addressEt = (EditText) findViewById(R.id.enroll_address);
        descriptionEt = (EditText) findViewById(R.id.enroll_description);

        enrollBtn = (Button) findViewById(R.id.enroll_btn);

        phone_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneShow();
            }
        });

        enrollBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: exactly 11 characters, then a zip code that is empty or 6
                // characters, then an all-digit phone. Example: "1380013800" has 10 characters and
                // stops at the first check.
                if (phoneEt.getText().toString().length() != 11) {
                    Toast.makeText(EnrollOfficialNewsActivity.this, "手机号错误", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!zipCodeEt.getText().toString().equals("") && zipCodeEt.getText().toString().length() != 6) {
                    Toast.makeText(EnrollOfficialNewsActivity.this, "邮编号错误", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!isNumeric(phoneEt.getText().toString())) {
                    Toast.makeText(EnrollOfficialNewsActivity.this, "手机号错误", Toast.LENGTH_SHORT).show();
                } else {
                    if (phoneEt.getText().toString() != null && !phoneEt.getText().toString().equals("")) {
                        // By here the zip code is empty or 6 characters long; it must also be all
                        // digits, so "12345a" is refused.
                        if (zipCodeEt.getText().toString().equals("") || isNumeric(zipCodeEt.getText().toString())) {
                            signUp();
                        } else {
                            Toast.makeText(EnrollOfficialNewsActivity.this, "邮编号错误", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EnrollOfficialNewsActivity.this, "请输入电话号", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        enroll_official_phone = (TextView) findViewById(R.id.enroll_official_phone);
        // Prefills the stored phone and moves the cursor to its end.
        phoneEt.setText(user.getPhone());
        phoneEt.setSelection(phoneEt.getText().toString().length());
        hideSoftInputView();
        // Must run before getSignUpData, because the query sends the newsId read from the extras.
        getData();
        getSignUpData();
    }

    private void signUp() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "enrollOfficialNews/save"), RequestMethod.POST);
        request.add("UserId", userId);
        request.add("Phone", phoneEt.getText().toString());
        request.add("Address", addressEt.getText().toString());
        request.add("ZipCode", zipCodeEt.getText().toString());
        request.add("OfficialNewsId", newsId);
        request.add("EnrollDescription", descriptionEt.getText().toString());
        // Tag 1 routes the reply to the enroll branch of onSucceed.
        CallServer.getRequestInstance().add(this, 1, request, this, false, true);
    }

    private void getData() {
        Intent intent = getIntent();
        newsId = intent.getStringExtra("newsId");
        remarksName = intent.getStringExtra("remarksName");
        rmkIntroduction = intent.getStringExtra("rmkIntroduction");
        ofcTitle = intent.getStringExtra("ofcTitle");
    }

    private void getSignUpData() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "enrollOfficialNews/alreadyenrolled"), RequestMethod.POST);
        request.add("officialnewsid", newsId);
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (what == 0) {
            // A non-zero status skips setData entirely, so its keyboard and focus steps do not run
            // either.
            if (jsonObject.getIntValue("status") == 0) {
                upBeanList = JSON.parseArray(jsonObject.getString("data"), SignUpBean.class);
                setData();
            }
        }
        if (what == 1) {
            if (jsonObject.getIntValue("status") == 0) {
                Toast.makeText(EnrollOfficialNewsActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // On failure the server's message is shown as sent.
                String msg = jsonObject.getString("message");
                Toast.makeText(EnrollOfficialNewsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setData() {
        // Views are filled only when at least two entries arrive; with one or none, only the
        // keyboard and focus steps below run.
        if (upBeanList != null && upBeanList.size() > 1) {
            SignUpBean bean = upBeanList.get(0);
            // The title comes from the intent extra, not from the reply.
            officialNewsTitleTv.setText(ofcTitle);
            trueNameTv.setText(bean.getTrueName());

            int sex = bean.getSex();
            // 0 shows male; any other value shows female.
            if (sex == 0) {
                sexTv.setText("男");
            } else {
                sexTv.setText("女");
            }

            int identityType = bean.getIdentityType();
            // Values outside 0 to 3 leave the identity text as laid out.
            switch (identityType) {
                case 0:
                    identityTypeTv.setText("学生");
                    break;
                case 1:
                    identityTypeTv.setText("家长");
                    break;
                case 2:
                    identityTypeTv.setText("教师");
                    break;
                case 3:
                    identityTypeTv.setText("班主任");
                    break;
            }

            // The parts are joined before getText sees them, so the string is never empty and is
            // never replaced by "--"; a null part appears as the text "null".
            classTv.setText(getText(bean.getSchoolName() + " " + bean.getGradeName() + " " + bean.getClassName()));
            // The colon is appended before the check, so this text is never "--" either.
            remarksNameTv.setText(getText(upBeanList.get(1).getRemarksName() + " ："));
            remarksIntroductionTv.setText(getText(upBeanList.get(1).getRemarksIntroduction()));
            // A missing telephone stays null or empty; only its display becomes "--".
            phoneNum = upBeanList.get(1).getTelephone();
            enroll_official_phone.setText(getText(phoneNum));
        }
        // Hides the keyboard, then moves focus to the title so no input field holds it once the
        // data is shown.
        hideSoftInputView();
        officialNewsTitleTv.setFocusable(true);
        officialNewsTitleTv.setFocusableInTouchMode(true);
        officialNewsTitleTv.requestFocus();
        officialNewsTitleTv.requestFocusFromTouch();
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
    }

    /**
     * Asks for confirmation with the number, or "--", in the text; only a confirm with a non-empty
     * number starts the call and the count.
     */
    public void phoneShow() {
        new EaseAlertDialog(this, null, "是否拨打" + getText(phoneNum), null,
                new EaseAlertDialog.AlertDialogUser() {

                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {

                        if (confirmed) {
                            // Tests the raw field, so the "--" placeholder is never dialed.
                            if (phoneNum != null && !phoneNum.equals("")) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + phoneNum));
                                startActivity(intent);
                                statisticalPhoneData(phoneNum);
                            } else {
                                Toast.makeText(EnrollOfficialNewsActivity.this, "没有电话号码,不能拨打", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                    }
                }, true).show();
    }


    //拨打电话—数据统计
    private void statisticalPhoneData(String phoneNum) {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "enrollOfficialNews/phonecount"), RequestMethod.POST);
        // Sends the news id under "id", with the number dialed; tag 20 keeps onSucceed from acting
        // on the reply.
        request.add("id", newsId);
        request.add("phone", phoneNum);
        CallServer.getRequestInstance().add(this, 20, request, this, false, false);
    }

    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
        // Skipped when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN, and also when no
        // view holds focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //空值判断
    private String getText(String text) {
        // Null or empty becomes "--"; any other string passes through unchanged.
        if (text == null || text.equals("")) {
            return "--";
        }
        return text;
    }

    //判断是否为数字
    public static boolean isNumeric(String str) {
        // Returns true only when every character passes Character.isDigit, which also accepts
        // non-ASCII digits; an empty string returns true.
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
