/*
 * List adapter that shows Search results as rows with a title and a date and opens a detail screen
 * when a row is tapped. The url string given to the constructor (Configurl) controls everything at
 * click time: the target activity, the category and newsId extras, and the detail URL. That URL is
 * built with Config.API.getUrl, so it gets the host and the login token. The list is kept by
 * reference, so after notifyDataSetChanged the adapter reflects changes made to it.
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
import com.brivovel.education.TeacherDetailActivity;
import com.brivovel.education.config.Config;
import com.brivovel.education.models.Search;
import com.brivovel.education.webview.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchContentAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial list, and a null list is allowed; getCount then
     * reports zero rows.
     */
    private List<?> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context ctx;
    private String Configurl;

    public SearchContentAdapter(Context ctx, List<?> data, String url) {
        this.ctx = ctx;
        this.dataList = data;
        inflater = LayoutInflater.from(ctx);
        this.Configurl = url;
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
        // Recycled rows are reused as they are, so every field below is reset on each bind to
        // avoid showing a previous item's data.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_content_item, null);
        }
        // Every element must be a Search, or the cast throws ClassCastException.
        final Search search = (Search) dataList.get(position);

        TextView title_tv = (TextView) convertView.findViewById(R.id.search_content_title_tv);

        // A null title falls back to the item's name, so results that carry only a name still show
        // a label.
        if (search.getTitle() != null) {
            title_tv.setText(search.getTitle());
        } else {
            title_tv.setText(search.getName());
        }

        TextView date_tv = (TextView) convertView.findViewById(R.id.search_content_date_tv);
        // Formats the creation time as year-month-day, for example 2-digit month and day such as
        // 2019-03-05.
        date_tv.setText(new SimpleDateFormat("yyyy-MM-dd").format(search.getCreateTime()));

        LinearLayout search_content_llt = (LinearLayout) convertView.findViewById(R.id.search_content_llt);
        // The listener is replaced on every bind, so a recycled row opens the item it currently
        // shows and not the one it was first created for.
        search_content_llt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent ;
                // Substring test against SCHOOL_URL ("school/details/"). "schoolNews/details/"
                // does not contain it, so school-news lists still open WebViewActivity.
                if (Configurl.indexOf(Config.API.SCHOOL_URL)>-1){
                    intent = new Intent(v.getContext(), TeacherDetailActivity.class);
                }else{
                    intent = new Intent(v.getContext(), WebViewActivity.class);
                }

                Bundle bundle = new Bundle();
                // These extras go straight onto the intent, while the URL and visibility values go
                // into the bundle that is merged in just before launch.
                intent.putExtra("imgUrl",search.getImgUrl());
                intent.putExtra("title",search.getTitle());
                intent.putExtra("contact",search.getContent());
                // Branches are tested in order and only the first match applies. The three news
                // kinds are matched as substrings, while the hot and authority lists need
                // Configurl to equal the constant exactly.
                if(Configurl.indexOf("schoolNews") > -1) {
                    // Types 0 to 2 link to the school news detail path and type 3 to the teacher
                    // path. Any other type sets no URL extra at all, although category and newsId
                    // are still added.
                    if(search.getType() == 0 || search.getType() == 1 || search.getType() == 2) {
                        bundle.putString(Config.INTENT_URL, Config.API.getUrl(ctx, Config.API.SCHOOL_DETAIL_URL + search.getId()));
                    } else if (search.getType() == 3) {
                        bundle.putString(Config.INTENT_URL, Config.API.getUrl(ctx, Config.API.teacher_URL + search.getId()));
                    }
                    intent.putExtra("category", 103);
                    intent.putExtra("newsId", String.valueOf(search.getId()));
                    bundle.putInt(Config.VISIBLE, 10);
                    bundle.putInt(Config.BOTTOM_VISIBLE, 2);
                } else if (Configurl.indexOf("cityNews") > -1) {
                    intent.putExtra("category", 101);
                    bundle.putInt(Config.VISIBLE, 10);
                    intent.putExtra("newsId", String.valueOf(search.getId()));
                    bundle.putInt(Config.BOTTOM_VISIBLE, 2);
                    bundle.putString(Config.INTENT_URL, Config.API.getUrl(ctx, Config.API.CITY_DETAIL_URL + search.getId()));
                } else if (Configurl.indexOf("areaNews") > -1) {
                    intent.putExtra("category", 102);
                    bundle.putInt(Config.VISIBLE, 10);
                    intent.putExtra("newsId", String.valueOf(search.getId()));
                    bundle.putInt(Config.BOTTOM_VISIBLE, 2);
                    bundle.putString(Config.INTENT_URL, Config.API.getUrl(ctx, Config.API.AREA_DETAIL_URL + search.getId()));
                }else if (Configurl.equals(Config.API.HOT_DETAIL_URL)){
                    intent.putExtra("category", 5);
                    bundle.putInt(Config.VISIBLE, 10);
                    intent.putExtra("newsId", String.valueOf(search.getId()));
                    bundle.putInt(Config.BOTTOM_VISIBLE, 2);
                    bundle.putString(Config.INTENT_URL, Config.API.getUrl(ctx, Configurl + search.getId()));
                } else if(Configurl.equals(Config.API.AUTHORITY_DETAIL_URL)) {
                    intent.putExtra("category", 7);
                    bundle.putInt(Config.VISIBLE, 10);
                    bundle.putInt(Config.BOTTOM_VISIBLE, 2);
                    bundle.putString(Config.INTENT_URL, Config.API.getUrl(ctx, Configurl + search.getId()));
                    intent.putExtra("newsId", String.valueOf(search.getId()));
                }else{
                    bundle.putString(Config.INTENT_URL, Config.API.getUrl(ctx, Configurl + search.getId()));
                }
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }
}
