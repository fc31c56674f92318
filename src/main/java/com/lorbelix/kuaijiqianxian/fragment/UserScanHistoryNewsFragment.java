/*
 * Lists the user's news browsing history in pages of 16 and supports a select-and-delete mode
 * driven by the host UserScanHistoryActivity. The host calls management() to switch between normal
 * and edit mode, select or clear all items, or reload, and receives the live list of selected news
 * IDs. Per item, isEdit "1" and isSelect "1" flags on the NewsInfo models drive the adapter's
 * checkboxes. Toggling a single item updates selectIDInfos and reports the resulting select-all
 * state back to the host, which must be a UserScanHistoryActivity because of the casts.
 */
package com.lorbelix.kuaijiqianxian.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.lorbelix.kuaijiqianxian.activity.news.NewsDetailsAllCommentActivity;
import com.lorbelix.kuaijiqianxian.activity.user.UserScanHistoryActivity;
import com.lorbelix.kuaijiqianxian.adapter.NewsInfoAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.NewsDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.NewsInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：用户资讯浏览历史记录管理
 */
public class UserScanHistoryNewsFragment extends HHSoftUIBaseListFragment<NewsInfo> {

    //编辑状态
    public boolean isEdit = true;
    //删除状态
    public boolean isDelete = false;

    /**
     * Kept so selectAll and management can refresh rows after changing the selection flags.
     */
    private NewsInfoAdapter newsInfoAdapter;
    // 选中的id
    private List<String> selectIDInfos = new ArrayList<>();

    @Override
    protected void onCreate() {
        super.onCreate();
        topViewManager().topView().removeAllViews();
        // Switching the load view to LOADING starts the first page load. The refresh listener and
        // management(2, ...) use the same call to reload.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(HHSoftCallBack back) {
        // getPageIndex() is sent as a string. A failed request passes null to the callback.
        addRequestCallToMap("historyNewsInfo", NewsDataManager.historyNewsInfo(UserInfoUtils.getUserID(getPageContext()), getPageIndex() + "", (call,
                                                                                                                                                     response) -> {
            back.callBack(response.object);
            // isDelete is set from the page list size read right after the callback receives the
            // response. It is true only when there is history to delete.
            if (getPageListData().size() > 0) {
                isDelete = true;
            } else {
                isDelete = false;
            }
        }, (call, e) -> back.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<NewsInfo> list) {
        newsInfoAdapter = new NewsInfoAdapter(getPageContext(), list, new IAdapterViewClickListener() {
            @Override
            public void adapterViewClickListener(int loction, View view) {
                // Only the two delete-checkbox tags are handled. Other tagged views do nothing.
                switch ((String) view.getTag()) {
                    case "oneImgDelete":
                    case "threeImgDelete":
                        // Any isSelect value other than "0" is treated as selected, so the click
                        // clears it and removes the news ID from the selection.
                        if ("0".equals(list.get(loction).getIsSelect())) {
                            list.get(loction).setIsSelect("1");
                            selectIDInfos.add(list.get(loction).getNewsID());
                        } else {
                            list.get(loction).setIsSelect("0");
                            selectIDInfos.remove(list.get(loction).getNewsID());
                        }
                        // 判断全选按钮是否选中
                        if (getPageListData() != null && getPageListData().size() > 0) {
                            // For 3 items with isSelect "1", "1", "0", the loop stops at the third
                            // and the host is told 0 (not all selected). Selecting that item as
                            // well makes the next click report 1.
                            boolean allSelect = true;
                            for (int i = 0; i < getPageListData().size(); i++) {
                                if ("0".equals(getPageListData().get(i).getIsSelect())) {
                                    allSelect = false;
                                    break;
                                }
                            }
                            if (allSelect) {
                                ((UserScanHistoryActivity) getActivity()).selectedAllState(1);
                            } else {
                                ((UserScanHistoryActivity) getActivity()).selectedAllState(0);
                            }
                        }
                        newsInfoAdapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void adapterViewClickListener(int loction, int itemPosition, View view) {
            }
        });
        return newsInfoAdapter;
    }


    @Override
    protected void itemClickListener(int position) {
        // Detail pages open only in normal mode (isEdit true). In edit mode a row click does
        // nothing here, and rows are toggled through the checkbox callback.
        if (isEdit) {
            Intent intent = new Intent(getPageContext(), NewsDetailsAllCommentActivity.class);
            intent.putExtra("newsID", getPageListData().get(position).getNewsID());
            startActivity(intent);
        }
    }

    @Override
    protected int getPageSize() {
        return 16;
    }

    /**
     * 全选(type为0)或取消全选，同时进入编辑状态
     */
    private void selectAll(int type) {
        // type 0 marks every item as editable and selected and adds each missing ID once, with no
        // duplicates. Any other type keeps edit mode but deselects all items and empties the
        // selection.
        if (getPageListData() != null && getPageListData().size() > 0) {
            //全选
            if (type == 0) {
                for (int i = 0; i < getPageListData().size(); i++) {
                    getPageListData().get(i).setIsEdit("1");
                    getPageListData().get(i).setIsSelect("1");
                    if (!selectIDInfos.contains(getPageListData().get(i).getNewsID())) {
                        selectIDInfos.add(getPageListData().get(i).getNewsID());
                    }
                }
            } else {
                for (int i = 0; i < getPageListData().size(); i++) {
                    getPageListData().get(i).setIsEdit("1");
                    getPageListData().get(i).setIsSelect("0");
                    if (selectIDInfos != null && selectIDInfos.size() > 0) {
                        selectIDInfos.clear();
                    }
                }
            }
        }
        newsInfoAdapter.notifyDataSetChanged();
    }

    /**
     * 切换编辑/全选状态，返回选中的id
     */
    public List<String> management(int selectAllState, boolean editState) {
        //编辑状态
        isEdit = editState;
        //判断全选是否被点击
        if (1 == selectAllState) {
            // State 1 means the host's select-all box was checked, so every item is selected.
            // State 0 clears every item.
            selectAll(0);
        } else if (0 == selectAllState) {//被取消选择
            selectAll(1);
        }

        // State -1 with editState true returns to normal mode. It restores pull-to-refresh as a
        // reload, drops the selection and hides the checkboxes.
        if (editState && selectAllState == -1) {//正常状态
            getPageListView().setOnRefreshListener(() -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
            selectIDInfos.clear();
            if (getPageListData() != null && getPageListData().size() > 0) {
                for (int i = 0; i < getPageListData().size(); i++) {
                    getPageListData().get(i).setIsEdit("0");
                    getPageListData().get(i).setIsSelect("0");
                }
            }
            if (newsInfoAdapter != null) {
                newsInfoAdapter.notifyDataSetChanged();
            }
        } else if (!editState && selectAllState == -1) {//编辑状态
            getPageListView().setOnRefreshListener(null);
            selectIDInfos.clear();
            if (getPageListData() != null && getPageListData().size() > 0) {
                for (int i = 0; i < getPageListData().size(); i++) {
                    getPageListData().get(i).setIsEdit("1");
                    getPageListData().get(i).setIsSelect("0");
                }
            }
            if (newsInfoAdapter != null) {
                newsInfoAdapter.notifyDataSetChanged();
            }
        }
        if (2 == selectAllState) {
            // State 2 reloads the list from the first load state.
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        }
        // Returns the field itself, not a copy, so later toggles show up in the list the host
        // already holds.
        return selectIDInfos;
    }
}
