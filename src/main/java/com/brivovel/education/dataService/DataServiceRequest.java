/*
 * Request whose reply body is decoded to text by StringRequest and then parsed by fastjson into a
 * JsonResult. An empty body yields null, which DataService treats as a network failure. The Accept
 * header asks the server for JSON.
 */
package com.brivovel.education.dataService;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brivovel.education.models.JsonResult;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RestRequest;
import com.yolanda.nohttp.StringRequest;

public class DataServiceRequest extends RestRequest<JsonResult> {

    public DataServiceRequest(String url) {
        super(url);
    }

    public DataServiceRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public JsonResult parseResponse(String url, Headers responseHeaders, byte[] responseBody) {
        String result = StringRequest.parseResponseString(url, responseHeaders, responseBody);
        //区分网络请求是否成功
        return !TextUtils.isEmpty(result)? JSON.parseObject(result,JsonResult.class):null;
    }

    //响应数据格式
    @Override
    public String getAccept() {
        return "application/json;q=1";
    }
}
