/*
 * Shows a full-width popup list built from a string-array resource, and reports the tapped row's
 * index through the callback. The constructor inflates a shared list layout and wraps each string
 * in a ClazzInfo with an empty ID, so that FilterConditionAdapter can render it. It also sets
 * focus, outside-touch dismissal and a fade animation. showPopupWindow dims the host activity to
 * alpha 0.6 and places the popup 35dp below the anchor's top edge. Both window accesses cast the
 * context to Activity, so any other Context type throws ClassCastException.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.FilterConditionAdapter;
import com.lorbelix.kuaijiqianxian.model.ClazzInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 操作弹窗实现
 *
 */
public class AlbumOperPopupWindow extends PopupWindow {

    private Context context;

    public AlbumOperPopupWindow(Context context, int contentResId, HHSoftCallBack hhSoftCallBack) {
        super(context);
        this.context = context;
        View popupView = View.inflate(context, R.layout.activity_base_listview, null);
        LinearLayout llParent = (LinearLayout) popupView.findViewById(R.id.ll_base_parent);
        llParent.setBackgroundResource(R.drawable.album_operate_pop_bg);
        ListView mListView = (ListView) popupView.findViewById(R.id.lv_list);

        // Each array entry becomes one row, in array order, so the position later passed to the
        // callback equals that string's index in the resource array.
        List<String> mOrderTypeList = Arrays.asList(context.getResources().getStringArray(contentResId));
        List<ClazzInfo> filterList = new ArrayList<>();
        for (int i = 0; i < mOrderTypeList.size(); i++) {
            ClazzInfo info = new ClazzInfo();
            info.setClazzID("");
            info.setClazzName(mOrderTypeList.get(i));
            filterList.add(info);
        }
        FilterConditionAdapter adapter = new FilterConditionAdapter(context, filterList, HHSoftDensityUtils.dip2px(context, 15));
        mListView.setAdapter(adapter);
        // dismiss() runs before the callback and fires the dismiss listener synchronously, so the
        // host window is already back at full alpha when the caller reacts to the position.
        mListView.setOnItemClickListener(((parent, view, position, id) -> {
            dismiss();
            hhSoftCallBack.callBack(position);
        }));

        setContentView(popupView);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        setFocusable(true);
        // 设置点击弹出窗体外部可关闭
        setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.ZenviRix_Window_Fade_Anim);
        // 刷新状态
        update();
        // 点击空白处时，隐藏掉pop窗口
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(context, R.color.transparent));
        // PopupWindow needs a background set before it dismisses on outside touches or the back
        // key on older platform versions, which is why a transparent drawable is set rather than
        // none.
        setBackgroundDrawable(dw);
        // The host window is dimmed to alpha 0.6 when the popup is shown. Only the dismiss
        // listener below restores it to 1.
        setOnDismissListener(() -> {
            Window window1 = ((Activity) context).getWindow();
            WindowManager.LayoutParams attributes1 = window1.getAttributes();
            attributes1.alpha = 1f;
            window1.setAttributes(attributes1);
        });
    }

    /**
     * 显示popupWindow
     *
     * @param parentView 父View
     */
    public void showPopupWindow(View parentView) {
        // A null anchor shows nothing and leaves the host window undimmed.
        if (null == parentView) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 0.6f;
        window.setAttributes(attributes);
        // location[1] is the anchor's top y in screen pixels. With no gravity and x 0, the popup
        // sits at the left edge. For example, an anchor at y=400 on a density-3 screen places the
        // popup at 400 + 105 = 505.
        int[] location = new int[2];
        parentView.getLocationOnScreen(location);
        showAtLocation(parentView, 0, 0, location[1] + HHSoftDensityUtils.dip2px(context, 35));
    }

}
