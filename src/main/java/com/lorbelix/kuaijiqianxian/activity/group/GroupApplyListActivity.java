/*
 * Lists a group's join requests in pages and lets the user accept or refuse each one. Each page
 * load fetches records from the app server. On code 100 it also asks the IM SDK for its pending
 * join items and stores them in pendencies, but the page is handed to the base list class without
 * waiting for that reply. A tap on accept or refuse matches the row to an IM pending item by group
 * ID and applicant ID. It then posts the decision to the server and, on code 100, accepts or
 * refuses the IM item. Finally it marks the row's deal state as "2" or "3" and redraws it through
 * the shared adapter field.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.GroupApplyInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;

import retrofit2.Call;

public class GroupApplyListActivity extends HHSoftUIBaseListActivity<GroupApplyInfo> {
    /**
     * Taken from the "groupID" intent extra in onCreate and sent with every page request.
     */
    private String groupID;
    /**
     * Kept as a field so the IM success callbacks can redraw rows after changing a deal state.
     */
    GroupApplyListAdapter adapter;
    /**
     * Overwritten on every successful IM fetch, and null until the first one arrives.
     */
    List<TIMGroupPendencyItem> pendencies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupID = getIntent().getStringExtra("groupID");

        topViewManager().titleTextView().setText(R.string.app_helper);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected int getPageSize() {
        // The base list class asks for 16 rows per page, and getPageIndex picks which page.
        return 16;
    }

    @Override
    protected void itemClickListener(int position) {
    }

    @Override
    protected void getListData(HHSoftCallBack callback) {
        Call call = GroupDataManager.groupApplyList(UserInfoUtils.getUserID(getPageContext()), groupID, getPageIndex(), (call1, response) -> {
            if (100 == response.code) {
                TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
                // Every page load passes timestamp 0, and the result replaces pendencies instead
                // of being merged with earlier pages.
                param.setTimestamp(0);
                TIMGroupManager.getInstance().getGroupPendencyList(param, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
                    // Errors are ignored here, so pendencies keeps its previous value, or null if
                    // no fetch has succeeded yet.
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess(TIMGroupPendencyListGetSucc timGroupPendencyListGetSucc) {
                        pendencies = timGroupPendencyListGetSucc.getPendencies();
                    }
                });
            }
            // Runs right after the IM request starts, whatever the response code. response.object
            // is passed on as-is, while a transport failure passes null.
            callback.callBack(response.object);
        }, (call1, response) -> callback.callBack(null));
        addRequestCallToMap("groupApplyList", call);
    }

    @Override
    protected BaseAdapter instanceAdapter(List<GroupApplyInfo> models) {
        adapter = new GroupApplyListAdapter(getPageContext(), models, new IAdapterViewClickListener() {
            @Override
            public void adapterViewClickListener(int position, View view) {
                // The view ID decides the server flag: refuse sends "2" and agree sends "1".
                if (R.id.tv_group_apply_refuse == view.getId()) {
                    groupApplyOper(position, "2");
                } else if (R.id.tv_group_apply_agree == view.getId()) {
                    groupApplyOper(position, "1");
                }
            }

            @Override
            public void adapterViewClickListener(int position, int itemPosition, View view) {
            }
        });
        return adapter;
    }

    /**
     * Linear search that returns the first item whose group ID and sender both match. It returns
     * null when the list is null, empty or has no match. The groupID parameter shadows the field.
     */
    private TIMGroupPendencyItem findTIMGroupPendencyItem(String groupID,String fromUser) {
        if (pendencies != null && pendencies.size() > 0) {
            for (TIMGroupPendencyItem item : pendencies) {
                Log.i("GroupApply","findTIMGroupPendencyItem=="+item.toString()+"=="+groupID+"=="+fromUser);
                if (item.getGroupId().equals(groupID) && item.getFromUser().equals(fromUser)) {
                    return item;
                }
            }
        }
        return null;
    }

    private void groupApplyOper(int position, String is_agree) {
        GroupApplyInfo info = getPageListData().get(position);
        TIMGroupPendencyItem item = findTIMGroupPendencyItem(info.getGroupID(),info.getApplyUserID());
        // A missing pending item ends the tap with no server call and no message. This happens,
        // for example, when the IM list has not arrived yet.
        if (item == null) {
            return;
        }
        String userID = UserInfoUtils.getUserID(getPageContext());
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The server records the decision before the IM SDK is told. is_agree is "1" to accept and
        // any other value to refuse.
        Call call = GroupDataManager.groupApplyOper(userID, info.getRecordID(), is_agree, (call1, response) -> {
            // The dialog closes as soon as the server answers, before the IM accept or refuse
            // finishes.
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (100 == response.code) {
                if ("1".equals(is_agree)) {
                    // An empty string is passed as the reply message.
                    item.accept("", new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            Log.i("GroupApply","accept=="+s);
                            // On failure the row's deal state stays unchanged, so the adapter
                            // keeps showing the buttons.
                            ToastUtil.toastShortMessage(s);
                        }

                        @Override
                        public void onSuccess() {
                            Log.i("GroupApply","accept==onSuccess==");
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            // "2" is the adapter's accepted state, so the buttons are hidden on
                            // redraw.
                            info.setDealState("2");
                            adapter.notifyDataSetChanged();
                            // After the accept, sets the new member's group name card to the
                            // applicant name from the server record. The outcome is ignored.
                            TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(info.getGroupID(), info.getApplyUserID());
                            param.setNameCard(info.getApplyUserName());
                            TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onSuccess() {

                                }
                            });
                        }
                    });
                } else {
                    item.refuse("", new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            Log.i("GroupApply","refuse=="+s);
                            ToastUtil.toastShortMessage(s);
                        }

                        @Override
                        public void onSuccess() {
                            Log.i("GroupApply","refuse==onSuccess==");
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            // "3" is the adapter's refused state, so the row turns into a status
                            // label.
                            info.setDealState("3");
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call1, response) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call1));
        addRequestCallToMap("groupApplyOper", call);
    }
}
