/*
 * Shows a paged grid of book recommendations for the logged-in user's city, in one of two modes
 * fixed at creation by the optional para intent extra. Without para it loads pages under request
 * code 0 into data. With para it appends para to the query, hides the search bar and the header's
 * right button, and loads pages under code 1 into paraData. Footer pulls fetch the next page and
 * header pulls reset to page 1 in whichever mode is active. The header's right button opens
 * BookScreenActivity.
 */
package com.brivovel.education.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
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
import com.brivovel.education.models.BookRecommend;
import com.brivovel.education.models.User;
import com.brivovel.education.news.newsadapter.BookAdapter;
import com.brivovel.education.screen.BookScreenActivity;
import com.brivovel.education.util.Common;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class BookRecommendActivity  extends BaseFragmentActivity implements HttpListener<JSONObject>, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private HeaderView headerView;
    private GridView gridView;
    /**
     * data and pageIndex serve the unfiltered mode, and paraData and paraPageIndex serve the para
     * mode. Each page index starts at 1 and rises only when a reply brings items.
     */
    private List<BookRecommend> data = new ArrayList<>();
    private List<BookRecommend> paraData = new ArrayList<>();
    private BookAdapter adapter,paraAdapter;
    User user;
    private int pageIndex = 1;
    private int paraPageIndex = 1;
    private PullToRefreshView mPullToRefreshView;
    private SearchView searchView;
    private String para;
    private LinearLayout search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_recommend);
        searchView  = (SearchView) findViewById(R.id.search);
        user = Common.getLoginedUser(this);
        // Null when the extra is absent. para is read only here, so it fixes the mode for the life
        // of the activity.
        para = getIntent().getStringExtra("para");
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        gridView = (GridView) findViewById(R.id.gridView);

        headerView = (HeaderView) findViewById(R.id.header);
        if (headerView != null) {
            headerView.setCallback(this);
        }
        if (para != null) {
            // Looks up the same view id as searchView, so in para mode it is the search bar itself
            // that is hidden.
            search = (LinearLayout) findViewById(R.id.search);
            search.setVisibility(View.GONE);
            BookParaData(para);
            headerView.setRightButtonVisibility(View.GONE);
            // Only one of adapter and paraAdapter is ever created, matching the one request code
            // this instance sends.
            paraAdapter = new BookAdapter(this, paraData, "bookRecommend/details/",0);
            gridView.setAdapter(paraAdapter);
        }else {
            // The request is queued before adapter is assigned. The what == 0 branch of onSucceed
            // relies on it being set by the time the reply arrives.
            BookData();
            adapter = new BookAdapter(this, data, "bookRecommend/details/",0);
            gridView.setAdapter(adapter);
        }
    }
    private void BookData() {
        searchView.setType(0);
        searchView.setUrl("bookRecommend/search?cityId=" + user.getCity().getId());
        searchView.setAction("bookRecommend/search?cityId=" + user.getCity().getId());
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "bookRecommend/search?cityId=" + user.getCity().getId()), RequestMethod.POST);
        request.add("pageindex", pageIndex);
        // Page size comes from the inherited getPagesize(), and request code 0 sends the reply to
        // the data branch of onSucceed.
        request.add("pagesize", getPagesize());
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }
    private void BookParaData(String para) {
        searchView.setType(0);
        // The search view keeps the unfiltered cityId endpoint even in para mode, and only the
        // list request below carries para.
        searchView.setUrl("bookRecommend/search?cityId=" + user.getCity().getId());
        searchView.setAction("bookRecommend/search?cityId=" + user.getCity().getId());
        // para is appended as it is after an ampersand, so it must already be a query fragment.
        // With city id 5 and para "a=b", the path is bookRecommend/search?cityId=5&a=b.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "bookRecommend/search?cityId=" + user.getCity().getId()+"&" + para), RequestMethod.POST);
        request.add("pageindex", paraPageIndex);
        request.add("pagesize", getPagesize());
        CallServer.getRequestInstance().add(this, 1, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        // The reply's data field is parsed as a BookRecommend array. An empty page leaves the list
        // and page index unchanged, so the next footer pull requests the same page again.
        if (what == 0) {
            List<BookRecommend> tmp = JSON.parseArray(jsonObject.getString("data"), BookRecommend.class);
            if (tmp.size()>0) {
                data.addAll(tmp);
                pageIndex++;
                adapter.notifyDataSetChanged();
            }
        }
        if (what == 1) {
            List<BookRecommend> tmp = JSON.parseArray(jsonObject.getString("data"), BookRecommend.class);
            if (tmp.size()>0) {
                paraData.addAll(tmp);
                paraPageIndex++;
                paraAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Any failed request only shows a toast, and the lists and page indexes stay as they were.
        Toast tst = Toast.makeText(this,"网络不给力，请检查",Toast.LENGTH_SHORT);tst.show();
    }
    @Override
    public void onHeaderViewRightButtonClick(View view) {
        // Opens BookScreenActivity with no extras, leaving this activity on the back stack.
        Intent intent = new Intent(this, BookScreenActivity.class);
        startActivity(intent);
    }
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The branch follows para, the same test that chose which adapter onCreate built. The
        // footer indicator completes as soon as the request is queued.
        if (para != null) {
            BookParaData(para);
        }else {
        BookData();
        }
        mPullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The index and list are reset before the request so the reply fills from page 1.
        // Notifying the adapter first clears the grid at once.
        if (para != null) {
            paraPageIndex = 1;
            paraData.clear();
            paraAdapter.notifyDataSetChanged();
            BookParaData(para);
        }else {
            pageIndex = 1;
            data.clear();
            adapter.notifyDataSetChanged();
            BookData();
        }
        mPullToRefreshView.onHeaderRefreshComplete();
    }
}
