/*
 * Shows one saved enrollment record, fetched by the id passed in the intent, and lets the user
 * call the official contact number shown on it. onCreate binds the views and posts a search with
 * the logged-in user id and the record id. The reply arrives in onSucceed tagged 0, which fills
 * the views from the first element of the returned data array. The telephone kept from that reply
 * is what phoneShow offers to dial. A confirmed call also posts a count request tagged 20, whose
 * reply onSucceed passes over because it only handles tag 0.
 */
package com.brivovel.education;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.MyEnroll;
import com.brivovel.education.util.Common;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class EnrollDetailsActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject> {

    /**
     * Record id from the intent extra "myEnrollId"; it is -1 when the extra is absent and is sent
     * as is in both the search and the call count.
     */
    private int id;

    private TextView officialNewsTitleTv;
    private TextView trueNameTv;
    private TextView sexTv;
    private TextView identityTypeTv;
    private LinearLayout phone_ll;
    private TextView classTv;
    private TextView remarksNameTv;
    private TextView remarksIntroductionTv;
    private TextView phoneTv;
    private TextView zipCodeTv;
    private TextView addressTv;
    private TextView descriptionTv;
    private TextView enroll_official_phone;
    /**
     * Telephone from the last successful reply; it stays null until then, so a tap before the data
     * arrives shows "--" and ends with the no-number toast.
     */
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_details);

        officialNewsTitleTv = (TextView) findViewById(R.id.enroll_officialNewsTitle);
        trueNameTv = (TextView) findViewById(R.id.enroll_trueName);
        sexTv = (TextView) findViewById(R.id.enroll_sex);
        identityTypeTv = (TextView) findViewById(R.id.enroll_identityType);
        phone_ll = (LinearLayout) findViewById(R.id.phone_ll);
        classTv = (TextView) findViewById(R.id.enroll_class);
        remarksNameTv = (TextView) findViewById(R.id.enroll_remarksName);
        remarksIntroductionTv = (TextView) findViewById(R.id.enroll_remarksIntroduction);
        phoneTv = (TextView) findViewById(R.id.enroll_phone);
        zipCodeTv = (TextView) findViewById(R.id.enroll_zipCode);
        addressTv = (TextView) findViewById(R.id.enroll_address);
        descriptionTv = (TextView) findViewById(R.id.enroll_description);

        enroll_official_phone = (TextView) findViewById(R.id.enroll_official_phone);

        //拨打电话
        phone_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneShow();
            }
        });

        //获取报名记录id
        id = getIntent().getIntExtra("myEnrollId", -1);
        // Must run after id is read above, since the search request carries it.
        getData();
    }

    private void getData() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "enrollOfficialNews/search"), RequestMethod.POST);
        request.add("userId", Common.getLoginedUser(EnrollDetailsActivity.this).getId());
        request.add("id", id);
        // Tag 0 routes the reply to the parsing branch of onSucceed.
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (what == 0) {
            List<MyEnroll.DataBean> myList = new ArrayList<MyEnroll.DataBean>();
            myList = JSON.parseArray(jsonObject.getString("data"), MyEnroll.DataBean.class);
            // Only the first element is shown; an empty array leaves every view with its layout
            // text.
            if (myList.size() > 0) {
                MyEnroll.DataBean myEnroll = myList.get(0);
                officialNewsTitleTv.setText(getText(myEnroll.getTitle()));
                trueNameTv.setText(getText(myEnroll.getTrueName()));
                // 0 shows male ("男"); any other value, not only 1, shows female ("女").
                if (myEnroll.getSex() == 0) {
                    sexTv.setText("男");
                } else {
                    sexTv.setText("女");
                }
                // Types 0 to 3 map to student, parent, teacher and head teacher; any other value
                // leaves the view unchanged.
                if (myEnroll.getIdentityType() == 0) {
                    identityTypeTv.setText("学生");
                } else if (myEnroll.getIdentityType() == 1) {
                    identityTypeTv.setText("家长");
                } else if (myEnroll.getIdentityType() == 2) {
                    identityTypeTv.setText("教师");
                } else if (myEnroll.getIdentityType() == 3) {
                    identityTypeTv.setText("班主任");
                }
                // Example: school "A", grade "3", class "2" gives "A 32", with no space between
                // grade and class; each missing part becomes "--" on its own.
                classTv.setText(getText(myEnroll.getSchoolName()) + " " + getText(myEnroll.getGradeName()) + getText(myEnroll.getClassName()));
                // A full-width colon is always appended, so an absent remarks name shows as "--
                // ：".
                remarksNameTv.setText(getText(myEnroll.getRemarksName()) + " ：");
                remarksIntroductionTv.setText(getText(myEnroll.getRemarksIntroduction()));
                phoneTv.setText(getText(myEnroll.getPhone()));
                zipCodeTv.setText(getText(myEnroll.getZipCode()));
                addressTv.setText(getText(myEnroll.getAddress()));
                descriptionTv.setText(getText(myEnroll.getEnrollDescription()));
                // Holds the telephone as sent, so a missing one stays null or empty and only its
                // display becomes "--".
                phoneNum = myEnroll.getTelephone();
                enroll_official_phone.setText(getText(phoneNum));
            }
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Shown for a failure of either request, including the call count.
        Toast.makeText(EnrollDetailsActivity.this, "网络不给力,请检查", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for confirmation with the number, or "--", in the text; only a confirm with a non-empty
     * number starts ACTION_CALL and then reports the call.
     */
    public void phoneShow() {
        new EaseAlertDialog(this, null, "是否拨打" + getText(phoneNum), null,
                new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            // Tests the raw field, not the displayed text, so the "--" placeholder
                            // is never dialed.
                            if (phoneNum != null && !phoneNum.equals("")) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + phoneNum));
                                startActivity(intent);
                                statisticalPhoneData(phoneNum);//拨打电话—数据统计
                            } else {
                                Toast.makeText(EnrollDetailsActivity.this, "没有电话号码,不能拨打", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                    }
                }, true).show();
    }

    //拨打电话—数据统计
    private void statisticalPhoneData(String phone) {
        // Tagged 20 so onSucceed ignores its reply; it carries the record id and the number
        // dialed.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "enrollOfficialNews/phonecount"), RequestMethod.POST);
        request.add("id", id);
        request.add("phone", phone);
        CallServer.getRequestInstance().add(this, 20, request, this, false, false);
    }

    //空值判断
    private String getText(String text) {
        // Null or empty becomes "--" for display; any other string, including whitespace, passes
        // through unchanged.
        if (text == null || text.equals("")){
            return "--";
        }
        return text;
    }

}
