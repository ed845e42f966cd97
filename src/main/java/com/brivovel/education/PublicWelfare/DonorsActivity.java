/*
 * Shows donors for one beDonors record in two tabs, personal and company. Each tab has its own
 * list, adapter, page counter and request id (0 for personal, 1 for company). Personal data loads
 * in onStart and company data on the first switch to the second tab. Pull-down reloads page 1 of
 * the current tab and pull-up appends its next page. The header's right button opens a date
 * picker, and the chosen month sends a donors/searchDate query (id 2) whose reply replaces the
 * list of the tab recorded in 'type'. Every paged request carries the logged-in user's city id and
 * the 'id' extra as beDonorsId.
 */
package com.brivovel.education.PublicWelfare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.DatePick.DoubleDatePickerDialog;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.BrivovelRequest;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.Donors;
import com.brivovel.education.models.User;
import com.brivovel.education.util.Common;
import com.brivovel.education.widget.SwipeScrollView;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DonorsActivity extends BaseFragmentActivity implements HttpListener<JSONObject>, TabHost.OnTabChangeListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private List<Donors> dataList = new ArrayList<Donors>();
    private List<Donors> companyDataList = new ArrayList<Donors>();
    /**
     * Tab tag, kept in step by onTabChanged and read by both refresh handlers to choose which list
     * to load.
     */
    private String currentTab = "tab1";
    /**
     * Both counters start at 1 and advance only on a non-empty page, each independently for its
     * own tab.
     */
    private int personalPageIndex = 1;
    private int companyPageIndex = 1;

    private TabHost tabhost;

    GridView gridView;
    ListView listView;

    GridView companyGridView;
    ListView listView1;

    SwipeScrollView scrollview;
    DonorsAdapter adapter;
    DonorsAdapter companyAdapter;
    private PullToRefreshView mPullToRefreshView;

    User user;
    int aid=0;
    /**
     * 0 for the personal tab and 1 for company. It is sent in the month query and also decides
     * which list that query's reply replaces.
     */
    int type=0;
    /**
     * Sent as beDonorsId with every request; getStringExtra leaves it null when the intent has no
     * 'id' extra.
     */
    String id="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donors);

        id=getIntent().getStringExtra("id");
        user = Common.getLoginedUser(this);
        scrollview = (SwipeScrollView) this.findViewById(R.id.scrollview);

        LinearLayout personalTab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_top, null);
        TextView personalTabTitle = (TextView) personalTab.findViewById(R.id.tab_label);
        personalTabTitle.setText("个人捐赠");
        LinearLayout companyTab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_top, null);
        TextView companyTabTitle = (TextView) companyTab.findViewById(R.id.tab_label);
        companyTabTitle.setText("企业捐赠");
        tabhost = (TabHost) this.findViewById(R.id.city_tht_nav);
        // setup() must come before addTab because this TabHost is found by id rather than hosted
        // by a TabActivity.
        tabhost.setup();
        tabhost.addTab(tabhost.newTabSpec("tab1").setIndicator(personalTab)
                .setContent(R.id.widget_layout_1));
        tabhost.addTab(tabhost.newTabSpec("tab2").setIndicator(companyTab)
                .setContent(R.id.widget_layout_2));

        //左右切换监听
        tabhost.getTabWidget().getChildTabViewAt(1)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A click listener on the tab view takes over the TabHost's own switching,
                        // so the tab is selected by hand here. type is set here because
                        // onTabChanged leaves it untouched for tab2.
                        tabhost.setCurrentTab(1);
                        type=1;
                    }
                });

        gridView=(GridView)this.findViewById(R.id.gridView);
        companyGridView=(GridView)this.findViewById(R.id.gridView1);

        gridView.setFocusable(false);
        companyGridView.setFocusable(false);

        tabhost.setOnTabChangedListener(this);

        mPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.refreshable_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        // Both adapters wrap the list objects that onSucceed fills and clears, so later changes
        // only need notifyDataSetChanged.
        adapter=new DonorsAdapter(this,dataList,"");
        gridView.setAdapter(adapter);

        companyAdapter=new DonorsAdapter(this,companyDataList,"");
        companyGridView.setAdapter(companyAdapter);

    }

    /**
     * tab1 data loads on start while tab1 is empty, so a return to the screen adds no page. tab2
     * data loads on the first switch to it (onTabChanged).
     */
    @Override
    protected void onStart() {
        super.onStart();
        //获取个人捐赠数据
        if (dataList.isEmpty()) {
            personalDonorsData();
        }

    }

    private void personalDonorsData() {
        final Request<JSONObject> request = new FastJsonRequest(
                Config.API.getUrl(getApplicationContext(), "donors/search?cityId="+user.getCity().getId()),
                RequestMethod.POST);
        // Type '0' selects personal donors, while companyDonorsData sends '1'; page size is fixed
        // at 10 here.
        request.add("Type", "0");
        request.add("beDonorsId",id);
        request.add("pageindex", personalPageIndex);
        request.add("pagesize", 10);
        CallServer.getRequestInstance().add(this,0, request, this, false, true);
    }
    private void companyDonorsData() {
        final Request<JSONObject> request = new FastJsonRequest(
                Config.API.getUrl(getApplicationContext(), "donors/search?cityId="+user.getCity().getId()),
                RequestMethod.POST);
        request.add("Type","1");
        request.add("beDonorsId",id);
        request.add("pageindex", companyPageIndex);
        request.add("pagesize", 10);
        // Request id 1 keeps the company reply apart from the personal one in onSucceed.
        CallServer.getRequestInstance().add(this,1, request, this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject result = response.get();
        if (what == 0) {
            List<Donors> page = JSON.parseArray(result.getString("data"), Donors.class);
            if (page.size() > 0) {
                dataList.addAll(page);
                personalPageIndex = personalPageIndex + 1;
                adapter.notifyDataSetChanged();
            }

        }
        if (what == 1) {
            List<Donors> page = JSON.parseArray(result.getString("data"), Donors.class);
            if (page.size() > 0) {
                companyDataList.addAll(page);
                companyPageIndex = companyPageIndex + 1;
                companyAdapter.notifyDataSetChanged();
            }
        }
        // Month results replace the list instead of appending to it. An empty result keeps the
        // current list and shows a notice.
        if (what == 2) {
            List<Donors> monthDonors = JSON.parseArray(result.getString("data"), Donors.class);
            if (monthDonors.size() > 0) {
                // type is read when the reply arrives: it is 1 only after the company tab view was
                // clicked, and returns to 0 once tab1 is selected again.
                if (type == 0) {
                    dataList.clear();
                    dataList.addAll(monthDonors);
                    adapter.notifyDataSetChanged();
                }
                else{
                    companyDataList.clear();
                    companyDataList.addAll(monthDonors);
                    companyAdapter.notifyDataSetChanged();
                }

            } else {
                Toast.makeText(this,"没有找到数据",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();

    }


    @Override
    public void onTabChanged(String tabId) {
        currentTab = tabId;

        switch (tabId) {
            case "tab1":
                // Only tab1 sets type here; the company value comes from the tab click listener.
                type = 0;
                break;
            case "tab2":
                // Loads the company list only when it is empty, so switching back and forth does
                // not append duplicate pages.
                if (companyDataList.isEmpty()) {
                    companyDonorsData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        switch (currentTab) {
            case "tab1":
                personalDonorsData();
                break;
            case "tab2":
                companyDonorsData();
                break;
            default:
                break;
        }
        // Completion is reported right after the request is queued, before any reply arrives.
        mPullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Only the current tab's list and page counter are reset; the other tab keeps its data.
        switch (currentTab) {
            case "tab1":
                personalPageIndex = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                personalDonorsData();
                break;
            case "tab2":
                companyPageIndex = 1;
                companyDataList.clear();
                companyAdapter.notifyDataSetChanged();
                companyDonorsData();
                break;
            default:
                break;
        }
        mPullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onHeaderViewRightButtonClick(View view) {
        // The picker opens on today's date, taken from Calendar.
        Calendar c = Calendar.getInstance();

        DoubleDatePickerDialog doubleDatePickerDialog = new DoubleDatePickerDialog(this, 0, new DoubleDatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth) {

                // The picker's month index starts at 0, hence the +1. %d adds no padding, so with
                // year Y, month index 3 gives 'Y-4' rather than 'Y-04'.
                String month = String.format("%d-%d", startYear, startMonthOfYear + 1);
                final BrivovelRequest request = new BrivovelRequest(
                        Config.API.getUrl(getApplicationContext(), "donors/searchDate?donorsTime=" + month+"&type="+type+"&beDonorsId="+id),
                        RequestMethod.POST);
                // Request id 2 sends the reply to the month branch of onSucceed. type is read
                // twice: here for the URL, and again when the reply arrives.
                CallServer.getRequestInstance().add(DonorsActivity.this,2,request, DonorsActivity.this, false, true);
            }

        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), false);
        doubleDatePickerDialog.show();
    }

}
