/*
 * Shows the profile of a user passed in as a serialized FriendInfo extra and sends that user a
 * friend request. onCreate fills the header and pre-fills the request message with a fixed prefix
 * plus the signed-in user's nick name. Tapping confirm runs applyAddFriend, which first posts the
 * request to the app server. Only if the server returns code 100 does it add the friend through
 * the Tencent IM FriendshipManager. The activity closes only when both steps succeed.
 */
package com.lorbelix.kuaijiqianxian.activity.contacts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.tencentim.FriendshipManager;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;

//添加新朋友 申请信息界面

public class ContactFriendAddActivity extends HHSoftUIBaseActivity {

	private ImageView headImageView, authImageView;
	private TextView nameTextView, loginNameTextView, signTextView, sureTextView;
	private EditText memoEditText;

	/**
	 * Read from the "model" intent extra in onCreate and dereferenced by every later step, so the
	 * extra must be present.
	 */
	private FriendInfo friendInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().lineView().setVisibility(View.GONE);
		// 初始化布局
		View layout = View.inflate(getPageContext(), R.layout.contact_friend_add, null);
		headImageView = getViewByID(layout, R.id.iv_friend_add_head);
		authImageView = getViewByID(layout, R.id.iv_friend_add_auth);
		nameTextView = getViewByID(layout, R.id.tv_friend_add_name);
		loginNameTextView = getViewByID(layout, R.id.tv_friend_add_login_name);
		signTextView = getViewByID(layout, R.id.tv_friend_add_sign);
		memoEditText = getViewByID(layout, R.id.et_friend_add_memo);
		sureTextView = getViewByID(layout, R.id.tv_friend_add_sure);
		containerView().addView(layout);
		// 绑定事件
		sureTextView.setOnClickListener(view -> applyAddFriend());
		// 设置数据
		friendInfo = (FriendInfo) getIntent().getSerializableExtra("model");
		HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_round,
				friendInfo.getHeadImg(), headImageView);
		// Auth role "1" and "2" pick different badges; any other value, null included, hides the
		// badge.
		if ("1".equals(friendInfo.getAuthRole())) {
			// 认证用户，显示认证图标
			authImageView.setVisibility(View.VISIBLE);
			authImageView.setImageResource(R.drawable.user_auth);
		} else if ("2".equals(friendInfo.getAuthRole())) {
			// 金融认证用户，显示金融认证图标
			authImageView.setVisibility(View.VISIBLE);
			authImageView.setImageResource(R.drawable.user_auth_finance);
		} else {
			authImageView.setVisibility(View.GONE);
		}
		nameTextView.setText(friendInfo.getNickName());
		loginNameTextView.setText(getString(R.string.friend_add_login_name_hint) + friendInfo.getLoginName());
		signTextView.setText(friendInfo.getUserSign());

		// The same text goes into both hint and content, so the box starts filled and, if cleared,
		// still shows what will be sent, because applyAddFriend falls back to that same string.
		String name = UserInfoUtils.getUserInfo(getPageContext(), "nick_name");
		memoEditText.setHint(getString(R.string.friend_add_hint) + name);
		memoEditText.setText(getString(R.string.friend_add_hint) + name);

	}

	private void applyAddFriend() {
		// The progress dialog opened here is closed in every response branch below; the
		// network-failure path only calls ResponseUtils.defaultFailureCallBack.
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		// 申请添加好友
		String userID = UserInfoUtils.getUserID(getPageContext());
		String memo = memoEditText.getText().toString();
		if (TextUtils.isEmpty(memo)) {
			String name = UserInfoUtils.getUserInfo(getPageContext(), "nick_name");
			memo = getString(R.string.friend_add_hint) + name;
		}
		// memo may be reassigned above, so the response lambda needs an effectively final copy to
		// capture.
		String finalMemo = memo;
		addRequestCallToMap("applyAddFriend", GroupDataManager.applyAddFriend(userID, friendInfo.getUserID(), memo,
				(call, response) -> {
					// Code 100 means the server accepted the request; only then is the IM-side add
					// attempted, so a server rejection never reaches the IM SDK.
					if (100 == response.code) {
						FriendshipManager.addFriend(friendInfo.getUserID(), friendInfo.getNickName(), finalMemo,
								new TIMValueCallBack<TIMFriendResult>() {
									@Override
									public void onError(int code, String desc) {
										// Both IM outcomes show the server's response message, not
										// the IM error description; on error the page stays open
										// so the user can retry.
										HHSoftTipUtils.getInstance().dismissProgressDialog();
										HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
									}

									@Override
									public void onSuccess(TIMFriendResult timFriendResult) {
										HHSoftTipUtils.getInstance().dismissProgressDialog();
										HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
										finish();
									}
								});

					} else {
						HHSoftTipUtils.getInstance().dismissProgressDialog();
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					}
				}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}
}
