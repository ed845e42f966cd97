/*
 * Fills a list view with donation records, one row per record, each showing the donor's name, the
 * amount, the recipient when there is one, and the donation date as year-month-day. Rows are read
 * by index from the list passed to the constructor and cast to Donors as they are drawn.
 */
package com.brivovel.education.PublicWelfare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovel.education.R;
import com.brivovel.education.models.Donors;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DonorsAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater inflater;
    private List<?> dataList = new ArrayList<Object>();
    String Configurl;

    /**
     * The list is stored as passed in, not copied, so changes the caller makes to it appear once
     * the view is notified. The url argument is only stored.
     */
    public DonorsAdapter(Context ctx, List<?> dataList, String url) {
        this.ctx = ctx;
        this.dataList = dataList;
        inflater = LayoutInflater.from(ctx);
        this.Configurl = url;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view stays empty instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_donors_itme, null);
        }
        // The list has a wildcard type, so every element must be a Donors or this cast throws.
        final Donors data = (Donors) dataList.get(position);
        TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
        name_tv.setText(data.getName());

        TextView donorsPrice_tv = (TextView) convertView.findViewById(R.id.donorsPrice_tv);
        donorsPrice_tv.setText(String.valueOf(data.getDonorsPrice()));

        TextView bedonors_tv = (TextView) convertView.findViewById(R.id.bedonors_tv);
        if (data.getBeDonors() != null) {
            bedonors_tv.setText("捐赠给：" + data.getBeDonors().getName());
        }
        TextView donorsTime_tv = (TextView) convertView.findViewById(R.id.donorsTime_tv);
        // A new formatter is built for each row. The pattern gives a four-digit year, then a
        // two-digit month and day, joined by hyphens.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        donorsTime_tv.setText(formatter.format(data.getDonorsTime()));

        return convertView;
    }
}
