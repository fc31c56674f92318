/*
 * Shows a full-screen, half-transparent popup with two options. Tapping the first dismisses the
 * popup and reports 0 through the callback, and tapping the second reports 1. A touch on the root
 * view outside the options dismisses the popup when it lifts. On Android N and later,
 * showAsDropDown first shrinks the height so the popup fits below the anchor.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.lorbelix.kuaijiqianxian.R;

/**
 * 首页顶部添加PopupWindow
 *
 */
public class IndexTopAddPopupWindow extends PopupWindow {

    private Context context;

    private TextView friendTextView, groupTextView;

    public IndexTopAddPopupWindow(Context context, final HHSoftCallBack hhSoftCallBack) {
        super(context);
        this.context = context;
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popup_index_top_add, null);
        friendTextView = (TextView) view.findViewById(R.id.tv_add_friend);
        groupTextView = (TextView) view.findViewById(R.id.tv_add_group);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.ZenviRix_Window_Fade_Anim);
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(context, R.color.half_transparent));
        setBackgroundDrawable(dw);
        // Clickable option views consume their own touches, so this listener sees only touches
        // elsewhere on the root. Returning true swallows them so nothing beneath reacts.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });
        friendTextView.setOnClickListener((view1) -> {
            dismiss();
            hhSoftCallBack.callBack(0);
        });
        groupTextView.setOnClickListener((view1) -> {
            dismiss();
            hhSoftCallBack.callBack(1);
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        // For example, with a real screen height of 2340px, density 3 (98dp = 294px) and a 72px
        // status bar, the height becomes 1974px. Before N the height stays MATCH_PARENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int realScreenHeight = HHSoftScreenUtils.realScreenHeight(anchor.getContext());
            int height = realScreenHeight - HHSoftDensityUtils.dip2px(anchor.getContext(), 98) - HHSoftScreenUtils.statusBarHeight(anchor.getContext());
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
