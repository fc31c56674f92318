// Stand-in for the Tencent map SDK's CameraUpdate (the SDK is not served here).
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * 一次相机移动：移到的中心点
 */
public class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
