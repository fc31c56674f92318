/*
 * Reuses the chat location search screen and replaces only its row adapter and the extras written
 * for the chosen place. The place's city, its title as "address", and its longitude and latitude
 * go back as strings.
 */
package com.lorbelix.kuaijiqianxian.activity.moments;

import android.content.Intent;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.module.tencentim.ui.ChatLocationSearchActivity;
import com.lorbelix.kuaijiqianxian.adapter.PositionSearchAdapter;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.List;

/**
 * 搜索"latLng"附近2000米内的地点（同聊天位置搜索），点击一行以RESULT_OK返回字符串cityName、address、lon、lat
 */
public class PositionSearchActivity extends ChatLocationSearchActivity {

    @Override
    protected HHSoftBaseAdapter<SearchResultObject.SearchResultData> instanceAdapter(List<SearchResultObject.SearchResultData> list) {
        return new PositionSearchAdapter(getPageContext(), list);
    }

    @Override
    protected void putResult(Intent intent, SearchResultObject.SearchResultData data) {
        intent.putExtra("cityName", data.city);
        intent.putExtra("address", data.title);
        // The coordinates are stringified with "" + double, so 113.26 becomes "113.26", and
        // callers must parse them back.
        intent.putExtra("lon", "" + data.latLng.longitude);
        intent.putExtra("lat", "" + data.latLng.latitude);
    }
}
