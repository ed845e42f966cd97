/*
 * Shows WeChatList items as rows with image, title, sponsor and date range, and opens each one in
 * WebViewActivity at its panicBuying details page with praise and share extras. Image loading uses
 * an ImageLoader over a Volley queue shared by every instance and rebuilt only when the
 * application context changes. delShow offers a confirmed delete for a BookRecommend row. It posts
 * a bookRecommend delete request through CallServer, with the reply going to ctx as HttpListener,
 * and collapses the given view.
 */
package com.brivovel.education.news.newsadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.BookRecommend;
import com.brivovel.education.models.WeChatList;
import com.brivovel.education.webview.WebViewActivity;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 内容:微信集赞列表
 */
public class WeChatListAdapter extends BaseAdapter {
    private Context ctx;
    private List<WeChatList> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    String Configurl;
    int isdel = 0;
    public ImageLoader mImageLoader;
    /**
     * Shared by all instances, so a newly built adapter starts no new dispatcher threads.
     */
    private static RequestQueue queue;
    /**
     * The application context the shared queue belongs to; a different one makes the constructor
     * build a fresh queue.
     */
    private static Context queueContext;

    public WeChatListAdapter(Context ctx, List<WeChatList> data, String url, int isdel) {
        this.ctx = ctx;
        dataList = data;
        this.inflater = LayoutInflater.from(ctx);
        Configurl = url;
        if (queue == null || queueContext != ctx.getApplicationContext()) {
            queueContext = ctx.getApplicationContext();
            queue = Volley.newRequestQueue(queueContext);
        }
        // All adapter instances share one Volley queue for their row images.
        mImageLoader = new ImageLoader(queue, new ActivityAdapter.BitmapCache());
        this.isdel = isdel;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's own id instead of its position, so an item keeps its id when the list
        // order changes.
        return dataList != null ? dataList.get(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_homework_area_itme, null);
        }
        // No cast is needed here, since the list is typed as WeChatList.
        final WeChatList weChatList = dataList.get(position);
        NetworkImageView img_iv = (NetworkImageView) convertView.findViewById(R.id.img_iv);
        if (img_iv != null) {
            img_iv.setDefaultImageResId(R.mipmap.icon_default);
            img_iv.setErrorImageResId(R.mipmap.icon_default);
            img_iv.setImageUrl(weChatList.getImgUrl(), mImageLoader);
        }

        TextView title_tv = (TextView) convertView.findViewById(R.id.search_content_title_tv);
        title_tv.setText(weChatList.getTitle());

        TextView author_tv = (TextView) convertView.findViewById(R.id.author_tv);
        author_tv.setText(weChatList.getSponsor());

        TextView PublishTime_tv = (TextView) convertView.findViewById(R.id.PublishTime_tv);
        // Both times are formatted without a null check, so every item must carry them. The text
        // reads as the begin date, two dashes, then the end date, each as year-month-day.
        PublishTime_tv.setText(new SimpleDateFormat("yyyy-MM-dd").format(weChatList.getBeginTime()) + " -- " + new SimpleDateFormat("yyyy-MM-dd").format(weChatList.getEndTime()));

        LinearLayout forum_item_llt_readall = (LinearLayout) convertView.findViewById(R.id.book_item_llt_readall);
        forum_item_llt_readall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(ctx, WebViewActivity.class);
                // The detail URL travels as a direct intent extra, not in the bundle; example: id
                // 7 gives the path "panicBuying/details/7".
                intent.putExtra("url", Config.API.getUrl(ctx, "panicBuying/details/" +weChatList.getId()));
                bundle.putInt("visible", 11);
                bundle.putInt("bottomVisible", 5);
                // This value does not survive: putExtras below copies the bundle into the intent's
                // extras and overwrites this key with 11.
                intent.putExtra("visible", 0);
                intent.putExtras(bundle);
                intent.putExtra("newsId", String.valueOf(weChatList.getId()));
                intent.putExtra("praiseUrl", "panicBuying/panicbuyingpraise");
                intent.putExtra("newIdName", "panicbuyingid");
                intent.putExtra("category", 15);
                intent.putExtra("imgUrl", weChatList.getImgUrl());
                intent.putExtra("title", weChatList.getTitle());
                // The title is sent as both the title and the contact text.
                intent.putExtra("contact", weChatList.getTitle());
                intent.putExtra("right_button_text", "我的礼包");
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Cancelling does nothing. On confirm, the request path is built from bookRecommend.getId(),
     * and the reply goes to ctx through the HttpListener cast.
     */
    public void delShow(int id, final View view, final BookRecommend bookRecommend) {
        EaseAlertDialog alertDialog = new EaseAlertDialog(ctx, null, "确定删除？", null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(ctx, "bookRecommend/delete/" + bookRecommend.getId()), RequestMethod.POST);
                    CallServer.getRequestInstance().add(ctx, 10, request, (HttpListener) ctx, false, true);
                    // The row is collapsed with GONE and a negative top padding equal to its
                    // height. dataList is left unchanged and notifyDataSetChanged is not called,
                    // so the item keeps its place in the list.
                    view.setVisibility(View.GONE);
                    view.setPadding(0, -view.getHeight(), 0, 0);
                }
            }
        }, true);
        alertDialog.show();
    }
}
