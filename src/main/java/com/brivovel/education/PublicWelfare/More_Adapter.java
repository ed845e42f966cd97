/*
 * Shows each welfare item as a network image in a grid and opens its detail page on tap. Each
 * adapter creates its own Volley request queue and an ImageLoader backed by
 * ActivityAdapter.BitmapCache, and every image is loaded through that loader. The detail URL is
 * the url prefix plus the item id, passed to Config.API.getUrl.
 */
package com.brivovel.education.PublicWelfare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.models.PublicWelfareNews;
import com.brivovel.education.news.newsadapter.ActivityAdapter;
import com.brivovel.education.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of welfare items, each shown by its image. Tapping one opens its details page (url + id)
 * in WebViewActivity.
 */
public class More_Adapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater inflater;
	private List<PublicWelfareNews> dataList = new ArrayList<PublicWelfareNews>();
	String Configurl;
	public ImageLoader mImageLoader;

	public More_Adapter(Context ctx, List<PublicWelfareNews> dataList, String url) {
		this.ctx = ctx;
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(ctx);
		this.Configurl = url;
		RequestQueue queue = Volley.newRequestQueue(ctx);
		// A new request queue is made for every adapter instance, so each adapter loads its images
		// through a queue of its own.
		mImageLoader = new ImageLoader(queue, new ActivityAdapter.BitmapCache());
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.welfare_more_item, null);
		}
		final PublicWelfareNews data = dataList.get(position);
		NetworkImageView img_iv = (NetworkImageView) convertView.findViewById(R.id.welfare_more_img_iv);
		// The default image shows while loading and the error image on failure; both are set
		// before setImageUrl so they apply to this request.
		img_iv.setDefaultImageResId(R.mipmap.icon_default);
		img_iv.setErrorImageResId(R.mipmap.icon_default);
		// NetworkImageView drops its earlier request when a recycled view gets a new URL, so an
		// image does not land in the wrong cell.
		img_iv.setImageUrl(data.getImgUrl(), mImageLoader);
		img_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, WebViewActivity.class);
				Bundle bundle = new Bundle();
				// Unlike the recipient list, no title extra is passed.
				bundle.putString("url", Config.API.getUrl(ctx, Configurl + data.getId()));
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}
}
