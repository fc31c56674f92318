/*
 * Gives single-choice behaviour to RadioButtons nested at any depth inside this LinearLayout.
 * After inflation, bindRadioButtons walks the child tree and puts one shared listener on every
 * RadioButton it finds. When a button becomes checked, that listener unchecks the button whose id
 * is held in checkedId, records the new id and notifies the group's listener. Only buttons present
 * when inflation finishes are bound.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组，RadioButton可以放在任意层级的子布局中
 */
public class MyRadioGroup extends LinearLayout {
    /**
     * Id of the checked button, or View.NO_ID; it is the only link to the previous choice, so
     * buttons need distinct ids for findViewById to reach the right one.
     */
    private int checkedId = View.NO_ID;
    /**
     * 正在取消上一个选中项，忽略其回调
     */
    private boolean isChanging = false;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecks are ignored, including the one made below, so only a button turning on
            // changes checkedId or fires the listener.
            if (isChanging || !isChecked) {
                return;
            }
            // Example: A is checked and the user taps B; checkedId holds A's id, so A is found and
            // unchecked with isChanging set, and then checkedId becomes B's id.
            if (checkedId != View.NO_ID && checkedId != buttonView.getId()) {
                View lastView = findViewById(checkedId);
                if (lastView instanceof RadioButton) {
                    isChanging = true;
                    ((RadioButton) lastView).setChecked(false);
                    isChanging = false;
                }
            }
            checkedId = buttonView.getId();
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, checkedId);
            }
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindRadioButtons(this);
    }

    /**
     * 找到所有层级的RadioButton并监听选中变化
     */
    private void bindRadioButtons(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) child;
                if (radioButton.isChecked()) {
                    // If several buttons start checked, the last one in depth-first order is
                    // recorded; the others stay checked.
                    checkedId = radioButton.getId();
                }
                radioButton.setOnCheckedChangeListener(childCheckedChangeListener);
            } else if (child instanceof ViewGroup) {
                bindRadioButtons((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * 选中项改变
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }
}
