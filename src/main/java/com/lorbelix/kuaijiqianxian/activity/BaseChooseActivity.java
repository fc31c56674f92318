/*
 * Lists job positions or group types, lets the user pick one, and hands the picked item back to
 * the caller as the activity result. The intent extra "mark" sets the mode once in onCreate: 1 for
 * positions, 2 for group types. getListData and itemClickListener branch on that same value, so
 * any other value sets no title, makes no request and ignores clicks. The base list activity
 * drives paging, builds rows through FilterConditionAdapter and passes the tapped row index to
 * itemClickListener.
 */
package com.lorbelix.kuaijiqianxian.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.FilterConditionAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.UserAuthFinanceManager;
import com.lorbelix.kuaijiqianxian.imp.FilterCondition;
import com.lorbelix.kuaijiqianxian.model.ClassInfo;
import com.lorbelix.kuaijiqianxian.model.PositionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择职位或群组类型~
 *
 */

public class BaseChooseActivity extends HHSoftUIBaseListActivity<FilterCondition> {
    /**
     * Mode read from the intent extra "mark". The default 0 matches no branch anywhere in this
     * class.
     */
    private int mark = 0;
    /**
     * Page index of the first group type request; -1 until that request is made.
     */
    private int groupTypePageIndex = -1;

    @Override
    protected int getPageSize() {
        // Page size given to the base list activity. The group type request takes no page index,
        // so this size only shapes the position pages.
        return 16;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mark = getIntent().getIntExtra("mark",0);
        if (1 == mark) {
            topViewManager().titleTextView().setText(R.string.select_position);
        }else if(2 == mark)
        {
            topViewManager().titleTextView().setText(R.string.input_group_type);
        }
        getPageListView().setDivider(new ColorDrawable(ContextCompat.getColor(getPageContext(), R.color.background)));
        getPageListView().setDividerHeight(HHSoftDensityUtils.dip2px(getPageContext(),1));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(final HHSoftCallBack back) {
        // Positions are fetched page by page. Group types take no page index, so only the first
        // page requests the list and later pages return nothing.
        if(1 == mark) {
            // The current page index goes into the request. On failure the callback gets null
            // rather than an empty list.
            addRequestCallToMap("userPositionList", UserAuthFinanceManager.userPositionList(getPageIndex(),
                    (call, response) -> back.callBack(response.object),
                    (call, t) -> back.callBack(null)));
        }else if(2 == mark)
        {
            if (-1 == groupTypePageIndex) {
                // Example: if the first call arrives with page index 1, that index is stored, and
                // only page 1 ever sends the group type request.
                groupTypePageIndex = getPageIndex();
            }
            if (getPageIndex() != groupTypePageIndex) {
                // Any other page gets an empty list, not null, so it contributes no rows.
                back.callBack(new ArrayList<FilterCondition>());
                return;
            }
            addRequestCallToMap("userPositionList", GroupDataManager.groupTypeList(
                    (call, response) -> back.callBack(response.object),
                    (call, t) -> back.callBack(null)));
        }
    }

    @Override
    protected BaseAdapter instanceAdapter(List<FilterCondition> list) {
        return new FilterConditionAdapter(getPageContext(), list);
    }

    @Override
    protected void itemClickListener(int position) {
        if(1 == mark){
            // The cast assumes each item in mode 1 is a PositionInfo; any other type would throw
            // ClassCastException. The item goes back under the extra "model" with RESULT_OK, and
            // the activity closes.
            PositionInfo model = (PositionInfo) getPageListData().get(position);
            Intent intent = new Intent();
            intent.putExtra("model",model);
            setResult(RESULT_OK,intent);
            finish();
        }else if(2 == mark)
        {
            // Same result shape as mode 1, but the item is cast to ClassInfo, so the caller reads
            // "model" as the type that matches the mode it passed.
            ClassInfo model = (ClassInfo) getPageListData().get(position);
            Intent intent = new Intent();
            intent.putExtra("model",model);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
