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

/**
 * Lists the MyDiscuss items ten per page, with pull-to-refresh, tap to open the commented item and
 * long-press to delete. Request codes: 0 loads page pageIndex, 1 deletes a comment, 2 reloads page
 * 1.
 */
public class MyPostActivity extends BaseValPropertyFragmentActivity  implements HttpListener<JSONObject>,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener,IDataServiceCallBack,AdapterView.OnItemLongClickListener{

    private ListView listView;
    private PullToRefreshView pullToRefreshView;
    private MyPostAdapter adapter;
    private final String TAG="adadada";
    private List<MyDiscuss> myDiscusses=new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and moves forward only in onSucceed, so a failed load
     * asks for the same page again.
     */
    private int pageIndex=1;
    /**
     * Rows shown by the adapter; the same list object is passed to setData every time.
     */
    private List<MyDiscuss> myList=new ArrayList<>();
    private boolean headerRefreshed=false;//下拉刷新后，下次请求成功时清空列表
    private MyDiscuss myDiscuss;
    private DataService dataService=new DataService(this);
    private Forum forum=new Forum();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        listView= (ListView) findViewById(R.id.area_lv);
        pullToRefreshView=(PullToRefreshView)findViewById(R.id.refreshable_view);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        adapter=new MyPostAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * Requests page pageIndex, 10 rows, under code 0; the response is appended to myList.
     */
    private void getData(){
        Request<JSONObject> request=new FastJsonRequest(Config.API.getUrl(getApplicationContext(),"dayNewsDiscuss/MyDiscuss"), RequestMethod.POST);
        request.add("PageIndex",pageIndex);
        request.add("PageSize",10);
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
        // Checked before what, so the first successful response of any code after a header pull
        // empties the list.
        if (headerRefreshed){
            myList.clear();
            headerRefreshed=false;
        }
        if (what==0){
            // Advances on every code-0 success, including an empty page; after page 3 arrives the
            // next footer pull asks for page 4.
            pageIndex++;
            myDiscusses= JSON.parseArray(jsonObject.getString("data"),MyDiscuss.class);
            // A null or empty data array keeps the current rows; the adapter is still notified.
            if (myDiscusses!=null&&myDiscusses.size()>0){
                myList.addAll(myDiscusses);
                adapter.setData(myList);
                adapter.notifyDataSetChanged();
            }else {
                adapter.notifyDataSetChanged();
            }
         }
        if (what==1){
            // A finished delete reloads page 1 so the removed comment disappears from the list.
            reGetData();
        }
        if (what==2){
            myList.clear();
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
        // Every return to the screen starts over from page 1, so changes made on the detail
        // screens show up.
        myList.clear();
        pageIndex=1;
        getData();
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        headerRefreshed=false;
        Toast.makeText(this,"网络不给力,请检查",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex=1;
        getData();
        // The list is not cleared here; old rows stay until the new page arrives, and onFailed
        // resets the flag so a failed refresh keeps them.
        headerRefreshed=true;
        // Closes the indicator right after the request is handed to CallServer, not when it
        // answers.
        pullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Uses the current pageIndex, which onSucceed already moved past the last loaded page.
        getData();
        pullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Guards against a click while the list is empty, e.g. just after onResume cleared it.
        if(myList!=null&&myList.size()>0){
            myDiscuss=myList.get(position);
            // NewsType picks both the target screen and the server paths passed to it; an
            // unmatched type opens nothing.
            switch (myList.get(position).getNewsType()){
                case "校园特色":
                    //判断是否由视频
                    String videoUrl=myList.get(position).getVideoLink();
                    Intent intent = null;
                    // A non-null video link opens the video player, otherwise the detail page
                    // opens in a WebView; both get the same extras.
                    if (videoUrl != null) {
                        intent = new Intent(this, SchoolVideoActivity.class);
                        intent.putExtra("videoUrl", videoUrl);
                    } else {
                        intent = new Intent(this, WebViewActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("visible", 10);
                    bundle.putInt("bottomVisible", 4);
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
                    // putExtras copies the bundle's entries at this point, so later changes to
                    // bundle would not reach the intent.
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case "黄页":
                    Intent intent1=new Intent(this, MechanismDetailedActivity.class);
                    // Here newsId goes in unconverted, while the other types send it as a String;
                    // the receiving screen must read it with the matching getter.
                    intent1.putExtra("newsId", myDiscuss.getNewsId());
                    intent1.putExtra("praiseUrl", "yellowPage/yellowpagepraise");
                    intent1.putExtra("discussUrl", "yellowPageDiscuss/findByYellowPageId");
                    intent1.putExtra("newIdName","YellowPageId");
                    intent1.putExtra("dissaveUrl", "yellowPageDiscuss/save");
                    intent1.putExtra("imgUrl",myDiscuss.getImgUrl());
                    intent1.putExtra("title",myDiscuss.getNewsTitle());
                    intent1.putExtra("contact",myDiscuss.getNewsTitle());
                    startActivity(intent1);
                    break;
                case "主题活动":
                    String videoUrl1=myList.get(position).getVideoLink();
                    Intent  intent2 = null;
                    if (videoUrl1 != null) {
                        intent2 = new Intent(this, SchoolVideoActivity.class);
                        intent2.putExtra("videoUrl", videoUrl1);
                    }else {
                        intent2=new Intent(this,WebViewActivity.class);
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("visible", 10);
                    bundle2.putInt("bottomVisible", 4);
                    bundle2.putString("url", Config.API.getUrl(this, "themeActivity/details/" + myDiscuss.getNewsId()));
                    intent2.putExtra("newsId", String.valueOf(myDiscuss.getNewsId()));
                    intent2.putExtra("praiseUrl", "themeActivity/themeactivitypraise");
                    intent2.putExtra("imgUrl", myDiscuss.getImgUrl());
                    intent2.putExtra("title", myDiscuss.getNewsTitle());
                    intent2.putExtra("contact", myDiscuss.getNewsTitle());
                    intent2.putExtra("dissaveUrl", "themeActivityDiscuss/save");
                    intent2.putExtra("discussUrl", "themeActivityDiscuss/findByThemeActivityId");
                    intent2.putExtra("newIdName", "themeactivityid");
                    intent2.putExtra("category", 21);
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                    break;
                case  "优秀课件":
                    String videoUrl2=myList.get(position).getVideoLink();
                    Intent  intent3 = null;
                    if (videoUrl2 != null) {
                        intent3 = new Intent(this, SchoolVideoActivity.class);
                        intent3.putExtra("videoUrl", videoUrl2);
                    }else {
                        intent3=new Intent(this,WebViewActivity.class);
                    }
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("visible", 10);
                    bundle3.putInt("bottomVisible", 4);
                    bundle3.putString("url",Config.API.getUrl(MyPostActivity.this,"excellentCourse/details/"+myDiscuss.getNewsId()));
                    intent3.putExtra("newsId", String.valueOf(myDiscuss.getNewsId()));
                    intent3.putExtra("praiseUrl", "excellentCourse/excellentcoursepraise");
                    intent3.putExtra("dissaveUrl","excellentCourseDiscuss/save");
                    intent3.putExtra("imgUrl",myDiscuss.getImgUrl());
                    intent3.putExtra("title",myDiscuss.getNewsTitle());
                    intent3.putExtra("contact",myDiscuss.getNewsTitle());
                    intent3.putExtra("discussUrl", "excellentCourseDiscuss/findByExcellentCourseId");
                    intent3.putExtra("newIdName", "excellentcourseid");
                    intent3.putExtra("category",20);
                    intent3.putExtras(bundle3);
                    startActivity(intent3);
                    break;
                case "官方通栏":
                    String videoUrl3 = myList.get(position).getVideoLink();
                    // With a video this branch uses the details2 page and returns; without one it
                    // falls through to the details page in a WebView.
                    if (videoUrl3 != null) {
                        MyDiscuss item=myList.get(position);
                        Intent intent4 = new Intent(this, OfficialVideoActivity.class);
                        intent4.putExtra("videoUrl", item.getVideoLink());
                        Bundle bundle4 = new Bundle();
                        bundle4.putString("url", Config.API.getUrl(MyPostActivity.this, "officialNews/details2/"+ item.getNewsId()));
                        bundle4.putInt("visible", 10);
                        bundle4.putInt("bottomVisible", 4);
                        intent4.putExtras(bundle4);
                        intent4.putExtra("imgUrl", item.getImgUrl());
                        intent4.putExtra("title", item.getNewsTitle());
                        intent4.putExtra("contact", item.getNewsTitle());
                        intent4.putExtra("newsId", String.valueOf(item.getNewsId()));
                        intent4.putExtra("praiseUrl", "officialNews/officialnewspraise");
                        intent4.putExtra("dissaveUrl", "officialNewsDiscuss/save");
                        intent4.putExtra("discussUrl", "officialNewsDiscuss/findByOfficialNewsId");
                        intent4.putExtra("newIdName", "officialnewsid");
                        intent4.putExtra("category", 0);
                        startActivity(intent4);
                        return;
                       }
                    Intent intent5=new Intent(this, WebViewActivity.class);
                    Bundle bundle5 = new Bundle();
                    bundle5.putString("url", Config.API.getUrl(MyPostActivity.this, "officialNews/details/"+ myDiscuss.getNewsId()));
                    bundle5.putInt("visible", 10);
                    bundle5.putInt("bottomVisible", 4);
                    intent5.putExtras(bundle5);
                    intent5.putExtra("imgUrl", myDiscuss.getImgUrl());
                    intent5.putExtra("title", myDiscuss.getNewsTitle());
                    intent5.putExtra("contact", myDiscuss.getNewsTitle());
                    intent5.putExtra("newsId", String.valueOf(myDiscuss.getNewsId()));
                    intent5.putExtra("praiseUrl", "officialNews/officialnewspraise");
                    intent5.putExtra("dissaveUrl", "officialNewsDiscuss/save");
                    intent5.putExtra("discussUrl", "officialNewsDiscuss/findByOfficialNewsId");
                    intent5.putExtra("newIdName", "officialnewsid");
                    intent5.putExtra("category", 0);
                    startActivity(intent5);
                    break;
                case "每日一读":
                    Intent intent6=new Intent(this,WebViewActivity.class);
                    Bundle bundle6=new Bundle();
                    bundle6.putInt("visible", 10);
                    bundle6.putInt("bottomVisible", 4);
                    bundle6.putString("url", Config.API.getUrl(this, "dayNews/details/" +myDiscuss.getNewsId()));
                    intent6.putExtra("newsId", String.valueOf(myDiscuss.getNewsId()));
                    intent6.putExtra("praiseUrl", "dayNews/daynewspraise");
                    intent6.putExtra("dissaveUrl", "dayNewsDiscuss/save");
                    intent6.putExtra("discussUrl", "dayNewsDiscuss/findByDayNewsId");
                    intent6.putExtra("imgUrl", myDiscuss.getImgUrl());
                    intent6.putExtra("title", myDiscuss.getNewsTitle());
                    intent6.putExtra("contact", myDiscuss.getNewsTitle());
                    intent6.putExtra("newIdName", "daynewsid");
                    intent6.putExtra("category", 8);
                    // reading and audioLink must be put before the putExtras call below, which
                    // copies the bundle.
                    bundle6.putString("reading",myDiscuss.getReading());
                    bundle6.putString("audioLink", myDiscuss.getAudioLink());
                    intent6.putExtras(bundle6);
                    startActivity(intent6);
                    break;
                case "讨论区":
                    // The discussion area is opened by searching forums by the item title;
                    // onSuccessed opens the first match.
                    bindForumSearch(myDiscuss.getNewsTitle());
                    break;
            }

        }

    }

    /**
     * Asks for page 1 with up to 5 results, with the title in the query string; only the first
     * result is used.
     */
    private void bindForumSearch(String title){
        Map<String,String> paramMap=new HashMap<>();
        paramMap.put("pageindex", "1");
        paramMap.put("pagesize","5");
        dataService.postArray("forum/search?title="+title, Forum.class,this, paramMap);

    }

    @Override
    public void onSuccessed(String action, Object model) {
        // A null or empty result sets forum to null and nothing opens.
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
        // On an empty list these defaults are passed on unchanged.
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


        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to a running instance reloads page 1 rather than appending.
        reGetData();
    }

    /**
     * Deletes only after the user confirms in the dialog.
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
        // The id is appended to the path, e.g. "dayNewsDiscuss/delete/" and 42 give
        // "dayNewsDiscuss/delete/42". Code 1 makes onSucceed reload page 1.
        request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(),url+id), RequestMethod.POST);
        CallServer.getRequestInstance().add(MyPostActivity.this,1,request,MyPostActivity.this,false,true);
    }


}
