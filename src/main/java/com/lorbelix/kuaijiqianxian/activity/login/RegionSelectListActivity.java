/*
 * Runs a step-by-step region picker: one tap on a province loads its cities, and a tap on a city
 * loads its districts. Each load asks LoginDataManager.getLocation for the pair (parentID,
 * layerID) and shows the list in a RegionListAdapter. Each tap stores the chosen name and id. The
 * screen finishes with RESULT_OK and the choices as intent extras, either after a district is
 * tapped or after a city when the "type" extra is "1". Back steps up one level, helped by
 * oldParentID. If a load returns a code other than 100, the screen returns what has been chosen so
 * far.
 */
package com.lorbelix.kuaijiqianxian.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.RegionListAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.LoginDataManager;
import com.lorbelix.kuaijiqianxian.model.RegionInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;

import java.util.List;

/**
 * 地区
 */

public class RegionSelectListActivity extends HHSoftUIBaseLoadActivity {

    private ListView regionListView;
    /**
     * oldParentID keeps the parent of the list shown before the last tap. Example: start with
     * parent "1", tap province 10, then tap city 20, so parentID is 20 and oldParentID is 10. Back
     * then reloads parent 10, which is the city list.
     */
    private String parentID, oldParentID;
    /**
     * Stores the level to request next, "1", "2" or "3", and the back button reads it to decide
     * how far to step back.
     */
    private String layerID;
    private RegionListAdapter adapter;
    private List<RegionInfo> regionInfos;

    // 省 市 区 名字
    private String provinceName = "", cityName = "", districtName = "";
    // 省 市 区 条件
    private String provinceID = "0", cityID = "0", districtID = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.region_select);
        initView();
        // The top-level province list is requested with parent "1" at layer "1".
        parentID = "1";
        layerID = "1";
        onPageLoad();
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_location_select, null);
        regionListView = (ListView) view.findViewById(R.id.lv_location_select);
        containerView().addView(view);
        containerView().setBackgroundResource(R.color.white);
        regionListView.setOnItemClickListener((parent, view1, position, id) -> {
            oldParentID = parentID;
            parentID = regionInfos.get(position).getRegionID();
            // The branch follows the tapped item's own layerID, not the layerID field.
            if ("1".equals(regionInfos.get(position).getLayerID())) {
                // 选中的是省
                provinceName = regionInfos.get(position).getRegionName();
                provinceID = regionInfos.get(position).getRegionID();
                layerID = "2";
                onPageLoad();
            } else if ("2".equals(regionInfos.get(position).getLayerID())) {
                // 选中的是市
                cityName = regionInfos.get(position).getRegionName();
                cityID = regionInfos.get(position).getRegionID();
                layerID = "3";
                // The extra "type" equal to "1" makes the city the last step, and the result then
                // has no district extras.
                if("1".equals(getIntent().getStringExtra("type"))){
                    Intent intent = new Intent();
                    intent.putExtra("provinceName",provinceName);
                    intent.putExtra("provinceID",provinceID);
                    intent.putExtra("cityName",cityName);
                    intent.putExtra("cityID",cityID);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    onPageLoad();
                }
            } else {
                // 选中的是区
                districtName = regionInfos.get(position).getRegionName();
                districtID = regionInfos.get(position).getRegionID();
                Intent intent = new Intent();
                intent.putExtra("provinceName",provinceName);
                intent.putExtra("provinceID",provinceID);
                intent.putExtra("cityName",cityName);
                intent.putExtra("cityID",cityID);
                intent.putExtra("districtName",districtName);
                intent.putExtra("districtID",districtID);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        topViewManager().backTextView().setOnClickListener(v -> {
            // Back from layer "3" reloads the cities of the saved province, back from layer "2"
            // reloads the provinces, and back from layer "1" closes the screen without setting a
            // result.
            if ("3".equals(layerID)) {
                parentID = oldParentID;
                layerID = "2";
                onPageLoad();
            } else if ("2".equals(layerID)) {
                layerID = "1";
                parentID = "1";
                onPageLoad();
            } else if ("1".equals(layerID)){
                finish();
            }
        });
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("getLocation", LoginDataManager.getLocation(parentID, layerID, (call, response) -> {
            if (100 == response.code) {
                // A new list replaces regionInfos, so item taps always refer to the list currently
                // shown.
                regionInfos = (List<RegionInfo>) response.object;
                initValues();
            } else {
                Intent intent = new Intent();
                intent.putExtra("provinceName",provinceName);
                intent.putExtra("provinceID",provinceID);
                intent.putExtra("cityName",cityName);
                intent.putExtra("cityID",cityID);
                intent.putExtra("districtName",districtName);
                intent.putExtra("districtID",districtID);
                setResult(RESULT_OK,intent);
                finish();
            }
        }, ((call, t) -> ResponseUtils.defaultFailureCallBack(getApplicationContext(), call))));
    }

    private void initValues() {
        // A new adapter is built for each level. The transparent selector hides the highlight when
        // an item is pressed.
        adapter = new RegionListAdapter(getPageContext(), regionInfos);
        regionListView.setAdapter(adapter);
        regionListView.setSelector(R.color.transparent);
    }
}
