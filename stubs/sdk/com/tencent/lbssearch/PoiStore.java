// Part of the stand-in for the Tencent LBS search SDK (the SDK is not served here; POI search is a
// server): the places of the asset "poi-data.json" (a JSON array of {name, address, lat, lng, city,
// district}), searched by distance and keyword.
package com.tencent.lbssearch;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地点数据：按距离和关键字检索，分页
 */
class PoiStore {
    private static final String DATA_NAME = "poi-data.json";
    /** 地球平均半径（米） */
    private static final double EARTH_RADIUS = 6371000;

    private static List<Place> places;

    /**
     * 一个地点
     */
    static class Place {
        final String name;
        final String address;
        final LatLng latLng;
        /** 所在城市 */
        final String city;
        double distance;

        Place(String name, String address, LatLng latLng, String city) {
            this.name = name;
            this.address = address;
            this.latLng = latLng;
            this.city = city;
        }
    }

    /**
     * 检索 center 周围 radius 米内、名称或地址含关键字的地点，由近及远，取第 pageIndex 页（从 1 开始）
     *
     * @param keyword 为空时不按关键字筛选
     */
    static List<Place> search(Context context, LatLng center, int radius, String keyword,
                              int pageSize, int pageIndex) throws IOException, JSONException {
        // Results come from the bundled asset, kept by a plain case-insensitive substring match
        // and sorted by great-circle distance, whereas Tencent's place search is answered by its
        // web service.
        List<Place> found = new ArrayList<>();
        String key = keyword == null ? "" : keyword.trim().toLowerCase();
        for (Place place : load(context)) {
            double distance = distance(center, place.latLng);
            boolean matches = key.isEmpty() || place.name.toLowerCase().contains(key)
                    || place.address.toLowerCase().contains(key);
            if (distance <= radius && matches) {
                Place hit = new Place(place.name, place.address, place.latLng, place.city);
                hit.distance = distance;
                found.add(hit);
            }
        }
        Collections.sort(found, (a, b) -> Double.compare(a.distance, b.distance));
        int from = (pageIndex - 1) * pageSize;
        if (pageIndex < 1 || pageSize < 1 || from >= found.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(found.subList(from, Math.min(from + pageSize, found.size())));
    }

    private static synchronized List<Place> load(Context context) throws IOException, JSONException {
        if (places == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = context.getAssets().open(DATA_NAME)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            }
            JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            List<Place> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                list.add(new Place(obj.getString("name"), obj.getString("address"),
                        new LatLng(obj.getDouble("lat"), obj.getDouble("lng")), obj.optString("city")));
            }
            places = list;
        }
        return places;
    }

    /** 两点间的球面距离（米） */
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
