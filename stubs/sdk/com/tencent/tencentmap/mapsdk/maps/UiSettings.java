// Stand-in for the Tencent map SDK's UiSettings (the SDK is not served here). The stand-in map takes
// no gestures at all, so turning one off changes nothing.
package com.tencent.tencentmap.mapsdk.maps;

/**
 * 地图手势开关
 */
public class UiSettings {

    /** 旋转手势：替身地图没有手势，无需处理 */
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    /** 倾斜手势：替身地图没有手势，无需处理 */
    public void setTiltGesturesEnabled(boolean enabled) {
    }
}
