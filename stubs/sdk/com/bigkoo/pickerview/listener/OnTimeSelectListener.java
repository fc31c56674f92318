// Stand-in for Android-PickerView's time listener (the library is not served here).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * 选定日期的回调
 */
public interface OnTimeSelectListener {
    /**
     * @param v 选择日期用的视图
     */
    void onTimeSelect(Date date, View v);
}
