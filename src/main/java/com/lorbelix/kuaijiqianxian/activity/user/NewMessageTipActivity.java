/*
 * Shows two switches for new-message sound and vibration and sets them from the "1"/"0" values
 * saved in UserInfoUtils. On each change it writes the new value back and passes the same value to
 * MessageNotificationManager.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.module.tencentim.MessageNotificationManager;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

/**
 * 新消息通知：声音、震动
 */
public class NewMessageTipActivity extends HHSoftUIBaseActivity {
    /**
     * Sound and vibration switches, bound and wired only in initView.
     */
    private CheckBox soundCheckBox;
    private CheckBox shockCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.new_message_tip);
        initView();
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_new_message_tip, null);
        soundCheckBox = getViewByID(view, R.id.cb_new_message_tip_sound);
        shockCheckBox = getViewByID(view, R.id.cb_new_message_tip_shock);
        containerView().addView(view);
        // Unset prefs read as sound on and vibration off, the defaults the notifications use.
        soundCheckBox.setChecked(!"0".equals(UserInfoUtils.getUserInfo(getPageContext(), UserInfoUtils.NOTIFY_SOUND)));
        shockCheckBox.setChecked("1".equals(UserInfoUtils.getUserInfo(getPageContext(), UserInfoUtils.NOTIFY_SHOCK)));
        // The listeners are attached after the initial setChecked calls. Restoring the saved state
        // therefore neither writes the prefs nor notifies the manager; attaching them earlier
        // would save on every open.
        soundCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            UserInfoUtils.saveUserInfo(getPageContext(), UserInfoUtils.NOTIFY_SOUND, isChecked ? "1" : "0");
            MessageNotificationManager.getInstance().updateSoundState(isChecked ? "1" : "0");
        });
        shockCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            UserInfoUtils.saveUserInfo(getPageContext(), UserInfoUtils.NOTIFY_SHOCK, isChecked ? "1" : "0");
            MessageNotificationManager.getInstance().updateShockState(isChecked ? "1" : "0");
        });
    }
}
