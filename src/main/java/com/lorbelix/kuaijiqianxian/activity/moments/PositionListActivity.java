/*
 * Lists points of interest near the device's current position and returns the chosen one to the
 * caller. onCreate asks for location updates once per second. The first onLocationChanged call
 * unregisters, stores currentLatLng and sets the load state to LOADING. getListData then
 * reverse-geocodes currentLatLng for points within 1000 meters, 16 per page. A tap, the "no place"
 * header or a result from PositionSearchActivity finishes with RESULT_OK and extras address, lon
 * and lat. cityName is added only on the search path.
 */
package com.lorbelix.kuaijiqianxian.activity.moments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.PositionListAdapter;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

public class PositionListActivity extends HHSoftUIBaseListActivity<Poi> implements TencentLocationListener{

    /**
     * The search screen's result is forwarded unchanged as this screen's result.
     */
    private static final int RESULT_SELECT_SEARCH_POSITION = 21;
    private PositionListAdapter adapter;
    private TextView noSelectTextView;
    private TencentLocationManager locationManager;
    /**
     * Null until the first successful fix; it is passed to the search screen and used for every
     * page query.
     */
    private LatLng currentLatLng;
    /**
     * Holds this activity, so the same listener object is removed later.
     */
    private TencentLocationListener listener;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.address);
        topViewManager().moreTextView().setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.search,0);
        topViewManager().moreTextView().setOnClickListener(v ->{
            Intent intent = new Intent(getPageContext(), PositionSearchActivity.class);
            intent.putExtra("latLng", currentLatLng);
            startActivityForResult(intent, RESULT_SELECT_SEARCH_POSITION);
        });
        getPageListView().setDividerHeight(1);

        View headView = View.inflate(getPageContext(), R.layout.include_position_list_top, null);
        noSelectTextView = headView.findViewById(R.id.tv_no_select_position);
        getPageListView().addHeaderView(headView);

        TencentLocationRequest request = TencentLocationRequest.create();
        // Asks for an update every 1000 ms, with request level 3 as given.
        request.setInterval(1000).setRequestLevel(3);
        listener = this;
        // The progress dialog is dismissed in onLocationChanged, whether or not the fix succeeded.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting,false);
        locationManager = TencentLocationManager.getInstance(this);
        // A return value of 0 means registration worked; either outcome is only logged.
        int error = locationManager.requestLocationUpdates(request, listener);
        if (error == 0) {
            Log.i("this", "注册位置监听器成功！");
        }else {
            Log.i("this", "注册位置监听器失败！");
        }

        noSelectTextView.setOnClickListener(v ->{
            Intent intent = new Intent();
            // "No place" result: an empty address, "0" for both coordinates and no cityName extra.
            intent.putExtra("address","");
            intent.putExtra("lon","0");
            intent.putExtra("lat","0");
            setResult(RESULT_OK, intent);
            finish();
        });


    }

    @Override
    protected void getListData(HHSoftCallBack callBack) {
        TencentSearch tencentSearch = new TencentSearch(getPageContext());
        Geo2AddressParam param = new Geo2AddressParam();
        // Depends on currentLatLng, so it relies on a fix having arrived before loading starts.
        param.location(currentLatLng);
        param.getPoi(true);
        Geo2AddressParam.PoiOptions poiOptions = new Geo2AddressParam.PoiOptions();
        poiOptions.setAddressFormat("short");
        // Points within 1000 meters, paged by the base list's page size and index.
        poiOptions.setRadius(1000);
        poiOptions.setPageSize(getPageSize());
        poiOptions.setPageIndex(getPageIndex());
        param.setPoiOptions(poiOptions);
        tencentSearch.geo2address(param, new HttpResponseListener() {

            @Override
            public void onSuccess(int arg0, Object arg1) {
                Geo2AddressResultObject obj = (Geo2AddressResultObject) arg1;
                // Passes this page of points to the list. onFailure passes null instead and shows
                // the failed state.
                callBack.callBack(obj.result.pois);
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            }

            @Override
            public void onFailure(int arg0, String arg1, Throwable arg2) {
                callBack.callBack(null);
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        });
    }

    @Override
    protected BaseAdapter instanceAdapter(List<Poi> pageData) {
        adapter = new PositionListAdapter(getPageContext(), pageData);
        return adapter;
    }

    @Override
    protected void itemClickListener(int position) {
        Intent intent = new Intent();
        // The point's title becomes the address. The coordinates become strings by concatenation,
        // e.g. 30.5 gives "30.5".
        intent.putExtra("address", getPageListData().get(position).title);
        intent.putExtra("lon",""+getPageListData().get(position).latLng.longitude);
        intent.putExtra("lat",""+getPageListData().get(position).latLng.latitude);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case RESULT_SELECT_SEARCH_POSITION: {
                    if (data == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    // Copies the four search extras, so cityName reaches the caller only through
                    // this path.
                    intent.putExtra("cityName", data.getStringExtra("cityName"));
                    intent.putExtra("address", data.getStringExtra("address"));
                    intent.putExtra("lon", data.getStringExtra("lon"));
                    intent.putExtra("lat", data.getStringExtra("lat"));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                }
            }
        }
    }

    @Override
    protected int getPageSize() {
        // Each geocoding page requests 16 points.
        return 16;
    }

    @Override
    protected boolean isRefresh() {
        return false;
    }


    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Unregisters on the first callback, so only one fix is used and the list is loaded
        // against that position.
        locationManager.removeUpdates(listener);
        HHSoftTipUtils.getInstance().dismissProgressDialog();
        if (error == TencentLocation.ERROR_OK) {
            currentLatLng = new LatLng(tencentLocation.getLatitude(),tencentLocation.getLongitude());

            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        }else {
            // On a location error, a tip dialog offers the system location settings, which open
            // only on POSITIVE.
            DialogUtils.showTipDialog(getPageContext(), getString(R.string.tim_location_error), (dialog, which) ->
            {
                dialog.dismiss();
                if (HHSoftDialogActionEnum.POSITIVE == which){
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
        }
    }

    @Override
    public void onStatusUpdate(String provider, int status, String reason) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also unregisters here, which covers leaving the screen before any fix arrives.
        locationManager.removeUpdates(listener);
    }
}
