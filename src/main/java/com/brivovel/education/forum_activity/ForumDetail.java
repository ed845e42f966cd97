/*
 * Shows one forum post with its audio attachment and its discussions with their replies, and lets
 * the logged-in user praise, share, comment and reply. A post passed with a title is bound at
 * once; otherwise its id is looked up through forum/search and bound in onSuccessed. Discussions
 * load three per page through DataService, which also returns comment saves, while praise goes
 * through CallServer and returns in onSucceed. The parentId last set by a discuss or reply button
 * decides whether a saved comment joins the top-level list or the tapped row's ReplyAdapter.
 */
package com.brivovel.education.forum_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.DiscussActivity;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.DataService;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.dataService.IDataServiceCallBack;
import com.brivovel.education.models.Forum;
import com.brivovel.education.models.ForumDiscuss;
import com.brivovel.education.models.User;
import com.brivovel.education.news.newsadapter.ActivityAdapter;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.Player;
import com.brivovel.education.util.ToastUtil;
import com.hyphenate.easeui.ui.ContactListFragment;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情《论坛》
 */

public class ForumDetail extends BaseFragmentActivity implements View.OnTouchListener, IDataServiceCallBack, View.OnClickListener, HttpListener<JSONObject> {


    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvFileTitle;
    private TextView tvFileDuration;
    private TextView tvDate;
    private TextView seeMoreDiscuss;
    private ListView listView;
    private EditText commentEdit;
    private Button commentButton;
    private LinearLayout commentLinear;
    private LinearLayout bottomLinear;
    private ListAdapter discussAdapter;
    private ReplyAdapter replyAdapter;
    /**
     * Id of the discussion being replied to; 0 means a new top-level comment, and a send adds
     * ParentId only when this is above 0.
     */
    private int parentId = 0;
    private Forum forum;
    private User user;
    private DataService dataService = new DataService(this);

    /**
     * 论坛评论
     */
    private List<ForumDiscuss> discusses = new ArrayList<>();
    /**
     * Next discussion page to request; it advances only when a non-empty page arrives and goes
     * back to 1 after a reply is deleted.
     */
    private int pageIndex = 1;
    private LinearLayout filellt;
    private Player player;
    private GestureDetector gestureDetector;
    private ScrollView scrollview;
    private ImageView forum_details_iv_share;
    private LinearLayout forum_llt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_detail);

        this.user = Common.getLoginedUser(this);

        // The passed forum may carry little more than an id; a null title below sends it through
        // bindDetail to fetch the full record.
        this.forum = (Forum) getIntent().getSerializableExtra("forum");

        listView = (ListView) findViewById(R.id.area_lv);

        discussAdapter = new ListAdapter(this, R.layout.activity_forum_detail_itme);


        listView.setAdapter(discussAdapter);

        // Any touch on the list collapses the comment bar and hides the keyboard; returning false
        // leaves scrolling and clicks to the list itself.
        listView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                commentLinear.setVisibility(View.GONE);
                bottomLinear.setVisibility(View.VISIBLE);
                onFocusChange(false);
                return false;
            }
        });

        // The date is set here on both binding paths; initViews sets the same view again when the
        // post has a file.
        TextView tvDate = (TextView) findViewById(R.id.forum_detail_tv_date);
        tvDate.setText(Common.dateTimeToString(forum.getCreateTime()));

        TextView tvDuration = (TextView) findViewById(R.id.forum_detail_tv_file_duration);
        // A null or empty duration is shown as 00:00:00.
        if (TextUtils.isEmpty(forum.getDuration()))
            tvDuration.setText("00:00:00");
        else
            tvDuration.setText(forum.getDuration());

        // The player gets the duration view; playback starts from the play button and is stopped
        // by both exit paths.
        player = new Player(tvDuration);

        ImageView btnPlay = (ImageView) findViewById(R.id.forum_detail_iv_play);

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.play(forum.getFileUrl());
            }
        });

        ImageView btnPraise = (ImageView) findViewById(R.id.forum_item_iv_praise);
        btnPraise.setOnClickListener(this);

        if (forum.getTitle() != null) {

            initViews();

            bindForum();
        } else {
            bindDetail(forum.getId());
        }
    }

    /**
     * Asks for a one-item page of forum/search filtered by id; onSuccessed matches that action by
     * substring and binds the first hit.
     */
    private void bindDetail(int id) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pageindex", "1");
        paramMap.put("pagesize", "1");
        dataService.postArray("forum/search?id=" + id, Forum.class, this, paramMap);
    }

    /**
     * Only a confirmed dialog sends forum/praise with the forum and user ids, as request 0, whose
     * reply arrives in onSucceed.
     */
    public void showPraiseDialog() {
        EaseAlertDialog alertDialog = new EaseAlertDialog(this, null, "是否点赞?",
                null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {


                    Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(getApplicationContext(), "forum/praise"), RequestMethod.POST);

                    request.add("id", forum.getId());
                    request.add("userid", user.getId());

                    CallServer.getRequestInstance().add(ForumDetail.this, 0, request, ForumDetail.this, false, true);


                }
            }
        }, true);
        alertDialog.show();
    }

    /**
     * 请求论坛评论数据
     */
    private void bindForum() {
        // Requests page pageIndex of the post's discussions, three per page, with an empty
        // ParentId; results are appended in onSuccessed.
        Map<String, String> map = new HashMap<>();
        map.put("ForumId", String.valueOf(forum.getId()));
        map.put("ParentId", "");
        map.put("pageindex", "" + pageIndex);
        map.put("pagesize", "3");
        dataService.postArray("forumDiscuss/findByForumId", ForumDiscuss.class, this, map);
    }

    /**
     * Looks up the detail views, wires the gesture, comment and share listeners and fills in
     * title, content and attachment; it needs forum to hold a full record, so both binding paths
     * call it before bindForum.
     */
    private void initViews() {

        ImageView ivDiscuss = (ImageView) findViewById(R.id.forum_details_iv_discuss);
        forum_details_iv_share = (ImageView) findViewById(R.id.forum_details_iv_share);
        commentLinear = (LinearLayout) findViewById(R.id.forum_details_ll_comment);
        bottomLinear = (LinearLayout) findViewById(R.id.bottomLinear);
        forum_llt = (LinearLayout) findViewById(R.id.forum_llt);
        commentEdit = (EditText) findViewById(R.id.commentEdit);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        seeMoreDiscuss = (TextView) findViewById(R.id.seeMoreDiscuss);
        commentButton = (Button) findViewById(R.id.forum_details_comment_btn_send);
        filellt = (LinearLayout) findViewById(R.id.filellt);
        gestureDetector = new GestureDetector(ForumDetail.this, new GestureListener());
        // Long-clickable makes the layout accept the whole touch stream, so the gesture detector
        // sees the moves that make up a fling.
        if (forum_llt != null) {
            forum_llt.setLongClickable(true);
            forum_llt.setOnTouchListener(this);
        }


        ShowCommentViewClickListener clickListener = new ShowCommentViewClickListener();
        ivDiscuss.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        seeMoreDiscuss.setOnClickListener(clickListener);

        // 绑定到页面
        tvTitle = (TextView) findViewById(R.id.search_content_title_tv);
        tvTitle.setText(Html.fromHtml(forum.getTitle()));
        tvContent = (TextView) findViewById(R.id.content_tv);
        if (forum.getContent() != null)
            tvContent.setText(Html.fromHtml(forum.getContent()));
        // Without a file URL the whole attachment row is hidden.
        if (forum.getFileUrl() != null) {
            tvFileTitle = (TextView) findViewById(R.id.fileTitle_tv);
            tvFileTitle.setText(forum.getFileTitle());

            tvFileDuration = (TextView) findViewById(R.id.forum_detail_tv_file_duration);
            if (forum.getDuration() != null)
                tvFileDuration.setText(Html.fromHtml(forum.getDuration()));

            tvDate = (TextView) findViewById(R.id.forum_detail_tv_date);
            tvDate.setText(Common.dateTimeToString(forum.getCreateTime()));
        } else {
            filellt.setVisibility(View.GONE);
        }
        forum_details_iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = forum.getContent();
                // Null or empty content blocks sharing and only shows a toast.
                if (content == null || "".equals(content)) {
                    ToastUtil.showShortToast(ForumDetail.this, "内容为空,禁止分享.");
                } else {
                    // The share intent carries the title, a text excerpt, the forum id as a string
                    // and share_type 0.
                    Intent intent = new Intent(ForumDetail.this, ContactListFragment.class);
                    intent.putExtra("title", forum.getTitle());
                    // The excerpt is the plain text of the HTML content; text over 30 characters
                    // is cut to its first 29, so a 40-character body sends 29 characters followed
                    // by "[阅读全文]".
                    content = Html.fromHtml(content).toString();
                    if (content.length() > 30) {
                        content = content.substring(0, 29);
                    }
                    intent.putExtra("context", content + "[阅读全文]");
                    intent.putExtra("id", String.valueOf(forum.getId()));
                    intent.putExtra("share_type", 0);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onSuccessed(String action, Object model) {
        // Discussion pages and comment saves share this callback, and the action string tells them
        // apart.
        switch (action) {
            case "forumDiscuss/findByForumId":
                List<ForumDiscuss> page = (List<ForumDiscuss>) model;
                // A null or empty page changes nothing, so pageIndex stays put and the same page
                // is asked for next time.
                if (page != null && page.size() > 0) {
                    pageIndex++;
                    discusses.addAll(page);
                    // The adapter is handed the discusses list itself, so later adds and clears on
                    // either side reach both.
                    discussAdapter.setDataSource(discusses);
                    discussAdapter.notifyDataSetChanged();
                }

                break;
            case "forumDiscuss/save":
                // A saved comment closes the comment bar, clears the input and hides the keyboard
                // before the comment is shown.
                commentLinear.setVisibility(View.GONE);
                bottomLinear.setVisibility(View.VISIBLE);
                commentEdit.setText("");
                onFocusChange(false);
                Toast tst = Toast.makeText(ForumDetail.this, "回复成功", Toast.LENGTH_SHORT);
                tst.show();
                // 追加到 dataSource
                ForumDiscuss discuss = (ForumDiscuss) model;
                // replyAdapter is whichever row's adapter the last reply tap stored; parentId 0,
                // set by the discuss button or a praise, puts the comment at the end of the
                // top-level list instead.
                if (parentId < 1) {
                    discussAdapter.addToDataSource(discuss);
                    discussAdapter.notifyDataSetChanged();
                } else {
                    // 追加到回复
                    replyAdapter.addToDataSource(discuss);
                    replyAdapter.notifyDataSetChanged();
                }
                break;
        }

        // The search action includes the id, so it cannot be a fixed switch case and is matched by
        // substring.
        if (action.indexOf("forum/search?id=") > -1) {
            List<Forum> forums = (List<Forum>) model;
            // An empty search result leaves the page unbound.
            if (forums.size() > 0) {
                this.forum = forums.get(0);

                initViews();

                bindForum();
            }
        }
    }

    @Override
    public void onFailed(String action, String msg) {
    }


    @Override
    public void onHeaderViewBackButtonClick(View view) {
        // Both exits stop playback before finishing the activity.
        player.stop();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            player.stop();
            finish();
            // Back is consumed here, so the default key handling does not also run after finish.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void onFocusChange(final boolean hasFocus) {
        // The work is posted with a 1 ms delay on a Handler of the calling thread, so it runs in a
        // later message rather than inside the current call; focus is taken in both cases before
        // the keyboard is shown or hidden.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                commentEdit.requestFocus();
                if (hasFocus) {
                    imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                }
            }
        }, 1);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Feeds touches on the post layout to the gesture detector, whose fling handler collapses
        // the comment bar.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onClick(View view) {
        // Only the praise icon is registered with this listener, so any click here opens the
        // praise dialog.
        showPraiseDialog();
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        // Request 9 is ReplyAdapter's delete of a reply: the discussions reload from page 1.
        if (what == 9) {
            ToastUtil.showShortToast(this, "删除评论成功!");
            // Clearing discusses also empties the adapter once it holds that list, and the reload
            // starts again from the first page.
            pageIndex = 1;
            discusses.clear();
            discussAdapter.notifyDataSetChanged();
            bindForum();
            return;
        }
        // A null message marks a new praise; any message is read as already praised.
        String message = response.get().getString("message");
        if (message == null) {
            Toast.makeText(this, "点赞成功!", Toast.LENGTH_SHORT).show();
            // After a praise the comment bar opens for a top-level comment.
            parentId = 0;
            // The comment bar opens only once initViews has bound the detail.
            if (commentLinear == null)
                return;
            commentLinear.setVisibility(View.VISIBLE);
            bottomLinear.setVisibility(View.GONE);
            onFocusChange(true);
        } else {
            Toast.makeText(this, "已点过赞!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {

    }

    /**
     * 评论listview类
     */
    class ListAdapter extends BaseAdapter {
        private Context ctx;
        private int resourceId;
        private List<ForumDiscuss> dataSource = new ArrayList<>();
        private LayoutInflater inflater;
        public ImageLoader mImageLoader;

        /**
         * Each adapter builds its own Volley queue and an image loader over ActivityAdapter's
         * bitmap cache for the head images.
         */
        public ListAdapter(Context ctx, int resourceId) {
            super();
            this.ctx = ctx;
            this.resourceId = resourceId;
            this.inflater = LayoutInflater.from(ctx);

            RequestQueue queue = Volley.newRequestQueue(ctx);
            mImageLoader = new ImageLoader(queue, new ActivityAdapter.BitmapCache());
        }

        public int getCount() {
            // A null list counts as empty.
            return (this.dataSource == null) ? 0 : this.dataSource.size();
        }

        public Object getItem(int position) {
            return dataSource.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through a ViewHolder kept in the view tag, but each call builds a
         * fresh ReplyAdapter for the row's discussion.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(this.resourceId, null);

                holder.replyList = (NoScrollListView) convertView.findViewById(R.id.replyList);
                holder.btnReply = (ImageView) convertView.findViewById(R.id.Discuss_Iv_itme);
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

            final ForumDiscuss discuss = this.dataSource.get(position);
            final ReplyAdapter adapter = new ReplyAdapter(ForumDetail.this, discuss, R.layout.activity_forum_detail_itme1);
            adapter.setDiscussUrl("forumDiscuss/findByForumId");
            holder.replyList.setAdapter(adapter);

            // The reply button stores this row's adapter and the discussion id, so a later save
            // lands as a reply in this row.
            holder.btnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                // A null or empty head URL falls back to the default icon, which is also used
                // while loading and on error.
                if (discuss.getHeadImg() != null && !discuss.getHeadImg().equals("")) {
                    holder.ivUserHead.setImageUrl(discuss.getHeadImg(), mImageLoader);
                } else {
                    holder.ivUserHead.setDefaultImageResId(R.mipmap.icon_default);
                    holder.ivUserHead.setErrorImageResId(R.mipmap.icon_default);
                    holder.ivUserHead.setImageUrl("", mImageLoader);
                }
            }
            holder.tvUserName.setText(discuss.getTrueName());
            // Floors count from 1 by list position, so position 0 reads "1 楼".
            holder.tvFloor.setText(String.format("%d 楼", position + 1));

            holder.tvDate.setText(Common.dateTimeToString(discuss.getCreateTime()));
            holder.tvContent.setText(Html.fromHtml(discuss.getContent()));
            // The separator under a discussion shows only when it has at least one child.
            holder.separatorLine.setVisibility(discuss.getChildren() != null && discuss.getChildren().size() > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }


        /**
         * Keeps the given list rather than a copy of it.
         */
        public void setDataSource(List<ForumDiscuss> dataSource) {
            this.dataSource = dataSource;
        }

        public void addToDataSource(ForumDiscuss discuss) {
            // A null list is replaced by a new one before the add.
            this.dataSource = (this.dataSource == null) ? new ArrayList<ForumDiscuss>() : this.dataSource;
            dataSource.add(discuss);
        }


    }

    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    private final class ViewHolder {
        public TextView tvUserName;
        public TextView tvFloor;
        public TextView tvDate;
        public TextView tvContent;
        public NetworkImageView ivUserHead;
        public ImageView btnReply;
        public NoScrollListView replyList;
        public View separatorLine;
    }

    /**
     * View单击事件监听器
     */
    private final class ShowCommentViewClickListener implements View.OnClickListener {

        /**
         * Dispatches by view id among the see-more link, the discuss icon and the send button that
         * initViews wires to this listener.
         */
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.seeMoreDiscuss:
                    // With no discussions only a toast is shown; otherwise DiscussActivity gets
                    // the list and save endpoints and the forum id under newsId.
                    if (forum.getDiscussCount() > 0) {
                        Intent intent = new Intent(ForumDetail.this, DiscussActivity.class);
                        intent.putExtra("discussUrl", "forumDiscuss/findByForumId");
                        intent.putExtra("dissaveUrl", "forumDiscuss/save");
                        intent.putExtra("newsId", String.valueOf(forum.getId()));
                        startActivity(intent);
                    } else {
                        ToastUtil.showShortToast(ForumDetail.this, "暂无评论");
                    }
                    break;
                case R.id.forum_details_iv_discuss:
                    // The discuss icon starts a top-level comment by resetting parentId.
                    parentId = 0;
                    commentLinear.setVisibility(View.VISIBLE);
                    bottomLinear.setVisibility(View.GONE);
                    onFocusChange(true);

                    break;
                case R.id.forum_details_comment_btn_send:
                    String content = ForumDetail.this.commentEdit.getText().toString().trim();
                    // Input is trimmed first, so whitespace-only text counts as empty and is not
                    // sent.
                    if (content.isEmpty()) {
                        Toast tst = Toast.makeText(ForumDetail.this, "请输入回复", Toast.LENGTH_SHORT);
                        tst.show();
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("Content", content);
                        map.put("ForumId", String.valueOf(forum.getId()));
                        map.put("UserId", String.valueOf(user.getId()));
                        if (parentId > 0)
                            map.put("ParentId", String.valueOf(parentId));
                        // The result returns to onSuccessed under the forumDiscuss/save action.
                        dataService.post("forumDiscuss/save", ForumDiscuss.class, ForumDetail.this, map);
                    }
                    break;
            }


        }
    }


    //手势监听类
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Only while the input method is active does a fling hide the keyboard and swap the
            // comment bar back for the bottom bar.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(forum_llt.getWindowToken(), 0);
                commentLinear.setVisibility(View.GONE);
                bottomLinear.setVisibility(View.VISIBLE);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
