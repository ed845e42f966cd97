// Stand-in for the EaseUI library's EaseAlertDialog: a dialog built in code showing an optional title, the
// message, OK and (when asked) Cancel; it hands the choice to AlertDialogUser.onResult.
package com.hyphenate.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseAlertDialog extends Dialog {

	public interface AlertDialogUser {
		void onResult(boolean confirmed, Bundle bundle);
	}

	public EaseAlertDialog(Context context, int msgId) {
		this(context, null, context.getResources().getString(msgId), null, null, false);
	}

	public EaseAlertDialog(Context context, String title, String msg, final Bundle bundle, final AlertDialogUser user, boolean showCancel) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.WHITE);
		if (title != null) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextColor(Color.BLACK);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			root.addView(titleView);
		}
		TextView msgView = new TextView(context);
		msgView.setText(msg);
		msgView.setTextColor(Color.DKGRAY);
		msgView.setPadding(0, pad, 0, pad);
		root.addView(msgView);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		if (showCancel) {
			Button cancel = new Button(context);
			cancel.setText("取消");
			cancel.setOnClickListener(v -> {
				dismiss();
				if (user != null)
					user.onResult(false, bundle);
			});
			buttons.addView(cancel);
		}
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(v -> {
			dismiss();
			if (user != null)
				user.onResult(true, bundle);
		});
		buttons.addView(ok);
		root.addView(buttons);
		setContentView(root);
	}
}
