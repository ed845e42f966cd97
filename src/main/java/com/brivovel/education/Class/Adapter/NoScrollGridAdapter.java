/*
 * Binds each AlbumGroup of the given list to one grid cell holding a NetworkImageView loaded from
 * its getImgUrl. All cells and all adapter instances load through the static ImageLoader. The
 * first constructor call builds it with its own Volley request queue and an
 * ActivityAdapter.BitmapCache, and later adapters reuse it while the application context is
 * unchanged.
 */
package com.brivovel.education.Class.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.R;
import com.brivovel.education.models.AlbumGroup;
import com.brivovel.education.news.newsadapter.ActivityAdapter;

import java.util.ArrayList;

/**
 * Thumbnails of one album post's images, for the post's grid.
 */
public class NoScrollGridAdapter extends BaseAdapter {
	private ArrayList<AlbumGroup> imageUrls;
	private LayoutInflater inflater;
	/**
	 * Shared by all instances: a grid gets a new adapter on every bind of its album row.
	 */
	private static ImageLoader mImageLoader;
	/**
	 * The application context the static loader was built with; it is compared by identity to
	 * decide whether the loader can be reused.
	 */
	private static Context loaderContext;

	public NoScrollGridAdapter(Context ctx, ArrayList<AlbumGroup> imageUrls) {
		this.imageUrls = imageUrls;
		this.inflater = LayoutInflater.from(ctx);
		if (mImageLoader == null || loaderContext != ctx.getApplicationContext()) {
			loaderContext = ctx.getApplicationContext();
			RequestQueue queue = Volley.newRequestQueue(loaderContext);
			mImageLoader = new ImageLoader(queue, new ActivityAdapter.BitmapCache());
		}
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid instead of failing.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.no_scroll_grid_item, null);
		}
		NetworkImageView imageView = (NetworkImageView) convertView.findViewById(R.id.no_scroll_grid_iv);
		// The default image covers the time the URL is loading and stays in place when loading
		// fails.
		imageView.setDefaultImageResId(R.mipmap.icon_default);
		imageView.setErrorImageResId(R.mipmap.icon_default);
		imageView.setImageUrl(imageUrls.get(position).getImgUrl(), mImageLoader);
		return convertView;
	}
}
