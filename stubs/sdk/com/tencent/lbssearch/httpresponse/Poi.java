// Stand-in for the Tencent LBS search SDK's Poi (the SDK is not served here): one place near the
// point of a geo2address request.
package com.tencent.lbssearch.httpresponse;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * 周边地点
 */
public class Poi {
    /** 名称 */
    public String title;
    /** 地址 */
    public String address;
    /** 位置 */
    public LatLng latLng;
}
