/*
 * Settings screen: inflates one layout, registers this activity as click listener on every row,
 * and sends each click in onClick to another screen or action. The cache row shows a size that
 * ClearUtils writes into cacheTextView, and the clear-cache click reads that text back to decide
 * whether to offer clearing. Sign-out and cache clearing both act only after the positive button
 * of a confirm dialog. Sign-out clears local login, logs out of the IM SDK and restarts
 * MainActivity in a new task.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftAppUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.MainActivity;
import com.lorbelix.kuaijiqianxian.activity.WebViewHelperActivity;
import com.lorbelix.kuaijiqianxian.base.HuahanApplication;
import com.lorbelix.kuaijiqianxian.constant.ConstantParam;
import com.lorbelix.kuaijiqianxian.utils.ClearUtils;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.GlideCacheUtil;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.utils.version.VersionUtils;
import com.tencent.imsdk.TIMManager;

public class UserSettingActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
	private RelativeLayout cacheLayout, versionLayout, aboutUsLayout, agreementLayout, privacyLayout, newMessageLayout, secretLayout, feedbackLayout,
			modifyPhoneLayout, modifyPwdLayout, logoutRelativeLayout;
	private TextView cacheTextView, versionTextView, signOutTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike the history screen, this one keeps the base top bar and only sets its title.
		topViewManager().titleTextView().setText(R.string.setting);
		initView();
	}

	private void initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_setting, null);
		cacheTextView = getViewByID(view, R.id.tv_setting_cache);
		versionTextView = getViewByID(view, R.id.tv_setting_version);
		cacheLayout = getViewByID(view, R.id.rl_setting_clear_cache);
		versionLayout = getViewByID(view, R.id.rl_setting_version_update);
		logoutRelativeLayout = getViewByID(view, R.id.rl_setting_logout);
		signOutTextView = getViewByID(view, R.id.tv_setting_sign_out);
		newMessageLayout = (RelativeLayout) view.findViewById(R.id.rl_setting_new_message_tip);
		secretLayout = (RelativeLayout) view.findViewById(R.id.rl_setting_secret);
		feedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_setting_feedback);
		modifyPhoneLayout = (RelativeLayout) view.findViewById(R.id.rl_setting_modify_phone_number);
		modifyPwdLayout = (RelativeLayout) view.findViewById(R.id.rl_setting_modify_pwd);
		aboutUsLayout = (RelativeLayout) view.findViewById(R.id.rl_setting_about_us);
		agreementLayout = (RelativeLayout) view.findViewById(R.id.rl_setting_user_agreement);
		privacyLayout = (RelativeLayout) view.findViewById(R.id.rl_setting_user_privacy);
		containerView().addView(view);
		
		// ClearUtils puts the size of BASE_CACHR_DIR into cacheTextView. The clear-cache case
		// later compares that text with "0.00KB".
		ClearUtils.getInstance().getCacheSize(ConstantParam.BASE_CACHR_DIR, cacheTextView, getPageContext());
		cacheTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
		// The version name gets a "v" prefix and is inserted into the setting_now_version format
		// string.
		versionTextView.setText(String.format(getString(R.string.setting_now_version),"v" + HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext())));
		versionTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
		// The sign-out button is shown only when a user is logged in; while hidden it can receive
		// no clicks.
		if (UserInfoUtils.isLogin(getPageContext())) {
			signOutTextView.setVisibility(View.VISIBLE);
		} else {
			signOutTextView.setVisibility(View.GONE);
		}

		newMessageLayout.setOnClickListener(this);
		secretLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		modifyPhoneLayout.setOnClickListener(this);
		modifyPwdLayout.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		signOutTextView.setOnClickListener(this);
		agreementLayout.setOnClickListener(this);
		privacyLayout.setOnClickListener(this);
		logoutRelativeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//隐私保护
			case R.id.rl_setting_secret:
				Intent intent = new Intent(getPageContext(), SecretActivity.class);
				startActivity(intent);
				break;
			//手机号修改
			case R.id.rl_setting_modify_phone_number:
				Intent intent1 = new Intent(getPageContext(), ModifyPhoneActivity.class);
				startActivity(intent1);
				break;
			//修改密码
			case R.id.rl_setting_modify_pwd:
				Intent intent9 = new Intent(getPageContext(), ModifyPwdActivity.class);
				startActivity(intent9);
				break;
			//新消息通知
			case R.id.rl_setting_new_message_tip:
				Intent intent8 = new Intent(getPageContext(), NewMessageTipActivity.class);
				startActivity(intent8);
				break;
			//	清除缓存
			case R.id.rl_setting_clear_cache:
				// An exact text match decides this. Any other text, including a zero size
				// formatted another way, opens the dialog.
				if ("0.00KB".equals(cacheTextView.getText().toString())) {
					HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.no_clear);
				}else{
					DialogUtils.showOptionDialog(getPageContext(),getResources().getString(R.string.setting_clear_cache_tip), (dialog, which)
							-> {
						dialog.dismiss();
						// The dialog is dismissed whichever button is chosen. Only the positive
						// button clears both the file cache directory and the Glide image cache.
						if(HHSoftDialogActionEnum.POSITIVE == which){
								ClearUtils.getInstance().clear(ConstantParam.BASE_CACHR_DIR, cacheTextView, getPageContext(),true);
								GlideCacheUtil.getInstance().clearImageAllCache(getPageContext());
							}
						});
				}
				break;
			//	版本升级
			case R.id.rl_setting_version_update:
				VersionUtils.getInstence().updateNewVersion(getPageContext(), this,true,true);
				break;
			//	意见反馈
			case R.id.rl_setting_feedback:
				Intent intent6 = new Intent(getPageContext(), SettingFeedbackActivity.class);
				startActivity(intent6);
				break;
			//	退出
			case R.id.tv_setting_sign_out:
				DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.quit_login_out),
						(dialog, which) -> {
							dialog.dismiss();
							if (HHSoftDialogActionEnum.POSITIVE == which) {
								// Local login data is cleared first. The IM logout then runs with
								// a callback that ignores its result, so navigation goes ahead
								// without waiting for it.
								UserInfoUtils.outlog(getPageContext(), null, null);
								TIMManager.getInstance().logout(new LogoutCallback(this));
								Intent intent5 = new Intent(getPageContext(), MainActivity.class);
								// NEW_TASK with CLEAR_TASK removes every activity in the task, so
								// MainActivity starts with no back stack to return to.
								intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent5);
								finish();
							}
						});
				break;
			//	关于我们
			case R.id.rl_setting_about_us:
				// The about-us, agreement and privacy rows differ only in the title and the
				// explainId string they pass to WebViewHelperActivity.
				Intent intent2 = new Intent(getPageContext(), WebViewHelperActivity.class);
				intent2.putExtra("title", getString(R.string.setting_about_us));
				intent2.putExtra("explainId", "17");
				startActivity(intent2);
				break;
			//	服务协议
			case R.id.rl_setting_user_agreement:
				Intent intent3 = new Intent(getPageContext(), WebViewHelperActivity.class);
				intent3.putExtra("title",getString(R.string.privacy_appointment));
				intent3.putExtra("explainId", "19");
				startActivity(intent3);
				break;
			//	用户隐私
			case R.id.rl_setting_user_privacy:
				Intent intent4 = new Intent(getPageContext(), WebViewHelperActivity.class);
				intent4.putExtra("title", getString(R.string.privacy_policy));
				intent4.putExtra("explainId", "18");
				startActivity(intent4);
				break;
			// 账号注销
			case R.id.rl_setting_logout:
				// Account deletion has its own screen, apart from the sign-out action above.
				Intent intent7 = new Intent(getPageContext(), UserAccountLogoutActivity.class);
				startActivity(intent7);
				break;
			default:
				break;
		}
	}
}
