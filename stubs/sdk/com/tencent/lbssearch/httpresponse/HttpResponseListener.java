// Stand-in for the Tencent LBS search SDK's HttpResponseListener (the SDK is not served here).
package com.tencent.lbssearch.httpresponse;

/**
 * 检索结果回调，在主线程
 */
public interface HttpResponseListener {

    /**
     * @param result Geo2AddressResultObject 或 SearchResultObject，依请求而定
     */
    void onSuccess(int statusCode, Object result);

    void onFailure(int statusCode, String msg, Throwable throwable);
}
