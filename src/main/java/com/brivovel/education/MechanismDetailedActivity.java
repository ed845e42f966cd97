/*
 * Shows the detail screen for one institution entry: name, contact, phone and address fields, a
 * photo or video header, two embedded web pages, live counters, and a short comment list with
 * reply, praise, collect, share and dial actions. webViewData fills the screen from Intent extras
 * and starts both page loads. If a newsId extra is present, a search request re-fetches the entry
 * and setData overwrites the fields and reloads both pages. Finishing the introduction page fires
 * the comment, count, collection-flag and praise-flag requests. Every network reply returns to
 * onSucceed or onFailed, which branch on the integer request code passed to CallServer, and most
 * requests are keyed by the shared introductionId.
 */
package com.brivovel.education;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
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
import com.brivovel.education.Class.gallery.ImageUtils;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.forum_activity.NoScrollListView;
import com.brivovel.education.forum_activity.ReplyAdapter;
import com.brivovel.education.models.Count;
import com.brivovel.education.models.ForumDiscuss;
import com.brivovel.education.models.User;
import com.brivovel.education.models.YellowPage;
import com.brivovel.education.news.newsadapter.ActivityAdapter;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.HtmlToStringUtils;
import com.brivovel.education.util.ToastUtil;
import com.brivovel.education.widget.HongMengVideo;
import com.brivovel.education.widget.PackaeWebView;
import com.brivovel.education.widget.SwipeScrollView;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 社会机构 详情
 */
public class MechanismDetailedActivity extends BaseFragmentActivity implements HttpListener<JSONObject>, View.OnClickListener {

    private PackaeWebView webView;
    private PackaeWebView activityWebView;
    private TextView discuss_count, praise_count, share_count, read_count, seeMoreDiscuss, country_tv, phone_tv, address_tv, person_tv;
    private ImageView phone_btn;
    private NetworkImageView img_iv;//图片
    private HongMengVideo videoController;//视频
    private LinearLayout count_ll;
    private RelativeLayout see_more_ll;
    //评论
    ListView discussLv;
    private ListAdapter discussAdapter;
    SwipeScrollView scrollview;
    SwipeScrollView scrollview1;
    private LinearLayout bottomLinear;
    private RelativeLayout commentLinear;
    private LinearLayout allLl;
    private EditText commentEdit;
    private Button commentButton;
    private ImageView praiseIv;
    private ImageView discussIv;
    private ImageView shareIv;
    /**
     * Backing list given to discussAdapter by setDataSource, so the adapter holds this same
     * instance; the comment-list reply (code 3) clears and refills it, and addToDataSource appends
     * into it.
     */
    private List<ForumDiscuss> discusses = new ArrayList<ForumDiscuss>();
    private ReplyAdapter replyAdapter;     //回复
    /**
     * Relative path resolved by Config.API.getUrl; while it is null, getDiscussData sends nothing
     * and the discuss button does not open the input box.
     */
    private String discussUrl;//获取评论地址
    private String praiseUrl;
    /**
     * Relative path used to post both new comments and replies.
     */
    private String dissaveUrl;
    /**
     * Zero or less means the next sent comment is top-level (request code 1); a positive value is
     * the id of the comment being answered (code 2). It is reset to 0 after a successful reply and
     * whenever the discuss button opens the box.
     */
    private int parentId;//评论ID
    /**
     * Stays -1 when the Intent has no introductionId extra; setData replaces it with the id of the
     * fetched entry, so every request made afterwards targets that entry.
     */
    private int introductionId;//资讯Id

    /**
     * Seeded from the count reply (code 5) and then adjusted locally. Praise moves up or down on
     * code 0, discuss goes up on code 1, and share goes up after a completed share.
     */
    private int shareCount = 0, praiseCount = 0, discussCount = 0;
    private String phoneNum;//电话号
    private String address;//地址
    private String contacts;//联系人
    private String title;//标题
    private String introduction;//简介（内容）
    /**
     * Only the value 0 switches the header to the video player; -1 (extra missing) and any other
     * value show the image instead.
     */
    private int isVideo = -1;
    private String videoUrl;//资讯相关视频地址
    private String myImageUrl;
    /**
     * Supplied by the caller; praise() sends introductionId under this parameter name, so
     * different screens can reuse the same praise endpoint shape.
     */
    private String newIdName;//点赞参数名
    private String shareTitle;
    private TelephonyManager telephonyManager;
    public ImageLoader mImageLoader;
    /**
     * Id of the logged-in user; sent with comments and praises, and compared with each comment's
     * user id to show the delete action only on the user's own comments.
     */
    int userId;
    /**
     * False on the first onResume so the initial comment load is left to onPageFinished. It is set
     * true afterwards so that returning from another screen, such as DiscussActivity, refreshes
     * the list.
     */
    private boolean reloadDiscuss = false;

    private HeaderView web_hv_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechanism_detailed);
        webView = (PackaeWebView) findViewById(R.id.introduction_webview);
        activityWebView = (PackaeWebView) findViewById(R.id.activity_webview);
        discuss_count = (TextView) findViewById(R.id.discuss_count);
        praise_count = (TextView) findViewById(R.id.praise_count);
        share_count = (TextView) findViewById(R.id.share_count);
        read_count = (TextView) findViewById(R.id.read_count);
        seeMoreDiscuss = (TextView) findViewById(R.id.seeMoreDiscuss);
        count_ll = (LinearLayout) findViewById(R.id.count_ll);
        country_tv = (TextView) findViewById(R.id.country_tv);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        phone_btn = (ImageView) findViewById(R.id.phone_btn);
        address_tv = (TextView) findViewById(R.id.address_tv);
        person_tv = (TextView) findViewById(R.id.person_tv);
        img_iv = (NetworkImageView) findViewById(R.id.img_iv);
        videoController = (HongMengVideo) findViewById(R.id.yellow_video);
        phone_btn.setOnClickListener(this);
        discussLv = (ListView) findViewById(R.id.dic_listView);
        scrollview = (SwipeScrollView) findViewById(R.id.scrollview);
        scrollview1 = (SwipeScrollView) findViewById(R.id.scrollview1);
        commentLinear = (RelativeLayout) findViewById(R.id.forum_details_ll_comment);
        bottomLinear = (LinearLayout) findViewById(R.id.bottomLinear);
        allLl = (LinearLayout) findViewById(R.id.con);
        commentEdit = (EditText) findViewById(R.id.commentEdit);
        commentButton = (Button) findViewById(R.id.forum_details_comment_btn_send);
        praiseIv = (ImageView) findViewById(R.id.web_iv_praise);
        discussIv = (ImageView) findViewById(R.id.forum_details_iv_discuss);
        shareIv = (ImageView) findViewById(R.id.web_iv_collent);
        see_more_ll = (RelativeLayout) findViewById(R.id.see_more_ll);
        web_hv_header = (HeaderView) findViewById(R.id.header);
        // The right header button is the share entry point; its click goes to
        // onHeaderViewRightButtonClick.
        web_hv_header.setRightButtonVisibility(View.VISIBLE);
        web_hv_header.setRightButtonBackground(R.mipmap.lcshare);
        // Starts both page loads and fills the header fields. Page-finished callbacks and network
        // replies arrive later on the main thread, so discussAdapter, created just below, is in
        // place before a code 3 reply uses it.
        webViewData();//详情
        discussAdapter = new ListAdapter(this, R.layout.activity_forum_detail_itme);
        discussLv.setAdapter(discussAdapter);
        commentButton.setOnClickListener(this);
        praiseIv.setOnClickListener(this);
        discussIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        seeMoreDiscuss.setOnClickListener(this);
        commentLinear.setOnClickListener(this);
        // Any touch on the content container closes the comment box and hides the keyboard.
        // Returning false lets the touch continue to child views and scrolling.
        allLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                commentLinear.setVisibility(View.GONE);
                bottomLinear.setVisibility(View.VISIBLE);
                onFocusChange(false);
                return false;
            }
        });
    }

    @Override
    public void onHeaderViewBackButtonClick(View v) {
        commentLinear.setVisibility(View.GONE);
        bottomLinear.setVisibility(View.VISIBLE);
        onFocusChange(false);
        super.onHeaderViewBackButtonClick(v);
    }

    /**
     * Configures both WebViews and builds the image loader, reads all Intent extras into fields,
     * chooses between the video and image header, fills the text fields, and then loads the two
     * detail pages.
     */
    private void webViewData() {
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Introduction page client: navigation stays in this view, certificate errors stop the
        // load, and each finished load triggers the data requests.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler aborts the load when the certificate check fails, so the
                // page is not shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every finished load of this page, including followed links and the
                // reload from setData, so the comment, count and flag requests can repeat several
                // times per visit.
                getDiscussData();
                getCount();
                getCollectionFlag();
                getPraiseFlag();
                // The counter row becomes visible here; a failed count request (code 5) in
                // onFailed hides it again.
                count_ll.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }
        });

        activityWebView.getSettings().setSupportZoom(false);
        activityWebView.getSettings().setJavaScriptEnabled(true);
        activityWebView.getSettings().setDomStorageEnabled(true);
        // Activity page client: same in-view navigation and certificate handling, but finishing
        // this page triggers no requests.
        activityWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        RequestQueue queue = Volley.newRequestQueue(this);
        mImageLoader = new ImageLoader(queue, new ActivityAdapter.BitmapCache());
        // user.getId() is read directly, so a logged-in user must exist when this screen opens.
        User user = Common.getLoginedUser(this);
        userId = user.getId();
        Intent intent = getIntent();
        isVideo = intent.getIntExtra("isVideo", -1);
        praiseUrl = intent.getStringExtra("praiseUrl");//点赞地址
        newIdName = intent.getStringExtra("newIdName");
        dissaveUrl = intent.getStringExtra("dissaveUrl");//评论地址
        discussUrl = intent.getStringExtra("discussUrl");//获取评论地址
        phoneNum = intent.getStringExtra("phone");//电话号
        address = intent.getStringExtra("address");//地址
        contacts = intent.getStringExtra("contacts");//联系人
        // The displayed heading comes from the "country" extra, while shareTitle below comes from
        // "title" and is used for sharing and for the video title.
        title = intent.getStringExtra("country");//标题
        myImageUrl = intent.getStringExtra("imgUrl");
        // The "contact" extra is HTML; HtmlToStringUtils turns it into plain text stored as the
        // introduction.
        introduction = HtmlToStringUtils.htmlToStr(intent.getStringExtra("contact"));//简介（内容）
        shareTitle = intent.getStringExtra("title");
        videoUrl = intent.getStringExtra("videoUrl");//资讯相关视频地址
        // -1 means no newsId extra; any other value triggers the re-fetch further down.
        int newsId = intent.getIntExtra("newsId", -1);
        if (title == null) title = "";
        // Reads the same "imgUrl" extra as myImageUrl; this local copy is used only for the image
        // header.
        String imgUrl = intent.getStringExtra("imgUrl");
        introductionId = intent.getIntExtra("introductionId", -1);
        int activityId = intent.getIntExtra("activityId", -1);
        if (isVideo == 0) {
            videoController.setVisibility(View.VISIBLE);
            img_iv.setVisibility(View.GONE);
            // Failures while setting up the player or decoding the thumbnail bitmap are caught
            // here, so the text fields and pages below still get filled.
            try {
                videoController.setUp(videoUrl,
                        shareTitle, true);
                //以图片地址作为视频缩略图
                Bitmap bitmap = ImageUtils.getBitmap(this, myImageUrl, 0);
                // The entry image doubles as the video thumbnail.
                videoController.ivThumb.setImageBitmap(bitmap);
            } catch (Exception e) {
            }
        } else {
            // A null URL leaves the image view untouched; otherwise the icon_default image shows
            // while loading and also on error.
            if (img_iv != null && imgUrl != null) {
                img_iv.setDefaultImageResId(R.mipmap.icon_default);
                img_iv.setErrorImageResId(R.mipmap.icon_default);
                img_iv.setImageUrl(imgUrl, mImageLoader);
            }
        }
        // A missing contact shows only the field label, so the row is never blank.
        if (contacts == null) {
            person_tv.setText("联     系     人 : ");
        } else {
            person_tv.setText(contacts);
        }
        if (phoneNum == null) {
            phone_tv.setText("电        话 : ");
        } else {
            phone_tv.setText(phoneNum);
        }
        // A null address becomes empty text instead of being passed to setText.
        if (address == null) address = "";
        country_tv.setText(title);
        address_tv.setText(address);

        // With a newsId the entry is searched (code 10); setData then overwrites these
        // Intent-based fields and reloads both pages.
        if (newsId != -1) getData(newsId);
        // The page path is built from the id; for example, introductionId 42 loads
        // yellowPage/details/42 resolved by Config.API.getUrl.
        webView.loadUrl(Config.API.getUrl(getApplicationContext(), "yellowPage/details/" + Integer.toString(introductionId)));//资讯详情
        // activityId is -1 when the extra is missing and is still placed in the path.
        activityWebView.loadUrl(Config.API.getUrl(getApplicationContext(), "yellowPageActivity/details/" + Integer.toString(activityId)));//活动详情

    }

    //查询收藏标识
    private void getCollectionFlag() {
        // The reply comes back as code 7 and only sets the collect icon; onFailed shows no toast
        // for this code.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "collection/mycollectionflag"), RequestMethod.POST);
        request.add("newsid", introductionId);
        // The same category value 30 is sent by the praise-flag, collect and share-count requests
        // for this entry.
        request.add("category", 30);
        CallServer.getRequestInstance().add(this, 7, request, this, false, false);
    }

    //统计数量
    private void getCount() {
        // Count request, answered as code 5; it fills all four counters in onSucceed.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "yellowPage/androidcount"), RequestMethod.POST);
        request.add("id", introductionId);
        CallServer.getRequestInstance().add(this, 5, request, this, false, false);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (what == 0) {
            String message = jsonObject.getString("message");
            // A null message is read as a new praise and any message as a cancelled one; the
            // counter follows, for example 4 becomes 5 and a second tap brings it back to 4.
            if (message == null) {
                praiseIv.setImageResource(R.mipmap.forumed_z);
                Toast.makeText(this, "点赞成功!", Toast.LENGTH_SHORT).show();
                praiseCount++;
                praise_count.setText(String.valueOf(praiseCount));
                // After a new praise the user is asked whether to add a comment.
                showCommentPrompt();
            } else {
                praiseIv.setImageResource(R.mipmap.forum_z);
                praiseCount--;
                praise_count.setText(String.valueOf(praiseCount));
                Toast.makeText(this, "已取消赞!", Toast.LENGTH_SHORT).show();
            }
        }

        if (what == 1) {
            int status = jsonObject.getIntValue("status");
            // Status 0 is success; any other status shows the server's message and leaves the
            // input box open with its text.
            if (status == 0) {
                Toast tst = Toast.makeText(this, "回复成功",
                        Toast.LENGTH_SHORT);
                tst.show();
                commentLinear.setVisibility(View.GONE);
                bottomLinear.setVisibility(View.VISIBLE);
                commentEdit.setText("");
                onFocusChange(false);
                // The list is re-fetched and the local count bumped without a new count request;
                // for example, a displayed 2 becomes 3.
                getDiscussData();
                discussCount++;
                discuss_count.setText(String.valueOf(discussCount));
            } else {
                Toast tst = Toast.makeText(this, jsonObject.getString("message"),
                        Toast.LENGTH_SHORT);
                tst.show();
            }
        }
        if (what == 2) {
            int status = jsonObject.getIntValue("status");
            if (status == 0) {
                commentLinear.setVisibility(View.GONE);
                bottomLinear.setVisibility(View.VISIBLE);
                commentEdit.setText("");
                onFocusChange(false);
                Toast tst = Toast.makeText(this, "回复成功",
                        Toast.LENGTH_SHORT);
                tst.show();
                // The created reply comes back in data and is appended locally, without
                // re-fetching. Replies do not change discussCount.
                ForumDiscuss discuss = JSON.parseObject(jsonObject.getString("data"), ForumDiscuss.class);
                // parentId below 1 appends to the top-level list; otherwise the reply goes to
                // replyAdapter, the nested adapter of the row whose reply button was tapped last.
                if (parentId < 1) {
                    discussAdapter.addToDataSource(discuss);
                    discussAdapter.notifyDataSetChanged();
                } else {
                    replyAdapter.addToDataSource(discuss);
                    replyAdapter.notifyDataSetChanged();
                }
                // Resetting here makes the next send default to a top-level comment.
                parentId = 0;//评论最后都初始化一下段id
            } else {
                Toast tst = Toast.makeText(this, jsonObject.getString("message"),
                        Toast.LENGTH_SHORT);
                tst.show();
            }
        }
        if (what == 3) {
            List<ForumDiscuss> list = JSON.parseArray(jsonObject.getString("data"), ForumDiscuss.class);
            // getDiscussData asks for 4 items but the screen shows 3. With 4 returned, "see more"
            // appears and the last item is dropped, leaving 3; with 3 or fewer, all are shown and
            // the link is hidden.
            if (list.size() > 3) {
                see_more_ll.setVisibility(View.VISIBLE);
            } else {
                see_more_ll.setVisibility(View.GONE);
            }
            if (list.size() > 3) {
                list.remove(list.size() - 1);
            }
            // The list is cleared and refilled in place, and the adapter is pointed at the same
            // instance again.
            discusses.clear();
            discusses.addAll(list);
            discussAdapter.setDataSource(discusses);
            discussAdapter.notifyDataSetChanged();
        }
        if (what == 5) {
            Count count = JSON.parseObject(jsonObject.getString("data"), Count.class);
            // If data does not parse to a Count, the previous counters stay on screen.
            if (count != null) {
                discussCount = count.getDiscussCount();
                shareCount = count.getShareCount();
                praiseCount = count.getPraiseCount();
                share_count.setText(String.valueOf(shareCount));
                praise_count.setText(String.valueOf(praiseCount));
                discuss_count.setText(String.valueOf(discussCount));
                // The browse count is only displayed and is not kept in a field.
                read_count.setText(String.valueOf(count.getBrowse()));
            }
        }
        if (what == 6) {
            String message = jsonObject.getString("message");
            // Matches the exact server message text; any other message leaves the collect icon
            // unchanged.
            if (message.equals("收藏成功")) {
                shareIv.setImageResource(R.mipmap.forumed_c);
                ToastUtil.showShortToast(this, "收藏成功!");
            } else if (message.equals("已取消收藏")) {
                shareIv.setImageResource(R.mipmap.forum_c);
                ToastUtil.showShortToast(this, "已取消收藏!");
            }
        }
        if (what == 7) {
            String message = jsonObject.getString("message");
            // Sets the initial collect icon from the flag lookup; unknown messages keep the
            // layout's icon.
            if (message.equals("已收藏")) {
                shareIv.setImageResource(R.mipmap.forumed_c);
            } else if (message.equals("没有收藏")) {
                shareIv.setImageResource(R.mipmap.forum_c);
            }
        }
        if (what == 8) {
            String message = jsonObject.getString("message");
            // Sets the initial praise icon; only the two exact messages change it.
            if (message.equals("已点过赞")) {
                praiseIv.setImageResource(R.mipmap.forumed_z);
            } else if (message.equals("未点赞")) {
                praiseIv.setImageResource(R.mipmap.forum_z);
            }
        }
        if (what == 9) {
            // After a delete the list is re-fetched; discussCount is not lowered.
            ToastUtil.showShortToast(this, "删除评论成功!");
            getDiscussData();
        }
        if (what == 10) {
            List<YellowPage> yellowPages = JSON.parseArray(jsonObject.getString("data"), YellowPage.class);
            // An empty result keeps the Intent-based fields; otherwise only the first entry is
            // used.
            if (yellowPages.size() > 0) {
                setData(yellowPages);
            }
        }
    }

    /**
     * Replaces the header fields with the fetched entry, rebuilds the address, takes over the
     * entry's id, and reloads both pages so the onPageFinished requests run again for that id.
     */
    private void setData(List<YellowPage> yellowPages) {
        YellowPage yellowPage = yellowPages.get(0);
        title = yellowPage.getTitle();
        contacts = yellowPage.getContact();
        phoneNum = yellowPage.getPhone();
        // If province and city are equal, the address is "city area"; otherwise it is "province
        // city area". For example, province A, city B, area C gives "A B C", while B, B, C gives
        // "B C". If either name is null, address keeps its Intent value.
        if (yellowPage.getProvinceName() != null && yellowPage.getCityName() != null) {
            if (yellowPage.getProvinceName().equals(yellowPage.getCityName())) {
                address = yellowPage.getCityName() + " " + yellowPage.getAreaName();
            } else {
                address = yellowPage.getProvinceName() + " " + yellowPage.getCityName() + " " + yellowPage.getAreaName();
            }
        }
        if (title == null) title = "";
        if (contacts == null) {
            person_tv.setText("联       系       人 :");
        } else {
            person_tv.setText(contacts);
        }
        if (phoneNum == null) {
            phone_tv.setText("电        话 : ");
        } else {
            phone_tv.setText(phoneNum);
        }
        if (address == null) address = "";
        String imgUrl = yellowPage.getImgUrl();
        // Updated before the reloads below so the page URLs and all later requests use the fetched
        // id.
        introductionId = yellowPage.getId();
        int activityId = yellowPage.getActivityId();
        country_tv.setText(title);
        address_tv.setText(address);
        // A new queue and loader replace the ones built in webViewData.
        RequestQueue queue = Volley.newRequestQueue(this);
        mImageLoader = new ImageLoader(queue, new ActivityAdapter.BitmapCache());
        if (img_iv != null && imgUrl != null) {
            img_iv.setDefaultImageResId(R.mipmap.icon_default);
            img_iv.setErrorImageResId(R.mipmap.icon_default);
            img_iv.setImageUrl(imgUrl, mImageLoader);
        }
        webView.loadUrl(Config.API.getUrl(getApplicationContext(), "yellowPage/details/" + Integer.toString(introductionId)));//资讯详情
        activityWebView.loadUrl(Config.API.getUrl(getApplicationContext(), "yellowPageActivity/details/" + Integer.toString(activityId)));//活动详情
    }

    //获取评论
    private void getDiscussData() {
        // Does nothing without a discussUrl. It requests page 1 with 4 items, one more than the
        // three shown, so the code 3 reply can tell whether more exist.
        if (discussUrl != null) {
            Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), discussUrl), RequestMethod.POST);
            request.add("YellowPageId", introductionId);
            request.add("PageSize", 4);
            request.add("PageIndex", "1");
            CallServer.getRequestInstance().add(this, 3, request, this, false, true);
        }
    }

    //查询是否已经点赞
    private void getPraiseFlag() {
        // Praise-state lookup for this entry, answered as code 8; failures stay silent.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "officialNews/whetherpraise"), RequestMethod.POST);
        request.add("newsid", introductionId);
        request.add("category", 30);
        CallServer.getRequestInstance().add(this, 8, request, this, false, false);
    }

    /**
     * Posts the keyboard call through a main-thread Handler with a 1 ms delay, so it runs after
     * the current event, such as making the comment box visible, has been processed. requestFocus
     * runs in both cases, so hiding also leaves focus on commentEdit.
     */
    private void onFocusChange(final boolean isFocus) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                commentEdit.requestFocus();
                if (isFocus) {
                    // SHOW_FORCED opens the keyboard even though no tap on the field requested it.
                    imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0); //强制隐藏键盘
                }
            }
        }, 1);
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        if (what == 1 || what == 2) {
            commentLinear.setVisibility(View.GONE);
            bottomLinear.setVisibility(View.VISIBLE);
            onFocusChange(false);
        }
        if (what == 5) {
            count_ll.setVisibility(View.GONE);
        }
        if (what == 3) {
            see_more_ll.setVisibility(View.GONE);
        }
        if (what != 5 && what != 7 && what != 8) {
            Toast tst = Toast.makeText(this, "网络不给力,请检查", Toast.LENGTH_SHORT);
            tst.show();
        }
    }


    @Override
    public void onHeaderViewRightButtonClick(View v) {
        // The header's right button starts the share sheet.
        shareThisNotice();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seeMoreDiscuss:
                Intent intent = new Intent(this, DiscussActivity.class);
                intent.putExtra("discussUrl", discussUrl);
                intent.putExtra("dissaveUrl", dissaveUrl);
                // The id is passed as a String, while this screen reads its own newsId extra as an
                // int.
                intent.putExtra("newsId", String.valueOf(introductionId));
                startActivity(intent);
                break;
            case R.id.web_iv_praise:
                // The same request adds or cancels the praise; the code 0 reply tells which by its
                // message.
                praise();
                break;
            case R.id.forum_details_iv_discuss:   //回复
                if (discussUrl != null) {
                    // Resetting parentId makes this a top-level comment even if a row's reply
                    // button was tapped earlier.
                    parentId = 0;
                    commentLinear.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.GONE);
                    onFocusChange(true);
                }
                break;
            case R.id.web_iv_collent:   //收藏
                // The same endpoint toggles the collected state; the code 6 reply message decides
                // the icon.
                Request<JSONObject> collectRequest = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "collection/collectionNews"), RequestMethod.POST);
                collectRequest.add("newsid", introductionId);
                collectRequest.add("category", 30);
                CallServer.getRequestInstance().add(this, 6, collectRequest, this, false, true);
                break;
            case R.id.forum_details_ll_comment:
                // Tapping the overlay around the input closes it, mirroring the container touch
                // listener.
                onFocusChange(false);
                commentLinear.setVisibility(View.GONE);
                bottomLinear.setVisibility(View.VISIBLE);
                break;
            case R.id.forum_details_comment_btn_send:  //发送评论
                // Input is trimmed first, so whitespace-only text counts as empty and nothing is
                // sent.
                String content = commentEdit.getText().toString().trim();
                if (content.isEmpty()) {
                    Toast tst = Toast.makeText(this, "请输入回复",
                            Toast.LENGTH_SHORT);
                    tst.show();
                    break;
                }
                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), dissaveUrl), RequestMethod.POST);
                int discussCallback = 0;
                // Replying to comment 57 sends ParentId=57 and is handled as code 2; otherwise an
                // empty ParentId is sent and the reply is handled as code 1.
                if (parentId > 0) {
                    request.add("ParentId", parentId);
                    discussCallback = 2;
                } else {
                    request.add("ParentId", "");
                    discussCallback = 1;
                }
                request.add("userid", userId);
                request.add("content", content);
                request.add("yellowPageId", introductionId);
                CallServer.getRequestInstance().add(this, discussCallback, request, this, false, true);
                break;
            case R.id.phone_btn:
                phoneShow();
                break;
            default:
                break;
        }
    }

    //拨打电话
    public void phoneShow() {
        // Shows a confirmation with the number; only a confirmed dialog with a non-null number
        // dials and records the call.
        new EaseAlertDialog(this, null, "是否拨打" + phoneNum, null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    if (phoneNum != null) {
                        Intent intent = new Intent();
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                        statisticalPhoneData(phoneNum);
                    } else {
                        Toast tst = Toast.makeText(MechanismDetailedActivity.this, "没有电话号码,不能拨打", Toast.LENGTH_SHORT);
                        tst.show();
                    }
                }
            }
        }, true).show();
    }

    //统计电话
    private void statisticalPhoneData(String phoneNum) {
        // Records the dial for this entry as code 20; onSucceed has no branch for it, while a
        // failure shows the network toast.
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "yellowPage/phonecount"), RequestMethod.POST);
        request.add("id", introductionId);
        request.add("phone", phoneNum);
        CallServer.getRequestInstance().add(this, 20, request, this, false, false);
    }

    /**
     * Returns whatever TelephonyManager.getLine1Number reports, which can be null, and keeps the
     * manager in telephonyManager.
     */
    public String getNativePhoneNumber() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String nativePhoneNumber = null;
        nativePhoneNumber = telephonyManager.getLine1Number();
        return nativePhoneNumber;
    }

    /**
     * Shown after a new praise; confirming opens the comment box with the keyboard, while
     * declining changes nothing.
     */
    public void showCommentPrompt() {
        new EaseAlertDialog(this, null, "说点什么吧?", null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    praise_count.setText(String.valueOf(praiseCount));
                    commentLinear.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.GONE);
                    onFocusChange(true);
                }
            }
        }, true).show();
    }

    /**
     * The id parameter name comes from newIdName, so the caller decides how the praise endpoint
     * receives the entry id; the reply is code 0.
     */
    private void praise() {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), praiseUrl), RequestMethod.POST);
        request.add(newIdName, introductionId);
        request.add("userId", userId);
        CallServer.getRequestInstance().add(this, 0, request, this, false, true);
    }

    /**
     * Searches for exactly one entry by id; the code 10 reply feeds setData.
     */
    public void getData(int id) {
        Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "yellowPage/search"), RequestMethod.POST);
        request.add("PageSize", 1);
        request.add("PageIndex", 1);
        request.add("id", id);
        CallServer.getRequestInstance().add(this, 10, request, this, false, true);
    }

    /**
     * Builds a one-key share with shareTitle as title and text, myImageUrl as image, and the
     * yellowpagedetails page for introductionId as title, content and site link.
     */
    private void shareThisNotice() {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(shareTitle);
        oks.setTitleUrl(Config.API.getUrl(getApplicationContext(), "yellowPage/yellowpagedetails/" + Integer.toString(introductionId)));
        // 分享文本
        oks.setText(shareTitle);
        // 分享网络图片
        oks.setImageUrl(myImageUrl);
        oks.setUrl(Config.API.getUrl(getApplicationContext(), "yellowPage/yellowpagedetails/" + Integer.toString(introductionId)));
        oks.setComment("智慧之翼");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(Config.API.getUrl(getApplicationContext(), "yellowPage/yellowpagedetails/" + Integer.toString(introductionId)));
        //分享的回调函数
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(MechanismDetailedActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                // A completed share bumps the local counter and reports it to the server as code
                // 11, which onSucceed does not handle.
                shareCount++;
                share_count.setText(String.valueOf(shareCount));
                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "shareNumber/sharenumber"), RequestMethod.POST);
                request.add("newsid", introductionId);
                request.add("category", 30);
                CallServer.getRequestInstance().add(MechanismDetailedActivity.this, 11, request, MechanismDetailedActivity.this, false, false);
            }

            // Share errors show nothing and leave the counter as it is.
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(MechanismDetailedActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    protected void onResume() {
        // The first resume skips reloading because onPageFinished loads the list; later resumes
        // re-fetch it.
        super.onResume();
        if (reloadDiscuss) {
            getDiscussData();
        }
        reloadDiscuss = true;
    }

    @Override
    protected void onStop() {
        if (!videoController.isError()) {
            HongMengVideo.releaseAllVideos();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Renders the top-level comments. Each row gets its own ReplyAdapter for nested replies, and
     * its reply and delete actions write into the activity's parentId and replyAdapter state.
     */
    class ListAdapter extends BaseAdapter {
        /**
         * Replaced by setDataSource with the activity's discusses list, so later appends go into
         * that list.
         */
        private List<ForumDiscuss> dataSource = new ArrayList<ForumDiscuss>();
        private Context ctx;
        private int resourceId;
        private LayoutInflater inflater;
        public ImageLoader mImageLoader;//图片加载

        public ListAdapter(Context ctx, int resourceId) {
            super();
            this.ctx = ctx;
            this.resourceId = resourceId;
            this.inflater = LayoutInflater.from(ctx);
            // Avatars use this adapter's own Volley queue and cache, separate from the activity's
            // loader.
            RequestQueue queue = Volley.newRequestQueue(ctx);
            mImageLoader = new ImageLoader(queue, new ActivityAdapter.BitmapCache());
        }

        @Override
        public int getCount() {
            // Guards against setDataSource having been given null.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflates with the activity's inflater service and no parent; the stored inflater
                // field is not used here.
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resourceId, null);
                holder.replyList = (NoScrollListView) convertView.findViewById(R.id.replyList);
                holder.btnReply = (ImageView) convertView.findViewById(R.id.Discuss_Iv_itme);
                holder.tvDelete = (TextView) convertView.findViewById(R.id.discuss_iv_delect);
                holder.ivUserHead = (NetworkImageView) convertView.findViewById(R.id.discuss_iv_user_head);
                holder.tvUserName = (TextView) convertView.findViewById(R.id.discuss_tv_user_name);
                holder.tvFloor = (TextView) convertView.findViewById(R.id.discuss_tv_floor);
                holder.tvDate = (TextView) convertView.findViewById(R.id.discuss_tv_date);
                holder.tvContent = (TextView) convertView.findViewById(R.id.discuss_tv_content);
                holder.separatorLine = convertView.findViewById(R.id.discuss_separator_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ForumDiscuss discuss = dataSource.get(position);//获取当前评论项
            // A new ReplyAdapter is built on every bind, including recycled rows, so nested
            // replies always match the current comment.
            final ReplyAdapter adapter = new ReplyAdapter(MechanismDetailedActivity.this, discuss, R.layout.activity_forum_detail_itme1);
            adapter.setDiscussUrl(discussUrl);
            holder.replyList.setAdapter(adapter);
            // The delete action is visible only on comments whose user id equals the logged-in
            // user's.
            if (discuss.getUserId() != userId) {
                holder.tvDelete.setVisibility(View.GONE);
            } else {
                holder.tvDelete.setVisibility(View.VISIBLE);
            }
            holder.btnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records this row's adapter and comment id so a code 2 reply is appended to
                    // this row's nested list.
                    replyAdapter = adapter;
                    parentId = discuss.getId();
                    commentLinear.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.GONE);
                    onFocusChange(true);
                }
            });
            if (holder.ivUserHead != null) {
                holder.ivUserHead.setDefaultImageResId(R.mipmap.icon_default);
                holder.ivUserHead.setErrorImageResId(R.mipmap.icon_default);
                // A null or empty avatar URL loads an empty URL, which leaves the default icon
                // showing.
                if (discuss.getHeadImg() != null
                        && !discuss.getHeadImg().equals("")) {
                    holder.ivUserHead.setImageUrl(discuss.getHeadImg(), mImageLoader);
                } else {
                    holder.ivUserHead.setDefaultImageResId(R.mipmap.icon_default);
                    holder.ivUserHead.setErrorImageResId(R.mipmap.icon_default);
                    holder.ivUserHead.setImageUrl("", mImageLoader);
                }
            }
            holder.tvUserName.setText(discuss.getTrueName());
            // The floor number comes from the position, so position 0 shows "1 楼".
            holder.tvFloor.setText(String.format("%d 楼", position + 1));
            holder.tvDate.setText(Common.dateTimeToString(discuss.getCreateTime()));
            // Comment content is rendered as HTML.
            holder.tvContent.setText(Html.fromHtml (discuss.getContent()));
            // The separator shows only when the comment has at least one child reply.
            holder.separatorLine.setVisibility(discuss.getChildren() != null && discuss.getChildren().size() > 0 ? View.VISIBLE : View.GONE);
            //回复删除
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // delDiscuss appends the id to this path, for example comment 57 posts to
                    // yellowPageDiscuss/delete/57.
                    delDisShow(discuss.getId(), "yellowPageDiscuss/delete/");
                }
            });
            return convertView;
        }

        /**
         * Keeps the given list itself, so later changes to it show up after notifyDataSetChanged.
         */
        public void setDataSource(List<ForumDiscuss> dataSource) {
            this.dataSource = dataSource;
        }

        public void addToDataSource(ForumDiscuss discuss) {
            // Creates a list if none was set, so a reply can be appended before the first list
            // reply arrives.
            if (dataSource == null) {
                dataSource = new ArrayList<ForumDiscuss>();
            }
            dataSource.add(discuss);
        }

        public void delDisShow(final int id, final String url) {
            // Deletion runs only after the user confirms the dialog.
            new EaseAlertDialog(ctx, null, "确定删除该条评论？", null, new EaseAlertDialog.AlertDialogUser() {
                @Override
                public void onResult(boolean confirmed, Bundle bundle) {
                    if (confirmed) {
                        delDiscuss(id, url);
                    }
                }
            }, true).show();
        }

        //删除评论
        private void delDiscuss(int id, String url) {
            Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), url + id), RequestMethod.POST);
            // The reply goes to the activity as code 9, which re-fetches the list on success.
            CallServer.getRequestInstance().add(ctx, 9, request, MechanismDetailedActivity.this, false, true);
        }

    }

    /**
     * Caches each row's child views in the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    private final class ViewHolder {
        public NetworkImageView ivUserHead;

        public TextView tvUserName;

        public TextView tvFloor;

        public TextView tvDate;

        public TextView tvContent;
        public ImageView btnReply;
        public TextView tvDelete;
        public View separatorLine;

        public NoScrollListView replyList;
    }
}
