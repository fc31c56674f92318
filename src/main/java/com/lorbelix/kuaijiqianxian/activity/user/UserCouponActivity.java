/*
 * Hosts CouponFragment as the whole page, hiding the base title bar and attaching the fragment to
 * the content container under a generated view ID.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.os.Bundle;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.lorbelix.kuaijiqianxian.fragment.group.CouponFragment;

/**
 * 我的优惠券：页面内容是优惠页，标题栏由优惠页自己显示
 */
public class UserCouponActivity extends HHSoftUIBaseActivity {
    private static final String KEY_CONTAINER_ID = "coupon_container_id";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerView().getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().topView().setVisibility(View.GONE);
        // The ID is saved and reused on recreation because the fragment manager restores
        // CouponFragment into a container with the old ID. The fragment is added only on a fresh
        // start, so it is not added twice.
        containerView().setId(savedInstanceState == null ? View.generateViewId() : savedInstanceState.getInt(KEY_CONTAINER_ID));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(containerView().getId(), new CouponFragment()).commit();
        }
    }
}
