/*
 * Spinner progress dialog with no title bar that stays open when the user touches outside it. It
 * shows a fixed Chinese "requesting, please wait" message.
 */
package com.brivovel.education.dataService;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

public class WaitDialog extends ProgressDialog {

    public WaitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage("正在请求，请稍候…");
    }

    private int duration = 800;

    private long timestamp ;
}
