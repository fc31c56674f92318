// Stand-in for the Tencent LBS search SDK's SearchParam (the SDK is not served here).
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * 关键字检索参数：范围、关键字、分页（页码从 1 开始）
 */
public class SearchParam {
    private Nearby boundary;
    private String keyword;
    private int pageSize = 10;
    private int pageIndex = 1;

    public SearchParam boundary(Nearby boundary) {
        this.boundary = boundary;
        return this;
    }

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SearchParam pageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public Nearby getBoundary() {
        return boundary;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * 圆形范围：中心点和半径（米）
     */
    public static class Nearby {
        private LatLng point;
        private int r = 1000;

        public Nearby point(LatLng point) {
            this.point = point;
            return this;
        }

        public Nearby r(int r) {
            this.r = r;
            return this;
        }

        public LatLng getPoint() {
            return point;
        }

        public int getR() {
            return r;
        }
    }
}
