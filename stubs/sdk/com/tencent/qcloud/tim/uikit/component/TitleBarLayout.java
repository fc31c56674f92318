// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: the title bar of the kit's layouts.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏
 */
public class TitleBarLayout extends LinearLayout {
    private final TextView titleView;

    public TitleBarLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        addView(titleView);
    }

    /** 设置标题 */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
