/*
 * Shows a paged list of incoming friend requests and lets the user accept or refuse each one,
 * either inline or on a detail screen. The list base class drives loading: it calls getListData
 * for the current page and builds the row adapter through instanceAdapter. An inline decision is
 * first posted to the app server. Only when the server answers with code 100 is the same decision
 * sent to the IM friendship layer, after which the row's deal state is changed in place and
 * redrawn. Coming back from the detail screen with RESULT_OK reloads the list from page 1.
 */
package com.lorbelix.kuaijiqianxian.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.tencentim.Event;
import com.zenvirix.module.tencentim.FriendshipManager;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.ContactsNewFriendsAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.ContactsNewFriendManager;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.ContactsNewFriendInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：新的朋友
 */
public class ContactsNewFriendActivity extends HHSoftUIBaseListActivity<ContactsNewFriendInfo> {
    /**
     * Request code for the detail screen; onActivityResult reloads only when this code comes back
     * together with RESULT_OK.
     */
    private static final int REQUEST_CODE_FOR_DEAL = 0;

    /**
     * Kept in a field so the IM success callback in applyOper can redraw after changing a row in
     * place; instanceAdapter assigns it.
     */
    ContactsNewFriendsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.new_friend);
        // The loading state stays until getListData hands back the first page.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * 获取列表数据
     *
     * @param callBack 数据返回接口，原样返回
     */
    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        String userID = UserInfoUtils.getUserID(getPageContext());
        // Any server response passes its object straight to the list callback without checking the
        // response code; a network failure passes null instead.
        addRequestCallToMap("newFriends", ContactsNewFriendManager.newFriends
                (userID, getPageIndex(),
                        (call, hhSoftBaseResponse) -> callBack.callBack(hhSoftBaseResponse.object),
                        (call, e) -> callBack.callBack(null)));
    }

    /**
     * 实例化adapter
     *
     * @param list 填充数据
     * @return adapter
     */
    @Override
    protected BaseAdapter instanceAdapter(List<ContactsNewFriendInfo> list) {
        adapter = new ContactsNewFriendsAdapter(getPageContext(), list,
                new IAdapterViewClickListener() {
                    @Override
                    public void adapterViewClickListener(int position, View view) {
                        Log.i("devlog", "adapterViewClickListener==" + position);
                        switch (view.getId()) {
                            case R.id.tv_new_friend_accept:
                                // The position indexes getPageListData directly; "1" is accept and
                                // "2" is refuse, as the comment on applyOper states.
                                applyOper(getPageListData().get(position), "1");
                                break;
                            case R.id.tv_new_friend_refuse:
                                applyOper(getPageListData().get(position), "2");
                                break;
                        }
                    }

                    @Override
                    public void adapterViewClickListener(int position, int groupPosition, View view) {

                    }
                });
        return adapter;
    }

    @Override
    protected void itemClickListener(int position) {
        Intent intent = new Intent(getPageContext(),
                ContactFriendAddReplyActivity.class);
        // The whole record travels under the "model" extra through this cast, so
        // ContactsNewFriendInfo must implement Serializable or the cast throws ClassCastException
        // at runtime.
        intent.putExtra("model", (Serializable) getPageListData().get(position));
        startActivityForResult(intent, REQUEST_CODE_FOR_DEAL);
    }

    @Override
    protected int getPageSize() {
        return 16;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_FOR_DEAL:
                    // Resets to the first page so the full list is fetched again and picks up the
                    // decision made on the detail screen.
                    setPageIndex(1);
                    onPageLoad();
                    break;
            }
        }
    }

    /**
     * 处理好友申请
     */
    private void applyOper(final ContactsNewFriendInfo info, final String operType) { //1同意 2:拒绝
        // When the server answers 100, the progress dialog stays up across both calls and is
        // dismissed only when the IM callback returns.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        String userID = UserInfoUtils.getUserID(getPageContext());
        addRequestCallToMap("friendApplyOper", GroupDataManager.friendApplyOper(userID, info.getUserID(),
                info.getRecordID(), operType, (call, response) -> {
                    if (100 == response.code) {
                        // Maps the server operation to the IM response type: "1" becomes 1, and
                        // any other value becomes 2.
                        FriendshipManager.doResponse(info.getUserID(), ("1".equals(operType) ? 1 : 2),
                                new TIMValueCallBack<TIMFriendResult>() {
                                    @Override
                                    public void onError(int i, String s) {
                                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                                        // The server has already stored the decision at this
                                        // point; an IM error only shows its message and leaves the
                                        // row's state unchanged.
                                        ToastUtil.toastShortMessage(s);
                                    }

                                    @Override
                                    public void onSuccess(TIMFriendResult timFriendResult) {
                                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                        if ("1".equals(operType)) {
                                            // After an accept, posts FriendshipEvent(0) on the
                                            // default EventBus for any subscribers that track
                                            // friendships.
                                            EventBus.getDefault().post(new Event.FriendshipEvent(0));
                                            // The deal states run the other way from operType: an
                                            // accept stores "2" and a refusal stores "1".
                                            info.setDealState("2");
                                        } else if ("2".equals(operType)) {
                                            info.setDealState("1");
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                    } else {

                        // Any code other than 100 skips the IM call and shows the server's
                        // message.
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, arg1) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
}
