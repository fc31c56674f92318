/*
 * Click callback from list adapters to their host, giving the row position and clicked view, with
 * an optional tag.
 */
package com.lorbelix.kuaijiqianxian.imp;

import android.view.View;

public interface IAdapterViewClickListener {
    //tag的使用，根据position以及tag设置点击事件；
    // 如：在listview中布局中有多个点击，可以使用view的tag来做区分；在Activity中，可考虑调用view.getTag()来获取tag
    void adapterViewClickListener(int position,int tag, View view);
    void adapterViewClickListener(int position, View view);
}
