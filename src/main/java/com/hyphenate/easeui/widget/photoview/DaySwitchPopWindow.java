/*
 * A drop-down popup menu with two switch items and a share item, and a divider shown with the
 * share item. The constructor inflates the layout, wires every item to this listener, and sizes
 * the window from the screen. showPopupWindow opens or closes it under an anchor view. Each tap
 * dismisses the popup and reports to the dialogInterFace callback. setShareVisible brings back the
 * share item and its divider after a switch tap has hidden them.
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

public class DaySwitchPopWindow extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private TextView rolesTv, othersTv;
    private TextView line;
    private TextView share_tv;
    /**
     * Receives every item click, so it must be non-null, or onClick throws.
     */
    private dialogInterFace callBack;
    private String othersSt;


    @SuppressLint("InflateParams")
    public DaySwitchPopWindow(final Activity context, final DaySwitchPopWindow.dialogInterFace clickListener,
                               String othersSt, String up) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.day_switch_roles_dialog_view, null);
        rolesTv = (TextView) contentView.findViewById(R.id.roles_switch);
        othersTv = (TextView) contentView.findViewById(R.id.class_kid_switch);
        share_tv = (TextView) contentView.findViewById(R.id.share_tv);
        line = (TextView) contentView.findViewById(R.id.line);
        rolesTv.setOnClickListener(this);
        othersTv.setOnClickListener(this);
        share_tv.setOnClickListener(this);

        this.callBack = clickListener;
        this.othersSt = othersSt;

        // The window is sized as a fraction of the display, e.g. a 1080×1920 screen gives 270 px
        // wide (w / 4) and 384 px high (h / 5).
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        // 设置PopupWindow的View
        this.setContentView(contentView);

        this.setWidth(w / 4);
        // 设置PopupWindow弹出窗体的高
       this.setHeight(h / 5);

        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // Focusable, outside-touchable and with a background set, the popup closes on a tap
        // outside it or the back key.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(dw);

        // `othersSt` labels the second item and `up` labels the first.
        othersTv.setText(othersSt);
        rolesTv.setText(up);

    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // Calling this again while the popup is showing closes it, so one anchor button toggles
        // it.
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
                dismiss();
                // After a switch, the share item and divider stay hidden until setShareVisible is
                // called.
                share_tv.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                callBack.switchRolesCallBack();
                break;

            case R.id.class_kid_switch:// 切换班级、小朋友
                dismiss();
                share_tv.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                callBack.switchOthersCallBack();
                break;
            case R.id.share_tv:

                dismiss();
                callBack.shareThisDayNews();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the share item and its divider again.
     */
    public void setShareVisible() {
        share_tv.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks for the three items, each called after the popup is dismissed.
     */
    public interface dialogInterFace {
        void switchRolesCallBack();

        void switchOthersCallBack();

        void shareThisDayNews();

    }

}
