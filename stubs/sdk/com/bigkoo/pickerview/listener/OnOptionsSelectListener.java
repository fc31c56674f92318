// Stand-in for Android-PickerView's options listener (the library is not served here).
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * 选定选项的回调：三级选项的下标，没有的级为 0
 */
public interface OnOptionsSelectListener {
    /**
     * @param v 选择选项用的视图
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
