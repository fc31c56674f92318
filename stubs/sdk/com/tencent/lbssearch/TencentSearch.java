// Stand-in for the Tencent LBS search SDK's TencentSearch (the SDK is not served here; POI search is
// a server): geo2address lists the places around a point and search finds places by keyword in a
// circle, both from the asset "poi-data.json" (see PoiStore), nearest first and paged. The answer
// comes later on the main thread: onSuccess(200, result), or onFailure(400) for a request without a
// point and onFailure(500) when the data can't be read.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点检索
 */
public class TencentSearch {
    private static final int STATUS_OK = 200;
    private static final int STATUS_BAD_REQUEST = 400;
    private static final int STATUS_SERVER_ERROR = 500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 逆地址解析：要求周边地点时，列出位置周围半径内的地点
     */
    public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
        if (param.getLocation() == null) {
            fail(listener, STATUS_BAD_REQUEST, "location is required", null);
            return;
        }
        Geo2AddressResultObject object = new Geo2AddressResultObject();
        object.result = new Geo2AddressResultObject.AddressResult();
        if (param.isPoi()) {
            Geo2AddressParam.PoiOptions options = param.getPoiOptions();
            List<PoiStore.Place> places;
            try {
                places = PoiStore.search(context, param.getLocation(), options.getRadius(), null,
                        options.getPageSize(), options.getPageIndex());
            } catch (Exception e) {
                fail(listener, STATUS_SERVER_ERROR, "poi data unavailable", e);
                return;
            }
            object.result.pois = new ArrayList<>();
            for (PoiStore.Place place : places) {
                Poi poi = new Poi();
                poi.title = place.name;
                poi.address = place.address;
                poi.latLng = place.latLng;
                object.result.pois.add(poi);
            }
        }
        handler.post(() -> listener.onSuccess(STATUS_OK, object));
    }

    /**
     * 关键字检索：范围内名称或地址含关键字的地点
     */
    public void search(SearchParam param, HttpResponseListener listener) {
        SearchParam.Nearby nearby = param.getBoundary();
        if (nearby == null || nearby.getPoint() == null) {
            fail(listener, STATUS_BAD_REQUEST, "boundary point is required", null);
            return;
        }
        List<PoiStore.Place> places;
        try {
            places = PoiStore.search(context, nearby.getPoint(), nearby.getR(), param.getKeyword(),
                    param.getPageSize(), param.getPageIndex());
        } catch (Exception e) {
            fail(listener, STATUS_SERVER_ERROR, "poi data unavailable", e);
            return;
        }
        SearchResultObject object = new SearchResultObject();
        object.data = new ArrayList<>();
        for (PoiStore.Place place : places) {
            SearchResultObject.SearchResultData data = new SearchResultObject.SearchResultData();
            data.title = place.name;
            data.address = place.address;
            data.latLng = place.latLng;
            data.city = place.city;
            object.data.add(data);
        }
        handler.post(() -> listener.onSuccess(STATUS_OK, object));
    }

    private void fail(HttpResponseListener listener, int statusCode, String msg, Throwable throwable) {
        handler.post(() -> listener.onFailure(statusCode, msg, throwable));
    }
}
