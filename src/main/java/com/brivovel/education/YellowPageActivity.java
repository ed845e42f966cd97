/*
 * Shows a paged, filterable grid of yellow-page entries, with a banner carousel built from the
 * first results. Filter tabs open popup lists filled from a screening response; picking a row
 * stores an id in a field, clears data and asks for the first page again. Every response comes
 * back through onSucceed and is routed by its what code: 0 is search results, 1 is filter options
 * and 4 is the subjects of a chosen category; the what 5 click-statistic response is not read.
 * pageIndex and whichPop are shared state: the first is the page to ask for next, and the second
 * decides how rows, header rows and dismissals behave.
 */
package com.brivovel.education;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.Class.Adapter.YellowPageAdapter;
import com.brivovel.education.ImageCycle.ADInfo;
import com.brivovel.education.ImageCycle.ImageCycleView;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.bottom.BaseFragment;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.InterschoolNews;
import com.brivovel.education.models.User;
import com.brivovel.education.models.YellowPage;
import com.brivovel.education.models.YellowPageArea;
import com.brivovel.education.models.YellowPageScreen;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.MeasureUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class YellowPageActivity extends BaseFragment implements HttpListener<JSONObject>,
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,View.OnClickListener,PopupWindow.OnDismissListener{
    /**
     * A header pull restarts from page 1, while a footer pull asks for the page held in pageIndex.
     */
    private PullToRefreshView mPullToRefreshView;
    private Intent intent;
    /**
     * Shared by the area, grade, category and discount lists, and replaced with a new window on
     * each tab click.
     */
    private PopupWindow popupWindow;
    /**
     * Opened only after the subjects for a chosen category arrive under what 4, on top of the
     * category popup, which stays open.
     */
    private PopupWindow subjectPopupWindow;
    private PercentRelativeLayout country_pll;
    private PercentRelativeLayout grade_pll;
    private PercentRelativeLayout category_pll;
    private PercentRelativeLayout discount_pll;

    private TextView country_tv;
    private TextView grade_tv;
    private TextView category_tv;
    private TextView discount_tv;

    private ImageView country_iv;
    private ImageView grade_iv;
    private ImageView category_iv;
    private ImageView discount_iv;

    private ViewGroup mGroup;
    private ImageCycleView mAdView;

    private List<InterschoolNews> interschoolNewses=new ArrayList<InterschoolNews>();
    private View headerView;
    private ScreenAdapter screenAdapter;

    User user;
    /**
     * Holds entries from every page loaded since the last reset, and the grid adapter is handed
     * this whole list.
     */
    private List<YellowPage> data=new ArrayList<YellowPage>();
    /**
     * Filled from the screening response, but initLvData only ever reads element 0.
     */
    private List<YellowPageScreen> screens=new ArrayList<YellowPageScreen>();
    /**
     * The subjects of the last chosen category, replaced as a whole when a non-empty what 4
     * response arrives.
     */
    private List<YellowPageArea> subjectList=new ArrayList<YellowPageArea>();
    private YellowPageAdapter adapter;
    private GridView gridView;

    /**
     * The page to ask for next, sent with a page size of 10.
     */
    private int pageIndex=1;
    // 1 area, 2 grade, 3 category, 4 subject, 5 discount
    private int whichPop=0;

    /**
     * initLvData shows subjectList in place of the tab's own list only when this equals 2.
     */
    private int subjectPop=0;

    /**
     * Filter ids; -1 means unset, and yellowPageData then leaves that key out of the request, so
     * an areaId of 7 sends areaId=7 and -1 sends nothing.
     */
    private int areaId=-1;
    private int gradeId=-1;
    private int typeId=-1;
    private int subjectId=-1;
    private int onsaleId=-1;

    /**
     * Sent to the server under the key "supreme" when it is not -1.
     */
    private int Recommend=-1;

    /**
     * The fragment's layout, inflated once and reused when onCreateView runs again; initView still
     * re-binds the views each time.
     */
    private View view;

    /**
     * Banner slides; each is added in the same loop as its entry in bannerVideos, so both lists
     * share an index.
     */
    private ArrayList<ADInfo> infos ;
    private List<String> bannerVideos=new ArrayList<String>();
    /**
     * The banner is built from the first non-empty result page only, and the code shown never sets
     * this back to true.
     */
    private boolean bannerEmpty=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only when the cached view is null keeps the same layout across calls.
        if(view==null){
            view = inflater.inflate(R.layout.yellow_page, null);
        }
        initView(view);
        mPullToRefreshView = (PullToRefreshView) view
                .findViewById(R.id.refreshable_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        user= Common.getLoginedUser(getActivity());
        infos = new ArrayList<ADInfo>();
        // Popups show filter options only once this screening response has filled screens; until
        // then they show just the header row.
        getScreenData();
        // Logs a click under what 5; type 24 is passed as it stands.
        statisticalData(24);
        return  view;
    }

    /**
     * A title search that reports under what 0, so its results are appended to data as if they
     * were a page.
     */
    private void getSearchData(String s){
        final Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getActivity().getApplicationContext(), "yellowPage/search"), RequestMethod.POST);
        request.add("title", s);
        CallServer.getRequestInstance().add(getActivity(), 0, request, this, false, true);
    }

    private void getScreenData(){
        final Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getActivity().getApplicationContext(), "yellowPage/screening"), RequestMethod.POST);
        CallServer.getRequestInstance().add(getActivity(), 1, request, this, false, false);
    }

    private void statisticalData(int type){
        final Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getActivity(), "statisticsOfDay/click"), RequestMethod.POST);
        request.add("type", type);
        CallServer.getRequestInstance().add(getActivity(), 5, request, this, false, false);
    }

    private void initView(View view){
        country_pll=(PercentRelativeLayout)view.findViewById(R.id.country_pll);
        grade_pll=(PercentRelativeLayout)view.findViewById(R.id.grade_pll);
        category_pll=(PercentRelativeLayout)view.findViewById(R.id.category_pll);
        discount_pll=(PercentRelativeLayout)view.findViewById(R.id.discount_pll);
        country_tv=(TextView)view.findViewById(R.id.country_tv);
        grade_tv=(TextView)view.findViewById(R.id.grade_tv);
        category_tv=(TextView)view.findViewById(R.id.category_tv);
        discount_tv=(TextView)view.findViewById(R.id.discount_tv);
        country_iv=(ImageView)view.findViewById(R.id.country_iv);
        grade_iv=(ImageView)view.findViewById(R.id.grade_iv);
        category_iv=(ImageView)view.findViewById(R.id.category_iv);
        discount_iv=(ImageView)view.findViewById(R.id.discount_iv);
        country_pll.setOnClickListener(this);
        grade_pll.setOnClickListener(this);
        category_pll.setOnClickListener(this);
        discount_pll.setOnClickListener(this);
        gridView=(GridView)view.findViewById(R.id.gridView);
        adapter=new YellowPageAdapter(getActivity());
        gridView.setAdapter(adapter);

    }


    /**
     * Builds the paged search; the five filters and Recommend are sent under their own keys:
     * gradeId as "education", typeId as "subjectType", subjectId as "subject", onsaleId as
     * "onsale" and Recommend as "supreme".
     */
    private void yellowPageData(int areaId,int gradeId,int typeId,int subjectId,int onsaleId,int Recommend){
        final Request<JSONObject> request = new FastJsonRequest(Config.API.
                getUrl(getActivity().getApplicationContext(), "yellowPage/search"), RequestMethod.POST);
        request.add("PageSize", 10);
        request.add("PageIndex",pageIndex);
        if(areaId!=-1){
            request.add("areaId",areaId);
        }
        if(gradeId!=-1){
            request.add("education",gradeId);
        }
        if(typeId!=-1){
            request.add("subjectType",typeId);
        }
        if(subjectId!=-1){
            request.add("subject",subjectId);
        }
        if(onsaleId!=-1){
            request.add("onsale",onsaleId);
        }
        if(Recommend!=-1){
            request.add("supreme",Recommend);
        }
        // Reports under what 0, which appends to data, so callers clear data first when they want
        // a fresh list.
        CallServer.getRequestInstance().add(getActivity(), 0, request, this, false, true);
    }


    public void  onResume(){
        super.onResume();
        // Results are appended, so data is cleared and the page reset before the first page is
        // asked for again.
        pageIndex=1;
        data.clear();
        // The first page is requested with the stored filters, which the tab labels still show.
        yellowPageData(areaId,gradeId,typeId,subjectId,onsaleId,Recommend);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        // The what code given when each request was queued decides which branch reads this
        // response.
        JSONObject jsonObject=response.get();
        if(what==0){
            List<YellowPage> pages=JSON.parseArray(jsonObject.getString("data"),YellowPage.class);
            // A non-empty page is appended and moves pageIndex on by one; an empty page leaves
            // pageIndex alone. So after two full pages pageIndex is 3, and an empty page 3 keeps
            // it at 3 for the next footer pull.
            if(pages.size()>0){
                data.addAll(pages);
                // The banner is filled only while bannerEmpty is true; later pages do not touch
                // it.
                if(bannerEmpty){
                    int size;
                    if (pages.size()>5){
                        size = 5;
                    }else{
                        size = pages.size();
                    }
                    // Slides are built from the first entries of data, and their video links are
                    // kept by slide position. With 8 results there are 5 slides; with 3 results
                    // there are 3.
                    for(int i=0;i<size;i++){
                        ADInfo info = new ADInfo();
                        // isVideo 0 marks a slide whose entry has a video link and 1 one without,
                        // and onImageClick reads bannerVideos only for 0.
                        if(data.get(i).getVideoLink() != null){
                            info.setIsVideo(0);
                        }else{
                            info.setIsVideo(1);
                        }
                        info.setUrl(data.get(i).getImgUrl());
                        info.setTopId(data.get(i).getId());
                        info.setBottomId(data.get(i).getActivityId());
                        info.setAreaName(data.get(i).getAreaName());
                        info.setCityName(data.get(i).getCityName());
                        info.setAddress(data.get(i).getAddress());
                        info.setProvinceName(data.get(i).getProvinceName());
                        info.setContact(data.get(i).getContact());
                        info.setTitle(data.get(i).getTitle());
                        info.setImgUrl(data.get(i).getImgUrl());
                        info.setPhone(data.get(i).getPhone());
                        info.setContent("top-->" + i);
                        info.setId(String.valueOf(data.get(i).getId()));
                        infos.add(info);
                        bannerVideos.add(data.get(i).getVideoLink());
                    }
                    // The banner views are looked up here, on the first non-empty page, and not in
                    // initView.
                    mGroup = (ViewGroup) view.findViewById(R.id.viewGroup);
                    mAdView = (ImageCycleView) view.findViewById(R.id.class_news_view);
                    mAdView.setImageResources(infos,mAdCycleViewListener,mGroup);
                    bannerEmpty = false;
                }
                // The adapter gets the whole accumulated list, not just the new page.
                adapter.setData(data);
                pageIndex++;
            }else {
                adapter.notifyDataSetChanged();
            }
        }
        // Options are appended, and getScreenData runs on every onCreateView, yet the popups read
        // index 0, so the first response received stays in use.
        if(what==1){
            List<YellowPageScreen> options=JSON.parseArray(jsonObject.getString("data"),YellowPageScreen.class);
            if(options.size()>0){
                screens.addAll(options);
            }
        }
        // An empty subject list leaves subjectList unchanged and opens no popup.
        if(what==4){
            List<YellowPageArea> subjects=JSON.parseArray(jsonObject.getString("data"),YellowPageArea.class);
            if(subjects.size()>0){
                subjectList.clear();
                subjectList.addAll(subjects);
                showSubjectPop(category_pll);
            }
        }
    }

    private void showPop(View view) {
        // Width and height come from MeasureUtils.getScreenSize with arguments 0 and 1, the second
        // scaled by 5/9; a value of 1800 gives 1000.
        popupWindow = new PopupWindow(MeasureUtils.getScreenSize(getActivity(),0), MeasureUtils.getScreenSize(getActivity(),1)*5/9);
        popupWindow.setOnDismissListener(this);
        // The content must be set before showAsDropDown, and setPopData reads whichPop, so onClick
        // sets whichPop before calling this.
        setPopData();
        popupWindow.showAsDropDown(view, 0, 0);
        popupWindow.setFocusable(true);
    }

    /**
     * Half the width of showPop; onClick anchors it under country_pll, so it drops from the first
     * tab rather than from the category tab.
     */
    private void showCatePop(View view) {
        popupWindow = new PopupWindow(MeasureUtils.getScreenSize(getActivity(),0)/2, MeasureUtils.getScreenSize(getActivity(),1)*5/9);
        popupWindow.setOnDismissListener(this);
        setPopData();
        popupWindow.showAsDropDown(view, 0, 0);
        popupWindow.setFocusable(true);
    }

    /**
     * Fills the list only when screens is non-empty, and setSubjectPopData switches whichPop to 4
     * before showing.
     */
    private void showSubjectPop(View view) {
        subjectPopupWindow = new PopupWindow(MeasureUtils.getScreenSize(getActivity(),0)/2, MeasureUtils.getScreenSize(getActivity(),1)*5/9);
        subjectPopupWindow.setOnDismissListener(this);
        if(screens!=null&&screens.size()>0){
            setSubjectPopData();
        }
        subjectPopupWindow.showAsDropDown(view, 0, 0);
        subjectPopupWindow.setFocusable(true);
    }

    /**
     * Every failed request, whatever its what code, only shows a toast; pageIndex, data and the
     * filters stay as they were.
     */
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Toast tst = Toast.makeText(getActivity(), "网络不给力，请检查", Toast.LENGTH_SHORT);
        tst.show();
    }

    private void setPopData(){
        final View menuPopView = LayoutInflater.from(getActivity()).inflate(R.layout.large_activity_toobar_menu_popview, null);
        // Without screening data the list gets no adapter, and the popup opens empty.
        if(screens!=null&&screens.size()>0){
            initLvData(menuPopView);
        }
        popupWindow.setContentView(menuPopView);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    }

    private void setSubjectPopData(){
        // Set to 4 so rows and the header act on subjects and onDismiss can switch back to the
        // category tab.
        whichPop = 4;
        final View menuPopView = LayoutInflater.from(getActivity()).inflate(R.layout.large_activity_toobar_menu_popview, null);
        if(subjectList!=null&&subjectList.size()>0){
            initSubjectLvData(menuPopView);
        }
        subjectPopupWindow.setContentView(menuPopView);
        subjectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        subjectPopupWindow.setOutsideTouchable(true);
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

    }

    /**
     * Picks the row list for the open tab from screens element 0; any other whichPop value, such
     * as 4, leaves the list empty unless subjectPop is 2.
     */
    private void initLvData(View view){
        List<YellowPageArea> list=new ArrayList<YellowPageArea>();
        switch(whichPop){
            case 1:
                list=screens.get(0).getAreaId();
                break;

            case 2:
                list=screens.get(0).getEducation();
                break;

            case 3:
                list=screens.get(0).getSubjectType();
                break;
            // The three fixed discount rows all carry id 1; ScreenAdapter tells them apart by
            // position, not by id.
            case 5:
                YellowPageArea onsaleRow=new YellowPageArea("优惠",1);
                YellowPageArea recommendRow=new YellowPageArea("推荐",1);
                YellowPageArea recommendOnsaleRow=new YellowPageArea("推荐优惠",1);
                list.add(onsaleRow);
                list.add(recommendRow);
                list.add(recommendOnsaleRow);
                break;
        }
        if(subjectPop==2){
            list=subjectList;
        }
        final ListView listView = (ListView)view.findViewById(R.id.large_activity_toobar_menu_lv);
        // The header row clears only the current tab's filter and reloads; it relies on onClick
        // having already set pageIndex to 1.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.activity_class_news_itme, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                data.clear();
                switch(whichPop){
                    case 1:
                        areaId = -1;
                        yellowPageData(areaId, gradeId, typeId,subjectId,onsaleId,Recommend);
                        country_tv.setText("区县");
                        break;

                    case 2:
                        gradeId=-1;
                        yellowPageData(areaId, gradeId, typeId,subjectId,onsaleId,Recommend);
                        grade_tv.setText("年级");
                        break;

                    // Clearing the category also drops the chosen subject and the cached subject
                    // list, so no stale subject is sent with a new category.
                    case 3:
                        subjectList.clear();
                        typeId=-1;
                        subjectId=-1;
                        yellowPageData(areaId, gradeId, typeId,subjectId,onsaleId,Recommend);
                        category_tv.setText("类别");
                        break;
                    case 4:
                        subjectId=-1;
                        yellowPageData(areaId, gradeId, typeId,subjectId,onsaleId,Recommend);
                        break;
                    case 5:
                        onsaleId = -1;
                        Recommend=-1;
                        yellowPageData(areaId, gradeId, typeId, subjectId, onsaleId,Recommend);
                        discount_tv.setText("优惠");
                        break;
                }

                // Dismissing calls onDismiss, which restores the tab's closed look for the current
                // whichPop.
                popupWindow.dismiss();
            }});
        // The header takes ListView position 0, but ListView hands ScreenAdapter its own
        // positions, so row i still maps to list entry i.
        listView.addHeaderView(headerView);
        screenAdapter=new ScreenAdapter(getActivity(),list);
        screenAdapter.notifyDataSetChanged();
        listView.setAdapter(screenAdapter);
    }

    private void initSubjectLvData(View view){
        List<YellowPageArea> list=new ArrayList<YellowPageArea>();
        // The adapter gets subjectList itself, so later changes to subjectList show up in this
        // list.
        list=subjectList;
        final ListView listView = (ListView)view.findViewById(R.id.large_activity_toobar_menu_lv);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.activity_class_news_itme, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                data.clear();
                subjectId=-1;
                yellowPageData(areaId, gradeId, typeId,subjectId,onsaleId,Recommend);
                // The category popup is still open under the subject popup, so both are closed.
                popupWindow.dismiss();
                subjectPopupWindow.dismiss();
            }});
        listView.addHeaderView(headerView);
        screenAdapter=new ScreenAdapter(getActivity(),list);
        screenAdapter.notifyDataSetChanged();
        listView.setAdapter(screenAdapter);
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex=1;
        data.clear();
        yellowPageData(areaId,gradeId,typeId,subjectId,onsaleId,Recommend);
        mPullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        yellowPageData(areaId,gradeId,typeId,subjectId,onsaleId,Recommend);
        mPullToRefreshView.onFooterRefreshComplete();
    }


    @Override
    public void onClick(View view) {
        // Every tab click resets the page, so whatever the user picks next asks for page 1.
        pageIndex=1;
        switch (view.getId()){
            case R.id.grade_pll:
                // whichPop is set before the popup opens because setPopData and the row handlers
                // read it; the open-state icon and white background are undone in onDismiss.
                whichPop=2;
                grade_iv.setImageResource(R.mipmap.sxjtt);
                grade_pll.setBackgroundColor(Color.WHITE);
                showPop(view);
                break;
            case R.id.country_pll:
                country_iv.setImageResource(R.mipmap.sxjtt);
                country_pll.setBackgroundColor(Color.WHITE);
                whichPop=1;
                showPop(view);
                break;
            case R.id.category_pll:
                whichPop=3;
                category_iv.setImageResource(R.mipmap.sxjtt);
                category_pll.setBackgroundColor(Color.WHITE);
                // The category list drops from the first tab's position rather than from the
                // category tab itself.
                showCatePop(country_pll);
                break;
            case R.id.discount_pll:
                whichPop=5;
                discount_iv.setImageResource(R.mipmap.sxjtt);
                discount_pll.setBackgroundColor(Color.WHITE);
                showPop(view);
                break;
        }

    }


    @Override
    public void onDismiss() {
        switch (whichPop){
            case 1:
                country_iv.setImageResource(R.mipmap.sxjt);
                country_pll.setBackgroundColor(getResources().getColor(R.color.item_back_press));
                break;
            case 2:
                grade_iv.setImageResource(R.mipmap.sxjt);
                grade_pll.setBackgroundColor(getResources().getColor(R.color.item_back_press));
                break;
            case 3:
                category_iv.setImageResource(R.mipmap.sxjt);
                category_pll.setBackgroundColor(getResources().getColor(R.color.item_back_press));
                break;
            case 4:
                // When the subject popup closes, whichPop goes back to 3, so the category popup's
                // own dismissal then resets the category tab.
                whichPop=3;
                break;
            case 5:
                discount_iv.setImageResource(R.mipmap.sxjt);
                discount_pll.setBackgroundColor(getResources().getColor(R.color.item_back_press));
                break;
        }
    }

    /**
     * Reports under what 4; a non-empty result opens the subject popup.
     */
    private void getSubjectData(int id){
        final Request<JSONObject> request = new FastJsonRequest(Config.API.
                getUrl(getActivity().getApplicationContext(), "yellowPage/getsubject"), RequestMethod.POST);
        request.add("SubjectType", id);
        CallServer.getRequestInstance().add(getActivity(), 4, request, this, false, true);
    }

    @Override
    public void onStop() {
        // Clears the list so a later resume starts from an empty list at page 1.
        pageIndex=1;
        data.clear();
        super.onStop();
    }

    /**
     * Rows for any popup; what a click does depends on whichPop at the time of the click, not at
     * the time the row was built.
     */
    private class ScreenAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private Context ctx;
        private List<?> dataList = new ArrayList<>();

        public ScreenAdapter(Context ctx, List<?> list) {
            this.ctx = ctx;
            dataList = list;
            this.inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            // Returns the list size, or 0 for an empty list.
            return dataList.size()>0?dataList.size():0;
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Rows are recycled; the text and click handler are bound again each time, so a reused
            // row acts for its new item.
            if (view == null) {
                view = this.inflater.inflate(R.layout.activity_class_news_itme1, null);
            }
            final YellowPageArea yellowPageArea= (YellowPageArea) dataList.get(i);
            TextView titletv = (TextView) view
                    .findViewById(R.id.search_content_title_tv);
            titletv.setText(yellowPageArea.getName());
            LinearLayout rowLayout = (LinearLayout)view.findViewById(R.id.class_item_llt_readall);
            rowLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(yellowPageArea!=null){
                        // data is cleared before any branch, even the category one, which sends no
                        // search request right away.
                        data.clear();
                        switch(whichPop){
                            case 1:
                                areaId=yellowPageArea.getId();
                                country_tv.setText(yellowPageArea.getName());
                                yellowPageData(areaId, gradeId, typeId,subjectId,onsaleId,Recommend);
                                break;
                            case 2:
                                gradeId=yellowPageArea.getId();
                                grade_tv.setText(yellowPageArea.getName());
                                yellowPageData(areaId, gradeId, typeId,subjectId,onsaleId,Recommend);
                                break;
                            // Choosing a category only stores its id and asks for its subjects;
                            // the search waits until a subject or the subject header row is
                            // chosen, and the popup stays open (see below).
                            case 3:
                                typeId=yellowPageArea.getId();
                                getSubjectData(typeId);
                                subjectId=-1;
                                break;
                            case 4:
                                // A subject is applied only when a category is set; either way
                                // both popups close.
                                if(typeId==-1){
                                    Toast.makeText(ctx,"请先选择类别",Toast.LENGTH_SHORT).show();
                                }else{
                                    subjectId=yellowPageArea.getId();
                                    yellowPageData(areaId, gradeId, typeId,subjectId,onsaleId,Recommend);
                                }
                                popupWindow.dismiss();
                                subjectPopupWindow.dismiss();
                                break;
                            case 5:
                                // Position decides the mode: row 0 is onsale only, row 1 is
                                // recommended only, row 2 is both.
                                if(i==0){
                                    onsaleId=1;
                                    Recommend=-1;
                                }else if(i==1){
                                    onsaleId=-1;
                                    Recommend=1;
                                }else{
                                    onsaleId=1;
                                    Recommend=1;
                                }
                                // onsaleId then takes the row's id, which is 1 for all three fixed
                                // rows; row 2 therefore sends onsale=1 and supreme=1.
                                if(onsaleId!=-1){
                                    onsaleId=yellowPageArea.getId();
                                }
                                discount_tv.setText(yellowPageArea.getName());
                                yellowPageData(areaId, gradeId, typeId, subjectId, onsaleId,Recommend);
                                break;

                        }
                    }
                    // The category popup stays open so the subject popup can open over it.
                    if(whichPop!=3){
                        popupWindow.dismiss();
                    }

                }
            });
            return view;
        }
    }

    /**
     * Opens the detail screen for the tapped slide, copying its stored entry fields into the
     * intent.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            intent=new Intent(getActivity(),MechanismDetailedActivity.class);
            // The address is set only when both province and city are present; when they are equal
            // the province is left out, for example "X Y street" instead of "X X Y street". A
            // missing street becomes "".
            if(info.getProvinceName() != null&&info.getCityName()!=null){
                if(info.getProvinceName().equals(info.getCityName())){
                    intent.putExtra("address",info.getCityName()+" "+info.getAreaName()+" "+(info.getAddress()==null?"":info.getAddress()));
                }else{
                    intent.putExtra("address",info.getProvinceName()+" "+info.getCityName()+" "+info.getAreaName()+" "+(info.getAddress()==null?"":info.getAddress()));
                }

            }
            if(info.getIsVideo() == 0){
                intent.putExtra("isVideo",0);
                // position indexes bannerVideos, which was filled in step with infos.
                intent.putExtra("videoUrl",bannerVideos.get(position));
            }else{
                intent.putExtra("isVideo",1);
                intent.putExtra("videoUrl","");
            }
            intent.putExtra("newsId",info.getId());
            intent.putExtra("title",info.getTitle());
            intent.putExtra("introductionId", info.getTopId());
            intent.putExtra("activityId", info.getBottomId());
            intent.putExtra("contacts",info.getContact());
            intent.putExtra("imgUrl",info.getImgUrl());
            intent.putExtra("phone",info.getPhone());
            intent.putExtra("country", info.getTitle());
            // Endpoint paths and the id parameter name are passed so the detail screen aims its
            // comment, comment-save and praise requests at yellow-page data.
            intent.putExtra("discussUrl","yellowPageDiscuss/findByYellowPageId");
            intent.putExtra("dissaveUrl", "yellowPageDiscuss/save");
            intent.putExtra("praiseUrl", "yellowPage/yellowpagepraise");
            intent.putExtra("newIdName", "YellowPageId");
            startActivity(intent);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Image loading is handed to the image loader's shared instance.
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }
    };
}
