/*
 * Lists coursewares and opens the chosen one in a detail screen. getView binds each Courseware to
 * a row with its image, date, HTML content and its discussion, read, praise and share counts, and
 * a tap calls toWebView. toWebView picks SchoolVideoActivity when the item has a video link and
 * WebViewActivity otherwise, then fills in the detail URL and the praise and discussion endpoints
 * for the section set by switchType. switchType comes from the constructor and can be changed with
 * setTypeData; it is read at tap time, so a change also applies to rows already shown.
 */
package com.brivovel.education.news.newsadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.R;
import com.brivovel.education.SchoolVideoActivity;
import com.brivovel.education.config.Config;
import com.brivovel.education.models.Courseware;
import com.brivovel.education.webview.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class InterSchoolExchangeAdapter extends BaseAdapter {

    private Context ctx;
    private List<Courseware> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    public ImageLoader mImageLoader;
    /**
     * Section selector: 1, 2 and 3 choose the excellentCourse, themeActivity and campusFeature
     * endpoints; any other value leaves those extras and the detail URL unset.
     */
    private int switchType;

    public InterSchoolExchangeAdapter(Context ctx, List<Courseware> data, int switchType) {
        this.ctx = ctx;
        this.switchType = switchType;
        dataList = data;
        this.inflater = LayoutInflater.from(ctx);
        // Each adapter starts its own Volley queue and bitmap cache for the row images.
        RequestQueue mRequestQueue = Volley.newRequestQueue(ctx);
        mImageLoader = new ImageLoader(mRequestQueue, new ActivityAdapter.BitmapCache());
    }
    public void setTypeData(int type){
        this.switchType = type;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null)
            view = inflater.inflate(R.layout.activity_interschool_exchange_itme, null);
        final Courseware courseware = dataList.get(i);
        NetworkImageView img_iv = (NetworkImageView) view.findViewById(R.id.img_iv);
        if (img_iv != null) {
            img_iv.setDefaultImageResId(R.mipmap.icon_default);
            img_iv.setErrorImageResId(R.mipmap.icon_default);
            img_iv.setImageUrl(courseware.getImgUrl(), mImageLoader);
        }
        TextView title_tv = (TextView) view.findViewById(R.id.search_content_title_tv);
        title_tv.setText(courseware.getTitle());
        TextView time_tv = (TextView) view.findViewById(R.id.time_tv);
        // The creation time is shown as year-month-day only.
        time_tv.setText(new SimpleDateFormat("yyyy-MM-dd").format(courseware.getCreateTime()));
        TextView content_tv = (TextView) view.findViewById(R.id.content_tv);
        // The content is parsed as HTML, so its tags show as formatting rather than as text.
        content_tv.setText(Html.fromHtml(courseware.getContent()));
        TextView comment_count = (TextView) view.findViewById(R.id.comment_count);
        // Appending "" turns the numeric count into the text the TextView shows.
        comment_count.setText(courseware.getDiscussCount() + "");
        TextView read_count = (TextView) view.findViewById(R.id.read_count);
        read_count.setText("阅读: " + courseware.getBrowse());
        TextView collection_count = (TextView) view.findViewById(R.id.collection_count);
        collection_count.setText(courseware.getPraiseCount() + "");
        TextView share_count = (TextView) view.findViewById(R.id.share_count);
        if(String.valueOf(courseware.getShareCount()) != ""){
            share_count.setText(courseware.getShareCount() + "");
        }else{
            share_count.setText("0");
        }
        LinearLayout forum_item_llt_readall = (LinearLayout) view.findViewById(R.id.book_item_llt_readall);
        forum_item_llt_readall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWebView(courseware.getId(),courseware);
            }
        });
        return view;
    }

    private void toWebView(final int id, Courseware courseware) {
        Intent intent;
        Bundle bundle;
        String videoLink = courseware.getVideoLink();
        // Any non-null link, even an empty one, selects the video screen and is passed along as
        // videoUrl.
        if(videoLink != null){
            intent = new Intent(ctx, SchoolVideoActivity.class);
            intent.putExtra("videoUrl",videoLink);
        }else{
            intent = new Intent(ctx, WebViewActivity.class);
        }
        bundle = new Bundle();
        bundle.putInt("visible", 10);
        bundle.putInt("bottomVisible", 4);
        bundle.putInt("shareCount", courseware.getShareCount());
        bundle.putInt("discussCount",courseware.getDiscussCount());
        bundle.putInt("praiseCount", courseware.getPraiseCount());
        intent.putExtra("imgUrl", courseware.getImgUrl());
        intent.putExtra("title", courseware.getTitle());
        intent.putExtra("contact", courseware.getContent());
        // Intent.putExtras copies the bundle's current entries, so the url put into the bundle
        // inside the switch reaches the intent only through the second putExtras call below.
        intent.putExtras(bundle);
        // The id is sent as a string, e.g. 42 becomes "42".
        intent.putExtra("newsId", String.valueOf(id));
        switch (switchType){
            case 1:
                // For section 1 and id 42 the page path is "excellentCourse/details/42", which is
                // passed to Config.API.getUrl; the praise, save and discussion paths go along as
                // plain strings.
                bundle.putString("url", Config.API.getUrl(ctx, "excellentCourse/details/" + id));
                intent.putExtra("praiseUrl", "excellentCourse/excellentcoursepraise");
                intent.putExtra("dissaveUrl", "excellentCourseDiscuss/save");
                intent.putExtra("discussUrl", "excellentCourseDiscuss/findByExcellentCourseId");
                intent.putExtra("newIdName", "excellentcourseid");
                intent.putExtra("category", 20);
                break;
            case 2://主题活动
                bundle.putString("url", Config.API.getUrl(ctx, "themeActivity/details/" + id));
                intent.putExtra("praiseUrl", "themeActivity/themeactivitypraise");
                intent.putExtra("dissaveUrl", "themeActivityDiscuss/save");
                intent.putExtra("discussUrl", "themeActivityDiscuss/findByThemeActivityId");
                intent.putExtra("newIdName", "themeactivityid");
                intent.putExtra("category", 21);
                break;
            case 3://校园特色
                bundle.putString("url", Config.API.getUrl(ctx, "campusFeature/details/" + id));
                intent.putExtra("praiseUrl", "campusFeature/campusfeaturepraise");
                intent.putExtra("dissaveUrl", "campusFeatureDiscuss/save");
                intent.putExtra("discussUrl", "campusFeatureDiscuss/findByCampusFeatureId");
                intent.putExtra("newIdName", "campusfeatureid");
                intent.putExtra("category", 22);
                break;
        }
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }
}
