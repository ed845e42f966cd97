/*
 * Each row's views are looked up again on every getView and bound to the Forum at that position.
 * Texts go through HtmlToStringUtils and Common, and counts are shown as plain numbers. Both click
 * listeners are replaced on every bind and capture that Forum, so a recycled row always acts on
 * the forum it now shows.
 */
package com.brivovel.education;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovel.education.forum_activity.ForumDetail;
import com.brivovel.education.models.Forum;
import com.brivovel.education.service.ForumPraiseService;
import com.brivovel.education.util.Common;
import com.brivovel.education.util.HtmlToStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园论坛列表适配器. A row shows a forum's title, the start of its text, date, discussion and
 * praise counts. Tapping the row opens ForumDetail; tapping the praise count praises the forum.
 */
public class ListAdapter extends BaseAdapter {
	private Context ctx;
	/**
	 * The empty default is replaced by whatever the constructor gets, null included; getCount
	 * treats null as empty.
	 */
	private List<Forum> dataList = new ArrayList<>();
	private LayoutInflater inflater;

	public ListAdapter(Context ctx, List<Forum> data) {
		this.ctx = ctx;
		this.dataList = data;
		this.inflater = LayoutInflater.from(ctx);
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
		// A row is inflated only when there is no view to recycle; otherwise the recycled row is
		// rebound in full.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.forum_list_item, null);
		}
		final Forum forum = dataList.get(position);

		TextView title_tv = (TextView) convertView.findViewById(R.id.forum_list_title_tv);
		title_tv.setText(HtmlToStringUtils.htmlToStr(forum.getTitle()));

		TextView content_tv = (TextView) convertView.findViewById(R.id.forum_list_content_tv);
		content_tv.setText(HtmlToStringUtils.htmlToStr(forum.getContent()));

		TextView date_tv = (TextView) convertView.findViewById(R.id.forum_list_date_tv);
		// The create time is formatted by Common.dateTimeToString. The discussion and praise
		// counts are shown with String.valueOf, so a count of 0 reads "0".
		date_tv.setText(Common.dateTimeToString(forum.getCreateTime()));

		TextView discuss_tv = (TextView) convertView.findViewById(R.id.forum_list_discuss_tv);
		discuss_tv.setText(String.valueOf(forum.getDiscussCount()));

		TextView praise_tv = (TextView) convertView.findViewById(R.id.forum_list_praise_tv);
		praise_tv.setText(String.valueOf(forum.getPraiseCount()));
		LinearLayout praise_llt = (LinearLayout) convertView.findViewById(R.id.forum_list_praise_llt);
		praise_llt.setOnClickListener(new ForumPraiseService(praise_tv, forum));

		LinearLayout forum_llt = (LinearLayout) convertView.findViewById(R.id.forum_list_llt);
		forum_llt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, ForumDetail.class);
				Bundle bundle = new Bundle();
				// The whole Forum object is passed under the "forum" key, so Forum has to stay
				// Serializable for this to compile.
				bundle.putSerializable("forum", forum);
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}
}
