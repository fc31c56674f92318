/*
 * Shows the record of a conversation, with a search box above it and a chat layout below. It
 * reuses the activity_conversation layout and TIMChatLayout, bound to the ChatInfo passed under
 * "model". The notice bar and input bar are hidden so nothing can be sent. init then asks the IM
 * SDK conversation for messages using a locator list.
 */
package com.zenvirix.module.tencentim.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.module.tencentim.view.TIMChatLayout;
import com.lorbelix.kuaijiqianxian.R;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

// 会话记录
public class ConversationRecordActivity extends HHSoftUIBaseActivity {

    private TIMChatLayout chatLayout;
    private ChatInfo chatInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        topViewManager().titleTextView().setText(R.string.chat_record);

        // The search box is added to the top bar with full width, 40dp height and a 15dp margin on
        // every side, each converted to pixels by dip2px.
        View searchView = View.inflate(getPageContext(), R.layout.include_contact_search, null);
        LinearLayout llSearch = getViewByID(searchView, R.id.ll_search);
        llSearch.setOnClickListener(v -> {

        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HHSoftDensityUtils.dip2px(getPageContext(), 40));
        int margin = HHSoftDensityUtils.dip2px(getPageContext(), 15);
        layoutParams.setMargins(margin, margin, margin, margin);
        topViewManager().topView().addView(searchView, layoutParams);

        View view = View.inflate(getPageContext(), R.layout.activity_conversation, null);
        chatLayout = getViewByID(view, R.id.chat_layout);
        containerView().addView(view);

        // Read after the layout is inflated but before setChatInfo. The extra must be present, or
        // the later getType call throws a NullPointerException.
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("model");

        // The layout's own title bar is hidden because the activity's top bar shows the record
        // title.
        chatLayout.getTitleBar().setVisibility(View.GONE);
        chatLayout.initDefault();
        chatLayout.setChatInfo(chatInfo);

        // A group rename replaces the record title with the new group name.
        chatLayout.setGroupNameChangedListener(groupName -> {
            topViewManager().titleTextView().setText((String) groupName);
        });

        // 只读记录：隐藏群公告条和输入栏
        chatLayout.getNotiveLayout().setVisibility(View.GONE);
        // Hiding the input bar makes the screen read-only. The white background sets the message
        // area apart from the chat screen.
        chatLayout.getInputLayout().setVisibility(View.GONE);
        chatLayout.getMessageLayout().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.white));
        ArrayList<TIMMessageLocator> locators = new ArrayList<>();
        TIMMessageLocator locator = new TIMMessageLocator();
        // The SDK conversation is looked up by type and id, and findMessages is given the locators
        // list. Neither callback acts on the result.
        TIMManager.getInstance().getConversation(chatInfo.getType(),chatInfo.getId()).findMessages(locators, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {

            }
        });
    }
}
