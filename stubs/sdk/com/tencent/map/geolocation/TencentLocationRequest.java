// Stand-in for the Tencent location SDK's TencentLocationRequest (the SDK is not served here). The
// stand-in gives one fix per request with every field, so interval and level change nothing.
package com.tencent.map.geolocation;

/**
 * 定位请求参数
 */
public class TencentLocationRequest {
    /** 定位到行政区（省市区） */
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** 定位间隔（毫秒）：替身每次请求只定位一次 */
    public TencentLocationRequest setInterval(long interval) {
        return this;
    }

    /** 定位详细程度：替身的结果总是完整的 */
    public TencentLocationRequest setRequestLevel(int level) {
        return this;
    }
}
