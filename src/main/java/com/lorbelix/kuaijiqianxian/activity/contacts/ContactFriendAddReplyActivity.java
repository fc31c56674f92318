/*
 * Shows a pending friend request and lets the signed-in user reply to it, agree to it or ignore
 * it. onCreate reads the ContactsNewFriendInfo extra, inflates the layout through init and
 * switches to the loading state. onPageLoad fetches the requester's FriendInfo by user and record
 * ID, and on success re-inflates the layout and fills it through setValueByModel. Agree and ignore
 * go through applyOper, which updates the app server and then answers the request in Tencent IM;
 * replies go through showReplyDialog and friendRequestReply and are appended to the visible list
 * locally. friendInfo is only set after a successful load, and the handlers that read it expect
 * that load to have completed.
 */
package com.lorbelix.kuaijiqianxian.activity.contacts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.tencentim.Event;
import com.zenvirix.module.tencentim.FriendshipManager;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.moments.DynamicListActivity;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.model.ContactsNewFriendInfo;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;
import com.lorbelix.kuaijiqianxian.model.FriendReplyInfo;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

//添加新朋友 回复界面
public class ContactFriendAddReplyActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
	private ImageView headImageView, authImageView;
	private TextView nameTextView, loginNameTextView, signTextView, replyTextView, agreeTextView, ignoreTextView;
	private LinearLayout messageLayout, dynamicGalleryLayout;
	private FrameLayout dynamicLayout;

	/**
	 * Request record from the "model" extra; it supplies the record ID for every server call and
	 * the deal state that decides which buttons stay active.
	 */
	private ContactsNewFriendInfo newFriendInfo;
	/**
	 * Requester's profile from onPageLoad; null until the load returns code 100.
	 */
	private FriendInfo friendInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.detail);
		newFriendInfo = (ContactsNewFriendInfo) getIntent().getSerializableExtra("model");
		init();
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void onPageLoad() {
		// Code 100 stores the profile and rebuilds the page, 101 shows the no-data view, and any
		// other code or a network failure shows the failed view.
		addRequestCallToMap("userFriendInfo",
				GroupDataManager.applyAddFriendInfo(newFriendInfo.getUserID(), newFriendInfo.getRecordID(),
						(call, response) -> {
							if (100 == response.code) {
								friendInfo = (FriendInfo) response.object;
								// init inflates and adds another copy of the layout and re-points
								// the view fields at it, so setValueByModel must run after it to
								// fill the new views.
								init();
								setValueByModel();
								loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
							} else if (101 == response.code) {
								loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
							} else {
								loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
							}
						}, (call, e) -> {
							loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
						}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_friend_add_reply:
			// 回复验证信息
			showReplyDialog();
			break;
		case R.id.fl_friend_add_moment:
			// 跳转好友动态
			Intent dynamicIntent = new Intent(getPageContext(), DynamicListActivity.class);
			dynamicIntent.putExtra("puserID", friendInfo.getUserID());
			dynamicIntent.putExtra("puserName", friendInfo.getNickName());
			startActivity(dynamicIntent);
			break;
		// Agree and ignore share applyOper; the string "1" or "2" is sent to the server and also
		// decides the IM response type.
		case R.id.tv_friend_add_agree:
			// 同意好友申请
			applyOper("1");
			break;
		case R.id.tv_friend_add_ignore:
			// 忽略好友申请
			applyOper("2");
			break;

		default:
			break;
		}
	}

	/**
	 * Server first, IM second: the IM SDK is only told to answer the request after the server
	 * returns code 100. With ope "1", doResponse gets 1 and a FriendshipEvent(0) is posted on
	 * EventBus; any other ope maps to 2 and posts nothing. Success sets RESULT_OK so the caller
	 * sees the request was handled.
	 */
	private void applyOper(String ope) {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		addRequestCallToMap("friendApplyOper",
				GroupDataManager.friendApplyOper(UserInfoUtils.getUserID(getPageContext()), friendInfo.getUserID(),
						newFriendInfo.getRecordID(), ope, (call, response) -> {
							if (100 == response.code) {
								FriendshipManager.doResponse(friendInfo.getUserID(),"1".equals(ope)?1:2, new TIMValueCallBack<TIMFriendResult>() {
									@Override
									public void onError(int code, String desc) {
										HHSoftTipUtils.getInstance().dismissProgressDialog();
										// An IM failure shows the generic network-error string
										// rather than the server message, and the page stays open.
										HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.zenvirix_net_error);
									}

									@Override
									public void onSuccess(TIMFriendResult timFriendResult) {
										HHSoftTipUtils.getInstance().dismissProgressDialog();
										HHSoftTipUtils.getInstance().showToast(getPageContext(),
												response.msg);
										if("1".equals(ope)){
											EventBus.getDefault().post(new Event.FriendshipEvent(0));
										}
										setResult(RESULT_OK);
										finish();
									}
								});

							} else {
								HHSoftTipUtils.getInstance().dismissProgressDialog();
								HHSoftTipUtils.getInstance().showToast(getPageContext(),
										response.msg);
							}
						}, (call, e) -> {
							ResponseUtils.defaultFailureCallBack(getPageContext(), call);
						}));
	}

	/**
	 * Unlike applyOper, this dismisses the dialog and shows the server message for every response
	 * code. Only code 100 adds the reply locally, with the signed-in user's nick name as author,
	 * and the profile is not refetched.
	 */
	private void friendRequestReply(String content) {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		addRequestCallToMap("friendRequestReply", GroupDataManager
				.friendRequestReply(UserInfoUtils.getUserID(getPageContext()), friendInfo.getUserID(),
						newFriendInfo.getRecordID(), content, (call, response) -> {
							HHSoftTipUtils.getInstance().dismissProgressDialog();
							HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
							if (100 == response.code) {
								String name = UserInfoUtils.getUserInfo(getPageContext(), "nick_name");
								FriendReplyInfo replyInfo = new FriendReplyInfo();
								replyInfo.setReplyUserName(name);
								replyInfo.setReplyContent(content);
								refreshReplyData(replyInfo);
							}
						}, (call, e) -> {
							ResponseUtils.defaultFailureCallBack(getPageContext(), call);
						}));
	}

	/**
	 * Builds the reply dialog from a shared memo-edit layout whose input view is looked up as
	 * et_lock_pwd; it can only be closed by its buttons, not by touching outside.
	 */
	private void showReplyDialog() {
		Dialog dialog = new Dialog(getPageContext(), R.style.huahan_dialog);
		View view = View.inflate(getPageContext(), R.layout.dialog_album_memo_edit, null);
		EditText replyEditText = getViewByID(view, R.id.et_lock_pwd);
		replyEditText.setHint(R.string.input_reply);
		TextView cancelTextView = getViewByID(view, R.id.tv_dialog_cancel);
		TextView sureTextView = getViewByID(view, R.id.tv_dialog_sure);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Dialog width is screen width minus 120dp, e.g. a 1080px-wide screen at density 3 gives
		// 1080 - 360 = 720px.
		params.width = HHSoftScreenUtils.screenWidth(getPageContext())
				- HHSoftDensityUtils.dip2px(getPageContext(), 120);
		dialog.getWindow().setAttributes(params);

		cancelTextView.setOnClickListener(view12 -> dialog.dismiss());
		sureTextView.setOnClickListener(view1 -> {
			// Input is trimmed before the check and before sending; blank input keeps the dialog
			// open with a prompt instead of sending.
			if (TextUtils.isEmpty(replyEditText.getText().toString().trim())) {
				HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_reply);
			} else {
				dialog.dismiss();
				friendRequestReply(replyEditText.getText().toString().trim());
			}
		});

		dialog.show();
	}

	/**
	 * Adds the new reply to the profile's list, or to a new list when it has none, then rebuilds
	 * every reply row from scratch, clearing old rows first so none are duplicated.
	 */
	private void refreshReplyData(FriendReplyInfo replyInfo) {
		// 加入新回复并刷新回复界面
		List<FriendReplyInfo> replyInfos = friendInfo.getReplyInfos();
		if (replyInfos == null) {
			replyInfos = new ArrayList<>();
		}
		replyInfos.add(replyInfo);
		// 设置回复
		if (replyInfos != null && replyInfos.size() > 0) {
			messageLayout.setVisibility(View.VISIBLE);
			messageLayout.removeAllViews();
			if (1 == replyInfos.size()) {
				messageLayout.addView(initReplyView(replyInfos.get(0)));
			} else {
				for (FriendReplyInfo info : replyInfos) {
					// 逐条加入
					messageLayout.addView(initReplyView(info));
				}
			}

		} else {
			messageLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the loaded profile into the views bound by the latest init call: header, auth badge,
	 * replies, up to three moment thumbnails, and the button row according to the request's deal
	 * state.
	 */
	private void setValueByModel() {
		topViewManager().titleTextView().setText("");
		topViewManager().lineView().setVisibility(View.GONE);
		HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_round,
				friendInfo.getHeadImg(), headImageView);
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

		// 设置回复
		List<FriendReplyInfo> replyInfos = friendInfo.getReplyInfos();
		if (replyInfos != null && replyInfos.size() > 0) {
			messageLayout.setVisibility(View.VISIBLE);
			messageLayout.removeAllViews();
			if (1 == replyInfos.size()) {
				messageLayout.addView(initReplyView(replyInfos.get(0)));
			} else {
				for (FriendReplyInfo info : replyInfos) {
					// 逐条加入
					messageLayout.addView(initReplyView(info));
				}
			}

		} else {
			messageLayout.setVisibility(View.GONE);
		}
		// 设置动态图片，最多显示3张
		int width = HHSoftScreenUtils.screenWidth(getPageContext()) / 6;
		List<GalleryInfo> galleryList = friendInfo.getDynamicList();
		if (galleryList != null && galleryList.size() > 0) {
			dynamicGalleryLayout.setVisibility(View.VISIBLE);
			dynamicGalleryLayout.removeAllViews();
			List<GalleryInfo> infos = new ArrayList<>();
			// With more than three images only a subList view of the first three is kept;
			// otherwise the whole list is copied into infos.
			if (galleryList.size() > 3) {
				infos = galleryList.subList(0, 3);
			} else {
				infos.addAll(galleryList);
			}
			for (int i = 0; i < infos.size(); i++) {
				ImageView imageView = new ImageView(getPageContext());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
				HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_round,
						infos.get(i).getThumbImg(), imageView);
				dynamicGalleryLayout.addView(imageView, layoutParams);
			}

		} else {
			dynamicGalleryLayout.setVisibility(View.GONE);
		}
		// Deal state "0" leaves reply, agree and ignore active; any other state hides reply and
		// ignore, greys the agree button and removes its listener so it only shows a status label.
		if (!"0".equals(newFriendInfo.getDealState())) {
			replyTextView.setVisibility(View.GONE);
			ignoreTextView.setVisibility(View.GONE);
			agreeTextView.setBackgroundResource(R.drawable.shape_bg_gray_5);
			agreeTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_black));

			// State "1" labels it have_ignore and "2" labels it have_add; other non-zero states
			// keep the label from the layout.
			if ("1".equals(newFriendInfo.getDealState())) {
				agreeTextView.setText(R.string.have_ignore);
			} else if ("2".equals(newFriendInfo.getDealState())) {
				agreeTextView.setText(R.string.have_add);
			}
			agreeTextView.setOnClickListener(null);
		}
	}

	/**
	 * Each reply row is "name:content" at 16sp in gray text, full width, with a 5dp bottom gap
	 * between rows.
	 */
	private TextView initReplyView(FriendReplyInfo replyInfo) {
		// 创建布局
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, HHSoftDensityUtils.dip2px(getPageContext(), 5));
		TextView replyView = new TextView(getPageContext());
		replyView.setText(replyInfo.getReplyUserName() + ":" + replyInfo.getReplyContent());
		replyView.setTextSize(16);
		replyView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_gray));
		replyView.setLayoutParams(layoutParams);
		return replyView;
	}

	/**
	 * Inflates the reply layout, re-points every view field at it, appends it to containerView and
	 * routes the reply, moment, agree and ignore clicks to onClick.
	 */
	private void init() {
		// 初始化布局
		View layout = View.inflate(getPageContext(), R.layout.contact_friend_add_reply, null);
		headImageView = getViewByID(layout, R.id.iv_friend_add_head);
		authImageView = getViewByID(layout, R.id.iv_friend_add_auth);
		nameTextView = getViewByID(layout, R.id.tv_friend_add_name);
		loginNameTextView = getViewByID(layout, R.id.tv_friend_add_login_name);
		signTextView = getViewByID(layout, R.id.tv_friend_add_sign);
		messageLayout = getViewByID(layout, R.id.ll_friend_add_message);
		replyTextView = getViewByID(layout, R.id.tv_friend_add_reply);
		dynamicLayout = getViewByID(layout, R.id.fl_friend_add_moment);
		dynamicGalleryLayout = getViewByID(layout, R.id.ll_friend_add_moment);
		agreeTextView = getViewByID(layout, R.id.tv_friend_add_agree);
		ignoreTextView = getViewByID(layout, R.id.tv_friend_add_ignore);
		containerView().addView(layout);
		// 绑定事件
		replyTextView.setOnClickListener(this);
		dynamicLayout.setOnClickListener(this);
		agreeTextView.setOnClickListener(this);
		ignoreTextView.setOnClickListener(this);
	}
}
