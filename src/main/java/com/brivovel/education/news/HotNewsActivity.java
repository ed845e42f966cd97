package com.brivovel.education.news;

import android.os.Bundle;
import android.widget.ListView;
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
import com.brivovel.education.news.newsadapter.NoticeAdapter;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class HotNewsActivity extends BaseFragmentActivity  implements HttpListener<JSONObject>, PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

    NoticeAdapter adapter;
    ListView listView;
     private List<HotNews> hotData=new ArrayList<>();
     private SearchView searchView;
     private PullToRefreshView mPullToRefreshView;
     private int noticePageIndex = 1;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_news);
        searchView = (SearchView)findViewById(R.id.search);
       
        listView= (ListView) findViewById(R.id.area_lv);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        adapter=new NoticeAdapter(this, hotData,"hotNews/details/");
        listView.setAdapter(adapter);
        getHotData();

    }

    private void getHotData() {
        searchView.setType(0);
        searchView.setUrl("hotNews/search");
        searchView.setAction("hotNews/search");
        //网络获取热点新闻
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "hotNews/search?status=0"), RequestMethod.POST);
        request.add("pageindex", this.noticePageIndex);
        request.add("pagesize", 5);
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
     
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if(what==0) {
            List<HotNews> tmp = JSON.parseArray(jsonObject.getString("data"), HotNews.class);
            if (tmp.size() > 0) {
            	noticePageIndex++;
                hotData.addAll(tmp);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT);
        tst.show();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    	getHotData();
        mPullToRefreshView.onFooterRefreshComplete();
        }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
              noticePageIndex=1;
              hotData.clear();
              adapter.notifyDataSetChanged();
              getHotData();
              mPullToRefreshView.onHeaderRefreshComplete();     
      }
}
