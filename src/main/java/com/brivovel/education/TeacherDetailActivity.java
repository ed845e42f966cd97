/*
 * Shows the web page from the url extra under a titled header, with JavaScript enabled and links
 * opened inside the WebView. When a teacherId extra is present, the right header button appears
 * and opens HomeWorkTeacherActivity for that teacher.
 */
package com.brivovel.education;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 详情页：标题栏下显示 url 的网页；带 teacherId 时右上按钮打开该教师的介绍
 */
public class TeacherDetailActivity extends BaseValPropertyFragmentActivity {

	private String teacherId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_detail);
		HeaderView headerView = (HeaderView) findViewById(R.id.header);
		headerView.setHeaderTitle("详情");
		headerView.setBackButtonVisibility(View.VISIBLE);
		WebView webView = (WebView) findViewById(R.id.teacher_detail_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			teacherId = bundle.getString("teacherId");
			if (bundle.getString("url") != null) {
				webView.loadUrl(bundle.getString("url"));
			}
		}
		if (teacherId != null) {
			headerView.setRightButtonVisibility(View.VISIBLE);
			headerView.setRightButtonText("教师介绍");
		}
	}

	@Override
	public void onHeaderViewRightButtonClick(View view) {
		// Without a teacherId the button stays hidden, and this guard keeps a click from doing
		// anything.
		if (teacherId != null) {
			Intent intent = new Intent(this, HomeWorkTeacherActivity.class);
			intent.putExtra("teacherId", teacherId);
			startActivity(intent);
		}
	}
}
