/*
 * Shows one of the logged-in user's stored notice lists and lets the user open or delete its
 * entries. The list is chosen by the "type" intent extra (0, 1 or 2). initData reads the per-user
 * UserNotice from the notice map saved through Common, picks the matching list and hands it to the
 * inner adapter together with the prompt for that type. The activity and the adapter then hold the
 * same list object. A tap routes on the first four characters of the row's type to a detail
 * screen. A confirmed long-press removes the row, refreshes the adapter, and writes the edited
 * list back into the map before saving it.
 */
package com.brivovel.education;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.Class.ClassAlbumActivity;
import com.brivovel.education.config.Config;
import com.brivovel.education.models.NoticeClass;
import com.brivovel.education.models.User;
import com.brivovel.education.models.UserNotice;
import com.brivovel.education.models.UserNoticeMap;
import com.brivovel.education.news.DayNewsActivity;
import com.brivovel.education.news.newsadapter.ActivityAdapter;
import com.brivovel.education.util.Common;
import com.brivovel.education.webview.WebViewActivity;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OfficialNoticeListActivity extends BaseValPropertyFragmentActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListView listView;
    private OfficialNoticeListAdapter adapter;
    /**
     * The list on screen. After initData this is the same object passed to the adapter, so a list
     * position here matches the row position. Without a saved UserNotice for this user it stays
     * the empty list made in initData.
     */
    private List<NoticeClass> noticeClasses;
    private String date;
    private String nowTime;
    private String userId;
    /**
     * userNotice, map and userNoticeMapBean are kept from initData so that setUserNoticeMap can
     * put the edited list back into the same map and save the whole bean.
     */
    private UserNotice userNotice;
    private UserNoticeMap userNoticeMapBean;
    private Map<String,UserNotice> map;
    private HeaderView headerView;
    /**
     * Intent extra, -1 when absent. It selects the list read in initData, the header title, the
     * adapter prompt and the setter used when saving: 0 is the official list, 1 the discussion
     * list, 2 the praise list.
     */
    private int type;
    private String timeNow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_noticelist);
        // initView must run before initData, because initData calls the adapter and headerView
        // that initView creates.
        initView();
        initData();
    }
    private void initView() {
        listView = (ListView) findViewById(R.id.area_lv);
        headerView = (HeaderView) findViewById(R.id.header);
        // The adapter starts with its own empty list, so getCount is 0 and no row can be tapped
        // until setData is called.
        adapter = new OfficialNoticeListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }
    /**
     * Renders NoticeClass rows. The prompt set by setPrompt decides how each row's second text
     * line reads.
     */
    public class OfficialNoticeListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private String prompt;
        /**
         * One Volley request queue and bitmap cache per adapter. Every row's NetworkImageView
         * loads through this loader.
         */
        public ImageLoader mImageLoader;
        private Context ctx;
        private List<NoticeClass> noticeClasses;
        public OfficialNoticeListAdapter(Context context) {
            ctx = context;
            inflater = LayoutInflater.from(context);
            noticeClasses = new ArrayList<NoticeClass>();
            RequestQueue mQueue = Volley.newRequestQueue(ctx);
            mImageLoader = new ImageLoader(mQueue, new ActivityAdapter.BitmapCache());
        }

        /**
         * Values other than 0, 1 or 2 leave prompt unchanged. getView compares prompt against
         * these exact strings, so a change here must be matched there.
         */
        public void setPrompt(int type) {
            switch (type) {
                case 0:
                    prompt = "官方消息";
                    break;
                case 1:
                    prompt = "您有一条新的回复";
                    break;
                case 2:
                    prompt = "有人点赞了你的班级相册";
                    break;
            }
        }

        /**
         * Keeps the caller's list by reference, not a copy. Later changes to that list appear
         * after notifyDataSetChanged, and null gives zero rows.
         */
        public void setData(List<NoticeClass> myCollections) {
            this.noticeClasses = myCollections;
            notifyDataSetChanged();
        }

        public int getCount() {
            return noticeClasses == null ? 0 : noticeClasses.size();
        }

        /**
         * getItem and getItemId carry no data; the activity's click handlers index their own list
         * by position instead.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled row brings its ViewHolder in the view tag, so findViewById runs only when a
         * row is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_official_noticelist_item, null);
                holder = new ViewHolder();
                holder.news_title_tv = (TextView) convertView.findViewById(R.id.search_content_title_tv);
                holder.img_iv = (NetworkImageView) convertView.findViewById(R.id.img_iv);
                holder.forum_item_date_tv = (TextView) convertView.findViewById(R.id.forum_item_tv_date);
                holder.notice_type_tv = (TextView) convertView.findViewById(R.id.notice_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Guards against a null or empty list, although getCount already returns 0 in both
            // cases.
            if (noticeClasses != null && noticeClasses.size() >0){
                NoticeClass noticeClass = noticeClasses.get(position);
                if (holder.img_iv != null) {
                    // The first four characters of getType() select the category, so every type
                    // must be at least four characters long. Daily-reading rows show a fixed icon
                    // and clear the URL a recycled row loaded. Other rows load imgUrl, with the
                    // default icon while loading and on error.
                    if (noticeClass.getType().substring(0, 4).equals("每日一读")) {
                        holder.img_iv.setDefaultImageResId(R.mipmap.mryd);
                        holder.img_iv.setImageUrl(null, mImageLoader);
                    } else {
                        holder.img_iv.setDefaultImageResId(R.mipmap.icon_default);
                        holder.img_iv.setErrorImageResId(R.mipmap.icon_default);
                        holder.img_iv.setImageUrl(noticeClass.getImgUrl(), mImageLoader);
                    }
                }

                // createTime is shown as a date only, without the time of day. A new formatter is
                // built for each row.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = noticeClass.getCreateTime();
                String s = dateFormat.format(date);
                holder.forum_item_date_tv.setText(s);
                // For the official prompt, only the exact official-banner type gets the banner
                // text, and every other type is labelled as daily reading. For the reply prompt,
                // the commenter's name is joined with the full type: user "A" and type "T" give
                // "A评论了您,来自T的消息". Any other prompt, such as the praise prompt, is shown unchanged.
                if (prompt.equals("官方消息")) {
                    if (noticeClass.getType().equals("官方通栏发布")) {
                        holder.notice_type_tv.setText("来自官方通栏的消息");
                    } else
                        holder.notice_type_tv.setText("来自每日一读的消息");
                } else if (prompt.equals("您有一条新的回复")) {
                    holder.notice_type_tv.setText(noticeClass.getUserName() + "评论了您,来自" + noticeClass.getType() + "的消息");
                } else {
                    holder.notice_type_tv.setText(prompt);
                }
                holder.news_title_tv.setText(noticeClass.getTitle());
            }
            return convertView;
        }

        private final class ViewHolder {
            public TextView news_title_tv;
            public NetworkImageView img_iv;
            public TextView forum_item_date_tv;
            public TextView notice_type_tv;
        }
    }
    protected void onResume() {
        super.onResume();
        // Resets the EaseUI notifier every time the list comes to the foreground, not only on the
        // first start.
        EaseUI.getInstance().getNotifier().reset();

    }
    private void initData() {
        // The user returned here is used without a null check, so a logged-in user must exist when
        // this screen opens.
        User user = Common.getLoginedUser(this);
        userNoticeMapBean = Common.getNoticeMap(this);
        userId = String.valueOf(user.getId());
        noticeClasses = new ArrayList<NoticeClass>();
        // -1 when the extra is missing. A value outside 0 to 2 matches no case below, so no header
        // title is set and the list stays empty.
        type = getIntent().getIntExtra("type", -1);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
        date = sDateFormat.format(new Date());
        // Each level may be absent: the saved bean, its map, this user's entry keyed by the id
        // string, or a matching type. In any of these cases noticeClasses stays the empty list
        // created above.
        if (userNoticeMapBean != null) {
            map = userNoticeMapBean.getNoticeMap();
            if (map != null) {
                userNotice = map.get(userId);
                if (userNotice != null) {
                    switch (type) {
                        case 0:
                            noticeClasses = userNotice.getOfficialList();
                            headerView.setHeaderTitle("官方消息");
                            break;
                        case 1:
                            noticeClasses = userNotice.getDiscussList();
                            headerView.setHeaderTitle("评论");
                            break;
                        case 2:
                            noticeClasses = userNotice.getPraiseList();
                            headerView.setHeaderTitle("赞");
                            break;
                    }
                }
            }
        }
        // A getter that returns null skips both calls, leaving the adapter on its own empty list.
        if (noticeClasses != null) {
            adapter.setPrompt(type);
            adapter.setData(noticeClasses);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Routing uses only the first four characters of the type. A prefix that matches no case
        // does nothing, and a type shorter than four characters cannot be split this way.
        String msgType = noticeClasses.get(position).getType().substring(0, 4);
        String  newsId = String.valueOf(noticeClasses.get(position).getId());
        String reading = noticeClasses.get(position).getReading();
        String audioLink = noticeClasses.get(position).getAudioLink();
        NoticeClass myNoticeClass = noticeClasses.get(position);
        switch (msgType) {
            case "官方通栏":
                String videoLink = noticeClasses.get(position).getVideoLink();
                // Items with a video link open the video screen with the details2 page. Items
                // without one open the web view with the details page.
                if (videoLink != null) {
                    // Every detail screen gets the same kinds of extras: the item id, praise,
                    // discussion-list and discussion-save endpoint paths, the id parameter name,
                    // and a category code (0 here; 8, 20, 21 and 22 in the cases below).
                    Intent intent = new Intent(this, OfficialVideoActivity.class);
                    intent.putExtra("videoUrl",myNoticeClass.getVideoLink());
                    Bundle bundle = new Bundle();
                    bundle.putString("url", Config.API.getUrl(this, "officialNews/details2/" + newsId));
                    bundle.putInt("visible", 10);
                    bundle.putInt("bottomVisible", 4);
                    intent.putExtra("imgUrl",myNoticeClass.getImgUrl());
                    intent.putExtra("title",myNoticeClass.getTitle());
                    intent.putExtra("contact",myNoticeClass.getTitle());
                    intent.putExtras(bundle);
                    intent.putExtra("newsId", newsId);
                    intent.putExtra("praiseUrl", "officialNews/officialnewspraise");
                    intent.putExtra("dissaveUrl", "officialNewsDiscuss/save");
                    intent.putExtra("discussUrl", "officialNewsDiscuss/findByOfficialNewsId");
                    intent.putExtra("newIdName", "officialnewsid");
                    intent.putExtra("category",0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", Config.API.getUrl(this, "officialNews/details/" + noticeClasses.get(position).getId()));
                    bundle.putInt("visible", 10);
                    bundle.putInt("bottomVisible", 4);
                    intent.putExtras(bundle);
                    intent.putExtra("newsId", newsId);
                    intent.putExtra("imgUrl",myNoticeClass.getImgUrl());
                    intent.putExtra("title",myNoticeClass.getTitle());
                    intent.putExtra("contact",myNoticeClass.getTitle());
                    intent.putExtra("praiseUrl", "officialNews/officialnewspraise");
                    intent.putExtra("dissaveUrl", "officialNewsDiscuss/save");
                    intent.putExtra("discussUrl", "officialNewsDiscuss/findByOfficialNewsId");
                    intent.putExtra("newIdName", "officialnewsid");
                    intent.putExtra("category",0);
                    startActivity(intent);
                }
                break;
            case "每日一读":
                Intent dayNewsIntent = new Intent(this, DayNewsActivity.class);
                Bundle dayNewsBundle = new Bundle();
                // Daily reading passes the numeric id itself under "url", not a built URL, and
                // adds the row's reading text and audio link.
                dayNewsBundle.putInt("url", noticeClasses.get(position).getId());
                dayNewsIntent.putExtra("newsId", newsId);
                dayNewsIntent.putExtra("praiseUrl", "dayNews/daynewspraise");
                dayNewsBundle.putInt("visible", 10);
                dayNewsBundle.putInt("bottomVisible", 4);
                dayNewsIntent.putExtra("category",8);
                dayNewsBundle.putString("reading", reading);
                dayNewsBundle.putString("audioLink", audioLink);
                dayNewsIntent.putExtra("dissaveUrl", "dayNewsDiscuss/save");
                dayNewsIntent.putExtra("discussUrl", "dayNewsDiscuss/findByDayNewsId");
                dayNewsIntent.putExtra("newIdName", "daynewsid");
                dayNewsIntent.putExtra("imgUrl",myNoticeClass.getImgUrl());
                dayNewsIntent.putExtra("title", myNoticeClass.getTitle());
                dayNewsIntent.putExtra("contact", myNoticeClass.getTitle());
                dayNewsIntent.putExtras(dayNewsBundle);
                startActivity(dayNewsIntent);
                break;
            case "班级相册":
                Intent albumIntent = new Intent(this, ClassAlbumActivity.class);
                // The album screen receives only the row's class id, as a string.
                albumIntent.putExtra("cid",String.valueOf(noticeClasses.get(position).getClassId()));
                startActivity(albumIntent);
                // This case and the ones below finish the list after starting the target. The
                // official and daily-reading cases keep it on the back stack, so going back
                // returns here.
                finish();
                break;
            case "优秀课件":
                Intent coursewareIntent = new Intent(this, WebViewActivity.class);
                Bundle coursewareBundle = new Bundle();
                // Courseware, theme-activity and campus-feature rows each build a details URL from
                // their own path and newsId, with their own endpoint paths and category codes.
                coursewareBundle.putString("url", Config.API.getUrl(this, "excellentCourse/details/" + newsId));
                coursewareBundle.putInt("visible", 10);
                coursewareBundle.putInt("bottomVisible", 4);
                coursewareIntent.putExtras(coursewareBundle);
                coursewareIntent.putExtra("newsId", newsId);
                coursewareIntent.putExtra("praiseUrl", "excellentCourse/excellentcoursepraise");
                coursewareIntent.putExtra("dissaveUrl", "excellentCourseDiscuss/save");
                coursewareIntent.putExtra("discussUrl", "excellentCourseDiscuss/findByExcellentCourseId");
                coursewareIntent.putExtra("newIdName", "excellentcourseid");
                coursewareIntent.putExtra("category",20);
                coursewareIntent.putExtra("imgUrl",myNoticeClass.getImgUrl());
                coursewareIntent.putExtra("title",myNoticeClass.getTitle());
                coursewareIntent.putExtra("contact",myNoticeClass.getTitle());
                coursewareIntent.putExtras(coursewareBundle);
                startActivity(coursewareIntent);
                finish();
                break;
            case "主题活动":
                Intent themeIntent = new Intent(this, WebViewActivity.class);
                Bundle themeBundle = new Bundle();
                themeBundle.putString("url", Config.API.getUrl(this, "themeActivity/details/" + newsId));
                themeBundle.putInt("visible", 10);
                themeBundle.putInt("bottomVisible", 4);
                themeIntent.putExtras(themeBundle);
                themeIntent.putExtra("newsId", newsId);
                themeIntent.putExtra("praiseUrl", "themeActivity/themeactivitypraise");
                themeIntent.putExtra("dissaveUrl", "themeActivityDiscuss/save");
                themeIntent.putExtra("discussUrl", "themeActivityDiscuss/findByThemeActivityId");
                themeIntent.putExtra("newIdName", "themeactivityid");
                themeIntent.putExtra("category",21);
                themeIntent.putExtra("imgUrl",myNoticeClass.getImgUrl());
                themeIntent.putExtra("title",myNoticeClass.getTitle());
                themeIntent.putExtra("contact",myNoticeClass.getTitle());
                themeIntent.putExtras(themeBundle);
                startActivity(themeIntent);
                finish();
                break;
            case "校园特色":
                Intent campusIntent = new Intent(this, WebViewActivity.class);
                Bundle campusBundle = new Bundle();
                campusBundle.putString("url", Config.API.getUrl(this, "campusFeature/details/" + newsId));
                campusBundle.putInt("visible", 10);
                campusBundle.putInt("bottomVisible", 4);
                campusIntent.putExtras(campusBundle);
                campusIntent.putExtra("newsId", newsId);
                campusIntent.putExtra("praiseUrl", "campusFeature/campusfeaturepraise");
                campusIntent.putExtra("dissaveUrl", "campusFeatureDiscuss/save");
                campusIntent.putExtra("discussUrl", "campusFeatureDiscuss/findByCampusFeatureId");
                campusIntent.putExtra("newIdName", "campusfeatureid");
                campusIntent.putExtra("category",22);
                campusIntent.putExtra("imgUrl",myNoticeClass.getImgUrl());
                campusIntent.putExtra("title",myNoticeClass.getTitle());
                campusIntent.putExtra("contact",myNoticeClass.getTitle());
                campusIntent.putExtras(campusBundle);
                startActivity(campusIntent);
                finish();
                break;
            case "黄页评论":
                Intent yellowPageIntent = new Intent(this, MechanismDetailedActivity.class);
                // The yellow-page screen gets the id as a number parsed back from newsId, while
                // the other screens get newsId as a string.
                yellowPageIntent.putExtra("newsId", Integer.valueOf(newsId));
                yellowPageIntent.putExtra("praiseUrl", "yellowPage/yellowpagepraise");
                yellowPageIntent.putExtra("discussUrl", "yellowPageDiscuss/findByYellowPageId");
                yellowPageIntent.putExtra("newIdName", "YellowPageId");
                yellowPageIntent.putExtra("dissaveUrl", "yellowPageDiscuss/save");
                yellowPageIntent.putExtra("imgUrl",myNoticeClass.getImgUrl());
                yellowPageIntent.putExtra("title",myNoticeClass.getTitle());
                yellowPageIntent.putExtra("contact",myNoticeClass.getTitle());
                startActivity(yellowPageIntent);
                finish();
                break;
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        delShow(position);
        // Returning true consumes the long press, so no item click follows it.
        return true;

    }

    /**
     * position is captured when the dialog opens. The row is removed only if the user confirms.
     */
    private void delShow(final int position) {
        new EaseAlertDialog(this, null, "删除该条通知", null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    // Removes the row from the list shared with the adapter, refreshes the rows,
                    // then saves, so the screen and the stored copy agree.
                    noticeClasses.remove(position);
                    adapter.setData(noticeClasses);
                    adapter.notifyDataSetChanged();
                    setUserNoticeMap();

                }
            }
        }, true).show();
    }

    /**
     * Only reached after a confirmed delete, which needs a row. Rows exist only when initData
     * found the saved bean, its map, this user's UserNotice and a type from 0 to 2, so those
     * fields are set here.
     */
    private void setUserNoticeMap() {
        switch (type) {
            case 0:
                userNotice.setOfficialList(noticeClasses);
                break;
            case 1:
                userNotice.setDiscussList(noticeClasses);
                break;
            case 2:
                userNotice.setPraiseList(noticeClasses);
                break;
        }
        // Puts the user's entry back into the map, then stores the whole bean through Common, so
        // the deletion is still there the next time the list is opened.
        map.put(userId, userNotice);
        userNoticeMapBean.setNoticeMap(map);
        Common.saveNoticeMapSharedPreferences(OfficialNoticeListActivity.this, userNoticeMapBean);
    }

}
