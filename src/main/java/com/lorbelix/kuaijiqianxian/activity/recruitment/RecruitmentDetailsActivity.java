/*
 * Shows one recruitment post, loaded by the ID in the launching intent, together with its comments
 * and a bottom bar of actions. onPageLoad requests the post and, on code 100, inflates the views
 * once in init and chains getUserRole; only when the role arrives does bindData fill the views and
 * mark the page SUCCESS. The "form" extra picks one of two bottom bars, so only one set of bar
 * fields is ever assigned and the others stay null, which initListener and bindData test for.
 * Actions that change the post or its comments set the LOADING state, the same state onCreate sets
 * before the first load, or report RESULT_OK to the caller.
 */
package com.lorbelix.kuaijiqianxian.activity.recruitment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.third.Event;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftShareInfo;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftThirdTools;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.module.tencentim.ui.ConversationActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.login.LoginActivity;
import com.lorbelix.kuaijiqianxian.adapter.CommentAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.RecruitmentDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.CommentInfo;
import com.lorbelix.kuaijiqianxian.model.RecruitmentInfo;
import com.lorbelix.kuaijiqianxian.model.UserRoleInfo;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.TurnsUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.HHAtMostListView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecruitmentDetailsActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
	/**
	 * 编辑招聘返回
	 */
	private static final int REQUEST_EDIT_RECRUITMENT = 1;
	/**
	 * 评论列表返回码
	 */
	private static final int REQUEST_COMMENT_EDIT_CODE = 2;

	private TextView titleTextView, wageRangeTextView, addTimeTextView, userNameTextView, userPositionTextView,
			contentTextView, announcementTextView, commentNumTextView, specialInfoTextView;
	private ImageView authHeadImageView, headImageView, collectImageView, shareImageView;
	private FrameLayout commentFrameLayout;
	private String recruitmentID;
	private RecruitmentInfo recruitmentInfo;
	private List<CommentInfo> recruitmentCommentInfos;
	private UserRoleInfo userRoleInfo;

	/**
	 * Sort type sent with every details request; nothing in this class changes it from "1".
	 */
	private String commentSortType = "1";
	private HHAtMostListView commentListVie;
	private TextView communicateNowTextView, addCommentTextView, postCommentTextView;
	private CommentAdapter commentAdapter;
	/**
	 * 删除
	 */
	private TextView deleteTextView;
	/**
	 * 编辑
	 */
	private TextView editTextView;
	/**
	 * 刷新
	 */
	private TextView refreshTextView;
	private boolean isSuccess = false;
	private boolean isError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.recruitment_details);
		// Read once here and then used by every request and passed on to the comment list and edit
		// screens.
		recruitmentID = getIntent().getStringExtra("recruitmentID");
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void onPageLoad() {
		// The call is kept under the key "recruitmentDetails". On code 100 the page stays in
		// LOADING, because SUCCESS is only set after the chained user role request. Code 101 shows
		// NODATA, any other code or a network failure shows FAILED.
		addRequestCallToMap("recruitmentDetails", RecruitmentDataManager.recruitmentDetails(commentSortType,
				UserInfoUtils.getUserID(getPageContext()), recruitmentID, (call, response) -> {
					if (100 == response.code) {
						recruitmentInfo = (RecruitmentInfo) response.object;
						init();
						getUserRole();
					} else if (101 == response.code) {
						loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
					} else {
						loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
					}
				}, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
	}

	private void init() {
		// contentTextView is null only before the first inflation, so later reloads reuse the
		// views instead of adding a second copy. initListener still runs on every load because the
		// communicate setting comes from the freshly loaded post.
		if (null == contentTextView) {
			containerView().addView(initView());
			commentListVie.setFocusable(false);
			// "form" equal to "1" adds the delete/edit/refresh bar; any other value, including a
			// missing extra, adds the collect/share/comment bar.
			if ("1".equals(getIntent().getStringExtra("form"))) {
				contentView().addView(initEditBottomView());
			} else {
				contentView().addView(initBottomView());
			}
		}
		initListener();
	}

	private void getUserRole() {
		addRequestCallToMap("userRole", RecruitmentDataManager.userRole(UserInfoUtils.getUserID(getPageContext()),
				(call, response) -> {
					// Views are bound and the page marked SUCCESS only on code 100; any other code
					// marks the page FAILED.
					if (100 == response.code) {
						userRoleInfo = (UserRoleInfo) response.object;
						bindData();
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
						// getUserRole runs again on every reload, and EventBus throws if the same
						// subscriber is registered twice, hence the check.
						if (!EventBus.getDefault().isRegistered(RecruitmentDetailsActivity.this)) {
							EventBus.getDefault().register(RecruitmentDetailsActivity.this);
						}
					} else {
						loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
					}
				}, (call, t) -> {
					ResponseUtils.defaultFailureCallBack(getPageContext(), call);
					loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
				}));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Opened for a result; a RESULT_OK return sets LOADING in onActivityResult.
			case R.id.fl_recruitment_detail_comment:
				Intent intent = new Intent(getPageContext(), RecruitmentCommentListActivity.class);
				intent.putExtra("recruitmentID", recruitmentID);
				startActivityForResult(intent, REQUEST_COMMENT_EDIT_CODE);
				break;
			case R.id.iv_recruitment_details_collect:
				if (UserInfoUtils.isLogin(getPageContext())) {
					addRequestCallToMap("collectRecruitment", RecruitmentDataManager.collectRecruitment(UserInfoUtils.getUserID(getPageContext()), recruitmentID, (call, response) -> {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
						// Codes 100 and 103 both flip the local flag between "0" and "1" and swap
						// the icon to match; an isCollect value other than "0" or "1" is left as
						// it is. RESULT_OK tells the calling screen the post changed.
						if (100 == response.code || 103 == response.code) {
							if ("1".equals(recruitmentInfo.getIsCollect())) {
								collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.uncollected));
								recruitmentInfo.setIsCollect("0");
							} else if ("0".equals(recruitmentInfo.getIsCollect())) {
								collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.collected));
								recruitmentInfo.setIsCollect("1");
							}
							setResult(RESULT_OK);
						}
					}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
				} else {
					startActivity(new Intent(getPageContext(), LoginActivity.class));
				}
				break;
			case R.id.iv_recruitment_details_share:
				if (UserInfoUtils.isLogin(getPageContext())) {
					final HHSoftShareInfo info = new HHSoftShareInfo();
					// The dialog's list position picks the share target: 0, 1 and 2 are passed
					// straight to thirdShare. Cases 0 and 1 differ in the share scene (0 or 1) and
					// in the title, since case 1 uses the share content as its title; case 2 sets
					// the QQ share type instead of the WeChat fields. Any other position does
					// nothing.
					DialogUtils.showOperDialog(getPageContext(), R.array.qr_code_share_path, o -> {
						int position = (Integer) o;
						switch (position) {
							case 0:
								info.setActivity(RecruitmentDetailsActivity.this);
								info.setWechatShareType(0);
								info.setWechatShareScene(0);
								info.setShareTitle(recruitmentInfo.getShareTitle());
								info.setShareDesc(recruitmentInfo.getShareContent());
								info.setLinkUrl(recruitmentInfo.getLinkUrl());
								info.setThumpBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo));
								// The share call runs off the UI thread; its outcome comes back as
								// a ThirdShareEvent handled in thirdShareEvent.
								new Thread(new Runnable() {
									@Override
									public void run() {
										HHSoftThirdTools.getInstance().thirdShare(0, info);
									}
								}).start();
								break;
							case 1:
								info.setActivity(RecruitmentDetailsActivity.this);
								info.setWechatShareType(0);
								info.setWechatShareScene(1);
								info.setShareTitle(recruitmentInfo.getShareContent());
								info.setShareDesc(recruitmentInfo.getShareContent());
								info.setLinkUrl(recruitmentInfo.getLinkUrl());
								info.setThumpBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo));
								new Thread(new Runnable() {
									@Override
									public void run() {
										HHSoftThirdTools.getInstance().thirdShare(1, info);
									}
								}).start();
								break;
							case 2:
								info.setActivity(RecruitmentDetailsActivity.this);
								info.setQqShareType(0);
								info.setShareTitle(recruitmentInfo.getShareTitle());
								info.setShareDesc(recruitmentInfo.getShareContent());
								info.setLinkUrl(recruitmentInfo.getLinkUrl());
								info.setThumpBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo));
								new Thread(new Runnable() {
									@Override
									public void run() {
										HHSoftThirdTools.getInstance().thirdShare(2, info);
									}
								}).start();
								break;
							default:
								break;
						}
					});
				} else {
					startActivity(new Intent(getPageContext(), LoginActivity.class));
				}
				break;
			case R.id.tv_recruitment_details_communicate_now:
				if (UserInfoUtils.isLogin(getPageContext())) {
					// Opens a one-to-one (C2C) conversation whose ID is the post author's user ID
					// and whose title is the author's nickname, passed in the "model" extra.
					Intent intent1 = new Intent(getPageContext(), ConversationActivity.class);
					ChatInfo info1 = new ChatInfo();
					info1.setType(TIMConversationType.C2C);
					info1.setId(recruitmentInfo.getUserID());
					info1.setChatName(recruitmentInfo.getNickName());
					intent1.putExtra("model", info1);
					startActivity(intent1);
				} else {
					startActivity(new Intent(getPageContext(), LoginActivity.class));
				}
				break;
			case R.id.tv_recruitment_details_add_comment:
			case R.id.tv_recruitment_post_comment:
				// The comment dialog opens without a login check; login is only checked when the
				// dialog returns its content. The three "0" values fill the reply-comment, comment
				// and reply-user slots that replyComment fills with real IDs, so this posts a
				// comment that answers nobody. On code 100 the page goes to LOADING and the dialog
				// closes; on other codes the dialog stays open with the typed text.
				DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(), bundle -> {
					if (UserInfoUtils.isLogin(getPageContext())) {
						addRequestCallToMap("addRecruitmentComment", RecruitmentDataManager.addRecruitmentComment(recruitmentID,
								UserInfoUtils.getUserID(getPageContext()), bundle.getString("content"), "0", "0", "0",
								(call, response) -> {
									HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
									if (100 == response.code) {
										loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
										DialogUtils.closeMomentsCommentDialogFragment();
									}
								}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
					} else {
						startActivity(new Intent(getPageContext(), LoginActivity.class));
					}
				});
				break;
			case R.id.tv_recruitment_edit:
				// Opened for a result; onActivityResult reloads on RESULT_OK and passes the result
				// on.
				Intent intent3 = new Intent(getPageContext(), RecruitmentPostActivity.class);
				intent3.putExtra("recruitmentID", recruitmentID);
				startActivityForResult(intent3, REQUEST_EDIT_RECRUITMENT);
				break;
			case R.id.tv_recruitment_edit_delete:
				// The confirm dialog is dismissed first; only the positive button sends the
				// delete. On code 100 this screen reports RESULT_OK and closes, since the post no
				// longer exists.
				DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_delete),
						(dialog, which) -> {
							dialog.dismiss();
							if (which == HHSoftDialogActionEnum.POSITIVE) {
								HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
								addRequestCallToMap("deleteRecruitment", RecruitmentDataManager.deleteRecruitment(recruitmentID,
										UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
											HHSoftTipUtils.getInstance().dismissProgressDialog();
											HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
											if (100 == response.code) {
												setResult(RESULT_OK);
												finish();
											}
										}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
							}
						});
				break;
			case R.id.tv_recruitment_edit_refresh:
				DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_refresh),
						(dialog, which) -> {
							dialog.dismiss();
							if (which == HHSoftDialogActionEnum.POSITIVE) {
								HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
								// Refresh sends only the post ID. On success the page is not
								// reloaded here; only RESULT_OK is set for the caller.
								addRequestCallToMap("refreshRecruitment", RecruitmentDataManager.refreshRecruitment(recruitmentID,
										(call, response) -> {
											HHSoftTipUtils.getInstance().dismissProgressDialog();
											HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
											if (100 == response.code) {
												setResult(RESULT_OK);
											}
										}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
							}
						});
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK returns are acted on; a cancelled edit or comment list leaves the page as
		// it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_EDIT_RECRUITMENT:
					loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
					// Passes the edit result on so the screen that opened this one also learns the
					// post changed.
					setResult(RESULT_OK);
					break;
				case REQUEST_COMMENT_EDIT_CODE:
					loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * MAIN thread mode delivers the event on the UI thread even though the share was started on a
	 * background thread, so the toasts are safe to show. Any result other than 1 or 3 falls
	 * through to the failure toast.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void thirdShareEvent(Event.ThirdShareEvent thirdShareEvent) {
		// 分享成功
		if (1 == thirdShareEvent.getShareResult()) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_su);
		} else if (3 == thirdShareEvent.getShareResult()) {// 分享取消
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_cancel);
		} else {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_fa);
		}
	}

	/**
	 * Needs recruitmentInfo and userRoleInfo set and initView already run; getUserRole calls it
	 * only after both requests have succeeded.
	 */
	private void bindData() {
		// The comment list is taken fresh on every bind, so the positions used by
		// likeOrUnlikeComment and replyComment refer to the latest loaded list.
		recruitmentCommentInfos = recruitmentInfo.getRecriutCommentInfos();
		titleTextView.setText(recruitmentInfo.getRecruitTitle());
		// Both salaries are parsed with a 0f fallback. "0" and "0" show the negotiable text, while
		// "0" and "8000" show the raw strings joined as "0-8000".
		if (0 == TurnsUtils.getFloat(recruitmentInfo.getMinSalary(), 0f)
				&& 0 == TurnsUtils.getFloat(recruitmentInfo.getMaxSalary(), 0f)) {
			wageRangeTextView.setText(R.string.negotiable);
		} else {
			wageRangeTextView.setText(recruitmentInfo.getMinSalary() + "-" + recruitmentInfo.getMaxSalary());
		}
		addTimeTextView.setText(getString(R.string.add_time, recruitmentInfo.getAddTime()));
		HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_1_1, recruitmentInfo.getHeadImg(), headImageView);
		// Role "1" and role "2" each show a different badge over the head image; any other value
		// hides the badge.
		if ("1".equals(recruitmentInfo.getAuthenticationRole())) {
			authHeadImageView.setVisibility(View.VISIBLE);
			authHeadImageView.setImageResource(R.drawable.user_auth);
		} else if ("2".equals(recruitmentInfo.getAuthenticationRole())) {
			authHeadImageView.setVisibility(View.VISIBLE);
			authHeadImageView.setImageResource(R.drawable.user_auth_finance);
		} else {
			authHeadImageView.setVisibility(View.GONE);
		}
		userNameTextView.setText(recruitmentInfo.getNickName());
		// Only an exact empty string hides the position; a null name goes to setText.
		if ("".equals(recruitmentInfo.getPostName())) {
			userPositionTextView.setVisibility(View.GONE);
		} else {
			userPositionTextView.setText(recruitmentInfo.getPostName());
		}
		announcementTextView.setText(recruitmentInfo.getPlatformPublicity());
		// commentNumTextView and collectImageView exist only in the detail bottom bar, so they are
		// null in edit mode and skipped.
		if (null != commentNumTextView) {
			if ("0".equals(recruitmentInfo.getCommentNum())) {
				commentNumTextView.setVisibility(View.GONE);
			} else {
				commentNumTextView.setVisibility(View.VISIBLE);
				commentNumTextView.setText(recruitmentInfo.getCommentNum());
			}
		}
		if (null != collectImageView) {
			if ("0".equals(recruitmentInfo.getIsCollect())) {
				collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.uncollected));
			} else if ("1".equals(recruitmentInfo.getIsCollect())) {
				collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.collected));
			}
		}
		// In edit mode the description is always shown in the normal content view. Otherwise it
		// goes to contentTextView when getIsHuanlanStudentUse is "0" or the user's role has
		// getIsHuanlanStudent or getIsManager equal to "1"; in every other case it is shown in
		// specialInfoTextView and the content view is hidden.
		if ("1".equals(getIntent().getStringExtra("form"))) {
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(recruitmentInfo.getRecruitDesc());
            HHSoftLogUtils.i("devlog", "form==");
        } else {
            if ("0".equals(recruitmentInfo.getIsHuanlanStudentUse()) || "1".equals(userRoleInfo.getIsHuanlanStudent())
                    || "1".equals(userRoleInfo.getIsManager())) {
                specialInfoTextView.setVisibility(View.GONE);
                contentTextView.setVisibility(View.VISIBLE);
                contentTextView.setText(recruitmentInfo.getRecruitDesc());
            } else {
                contentTextView.setVisibility(View.GONE);
                specialInfoTextView.setVisibility(View.VISIBLE);
                specialInfoTextView.setText(recruitmentInfo.getRecruitDesc());
            }
        }
		// The adapter is rebuilt on every bind. An empty list clears the list view and sets
		// commentAdapter to null.
		if (recruitmentCommentInfos.size() > 0) {
			commentAdapter = new CommentAdapter(getPageContext(), recruitmentCommentInfos, new IAdapterViewClickListener() {
				@Override
				public void adapterViewClickListener(final int position, View view) {
					// The clicked view's tag picks the action. "like" sends type "1" and "unlike"
					// sends type "2". An itemPosition of -1 marks a top-level comment rather than
					// a reply.
					String tag = (String) view.getTag();
					switch (tag) {
						case "like":
							likeOrUnlikeComment("1", position, -1);
							break;
						case "unlike":
							likeOrUnlikeComment("2", position, -1);
							break;
						case "reply":
							DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(),
									bundle -> replyComment(position, -1, "1", bundle.getString("content")));
							break;
					}
				}

				@Override
				public void adapterViewClickListener(final int position, final int itemPosition, View view) {
					String tag = (String) view.getTag();
					switch (tag) {
						case "replyLike":
							likeOrUnlikeComment("1", position, itemPosition);
							break;
						case "replyUnlike":
							likeOrUnlikeComment("2", position, itemPosition);
							break;
						case "replyReply":
							DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(),
									bundle -> replyComment(position, itemPosition, "2", bundle.getString("content")));
							break;
					}
				}
			});
			commentListVie.setAdapter(commentAdapter);
		} else {
			commentAdapter = null;
			commentListVie.setAdapter(null);
		}
	}

	/**
	 * 点赞
	 *
	 * @param type
	 * @param position
	 */
	private void likeOrUnlikeComment(String type, int position, int itemPosition) {
		// On code 100 the count is changed locally and the page is not reloaded. Type "1" adds one
		// to the support count and any other type adds one to the oppose count; both are parsed
		// with a 0 fallback, so "4" becomes "5" and an unparseable value becomes "1". The type is
		// stored in typeValue and the adapter is notified.
		if (UserInfoUtils.isLogin(getPageContext())) {
			String infoCommentID;
			if (-1 == itemPosition) {
				infoCommentID = recruitmentCommentInfos.get(position).getInfoCommentID();
			} else {
				infoCommentID = recruitmentCommentInfos.get(position).getReplyCommentInfos().get(itemPosition).getInfoCommentID();
			}
			addRequestCallToMap("supportOrOpposeRecruitComment", RecruitmentDataManager.supportOrOpposeRecruitComment(UserInfoUtils.getUserID(getPageContext()), infoCommentID, type, (call, response) -> {
				HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
				if (100 == response.code) {
					if (-1 == itemPosition) {
						if ("1".equals(type)) {
							int num = TurnsUtils.getInt(recruitmentCommentInfos.get(position).getSupportNum(), 0)
									+ 1;
							recruitmentCommentInfos.get(position).setSupportNum(num + "");
						} else {
							int num = TurnsUtils.getInt(recruitmentCommentInfos.get(position).getOpposeNum(), 0) + 1;
							recruitmentCommentInfos.get(position).setOpposeNum(num + "");
						}
						recruitmentCommentInfos.get(position).setTypeValue(type);
					} else {
						if ("1".equals(type)) {
							int num = TurnsUtils.getInt(recruitmentCommentInfos.get(position).getReplyCommentInfos().get(itemPosition).getSupportNum(), 0) + 1;
							recruitmentCommentInfos.get(position).getReplyCommentInfos().get(itemPosition)
									.setSupportNum(num + "");
						} else {
							int num = TurnsUtils.getInt(recruitmentCommentInfos.get(position).getReplyCommentInfos().get(itemPosition).getOpposeNum(), 0) + 1;
							recruitmentCommentInfos.get(position).getReplyCommentInfos().get(itemPosition)
									.setOpposeNum(num + "");
						}
						recruitmentCommentInfos.get(position).getReplyCommentInfos().get(itemPosition).setTypeValue(type);
					}
					// commentAdapter is not null here, because this method is only reached through
					// a click from that adapter.
					commentAdapter.notifyDataSetChanged();
				}
			}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
		} else {
			startActivity(new Intent(getPageContext(), LoginActivity.class));
		}
	}

	/**
	 * 回复评论
	 *
	 * @param position
	 * @param itemPosition
	 * @param type         1是一级,2是二级
	 * @param content
	 */
	private void replyComment(int position, int itemPosition, String type, String content) {
		// For type "1" the reply targets a top-level comment, so both the comment ID and the
		// reply-comment ID are that comment's ID. For type "2", with position 2 and itemPosition
		// 0, commentID is the first reply's ID under comment 2, replyCommentID is comment 2's own
		// ID, and replyUserID is that reply's author.
		String replyCommentID, commentID, replyUserID;
		if ("1".equals(type)) {
			replyUserID = recruitmentCommentInfos.get(position).getUserID();
			commentID = recruitmentCommentInfos.get(position).getInfoCommentID();
			replyCommentID = recruitmentCommentInfos.get(position).getInfoCommentID();
		} else {
			replyUserID = recruitmentCommentInfos.get(position).getReplyCommentInfos().get(itemPosition).getUserID();
			commentID = recruitmentCommentInfos.get(position).getReplyCommentInfos().get(itemPosition)
					.getInfoCommentID();
			replyCommentID = recruitmentCommentInfos.get(position).getInfoCommentID();
		}

		// The IDs are read before the login check, so the positions must be valid even when the
		// user is sent to log in.
		if (UserInfoUtils.isLogin(getPageContext())) {
			// Uses the same request key as posting a top-level comment. On code 100 the dialog
			// closes and LOADING is set so the new reply shows after the reload.
			addRequestCallToMap("addRecruitmentComment", RecruitmentDataManager.addRecruitmentComment(recruitmentID,
					UserInfoUtils.getUserID(getPageContext()), content, replyCommentID,
					commentID, replyUserID, (call, response) -> {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
						if (100 == response.code) {
							DialogUtils.closeMomentsCommentDialogFragment();
							loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
						}
					}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
		} else {
			startActivity(new Intent(getPageContext(), LoginActivity.class));
		}
	}

	private View initView() {
		// Inflated with no parent; init adds the result to containerView.
		View view = View.inflate(getPageContext(), R.layout.activity_recruitment_details, null);
		titleTextView = (TextView) view.findViewById(R.id.tv_recruitment_details_title);
		wageRangeTextView = (TextView) view.findViewById(R.id.tv_recruitment_wage_range);
		addTimeTextView = (TextView) view.findViewById(R.id.tv_recruitment_details_add_time);
		headImageView = (ImageView) view.findViewById(R.id.iv_recruitment_user_head);
		authHeadImageView = (ImageView) view.findViewById(R.id.iv_recruitment_user_head_auth);
		userNameTextView = (TextView) view.findViewById(R.id.tv_recruitment_user_name);
		userPositionTextView = (TextView) view.findViewById(R.id.tv_recruitment_user_position);
		contentTextView = (TextView) view.findViewById(R.id.tv_recruitment_details_content);
		specialInfoTextView = (TextView) view.findViewById(R.id.tv_recruitment_details_specail_information);
		announcementTextView = (TextView) view.findViewById(R.id.tv_recruitment_details_announcement);
		postCommentTextView = (TextView) view.findViewById(R.id.tv_recruitment_post_comment);
		commentListVie = (HHAtMostListView) view.findViewById(R.id.lv_recruitment_detail_comment);
		// Zero divider height leaves the spacing between comment rows to the item layout.
		commentListVie.setDividerHeight(0);
		return view;
	}

	/**
	 * Assigns the detail bar fields; a non-null commentNumTextView later marks this bar as the one
	 * in use.
	 */
	private View initBottomView() {
		View view = View.inflate(getPageContext(), R.layout.include_recruitment_details_bottom, null);
		collectImageView = (ImageView) view.findViewById(R.id.iv_recruitment_details_collect);
		shareImageView = (ImageView) view.findViewById(R.id.iv_recruitment_details_share);
		commentFrameLayout = (FrameLayout) view.findViewById(R.id.fl_recruitment_detail_comment);
		commentNumTextView = (TextView) view.findViewById(R.id.tv_recruitment_details_comment_num);
		communicateNowTextView = (TextView) view.findViewById(R.id.tv_recruitment_details_communicate_now);
		addCommentTextView = (TextView) view.findViewById(R.id.tv_recruitment_details_add_comment);
		return view;
	}

	/**
	 * Assigns the edit bar fields; a non-null deleteTextView later marks this bar as the one in
	 * use.
	 */
	private View initEditBottomView() {
		View view = View.inflate(getPageContext(), R.layout.include_recruitment_edit_bottom, null);
		deleteTextView = (TextView) view.findViewById(R.id.tv_recruitment_edit_delete);
		editTextView = (TextView) view.findViewById(R.id.tv_recruitment_edit);
		refreshTextView = (TextView) view.findViewById(R.id.tv_recruitment_edit_refresh);
		return view;
	}

	private void initListener() {
		// 评论数控件只存在于详情底部布局中，用它判断加载的是哪个底部布局
		if (null != commentNumTextView) {
			// postCommentTextView belongs to the main layout, yet it only gets a listener in
			// detail mode.
			postCommentTextView.setOnClickListener(this);
			collectImageView.setOnClickListener(this);
			shareImageView.setOnClickListener(this);
			commentFrameLayout.setOnClickListener(this);
			// When getIsOpenCommunicate is "1", the communicate button replaces the add-comment
			// button; otherwise add-comment is shown and wired. The hidden button gets no
			// listener.
			if ("1".equals(recruitmentInfo.getIsOpenCommunicate())) {
				communicateNowTextView.setOnClickListener(this);
				communicateNowTextView.setVisibility(View.VISIBLE);
				addCommentTextView.setVisibility(View.GONE);
			} else {
				communicateNowTextView.setVisibility(View.GONE);
				addCommentTextView.setVisibility(View.VISIBLE);
				addCommentTextView.setOnClickListener(this);
			}
		}
		// In edit mode the three edit bar buttons share this class's onClick, which tells them
		// apart by view ID.
		if (null != deleteTextView) {
			deleteTextView.setOnClickListener(this);
			editTextView.setOnClickListener(this);
			refreshTextView.setOnClickListener(this);
		}
	}


}
