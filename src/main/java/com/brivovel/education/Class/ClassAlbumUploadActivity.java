/*
 * The button checks the text first, then the image, and only then opens a confirm dialog; no
 * request starts until the user confirms. Both requests go through CallServer with this activity
 * as listener, so onSucceed tells them apart by what alone. A non-zero "status" on either answer
 * shows the server's "message" and leaves the form open. The "cid" extra of the starting intent is
 * what save sends as ClassId.
 */
package com.brivovel.education.Class;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Form that posts a class album entry: a text and one picked image. The image is uploaded first
 * (request 1), then the entry is saved with the returned image URL (request 0) and the form closes,
 * so the album list reloads on resume.
 */
public class ClassAlbumUploadActivity extends BaseFragmentActivity implements HttpListener<JSONObject> {
    String cid;
    String content;
    /**
     * Bytes of the last picked image. It stays null until a pick succeeds, and the publish button
     * will not go on while it is null.
     */
    byte[] image;
    EditText content_et;
    ImageView img_iv;
    Button but;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_class_album_upload);
        cid = getIntent().getStringExtra("cid");

        but = (Button) findViewById(R.id.but);
        content_et = (EditText) findViewById(R.id.content_et);
        img_iv = (ImageView) findViewById(R.id.img_iv);

        img_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadImage.pick(ClassAlbumUploadActivity.this);
            }
        });
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed and kept in the field, so save later sends exactly what was
                // checked, even if the field is edited while the upload runs.
                content = content_et.getText().toString().trim();
                if (content.isEmpty()) {
                    Toast.makeText(ClassAlbumUploadActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else if (image == null) {
                    Toast.makeText(ClassAlbumUploadActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                } else
                    confirmPublish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unreadable pick returns null, so the earlier image stays in place, both
        // in this field and in the view.
        byte[] picked = UploadImage.picked(this, requestCode, resultCode, data, img_iv);
        if (picked != null) {
            image = picked;
        }
    }

    public void confirmPublish() {
        EaseAlertDialog alertDialog = new EaseAlertDialog(ClassAlbumUploadActivity.this, null, "确定发布？", null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    // Request code 1 marks the image upload; its answer comes back into onSucceed,
                    // which goes on to save.
                    CallServer.getRequestInstance().add(
                            ClassAlbumUploadActivity.this,
                            1,
                            UploadImage.request(getApplicationContext(), image),
                            ClassAlbumUploadActivity.this,
                            false,
                            true);
                }
            }
        }, true);
        alertDialog.show();
    }

    /**
     * This is the second step: it posts the album entry with the image URL the upload returned,
     * under request code 0.
     */
    private void save(String imgUrl) {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "classAlbum/save"), RequestMethod.POST);
        request.add("Introduction", content);
        request.add("ClassId", cid);
        request.add("ImgUrl", imgUrl);
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (jsonObject.getIntValue("status") == 0) {
            if (what == 1) {
                // On upload success the returned "data" string is the stored image's URL, and it
                // is passed on unchanged.
                save(jsonObject.getString("data"));
            } else if (what == 0) {
                Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // A transport failure in either step shows the same message. The form stays open so
        // publishing can be retried, and a retry starts again with the upload.
        Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
    }
}
