/*
 * A title bar that inflates view_header into this LinearLayout and reads its title, right-button
 * text and visibility, and back-area visibility from the header_attr XML attributes. Clicks on the
 * back and right buttons go to the Callback the hosting activity sets. Only the two-argument
 * constructor inflates the header, and the null checks in the setters make them do nothing when it
 * is absent.
 */
package com.brivovel.education;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义头部文件
 * 
 */ 
public class HeaderView extends LinearLayout {
	
	// 控制接口
	public interface Callback {
		
		public void onHeaderViewBackButtonClick(View view);
		public void onHeaderViewRightButtonClick(View view);

	}
	
	/**
	 * Null until setCallback runs; any click before then is ignored.
	 */
	private Callback callback;
	
	private View header;
	
	private ImageButton btnBack = null;
	
	private Button btnRight = null;
	
	private TextView tvHeaderTitle;

	private LinearLayout leftLinearLayout;

	/**
	 * Does not inflate the header, so the child fields stay null.
	 */
	public HeaderView(Context context) {
		super(context);
	}
	
	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without a parent and then added, making the header this layout's child.
		header = LayoutInflater.from(context).inflate(R.layout.view_header, null, true);
		addView(header);
		btnBack = (ImageButton)header.findViewById(R.id.header_btn_back);
		btnRight = (Button)header.findViewById(R.id.header_btn_right);
		tvHeaderTitle = (TextView) header.findViewById(R.id.header_tv_title);
		leftLinearLayout = (LinearLayout) header.findViewById(R.id.leftLinearLayout);
		// Missing attributes fall back to null for the title and right text and to GONE for both
		// visibilities.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.header_attr);
		String title = typedArray.getString(R.styleable.header_attr_title);

		setHeaderTitle(title);

		int rightButtonVisibility = typedArray.getInteger(
				R.styleable.header_attr_rightVisibility,
				View.GONE);

		setRightButtonVisibility(rightButtonVisibility);

		String rightButtonText = typedArray.getString(
				R.styleable.header_attr_rightText);

		setRightButtonText(rightButtonText);
		


		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onHeaderViewBackButtonClick(v);
				}
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onHeaderViewRightButtonClick(v);
				}
			}
		});
		//默认还回按钮消失
		int backButtonVisibility = typedArray.getInt(R.styleable.header_attr_backVisibility,View.GONE);
		// Applies to leftLinearLayout, the whole left area, not only the back button.
		setBackButtonVisibility(backButtonVisibility);




	}

	public HeaderView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
	}


	public void setHeaderTitle(String title) {
		if (tvHeaderTitle != null) {
			tvHeaderTitle.setText(title);
		}
	}

	/**
	 * 获取右边的按钮
	 */
	public Button getRightButton() {
		return btnRight;
	}

	/**
	 * 获取后退按钮
	 */
	public ImageButton getBackButton() {
		return btnBack;
	}

	// 设置后退按钮布局
	public void setBackButtonVisibility(int backButtonVisibility) {
		if (leftLinearLayout != null) {
			leftLinearLayout.setVisibility(backButtonVisibility);
		}
	}

	// 设置右边按钮上显示文本
	public void setRightButtonText(String text) {
		if (btnRight != null) {
			btnRight.setText(text);
		}
	}

	// 设置右边按钮的显示隐藏
	public void setRightButtonVisibility(int visibility) {
		if (btnRight != null) {
			btnRight.setVisibility(visibility);
		}
	}

	public void setRightButtonBackground(int mipmap) {
		if (btnRight != null) {
			ViewGroup.LayoutParams params = btnRight.getLayoutParams();
			// LayoutParams sizes are raw pixels, so the button becomes 55 by 55 pixels; the text
			// is made transparent so only the background shows.
			params.height = 55;
			params.width = 55;
			btnRight.setLayoutParams(params);
			btnRight.setBackgroundResource(mipmap);
			btnRight.setTextColor(Color.TRANSPARENT);
		}
	}
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

}
