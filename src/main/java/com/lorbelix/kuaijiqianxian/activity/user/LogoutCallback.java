/*
 * Callback passed to the IM SDK logout; it keeps the calling activity and does nothing on either
 * success or error.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.app.Activity;

import com.tencent.imsdk.TIMCallBack;

class LogoutCallback implements TIMCallBack {
	final Activity activity;

	LogoutCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int code, String desc) {
	}

	@Override
	public void onSuccess() {
	}
}
