/*
 * Lists collection entries, fetched page by page from the collection/mycollection endpoint, in a
 * pull-to-refresh list. A tap opens the detail screen that matches the entry's category, and a
 * long press removes the entry after confirmation. Every CallServer reply reaches onSucceed, which
 * tells requests apart by their what code: 0 for a page load, 5 for a removal and 10 for the
 * reload that follows a removal. pageIndex and myList are shared by all of these paths. onResume
 * and a pull-down restart at page 1, a pull-up asks for the page after the last one loaded, and
 * page replies append to myList, which backs the adapter.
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
import com.brivovel.education.Class.Adapter.MyCollectionAdapter;
import com.brivovel.education.HeaderView;
import com.brivovel.education.MechanismDetailedActivity;
import com.brivovel.education.OfficialVideoActivity;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.SchoolVideoActivity;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.DataService;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.dataService.IDataServiceCallBack;
import com.brivovel.education.forum_activity.ForumDetail;
import com.brivovel.education.models.Forum;
import com.brivovel.education.models.MyCollection;
import com.brivovel.education.webview.WebViewActivity;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectionActivity extends BaseValPropertyFragmentActivity
        implements HttpListener<JSONObject>,
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,
        AdapterView.OnItemClickListener,
        IDataServiceCallBack,AdapterView.OnItemLongClickListener {

    private final String TAG="adadada";

    private ListView listView;
    private HeaderView headerView;
    private MyCollectionAdapter adapter;
    /**
     * Item last tapped or long-pressed; onItemClick reads its id, image and title when building
     * the detail intent.
     */
    private MyCollection myCollection;
    /**
     * Holds only the most recently parsed page; each page reply replaces it and copies its items
     * into myList.
     */
    private List<MyCollection> myCollections = new ArrayList<>();
    /**
     * Page number the next getData call asks for; it starts at 1 and each what 0 reply advances
     * it, so the first pull-up after page 1 loads requests page 2.
     */
    private int pageIndex = 1;

    private PullToRefreshView pullToRefreshView;
    /**
     * Every item loaded so far, in page order; it is the list handed to the adapter and the one
     * that tapped positions index into.
     */
    private List<MyCollection> myList = new ArrayList<MyCollection>();
    /**
     * Set by a pull-down so the next successful reply clears myList before adding the fresh first
     * page; it is reset after that reply or on a failure.
     */
    private boolean headerRefreshed=false;
    /**
     * Built with this activity as its callback, so its replies arrive in onSuccessed and onFailed
     * with String arguments, apart from the CallServer replies.
     */
    private DataService dataService=new DataService(this);
    private Forum forum = new Forum();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_my_post);
        listView = (ListView) findViewById(R.id.area_lv);

        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setHeaderTitle("我的收藏");

        pullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        // The adapter starts empty; the first page is requested from onResume, which Android calls
        // after onCreate, not from here.
        adapter = new MyCollectionAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

    }

    /**
     * Posts a page request for the current pageIndex with 10 items per page, tagged with what code
     * 0 so onSucceed appends the reply to myList.
     */
    private void getData() {
        Request<JSONObject> request = new FastJsonRequest(
                Config.API.getUrl(
                        getApplicationContext(),
                        "collection/mycollection"),
                RequestMethod.POST);
        request.add("PageIndex", pageIndex);
        request.add("PageSize", 10);
        CallServer.getRequestInstance().add(this, 0,
                request, this, false,
                true);
    }

    /**
     * Handles every CallServer reply sent by this activity; the what code tells which request it
     * answers, and codes other than 0, 5 and 10 only reset the pull-down flag.
     */
    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        // The JSON body is read once here and used by the what 0 and what 10 branches.
        JSONObject jsonObject = response.get();
        if (headerRefreshed) {//每次下拉刷新,清空之前listitem
            myList.clear();
            // Resetting here means only the first reply after a pull-down clears the list; later
            // page replies append.
            headerRefreshed = false;
        }
        if (what == 0) {
            // pageIndex moves forward on every page reply, even one without items, so a run of
            // replies from page 1 leaves it at 2, 3, 4 in turn.
            pageIndex++;
            // The data field of the reply is parsed as a MyCollection array; a missing field or an
            // empty array skips the append and only refreshes the current rows.
            myCollections = JSON.parseArray(jsonObject.getString("data"), MyCollection.class);
            if (myCollections != null && myCollections.size() > 0) {
                myList.addAll(myCollections);
                // The whole accumulated myList is handed to setData, not just the new page.
                adapter.setData(myList);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        if (what == 5) {//取消收藏请求成功返回
            // The removal reply itself is not read; the list is fetched again from page 1 under
            // what code 10 instead of being patched locally.
            reGetData();
        }
        if (what == 10) {//取消收藏请求成功返回--请求收藏列表
            // The list is replaced, not appended, so the removed favourite disappears. pageIndex
            // moves to the page after it.
            myList.clear();
            pageIndex = 2;
            myCollections = JSON.parseArray(jsonObject.getString("data"), MyCollection.class);
            if (myCollections != null && myCollections.size() > 0) {
                myList.addAll(myCollections);
                adapter.setData(myList);
            } else {
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Same request as getData but fixed at page 1 and tagged what 10, so onSucceed replaces myList
     * instead of appending and sets pageIndex to 2.
     */
    private void reGetData() {
        Request<JSONObject> request = new FastJsonRequest(
                Config.API.getUrl(
                        getApplicationContext(),
                        "collection/mycollection"),
                RequestMethod.POST);
        request.add("PageIndex", 1);
        request.add("PageSize", 10);
        CallServer.getRequestInstance().add(this, 10,
                request, this, false,
                true);
    }

    /**
     * Clears the pull-down flag so a later successful page reply appends instead of wiping the
     * list, and shows a short network-failure toast.
     */
    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        headerRefreshed = false;
        Toast.makeText(MyCollectionActivity.this, "网络不给力,请检查", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Restart at page 1; headerRefreshed makes the matching reply drop the old rows.
        pageIndex = 1;
        getData();
        headerRefreshed = true;
        // The refresh indicator is closed straight away, without waiting for the reply.
        pullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Asks for the page at pageIndex, which the last page reply already advanced; the reply is
        // appended to myList.
        getData();
        pullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps are ignored while the list is empty. position indexes myList, the list given to the
        // adapter; a category not matched below opens nothing.
        if (myList != null && myList.size() > 0) {
            myCollection = myList.get(position);
            switch (myList.get(position).getCategory()) {
                // Entries with a video link open the official video player with the details2 page
                // URL; others open the web view with the details page URL, and both pass the same
                // praise, discussion and save endpoints.
                case 0://官方新闻
                    String videoLink = myList.get(position).getVideoLink();
                    if (videoLink != null) {//跳转至视频播放页面
                        // This local shadows the field but refers to the same item.
                        MyCollection myCollection = myList.get(position);
                        Intent intent = new Intent(this, OfficialVideoActivity.class);
                        intent.putExtra("videoUrl", myCollection.getVideoLink());
                        Bundle bundle = new Bundle();
                        bundle.putString("url", Config.API.getUrl(this, "officialNews/details2/" + myCollection.getNewsId()));
                        // visible and bottomVisible go in the bundle, which putExtras merges into
                        // the intent's extras.
                        bundle.putInt("visible", 10);
                        bundle.putInt("bottomVisible", 4);
                        intent.putExtra("imgUrl", myCollection.getImgUrl());
                        intent.putExtras(bundle);
                        intent.putExtra("newsId", String.valueOf(myCollection.getNewsId()));
                        intent.putExtra("praiseUrl", "officialNews/officialnewspraise");
                        intent.putExtra("dissaveUrl", "officialNewsDiscuss/save");
                        intent.putExtra("discussUrl", "officialNewsDiscuss/findByOfficialNewsId");
                        intent.putExtra("newIdName", "officialnewsid");
                        intent.putExtra("category", 0);
                        intent.putExtra("imgUrl",myCollection.getImgUrl());
                        intent.putExtra("title",myCollection.getTitle());
                        // contact carries the item title, as in every other branch.
                        intent.putExtra("contact",myCollection.getTitle());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", Config.API.getUrl(this, "officialNews/details/" + myCollection.getNewsId()));
                        bundle.putInt("visible", 10);
                        bundle.putInt("bottomVisible", 4);
                        intent.putExtras(bundle);
                        intent.putExtra("newsId", String.valueOf(myCollection.getNewsId()));
                        intent.putExtra("praiseUrl", "officialNews/officialnewspraise");
                        intent.putExtra("dissaveUrl", "officialNewsDiscuss/save");
                        intent.putExtra("discussUrl", "officialNewsDiscuss/findByOfficialNewsId");
                        intent.putExtra("newIdName", "officialnewsid");
                        intent.putExtra("imgUrl", myCollection.getImgUrl());
                        intent.putExtra("title",myCollection.getTitle());
                        intent.putExtra("contact",myCollection.getTitle());
                        intent.putExtra("category", 0);
                        startActivity(intent);
                    }
                    break;
                // Hot news, case 7 and cases 101 to 103 open the web view with only the details
                // URL, id, category, image and title, with bottomVisible 2; no praise or
                // discussion endpoints are passed.
                case 5: //热点新闻
                    Intent intent5 = new Intent(this, WebViewActivity.class);
                    Bundle bundle5 = new Bundle();
                    bundle5.putString("url", Config.API.getUrl(this, "hotNews/details/" + myCollection.getNewsId()));
                    bundle5.putInt("visible", 10);
                    bundle5.putInt("bottomVisible", 2);
                    intent5.putExtra("category", 5);
                    intent5.putExtra("newsId", String.valueOf(myCollection.getNewsId()));
                    intent5.putExtra("imgUrl",myCollection.getImgUrl());
                    intent5.putExtra("title",myCollection.getTitle());
                    intent5.putExtra("contact",myCollection.getTitle());
                    intent5.putExtras(bundle5);
                    startActivity(intent5);
                    break;
                case 7://权威发布
                    Intent intent7 = new Intent(this, WebViewActivity.class);
                    Bundle bundle7 = new Bundle();
                    bundle7.putString("url", Config.API.getUrl(this, "news/authority/details/" + myCollection.getNewsId()));
                    bundle7.putInt("visible", 10);
                    bundle7.putInt("bottomVisible", 2);
                    intent7.putExtra("newsId", String.valueOf(myCollection.getNewsId()));
                    intent7.putExtra("category", 7);
                    intent7.putExtra("imgUrl",myCollection.getImgUrl());
                    intent7.putExtra("title",myCollection.getTitle());
                    intent7.putExtra("contact",myCollection.getTitle());
                    intent7.putExtras(bundle7);
                    startActivity(intent7);
                    break;
                // Besides the praise and discussion endpoints, this case passes the item's reading
                // and audioLink values in the bundle along with the details URL.
                case 8:
                    Intent intent8 = new Intent(this, WebViewActivity.class);
                    Bundle bundle8 = new Bundle();
                    bundle8.putString("url", Config.API.getUrl(this, "dayNews/details/" + myCollection.getNewsId()));
                    intent8.putExtra("newsId", String.valueOf(myCollection.getNewsId()));
                    bundle8.putInt("visible", 10);
                    bundle8.putInt("bottomVisible", 4);
                    intent8.putExtra("praiseUrl", "dayNews/daynewspraise");
                    intent8.putExtra("dissaveUrl", "dayNewsDiscuss/save");
                    intent8.putExtra("discussUrl", "dayNewsDiscuss/findByDayNewsId");
                    intent8.putExtra("newIdName", "daynewsid");
                    intent8.putExtra("category", 8);
                    intent8.putExtra("newsId", String.valueOf(myCollection.getNewsId()));
                    bundle8.putString("reading", myCollection.getReading());
                    bundle8.putString("audioLink", myCollection.getAudioLink());
                    intent8.putExtra("imgUrl",myCollection.getImgUrl());
                    intent8.putExtra("title",myCollection.getTitle());
                    intent8.putExtra("contact",myCollection.getTitle());
                    intent8.putExtras(bundle8);
                    startActivity(intent8);

                    break;
                // The URL goes straight onto the intent, ends at details/ with no item id, and no
                // newsId extra is passed. visible is put on the intent as 0, but putExtras then
                // copies the bundle's visible of 11 over it, so the target receives 11.
                case 15://抢购
                    Bundle bundle15 = new Bundle();
                    Intent intent15 = new Intent(this, WebViewActivity.class);
                    intent15.putExtra("url", Config.API.getUrl(this, "panicBuying/details/"));
                    bundle15.putInt("visible", 11);
                    bundle15.putInt("bottomVisible", 5);
                    intent15.putExtra("visible", 0);
                    intent15.putExtras(bundle15);
                    intent15.putExtra("praiseUrl", "panicBuying/panicbuyingpraise");
                    intent15.putExtra("newIdName", "panicbuyingid");
                    intent15.putExtra("category", 15);
                    intent15.putExtra("imgUrl",myCollection.getImgUrl());
                    intent15.putExtra("title",myCollection.getTitle());
                    intent15.putExtra("contact",myCollection.getTitle());
                    intent15.putExtra("right_button_text","我的礼包");
                    startActivity(intent15);
                    break;
                // Cases 20, 21 and 22 share one shape: a video link picks the school video player,
                // otherwise the web view, and either screen gets the same details URL, praise,
                // discussion and save endpoints.
                case 20:
                    String videoLink20 = myList.get(position).getVideoLink();
                    Intent intent20;
                    if (videoLink20 != null) {//跳转至视频播放页面
                        intent20 = new Intent(this, SchoolVideoActivity.class);
                        intent20.putExtra("videoUrl", videoLink20);
                    } else {
                        intent20 = new Intent(this, WebViewActivity.class);
                    }
                    Bundle bundle20 = new Bundle();
                    bundle20.putInt("visible", 10);
                    bundle20.putInt("bottomVisible", 4);
                    bundle20.putString("url", Config.API.getUrl(this, "excellentCourse/details/" + myCollection.getNewsId()));
                    intent20.putExtra("newsId", String.valueOf(String.valueOf(myCollection.getNewsId())));
                    intent20.putExtra("praiseUrl", "excellentCourse/excellentcoursepraise");
                    intent20.putExtra("dissaveUrl", "excellentCourseDiscuss/save");
                    intent20.putExtra("discussUrl", "excellentCourseDiscuss/findByExcellentCourseId");
                    intent20.putExtra("newIdName", "excellentcourseid");
                    intent20.putExtra("category", 20);
                    intent20.putExtra("imgUrl",myCollection.getImgUrl());
                    intent20.putExtra("title",myCollection.getTitle());
                    intent20.putExtra("contact",myCollection.getTitle());
                    intent20.putExtras(bundle20);
                    startActivity(intent20);

                    break;
                case 21:
                    String videoLink21 = myList.get(position).getVideoLink();
                    Intent intent21;
                    if (videoLink21 != null) {//跳转至视频播放页面
                        intent21 = new Intent(this, SchoolVideoActivity.class);
                        intent21.putExtra("videoUrl", videoLink21);
                    } else {
                        intent21 = new Intent(this, WebViewActivity.class);
                    }
                    Bundle bundle21 = new Bundle();
                    bundle21.putInt("visible", 10);
                    bundle21.putInt("bottomVisible", 4);
                    bundle21.putString("url", Config.API.getUrl(this, "themeActivity/details/" + myCollection.getNewsId()));
                    intent21.putExtra("newsId", String.valueOf(myCollection.getNewsId()));
                    intent21.putExtra("praiseUrl", "themeActivity/themeactivitypraise");
                    intent21.putExtra("dissaveUrl", "themeActivityDiscuss/save");
                    intent21.putExtra("discussUrl", "themeActivityDiscuss/findByThemeActivityId");
                    intent21.putExtra("newIdName", "themeactivityid");
                    intent21.putExtra("category", 21);
                    intent21.putExtra("imgUrl",myCollection.getImgUrl());
                    intent21.putExtra("title",myCollection.getTitle());
                    intent21.putExtra("contact",myCollection.getTitle());
                    intent21.putExtras(bundle21);
                    startActivity(intent21);

                    break;
                case 22://校园派
                    String videoLink22 = myList.get(position).getVideoLink();
                    Intent intent22;
                    if (videoLink22 != null) {//跳转至视频播放页面
                        intent22 = new Intent(this, SchoolVideoActivity.class);
                        intent22.putExtra("videoUrl", videoLink22);
                    } else {
                        intent22 = new Intent(this, WebViewActivity.class);
                    }
                    Bundle bundle22 = new Bundle();
                    bundle22.putInt("visible", 10);
                    bundle22.putInt("bottomVisible", 4);
                    bundle22.putString("url", Config.API.getUrl(this, "campusFeature/details/" + myCollection.getNewsId()));
                    intent22.putExtra("newsId", String.valueOf(myCollection.getNewsId()));
                    intent22.putExtra("praiseUrl", "campusFeature/campusfeaturepraise/");
                    intent22.putExtra("dissaveUrl", "campusFeatureDiscuss/save");
                    intent22.putExtra("discussUrl", "campusFeatureDiscuss/findByCampusFeatureId");
                    intent22.putExtra("newIdName", "campusfeatureid");
                    intent22.putExtra("category", 22);
                    intent22.putExtra("imgUrl",myCollection.getImgUrl());
                    intent22.putExtra("title",myCollection.getTitle());
                    intent22.putExtra("contact",myCollection.getTitle());
                    intent22.putExtras(bundle22);
                    startActivity(intent22);
                    break;
                // Organisation entries open their own detail screen with no URL bundle; newsId is
                // passed as an int here, while the other cases that pass newsId send it as a
                // String.
                case 30://机构
                    Intent intent30 = new Intent(this, MechanismDetailedActivity.class);
                    intent30.putExtra("newsId", myCollection.getNewsId());
                    intent30.putExtra("praiseUrl", "yellowPage/yellowpagepraise");
                    intent30.putExtra("discussUrl", "yellowPageDiscuss/findByYellowPageId");
                    intent30.putExtra("newIdName", "YellowPageId");
                    intent30.putExtra("dissaveUrl", "yellowPageDiscuss/save");
                    intent30.putExtra("imgUrl",myCollection.getImgUrl());
                    intent30.putExtra("title",myCollection.getTitle());
                    intent30.putExtra("contact",myCollection.getTitle());
                    startActivity(intent30);

                    break;
                case 101:
                    Intent intent101 = new Intent(this, WebViewActivity.class);
                    Bundle bundle101 = new Bundle();
                    bundle101.putString("url", Config.API.getUrl(this, "cityNews/details/" + myCollection.getNewsId()));
                    bundle101.putInt("visible", 10);
                    bundle101.putInt("bottomVisible", 2);
                    intent101.putExtra("newsId", String.valueOf(myCollection.getNewsId()));
                    intent101.putExtra("category", 101);
                    intent101.putExtra("imgUrl",myCollection.getImgUrl());
                    intent101.putExtra("title",myCollection.getTitle());
                    intent101.putExtra("contact",myCollection.getTitle());
                    intent101.putExtras(bundle101);
                    startActivity(intent101);
                    break;
                case 102://区域新闻
                    Intent intent102 = new Intent(this, WebViewActivity.class);
                    Bundle bundle102 = new Bundle();
                    bundle102.putString("url", Config.API.getUrl(this, "areaNews/details/" + myCollection.getNewsId()));
                    bundle102.putInt("visible", 10);
                    bundle102.putInt("bottomVisible", 2);
                    intent102.putExtra("newsId", String.valueOf(myCollection.getNewsId()));
                    intent102.putExtra("category", 102);
                    intent102.putExtra("imgUrl",myCollection.getImgUrl());
                    intent102.putExtra("title",myCollection.getTitle());
                    intent102.putExtra("contact",myCollection.getTitle());
                    intent102.putExtras(bundle102);
                    startActivity(intent102);
                    break;
                case 103://学校新闻
                    Intent intent103 = new Intent(this, WebViewActivity.class);
                    Bundle bundle103 = new Bundle();
                    bundle103.putString("url", Config.API.getUrl(this, "schoolNews/details/" + myCollection.getNewsId()));
                    bundle103.putInt("visible", 10);
                    bundle103.putInt("bottomVisible", 2);
                    intent103.putExtra("newsId", String.valueOf(myCollection.getNewsId()));
                    intent103.putExtra("category", 103);
                    intent103.putExtra("imgUrl",myCollection.getImgUrl());
                    intent103.putExtra("title",myCollection.getTitle());
                    intent103.putExtra("contact",myCollection.getTitle());
                    intent103.putExtras(bundle103);
                    startActivity(intent103);
                    break;
            }

        }

    }

    private void bindForumSearch(String title){
        Map<String,String>paramMap=new HashMap<>();
        paramMap.put("pageindex","1");
        paramMap.put("pagesize","5");
        dataService.postArray("forum/search?title="+title,Forum.class,this,paramMap);
    }

    /**
     * Answers a dataService request: the result is taken as a list, and its first Forum is
     * serialized under the key forum and opened in ForumDetail.
     */
    @Override
    public void onSuccessed(String msg, Object param) {
        forum = (Forum) ((List) param).get(0);
        // A null first element opens nothing.
        if (forum!=null){//论坛
            Intent intent=new Intent(this, ForumDetail.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("forum",forum);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onFailed(String msg, String error) {

    }

    /**
     * 回到该页面时候(跳转回来)
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing myList and restarting at page 1 on every resume, including the first one after
        // onCreate, reloads the list in full each time the screen comes back into view.
        myList.clear();
        pageIndex = 1;
        getData();
    }

    /**
     * 长按条目,弹出取消收藏提示框
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the item and hands its newsId and category to the confirmation dialog; both are
        // sent by the removal request.
        if (myList != null && myList.size() > 0) {
            myCollection = myList.get(position);
            int newsId = myList.get(position).getNewsId();
            int category = myList.get(position).getCategory();
            showCancelDialog(newsId, category);
        }
        // Returning true consumes the long press, so Android does not also deliver it as a tap to
        // onItemClick.
        return true;
    }

    /**
     * 取消收藏提示框
     */
    public void showCancelDialog(final int id, final int category) {
        // The dialog only acts on confirmation; dismissing it sends nothing.
        new EaseAlertDialog(this, null, "确定取消该条收藏？", null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {//确定,则去请求接口
                    cancelCollection(id, category);
                }
            }
        }, true).show();
    }

    /**
     * Posts the item's newsid and category to collection/collectionNews under what code 5; its
     * success starts reGetData, and a failure goes to onFailed like any page request.
     */
    private void cancelCollection(int id, int category) {
        Request<JSONObject> request = new FastJsonRequest(
                Config.API.getUrl(
                        getApplicationContext(),
                        "collection/collectionNews"),
                RequestMethod.POST);
        request.add("newsid", id);
        request.add("category", category);
        CallServer.getRequestInstance().add(this, 5,
                request, this, false,
                true);
    }

}
