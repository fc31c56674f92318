package com.lorbelix.kuaijiqianxian.fragment.group;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.module.tencentim.ui.ConversationListFragment;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息标签页：顶部切换会话、通讯录和群组，子页面用显示和隐藏切换；通讯录标签上显示新的朋友申请数
 */
public class ChatIndexFragment extends HHSoftUIBaseFragment {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabTextViews = new ArrayList<>();
    private LinearLayout tabLayout;
    private TextView friendApplyCountTextView;
    private int currentIndex = -1;
    private int contentID;

    @Override
    protected void onCreate() {
        showStatusBar();
        topViewManager().topTitleView().setVisibility(View.GONE);
        tabLayout = new LinearLayout(getPageContext());
        // 标签栏放在标题栏的位置，分割线之上
        topViewManager().topView().addView(tabLayout, 2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                HHSoftDensityUtils.dip2px(getPageContext(), 44)));
        FrameLayout fragmentLayout = new FrameLayout(getPageContext());
        contentID = View.generateViewId();
        fragmentLayout.setId(contentID);
        containerView().addView(fragmentLayout);

        addTab(R.string.chat_tab_conversation, new ConversationListFragment());
        friendApplyCountTextView = addBadge(addTab(R.string.chat_tab_contacts, new ContactIndexFragment()));
        addTab(R.string.group_list_title, new GroupIndexFragment());

        // 子页面一开始全部加上，通讯录加载后就能显示新的朋友申请数
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(contentID, fragment);
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
        showTab(0);
    }

    /**
     * 新的朋友申请数：大于0时在通讯录标签上显示
     */
    public void refreshFriendApplyUnreadCount(long count) {
        friendApplyCountTextView.setText(count > 99 ? "99+" : String.valueOf(count));
        friendApplyCountTextView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 显示和隐藏切换时不会再走onCreate，沉浸式状态栏在这里重新设置
        if (!hidden) {
            showStatusBar();
        }
    }

    private void showStatusBar() {
        if (SystemUtils.fullScreenWithStatusBarColor(getActivity(), R.color.transparent, false)) {
            topViewManager().statusBarView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加一个标签
     *
     * @return 标签的容器，放角标用
     */
    private FrameLayout addTab(int titleRes, Fragment fragment) {
        final int index = fragments.size();
        fragments.add(fragment);
        FrameLayout tab = new FrameLayout(getPageContext());
        TextView titleTextView = new TextView(getPageContext());
        titleTextView.setText(titleRes);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(16);
        titleTextView.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(getPageContext(), R.color.main_color), ContextCompat.getColor(getPageContext(), R.color.text_black)}));
        tab.addView(titleTextView);
        tab.setOnClickListener(v -> showTab(index));
        tabTextViews.add(titleTextView);
        tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return tab;
    }

    /**
     * 标签文字右上方的红色角标，默认隐藏
     */
    private TextView addBadge(FrameLayout tab) {
        TextView badge = new TextView(getPageContext());
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(HHSoftDensityUtils.dip2px(getPageContext(), 8));
        badge.setBackground(background);
        badge.setMinWidth(HHSoftDensityUtils.dip2px(getPageContext(), 16));
        badge.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                HHSoftDensityUtils.dip2px(getPageContext(), 16), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.leftMargin = HHSoftDensityUtils.dip2px(getPageContext(), 40);
        params.topMargin = HHSoftDensityUtils.dip2px(getPageContext(), 4);
        tab.addView(badge, params);
        return badge;
    }

    /**
     * 显示第index个子页面，其余的隐藏
     */
    private void showTab(int index) {
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments.get(currentIndex));
            tabTextViews.get(currentIndex).setSelected(false);
        }
        transaction.show(fragments.get(index));
        transaction.commitAllowingStateLoss();
        tabTextViews.get(index).setSelected(true);
        currentIndex = index;
    }
}
