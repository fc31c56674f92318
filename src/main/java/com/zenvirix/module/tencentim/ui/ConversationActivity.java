/*
 * Shows a one-to-one or group chat screen for the ChatInfo passed in the intent under "model".
 * init builds the top bar, inflates a TIMChatLayout, wires message, notice and location actions,
 * registers a ConversationInfo with TencentContext and asks the IM SDK to refresh profile and
 * group data. EventBus handlers close the screen when a friendship, message-clear or quit-group
 * event matches this conversation. A picked location comes back through onActivityResult and is
 * sent as a custom JSON message. onDestroy undoes the setup in init: it exits the chat, leaves
 * EventBus and unregisters the same ConversationInfo.
 */
package com.zenvirix.module.tencentim.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.module.tencentim.Event;
import com.zenvirix.module.tencentim.TencentContext;
import com.zenvirix.module.tencentim.helper.ChatLayoutHelper;
import com.zenvirix.module.tencentim.model.ConversationInfo;
import com.zenvirix.module.tencentim.view.TIMChatLayout;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.chat.ChatGroupSetActivity;
import com.lorbelix.kuaijiqianxian.activity.chat.ChatPrivateSetActivity;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFriendInfoActivity;
import com.lorbelix.kuaijiqianxian.activity.group.GroupApplyListActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话
 */

public class ConversationActivity extends HHSoftUIBaseActivity {

    /**
     * Request code for ChatLocationActivity, checked in onActivityResult so that only a location
     * result is turned into a message.
     */
    private static final int REQUEST_CODE_FOR_LOCATION = 0;

    /**
     * Created in init and used later by the event handlers, onActivityResult and onDestroy, so
     * init must run before any of them.
     */
    private TIMChatLayout chatLayout;

    private ChatInfo chatInfo;
    /**
     * Kept as a field so that onDestroy unregisters the exact object that init registered with
     * TencentContext.
     */
    private ConversationInfo mCurrentConversationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Registration comes after init, so chatInfo is already set when any event handler
        // compares against it.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs before the EventBus unregistration and the ConversationInfo cleanup, so the chat
        // layout is shut down first.
        chatLayout.exitChat();
        EventBus.getDefault().unregister(this);
        //清楚使用的ConversationInfo
        TencentContext.getInstance().unregisterConversationInfo(mCurrentConversationInfo);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.FriendshipEvent event) {
        // Only marks 1 and 3 can close the screen. A null event or any other mark is ignored.
        if (event != null && (1 == event.getMark() || 3 == event.getMark())){
            // The id is compared only for C2C chats. A group chat whose id equals the event's user
            // id stays open.
            if (TIMConversationType.C2C == chatInfo.getType() && event.getPuserID().equals(chatInfo.getId())){
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.MessagesClearEvent event) {
        // Both the conversation type and the target id must match. For example, a C2C clear for
        // "u1" closes only the C2C chat with "u1", not a group with id "u1".
        if (event != null && event.getConversationType() == chatInfo.getType() && event.getTargetId().equals(chatInfo.getId())){
            //清除消息界面
            Log.i("chen", "MessagesClearEvent==");
            // The message list is reloaded with null before the activity finishes.
            chatLayout.loadChatMessages(null);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.QuitGroupEvent event) {
        if (event != null){
            // Only a Group chat whose id equals the event's group id is closed.
            if (TIMConversationType.Group == chatInfo.getType() && event.getGroupId().equals(chatInfo.getId())){
                finish();
            }
        }
    }

    private void init() {
        // The intent must carry a ChatInfo under "model", as ConversationListFragment puts it.
        // Without it chatInfo is null and the next line throws a NullPointerException.
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("model");
        topViewManager().titleTextView().setText(chatInfo.getChatName());
        topViewManager().moreTextView()
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.chat_more, 0, 0, 0);
        // A Group chat opens group settings with "groupID". Every other type, C2C included, opens
        // private settings with "puserID", and both receive the chat id.
        topViewManager().moreTextView().setOnClickListener(v -> {
            if (TIMConversationType.Group == chatInfo.getType()) {
                Intent intent = new Intent(getPageContext(), ChatGroupSetActivity.class);
                intent.putExtra("groupID", chatInfo.getId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getPageContext(), ChatPrivateSetActivity.class);
                intent.putExtra("puserID", chatInfo.getId());
                startActivity(intent);
            }
        });
        View view = View.inflate(getPageContext(), R.layout.activity_conversation, null);
        chatLayout = getViewByID(view, R.id.chat_layout);
        containerView().addView(view);
        // The layout's own title bar is hidden because the activity's top bar already shows the
        // chat name.
        chatLayout.getTitleBar().setVisibility(View.GONE);
        chatLayout.initDefault();

        // Customization is applied after initDefault has set up the default layout and before the
        // chat info is bound.
        ChatLayoutHelper.customizeChatLayout(chatLayout);

        chatLayout.setChatInfo(chatInfo);

        // Renames of the group arrive as an object that is cast to String and shown as the new
        // title.
        chatLayout.setGroupNameChangedListener(groupName -> {
            topViewManager().titleTextView().setText((String) groupName);
        });

        //消息列表群公告条目点击
        chatLayout.getNotiveLayout().setOnNoticeClickListener(view1 -> {
            // Tapping the group notice bar opens the group application list for this chat's id.
            Intent intent = new Intent(getPageContext(), GroupApplyListActivity.class);
            intent.putExtra("groupID", chatInfo.getId());
            startActivity(intent);
        });

        //单击和长按事件监听
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                Log.i("chen", "onMessageLongClick==");
                // The popup menu gets the reported position minus one, so a long press at position
                // 3 opens the menu for index 2.
                chatLayout.getMessageLayout().showItemPopMenu(position-1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                Intent intent = new Intent(getPageContext(), UserFriendInfoActivity.class);
                // The avatar opens the profile of the message's sender, not of the current chat
                // partner.
                intent.putExtra("puserID", messageInfo.getFromUser());
                startActivity(intent);
            }
        });

        //添加一个位置消息按钮
        InputMoreActionUnit action = new InputMoreActionUnit();
        // Adds a location entry to the input layout's extra actions, with its own icon and title.
        action.setIconResId(R.drawable.chat_location_action);
        action.setTitleId(R.string.tim_location);
        // The picker is started for a result, so the choice returns through onActivityResult with
        // REQUEST_CODE_FOR_LOCATION.
        action.setOnClickListener(v -> {
            Intent intent = new Intent(getPageContext(), ChatLocationActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_LOCATION);
        });
        chatLayout.getInputLayout().addAction(action);

        // The conversation is identified by the numeric value of its type plus the chat id.
        mCurrentConversationInfo =  ConversationInfo.obtain(chatInfo.getType().value(),chatInfo.getId());
        TencentContext.getInstance().registerConversationInfo(mCurrentConversationInfo);

        //更新自己的 Profile
        TIMFriendshipManager.getInstance().getSelfProfile(null);
        // The own profile is requested for every chat. A C2C chat also requests the peer's
        // profile, and a Group chat requests the group's info, each with a one-element id list.
        if (chatInfo.getType() == TIMConversationType.C2C){
            //更新对方的 Profile
            List<String> users = new ArrayList<String>();
            users.add(chatInfo.getId());
            TIMFriendshipManager.getInstance().getUsersProfile(users, true, null);
        }else if (chatInfo.getType() == TIMConversationType.Group){
            //更新群的最新信息
            List<String> users = new ArrayList<String>();
            users.add(chatInfo.getId());
            TIMGroupManager.getInstance().getGroupInfo(users,null);
        }

        // The member list is requested with the chat id. On success each member is only logged,
        // and onError has an empty body.
        TIMGroupManager.getInstance().getGroupMembers(chatInfo.getId(), new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                for (TIMGroupMemberInfo timGroupMemberInfo:timGroupMemberInfos
                     ) {
                    Log.i("chen", "onSuccess==" + timGroupMemberInfo.toString());
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for the location request is handled. A null data intent is
        // dropped without sending anything.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_FOR_LOCATION) {
                if (data == null) {
                    return;
                }
                // The "latLng" extra is read without a null check, so the picker must always
                // return it.
                LatLng location = data.getParcelableExtra("latLng");
                // Each field is built as a quoted JSON pair, with a trailing comma on every pair
                // except imageUrl.
                String title = "\"title\":" + "\"" + data.getStringExtra("title") + "\"" + ",";
                String desc = "\"desc\":" + "\"" + data.getStringExtra("desc") + "\"" + ",";
                String latitude = "\"lat\":" + "\"" + location.latitude + "\"" + ",";
                String longitude = "\"lng\":" + "\"" + location.longitude + "\"" + ",";
                String imageUrl = "\"imageUrl\":" + "\"" + data.getStringExtra("imageUrl") + "\"";
                // For example, title "Park", desc "Gate", lat 30.5, lng 114.3 and imageUrl "u"
                // give {"title":"Park","desc":"Gate","lat":"30.5","lng":"114.3","imageUrl":"u"}.
                // The coordinates end up as strings.
                String customStr = "{" + title + desc + latitude + longitude + imageUrl + "}"; // 自定义的json数据
                // The JSON string is wrapped as a custom MessageInfo and sent through the chat
                // layout with false as the second argument.
                MessageInfo info = MessageInfoUtil.buildCustomMessage(customStr);
                //发送地址消息
                chatLayout.sendMessage(info, false);
            }
        }
    }
}
