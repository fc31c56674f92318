/*
 * A WebView that measures itself with an unbounded AT_MOST height, so it grows to its full content
 * height and an enclosing scrolling parent does the scrolling; it also calls an optional listener
 * after every draw.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class NoScrollWebView extends WebView {

    PlayFinish playFinish;

    public NoScrollWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NoScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollWebView(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 不限制高度，使内容全部展开而不滚动
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // after() runs on every draw, not once, so it has to cope with being called repeatedly.
        if(playFinish != null) {
            playFinish.after();
        }
    }

    /**
     * Passing null removes the listener.
     */
    public void setDf(PlayFinish playFinish) {
        this.playFinish = playFinish;
    }

    public interface PlayFinish{
        void after();
    }

}
