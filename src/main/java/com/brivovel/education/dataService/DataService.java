/*
 * Sends API requests through CallServer and delivers typed results to a single
 * IDataServiceCallBack. Each call to request records a RequestContext holding the target type, the
 * relative url and the array flag, and passes that entry's list index as the what id, so onSucceed
 * and onFailed look the context up by that index. On a reply, DataServiceRequest has already
 * parsed the body into JsonResult; the token is stored in Config, and a status of 0 leads to
 * parsing data into one object or a list. Every failure path reports to the callback and also
 * shows a toast.
 */
package com.brivovel.education.dataService;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brivovel.education.config.Config;
import com.brivovel.education.models.JsonResult;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataService implements HttpListener<JsonResult> {
    private IDataServiceCallBack callBack;
    /**
     * Indexed by the what id; nothing in this class removes entries, so earlier indices stay valid
     * while later requests are added.
     */
    List<RequestContext> requestContexts = new ArrayList<RequestContext>();
    /**
     * Overwritten by each request call, so toasts for every pending reply use the most recently
     * supplied context.
     */
    private Context context;
    public DataService(IDataServiceCallBack callBack){
        this.callBack = callBack;
    }
    public void get(String url, Class<?> type, Context context, Map<String,String> params){
       request(url,type,context,RequestMethod.GET,false,params);
    }
    public void getArray(String url, Class<?> type, Context context, Map<String,String> params){
        request(url,type,context,RequestMethod.GET,true,params);
    }
    public void post(String url, Class<?> type, Context context, Map<String,String> params){
        request(url,type,context,RequestMethod.POST,false,params);
    }
    public void postArray(String url, Class<?> type, Context context, Map<String,String> params){
        request(url,type,context,RequestMethod.POST,true,params);
    }
    public void request(String url, Class<?> type, Context context,RequestMethod requestMethod,boolean isArray, Map<String,String> params){
        this.context = context;
        // The context is added first so that size() - 1 below is its index; the unprefixed url is
        // kept as the action that callbacks receive.
        requestContexts.add(new RequestContext(type,url,isArray));
        url = getUrl(url);
        DataServiceRequest request = new DataServiceRequest(url,requestMethod);
        if (params != null){
            request.add(params);
        }
        CallServer.getRequestInstance().add(context,requestContexts.size()-1,request,this,false,true);
    }

    private String getUrl(String url) {
        // Appends the token with "?" when the url is empty or has no query, otherwise with "&".
        // For example, "list" becomes "list?token=…" and "list?p=1" becomes "list?p=1&token=…",
        // both after the fixed host prefix.
        String address = new StringBuilder().append("http://service.example/").append(url)
                .append("".equals(url)||!url.contains("?")?"?":"&").append("token=")
                .append(Config.token).toString();
        return address;
    }

    public class RequestContext{
        private Class<?> type;
        private String action;
        private boolean isArray;

        public RequestContext(Class<?> type, String action, boolean isArray) {
            this.type = type;
            this.action = action;
            this.isArray = isArray;
        }

        public Class<?> getType() {
            return type;
        }

        public void setType(Class<?> type) {
            this.type = type;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public boolean getIsArray() {
            return isArray;
        }

        public void setIsArray(boolean isArray) {
            this.isArray = isArray;
        }
    }
    @Override
    public void onSucceed(int what, Response<JsonResult> response) {
        if (callBack != null){
            // what is the index assigned in request.
            RequestContext requestContext = requestContexts.get(what);
            JsonResult jsonResult = response.get();
            // A null JsonResult means parseResponse received an empty body.
            if (jsonResult == null) {
                callBack.onFailed(requestContext.getAction(),"网络不给力，请检查");
                Toast.makeText(context, "网络不给力，请检查", Toast.LENGTH_SHORT).show();
            } else {
                // The token is replaced on every non-null reply, even one with an error status,
                // and the next getUrl call uses it.
                Config.token = jsonResult.getToken();
                if (jsonResult.getStatus() != 0) {
                    callBack.onFailed(requestContext.getAction(),jsonResult.getMessage());
                    Toast.makeText(context, jsonResult.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Object successResult = null;
                    try {
                        // When data is empty, the result stays null but is still reported as
                        // success.
                        if (!TextUtils.isEmpty(jsonResult.getData()))
                            successResult = requestContext.getIsArray() ? JSON.parseArray(jsonResult.getData(), requestContext.getType()) : JSON.parseObject(jsonResult.getData(), requestContext.getType());
                        callBack.onSuccessed(requestContext.getAction(),successResult);
                    }catch (Exception ex){
                        callBack.onFailed(requestContext.getAction(),"网络不给力，请检查");
                        Toast.makeText(context, "网络不给力，请检查", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        if (exception != null)
            exception.printStackTrace();
        if (callBack != null){
            RequestContext requestContext = requestContexts.get(what);
            callBack.onFailed(requestContext.getAction(),"网络不给力，请检查");
            Toast.makeText(context, "网络不给力，请检查", Toast.LENGTH_SHORT).show();
        }
    }
}
