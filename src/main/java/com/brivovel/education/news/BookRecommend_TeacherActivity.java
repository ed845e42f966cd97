/*
 * Shows book recommendations to a logged-in teacher across four tabs, fetching pages from the
 * server and appending them to grid adapters. onCreate checks for a user, builds the tabs and
 * filter toggles, and requests the first page of either the whole city list or, when the launching
 * intent carries a "para" query, the filtered list. Each request carries a code that onSucceed
 * uses to pick the list, page counter and adapter to update. Footer and header pulls, routed by
 * the tab recorded in onTabChanged, fetch the next page or clear the list and reload from page 1.
 * The filter button does not filter in place; it starts a new instance of this activity that
 * carries the joined filter terms.
 */
package com.brivovel.education.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.LoginActivity;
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
import com.brivovel.education.util.Common;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Teacher screen with four tabs. Request code 0 loads all books in the user's city into data, code
 * 1 loads the user's own recommendations into myData, and code 2 loads the filtered city list into
 * paraData. Each list has its own page counter.
 */
public class BookRecommend_TeacherActivity extends BaseFragmentActivity implements HttpListener<JSONObject>, TabHost.OnTabChangeListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * Search box whose type, url and action are repointed by each loader and by tab changes, so it
     * always holds the query path of the list last loaded or shown.
     */
    private SearchView searchView;
    private ImageButton header_btn_back;
    private TabHost tabhost;
    /**
     * Grid in the first tab; it is bound to data or to paraData, depending on whether para was
     * supplied.
     */
    private GridView gridView;
    /**
     * Grid in the third tab, bound to myData.
     */
    private GridView gridView1;
    /**
     * Only one of adapter and paraAdapter is created per instance, chosen by para in onCreate; the
     * other stays null.
     */
    private BookAdapter adapter;
    private BookAdapter myAdapter;
    private BookAdapter paraAdapter;
    /**
     * Filter query taken from the launching intent's "para" extra; null means the unfiltered city
     * list. Whether it is null decides which loader and adapter tab1 uses in every handler.
     */
    private String para;
    private String search;
    private List<BookRecommend> data = new ArrayList<BookRecommend>();  //所有
    private List<BookRecommend> myData = new ArrayList<BookRecommend>();  //我的推荐
    private List<BookRecommend> paraData = new ArrayList<BookRecommend>();//筛选结果
    /**
     * Defaults to tab1, the first tab added, so refresh gestures are routed correctly before any
     * tab change is reported.
     */
    private String currentTab = "tab1";
    private PullToRefreshView mPullToRefreshView;
    //筛选变量部分
    private LinearLayout BookType0_llt;
    private LinearLayout BookType1_llt;

    private LinearLayout BookGrade0_llt;
    private LinearLayout BookGrade1_llt;
    private LinearLayout BookGrade2_llt;
    /**
     * Both strings are rebuilt from typelist and gradelist on every filter-button press.
     */
    private String BookType = "";
    private String BookGrade = "";
    /**
     * Selected filter terms in tap order. Each toggle adds its term when absent and removes it
     * when present, so a term appears at most once.
     */
    private List<String> typelist = new ArrayList<>();
    private List<String> gradelist = new ArrayList<>();
    private Button but;
    /**
     * Logged-in user whose city id or user id goes into every request path.
     */
    private User user;
    /**
     * Next page to request for data, myData and paraData in that order. Pages start at 1, and a header
     * refresh resets them to 1.
     */
    private int pageIndex = 1;
    private int myPageIndex = 1;
    private int paraPageIndex = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_recommend__teacher);
        searchView = (SearchView) findViewById(R.id.search_sv);
        //获取用户信息
        user = Common.getLoginedUser(this);
        // Without a logged-in user nothing else is set up: the login screen opens and this
        // activity finishes, so every handler below can rely on user being set.
        if (user == null) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            header_btn_back = (ImageButton) findViewById(R.id.header_btn_back);
            header_btn_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BookRecommend_TeacherActivity.this.finish();
                }
            });
            // Each tab indicator is a separate inflation of the same layout with its own label.
            LinearLayout BookTeacher1 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_top1, null);
            TextView tv1 = (TextView) BookTeacher1.findViewById(R.id.tab_label);
            tv1.setText("书籍推荐");

            LinearLayout BookTeacher2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_top1, null);
            TextView tv2 = (TextView) BookTeacher2.findViewById(R.id.tab_label);
            tv2.setText("推荐书籍");

            LinearLayout BookTeacher3 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_top1, null);
            TextView tv3 = (TextView) BookTeacher3.findViewById(R.id.tab_label);
            tv3.setText("我的推荐");

            LinearLayout BookTeacher4 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_top1, null);
            TextView tv4 = (TextView) BookTeacher4.findViewById(R.id.tab_label);
            tv4.setText("筛选");
            tabhost = (TabHost) findViewById(R.id.teacher_tht_nav);
            tabhost.setup();
            // The tags "tab1" to "tab4" are the strings that onTabChanged and both refresh
            // handlers compare against.
            tabhost.addTab(tabhost.newTabSpec("tab1").setIndicator(BookTeacher1).setContent(R.id.widget_layout_1));
            tabhost.addTab(tabhost.newTabSpec("tab2").setIndicator(BookTeacher2).setContent(R.id.widget_layout_2));
            tabhost.addTab(tabhost.newTabSpec("tab3").setIndicator(BookTeacher3).setContent(R.id.widget_layout_3));
            tabhost.addTab(tabhost.newTabSpec("tab4").setIndicator(BookTeacher4).setContent(R.id.widget_layout_4));

            // Index 1 is the second indicator, tab2; its click listener starts the create screen.
            tabhost.getTabWidget().getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BookRecommend_TeacherActivity.this, BookRecommend_CreateActivity.class);
                    startActivity(intent);
                }
            });
            //获取搜索参数
            para = getIntent().getStringExtra("para");
            gridView = (GridView) findViewById(R.id.gridView);
            gridView1 = (GridView) findViewById(R.id.gridView1);
            mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
            mPullToRefreshView.setOnHeaderRefreshListener(this);
            mPullToRefreshView.setOnFooterRefreshListener(this);
            //数据加载及筛选
            if (para != null) {
                BookParaData(para);
                paraAdapter = new BookAdapter(this, paraData, "bookRecommend/details/",0);
                gridView.setAdapter(paraAdapter);
            } else {
                BookData();
                adapter = new BookAdapter(this, data,"bookRecommend/details/", 0);
                gridView.setAdapter(adapter);
            }
            // myData is not requested here; it loads on a later change to tab1 or tab3.
            myAdapter = new BookAdapter(this, myData, "bookRecommend/details/",1);
            gridView1.setAdapter(myAdapter);

            gridView.setFocusable(false);
            gridView1.setFocusable(false);
            //数据筛选
            BookType0_llt = (LinearLayout) findViewById(R.id.BookType0_llt);
            BookType0_llt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // MainColor marks a selected term and b4b4b4 an unselected one; the other four
                    // toggles repeat this pattern, each with its own term and list.
                    if (!typelist.contains("BookType=0")) {
                        typelist.add("BookType=0");
                        BookType0_llt.setBackgroundResource(R.color.MainColor);
                    } else {
                        typelist.remove("BookType=0");
                        BookType0_llt.setBackgroundResource(R.color.b4b4b4);
                    }
                }
            });
            BookType1_llt = (LinearLayout) findViewById(R.id.BookType1_llt);
            BookType1_llt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!typelist.contains("BookType=1")) {
                        typelist.add("BookType=1");
                        BookType1_llt.setBackgroundResource(R.color.MainColor);
                    } else {
                        typelist.remove("BookType=1");
                        BookType1_llt.setBackgroundResource(R.color.b4b4b4);
                    }
                }
            });
            BookGrade0_llt = (LinearLayout) findViewById(R.id.BookGrade0_llt);
            BookGrade0_llt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!gradelist.contains("BookGrade=0")) {
                        gradelist.add("BookGrade=0");
                        BookGrade0_llt.setBackgroundResource(R.color.MainColor);
                    } else {
                        gradelist.remove("BookGrade=0");
                        BookGrade0_llt.setBackgroundResource(R.color.b4b4b4);
                    }
                }
            });
            BookGrade1_llt = (LinearLayout) findViewById(R.id.BookGrade1_llt);
            BookGrade1_llt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!gradelist.contains("BookGrade=1")) {
                        gradelist.add("BookGrade=1");
                        BookGrade1_llt.setBackgroundResource(R.color.MainColor);
                    } else {
                        gradelist.remove("BookGrade=1");
                        BookGrade1_llt.setBackgroundResource(R.color.b4b4b4);
                    }
                }
            });
            BookGrade2_llt = (LinearLayout) findViewById(R.id.BookGrade2_llt);
            BookGrade2_llt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!gradelist.contains("BookGrade=2")) {
                        gradelist.add("BookGrade=2");
                        BookGrade2_llt.setBackgroundResource(R.color.MainColor);
                    } else {
                        gradelist.remove("BookGrade=2");
                        BookGrade2_llt.setBackgroundResource(R.color.b4b4b4);
                    }
                }
            });
            but = (Button) findViewById(R.id.but);
            // Joins the selected terms into one query. Example on any press with typelist
            // ["BookType=0","BookType=1"] and gradelist ["BookGrade=2"]: BookType becomes
            // "BookType=0&BookType=1", BookGrade becomes "BookGrade=2", and para becomes
            // "BookType=0&BookType=1&BookGrade=2".
            but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local shadows the field para, so the field keeps the filter this
                    // instance was opened with.
                    String para = "";
                    BookType = "";
                    BookGrade = "";
                    for (String s : typelist) {
                        if (BookType.equals("")) {
                            BookType = s;
                        } else BookType += "&" + s;
                    }
                    for (String s : gradelist) {
                        if (BookGrade.equals("")) {
                            BookGrade = s;
                        } else BookGrade += "&" + s;
                    }
                    // With no type terms selected, e.g. gradelist ["BookGrade=1"], para is just
                    // "BookGrade=1", with no leading ampersand.
                    para = BookType;
                    if (BookType.equals("")) {
                        para = BookGrade;
                    } else para += "&" + BookGrade;

                    // With nothing selected, the new instance gets no extra and so shows the
                    // unfiltered city list; in both branches a new copy of this activity is
                    // started on top of this one.
                    if (typelist.size() == 0 && gradelist.size() == 0) {
                        Intent intent = new Intent(BookRecommend_TeacherActivity.this, BookRecommend_TeacherActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(BookRecommend_TeacherActivity.this, BookRecommend_TeacherActivity.class);
                        intent.putExtra("para", para);
                        startActivity(intent);
                    }
                }
            });
            tabhost.setOnTabChangedListener(this);
        }

    }

    //所有书籍推荐
    private void BookData() {
        searchView.setType(0);
        // setUrl and setAction receive the same relative path that this request uses.
        searchView.setUrl("bookRecommend/search?cityId="+user.getCity().getId());
        searchView.setAction("bookRecommend/search?cityId="+user.getCity().getId());
        // The relative path is resolved through Config.API.getUrl, and paging goes as the POST
        // parameters pageindex and pagesize, with the size taken from getPagesize.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "bookRecommend/search?cityId="+user.getCity().getId()), RequestMethod.POST);
        request.add("pageindex", pageIndex);
        request.add("pagesize", getPagesize());
        // Code 0 routes the response to data in onSucceed.
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }

    //条件筛选所有书籍推荐
    private void BookParaData(String para) {
        searchView.setType(0);
        searchView.setUrl("bookRecommend/search?cityId="+user.getCity().getId());
        searchView.setAction("bookRecommend/search?cityId="+user.getCity().getId());
        // The filter is appended to the query string: with city id 5 and para "BookGrade=1" the
        // path becomes "bookRecommend/search?cityId=5&BookGrade=1". The search view above keeps
        // the unfiltered path.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "bookRecommend/search?cityId="+user.getCity().getId() + "&" + para), RequestMethod.POST);
        request.add("pageindex", paraPageIndex);
        request.add("pagesize", getPagesize());
        // Code 2 routes the response to paraData.
        CallServer.getRequestInstance().add(this, 2, request, this, false, true);
    }

    //教师书籍推荐
    private void MyBookData() {
        searchView.setType(0);
        searchView.setUrl("bookRecommend/search?userid="+user.getId());
        searchView.setAction("bookRecommend/search?userid="+user.getId());
        // Queries by the user's own id instead of the city id.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "bookRecommend/search?userid=" +user.getId()), RequestMethod.POST);
        request.add("pageindex", myPageIndex);
        request.add("pagesize", getPagesize());
        // Code 1 routes the response to myData.
        CallServer.getRequestInstance().add(this, 1, request, this, false, true);
    }


    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (what == 0) {
            // The "data" field is parsed as a BookRecommend array and appended. An empty page
            // leaves the counter unchanged, so the next footer pull asks for the same page again;
            // e.g. after pages 1 and 2 arrive, pageIndex is 3, and an empty reply keeps it at 3.
            List<BookRecommend> tmp = JSON.parseArray(jsonObject.getString("data"), BookRecommend.class);
            if (tmp.size() > 0) {
                data.addAll(tmp);
                pageIndex++;
                adapter.notifyDataSetChanged();
            }
        }
        // The checks are independent ifs keyed by request code; a response with any code other
        // than 0, 1 or 2 is ignored.
        if (what == 1) {
            List<BookRecommend> tmp = JSON.parseArray(jsonObject.getString("data"), BookRecommend.class);
            if (tmp.size() > 0) {
                myData.addAll(tmp);
                myPageIndex++;
                myAdapter.notifyDataSetChanged();
            }
        }

        if (what == 2) {
            List<BookRecommend> tmp = JSON.parseArray(jsonObject.getString("data"), BookRecommend.class);
            if (tmp.size() > 0) {
                paraData.addAll(tmp);
                paraPageIndex++;
                paraAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // The same message is shown for every request code, and no page counter changes, so a
        // repeated pull retries the same page.
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    //切换tab时加载数据并更新搜索地址
    @Override
    public void onTabChanged(String s) {
        // The user's own list is fetched lazily on a switch to tab1 or tab3, and only while myData
        // is still empty. Later pages come from footer pulls.
        currentTab = s;
        // Besides the lazy load, tab1 points the search view back at the city path, replacing the
        // user path set on tab3.
        if (s.equals("tab1")) {
            if (myData.isEmpty()) {
                MyBookData();
            }
            if (user != null) {
                searchView.setType(0);
                searchView.setUrl("bookRecommend/search?cityId="+user.getCity().getId());
                searchView.setAction("bookRecommend/search?cityId="+user.getCity().getId());
            }
        } else if (s.equals("tab3")) {
            if (myData.isEmpty()) {
                MyBookData();
            }
            if (user != null) {
                searchView.setType(0);
                searchView.setUrl("bookRecommend/search?userid="+user.getId());
                searchView.setAction("bookRecommend/search?userid="+user.getId());
            }
        }
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull loads the next page of the current tab's list, using the counter that
        // onSucceed advanced; tab2 and tab4 ignore it.
        if (currentTab.equals("tab1")) {
            if (para != null) {
                BookParaData(para);
            } else {
                BookData();
            }
        } else if (currentTab.equals("tab3")) {
            MyBookData();
        }
        // Completion is signalled right after the request is queued, not when its response
        // arrives.
        mPullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull resets the counter, clears the list and notifies the adapter before
        // requesting again, so the grid empties and the loader asks for page 1.
        if (currentTab.equals("tab1")) {
            if (para != null) {
                paraPageIndex = 1;
                paraData.clear();
                paraAdapter.notifyDataSetChanged();
                BookParaData(para);
            } else {
                pageIndex = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                BookData();
            }
        } else if (currentTab.equals("tab3")) {
            myPageIndex=1;
            myData.clear();
            myAdapter.notifyDataSetChanged();
            MyBookData();
        }
        // As with the footer, the header indicator is released without waiting for the response.
        mPullToRefreshView.onHeaderRefreshComplete();
    }
}
