/*
 * Lists the user's recruitment browsing history page by page, and lets the hosting
 * UserScanHistoryActivity switch it into a selection mode. The activity calls management to enter
 * or leave selection, select or clear all, or reload after a delete, and gets back the list of
 * selected recruitment IDs. In selection mode, a row tap through the adapter toggles that item,
 * keeps the ID list in step and reports the select-all state back to the activity. Tapping an item
 * opens its details only outside selection mode.
 */
package com.lorbelix.kuaijiqianxian.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.lorbelix.kuaijiqianxian.activity.recruitment.RecruitmentDetailsAllCommentActivity;
import com.lorbelix.kuaijiqianxian.activity.user.UserScanHistoryActivity;
import com.lorbelix.kuaijiqianxian.adapter.RecruitmentInfoAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.RecruitmentDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.RecruitmentInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：用户招聘浏览历史记录管理
 */
public class UserScanHistoryRecruitmentFragment extends HHSoftUIBaseListFragment<RecruitmentInfo> {

    //编辑状态：true为正常浏览，false为选择中
    public boolean isEdit = true;
    //删除状态：上次加载后列表是否有数据
    public boolean isDelete = false;

    /**
     * Null until instanceAdapter runs, which is why setItemState checks it before redrawing.
     */
    private RecruitmentInfoAdapter recruitmentInfoAdapter;
    // 选中的招聘id
    private List<String> selectIDInfos = new ArrayList<>();

    @Override
    protected void onCreate() {
        super.onCreate();
        // Clears the base class's top bar. Setting LOADING is how this class starts a load, as the
        // refresh listener and management code 2 also do.
        topViewManager().topView().removeAllViews();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(HHSoftCallBack back) {
        addRequestCallToMap("historyRecruitment", RecruitmentDataManager.historyRecruitment(UserInfoUtils.getUserID(getPageContext()),
                getPageIndex() + "", (call, response) -> {
                    // A null object, from a failed or empty page, goes straight to the base class;
                    // the error callback also reports null.
                    back.callBack(response.object);
                    // Read after back.callBack, so it checks the page list after the base class
                    // has been handed this load's data.
                    isDelete = getPageListData() != null && getPageListData().size() > 0;
                }, (call, e) -> back.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<RecruitmentInfo> list) {
        recruitmentInfoAdapter = new RecruitmentInfoAdapter(getPageContext(), list, new IAdapterViewClickListener() {
            @Override
            public void adapterViewClickListener(int position, View view) {
                // 选中状态与选中的id同步切换
                if ("0".equals(list.get(position).getIsSelect())) {
                    // Example: tapping an unselected row sets it to "1" and adds its ID; tapping
                    // it again sets "0" and removes that one ID, since List.remove(Object) drops
                    // the first equal string.
                    list.get(position).setIsSelect("1");
                    selectIDInfos.add(list.get(position).getRecruitID());
                } else {
                    list.get(position).setIsSelect("0");
                    selectIDInfos.remove(list.get(position).getRecruitID());
                }
                // 判断全选按钮是否选中
                boolean allSelect = true;
                // Select-all holds only when no row is "0", so an empty list counts as all
                // selected and reports 1.
                for (RecruitmentInfo info : list) {
                    if ("0".equals(info.getIsSelect())) {
                        allSelect = false;
                        break;
                    }
                }
                ((UserScanHistoryActivity) getActivity()).selectedAllState(allSelect ? 1 : 0);
                // Redraws every row so the check marks match the changed flags.
                recruitmentInfoAdapter.notifyDataSetChanged();
            }

            @Override
            public void adapterViewClickListener(int position, int infoPosition, View view) {
            }
        });
        return recruitmentInfoAdapter;
    }

    @Override
    protected void itemClickListener(int position) {
        // 正常状态下点击查看招聘详情
        if (isEdit) {
            // Outside selection mode a tap opens the detail page with this row's recruitment ID;
            // in selection mode this method does nothing.
            Intent intent = new Intent(getPageContext(), RecruitmentDetailsAllCommentActivity.class);
            intent.putExtra("recruitmentID", getPageListData().get(position).getRecruitID());
            startActivity(intent);
        }
    }

    @Override
    protected int getPageSize() {
        return 16;
    }

    /**
     * 设置每一条的编辑与选中状态
     */
    private void setItemState(String isEdit, String isSelect) {
        // The flags are written to the loaded data objects themselves, so both strings apply to
        // every row; the adapter then redraws if it exists.
        if (getPageListData() != null) {
            for (RecruitmentInfo info : getPageListData()) {
                info.setIsEdit(isEdit);
                info.setIsSelect(isSelect);
            }
        }
        if (recruitmentInfoAdapter != null) {
            recruitmentInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 切换编辑/全选状态，返回选中的id：1全选，0取消全选，2删除成功后重新加载，-1只切换编辑状态
     */
    public List<String> management(int selectAllState, boolean editState) {
        // isEdit is updated first for every state code, so even code 2 leaves it set to editState.
        isEdit = editState;
        if (1 == selectAllState) {
            setItemState("1", "1");
            // Select all rebuilds the ID list from scratch out of every loaded row, so no ID
            // appears twice even after single taps.
            selectIDInfos.clear();
            if (getPageListData() != null) {
                for (RecruitmentInfo info : getPageListData()) {
                    selectIDInfos.add(info.getRecruitID());
                }
            }
        } else if (0 == selectAllState) {
            // Clear all keeps the rows in their edit display, unselects them and empties the ID
            // list.
            setItemState("1", "0");
            selectIDInfos.clear();
        } else if (-1 == selectAllState) {
            // 进出编辑状态都清空选择；编辑状态下关闭下拉刷新，以免刷新后丢失选择
            selectIDInfos.clear();
            // editState true means leaving selection mode: pull-to-refresh reloads again and the
            // rows drop their edit display.
            if (editState) {
                getPageListView().setOnRefreshListener(() -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
                setItemState("0", "0");
            } else {
                // Entering selection mode turns pull-to-refresh off and shows every row in edit
                // display, all unselected.
                getPageListView().setOnRefreshListener(null);
                setItemState("1", "0");
            }
        } else if (2 == selectAllState) {
            // Code 2 only sets the loading state to reload; this branch leaves selectIDInfos as it
            // was. Any other code changes nothing but isEdit.
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        }
        // Returns the field itself, not a copy, so later taps change the list the caller holds.
        return selectIDInfos;
    }
}
