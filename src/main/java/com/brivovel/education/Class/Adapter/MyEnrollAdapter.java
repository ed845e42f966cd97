/*
 * Lists MyEnroll.DataBean records in the item_my_enroll layout, each with its title and a
 * yyyy-MM-dd creation date. setData replaces the list and redraws. Each row keeps its two
 * TextViews in a ViewHolder tag, so recycled rows skip the lookups.
 */
package com.brivovel.education.Class.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovel.education.R;
import com.brivovel.education.models.MyEnroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyEnrollAdapter extends BaseAdapter {
    private List<MyEnroll.DataBean> myEnrollList;
    private Context ctx;

    private LayoutInflater inflater;

    public MyEnrollAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        myEnrollList = new ArrayList<MyEnroll.DataBean>();
    }

    public void setData(List<MyEnroll.DataBean> myEnrollList) {
        this.myEnrollList = myEnrollList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myEnrollList == null ? 0 : myEnrollList.size();
    }

    @Override
    public Object getItem(int i) {
        // No item or id is exposed: this returns null and getItemId returns 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        if (convertView == null) {
            // With a null parent, the layout params of the XML root are not applied to the
            // inflated row.
            convertView = inflater.inflate(R.layout.item_my_enroll, null);
            vh = new ViewHolder();
            vh.create_time_tv = (TextView) convertView.findViewById(R.id.my_enroll_date);
            vh.news_title_tv = (TextView) convertView.findViewById(R.id.my_enroll_title);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();

        }
        // getCount already returns 0 for a null or empty list, so no row is requested in that
        // case.
        if (myEnrollList != null && myEnrollList.size()>0) {
            MyEnroll.DataBean myEnroll = myEnrollList.get(position);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // getCreateTime is treated as epoch milliseconds and printed in the default time zone;
            // for example, 0 shows as 1970-01-01 in UTC.
            Long time = new Long(myEnroll.getCreateTime());
            String createTime = sdf.format(time);
            vh.create_time_tv.setText(createTime);
            vh.news_title_tv.setText(myEnroll.getTitle());

        }
        return convertView;
    }

    private final class ViewHolder {
        public TextView create_time_tv;
        public TextView news_title_tv;
    }
}
