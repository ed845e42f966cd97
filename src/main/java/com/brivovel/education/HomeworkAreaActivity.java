/*
 * Shows a paged grid of homework items from the exercisesKey/search endpoint, with pull-down
 * reload, pull-up load-more and two dropdown filters (grade and subject) whose options come from
 * exercisesKey/findtypeandclass. Every network reply lands in onSucceed, which branches on the
 * request code: 0 appends a page and advances pageIndex, 1 fills the filter option lists, and 2
 * replaces the whole list with page 1 of a newly filtered result. The fields searchWord, TypeId,
 * ClassId and pageIndex are the shared paging state. Filter clicks set them before sending, and
 * loadHomework reads them so that later pages follow the same query. The filter popup is a single
 * PopupWindow whose content is rebuilt from whichPop each time it opens.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.HomeWork;
import com.brivovel.education.models.ScreeningCondition;
import com.brivovel.education.models.ScreeningOptions;
import com.brivovel.education.models.User;
import com.brivovel.education.news.TeacherIntroductionActivity;
import com.brivovel.education.news.newsadapter.HomeWorkAreaAdapter;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.MeasureUtils;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class HomeworkAreaActivity extends BaseFragmentActivity implements HttpListener<JSONObject>, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener, PopupWindow.OnDismissListener {

        private HeaderView headerView;
        /**
         * Backing list shared with the grid adapter; onSucceed appends to it or replaces it in
         * place, so notifyDataSetChanged is enough to refresh the grid.
         */
        private List<HomeWork> data = new ArrayList<HomeWork>();
        private PullToRefreshView mPullToRefreshView;
        private GridView gridView;
        private HomeWorkAreaAdapter adapter;
        private RelativeLayout grade_pll, subject_pll;
        private TextView grade_tv, subject_tv;
        private ImageView grade_iv, subject_iv;
        /**
         * gradeConditions and subjectConditions are filled from the first ScreeningOptions element
         * of the request-code-1 reply; the same list objects are handed to ScreenAdapter when a
         * popup opens.
         */
        private List<ScreeningCondition> gradeConditions = new ArrayList<>();
        private List<ScreeningCondition> subjectConditions = new ArrayList<>();
        private PopupWindow popupWindow;
        private View clearFilterView;
        private ScreenAdapter screenAdapter;
        /**
         * 1 means the grade popup and 2 the subject popup; initLvData and onDismiss both read it.
         */
        private int whichPop = 0;//哪个筛选要显示出来了
        User user;
        /**
         * Next page to request, starting at 1; it advances only when a code-0 reply brings items,
         * and a filter reply sets it to 2.
         */
        private int pageIndex = 1;
        /**
         * Subject filter id taken from a condition of type 4; -1 means no subject filter, as
         * ClassId does for grade.
         */
        private int TypeId = -1;
        private int ClassId = -1;//-1表示不按年级筛选
        /**
         * The keyword of a search-mode start; loadHomework pages through it until a filter is picked.
         */
        private String searchWord;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_homework_area);
            //设置筛选按钮
            grade_pll = (RelativeLayout) findViewById(R.id.grade_pll);
            subject_pll = (RelativeLayout) findViewById(R.id.subject_pll);
            grade_tv = (TextView) findViewById(R.id.grade_tv);
            subject_tv = (TextView) findViewById(R.id.subject_tv);
            grade_iv = (ImageView) findViewById(R.id.grade_iv);
            subject_iv = (ImageView) findViewById(R.id.subject_iv);
            grade_pll.setOnClickListener(this);
            subject_pll.setOnClickListener(this);
            user = Common.getLoginedUser(this);
            mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
            mPullToRefreshView.setOnHeaderRefreshListener(this);
            mPullToRefreshView.setOnFooterRefreshListener(this);
            gridView = (GridView) findViewById(R.id.gridView);
            headerView = (HeaderView) findViewById(R.id.header);
            if (headerView != null) {
                headerView.setCallback(this);
            }
            // One popup is made for the activity's lifetime and reused; its width is half of what
            // MeasureUtils.getScreenSize returns for argument 0, and its height follows the
            // content.
            popupWindow = new PopupWindow(MeasureUtils.getScreenSize(this, 0) / 2,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOnDismissListener(this);
            // Runs last because it uses gridView, which is looked up above.
            initData();

        }

        private void initData() {
            Intent intent = getIntent();
            int search = intent.getIntExtra("search", -1);
            String searchKeyWord = intent.getStringExtra("SearchKeyWord");
            // An int extra search equal to 1 starts in search mode with the SearchKeyWord string;
            // any other value, or none (default -1), loads the unfiltered first page.
            if (search == 1) {
                getSearchData(searchKeyWord);
            } else {
                loadHomework();
            }
            // Filter options are requested in both modes, so the popups have content even after a
            // search start.
            getScreenData();
            // The adapter wraps the same data list instance that onSucceed fills.
            adapter = new HomeWorkAreaAdapter(HomeworkAreaActivity.this, data, "bookRecommend/details/");
            gridView.setAdapter(adapter);

        }

        //获取搜索数据
        private void getSearchData(String keyWord) {
            // Sent with request code 0, so the results are appended and advance the page index
            // like a normal page.
            searchWord = keyWord;
            // Example: keyword math on the first call sends title=math, status=0, pagesize=10 and
            // pageindex=1.
            Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "exercisesKey/search"), RequestMethod.POST);
            request.add("title", keyWord);
            request.add("status", 0);
            request.add("pagesize", 10);
            request.add("pageindex", pageIndex);
            CallServer.getRequestInstance().add(this, 0, request, this, false, true);
        }

        private void setPopData() {
            // A fresh view and list are inflated on each opening, so the list reflects the current
            // whichPop and the latest condition lists.
            View menuPopView = LayoutInflater.from(this).inflate(R.layout.large_activity_toobar_menu_popview, null);
            initLvData(menuPopView);
            popupWindow.setContentView(menuPopView);
            // 设置允许在外点击消失
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Outside taps dismiss the popup, which runs onDismiss to restore the bar's arrow and
            // background.
            popupWindow.setOutsideTouchable(true);
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        }


        /**
         * 按当前筛选条件分页加载作业
         */
        private void loadHomework() {
            // Search mode wins over the filter fields: while searchWord is set, paging repeats the
            // keyword search and ignores TypeId and ClassId.
            if (searchWord != null) {
                getSearchData(searchWord);
                return;
            }
            // Exactly one of these four branches runs, chosen by which of TypeId and ClassId hold
            // the -1 "no filter" value; each asks for 10 items of page pageIndex with
            // request code 0, so the reply is appended to the list.
            if (TypeId == -1 && ClassId == -1) {
                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "exercisesKey/search"), RequestMethod.POST);
                request.add("pagesize", 10);
                request.add("pageindex", pageIndex);
                CallServer.getRequestInstance().add(this, 0, request, this, false, true);
            }
            if (TypeId != -1 && ClassId == -1) {
                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "exercisesKey/search"), RequestMethod.POST);
                request.add("TypeId", TypeId);
                request.add("pagesize", 10);
                request.add("pageindex", pageIndex);
                CallServer.getRequestInstance().add(this, 0, request, this, false, true);
            }
            if (TypeId == -1 && ClassId != -1) {
                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "exercisesKey/search"), RequestMethod.POST);
                request.add("pagesize", 10);
                request.add("pageindex", pageIndex);
                request.add("ClassId", ClassId);
                CallServer.getRequestInstance().add(this, 0, request, this, false, true);
            }
            // Example: TypeId 3 and ClassId 5 with pageIndex 2 send pagesize 10, pageindex 2,
            // ClassId 5 and TypeId 3.
            if (TypeId != -1 && ClassId != -1) {
                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "exercisesKey/search"), RequestMethod.POST);
                request.add("pagesize", 10);
                request.add("pageindex", pageIndex);
                request.add("ClassId", ClassId);
                request.add("TypeId", TypeId);
                CallServer.getRequestInstance().add(this, 0, request, this, false, true);
            }

        }

        //获取筛选内容
        private void getScreenData() {
            Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "exercisesKey/findtypeandclass"), RequestMethod.POST);
            // Request code 1 routes the reply to the filter-option branch of onSucceed.
            CallServer.getRequestInstance().add(this, 1, request, this, false, true);
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // All three branches read the JSON array under the key data; the request code passed
            // to CallServer selects the branch.
            JSONObject jsonObject = response.get();
            if (what == 0) {
                List<HomeWork> tmp = JSON.parseArray(jsonObject.getString("data"), HomeWork.class);
                // An empty page appends nothing and leaves pageIndex unchanged, so the next
                // load-more asks for the same page again. Example: pageIndex 3 with 10 items
                // returned gives 10 more rows and pageIndex 4.
                if (tmp.size() > 0) {
                    data.addAll(tmp);
                    pageIndex++;
                    adapter.notifyDataSetChanged();
                }
            }
            if (what == 1) {
                List<ScreeningOptions> tmp = JSON.parseArray(jsonObject.getString("data"), ScreeningOptions.class);
                if (tmp.size() > 0) {
                    // Only the first options element is used: its grade list feeds the grade popup
                    // and its type list the subject popup. Notifying the grid adapter does not
                    // touch the popup, which reads these lists the next time it is built.
                    gradeConditions.addAll(tmp.get(0).getGrade());
                    subjectConditions.addAll(tmp.get(0).getType());
                    adapter.notifyDataSetChanged();
                }
            }
            if (what == 2) {
                List<HomeWork> tmp = JSON.parseArray(jsonObject.getString("data"), HomeWork.class);
                // A filter result leaves search mode, so later paging uses TypeId and ClassId. The
                // list is replaced even when the result is empty.
                searchWord = null;
                data.clear();
                data.addAll(tmp);
                // 筛选请求取的是第1页，下次加载第2页
                pageIndex = 2;
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // The same message is shown for every request code; nothing is retried and the paging
            // state is left as it was.
            Toast tst = Toast.makeText(HomeworkAreaActivity.this, "网络不给力，请检查", Toast.LENGTH_SHORT);
            tst.show();
        }

        @Override
        public void onHeaderViewRightButtonClick(View view) {
            // Reached through the HeaderView callback registered in onCreate.
            Intent intent = new Intent(HomeworkAreaActivity.this, TeacherIntroductionActivity.class);
            startActivity(intent);
        }

        /**
         * 加载更多
         *
         * @param view
         */
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            // Asks for page pageIndex with the current search or filters; the completion call
            // follows right away rather than waiting for onSucceed.
            loadHomework();
            mPullToRefreshView.onFooterRefreshComplete();
        }

        //点击筛选后的弹出框
        private void showPop(View view) {
            // setPopData must run first because it builds the content view from whichPop, which
            // the caller has already set.
            setPopData();
            // Drops down below the tapped filter bar with no offset.
            popupWindow.showAsDropDown(view, 0, 0);
            popupWindow.setFocusable(true);
        }

        private void initLvData(View view) {
            List<ScreeningCondition> screeningConditions = new ArrayList<>();
            // whichPop 1 gives the grade list and 2 the subject list; any other value leaves an
            // empty list. The chosen list is passed by reference, not copied.
            switch (whichPop) {
                case 1:
                    screeningConditions = gradeConditions;
                    break;
                case 2:
                    screeningConditions = subjectConditions;
                    break;
            }
            ListView listView = (ListView) view.findViewById(R.id.large_activity_toobar_menu_lv);
            // The header reuses the item layout and serves as a row that clears this popup's
            // filter, shown above the conditions.
            clearFilterView = getLayoutInflater().inflate(R.layout.activity_class_news_itme, null);
            final List<ScreeningCondition> finalScreeningConditions = screeningConditions;
            clearFilterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The filter to clear is read from the first condition's type: 7 clears the
                    // grade filter and 4 the subject filter. With no conditions the tap does
                    // nothing and the popup stays open.
                    if (finalScreeningConditions != null && finalScreeningConditions.size() > 0) {
                        if (finalScreeningConditions.get(0).getType() == 7) {
                            // The field is reset before the request is built, so later load-more
                            // calls through loadHomework keep using the cleared filter.
                            ClassId = -1;
                            grade_tv.setText("年级");
                            if (TypeId != -1) {
                                // Keeps the other filter if one is set and asks for page 1 with
                                // code 2, so the reply replaces the list.
                                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "exercisesKey/search"), RequestMethod.POST);
                                request.add("TypeId", TypeId);
                                request.add("pagesize", 10);
                                request.add("pageindex", 1);
                                CallServer.getRequestInstance().add(HomeworkAreaActivity.this, 2, request, HomeworkAreaActivity.this, false, true);
                            } else {
                                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "exercisesKey/search"), RequestMethod.POST);
                                request.add("pagesize", 10);
                                request.add("pageindex", 1);
                                CallServer.getRequestInstance().add(HomeworkAreaActivity.this, 2, request, HomeworkAreaActivity.this, false, true);
                            }
                        }
                        if (finalScreeningConditions.get(0).getType() == 4) {
                            subject_tv.setText("科目");
                            TypeId = -1;
                            if (ClassId != -1) {
                                // Mirrors the grade case: ClassId is kept if set, and code 2 makes
                                // the reply replace the list from page 1.
                                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "exercisesKey/search"), RequestMethod.POST);
                                request.add("pagesize", 10);
                                request.add("pageindex", 1);
                                request.add("ClassId", ClassId);
                                CallServer.getRequestInstance().add(HomeworkAreaActivity.this, 2, request, HomeworkAreaActivity.this, false, true);
                            } else {
                                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "exercisesKey/search"), RequestMethod.POST);
                                request.add("pagesize", 10);
                                request.add("pageindex", 1);
                                CallServer.getRequestInstance().add(HomeworkAreaActivity.this, 2, request, HomeworkAreaActivity.this, false, true);
                            }
                        }
                        popupWindow.dismiss();
                    }
                }
            });
            // Added before setAdapter, the order that older ListView versions require for header
            // views.
            listView.addHeaderView(clearFilterView);
            screenAdapter = new ScreenAdapter(HomeworkAreaActivity.this, screeningConditions);
            listView.setAdapter(screenAdapter);
        }

        /**
         * 重新加载
         *
         * @param view
         */
        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            // Resetting pageIndex and clearing the list before loading makes the code-0 reply the
            // new first page, and the grid empties at once. Example: after three pages pageIndex
            // is 4; a pull resets it to 1, and the first reply brings it to 2.
            pageIndex = 1;
            data.clear();
            adapter.notifyDataSetChanged();
            loadHomework();
            mPullToRefreshView.onHeaderRefreshComplete();
        }

        //popupWindow筛选
        private class ScreenAdapter extends BaseAdapter {
            /**
             * Holds the condition list chosen by initLvData; getView casts each item to
             * ScreeningCondition.
             */
            private List<?> dataList = new ArrayList<>();
            private LayoutInflater inflater;
            private Context ctx;

            public ScreenAdapter(Context ctx, List<?> data) {
                this.ctx = ctx;
                this.dataList = data;
                this.inflater = LayoutInflater.from(ctx);
            }

            @Override
            public int getCount() {
                // Same as dataList.size(); the list comes from gradeConditions or
                // subjectConditions, never null here.
                return dataList.size() > 0 ? dataList.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return dataList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Rows are recycled; the listener below is set again on each bind, so a reused row
                // acts on its current condition.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.activity_class_news_itme, null);
                }
                final ScreeningCondition screeningCondition = (ScreeningCondition) dataList.get(position);
                TextView titletv = (TextView) convertView.findViewById(R.id.search_content_title_tv);
                titletv.setText(screeningCondition.getTitle());
                //点击布局
                LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.class_item_llt_readall);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 7 conditions set the grade filter and type 4 the subject filter; a
                        // condition of any other type only dismisses the popup.
                        if (screeningCondition.getType() == 7) {
                            grade_tv.setText(screeningCondition.getTitle());
                            // The filter field is stored before the request so that later loadHomework
                            // calls page through the same filter; the matching other filter is
                            // kept if set.
                            ClassId = screeningCondition.getId();
                            if (TypeId != -1) {
                                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "exercisesKey/search"), RequestMethod.POST);
                                request.add("TypeId", TypeId);
                                request.add("pagesize", 10);
                                request.add("pageindex", 1);
                                request.add("ClassId", ClassId);
                                // Code 2 makes onSucceed replace the list with this page 1 and set
                                // pageIndex to 2.
                                CallServer.getRequestInstance().add(ctx, 2, request, HomeworkAreaActivity.this, false, true);
                            } else {
                                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "exercisesKey/search"), RequestMethod.POST);
                                request.add("ClassId", ClassId);
                                request.add("pagesize", 10);
                                request.add("pageindex", 1);
                                CallServer.getRequestInstance().add(ctx, 2, request, HomeworkAreaActivity.this, false, true);
                            }

                        }
                        if (screeningCondition.getType() == 4) {
                            subject_tv.setText(screeningCondition.getTitle());
                            // Stored before the request, as ClassId is above, so later pages keep
                            // this subject.
                            TypeId = screeningCondition.getId();
                            if (ClassId != -1) {
                                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "exercisesKey/search"), RequestMethod.POST);
                                request.add("TypeId", TypeId);
                                request.add("pagesize", 10);
                                request.add("pageindex", 1);
                                request.add("ClassId", ClassId);
                                CallServer.getRequestInstance().add(ctx, 2, request, HomeworkAreaActivity.this, false, true);
                            } else {
                                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "exercisesKey/search"), RequestMethod.POST);
                                request.add("TypeId", TypeId);
                                request.add("pagesize", 10);
                                request.add("pageindex", 1);
                                CallServer.getRequestInstance().add(ctx, 2, request, HomeworkAreaActivity.this, false, true);
                            }
                        }

                        popupWindow.dismiss();
                    }
                });
                return convertView;
            }
        }

        @Override
        public void onClick(View v) {
            // whichPop is set before showPop because initLvData and, later, onDismiss read it.
            // While the popup is open, the bar shows the other arrow icon and a white background.
            switch (v.getId()) {
                case R.id.grade_pll:
                    if (gradeConditions != null) {
                        whichPop = 1;
                        showPop(v);
                        grade_iv.setImageResource(R.mipmap.sxjtt);
                        grade_pll.setBackgroundColor(Color.WHITE);
                    }
                    break;
                case R.id.subject_pll:
                    if (gradeConditions != null) {
                        whichPop = 2;
                        showPop(v);
                        subject_iv.setImageResource(R.mipmap.sxjtt);
                        subject_pll.setBackgroundColor(Color.WHITE);
                    }
                    break;
            }
        }


        @Override
        public void onDismiss() {
            // whichPop still holds the popup that was last opened, so only that bar's arrow and
            // pressed-color background are restored; this runs both for outside taps and for the
            // dismiss after a pick.
            switch (whichPop) {
                case 1:
                    grade_iv.setImageResource(R.mipmap.sxjt);
                    grade_pll.setBackgroundColor(getResources().getColor(R.color.item_back_press));
                    break;
                case 2:
                    subject_iv.setImageResource(R.mipmap.sxjt);
                    subject_pll.setBackgroundColor(getResources().getColor(R.color.item_back_press));
                    break;
            }
        }


}
