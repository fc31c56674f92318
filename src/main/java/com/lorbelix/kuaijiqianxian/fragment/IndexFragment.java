/*
 * Builds the home news screen: a header image, a search, scan and add bar, and a tab strip paired
 * with a ViewPager of NewsListFragment pages. onCreate inflates the views and wires the listeners.
 * onPageLoad then requests the index data and, on code 100, stores the user's news classes and
 * rebuilds the tabs through addTab. Two listeners keep the tabs and pager in step, one selecting
 * the tab for each page and one moving the pager for each tab. Child pages call setBackgroundImg
 * to swap the header image behind the tabs.
 */
package com.lorbelix.kuaijiqianxian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.module.zxing.activity.CaptureActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.contacts.ContactsNewFriendAddActivity;
import com.lorbelix.kuaijiqianxian.activity.group.GroupCreateActivity;
import com.lorbelix.kuaijiqianxian.activity.login.LoginActivity;
import com.lorbelix.kuaijiqianxian.activity.news.NewsClassActivity;
import com.lorbelix.kuaijiqianxian.activity.news.NewsSearchActivity;
import com.lorbelix.kuaijiqianxian.adapter.ViewPagerAdapter;
import com.lorbelix.kuaijiqianxian.base.HuahanApplication;
import com.lorbelix.kuaijiqianxian.datamanager.NewsDataManager;
import com.lorbelix.kuaijiqianxian.model.ClassInfo;
import com.lorbelix.kuaijiqianxian.model.IndexInfo;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.IndexTopAddPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * [首页]
 */
public class IndexFragment extends HHSoftUIBaseLoadFragment implements View.OnClickListener {

    /**
     * Request code for the class-edit screen; onActivityResult checks it before putting the page
     * back into the loading state.
     */
    private final static int REQUEST_CLASS_EDIT_CODE = 1;

    /**
     * Spacer sized to the status-bar height when the window draws under the status bar, and hidden
     * otherwise.
     */
    private TextView statusTextView;
    private TextView searchTextView, scanTextView, addTextView;
    /**
     * The ImageView that setBackgroundImg loads into, sized in topBackground.
     */
    private ImageView moreImageView, topBackgroundTextView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * 是否是全屏
     */
    private boolean isScreen = false;
    /**
     * 分类
     */
    private List<ClassInfo> newsClassInfos;
    /**
     * Anchor below which the add popup drops down.
     */
    private LinearLayout topLinearLayout;

    /**
     * Order matters here: isScreen is computed before topBackground() because that method reads it
     * to add the status-bar height. initView must also run before initListeners, which attaches
     * listeners to the fields initView assigns. The third argument is false because no tabs exist
     * yet; addTab passes true.
     */
    @Override
    protected void onCreate() {
        // 初始化沉浸式状态
        isScreen = SystemUtils.fullScreenWithStatusBarColor(getActivity(), R.color.transparent, false);
        // When content draws under the status bar, the base status-bar view is shown and fits
        // system windows so the title is not covered.
        if (isScreen) {
            topViewManager().statusBarView().setVisibility(View.VISIBLE);
            topViewManager().statusBarView().setFitsSystemWindows(true);
        }
        topViewManager().titleTextView().setText(R.string.news_info);
        topViewManager().backTextView().setVisibility(View.GONE);
        // The background view is added to the container before the content view.
        containerView().addView(topBackground());
        containerView().addView(initView());
        initListeners();
        // 修改界面为正在加载
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * Status-bar mode is reapplied each time this fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // needTab is true only once classes have loaded and the list is non-empty. Before the
            // first load, newsClassInfos is null, so needTab is false.
            boolean needTab = newsClassInfos != null && newsClassInfos.size() != 0;
            isScreen = SystemUtils.fullScreenWithStatusBarColor(getActivity(), R.color.transparent, needTab);
            if (isScreen) {
                statusTextView.setVisibility(View.VISIBLE);
                statusTextView.getLayoutParams().height = HHSoftScreenUtils.statusBarHeight(getPageContext());
            } else {
                statusTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载分类数据
     */
    @Override
    protected void onPageLoad() {
        // Location and user id come from the stored user info and are sent with the request.
        Map<String, String> params = UserInfoUtils.getUserInfoForNews(getPageContext());
        // The arguments are type "0", page "1" and size 1, in the same order NewsListFragment
        // passes its page index and page size. Only the class list from this response is used
        // here; each tab's page fetches its own news.
        NewsDataManager.indexInfo(params.get("lat"), params.get("lon"), "0", params.get("user_id"), "1", 1, (call, response) -> {
            // Only code 100 counts as success.
            if (100 == response.code) {
                // 分类
                newsClassInfos = ((IndexInfo) response.object).getUserNewsClassInfos();
                // Clearing the top view removes the title bar set up in onCreate once tabs exist.
                // The layout's own search bar and tab strip remain.
                topViewManager().topView().removeAllViews();
                addTab();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else {
                // Any other code shows the failed state, the same as a network failure below.
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, t) -> {
            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
        });

    }

    /**
     * 添加分栏
     */
    private void addTab() {
        // 初始化沉浸式状态
        isScreen = SystemUtils.fullScreenWithStatusBarColor(getActivity(), R.color.transparent, true);
        // The status-bar mode is applied with tabs set to true. The spacer takes the status-bar
        // height only when content draws under the bar.
        if (isScreen) {
            statusTextView.setVisibility(View.VISIBLE);
            statusTextView.getLayoutParams().height = HHSoftScreenUtils.statusBarHeight(getPageContext());
        } else {
            statusTextView.setVisibility(View.GONE);
        }
        // 添加列表
        List<Fragment> fragmentList = new ArrayList<>();
        // 默认加一个为0
        tabLayout.removeAllTabs();
        // Tab 0 is always the "latest" tab with type "0". Existing tabs are removed first, so
        // reloading does not duplicate them.
        NewsListFragment newsListFragment1 = new NewsListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", "0");
        newsListFragment1.setArguments(bundle1);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.up_to_date), 0);
        fragmentList.add(newsListFragment1);
        // Class i goes to tab i + 1, with its class ID as the page type, so tab and page indexes
        // stay equal. For example, 3 classes give 4 tabs and 4 pages, while an empty list leaves
        // only the latest tab.
        if (newsClassInfos.size() > 0) {
            for (int i = 0; i < newsClassInfos.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(newsClassInfos.get(i).getClassName()), i + 1);
                NewsListFragment newsListFragment = new NewsListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", newsClassInfos.get(i).getClassID());
                newsListFragment.setArguments(bundle);
                fragmentList.add(newsListFragment);
            }
        }
        // 选中第一个
        tabLayout.getTabAt(0).select();
        // A new adapter replaces the old pages on every rebuild. The child fragment manager makes
        // each page's getParentFragment return this fragment, which their banner code relies on.
        // The offscreen limit set to the page count keeps every page alive when switching tabs.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragmentList));
        // 设置viewPager显示的页数
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setCurrentItem(0);
    }

    /**
     * The two listeners below push a selection each way. Reselecting the current tab reaches only
     * onTabReselected, which does nothing.
     */
    private void initListeners() {
        searchTextView.setOnClickListener(this);
        scanTextView.setOnClickListener(this);
        addTextView.setOnClickListener(this);
        moreImageView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Assigns the view fields that initListeners, addTab and onHiddenChanged use, so it must run
     * before them.
     */
    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.fragment_index, null);
        statusTextView = view.findViewById(R.id.tv_index_status);
        searchTextView = view.findViewById(R.id.tv_index_search);
        scanTextView = view.findViewById(R.id.tv_index_scan);
        addTextView = view.findViewById(R.id.tv_index_add);
        tabLayout = view.findViewById(R.id.tl_index_news_class);
        moreImageView = view.findViewById(R.id.iv_index_news_class_more);
        viewPager = view.findViewById(R.id.vp_index);
        topLinearLayout = view.findViewById(R.id.ll_index_top);
        return view;
    }


    /**
     * The header image is 192dp tall, plus the status-bar height when isScreen is set, so the
     * image also fills the area under the status bar. isScreen must already be computed when this
     * runs.
     */
    private View topBackground() {
        View view = View.inflate(getPageContext(), R.layout.include_index_top_background, null);
        topBackgroundTextView = view.findViewById(R.id.tv_index_top_background);
        if (isScreen) {
            topBackgroundTextView.getLayoutParams().height = HHSoftScreenUtils.statusBarHeight(getPageContext()) + HHSoftDensityUtils.dip2px(getPageContext(), 192);
        } else {
            topBackgroundTextView.getLayoutParams().height = HHSoftDensityUtils.dip2px(getPageContext(), 192);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids other than the four listed are ignored.
        switch (view.getId()) {
            case R.id.tv_index_search:
                // 去搜索
                startActivity(new Intent(getPageContext(), NewsSearchActivity.class));
                break;
            case R.id.tv_index_scan:
                // 二维码
                startActivity(new Intent(getPageContext(), CaptureActivity.class));
                break;
            case R.id.tv_index_add:
                // 添加
                IndexTopAddPopupWindow addPopupWindow = new IndexTopAddPopupWindow(getPageContext(), position -> {
                    switch ((int) position) {
                        case 0:
                            if (UserInfoUtils.isLogin(getPageContext())) {
                                // 加好友
                                startActivity(new Intent(getPageContext(), ContactsNewFriendAddActivity.class));
                            } else {
                                startActivity(new Intent(getPageContext(), LoginActivity.class));
                            }
                            break;
                        case 1:
                            if (UserInfoUtils.isLogin(getPageContext())) {
                                // 创建群聊
                                startActivity(new Intent(getPageContext(), GroupCreateActivity.class));
                            } else {
                                startActivity(new Intent(getPageContext(), LoginActivity.class));
                            }
                            break;
                        default:
                            break;
                    }
                });
                // Shown as a drop-down under the top bar.
                addPopupWindow.showAsDropDown(topLinearLayout);
                break;
            case R.id.iv_index_news_class_more:
                // 更多分类
                if (UserInfoUtils.isLogin(getPageContext())) {
                    Intent intent = new Intent(getPageContext(), NewsClassActivity.class);
                    intent.putExtra("myClassInfos", (Serializable) newsClassInfos);
                    startActivityForResult(intent, REQUEST_CLASS_EDIT_CODE);
                } else {
                    startActivity(new Intent(getPageContext(), LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0 for the class-edit request puts the page back into the loading state.
        // Other codes leave the tabs unchanged.
        if (resultCode == 0 && requestCode == REQUEST_CLASS_EDIT_CODE) {
            // 修改界面为正在加载
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        }
    }

    /**
     * 设置顶部背景
     */
    public void setBackgroundImg(String img) {
        // Loads the image with the application context, showing index_default as the default
        // drawable. Child NewsListFragment pages call this from their banner code.
        HHSoftImageUtils.loadImage(HuahanApplication.getMyApplicationContext(), R.drawable.index_default, img, topBackgroundTextView);
    }
}
