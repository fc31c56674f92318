// Stand-in for the Tencent map SDK's CameraUpdateFactory (the SDK is not served here).
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * 生成相机移动
 */
public class CameraUpdateFactory {

    /** 把地图中心移到 latLng */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }
}
