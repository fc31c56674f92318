/*
 * Lists the users the current user has blocked, page by page, with a remove button on each row.
 * Removing a user first asks the server to unblock them. Only on code 100 is that user also
 * removed from the Tencent IM blacklist, after which a FriendshipEvent is posted on EventBus and
 * the list reloads. Every branch that ends the removal closes the progress dialog it opened, and
 * tapping a row does nothing.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.tencentim.Event;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.BlackListAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单
 */
public class BlackListActivity extends HHSoftUIBaseListActivity<UserInfo> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.black_list);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        // A failure hands null to the list base, which shows FAILED on page 1.
        addRequestCallToMap("blackList", UserDataManager.getBlackList(UserInfoUtils.getUserID(getPageContext()), getPageIndex(),
                (call, response) -> callBack.callBack(response.object), (call, e) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<UserInfo> list) {
        // The adapter's listener has two overloads, and only the (position, view) one does
        // anything.
        return new BlackListAdapter(getPageContext(), list, new IAdapterViewClickListener() {
            @Override
            public void adapterViewClickListener(int position, View view) {
                // Matching on the view id means other clickable views in the row are ignored.
                if (view.getId() == R.id.tv_black_list_item_remove) {
                    removeBlack(position);
                }
            }

            @Override
            public void adapterViewClickListener(int position, int resourceId, View view) {
            }
        });
    }

    @Override
    protected void itemClickListener(int position) {
    }

    /**
     * 移出黑名单
     */
    private void removeBlack(final int position) {
        // The user ID is read before the requests start, so both callbacks act on the row that was
        // tapped even if the list data changes meanwhile.
        String puserID = getPageListData().get(position).getUserID();
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Any type other than "1" goes to outblackuser. As in the chat settings, IM follows only
        // after code 100.
        addRequestCallToMap("removeBlack", GroupDataManager.blackOper(UserInfoUtils.getUserID(getPageContext()), puserID, "0",
                (call, response) -> {
                    if (100 == response.code) {
                        // deleteBlackList takes a list, so the single user is wrapped in a
                        // one-element list.
                        List<String> list = new ArrayList<>();
                        list.add(puserID);
                        TIMFriendshipManager.getInstance().deleteBlackList(list, new TIMValueCallBack<List<TIMFriendResult>>() {
                            @Override
                            public void onError(int i, String s) {
                                HHSoftTipUtils.getInstance().dismissProgressDialog();
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), s);
                            }

                            @Override
                            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                                HHSoftTipUtils.getInstance().dismissProgressDialog();
                                // On success the server's message is shown, not an IM one.
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                // The event carries type 4 and the unblocked user's ID for any
                                // EventBus subscriber.
                                Event.FriendshipEvent friendEvent = new Event.FriendshipEvent(4);
                                friendEvent.setPuserID(puserID);
                                EventBus.getDefault().post(friendEvent);
                                // The list is reloaded from page 1 so paging stays in step with
                                // the server.
                                setPageIndex(1);
                                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                            }
                        });
                    } else {
                        // For any code other than 100 the IM blacklist is left alone, and only the
                        // server message is shown.
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    protected int getPageSize() {
        // Each page request asks for 16 items, as getBlackList sends.
        return 16;
    }
}
