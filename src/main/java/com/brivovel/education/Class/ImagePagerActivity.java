/*
 * Reads the AlbumGroup list and the start index from the intent, builds its own Volley
 * ImageLoader, and shows one NetworkImageView per entry in a ViewPager. The indicator text follows
 * the current page through onPageSelected, and one explicit call sets it for the opening page.
 */
package com.brivovel.education.Class;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.R;
import com.brivovel.education.models.AlbumGroup;
import com.brivovel.education.news.newsadapter.ActivityAdapter;

import java.util.ArrayList;

/**
 * Full-screen pager of the images in the "imgUrl" extra, opened at "image_index". A tap on an
 * image closes it.
 */
public class ImagePagerActivity extends BaseFragmentActivity {
    private ViewPager pager;
    private TextView indicator;
    private ArrayList<AlbumGroup> urls;
    private ImageLoader mImageLoader;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_pager);
        urls = (ArrayList<AlbumGroup>) getIntent().getSerializableExtra("imgUrl");
        int index = getIntent().getIntExtra("image_index", 0);
        // Unlike the grid adapter's shared static loader, each opening of this screen makes a new
        // request queue and a new bitmap cache.
        mImageLoader = new ImageLoader(Volley.newRequestQueue(this), new ActivityAdapter.BitmapCache());

        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
        pager.setAdapter(new ImagePagerAdapter());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // ViewPager clamps the index to the pages it has, and the label is read back from
        // getCurrentItem so it matches: index 7 with 3 images opens the last page and shows "3/3".
        pager.setCurrentItem(index);
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Pages are 0-based and the label is 1-based, so position 0 of 5 reads "1/5".
        indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built in code each time and removed in destroyItem, so image views exist
            // only for the pages the ViewPager keeps around.
            NetworkImageView image = new NetworkImageView(ImagePagerActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setDefaultImageResId(R.mipmap.icon_default);
            image.setErrorImageResId(R.mipmap.icon_default);
            image.setImageUrl(urls.get(position).getImgUrl(), mImageLoader);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
