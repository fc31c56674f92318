package com.lorbelix.kuaijiqianxian.activity.user;

import android.os.Bundle;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.lorbelix.kuaijiqianxian.fragment.group.CouponFragment;

/**
 * 我的优惠券：页面内容是优惠页，标题栏由优惠页自己显示
 */
public class UserCouponActivity extends HHSoftUIBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().topView().setVisibility(View.GONE);
        containerView().setId(View.generateViewId());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(containerView().getId(), new CouponFragment()).commit();
        }
    }
}
