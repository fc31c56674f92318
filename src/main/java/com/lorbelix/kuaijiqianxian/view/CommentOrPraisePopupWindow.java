/*
 * Shows a small praise and comment popup beside a moment's action button and reports which option
 * was tapped. Callers chain setCurrentPosition, setPraiseState and the listener setter, then call
 * showPopupWindow with the button. A tap closes the popup and passes the stored position back
 * unchanged.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.lorbelix.kuaijiqianxian.R;

/**
 * 朋友圈动态点赞、评论弹窗，显示在按钮左侧
 */
public class CommentOrPraisePopupWindow extends PopupWindow {
    private Context context;
    private TextView praiseTextView;
    private TextView commentTextView;
    /**
     * Stays 0 until setCurrentPosition is called; a window reused across items keeps the last
     * position set.
     */
    private int currentPosition;
    private OnPraiseOrCommentClickListener listener;

    public CommentOrPraisePopupWindow(Context context) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.popup_comment_or_praise, null);
        praiseTextView = (TextView) view.findViewById(R.id.tv_popup_praise);
        commentTextView = (TextView) view.findViewById(R.id.tv_popup_comment);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with a background set, even a transparent one, lets outside touches and
        // the back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.ZenviRix_Window_Fade_Anim);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        // 先关闭弹窗再回调，回调中可以再打开其他界面
        praiseTextView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onPraiseClick(currentPosition);
            }
        });
        commentTextView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCommentClick(currentPosition);
            }
        });
    }

    /**
     * 设置当前动态的位置，点击时原样返回
     */
    public CommentOrPraisePopupWindow setCurrentPosition(int position) {
        this.currentPosition = position;
        return this;
    }

    /**
     * 设置点赞状态，已点赞时显示取消
     */
    public CommentOrPraisePopupWindow setPraiseState(boolean isPraise) {
        praiseTextView.setText(isPraise ? R.string.cancel : R.string.moments_praise);
        // The praised state is also copied into the view's selected flag so state-based styling
        // can follow it.
        praiseTextView.setSelected(isPraise);
        return this;
    }

    public CommentOrPraisePopupWindow setOnPraiseOrCommentOrDeleteClickListener(OnPraiseOrCommentClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 显示在按钮左侧，竖直居中
     *
     * @param anchorView 点赞评论按钮
     */
    public void showPopupWindow(View anchorView) {
        // The content has not been laid out before the first show, so it is measured with
        // unspecified specs to get its natural size for positioning.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = getContentView().getMeasuredWidth();
        int popupHeight = getContentView().getMeasuredHeight();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // The popup's right edge sits 5dp left of the button, centred vertically: a button at
        // (600, 1000) with height 60, a 300x80 popup and 15px for 5dp give x = 285, y = 1000 + (60
        // - 80) / 2 = 990.
        int x = location[0] - popupWidth - HHSoftDensityUtils.dip2px(context, 5);
        int y = location[1] + (anchorView.getHeight() - popupHeight) / 2;
        // With NO_GRAVITY, x and y are absolute screen coordinates, matching what
        // getLocationOnScreen returned.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * 点赞、评论点击
     */
    public interface OnPraiseOrCommentClickListener {
        void onPraiseClick(int position);

        void onCommentClick(int position);
    }
}
