/*
 * Parses an HTTP response into a fastjson JSONObject for NoHttp, and sends an Accept header that
 * asks the server for JSON.
 */
package com.brivovel.education.dataService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RestRequest;
import com.yolanda.nohttp.StringRequest;

public class FastJsonRequest extends RestRequest<JSONObject> {

    public FastJsonRequest(String url) {
        super(url);
    }

    public FastJsonRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    /**
     * The body is decoded to text using the response headers and then parsed. A parse exception is
     * printed and swallowed, so callers always get a non-null object, which is empty when parsing
     * failed or gave null.
     */
    @Override
    public JSONObject parseResponse(String url, Headers responseHeaders, byte[] responseBody) {
        String result = StringRequest.parseResponseString(url, responseHeaders, responseBody);
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(result);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return jsonObject != null ? jsonObject : new JSONObject();
    }

    @Override
    public String getAccept() {
        return "application/json;q=1";
    }
}
