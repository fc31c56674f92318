/*
 * Lists a group's members page by page and, depending on the "host" extra, either transfers group
 * ownership or toggles a member's admin status when a row is tapped. Each action follows the same
 * path. A confirm dialog comes first, then a request to the app server through GroupDataManager.
 * Only if the server answers code 100 is the same change made in the Tencent IM SDK. The screen
 * closes once the IM SDK reports success, while a server or SDK failure leaves it open with a
 * toast. Only the ownership transfer sets RESULT_OK before closing.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.model.GroupMemberInfo;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;

/**
 * 设置群管理（转移群主）
 *
 */
public class GroupManagerSetActivity extends HHSoftUIBaseListActivity<GroupMemberInfo> {
    /**
     * groupID comes from the launching intent; keyWords is never changed in this class, so every
     * page request sends the same empty search string.
     */
    private String groupID, keyWords = "";
    /**
     * Read once from the "host" extra, defaulting to false; it picks both the title and which rows
     * react to a tap.
     */
    private boolean isTransferHost = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupID = getIntent().getStringExtra("groupID");
        isTransferHost = getIntent().getBooleanExtra("host", false);
        if (isTransferHost) {
            topViewManager().titleTextView().setText(R.string.group_host_transfer);
        } else {
            topViewManager().titleTextView().setText(R.string.group_manager_set);
        }
        // Set after groupID is read, because the member request made for the list sends that ID.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        // Asks for the page given by getPageIndex() with the page size from getPageSize(); a
        // failed request hands null to the callback instead of a list.
        addRequestCallToMap("groupMemberList", GroupDataManager
                .groupMemberList(UserInfoUtils.getUserID(getPageContext()), groupID, keyWords, getPageIndex(),
                        (call, response) -> callBack.callBack(response.object),
                        (call, t) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<GroupMemberInfo> list) {
        return new GroupManagerSetAdapter(getPageContext(), list);
    }

    @Override
    protected void itemClickListener(int position) {
        // position indexes the rows already loaded by the base list, across every page fetched so
        // far.
        final GroupMemberInfo model = getPageListData().get(position);
        // In transfer mode any member whose role is not "1", the role the adapter labels as host,
        // can be picked; taps on a role-"1" row do nothing.
        if (isTransferHost) { // 转移群主，非群主成员可设为群主
            if (!"1".equals(model.getUserMemberRole())) {
                transferGroupHost(model);
            }
        } else {
            // Outside transfer mode, role "2" rows can be demoted and role "3" rows promoted; any
            // other role, including "1", ignores the tap.
            if ("2".equals(model.getUserMemberRole())) { // 取消管理员
                cancelGroupAdmin(model);
            } else if ("3".equals(model.getUserMemberRole())) { // 设为管理员
                setGroupAdmin(model);
            }
        }
    }

    /**
     * 转移群主
     *
     * @param model 用户信息
     */
    private void transferGroupHost(final GroupMemberInfo model) {
        // The member's nickname fills the format string to build the confirmation text.
        String notifyMsg = String.format(getString(R.string.format_set_group_host), model.getNickName());
        DialogUtils.showOptionDialog(getPageContext(), notifyMsg, (dialog, which) -> {
            dialog.dismiss();
            // Only the positive button continues; any other dialog action just closes the dialog.
            if (HHSoftDialogActionEnum.POSITIVE == which) {
                final String userID = UserInfoUtils.getUserID(getPageContext());
                // The progress dialog cannot be cancelled by the user and stays up until the
                // server answers, and the success callback dismisses it first.
                HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
                addRequestCallToMap("groupManager", GroupDataManager.groupHostTransfer(userID, groupID, model.getUserID(),
                        (call, response) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            // Code 100 is the value treated as success here; only then is the
                            // owner change repeated in the IM SDK, so the IM group follows the
                            // server. Any other code shows the server's message and keeps the page
                            // open.
                            if (100 == response.code) {
                                TIMGroupManager.getInstance().modifyGroupOwner(groupID, model.getUserID(), new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {
                                        // An IM SDK failure shows the SDK's own message. The
                                        // server has already answered 100 by this point, and the
                                        // page stays open.
                                        ToastUtil.toastShortMessage(s);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                        // RESULT_OK tells the caller the owner changed; the two
                                        // admin actions below finish without setting a result.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                            } else {
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            }
                        },
                        (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
            }
        });
    }

    /**
     * 取消群管理员
     *
     * @param model 用户信息
     */
    private void cancelGroupAdmin(final GroupMemberInfo model) {
        String notifyMsg = String.format(getString(R.string.format_cancel_group_manager), model.getNickName());
        DialogUtils.showOptionDialog(getPageContext(), notifyMsg, (dialog, which) -> {
            dialog.dismiss();
            if (HHSoftDialogActionEnum.POSITIVE == which) {
                final String userID = UserInfoUtils.getUserID(getPageContext());
                HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
                // Sends operation code "4" to the server for this demotion, while setGroupAdmin
                // sends "3". All three actions register their request under the same
                // "groupManager" key.
                addRequestCallToMap("groupManager", GroupDataManager.groupManager(userID, groupID, model.getUserID(), "4",
                        (call, response) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            if (100 == response.code) {
                                // After the server accepts, the member's role in the IM group is
                                // set to role type 200, the value this demotion uses;
                                // setGroupAdmin uses 300 instead.
                                TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(groupID, model.getUserID());
                                param.setRoleType(200);
                                TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {
                                        ToastUtil.toastShortMessage(s);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                        // Closes without calling setResult, so the caller receives
                                        // no RESULT_OK for this change.
                                        finish();
                                    }
                                });
                            } else {
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            }
                        },
                        (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
            }
        });
    }

    /**
     * 设置群管理员
     *
     * @param model 用户信息
     */
    private void setGroupAdmin(final GroupMemberInfo model) {
        String notifyMsg = String.format(getString(R.string.format_set_group_manager), model.getNickName());
        DialogUtils.showOptionDialog(getPageContext(), notifyMsg, (dialog, which) -> {
            dialog.dismiss();
            if (HHSoftDialogActionEnum.POSITIVE == which) {
                final String userID = UserInfoUtils.getUserID(getPageContext());
                HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
                // Same flow as cancelGroupAdmin, but with server operation "3" and, once the
                // server answers 100, IM role type 300.
                addRequestCallToMap("groupManager", GroupDataManager.groupManager(userID, groupID, model.getUserID(), "3",
                        (call, response) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            if (100 == response.code) {
                                TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(groupID, model.getUserID());
                                param.setRoleType(300);
                                TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {
                                        ToastUtil.toastShortMessage(s);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                        finish();
                                    }
                                });
                            } else {
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            }
                        },
                        (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
            }
        });
    }

    @Override
    protected int getPageSize() {
        // Members per request, the same 16-row page size GroupMemberListActivity uses with the
        // same groupMemberList call.
        return 16;
    }
}
