/*
 * Shows one content page in a WebView inside a scroll view, with a bottom bar for praise, comment,
 * collect and share, a short comment list under the page, an optional sign-up bar and a speaker
 * button that plays an audio link or reads supplied text aloud. onCreate binds the views, reads
 * the intent extras (request paths, category, share data), then loads the page; when the page
 * finishes loading, the WebView client fires the requests for counts, flags and comments. Each
 * request goes through the shared CallServer instance with an integer code, and onSucceed and
 * onFailed branch on that code to update the views. parentId, replyAdapter, the counters and the
 * speaker flags are shared between click handlers, list rows and response handling.
 */
package com.brivovel.education.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.brivovel.education.BaseValPropertyFragmentActivity;
import com.brivovel.education.DiscussActivity;
import com.brivovel.education.EnrollOfficialNewsActivity;
import com.brivovel.education.HeaderView;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.forum_activity.NoScrollListView;
import com.brivovel.education.forum_activity.ReplyAdapter;
import com.brivovel.education.models.Count;
import com.brivovel.education.models.ForumDiscuss;
import com.brivovel.education.models.PanicBuying;
import com.brivovel.education.models.User;
import com.brivovel.education.news.newsadapter.ActivityAdapter;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.HtmlToStringUtils;
import com.brivovel.education.util.ToastUtil;
import com.brivovel.education.widget.PackaeWebView;
import com.brivovel.education.widget.SwipeScrollView;
import com.hyphenate.easeui.ui.ContactListFragment;
import com.hyphenate.easeui.widget.EaseAlertDialog;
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

/**
 * Acts as its own header callback, click listener for every bottom-bar button and HTTP listener
 * for every request it sends, so all results arrive in onSucceed and onFailed keyed by the request
 * code.
 */
public class WebViewActivity extends BaseValPropertyFragmentActivity implements HeaderView.Callback, View.OnClickListener, HttpListener<JSONObject> {

    private HeaderView web_hv_header;
    private PackaeWebView web_webview_content;
    /**
     * Page address from the "url" extra; it starts empty, and load() does nothing while it is
     * still empty.
     */
    private String url = "";
    private String rightButtonText = "";
    private TextView seeMoreDiscuss;
    private RelativeLayout see_more_ll;
    private ImageView praiseIv, discussIv, speakIv, shareIv, discuss_iv, praise_iv, share_iv;
    private EditText commentEdit;
    /**
     * Id of the logged-in user, sent with praise and comment requests and compared with each
     * comment's author to decide whether its delete button shows.
     */
    int userId;
    private Button commentButton;
    private LinearLayout commentLinear, bottomLinear, count_ll, sign_up_ll;
    // 最新新闻ID
    private String newsId;
    // 点赞地址
    private String praiseUrl;
    private String dissaveUrl;
    // 评论地址
    private String discussUrl;
    /**
     * 0 means the comment box posts a top-level comment; a value above 0 is the id of the comment
     * being replied to, set by the reply buttons in each list row.
     */
    private int parentId = 0;
    /**
     * Local share counter, first filled from the count response (code 10) and then raised by one
     * after each successful share.
     */
    private int shareCount;
    /**
     * Request parameter name under which newsId is sent for praise and for the discussion paths
     * that don't have a fixed name.
     */
    private String newIdName;
    /**
     * Content category from the intent, -1 when absent; it picks the header title, the count path,
     * the share category and which requests run after the page loads.
     */
    private int category;
    /**
     * This same list object is handed to the adapter by setDataSource, so the adapter and the
     * activity work on one list: clearing it here clears the rows, and addToDataSource appends to
     * it.
     */
    private List<ForumDiscuss> discusses = new ArrayList<>();
    private String readContent, audioLink;
    private TextView read_count, share_count, praise_count, discuss_count, speak_tv;
    //主要用于分享
    private String myImageUrl, contact, shareTitle;
    //分享功能
    private int shareCategory = -1;
    //是否报名，报名后的名字
    private int enroll;
    private String remarksName;
    /**
     * Bottom-bar layout code from the intent, default 0, which hides the bottom bar and the
     * sign-up bar entirely.
     */
    private int bottomVisible;
    /**
     * Decides whether onResume reloads the comment list; see onResume for how it changes.
     */
    private boolean reloadDiscuss = false;
    private String rmkIntroduction;
    private ListAdapter discussAdapter;
    private ListView listView;
    private SwipeScrollView scrollView;
    private PercentRelativeLayout speak_prl;
    //语音合成对象
    private SpeechSynthesizer mySynthesizer;
    //播放网络阅读
    private MediaPlayer mPlayer;
    /**
     * Comment and praise counters, loaded by the count response and then adjusted locally by one
     * after each praise, comment or deletion so the views update without asking the server again.
     */
    private int discussCount;
    private int praiseCount;
    /**
     * Speaker state flags; startOrPause holds 1 or -1 and speechStartOrResume holds 1 or 2, as
     * explained in onClick.
     */
    private int startOrPause = 1, speechStartOrResume = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before the intent extras are applied to them, and
        // the WebView client must be set before load() starts the page.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initLayoutView();
        initIntentParameter();
        load();

    }

    private void initLayoutView() {
        web_webview_content = (PackaeWebView) findViewById(R.id.web_webview_content);
        web_hv_header = (HeaderView) findViewById(R.id.header);
        seeMoreDiscuss = (TextView) findViewById(R.id.seeMoreDiscuss);
        praiseIv = (ImageView) findViewById(R.id.web_iv_praise);
        discussIv = (ImageView) findViewById(R.id.web_iv_discuss);
        shareIv = (ImageView) findViewById(R.id.web_iv_collection);
        commentLinear = (LinearLayout) findViewById(R.id.forum_details_ll_comment);
        bottomLinear = (LinearLayout) findViewById(R.id.bottomLinear);
        see_more_ll = (RelativeLayout) findViewById(R.id.see_more_ll);
        commentEdit = (EditText) findViewById(R.id.commentEdit);
        discuss_count = (TextView) findViewById(R.id.discuss_count);
        count_ll = (LinearLayout) findViewById(R.id.count_ll);
        sign_up_ll = (LinearLayout) findViewById(R.id.sign_up_ll);
        praise_count = (TextView) findViewById(R.id.praise_count);
        share_count = (TextView) findViewById(R.id.share_count);
        read_count = (TextView) findViewById(R.id.read_count);
        discuss_iv = (ImageView) findViewById(R.id.forum_item_iv_discuss);
        praise_iv = (ImageView) findViewById(R.id.forum_item_iv_praise);
        share_iv = (ImageView) findViewById(R.id.forum_item_iv_share);
        speakIv = (ImageView) findViewById(R.id.speak_iv);
        speak_tv = (TextView) findViewById(R.id.speak_tv);
        speak_prl = (PercentRelativeLayout) findViewById(R.id.speak_prl);
        // Every page in this WebView goes through WebViewClientOperation, whose onPageFinished
        // starts the data requests.
        web_webview_content.setWebViewClient(new WebViewClientOperation());
        web_webview_content.getSettings().setJavaScriptEnabled(true);
        // JavaScript and DOM storage are on for the page; file access stays allowed, but scripts
        // in file URLs may not reach other files or other origins.
        web_webview_content.getSettings().setAllowFileAccess(true);
        web_webview_content.getSettings().setAllowFileAccessFromFileURLs(false);
        web_webview_content.getSettings().setAllowUniversalAccessFromFileURLs(false);
        web_webview_content.getSettings().setDomStorageEnabled(true);
        commentButton = (Button) findViewById(R.id.forum_details_comment_btn_send);
        listView = (ListView) findViewById(R.id.area_lv);
        scrollView = (SwipeScrollView) findViewById(R.id.scrollview);
        // The comment list uses one row layout; each row builds its own nested reply list.
        discussAdapter = new ListAdapter(WebViewActivity.this, R.layout.activity_forum_detail_itme);
        listView.setAdapter(discussAdapter);

        // Touching the scroll view closes an open comment box: the bottom bar comes back, the
        // sign-up bar too for a user not yet enrolled, and the keyboard is hidden. It acts only
        // for categories that set shareCategory. Returning false lets the scroll view still
        // scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (shareCategory != -1) {
                    commentLinear.setVisibility(View.GONE);
                    if (enroll == 0) {
                        sign_up_ll.setVisibility(View.VISIBLE);
                    }
                    bottomLinear.setVisibility(View.VISIBLE);
                    onFocusChange(false);
                }
                return false;
            }

        });
        // Same closing of the comment box as the scroll view, but for every category; returning
        // false keeps row clicks and scrolling working.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                commentLinear.setVisibility(View.GONE);
                bottomLinear.setVisibility(View.VISIBLE);
                if (enroll == 0) {
                    sign_up_ll.setVisibility(View.VISIBLE);
                }
                onFocusChange(false);
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        speakIv.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        praiseIv.setOnClickListener(this);
        discussIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        seeMoreDiscuss.setOnClickListener(this);

    }

    /**
     * Reads all intent extras and sets up the header button, the bottom bar, the sign-up bar, the
     * audio player and the speech synthesizer. It runs once from onCreate, after the views are
     * bound.
     */
    private void initIntentParameter() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            readContent = b.getString("reading");
            audioLink = b.getString("audioLink");
            setUrl(b.getString("url"));
            // Header right-button code, default 1 (hidden). For example 10 shows a share icon, 11
            // shows rightButtonText, 15 shows a teacher icon; any other value only makes the
            // button visible.
            int visible = b.getInt("visible", 1);
            bottomVisible = b.getInt("bottomVisible", 0);
            rightButtonText = b.getString("right_button_text", rightButtonText);
            if (visible == 1) {
                web_hv_header.setRightButtonVisibility(View.GONE);
            } else if (visible == 10) {
                web_hv_header.setRightButtonVisibility(View.VISIBLE);
                web_hv_header.setRightButtonBackground(R.mipmap.lcshare);
            }else if(visible==11){
                web_hv_header.setRightButtonVisibility(View.VISIBLE);
                web_hv_header.setRightButtonText(rightButtonText);
            }else if(visible==15){
                web_hv_header.setRightButtonVisibility(View.VISIBLE);
                web_hv_header.setRightButtonBackground(R.mipmap.teacher);
                setRightButtonText(" ");
            }else {
                web_hv_header.setRightButtonVisibility(View.VISIBLE);
            }
            // A non-empty right_button_text overrides the button text whatever the visible code
            // was.
            if (!"".equals(rightButtonText)) {
                web_hv_header.setRightButtonText(rightButtonText);
            }
            // bottomVisible 0 hides the bottom and sign-up bars; 2 hides praise and comment; 3
            // hides only comment; 5 swaps the comment icon, and in onClick that button then also
            // opens sharing. Other values leave the bar as laid out.
            switch (bottomVisible) {
                case 0:
                    bottomLinear.setVisibility(View.GONE);
                    sign_up_ll.setVisibility(View.GONE);
                    break;
                case 2:
                    praiseIv.setVisibility(View.GONE);
                    discussIv.setVisibility(View.GONE);
                    break;
                case 3:
                    discussIv.setVisibility(View.GONE);
                    break;
                case 5:
                    discussIv.setImageResource(R.mipmap.forum_f);
                    break;
            }
        }

        // The logged-in user is read without a null check, so this screen assumes someone is
        // logged in.
        User loggedUser = Common.getLoginedUser(WebViewActivity.this);
        userId = loggedUser.getId();

        Intent intent = getIntent();
        newsId = intent.getStringExtra("newsId");
        praiseUrl = intent.getStringExtra("praiseUrl");
        dissaveUrl = intent.getStringExtra("dissaveUrl");
        discussUrl = intent.getStringExtra("discussUrl");
        newIdName = intent.getStringExtra("newIdName");
        category = intent.getIntExtra("category", -1);
        myImageUrl = intent.getStringExtra("imgUrl");
        // The share text is the "contact" extra with its HTML turned into plain text.
        contact = HtmlToStringUtils.htmlToStr(intent.getStringExtra("contact"));
        shareTitle = intent.getStringExtra("title");
        //是否已经报名
        enroll = intent.getIntExtra("Enroll", 1);
        // Enroll defaults to 1; only 0 shows the sign-up bar and wires its click to getSignUpData,
        // which checks enrolment with request code 63.
        if (enroll == 0) {
            remarksName = intent.getStringExtra("remarksName");
            rmkIntroduction = intent.getStringExtra("remarksIntroduction");
            if (enroll == 0) {
                sign_up_ll.setVisibility(View.VISIBLE);
            }
            sign_up_ll.setOnClickListener(this);
        }
        // prepareAsync() readies the source in the background, so a remote link does not hold up
        // the screen. mPlayer is set only once the source is ready to play; an IOException is
        // logged and leaves it null.
        if (audioLink != null && !audioLink.equals("")) {
            MediaPlayer player = new MediaPlayer();
            try {
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mPlayer = mp;
                    }
                });
                player.setDataSource(audioLink);
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
            }
        }
        // shareCategory is the category value reported with a successful share. It stays -1 for
        // categories not listed here, and then the scroll view's touch handler does nothing.
        // Categories that call hideCounters hide their praise and comment counters.
        switch (category) {
            case 0:
                shareCategory = 1;
                break;
            case 5:
                shareCategory = 2;
                hideCounters();
                break;
            case 7:
                hideCounters();
                shareCategory = 4;
                break;
            case 8:
                // Category 8 shows the speaker row; its label is the share title only when text to
                // read was supplied.
                if (readContent != null) {
                    speak_tv.setText(shareTitle);
                } else {
                    speak_tv.setText("");
                }

                speak_prl.setVisibility(View.VISIBLE);
                shareCategory = 3;
                break;
            case 20:
                shareCategory = 20;
                break;
            case 21:
                shareCategory = 21;
                break;
            case 22:
                shareCategory = 22;
                break;
            case 101:
                shareCategory = 101;
                hideCounters();
                break;
            case 102:
                shareCategory = 102;
                hideCounters();
                break;
            case 103:
                shareCategory = 103;
                hideCounters();
                break;
        }
        // The speech utility is created before the synthesizer, and the voice, pitch and volume
        // are set on the synthesizer right after it is made, before any startSpeaking call.
        SpeechUtility.createUtility(WebViewActivity.this, "appid=YOUR_IFLYTEK_APP_ID");
        mySynthesizer = SpeechSynthesizer.createSynthesizer(this, myInitListener);
        mySynthesizer.setParameter("voice_name", "xiaoyan");
        //音调
        mySynthesizer.setParameter("pitch", "50");
        //音量
        mySynthesizer.setParameter("volume", "50");
        // The "see more comments" link stays available only for the two praise paths listed; for
        // any other or missing praiseUrl it is hidden here, though a comment-list response with
        // more than three items shows it again.
        if (praiseUrl != null) {
            if (!praiseUrl.equals("officialNews/officialnewspraise") && !praiseUrl.equals("dayNews/daynewspraise")) {
                see_more_ll.setVisibility(View.GONE);
            }
        } else {
            see_more_ll.setVisibility(View.GONE);
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the counter row's spacing while hiding praise and comment
     * counts.
     */
    private void hideCounters() {
        praise_iv.setVisibility(View.INVISIBLE);
        discuss_iv.setVisibility(View.INVISIBLE);
        praise_count.setVisibility(View.INVISIBLE);
        discuss_count.setVisibility(View.INVISIBLE);
    }

    private void load() {
        if (!url.equals("")) {
            web_webview_content.loadUrl(getUrl());
        }

    }

    /**
     * Asks whether the current item is collected (code 6); the answer only sets the collect icon,
     * and a failure is silent.
     */
    private void getCollectionFlag() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "collection/mycollectionflag"), RequestMethod.POST);
        request.add("newsid", newsId);
        request.add("category", category);
        CallServer.getRequestInstance().add(WebViewActivity.this, 6, request, this, false, false);
    }

    /**
     * Asks whether the user already praised the item (code 11); the answer sets the praise icon,
     * and a failure is silent.
     */
    private void getPraiseFlag() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "officialNews/whetherpraise"), RequestMethod.POST);
        request.add("newsid", newsId);
        request.add("category", category);

        CallServer.getRequestInstance().add(WebViewActivity.this, 11, request, this, false, false);
    }

    /**
     * Used when no newsId came in the intent: the response (code 4) takes the first returned
     * item's id as newsId and then asks for the collection and praise flags.
     */
    private void getBuyingId() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "panicBuying/getPanicBuyingId"), RequestMethod.POST);

        CallServer.getRequestInstance().add(WebViewActivity.this, 4, request, this, false, false);
    }

    /**
     * Loads the first page of comments (code 1) if a discussion path was given. The id parameter
     * name depends on the path: two paths use fixed names, three use newIdName, and any other path
     * sends no id. PageSize 4 lets onSucceed tell whether more than three exist.
     */
    private void getDiscussData() {
        if (discussUrl != null) {
            Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), discussUrl), RequestMethod.POST);
            if (discussUrl.equals("officialNewsDiscuss/findByOfficialNewsId")) {
                request.add("OfficialNewsId", newsId);
            } else if (discussUrl.equals("dayNewsDiscuss/findByDayNewsId")) {
                request.add("dayNewsId", newsId);
            } else if (discussUrl.equals("excellentCourseDiscuss/findByExcellentCourseId")) {
                request.add(newIdName, newsId);
            } else if (discussUrl.equals("themeActivityDiscuss/findByThemeActivityId")) {
                request.add(newIdName, newsId);
            } else if (discussUrl.equals("campusFeatureDiscuss/findByCampusFeatureId")) {
                request.add(newIdName, newsId);
            }
            request.add("PageSize", 4);
            request.add("PageIndex", "1");
            //评论列表时使用
            CallServer.getRequestInstance().add(WebViewActivity.this, 1, request, this, false, true);
        }
    }

    //展示加载
    class WebViewClientOperation extends WebViewClient {

        /**
         * Every link the page opens is loaded in this same WebView; returning true stops the
         * system from handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        /**
         * These overrides pass straight to WebViewClient and change no behaviour.
         */
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        /**
         * Runs after each page load. It sets the header title, picks the count path for the
         * category, then sends the count request and, depending on newsId and category, the
         * buying-id, praise-flag, comment-list and collection-flag requests, and scrolls back to
         * the top.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            // The page's own title is the default; a category listed below replaces it, and the
            // title checks after the switch can replace it again.
            web_hv_header.setHeaderTitle(view.getTitle());
            // Stays null for category 15 and any category not listed, and getCount is still called
            // with it.
            String countUrl = null;
            switch (category) {
                case 0:
                    web_hv_header.setHeaderTitle("首页通栏");
                    countUrl = "officialNews/officialnewscount";
                    count_ll.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    web_hv_header.setHeaderTitle("热点新闻");
                    countUrl = "hotNews/hotnewscount";
                    count_ll.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    web_hv_header.setHeaderTitle("要闻");
                    countUrl = "news/authority/authoritativenewscount";
                    count_ll.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    web_hv_header.setHeaderTitle("每日一读");
                    countUrl = "dayNews/daynewscount";
                    count_ll.setVisibility(View.VISIBLE);
                    break;
                case 15:
                    web_hv_header.setHeaderTitle("抢购");
                    break;
                case 20:
                    web_hv_header.setHeaderTitle("优秀课件");
                    countUrl = "excellentCourse/excellentcoursecount";
                    count_ll.setVisibility(View.VISIBLE);
                    break;
                case 21:
                    web_hv_header.setHeaderTitle("主题活动");
                    countUrl = "themeActivity/themeactivitycount";
                    count_ll.setVisibility(View.VISIBLE);
                    break;
                case 22:
                    web_hv_header.setHeaderTitle("校园特色");
                    countUrl = "campusFeature/campusfeaturecount";
                    count_ll.setVisibility(View.VISIBLE);
                    break;
            }

            // A title containing "http" or "115" becomes the home title, and one containing
            // "officialNews" is blanked; these checks run after the category switch, so they win
            // over it.
            if (view.getTitle().indexOf("http") > -1 || view.getTitle().indexOf("115") > -1) {
                web_hv_header.setHeaderTitle("首页");
            } else if (view.getTitle().indexOf("officialNews") > -1) {
                web_hv_header.setHeaderTitle("");
            }
            getCount(countUrl);

            // With no newsId, praise and collection flags can't be asked yet, so the buying-id
            // request supplies an id first and then asks for them itself.
            if (newsId == null) {
                getBuyingId();
            }
            // Praise state and comments are fetched only for these five categories.
            if (category == 0 || category == 8 || category == 20 || category == 21 || category == 22) {
                getPraiseFlag();
                getDiscussData();
            }
            getCollectionFlag();
            // Scrolls the outer view to the top so the new page starts at its beginning.
            scrollView.fullScroll(View.FOCUS_UP);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Back first steps back through the WebView's history; only when there is no earlier page does
     * the key go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (web_webview_content != null && keyCode == KeyEvent.KEYCODE_BACK && web_webview_content.canGoBack()) {
            web_webview_content.goBack(); // goBack()表示返回WebView的上一页面
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onHeaderViewBackButtonClick(View v) {
        onFocusChange(false);
        super.onHeaderViewBackButtonClick(v);
    }

    /**
     * The right button's action depends on its current text: the share label opens sharing with
     * reloadDiscuss cleared, the gift label opens this same screen on the gift page, and with no
     * button the page is reloaded.
     */
    @Override
    public void onHeaderViewRightButtonClick(View v) {
        Button bt = web_hv_header.getRightButton();
        if (bt != null) {
            CharSequence text = bt.getText();
            if (text.equals("分享")) {
                reloadDiscuss = false;
                shareThisNotice();
            }
            if (text.equals("我的礼包")) {
                Intent i = new Intent(WebViewActivity.this, WebViewActivity.class);
                i.putExtra("url", Config.API.getUrl(getApplicationContext(), "panicBuyingOrder/gift"));
                startActivity(i);
            }
        } else {
            web_webview_content.reload();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Speech is stopped and the audio paused, and the speak button shows stopped, so the next tap
     * reads the text from the start or resumes the audio. Both are released in onDestroy.
     */
    @Override
    public void onStop() {
        // Pending requests are cancelled so no response arrives after the screen is hidden.
        CallServer.getRequestInstance().cancelAll();
        if (mySynthesizer != null) {
            mySynthesizer.stopSpeaking();
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        speakIv.setImageResource(R.mipmap.labastop);
        startOrPause = 1;
        speechStartOrResume = 1;
        super.onStop();
    }

    /**
     * Handles every button registered in initLayoutView plus the sign-up bar; each case either
     * toggles the speaker, opens another screen, or sends a request whose result comes back to
     * onSucceed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.speak_iv:
                if (audioLink != null && !audioLink.equals("")) {
                    // startOrPause flips between 1 and -1 on every tap. A value of 1 means the next tap
                    // starts or resumes playback, and -1 means it pauses. This branch plays the
                    // prepared audio stream. The other branch speaks readContent through the
                    // synthesizer.
                    if (startOrPause == 1) {
                        speakIv.setImageResource(R.mipmap.laba);
                        if (mPlayer != null) {
                            mPlayer.start();
                        }
                    } else {
                        speakIv.setImageResource(R.mipmap.labastop);
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            mPlayer.pause();
                        }
                    }
                    startOrPause = -startOrPause;
                } else {
                    if (startOrPause == 1) {
                        speakIv.setImageResource(R.mipmap.laba);
                        // speechStartOrResume is 1 when synthesis must start from the beginning and 2 after a
                        // pause, when resumeSpeaking continues from the same place. onCompleted
                        // and onStop set it back to 1.
                        if (speechStartOrResume == 1) {
                            // If readContent is null the synthesizer is still asked to speak it.
                            mySynthesizer.startSpeaking(readContent, mTtsListener);
                        } else {
                            mySynthesizer.resumeSpeaking();
                        }

                    } else {
                        speechStartOrResume = 2;
                        speakIv.setImageResource(R.mipmap.labastop);
                        mySynthesizer.pauseSpeaking();
                    }
                    startOrPause = -startOrPause;
                }
                break;
            case R.id.seeMoreDiscuss:
                // Set so that returning from DiscussActivity reloads the comment list in onResume.
                reloadDiscuss = true;
                Intent intent = new Intent(WebViewActivity.this, DiscussActivity.class);
                intent.putExtra("discussUrl", discussUrl);
                intent.putExtra("dissaveUrl", dissaveUrl);
                intent.putExtra("newIdName", newIdName);
                intent.putExtra("newsId", newsId);
                startActivity(intent);
                break;
            case R.id.web_iv_praise:
                praise();
                break;
            // The trimmed comment is sent to dissaveUrl. With parentId above 0 it is a reply with
            // code 3, otherwise a top-level comment with an empty ParentId and code 2. For
            // example, tapping reply on comment 42 sets parentId to 42 and sends ParentId 42 with
            // code 3.
            case R.id.forum_details_comment_btn_send:
                String reply = commentEdit.getText().toString().trim();
                if (reply.isEmpty()) {
                    Toast tst = Toast.makeText(WebViewActivity.this, "请输入回复", Toast.LENGTH_SHORT);
                    tst.show();
                } else {
                    Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), dissaveUrl), RequestMethod.POST);
                    int flag;
                    if (parentId > 0) {
                        request.add("ParentId", parentId);
                        flag = 3;
                    } else {
                        request.add("ParentId", "");
                        flag = 2;
                    }
                    request.add("userid", userId);
                    request.add("content", reply);
                    // The id parameter is named by the save path: two paths use fixed names, every
                    // other path uses newIdName.
                    if (dissaveUrl.equals("officialNewsDiscuss/save")) {
                        request.add("OfficialNewsId", newsId);
                    } else if (dissaveUrl.equals("dayNewsDiscuss/save")) {
                        request.add("dayNewsId", newsId);
                    } else {
                        request.add(newIdName, newsId);
                    }
                    CallServer.getRequestInstance().add(WebViewActivity.this, flag, request, this, false, true);
                }
                break;
            case R.id.sign_up_ll:
                getSignUpData();
                break;
            // Opens the comment box for a top-level comment (parentId back to 0) when a discussion
            // path exists; with bottomVisible 5 the same tap also opens sharing.
            case R.id.web_iv_discuss:
                if (discussUrl != null) {
                    parentId = 0;
                    commentLinear.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.GONE);
                    sign_up_ll.setVisibility(View.GONE);
                    onFocusChange(true);
                }
                if (bottomVisible == 5) {
                    shareThisNotice();
                }
                break;
            // Toggles collection on the server (code 5); the response message decides which icon
            // is shown.
            case R.id.web_iv_collection:
                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "collection/collectionNews"), RequestMethod.POST);
                request.add("newsid", newsId);
                request.add("category", category);
                CallServer.getRequestInstance().add(WebViewActivity.this, 5, request, this, false, true);
                break;
        }
    }

    /**
     * Category 62 sends the page to an in-app contact picker, passing the page title and the URL
     * without its query, so "a/b?x=1" becomes "a/b". Every other category opens the share sheet
     * with the share title, text, image and page URL.
     */
    private void shareThisNotice() {

        if (category == 62) {
            final String title = web_webview_content.getTitle();
            String context = url;
            if (url.contains("?")) {
                context = url.substring(0, url.indexOf("?"));
            }

            Intent intent = new Intent(WebViewActivity.this, ContactListFragment.class);

            intent.putExtra("title", title);
            intent.putExtra("context", context);
            intent.putExtra("url", context);
            intent.putExtra("share_type", 1);
            startActivity(intent);
        } else {
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo(this.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            ShareSDK.initSDK(WebViewActivity.this);
            OnekeyShare oks = new OnekeyShare();

            //关闭sso授权
            oks.disableSSOWhenAuthorize();

            // title标题，微信、QQ和QQ空间等平台使用
            oks.setTitle(shareTitle);
            //标题的超链接, Linked-in、微信好友、微信朋友圈、微信收藏、易信、印象笔记、有道云笔记、QQ、QQ空间、人人和Pocket 使用
            oks.setTitleUrl(getUrl());
            //评论内容，微信朋友圈和微信收藏不使用
            oks.setText(contact);

            // A missing or empty image URL falls back to a fixed default image.
            if (myImageUrl != null && !myImageUrl.equals("")) {
                oks.setImageUrl(myImageUrl);
            } else {
                oks.setImageUrl("http://www.app.example//public/upload/a16bfdd592b14badaf84a08a1357bd37.png");
            }
            oks.setUrl(getUrl());
            // 自定义的评论
            oks.setComment("示例应用");
            // site是分享此内容的网站名称，仅在QQ空间使用
            oks.setSite(getString(R.string.app_name));
            // siteUrl是分享此内容的网站地址，仅在QQ空间使用
            oks.setSiteUrl(getUrl());

            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Toast.makeText(WebViewActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

                    //分享成功次数加1
                    ++shareCount;
                    share_count.setText(String.valueOf(shareCount));
                    Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "shareNumber/sharenumber"), RequestMethod.POST);
                    request.add("newsid", newsId);
                    request.add("category", shareCategory);
                    CallServer.getRequestInstance().add(WebViewActivity.this, 7, request, WebViewActivity.this, false, false);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                    Toast.makeText(WebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(Platform platform, int i) {

                    Toast.makeText(WebViewActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
                }
            });
            // 启动分享
            oks.show(WebViewActivity.this);
        }
    }

    /**
     * Shown after a successful praise; confirming opens the comment box the same way the comment
     * button does, and only when a discussion path exists.
     */
    public void showCommentPrompt() {
        new EaseAlertDialog(WebViewActivity.this, null, "再说点什么吧?", null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed && discussUrl != null) {
                    commentLinear.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.GONE);
                    sign_up_ll.setVisibility(View.GONE);
                    onFocusChange(true);
                }
            }
        }, true).show();
    }


    /**
     * One endpoint toggles praise; onSucceed (code 0) reads a null message as praised and any
     * message as praise removed.
     */
    private void praise() {
        Request<JSONObject> req = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), praiseUrl), RequestMethod.POST);
        req.add(newIdName, newsId);
        req.add("userid", userId);
        CallServer.getRequestInstance().add(WebViewActivity.this, 0, req, this, false, false);
    }

    // 唤起或隐藏输入法键盘
    private void onFocusChange(final boolean isFocus) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                commentEdit.requestFocus();
                if (isFocus) {
                    imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                }
            }

        }, 1);
    }

    /**
     * Every request in this screen reports here, told apart by its code; each block below handles
     * one code and ignores the others.
     */
    @Override
    public void onSucceed(int what, Response<JSONObject> response) {

        JSONObject jsonObject = response.get();
        if (what == 0) {

            String praiseString = jsonObject.getString("message");
            if (praiseString == null) {
                praiseIv.setImageResource(R.mipmap.forumed_z);
                Toast.makeText(WebViewActivity.this, "点赞成功!", Toast.LENGTH_SHORT).show();
                // Local count, e.g. 7 becomes 8 and is shown without refetching; category 15 skips
                // the comment prompt.
                praiseCount = ++praiseCount;
                praise_count.setText(String.valueOf(praiseCount));
                if (category != 15) {
                    showCommentPrompt();
                }
            } else {
                praiseIv.setImageResource(R.mipmap.forum_z);
                praiseCount = --praiseCount;
                praise_count.setText(String.valueOf(praiseCount));
                Toast.makeText(WebViewActivity.this, "已取消赞!", Toast.LENGTH_SHORT).show();
            }
        }
        if (what == 1) {
            // Up to four comments were requested. Four or more returned means more exist: the link
            // is shown and the last item dropped, so at most three rows show; for example 4
            // returned shows 3 plus the link. An empty or missing list clears the rows.
            List<ForumDiscuss> list = JSON.parseArray(jsonObject.getString("data"), ForumDiscuss.class);
            if (list != null && list.size() > 0) {
                if (list.size() > 3) {
                    see_more_ll.setVisibility(View.VISIBLE);
                } else {
                    see_more_ll.setVisibility(View.GONE);
                }
                if (list.size() > 3) {
                    list.remove(list.size() - 1);
                }
                discusses.clear();
                discusses.addAll(list);
                discussAdapter.setDataSource(discusses);
                discussAdapter.notifyDataSetChanged();
            } else {
                see_more_ll.setVisibility(View.GONE);
                discusses.clear();
                discussAdapter.setDataSource(discusses);
                discussAdapter.notifyDataSetChanged();
            }

        }
        // A top-level comment saved with status 0 closes the box, clears the field, reloads the
        // list and raises the local comment count; any other status shows the server message and
        // keeps the box open.
        if (what == 2) {
            int status = jsonObject.getIntValue("status");
            if (status == 0) {
                Toast tst = Toast.makeText(WebViewActivity.this, "回复成功", Toast.LENGTH_SHORT);
                tst.show();
                commentLinear.setVisibility(View.GONE);
                bottomLinear.setVisibility(View.VISIBLE);
                if (enroll == 0) {
                    sign_up_ll.setVisibility(View.VISIBLE);
                }
                commentEdit.setText("");
                onFocusChange(false);
                getDiscussData();
                discussCount = ++discussCount;
                discuss_count.setText(String.valueOf(discussCount));
            } else {
                Toast tst = Toast.makeText(WebViewActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                tst.show();
            }

        }
        // A saved reply (status 0) is parsed from the response and appended locally instead of
        // reloading; it goes to the top-level list when parentId is below 1, otherwise to the
        // reply adapter of the row last tapped, and parentId is reset to 0.
        if (what == 3) {
            int status = jsonObject.getIntValue("status");
            if (status == 0) {
                commentLinear.setVisibility(View.GONE);
                bottomLinear.setVisibility(View.VISIBLE);
                if (enroll == 0) {
                    sign_up_ll.setVisibility(View.VISIBLE);
                }
                commentEdit.setText("");
                onFocusChange(false);
                Toast tst = Toast.makeText(WebViewActivity.this, "回复成功", Toast.LENGTH_SHORT);
                tst.show();
                ForumDiscuss dis = JSON.parseObject(jsonObject.getString("data"), ForumDiscuss.class);
                if (parentId < 1) {

                    discussAdapter.addToDataSource(dis);
                    discussAdapter.notifyDataSetChanged();
                } else {
                    replyAdapter.addToDataSource(dis);
                    replyAdapter.notifyDataSetChanged();
                }
                parentId = 0;
            } else {
                Toast tst = Toast.makeText(WebViewActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                tst.show();
            }

        }
        // The first returned item supplies newsId, and the flag requests that needed it are sent
        // now.
        if (what == 4) {
            List<PanicBuying> buyingList = new ArrayList<>();
            buyingList = JSON.parseArray(jsonObject.getString("data"), PanicBuying.class);
            if (buyingList != null && buyingList.size() > 0) {
                newsId = buyingList.get(0).getId();
                getCollectionFlag();
                getPraiseFlag();
            }
        }
        // Only these two exact messages change the collect icon; any other message leaves it as it
        // is.
        if (what == 5) {
            String message = jsonObject.getString("message");
            if (message.equals("收藏成功")) {
                shareIv.setImageResource(R.mipmap.forumed_c);
                ToastUtil.showShortToast(WebViewActivity.this, "收藏成功!");
            } else if (message.equals("已取消收藏")) {
                shareIv.setImageResource(R.mipmap.forum_c);
                ToastUtil.showShortToast(WebViewActivity.this, "已取消收藏!");
            }
        }
        if (what == 6) {
            String message = jsonObject.getString("message");
            if (message.equals("已收藏")) {
                shareIv.setImageResource(R.mipmap.forumed_c);
            } else if (message.equals("没有收藏")) {
                shareIv.setImageResource(R.mipmap.forum_c);
            }
        }
        // A deletion from a row (code 8) reloads the list and lowers the local comment count by
        // one.
        if (what == 8) {
            ToastUtil.showShortToast(WebViewActivity.this, "删除评论成功!");
            getDiscussData();
            discussCount = --discussCount;
            discuss_count.setText(String.valueOf(discussCount));
        }
        if (what == 9) {
            ToastUtil.showShortToast(WebViewActivity.this, "删除评论成功!");
            getDiscussData();
        }
        // Server counts replace the local counters, which later actions then adjust by one.
        if (what == 10) {
            Count count = JSON.parseObject(jsonObject.getString("data"), Count.class);
            if (count != null) {
                discussCount = count.getDiscussCount();
                shareCount = count.getShareCount();
                praiseCount = count.getPraiseCount();
                share_count.setText(String.valueOf(shareCount));
                praise_count.setText(String.valueOf(praiseCount));
                discuss_count.setText(String.valueOf(discussCount));
                read_count.setText(String.valueOf(count.getBrowse()));
            }
        }
        // A null or unknown message leaves the praise icon unchanged.
        if (what == 11) {
            String message = jsonObject.getString("message");
            if (message != null) {
                if (message.equals("已点过赞")) {
                    praiseIv.setImageResource(R.mipmap.forumed_z);
                } else if (message.equals("未点赞")) {
                    praiseIv.setImageResource(R.mipmap.forum_z);
                }
            }
        }
        // Status 0 from the enrolment check opens the sign-up screen with the remarks fields; any
        // other status shows the server message instead.
        if (what == 63) {
            int status = jsonObject.getIntValue("status");
            if (status == 0) {
                Intent enrollIntent = new Intent(WebViewActivity.this, EnrollOfficialNewsActivity.class);
                enrollIntent.putExtra("rmkIntroduction", rmkIntroduction);
                enrollIntent.putExtra("remarksName", remarksName);
                enrollIntent.putExtra("newsId", newsId);
                enrollIntent.putExtra("ofcTitle", shareTitle);
                startActivity(enrollIntent);
            } else {
                String message = jsonObject.getString("message");
                Toast.makeText(WebViewActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A failed comment or reply closes the comment box as a success would, a failed list hides the
     * see-more link, and failed counts hide the count row. Background requests (codes 4, 6, 7, 10,
     * 11) fail without a message; all others show a network toast.
     */
    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        if (what == 2 || what == 3) {
            commentLinear.setVisibility(View.GONE);
            bottomLinear.setVisibility(View.VISIBLE);
            if (enroll == 0) {
                sign_up_ll.setVisibility(View.VISIBLE);
            }
            onFocusChange(false);
        }
        if (what == 1) {
            see_more_ll.setVisibility(View.GONE);
        }
        if (what == 10) {
            count_ll.setVisibility(View.GONE);
        }
        if (what == 4 || what == 6 || what == 7 || what == 10 || what == 11) {
        } else {
            Toast.makeText(WebViewActivity.this, "网络不给力,请检查", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the id to the count path chosen in onPageFinished; the response (code 10) fills all
     * four counters.
     */
    private void getCount(String countUrl) {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), countUrl), RequestMethod.POST);
        request.add("id", newsId);
        CallServer.getRequestInstance().add(WebViewActivity.this, 10, request, this, false, false);
    }

    /**
     * Checks enrolment for this item (code 63); onSucceed opens the sign-up screen or shows the
     * server message.
     */
    private void getSignUpData() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "enrollOfficialNews/alreadyenrolled"), RequestMethod.POST);
        request.add("officialnewsid", newsId);
        CallServer.getRequestInstance().add(WebViewActivity.this, 63, request, this, false, true);
    }

    /**
     * Shows the top comments, each with a nested reply list. The reply and delete buttons of each
     * row write the activity's parentId and replyAdapter, or send a delete request whose response
     * comes back to the activity as code 8.
     */
    class ListAdapter extends BaseAdapter {
        private int resourceId;
        private Context ctx;
        private LayoutInflater inflater;
        private List<ForumDiscuss> dataSource = new ArrayList<ForumDiscuss>();
        public ImageLoader mImageLoader;

        public ListAdapter(Context ctx, int resourceId) {
            this.ctx = ctx;
            this.resourceId = resourceId;
            inflater = LayoutInflater.from(ctx);
            // Each adapter builds its own Volley queue, and the image loader uses it with a bitmap
            // cache for the avatars.
            RequestQueue mQueue = Volley.newRequestQueue(ctx);
            mImageLoader = new ImageLoader(mQueue, new ActivityAdapter.BitmapCache());
        }

        @Override
        public int getCount() {
            return dataSource == null ? 0 : dataSource.size();
        }

        @Override
        public Object getItem(int position) {
            return dataSource.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through ViewHolder, but every bind builds a fresh ReplyAdapter for the
         * row's comment, so the nested list always matches the current item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resourceId, null);
                holder.replyList = ((NoScrollListView) convertView.findViewById(R.id.replyList));
                holder.btnReply = ((ImageView) convertView.findViewById(R.id.Discuss_Iv_itme));
                holder.tvDelete = ((TextView) convertView.findViewById(R.id.discuss_iv_delect));
                holder.ivUserHead = ((NetworkImageView) convertView.findViewById(R.id.discuss_iv_user_head));
                holder.tvUserName = ((TextView) convertView.findViewById(R.id.discuss_tv_user_name));
                holder.tvFloor = ((TextView) convertView.findViewById(R.id.discuss_tv_floor));
                holder.tvDate = ((TextView) convertView.findViewById(R.id.discuss_tv_date));
                holder.tvContent = ((TextView) convertView.findViewById(R.id.discuss_tv_content));
                holder.separatorLine = convertView.findViewById(R.id.discuss_separator_line);
                holder.rpl_ll = (LinearLayout) convertView.findViewById(R.id.rpl_ll);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 将当前项的在数据源中的实体类对象取出，显示到界面上
            final ForumDiscuss discuss = dataSource.get(position);
            final ReplyAdapter adapter = new ReplyAdapter(WebViewActivity.this, discuss, R.layout.activity_forum_detail_itme1);
            adapter.setDiscussUrl(discussUrl);
            holder.replyList.setAdapter(adapter);
            // Only the author of a comment sees its delete button.
            if (discuss.getUserId() != userId) {
                holder.tvDelete.setVisibility(View.GONE);
            } else {
                holder.tvDelete.setVisibility(View.VISIBLE);
            }
            // Both the reply icon and the reply area store this row's reply adapter and comment
            // id, so the next send posts a reply (code 3) and the answer is added to this row's
            // nested list.
            holder.btnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    replyAdapter = adapter;
                    parentId = discuss.getId();
                    commentLinear.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.GONE);
                    sign_up_ll.setVisibility(View.GONE);
                    onFocusChange(true);

                }
            });
            holder.rpl_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    replyAdapter = adapter;
                    parentId = discuss.getId();
                    commentLinear.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.GONE);
                    sign_up_ll.setVisibility(View.GONE);
                    onFocusChange(true);

                }
            });
            if (holder.ivUserHead != null) {
                holder.ivUserHead.setDefaultImageResId(R.mipmap.icon_default);
                holder.ivUserHead.setErrorImageResId(R.mipmap.icon_default);
                // With no avatar URL an empty URL is set, so a recycled row doesn't keep the
                // previous user's picture and shows the default icon instead.
                if (discuss.getHeadImg() != null && !discuss.getHeadImg().equals("")) {
                    holder.ivUserHead.setImageUrl(discuss.getHeadImg(), mImageLoader);
                } else {
                    holder.ivUserHead.setDefaultImageResId(R.mipmap.icon_default);
                    holder.ivUserHead.setErrorImageResId(R.mipmap.icon_default);
                    holder.ivUserHead.setImageUrl("", mImageLoader);
                }
            }
            holder.tvUserName.setText(discuss.getTrueName());

            // Floor numbers follow list position, so position 0 shows as floor 1.
            holder.tvFloor.setText(String.format("%d 楼", position + 1));
            holder.tvDate.setText(Common.dateTimeToString(discuss.getCreateTime()));
            holder.tvContent.setText(Html.fromHtml(discuss.getContent()));
            // The separator shows only when the comment has replies.
            holder.separatorLine.setVisibility((discuss.getChildren() == null || discuss.getChildren().size() <= 0) ? View.GONE : View.VISIBLE);
            // The delete path comes from the comment's own ids first, then from the list path; if
            // nothing matches it stays null.
            String url = null;
            if (discuss.getDayNewsId()!=0){
                url="dayNewsDiscuss/delete/";
            }else if(discuss.getOfficialNewsId()!=0){
                url="officialNewsDiscuss/delete/";
            }else if(discussUrl.equals("excellentCourseDiscuss/findByExcellentCourseId")){
                url = "excellentCourseDiscuss/delete/";
            }else if(discussUrl.equals("themeActivityDiscuss/findByThemeActivityId")){
                url = "themeActivityDiscuss/delete/";
            }else if (discussUrl.equals("campusFeatureDiscuss/findByCampusFeatureId")){
                url = "campusFeatureDiscuss/delete/";
            }
            final String finalUrl = url;
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delDisShow(discuss.getId(),finalUrl);
                }
            });
            return convertView;
        }


        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show after
         * notifyDataSetChanged.
         */
        public void setDataSource(List<ForumDiscuss> dataSource) {
            this.dataSource = dataSource;
        }

        public void addToDataSource(ForumDiscuss dis) {
            if (dataSource == null) {
                dataSource = new ArrayList<ForumDiscuss>();
            }
            dataSource.add(dis);
        }
        /**
         * Deletion waits for the user to confirm in a dialog.
         */
        public void delDisShow(final int id,final String url) {
            new EaseAlertDialog(ctx, null, "确定删除该条评论？", null, new EaseAlertDialog.AlertDialogUser() {
                @Override
                public void onResult(boolean confirmed, Bundle bundle) {
                    if (confirmed) {
                        delDiscuss(id,url);
                    }
                }
            }, true).show();
        }
        private void delDiscuss(int postId,String url) {
            // The comment id is appended to the delete path, so "dayNewsDiscuss/delete/" with id
            // 42 becomes "dayNewsDiscuss/delete/42".
            Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), url+postId), RequestMethod.POST);
            CallServer.getRequestInstance().add(WebViewActivity.this, 8, request, WebViewActivity.this, false, true);

        }
    }

    /**
     * Caches the row's child views so a recycled row isn't searched again.
     */
    private final class ViewHolder {
        public NoScrollListView replyList;
        public ImageView btnReply;
        public NetworkImageView ivUserHead;
        public TextView tvDelete;
        public View separatorLine;
        public TextView tvUserName;
        public TextView tvFloor;
        public TextView tvDate;
        public TextView tvContent;
        public LinearLayout rpl_ll;
    }

    //评论的回复
    private ReplyAdapter replyAdapter;
    //语音合成监听器
    private InitListener myInitListener = new InitListener() {
        @Override
        public void onInit(int i) {
        }
    };
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        //开始播放
        @Override
        public void onSpeakBegin() {
        }

        //暂停播放
        @Override
        public void onSpeakPaused() {
        }
        //继续播放
        @Override
        public void onSpeakResumed() {
        }
        /**
         * 合成进度
         *
         * @param percent
         * @param beginPos
         * @param endPos
         */
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        /**
         * 播放进度
         *
         * @param percent
         * @param beginPos
         * @param endPos
         */
        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        /**
         * 播放完成
         *
         * @param error
         */
        @Override
        public void onCompleted(SpeechError error) {
            speakIv.setImageResource(R.mipmap.labastop);
            startOrPause = -startOrPause;
            speechStartOrResume = 1;
        }

        /**
         * 扩展事件
         *
         * @param eventType
         * @param i
         * @param i1
         * @param bundle
         */
        @Override
        public void onEvent(int eventType, int i, int i1, Bundle bundle) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // reloadDiscuss is false on the first resume, because onPageFinished already loads the comments.
        // From then on every resume reloads them, for example after returning from
        // DiscussActivity. Sharing sets it to false, so closing the share sheet skips one reload.
        if (reloadDiscuss) {
            getDiscussData();
        }
        reloadDiscuss = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Releases the synthesizer and the audio player, which onStop only stopped or paused.
     */
    @Override
    protected void onDestroy() {
        if (mySynthesizer != null) {
            mySynthesizer.destroy();
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        super.onDestroy();
    }
}
