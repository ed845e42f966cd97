/*
 * Runs a keyword search against the endpoint passed in the launching intent and shows the results.
 * Training searches are handed straight to the training recommendation screen. Other searches POST
 * the keyword once from onCreate. onSucceed picks a model class, adapter and view from the
 * endpoint string: a plain list view for hot news and the fallback case, or a grid inside the
 * scroll view for books, yellow pages, the three courseware kinds and exercise keys. The url,
 * action, type and keyword fields are set only from the intent extras and then read by both the
 * request and the response code.
 */
package com.brivovel.education.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.BaseFragmentActivity;
import com.brivovel.education.Class.Adapter.YellowPageAdapter;
import com.brivovel.education.R;
import com.brivovel.education.adapter.SearchContentAdapter;
import com.brivovel.education.config.Config;
import com.brivovel.education.dataService.CallServer;
import com.brivovel.education.dataService.FastJsonRequest;
import com.brivovel.education.dataService.HttpListener;
import com.brivovel.education.models.BookRecommend;
import com.brivovel.education.models.Courseware;
import com.brivovel.education.models.HomeWork;
import com.brivovel.education.models.HotNews;
import com.brivovel.education.models.Search;
import com.brivovel.education.models.YellowPage;
import com.brivovel.education.news.TrainRecommendActivity;
import com.brivovel.education.news.newsadapter.BookAdapter;
import com.brivovel.education.news.newsadapter.HomeWorkAreaAdapter;
import com.brivovel.education.news.newsadapter.InterSchoolExchangeAdapter;
import com.brivovel.education.news.newsadapter.NoticeAdapter;
import com.brivovel.education.widget.SwipeScrollView;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class SearchContentActivity extends BaseFragmentActivity implements
		HttpListener<JSONObject> {
	private ListView search_lv;
	private SwipeScrollView swipeScrollView;
	private GridView gridView;
	private String searchUrl = "";
	private String searchKeyWord;
	private String searchAction = "";
	private List<Search> searchList = new ArrayList<Search>();
	/**
	 * Stays -1 only when the intent has no extras; with extras, getInt returns 0 when "type" is
	 * absent.
	 */
	private int type = -1;
	private List<YellowPage> yellowPageList = new ArrayList<>();
	private List<Courseware> coursewareList = new ArrayList<>();
	private List<HomeWork> homeWorkList = new ArrayList<>();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_content);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			setSearchAction(bundle.getString("action"));
			setSearchUrl(bundle.getString("url"));
			setType(bundle.getInt("type"));
			setSearchKeyWord(bundle.getString("KeyWord"));
		}
		// Any action containing "train" skips this screen's own search. With a keyword, the
		// keyword is forwarded as the "search" extra and this screen finishes. With an empty
		// keyword, the recommendation screen opens without it and this screen stays underneath.
		if (getSearchAction() != null
				&& getSearchAction().indexOf("train") > -1) {
			if (getSearchKeyWord().isEmpty()) {
				Intent intent = new Intent(SearchContentActivity.this,
						TrainRecommendActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(SearchContentActivity.this,
						TrainRecommendActivity.class);
				intent.putExtra("search", getSearchKeyWord());
				startActivity(intent);
				finish();
			}
		} else {
			// Views are looked up only on the non-train path, so onSucceed depends on this branch
			// having run.
			initLayoutView();// 界面布局初始化
			initData();
		}
	}

	/** 初始化主界面布局 */
	private void initLayoutView() {
		search_lv = (ListView) findViewById(R.id.search_lv);
		gridView = (GridView) findViewById(R.id.gridView);
		swipeScrollView = (SwipeScrollView) findViewById(R.id.scrollview);
		search_lv.setFocusable(false);
	}

	/** 初始化主界面数据 */
	private void initData() {
		// An empty url sends no request, so the screen stays without results.
		if (!"".equals(getSearchUrl())) {
			String postUrl = Config.API.getUrl(getApplicationContext(),
					getSearchUrl());
			Request<JSONObject> request = new FastJsonRequest(postUrl, RequestMethod.POST);
			// The school endpoint takes the keyword as "name"; every other endpoint takes it as
			// "title".
			if (getSearchUrl().equals("school/search")) {
				request.add("name", getSearchKeyWord());
			} else {
				request.add("title", getSearchKeyWord());
			}
			// Only these four endpoints receive the category "type" from the intent.
			if (getSearchUrl().equals("news/authority/search")
					|| getSearchUrl().equals("excellentCourse/search")
					|| getSearchUrl().equals("themeActivity/search")
					|| getSearchUrl().equals("campusFeature/search")) {
				request.add("type", getType());
			}
			request.add("status", 0);
			//添加Request到请求队列.
			CallServer.getRequestInstance().add(this, 2, request, this, false, true); 
		}	
	}

	@Override
	public void onSucceed(int what, Response<JSONObject> response) {
		JSONObject jsonObject = response.get();
		// The branch is chosen by the same endpoint string that built the request. Hot news hides
		// the scroll view and fills the list view.
		if (getSearchUrl().equals("hotNews/search")) {
			swipeScrollView.setVisibility(View.GONE);
			List<HotNews> tmp = JSON.parseArray(jsonObject.getString("data"), HotNews.class);
			NoticeAdapter adapter = new NoticeAdapter(this, tmp, "hotNews/details/");
			search_lv.setAdapter(adapter);
		} else if (getSearchUrl().contains("bookRecommend/search")) {
			search_lv.setVisibility(View.GONE);
			swipeScrollView.setVisibility(View.VISIBLE);
			List<BookRecommend> tmp = JSON.parseArray(jsonObject.getString("data"),
					BookRecommend.class);
			// The parsed books are copied into a new list before they are handed to the adapter.
			List<BookRecommend> data = new ArrayList<BookRecommend>();
			data.addAll(tmp);
			BookAdapter adapter = new BookAdapter(this, data, "bookRecommend/details/", 0);
			gridView.setAdapter(adapter);
		} else if (getSearchUrl().equals("yellowPage/search")) {
			search_lv.setVisibility(View.GONE);
			swipeScrollView.setVisibility(View.VISIBLE);
			yellowPageList = JSON.parseArray(jsonObject.getString("data"), YellowPage.class);
			YellowPageAdapter adapter = new YellowPageAdapter(this);
			adapter.setData(yellowPageList);
			gridView.setAdapter(adapter);
		} else if (getSearchUrl().equals("excellentCourse/search")
				|| getSearchUrl().equals("themeActivity/search")
				|| getSearchUrl().equals("campusFeature/search")) {
			// Converts the endpoint into the adapter's numeric kind: excellentCourse/search gives
			// 1, themeActivity/search gives 2 and campusFeature/search gives 3. The -1 default is
			// never kept, because this branch is reached only for those three urls.
			int switchType = -1;
			switch (getSearchUrl()) {
				case "excellentCourse/search":
					switchType = 1;
					break;
				case "themeActivity/search":
					switchType = 2;
					break;
				case "campusFeature/search":
					switchType = 3;
					break;
			}
			search_lv.setVisibility(View.GONE);
			swipeScrollView.setVisibility(View.VISIBLE);
			coursewareList = JSON.parseArray(jsonObject.getString("data"), Courseware.class);
			InterSchoolExchangeAdapter adapter = new InterSchoolExchangeAdapter(this, coursewareList, switchType);
			gridView.setAdapter(adapter);
		} else if (getSearchUrl().equals("exercisesKey/search")) {
			search_lv.setVisibility(View.GONE);
			swipeScrollView.setVisibility(View.VISIBLE);
			homeWorkList = JSON.parseArray(jsonObject.getString("data"), HomeWork.class);
			HomeWorkAreaAdapter adapter = new HomeWorkAreaAdapter(this, homeWorkList, "bookRecommend/details/");
			gridView.setAdapter(adapter);
		} else {
			searchList = JSON.parseArray(jsonObject.getString("data"), Search.class);
			SearchContentAdapter adapter = new SearchContentAdapter(this, searchList, getSearchAction());
			search_lv.setAdapter(adapter);
		} 
	}

	@Override
	public void onFailed(int what, String url, Object tag, Exception exception,
			int responseCode, long networkMillis) {
		// Any request failure shows the same short network-error toast and leaves the current
		// views unchanged.
		Toast tst = Toast.makeText(this, "网络不给力，请检查", Toast.LENGTH_SHORT);
		tst.show();
	}

	public String getSearchUrl() {
		return searchUrl;
	}

	public void setSearchUrl(String searchUrl) {
		this.searchUrl = searchUrl;
	}

	public String getSearchKeyWord() {
		return searchKeyWord;
	}

	public void setSearchKeyWord(String searchKeyWord) {
		this.searchKeyWord = searchKeyWord;
	}

	public String getSearchAction() {
		return searchAction;
	}

	public void setSearchAction(String searchAction) {
		this.searchAction = searchAction;
	}
}
