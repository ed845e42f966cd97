/*
 * A two-item drop-down popup menu whose taps report a role switch or an "others" switch through a
 * dialogInterFace callback. The constructor inflates the layout, sets the two labels, and sizes
 * the window from the screen. showPopupWindow toggles the popup under an anchor view. Every
 * handled tap dismisses the popup first and then calls the callback.
 */
package com.hyphenate.easeui.widget.photoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivovel.education.R;

public class SwitchPopWindow extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private TextView rolesTv, othersTv;

    /**
     * Called on each item tap, so it must be non-null, or onClick throws.
     */
    private dialogInterFace callBack;
    private String othersSt;


    @SuppressLint("InflateParams")
    public SwitchPopWindow(final Activity context, final dialogInterFace clickListener,
                           String othersSt, String up) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.switch_roles_dialog_view, null);
        rolesTv = (TextView) contentView.findViewById(R.id.roles_switch);
        othersTv = (TextView) contentView.findViewById(R.id.class_kid_switch);
        rolesTv.setOnClickListener(this);
        othersTv.setOnClickListener(this);

        this.callBack = clickListener;
        this.othersSt = othersSt;

        // On a 1080×1920 display the popup is 270 px wide (w / 4) and 240 px high (h / 8), shorter
        // than the three-item variant because it holds two items.
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        // 设置PopupWindow的View
        this.setContentView(contentView);

        this.setWidth(w / 4);
        // 设置PopupWindow弹出窗体的高
       this.setHeight(h / 8);

        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // Outside touches together with the background set below let a tap elsewhere or back close
        // the popup.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(dw);

        othersTv.setText(othersSt);
        rolesTv.setText(up);

    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // If the popup is already showing, the same call closes it instead.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getWidth() * 3 / 4, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.roles_switch:// 切换角色
                // Dismissing before the callback closes the popup even if the callback opens other
                // UI.
                dismiss();
                callBack.switchRolesCallBack();
                break;

            case R.id.class_kid_switch:// 切换班级、小朋友
                dismiss();
                callBack.switchOthersCallBack();
                break;
            default:
                break;
        }
    }

    /**
     * One method per item: the first label (`up`) triggers switchRolesCallBack and the second
     * (`othersSt`) triggers switchOthersCallBack.
     */
    public interface dialogInterFace {
        void switchRolesCallBack();

        void switchOthersCallBack();

    }

}
