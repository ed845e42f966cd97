/*
 * Shows three paged notice lists (city, area and school), each under its own tab, and fetches
 * their pages from the server by POST. Each list has its own backing list, adapter, page counter
 * and request code (0, 1 and 2). onSucceed uses that code to append a reply to the matching list.
 * The tab change listener records currentTab, and the pull-to-refresh callbacks use it to pick
 * which list to reload or extend. On every tab change the search view is pointed at the search
 * endpoint of the tab now shown.
 */
package com.brivovel.education.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.SearchView;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.HotNews;
import com.brivovel.education.models.User;
import com.brivovel.education.news.newsadapter.NoticeAdapter;
import com.brivovel.education.util.Common;
import com.brivovel.education.widget.SwipeScrollView;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class AreaNewsActivity extends BaseFragmentActivity implements HttpListener<JSONObject>, TabHost.OnTabChangeListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_news);
        // The logged-in user supplies the city, area and school ids used in every request URL, so
        // it must be set before onStart sends the first city request.
        user = Common.getLoginedUser(this);
        scrollview = (SwipeScrollView) findViewById(R.id.scrollview);
        // Each tab indicator is a separate inflation of the same tab_top layout, and only its
        // label text differs.
        LinearLayout cityLl = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_top, null);
        ((TextView) cityLl.findViewById(R.id.tab_label)).setText("市级通知");
        LinearLayout areaLl = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_top, null);
        ((TextView) areaLl.findViewById(R.id.tab_label)).setText("县级通知");
        LinearLayout schoolLl = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_top, null);
        ((TextView) schoolLl.findViewById(R.id.tab_label)).setText("校园通知");

        //获取 TabHost
        tabhost = (TabHost) findViewById(R.id.city_tht_nav);
        // setup() must run before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        tabhost.setup();
        //添加选项卡
        tabhost.addTab(tabhost.newTabSpec("tab1").setIndicator(cityLl).setContent(R.id.widget_layout_red1));
        tabhost.addTab(tabhost.newTabSpec("tab2").setIndicator(areaLl).setContent(R.id.widget_layout_red));
        tabhost.addTab(tabhost.newTabSpec("tab3").setIndicator(schoolLl).setContent(R.id.widget_layout_3));
        areaLv = (ListView) findViewById(R.id.area_lv);
        cityLv = (ListView) findViewById(R.id.city_lv);
        schoolLv = (ListView) findViewById(R.id.school_lv);
        searchView = (SearchView) findViewById(R.id.search_sv);
        // Type 0 and the cityNews endpoints match tab1, which is the tab shown first, before any
        // tab change has fired.
        searchView.setType(0);
        searchView.setUrl("cityNews/search");
        searchView.setAction("cityNews/search");
        areaLv.setFocusable(false);
        cityLv.setFocusable(false);
        schoolLv.setFocusable(false);
        scrollview.smoothScrollTo(0, 20);
        tabhost.setOnTabChangedListener(this);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // Each adapter wraps its list object directly, so later addAll and clear calls on
        // citydata, areadata and schoolData only need notifyDataSetChanged to show. These lists
        // must not be reassigned. The third argument is the details path for that notice type.
        cityAdapter = new NoticeAdapter(this, citydata, "cityNews/details/");
        cityLv.setAdapter(cityAdapter);
        areaAdapter = new NoticeAdapter(this, areadata, "areaNews/details/");
        areaLv.setAdapter(areaAdapter);
        activityAdapter = new NoticeAdapter(this, schoolData, "schoolNews/details/");
        schoolLv.setAdapter(activityAdapter);

    }
    private SwipeScrollView.OnSwipeScrollListener onScrollListener;
    private PullToRefreshView mPullToRefreshView;
    private List<HotNews> areadata = new ArrayList<HotNews>();
    private List<HotNews> schoolData = new ArrayList<>();
    private List<HotNews> citydata = new ArrayList<>();
    NoticeAdapter activityAdapter;
    NoticeAdapter areaAdapter;
    NoticeAdapter cityAdapter;
    /**
     * Tag of the visible tab. It starts at tab1 because the first tab added is the one shown at
     * start, and onTabChanged has not yet run.
     */
    private String currentTab = "tab1";
    private TabHost tabhost;
    ListView areaLv, schoolLv, cityLv;
    User user;
    /**
     * Next 1-based page to request for each list. A counter advances only when a reply brings at
     * least one item, so an empty page leaves it unchanged and the next footer pull asks for the
     * same page again.
     */
    private int noticePageIndexArea = 1;
    private int noticePageIndexSchool = 1;
    private int noticePageIndexCity = 1;
    private SearchView searchView;
    SwipeScrollView scrollview;
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start of the activity, not just the first. It appends the fetched page to
        // citydata without clearing it, and because of the counter a restart asks for the page
        // after the last one loaded.
        initCityNotice();
    }

    @Override
    public void onTabChanged(String s) {
        currentTab = s;
        // Area and school lists load lazily: a request is sent only when their tab is shown while
        // its list is still empty. The search type 0, 1 or 2 follows the tab order.
        switch (s) {
            case "tab1":
                searchView.setUrl("cityNews/search");
                searchView.setAction("cityNews/search");

                if (citydata.isEmpty()) {
                    initCityNotice();
                }
                searchView.setType(0);
                break;
            case "tab2":
                searchView.setUrl("areaNews/search");
                searchView.setAction("areaNews/search");

                if (areadata.isEmpty()) {
                    areaData();
                }
                searchView.setType(1);
                break;
            case "tab3":
                searchView.setUrl("schoolNews/search");
                searchView.setAction("schoolNews/search");

                if (schoolData.isEmpty()) {
                    SchoolData();
                }
                searchView.setType(2);
                break;
       }
    }

    private void initCityNotice() {
        // City page request under request code 0. Its page size is fixed at 15, while the area
        // request takes its size from getPagesize().
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "cityNews/search?locationId=" + user.getCity().getId() + "&status=0"), RequestMethod.POST);
        request.add("Type", "1");
        request.add("pageindex",noticePageIndexCity);
        request.add("pagesize",15);
        CallServer.getRequestInstance().add(this, 0, request, this, false, false);
    }
    private void areaData() {
        int locationId = user.getArea().getId();
        // An area id of 1101 is replaced by 110102 before it goes into the URL, and every other id
        // is sent as it is.
        if (user.getArea().getId() == 1101) {
            locationId = 110102;
        }
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "areaNews/search?locationId="+locationId + "&status=0"), RequestMethod.POST);
        request.add("Type", "1");
        request.add("pageindex",noticePageIndexArea);
        request.add("pagesize", getPagesize());
        // Request code 1 sends this reply to the area branch of onSucceed.
        CallServer.getRequestInstance().add(this, 1, request, this, false, true);
    }
    private void SchoolData() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "schoolNews/search?schoolId=" + user.getSchool().getId()), RequestMethod.POST);
        request.add("Type", "1");
        request.add("pageindex",noticePageIndexSchool);
        request.add("pagesize", 15);
        // Request code 2 sends this reply to the school branch of onSucceed, with the school id as
        // the only URL filter.
        CallServer.getRequestInstance().add(this, 2, request, this, false, true);
    }
    int aid = 0, aid1 = 0;
    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        // Each branch parses the reply's data field as a JSON array of HotNews, and the code
        // chosen when the request was queued picks the list, counter and adapter. For example, a
        // city page 1 with 15 items grows citydata by 15 and moves noticePageIndexCity to 2.
        JSONObject jsonObject = response.get();
        if (what == 0) {
            List<HotNews> tmp = JSON.parseArray(jsonObject.getString("data"), HotNews.class);
            if (tmp.size()>0) {

                noticePageIndexCity++;
                citydata.addAll(tmp);
                cityAdapter.notifyDataSetChanged();
            }
        }
        if (what == 1) {
            List<HotNews> tmp =  JSON.parseArray(jsonObject.getString("data"), HotNews.class);
            if (tmp.size()>0) {
                noticePageIndexArea++;
                areadata.addAll(tmp);
                areaAdapter.notifyDataSetChanged();
            }
        }
        if (what == 2) {
            List<HotNews> tmp =  JSON.parseArray(jsonObject.getString("data"), HotNews.class);
            if (tmp.size()>0) {
                noticePageIndexSchool++;
                // Only a page that lands in an empty school list records its first item's id in
                // aid. Later pages are appended the same way without changing it.
                if (schoolData.size() == 0) {
                    schoolData.addAll(tmp);
                    aid = tmp.get(0).getId();
                }else {
                    schoolData.addAll(tmp);
                }
                activityAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Shown for any failed request code. No list or page counter changes, so the next pull
        // asks for the same page.
        Toast tst = Toast.makeText(this,"网络不给力，请检查",Toast.LENGTH_SHORT);tst.show();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull loads the next page of the visible tab's list. onFooterRefreshComplete
        // runs right after the request is queued, so the footer indicator is dismissed before the
        // reply arrives.
        switch (currentTab) {
            case "tab1":
                initCityNotice();
                mPullToRefreshView.onFooterRefreshComplete();
                break;
            case "tab2":
                areaData();
                mPullToRefreshView.onFooterRefreshComplete();
                break;
            case "tab3":
                SchoolData();
                mPullToRefreshView.onFooterRefreshComplete();
                break;
        }

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        switch (currentTab) {
            case "tab1":
                // The counter and list are reset before the request so the reply starts again from
                // page 1. The adapter is notified of the emptied list at once.
                noticePageIndexCity = 1;
                citydata.clear();
                cityAdapter.notifyDataSetChanged();
                initCityNotice();
                // As with the footer, the header indicator is dismissed as soon as the request is
                // queued, not when the reply arrives.
                mPullToRefreshView.onHeaderRefreshComplete();
                break;
            case "tab2":
                noticePageIndexArea = 1;
                areadata.clear();
                areaAdapter.notifyDataSetChanged();
                areaData();
                mPullToRefreshView.onHeaderRefreshComplete();
                break;
            case "tab3":
                noticePageIndexSchool = 1;
                schoolData.clear();
                activityAdapter.notifyDataSetChanged();
                SchoolData();
                mPullToRefreshView.onHeaderRefreshComplete();
                break;
        }
    }
}
