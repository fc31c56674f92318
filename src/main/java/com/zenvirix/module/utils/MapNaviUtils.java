/*
 * Builds a geo: URI for a place, asks the package manager which activities can view it, and lists
 * their labels in a bottom menu inside a full-screen PopupWindow over a dimmed backdrop. Tapping
 * an entry dismisses the popup and opens that app with the same URI. The cancel entry and the
 * backdrop only dismiss. A toast is shown instead of the popup when there is no usable location or
 * no app that handles the URI.
 */
package com.zenvirix.module.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;

import java.util.List;

/**
 * 地图导航工具：列出手机上安装的地图应用，选择后导航到指定位置
 */
public class MapNaviUtils {

    /**
     * 显示选择地图导航的弹窗
     *
     * @param parent 弹窗所在的页面的View
     * @param lat    纬度，可能为空
     * @param lng    经度，可能为空
     * @param name   位置名称
     */
    public static void showMapNaviWindow(Context context, View parent, String lat, String lng, String name) {
        // Null means neither the coordinates nor the name could be used.
        Uri uri = naviUri(lat, lng, name);
        if (uri == null) {
            HHSoftTipUtils.getInstance().showToast(context, R.string.module_map_navi_no_location);
            return;
        }
        Intent naviIntent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager packageManager = context.getPackageManager();
        // Each ResolveInfo is one activity that can handle the geo: view intent, and each becomes
        // one menu row.
        List<ResolveInfo> mapList = packageManager.queryIntentActivities(naviIntent, 0);
        if (mapList == null || mapList.size() == 0) {
            HHSoftTipUtils.getInstance().showToast(context, R.string.module_map_navi_no_app);
            return;
        }

        FrameLayout rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(Color.parseColor("#66000000"));
        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setBackgroundColor(Color.WHITE);
        rootLayout.addView(menuLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        PopupWindow popupWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A non-null background drawable lets touches outside the content and the back key dismiss
        // the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // 点击阴影部分关闭
        rootLayout.setOnClickListener(v -> popupWindow.dismiss());
        for (ResolveInfo info : mapList) {
            TextView mapTextView = menuItemView(context, info.loadLabel(packageManager));
            String packageName = info.activityInfo.packageName;
            mapTextView.setOnClickListener(v -> {
                popupWindow.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Setting the package sends the intent straight to the chosen app and skips the
                // system chooser.
                intent.setPackage(packageName);
                // NEW_TASK is needed because the context passed in may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });
            menuLayout.addView(mapTextView);
            View lineView = new View(context);
            lineView.setBackgroundColor(Color.parseColor("#E5E5E5"));
            // A 1px divider follows every app row, including the last one before Cancel.
            menuLayout.addView(lineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView cancelTextView = menuItemView(context, context.getString(R.string.module_cancel));
        cancelTextView.setOnClickListener(v -> popupWindow.dismiss());
        menuLayout.addView(cancelTextView);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 导航地址：有经纬度时按经纬度，没有时按名称搜索，都没有时返回null
     */
    private static Uri naviUri(String lat, String lng, String name) {
        // A null or empty name becomes "", so the encoded label below is empty.
        String label = TextUtils.isEmpty(name) ? "" : name;
        double latitude = 0;
        double longitude = 0;
        try {
            // parseDouble throws NullPointerException on null and NumberFormatException on empty
            // or non-numeric text. Either way both values reset to 0, so a half-valid pair such as
            // lat "31.2" and lng "" is dropped entirely.
            latitude = Double.parseDouble(lat);
            longitude = Double.parseDouble(lng);
        } catch (NullPointerException | NumberFormatException e) {
            latitude = 0;
            longitude = 0;
        }
        // A pair of 0,0 counts as no location. For example, lat "31.2", lng "121.5" and name
        // "Park" give geo:31.2,121.5?q=31.2,121.5(Park).
        if (latitude != 0 || longitude != 0) {
            return Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                    + "(" + Uri.encode(label) + ")");
        }
        if (!TextUtils.isEmpty(label)) {
            // With only a name, the URI asks the map app to search for that text around no fixed
            // point.
            return Uri.parse("geo:0,0?q=" + Uri.encode(label));
        }
        return null;
    }

    private static TextView menuItemView(Context context, CharSequence text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                HHSoftDensityUtils.dip2px(context, 50)));
        return textView;
    }
}
