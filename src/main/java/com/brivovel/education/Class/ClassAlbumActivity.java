/*
 * Shows a class's photo albums in a paged grid, fetched for the class id passed in the "cid"
 * extra. onResume and the header pull reset pageIndex to 1 and call bindAlbum, while the footer
 * pull advances pageIndex first. Every request reports to onSucceed or onFailed, which tell
 * requests apart by an integer id: 0 for album pages, 1 for a praise and 2 for the viewed-photos
 * call. onSucceed appends each non-empty page to dataList, which the grid's adapter shares, and
 * clears the list first when the page is 1. The header's right button opens the upload screen for
 * the same class.
 */
package com.brivovel.education.Class;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.Class.Adapter.AlbumAdapter;
import com.brivovel.education.Class.gallery.CustomGallery;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.AlbumGroup;
import com.brivovel.education.models.ClassAlbum;
import com.brivovel.education.widget.SwipeScrollView;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class ClassAlbumActivity extends BaseFragmentActivity implements  HttpListener<JSONObject>,PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener{
    GridView gridView;
    /**
     * Backing list shared with the adapter; pages pile up here in the order their replies arrive.
     */
    ArrayList<ClassAlbum> dataList = new ArrayList<>();
    AlbumAdapter adapter;
    /**
     * Next page to request, counted from 1; onResume and the header pull reset it to 1, and
     * onSucceed reads it to decide whether to clear the list.
     */
    int pageIndex = 1;
    String cid;
    private PullToRefreshView mPullToRefreshView;
    ArrayList<AlbumGroup> urls = new ArrayList<>();
    SwipeScrollView scrollview;
    CustomGallery mCustomGallery;
    TextView praiseCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_class_album);
        cid = getIntent().getStringExtra("cid");
        gridView = (GridView) findViewById(R.id.gridView);
        scrollview = (SwipeScrollView) findViewById(R.id.scrollview);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);




        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView praise = (ImageView) view.findViewById(R.id.praise);
                // Overwritten with the tapped row's count view, so it only ever holds the most
                // recently tapped row's.
                praiseCount = (TextView) view.findViewById(R.id.praiseCount);
                // The praise listener is attached only when the row itself is tapped, so a row's
                // icon sends nothing until that row has been tapped once.
                praise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "classAlbum/praise"), RequestMethod.POST);

                        // position is the row index captured when the row was tapped, and it is
                        // used to look up the album in dataList.
                        request.add("id", dataList.get(position).getId());

                        // Id 1 keeps the praise reply apart from page loads in onSucceed.
                        CallServer.getRequestInstance().add(
                                ClassAlbumActivity.this,
                                1,
                                request,
                                ClassAlbumActivity.this,

                                false,
                                true);
                    }
                });
            }
        });
        adapter = new AlbumAdapter(ClassAlbumActivity.this, dataList, "");
        gridView.setAdapter(adapter);

    }

    /**
     * Posts the class id under request id 2; onSucceed has no branch for id 2 beyond the shared
     * status check, so only a nonzero status shows anything, the server's message.
     */
    private void haveViewPhotos(String cid) {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "classAlbum/haveViewPhotos"), RequestMethod.POST);

        request.add("classid", cid);

        CallServer.getRequestInstance().add(
                this,
                2,
                request,
                this,
                false,
                false);

    }
    public void initGallery() {

    }
    /**
     * The list goes in as a Serializable extra, since ArrayList is Serializable, so each
     * AlbumGroup in it must serialize too.
     */
    protected void imageBrowser(int position, ArrayList<AlbumGroup> images) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("imgUrl", images);
        intent.putExtra("image_index", position);
        startActivity(intent);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from page 1 on every resume means the grid is rebuilt after returning from the
        // upload screen; onSucceed clears dataList when page 1 arrives.
        pageIndex = 1;
        bindAlbum(pageIndex);
        haveViewPhotos(cid);
    }


    /**
     * The parameter shadows the field; in onSucceed it is the field, not this argument, that
     * decides whether the list is cleared. The class id goes in the query string, while page index
     * and size go as form fields.
     */
    private void bindAlbum(int pageIndex) {

        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "classAlbum/search?classId=" + cid), RequestMethod.POST);

        request.add("pageindex", pageIndex);
        request.add("pagesize", getPagesize());
        CallServer.getRequestInstance().add(
                this,
                0,
                request,
                this,
                false,

                true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        // Status 0 means success; any other status shows the server's message, whatever the
        // request id.
        if (jsonObject.getIntValue("status") == 0 ) {
            if (what == 0 ) {
                List<ClassAlbum> tmp = JSON.parseArray(jsonObject.getString("data"), ClassAlbum.class);
                // An empty page leaves the list and the grid untouched.
                if (tmp.size() > 0) {
                    // Page 1 replaces the list instead of extending it: after scrolling to page 3,
                    // a resume shows only the fresh page 1.
                    if (pageIndex == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(tmp);
                    adapter.setData(dataList);

                }
            }if (what == 10 ) {
                // Id 10 reports a deletion; the grid is reloaded from page 1 and a toast confirms
                // it.
                pageIndex = 1;

                bindAlbum(pageIndex);
                Toast tst = Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT);
                tst.show();
            }





        } else {
            Toast tst = Toast.makeText(this,  jsonObject.getString("message"), Toast.LENGTH_SHORT);
            tst.show();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    @Override
    public void onHeaderViewRightButtonClick(View view) {
        Intent intent = new Intent(this, ClassAlbumUploadActivity.class);
        intent.putExtra("cid", cid);
        startActivity(intent);
    }

    @Override
    public void onHeaderViewBackButtonClick(View view) {
        finish();

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The spinner is closed straight after the request is queued, not when the page arrives.
        pageIndex++;
        bindAlbum(pageIndex);
        mPullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 1;
        // Clearing here empties the list before page 1 comes back; onSucceed clears it again when
        // page 1 arrives.
        dataList.clear();
        bindAlbum(pageIndex);
        mPullToRefreshView.onHeaderRefreshComplete();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and returning true for every key consumes all key presses,
        // so no key gets its default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        { finish(); }
        return true;

    }

}
