/*
 * Binds recipients to rows and sets two click handlers each time a row is bound, so a recycled row
 * always acts on its current item. The row area and the details label lead to different screens.
 * Configurl is a path prefix: the recipient id is appended to it and Config.API.getUrl builds the
 * full address.
 */
package com.brivovel.education.PublicWelfare;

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
import com.brivovel.education.models.BeDonors;
import com.brivovel.education.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per aid recipient. Tapping the row opens the recipient's donation records
 * (DonorsActivity, String extra "id"); "详情" opens the recipient's details page (url + id) in
 * WebViewActivity. type is the list's type, as BeDonorsActivity was started with it.
 */
public class BeDonorsAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Replaced by the constructor argument, which may be null; getCount treats null as empty.
	 */
	private List<BeDonors> dataList = new ArrayList<BeDonors>();
	String Configurl;
	String type;

	public BeDonorsAdapter(Context ctx, List<BeDonors> dataList, String url, String type) {
		this.ctx = ctx;
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(ctx);
		this.Configurl = url;
		this.type = type;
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
			convertView = inflater.inflate(R.layout.be_donors_item, null);
		}
		// Final so that the click handlers capture this row's item; they are set again on every
		// bind and replace the handlers of the row's previous item.
		final BeDonors data = dataList.get(position);
		TextView name_tv = (TextView) convertView.findViewById(R.id.be_donors_name_tv);
		name_tv.setText(data.getName());

		LinearLayout llt = (LinearLayout) convertView.findViewById(R.id.be_donors_llt);
		llt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, DonorsActivity.class);
				// The id is sent as a String, so the receiver has to read it with getStringExtra.
				intent.putExtra("id", String.valueOf(data.getId()));
				ctx.startActivity(intent);
			}
		});

		TextView details_tv = (TextView) convertView.findViewById(R.id.be_donors_details_tv);
		details_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, WebViewActivity.class);
				Bundle bundle = new Bundle();
				// For example, a prefix P and id 7 give P7, which getUrl turns into the full
				// address.
				bundle.putString("url", Config.API.getUrl(ctx, Configurl + data.getId()));
				intent.putExtras(bundle);
				intent.putExtra("title", data.getName());
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}
}
