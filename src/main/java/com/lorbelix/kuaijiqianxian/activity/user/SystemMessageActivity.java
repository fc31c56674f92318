/*
 * Lists the user's system messages in pages of 16 through the base list activity, which calls
 * getListData for data and instanceAdapter for the adapter. Tapping an unread row marks it read on
 * the server, a long press asks to delete that one message, and the top-right button asks to clear
 * them all. Marking read and deleting change the shared page list in place and refresh the
 * adapter. Clearing resets to page 1 and reloads instead.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.SystemMessageAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.model.MessageInfo;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.List;

/**
 * 系统消息：点击标为已读，长按删除一条，右上角清空
 */
public class SystemMessageActivity extends HHSoftUIBaseListActivity<MessageInfo> {
    /**
     * Kept so the reply callbacks can call notifyDataSetChanged after changing items in the page
     * list.
     */
    private SystemMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.system_message);
        topViewManager().moreTextView().setText(R.string.system_message_clear);
        topViewManager().moreTextView().setOnClickListener(v -> clearDialog());
        getPageListView().setOnItemLongClickListener((parent, view, position, id) -> {
            // The list position counts header views, so they are subtracted. With one header,
            // position 3 is data index 2, and position 0 gives -1, which returns false and leaves
            // the long press unhandled.
            int index = position - getPageListView().getHeaderViewsCount();
            if (index < 0 || index >= getPageListData().size()) {
                return false;
            }
            deleteDialog(index);
            return true;
        });
        // Switching to LOADING starts the first fetch; clearDialog uses the same state change to
        // reload after a clear.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(HHSoftCallBack callBack) {
        // The page index is sent as a string. A network failure hands null to the callback instead
        // of a list.
        addRequestCallToMap("getSystemMessage", UserDataManager.getSystemMessage(UserInfoUtils.getUserID(getPageContext()), getPageIndex() + "",
                (call, response) -> callBack.callBack(response.object), (call, e) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<MessageInfo> list) {
        adapter = new SystemMessageAdapter(getPageContext(), list);
        return adapter;
    }

    @Override
    protected int getPageSize() {
        return 16;
    }

    /**
     * 未读的消息点击后标为已读
     */
    @Override
    protected void itemClickListener(int position) {
        MessageInfo info = getPageListData().get(position);
        // Only a read flag of exactly "0" sends a request. Any other value, null included, returns
        // at once.
        if (!"0".equals(info.getIsRead())) {
            return;
        }
        addRequestCallToMap("modifySystemMessageState", UserDataManager.modifySystemMessageState(info.getInfoID(), UserInfoUtils.getUserID(getPageContext()),
                (call, response) -> {
                    if (100 == response.code) {
                        // The item changes locally only when the server answers 100, so the row
                        // updates without reloading the page.
                        info.setIsRead("1");
                        adapter.notifyDataSetChanged();
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 删除一条消息
     */
    private void deleteDialog(final int position) {
        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_delete), (dialog, which) -> {
            dialog.dismiss();
            if (which != HHSoftDialogActionEnum.POSITIVE) {
                return;
            }
            // The message is looked up when the user confirms, using the index captured at the
            // long press.
            MessageInfo info = getPageListData().get(position);
            HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.deleting);
            addRequestCallToMap("delOneMsg", UserDataManager.delOneMsg(info.getInfoID(), UserInfoUtils.getUserID(getPageContext()),
                    (call, response) -> {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        if (100 == response.code) {
                            // Removal is by object rather than by index. A list left empty
                            // switches to the NODATA state instead of only refreshing the adapter.
                            getPageListData().remove(info);
                            if (getPageListData().isEmpty()) {
                                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        });
    }

    /**
     * 清空全部消息
     */
    private void clearDialog() {
        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.system_message_clear_tip), (dialog, which) -> {
            dialog.dismiss();
            if (which != HHSoftDialogActionEnum.POSITIVE) {
                return;
            }
            HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
            addRequestCallToMap("clearSystemMessage", UserDataManager.clearSystemMessage(UserInfoUtils.getUserID(getPageContext()),
                    (call, response) -> {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        if (100 == response.code) {
                            // After a successful clear, the list restarts from page 1 and reloads
                            // rather than being emptied locally.
                            setPageIndex(1);
                            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                        }
                    }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        });
    }
}
