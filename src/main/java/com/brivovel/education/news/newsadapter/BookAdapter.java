/*
 * Lists book recommendations: getView binds each BookRecommend to a row, loads its cover through a
 * Volley ImageLoader and opens the book's page in WebViewActivity on tap. When deletion is
 * enabled, a long press offers delete. delShow asks for confirmation, posts the delete request
 * through CallServer and removes the book from dataList at once. The Volley queue is static and is
 * rebuilt only when the application context changes, so instances in one process share it.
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
import com.brivovel.education.webview.WebViewActivity;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * Items are cast to BookRecommend in getView and delShow, so the list must hold only that
     * type; a null list gives a count of zero.
     */
    private List<?> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    public ImageLoader mImageLoader;
    /**
     * Shared by all instances, so a newly built adapter starts no new dispatcher threads.
     */
    private static RequestQueue queue;
    /**
     * Application context the shared queue was built with; it is compared by reference to decide
     * whether the queue must be rebuilt.
     */
    private static Context queueContext;
    String Configurl;
    /**
     * Only the value 1 enables delete on long press; any other value makes a long press do nothing
     * but consume the event.
     */
    int isdel = 0;

    public BookAdapter(Context ctx, List<?> data, String url, int isdel) {
        this.ctx = ctx;
        dataList = data;
        this.inflater = LayoutInflater.from(ctx);
        Configurl = url;
        // Each adapter builds its own bitmap cache for row images on the shared Volley queue.
        if (queue == null || queueContext != ctx.getApplicationContext()) {
            queueContext = ctx.getApplicationContext();
            queue = Volley.newRequestQueue(queueContext);
        }
        mImageLoader = new ImageLoader(queue, new ActivityAdapter.BitmapCache());
        this.isdel = isdel;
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
        // The row position serves as the id, so ids shift when a book is removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        // A row delShow hid is not reused.
        if (view == null || view.getVisibility() == View.GONE)
            view = inflater.inflate(R.layout.activity_book_recommend_itme, null);
        final BookRecommend bookRecommend = (BookRecommend) dataList.get(i);
        NetworkImageView img_iv = (NetworkImageView) view.findViewById(R.id.img_iv);
        if (img_iv != null) {
            img_iv.setDefaultImageResId(R.mipmap.icon_default);
            img_iv.setErrorImageResId(R.mipmap.icon_default);
            img_iv.setImageUrl(bookRecommend.getImgUrl(), mImageLoader);
        }
        TextView title_tv = (TextView) view.findViewById(R.id.search_content_title_tv);
        title_tv.setText(bookRecommend.getTitle());
        TextView author_tv = (TextView) view.findViewById(R.id.author_tv);
        author_tv.setText("作者:" + bookRecommend.getAuthor());
        TextView PublishTime_tv = (TextView) view.findViewById(R.id.PublishTime_tv);
        // The publish time is shown in yyyy-MM-dd form, with a new formatter built for each row.
        PublishTime_tv.setText("出版时间:" + new SimpleDateFormat("yyyy-MM-dd").format(bookRecommend.getPublishTime()));
        TextView Press_tv = (TextView) view.findViewById(R.id.Press_tv);
        Press_tv.setText("出版社:" + bookRecommend.getPress());
        LinearLayout forum_item_llt_readall = (LinearLayout) view.findViewById(R.id.book_item_llt_readall);
        forum_item_llt_readall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                // The page URL is Configurl followed by the book id, e.g. prefix
                // "bookRecommend/details/" and id 7 give "bookRecommend/details/7", which is
                // passed to Config.API.getUrl; the title, introduction and category 62 travel as
                // extras beside it.
                bundle.putString("url", Config.API.getUrl(ctx, Configurl + bookRecommend.getId()));
                bundle.putInt("visible", 0);
                bundle.putString("right_button_text", "分享");
                intent.putExtra("contact", bookRecommend.getIntroduction());
                intent.putExtra("title", bookRecommend.getTitle());
                intent.putExtra("category", 62);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        final View finalConvertView = view;
        forum_item_llt_readall.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isdel == 1) {
                    delShow(bookRecommend.getId(), finalConvertView, bookRecommend);
                }
                // Returning true consumes the long press in every case, so the row's click handler
                // does not also run.
                return true;
            }
        });
        return view;
    }

    /**
     * The first parameter receives the book id from getView; the request itself is built from
     * bookRecommend.
     */
    public void delShow(final int i, final View view, final BookRecommend bookRecommend) {
        EaseAlertDialog alertDialog = new EaseAlertDialog(ctx, null, "确定删除？", null,
                new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(ctx, "bookRecommend/delete/" + bookRecommend.getId()), RequestMethod.POST);
                            // The reply is delivered to ctx cast to HttpListener, so the context
                            // that built this adapter must implement that interface or the cast
                            // throws ClassCastException when the user confirms.
                            CallServer.getRequestInstance().add(ctx, 10, request, (HttpListener<JSONObject>) ctx, false, true);
                            // The row is hidden and its book taken out of the list at once,
                            // without waiting for the server reply.
                            view.setVisibility(View.GONE);
                            // The negative top padding, equal to the row's height, also pulls the
                            // row's content up out of sight.
                            view.setPadding(0, -view.getHeight(), 0, 0);
                            dataList.remove(bookRecommend);
                            notifyDataSetChanged();
                        }
                    }
                }, true);
        alertDialog.show();
    }
}
