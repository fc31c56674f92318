/*
 * Static helpers that build and show the app's dialogs: the moment comment input, confirm and tip
 * boxes, a list of options, and a permission prompt that opens system settings. Each call makes
 * and shows a new dialog; results go back through the callback passed in, not a return value. Only
 * the comment dialog is a fragment and needs a FragmentManager.
 */
package com.lorbelix.kuaijiqianxian.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialog;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.FilterConditionAdapter;
import com.lorbelix.kuaijiqianxian.model.ClazzInfo;
import com.lorbelix.kuaijiqianxian.view.CommentDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提示框显示工具类
 *
 */
public class DialogUtils {

    /**
     * 显示动态评论弹窗
     */
    public static void showMomentsCommentDialogFragment(FragmentManager fragmentManager, CommentDialogFragment.ICommentDialogListener iCommentDialogListener) {
        // Same as the overload with a hint, using an empty hint.
        showMomentsCommentDialogFragment(fragmentManager, "", iCommentDialogListener);
    }


    /**
     * 显示动态评论弹窗
     *
     */
    public static void showMomentsCommentDialogFragment(FragmentManager fragmentManager, String hint, CommentDialogFragment.ICommentDialogListener iCommentDialogListener) {
        // The hint goes to CommentDialogFragment in a Bundle under the key "hint", and the
        // fragment is shown with the tag "moments".
        Bundle bundle = new Bundle();
        bundle.putString("hint", hint);
        CommentDialogFragment dialogFragment = CommentDialogFragment.newInstance().setArgument(bundle).setOnCommentDialogListener(iCommentDialogListener);
        dialogFragment.show(fragmentManager, "moments");
    }

    /**
     * 动态评论弹窗关闭隐藏
     *
     */
    public static void closeMomentsCommentDialogFragment() {
        // Dismisses the fragment returned by CommentDialogFragment.newInstance(); it closes the
        // dialog shown earlier only if newInstance returns that same object.
        CommentDialogFragment.newInstance().dismiss();
    }

    /**
     * 显示取消确定弹窗
     *
     */
    public static void showOptionDialog(Context context, String content, HHSoftDialog.SingleButtonCallback singleButtonCallback) {
        // onAny sends both cancel and confirm to the same callback, so the callback has to check
        // which button was pressed.
        new HHSoftDialog.Builder(context)
                .content(content)
                .negativeColor(R.color.text_gray)
                .positiveColor(R.color.text_black)
                .negativeText(R.string.cancel)
                .positiveText(R.string.sure)
                .onAny(singleButtonCallback).build().show();
    }

    /**
     * 创建"更多功能弹出框"
     *
     * @param items    条目标题数组
     * @param callBack 选择某一个条目后的动作
     */
    public static void showOperDialog(final Context context,
                                      final int items, final HHSoftCallBack callBack) {
        // items is a string-array resource ID; its entries are turned into a list and passed to
        // the list overload.
        List<String> list = Arrays.asList(context.getResources().getStringArray(
                items));
        showOperDialog(context, list, callBack);
    }

    /**
     * 创建"操作弹出框"
     *
     * @param list     弹出框显示条目列表
     * @param callBack 点击对应位置后的动作
     */
    public static void showOperDialog(final Context context,
                                      List<String> list, final HHSoftCallBack callBack) {
        // Each string is wrapped in a ClazzInfo with an empty ID so FilterConditionAdapter can
        // show it; the clicked position equals the index in list.
        final Dialog moreFunctions = new Dialog(context,
                R.style.huahan_dialog_operation);
        View contentView = View
                .inflate(context, R.layout.activity_base_listview, null);
        moreFunctions.setContentView(contentView);
        ListView lv_list = (ListView) contentView.findViewById(R.id.lv_list);
        List<ClazzInfo> images = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ClazzInfo moreFunctionItem = new ClazzInfo();
            moreFunctionItem.setClazzID("");
            moreFunctionItem.setClazzName(list.get(i));
            images.add(moreFunctionItem);
        }
        FilterConditionAdapter adapter = new FilterConditionAdapter(context, images,
                HHSoftDensityUtils.dip2px(context, 15));
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback runs, so a callback that opens
                // another dialog does not stack it on this one.
                moreFunctions.dismiss();
                callBack.callBack(position);
            }
        });
        Window dialogWindow = moreFunctions.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is the screen width minus 90dp: on a 1080px screen at density 3, 90dp = 270px, so
        // the dialog is 810px wide.
        lp.width = HHSoftScreenUtils.screenWidth(context) - HHSoftDensityUtils.dip2px(context, 90);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        moreFunctions.show();
    }


    /**
     * 显示拒绝授权权限操作弹窗
     *
     */
    public static void showPermissionsDeniedDialog(final Context context, String content, HHSoftDialog.SingleButtonCallback negativeCallback) {
        // cancelable(false) means only the two buttons close this dialog; confirm opens the app's
        // details page in system settings, and cancel is left to negativeCallback.
        new HHSoftDialog.Builder(context)
                .content(content)
                .contentColorRes(R.color.text_white_light)
                .negativeColorRes(R.color.text_color_gray)
                .negativeText(R.string.cancel)
                .positiveColorRes(R.color.main_base_color)
                .positiveText(R.string.sure)
                .cancelable(false)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    Intent localIntent = new Intent();
                    localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The "package:" URI sends the settings screen to this app's own entry.
                    Uri uri = Uri.parse("package:" + context.getPackageName());
                    localIntent.setData(uri);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                    // Activity.
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(localIntent);
                })
                .onNegative(negativeCallback)
                .show();
    }

    /**
     * Has one confirm button and no cancel button; onAny still gets every button action, including
     * the confirm press.
     */
    public static void showTipDialog(Context mContext,String message,final HHSoftDialog.SingleButtonCallback singleButtonCallback){
        new HHSoftDialog.Builder(mContext)
                .title(R.string.tip)
                .content(message)
                .positiveColorRes(R.color.main_base_color)
                .positiveText(R.string.sure)
                .onAny(singleButtonCallback)
                .show();
    }

}
