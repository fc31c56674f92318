/*
 * Screen for picking a location to send in chat. It asks for a device fix and centres the map on
 * it. Whenever the camera settles, it reverse-geocodes the map centre into nearby points of
 * interest, loaded 16 per page as the list is scrolled. Send snapshots the map, saves the image
 * and uploads it. The chosen POI's title, address and coordinates, plus the uploaded thumbnail
 * URL, go back to the caller as the result. currentLatLng, pageIndex and isLoadding are shared by
 * the camera listener, the scroll listener, the search callbacks and the search-screen result.
 */
package com.zenvirix.module.tencentim.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.hhsoftlibrarykit.view.pulltorefresh.HHSoftRefreshListView;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.PositionListAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ChatLocationActivity extends HHSoftUIBaseActivity {
    private MapView mMapView;
    private TencentMap mTencentMap;
    private HHSoftRefreshListView listView;
    private LatLng currentLatLng;
    private List<Poi> poiList = new ArrayList<>();
    private PositionListAdapter adapter;
    /**
     * Set at the start of every search. Only a response that matches the current centre and page
     * clears it, and while it is set, scroll-triggered paging is blocked.
     */
    private boolean isLoadding = false;
    /**
     * One-based POI page. It goes back to 1 when the camera settles, goes up when the list is
     * scrolled to the end, and goes back down when a page request fails.
     */
    private int pageIndex = 1;
    /**
     * Count of data rows up to the last visible one, with the header and footer views left out.
     */
    private int visibleCount = 0;
    /**
     * Size of the last page received. A full page of 16 is the only signal that more pages may
     * exist.
     */
    private int pageCount = 0;
    private TencentLocationManager tencentLocationManager;
    private MyTencentLocationListener tencentLocationListener;
    private final static int REQUEST_CODE_FOR_SEARCH = 0;
    private ImageView locationImageView;
    /**
     * The device fix itself, kept apart from currentLatLng so the locate button can return to it
     * after the map has been moved.
     */
    private LatLng locationLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles an OK result from the search screen. No search starts here; the list
        // refreshes only through the camera-change listener set in init.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_FOR_SEARCH) {
                if (data == null) {
                    return;
                }
                currentLatLng = data.getParcelableExtra("latLng");
                CameraUpdate update = CameraUpdateFactory.newLatLng(currentLatLng);
                mTencentMap.moveCamera(update);
            }
        }
    }

    /**
     * Uploads the saved snapshot, showing a blocking progress dialog while it runs. Code 100
     * counts as success: the result intent is built from the checked POI and the returned
     * thumbnail URL, and the screen closes. Any other code shows the server message. Transport
     * failures go to the shared failure handler.
     */
    private void uploadLocationMessage(String path) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        addRequestCallToMap("uploadImage", GroupDataManager.uploadImage("2", path, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (100 == response.code) {
                GalleryInfo model = (GalleryInfo) response.object;
                // The POI is read when the upload answers, so it is whichever row is checked at
                // that moment.
                Poi poi = adapter.getCheckedItem();
                Intent data = new Intent();
                data.putExtra("title", poi.title);
                data.putExtra("desc", poi.address);
                data.putExtra("latLng", poi.latLng);
                data.putExtra("imageUrl", model.getThumbImg());
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }

        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    private void init() {
        topViewManager().backTextView().setText(R.string.tim_location);
        topViewManager().moreTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.search_big, 0, 0, 0);
        topViewManager().backTextView().setTextSize(16f);
        topViewManager().backTextView().setTextColor(ContextCompat.getColor(getPageContext(),
                R.color.text_black));
        // The search screen opens only after at least one POI has loaded. That list is filled only
        // by a successful search, so currentLatLng is already set when it is passed on.
        topViewManager().moreTextView().setOnClickListener(v -> {
            if (poiList.size() > 0) {
                Intent intent = new Intent(getPageContext(), ChatLocationSearchActivity.class);
                intent.putExtra("latLng", currentLatLng);
                startActivityForResult(intent, REQUEST_CODE_FOR_SEARCH);
            }
        });
        TextView textView = new TextView(getPageContext());
        textView.setText(R.string.send);
        textView.setTextSize(16f);
        textView.setTextColor(ContextCompat.getColor(getPageContext(),
                R.color.main_base_color));
        // The snapshot arrives asynchronously. A null bitmap shows the snapshot error. A missing
        // adapter or no checked row shows the address error before anything is written. Otherwise
        // the bitmap is saved at quality 90 and uploaded.
        textView.setOnClickListener(v -> {
            mTencentMap.snapshot(bitmap -> {
                if (null != bitmap) {
                    if (adapter == null || adapter.getCheckedItem() == null) {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.tim_location_address_error);
                        return;
                    }
                    String path = ImageUtils.createDefaultCompressPath();
                    if (HHSoftFileUtils.saveBitmapToFile(bitmap, path, 90)) {
                        uploadLocationMessage(path);
                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.tim_location_address_error);
                    }
                } else {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.tim_snapshot_error);
                }
            });

        });
        int marginsSize = HHSoftDensityUtils.dip2px(getPageContext(), 15f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(marginsSize, 0, marginsSize, 0);
        topViewManager().moreLayout().addView(textView, layoutParams);

        View locationLayout = View.inflate(getPageContext(), R.layout.chat_include_location_map, null);
        int screenHeight = HHSoftScreenUtils.screenHeight(getPageContext());
        mMapView = (MapView) getViewByID(locationLayout, R.id.mv_chat_location);
        // The map takes a third of the screen height, so a 1920 px screen gives 640 px.
        mMapView.getLayoutParams().height = screenHeight / 3;
        locationImageView = (ImageView) getViewByID(locationLayout, R.id.iv_chat_location);
        topViewManager().topView().addView(locationLayout);
        View searchResultLayout = View.inflate(getPageContext(), R.layout.activity_base_refresh_listview, null);
        listView = (HHSoftRefreshListView) getViewByID(searchResultLayout, R.id.lv_list);
        containerView().addView(searchResultLayout);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(getPageContext(), R.color.line_color)));
        listView.setDividerHeight(HHSoftDensityUtils.dip2px(getPageContext(), 1f));
        // Recentres on the original device fix. Before the first fix arrives, a tap does nothing.
        locationImageView.setOnClickListener(v -> {
            if (locationLatLng == null) {
                return;
            }
            currentLatLng = locationLatLng;
            CameraUpdate update = CameraUpdateFactory.newLatLng(currentLatLng);
            mTencentMap.moveCamera(update);
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Asks for the next page only when nothing is loading, the list is idle, the last
                // page was full and the last visible row is the adapter's last item. Example: 16
                // rows loaded and rows visible through row 16 request page 2.
                if (!isLoadding && scrollState == SCROLL_STATE_IDLE && pageCount == 16 && visibleCount == adapter.getCount()) {
                    pageIndex++;
                    poiSearch();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listView.setFirstVisibleItem(firstVisibleItem);
                // Example: first visible 3, 10 visible, 1 header and 1 footer gives 3 + 10 - 1 - 1
                // = 11.
                visibleCount = (firstVisibleItem + visibleItemCount) - listView.getFooterViewsCount() - listView.getHeaderViewsCount();
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // List positions include header views, so the header count is subtracted to get an
            // index into poiList.
            adapter.setCheckedPosi(position - listView.getHeaderViewsCount());
        });
        mTencentMap = mMapView.getMap();
        mTencentMap.setMinZoomLevel(13);
        mTencentMap.getUiSettings().setRotateGesturesEnabled(false);
        mTencentMap.getUiSettings().setTiltGesturesEnabled(false);
        mTencentMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinished(CameraPosition cameraPosition) {
                // Every camera move that finishes restarts the POI list at page 1 for the new
                // centre.
                currentLatLng = cameraPosition.target;
                pageIndex = 1;
                poiSearch();
            }
        });
        TencentLocationRequest request = TencentLocationRequest.create();
        // Updates are requested every 1000 ms, but the listener removes itself on its first
        // callback, so only one fix is used. The progress dialog shown next stays open until the
        // first search response or a location error.
        request.setInterval(1000).setRequestLevel(3);
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        tencentLocationListener = new MyTencentLocationListener();
        tencentLocationManager = TencentLocationManager.getInstance(getPageContext());
        tencentLocationManager.requestLocationUpdates(request, tencentLocationListener);
    }

    /**
     * Reverse-geocodes currentLatLng, asking for POIs in short address format within 1000 m, 16
     * per page, at pageIndex. isLoadding is set before the asynchronous request starts.
     */
    private void poiSearch() {
        isLoadding = true;
        TencentSearch tencentSearch = new TencentSearch(getPageContext());
        Geo2AddressParam geo2AddressParam = new Geo2AddressParam();
        geo2AddressParam.location(currentLatLng);
        geo2AddressParam.getPoi(true);
        Geo2AddressParam.PoiOptions poiOptions = new Geo2AddressParam.PoiOptions();
        poiOptions.setAddressFormat("short");
        poiOptions.setRadius(1000);
        poiOptions.setPageSize(16);
        poiOptions.setPageIndex(pageIndex);
        geo2AddressParam.setPoiOptions(poiOptions);
        final int requestPageIndex = pageIndex;
        // The centre and page are captured so the callbacks can spot stale responses. The centre
        // is compared by reference, so a new LatLng object counts as a new centre even at the same
        // coordinates.
        final LatLng requestLatLng = currentLatLng;

        tencentSearch.geo2address(geo2AddressParam, new HttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, Object object) {
                // Dismissed before the staleness check, so any response closes the dialog opened
                // for the first fix.
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                // A response for an older centre or page is dropped; the newer request clears the flag.
                if (requestLatLng != currentLatLng || requestPageIndex != pageIndex) {
                    return;
                }
                isLoadding = false;
                Geo2AddressResultObject oba = (Geo2AddressResultObject) object;
                List<Poi> pois = oba.result.pois;
                pageCount = pois == null ? 0 : pois.size();
                // A page with fewer than 16 items is the last one, so the load-more footer is
                // removed.
                if (null != listView && listView.getFooterViewsCount() > 0 && 16 != pageCount) {
                    listView.removeFooterView();
                }
                if (pois != null && pois.size() > 0) {
                    // Page 1 replaces the list and checks the first row. The footer is added only
                    // when the adapter is first created from a full page.
                    if (1 == pageIndex) {
                        poiList.clear();
                        if (adapter == null) {
                            if (pageCount == 16 && listView.getFooterViewsCount() == 0) {
                                listView.addFooterView();
                            }
                            poiList.addAll(pois);
                            adapter = new PositionListAdapter(getPageContext(), poiList);
                            adapter.setCheckedPosi(0);
                            listView.setAdapter(adapter);
                        } else {
                            poiList.addAll(pois);
                            adapter.setCheckedPosi(0);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Later pages append to the list and keep the current selection.
                        poiList.addAll(pois);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty page after the first removes the footer and reports there is no
                    // more data. An empty first page leaves the list untouched.
                    if (1 != pageIndex) {
                        listView.removeFooterView();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.zenvirix_load_state_no_more_data);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                if (requestLatLng != currentLatLng || requestPageIndex != pageIndex) {
                    return;
                }
                isLoadding = false;
                // Rolls the page back so the next scroll retries it. Example: page 3 fails,
                // pageIndex returns to 2, and the next scroll asks for 3 again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.zenvirix_net_error);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The map view needs each Activity lifecycle call forwarded to it; the overrides that
        // follow do the same for the other states.
        mMapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Stops location updates in case the screen closes before any fix arrives.
        tencentLocationManager.removeUpdates(tencentLocationListener);
    }

    private class MyTencentLocationListener implements TencentLocationListener {

        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            // Removes itself on the first callback, whether it succeeds or fails.
            tencentLocationManager.removeUpdates(tencentLocationListener);
            if (error == TencentLocation.ERROR_OK) {
                // Two separate objects. currentLatLng follows the camera, while locationLatLng
                // stays at the fix.
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                CameraUpdate update = CameraUpdateFactory.newLatLng(currentLatLng);
                mTencentMap.moveCamera(update);
                // Searches directly here, and the progress dialog stays open until that response
                // arrives.
                poiSearch();
            } else {
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                // On a location error the dialog is closed and a tip is shown. Its positive action
                // opens the system location settings.
                DialogUtils.showTipDialog(getPageContext(), getString(R.string.tim_location_error), (dialog, which) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {

        }
    }

}
