/*
 * Base view for a moment's body: a vertical layout whose first child is the text, with subclasses
 * adding images, articles and other content below it through addOtherView. The text is built once
 * in the constructor from the subclass's dynamicContent and isTransfer. A repost gets a clickable
 * original-author prefix that reports the author's user ID to the item click listener.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.imp.IMomentsDynamicItemClickListener;
import com.lorbelix.kuaijiqianxian.model.Moments.DynamicInfo;
import com.lorbelix.kuaijiqianxian.utils.LinkMovementClickMethod;

/**
 * 朋友圈动态内容：显示文字，子类在文字下方添加图片、文章等
 */
public abstract class MomentsDynamicContentView extends LinearLayout {
    protected DynamicInfo dynamicInfo;
    protected IMomentsDynamicItemClickListener itemClickListener;
    private TextView contentTextView;

    public MomentsDynamicContentView(Context context, DynamicInfo dynamicInfo, IMomentsDynamicItemClickListener itemClickListener) {
        super(context);
        this.dynamicInfo = dynamicInfo;
        this.itemClickListener = itemClickListener;
        setOrientation(VERTICAL);
        // initContentView runs inside this constructor, so the abstract methods it calls execute
        // before any subclass field initializer or constructor body; implementations must not
        // depend on subclass fields.
        initContentView();
    }

    /**
     * 动态文字内容
     */
    protected abstract String dynamicContent();

    /**
     * 是否为转发的动态，转发时文字前显示原作者
     */
    protected abstract boolean isTransfer();

    /**
     * 文字内容，转发时为“原作者：内容”，原作者可点击
     */
    private void initContentView() {
        contentTextView = new TextView(getContext());
        contentTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The author prefix appears only for a repost with a non-empty author name.
        if (isTransfer() && !TextUtils.isEmpty(dynamicInfo.getAuthorName())) {
            SpannableString authorSpan = new SpannableString(dynamicInfo.getAuthorName());
            authorSpan.setSpan(new AuthorClickableSpan(), 0, authorSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(authorSpan);
            builder.append("：");
            // The movement method is set only when a clickable span is present, since spans get no
            // clicks without it.
            contentTextView.setMovementMethod(LinkMovementClickMethod.getInstance());
        }
        if (!TextUtils.isEmpty(dynamicContent())) {
            builder.append(dynamicContent());
        }
        contentTextView.setText(builder);
        // With neither author nor content the TextView is GONE, which also removes the top gap in
        // addOtherView.
        if (builder.length() == 0) {
            contentTextView.setVisibility(View.GONE);
        }
        addView(contentTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 在文字下方添加内容
     */
    protected void addOtherView(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (contentTextView.getVisibility() == View.VISIBLE) {
            // The 8dp gap is added only below visible text, so content without text starts at the
            // top edge.
            params.topMargin = HHSoftDensityUtils.dip2px(getContext(), 8);
        }
        addView(view, params);
    }

    /**
     * 原作者名称点击
     */
    private class AuthorClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The author name is drawn in the name colour without the default link underline.
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(getContext(), R.color.comment_user_name));
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onUserInfoClick(dynamicInfo.getAuthorUserID());
            }
        }
    }
}
