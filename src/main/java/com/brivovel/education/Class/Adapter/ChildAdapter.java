/*
 * Turns a list of ParentChild entries into rows that show a name. The one row whose id equals the
 * userId given at construction is marked with an icon. Taps on the name area are reported through
 * ItemClickListener as the entry's id, not its position. setData swaps the list and redraws.
 */
package com.brivovel.education.Class.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovel.education.R;
import com.brivovel.education.models.ParentChild;

import java.util.ArrayList;
import java.util.List;

public class ChildAdapter extends BaseAdapter {
    private List<ParentChild> dataList = new ArrayList<>();
    private Context ctx;
    private LayoutInflater inflater;
    /**
     * Receives the tapped entry's id. setItemListener has to be called before any row can be
     * tapped, because onClick calls it directly.
     */
    private ItemClickListener listener;
    private int userId;

    public ChildAdapter(Context ctx, List<ParentChild> dataList,int userId) {
        this.ctx = ctx;
        this.dataList = dataList;
        inflater = LayoutInflater.from(ctx);
        this.userId=userId;
    }

    public interface ItemClickListener {
        void onItemClick(int id);
    }

    public void setItemListener(ItemClickListener lis) {
        this.listener = lis;

    }

    public void setData(List<ParentChild> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setData(null) shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            // Recycled rows skip inflation, but their views are looked up again on every bind.
            convertView = inflater.inflate(R.layout.activity_child_itme, null);
        }
        final ParentChild data = dataList.get(position);


        ImageView iv = (ImageView) convertView.findViewById(R.id.s0);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        // Both branches set visibility because a recycled row may still carry the icon state of
        // the entry it showed before.
        if(data.getId()==userId) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
        name.setText(data.getName());

        LinearLayout name_llt = (LinearLayout) convertView.findViewById(R.id.name_llt);

        // A new listener replaces the old one on each bind, so a recycled row reports the id of
        // the entry it now shows.
        name_llt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data != null) {
                    listener.onItemClick(data.getId());
                }
            }
        });

        return convertView;
    }
}
