/*
 * Shows one teacher's profile. On create it posts the teacherId extra as id to
 * teacher/iosfindById, and onSucceed parses the reply's data array into TeacherDt objects and
 * fills the name, school, subject, introduction and head image from the first one. Text requests
 * go through the shared CallServer queue, while the head image loads through a Volley ImageLoader
 * built in initData before the request is sent, so it exists when setData runs. The header's back
 * button closes the screen.
 */
package com.brivovel.education;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.TeacherDt;
import com.brivovel.education.news.newsadapter.ActivityAdapter;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkTeacherActivity extends Activity  implements HeaderView.Callback ,HttpListener<JSONObject> {
    private HeaderView headerView;//标题
    private TextView contentTv;
    private TextView name_tv;
    private TextView school_tv;
    private TextView subject_tv;
    public ImageLoader mImageLoader;
    public NetworkImageView ivUserHead;
    /**
     * Replaced on each reply; a null or empty parse leaves the views unchanged.
     */
    private List<TeacherDt> data = new ArrayList<TeacherDt>();

    private   String teacherId,url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this, "group");
        setContentView(R.layout.activity_homework_teacher);
        // Views are looked up before initData so they exist when the reply fills them.
        initLayoutView();
        initLayoutViewEvent();
        initData();
    }
    private void initData() {
        String teacherId = getIntent().getStringExtra("teacherId");
        // A new Volley queue for this activity, cached through ActivityAdapter's BitmapCache.
        RequestQueue queue = Volley.newRequestQueue(this);
        mImageLoader = new ImageLoader(queue, new ActivityAdapter.BitmapCache());

        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "teacher/iosfindById"), RequestMethod.POST);
        // The what value 0 marks the reply for onSucceed.
        request.add("id", teacherId);
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        headerView = (HeaderView)findViewById(R.id.header);

        if(headerView!=null){
            headerView.setCallback(this);
        }
    }


    private  void initLayoutView(){
        contentTv = (TextView)findViewById(R.id.content_tv);
        name_tv = (TextView)findViewById(R.id.name_tv);
        subject_tv = (TextView)findViewById(R.id.subject_tv);
        school_tv = (TextView)findViewById(R.id.school_tv);
        ivUserHead = (NetworkImageView)findViewById(R.id.img_iv);
    }
    private  void initLayoutViewEvent(){

    }
    

    @Override
    public void onHeaderViewRightButtonClick(View view) {

    }

    @Override
    public void onHeaderViewBackButtonClick(View view) {
        finish();
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (what == 0) {
            // Only the first element of the array is shown; any others are ignored.
            data = JSON.parseArray(jsonObject.getString("data"), TeacherDt.class);
            if (data != null && data.size() > 0) {
                TeacherDt teacherDt = data.get(0);
                setData(teacherDt);
            }
        }
    }
    private void setData(TeacherDt teacherDt) {
        // fromHtml followed by toString keeps only the plain text, dropping tags and styling.
        String content= Html.fromHtml(teacherDt.getIntroduction()).toString();
        contentTv.setText(content);
        name_tv.setText(teacherDt.getName());
        school_tv.setText(teacherDt.getSchoolName());
        subject_tv.setText(teacherDt.getSubject());
        // The default image shows while loading or when the URL is empty, and the error image
        // shows on a failed load.
        ivUserHead.setDefaultImageResId(R.mipmap.icon_default);
        ivUserHead.setErrorImageResId(R.mipmap.icon_default);
        ivUserHead.setImageUrl(teacherDt.getHeadImg(), mImageLoader);

    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // A failure only shows a toast, so the views keep their layout defaults.
        Toast.makeText(this,"网络不给力,请检查",Toast.LENGTH_SHORT).show();
    }
}
