// Stand-in for the Tencent map SDK's BitmapDescriptor (the SDK is not served here).
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * 标记图标，记住图片资源 id
 */
public class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
