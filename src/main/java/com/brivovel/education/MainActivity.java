/*
 * Hosts four tab pages in one container. Each fragment is added on its first selection and
 * afterwards only shown or hidden, never replaced, so every page keeps its state. Fragments that
 * survive a recreation are found again by tag before the first tab is checked, and a new intent
 * recreates the whole screen.
 */
package com.brivovel.education;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 主界面：底部标签切换首页、社区、论坛和我的
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	private static final int[] TAB_IDS = {R.id.main_tab_index, R.id.main_tab_community, R.id.main_tab_forum, R.id.main_tab_me};
	private static final String[] TAGS = {"index", "community", "forum", "me"};

	/**
	 * Slot i belongs to TAB_IDS[i] and TAGS[i]; null means that page has not been added yet.
	 */
	private final Fragment[] fragments = new Fragment[TAB_IDS.length];
	private RadioGroup tabGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// BaseFragmentActivity finishes this screen when no user is stored.
		if (isFinishing()) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < TAGS.length; i++) {
			// After a recreation the fragment manager has already restored the added fragments;
			// finding them by tag keeps showTab from adding duplicates.
			fragments[i] = fm.findFragmentByTag(TAGS[i]);
		}
		tabGroup = (RadioGroup) findViewById(R.id.main_tabs);
		tabGroup.setOnCheckedChangeListener(this);
		// Checking the first tab fires onCheckedChanged, which shows the index page.
		tabGroup.check(TAB_IDS[0]);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Started again after the stored user changed (switching child or identity): show it afresh.
		recreate();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				showTab(i);
			}
			RadioButton button = (RadioButton) findViewById(TAB_IDS[i]);
			// The checked tab gets the main color and the others a fixed gray.
			button.setTextColor(TAB_IDS[i] == checkedId ? getResources().getColor(R.color.MainColor) : 0xFF666666);
		}
	}

	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				if (fragments[i] == null) {
					fragments[i] = newFragment(i);
					ft.add(R.id.main_content, fragments[i], TAGS[i]);
				} else {
					ft.show(fragments[i]);
				}
			} else if (fragments[i] != null) {
				ft.hide(fragments[i]);
			}
		}
		ft.commit();
	}

	private Fragment newFragment(int index) {
		switch (index) {
			case 1:
				return new ColorfulCommunityFragment();
			case 2:
				return new ForumFragment();
			case 3:
				return new UserFragment();
			default:
				// Index 0 and any unknown index give IndexActivity, which is added here as a
				// Fragment.
				return new IndexActivity();
		}
	}
}
