// Stand-in for the GDT ad SDK's ADSize (the SDK is not served here). The stand-in shows no ad, so
// the size is not kept.
package com.qq.e.ads.nativ;

/**
 * 模板广告的尺寸（dp），可用 FULL_WIDTH / AUTO_HEIGHT
 */
public class ADSize {
    /** 占满宽度 */
    public static final int FULL_WIDTH = -1;
    /** 高度自适应 */
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
