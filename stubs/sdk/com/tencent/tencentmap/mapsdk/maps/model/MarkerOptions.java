// Stand-in for the Tencent map SDK's MarkerOptions (the SDK is not served here). The stand-in map
// shows no info windows, so infoWindowEnable changes nothing.
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * 添加标记时的参数
 */
public class MarkerOptions {
    private final LatLng position;

    public MarkerOptions(LatLng position) {
        this.position = position;
    }

    /** 是否弹出信息窗：替身地图没有信息窗 */
    public MarkerOptions infoWindowEnable(boolean enable) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
