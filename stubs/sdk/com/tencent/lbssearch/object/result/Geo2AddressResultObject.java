// Stand-in for the Tencent LBS search SDK's Geo2AddressResultObject (the SDK is not served here).
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.Poi;

import java.util.List;

/**
 * 逆地址解析结果
 */
public class Geo2AddressResultObject {
    public AddressResult result;

    /**
     * 解析内容：周边地点，未要求时为 null
     */
    public static class AddressResult {
        public List<Poi> pois;
    }
}
