/*
 * Shows the logged-in user's enrollments in pages of 15, fetched by POST from the
 * enrollOfficialNews/search endpoint, and lets the user open one or delete it. Each request
 * carries a what code that onSucceed uses to tell the replies apart: 0 loads a page, 5 deletes an
 * entry, and 10 reloads page 1 after a delete. The page loads, pull-to-refresh handlers and reload
 * all share pageIndex, myList and headerRefreshed. Pulling down restarts at page 1 and marks the
 * list to be cleared. Pulling up fetches the next page.
 */
package com.brivovel.education.user_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseValPropertyFragmentActivity;
import com.brivovel.education.Class.Adapter.MyEnrollAdapter;
import com.brivovel.education.EnrollDetailsActivity;
import com.brivovel.education.HeaderView;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.DataService;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.dataService.IDataServiceCallBack;
import com.brivovel.education.forum_activity.ForumDetail;
import com.brivovel.education.models.Forum;
import com.brivovel.education.models.MyEnroll;
import com.brivovel.education.util.Common;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class MyEnrollActivity extends BaseValPropertyFragmentActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, HttpListener<JSONObject>, IDataServiceCallBack, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private final String TAG = "adadada";
    private ListView listView;
    private HeaderView headerView;
    private PullToRefreshView pullToRefreshView;
    private MyEnrollAdapter adapter;
    private MyEnroll.DataBean myEnroll;
    /**
     * Holds the last page parsed from a reply. Its rows are appended to myList, which is what the
     * adapter shows.
     */
    private List<MyEnroll.DataBean> myEnrolls = new ArrayList<>();
    /**
     * The page the next code-0 request asks for. It starts at 1 and only rises when a code-0 reply
     * succeeds.
     */
    private int pageIndex = 1;
    /**
     * Holds every row loaded so far and is passed to the adapter, so list positions from click
     * events index straight into it.
     */
    private List<MyEnroll.DataBean> myList = new ArrayList<>();
    /**
     * Set by a pull-down so that the next successful reply empties myList before adding rows,
     * which keeps old pages from staying above the new page 1.
     */
    private boolean headerRefreshed = false;
    private DataService dataService = new DataService(this);
    private Forum forum = new Forum();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_enroll);
        listView = (ListView) findViewById(R.id.enroll_lv);
        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setHeaderTitle("我的报名");
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        adapter = new MyEnrollAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        getData();
    }

    /**
     * Sends the current pageIndex without changing it. If two pulls happen before a reply arrives,
     * both ask for the same page.
     */
    private void getData() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "enrollOfficialNews/search"), RequestMethod.POST);
        request.add("PageIndex", pageIndex);
        request.add("PageSize", 15);
        request.add("userId", Common.getLoginedUser(this).getId());
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }
    /**
     * Always asks for page 1. Its code-10 response replaces the list instead of appending to it
     * and moves pageIndex to the page after it.
     */
    private void reGetData() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "enrollOfficialNews/search"), RequestMethod.POST);
        request.add("PageIndex", 1);
        request.add("PageSize", 15);
        request.add("userId", Common.getLoginedUser(this).getId());
        CallServer.getRequestInstance().add(this, 10, request, this, false, true);
    }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The page is reset before getData reads it, so the request asks for page 1.
        pageIndex = 1;
        getData();
        headerRefreshed = true;
        // The refresh spinner is closed as soon as the request is queued, without waiting for the
        // reply.
        pullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        getData();
        pullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        // The clear runs before the what check, so it happens on the first success of any code
        // after a pull-down.
        if (headerRefreshed) {
            myList.clear();
            headerRefreshed = false;
        }
        if (what == 0) {
            // For example, a successful reply for page 1 moves pageIndex to 2, and the next
            // pull-up asks for page 2.
            pageIndex++;
            myEnrolls = JSON.parseArray(jsonObject.getString("data"), MyEnroll.DataBean.class);
            if (myEnrolls != null && myEnrolls.size() > 0) {
                myList.addAll(myEnrolls);
                adapter.setData(myList);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        if (what == 5){
            // A successful delete triggers a reload from page 1, so the removed row disappears.
            reGetData();
        }
        if (what == 10) {
            myList.clear();
            // Page 1 has just been loaded into the emptied list, so paging continues at page 2.
            pageIndex = 2;
            myEnrolls = JSON.parseArray(jsonObject.getString("data"), MyEnroll.DataBean.class);
            if (myEnrolls != null && myEnrolls.size() > 0) {
                myList.addAll(myEnrolls);
                adapter.setData(myList);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Clears the flag so that a later successful reply does not wipe the list.
        headerRefreshed = false;
        Toast.makeText(this, "网络不给力,请检查", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessed(String action, Object model) {
        // Takes the first Forum in the result list and, if it is not null, passes it serialized
        // under the key forum to ForumDetail.
        forum = ((List<Forum>) model).get(0);
        if (forum != null) {
            Intent intent = new Intent(this, ForumDetail.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("forum", forum);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onFailed(String action, String msg) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        myEnroll = myList.get(position);
        Intent intent = new Intent(this, EnrollDetailsActivity.class);
        // Only the enrollment id is passed on. EnrollDetailsActivity reads it under the key
        // myEnrollId.
        intent.putExtra("myEnrollId", myEnroll.getId());
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (myList != null && myList.size() > 0) {
            myEnroll = myList.get(position);
            int newsId = myList.get(position).getId();
            showDeleteDialog(newsId);
        }
        // Returning true consumes the long press, so it does not also trigger a normal item click.
        return true;
    }

    public void showDeleteDialog(final int id) {
        new EaseAlertDialog(this, null, "确定删除该条报名？", null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                // The delete request is sent only when the user confirms. Cancelling does nothing.
                if (confirmed) {
                    deleteEnroll(id);
                }
            }
        }, true).show();
    }

    private void deleteEnroll(int id) {
        // The entry id goes into the URL path. The reply comes back as code 5, which starts the
        // page-1 reload.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "enrollOfficialNews/fakedelete/" + id + "?"), RequestMethod.POST);
        CallServer.getRequestInstance().add(this, 5, request, this, false, true);
    }
}
