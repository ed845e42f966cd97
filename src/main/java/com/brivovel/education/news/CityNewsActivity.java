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
import com.brivovel.education.models.CityNews;
import com.brivovel.education.models.User;
import com.brivovel.education.news.newsadapter.ActivityAdapter;
import com.brivovel.education.util.Common;
import com.brivovel.education.widget.SwipeScrollView;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class CityNewsActivity extends BaseFragmentActivity  implements HttpListener<JSONObject>,TabHost.OnTabChangeListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener{
	
	ActivityAdapter activityAdapter;
    ActivityAdapter areaAdapter;
    ActivityAdapter noticeAdapter;
    User user;
    private List<CityNews> cityNotices = new ArrayList<>();
    private List<CityNews> cityActivities = new ArrayList<>();
    private List<CityNews> areaActivities = new ArrayList<>();
    private  SwipeScrollView scrollview;

    private ListView activityListView,noticeListView,areaListView;

    private SearchView searchView;
    private TabHost tabhost;
    private int noticePageIndex = 1;
    private int activityPageIndex = 1;
    private int areaPageIndex = 1;
    private PullToRefreshView mPullToRefreshView;
    private String currentTab = "tab1";

    int aid=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_news);
        user =Common.getLoginedUser(this);
        initLayoutView();
        bindLayoutElementClickEvent();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	initCityActivitity();
    }
    private void initLayoutView() {
        scrollview = (SwipeScrollView)findViewById(R.id.scrollview);
        activityListView = (ListView)findViewById(R.id.listView1);
        noticeListView = (ListView)findViewById(R.id.listView2);
        areaListView= (ListView)findViewById(R.id.city_lv);
        searchView = (SearchView)findViewById(R.id.search);
        searchView.setType(0);
        //设置tabhosts
        LinearLayout city_activity =(LinearLayout)LayoutInflater.from(this).inflate(R.layout.tab_top, null);
        ((TextView)city_activity.findViewById(R.id.tab_label)).setText("微言教育");
        LinearLayout city_notice =(LinearLayout)LayoutInflater.from(this).inflate(R.layout.tab_top, null);
        ((TextView)city_notice.findViewById(R.id.tab_label)).setText("市级要闻");
        LinearLayout area_notice =(LinearLayout)LayoutInflater.from(this).inflate(R.layout.tab_top, null);
        ((TextView)area_notice.findViewById(R.id.tab_label)).setText("县级要闻");
        tabhost = (TabHost)findViewById(R.id.city_tht_nav);
        tabhost.setup();
        tabhost.addTab(tabhost.newTabSpec("tab1").setIndicator(city_activity)
                .setContent(R.id.widget_layout_yellow));
        tabhost.addTab(tabhost.newTabSpec("tab2").setIndicator(city_notice)
                .setContent(R.id.widget_layout_yellow1));
        tabhost.addTab(tabhost.newTabSpec("tab3").setIndicator(area_notice)
                .setContent(R.id.widget_layout_yellow2));

        activityListView.setFocusable(false);
        noticeListView.setFocusable(false);
        areaListView.setFocusable(false);
        activityListView.setClickable(false);
        noticeListView.setClickable(false);
        areaListView.setClickable(false);
        //下拉刷新
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        activityAdapter=new ActivityAdapter(this,cityActivities,"news/authority/details/");
        activityListView.setAdapter(activityAdapter);

        noticeAdapter=new ActivityAdapter(this,cityNotices,"news/authority/details/");
        noticeListView.setAdapter(noticeAdapter);

        areaAdapter=new ActivityAdapter(this,areaActivities,"news/authority/details/");
        areaListView.setAdapter(areaAdapter);
    }

    private void bindLayoutElementClickEvent() {
        tabhost.setOnTabChangedListener(this);
    }

    private void initCityActivitity(){
        setBusy(true);
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "news/authority/search?status=0&type=0"), RequestMethod.POST);
        request.add("pageindex", this.activityPageIndex);
        request.add("pagesize", this.getPagesize());
        CallServer.getRequestInstance().add(this, 0, request, this, false, false);
    }
  
    private void initCityNotice(){
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "news/authority/search?type=1&status=0&cityId="+user.getCity().getId()), RequestMethod.POST);
        request.add("pageindex", this.noticePageIndex);
        request.add("pagesize", 15);
        CallServer.getRequestInstance().add(this, 1, request, this, false, true);
    }

    private void initAreaActivitity(){
        setBusy(true);
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "news/authority/search?type=2&status=0&areaId="+user.getArea().getId()), RequestMethod.POST);
        request.add("pageindex", this.areaPageIndex);
        request.add("pagesize", this.getPagesize());
        CallServer.getRequestInstance().add(this, 2, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if(what==0) {
            List<CityNews> tmp = JSON.parseArray(jsonObject.getString("data"), CityNews.class);
            if (tmp.size() > 0) {
                activityPageIndex++;
                cityActivities.addAll(tmp);
                activityAdapter.notifyDataSetChanged();
            }
        }else if(what==1){
            List<CityNews> tmp = JSON.parseArray(jsonObject.getString("data"), CityNews.class);
            if (tmp.size() > 0) {
                noticePageIndex++;
                cityNotices.addAll(tmp);
                noticeAdapter.notifyDataSetChanged();
            }
        }else if(what==2){
            List<CityNews> tmp = JSON.parseArray(jsonObject.getString("data"), CityNews.class);
            if (tmp.size() > 0) {
                areaPageIndex++;
                areaActivities.addAll(tmp);
                areaAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    @Override
    public void onTabChanged(String s) {
        this.currentTab = s;
        switch (s) {
            case "tab1":
                searchView.setType(0);
                break;
            case "tab2":
                if(this.cityNotices.isEmpty()) {
                    this.initCityNotice();
                }
                searchView.setType(1);
                break;
            case "tab3":
                if(this.areaActivities.isEmpty()) {
                    this.initAreaActivitity();
                }
                searchView.setType(2);
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        switch (this.currentTab) {
            case "tab1":
            this.initCityActivitity();
            mPullToRefreshView.onFooterRefreshComplete();
            break;
            case "tab2":
            this.initCityNotice();
            mPullToRefreshView.onFooterRefreshComplete();
            break;
            case "tab3":
            this.initAreaActivitity();
            mPullToRefreshView.onFooterRefreshComplete();
            break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        switch (this.currentTab) {
            case "tab1":
                this.activityPageIndex = 1;
                this.cityActivities.clear();
                activityAdapter.notifyDataSetChanged();
                this.initCityActivitity();
                mPullToRefreshView.onHeaderRefreshComplete();
                break;
            case "tab2":
                this.noticePageIndex = 1;
                this.cityNotices.clear();
                noticeAdapter.notifyDataSetChanged();
                this.initCityNotice();
                mPullToRefreshView.onHeaderRefreshComplete();
                break;
            case "tab3":
                this.areaPageIndex = 1;
                this.areaActivities.clear();
                areaAdapter.notifyDataSetChanged();
                this.initAreaActivitity();
                mPullToRefreshView.onHeaderRefreshComplete();
                break;
        }
    }
}
