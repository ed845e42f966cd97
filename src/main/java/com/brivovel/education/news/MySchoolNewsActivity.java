/*
 * Shows two buttons: one opens the own-school news page and the other opens the inter-school
 * exchange page. It implements the HTTP listener but sends no request of its own. onSucceed only
 * reads the response, and onFailed shows a network toast.
 */
package com.brivovel.education.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.R;
import com.brivovel.education.dataService.HttpListener;
import com.yolanda.nohttp.Response;

/**
 * 校园新闻
 */
public class MySchoolNewsActivity extends BaseFragmentActivity implements HttpListener<JSONObject>, View.OnClickListener {
    private Button my_school_btn, interschool_exchange_btn;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school_news);
        my_school_btn = (Button) findViewById(R.id.my_school_btn);
        interschool_exchange_btn = (Button) findViewById(R.id.interschool_exchange_btn);
        my_school_btn.setOnClickListener(this);
        interschool_exchange_btn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject object = response.get();
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();

    }

    @Override
    public void onClick(View view) {
        // Each click starts a new instance of the chosen activity without finishing this one, so
        // back returns here.
        switch (view.getId()) {
            case R.id.my_school_btn:
                Intent intent = new Intent(this, SchoolNewsActivity.class);
                startActivity(intent);
                break;
            case R.id.interschool_exchange_btn:
                Intent mintent = new Intent(this, InterschoolExchangeActivity.class);
                startActivity(mintent);
                break;
        }
    }
}
