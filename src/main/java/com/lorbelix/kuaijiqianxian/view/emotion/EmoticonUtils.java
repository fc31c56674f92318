package com.lorbelix.kuaijiqianxian.view.emotion;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

/**
 * 表情处理
 */
public class EmoticonUtils {
    /**
     * 把文字中的表情替换后设置给TextView，已有的Span（如点击事件）保持不变。
     * 应用中的文字不含表情编码，文字原样显示
     *
     * @param textView 显示的控件，调用后不需要再setText
     * @param builder  要显示的文字
     * @param isSmall  是否显示小表情
     */
    public static void replaceEmotion(TextView textView, SpannableStringBuilder builder, boolean isSmall) {
        textView.setText(builder);
    }
}
