package com.lorbelix.kuaijiqianxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页：底部标签切换资讯、消息、财税圈、招聘和我的，标签页用显示和隐藏切换
 */
public class MainActivity extends HHSoftUIBaseActivity {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<View> tabViews = new ArrayList<>();
    private TextView messageCountTextView;
    private View dynamicDotView;
    private int currentIndex = -1;
    private int contentID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 标签页每次重新创建，不恢复旧的（旧的内容区id已不存在）
        super.onCreate(null);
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
        View tabView = View.inflate(getPageContext(), R.layout.include_main_tab, null);
        contentView().addView(tabView, LinearLayout.LayoutParams.MATCH_PARENT, HHSoftDensityUtils.dip2px(getPageContext(), 50));
        messageCountTextView = getViewByID(tabView, R.id.tv_main_message_count);
        dynamicDotView = getViewByID(tabView, R.id.v_main_dynamic_dot);
        Collections.addAll(fragments, new IndexFragment(), new ChatIndexFragment(), new IndexDynamicFragment(), new RecruitmentFragment(), new UserFragment());
        int[] tabIDs = {R.id.fl_main_news, R.id.fl_main_message, R.id.fl_main_dynamic, R.id.fl_main_recruitment, R.id.fl_main_user};
        for (int i = 0; i < tabIDs.length; i++) {
            final int index = i;
            tabViews.add(getViewByID(tabView, tabIDs[i]));
            tabViews.get(i).setOnClickListener(v -> showTab(index));
        }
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
            tabViews.get(currentIndex).setSelected(false);
        }
        Fragment fragment = fragments.get(index);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(contentID, fragment);
        }
        transaction.commitAllowingStateLoss();
        tabViews.get(index).setSelected(true);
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
