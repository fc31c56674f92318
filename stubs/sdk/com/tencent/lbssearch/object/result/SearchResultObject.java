// Stand-in for the Tencent LBS search SDK's SearchResultObject (the SDK is not served here).
package com.tencent.lbssearch.object.result;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * 关键字检索结果：当前页的地点
 */
public class SearchResultObject {
    public List<SearchResultData> data;

    /**
     * 一个检索到的地点
     */
    public static class SearchResultData {
        /** 名称 */
        public String title;
        /** 地址 */
        public String address;
        /** 位置 */
        public LatLng latLng;
        /** 所在城市 */
        public String city;
    }
}
