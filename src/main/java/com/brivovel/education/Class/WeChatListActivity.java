/*
 * Shows entries from panicBuying/search in a grid, fifteen per page. Pulling down or resuming
 * restarts at page 1, and pulling up appends the next page. onSucceed appends a page and advances
 * pageIndex only when it holds items. Unlike the homework lists, every reset also notifies the
 * adapter, so the grid empties before the new first page arrives. The header right button stays
 * visible only for identity 3.
 */
package com.brivovel.education.Class;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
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
import com.brivovel.education.models.User;
import com.brivovel.education.models.WeChatList;
import com.brivovel.education.news.newsadapter.WeChatListAdapter;
import com.brivovel.education.util.Common;
import com.brivovel.education.widget.SwipeScrollView;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class WeChatListActivity extends BaseFragmentActivity implements HttpListener<JSONObject>,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	SwipeScrollView scrollview;
	WeChatListAdapter wechatListAdapter;
	private GridView gridView;
	private HeaderView headerView;
	private List<WeChatList> data = new ArrayList<WeChatList>();
	private PullToRefreshView mPullToRefreshView;
	/**
	 * The next page to request. It starts at 1 and rises by one only after a page that returned
	 * items.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wechat_list);

		scrollview = (SwipeScrollView) findViewById(R.id.scrollview);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setHeaderTitle("微抢");
		gridView = (GridView) findViewById(R.id.gridView);
		User user = Common.getLoginedUser(this);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refreshable_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		if (user.getIdentityType() != 3) {
			headerView.setRightButtonVisibility(View.GONE);
		}

		// The adapter shares the data list, so the list is only ever changed in place.
		wechatListAdapter = new WeChatListAdapter(WeChatListActivity.this, data, "bookRecommend/details/", 0);
		gridView.setAdapter(wechatListAdapter);
	}

	private void loadPage() {
		Request<JSONObject> request = new FastJsonRequest(
				Config.API.getUrl(getApplicationContext(), "panicBuying/search"), RequestMethod.POST);

		request.add("pageindex", pageIndex);
		request.add("pagesize", 15);
		CallServer.getRequestInstance().add(this, 0, request, this, false, true);

	}

	@Override
	public void onSucceed(int what, Response<JSONObject> response) {
		JSONObject jsonObject = response.get();
		if (what == 0) {
			List<WeChatList> tmp = JSON.parseArray(jsonObject.getString("data"), WeChatList.class);
			// Example: two full pages leave 30 items in data and pageIndex at 3. An empty reply
			// keeps both as they are.
			if (tmp.size() > 0) {
				data.addAll(tmp);
				pageIndex++;
				wechatListAdapter.notifyDataSetChanged();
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
		// Marked done at once, because loadPage only queues the request; items are added later in
		// onSucceed.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageIndex = 1;
		data.clear();
		// Notifying right after the clear empties the grid before the new first page replaces it.
		wechatListAdapter.notifyDataSetChanged();
		loadPage();
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so the first load happens here.
		pageIndex = 1;
		data.clear();
		wechatListAdapter.notifyDataSetChanged();
		loadPage();
	}
}
