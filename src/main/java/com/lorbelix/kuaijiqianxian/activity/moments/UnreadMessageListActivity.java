/*
 * Pages through likes and comments on the user's moments, 16 per page. getListData gives the list
 * base the returned items for codes 100 and 101 and null otherwise. The top-right action clears
 * all unread messages on the server and, on code 100, goes back to page 1 and sets LOADING again.
 * Tapping a row opens DynamicInfoActivity with that row's wordsID and shareID.
 */
package com.lorbelix.kuaijiqianxian.activity.moments;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.MomentsUnreadMessageAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.MomentsDataManager;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsUnreadInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.List;

/**
 * 财税圈未读消息：别人对我的动态的点赞和评论，点击查看动态详情，右上角清空
 */
public class UnreadMessageListActivity extends HHSoftUIBaseListActivity<MomentsUnreadInfo> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.moments_unread_message);
        topViewManager().moreTextView().setText(R.string.moments_unread_clear);
        topViewManager().moreTextView().setOnClickListener(v -> clearUnreadMessageList());
        // The divider between rows is 1 pixel high.
        getPageListView().setDividerHeight(1);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(HHSoftCallBack<List<MomentsUnreadInfo>> callBack) {
        // The current page index from the list base is sent with the user ID, so each call fetches
        // only the page being loaded.
        addRequestCallToMap("getUnreadMessageList", MomentsDataManager.getUnreadMessageList(UserInfoUtils.getUserID(getPageContext()), getPageIndex(), (call, response) -> {
            // 100和101都带列表（101为空列表），其余为失败
            if (100 == response.code || 101 == response.code) {
                callBack.callBack(response.object);
            } else {
                callBack.callBack(null);
            }
        }, (call, t) -> callBack.callBack(null)));
    }

    /**
     * 清空未读消息，成功后重新加载
     */
    private void clearUnreadMessageList() {
        // The response callback closes this dialog; a network failure is left to
        // defaultFailureCallBack.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("clearUnreadMessageList", MomentsDataManager.clearUnreadMessageList(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                // Going back to page 1 before LOADING makes the reload start at the first page,
                // not at the last page reached before the clear.
                setPageIndex(1);
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<MomentsUnreadInfo> list) {
        return new MomentsUnreadMessageAdapter(getPageContext(), list);
    }

    @Override
    protected void itemClickListener(int position) {
        // position indexes straight into the loaded list data, so the row tapped and the item
        // opened are the same entry.
        MomentsUnreadInfo info = getPageListData().get(position);
        Intent intent = new Intent(getPageContext(), DynamicInfoActivity.class);
        intent.putExtra("wordsID", info.getWordsID());
        intent.putExtra("shareID", info.getShareID());
        startActivity(intent);
    }

    @Override
    protected int getPageSize() {
        // Each page holds 16 items.
        return 16;
    }
}
