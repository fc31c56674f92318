// Stand-in for the Baidu ad SDK's NativeErrorCode (the SDK is not served here; ads are a service
// that can't be had): why a feed request gave no ad.
package com.baidu.mobad.feeds;

/**
 * 信息流广告没有加载到的原因
 */
public enum NativeErrorCode {
    /** 没有广告 */
    NO_AD
}
