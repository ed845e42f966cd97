/*
 * Checks the title, then the text, and asks for confirmation. On confirm it posts Title, Content
 * and the intent's cid as ClassId to classHomework/save through CallServer, with this activity as
 * listener. Only one request is ever made, under what 0, so onSucceed ignores what and looks only
 * at the answer's "status". A status of 0 closes the form; any other value shows the server's
 * "message" and keeps the form open.
 */
package com.brivovel.education.Class;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

/**
 * Form that posts a class homework. On success it closes, and the homework lists reload on resume.
 */
public class HomeworkCreateActivity extends BaseFragmentActivity implements HttpListener<JSONObject> {
    /**
     * Class id from the "cid" extra of the starting intent, sent as ClassId; it is null if the
     * extra is missing.
     */
    String cid;
    String title;
    String content;
    EditText title_et, content_et;
    Button but;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_homework_create);
        cid = getIntent().getStringExtra("cid");

        but = (Button) findViewById(R.id.but);
        title_et = (EditText) findViewById(R.id.title_et);
        content_et = (EditText) findViewById(R.id.content_et);

        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts are trimmed and stored at click time, so whitespace-only input counts
                // as empty and the dialog's request sends what was validated.
                title = title_et.getText().toString().trim();
                content = content_et.getText().toString().trim();
                if (title.isEmpty()) {
                    Toast.makeText(HomeworkCreateActivity.this, "请输入标题", Toast.LENGTH_SHORT).show();
                } else if (content.isEmpty()) {
                    Toast.makeText(HomeworkCreateActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else
                    confirmPublish();
            }
        });
    }

    public void confirmPublish() {
        // The request is built only inside the confirm callback; declining the dialog sends
        // nothing.
        EaseAlertDialog alertDialog = new EaseAlertDialog(HomeworkCreateActivity.this, null, "确定发布？", null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "classHomework/save"), RequestMethod.POST);
                    request.add("Title", title);
                    request.add("Content", content);
                    request.add("ClassId", cid);
                    CallServer.getRequestInstance().add(
                            HomeworkCreateActivity.this,
                            0,
                            request,
                            HomeworkCreateActivity.this,
                            false,
                            true);
                }
            }
        }, true);
        alertDialog.show();
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (jsonObject.getIntValue("status") == 0) {
            Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // A network failure keeps the form and its text, so pressing the button again repeats the
        // whole confirm and post.
        Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
    }
}
