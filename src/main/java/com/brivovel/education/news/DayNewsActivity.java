/*
 * Shows one daily news article in a web view and, once the page has loaded, fetches its comments,
 * counters, and saved and praised state. From the bottom bar the reader can listen to a prepared
 * audio track or have the text spoken by a speech synthesizer, praise, save, comment, reply,
 * delete their own comments and share. The header popup swaps the article for a weekly list or a
 * paged list of past issues, both refreshed by pull gestures. Every server call goes through
 * CallServer with an integer code, and onSucceed and onFailed dispatch on that code. Shared fields
 * such as shownView, parentId, replyAdapter and startOrPause carry state between the click
 * handlers, the adapters and those callbacks.
 */
package com.brivovel.education.news;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.cn.sharesdk.onekeyshare.OnekeyShare;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.DiscussActivity;
import com.brivovel.education.HeaderView;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.forum_activity.NoScrollListView;
import com.brivovel.education.forum_activity.ReplyAdapter;
import com.brivovel.education.models.Count;
import com.brivovel.education.models.ForumDiscuss;
import com.brivovel.education.models.HotNews;
import com.brivovel.education.models.User;
import com.brivovel.education.news.newsadapter.ActivityAdapter;
import com.brivovel.education.news.newsadapter.NoticeAdapter;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.HtmlToStringUtils;
import com.brivovel.education.util.ToastUtil;
import com.brivovel.education.widget.PackaeWebView;
import com.brivovel.education.widget.SwipeScrollView;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.easeui.widget.photoview.DaySwitchPopWindow;
import com.hyphenate.easeui.widget.photoview.SwitchPopWindow;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DayNewsActivity extends BaseFragmentActivity implements HeaderView.Callback,HttpListener<JSONObject>,
        PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,
        SwitchPopWindow.dialogInterFace,View.OnClickListener,DaySwitchPopWindow.dialogInterFace {
    /**
     * Both adapters stay null until their tab is first opened (switchRolesCallBack or
     * switchOthersCallBack); codes 0 and 1 in onSucceed notify them.
     */
    NoticeAdapter weekAdapter;
    NoticeAdapter pastAdapter;

    private PackaeWebView webView;
    private TextView discuss_count;
    private TextView praise_count;
    private TextView share_count;
    private TextView read_count;
    private TextView speak_tv;
    private TextView seeMoreDiscuss;
    private LinearLayout count_ll;
    private RelativeLayout see_more_ll;
    /**
     * Detail page address built in webViewData and reused as the title link, page link and site
     * link when sharing.
     */
    private String dayUrl;

    private SwipeScrollView swipeScrollView;
    SwipeScrollView scrollview;
    SwipeScrollView scrollview1;
    private HeaderView headerView;
    private TabHost tabhost;
    DaySwitchPopWindow switchPopWindow;
    private PullToRefreshView mPullToRefreshView;
    ListView listView;
    ListView listView1;
    ListView discussLv;
    private List<HotNews> weekNews = new ArrayList<>();
    private List<HotNews> pastNews = new ArrayList<>();
    /**
     * Next page of past issues to request: starts at 1, advances only after a non-empty page
     * arrives, and is reset to 1 by a pull-down on either list tab.
     */
    private int noticePageIndex = 1;
    int shownView = 0;
    /**
     * Id of the logged-in user, sent with praises and comments and compared against each comment's
     * author to decide whether its delete control shows.
     */
    int userId;

    private LinearLayout bottomLinear;
    private LinearLayout commentLinear;
    private EditText commentEdit;
    private Button commentButton;

    private ImageView praiseIv;
    private ImageView discussIv;
    private ImageView shareIv;
    private ImageView speakIv;

    private MediaPlayer mPlayer;
    /**
     * Link of a prepared audio track; when it and readContent are both non-empty, the speak button
     * plays this audio instead of synthesizing speech.
     */
    private String audioLink;

    private SpeechSynthesizer mySynthesizer;//文字转语音
    /**
     * Starts as an empty string so the equals checks in onClick work before any extras are read;
     * webViewData replaces it with the "reading" extra.
     */
    private String readContent = "";

    /**
     * These values come from intent extras in webViewData; praiseUrl, discussUrl and dissaveUrl
     * are relative paths passed to Config.API.getUrl, and newIdName is the parameter key under
     * which praise() sends newsId.
     */
    private String newsId;
    private String newIdName;
    private String praiseUrl;
    private String discussUrl;
    private String dissaveUrl;
    private String myImageUrl;
    private String contact;
    /**
     * The same list object is handed to discussAdapter by setDataSource, so clearing or filling it
     * here changes what the adapter shows.
     */
    private List<ForumDiscuss> discusses = new ArrayList<>();
    private ListAdapter discussAdapter;
    /**
     * The three counters are seeded from the server by code 10 and then moved by one locally on
     * share, praise or comment, without a new fetch.
     */
    private int shareCount = 0;
    private int praiseCount = 0;
    private int discussCount = 0;
    private String shareTitle;
    /**
     * False on the first onResume so the initial load is not doubled; shareThisNotice sets it
     * false again so returning from the share screen skips one refetch.
     */
    private boolean reloadDiscuss = false;
    private PercentRelativeLayout speak_prl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_news);

        webView = (PackaeWebView) findViewById(R.id.web_webview_content);
        discuss_count = (TextView) findViewById(R.id.discuss_count);
        praise_count = (TextView) findViewById(R.id.praise_count);
        share_count = (TextView) findViewById(R.id.share_count);
        read_count = (TextView)findViewById(R.id.read_count);
        speak_tv = (TextView) findViewById(R.id.speak_tv);
        seeMoreDiscuss = (TextView)findViewById(R.id.seeMoreDiscuss);
        count_ll = (LinearLayout) findViewById(R.id.count_ll);

        // Runs before the remaining views are looked up; speak_prl and count_ll are only touched
        // from onPageFinished, which fires after onCreate returns and they are assigned.
        webViewData();

        swipeScrollView = (SwipeScrollView) findViewById(R.id.web_scrollview);
        listView = (ListView)findViewById(R.id.area_lv);
        listView1 = (ListView)findViewById(R.id.listView1);
        discussLv = (ListView) findViewById(R.id.dic_listView);
        scrollview = (SwipeScrollView)findViewById(R.id.scrollview);
        scrollview1 = (SwipeScrollView)findViewById(R.id.scrollview1);
        switchPopWindow = new DaySwitchPopWindow(this,this,"往期更新","本周更新");
        headerView = (HeaderView) this.findViewById(R.id.header);
        commentLinear = (LinearLayout)findViewById(R.id.forum_details_ll_comment);
        bottomLinear = (LinearLayout)findViewById(R.id.bottomLinear);

        commentEdit = (EditText)findViewById(R.id.commentEdit);
        commentButton = (Button)findViewById(R.id.forum_details_comment_btn_send);

        praiseIv = (ImageView)findViewById(R.id.web_iv_praise);
        discussIv = (ImageView)findViewById(R.id.forum_details_iv_discuss);
        shareIv = (ImageView)findViewById(R.id.web_iv_collent);
        speakIv = (ImageView)findViewById(R.id.speak_iv);
        see_more_ll = (RelativeLayout) findViewById(R.id.see_more_ll);
        speak_prl = (PercentRelativeLayout) findViewById(R.id.speak_prl);

        discussAdapter = new ListAdapter(this,R.layout.activity_forum_detail_itme);

        discussLv.setAdapter(discussAdapter);
        // The comment list is kept out of focus so it does not take focus from the surrounding
        // scroll view.
        discussLv.setFocusable(false);
        discussLv.setFocusableInTouchMode(false);

        commentButton.setOnClickListener(this);
        speakIv.setOnClickListener(this);
        praiseIv.setOnClickListener(this);
        discussIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        seeMoreDiscuss.setOnClickListener(this);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);


        // Any touch on the article closes the comment box, brings back the bottom bar and hides
        // the keyboard.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                commentLinear.setVisibility(View.GONE);
                bottomLinear.setVisibility(View.VISIBLE);
                onFocusChange(false);
                // Returning false leaves the touch unconsumed, so the web view still scrolls and
                // follows links.
                return false;
            }
        });

    }

    private void webViewData(){
        //设置不支持缩放
        webView.getSettings().setSupportZoom(false);
        //设置支持javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        //设置支持HTML5存储
        webView.getSettings().setDomStorageEnabled(true);

        //在同一个webview中打开链接
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in this same web view instead of leaving the app; returning true
                // tells WebView the load was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The four side requests (codes 5, 10, 12, 13) start only after the page has
                // finished, and the speak bar and counters become visible at the same time; a
                // reload from pull-down fires them again.
                getDiscussData();
                getCount();
                getCollectionFlag();
                getPraiseFlag();
                speak_prl.setVisibility(View.VISIBLE);
                count_ll.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

        });

        // The "url" extra is read as an int article id, e.g. 57 gives the relative path
        // "dayNews/details/57"; without extras nothing loads and dayUrl stays as it was.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            int id = bundle.getInt("url");
            dayUrl = Config.API.getUrl(getApplicationContext(), "dayNews/details/" + Integer.toString(id));
            webView.loadUrl(Config.API.getUrl(getApplicationContext(), "dayNews/details/" + Integer.toString(id)));
            readContent = bundle.getString("reading");
            audioLink = bundle.getString("audioLink");
        }
        // Also runs on every article pull-down, re-reading the logged-in user and all string
        // extras below.
        User user = Common.getLoginedUser(this);
        userId = user.getId();

        Intent intent  = getIntent();
        newsId = intent.getStringExtra("newsId");
        praiseUrl = intent.getStringExtra("praiseUrl");
        newIdName = intent.getStringExtra("newIdName");
        dissaveUrl = intent.getStringExtra("dissaveUrl");
        discussUrl = intent.getStringExtra("discussUrl");
        myImageUrl = intent.getStringExtra("imgUrl");
        // The "contact" extra is converted from HTML to plain text and used as the share text.
        contact = HtmlToStringUtils.htmlToStr(intent.getStringExtra("contact"));
        shareTitle = intent.getStringExtra("title");
        // A missing title leaves the speak label empty; shareTitle itself stays null and is passed
        // as-is to the share title.
        if (shareTitle!=null){
            speak_tv.setText(shareTitle);
        }else{
            speak_tv.setText("");
        }
        // Focus is placed on the title label, which is made focusable first so the requests
        // succeed.
        speak_tv.setFocusable(true);
        speak_tv.setFocusableInTouchMode(true);
        speak_tv.requestFocus();
        speak_tv.requestFocusFromTouch();

        // The player is prepared in the background, so a remote link does not hold up the
        // screen, and becomes mPlayer only once prepared; a failure is logged and leaves no
        // player. A refresh keeps the player and synthesizer already made.
        if (audioLink!=null && !audioLink.equals("") && mPlayer==null){
            // A local player is used so mPlayer stays null until mPreparedListener assigns it; a
            // tap on speak before that does nothing but flip the icon and toggle.
            MediaPlayer player = new MediaPlayer();
            try {
                player.setOnPreparedListener(mPreparedListener);
                player.setDataSource(audioLink);
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
            }
        }

        //科大讯飞语音播报
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        // The synthesizer is created once and then reused on refresh; the voice, pitch and volume
        // parameters are reapplied on every call.
        if (mySynthesizer==null) mySynthesizer = SpeechSynthesizer.createSynthesizer(this, myInitListener);
        mySynthesizer.setParameter("voice_name", "xiaoyan");
        mySynthesizer.setParameter("pitch","50");//音调
        mySynthesizer.setParameter("volume","50");//音量
    }

    //是否已收藏
    private void getCollectionFlag(){
        Request<JSONObject> collectionRequest;
        // Code 12: asks whether this news item is already saved; the reply only sets the save
        // icon.
        collectionRequest = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "collection/mycollectionflag"), RequestMethod.POST);
        collectionRequest.add("newsid", newsId);
        collectionRequest.add("category",8);
        CallServer.getRequestInstance().add(this,12,collectionRequest,this,false,true);
    }

    //在底部显示浏览数和评论数
    private void getCount(){
        // Code 10: fetches browse, share, praise and comment totals for the bottom counters.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(),"dayNews/daynewscount"), RequestMethod.POST);
        request.add("id",newsId);
        CallServer.getRequestInstance().add(this,10,request,this,false,true);
    }

    //获取本周推荐
    private void weekData(){
        // Code 0: the weekly list is fetched whole, with no page parameters.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(),"dayNews/week?status=0"), RequestMethod.POST);
        CallServer.getRequestInstance().add(this,0,request,this,false,true);
    }
    //获取往期
    private void pastData(){
        // Code 1: one page of past issues, using noticePageIndex and the base activity's page
        // size.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(),"dayNews/search?status=0"), RequestMethod.POST);
        request.add("pageindex", noticePageIndex);
        request.add("pagesize", getPagesize());
        CallServer.getRequestInstance().add(this,1,request,this,false,true);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        // Each request in this activity is tagged with a code, and the matching block below
        // handles its reply; code 20 from sharing has no block.
        JSONObject jsonObject = response.get();
        if (what == 0){//本周
            List<HotNews> tmp = JSON.parseArray(jsonObject.getString("data"), HotNews.class);
            // An empty reply leaves the current list untouched rather than blanking it.
            if (tmp.size()>0){
                weekNews.clear();
                weekNews.addAll(tmp);
                weekAdapter.notifyDataSetChanged();
                bottomLinear.setVisibility(View.GONE);
            }
        }
        if (what == 1){//往期
            List<HotNews> tmp = JSON.parseArray(jsonObject.getString("data"), HotNews.class);
            if (tmp.size()>0){
                // Past pages are appended and the index advances, e.g. after pages 1 and 2 load,
                // noticePageIndex is 3 and the next footer pull asks for page 3.
                pastNews.addAll(tmp);
                noticePageIndex += 1;
                pastAdapter.notifyDataSetChanged();
                bottomLinear.setVisibility(View.GONE);
            }
        }

        //新闻点赞和取消点赞
        if (what == 2){
            String message = jsonObject.getString("message");
            // The same request both praises and cancels; a reply without a message is taken as a
            // new praise and any message as a cancellation, and the count moves by one either way.
            if (message == null){
                praiseIv.setImageResource(R.mipmap.forumed_z);
                Toast.makeText(this,"点赞成功!",Toast.LENGTH_SHORT).show();
                praiseCount += 1;
                praise_count.setText(String.valueOf(praiseCount));
                // After a new praise the user is offered the comment box.
                showCommentPrompt();
            }else {
                praiseIv.setImageResource(R.mipmap.forum_z);
                praiseCount -= 1;
                praise_count.setText(String.valueOf(praiseCount));
                Toast.makeText(this,"已取消赞!",Toast.LENGTH_SHORT).show();
            }
        }
        //新闻评论
        if (what == 3){
            // Code 3 is a top-level comment; on success the list is refetched from the server
            // rather than appended locally.
            if (jsonObject.getIntValue("status") == 0){
                Toast tst = Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT);
                tst.show();
                commentLinear.setVisibility(View.GONE);
                bottomLinear.setVisibility(View.VISIBLE);
                commentEdit.setText("");
                onFocusChange(false);
                getDiscussData();
                discussCount += 1;
                discuss_count.setText(String.valueOf(discussCount));
            }else{
                Toast tst = Toast.makeText(this,jsonObject.getString("message"), Toast.LENGTH_SHORT);
                tst.show();
            }
        }
        if (what == 4){
            if (jsonObject.getIntValue("status") == 0){
                commentLinear.setVisibility(View.GONE);
                bottomLinear.setVisibility(View.VISIBLE);
                commentEdit.setText("");
                onFocusChange(false);
                Toast tst = Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT);
                tst.show();
                // Code 4 carries the saved comment in "data"; it is appended locally instead of
                // refetching.
                ForumDiscuss discuss = JSON.parseObject(jsonObject.getString("data"),ForumDiscuss.class);
                // parentId is still the value used when the request was sent, so a reply goes into
                // the tapped row's reply list and anything else into the main list; it is then
                // reset so the next send is top-level.
                if (parentId<1){
                    discussAdapter.addToDataSource(discuss);
                    discussAdapter.notifyDataSetChanged();
                }else {
                    replyAdapter.addToDataSource(discuss);
                    replyAdapter.notifyDataSetChanged();
                }
                parentId = 0;
            }else{
                Toast tst = Toast.makeText(this,jsonObject.getString("message"), Toast.LENGTH_SHORT);
                tst.show();
            }

        }
        if (what == 5){
            //讨论
            List<ForumDiscuss> list = JSON.parseArray(jsonObject.getString("data"),ForumDiscuss.class);
            if (list!=null&&list.size()>0){
                // With four items returned, the see-more link shows and the fourth is dropped,
                // leaving three; with three or fewer all are shown and the link is hidden.
                if (list.size()>3){
                    see_more_ll.setVisibility(View.VISIBLE);
                }else{
                    see_more_ll.setVisibility(View.GONE);
                }
                if (list.size()>3){
                    list.remove(list.size()-1);
                }
                discusses.clear();
                discusses.addAll(list);
                discussAdapter.setDataSource(discusses);
                discussAdapter.notifyDataSetChanged();
            }else{
                discusses.clear();
                discussAdapter.setDataSource(discusses);
                discussAdapter.notifyDataSetChanged();
            }
            // The article scroll view is moved back to the top after every comment reload.
            swipeScrollView.fullScroll(View.FOCUS_UP);
        }
        // Code 6 comes from ListAdapter.delDiscuss; the list is refetched, and the comment counter
        // is not changed.
        if (what == 6){//删除评论
            ToastUtil.showShortToast(this,"删除评论成功!");
            getDiscussData();
        }
        if (what == 10){
            // A null count object leaves all counters as they were.
            Count count = JSON.parseObject(jsonObject.getString("data"),Count.class);
            if (count!=null){
                discussCount = count.getDiscussCount();
                shareCount = count.getShareCount();
                praiseCount = count.getPraiseCount();
                share_count.setText(String.valueOf(shareCount));
                praise_count.setText(String.valueOf(praiseCount));
                discuss_count.setText(String.valueOf(discussCount));
                read_count.setText(String.valueOf(count.getBrowse()));
            }
        }
        //收藏和取消收藏
        if (what == 11){
            String message = jsonObject.getString("message");
            // Only these two exact messages change the save icon; any other message is ignored.
            if(message.equals("收藏成功")){
                shareIv.setImageResource(R.mipmap.forumed_c);
                ToastUtil.showShortToast(this,"收藏成功!");
            }else if(message.equals("已取消收藏")){
                shareIv.setImageResource(R.mipmap.forum_c);
                ToastUtil.showShortToast(this,"已取消收藏!");
            }
        }
        //是否已收藏
        if (what == 12){
            String message = jsonObject.getString("message");
            // Only these two exact messages change the save icon; any other message leaves it
            // unchanged.
            if (message.equals("已收藏")){
                shareIv.setImageResource(R.mipmap.forumed_c);
            }else if (message.equals("没有收藏")){
                shareIv.setImageResource(R.mipmap.forum_c);
            }
        }
        //是否已点赞
        if (what == 13){
            String message = jsonObject.getString("message");
            // Only these two exact messages change the praise icon; any other message leaves it
            // unchanged.
            if (message.equals("已点过赞")){
                praiseIv.setImageResource(R.mipmap.forumed_z);
            }else if (message.equals("未点赞")){
                praiseIv.setImageResource(R.mipmap.forum_z);
            }
        }
    }
    //讨论
    private void getDiscussData(){
        // Without a discussUrl extra no comments are ever requested, and the comment icon also
        // does nothing.
        if (discussUrl!=null){
            Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(),discussUrl), RequestMethod.POST);
            request.add("dayNewsId",newsId);
            request.add("PageSize",4);
            request.add("PageIndex","1");
            CallServer.getRequestInstance().add(this,5,request,this,false,true);
        }
    }
    //是否已点赞
    private void getPraiseFlag(){
        Request<JSONObject> request;
        request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "officialNews/whetherpraise"), RequestMethod.POST);
        request.add("newsid", newsId);
        request.add("category",8);
        CallServer.getRequestInstance().add(this,13,request,this,false,true);
    }
    private void onFocusChange(final boolean hasFocus) {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) commentEdit
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                commentEdit.requestFocus();
                if(hasFocus) {
                    imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                }
            }
        }, 1L);
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // A failed comment or reply closes the input box the same way a success does, but keeps
        // the typed text.
        if (what == 3||what==4){
            commentLinear.setVisibility(View.GONE);
            bottomLinear.setVisibility(View.VISIBLE);
            onFocusChange(false);
        }
        if (what == 5){
            see_more_ll.setVisibility(View.GONE);
        }
        // The background lookups for counts, saved state and praised state fail silently; every
        // other code, including 20, shows the network toast.
        if (what!=10&&what!=12&&what!=13){
            Toast tst = Toast.makeText(this,"网络不给力,请检查", Toast.LENGTH_SHORT);
            tst.show();
        }
        // When counts cannot be loaded the counter row is hidden instead of showing stale numbers.
        if (what == 10){
            count_ll.setVisibility(View.GONE);
        }

    }

    //上拉加载更多
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Only the past-issues list is paged; on the article or weekly list a footer pull just
        // completes.
        if (shownView == 2) {//往期
            pastData();
        }
        // 加载完后调用该方法
        mPullToRefreshView.onFooterRefreshComplete();
    }

    //下拉刷新
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // shownView 0 is the article, 1 the weekly list and 2 past issues; the list tabs reset the
        // page index and clear data before fetching again.
        if (shownView == 1){
            noticePageIndex = 1;
            weekNews.clear();
            weekData();
        }else if (shownView == 2){
            noticePageIndex = 1;
            pastNews.clear();
            pastData();
        }else{
            // Refreshing the article runs the whole setup again: page reload, intent extras, a
            // player if none is prepared yet, and the synthesizer settings.
            webViewData();
        }
        // Completion is signalled at once, before the asynchronous requests return.
        mPullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onHeaderViewRightButtonClick(View view) {
        // The popup calls back into switchRolesCallBack, switchOthersCallBack or shareThisDayNews.
        switchPopWindow.showPopupWindow(headerView);
    }

    @Override
    public void onHeaderViewBackButtonClick(View view) {
        // From either list tab, back returns to the article and restores its views instead of
        // closing the screen.
        if (shownView!=0){
            speak_prl.setVisibility(View.VISIBLE);
            shownView = 0;
            swipeScrollView.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            scrollview1.setVisibility(View.GONE);
            bottomLinear.setVisibility(View.VISIBLE);
            switchPopWindow.setShareVisible();
        }else{
            onFocusChange(false);
            // Only from the article does back hide the keyboard and go on to the base class
            // handling.
            super.onHeaderViewBackButtonClick(view);
        }
    }

    @Override
    public void switchRolesCallBack() {
        // A new adapter is bound to weekNews each time the tab is opened, and the article's audio
        // bar is hidden.
        speak_prl.setVisibility(View.GONE);
        shownView = 1;
        // The weekly list reuses weekNews, so items from earlier visits show until the new fetch
        // replaces them.
        weekAdapter = new NoticeAdapter(this,weekNews,"dayNews/details/");
        listView.setAdapter(weekAdapter);
        listView.setVisibility(View.VISIBLE);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        weekData();//本周更新
        swipeScrollView.setVisibility(View.GONE);
        scrollview1.setVisibility(View.GONE);
        scrollview.setVisibility(View.VISIBLE);
    }

    @Override
    public void switchOthersCallBack() {
        // Same for past issues, bound to pastNews.
        speak_prl.setVisibility(View.GONE);
        shownView = 2;
        // pastNews and noticePageIndex are not reset here, so opening the tab again appends the
        // next page after the items already loaded.
        pastAdapter = new NoticeAdapter(this,pastNews,"dayNews/details/");
        listView1.setAdapter(pastAdapter);
        listView1.setFocusable(false);
        listView1.setFocusableInTouchMode(false);
        pastData();//往期更新
        swipeScrollView.setVisibility(View.GONE);
        scrollview.setVisibility(View.GONE);
        scrollview1.setVisibility(View.VISIBLE);
    }

    @Override
    public void shareThisDayNews() {
        // newsId comes from the intent; without it there is nothing to share and only a toast
        // appears.
        if (newsId!=null){
            shareThisNotice();
        }else{
            Toast.makeText(this,"无分享内容",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * startOrPause flips between 1 and -1 on every tap: 1 means the next tap starts or resumes playback,
     * -1 means it pauses. The completion callbacks flip it back as well, and onStop resets it.
     */
    private int startOrPause = 1;//作为判断播放请求开始还是暂停的字段
    /**
     * 1 until speech has been paused, then 2; see the speak branch below.
     */
    private int speechStartOrResume = 1;//作为判断科大讯飞是开始还是暂停的字段
    @Override
    public void onClick(View v) {
        Request<JSONObject> request;
        int discussCallback = 0;
        switch (v.getId()){
            //读新闻语音
            case R.id.speak_iv:
                // The prepared audio track is used only when both audioLink and readContent are
                // non-empty; otherwise the text is spoken by the synthesizer.
                if (audioLink!=null&&!audioLink.equals("")&&!readContent.equals("")){
                    if (startOrPause == 1){
                        speakIv.setImageResource(R.mipmap.laba);
                        // If the player is still preparing, mPlayer is null: the tap changes only
                        // the icon and toggle, so the icon can show playing while nothing sounds.
                        if (mPlayer!=null) mPlayer.start();
                    }else{
                        speakIv.setImageResource(R.mipmap.labastop);
                        if (mPlayer!=null && mPlayer.isPlaying()) mPlayer.pause();
                    }
                    // When playback finishes, the player is released, the icon and toggle are set
                    // as if paused, and a fresh one is prepared from the same link, so the next
                    // tap plays from the start instead of acting on a released player.
                    if (mPlayer!=null) mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            mPlayer = null;
                            speakIv.setImageResource(R.mipmap.labastop);
                            startOrPause = -startOrPause;
                            if (audioLink!=null && !audioLink.equals("")){
                                MediaPlayer player = new MediaPlayer();
                                try {
                                    player.setOnPreparedListener(mPreparedListener);
                                    player.setDataSource(audioLink);
                                    player.prepareAsync();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    player.release();
                                }
                            }
                        }
                    });
                    // Flipped after either action, e.g. 1 becomes -1 after a start and -1 becomes
                    // 1 after a pause.
                    startOrPause = -startOrPause;
                }else{
                    if (startOrPause==1){
                        speakIv.setImageResource(R.mipmap.laba);
                        // speechStartOrResume is 1 before the first start and after a completed reading, and 2
                        // after a pause, choosing between speaking from the beginning and
                        // resuming.
                        if (speechStartOrResume==1){//开始
                            // Starting always reads readContent from its beginning, with
                            // mTtsListener receiving the completion.
                            mySynthesizer.startSpeaking(readContent, mTtsListener);
                        }else{//重新开始
                            mySynthesizer.resumeSpeaking();
                        }
                    }
                    else{
                        // Recorded before pausing so the next start resumes instead of beginning
                        // again.
                        speechStartOrResume = 2;
                        speakIv.setImageResource(R.mipmap.labastop);
                        mySynthesizer.pauseSpeaking();
                    }
                    startOrPause = -startOrPause;
                }
                break;
            case R.id.seeMoreDiscuss:
                // The full comment screen gets the same list, save path and news id this screen
                // uses.
                Intent intent = new Intent(this,DiscussActivity.class);
                intent.putExtra("discussUrl",discussUrl);
                intent.putExtra("dissaveUrl",dissaveUrl);
                intent.putExtra("newsId",newsId);
                startActivity(intent);
                break;
            //点赞
            case R.id.web_iv_praise:
                praise();

                break;
            case R.id.forum_details_iv_discuss:
                // Opening the box from the bottom icon clears parentId, so the send becomes a
                // top-level comment even after a row's reply control was tapped earlier.
                if (discussUrl!=null){
                    parentId = 0;
                    commentLinear.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.GONE);
                    onFocusChange(true);
                }
                break;
            case R.id.web_iv_collent:
                Request<JSONObject> collectionRequest;
                // Code 11: the same request saves or unsaves, and the reply message tells which
                // happened.
                collectionRequest = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "collection/collectionNews"), RequestMethod.POST);
                collectionRequest.add("newsid", newsId);
                collectionRequest.add("category",8);
                CallServer.getRequestInstance().add(this,11,collectionRequest,this,false,true);
                break;
            case R.id.forum_details_comment_btn_send:
                // Whitespace-only input counts as empty and sends nothing.
                String content = commentEdit.getText().toString().trim();
                if(content.isEmpty()){
                    Toast tst = Toast.makeText(this, "请输入回复", Toast.LENGTH_SHORT);
                    tst.show();
                }else{
                    // The send path is dissaveUrl, which must be set; parentId picks code 4 for a
                    // reply and code 3 for a top-level comment.
                    request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(),dissaveUrl), RequestMethod.POST);
                    if (parentId > 0){
                        request.add("ParentId",parentId);
                        discussCallback = 4;
                    }else{
                        request.add("ParentId","");
                        discussCallback = 3;
                    }

                    request.add("userid",userId);
                    request.add("content",content);
                    // The news id goes under a key that depends on which save path is used; for
                    // any other path no news id is sent.
                    if(dissaveUrl.equals("officialNewsDiscuss/save")){
                        request.add("OfficialNewsId",newsId);
                    }else if(dissaveUrl.equals("dayNewsDiscuss/save")){
                        request.add("dayNewsId",newsId);
                    }
                    CallServer.getRequestInstance().add(this,discussCallback,request,this,false,true);
                }
                break;
        }
    }

    public void showCommentPrompt(){
        // Shown after each new praise; confirming opens the comment box with the keyboard,
        // declining does nothing.
        new EaseAlertDialog(this, null, "说点什么吧?", null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed){
                    // Rewrites the praise counter with its current value; praiseCount is not
                    // changed here.
                    praise_count.setText(String.valueOf(praiseCount));
                    commentLinear.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.GONE);
                    onFocusChange(true);
                }
            }
        }, true).show();
    }

    private void praise(){
        // Code 2; praiseUrl and newIdName both come from intent extras, so the path and parameter
        // name differ by caller.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(),praiseUrl), RequestMethod.POST);
        request.add(newIdName,newsId);
        request.add("userid",userId);
        CallServer.getRequestInstance().add(this,2,request,this,false,true);
    }

    //科大讯飞初始化
    private InitListener myInitListener = new InitListener() {
        @Override
        public void onInit(int i) {

        }
    };

    //音频准备好后才作为mPlayer
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Only a fully prepared player is stored, so calls in onClick never reach a player
            // that is still preparing.
            mPlayer = mp;
        }
    };

    //科大讯飞输出声音回调接口
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {
            // Reading finished on its own, so the icon and toggle are set as if the user had
            // paused, and speechStartOrResume is reset so the next tap starts over.
            speakIv.setImageResource(R.mipmap.labastop);
            startOrPause = -startOrPause;
            speechStartOrResume = 1;
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume, right after creation, skips the refetch because onPageFinished loads
        // comments; later returns, such as from the comment screen, reload them.
        if (reloadDiscuss) getDiscussData();
        reloadDiscuss = true;
    }

    /**
     * Speech is stopped and the player paused here, so audio does not continue once the screen
     * is no longer visible; the icon and toggle are reset, so the next tap reads the text from
     * the start or resumes the audio. Both are released in onDestroy.
     */
    @Override
    protected void onStop() {
        mySynthesizer.stopSpeaking();
        if (mPlayer!=null && mPlayer.isPlaying()) mPlayer.pause();
        speakIv.setImageResource(R.mipmap.labastop);
        startOrPause = 1;
        speechStartOrResume = 1;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the synthesizer and any prepared player; a player still preparing at this point
        // is never stored in mPlayer and so is not released here.
        mySynthesizer.destroy();
        if (mPlayer!=null) mPlayer.release();
        super.onDestroy();
    }

    //评论和回复的适配器
    class ListAdapter extends BaseAdapter{
        /**
         * Replaced by the activity's discusses list through setDataSource; addToDataSource then
         * appends into that same list.
         */
        private List<ForumDiscuss> dataSource = new ArrayList<>();
        private LayoutInflater inflater;
        private int resourceId;
        private Context ctx;
        public ImageLoader mImageLoader;
        public ListAdapter(Context ctx,int resourceId){
            this.ctx = ctx;
            this.resourceId = resourceId;
            inflater = LayoutInflater.from(ctx);
            // Each adapter creates its own Volley queue, with an image loader that caches bitmaps
            // through ActivityAdapter.BitmapCache for the avatar views.
            RequestQueue queue = Volley.newRequestQueue(ctx);
            mImageLoader = new ImageLoader(queue, new ActivityAdapter.BitmapCache());

        }
        @Override
        public int getCount() {
            // A null source counts as an empty list.
            return dataSource == null? 0:dataSource.size();
        }

        @Override
        public Object getItem(int position) {
            return dataSource.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Views are looked up once per new row and kept in a ViewHolder tag; recycled rows
            // reuse them and have every field reset below.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resourceId, null);
                holder.replyList = (NoScrollListView)convertView.findViewById(R.id.replyList);
                holder.btnReply = (ImageView)convertView.findViewById(R.id.Discuss_Iv_itme);
                holder.tvDelete = (TextView) convertView.findViewById(R.id.discuss_iv_delect);
                holder.rpl_ll = (LinearLayout)convertView.findViewById(R.id.rpl_ll);

                holder.ivUserHead = (NetworkImageView) convertView.findViewById(R.id.discuss_iv_user_head);
                holder.tvUserName = (TextView) convertView.findViewById(R.id.discuss_tv_user_name);
                holder.tvFloor = (TextView) convertView.findViewById(R.id.discuss_tv_floor);
                holder.tvDate = (TextView) convertView.findViewById(R.id.discuss_tv_date);
                holder.tvContent = (TextView) convertView.findViewById(R.id.discuss_tv_content);
                holder.separatorLine = convertView.findViewById(R.id.discuss_separator_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // A new ReplyAdapter is built for each bind, holding the comment and the discuss path
            // so the nested list can show its replies.
            final ForumDiscuss discuss = dataSource.get(position);

            final ReplyAdapter adapter = new ReplyAdapter(DayNewsActivity.this,discuss,R.layout.activity_forum_detail_itme1);
            adapter.setDiscussUrl(discussUrl);
            holder.replyList.setAdapter(adapter);
            // The delete control shows only on comments written by the logged-in user.
            if (discuss.getUserId()!=userId){
                holder.tvDelete.setVisibility(View.GONE);
            }else{
                holder.tvDelete.setVisibility(View.VISIBLE);
            }
            // The reply icon and the reply area do the same thing: remember this row's reply
            // adapter and comment id, then open the input box, so the next send goes out as code
            // 4.
            holder.btnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyAdapter = adapter;
                    parentId = discuss.getId();
                    commentLinear.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.GONE);
                    onFocusChange(true);
                }
            });
            holder.rpl_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyAdapter = adapter;
                    parentId = discuss.getId();
                    commentLinear.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.GONE);
                    onFocusChange(true);
                }
            });
            // The avatar view is optional in the row layout, so all image work is skipped when it
            // is missing.
            if(holder.ivUserHead !=null) {
                holder.ivUserHead .setDefaultImageResId(R.mipmap.icon_default);
                holder.ivUserHead .setErrorImageResId(R.mipmap.icon_default);

                if (discuss.getHeadImg() != null && !discuss.getHeadImg().equals("")){
                    holder.ivUserHead.setImageUrl(discuss.getHeadImg(), mImageLoader);
                }else {
                    holder.ivUserHead .setDefaultImageResId(R.mipmap.icon_default);
                    holder.ivUserHead .setErrorImageResId(R.mipmap.icon_default);
                    // An empty URL clears any image left from a recycled row so the default icon
                    // shows.
                    holder.ivUserHead.setImageUrl("",mImageLoader);
                }

            }
            holder.tvUserName.setText(discuss.getTrueName());
            // Floors count from 1, e.g. position 2 shows as 3 followed by the floor suffix.
            holder.tvFloor.setText(String.format("%d 楼", position + 1));
            holder.tvDate.setText(Common.dateTimeToString(discuss.getCreateTime()));
            holder.tvContent.setText(Html.fromHtml(discuss.getContent()));
            // The separator shows only when the comment has at least one reply.
            holder.separatorLine.setVisibility(discuss.getChildren()!=null&&discuss.getChildren().size()>0 ? View.VISIBLE : View.GONE);
            String url = null;
            // The delete path follows whichever news id the comment carries, day news being
            // checked first; when both are 0 the path stays null.
            if(discuss.getDayNewsId()!=0){
                url = "dayNewsDiscuss/delete/";
            }else if(discuss.getOfficialNewsId() != 0){
                url = "officialNewsDiscuss/delete/";
            }
            final String finalUrl = url;
            holder.tvDelete.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delDisShow(discuss.getId(), finalUrl);
                        }
                    }
            );
            return convertView;
        }
        /**
         * The list is stored by reference, not copied.
         */
        public void setDataSource(List<ForumDiscuss> dataSource) {
            this.dataSource = dataSource;
        }
        public void addToDataSource(ForumDiscuss discuss){
            if(dataSource == null) {
                dataSource = new ArrayList<ForumDiscuss>();
            }
            dataSource.add(discuss);
        }

        public void delDisShow(final int id, final String url){
            // Deletion is sent only after the user confirms in the dialog.
            new EaseAlertDialog(ctx, null, "确定删除该条评论？", null, new EaseAlertDialog.AlertDialogUser() {
                @Override
                public void onResult(boolean confirmed, Bundle bundle) {
                    if (confirmed){
                        delDiscuss(id,url);
                    }
                }
            }, true).show();
        }
        private void delDiscuss(int id,String url){
            // Code 6; the id is appended to the path, e.g. "dayNewsDiscuss/delete/" and id 42 give
            // "dayNewsDiscuss/delete/42".
            Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(),url + id), RequestMethod.POST);
            CallServer.getRequestInstance().add(ctx, 6, request, DayNewsActivity.this, false, true);
        }
    }
    //评论和回复的item
    private final class ViewHolder{
        public NoScrollListView replyList;
        public ImageView btnReply;
        public TextView tvDelete;
        public NetworkImageView ivUserHead;
        public TextView tvUserName;
        public TextView tvFloor;
        public TextView tvDate;
        public TextView tvContent;
        public View separatorLine;
        private LinearLayout rpl_ll;
    }
    /**
     * Reply list of the row whose reply control was last tapped; code 4 appends a new reply here
     * when parentId is above 0.
     */
    private ReplyAdapter replyAdapter;
    /**
     * Id of the comment being replied to; 0 means a top-level comment; set by row taps and cleared
     * by the comment icon and after a successful reply.
     */
    private int parentId;

    //分享当前新闻
    private void shareThisNotice() {
        // Cleared so the onResume after the share screen closes does not refetch comments.
        reloadDiscuss = false;
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The share SDK is initialized each time before the one-click share UI is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(shareTitle);
        // 标题的网络链接
        oks.setTitleUrl(dayUrl);
        // 分享文本
        oks.setText(contact);
        //分享网络图片，没有图片时使用默认图片
        String imageUrl;
        // Without an image extra, a fixed fallback image link is shared.
        if (myImageUrl != null && !myImageUrl.equals("")) {
            imageUrl = myImageUrl;
            oks.setImageUrl(myImageUrl);
        } else {
            imageUrl = "http://images.example//public/upload/a16bfdd592b14badaf84a08a1357bd37.png";
            oks.setImageUrl(imageUrl);
        }

        oks.setUrl(dayUrl);
        oks.setComment("示例应用");
        // 分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl(dayUrl);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(DayNewsActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                // A completed share bumps the counter locally at once and then reports it to the
                // server as code 20.
                shareCount = shareCount + 1;
                share_count.setText(String.valueOf(shareCount));
                Request<JSONObject> request;
                request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "shareNumber/sharenumber"), RequestMethod.POST);
                request.add("newsid", newsId);
                request.add("category",3);
                // The last flag differs from the other requests in this activity (false instead of
                // true); the reply to code 20 has no handler in onSucceed.
                CallServer.getRequestInstance().add(DayNewsActivity.this,20,request, DayNewsActivity.this,false,false);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {
                // A cancel only shows a toast, and onError does nothing, so neither changes the
                // share counter.
                Toast.makeText(DayNewsActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        // 启动分享GUI
        oks.show(this);
    }
}
