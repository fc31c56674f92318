// Stand-in for the app's backend server: small helpers the handlers share (paging, numbers, seed objects, distance).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** 接口共用的小工具：分页、整数、数据文件里的对象、两点间的距离 */
final class Util {

    private Util() {
    }

    /** 第 pageIndex 页（从 1 起），每页 pageSize 条（默认 16） */
    static <T> List<T> page(List<T> list, String pageIndex, String pageSize) {
        int size = Math.max(1, toInt(pageSize, 16));
        long from = (long) (Math.max(1, toInt(pageIndex, 1)) - 1) * size;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
    }

    /** 整数，不是整数时为 fallback */
    static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** 数据文件里的一个对象，值都取为字符串 */
    static Map<String, String> strings(JsonObject obj) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            map.put(e.getKey(), e.getValue().getAsString());
        }
        return map;
    }

    /** 两点间的米数；有一方没有位置（空或 0,0）时为最大值 */
    static double meters(String lat1, String lng1, String lat2, String lng2) {
        double[] a = point(lat1, lng1);
        double[] b = point(lat2, lng2);
        if (a == null || b == null) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double[] point(String lat, String lng) {
        try {
            double la = Double.parseDouble(lat);
            double lo = Double.parseDouble(lng);
            return la == 0 && lo == 0 ? null : new double[]{la, lo};
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /** 距离文字，如 "850m"、"3.2km"；不知道位置时为空 */
    static String distance(String lat1, String lng1, String lat2, String lng2) {
        double m = meters(lat1, lng1, lat2, lng2);
        if (m == Double.MAX_VALUE) {
            return "";
        }
        return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
    }
}
