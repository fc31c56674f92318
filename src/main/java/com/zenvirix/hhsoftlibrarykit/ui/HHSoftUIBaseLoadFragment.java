/*
 * Adds a load view manager to the base fragment, created lazily on the container, that is wired to
 * the page's onPageLoad.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

/**
 * 需要加载数据的Fragment：切换到加载中时调用onPageLoad，加载完成后由页面设置结果状态
 */
public abstract class HHSoftUIBaseLoadFragment extends HHSoftUIBaseFragment {
    private HHSoftLoadViewManager mLoadViewManager;

    /** 加载状态管理，第一次获取时创建状态视图 */
    protected HHSoftLoadViewManager loadViewManager() {
        // The container must already exist, so call this only after the fragment's view has been
        // created.
        if (mLoadViewManager == null) {
            // Binds this fragment's onPageLoad, including subclass overrides, as the manager's
            // load callback.
            mLoadViewManager = new HHSoftLoadViewManager(getPageContext(), containerView(), this::onPageLoad);
        }
        return mLoadViewManager;
    }

    /** 加载页面数据 */
    protected abstract void onPageLoad();
}
