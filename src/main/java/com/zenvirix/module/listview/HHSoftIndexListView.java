/*
 * Draws an A–Z plus # letter bar along the right edge, over the list rows, and while the bar is
 * pressed, a centered hint box with the current letter. A press that lands on the bar claims the
 * whole gesture. Each move maps the finger's height to a letter and, through a BaseIndexAdapter,
 * jumps to that letter's first row. Bar geometry is recomputed from the view height on every draw
 * and touch, so the two always agree.
 */
package com.zenvirix.module.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;

/**
 * 带右侧字母索引条的列表：按住索引条上的字母时跳到该字母的第一个条目
 */
public class HHSoftIndexListView extends ListView {
    /** 索引字母 */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private BaseIndexAdapter mIndexAdapter;
    private Paint mLetterPaint;
    private Paint mBarPaint;
    private Paint mHintPaint;
    private Paint mHintTextPaint;
    /** 索引条宽度 */
    private int mBarWidth;
    /** 每个字母的最大高度 */
    private int mMaxLetterHeight;
    /** 中间提示框的边长 */
    private int mHintSize;
    /** 是否正在按住索引条 */
    private boolean mIsTouchBar = false;
    /** 当前按住的字母，没有时为-1 */
    private int mTouchIndex = -1;

    public HHSoftIndexListView(Context context) {
        super(context);
        init(context);
    }

    public HHSoftIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mBarWidth = HHSoftDensityUtils.dip2px(context, 24);
        mMaxLetterHeight = HHSoftDensityUtils.dip2px(context, 18);
        mHintSize = HHSoftDensityUtils.dip2px(context, 72);
        mLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLetterPaint.setColor(Color.parseColor("#666666"));
        mLetterPaint.setTextSize(HHSoftDensityUtils.sp2px(context, 12));
        mLetterPaint.setTextAlign(Paint.Align.CENTER);
        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setColor(Color.parseColor("#22000000"));
        mHintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHintPaint.setColor(Color.parseColor("#99000000"));
        mHintTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHintTextPaint.setColor(Color.WHITE);
        mHintTextPaint.setTextSize(HHSoftDensityUtils.sp2px(context, 36));
        mHintTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Other adapter types still display, but the bar then moves nothing.
        mIndexAdapter = adapter instanceof BaseIndexAdapter ? (BaseIndexAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    /** 每个字母的高度 */
    private float letterHeight() {
        // Capped at 18dp, shrinking to fit all 27 letters in short views. For example, at density
        // 2 and 1800px high, the 36px cap wins over 66.7px.
        return Math.min(mMaxLetterHeight, (float) getHeight() / LETTERS.length);
    }

    /** 索引条的顶部，字母在竖直方向居中 */
    private float barTop() {
        // Continuing that example, 27 letters take 972px, so the bar starts at (1800 - 972) / 2 =
        // 414.
        return (getHeight() - letterHeight() * LETTERS.length) / 2;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the bar and the hint on top of the rows.
        super.dispatchDraw(canvas);
        float letterHeight = letterHeight();
        float top = barTop();
        float centerX = getWidth() - mBarWidth / 2.0F;
        if (mIsTouchBar) {
            canvas.drawRect(getWidth() - mBarWidth, top, getWidth(), top + letterHeight * LETTERS.length, mBarPaint);
        }
        Paint.FontMetrics metrics = mLetterPaint.getFontMetrics();
        // Font metric top is negative, so this centers each letter's glyph box within its slot.
        float baseOffset = (letterHeight - metrics.bottom - metrics.top) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], centerX, top + letterHeight * i + baseOffset, mLetterPaint);
        }
        if (mIsTouchBar && mTouchIndex >= 0) {
            float left = (getWidth() - mHintSize) / 2.0F;
            float hintTop = (getHeight() - mHintSize) / 2.0F;
            float radius = mHintSize / 8.0F;
            canvas.drawRoundRect(new RectF(left, hintTop, left + mHintSize, hintTop + mHintSize), radius, radius, mHintPaint);
            Paint.FontMetrics hintMetrics = mHintTextPaint.getFontMetrics();
            canvas.drawText(LETTERS[mTouchIndex], getWidth() / 2.0F, hintTop + (mHintSize - hintMetrics.bottom - hintMetrics.top) / 2, mHintTextPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float letterHeight = letterHeight();
        float top = barTop();
        // Bar ownership is decided only on ACTION_DOWN and kept until up or cancel.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 按在索引条上时由索引条处理，直到抬起
            mIsTouchBar = ev.getX() >= getWidth() - mBarWidth && ev.getY() >= top
                    && ev.getY() <= top + letterHeight * LETTERS.length;
        }
        if (!mIsTouchBar) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps parents from taking over the gesture while the finger slides along the
                // bar.
                getParent().requestDisallowInterceptTouchEvent(true);
                // With the example geometry, y = 500 gives (500 - 414) / 36 = 2, the letter C;
                // values past either end are clamped to A or #.
                int index = (int) ((ev.getY() - top) / letterHeight);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Jumps and redraws only when the letter changes.
                if (index != mTouchIndex) {
                    mTouchIndex = index;
                    selectLetter(LETTERS[index]);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouchBar = false;
                // Clearing the index hides the hint box on the next draw.
                mTouchIndex = -1;
                invalidate();
                break;
            default:
                break;
        }
        // Bar gestures are consumed and never reach the list, so rows do not scroll or get
        // clicked.
        return true;
    }

    /** 跳到字母的第一个条目，列表中没有该字母时不动 */
    private void selectLetter(String letter) {
        if (mIndexAdapter == null) {
            return;
        }
        int position = mIndexAdapter.getPositionForSpell(letter);
        if (position >= 0) {
            // Adapter positions exclude headers, while ListView positions include them.
            setSelection(position + getHeaderViewsCount());
        }
    }
}
