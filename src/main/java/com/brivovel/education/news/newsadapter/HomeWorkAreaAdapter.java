/*
 * Lists homework entries: getView binds each HomeWork to a row that shows its cover image, title,
 * class name and type name, and tapping the row opens BookListActivity for that entry. Each
 * instance builds its own Volley request queue and bitmap cache for the images. delShow shows a
 * delete confirmation and, on confirm, posts a book recommendation delete and collapses the given
 * view.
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
import com.brivovel.education.BookListActivity;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.BookRecommend;
import com.brivovel.education.models.HomeWork;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkAreaAdapter extends BaseAdapter {
    private Context ctx;
    private List<HomeWork> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    public ImageLoader mImageLoader;
    String Configurl;

    public HomeWorkAreaAdapter(Context ctx, List<HomeWork> data, String url) {
        this.ctx = ctx;
        dataList = data;
        this.inflater = LayoutInflater.from(ctx);
        Configurl = url;
        // Volley.newRequestQueue starts a fresh queue with its own worker threads for every
        // adapter made.
        RequestQueue mRequestQueue = Volley.newRequestQueue(ctx);
        mImageLoader = new ImageLoader(mRequestQueue, new ActivityAdapter.BitmapCache());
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
        // Returns the HomeWork id rather than the position, so ids stay with their entries when
        // the list changes.
        return dataList != null ? dataList.get(i).getId() : 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a null view triggers inflation; a recycled row is rebound in place with the new
        // entry's data.
        if (view == null)
            view = inflater.inflate(R.layout.activity_homework_area_itme, null);
        final HomeWork homeWork = dataList.get(i);
        NetworkImageView img_iv = (NetworkImageView) view.findViewById(R.id.img_iv);
        if (img_iv != null) {
            img_iv.setDefaultImageResId(R.mipmap.icon_default);
            img_iv.setErrorImageResId(R.mipmap.icon_default);
            img_iv.setImageUrl(homeWork.getImgUrl(), mImageLoader);
        }
        TextView title_tv = (TextView) view.findViewById(R.id.search_content_title_tv);
        title_tv.setText(homeWork.getTitle());
        TextView author_tv = (TextView) view.findViewById(R.id.author_tv);
        // The author and publish-time views of the row layout are used here for the class name and
        // the type name.
        author_tv.setText(homeWork.getClassname());
        TextView PublishTime_tv = (TextView) view.findViewById(R.id.PublishTime_tv);
        PublishTime_tv.setText(homeWork.getTypename());
        LinearLayout forum_item_llt_readall = (LinearLayout) view.findViewById(R.id.book_item_llt_readall);
        forum_item_llt_readall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), BookListActivity.class);
                // The entry id goes to the next screen under the key "bookid".
                intent.putExtra("bookid", homeWork.getId());
                ctx.startActivity(intent);
            }
        });
        return view;
    }


    public void delShow(final int i, final View view, final BookRecommend bookRecommend) {
        EaseAlertDialog alertDialog = new EaseAlertDialog(ctx, null, "确定删除？", null,
                new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        if (confirmed) {
                            // The delete path is built from the book id and posted; replies go to
                            // ctx cast to HttpListener, so the context must implement that
                            // interface.
                            Request<JSONObject> request = new FastJsonRequest(Config.API.getUrl(ctx, "bookRecommend/delete/" + bookRecommend.getId()), RequestMethod.POST);
                            CallServer.getRequestInstance().add(ctx, 10, request, (HttpListener<JSONObject>) ctx, false, true);
                            // The view is hidden and its height offset by negative padding;
                            // dataList itself is left as it was.
                            view.setVisibility(View.GONE);
                            view.setPadding(0, -view.getHeight(), 0, 0);
                        }
                    }
                }, true);
        alertDialog.show();
    }
}
