package com.lorbelix.kuaijiqianxian.activity.user;

import com.tencent.imsdk.TIMCallBack;

/**
 * Both IM logout outcomes are ignored; sign-out proceeds regardless.
 */
class LogoutCallback implements TIMCallBack {
	final UserSettingActivity activity;

	LogoutCallback(UserSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int code, String desc) {
	}

	@Override
	public void onSuccess() {
	}
}
