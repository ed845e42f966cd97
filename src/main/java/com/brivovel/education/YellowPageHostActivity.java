/*
 * Adds the yellow page fragment into its container only on a fresh start; after a recreation the
 * fragment manager restores it, so adding it again would make a duplicate.
 */
package com.brivovel.education;

import android.os.Bundle;
import android.view.View;

/**
 * 黄页列表（YellowPageActivity 是 Fragment）的宿主界面
 */
public class YellowPageHostActivity extends BaseValPropertyFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yellow_page_host);
		HeaderView headerView = (HeaderView) findViewById(R.id.header);
		headerView.setHeaderTitle("学校黄页");
		headerView.setBackButtonVisibility(View.VISIBLE);
		if (savedInstanceState == null && !isFinishing()) {
			getSupportFragmentManager().beginTransaction().add(R.id.yellow_page_content, new YellowPageActivity()).commit();
		}
	}
}
