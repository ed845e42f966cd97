/*
 * Receives DataService outcomes. The url argument is the relative action given to request, not the
 * full address.
 */
package com.brivovel.education.dataService;

public interface IDataServiceCallBack {
    /**
     * The result is null when the reply's data field was empty.
     */
    void onSuccessed(String url,Object result);
    void onFailed(String url,String message);


}
