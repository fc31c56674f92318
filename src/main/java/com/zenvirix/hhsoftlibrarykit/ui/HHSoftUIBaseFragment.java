/*
 * Builds a fragment page as a vertical column: a top bar from HHSoftTopViewManager above a
 * container that fills the rest, and calls the subclass's onCreate() once, when that column is
 * first made. Retrofit calls registered through addRequestCallToMap are kept by key and all
 * cancelled in onDestroy. Permission checks and requests share one request code: requestPermission
 * may first show a rationale dialog, and onRequestPermissionsResult reports the outcome through
 * permissionsGranted and permissionsDenied.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Fragment基类：页面结构与界面基类相同，页面创建好后调用onCreate()
 */
public abstract class HHSoftUIBaseFragment extends Fragment {
    /** 申请权限的请求码 */
    private static final int REQUEST_CODE_PERMISSION = 0x1F00;

    /** 主线程的Handler */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Root column built once per fragment instance and returned again each time the view is
     * recreated.
     */
    private LinearLayout mContentView;
    /**
     * Created together with the root column; topViewManager() returns null until onCreateView has
     * run once.
     */
    private HHSoftTopViewManager mTopViewManager;
    /**
     * Area below the top bar where subclasses and load or list helpers put their views.
     */
    private FrameLayout mContainerView;
    /** 页面发起的网络请求，页面销毁时取消 */
    private Map<String, Call<?>> mCallMap = new HashMap<>();

    /**
     * A recreated view reuses the existing column, so state set up in onCreate() is kept across
     * view recreation.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 页面只创建一次，视图重建时使用原来的页面
        if (mContentView == null) {
            mContentView = new LinearLayout(getActivity());
            mContentView.setOrientation(LinearLayout.VERTICAL);
            mTopViewManager = new HHSoftTopViewManager(getActivity());
            mContentView.addView(mTopViewManager.topView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mContainerView = new FrameLayout(getActivity());
            // A height of 0 with weight 1 makes the container take all the height the top bar
            // leaves.
            mContentView.addView(mContainerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            // Runs after the container exists, so onCreate() can add views to containerView()
            // right away.
            onCreate();
        } else if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        // The reused column is first removed from its old parent, because Android does not allow a
        // view to be added to a second parent.
        return mContentView;
    }

    @Override
    public void onDestroy() {
        // Calls that finished stay in the map until now, so every stored call is cancelled here,
        // finished or not.
        for (Call<?> call : mCallMap.values()) {
            call.cancel();
        }
        // Clearing drops the references so a destroyed fragment holds no calls.
        mCallMap.clear();
        super.onDestroy();
    }

    /** 页面创建好后调用，初始化页面 */
    protected abstract void onCreate();

    /** 获取上下文，即所在的Activity */
    protected Context getPageContext() {
        return getActivity();
    }

    /** 根据ID获取控件 */
    @SuppressWarnings("unchecked")
    protected <V extends View> V getViewByID(View parent, int id) {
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
        // put returns the call previously stored under this key, e.g. a second search with key
        // "list" cancels the first one.
        Call<?> oldCall = mCallMap.put(key, call);
        // Re-adding the same call object does not cancel it.
        if (oldCall != null && oldCall != call) {
            oldCall.cancel();
        }
    }

    /**
     * 是否已有全部权限
     */
    protected boolean checkPermission(String[] permissions) {
        // True only when the denied list for these permissions is empty.
        return HHSoftPermissions.denied(getActivity(), permissions).isEmpty();
    }

    /**
     * 申请权限，需要说明时先显示说明；结果通过permissionsGranted和permissionsDenied返回
     *
     * @param rationale 申请的原因
     */
    protected void requestPermission(String rationale, String[] permissions) {
        // One permission that needs an explanation is enough to show the dialog for the whole set.
        boolean showRationale = false;
        for (String permission : permissions) {
            if (shouldShowRequestPermissionRationale(permission)) {
                showRationale = true;
                break;
            }
        }
        if (!showRationale) {
            requestPermissions(permissions, REQUEST_CODE_PERMISSION);
            return;
        }
        // The dialog cannot be dismissed with back or outside taps, so one of its two buttons
        // always decides the outcome; cancel reports the still-denied permissions without asking
        // the system.
        new AlertDialog.Builder(getActivity())
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        requestPermissions(permissions, REQUEST_CODE_PERMISSION))
                .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                        permissionsDenied(HHSoftPermissions.denied(getActivity(), permissions)))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to super and to other handlers.
        if (REQUEST_CODE_PERMISSION != requestCode) {
            return;
        }
        // For example, with 3 requested and 1 denied, both callbacks run; if the system returns
        // empty arrays, neither runs.
        List<String> denied = HHSoftPermissions.denied(permissions, grantResults);
        // 部分通过时两个回调都会调用
        if (denied.size() < permissions.length) {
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
