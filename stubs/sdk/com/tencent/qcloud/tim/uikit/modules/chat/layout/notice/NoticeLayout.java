// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: the notice bar above the messages.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.notice;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通知条（如入群申请），没有内容时不占位置
 */
public class NoticeLayout extends LinearLayout {
    private final TextView contentView;

    public NoticeLayout(Context context) {
        super(context);
        contentView = new TextView(context);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setBackgroundColor(Color.parseColor("#FFF6E0"));
        contentView.setTextColor(Color.parseColor("#FF8A00"));
        contentView.setVisibility(View.GONE);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 设置通知内容，为空时隐藏 */
    public void setContent(CharSequence content) {
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    /** 通知点击 */
    public void setOnNoticeClickListener(View.OnClickListener listener) {
        contentView.setOnClickListener(listener);
    }
}
