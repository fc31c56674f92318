/*
 * Builds the messages tab. A three-tab bar replaces the title area, and a FrameLayout with a
 * generated ID holds three child fragments. All three are added hidden at creation and then shown
 * or hidden by showTab. currentIndex records the visible tab, so a switch hides only the old one
 * and clears its selected state. The host pushes the friend-request count into the badge on the
 * contacts tab through refreshFriendApplyUnreadCount.
 */
package com.lorbelix.kuaijiqianxian.fragment.group;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import java.util.Collections;
import java.util.List;

/**
 * 消息标签页：顶部切换会话、通讯录和群组，子页面用显示和隐藏切换；通讯录标签上显示新的朋友申请数
 */
public class ChatIndexFragment extends HHSoftUIBaseFragment {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<View> tabViews = new ArrayList<>();
    private TextView friendApplyCountTextView;
    /**
     * -1 means no tab has been shown yet, so the first showTab has nothing to hide.
     */
    private int currentIndex = -1;
    private int contentID;

    @Override
    protected void onCreate() {
        showStatusBar();
        topViewManager().topTitleView().setVisibility(View.GONE);
        View tabView = View.inflate(getPageContext(), R.layout.include_chat_index_tab, null);
        // 标签栏放在标题栏的位置，分割线之上
        topViewManager().topView().addView(tabView, 2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                HHSoftDensityUtils.dip2px(getPageContext(), 44)));
        FrameLayout fragmentLayout = new FrameLayout(getPageContext());
        // The container needs an ID, since fragment transactions name their container by ID;
        // generateViewId supplies one that is not used by other generated views.
        contentID = View.generateViewId();
        fragmentLayout.setId(contentID);
        containerView().addView(fragmentLayout);

        friendApplyCountTextView = getViewByID(tabView, R.id.tv_chat_friend_apply_count);
        // This order has to match tabIDs below: index 0 is conversations, 1 is contacts and 2 is
        // groups.
        Collections.addAll(fragments, new ConversationListFragment(), new ContactIndexFragment(), new GroupIndexFragment());
        int[] tabIDs = {R.id.fl_chat_conversation, R.id.fl_chat_contacts, R.id.fl_chat_group};
        for (int i = 0; i < tabIDs.length; i++) {
            // Copied into a final local so each click listener keeps its own index rather than the
            // loop variable.
            final int index = i;
            tabViews.add(getViewByID(tabView, tabIDs[i]));
            tabViews.get(i).setOnClickListener(v -> showTab(index));
        }

        // 子页面一开始全部加上，通讯录加载后就能显示新的朋友申请数
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(contentID, fragment);
            transaction.hide(fragment);
        }
        // commitAllowingStateLoss does not throw if the state has already been saved. showTab's
        // transaction commits after this one, so the adds come before the first show.
        transaction.commitAllowingStateLoss();
        showTab(0);
    }

    /**
     * 新的朋友申请数：大于0时在通讯录标签上显示
     */
    public void refreshFriendApplyUnreadCount(long count) {
        // Example: 5 shows "5" and 120 shows "99+"; 0 or a negative count still sets the text but
        // hides the badge.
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
        // The status bar view is shown only when the helper reports that full screen with a
        // coloured status bar was applied.
        if (SystemUtils.fullScreenWithStatusBarColor(getActivity(), R.color.transparent, false)) {
            topViewManager().statusBarView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示第index个子页面，其余的隐藏
     */
    private void showTab(int index) {
        // Tapping the tab already shown does nothing, so no empty transaction is committed.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments.get(currentIndex));
            tabViews.get(currentIndex).setSelected(false);
        }
        transaction.show(fragments.get(index));
        transaction.commitAllowingStateLoss();
        // Selected state is set on the views directly, outside the transaction, so it changes at
        // once.
        tabViews.get(index).setSelected(true);
        currentIndex = index;
    }
}
