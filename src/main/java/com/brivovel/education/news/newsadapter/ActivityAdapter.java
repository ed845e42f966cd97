/*
 * Backs a list of CityNews rows. getView reuses or inflates a row, fills in its title and creation
 * date, and binds a tap that builds the extras for WebViewActivity. The details address is
 * Configurl followed by the item id, resolved through Config.API.getUrl with the adapter's
 * context. returnBitMap and BitmapCache are static helpers that share no state with the rows. The
 * first fetches and decodes one image; the second is an in-memory LRU store for Volley's
 * ImageLoader.
 */
package com.brivovel.education.news.newsadapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.models.CityNews;
import com.brivovel.education.webview.WebViewActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 内容:教育要闻适配器. One row per news item with its title and date; a tap opens the item's
 * details page (detail path + id) in WebViewActivity.
 */
public class ActivityAdapter extends BaseAdapter {
	private Context ctx;
	private List<CityNews> dataList = new ArrayList<>();
	private LayoutInflater inflater;
	/**
	 * Path prefix; each item's id is appended to it to form that item's details address.
	 */
	String Configurl;

	public ActivityAdapter(Context ctx, List<CityNews> data, String url) {
		this.ctx = ctx;
		this.dataList = data;
		this.inflater = LayoutInflater.from(ctx);
		this.Configurl = url;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows and never calls getView.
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
			convertView = inflater.inflate(R.layout.search_content_item, null);
		}
		// Final so the listener below captures this row's item. The listener is replaced on every
		// call, so a recycled row's tap always opens the item it now shows.
		final CityNews news = dataList.get(position);

		TextView title_tv = (TextView) convertView.findViewById(R.id.search_content_title_tv);
		title_tv.setText(news.getTitle());

		TextView date_tv = (TextView) convertView.findViewById(R.id.search_content_date_tv);
		// A null time gives empty text, so a recycled row never keeps the previous item's date.
		// Otherwise the date is written as a four-digit year, two-digit month and two-digit day.
		date_tv.setText(news.getCreateTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(news.getCreateTime()));

		LinearLayout llt = (LinearLayout) convertView.findViewById(R.id.search_content_llt);
		llt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), WebViewActivity.class);
				// Item data goes in as plain extras, and display flags and the address go in the
				// bundle. putExtras merges the bundle into the same extras, so the receiver reads
				// them all from one place.
				Bundle bundle = new Bundle();
				intent.putExtra("imgUrl", news.getImgUrl());
				intent.putExtra("title", news.getTitle());
				intent.putExtra("contact", news.getContent());
				intent.putExtra("category", 7);
				intent.putExtra("newsId", String.valueOf(news.getId()));
				bundle.putInt(Config.VISIBLE, 10);
				bundle.putInt(Config.BOTTOM_VISIBLE, 2);
				// For an item with id 42, the string handed to getUrl is Configurl with "42"
				// appended.
				bundle.putString(Config.INTENT_URL, Config.API.getUrl(ctx, Configurl + news.getId()));
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Downloads the image at url and decodes it, on the calling thread. Null when it cannot be
	 * fetched or decoded.
	 */
	public static Bitmap returnBitMap(String url) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				// Runs even when decoding throws, so the stream and connection are released either
				// way.
				is.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			// Any failure, such as a malformed address, an HTTP error or an I/O error, leaves
			// bitmap null.
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Volley image cache kept in memory, holding up to 10 MB of bitmaps.
	 */
	public static class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// The limit is in bytes, because sizeOf below reports each entry's byte size rather
			// than counting entries.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Bytes in the pixel buffer. For a 100×100 ARGB_8888 image a row is 400 bytes,
					// so the entry costs 40,000 bytes, and the 10,485,760-byte limit holds about
					// 262 such images before the least recently used are evicted.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			// Returns null on a miss, and ImageLoader then fetches the image from the network.
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}
}
