/*
 * Lists teachers: getView binds each Teacher to a row with head image, name and subject, and
 * tapping the row opens TeacherDetailActivity with a URL built from Configurl and the teacher's
 * id. Each instance builds its own Volley queue and bitmap cache for the head images.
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

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.R;
import com.brivovel.education.TeacherDetailActivity;
import com.brivovel.education.config.Config;
import com.brivovel.education.models.Teacher;

import java.util.ArrayList;
import java.util.List;

public class IntroduceAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * Items are cast to Teacher in getView, so the list must hold only Teacher objects; a null
     * list gives a count of zero.
     */
    private List<?> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    public ImageLoader mImageLoader;
    /**
     * Path prefix to which the teacher id is appended.
     */
    String Configurl;

    public IntroduceAdapter(Context ctx, List<?> data, String url) {
        this.ctx = ctx;
        dataList = data;
        this.inflater = LayoutInflater.from(ctx);
        Configurl = url;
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
        // The row position is used as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null view is inflated; a recycled row is rebound with the new teacher's data.
        if (view == null)
            view = inflater.inflate(R.layout.activity_school_introduce_itme, null);
        final Teacher teacher = (Teacher) dataList.get(i);
        NetworkImageView img_iv = (NetworkImageView) view.findViewById(R.id.img_iv);
        if (img_iv != null) {
            img_iv.setDefaultImageResId(R.mipmap.icon_default);
            img_iv.setErrorImageResId(R.mipmap.icon_default);
            img_iv.setImageUrl(teacher.getHeadImg(), mImageLoader);
        }
        TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
        name_tv.setText(teacher.getName());
        TextView Subject_tv = (TextView) view.findViewById(R.id.Subject_tv);
        Subject_tv.setText("所教学科："+teacher.getSubject());
        LinearLayout forum_item_llt_readall = (LinearLayout) view.findViewById(R.id.forum_item_llt_readall);
        forum_item_llt_readall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), TeacherDetailActivity.class);
                Bundle bundle = new Bundle();
                // The URL is Configurl plus the id, e.g. prefix "teacher/detail/" and id 3 give
                // "teacher/detail/3"; this is passed to Config.API.getUrl and sent under the key
                // "url".
                bundle.putString("url", Config.API.getUrl(ctx, Configurl + teacher.getId()));
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        return view;
    }
}
