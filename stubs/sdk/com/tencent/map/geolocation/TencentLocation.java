// Stand-in for the Tencent location SDK's TencentLocation (the SDK is not served here; location is a
// device): one location fix.
package com.tencent.map.geolocation;

/**
 * 一次定位结果
 */
public interface TencentLocation {
    /** 定位成功 */
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();
}
