/*
 * Lists homework from classHomework/myclasshomework for one class, given as the string extra
 * "cid", fifteen per page. It uses the same pull-to-refresh paging as the class homework list:
 * pulling down or resuming restarts at page 1, and pulling up appends. The adapter is flagged with
 * setDelHomework(1). Users who are not identity 2 or 3 lose the header right button, which
 * otherwise opens HomeworkCreateActivity for the class.
 */
package com.brivovel.education.Class;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.HeaderView;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.HotNews;
import com.brivovel.education.models.User;
import com.brivovel.education.news.newsadapter.NoticeAdapter;
import com.brivovel.education.util.Common;
import com.brivovel.education.widget.SwipeScrollView;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class MyHomeWorkReleaseActivity extends BaseFragmentActivity implements HttpListener<JSONObject>,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	SwipeScrollView scrollview;
	NoticeAdapter adapter;
	ListView listView;
	String cid;
	private List<HotNews> dataList = new ArrayList<HotNews>();
	private PullToRefreshView mPullToRefreshView;
	private int noticePageIndex = 1;
	private int classId;
	int aid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_homework_release);
		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		// A missing or non-numeric "cid" extra makes Integer.valueOf throw NumberFormatException
		// here.
		classId = Integer.valueOf(cid);
		scrollview = (SwipeScrollView) findViewById(R.id.scrollview);
		listView = (ListView) findViewById(R.id.area_lv);
		User user = Common.getLoginedUser(this);
		// The empty branch leaves the header right button shown for identities 2 and 3.
		if (user.getIdentityType() == 3 || user.getIdentityType() == 2) {

		} else {
			HeaderView headerView = (HeaderView) findViewById(R.id.header);
			headerView.setRightButtonVisibility(View.GONE);
		}
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		adapter = new NoticeAdapter(MyHomeWorkReleaseActivity.this, dataList, "classHomework/details/");
		adapter.setDelHomework(1);
		listView.setAdapter(adapter);
	}

	private void loadPage() {
		Request<JSONObject> request = new FastJsonRequest(
				Config.API.getUrl(getApplicationContext(), "classHomework/myclasshomework"), RequestMethod.POST);

		request.add("pageindex", noticePageIndex);
		request.add("pagesize", 15);
		// This endpoint takes the class id under the lower-case key "classid" and nothing in the
		// URL.
		request.add("classid", classId);

		CallServer.getRequestInstance().add(this, 0, request, this, false, true);

	}

	@Override
	public void onSucceed(int what, Response<JSONObject> response) {
		JSONObject jsonObject = response.get();
		if (what == 0) {
			List<HotNews> tmp = JSON.parseArray(jsonObject.getString("data"), HotNews.class);
			// Only a non-empty page advances noticePageIndex. Example: after pages 1 and 2 of 15
			// items each, the list holds 30 and the index is 3.
			if (tmp.size() > 0) {
				dataList.addAll(tmp);
				noticePageIndex++;
				adapter.notifyDataSetChanged();
			} else {
				// An empty page still notifies the adapter, so a list cleared by a refresh is
				// shown as empty.
				adapter.notifyDataSetChanged();
			}
		}

		// A reply with code 10 steps the index back one, clears the list and reloads. Example:
		// with the index at 3, the reload asks for page 2 into an empty list.
		if (what == 10) {
			noticePageIndex--;
			dataList.clear();
			loadPage();
		}
	}

	@Override
	public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
		Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
		tst.show();
	}

	@Override
	public void onHeaderViewRightButtonClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, HomeworkCreateActivity.class);
		intent.putExtra("cid", cid);
		startActivity(intent);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadPage();
		// Marked done at once, because loadPage only queues the request; rows are added later in
		// onSucceed.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		noticePageIndex = 1;
		dataList.clear();
		loadPage();
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so this is the first load as well as the reload after
		// returning from another screen.
		noticePageIndex = 1;
		dataList.clear();
		loadPage();
	}

	@Override
	public void onHeaderViewBackButtonClick(View v) {
		super.onHeaderViewBackButtonClick(v);
	}

}
