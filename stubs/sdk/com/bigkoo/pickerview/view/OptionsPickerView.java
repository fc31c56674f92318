// Stand-in for Android-PickerView's OptionsPickerView (the library is not served here): a
// NumberPicker over the options in an AlertDialog; OK hands the chosen index to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项选择器（一级）
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> options = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** 设置选项，显示每项的 toString() */
    public void setPicker(List<T> options) {
        this.options = options;
    }

    /** 弹出选择框，确定后回调选中项的下标 */
    public void show() {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            // Always toString() here; the library's wheel uses getPickerViewText() for
            // IPickerViewData items.
            labels[i] = String.valueOf(options.get(i));
        }
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
        // A system dialog with OK and Cancel replaces the library's wheel panel.
        new AlertDialog.Builder(context)
                .setView(picker)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> listener.onOptionsSelect(picker.getValue(), 0, 0, picker))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
