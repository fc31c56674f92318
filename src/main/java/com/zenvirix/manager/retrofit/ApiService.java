package com.zenvirix.manager.retrofit;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * 表单请求
     *
     * @param path 路径 不包含域名
     * @param map    表单参数
     * @return 返回被观察者
     */
    @GET
    Observable<ResponseBody> getRequestWithForm(@Url String path, @QueryMap Map<String, String> map);

    /**
     * GET请求
     *
     * @param url 路径 包含域名
     * @return 返回被观察者
     */
    @GET
    Observable<ResponseBody> getRequest(@Url String url);

    /**
     * 下载文件
     *
     * @param url 路径
     * @return 返回被观察者
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

}
