/*
 * Lists the homework entries of one class, given as the string extra "cid", fifteen per page from
 * classHomework/searchFlag. Pulling down reloads from page 1, and pulling up appends the next
 * page. onSucceed appends a page and advances noticePageIndex only when the page is non-empty, so
 * an empty reply leaves the index on that page for the next pull. onResume always restarts from
 * page 1, which also makes it the first load after onCreate. Users of identity 2 or 3 keep a
 * bottom bar whose buttons open homework creation or their own released homework for the class.
 */
package com.brivovel.education.Class;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.SearchView;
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

public class HomeWorkNoticeActivity extends BaseFragmentActivity
		implements HttpListener<JSONObject>, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {
	SwipeScrollView scrollview;
	NoticeAdapter adapter;
	ListView listView;
	String cid;
	private TextView sendIv;
	private TextView mySendIv;
	private LinearLayout bottomLinear;
	private List<HotNews> dataList = new ArrayList<HotNews>();
	private PullToRefreshView mPullToRefreshView;
	/**
	 * The next page to request. It starts at 1 and rises by one only after a page that returned
	 * items.
	 */
	private int noticePageIndex = 1;
	private int classId;
	int aid = 0;
	SearchView search_class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_notice);
		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		// A missing or non-numeric "cid" extra makes Integer.valueOf throw NumberFormatException
		// here.
		classId = Integer.valueOf(cid);
		bottomLinear = (LinearLayout) findViewById(R.id.bottomLinear);

		scrollview = (SwipeScrollView) findViewById(R.id.scrollview);

		sendIv = (TextView) findViewById(R.id.iv_send);
		mySendIv = (TextView) findViewById(R.id.iv_my_send);
		listView = (ListView) findViewById(R.id.area_lv);
		search_class = (SearchView) findViewById(R.id.search_class);
		// The search view asks for the first page with the same page size of 15 that loadPage
		// uses.
		String url = "classHomework/searchFlag?classId=" + cid + "&type=" + 1 + "&pageindex=1&pagesize=15";
		search_class.setUrl(url);
		User user = Common.getLoginedUser(this);
		// The empty branch keeps the bottom bar visible for identities 2 and 3; every other
		// identity has it hidden.
		if (user.getIdentityType() == 3 || user.getIdentityType() == 2) {

		} else {
			bottomLinear.setVisibility(View.GONE);
		}
		sendIv.setOnClickListener(this);
		mySendIv.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The adapter is built on dataList itself, so the list must be changed in place and
		// followed by notifyDataSetChanged, not replaced.
		adapter = new NoticeAdapter(HomeWorkNoticeActivity.this, dataList, "classHomework/details/");
		listView.setAdapter(adapter);


	}

	private void loadPage() {
		Request<JSONObject> request = new FastJsonRequest(
				Config.API.getUrl(getApplicationContext(), "classHomework/searchFlag?classId=" + cid),
				RequestMethod.POST);
		request.add("pageindex", noticePageIndex);
		request.add("pagesize", 15);
		request.add("classId", classId);
		// Fixed filters for every page: status 0 and type 1, the same type the search view's URL
		// uses.
		request.add("status", 0);
		request.add("type", 1);
		CallServer.getRequestInstance().add(this, 0, request, this, false, true);

	}

	@Override
	public void onSucceed(int what, Response<JSONObject> response) {
		JSONObject jsonObject = response.get();
		if (what == 0) {
			List<HotNews> tmp = JSON.parseArray(jsonObject.getString("data"), HotNews.class);
			// Example: pages 1 and 2 each return 15 items, so dataList holds 30 and
			// noticePageIndex is 3. An empty page 3 then changes nothing.
			if (tmp.size() > 0) {
				dataList.addAll(tmp);
				noticePageIndex++;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
		Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
		tst.show();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadPage();
		// The footer is marked done right away, because loadPage only queues the request; the new
		// rows arrive later in onSucceed.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		noticePageIndex = 1;
		// The list is cleared before reloading so that page 1 is not appended after rows already
		// shown.
		dataList.clear();
		loadPage();
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	protected void onResume() {
		super.onResume();
		noticePageIndex = 1;
		dataList.clear();
		loadPage();
	}

	@Override
	public void onHeaderViewBackButtonClick(View v) {
		super.onHeaderViewBackButtonClick(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_send:
			Intent intent = new Intent();
			intent.setClass(this, HomeworkCreateActivity.class);
			// The class id is passed on as the same string extra this screen received.
			intent.putExtra("cid", cid);
			startActivity(intent);
			break;
		case R.id.iv_my_send:
			Intent releaseIntent = new Intent(this, MyHomeWorkReleaseActivity.class);
			releaseIntent.putExtra("cid", cid);
			startActivity(releaseIntent);
			break;
		}
	}
}
