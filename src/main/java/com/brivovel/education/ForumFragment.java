/*
 * Shows a paged forum list with pull-to-refresh, a load-more footer and a title search box. Each
 * load posts pageindex and a pagesize of 5 to forum/search, with the title added to the URL while
 * a search is active, and DataService reports back to onSuccessed with a list of Forum objects.
 * pageIndex, forums and searchTitle tie the paths together: a header refresh or a new search
 * resets to page 1 and clears the list, and each non-empty page appends and advances the index.
 */
package com.brivovel.education;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.bottom.BaseFragment;
import com.brivovel.education.dataService.DataService;
import com.brivovel.education.dataService.IDataServiceCallBack;
import com.brivovel.education.models.Forum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校园论坛主页面
 * 
 */
public class ForumFragment extends BaseFragment implements IDataServiceCallBack,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,TextView.OnEditorActionListener {
	/**
	 * Kept across onCreateView calls, so the layout is inflated once per fragment instance.
	 */
	private View view;
	ListAdapter adapter;
	ListView listView;
	private PullToRefreshView mPullToRefreshView;
	private DataService dataService = new DataService(this);
	/**
	 * Shared with the adapter and changed in place, so each change is followed by
	 * notifyDataSetChanged.
	 */
	List<Forum> forums = new ArrayList<Forum>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_forum, container, false);
		}
		listView = (ListView) view.findViewById(R.id.area_lv);
		search_ett_name = (EditText) this.view.findViewById(R.id.search_ett_name);
		search_ett_name.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		search_ett_name.setOnEditorActionListener(this);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.refreshable_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		adapter = new ListAdapter(getActivity(),forums);
		listView.setAdapter(adapter);
		bindForum();
		return view;
	}

	/**
	 * Advances only when a page has items, so after an empty reply the footer asks for the same
	 * page again.
	 */
	private   int pageIndex = 1;


	/**
	 * 加载论坛列表
     */
	private void bindForum() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("pageindex", "" + pageIndex);
		paramMap.put("pagesize", "5");
		dataService.postArray("forum/search", Forum.class, getActivity(), paramMap);
	}

	EditText search_ett_name;
String searchTitle="";
	/**
	 * 加载搜索论坛列表
	 */
	private void bindForumSearch(String title) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("pageindex", "" + pageIndex);
		paramMap.put("pagesize", "5");
		// The title is appended to the URL unchanged, and onSuccessed spots search replies by
		// finding forum/search?title in the action.
		dataService.postArray("forum/search?title="+title, Forum.class, getActivity(), paramMap);
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		boolean result = false;
		// && binds tighter than ||, so the key code is read only when keyEvent is not null.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || keyEvent != null
				&& keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			onFocusChange(false);
			searchTitle = search_ett_name.getText().toString().trim();
			pageIndex = 1;
			forums.clear();
			adapter.notifyDataSetChanged();
			if(searchTitle.equals("")){
				bindForum();
			}else {
				bindForumSearch(searchTitle);
			}
			result = true;
		}
		return result;
	}
	/**
	 * Runs 100 ms later on a Handler tied to the calling thread's looper, and asks for focus
	 * before it shows or hides the keyboard.
	 */
	private void onFocusChange(final boolean hasFocus) {
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) search_ett_name
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				search_ett_name.requestFocus();
				if (hasFocus) {
					imm.showSoftInput(search_ett_name, InputMethodManager.SHOW_FORCED);
				} else {
					imm.hideSoftInputFromWindow(search_ett_name.getWindowToken(), 0);
				}
			}
		}, 100);
	}


	@Override
	public void onSuccessed(String action, Object models) {
		// A search's first page replaces the list while later pages and plain pages are appended.
		// A null or empty page changes neither the list nor the index.
		if(action.indexOf("forum/search?title")>-1){
			List<Forum> page = (List<Forum>) models;
			if (page != null && page.size() > 0) {
				if (pageIndex == 1)
					forums.clear();
				// After pages 1 and 2 arrive, pageIndex is 3, so the next footer refresh asks for
				// page 3.
				pageIndex++;
				forums.addAll(page);
				adapter.notifyDataSetChanged();
			}

		}else {
			List<Forum> page = (List<Forum>) models;
			if (page != null && page.size() > 0) {
				pageIndex++;
				forums.addAll(page);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFailed(String action, String msg) {
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(!searchTitle.equals("")){
			bindForumSearch(searchTitle);
		}else {
			bindForum();
		}
		// Marked complete as soon as the request is queued, before the reply arrives.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageIndex = 1;
		forums.clear();
		adapter.notifyDataSetChanged();
		if(!searchTitle.equals("")){
			bindForumSearch(searchTitle);
		}else {
			bindForum();
		}
		mPullToRefreshView.onHeaderRefreshComplete();
	}
}
