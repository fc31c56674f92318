/*
 * Privacy settings page: it inflates activity_secret into the base container, sets the title, and
 * opens BlackListActivity when the blacklist row is tapped.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.lorbelix.kuaijiqianxian.R;

public class SecretActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    private RelativeLayout blackListLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.setting_secret);
        initView();
        initListeners();
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_secret, null);
        blackListLayout = (RelativeLayout) view.findViewById(R.id.rl_secret_black_list);
        containerView().addView(view);
    }

    private void initListeners() {
        blackListLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the blacklist row is given this listener, so it is the only ID the switch needs to
        // handle.
        switch (v.getId()) {
            case R.id.rl_secret_black_list:// 黑名单
                startActivity(new Intent(getPageContext(), BlackListActivity.class));
                break;
        }
    }
}
