/*
 * Lets the user pick one of four identities and opens RegisterInfoActivity with that choice. Each
 * image button carries an Integer tag from 0 to 3, and one shared click handler forwards the tag
 * as a string. The header's back button closes the screen.
 */
package com.brivovel.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class RegisterActivity extends Activity
		implements HeaderView.Callback, View.OnClickListener{	
	//控件
	private HeaderView headerView;
	private ImageButton student_ib,patriarch_ib,teacher_ib,head_teacher_ib;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this activity with the application under the "group" key before the layout is
		// set.
		MyApplication.getInstance().addActivity(this, "group");

		setContentView(R.layout.activity_register);
    	//初始化控件
    	initLayoutView();		
    	//给控件添加事件
    	initLayoutViewEvent();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Looked up on every onStart, so the callback is registered again each time the activity
		// becomes visible. The null check allows a layout without a header.
		headerView = (HeaderView) findViewById(R.id.header);
		if(headerView != null)
			headerView.setCallback(this);
	}

	
	/**
	 * 初始化控件
	 */
	private void initLayoutView(){
		student_ib = (ImageButton) findViewById(R.id.xuesheng);
		student_ib.setTag(0);//为 0 代表是学生		
		patriarch_ib = (ImageButton) findViewById(R.id.jiazhang);
		patriarch_ib.setTag(1);//为 1 代表是家长
		teacher_ib = (ImageButton) findViewById(R.id.jiaoshi);
		teacher_ib.setTag(2);//为 2 代表是教师
		head_teacher_ib = (ImageButton) findViewById(R.id.banzhuren);
		head_teacher_ib.setTag(3);//为 3 代表是班主任											
	}
	
	/**
	 * 给控件添加响应事件
	 */
	private void initLayoutViewEvent(){
				
		student_ib.setOnClickListener(this);
		patriarch_ib.setOnClickListener(this);
		teacher_ib.setOnClickListener(this);
		head_teacher_ib.setOnClickListener(this);
		
	}

	@Override
	public void onHeaderViewRightButtonClick(View view) {
		
	}
	
	@Override
	public void onHeaderViewBackButtonClick(View view) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		
		// One handler serves all four buttons. The tag set in initLayoutView, for example 2 for
		// the teacher button, arrives as the string "2" under IdentityType.
		Intent intent = new Intent(this, RegisterInfoActivity.class);
		intent.putExtra("IdentityType", String.valueOf(v.getTag()));//v.getTag()在Integer类型不能有String效果，只能有Object效果
		this.startActivity(intent);
	}
}
