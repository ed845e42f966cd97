/*
 * Shows a class timetable as the introduction text and first image of the first class-album entry,
 * fetched as page 1 of size 1 for the class id in the "cid" extra. In onSucceed, id 0 fills
 * urlList with at most one AlbumGroup and passes the entry to setData, which binds the text and
 * shows the image through a Volley ImageLoader. Tapping the image opens the pager on urlList and
 * sets imageOpened, which makes later resumes skip the album reload. The header's right button,
 * made visible for identity type 3, clears that flag and opens the timetable-create screen.
 */
package com.brivovel.education.Class;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.HeaderView;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.AlbumGroup;
import com.brivovel.education.models.ClassAlbum;
import com.brivovel.education.models.User;
import com.brivovel.education.news.newsadapter.ActivityAdapter;
import com.brivovel.education.util.Common;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class ClassTimetablesActivity extends BaseFragmentActivity implements HttpListener<JSONObject> {
    private ImageLoader mImageLoader;
    String cid;
    private HeaderView headerView;
    private NetworkImageView timetableIv;
    private TextView textView;
    /**
     * Holds the single image passed to the pager; it is rebuilt on each non-empty album reply.
     */
    private ArrayList<AlbumGroup> urlList = new ArrayList<>();
    /**
     * Set once the image viewer is opened; later resumes then skip the album reload until a new
     * timetable is being created.
     */
    private boolean imageOpened = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_class_timetables);
        timetableIv = (NetworkImageView) findViewById(R.id.timetable_iv);
        textView = (TextView) findViewById(R.id.timetable_tv);
        headerView = (HeaderView) findViewById(R.id.header);
        RequestQueue queue = Volley.newRequestQueue(this);
        // Volley loader backed by the adapter's bitmap cache; it feeds the NetworkImageView in
        // setData.
        mImageLoader = new ImageLoader(queue, new ActivityAdapter.BitmapCache());
        cid = getIntent().getStringExtra("cid");

        User user = Common.getLoginedUser(this);
        // Only type 3 has the button made visible here; other users keep the layout's default
        // visibility.
        if (user.getIdentityType() == 3) {
            headerView.setRightButtonVisibility(View.VISIBLE);
        }
        // Empties the universal-image-loader memory and disk caches, so any image that library
        // loads afterwards is fetched again.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiscCache();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (!imageOpened) bindAlbum();
        // Runs on every resume, even when the album reload is skipped; its reply, id 20, has no
        // branch in onSucceed beyond the status check.
        haveViewPhotos(cid);
    }
    private void bindAlbum() {

        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "classAlbum/search?classId="+ cid), RequestMethod.POST);

        // A page of size 1 returns at most the first entry, the only one this screen shows.
        request.add("pageindex", 1);
        request.add("pagesize", 1);
        CallServer.getRequestInstance().add(
                this,
                0,
                request,
                this,
                false,
                true);
    }
    private void haveViewPhotos(String cid) {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "classAlbum/haveViewPhotos"), RequestMethod.POST);

        request.add("classid", cid);

        CallServer.getRequestInstance().add(
                ClassTimetablesActivity.this,
                20,
                request,
                this,
                false,
                false);

    }
    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (jsonObject.getIntValue("status") == 0 ) {
            if (what == 0 ) {
                List<ClassAlbum> tmp = JSON.parseArray(jsonObject.getString("data"), ClassAlbum.class);
                // An empty reply keeps the text, image and urlList from before.
                if (tmp.size() > 0)
                {urlList.clear();
                    // This group is added whenever the entry exists, even if the entry has no
                    // images, so the pager always gets one item, possibly with no URL set.
                    AlbumGroup albumGroup = new AlbumGroup();
                    if (tmp!=null) {
                        if (tmp.get(0)!=null){
                            if (tmp.get(0).getAlbumGroup()!=null && tmp.get(0).getAlbumGroup().size()>0 &&tmp.get(0).getAlbumGroup().get(0)!=null){
                                albumGroup.setImgUrl(tmp.get(0).getAlbumGroup().get(0).getImgUrl());
                    }
                        urlList.add(albumGroup);}}
                    ClassAlbum classAlbum = tmp.get(0);
                    setData(classAlbum);
                }
            }
        } else {
            Toast tst = Toast.makeText(this,  jsonObject.getString("message"), Toast.LENGTH_SHORT);
            tst.show();
        }
    }

    private void setData(ClassAlbum classAlbum) {

        textView.setText(classAlbum.getIntroduction());

        // The placeholders are set before the URL so the default icon shows while loading and on
        // error. An entry with no images keeps whatever image and click listener were set earlier.
        timetableIv.setDefaultImageResId(R.mipmap.icon_default);
        timetableIv.setErrorImageResId(R.mipmap.icon_default);
        if (classAlbum!=null && classAlbum.getAlbumGroup()!=null && classAlbum.getAlbumGroup().size()>0)
        {timetableIv.setImageUrl(classAlbum.getAlbumGroup().get(0).getImgUrl(), mImageLoader);

            timetableIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                            // Index 0, because urlList holds a single image.
                            imageBrowser(0, urlList);
                            // With the flag set, the timetable stays as it was loaded when the
                            // user comes back from the pager.
                            imageOpened = true;}
            });
        }

    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    @Override
    public void onHeaderViewRightButtonClick(View view) {
        // Clearing the flag makes the next resume reload the album, so a timetable made on the
        // create screen shows up on return.
        imageOpened = false;
        Intent intent = new Intent(this, TimetablesCreateActivity.class);
        intent.putExtra("cid", cid);
        startActivity(intent);
    }

    @Override
    public void onHeaderViewBackButtonClick(View view) {
        finish();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity; returning true for every key consumes all key presses.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        { finish(); }
        return true;

    }
    protected void imageBrowser(int position, ArrayList<AlbumGroup> images) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("imgUrl", images);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }
}
