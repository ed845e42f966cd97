/*
 * Shows a paged list of BeDonors records for the logged-in user's city, loaded from
 * beDonors/search with a page size taken from getPagesize(). Pages accumulate in dataList, the
 * list the adapter was built on, so each load only needs notifyDataSetChanged. Pulling down resets
 * to page 1 and clears the list; pulling up asks for the next page. The 'type' extra is passed
 * unchanged to the adapter, together with the details path.
 */
package com.brivovel.education.PublicWelfare;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.BeDonors;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.brivovel.education.widget.SwipeScrollView;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class BeDonorsActivity extends BaseFragmentActivity implements HttpListener<JSONObject>,
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private List<BeDonors> dataList = new ArrayList<BeDonors>();
    /**
     * Next page to request, counted from 1. It advances only when a non-empty page arrives, so an
     * empty reply leaves it unchanged and the next pull-up asks for the same page again. For
     * example, after pages 1 and 2 have loaded, it holds 3.
     */
    private int noticePageIndex = 1;

    ListView listView;
    SwipeScrollView scrollview;
    BeDonorsAdapter adapter;

    private PullToRefreshView mPullToRefreshView;

    User user;
    int aid = 0;
    String type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_be_donors);

        type=getIntent().getStringExtra("type");
        user = Common.getLoginedUser(this);
        scrollview = (SwipeScrollView) this.findViewById(R.id.scrollview);
        listView = (ListView) findViewById(R.id.area_lv);

        beDonorsData();

        mPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.refreshable_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        // Built on the same dataList object that onSucceed appends to and onHeaderRefresh clears,
        // so the adapter always sees the current rows.
        adapter = new BeDonorsAdapter(this, dataList, "beDonors/details/",type);
        listView.setAdapter(adapter);
    }

    private void beDonorsData() {
        final Request<JSONObject> request = new FastJsonRequest(
                Config.API.getUrl(getApplicationContext(), "beDonors/search?cityId=" + user.getCity().getId()),
                RequestMethod.POST);
        request.add("pageindex", noticePageIndex);
        request.add("pagesize", getPagesize());
        CallServer.getRequestInstance().add(this,0, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject result = response.get();
        // Only the data array is read; the status field is not consulted here.
        if (what == 0) {
            List<BeDonors> page = JSON.parseArray(result.getString("data"), BeDonors.class);
            if (page.size() > 0) {
                dataList.addAll(page);
                noticePageIndex = noticePageIndex + 1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        beDonorsData();
        // Completion is signalled right after the request is queued, so the pull indicator closes
        // before the page arrives.
        mPullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting the index and clearing the list before fetching makes the reply land as page 1
        // in an empty list. Notifying first empties the visible list straight away.
        noticePageIndex = 1;
        dataList.clear();
        adapter.notifyDataSetChanged();
        beDonorsData();
        mPullToRefreshView.onHeaderRefreshComplete();
    }
}
