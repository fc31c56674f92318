/*
 * Builds Retrofit instances, caches one per base URL and creates API service proxies from them.
 * All instances share one OkHttpClient. Callers reach the single manager through getInstance and
 * then call create, which goes through retrofit to fetch the cached instance or build a new one.
 * Every instance converts raw scalar bodies such as String and can return RxJava 2 types.
 */
package com.zenvirix.hhsoftlibrarykit.retrofit;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit实例管理，每个baseUrl一个实例
 */
public class HHSoftRetrofitManager {
    /**
     * Every cached Retrofit shares this client, so all base URLs use one connection pool and the
     * same timeouts: 30 s to connect, 60 s to read and 60 s to write.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private final Map<String, Retrofit> retrofitMap = new HashMap<>();

    /**
     * Holder idiom: the manager is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static HHSoftRetrofitManager mInstance = new HHSoftRetrofitManager();
    }

    public static HHSoftRetrofitManager getInstance() {
        return SingletonHolder.mInstance;
    }

    /**
     * 获取baseUrl对应的Retrofit
     */
    public synchronized Retrofit retrofit(String baseUrl) {
        Retrofit retrofit = retrofitMap.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitMap.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * 创建接口服务
     */
    public <S> S create(String baseUrl, Class<S> service) {
        return retrofit(baseUrl).create(service);
    }
}
