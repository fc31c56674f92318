/*
 * Shows a location shared in a chat message on a map, with its title and description. It locates
 * the device once, centres the camera on the message point and marks both points. Buttons recentre
 * on the device or open external navigation to the message point. init reads the message passed in
 * onCreate, sets up the map and starts location updates. The listener stops the updates on its
 * first callback. Each activity lifecycle event is forwarded to the MapView.
 */
package com.zenvirix.module.tencentim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.module.tencentim.helper.ChatLayoutHelper;
import com.zenvirix.module.utils.MapNaviUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.TurnsUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public class ChatLocationShowActivity extends HHSoftUIBaseActivity {

    private MapView mMapView;
    private TencentMap mTencentMap;
    /**
     * Stays null until the first successful location callback, so the recentre button does nothing
     * before then.
     */
    private LatLng locationLatLng;
    /**
     * Set in init from the message's latitude and longitude before location updates start.
     */
    private LatLng targetLatLng;
    private TencentLocationManager tencentLocationManager;
    private MyTencentLocationListener tencentLocationListener;

    private ChatLayoutHelper.CustomMessageData messageData;
    private ImageView locationImageView, navImageView;
    private TextView nameTextView, infoTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageData = (ChatLayoutHelper.CustomMessageData) getIntent().getSerializableExtra("model");
        init();
    }


    private void init() {
        topViewManager().titleTextView().setText(R.string.tim_location_info);
        View view = View.inflate(getPageContext(), R.layout.chat_acrivity_location_show, null);
        locationImageView = (ImageView) getViewByID(view, R.id.iv_chat_location);
        nameTextView = (TextView) getViewByID(view, R.id.tv_chat_location_name);
        infoTextView = (TextView) getViewByID(view, R.id.tv_chat_location_info);
        navImageView = (ImageView) getViewByID(view, R.id.iv_chat_location_nav);
        mMapView = (MapView) getViewByID(view, R.id.mv_chat_location_show);
        containerView().addView(view);

        locationImageView.setOnClickListener(view1 -> {
            if (null != locationLatLng) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(locationLatLng);
                mTencentMap.moveCamera(cameraUpdate);
            }
        });
        navImageView.setOnClickListener(view1 -> {
            if (null == targetLatLng) {
                return;
            }
            // The coordinates are passed as strings built by concatenation, with the message title
            // as the destination name.
            MapNaviUtils.showMapNaviWindow(getPageContext(), contentView(), ""
                    + targetLatLng.latitude, "" + targetLatLng.longitude, messageData.getTitle());
        });

        targetLatLng = new LatLng(TurnsUtils.getDouble(messageData.getLat(), 0.0), TurnsUtils.getDouble(messageData.getLng(), 0.0));
        nameTextView.setText(messageData.getTitle());
        infoTextView.setText(messageData.getDesc());

        mTencentMap = mMapView.getMap();
        //设置地图的最小缩放大小
        mTencentMap.setMinZoomLevel(13);
        //禁用旋转手势 (所谓禁用某种手势功能, 在界面上表现为手势对地图无效)
        mTencentMap.getUiSettings().setRotateGesturesEnabled(false);
        //禁用倾斜手势
        mTencentMap.getUiSettings().setTiltGesturesEnabled(false);
        TencentLocationRequest tencentLocationRequest = TencentLocationRequest.create();
        // Updates are requested every 1000 ms, but the listener unsubscribes after the first
        // callback.
        tencentLocationRequest.setInterval(1000).setRequestLevel(3);
        // The first location callback dismisses this dialog, whether it succeeds or fails.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        tencentLocationListener = new MyTencentLocationListener();
        tencentLocationManager = TencentLocationManager.getInstance(getPageContext());
        //第一个参数:TencentLocationRequest实例
        //第二个参数：实现了TencentLocationListener接口的对象
        tencentLocationManager.requestLocationUpdates(
                tencentLocationRequest, tencentLocationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle override passes the matching event on to the MapView.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mMapView.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Also removes updates here, because the activity can be destroyed before any location
        // callback has run.
        tencentLocationManager.removeUpdates(tencentLocationListener);
    }


    private class MyTencentLocationListener implements TencentLocationListener {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            // The first callback ends the updates, so markers and camera are placed only once.
            tencentLocationManager.removeUpdates(tencentLocationListener);
            // An error code of 0 means success; any other value shows the settings prompt below.
            if (error == 0) {
                locationLatLng = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
                CameraUpdate cameraUpdate;
                // The camera centres on the message point and marks it; the device marker is added
                // in both branches.
                if (null != targetLatLng) {
                    cameraUpdate = CameraUpdateFactory.newLatLng(targetLatLng);
                    mTencentMap.moveCamera(cameraUpdate);
                    mTencentMap.addMarker(new MarkerOptions(targetLatLng).infoWindowEnable(false)).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.chat_location_center));
                } else {
                    cameraUpdate = CameraUpdateFactory.newLatLng(locationLatLng);
                    mTencentMap.moveCamera(cameraUpdate);
                }
                mTencentMap.addMarker(new MarkerOptions(locationLatLng).infoWindowEnable(false)).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.firend_circle_location));
            } else {
                // Any button closes the dialog; only the positive one opens the system location
                // settings.
                DialogUtils.showTipDialog(getPageContext(), getString(R.string.tim_location_error), (dialog, which) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public void onStatusUpdate(String s, int i, String s1) {

        }
    }

}
