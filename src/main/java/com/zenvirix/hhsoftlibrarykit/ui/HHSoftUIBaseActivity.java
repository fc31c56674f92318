/*
 * Base activity that builds its layout in code: a vertical root with the HHSoftTopViewManager
 * header on top and a FrameLayout container below it for subclass content. It keeps a map of
 * Retrofit calls by key and cancels all of them in onDestroy. It also wraps runtime permission
 * requests: it shows a rationale dialog when the system asks for one and reports the outcome
 * through two hooks that subclasses override.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 界面基类：页面由顶部和内容区组成，统一管理网络请求和权限申请
 */
public abstract class HHSoftUIBaseActivity extends FragmentActivity {
    /** 申请权限的请求码 */
    private static final int REQUEST_CODE_PERMISSION = 0x1F00;

    private LinearLayout mContentView;
    private HHSoftTopViewManager mTopViewManager;
    private FrameLayout mContainerView;
    /** 页面发起的网络请求，页面销毁时取消 */
    private Map<String, Call<?>> mCallMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = new LinearLayout(this);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mTopViewManager = new HHSoftTopViewManager(this);
        mContentView.addView(mTopViewManager.topView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 内容区占满顶部以下的空间，之后添加到根布局的视图显示在它下面
        mContainerView = new FrameLayout(this);
        mContentView.addView(mContainerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(mContentView);
    }

    @Override
    protected void onDestroy() {
        // Every stored call is cancelled, finished or not, before the map is emptied.
        for (Call<?> call : mCallMap.values()) {
            call.cancel();
        }
        mCallMap.clear();
        super.onDestroy();
    }

    /** 获取上下文 */
    protected Context getPageContext() {
        return this;
    }

    /** 根据ID获取控件 */
    @SuppressWarnings("unchecked")
    protected <V extends View> V getViewByID(View parent, int id) {
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException where
        // the result is assigned.
        return (V) parent.findViewById(id);
    }

    /** 顶部 */
    protected HHSoftTopViewManager topViewManager() {
        return mTopViewManager;
    }

    /** 内容区 */
    protected FrameLayout containerView() {
        return mContainerView;
    }

    /** 根布局 */
    protected ViewGroup contentView() {
        return mContentView;
    }

    /**
     * 保存网络请求，页面销毁时取消；同一个key之前的请求会被取消
     */
    protected void addRequestCallToMap(String key, Call<?> call) {
        // put returns the call previously stored under the key. It is cancelled unless the same
        // call object is being re-added, so each key tracks one live request.
        Call<?> oldCall = mCallMap.put(key, call);
        if (oldCall != null && oldCall != call) {
            oldCall.cancel();
        }
    }

    /**
     * 是否已有全部权限
     */
    protected boolean checkPermission(String[] permissions) {
        // An empty permission array counts as all granted.
        return HHSoftPermissions.denied(this, permissions).isEmpty();
    }

    /**
     * 申请权限，需要说明时先显示说明；结果通过permissionsGranted和permissionsDenied返回
     *
     * @param rationale 申请的原因
     */
    protected void requestPermission(String rationale, String[] permissions) {
        // One permission that needs a rationale is enough to show the dialog for the whole set.
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showRationale = true;
                break;
            }
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
            return;
        }
        // The dialog cannot be cancelled, so the user must choose. Cancel reports the permissions
        // still denied without asking the system.
        new AlertDialog.Builder(this)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION))
                .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                        permissionsDenied(HHSoftPermissions.denied(this, permissions)))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored here once the superclass has seen them.
        if (REQUEST_CODE_PERMISSION != requestCode) {
            return;
        }
        List<String> denied = HHSoftPermissions.denied(permissions, grantResults);
        // 部分通过时两个回调都会调用
        if (denied.size() < permissions.length) {
            // Asking for 2 and having 1 denied calls this hook, then permissionsDenied with the
            // denied one.
            permissionsGranted();
        }
        if (!denied.isEmpty()) {
            permissionsDenied(denied);
        }
    }


    /** 申请的权限有通过的 */
    protected void permissionsGranted() {

    }

    /** 申请的权限有被拒绝的 */
    protected void permissionsDenied(List<String> perms) {

    }
}
