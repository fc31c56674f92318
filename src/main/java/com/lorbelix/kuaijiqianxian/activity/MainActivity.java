package com.lorbelix.kuaijiqianxian.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.module.tencentim.Event;
import com.zenvirix.module.tencentim.TIMUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.moments.IndexDynamicFragment;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.fragment.IndexFragment;
import com.lorbelix.kuaijiqianxian.fragment.RecruitmentFragment;
import com.lorbelix.kuaijiqianxian.fragment.UserFragment;
import com.lorbelix.kuaijiqianxian.fragment.group.ChatIndexFragment;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页：底部标签切换资讯、消息、财税圈、招聘和我的，标签页用显示和隐藏切换
 */
public class MainActivity extends HHSoftUIBaseActivity {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabTextViews = new ArrayList<>();
    private LinearLayout tabLayout;
    private TextView messageCountTextView;
    private View dynamicDotView;
    private int currentIndex = -1;
    private int contentID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().topView().setVisibility(View.GONE);
        initView();
        EventBus.getDefault().register(this);
        // 已登录时用登录保存的user_sig登录即时通讯，登录后发出未读消息数
        if (UserInfoUtils.isLogin(getPageContext())) {
            TIMUtils.autoLogin(getPageContext());
        }
        showTab(0);
    }

    private void initView() {
        FrameLayout fragmentLayout = new FrameLayout(getPageContext());
        contentID = View.generateViewId();
        fragmentLayout.setId(contentID);
        containerView().addView(fragmentLayout);
        tabLayout = new LinearLayout(getPageContext());
        tabLayout.setBackgroundColor(Color.WHITE);
        contentView().addView(tabLayout, LinearLayout.LayoutParams.MATCH_PARENT, HHSoftDensityUtils.dip2px(getPageContext(), 50));
        addTab(R.string.news_info, new IndexFragment());
        messageCountTextView = addBadge(addTab(R.string.main_tab_message, new ChatIndexFragment()), 16);
        dynamicDotView = addBadge(addTab(R.string.finance_taxation_circle, new IndexDynamicFragment()), 8);
        addTab(R.string.recruitment, new RecruitmentFragment());
        addTab(R.string.main_tab_user, new UserFragment());
    }

    /**
     * 添加一个标签
     *
     * @return 标签右上角的角标容器
     */
    private FrameLayout addTab(int titleRes, Fragment fragment) {
        final int index = fragments.size();
        fragments.add(fragment);
        FrameLayout tab = new FrameLayout(getPageContext());
        TextView titleTextView = new TextView(getPageContext());
        titleTextView.setText(titleRes);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(15);
        titleTextView.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(getPageContext(), R.color.main_color), Color.GRAY}));
        tab.addView(titleTextView);
        tab.setOnClickListener(v -> showTab(index));
        tabTextViews.add(titleTextView);
        tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return tab;
    }

    /**
     * 标签右上角的红色角标
     */
    private TextView addBadge(FrameLayout tab, int sizeDp) {
        TextView badge = new TextView(getPageContext());
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(HHSoftDensityUtils.dip2px(getPageContext(), 8));
        badge.setBackground(background);
        badge.setMinWidth(HHSoftDensityUtils.dip2px(getPageContext(), sizeDp));
        badge.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                HHSoftDensityUtils.dip2px(getPageContext(), sizeDp), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.leftMargin = HHSoftDensityUtils.dip2px(getPageContext(), 24);
        params.topMargin = HHSoftDensityUtils.dip2px(getPageContext(), 5);
        tab.addView(badge, params);
        return badge;
    }

    /**
     * 显示第index个标签页，其余的隐藏
     */
    private void showTab(int index) {
        if (index == currentIndex || index >= fragments.size()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments.get(currentIndex));
            tabTextViews.get(currentIndex).setSelected(false);
        }
        Fragment fragment = fragments.get(index);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(contentID, fragment);
        }
        transaction.commitAllowingStateLoss();
        tabTextViews.get(index).setSelected(true);
        currentIndex = index;
    }

    /**
     * 财税圈标签的红点
     */
    public void refreshDynamicUnreadCount(boolean show) {
        if (dynamicDotView != null) {
            dynamicDotView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 财税圈是否有新动态
        if (UserInfoUtils.isLogin(getPageContext())) {
            addRequestCallToMap("dynamicUnreadCount", UserDataManager.dynamicUnreadCount(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
                if (100 == response.code) {
                    refreshDynamicUnreadCount(response.object);
                }
            }, (call, t) -> {
            }));
        }
    }

    /**
     * 消息未读数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessagesUnreadCount(Event.MessagesUnreadCountEvent event) {
        if (messageCountTextView != null) {
            int count = event.getUnreadCount();
            messageCountTextView.setText(count > 99 ? "99+" : String.valueOf(count));
            messageCountTextView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 标签页用宿主Activity选择图片时，结果交给当前标签页（标签页自己发起的请求由父类交给它）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentIndex >= 0 && (requestCode & 0xffff0000) == 0) {
            fragments.get(currentIndex).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
