/*
 * Shows public-welfare news for the logged-in user's city: a cycling banner of hot items at the
 * top and a paged grid of other items below, with pull-down refresh and pull-up loading. onCreate
 * queues two searches on the shared request queue, tagged 0 for the hot items and 1 for a page of
 * the grid, and onSucceed branches on that tag. The next page number is kept in pageIndex and
 * moves forward only when a page brings items. gridNews is the list object the grid adapter shows.
 * Tapping a banner item opens its details page in a web view.
 */
package com.brivovel.education.PublicWelfare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.ImageCycle.ADInfo;
import com.brivovel.education.ImageCycle.ImageCycleView;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.PublicWelfareNews;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.brivovel.education.webview.WebViewActivity;
import com.brivovel.education.widget.SwipeScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class PublicWelfare_MoreActivity extends BaseFragmentActivity implements  HttpListener<JSONObject>,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Holds the most recent hot list and is replaced on each successful tag-0 reply.
     */
    private List<PublicWelfareNews> data = new ArrayList<>();
    private List<PublicWelfareNews> gridNews = new ArrayList<>();
    private List<String> dataList = new ArrayList<>();
    More_Adapter adapter;
    SwipeScrollView scrollview;
    private PullToRefreshView mPullToRefreshView;
    /**
     * The next page to request, counted from 1. A header refresh resets it to 1, and onSucceed
     * increments it only after a page that is not empty.
     */
    private int pageIndex = 1;
    GridView gridView;
    private ImageCycleView mAdView;
    private ArrayList<ADInfo> infos;
    private ViewGroup mGroup;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_welfare__more);

        scrollview = (SwipeScrollView) findViewById(R.id.scrollview);
        // The user's city id goes into both search URLs, so a logged-in user with a city is needed
        // before the requests below are built.
        user = Common.getLoginedUser(this);
        infos = new ArrayList<>();
        hotNewsData();
        gridView = (GridView) findViewById(R.id.gridView);
        // Both requests are queued here, but the adapter is created only at the end of onCreate.
        // onSucceed notifies that adapter for tag 1, so the reply must arrive after onCreate
        // returns.
        newsPageData();

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        // The adapter holds gridNews itself, so appending to gridNews and then notifying is enough to
        // update the grid.
        adapter = new More_Adapter(this, gridNews, "publicWelfareNews/details/");
        gridView.setAdapter(adapter);
    }

    private void hotNewsData() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "publicWelfareNews/search?ishot=1&cityId=" + user.getCity().getId()), RequestMethod.POST);
        // What-tag 0 sends the reply to the banner branch of onSucceed.
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }

    private void newsPageData() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "publicWelfareNews/search?ishot=0&cityId=" + user.getCity().getId()), RequestMethod.POST);
        // Paging travels in the request body: pageIndex, starting at 1, and a fixed page size of
        // 10, so a full page adds ten items to the grid.
        request.add("pageindex", pageIndex);
        request.add("pagesize", 10);
        CallServer.getRequestInstance().add(this, 1, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        // A reply with a non-zero status is ignored for both tags, with no message.
        if (jsonObject.getIntValue("status") == 0) {
            if (what == 0) {
                data = JSON.parseArray(jsonObject.getString("data"), PublicWelfareNews.class);
                if (data.size() > 0) {
                    // infos is rebuilt so the banner shows only the latest hot items. Each ADInfo
                    // carries the image URL and the news id, which onImageClick puts into the
                    // details URL.
                    infos = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        ADInfo info = new ADInfo();
                        info.setUrl(data.get(i).getImgUrl());
                        // The content is a position label, for example "top-->2" for the third hot
                        // item.
                        info.setContent("top-->" + i);
                        info.setId(String.valueOf(data.get(i).getId()));
                        infos.add(info);
                    }
                    // The banner views are looked up here, and the banner is filled only when at
                    // least one hot item came back.
                    mGroup = (ViewGroup) findViewById(R.id.viewGroup);
                    mAdView = (ImageCycleView) findViewById(R.id.ad_view);
                    mAdView.setImageResources(infos, mAdCycleViewListener, mGroup);

                }
            }if(what == 1) {
              List<PublicWelfareNews> page = JSON.parseArray(jsonObject.getString("data"), PublicWelfareNews.class);
                // An empty page leaves pageIndex unchanged, so the next pull-up asks for the same
                // page again.
                if (page.size() > 0) {
                    pageIndex++;
                    // Appending here is enough because the adapter holds this same list object.
                    gridNews.addAll(page);
                    adapter.notifyDataSetChanged();
                }}
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Any failed request, banner or grid, shows the same network message.
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    /**
     * 轮播图：点击打开详情页，并加载图片
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {


        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            Intent intent = new Intent(PublicWelfare_MoreActivity.this, WebViewActivity.class);
            Bundle bundle = new Bundle();
            // The details URL is the fixed path plus the item id. For id 42 the path ends in
            // "publicWelfareNews/details/42", the same prefix given to the grid adapter.
            bundle.putString("url", Config.API.getUrl(getApplicationContext(), "publicWelfareNews/details/"+info.getId()));
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }
    };
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        newsPageData();
        // Completion is signalled right after the request is queued, before the page arrives.
        mPullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The grid restarts from page 1 with an empty list. The cleared list is redrawn only when
        // the reply brings items and notifies the adapter. The banner is not reloaded here.
        pageIndex = 1;
        gridNews.clear();
        newsPageData();

        mPullToRefreshView.onHeaderRefreshComplete();
    }
}
