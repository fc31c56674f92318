// Stand-in for Android-PickerView's OptionsPickerBuilder (the library is not served here).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * 构建选项选择器
 */
public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** 行距倍数：替身用系统的 NumberPicker，行距由系统决定 */
    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) {
        // Dropped here; the library stores it for the wheel's line spacing.
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, listener);
    }
}
