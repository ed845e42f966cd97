/*
 * Shows a paged list of comments for one item and lets the logged-in user post top-level comments,
 * reply to a comment, and delete their own comments. Intent extras supply the list endpoint, the
 * save endpoint and the item id, and the endpoint string decides which parameter names each
 * request carries. Every request goes through CallServer with this activity as listener, and
 * onSucceed dispatches on the what code: 1 loads a page, 2 saves a top-level comment, 3 saves a
 * reply, 4 and 9 follow a delete. A row's reply button sets the shared parentId and replyAdapter
 * fields, and the send button reads them afterwards. Pulling down reloads from page 1, and pulling
 * up fetches the next page.
 */
package com.brivovel.education;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.forum_activity.NoScrollListView;
import com.brivovel.education.forum_activity.ReplyAdapter;
import com.brivovel.education.models.ForumDiscuss;
import com.brivovel.education.models.User;
import com.brivovel.education.news.newsadapter.ActivityAdapter;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.ToastUtil;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class DiscussActivity extends BaseValPropertyFragmentActivity implements HttpListener<JSONObject>,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {

    private LinearLayout commentLinear;
    private EditText commentEdit;
    private PullToRefreshView mPullToRefreshView;
    private HeaderView headerView;
    private Button commentButton;
    private ListView listView;
    private ReplyAdapter replyAdapter;
    /**
     * 0 means the next send is a top-level comment; a positive value is the id of the comment
     * being replied to. It is set by a row's reply button and reset to 0 after a reply succeeds or
     * when the header button opens the box.
     */
    private int parentId = 0;
    private String discussUrl;
    private String dissaveUrl;
    private String newsId;
    /**
     * The 1-based page to request next. It only advances when a page returns at least one item, so
     * after an empty page the next pull-up asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Parameter name for the item id, used only when dissaveUrl matches none of the known save
     * endpoints.
     */
    private String newIdName;
    /**
     * Comments gathered across pages. After the first non-empty page, setDataSource hands this
     * same list to the adapter, so clearing it here also empties what the adapter shows.
     */
    private List<ForumDiscuss> discusses =new ArrayList<>();
    private ListAdapter discussAdapter;
    /**
     * Used to show the delete option only on the user's own comments, and sent as the author on
     * save.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss);
        // The views and the adapter are created before initData queues the first request, so they
        // already exist when the response is handled.
        initView();
        initData();
    }

    private void initData() {
        // Expects Common.getLoginedUser to return a user, since getId is called on the result
        // directly.
        User user=Common.getLoginedUser(this);
        userId=user.getId();
        Intent intent=getIntent();
        newIdName=intent.getStringExtra("newIdName");
        discussUrl=intent.getStringExtra("discussUrl");
        dissaveUrl=intent.getStringExtra("dissaveUrl");
        newsId=intent.getStringExtra("newsId");
        getDiscussData();
    }

    /**
     * Does nothing when no list endpoint was passed. Each known endpoint gets its own id parameter
     * name and its own capitalisation of the paging keys, with a fixed page size of 5 and
     * pageIndex sent as a string. For example, "forumDiscuss/findByForumId" with newsId "42" and
     * pageIndex 3 sends ForumId=42, pageSize=5, pageIndex="3". An unknown endpoint is sent with no
     * parameters.
     */
    private void getDiscussData() {
        if(discussUrl!=null){
            Request<JSONObject> request =new FastJsonRequest(Config.API.getUrl(getApplicationContext(),discussUrl), RequestMethod.POST);
            if(discussUrl.equals("officialNewsDiscuss/findByOfficialNewsId")){
                request.add("OfficialNewsId",newsId);
                request.add("PageSize",5);
                request.add("PageIndex",""+pageIndex);
            }else if(discussUrl.equals("dayNewsDiscuss/findByDayNewsId")){
                request.add("dayNewsId",newsId);
                request.add("PageSize",5);
                request.add("PageIndex",""+pageIndex);
            }else if(discussUrl.equals("forumDiscuss/findByForumId")){
                request.add("ForumId",newsId);
                request.add("pageSize",5);
                request.add("pageIndex",""+pageIndex);
            }else if(discussUrl.equals("excellentCourseDiscuss/findByExcellentCourseId")){
                request.add("excellentCourseId",newsId);
                request.add("pageSize",5);
                request.add("pageIndex",""+pageIndex);
            }else if(discussUrl.equals("themeActivityDiscuss/findByThemeActivityId")){
                request.add("themeActivityId",newsId);
                request.add("pageSize",5);
                request.add("pageIndex",""+pageIndex);
            }else if(discussUrl.equals("campusFeatureDiscuss/findByCampusFeatureId")){
                request.add("campusFeatureId",newsId);
                request.add("pageSize",5);
                request.add("pageIndex",""+pageIndex);
            }else if (discussUrl.equals("yellowPageDiscuss/findByYellowPageId")){
                request.add("YellowPageId",newsId);
                request.add("PageSize",5);
                request.add("PageIndex",""+pageIndex);
            }
            CallServer.getRequestInstance().add(this,1,request,this,false,true);
        }

    }

    private void initView() {
        commentLinear=(LinearLayout)findViewById(R.id.forum_details_ll_comment);
        headerView = (HeaderView) findViewById(R.id.header);
        commentEdit=(EditText)findViewById(R.id.commentEdit);
        mPullToRefreshView=(PullToRefreshView)findViewById(R.id.refreshable_view);
        commentButton=(Button)findViewById(R.id.forum_details_comment_btn_send);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        listView=(ListView)findViewById(R.id.area_lv);
        discussAdapter = new ListAdapter(this,R.layout.activity_forum_detail_itme);
        listView.setAdapter(discussAdapter);
        // Any touch on the list hides the comment box and the keyboard. Returning false lets the
        // list still scroll and handle item taps.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                commentLinear.setVisibility(View.GONE);
                onFocusChange(false);
                return false;
            }
        });
        commentButton.setOnClickListener(this);
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        JSONObject jsonObject = response.get();
        if (what == 1) {
            // The response's "data" field is parsed as an array of comments. A null or empty
            // result appends nothing and leaves pageIndex unchanged.
            List<ForumDiscuss> list = JSON.parseArray(jsonObject.getString("data"),ForumDiscuss.class);
            if(list!=null&&list.size()>0){
                // Advancing only after a non-empty page keeps paging in step. For example, page 1
                // returning 5 items moves pageIndex to 2, so the next pull-up requests page 2.
                pageIndex++;
                discusses.addAll(list);
                discussAdapter.setDataSource(discusses);
                discussAdapter.notifyDataSetChanged();
            }
        }
        // After a top-level comment is saved, the list is reset to page 1 and reloaded, so the new
        // comment appears where the server orders it instead of being appended locally.
        if(what==2){
            Toast tst=Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT);
            tst.show();
            pageIndex=1;
            discusses.clear();
            discussAdapter.notifyDataSetChanged();
            commentLinear.setVisibility(View.GONE);
            commentEdit.setText("");
            onFocusChange(false);
            getDiscussData();
        }
        // A saved reply is added locally without a reload, using the saved comment returned in
        // "data". It goes into the main list when parentId is below 1, otherwise into the reply
        // list of the row whose reply button was tapped last. parentId is then reset so the next
        // send is top-level.
        if(what==3){
            commentLinear.setVisibility(View.GONE);
            commentEdit.setText("");
            onFocusChange(false);
            Toast tst=Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT);
            tst.show();
            ForumDiscuss discuss =JSON.parseObject(jsonObject.getString("data"),ForumDiscuss.class);
            if(parentId<1){
                discussAdapter.addToDataSource(discuss);
                discussAdapter.notifyDataSetChanged();
            }else{
                replyAdapter.addToDataSource(discuss);
                replyAdapter.notifyDataSetChanged();
            }
            parentId = 0;
        }
        // After a row delete, which is sent with what code 4, the list is reloaded from page 1 so
        // the floor numbers stay consecutive.
        if(what==4){
            ToastUtil.showShortToast(this,"删除评论成功!");
            pageIndex=1;
            discusses.clear();
            discussAdapter.notifyDataSetChanged();
            getDiscussData();
        }
        // Handled exactly like what code 4.
        if(what==9){
            ToastUtil.showShortToast(this,"删除评论成功!");
            pageIndex=1;
            discusses.clear();
            discussAdapter.notifyDataSetChanged();
            getDiscussData();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        // Every request shares this one generic toast. No state is rolled back, so pageIndex and
        // the loaded list stay as they were before the request.
        Toast.makeText(this, "网络不给力,请检查", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Paging is reset and the list cleared before the request is queued. The refresh indicator
        // is closed right after queuing, not when the response arrives.
        pageIndex=1;
        discusses.clear();
        discussAdapter.notifyDataSetChanged();
        getDiscussData();
        mPullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // pageIndex already points past the last page that returned items, so this fetches the
        // following page.
        getDiscussData();
        mPullToRefreshView.onFooterRefreshComplete();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forum_details_comment_btn_send:
                // Input is trimmed, and a blank comment is rejected before any request is built.
                String content = commentEdit.getText().toString().trim();
                if (content.isEmpty()) {
                    Toast tst = Toast.makeText(this, "请输入回复", Toast.LENGTH_SHORT);
                    tst.show();
                    return;
                }
                int what;
                // dissaveUrl must be present here, since equals is called on it below.
                Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(),dissaveUrl), RequestMethod.POST);
                // A positive parentId makes this a reply (what 3). Otherwise ParentId is sent
                // empty and the save is treated as top-level (what 2).
                if (parentId > 0) {
                    request.add("ParentId", parentId);
                    what = 3;
                } else {
                    request.add("ParentId", "");
                    what = 2;
                }
                // Each known save endpoint expects its own spelling of the item-id, user and
                // content keys; the forum endpoint is the one using capitalised UserId and
                // Content.
                if(dissaveUrl.equals("officialNewsDiscuss/save")){
                    request.add("OfficialNewsId", newsId);
                    request.add("userid", userId);
                    request.add("content", content);
                }else if(dissaveUrl.equals("dayNewsDiscuss/save")){
                    request.add("dayNewsId", newsId);
                    request.add("userid", userId);
                    request.add("content", content);
                }else if(dissaveUrl.equals("forumDiscuss/save")){
                    request.add("ForumId", newsId);
                    request.add("UserId", userId);
                    request.add("Content", content);
                }else if(dissaveUrl.equals("yellowPageDiscuss/save")){
                    request.add("yellowPageId", newsId);
                    request.add("userid", userId);
                    request.add("content", content);
                }else if(dissaveUrl.equals("excellentCourseDiscuss/save")){
                    request.add("excellentcourseid", newsId);
                    request.add("userid", userId);
                    request.add("content", content);

                }else if(dissaveUrl.equals("themeActivityDiscuss/save")){
                    request.add("themeactivityid", newsId);
                    request.add("userid", userId);
                    request.add("content", content);
                }else if(dissaveUrl.equals("campusFeatureDiscuss/save")){
                    request.add("campusfeatureid", newsId);
                    request.add("userid", userId);
                    request.add("content", content);
                }else {
                    // In this fallback only the item id is sent, under newIdName, with no user id
                    // or content.
                    request.add(newIdName, newsId);
                }
                CallServer.getRequestInstance().add(this,what,request,this,false,true);
                break;
        }
    }

    private void onFocusChange(final boolean isFocus) {
        // The keyboard change is posted with a 1 ms delay so it runs after the current event, for
        // example after commentLinear has been made visible. Focus is requested in both cases,
        // then the keyboard is shown or hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) commentEdit
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                commentEdit.requestFocus();
                if (isFocus){
                    imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
                }else{
                    imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                }
            }
        }, 1);
    }
    @Override
    public void onHeaderViewRightButtonClick(View view) {
        super.onHeaderViewRightButtonClick(view);
        // Opens the box for a top-level comment, and only when a list endpoint was provided.
        if (discussUrl!=null) {
            parentId = 0;
            commentLinear.setVisibility(View.VISIBLE);
            onFocusChange(true);
        }
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private final class ViewHolder{
        public TextView tvFloor;
        public NoScrollListView replyList;
        public ImageView btnReply;
        public TextView tvDelete;
        public NetworkImageView ivUserHead;
        public TextView tvUserName;
        public TextView tvDate;
        public TextView tvContent;
        public View separatorLine;
    }
    /**
     * Renders top-level comments. Each row hosts a nested ReplyAdapter for that comment's replies
     * and pushes reply and delete actions back into the activity's shared state and request flow.
     */
    class ListAdapter  extends BaseAdapter {

        private List<ForumDiscuss> dataSource =new ArrayList<>();
        private LayoutInflater inflater;
        private Context ctx;
        private int resourceId;
        public ImageLoader mImageLoader;

        public ListAdapter(Context ctx,int resourceId){
            this.ctx = ctx;
            this.resourceId = resourceId;
            inflater = LayoutInflater.from(ctx);
            // Each adapter builds its own Volley request queue and an ImageLoader backed by
            // ActivityAdapter.BitmapCache for loading avatars.
            RequestQueue mQueue = Volley.newRequestQueue(ctx);
            mImageLoader = new ImageLoader(mQueue, new ActivityAdapter.BitmapCache());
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
            // The row position serves as the id, not the comment's own id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView =((LayoutInflater) DiscussActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resourceId,null);
                holder.replyList = (NoScrollListView)convertView.findViewById(R.id.replyList);
                holder.btnReply = (ImageView) convertView.findViewById(R.id.Discuss_Iv_itme);
                holder.tvDelete =(TextView)convertView.findViewById(R.id.discuss_iv_delect);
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
            final ForumDiscuss discuss = dataSource.get(position);
            // A fresh ReplyAdapter is built on every call, including for recycled rows, so the
            // nested list always shows this comment's replies.
            final ReplyAdapter adapter = new ReplyAdapter(DiscussActivity.this,discuss,R.layout.activity_forum_detail_itme1);
            adapter.setDiscussUrl(discussUrl);
            holder.replyList.setAdapter(adapter);
            // Both branches are needed because rows are recycled and would otherwise keep the
            // previous comment's delete visibility.
            if (discuss.getUserId()!=userId) {
                holder.tvDelete.setVisibility(View.GONE);
            }else{
                holder.tvDelete.setVisibility(View.VISIBLE);
            }

            holder.btnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records this row's reply adapter and comment id. The next send posts with
                    // this ParentId, and its what-3 response appends the reply to this adapter.
                    replyAdapter = adapter;
                    parentId = discuss.getId();
                    commentLinear.setVisibility(View.VISIBLE);
                    onFocusChange(true);
                }
            });
            if(holder.ivUserHead!=null){
                holder.ivUserHead.setDefaultImageResId(R.mipmap.icon_default);
                holder.ivUserHead.setErrorImageResId(R.mipmap.icon_default);
                // Without a head image, an empty URL is set, which makes NetworkImageView drop any
                // pending load and show the default image, so a recycled row does not keep the
                // previous avatar.
                if(discuss.getHeadImg()!=null&&!discuss.getHeadImg().equals("")){
                    holder.ivUserHead.setImageUrl(discuss.getHeadImg(), mImageLoader);
                }else {
                    holder.ivUserHead.setDefaultImageResId( R.mipmap.icon_default);
                    holder.ivUserHead.setErrorImageResId( R.mipmap.icon_default);
                    holder.ivUserHead.setImageUrl("", mImageLoader);
                }
            }
            holder.tvUserName.setText(discuss.getTrueName());
            // Floors count from 1 by position; the third row shows "3 楼".
            holder.tvFloor.setText(String.format("%d 楼", position + 1));
            holder.tvDate.setText(Common.dateTimeToString(discuss.getCreateTime()));
            holder.tvContent.setText(Html.fromHtml(discuss.getContent()));
            // The separator is shown only when the comment has replies.
            holder.separatorLine.setVisibility(discuss.getChildren() != null && discuss.getChildren().size() > 0 ? View.VISIBLE : View.GONE);
            String url=null;
            // The delete path is taken first from the comment's own non-zero dayNewsId or
            // officialNewsId, then from discussUrl. For example, a comment with dayNewsId 7 and id
            // 15 is deleted through "dayNewsDiscuss/delete/15". url stays null if nothing matches.
            if (discuss.getDayNewsId()!=0){
                   url="dayNewsDiscuss/delete/";
            }else if(discuss.getOfficialNewsId()!=0){
                    url = "officialNewsDiscuss/delete/";
            }else if(discussUrl.equals("excellentCourseDiscuss/findByExcellentCourseId")){
                    url = "excellentCourseDiscuss/delete/";
            }else if(discussUrl.equals("themeActivityDiscuss/findByThemeActivityId")){
                    url = "themeActivityDiscuss/delete/";
            }else if(discussUrl.equals("campusFeatureDiscuss/findByCampusFeatureId")){
                    url = "campusFeatureDiscuss/delete/";
            }else if(discussUrl.equals("yellowPageDiscuss/findByYellowPageId")){
                    url = "yellowPageDiscuss/delete/";
            }else if(discussUrl.equals("forumDiscuss/findByForumId")){
                    url = "forumDiscuss/delete/";
            }
            // A final copy is needed so the anonymous listener can capture it.
            final String finalUrl = url;
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delShow(discuss.getId(), finalUrl);
                }
            });
            return convertView;
        }

        /**
         * 删除命令提示
         */
        public void delShow(final int id, final String url) {
            // Only a confirmed result triggers the delete; cancelling leaves the comment
            // untouched.
            new EaseAlertDialog(ctx, null, "确定删除该条评论？", null, new EaseAlertDialog.AlertDialogUser() {
                @Override
                public void onResult(boolean confirmed, Bundle bundle) {
                    if (confirmed) {
                        delDiscuss(id,url);
                    }
                }
            }, true).show();
        }
        private void delDiscuss (int id,String url){
            // The comment id is appended to the path and no body parameters are sent. What code 4
            // makes onSucceed reload the list from page 1.
            Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext() ,url+ id), RequestMethod.POST);
            CallServer.getRequestInstance().add( ctx,4,request,DiscussActivity.this,false,true);
        }
        public void setDataSource(List<ForumDiscuss> dataSource){
            // Stores the given list itself, so later changes to the caller's list show up here.
            this.dataSource = dataSource;
        }

        public void addToDataSource(ForumDiscuss discuss){
            // Creates the list on demand and appends at the end. When the list is the activity's
            // discusses, the new item goes into that list as well.
            if(dataSource == null) dataSource = new ArrayList<>();
            dataSource.add(discuss);
        }
    }

}
