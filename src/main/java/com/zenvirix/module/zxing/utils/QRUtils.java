package com.zenvirix.module.zxing.utils;

/**
 * 二维码内容工具
 */
public class QRUtils {
    /** 二维码地址的开头，后面是类型和参数 */
    public static final String QR_CODE_URL = "kuaijiqianxian://qrcode/";

    /**
     * 生成二维码地址，例如 kuaijiqianxian://qrcode/user?q=...
     *
     * @param type  类型，如user
     * @param query 参数，如q=...
     */
    public static String createQrCodeUrl(String type, String query) {
        return QR_CODE_URL + type + "?" + query;
    }
}
