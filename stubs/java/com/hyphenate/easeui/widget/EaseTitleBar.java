// Stand-in for the EaseUI library's EaseTitleBar: a bar with a back button on the left, a title, and a right button
// (成员) that shows once it is given a click listener, built in code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EaseTitleBar extends RelativeLayout {
	private final TextView leftView;
	private final TextView titleView;
	private final TextView rightView;

	public EaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		setBackgroundColor(Color.rgb(0x2d, 0x9b, 0xe8));
		leftView = new TextView(context);
		leftView.setText("返回");
		leftView.setTextColor(Color.WHITE);
		leftView.setPadding(pad, pad, pad, pad);
		LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		left.addRule(ALIGN_PARENT_LEFT);
		left.addRule(CENTER_VERTICAL);
		addView(leftView, left);
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(pad, pad, pad, pad);
		LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		title.addRule(CENTER_IN_PARENT);
		addView(titleView, title);
		rightView = new TextView(context);
		rightView.setText("成员");
		rightView.setTextColor(Color.WHITE);
		rightView.setPadding(pad, pad, pad, pad);
		rightView.setVisibility(GONE);
		LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		right.addRule(ALIGN_PARENT_RIGHT);
		right.addRule(CENTER_VERTICAL);
		addView(rightView, right);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLeftLayoutClickListener(OnClickListener listener) {
		leftView.setOnClickListener(listener);
	}

	public void setRightLayoutClickListener(OnClickListener listener) {
		rightView.setOnClickListener(listener);
		rightView.setVisibility(VISIBLE);
	}
}
