// Stand-in for the GDT ad SDK's AdError (the SDK is not served here): why a request gave no ad.
package com.qq.e.comm.util;

/**
 * 广告错误
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "AdError{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
