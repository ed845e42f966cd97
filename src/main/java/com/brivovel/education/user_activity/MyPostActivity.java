/*
 * Lists the signed-in user's own comments in a paged pull-to-refresh list. Tapping an item opens
 * the item it was posted on, and a long press deletes the comment after a confirmation. List
 * requests go through CallServer with what-code 0 (next page) and deletions with code 1; a code-1
 * success starts a code-2 reload of page 1, and all three results arrive in onSucceed. pageIndex
 * and myList are shared by every path: onResume resets both, a header pull sets headerRefreshed,
 * and each code-0 success advances pageIndex. Discussion-area items are first looked up as a forum
 * through DataService, whose callback opens the forum screen.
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
import com.brivovel.education.Class.Adapter.MyPostAdapter;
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
import com.brivovel.education.models.MyDiscuss;
import com.brivovel.education.webview.WebViewActivity;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPostActivity extends BaseValPropertyFragmentActivity  implements HttpListener<JSONObject>,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener,IDataServiceCallBack,AdapterView.OnItemLongClickListener{

    private ListView listView;
    private PullToRefreshView pullToRefreshView;
    private MyPostAdapter adapter;
    private final String TAG="adadada";
    /**
     * Holds only the most recently parsed page. myList collects all loaded pages and is what the
     * adapter shows, so click positions index into myList.
     */
    private List<MyDiscuss> myDiscusses=new ArrayList<>();
    /**
     * The 1-based page the next getData call asks for. It rises by one after each code-0 success,
     * e.g. after pages 1 and 2 have loaded it is 3.
     */
    private int pageIndex=1;
    private List<MyDiscuss> myList=new ArrayList<>();
    private boolean headerRefreshed=false;//下拉刷新后，下次请求成功时清空列表
    /**
     * The item last tapped or long-pressed; the click branches read its fields while filling
     * intents.
     */
    private MyDiscuss myDiscuss;
    /**
     * Constructed with this activity as callback, so forum search results come back to onSuccessed
     * and onFailed(String, String).
     */
    private DataService dataService=new DataService(this);
    /**
     * The first hit of the last forum search, or null when the search found nothing.
     */
    private Forum forum=new Forum();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        listView= (ListView) findViewById(R.id.area_lv);
        pullToRefreshView=(PullToRefreshView)findViewById(R.id.refreshable_view);
        // This activity handles both the header and the footer pull. No data is fetched here,
        // because onResume always follows onCreate and loads page 1.
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        adapter=new MyPostAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * Asks for page pageIndex, 10 items, under what-code 0. pageIndex is not changed here;
     * onSucceed advances it only on success, so a failed request leaves the same page to ask for
     * again.
     */
    private void getData(){
        Request<JSONObject> request=new FastJsonRequest(Config.API.getUrl(getApplicationContext(),"dayNewsDiscuss/MyDiscuss"), RequestMethod.POST);
        request.add("PageIndex",pageIndex);
        request.add("PageSize",10);
        // The result goes to this activity's onSucceed or onFailed with what = 0.
        CallServer.getRequestInstance().add(MyPostActivity.this,0,request,MyPostActivity.this,false,true);

    }
    /**
     * Always requests page 1 under code 2; the response replaces myList instead of being appended
     * and moves pageIndex to the page after it.
     */
    private void reGetData(){
        Request<JSONObject> request=new FastJsonRequest(Config.API.getUrl(getApplicationContext(),"dayNewsDiscuss/MyDiscuss"), RequestMethod.POST);
        request.add("PageIndex",1);
        request.add("PageSize",10);
        CallServer.getRequestInstance().add(MyPostActivity.this,2,request,MyPostActivity.this,false,true);

    }
    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject=response.get();
        // This runs before the what-code checks, so the list is cleared by whichever success
        // arrives first after a header pull, and the flag is reset at that point.
        if (headerRefreshed){
            myList.clear();
            headerRefreshed=false;
        }
        if (what==0){
            // The index advances even when the page comes back empty, so each further footer pull
            // asks for the page after that.
            pageIndex++;
            // The response's data field is parsed as a JSON array of MyDiscuss; the result may be
            // null, which the next check covers.
            myDiscusses= JSON.parseArray(jsonObject.getString("data"),MyDiscuss.class);
            if (myDiscusses!=null&&myDiscusses.size()>0){
                myList.addAll(myDiscusses);
                adapter.setData(myList);
                adapter.notifyDataSetChanged();
            }else {
                adapter.notifyDataSetChanged();
            }
         }
        // Code 1 is a finished delete. The removed row is not taken out of myList locally; page 1
        // is fetched again instead.
        if (what==1){
            reGetData();
        }
        if (what==2){
            myList.clear();
            // After a reload only page 1 is in the list. Setting 2 here means the next footer pull
            // appends page 2 rather than repeating page 1.
            pageIndex=2;
            myDiscusses= JSON.parseArray(jsonObject.getString("data"),MyDiscuss.class);
            if (myDiscusses!=null&&myDiscusses.size()>0){
                myList.addAll(myDiscusses);
                adapter.setData(myList);
                adapter.notifyDataSetChanged();
            }else {
                adapter.notifyDataSetChanged();
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return from a detail screen, so the list is always
        // rebuilt from page 1 here.
        myList.clear();
        pageIndex=1;
        getData();
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Dropping the flag keeps a failed header pull from clearing the list when a later load
        // succeeds; pageIndex is left as it was.
        headerRefreshed=false;
        Toast.makeText(this,"网络不给力,请检查",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The page is reset before the request is queued; the flag is set right after queuing and
        // is read in onSucceed when the response arrives. The refresh indicator is closed at once
        // rather than when the data lands.
        pageIndex=1;
        getData();
        headerRefreshed=true;
        pullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Appends the page at pageIndex. The footer indicator is closed without waiting for the
        // response.
        getData();
        pullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(myList!=null&&myList.size()>0){
            myDiscuss=myList.get(position);
            switch (myList.get(position).getNewsType()){
                case "校园特色":
                    //判断是否由视频
                    String videoUrl=myList.get(position).getVideoLink();
                    Intent intent = null;
                    // With a video link the video screen opens and is also given videoUrl;
                    // otherwise the web view opens. Both receive the same extras and bundle.
                    if (videoUrl != null) {
                        intent = new Intent(this, SchoolVideoActivity.class);
                        intent.putExtra("videoUrl", videoUrl);
                    } else {
                        intent = new Intent(this, WebViewActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("visible", 10);
                    bundle.putInt("bottomVisible", 4);
                    // The detail page URL is the API base joined with the content path and newsId,
                    // e.g. newsId 5 gives ".../campusFeature/details/5".
                    bundle.putString("url", Config.API.getUrl(this, "campusFeature/details/" + myDiscuss.getNewsId()));

                    intent.putExtra("newsId", String.valueOf(myDiscuss.getNewsId()));
                    intent.putExtra("praiseUrl", "campusFeature/campusfeaturepraise/");
                    intent.putExtra("dissaveUrl", "campusFeatureDiscuss/save");
                    intent.putExtra("discussUrl", "campusFeatureDiscuss/findByCampusFeatureId");
                    intent.putExtra("newIdName", "campusfeatureid");
                    intent.putExtra("imgUrl", myDiscuss.getImgUrl());
                    intent.putExtra("title", myDiscuss.getNewsTitle());
                    intent.putExtra("contact", myDiscuss.getNewsTitle());
                    intent.putExtra("category", 22);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case "黄页":
                    // The yellow-page screen gets no url/visible bundle. It also receives newsId
                    // as its raw value, where the other branches convert it to a String.
                    Intent yellowPageIntent=new Intent(this, MechanismDetailedActivity.class);
                    yellowPageIntent.putExtra("newsId", myDiscuss.getNewsId());
                    yellowPageIntent.putExtra("praiseUrl", "yellowPage/yellowpagepraise");
                    yellowPageIntent.putExtra("discussUrl", "yellowPageDiscuss/findByYellowPageId");
                    yellowPageIntent.putExtra("newIdName","YellowPageId");
                    yellowPageIntent.putExtra("dissaveUrl", "yellowPageDiscuss/save");
                    yellowPageIntent.putExtra("imgUrl",myDiscuss.getImgUrl());
                    yellowPageIntent.putExtra("title",myDiscuss.getNewsTitle());
                    yellowPageIntent.putExtra("contact",myDiscuss.getNewsTitle());
                    startActivity(yellowPageIntent);
                    break;
                case "主题活动":
                    String themeVideoUrl=myList.get(position).getVideoLink();
                    Intent  themeIntent = null;
                    if (themeVideoUrl != null) {
                        themeIntent = new Intent(this, SchoolVideoActivity.class);
                        themeIntent.putExtra("videoUrl", themeVideoUrl);
                    }else {
                        themeIntent=new Intent(this,WebViewActivity.class);
                    }
                    Bundle themeBundle = new Bundle();
                    themeBundle.putInt("visible", 10);
                    themeBundle.putInt("bottomVisible", 4);
                    themeBundle.putString("url", Config.API.getUrl(this, "themeActivity/details/" + myDiscuss.getNewsId()));
                    themeIntent.putExtra("newsId", String.valueOf(myDiscuss.getNewsId()));
                    themeIntent.putExtra("praiseUrl", "themeActivity/themeactivitypraise");
                    themeIntent.putExtra("imgUrl", myDiscuss.getImgUrl());
                    themeIntent.putExtra("title", myDiscuss.getNewsTitle());
                    themeIntent.putExtra("contact", myDiscuss.getNewsTitle());
                    themeIntent.putExtra("dissaveUrl", "themeActivityDiscuss/save");
                    themeIntent.putExtra("discussUrl", "themeActivityDiscuss/findByThemeActivityId");
                    themeIntent.putExtra("newIdName", "themeactivityid");
                    themeIntent.putExtra("category", 21);
                    themeIntent.putExtras(themeBundle);
                    startActivity(themeIntent);
                    break;
                case  "优秀课件":
                    String coursewareVideoUrl=myList.get(position).getVideoLink();
                    Intent  coursewareIntent = null;
                    if (coursewareVideoUrl != null) {
                        coursewareIntent = new Intent(this, SchoolVideoActivity.class);
                        coursewareIntent.putExtra("videoUrl", coursewareVideoUrl);
                    }else {
                        coursewareIntent=new Intent(this,WebViewActivity.class);
                    }
                    Bundle coursewareBundle = new Bundle();
                    coursewareBundle.putInt("visible", 10);
                    coursewareBundle.putInt("bottomVisible", 4);
                    coursewareBundle.putString("url",Config.API.getUrl(MyPostActivity.this,"excellentCourse/details/"+myDiscuss.getNewsId()));
                    coursewareIntent.putExtra("newsId", String.valueOf(myDiscuss.getNewsId()));
                    coursewareIntent.putExtra("praiseUrl", "excellentCourse/excellentcoursepraise");
                    coursewareIntent.putExtra("dissaveUrl","excellentCourseDiscuss/save");
                    coursewareIntent.putExtra("imgUrl",myDiscuss.getImgUrl());
                    coursewareIntent.putExtra("title",myDiscuss.getNewsTitle());
                    coursewareIntent.putExtra("contact",myDiscuss.getNewsTitle());
                    coursewareIntent.putExtra("discussUrl", "excellentCourseDiscuss/findByExcellentCourseId");
                    coursewareIntent.putExtra("newIdName", "excellentcourseid");
                    coursewareIntent.putExtra("category",20);
                    coursewareIntent.putExtras(coursewareBundle);
                    startActivity(coursewareIntent);
                    break;
                case "官方通栏":
                    String officialVideoUrl = myList.get(position).getVideoLink();
                    // An official item with a video opens OfficialVideoActivity on the details2
                    // page and returns early. Without a video it falls through to the web view on
                    // the details page.
                    if (officialVideoUrl != null) {
                        MyDiscuss item=myList.get(position);
                        Intent officialVideoIntent = new Intent(this, OfficialVideoActivity.class);
                        officialVideoIntent.putExtra("videoUrl", item.getVideoLink());
                        Bundle officialVideoBundle = new Bundle();
                        officialVideoBundle.putString("url", Config.API.getUrl(MyPostActivity.this, "officialNews/details2/"+ item.getNewsId()));
                        officialVideoBundle.putInt("visible", 10);
                        officialVideoBundle.putInt("bottomVisible", 4);
                        officialVideoIntent.putExtras(officialVideoBundle);
                        officialVideoIntent.putExtra("imgUrl", item.getImgUrl());
                        officialVideoIntent.putExtra("title", item.getNewsTitle());
                        officialVideoIntent.putExtra("contact", item.getNewsTitle());
                        officialVideoIntent.putExtra("newsId", String.valueOf(item.getNewsId()));
                        officialVideoIntent.putExtra("praiseUrl", "officialNews/officialnewspraise");
                        officialVideoIntent.putExtra("dissaveUrl", "officialNewsDiscuss/save");
                        officialVideoIntent.putExtra("discussUrl", "officialNewsDiscuss/findByOfficialNewsId");
                        officialVideoIntent.putExtra("newIdName", "officialnewsid");
                        officialVideoIntent.putExtra("category", 0);
                        startActivity(officialVideoIntent);
                        return;
                       }
                    Intent officialIntent=new Intent(this, WebViewActivity.class);
                    Bundle officialBundle = new Bundle();
                    officialBundle.putString("url", Config.API.getUrl(MyPostActivity.this, "officialNews/details/"+ myDiscuss.getNewsId()));
                    officialBundle.putInt("visible", 10);
                    officialBundle.putInt("bottomVisible", 4);
                    officialIntent.putExtras(officialBundle);
                    officialIntent.putExtra("imgUrl", myDiscuss.getImgUrl());
                    officialIntent.putExtra("title", myDiscuss.getNewsTitle());
                    officialIntent.putExtra("contact", myDiscuss.getNewsTitle());
                    officialIntent.putExtra("newsId", String.valueOf(myDiscuss.getNewsId()));
                    officialIntent.putExtra("praiseUrl", "officialNews/officialnewspraise");
                    officialIntent.putExtra("dissaveUrl", "officialNewsDiscuss/save");
                    officialIntent.putExtra("discussUrl", "officialNewsDiscuss/findByOfficialNewsId");
                    officialIntent.putExtra("newIdName", "officialnewsid");
                    officialIntent.putExtra("category", 0);
                    startActivity(officialIntent);
                    break;
                case "每日一读":
                    // Daily-reading items always open in the web view.
                    Intent dayNewsIntent=new Intent(this,WebViewActivity.class);
                    Bundle dayNewsBundle=new Bundle();
                    dayNewsBundle.putInt("visible", 10);
                    dayNewsBundle.putInt("bottomVisible", 4);
                    dayNewsBundle.putString("url", Config.API.getUrl(this, "dayNews/details/" +myDiscuss.getNewsId()));
                    dayNewsIntent.putExtra("newsId", String.valueOf(myDiscuss.getNewsId()));
                    dayNewsIntent.putExtra("praiseUrl", "dayNews/daynewspraise");
                    dayNewsIntent.putExtra("dissaveUrl", "dayNewsDiscuss/save");
                    dayNewsIntent.putExtra("discussUrl", "dayNewsDiscuss/findByDayNewsId");
                    dayNewsIntent.putExtra("imgUrl", myDiscuss.getImgUrl());
                    dayNewsIntent.putExtra("title", myDiscuss.getNewsTitle());
                    dayNewsIntent.putExtra("contact", myDiscuss.getNewsTitle());
                    dayNewsIntent.putExtra("newIdName", "daynewsid");
                    dayNewsIntent.putExtra("category", 8);
                    // reading and audioLink are put into the bundle before putExtras copies the
                    // bundle onto the intent, so they reach the screen.
                    dayNewsBundle.putString("reading",myDiscuss.getReading());
                    dayNewsBundle.putString("audioLink", myDiscuss.getAudioLink());
                    dayNewsIntent.putExtras(dayNewsBundle);
                    startActivity(dayNewsIntent);
                    break;
                case "讨论区":
                    // Discussion-area items have no direct screen. The forum is found by searching
                    // for its title, and onSuccessed opens the first hit.
                    bindForumSearch(myDiscuss.getNewsTitle());
                    break;
            }

        }

    }

    private void bindForumSearch(String title){
        Map<String,String> paramMap=new HashMap<>();
        paramMap.put("pageindex", "1");
        paramMap.put("pagesize","5");
        // The title is appended to the path as a query parameter, and paging goes in the POST
        // parameters (page 1, up to 5 hits). The Forum list comes back in onSuccessed.
        dataService.postArray("forum/search?title="+title, Forum.class,this, paramMap);

    }

    @Override
    public void onSuccessed(String action, Object model) {
        // Only the forum search goes through dataService here, so the model is cast to a Forum
        // list. If the list is null or empty, forum becomes null and nothing opens.
        List<Forum> forums=(List<Forum>)model;
        forum=(forums!=null&&!forums.isEmpty())?forums.get(0):null;
        if (forum!=null){
            Intent intent= new Intent(this, ForumDetail.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("forum",forum);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    @Override
    public void onFailed(String action, String msg) {
        Toast.makeText(this,"",Toast.LENGTH_SHORT).show();
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // If the list is empty or the label matches no case, discussId stays 0 and url stays
        // empty, and the confirmation dialog is still shown.
        int discussId=0;
        String url="";
        if(myList!=null&&myList.size()>0){
            myDiscuss=myList.get(position);
            discussId=myList.get(position).getDiscussId();
            // Each type maps to its own delete path.
            switch (myList.get(position).getNewsType()){
                case "校园特色":
                    url="campusFeatureDiscuss/delete/";
                    break;
                case "黄页":
                    url="yellowPageDiscuss/delete/";
                    break;
                case "主题活动":
                    url="themeActivityDiscuss/delete/";
                    break;
                case  "优秀课件":
                    url="excellentCourseDiscuss/delete/";
                    break;
                case "官方通栏":
                    url="officialNewsDiscuss/delete/";
                    break;
                case "每日一读":
                    url="dayNewsDiscuss/delete/";
                    break;
                case "讨论区":
                    url="forumDiscuss/delete/";
                    break;
            }
        }
        delDisShow(discussId,url);


        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is brought back with a new intent, page 1 is reloaded under code 2,
        // replacing the list.
        reGetData();
    }

    /**
     * The parameters are final because the anonymous dialog callback captures them. The delete
     * runs only if the user confirms; cancelling does nothing.
     */
    public void delDisShow(final int discussId, final String url){
       new EaseAlertDialog(this, null,"确定删除该条评论？", null, new EaseAlertDialog.AlertDialogUser() {
           @Override
           public void onResult(boolean confirmed, Bundle bundle) {
               if (confirmed){
                   delDiscuss(discussId,url);
               }

           }
       }, true).show();
    }
    private void delDiscuss(int id, String url){
        Request<JSONObject> request;
        // The path is the type's delete prefix plus the comment id, e.g. "dayNewsDiscuss/delete/"
        // with id 42 gives "dayNewsDiscuss/delete/42".
        request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(),url+id), RequestMethod.POST);
        // Sent under what-code 1, whose success in onSucceed triggers the page-1 reload.
        CallServer.getRequestInstance().add(MyPostActivity.this,1,request,MyPostActivity.this,false,true);
    }


}
