// Stand-in for the Tencent map SDK's BitmapDescriptorFactory (the SDK is not served here).
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * 生成标记图标
 */
public class BitmapDescriptorFactory {

    /** 由图片资源生成图标 */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
