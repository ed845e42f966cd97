/*
 * Lists a class's notices in pages of 15, fetched for the class id in the "cid" extra and shown
 * through a NoticeAdapter that shares dataList. onResume and the header pull reset noticePageIndex
 * to 1, clear the list and call loadPage. The footer pull calls loadPage with the current index,
 * which onSucceed advances only when a page brings rows. The search box gets its own query URL for
 * the same class. Only identity type 3 keeps the header's right button, which opens the
 * notice-create screen and closes this one.
 */
package com.brivovel.education.Class;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.HeaderView;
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

public class ClassNoticeActivity extends BaseFragmentActivity implements HttpListener<JSONObject>,
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener{
     NoticeAdapter adapter;
    private List<HotNews> dataList = new ArrayList<HotNews>();

    private HeaderView headerView;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Next page to fetch, counted from 1; it goes up only when a reply brings rows.
     */
    private int noticePageIndex = 1;
    ListView listView;
    String cid;
    int aid = 0;
    SwipeScrollView scrollview;
    SearchView search_class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_class_notice);

        cid = getIntent().getStringExtra("cid");

        scrollview = (SwipeScrollView) findViewById(R.id.scrollview);
        headerView = (HeaderView) findViewById(R.id.header);
        listView = (ListView) findViewById(R.id.area_lv);
        search_class = (SearchView) findViewById(R.id.search_class);

        // Unlike loadPage, this URL carries type=1 and a fixed page 1 of size 15 in the query
        // string.
        search_class.setUrl("classNews/searchFlag?classId="+cid+"&type=1" +"&pageindex=1&pagesize=15");

        User user = Common.getLoginedUser(this);
        // Type 2 passes this check, but the type-3 check below hides the button for it too, so the
        // two checks together leave the button only for type 3.
        if (user.getIdentityType() != 3 && user.getIdentityType() != 2 ){
        HeaderView headerView = (HeaderView) findViewById(R.id.header);
        headerView.setRightButtonVisibility(View.GONE);}
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);


        if (user.getIdentityType() != 3) {
            headerView.setRightButtonVisibility(View.GONE);
        }

        adapter = new NoticeAdapter(this, dataList,  "classNews/details/");
        listView.setAdapter(adapter);



    }
    private void loadPage() {



        // Page index, size 15 and status 0 go as form fields, while the class id goes in the URL;
        // id 0 sends the reply to the list branch of onSucceed.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "classNews/searchFlag?classId="+cid), RequestMethod.POST);

        request.add("pageindex", noticePageIndex);
        request.add("pagesize", 15);
        request.add("status",0);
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

        // status is not checked here; every id-0 response is parsed as a notice list, and one
        // without data adds nothing.
        if (what == 0 ) {
            List<HotNews> tmp = JSON.parseArray(jsonObject.getString("data"), HotNews.class);
            if (tmp != null && tmp.size() > 0) {
                dataList.addAll(tmp);
                // Because the index moves only on a non-empty page, a failed or empty fetch is
                // retried at the same page: after pages 1 and 2 load the index is 3, and an empty
                // page 3 leaves it at 3.
                noticePageIndex++;
                adapter.notifyDataSetChanged();
            }

        }
        // After a delete the list is loaded afresh; setAdapter drops the row view the adapter hid.
        if (what == 10) {
            noticePageIndex = 1;
            dataList.clear();
            listView.setAdapter(adapter);
            loadPage();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    @Override
    public void onHeaderViewRightButtonClick(View view) {
        Common.getLoginedUser(this);
        Intent intent = new Intent();
        intent.setClass(this, ClassNoticeCreateActivity.class);
        intent.putExtra("cid", cid);
        startActivity(intent);
        // Finishing here keeps a second list off the back stack, because the create screen starts
        // a fresh ClassNoticeActivity when publishing succeeds.
        finish();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The spinner is closed straight after queuing, not when the page arrives.
        loadPage();
        mPullToRefreshView.onFooterRefreshComplete();

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        noticePageIndex = 1;
        dataList.clear();
        // Notifying at once blanks the list while page 1 is loading.
        adapter.notifyDataSetChanged();
        loadPage();

        mPullToRefreshView.onHeaderRefreshComplete();

    }
    @Override
    protected void onResume() {
        super.onResume();


            // Every resume rebuilds the list from page 1 rather than keeping the pages loaded
            // before.
            noticePageIndex = 1;
            dataList.clear();
            adapter.notifyDataSetChanged();
            loadPage();
    }
}
