/*
 * Shows and edits the settings of one chat group, whose ID arrives in the "groupID" intent extra.
 * onPageLoad fetches the group from the app server into groupInfo, and setValueByModel fills the
 * views from it. Edits to the head image, name, introduction and remark go to the app server
 * first, then update the local model and views, and are then sent to Tencent IM. Do-not-disturb
 * goes straight to IM, and pinning goes to ConversationManagerKit. Exit or disband also runs
 * server first, then IM, and then closes the screen. A host transfer result or a
 * RemoveGroupMemberEvent switches the load view back to LOADING to refresh the data.
 */
package com.lorbelix.kuaijiqianxian.activity.chat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.module.tencentim.Event;
import com.zenvirix.module.tencentim.ui.ConversationRecordActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.group.GroupExpansionInfoActivity;
import com.lorbelix.kuaijiqianxian.activity.group.GroupManagerSetActivity;
import com.lorbelix.kuaijiqianxian.activity.group.GroupMemberListActivity;
import com.lorbelix.kuaijiqianxian.activity.group.GroupQRShowActivity;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.JsonParse;
import com.lorbelix.kuaijiqianxian.model.GroupInfo;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.tim.uikit.base.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatGroupSetActivity extends HHSoftUIBaseLoadActivity implements
		View.OnClickListener {
	/**
	 * Null until the first server response with code 100. After that, each successful edit in
	 * updateGroupInfo mutates it, so the edit dialogs prefill the latest values.
	 */
	GroupInfo groupInfo;
	/**
	 * Path of the cropped head image. It is set when the picker result (188) arrives and is
	 * uploaded when the crop result (1002) arrives, so those two results must come in that order.
	 */
	private String localGroupHead = "";
	/**
	 * Request code for the host transfer screen. It must differ from 188 and 1002, the other codes
	 * handled in onActivityResult.
	 */
	private final static int REQUEST_CODE_FOR_HOST = 0;
	private ImageView headImageView;
	private TextView nameTextView;
	private TextView accountTextView;
	private LinearLayout qrcodeLayout;
	private TextView introTextView;
	private LinearLayout memberLayout;
	private TextView memberTextView;
	private LinearLayout hostManagerLayout;
	private LinearLayout expansionLayout;
	private TextView managerTextView;
	private TextView transferTextView;
	private TextView lookRecordTextView;
	private TextView clearRecordTextView;
	private LinearLayout remarkLayout;
	private TextView remarkTextView;
	private TextView disturbTextView;
	private TextView topTextView;
	private TextView exitTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.group_set);
		// The views must be inflated and bound before any load result calls setValueByModel.
		init();
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	protected void onPageLoad() {
		// The server call is stored under "groupSetInfo" in the base class request map. Code 100
		// fills the page, 101 shows the no-data state, and any other code or a network failure
		// shows the failed state.
		addRequestCallToMap("groupSetInfo", GroupDataManager.groupSetInfo(
				UserInfoUtils.getUserID(getPageContext()),
				getIntent().getStringExtra("groupID"), (call, response) -> {
					if (100 == response.code) {
						groupInfo = (GroupInfo) response.object;
						// Views are filled before the state becomes SUCCESS, so the content
						// appears already populated.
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
			// Only one image can be picked. The result comes back under request code 188 in
			// onActivityResult, which starts a crop and then the upload.
			case R.id.iv_group_set_head:
				ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, false);
				break;
			case R.id.tv_group_set_name:
				// The dialog type codes match updateGroupInfo: 2 is name, 3 is introduction and 4
				// is remark. Type 1 (head) never uses the dialog.
				showUpdateDialog(2);
				break;
			case R.id.tv_group_set_account:
				// Copies whatever account text is currently shown, which comes from
				// groupInfo.getGroupAccount().
				SystemUtils.copyToClipboard(getPageContext(), accountTextView.getText().toString());
				break;
			case R.id.ll_group_set_qr_code:
				Intent qrIntent = new Intent(getPageContext(), GroupQRShowActivity.class);
				// The QR and member screens receive the whole group model, while the manager,
				// transfer and expansion screens receive only the group ID.
				qrIntent.putExtra("model", groupInfo);
				startActivity(qrIntent);
				break;
			case R.id.tv_group_set_intro:
				showUpdateDialog(3);
				break;
			case R.id.ll_group_set_member:
				Intent memberIntent = new Intent(getPageContext(), GroupMemberListActivity.class);
				memberIntent.putExtra("model", groupInfo);
				startActivity(memberIntent);
				break;
			case R.id.tv_group_set_manager:
				Intent managerIntent = new Intent(getPageContext(), GroupManagerSetActivity.class);
				managerIntent.putExtra("groupID", groupInfo.getGroupID());
				startActivity(managerIntent);
				break;
			case R.id.tv_group_set_transfer:
				Intent transferIntent = new Intent(getPageContext(), GroupManagerSetActivity.class);
				transferIntent.putExtra("groupID", groupInfo.getGroupID());
				transferIntent.putExtra("host", true);
				// Started for a result so that a successful transfer can reload the page; the
				// current user's role and the owner-only views then change.
				startActivityForResult(transferIntent, REQUEST_CODE_FOR_HOST);
				break;
			case R.id.ll_group_set_expansion:
				Intent expansionIntent = new Intent(getPageContext(), GroupExpansionInfoActivity.class);
				expansionIntent.putExtra("groupID", groupInfo.getGroupID());
				startActivity(expansionIntent);
				break;
			case R.id.tv_group_set_record_look:
				Intent recordIntent = new Intent(getPageContext(), ConversationRecordActivity.class);
				// The record screen expects a ChatInfo instead of the group model, so one is built
				// from the group ID and name and typed as a group conversation.
				ChatInfo chatInfo = new ChatInfo();
				chatInfo.setId(groupInfo.getGroupID());
				chatInfo.setChatName(groupInfo.getGroupName());
				chatInfo.setType(TIMConversationType.Group);
				recordIntent.putExtra("model", chatInfo);
				startActivity(recordIntent);
				break;
			case R.id.tv_group_set_record_clear:
				// 清空聊天记录
				TIMConversation conversation = TIMManager.getInstance().getConversation( TIMConversationType.Group
						, groupInfo.getGroupID());
				// This deletes only the locally stored messages. On success, a MessagesClearEvent
				// with the group ID as its target is posted on EventBus for other listeners.
				conversation.deleteLocalMessage(new TIMCallBack() {
					@Override
					public void onError(int code, String desc) {
						ToastUtil.toastShortMessage(desc);
					}
					@Override
					public void onSuccess() {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.chat_record_clear_yes);
						Event.MessagesClearEvent messagesClearEvent = new Event.MessagesClearEvent(TIMConversationType.Group);
						messagesClearEvent.setTargetId(groupInfo.getGroupID());
						EventBus.getDefault().post(messagesClearEvent);
					}
				});
				break;
			case R.id.ll_group_set_remark:
				showUpdateDialog(4);
				break;
			case R.id.tv_group_set_disturb:
				// The switch state is flipped before the IM call; an IM error flips it back.
				boolean disturb = !disturbTextView.isSelected();
				disturbTextView.setSelected(disturb);
				String useID = UserInfoUtils.getUserID(getPageContext());
				TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(groupInfo.getGroupID(), useID);
				// Selected means muted: true maps to ReceiveNotNotify and false to
				// ReceiveAndNotify. For example, if the view was unselected, disturb becomes true
				// and ReceiveNotNotify is sent; on error, setSelected(false) restores it.
				param.setReceiveMessageOpt(disturb ? TIMGroupReceiveMessageOpt.ReceiveNotNotify : TIMGroupReceiveMessageOpt.ReceiveAndNotify);
				TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
					@Override
					public void onError(int i, String s) {
						Log.i("jdoe", "modifyMemberInfo==onError==" + s);
						disturbTextView.setSelected(!disturb);
						ToastUtil.toastShortMessage(s);
					}

					@Override
					public void onSuccess() {
						Log.i("jdoe", "modifyMemberInfo==onSuccess==");
					}
				});
				break;
			case R.id.tv_group_set_top:
				// Pinning is flipped locally and handed to ConversationManagerKit with the same
				// true flag that setValueByModel passes to isTopConversationNew. There is no
				// callback, so nothing is reverted.
				boolean isTopConversation = !topTextView.isSelected();
				topTextView.setSelected(isTopConversation);
				ConversationManagerKit.getInstance().setConversationTopNew(groupInfo.getGroupID(), true, isTopConversation);
				break;
			case R.id.tv_group_set_exit:
				// Role "1" is the group owner, who can only disband. Every other role exits. Both
				// paths ask for confirmation first.
				if ("1".equals(groupInfo.getCurrentMemberRole())) {
					// 群主
					disbandGroup();
				} else {
					exitGroup();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored for every request code.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case REQUEST_CODE_FOR_HOST:
					// Reloads the page after a host transfer, since the owner-only controls and
					// the exit/disband label depend on the role.
					loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
					break;
				case 188:
					if (data == null) {
						return;
					}
					// Only the first selected item is used. It is cropped 1:1 with size argument
					// 300 into a fresh compress path, and the crop result then arrives as 1002.
					List<LocalMedia> headList = PictureSelector.obtainMultipleResult(data);
					if (headList != null && headList.size() > 0) {
						String headUrl = headList.get(0).getPath();
						localGroupHead = ImageUtils.createDefaultCompressPath();
						SystemUtils.cropImage(this, headUrl, localGroupHead, 1, 1, 300);
					}
					break;
				case 1002:
					// Uploads the cropped local file. The server response then supplies the remote
					// URL that is stored and sent to IM.
					updateGroupInfo(1, localGroupHead);
					break;
			}

		}
	}

	/**
	 * After confirmation, the server dissolves the group first. Only on code 100 is the IM group
	 * deleted, and the screen posts QuitGroupEvent and finishes only after both succeed. Any other
	 * server code shows the server message.
	 */
	private void disbandGroup() {
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_disband_group), (dialog, which) -> {
			dialog.dismiss();
			if (HHSoftDialogActionEnum.POSITIVE == which) {
				HHSoftTipUtils.getInstance().showProgressDialog(
						getPageContext(), R.string.waiting);
				addRequestCallToMap("groupDissolve", GroupDataManager.groupDissolve(
						UserInfoUtils.getUserID(getPageContext()), groupInfo.getGroupID(),
						(call, response) -> {
							// The progress dialog is dismissed on every server response before the
							// IM step begins, so it is not shown while the IM call runs.
							HHSoftTipUtils.getInstance().dismissProgressDialog();
							if (100 == response.code) {
								TIMGroupManager.getInstance().deleteGroup(groupInfo.getGroupID(), new TIMCallBack() {
									@Override
									public void onError(int code, String desc) {
										ToastUtil.toastShortMessage(desc);
									}

									@Override
									public void onSuccess() {
										EventBus.getDefault().post(new Event.QuitGroupEvent(groupInfo.getGroupID()));
										finish();
									}
								});
							} else {
								HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
							}
						}, (call, e) -> {
							ResponseUtils.defaultFailureCallBack(getPageContext(), call);
						}));
			}
		});
	}

	/**
	 * Mirrors disbandGroup, but calls the server groupExit and IM quitGroup. On full success,
	 * QuitGroupEvent is posted and the screen closes.
	 */
	private void exitGroup() {
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_exit_group), (dialog, which) -> {
			dialog.dismiss();
			if (HHSoftDialogActionEnum.POSITIVE == which) {
				HHSoftTipUtils.getInstance().showProgressDialog(
						getPageContext(), R.string.waiting);
				addRequestCallToMap("groupExit", GroupDataManager.groupExit(
						UserInfoUtils.getUserID(getPageContext()), groupInfo.getGroupID(),
						(call, response) -> {
							HHSoftTipUtils.getInstance().dismissProgressDialog();
							if (100 == response.code) {
								TIMGroupManager.getInstance().quitGroup(groupInfo.getGroupID(), new TIMCallBack() {
									@Override
									public void onError(int code, String desc) {
										ToastUtil.toastShortMessage(desc);
									}

									@Override
									public void onSuccess() {
										EventBus.getDefault().post(new Event.QuitGroupEvent(groupInfo.getGroupID()));
										finish();
									}
								});
							} else {
								HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
							}
						}, (call, e) -> {
							ResponseUtils.defaultFailureCallBack(getPageContext(), call);
						}));
			}
		});
	}

	/**
	 * Type codes are 1 for head image, 2 for name, 3 for introduction and 4 for the current user's
	 * group remark. The server message is shown as a toast whether or not the call succeeded. The
	 * model, views and IM are touched only on code 100.
	 */
	private void updateGroupInfo(final int type, final String detail) {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		addRequestCallToMap("updateGroupInfo", GroupDataManager.updateGroupInfo(
				UserInfoUtils.getUserID(getPageContext()), groupInfo.getGroupID(), type, detail,
				(call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					if (100 == response.code) {
						if (1 == type) {
							// For the head image, the server returns the stored URL in the
							// "head_img_url" result field. That URL, not the local file path in
							// detail, goes into the model and to IM.
							groupInfo.setGroupHead(JsonParse.parseFieldWithEecode(response.result, "head_img_url"));
							HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_img_circle,
									groupInfo.getGroupHead(), headImageView);
							updateTIMGroupInfo(type, groupInfo.getGroupHead());
						} else if (2 == type) {
							groupInfo.setGroupName(detail);
							nameTextView.setText(detail);
							updateTIMGroupInfo(type, detail);
						} else if (3 == type) {
							groupInfo.setGroupDetail(detail);
							introTextView.setText(detail);
							updateTIMGroupInfo(type, detail);
						} else if (4 == type) {
							groupInfo.setCurrentGroupRemark(detail);
							remarkTextView.setText(detail);
							updateTIMGroupInfo(type, detail);
						}
					}
				}, (call, e) -> {
					ResponseUtils.defaultFailureCallBack(getPageContext(), call);
				}));
	}

	/**
	 * 更新腾讯IM 群资料
	 */
	private void updateTIMGroupInfo(int type, String detail) {
		// A remark is the current user's name card in the group, so it is written through
		// ModifyMemberInfoParam with the user ID. Types 1 to 3 change the shared group profile
		// instead. Both IM callbacks are empty, so an IM failure goes unnoticed after the server
		// has already saved the value.
		if (4 == type) {
			String useID = UserInfoUtils.getUserID(getPageContext());
			TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(groupInfo.getGroupID(), useID);
			param.setNameCard(detail);
			TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
				@Override
				public void onError(int i, String s) {

				}

				@Override
				public void onSuccess() {

				}
			});
		} else {
			TIMGroupManager.ModifyGroupInfoParam param = new TIMGroupManager.ModifyGroupInfoParam(groupInfo.getGroupID());
			if (1 == type) {
				param.setFaceUrl(detail);
			} else if (2 == type) {
				param.setGroupName(detail);
			} else if (3 == type) {
				param.setIntroduction(detail);
			}
			TIMGroupManager.getInstance().modifyGroupInfo(param, new TIMCallBack() {
				@Override
				public void onError(int i, String s) {

				}

				@Override
				public void onSuccess() {

				}
			});

		}
	}

	/**
	 * One layout serves all three text types, and the hint is always the remark string. Only the
	 * prefilled text and the empty-input toast depend on the type.
	 */
	private void showUpdateDialog(int type) {
		Dialog dialog = new Dialog(getPageContext(), R.style.huahan_dialog);
		View dialogView = View.inflate(getPageContext(), R.layout.dialog_album_memo_edit, null);
		EditText editText = getViewByID(dialogView, R.id.et_lock_pwd);
		editText.setHint(R.string.input_remark);
		if (2 == type) {
			editText.setText(groupInfo.getGroupName());
		} else if (3 == type) {
			editText.setText(groupInfo.getGroupDetail());
		} else if (4 == type) {
			editText.setText(groupInfo.getCurrentGroupRemark());
		}
		TextView cancelTextView = getViewByID(dialogView, R.id.tv_dialog_cancel);
		TextView sureTextView = getViewByID(dialogView, R.id.tv_dialog_sure);
		dialog.setContentView(dialogView);
		// The dialog closes only through its cancel button or after valid input, not by touching
		// outside it.
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog width is the screen width minus 120dp. For example, if 120dp is 360px on a
		// 1080px-wide screen, the width is 720px.
		params.width = HHSoftScreenUtils.screenWidth(getPageContext())
				- HHSoftDensityUtils.dip2px(getPageContext(), 120);
		dialog.getWindow().setAttributes(params);
		cancelTextView.setOnClickListener(v -> dialog.dismiss());
		sureTextView.setOnClickListener(v -> {
			// Input is trimmed before checking. Blank or whitespace-only text keeps the dialog
			// open and shows a type-specific toast, and the trimmed text is what gets sent.
			if (TextUtils.isEmpty(editText.getText().toString().trim())) {
				if (2 == type) {
					HHSoftTipUtils.getInstance().showToast(
							getPageContext(), R.string.input_group_name);
				} else if (3 == type) {
					HHSoftTipUtils.getInstance().showToast(
							getPageContext(), R.string.input_group_introduction);
				} else if (4 == type) {
					HHSoftTipUtils.getInstance().showToast(
							getPageContext(), R.string.input_remark);
				}
			} else {
				dialog.dismiss();
				updateGroupInfo(type, editText.getText().toString().trim());
			}
		});
		dialog.show();
	}

	private void setValueByModel() {
		// Registration is guarded because every reload calls this method again. Registering only
		// here also means member-removed events are not received until the first successful load.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_img_circle,
				groupInfo.getGroupHead(), headImageView);
		nameTextView.setText(groupInfo.getGroupName());
		accountTextView.setText(groupInfo.getGroupAccount());
		introTextView.setText(groupInfo.getGroupDetail());
		memberTextView.setText(groupInfo.getGroupMemberCount());
		remarkTextView.setText(groupInfo.getCurrentGroupRemark());
		// Only role "1" sees the owner management block and the disband label. Others see the exit
		// label with that block hidden.
		if ("1".equals(groupInfo.getCurrentMemberRole())) {
			exitTextView.setText(R.string.group_disband);
			hostManagerLayout.setVisibility(View.VISIBLE);
		} else {
			exitTextView.setText(R.string.group_exit);
			hostManagerLayout.setVisibility(View.GONE);
		}
		// The pin state is read synchronously from ConversationManagerKit, while the
		// do-not-disturb state below arrives asynchronously from IM.
		boolean isTopConversation = ConversationManagerKit.getInstance().isTopConversationNew(groupInfo.getGroupID(), true);
		topTextView.setSelected(isTopConversation);
		// On error, the disturb view keeps its previous selection. Any receive option other than
		// ReceiveAndNotify shows as muted.
		TIMGroupManager.getInstance().getSelfInfo(groupInfo.getGroupID(), new TIMValueCallBack<TIMGroupSelfInfo>() {
			@Override
			public void onError(int i, String s) {

			}

			@Override
			public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
				Log.i("jdoe", "onSuccess==" + timGroupSelfInfo.getRecvOpt());
				if (TIMGroupReceiveMessageOpt.ReceiveAndNotify == timGroupSelfInfo.getRecvOpt()) {
					disturbTextView.setSelected(false);
				} else if (TIMGroupReceiveMessageOpt.ReceiveNotNotify == timGroupSelfInfo.getRecvOpt()) {
					disturbTextView.setSelected(true);
				} else {
					// 其他接收选项统一视为消息免打扰
					disturbTextView.setSelected(true);
				}
			}
		});
	}

	private void init() {
		// Binds each view and registers this activity as the click listener. Each view ID here
		// must match a case in onClick, or taps on it fall through to the default branch.
		View contentView = View.inflate(getPageContext(), R.layout.chat_activity_group_set, null);
		headImageView = getViewByID(contentView, R.id.iv_group_set_head);
		nameTextView = getViewByID(contentView, R.id.tv_group_set_name);
		accountTextView = getViewByID(contentView, R.id.tv_group_set_account);
		qrcodeLayout = getViewByID(contentView, R.id.ll_group_set_qr_code);
		introTextView = getViewByID(contentView, R.id.tv_group_set_intro);
		memberLayout = getViewByID(contentView, R.id.ll_group_set_member);
		memberTextView = getViewByID(contentView, R.id.tv_group_set_member);
		hostManagerLayout = getViewByID(contentView, R.id.ll_group_set);
		expansionLayout = getViewByID(contentView, R.id.ll_group_set_expansion);
		managerTextView = getViewByID(contentView, R.id.tv_group_set_manager);
		transferTextView = getViewByID(contentView, R.id.tv_group_set_transfer);
		lookRecordTextView = getViewByID(contentView, R.id.tv_group_set_record_look);
		clearRecordTextView = getViewByID(contentView, R.id.tv_group_set_record_clear);
		remarkLayout = getViewByID(contentView, R.id.ll_group_set_remark);
		remarkTextView = getViewByID(contentView, R.id.tv_group_set_remark);
		disturbTextView = getViewByID(contentView, R.id.tv_group_set_disturb);
		topTextView = getViewByID(contentView, R.id.tv_group_set_top);
		exitTextView = getViewByID(contentView, R.id.tv_group_set_exit);
		// The inflated content goes into the base class container, which the load view manager
		// switches between its loading, failed, no-data and success states.
		containerView().addView(contentView);
		headImageView.setOnClickListener(this);
		nameTextView.setOnClickListener(this);
		accountTextView.setOnClickListener(this);
		qrcodeLayout.setOnClickListener(this);
		introTextView.setOnClickListener(this);
		memberLayout.setOnClickListener(this);
		expansionLayout.setOnClickListener(this);
		managerTextView.setOnClickListener(this);
		transferTextView.setOnClickListener(this);
		lookRecordTextView.setOnClickListener(this);
		clearRecordTextView.setOnClickListener(this);
		remarkLayout.setOnClickListener(this);
		disturbTextView.setOnClickListener(this);
		topTextView.setOnClickListener(this);
		exitTextView.setOnClickListener(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Event.RemoveGroupMemberEvent event) {
		// Any delivered event reloads the whole page, which refreshes the member count shown.
		// Delivery happens on the main thread because of ThreadMode.MAIN.
		if (null != event) {
			loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
		}
	}
}
