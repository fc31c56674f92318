/*
 * Holds the Tencent Cloud IM app id shared across the module.
 */
package com.zenvirix.module.tencentim;

public class TIMConstant {
    public static final int SDKAPPID = 0;//腾讯云app-id
}
