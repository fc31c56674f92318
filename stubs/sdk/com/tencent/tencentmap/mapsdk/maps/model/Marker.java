// Stand-in for the Tencent map SDK's Marker (the SDK is not served here): a point the MapView draws.
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * 地图上的标记
 */
public class Marker {
    private final LatLng position;
    private BitmapDescriptor icon;
    private final Runnable onChanged;

    /**
     * @param onChanged 标记变化后重绘地图
     */
    public Marker(MarkerOptions options, Runnable onChanged) {
        this.position = options.getPosition();
        this.onChanged = onChanged;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        onChanged.run();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
