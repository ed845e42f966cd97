/*
 * Shows a banner carousel above a paged grid, and three tab buttons choose which of three server
 * lists fills the grid. Each loader posts page pageIndex at four items per page. onSucceed appends
 * the parsed items to the data list it shares with the adapter, advances pageIndex and gives the
 * adapter the tab number. Tab clicks and header refresh reset pageIndex to 1 and clear data before
 * loading, while footer refresh loads the next page of the current tab. Banner items become ADInfo
 * entries, and a click opens a video or web page with type-specific endpoints.
 */
package com.brivovel.education.news;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.brivovel.education.SchoolVideoActivity;
import com.brivovel.education.SearchView;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.Courseware;
import com.brivovel.education.models.InterschoolNews;
import com.brivovel.education.models.User;
import com.brivovel.education.news.newsadapter.InterSchoolExchangeAdapter;
import com.brivovel.education.util.Common;
import com.brivovel.education.webview.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 校际交流
 */
public class    InterschoolExchangeActivity extends BaseFragmentActivity implements HttpListener<JSONObject>, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {
    /**
     * Three tabs share one grid: 1 courseware, 2 activities, 3 features, tracked in switchType. In
     * onSucceed, request codes 0, 1 and 2 are those tabs and 3 is the banner. Code 5 is the click
     * statistics, whose response no branch reads.
     */
    User user;
    private InterSchoolExchangeAdapter adapter;
    /**
     * Banner source items, replaced by the parsed list on a code-3 reply; onImageClick indexes it
     * by carousel position, so its order must match infos.
     */
    private List<InterschoolNews> interschoolNewses = new ArrayList<InterschoolNews>();
    /**
     * Carousel entries built from the banner reply, one per banner item in the same order; nothing
     * in this class clears them after creation.
     */
    private ArrayList<ADInfo> infos;
    private ImageCycleView mAdView;
    private ViewGroup mGroup;
    /**
     * The same list object the adapter displays, shared by all three tabs; whichever tab is active
     * owns its contents.
     */
    private List<Courseware> data = new ArrayList<>();
    private PullToRefreshView mPullToRefreshView;
    /**
     * Next page to request, starting at 1. It grows only when a reply carries items, so after an
     * empty page the next footer refresh asks for the same page again.
     */
    private int pageIndex = 1;
    private GridView gridView;
    private PercentLinearLayout courseware_pll, activity_pll, characteristic_pll;
    private ImageView courseware_iv, activity_iv, characteristic_iv;
    /**
     * The refresh handlers read it to pick a loader, and startAnim reads it to find the icon to
     * shrink.
     */
    private int switchType = 1;//1课件 2活动 3特色
    private SearchView searchView;
    /**
     * True until the first courseware reply, so the default tab's icon is enlarged once on start
     * without going through startAnim.
     */
    private boolean first = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interschool_exchange);
        courseware_pll = (PercentLinearLayout) findViewById(R.id.courseware_pll);
        activity_pll = (PercentLinearLayout) findViewById(R.id.activity_pll);
        characteristic_pll = (PercentLinearLayout) findViewById(R.id.characteristic_pll);
        courseware_iv = (ImageView) findViewById(R.id.courseware_iv);
        activity_iv = (ImageView) findViewById(R.id.activity_iv);
        characteristic_iv = (ImageView) findViewById(R.id.characteristic_iv);
        searchView = (SearchView) findViewById(R.id.search);
        // Courseware is the default tab, so the search view starts on its endpoint; onClick moves
        // it with each tab change.
        searchView.setUrl("excellentCourse/search");
        courseware_pll.setOnClickListener(this);
        activity_pll.setOnClickListener(this);
        characteristic_pll.setOnClickListener(this);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        gridView = (GridView) findViewById(R.id.gridView);
        user = Common.getLoginedUser(this);
        infos = new ArrayList<>();
        // Queues the banner, the first courseware page and a type-20 click count; each request
        // code tells onSucceed how to handle the reply.
        getAdViewData();
        CoursewareData();
        statisticalData(20);

        // onSucceed calls adapter for codes 0 to 2. The adapter holds this same data list, so
        // later changes only need notifyDataSetChanged.
        adapter = new InterSchoolExchangeAdapter(this, data, 1);
        gridView.setAdapter(adapter);
    }

    private void getAdViewData() {
        // The list is replaced anyway when the banner reply is parsed.
        interschoolNewses.clear();
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "schoolBanner/search"), RequestMethod.POST);
        CallServer.getRequestInstance().add(this, 3, request, this, false, true);
    }

    /**
     * Sends one click count; onClick passes 20, 21 or 22 for courseware, activities and features,
     * the same numbers a banner click passes as category for types 0, 1 and 2.
     */
    private void statisticalData(int type) {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "statisticsOfDay/click"), RequestMethod.POST);
        request.add("type", type);
        CallServer.getRequestInstance().add(getApplicationContext(), 5, request, this, false, false);
    }

    private void CoursewareData() {
        // The three loaders differ only in endpoint and request code (0, 1, 2); each posts
        // PageIndex with a fixed PageSize of 4.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "excellentCourse/search"), RequestMethod.POST);
        request.add("PageSize", 4);
        request.add("PageIndex", pageIndex);
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }

    private void ActivitiesData() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "themeActivity/search"), RequestMethod.POST);
        request.add("PageSize", 4);
        request.add("PageIndex", pageIndex);
        CallServer.getRequestInstance().add(this, 1, request, this, false, true);
    }

    private void CharacteristicData() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "campusFeature/search"), RequestMethod.POST);
        request.add("PageSize", 4);
        request.add("PageIndex", pageIndex);
        CallServer.getRequestInstance().add(this, 2, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (what == 0) {
            List<Courseware> tmp = JSON.parseArray(jsonObject.getString("data"), Courseware.class);
            if (tmp.size() > 0) {
                data.addAll(tmp);
                pageIndex++;
                // The adapter receives the tab number only when new items arrive, so it matches
                // the kind of items just appended.
                adapter.setTypeData(1);
                adapter.notifyDataSetChanged();
            } else {
                // Only an empty first page clears the grid, for example a tab with no items at
                // all; an empty later page leaves the loaded items in place.
                if (pageIndex == 1) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
            }
            if (first) {
                imageAnim(courseware_iv, true);
                first = false;
            }
        }
        if (what == 1) {
            List<Courseware> tmp = JSON.parseArray(jsonObject.getString("data"), Courseware.class);
            if (tmp.size() > 0) {
                data.addAll(tmp);
                pageIndex++;
                adapter.setTypeData(2);
                adapter.notifyDataSetChanged();
            } else {
                if (pageIndex == 1) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
            }

        }
        if (what == 2) {
            List<Courseware> tmp = JSON.parseArray(jsonObject.getString("data"), Courseware.class);
            if (tmp.size() > 0) {
                data.addAll(tmp);
                pageIndex++;
                adapter.setTypeData(3);
                adapter.notifyDataSetChanged();
            } else {
                if (pageIndex == 1) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
            }

        }
        if (what == 3) {
            // The parsed list replaces interschoolNewses, and the click listener later reads it by
            // carousel position.
            interschoolNewses = JSON.parseArray(jsonObject.getString("data"), InterschoolNews.class);
            if (interschoolNewses.size() > 0) {
                for (int i = 0; i < interschoolNewses.size(); i++) {
                    ADInfo info = new ADInfo();
                    // A video thumbnail is shown when present; otherwise the plain image URL is
                    // used.
                    if (interschoolNewses.get(i).getVideoImg() != null) {
                        info.setUrl(interschoolNewses.get(i).getVideoImg());
                    } else {
                        info.setUrl(interschoolNewses.get(i).getImgUrl());
                    }

                    // isVideo is 0 for items with a video link and 1 for the rest.
                    if (interschoolNewses.get(i).getVideoLink() != null) {
                        info.setIsVideo(0);
                    } else {
                        info.setIsVideo(1);
                    }
                    info.setContent("top-->" + i);
                    info.setId(String.valueOf(interschoolNewses.get(i).getId()));
                    info.setDiscussCount(interschoolNewses.get(i).getDiscussCount());
                    info.setPraiseCount(interschoolNewses.get(i).getPraiseCount());
                    // The type value (0, 1 or 2) later picks the detail, praise and discussion
                    // endpoints in onImageClick.
                    info.settYPE(interschoolNewses.get(i).gettYPE());
                    infos.add(info);
                }
                // The carousel views are set up only when the banner list has at least one item;
                // an empty list leaves them untouched.
                mGroup = (ViewGroup) findViewById(R.id.viewGroup);
                mAdView = (ImageCycleView) findViewById(R.id.class_news_view);
                mAdView.setWidthWrap(1);
                mAdView.setImageResources(infos, mAdCycleViewListener, mGroup);
            }
        }
    }

    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // urlHead stays empty for a type outside 0 to 2, so the path becomes just the id.
            // Example: type 1 with id 7 gives "themeActivity/details/7", which Config.API.getUrl
            // turns into the full URL.
            String urlHead = "";
            switch (info.gettYPE()) {
                case 0:
                    urlHead = "excellentCourse/details/";
                    break;
                case 1:
                    urlHead = "themeActivity/details/";
                    break;
                case 2:
                    urlHead = "campusFeature/details/";
                    break;
            }
            Intent intent;
            // The video link comes from interschoolNewses by position rather than from info, so
            // this relies on both lists sharing order.
            String videoLink = interschoolNewses.get(position).getVideoLink();
            if (videoLink != null) {
                // Items with a video link open the video screen with the link as videoUrl; the
                // others open the web view screen.
                intent = new Intent(InterschoolExchangeActivity.this, SchoolVideoActivity.class);
                intent.putExtra("videoUrl", videoLink);
            } else {
                intent = new Intent(InterschoolExchangeActivity.this, WebViewActivity.class);
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", Config.API.getUrl(InterschoolExchangeActivity.this, (urlHead + info.getId())));
            bundle.putInt("visible", 10);
            bundle.putInt("bottomVisible", 4);
            bundle.putInt("shareCount", info.getShareCount());
            bundle.putInt("discussCount", info.getDiscussCount());
            bundle.putInt("praiseCount", info.getPraiseCount());
            intent.putExtras(bundle);
            intent.putExtra("newsId", info.getId());
            intent.putExtra("imgUrl", info.getUrl());
            // A second switch on the same type adds the praise, discussion-save and
            // discussion-list endpoints, the id parameter name and the category number used by the
            // opened screen.
            switch (info.gettYPE()) {
                case 0:
                    intent.putExtra("praiseUrl", "excellentCourse/excellentcoursepraise");
                    intent.putExtra("dissaveUrl", "excellentCourseDiscuss/save");
                    intent.putExtra("discussUrl", "excellentCourseDiscuss/findByExcellentCourseId");
                    intent.putExtra("newIdName", "excellentcourseid");
                    intent.putExtra("category", 20);
                    break;
                case 1:
                    intent.putExtra("praiseUrl", "themeActivity/themeactivitypraise");
                    intent.putExtra("dissaveUrl", "themeActivityDiscuss/save");
                    intent.putExtra("discussUrl", "themeActivityDiscuss/findByThemeActivityId");
                    intent.putExtra("newIdName", "themeactivityid");
                    intent.putExtra("category", 21);
                    break;
                case 2:
                    intent.putExtra("praiseUrl", "campusFeature/campusfeaturepraise");
                    intent.putExtra("dissaveUrl", "campusFeatureDiscuss/save");
                    intent.putExtra("discussUrl", "campusFeatureDiscuss/findByCampusFeatureId");
                    intent.putExtra("newIdName", "campusfeatureid");
                    intent.putExtra("category", 22);
                    break;
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {

            try {
                // Any exception thrown while loading an image is caught and ignored.
                ImageLoader.getInstance().displayImage(imageURL, imageView);
            } catch (Exception ex) {

            }
        }

    };

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // The same toast is shown for every failed request code, the click statistics included.
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The method returns true for every key, so no key reaches the default handling; only back
        // does anything, finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return true;
    }

    @Override
    public void onHeaderViewBackButtonClick(View view) {
        back();
    }

    private void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The refresh indicator is closed right after the request is queued, not when the reply
        // arrives.
        pageIndex = 1;
        data.clear();
        switch (switchType) {
            case 1:
                CoursewareData();
                break;
            case 2:
                ActivitiesData();
                break;
            case 3:
                CharacteristicData();
                break;
        }
        mPullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Requests pageIndex as left by the last non-empty reply, so new items are appended to
        // data.
        switch (switchType) {
            case 1:
                CoursewareData();
                break;
            case 2:
                ActivitiesData();
                break;
            case 3:
                CharacteristicData();
                break;
        }
        mPullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onClick(View view) {
        // Order matters: startAnim reads switchType to shrink the previous tab's icon, so it runs
        // before switchType takes the new tab.
        pageIndex = 1;
        switch (view.getId()) {
            case R.id.courseware_pll:
                statisticalData(20);
                startAnim(1);
                // data is emptied before the request so the reply's items start the grid afresh;
                // the adapter is notified when the reply arrives.
                data.clear();
                CoursewareData();
                // The reply is routed by request code, not by switchType, so setting it after the
                // request does not affect how the reply is handled.
                switchType = 1;
                searchView.setUrl("excellentCourse/search");

                break;
            case R.id.activity_pll:
                statisticalData(21);
                startAnim(2);
                data.clear();
                ActivitiesData();
                switchType = 2;
                searchView.setUrl("themeActivity/search");

                break;
            case R.id.characteristic_pll:
                statisticalData(22);
                startAnim(3);
                data.clear();
                CharacteristicData();
                switchType = 3;
                searchView.setUrl("campusFeature/search");

                break;
        }

    }

    /**
     * Grows the icon of tab type and shrinks the icon of the tab still held in switchType. Choosing
     * the active tab again shrinks nothing and grows its icon again from 1 to 1.25.
     */
    private void startAnim(int type) {
        switch (type) {
            case 1:
                imageAnim(courseware_iv, true);
                switch (switchType) {
                    case 2:
                        imageAnim(activity_iv, false);
                        break;
                    case 3:
                        imageAnim(characteristic_iv, false);
                        break;
                }
                break;
            case 2:
                imageAnim(activity_iv, true);
                switch (switchType) {
                    case 1:
                        imageAnim(courseware_iv, false);
                        break;
                    case 3:
                        imageAnim(characteristic_iv, false);
                        break;
                }
                break;
            case 3:
                imageAnim(characteristic_iv, true);
                switch (switchType) {
                    case 1:
                        imageAnim(courseware_iv, false);
                        break;
                    case 2:
                        imageAnim(activity_iv, false);
                        break;
                }
                break;
        }
    }

    /**
     * true scales both axes from 1 to 1.25 over 300 ms and false scales back from 1.25 to 1. With
     * evenly spaced keyframes the target is reached at 150 ms and held until 300 ms.
     */
    private void imageAnim(View view, boolean bigOrLt) {
        if (bigOrLt) {
            ObjectAnimator scaleYAnimator;
            ObjectAnimator scaleXAnimator;
            scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.25f, 1.25f);
            scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.25f, 1.25f);
            scaleXAnimator.setDuration(300);
            scaleYAnimator.setDuration(300);
            scaleYAnimator.start();
            scaleXAnimator.start();
        } else {
            ObjectAnimator scaleYAnimator;
            ObjectAnimator scaleXAnimator;
            scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.25f, 1f, 1f);
            scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.25f, 1f, 1f);
            scaleXAnimator.setDuration(300);
            scaleYAnimator.setDuration(300);
            scaleYAnimator.start();
            scaleXAnimator.start();
        }
    }
}
