/*
 * Shows TrainRecommend items as rows with a thumbnail, title and HTML introduction, and opens
 * TrainRecommend_detailActivity with the tapped item. The constructor builds an ImageLoader on a
 * Volley queue shared by every instance. getView hands each row's small image URL to that loader
 * through the NetworkImageView.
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
import com.brivovel.education.models.TrainRecommend;
import com.brivovel.education.news.TrainRecommend_detailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容:培训推荐适配器
 */
public class TrainAdapter extends BaseAdapter {
    private Context ctx;
    private List<?> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    String Configurl;
    public ImageLoader mImageLoader;
    /**
     * Shared by all instances, so a newly built adapter starts no new dispatcher threads.
     */
    private static RequestQueue queue;
    /**
     * The application context the shared queue was built from. When a later adapter brings a
     * different one, the queue is rebuilt for it; storing the application context rather than ctx
     * keeps no activity in this static field.
     */
    private static Context queueContext;

    public TrainAdapter(Context ctx, List<?> data, String url) {
        this.ctx = ctx;
        dataList = data;
        this.inflater = LayoutInflater.from(ctx);
        Configurl = url;
        // All adapter instances share one Volley queue. Images use a new BitmapCache instance of
        // the ActivityAdapter type.
        if (queue == null || queueContext != ctx.getApplicationContext()) {
            queueContext = ctx.getApplicationContext();
            queue = Volley.newRequestQueue(queueContext);
        }
        mImageLoader = new ImageLoader(queue, new ActivityAdapter.BitmapCache());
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
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_train_recommend_itme, null);
        }
        final TrainRecommend data= (TrainRecommend) dataList.get(position);
        NetworkImageView img_iv= (NetworkImageView) convertView.findViewById(R.id.img_iv);
        // The image is set only when the layout has this view. The default icon shows while
        // loading and on failure.
        if (img_iv != null) {
            img_iv.setDefaultImageResId(R.mipmap.icon_default);
            img_iv.setErrorImageResId(R.mipmap.icon_default);
            img_iv.setImageUrl(data.getSmallImgUrl(), mImageLoader);
        }

        TextView title_tv= (TextView) convertView.findViewById(R.id.search_content_title_tv);
        title_tv.setText(data.getTitle());

        TextView introduction_tv=(TextView)convertView.findViewById(R.id.introduction_tv);
        // The introduction is parsed as HTML so that its markup renders as styled text.
        introduction_tv.setText(Html.fromHtml(data.getIntroduction()));


        LinearLayout forum_item_llt_readall = (LinearLayout) convertView.findViewById(R.id.train_item_llt_readall);
        forum_item_llt_readall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), TrainRecommend_detailActivity.class);
                Bundle bundle = new Bundle();
                // The whole item travels in the bundle under "TrainRecommend", so TrainRecommend
                // must stay Serializable.
                bundle.putSerializable("TrainRecommend",data);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }

}
