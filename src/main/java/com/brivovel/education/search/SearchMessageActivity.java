/*
 * Shows message search results page by page in a pull-to-refresh list. initData POSTs a request
 * for the page in pageindex, and onSucceed appends that page to searchList and advances the
 * counter. A footer pull loads the next page, and a header pull clears the list and starts again
 * from page 1. searchList is the same list the adapter displays, so every change to it is followed
 * by notifyDataSetChanged.
 */
package com.brivovel.education.search;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.adapter.SearchMessageAdapter;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.forum_activity.NoScrollListView;
import com.brivovel.education.models.SearchMessage;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageActivity extends BaseFragmentActivity implements
		HttpListener<JSONObject>, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private NoScrollListView search_message_lv;
	private SearchMessageAdapter adapter;
	/**
	 * The default endpoint, used when the intent has no extras.
	 */
	private String searchUrl = "news/newest/";
	private String keyWord;
	private PullToRefreshView search_message_ptr;
	private List<SearchMessage> searchList = new ArrayList<SearchMessage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_message);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			setSearchUrl(bundle.getString("url"));
			setKeyWord(bundle.getString("KeyWord"));

		}
		initLayoutView();// 界面布局初始化
		initData();
	}

	/** 初始化主界面布局 */
	private void initLayoutView() {
		search_message_lv = (NoScrollListView) findViewById(R.id.search_message_lv);
		search_message_lv.setFocusable(false);

		search_message_ptr = (PullToRefreshView) findViewById(R.id.search_message_ptr);
		search_message_ptr.setOnHeaderRefreshListener(this);
		search_message_ptr.setOnFooterRefreshListener(this);

		// The adapter is built on searchList itself, so later adds and clears to that list show up
		// after a notify.
		adapter = new SearchMessageAdapter(this, searchList);
		search_message_lv.setAdapter(adapter);
	}

	/** 初始化主界面数据 */
	private void initData() {
		String kw = "";
		// A missing or empty keyword adds no title filter to the url.
		if (getKeyWord() != null && !"".equals(getKeyWord())) {
			// For example, the keyword "math" gives "title=math", which is passed as the extra url
			// argument to Config.API.getUrl.
			kw = "title=" + getKeyWord();
		}
		String postUrl = Config.API.getUrl(getApplicationContext(),
				getSearchUrl(), kw);
		Request<JSONObject> request = new FastJsonRequest(postUrl, RequestMethod.POST);
		request.add("pageindex", pageindex);
		// Fifteen items per page.
		request.add("pagesize", 15);
		//添加Request到请求队列.
		CallServer.getRequestInstance().add(this, 2, request, this, false, true); 
	}

	@Override
	public void onSucceed(int what, Response<JSONObject> response) {
		List<SearchMessage> tmp = JSON.parseArray(response.get().getString("data"),
				SearchMessage.class);
		// Appends instead of replacing, so successive footer pulls build one continuous list.
		searchList.addAll(tmp);
		adapter.notifyDataSetChanged();
		// The page counter advances only after a success, so a footer pull after a failure asks
		// for the same page again.
		pageindex++;
	}

	@Override
	public void onFailed(int what, String url, Object tag, Exception exception,
			int responseCode, long networkMillis) {
		Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
		tst.show();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The counter is reset and the list cleared before the new request, so page 1 replaces the
		// old contents instead of being added to them.
		pageindex = 1;
		searchList.clear();
		adapter.notifyDataSetChanged();
		initData();

		// The refresh indicator is closed as soon as the request is queued, not when its response
		// arrives.
		search_message_ptr.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		initData();

		search_message_ptr.onFooterRefreshComplete();
	}

	public String getSearchUrl() {
		return searchUrl;
	}

	public void setSearchUrl(String searchUrl) {
		this.searchUrl = searchUrl;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
}
