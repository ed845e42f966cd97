/*
 * Lets a user write a class notice and post it after confirming. The button reads and trims both
 * inputs into the title and content fields, shows a toast if either is empty (title checked
 * first), and otherwise opens a confirm dialog. Only a confirmed dialog posts Title, Content and
 * ClassId. A status-0 reply opens a fresh ClassNoticeActivity for the same class and finishes this
 * screen; any other status shows the server's message, and a network failure shows a
 * publish-failed toast.
 */
package com.brivovel.education.Class;

import android.content.Intent;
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
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

public class ClassNoticeCreateActivity extends BaseFragmentActivity implements HttpListener<JSONObject> {
    String cid;
    String title;
    String content;
    EditText title_et, me_tip_ett_describe;
    Button but;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_class_notice_create);
        cid = getIntent().getStringExtra("cid");
        user = Common.getLoginedUser(this);

        but = (Button) findViewById(R.id.but);
        title_et = (EditText) findViewById(R.id.title_et);
        me_tip_ett_describe = (EditText) findViewById(R.id.me_tip_ett_describe);

        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Because of trimming, input made only of spaces counts as empty.
                title = title_et.getText().toString().trim();
                content = me_tip_ett_describe.getText().toString().trim();
                if (title.isEmpty()) {
                    Toast tst = Toast.makeText(ClassNoticeCreateActivity.this, "请输入标题", Toast.LENGTH_SHORT);
                    tst.show();
                } else if (content.isEmpty()) {
                    Toast tst = Toast.makeText(ClassNoticeCreateActivity.this, "请输入内容", Toast.LENGTH_SHORT);
                    tst.show();
                } else
                    confirmPublish();

            }


        });
    }
    /**
     * Sends the title and content captured by the last button press, so it relies on the click
     * handler having filled those fields first.
     */
    public void confirmPublish()

    {

        // The dialog only asks; nothing is sent unless onResult receives confirmed as true.
        EaseAlertDialog alertDialog = new EaseAlertDialog(ClassNoticeCreateActivity.this,null,"确定发布？",null,new EaseAlertDialog.AlertDialogUser() {

            @Override

            public void onResult(boolean confirmed, Bundle bundle) {

                if(confirmed){
                    Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "classNews/save"), RequestMethod.POST);
                    request.add("Title", title);
                    request.add("Content", content);
                    request.add("ClassId", cid);
                    CallServer.getRequestInstance().add(
                            ClassNoticeCreateActivity.this,
                            0,
                            request,
                            ClassNoticeCreateActivity.this,
                            false,
                            true);
                }

            }

        },true);

        alertDialog.show();

    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (jsonObject.getIntValue("status") == 0) {
            // Only one request, id 0, is ever sent from this screen, so this branch covers every
            // successful publish.
            if (what == 0) {
                Toast tst = Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT);
                tst.show();
                Intent intent = new Intent();
                intent.setClass(this, ClassNoticeActivity.class);
                intent.putExtra("cid", cid);
                startActivity(intent);
                // Finishing takes the form off the back stack, so Back from the new list does not
                // return to it.
                finish();
            }

        } else {
            Toast tst = Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
            tst.show();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT);
        tst.show();
    }
}
