/*
 * Keeps one process-wide NoHttp request queue behind a lazily created singleton and wraps each
 * caller's HttpListener in HttpResponseListener. While a request runs, the wrapper shows a
 * WaitDialog on the given activity and cancels the request if that dialog is cancelled. It
 * forwards success and failure to the callback and dismisses the dialog when the request finishes.
 */
package com.brivovel.education.dataService;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.Response;

public class CallServer {

    private static CallServer callServer;

    private RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    /**
     * Synchronized so that two threads calling it first at the same time cannot create two queues.
     */
    public synchronized static CallServer getRequestInstance() {
        if (callServer == null)
            callServer = new CallServer();
        return callServer;
    }

    /**
     * 添加一个请求到请求队列。
     *
     * @param context   显示等待框用的context。
     * @param what      用来标志请求, 回调时原样返回。
     * @param request   请求对象。
     * @param callback  结果回调对象。
     * @param canCancel 等待框是否能取消请求。
     * @param isLoading 是否显示等待框。
     */
    public <T> void add(Context context, int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        // A new wrapper for every request, so each request gets its own dialog.
        requestQueue.add(what, request, new HttpResponseListener<T>(context, request, callback, canCancel, isLoading));
    }

    /**
     * 取消队列中所有请求。
     */
    public void cancelAll() {
        requestQueue.cancelAll();
    }

    private static class HttpResponseListener<T> implements OnResponseListener<T> {

        private Activity activity;
        private Request<?> request;
        private HttpListener<T> callback;
        private boolean canCancel;
        private WaitDialog waitDialog;

        HttpResponseListener(Context context, Request<?> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
            // With a non-Activity context or isLoading false, activity stays null and this request
            // shows no dialog.
            if (isLoading && context instanceof Activity)
                this.activity = (Activity) context;
            this.request = request;
            this.callback = callback;
            this.canCancel = canCancel;
        }

        @Override
        public void onStart(int what) {
            // When no dialog is made here, waitDialog stays null and onFinish does nothing.
            if (activity == null || activity.isFinishing())
                return;
            waitDialog = new WaitDialog(activity);
            waitDialog.setCancelable(canCancel);
            // This fires only when canCancel allowed the dialog to be cancelled.
            waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
            waitDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<T> response) {
            // With a null callback, results are dropped.
            if (callback != null)
                callback.onSucceed(what, response);
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            if (callback != null)
                callback.onFailed(what, url, tag, exception, responseCode, networkMillis);
        }

        @Override
        public void onFinish(int what) {
            // A dialog exists only when activity was set, so activity is non-null here; dismissal
            // is skipped once the activity is destroyed, because its window is gone.
            if (waitDialog != null && waitDialog.isShowing() && !activity.isDestroyed())
                waitDialog.dismiss();
            // Cleared so the wrapper no longer holds the dialog after the request ends.
            waitDialog = null;
        }
    }
}
