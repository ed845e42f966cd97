/*
 * Shows discussion replies. Each row has the poster's avatar loaded from a URL through Volley,
 * their name, the reply text behind a fixed label, the reply date as yyyy-MM-dd, and the news type
 * and title the reply belongs to. The constructor builds a request queue and an ImageLoader backed
 * by ActivityAdapter.BitmapCache, which all rows share. setData swaps the list and redraws.
 */
package com.brivovel.education.Class.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.R;
import com.brivovel.education.models.MyDiscuss;
import com.brivovel.education.news.newsadapter.ActivityAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyPostAdapter extends BaseAdapter {
    private List<MyDiscuss> myDiscusses;
    private Context ctx;
    /**
     * Public and shared by every row's NetworkImageView. Each adapter instance creates its own
     * queue for it.
     */
    public ImageLoader mImageLoader;
    private LayoutInflater inflater;

    public MyPostAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        myDiscusses = new ArrayList<MyDiscuss>();
        RequestQueue mQueue = Volley.newRequestQueue(ctx);
        mImageLoader = new ImageLoader(mQueue, new ActivityAdapter.BitmapCache());
    }

    public void setData(List<MyDiscuss> myDiscusses) {
        this.myDiscusses = myDiscusses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myDiscusses == null ? 0 : myDiscusses.size();
    }

    @Override
    public Object getItem(int i) {
        // Like getItemId, this returns a constant, so entries are not reachable through the
        // adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        // The holder caches the row's views, so the lookups happen once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_my_post_item, null);
            vh = new ViewHolder();
            vh.img_iv= (NetworkImageView) convertView.findViewById(R.id.img_iv);
            vh.true_name_tv = (TextView) convertView.findViewById(R.id.true_name);
            vh.my_post_tv = (TextView) convertView.findViewById(R.id.my_post);
            vh.create_time_tv = (TextView) convertView.findViewById(R.id.create_time);
            vh.news_title_tv = (TextView) convertView.findViewById(R.id.news_title);
            vh.true_time_tv= (TextView) convertView.findViewById(R.id.true_time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();

        }
        if (myDiscusses != null && myDiscusses.size()>0) {
            MyDiscuss myDiscuss = myDiscusses.get(position);
            // Placeholder and error images are set before the URL, so the default icon shows while
            // the avatar loads and when the load fails.
            vh.img_iv.setErrorImageResId(R.mipmap.icon_default);
            vh.img_iv.setDefaultImageResId(R.mipmap.icon_default);
            vh.img_iv.setImageUrl(myDiscuss.getHeadImg(), mImageLoader);
            vh.true_name_tv.setText(myDiscuss.getTrueName());
            vh.my_post_tv.setText("回复: " + myDiscuss.getDiscussContent());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The time is boxed and formatted as epoch milliseconds; for example, 86400000 prints
            // 1970-01-02 in UTC.
            Long time = new Long(myDiscuss.getCreateTime());
            String createTime = sdf.format(time);
            vh.create_time_tv.setText(createTime);
            // Renders as the news type, a colon, then the news title.
            vh.news_title_tv.setText(myDiscuss.getNewsType() + ": " + myDiscuss.getNewsTitle());

        }
        return convertView;
    }

    private final class ViewHolder {
        public TextView create_time_tv;
        public TextView news_title_tv;
        public NetworkImageView img_iv;
        public TextView discuss_size_tv;
        public TextView my_post_tv;
        public TextView true_time_tv;
        public TextView true_name_tv;

    }
}
