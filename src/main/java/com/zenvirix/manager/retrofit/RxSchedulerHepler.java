/*
 * Returns a transformer that subscribes upstream work on the IO scheduler and delivers results on
 * the Android main thread.
 */
package com.zenvirix.manager.retrofit;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程切换
 */
public class RxSchedulerHepler {
    /**
     * IO线程执行，主线程回调
     */
    public static <T> ObservableTransformer<T, T> ioToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
