// Stand-in for the Tencent location SDK's TencentLocationListener (the SDK is not served here).
package com.tencent.map.geolocation;

/**
 * 定位监听
 */
public interface TencentLocationListener {

    /**
     * @param error  TencentLocation.ERROR_OK 为成功
     * @param reason 失败原因
     */
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
