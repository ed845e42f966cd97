package com.brivovel.education.dataService;

import com.yolanda.nohttp.Response;

/**
 * <p>Http响应回调接口。</p>
 */
public interface HttpListener<T> {
    /**
     * 请求成功。
     *
     * @param what     用来标志请求, 当多个请求使用同一个Listener时, 在回调方法中会返回这个what。
     * @param response 响应结果。
     */
    void onSucceed(int what, Response<T> response);

    /**
     * 请求失败。
     *
     * @param what         用来标志请求, 当多个请求使用同一个Listener时, 在回调方法中会返回这个what。
     * @param url          正在请求的url。
     * @param tag          传递的数据。
     * @param exception    错了的时候抛出异常。
     * @param responseCode 服务器响应码。
     * @param networkMillis 请求花费了多少毫秒。
     */
    void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);

}
