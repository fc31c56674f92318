// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: an extra action of the chat input.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore;

import android.view.View;

/**
 * 输入栏的更多操作（如发送位置）：图标、标题、点击事件
 */
public class InputMoreActionUnit {
    private int iconResId;
    private int titleId;
    private View.OnClickListener onClickListener;

    /** 图标资源，0 为无 */
    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    /** 标题字符串资源，0 为无 */
    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    /** 点击事件 */
    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
