/*
 * Shows the settings for a one-to-one chat with the user whose ID comes in the "puserID" extra.
 * onCreate builds the views and shows a loading state, and onPageLoad asks the server for that
 * user's info, which is stored in friendInfo and drawn by setValueByModel. Each tap in onClick
 * reads friendInfo. Blacklisting and deleting change the server first, then the IM SDK, then post
 * EventBus events so other screens can refresh. deleteFriend is static and takes a context and a
 * completion Runnable, so it does not depend on this screen's state.
 */
package com.lorbelix.kuaijiqianxian.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.tencentim.Event;
import com.zenvirix.module.tencentim.FriendshipManager;
import com.zenvirix.module.tencentim.TIMUtils;
import com.zenvirix.module.tencentim.ui.ConversationRecordActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFriendInfoActivity;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.base.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Settings screen for a one-to-one chat. It loads the other user's info by the "puserID" extra,
 * then offers do-not-disturb, pinning, the chat record, clearing local messages, blacklisting and
 * deleting the friend.
 */
public class ChatPrivateSetActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {

    private ImageView headImageView, authImageView;
    private TextView nameTextView, positionTextView, loginNameTextView,
            disturbTextView, topTextView, lookRecordTextView,
            clearRecordTextView, deleteTextView;
    TextView disfriendTextView;
    /**
     * Set only when the load returns code 100. Until then it is null, yet the click handlers,
     * disfriendOper and setValueByModel all read it; disfriendOper also updates its isBlack flag
     * after a blacklist change.
     */
    FriendInfo friendInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.chat_set);
        // init inflates the layout into the container and sets the listeners, so the views exist
        // before setValueByModel fills them.
        init();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }


    @Override
    protected void onPageLoad() {
        // Sends the current user's ID and the other user's ID from the "puserID" extra. The
        // returned Call is kept under the key "chatUserSetInfo".
        addRequestCallToMap("chatUserSetInfo", GroupDataManager.chatUserSetInfo(UserInfoUtils.getUserID(getPageContext()),
                getIntent().getStringExtra("puserID"), (call, response) -> {
            if (100 == response.code) {
                // The views are filled before the state changes to SUCCESS, so the content appears
                // already populated.
                friendInfo = (FriendInfo) response.object;
                setValueByModel();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                // Code 101 shows the no-data state; any other code, or a network failure in the
                // second lambda, shows FAILED.
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat_private_set_head: //头像
                Intent userIntent = new Intent(getPageContext(), UserFriendInfoActivity.class);
                userIntent.putExtra("puserID", friendInfo.getUserID());
                startActivity(userIntent);
                break;
            case R.id.tv_chat_private_set_delete: //删除好友
                // The returned Call is kept under "deleteFriend". Passing this::finish closes the
                // screen only after both the server delete and the IM delete succeed.
                addRequestCallToMap("deleteFriend", deleteFriend(getPageContext(), friendInfo.getUserID(), this::finish));
                break;
            case R.id.tv_chat_private_set_disfriend: //加入 移出黑名单
                disfriendOper();
                break;
            case R.id.tv_chat_private_set_record_clear: //清空消息
                // Deletes only the locally stored messages of the C2C conversation; the
                // conversation entry itself stays, unlike after a friend delete.
                TIMManager.getInstance().getConversation(TIMConversationType.C2C, friendInfo.getUserID())
                        .deleteLocalMessage(new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                ToastUtil.toastShortMessage(s);
                            }

                            @Override
                            public void onSuccess() {
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.chat_record_clear_yes);
                                //发消息通知本地刷新
                                Event.MessagesClearEvent messagesClearEvent = new Event.MessagesClearEvent(TIMConversationType.C2C);
                                messagesClearEvent.setTargetId(friendInfo.getUserID());
                                EventBus.getDefault().post(messagesClearEvent);
                            }
                        });
                break;
            case R.id.tv_chat_private_set_top: //设置置顶
                // The new value is the opposite of the current selected state: an unselected view
                // gives isTop true. The view is updated before the call, and the same false flag
                // is passed here and to isTopConversationNew in setValueByModel, so what is
                // written matches what is read back.
                boolean isTop = !topTextView.isSelected();
                topTextView.setSelected(isTop);
                ConversationManagerKit.getInstance().setConversationTopNew(friendInfo.getUserID(), false, isTop);
                break;
            case R.id.tv_chat_private_set_disturb: //消息免打扰
                boolean disturb = !disturbTextView.isSelected();
                disturbTextView.setSelected(disturb);
                // The choice is saved locally as "1" or "0" under a key built for this friend.
                // setValueByModel reads the same key and selects the view only for "1".
                UserInfoUtils.saveUserInfo(getPageContext(), UserInfoUtils.chatDisturbKey(getPageContext(), friendInfo.getUserID()), disturb ? "1" : "0");
                break;
            case R.id.tv_chat_private_set_record_look: //聊天记录
                Intent recordIntent = new Intent(getPageContext(), ConversationRecordActivity.class);
                // A ChatInfo with the friend's ID, nickname and the C2C type is handed to the
                // record screen as the "model" extra.
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setId(friendInfo.getUserID());
                chatInfo.setChatName(friendInfo.getNickName());
                chatInfo.setType(TIMConversationType.C2C);
                recordIntent.putExtra("model", chatInfo);
                startActivity(recordIntent);
                break;
        }
    }

    /**
     * 加入、移出黑名单操作
     */
    private void disfriendOper() {
        // The dialog is dismissed in every branch of the response callback: on a server error
        // code, on an SDK error and on SDK success.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        final String oper;
        // Chooses the opposite of the current state. isBlack "1" gives oper "2" (remove); "0",
        // null or any other value gives oper "1" (add).
        if ("1".equals(friendInfo.getIsBlack())) {
            oper = "2";
        } else {
            oper = "1";
        }
        addRequestCallToMap("blackOper", GroupDataManager.blackOper(UserInfoUtils.getUserID(getPageContext()),
                friendInfo.getUserID(), oper, (call, response) -> {
                    // The IM blacklist changes only after the server returns 100. The list holds
                    // just the friend's ID.
                    if (100 == response.code) {
                        List<String> list = new ArrayList<>();
                        list.add(friendInfo.getUserID());
                        if ("1".equals(oper)) {//拉入黑名单
                            // On success it sets the flag to "1", switches the label, deletes the
                            // conversation, posts a fresh unread count and an event with code 3,
                            // then closes the screen.
                            TIMFriendshipManager.getInstance().addBlackList(list, new TIMValueCallBack<List<TIMFriendResult>>() {
                                @Override
                                public void onError(int i, String s) {
                                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                                    HHSoftTipUtils.getInstance().showToast(getPageContext(), s);
                                }

                                @Override
                                public void onSuccess(List<TIMFriendResult> timFriendResults) {
                                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                                    // Shows the message from the server response, not anything
                                    // from the SDK result.
                                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                    friendInfo.setIsBlack("1");
                                    disfriendTextView.setText(R.string.chat_disfriend_cancel);
                                    // The unread count is posted after the conversation is
                                    // deleted, so totals no longer include it.
                                    TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, friendInfo.getUserID());
                                    TIMUtils.postUnreadCount();
                                    Event.FriendshipEvent frendEvent = new Event.FriendshipEvent(3);
                                    frendEvent.setPuserID(friendInfo.getUserID());
                                    //发消息通知本地刷新
                                    EventBus.getDefault().post(frendEvent);
                                    finish();
                                }
                            });
                        } else { //移出黑名单
                            // The removal path keeps the screen and the conversation open. Setting
                            // isBlack to "0" makes the next tap choose oper "1" again.
                            TIMFriendshipManager.getInstance().deleteBlackList(list, new TIMValueCallBack<List<TIMFriendResult>>() {
                                @Override
                                public void onError(int i, String s) {
                                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                                    HHSoftTipUtils.getInstance().showToast(getPageContext(), s);
                                }

                                @Override
                                public void onSuccess(List<TIMFriendResult> timFriendResults) {
                                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                    friendInfo.setIsBlack("0");
                                    disfriendTextView.setText(R.string.chat_disfriend);
                                    Event.FriendshipEvent frendEvent = new Event.FriendshipEvent(4);
                                    frendEvent.setPuserID(friendInfo.getUserID());
                                    //发消息通知本地刷新
                                    EventBus.getDefault().post(frendEvent);
                                }
                            });
                        }
                    } else {
                        // For a non-100 server code the IM SDK is never called; only the server's
                        // message is shown.
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                },
                (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)
        ));

    }

    /*
    * 删除好友：后台和即时通讯都删除后通知刷新，再执行deleted（添加朋友的长按弹窗也用它）*/
    public static Call<String> deleteFriend(Context context, String puserID, Runnable deleted) {
        // Uses the given context rather than this activity. The Call is returned so the caller can
        // keep it.
        HHSoftTipUtils.getInstance().showProgressDialog(context, R.string.waiting);
        return GroupDataManager.deleteFriend(UserInfoUtils.getUserID(context),
                puserID, (call, response) -> {
                    if (100 == response.code) {
                        // The server delete comes first; the IM friendship is removed only after
                        // code 100.
                        FriendshipManager.deleteFriend(puserID, new TIMValueCallBack<List<TIMFriendResult>>() {
                            @Override
                            public void onError(int i, String s) {
                                HHSoftTipUtils.getInstance().dismissProgressDialog();
                                HHSoftTipUtils.getInstance().showToast(context, s);
                            }

                            @Override
                            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                                HHSoftTipUtils.getInstance().dismissProgressDialog();
                                // Removes the conversation together with its local messages, then
                                // posts a recomputed unread count.
                                TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, puserID);
                                TIMUtils.postUnreadCount();
                                // The event carries code 1 and the deleted user's ID.
                                Event.FriendshipEvent frendEvent = new Event.FriendshipEvent(1);
                                frendEvent.setPuserID(puserID);
                                //发消息通知本地刷新
                                EventBus.getDefault().post(frendEvent);
                                // Runs last, after the event is posted. On a server error code, an
                                // SDK error or a network failure it never runs.
                                deleted.run();
                            }
                        });
                    } else {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(context, response.msg);
                    }
                },
                (call, t) -> ResponseUtils.defaultFailureCallBack(context, call)
        );

    }


    private void setValueByModel() {
        // Loads the head image as a round picture, with the default round drawable as placeholder.
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_round, friendInfo.getHeadImg(), headImageView);
        // authRole "2" shows the company badge and "1" the personal badge; any other value,
        // including null, hides the badge.
        if ("2".equals(friendInfo.getAuthRole())) { //已认证 企业
            authImageView.setVisibility(View.VISIBLE);
            authImageView.setImageResource(R.drawable.auth_company);
        } else if ("1".equals(friendInfo.getAuthRole())) { // 个人认证
            authImageView.setVisibility(View.VISIBLE);
            authImageView.setImageResource(R.drawable.auth_not_company);
        } else {
            authImageView.setVisibility(View.GONE);
        }
        nameTextView.setText(friendInfo.getNickName());
        // TextUtils.isEmpty treats null and "" alike, so either one hides the position line.
        if (TextUtils.isEmpty(friendInfo.getPostTypeName())) {
            positionTextView.setVisibility(View.GONE);
        } else {
            positionTextView.setVisibility(View.VISIBLE);
            positionTextView.setText(friendInfo.getPostTypeName());
        }
        // The login name is appended after a prefix string from resources.
        loginNameTextView.setText(getString(R.string.friend_add_login_name_hint) + friendInfo.getLoginName());
        // Uses the same two strings that disfriendOper switches between, so the label matches
        // isBlack after either path.
        if ("1".equals(friendInfo.getIsBlack())) { //在黑名单里
            disfriendTextView.setText(R.string.chat_disfriend_cancel);
        } else {
            disfriendTextView.setText(R.string.chat_disfriend);
        }
        boolean topConversionKit = ConversationManagerKit.getInstance().isTopConversationNew(friendInfo.getUserID(), false);
        topTextView.setSelected(topConversionKit);
        // Selected only when the stored value for this friend's key is exactly "1".
        disturbTextView.setSelected("1".equals(UserInfoUtils.getUserInfo(getPageContext(), UserInfoUtils.chatDisturbKey(getPageContext(), friendInfo.getUserID()))));
        // When the loaded user is the current user, the blacklist and delete actions are hidden;
        // the other settings stay visible.
        if (UserInfoUtils.getUserID(getPageContext()).equals(friendInfo.getUserID())) {
            disfriendTextView.setVisibility(View.GONE);
            deleteTextView.setVisibility(View.GONE);
        }
    }

    private void init() {
        // Inflated without a parent, then added to the base class container.
        View view = View.inflate(getPageContext(), R.layout.chat_activity_private_set, null);
        headImageView = getViewByID(view, R.id.iv_chat_private_set_head);
        authImageView = getViewByID(view, R.id.iv_chat_private_set_auth);
        nameTextView = getViewByID(view, R.id.tv_chat_private_set_name);
        positionTextView = getViewByID(view, R.id.tv_chat_private_set_role);
        loginNameTextView = getViewByID(view, R.id.tv_chat_private_set_login_name);
        disturbTextView = getViewByID(view, R.id.tv_chat_private_set_disturb);
        topTextView = getViewByID(view, R.id.tv_chat_private_set_top);
        lookRecordTextView = getViewByID(view, R.id.tv_chat_private_set_record_look);
        clearRecordTextView = getViewByID(view, R.id.tv_chat_private_set_record_clear);
        disfriendTextView = getViewByID(view, R.id.tv_chat_private_set_disfriend);
        deleteTextView = getViewByID(view, R.id.tv_chat_private_set_delete);
        containerView().addView(view);

        // The seven clickable views share this activity as listener, and onClick tells them apart
        // by view ID.
        headImageView.setOnClickListener(this);
        disturbTextView.setOnClickListener(this);
        topTextView.setOnClickListener(this);
        lookRecordTextView.setOnClickListener(this);
        clearRecordTextView.setOnClickListener(this);
        disfriendTextView.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);
    }
}
