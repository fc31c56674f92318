// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: the chat input (text box, send, extra actions).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

/**
 * 输入栏：输入框、发送按钮，下面一行是更多操作按钮
 */
public class InputLayout extends LinearLayout {
    private final EditText inputEditText;
    private final LinearLayout actionsLayout;
    private MessageHandler messageHandler;

    /**
     * 发送消息的处理
     */
    public interface MessageHandler {

        /** 发送消息 */
        void sendMessage(MessageInfo msg);
    }

    /**
     * Builds only a text box, a send button and a hidden row for actions; the TUIKit input bar
     * also has voice and emoji input.
     */
    public InputLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F6F6F6"));
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        LinearLayout inputRow = new LinearLayout(context);
        inputEditText = new EditText(context);
        inputEditText.setMaxLines(4);
        inputRow.addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(v -> send());
        inputRow.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        actionsLayout = new LinearLayout(context);
        actionsLayout.setVisibility(View.GONE);
        addView(actionsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 设置发送消息的处理 */
    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /** 添加一个更多操作按钮 */
    public void addAction(InputMoreActionUnit action) {
        // Each action becomes a button in that row, which shows from the first add on; TUIKit puts
        // actions in a panel opened by its more button.
        Button button = new Button(getContext());
        if (action.getTitleId() != 0) {
            button.setText(action.getTitleId());
        }
        button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
        button.setOnClickListener(action.getOnClickListener());
        actionsLayout.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        actionsLayout.setVisibility(View.VISIBLE);
    }

    /** 发送输入的文字，空白不发 */
    private void send() {
        String text = inputEditText.getText().toString();
        if (text.trim().length() == 0 || messageHandler == null) {
            return;
        }
        messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
        inputEditText.setText("");
    }
}
