/*
 * Lists teachers in a paged grid whose adapter shares the TeacherData list and receives the
 * teacher detail path. Each onStart requests page pageIndex, and a reply with items appends them
 * and advances pageIndex. Footer refresh asks for the next page, while header refresh goes back to
 * page 1 and clears the list first. Failures show a network toast.
 */
package com.brivovel.education.news;

import android.os.Bundle;
import android.widget.GridView;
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
import com.brivovel.education.models.Teacher;
import com.brivovel.education.models.User;
import com.brivovel.education.news.newsadapter.IntroduceAdapter;
import com.brivovel.education.util.Common;
import com.brivovel.education.widget.SwipeScrollView;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师介绍
 */
public class TeacherIntroductionActivity extends BaseFragmentActivity implements HttpListener<JSONObject>, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    User user;
    IntroduceAdapter introduceAdapter;
    /**
     * The same list object the adapter displays; onSucceed appends to it and header refresh
     * empties it.
     */
    private List<Teacher> TeacherData = new ArrayList<Teacher>();
    private PullToRefreshView mPullToRefreshView;
    /**
     * Next page to request, starting at 1; it grows only when a reply carries at least one
     * teacher.
     */
    private int pageIndex = 1;
    SwipeScrollView scrollview;
    SearchView searchView;
    GridView gridView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_introducion);
        user = Common.getLoginedUser(this);
        scrollview = (SwipeScrollView) findViewById(R.id.scrollview);
        searchView = (SearchView) findViewById(R.id.searchView);
        gridView = (GridView) findViewById(R.id.gridView);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        introduceAdapter = new IntroduceAdapter(this, TeacherData, "teacher/details/");
        gridView.setAdapter(introduceAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart with the current pageIndex, so returning to the activity fetches
        // the following page and appends it to what is shown.
        SchoolTeacher();
    }

    /**
     * 教师列表
     */
    private void SchoolTeacher() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "teacher/search?"), RequestMethod.POST);
        // This endpoint takes lowercase parameter names, and the page size comes from getPagesize
        // rather than the fixed 4 used by the exchange grids.
        request.add("pageindex", pageIndex);
        request.add("pagesize", getPagesize());
        // Request code 3 is the only code onSucceed handles here.
        CallServer.getRequestInstance().add(this, 3, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (what == 3) {
            List<Teacher> tmp = JSON.parseArray(jsonObject.getString("data"), Teacher.class);
            // An empty reply leaves both the list and pageIndex unchanged, so the next footer
            // refresh asks for the same page.
            if (tmp.size() > 0) {
                TeacherData.addAll(tmp);
                pageIndex++;
                introduceAdapter.notifyDataSetChanged();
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
        SchoolTeacher();
        // The footer indicator is closed as soon as the request is queued, before any reply.
        mPullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 1;
        // Clearing before the request makes the page-1 reply replace the list instead of adding to
        // it.
        TeacherData.clear();
        SchoolTeacher();
        mPullToRefreshView.onHeaderRefreshComplete();
    }
}
