/*
 * Plain holder for one interface response: status code and message, the raw result text and the
 * object parsed from it.
 */
package com.zenvirix.hhsoftlibrarykit.model;

/**
 * 接口返回的统一数据：code、msg、result（原始JSON文本）和解析后的对象
 */
public class HHSoftBaseResponse<T> {
    /**
     * 100成功，101无数据，-1为本地解析失败
     */
    public int code;
    public String msg;
    public String result;
    public T object;
}
