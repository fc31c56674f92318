// Stand-in for the GDT ad SDK's NativeExpressADView (the SDK is not served here): the view of one
// template ad. The stand-in never loads an ad, so none is ever made; the app only places, renders
// and destroys them.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 模板广告视图
 */
public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    /** 渲染广告 */
    public void render() {
    }

    /** 释放广告 */
    public void destroy() {
        removeAllViews();
    }
}
