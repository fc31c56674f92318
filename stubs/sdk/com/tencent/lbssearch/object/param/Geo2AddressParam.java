// Stand-in for the Tencent LBS search SDK's Geo2AddressParam (the SDK is not served here).
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * 逆地址解析参数：位置，是否带周边地点及其选项
 */
public class Geo2AddressParam {
    private LatLng location;
    private boolean poi;
    private PoiOptions poiOptions = new PoiOptions();

    public Geo2AddressParam location(LatLng location) {
        this.location = location;
        return this;
    }

    /** 是否返回周边地点 */
    public Geo2AddressParam getPoi(boolean poi) {
        this.poi = poi;
        return this;
    }

    public Geo2AddressParam setPoiOptions(PoiOptions poiOptions) {
        this.poiOptions = poiOptions;
        return this;
    }

    public LatLng getLocation() {
        return location;
    }

    public boolean isPoi() {
        return poi;
    }

    public PoiOptions getPoiOptions() {
        return poiOptions;
    }

    /**
     * 周边地点选项：半径（米）、分页（页码从 1 开始）
     */
    public static class PoiOptions {
        private int radius = 1000;
        private int pageSize = 10;
        private int pageIndex = 1;

        /** 地址格式：替身的地址本来就是短格式 */
        public PoiOptions setAddressFormat(String addressFormat) {
            return this;
        }

        public PoiOptions setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public PoiOptions setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public PoiOptions setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        public int getRadius() {
            return radius;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getPageIndex() {
            return pageIndex;
        }
    }
}
