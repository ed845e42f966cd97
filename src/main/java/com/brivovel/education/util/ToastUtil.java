/*
 * Shows toasts, and suppresses a short toast whose text equals the last short one shown.
 */
package com.brivovel.education.util;

import android.content.Context;
import android.widget.Toast;

/**
 * ToastUtil类
 * <p/>
 * 快速显示Toast的工具类
 */
public class ToastUtil {
    /**
     * Shared by all callers: for example, "A", "A", "B", "A" shows three short toasts.
     * showLongToast neither checks nor updates it, and setToastText can reset it so a repeated
     * message shows again.
     */
    static private String toastText = "";
    public ToastUtil() {
    }

    /**
     * 显示Toast,长度Toast.LENGTH_SHORT
     *
     * @param context 关联前端上下文环境
     * @param message 显示的信息
     */
    public static void showShortToast(Context context, String message) {
        if (!toastText.equals(message)) {
            ToastUtil.toastText = message;
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示Toast,长度Toast.LENGTH_LONG
     *
     * @param context 关联前端上下文环境
     * @param message 显示的信息
     */
    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public String getToastText() {
        return toastText;
    }

    public void setToastText(String toastText) {
        ToastUtil.toastText = toastText;
    }
}
