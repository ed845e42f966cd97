/*
 * Collects the book's details from the form, checks them in a fixed order, and after confirmation
 * sends the cover image and then the book record through CallServer; both replies come back to
 * onSucceed, which tells them apart by request id.
 */
package com.brivovel.education.news;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.Class.UploadImage;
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

import java.util.Calendar;

/**
 * Form that recommends a book with the fields BookAdapter shows: cover, title, author, press,
 * publish date and introduction. The cover is uploaded first (request 1), then the book is saved
 * (request 0) and the teacher's book screen opens afresh, so its lists show the new book.
 */
public class BookRecommend_CreateActivity extends BaseFragmentActivity implements HttpListener<JSONObject> {
    /**
     * The text fields below are read only when the button is pressed, so save sends the values as
     * they were then, not any later edits.
     */
    String title;
    String author;
    String press;
    /**
     * Set only by the date picker; it stays null until a date is chosen, which the button check
     * relies on.
     */
    String publishTime;
    String introduction;
    /**
     * Bytes of the picked cover; null until onActivityResult gets a picked image.
     */
    byte[] image;
    EditText title_et, author_et, press_et, introduction_et;
    TextView publish_time_tv;
    ImageView img_iv;
    Button but;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_recommend_create);
        // Read once here; save later uses its city id.
        user = Common.getLoginedUser(this);

        but = (Button) findViewById(R.id.but);
        img_iv = (ImageView) findViewById(R.id.img_iv);
        title_et = (EditText) findViewById(R.id.title_et);
        author_et = (EditText) findViewById(R.id.author_et);
        press_et = (EditText) findViewById(R.id.press_et);
        publish_time_tv = (TextView) findViewById(R.id.publish_time_tv);
        introduction_et = (EditText) findViewById(R.id.introduction_et);

        img_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadImage.pick(BookRecommend_CreateActivity.this);
            }
        });
        publish_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at today's date every time, not at a date chosen earlier.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(BookRecommend_CreateActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months start at 0, so month + 1 is stored; the format pads to
                        // four-digit year and two-digit month and day, so month 0 and day 5 become
                        // "-01-05".
                        publishTime = String.format("%04d-%02d-%02d", year, month + 1, day);
                        publish_time_tv.setText(publishTime);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title = title_et.getText().toString().trim();
                author = author_et.getText().toString().trim();
                press = press_et.getText().toString().trim();
                introduction = introduction_et.getText().toString().trim();
                // Checks run in form order and stop at the first gap, so only one toast shows;
                // confirmRecommend is reached only when the cover, the date and every trimmed text
                // field are present.
                if (image == null) {
                    Toast.makeText(BookRecommend_CreateActivity.this, "请选择封面图片", Toast.LENGTH_SHORT).show();
                } else if (title.isEmpty()) {
                    Toast.makeText(BookRecommend_CreateActivity.this, "请输入书名", Toast.LENGTH_SHORT).show();
                } else if (author.isEmpty()) {
                    Toast.makeText(BookRecommend_CreateActivity.this, "请输入作者", Toast.LENGTH_SHORT).show();
                } else if (press.isEmpty()) {
                    Toast.makeText(BookRecommend_CreateActivity.this, "请输入出版社", Toast.LENGTH_SHORT).show();
                } else if (publishTime == null) {
                    Toast.makeText(BookRecommend_CreateActivity.this, "请选择出版时间", Toast.LENGTH_SHORT).show();
                } else if (introduction.isEmpty()) {
                    Toast.makeText(BookRecommend_CreateActivity.this, "请输入简介", Toast.LENGTH_SHORT).show();
                } else
                    confirmRecommend();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UploadImage.picked returns the bytes of a picked image or null; on null the earlier
        // choice is kept instead of being cleared.
        byte[] picked = UploadImage.picked(this, requestCode, resultCode, data, img_iv);
        if (picked != null) {
            image = picked;
        }
    }

    /**
     * Shows a confirm dialog; only a confirmed answer starts the cover upload, and the book is
     * saved later, from onSucceed.
     */
    public void confirmRecommend() {
        EaseAlertDialog alertDialog = new EaseAlertDialog(BookRecommend_CreateActivity.this, null, "确定推荐？", null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    // Request id 1 marks the image upload, so onSucceed can tell its reply from
                    // the save reply, which uses 0.
                    CallServer.getRequestInstance().add(
                            BookRecommend_CreateActivity.this,
                            1,
                            UploadImage.request(getApplicationContext(), image),
                            BookRecommend_CreateActivity.this,
                            false,
                            true);
                }
            }
        }, true);
        alertDialog.show();
    }

    /**
     * Sends the book with the form values taken at button time plus the uploaded cover's URL; it
     * runs only after a successful upload.
     */
    private void save(String imgUrl) {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "bookRecommend/save"), RequestMethod.POST);
        request.add("Title", title);
        request.add("Author", author);
        request.add("Press", press);
        request.add("PublishTime", publishTime);
        request.add("Introduction", introduction);
        request.add("ImgUrl", imgUrl);
        // Needs the logged-in user to have a city set; its id is sent along with the book.
        request.add("CityId", user.getCity().getId());
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        // A status of 0 means success; any other status shows the server's message and stops the
        // chain, so a failed upload never leads to a save.
        if (jsonObject.getIntValue("status") == 0) {
            if (what == 1) {
                // The upload reply's data string is the cover URL that the save request sends as
                // ImgUrl.
                save(jsonObject.getString("data"));
            } else if (what == 0) {
                Toast.makeText(this, "推荐成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, BookRecommend_TeacherActivity.class);
                // CLEAR_TOP removes the screens above an existing BookRecommend_TeacherActivity,
                // so that activity is recreated and reloads, and finish closes this form.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else {
            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast.makeText(this, "推荐失败", Toast.LENGTH_SHORT).show();
    }
}
