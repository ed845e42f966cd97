/*
 * List adapter that shows SearchMessage results as rows with a title and a date. Tapping a row
 * always opens WebViewActivity on a news-details URL built from the item's id and category.
 */
package com.brivovel.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.models.SearchMessage;
import com.brivovel.education.webview.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchMessageAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list. A null list gives zero rows through getCount.
     */
    private List<?> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context ctx;

    public SearchMessageAdapter(Context ctx, List<?> data) {
        this.ctx = ctx;
        this.dataList = data;
        inflater = LayoutInflater.from(ctx);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_message_item, null);
        }
        // Every element must be a SearchMessage, or the cast throws.
        final SearchMessage searchMessage = (SearchMessage) dataList.get(position);

        TextView title_tv = (TextView) convertView.findViewById(R.id.search_content_title_tv);
        title_tv.setText(searchMessage.getTitle());
        TextView date_tv = (TextView) convertView.findViewById(R.id.search_content_date_tv);
        date_tv.setText(new SimpleDateFormat("yyyy-MM-dd").format(searchMessage.getCreateTime()));

        LinearLayout search_content_llt = (LinearLayout) convertView.findViewById(R.id.search_content_llt);
        // Rebound on each getView call so a recycled row opens its current item.
        search_content_llt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchMessage != null) {
                    Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // The path already holds a query, so getUrl adds the token with "&". Example:
                    // id 7, category 3 gives host + "news/details?newsId=7&category=3&token=…".
                    bundle.putString(Config.INTENT_URL, Config.API.getUrl(ctx, "news/details?newsId="+searchMessage.getId() + "&category=" + searchMessage.getCategory()));
                    bundle.putInt(Config.VISIBLE, 10);
                    bundle.putInt(Config.BOTTOM_VISIBLE, 2);
                    intent.putExtras(bundle);
                    ctx.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
