/*
 * Shows the agreement page in a WebView below a header whose back button closes the screen. The
 * page address comes from the "url" extra of the starting intent.
 */
package com.brivovel.education.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivovel.education.HeaderView;
import com.brivovel.education.R;

/**
 * 注册协议：注册前打开，所以不需要登录
 */
public class RegisterAgreementActivity extends Activity implements HeaderView.Callback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_agreement);
		HeaderView headerView = (HeaderView) findViewById(R.id.header);
		headerView.setHeaderTitle("用户协议");
		headerView.setBackButtonVisibility(View.VISIBLE);
		headerView.setCallback(this);
		WebView webView = (WebView) findViewById(R.id.agreement_webview);
		// Setting a client keeps link taps inside this WebView instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		Bundle bundle = getIntent().getExtras();
		// Without extras or a "url" extra the WebView stays blank.
		if (bundle != null && bundle.getString("url") != null) {
			webView.loadUrl(bundle.getString("url"));
		}
	}

	@Override
	public void onHeaderViewBackButtonClick(View view) {
		finish();
	}

	/**
	 * The right header button has no action here.
	 */
	@Override
	public void onHeaderViewRightButtonClick(View view) {
	}
}
