/*
 * Shows YellowPage entries as rows with a title, cover image, date, read count and optional badges
 * and sub-rows. Tapping a row opens MechanismDetailedActivity with the entry's details. Flags on
 * the entry decide what shows: an activity id of -1 hides the activity row, top == 1 shows the top
 * badge, supreme == 1 shows the essence badge, and onsale == 1 shows the promotion row with its
 * intro. The constructor builds a Volley queue and an ImageLoader that all rows share, and setData
 * swaps the list and redraws.
 */
package com.brivovel.education.Class.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.MechanismDetailedActivity;
import com.brivovel.education.R;
import com.brivovel.education.models.YellowPage;
import com.brivovel.education.news.newsadapter.ActivityAdapter;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class YellowPageAdapter extends BaseAdapter {
    private List<YellowPage> yellowPages;
    private Context ctx;

    private LayoutInflater inflater;
    public ImageLoader mImageLoader;
    public YellowPageAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        yellowPages = new ArrayList<YellowPage>();
        RequestQueue mQueue = Volley.newRequestQueue(ctx);
        mImageLoader = new ImageLoader(mQueue, new ActivityAdapter.BitmapCache());
    }

    public void setData(List<YellowPage> yellowPages) {
        this.yellowPages = yellowPages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return yellowPages == null ? 0 : yellowPages.size();
    }

    @Override
    public Object getItem(int i) {
        // This and getItemId return null and 0 for every position, so click handling relies on the
        // entry captured in getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        // All twelve views below are found once per inflated row and then reused through the
        // holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yellow_page_itme, null);
            vh = new ViewHolder();
            vh.top_tv = (TextView) convertView.findViewById(R.id.top_tv);
            vh.essence_tv = (TextView) convertView.findViewById(R.id.essence_tv);
            vh.title_tv = (TextView) convertView.findViewById(R.id.search_content_title_tv);
            vh.jian_tv=(TextView) convertView.findViewById(R.id.jian_title_tv);
            vh.activity_tv=(TextView) convertView.findViewById(R.id.activity_tv);
            vh.activity_title_tv=(TextView) convertView.findViewById(R.id.activity_title_tv);
            vh.createTime_tv=(TextView) convertView.findViewById(R.id.create_time);
            vh.readCount_tv=(TextView) convertView.findViewById(R.id.read_count);
            vh.img_iv=(NetworkImageView)convertView.findViewById(R.id.img_iv);
            vh.yellow_page_item_pll=(PercentLinearLayout) convertView.findViewById(R.id.yellow_page_item_pll);
            vh.yellow_page_item_pll1=(PercentLinearLayout) convertView.findViewById(R.id.yellow_page_item_pll1);
            vh.yellow_page_item_pll2=(PercentLinearLayout) convertView.findViewById(R.id.yellow_page_item_pll2);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();

        }
        if (yellowPages != null && yellowPages.size()>0) {
            final YellowPage yellowPage = yellowPages.get(position);
            // Each flag check sets visibility in both branches, because a recycled row may still
            // show the sub-rows or badges of the entry it held before.
            if(yellowPage.getActivityId()==-1){
                vh.yellow_page_item_pll1.setVisibility(View.GONE);
            }else{
                vh.yellow_page_item_pll1.setVisibility(View.VISIBLE);
                vh.activity_title_tv.setText(yellowPage.getActivityTitle());
            }
            // The null check tolerates a layout without img_iv. The placeholder and error icons
            // are set before the URL, so the default shows while loading and on failure.
            if(vh.img_iv!=null) {
                vh.img_iv.setDefaultImageResId(R.mipmap.icon_default);
                vh.img_iv.setErrorImageResId(R.mipmap.icon_default);
                vh.img_iv.setImageUrl(yellowPage.getImgUrl(), mImageLoader);
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // format accepts a Date or a Number of epoch milliseconds, and the result uses the
            // device's default time zone.
            vh.createTime_tv.setText(sdf.format(yellowPage.getCreateTime()));
            vh.readCount_tv.setText("阅读量 : "+yellowPage.getBrowse()+" 次");
            if(yellowPage.getTop()==1){
                vh.top_tv.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the top badge's space in the layout, whereas the essence badge
                // below uses GONE and gives its space up.
                vh.top_tv.setVisibility(View.INVISIBLE);
            }
            if(yellowPage.getSupreme()!=1){
                vh.essence_tv.setVisibility(View.GONE);
            }else{
                vh.essence_tv.setVisibility(View.VISIBLE);
            }
            if(yellowPage.getOnsale()!=1){
                vh.yellow_page_item_pll2.setVisibility(View.GONE);
            }else{
                vh.yellow_page_item_pll2.setVisibility(View.VISIBLE);
                vh.jian_tv.setText(yellowPage.getOnsaleIntro());
            }
            vh.title_tv.setText(yellowPage.getTitle());
            // The listener captures this row's entry and is set anew on each bind, so a recycled
            // row opens the entry it now shows.
            vh.yellow_page_item_pll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ctx, MechanismDetailedActivity.class);
                    intent.putExtra("phone",yellowPage.getPhone());
                   if(yellowPage != null){
                       // The address is added only when both the province and city names are
                       // present. When they are equal, only the city is used: province "A", city
                       // "A", area "B" and address "C" give "ABC". Different names give province +
                       // city + area + address. A null street address adds nothing, but the area
                       // is appended as it is.
                       if(yellowPage.getProvinceName()!= null&&yellowPage.getCityName()!= null) {
                           if (yellowPage.getProvinceName().equals(yellowPage.getCityName())) {
                               intent.putExtra("address", yellowPage.getCityName() + yellowPage.getAreaName() + ((yellowPage.getAddress() == null) ? "" : yellowPage.getAddress() + ""));
                           } else {
                               intent.putExtra("address", yellowPage.getProvinceName() + yellowPage.getCityName() + yellowPage.getAreaName() + ((yellowPage.getAddress() == null) ? "" : yellowPage.getAddress() + ""));
                           }
                       }
                       // isVideo is 0 when a video link exists and 1 when it does not; in the
                       // second case, videoUrl is an empty string.
                       if (yellowPage.getVideoLink() != null) {
                           intent.putExtra("isVideo", 0);
                           intent.putExtra("videoUrl",yellowPage.getVideoLink());
                       }else{
                           intent.putExtra("isVideo", 1);
                           intent.putExtra("videoUrl","");
                       }
                       intent.putExtra("title",yellowPage.getTitle());
                       intent.putExtra("contact", yellowPage.getContact());
                       // These fixed path strings and the id key name are the same for every row
                       // and are passed along with the entry's own fields.
                       intent.putExtra("praiseUrl","yellowPage/yellowpagepraise");
                       intent.putExtra("discussUrl","yellowPageDiscuss/findByYellowPageId");
                       intent.putExtra("newIdName","YellowPageId");
                       intent.putExtra("dissaveUrl","yellowPageDiscuss/save");
                       intent.putExtra("imgUrl",yellowPage.getImgUrl());
                       // The entry id goes as introductionId, and contact and title are each sent
                       // twice: under contact and contacts, and under title and country.
                       intent.putExtra("introductionId",yellowPage.getId());
                       intent.putExtra("activityId", yellowPage.getActivityId());
                       intent.putExtra("contacts", yellowPage.getContact());
                       intent.putExtra("country", yellowPage.getTitle());
                   }
                    ctx.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    private final class ViewHolder {
        private TextView createTime_tv;
        private TextView readCount_tv;
        public NetworkImageView img_iv;
        public TextView top_tv;
        public TextView essence_tv;
        public TextView jian_tv;
        public TextView activity_tv;
        public TextView activity_title_tv;
        public TextView title_tv;
        public PercentLinearLayout yellow_page_item_pll;
        public PercentLinearLayout yellow_page_item_pll1;
        public PercentLinearLayout yellow_page_item_pll2;
    }
}
