package com.zenvirix.customview.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Banner每一页的视图
 */
public interface BannerViewHolder<T> {
    /**
     * 创建页面的View
     */
    View createView(Context context);

    /**
     * 绑定数据
     *
     * @param position 在数据集合中的位置
     */
    void onBind(Context context, int position, T data);
}
