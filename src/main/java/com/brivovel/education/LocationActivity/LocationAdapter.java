/*
 * Feeds a list view with Location entries, one row each showing getName(), and reuses recycled
 * rows. getCount treats a null list as empty, but getItem and getView index the list directly, so
 * they need a non-null list and an in-range position. Item ids are simply the positions.
 */
package com.brivovel.education.LocationActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovel.education.R;
import com.brivovel.education.models.Location;

import java.util.List;

/**
 * One row per province, city or area, showing its name.
 */
public class LocationAdapter extends BaseAdapter {
	private List<Location> dataList;
	private LayoutInflater inflater;

	public LocationAdapter(Context ctx, List<Location> dataList) {
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list shows nothing instead of failing.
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
			convertView = inflater.inflate(R.layout.activity_school_item, null);
		}
		Location location = dataList.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(location.getName());
		return convertView;
	}
}
