/*
 * Builds a message dialog entirely in code. The Builder gathers the title, content, button texts,
 * colors and callbacks, and resolves string and color resources against its context as each setter
 * runs. The constructor lays out the views from that builder, applies cancelable, then widens the
 * window. A button click runs the matching callback, then onAny, then dismisses. The dialog keeps
 * the builder rather than copying it, so callbacks are read from it at click time, while texts and
 * colors are fixed when the dialog is built.
 */
package com.zenvirix.hhsoftlibrarykit.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;

/**
 * 提示对话框：标题、内容、取消和确定按钮
 */
public class HHSoftDialog extends Dialog {
    private static final int COLOR_TITLE = Color.parseColor("#333333");
    private static final int COLOR_CONTENT = Color.parseColor("#666666");
    private static final int COLOR_LINE = Color.parseColor("#E5E5E5");

    /**
     * Read by initView during construction and again by onButtonClick on every click.
     */
    private final Builder builder;

    protected HHSoftDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        // Must come before setContentView, since a window feature cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(initView());
        setCancelable(builder.cancelable);
        Window window = getWindow();
        // Clears the default window background so only the rounded white drawable from initView
        // shows at the corners.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only the width is changed; the height keeps whatever the window already had.
        WindowManager.LayoutParams params = window.getAttributes();
        // 宽度为屏幕的4/5，例如1080px的屏幕为864px
        params.width = HHSoftScreenUtils.screenWidth(builder.context) * 4 / 5;
        window.setAttributes(params);
    }

    private View initView() {
        Context context = builder.context;
        // One 20dp padding is shared by the title and content text so their edges line up.
        int padding = HHSoftDensityUtils.dip2px(context, 20);
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(HHSoftDensityUtils.dip2px(context, 8));
        rootLayout.setBackground(background);

        // With no title, the content's own top padding keeps the text off the edge.
        if (!TextUtils.isEmpty(builder.title)) {
            TextView titleTextView = new TextView(context);
            titleTextView.setText(builder.title);
            titleTextView.setTextSize(17);
            titleTextView.setTextColor(COLOR_TITLE);
            titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setPadding(padding, padding, padding, 0);
            rootLayout.addView(titleTextView);
        }
        TextView contentTextView = new TextView(context);
        contentTextView.setText(builder.content);
        contentTextView.setTextSize(15);
        // Zero means no content color was set, so the default gray is used.
        contentTextView.setTextColor(builder.contentColor == 0 ? COLOR_CONTENT : builder.contentColor);
        contentTextView.setGravity(Gravity.CENTER);
        contentTextView.setPadding(padding, padding, padding, padding);
        rootLayout.addView(contentTextView);

        View lineView = new View(context);
        lineView.setBackgroundColor(COLOR_LINE);
        // A 1px-high, full-width separator above the buttons, added even when there are no
        // buttons.
        rootLayout.addView(lineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        int buttonHeight = HHSoftDensityUtils.dip2px(context, 48);
        if (!TextUtils.isEmpty(builder.negativeText)) {
            TextView negativeTextView = buttonView(builder.negativeText, builder.negativeColor);
            negativeTextView.setOnClickListener(v -> onButtonClick(HHSoftDialogActionEnum.NEGATIVE));
            // Zero width with weight 1 makes the buttons share the row equally; a single button
            // takes the whole width.
            buttonLayout.addView(negativeTextView, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        }
        // The 1px vertical divider appears only when both buttons exist, between negative on the
        // left and positive on the right.
        if (!TextUtils.isEmpty(builder.negativeText) && !TextUtils.isEmpty(builder.positiveText)) {
            View dividerView = new View(context);
            dividerView.setBackgroundColor(COLOR_LINE);
            buttonLayout.addView(dividerView, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!TextUtils.isEmpty(builder.positiveText)) {
            TextView positiveTextView = buttonView(builder.positiveText, builder.positiveColor);
            positiveTextView.setOnClickListener(v -> onButtonClick(HHSoftDialogActionEnum.POSITIVE));
            buttonLayout.addView(positiveTextView, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        }
        rootLayout.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return rootLayout;
    }

    /**
     * Builds one button label; a color of 0 means none was set and falls back to the title color.
     */
    private TextView buttonView(CharSequence text, int color) {
        TextView textView = new TextView(builder.context);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(color == 0 ? COLOR_TITLE : color);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * 按钮点击：先回调对应按钮，再回调onAny，最后关闭对话框
     */
    private void onButtonClick(HHSoftDialogActionEnum which) {
        // Any action other than POSITIVE picks the negative callback.
        SingleButtonCallback callback = HHSoftDialogActionEnum.POSITIVE == which ? builder.onPositive : builder.onNegative;
        if (callback != null) {
            callback.onClick(this, which);
        }
        if (builder.onAny != null) {
            builder.onAny.onClick(this, which);
        }
        // Dismissal follows the callbacks whether or not any were set, so each callback still
        // receives the showing dialog.
        dismiss();
    }

    /**
     * 按钮点击回调
     */
    public interface SingleButtonCallback {
        void onClick(HHSoftDialog dialog, HHSoftDialogActionEnum which);
    }

    /**
     * 对话框构建器，颜色参数均为颜色资源ID
     */
    public static class Builder {
        /**
         * Used for every resource lookup in the setters and as the dialog's context.
         */
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        /**
         * Resolved color values, 0 until set; the dialog treats 0 as "use the default".
         */
        private int contentColor;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int positiveColor;
        private int negativeColor;
        /**
         * Passed to setCancelable when the dialog is constructed.
         */
        private boolean cancelable = true;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private SingleButtonCallback onAny;

        public Builder(Context context) {
            this.context = context;
        }

        /** 标题 */
        public Builder title(int titleRes) {
            // The string is resolved now, so the dialog shows the text as resolved from this
            // builder's context.
            this.title = context.getString(titleRes);
            return this;
        }

        /** 内容 */
        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /** 内容颜色 */
        public Builder contentColorRes(int colorRes) {
            this.contentColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** 确定按钮文字 */
        public Builder positiveText(int textRes) {
            this.positiveText = context.getString(textRes);
            return this;
        }

        /** 取消按钮文字 */
        public Builder negativeText(int textRes) {
            this.negativeText = context.getString(textRes);
            return this;
        }

        /** 确定按钮颜色 */
        public Builder positiveColor(int colorRes) {
            // Takes a color resource ID, not a color value, and behaves exactly like
            // positiveColorRes.
            return positiveColorRes(colorRes);
        }

        /** 取消按钮颜色 */
        public Builder negativeColor(int colorRes) {
            return negativeColorRes(colorRes);
        }

        /** 确定按钮颜色 */
        public Builder positiveColorRes(int colorRes) {
            this.positiveColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** 取消按钮颜色 */
        public Builder negativeColorRes(int colorRes) {
            this.negativeColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** 是否可以通过返回键和点击外部关闭 */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** 确定按钮点击 */
        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        /** 取消按钮点击 */
        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        /** 任意按钮点击 */
        public Builder onAny(SingleButtonCallback callback) {
            this.onAny = callback;
            return this;
        }

        /** 创建对话框 */
        public HHSoftDialog build() {
            // Each call constructs a new dialog sharing this builder, so callbacks set later are
            // seen by dialogs already built.
            return new HHSoftDialog(this);
        }

        /** 创建并显示对话框 */
        public HHSoftDialog show() {
            // Builds and shows in one step, and returns the dialog so the caller can dismiss it.
            HHSoftDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
