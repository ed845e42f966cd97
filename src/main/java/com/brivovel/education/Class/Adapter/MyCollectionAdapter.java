/*
 * Shows MyCollection entries as rows with a title and a creation date formatted as yyyy-MM-dd.
 * setData swaps the list and redraws. Each row caches its two TextViews in a ViewHolder kept as
 * the row's tag.
 */
package com.brivovel.education.Class.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovel.education.R;
import com.brivovel.education.models.MyCollection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
    private List<MyCollection> myCollections;
    private Context ctx;

    private LayoutInflater inflater;

    public MyCollectionAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        myCollections = new ArrayList<MyCollection>();
    }

    public void setData(List<MyCollection> myCollections) {
        this.myCollections = myCollections;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myCollections == null ? 0 : myCollections.size();
    }

    @Override
    public Object getItem(int i) {
        // This and getItemId return null and 0 for every position, so callers cannot get an entry
        // back through the adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        // Only a fresh inflation builds a holder. A recycled row already carries one in its tag,
        // so its views are not looked up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_hot_news_itme1, null);
            vh = new ViewHolder();
            vh.create_time_tv = (TextView) convertView.findViewById(R.id.forum_detail_tv_date);
            vh.news_title_tv = (TextView) convertView.findViewById(R.id.search_content_title_tv);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();

        }
        // getCount is already 0 for a null or empty list, so in practice this branch runs for
        // every row requested.
        if (myCollections != null && myCollections.size()>0) {
            MyCollection myCollection = myCollections.get(position);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The creation time is boxed into a Long, which SimpleDateFormat reads as milliseconds
            // since the epoch in the device's default time zone; for example, 86400000 gives
            // 1970-01-02 in UTC.
            Long time = new Long(myCollection.getCreatTime());
            String createTime = sdf.format(time);
            vh.create_time_tv.setText(createTime);
            vh.news_title_tv.setText(myCollection.getTitle());

        }
        return convertView;
    }

    private final class ViewHolder {
        public TextView create_time_tv;
        public TextView news_title_tv;
    }
}
