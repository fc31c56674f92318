// Stand-in for the Tencent map SDK's TencentMap (the SDK is not served here; a map is a renderer):
// keeps the camera centre and the markers of its MapView, tells the camera listener of each move and
// takes snapshots by drawing the view into a Bitmap. Callbacks come later, on the main thread.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制：相机、标记、手势设置、截图
 */
public class TencentMap {
    /** 默认缩放级别，在北纬 36 度约 1 公里占 500 像素 */
    private static final float DEFAULT_ZOOM = 16f;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target;
    private float zoom = DEFAULT_ZOOM;
    private OnCameraChangeListener onCameraChangeListener;

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * 相机变化监听
     */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinished(CameraPosition cameraPosition);
    }

    /**
     * 截图回调，截不到时为 null
     */
    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    /** 最小缩放级别，当前级别不低于它 */
    public void setMinZoomLevel(int level) {
        zoom = Math.max(zoom, level);
        mapView.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    /**
     * 移动相机，随后在主线程通知监听：先 onCameraChange，再 onCameraChangeFinished
     */
    public void moveCamera(CameraUpdate update) {
        target = update.target;
        mapView.invalidate();
        final CameraPosition position = new CameraPosition(target);
        handler.post(() -> {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(position);
                onCameraChangeListener.onCameraChangeFinished(position);
            }
        });
    }

    /** 添加标记 */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mapView::invalidate);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    /**
     * 截图：把地图视图画进 Bitmap，随后在主线程回调；视图还没有大小时回调 null
     */
    public void snapshot(SnapshotReadyCallback callback) {
        handler.post(() -> {
            Bitmap bitmap = null;
            if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
                bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
                mapView.draw(new Canvas(bitmap));
            }
            callback.onSnapshotReady(bitmap);
        });
    }

    LatLng getTarget() {
        return target;
    }

    float getZoom() {
        return zoom;
    }

    List<Marker> getMarkers() {
        return markers;
    }

    /** 地图销毁：不再回调，清掉标记 */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
        onCameraChangeListener = null;
        markers.clear();
    }
}
