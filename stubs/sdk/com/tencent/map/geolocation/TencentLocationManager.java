// Stand-in for the Tencent location SDK's TencentLocationManager (the SDK is not served here;
// location is a device): each request gives one fix, read from the asset "location-config" (Java
// properties in UTF-8: latitude, longitude, and address, city, province, district naming the place;
// the app reads only the coordinates), delivered later to the listener on the main thread unless
// removeUpdates came first. A missing or incomplete setting gives an error instead of a fix.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 定位管理
 */
public class TencentLocationManager {
    /** 定位设置所在的 asset */
    private static final String CONFIG_NAME = "location-config";
    /** 读不到定位设置时的错误码 */
    private static final int ERROR_NO_FIX = 404;

    private static TencentLocationManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> pending = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /**
     * 请求定位，随后在主线程回调一次
     *
     * @return 0 表示已注册
     */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                pending.remove(listener);
                Properties config = readConfig();
                if (config == null) {
                    listener.onLocationChanged(null, ERROR_NO_FIX, "no location setting");
                } else {
                    listener.onLocationChanged(new Fix(config), TencentLocation.ERROR_OK, "OK");
                }
            }
        };
        pending.put(listener, delivery);
        handler.post(delivery);
        return 0;
    }

    /** 取消监听，尚未送出的定位不再回调 */
    public void removeUpdates(TencentLocationListener listener) {
        Runnable delivery = pending.remove(listener);
        if (delivery != null) {
            handler.removeCallbacks(delivery);
        }
    }

    /** 读定位设置，读不到或缺经纬度时为 null */
    private Properties readConfig() {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_NAME)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        if (properties.getProperty("latitude") == null || properties.getProperty("longitude") == null) {
            return null;
        }
        return properties;
    }

    /**
     * 由定位设置得到的定位结果
     */
    private static class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;

        Fix(Properties config) {
            latitude = Double.parseDouble(config.getProperty("latitude").trim());
            longitude = Double.parseDouble(config.getProperty("longitude").trim());
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }
    }
}
