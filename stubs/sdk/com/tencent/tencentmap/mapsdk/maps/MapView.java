// Stand-in for the Tencent map SDK's MapView (the SDK is not served here; a map is a renderer): a
// plain View that draws a plain background and the markers of its TencentMap around the camera
// centre. It loads no tiles, so the lifecycle calls have nothing to start or stop.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

/**
 * 地图视图
 */
public class MapView extends View {
    private static final int BACKGROUND_COLOR = Color.rgb(0xEE, 0xEE, 0xE6);
    private static final int MARKER_COLOR = Color.rgb(0x2F, 0x7C, 0xF6);

    private final TencentMap map = new TencentMap(this);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markerPaint.setColor(MARKER_COLOR);
    }

    public TencentMap getMap() {
        return map;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND_COLOR);
        LatLng target = map.getTarget();
        if (target == null) {
            return;
        }
        // 墨卡托近似：每度经度的像素数随缩放级别翻倍，纬度按所在纬度拉伸
        double pxPerLng = 256 * Math.pow(2, map.getZoom()) / 360;
        double pxPerLat = pxPerLng / Math.cos(Math.toRadians(target.latitude));
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.getMarkers()) {
            float x = (float) (cx + (marker.getPosition().longitude - target.longitude) * pxPerLng);
            float y = (float) (cy - (marker.getPosition().latitude - target.latitude) * pxPerLat);
            Bitmap icon = marker.getIcon() == null ? null : BitmapFactory.decodeResource(getResources(), marker.getIcon().getResId());
            if (icon != null) {
                // 图标底边中点对准位置
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                canvas.drawCircle(x, y, radius, markerPaint);
            }
        }
    }
}
