// Stand-in for the Baidu ad SDK's RequestParameters (the SDK is not served here): the stand-in takes
// no request options.
package com.baidu.mobad.feeds;

/**
 * 信息流广告请求参数
 */
public class RequestParameters {

    private RequestParameters() {
    }

    /**
     * 构建请求参数
     */
    public static class Builder {
        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
