// Stand-in for the Tencent map SDK's CameraPosition (the SDK is not served here).
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * 地图相机位置：中心点
 */
public class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
