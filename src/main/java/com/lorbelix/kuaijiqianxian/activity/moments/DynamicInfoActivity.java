/*
 * Shows one moments post in detail and lets the user like it, comment on it, reply to comments,
 * delete comments, share it and delete it. onPageLoad fetches the post using the "wordsID" and
 * "shareID" intent extras, stores it in dynamicInfo and calls setValuesByModel to draw it. Each
 * action shows a progress dialog, sends one request registered through addRequestCallToMap under
 * its own key, and toasts the server message. Like, comment and comment delete patch dynamicInfo
 * when they succeed and then call onPageLoad, which fetches the post again and redraws it. The
 * click handlers and request methods read dynamicInfo, which is set only when a load returns code
 * 100.
 */
package com.lorbelix.kuaijiqianxian.activity.moments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftShareInfo;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftThirdTools;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.module.utils.MapNaviUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFriendInfoActivity;
import com.lorbelix.kuaijiqianxian.datamanager.MomentsDataManager;
import com.lorbelix.kuaijiqianxian.imp.IMomentsDynamicItemClickListener;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.DynamicInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsPraiseInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsSDKObject;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.TurnsUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.CommentOrPraisePopupWindow;
import com.lorbelix.kuaijiqianxian.view.MomentsDynamicCommentView;
import com.lorbelix.kuaijiqianxian.view.MomentsDynamicContentImagesView;
import com.lorbelix.kuaijiqianxian.view.MomentsDynamicContentTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：动态详情
 */
public class DynamicInfoActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
	/**
	 * Author avatar. In onClick it opens the profile page for getAuthorUserID, not for getUserID.
	 */
	private ImageView headImageView;
	/** 认证标识 */
	private ImageView authImageView;
	private TextView nameTextView;
	/**
	 * Share icon. onClick compares the post's getUserID with the logged-in user ID to choose
	 * between the own-post menu and the share-reason dialog.
	 */
	private ImageView shareImageView;
	private TextView shareReasonTextView;
	/**
	 * Holds exactly one child view, either an images view or a text view, which setValuesByModel
	 * rebuilds on every successful load.
	 */
	private LinearLayout contentLayout;
	private TextView addressTextView;
	private TextView timeTextView;
	/**
	 * Delete label. setValuesByModel shows it only on the current user's own post, and otherwise
	 * uses INVISIBLE so the label keeps its layout space.
	 */
	private TextView deleteTextView;
	private ImageView commentAndPraiseImageView;
	private MomentsDynamicCommentView commentView;

	/**
	 * Carries user, comment delete, comment reply and praise-or-comment actions from child views
	 * back to this activity. It is handed to the content views and reused by commentViewListener.
	 */
	private IMomentsDynamicItemClickListener momentsListener;
	/**
	 * Passed to commentView.init. It forwards each comment view event to momentsListener.
	 */
	private MomentsDynamicCommentViewListener commentViewListener;

	/**
	 * Replaced with the server copy on every successful load. The request callbacks patch it in
	 * place before they reload.
	 */
	private DynamicInfo dynamicInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.detail);
		initView();
		initListeners();
		// The page starts in the loading state. The onPageLoad callbacks later move it to SUCCESS,
		// NODATA or FAILED.
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	private void initView() {
		// Inflated without a parent and then added to the base activity's container, so every view
		// field below points into this layout.
		View view = View.inflate(getPageContext(), R.layout.activity_dynamic_info, null);
		headImageView = (ImageView) view.findViewById(R.id.iv_dynamic_info_head_img);
		authImageView = (ImageView) view.findViewById(R.id.iv_dynamic_info_auth);
		nameTextView = (TextView) view.findViewById(R.id.tv_dynamic_info_user_name);
		shareImageView = (ImageView) view.findViewById(R.id.iv_dynamic_info_share);
		shareReasonTextView = (TextView) view.findViewById(R.id.tv_dynamic_info_share_reason);
		contentLayout = (LinearLayout) view.findViewById(R.id.ll_dynamic_info_content);
		addressTextView = (TextView) view.findViewById(R.id.tv_dynamic_info_address);
		timeTextView = (TextView) view.findViewById(R.id.tv_dynamic_item_time);
		deleteTextView = (TextView) view.findViewById(R.id.tv_dynamic_item_delete);
		commentAndPraiseImageView = (ImageView) view.findViewById(R.id.iv_dynamic_item_comment_and_praise);
		commentView = (MomentsDynamicCommentView) view.findViewById(R.id.cv_dynamic_info_praise);
		containerView().addView(view);
	}

	private void initListeners() {
		headImageView.setOnClickListener(this);
		shareImageView.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
		deleteTextView.setOnClickListener(this);
		commentAndPraiseImageView.setOnClickListener(this);
		// Created before momentsListener is assigned. Because it reads the field at call time, its
		// null checks cover any event that arrives earlier.
		commentViewListener = new MomentsDynamicCommentViewListener();
		momentsListener = new IMomentsDynamicItemClickListener() {

			@Override
			public void onUserInfoClick(String userID) {
				Intent intent = new Intent(getPageContext(), UserFriendInfoActivity.class);
				// Uses the same "puserID" extra key as the avatar click in onClick.
				intent.putExtra("puserID", userID);
				startActivity(intent);
			}

			@Override
			public void onSDKClick(MomentsSDKObject model) {

			}

			@Override
			public void onOperClick(int position, View v) {

			}

			@Override
			public void onShortcutWordsClick(DynamicInfo dynamicInfo) {

			}

			@Override
			public void onArticleInfoClick(DynamicInfo dynamicInfo) {
			}

			@Override
			public void onGoodsInfoClick(String goodsID) {

			}

			@Override
			public void onAddressClick(DynamicInfo dynamicInfo) {

			}

			@Override
			public void onCommentDeleteClick(Bundle bundle) {
				// The comment view supplies the list position under "index" and the comment ID
				// under "commentID". The position is later used to remove the entry locally.
				dynamicCommentDelete(bundle.getInt("index"), bundle.getString("commentID"));
			}

			@Override
			public void onCommentReplyClick(final Bundle bundle) {
				// The dialog title is the reply prefix string followed by the target's name. The
				// reply is sent with the target's "pid" as parent, and bundle2 carries the typed
				// text under "content".
				String pushName = getString(R.string.huifu) + bundle.getString("puserName");
				DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(), pushName,
						bundle2 -> dynamicComment(bundle.getString("pid"), bundle2.getString("content")));
			}

			@Override
			public void onPraiseOrCommentClick(int position, View view) {
				// The popup's praise state comes from the loaded post, where isPraise "1" means
				// already liked. Praise calls dynamicPraise, and comment opens the input dialog
				// and sends with pid "0", a top-level comment.
				new CommentOrPraisePopupWindow(getPageContext())
						.setCurrentPosition(position)
						.setPraiseState("1".equals(dynamicInfo.getIsPraise()))
						.setOnPraiseOrCommentOrDeleteClickListener(new CommentOrPraisePopupWindow.OnPraiseOrCommentClickListener() {

							@Override
							public void onPraiseClick(int position) {
								dynamicPraise();
							}

							@Override
							public void onCommentClick(int position) {
								DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(),
										bundle -> dynamicComment("0", bundle.getString("content")));
							}

						}).showPopupWindow(view);
			}

		};
	}

	/**
	 * 描述：评论和赞
	 */
	private class MomentsDynamicCommentViewListener implements
			MomentsDynamicCommentView.IMomentsDynamicCommentViewListener {

		@Override
		public void onCommentDeleteListener(Bundle bundle) {
			// Each forwarder does nothing if momentsListener is still null.
			if (momentsListener != null) {
				momentsListener.onCommentDeleteClick(bundle);
			}
		}

		@Override
		public void onCommentReplyListener(Bundle bundle) {
			if (momentsListener != null) {
				momentsListener.onCommentReplyClick(bundle);
			}
		}

		@Override
		public void onUserInfoListener(String userID) {
			if (momentsListener != null) {
				momentsListener.onUserInfoClick(userID);
			}
		}

	}

	/**
	 * 
	 * 描述：朋友圈动态点赞
	 * 
	 */
	private void dynamicPraise() {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		// A single call carries the user ID, share ID and words ID, and the server decides whether
		// this adds or cancels the like.
		addRequestCallToMap("dynamicPraise", MomentsDataManager.dynamicPraise(UserInfoUtils.getUserID(getPageContext()), dynamicInfo.getShareID(),
				dynamicInfo.getWordsId(),
				(call, response) -> {
				HHSoftTipUtils.getInstance().dismissProgressDialog();
				HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
				// One request toggles the like: code 100 means the like was added and 104 means it
				// was cancelled. The local model is patched here, then the page reloads to redraw it.
				if (100 == response.code) {
					// 100成功
					dynamicInfo.setIsPraise("1");
					// The count is held as a string. For example, "12" is parsed, becomes 13, and
					// is stored back as "13".
					int num = TurnsUtils.getInt(dynamicInfo.getPraiseNum(), 0);
					++num;
					dynamicInfo.setPraiseNum(num + "");
					// The new like entry is built from the current user ID and the stored nick
					// name, so the local list names the user before the reload returns.
					String userName = UserInfoUtils.getUserInfo(getPageContext(),
							"nick_name");
					MomentsPraiseInfo momentsPraiseInfo = new MomentsPraiseInfo(
							UserInfoUtils.getUserID(getPageContext()), userName);
					// Creates the list only when the post had no likes yet, so the add below has a
					// target.
					if (null == dynamicInfo.getPraiseInfos()) {
						dynamicInfo.setPraiseInfos(new ArrayList<>());
					}
					dynamicInfo.getPraiseInfos().add(momentsPraiseInfo);
					// The reload replaces dynamicInfo with the server copy, so these local edits
					// matter only until that response arrives.
					onPageLoad();
				} else if (104 == response.code) {
					// 104取消
					dynamicInfo.setIsPraise("0");
					int num = TurnsUtils.getInt(dynamicInfo.getPraiseNum(), 0);
					// Keeps the count from going below zero: "3" becomes "2", while "0" stays "0".
					if (num > 0) {
						--num;
					}
					dynamicInfo.setPraiseNum(num + "");
					// Removes only the first like whose user ID matches the current user, then
					// stops scanning.
					for (int i = 0; i < dynamicInfo.getPraiseInfos().size(); i++) {
						if (((MomentsPraiseInfo) dynamicInfo.getPraiseInfos().get(i)).getPraiseUserID()
								.equals(UserInfoUtils.getUserID(getPageContext()))) {
							dynamicInfo.getPraiseInfos().remove(i);
							break;
						}
					}
					onPageLoad();
				}
		}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(),call)));
	}

	/**
	 * 描述：朋友圈动态评论
	 * 
	 * @param pid
	 *            回复对象的id，直接评论时为"0"
	 */
	private void dynamicComment(final String pid, final String content) {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		// Sends the words ID, parent pid, text and share ID in one request. The server returns the
		// created comment in response.object.
		addRequestCallToMap("dynamicComment", MomentsDataManager.dynamicComment(UserInfoUtils.getUserID(getPageContext()),
				dynamicInfo.getWordsId(), pid, content, dynamicInfo.getShareID(),
				(call, response) -> {
				HHSoftTipUtils.getInstance().dismissProgressDialog();
				HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
				if (100 == response.code) {
					// The input dialog is closed only on success, so any other code leaves it open
					// with the typed text.
					DialogUtils.closeMomentsCommentDialogFragment();
					// The comment count is a string, so "4" becomes "5".
					int num = TurnsUtils.getInt(dynamicInfo.getCommentNum(), 0);
					++num;
					dynamicInfo.setCommentNum(num + "");
					// The new comment always goes at the end. For a missing list, index 0 is the
					// end of the new empty list; for a list of 3, it is inserted at index 3.
					if (null == dynamicInfo.getCommentInfos()) {
						dynamicInfo.setCommentInfos(new ArrayList<>());
						dynamicInfo.getCommentInfos().add(0, response.object);
					} else {
						dynamicInfo.getCommentInfos().add(
								dynamicInfo.getCommentInfos().size(), response.object);
					}
					onPageLoad();
				}
		}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(),call)));
	}

	/**
	 * 描述：删除朋友圈动态评论
	 */
	private void dynamicCommentDelete(final int position,
			final String commentID) {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),
				R.string.waiting, false);
		addRequestCallToMap("dynamicCommentDelete", MomentsDataManager.dynamicCommentDelete(
				UserInfoUtils.getUserID(getPageContext()), commentID,
				(call, response) -> {
				HHSoftTipUtils.getInstance().dismissProgressDialog();
				HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
				// Removes by the index the comment view passed in under "index", then reloads the
				// page to redraw it.
				if (100 == response.code) {
					// 删除评论成功
					dynamicInfo.getCommentInfos().remove(position);
					onPageLoad();
				}
		}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(),call)));
	}

	/**
	 * 描述：加载 数据
	 */
	@Override
	protected void onPageLoad() {
		// Uses the two intent extras plus the user's stored latitude and longitude. Every reload
		// reuses the key "dynamicInfo".
		addRequestCallToMap("dynamicInfo", MomentsDataManager.dynamicInfo(UserInfoUtils.getUserID(getPageContext()),
				getIntent().getStringExtra("wordsID"),
				getIntent().getStringExtra("shareID"),
				UserInfoUtils.getLat(getPageContext()),
				UserInfoUtils.getLon(getPageContext()),
				(call, response) -> {
					// Any code other than 100 shows the no-data state and leaves dynamicInfo as it
					// was. A transport failure shows FAILED instead.
					if (100 == response.code) {
						dynamicInfo = (DynamicInfo) response.object;
						// 显示数据
						setValuesByModel();
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
					} else {
						loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
					}
				}, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
	}

	/**
	 * 描述：显示数据
	 */
	private void setValuesByModel() {
		// 头像
		HHSoftImageUtils.loadRoundImage(getPageContext(),
				R.drawable.default_user_head, dynamicInfo.getHeadImg(),
				headImageView);

		// Certification state "1" and "2" select two different badge drawables; any other value
		// hides the badge.
		if ("1".equals(dynamicInfo.getUserCertState())) {
			// 加V
			authImageView.setVisibility(View.VISIBLE);
			authImageView.setImageResource(R.drawable.user_auth);
		} else if ("2".equals(dynamicInfo.getUserCertState())) {
			// 中介
			authImageView.setVisibility(View.VISIBLE);
			authImageView.setImageResource(R.drawable.user_auth_finance);
		} else {
			authImageView.setVisibility(View.GONE);
		}

		// 昵称
		nameTextView.setText(dynamicInfo.getAuthorName());

		// 8 dp converted to pixels. A shared post gets 16 dp left and right padding and 8 dp top
		// and bottom inside a rounded background. An original post gets a white background with no
		// padding.
		int padding_leftRight = HHSoftDensityUtils.dip2px(getPageContext(), 8);
		if (dynamicInfo.isShare()) {
			// 分享 -显示分享原因，创建圆角shape，需要朋友圈内容padding
			shareReasonTextView.setVisibility(View.VISIBLE);
			shareReasonTextView.setText(dynamicInfo.getShareReason());
			contentLayout.setBackgroundResource(R.drawable.shape_bg_background_5);
			contentLayout.setPadding(padding_leftRight * 2, padding_leftRight,
					padding_leftRight * 2, padding_leftRight);
		} else {
			shareReasonTextView.setVisibility(View.GONE);
			contentLayout.setBackgroundResource(R.color.white);
			contentLayout.setPadding(0, 0, 0, 0);
		}
		// Image area widths are the screen width minus 112 dp or minus 144 dp. At 3 px per dp on a
		// 1080 px screen, these are 1080-336=744 and 1080-432=648.
		int imageViewWidth_justOneImg = HHSoftScreenUtils.screenWidth(getPageContext())
				- HHSoftDensityUtils.dip2px(getPageContext(), 112);
		int imageViewWidth_more = HHSoftScreenUtils.screenWidth(getPageContext())
				- HHSoftDensityUtils.dip2px(getPageContext(), 144);
		// 正文
		contentLayout.removeAllViews();
		if ((null != dynamicInfo.getGalleryInfos()
				&& dynamicInfo.getGalleryInfos().size() > 0)
				|| !TextUtils.isEmpty(dynamicInfo.getVideoCover())) {
			// 有图片或视频
			if (!TextUtils.isEmpty(dynamicInfo.getVideoCover())) {
				//有视频
				List<GalleryInfo> gs = dynamicInfo.getGalleryInfos();
				// A video is shown as one extra gallery item, with image type "2", the cover as
				// thumbnail and the video URL as source and big image, appended after any images.
				// Each reload brings a fresh model, so it is appended once per fetched copy.
				if (gs == null) {
					gs = new ArrayList<>();
				}
				GalleryInfo galleryInfo = new GalleryInfo();
				galleryInfo.setImgType("2");
				galleryInfo.setThumbImg(dynamicInfo.getVideoCover());
				galleryInfo.setSourceImg(dynamicInfo.getVideoUrl());
				galleryInfo.setBigImg(dynamicInfo.getVideoUrl());
				gs.add(galleryInfo);
				dynamicInfo.setGalleryInfos(gs);
			}
			MomentsDynamicContentImagesView momentsDynamicImagesView = new MomentsDynamicContentImagesView(
					getPageContext(), dynamicInfo, momentsListener);
			if (dynamicInfo.isShare()) {
				// 显示分享行，调整图片宽度
				momentsDynamicImagesView.setAdapter(imageViewWidth_more);
			} else {
				// 不显示分享行
				momentsDynamicImagesView.setAdapter(imageViewWidth_justOneImg);
			}
			contentLayout.addView(momentsDynamicImagesView);
		} else {
			// Reached only when there are no images and no video cover.
			contentLayout.addView(new MomentsDynamicContentTextView(
					getPageContext(), dynamicInfo, momentsListener));
		}

		// 地址
		if (TextUtils.isEmpty(dynamicInfo.getAddress())) {
			// A null or empty address hides the address row entirely.
			addressTextView.setVisibility(View.GONE);
		} else {
			addressTextView.setVisibility(View.VISIBLE);

			addressTextView.setText(dynamicInfo.getAddress());
		}

		// 时间
		timeTextView.setText(dynamicInfo.getPublishTime());

		// 删除
		if (dynamicInfo.getUserID().equals(UserInfoUtils.getUserID(getPageContext()))) {
			// 自己发的才能删除
			deleteTextView.setVisibility(View.VISIBLE);
		} else {
			deleteTextView.setVisibility(View.INVISIBLE);
		}

		// 评论和点赞
		if ((null != dynamicInfo.getPraiseInfos() && dynamicInfo.getPraiseInfos()
				.size() > 0)
				|| (null != dynamicInfo.getCommentInfos() && dynamicInfo
						.getCommentInfos().size() > 0)) {
			// 有赞或评论才显示布局
			commentView.setVisibility(View.VISIBLE);
			// commentViewListener sends delete and reply events from this view back through
			// momentsListener to dynamicCommentDelete and dynamicComment.
			commentView.init(-1, dynamicInfo.getPraiseInfos(),
					dynamicInfo.getCommentInfos(), commentViewListener);
		} else {
			commentView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's resource ID. Views without a case are ignored.
		switch (v.getId()) {
		case R.id.iv_dynamic_info_head_img:
			// 用户信息
			Intent infoIntent = new Intent(getPageContext(),
					UserFriendInfoActivity.class);
			infoIntent.putExtra("puserID", dynamicInfo.getAuthorUserID());
			startActivity(infoIntent);

			break;
		case R.id.iv_dynamic_info_share:
			// 转发
			if (dynamicInfo.getUserID().equals(UserInfoUtils.getUserID(getPageContext()))) {
				// 属于是当前用户的动态
				// 转发
				DialogUtils.showOperDialog(getPageContext(),
						R.array.dynamic_share_path, object -> {
							// Only entry 0 of the dynamic_share_path menu starts the external
							// share. Posts by other users go to the reason dialog instead, whose
							// text becomes the share content.
							if (((Integer) object) == 0) {
								shareToWechatMoments();
							}
						});
			} else {
				// 评论并分享
				DialogUtils.showMomentsCommentDialogFragment(
						getSupportFragmentManager(), getString(R.string.input_share_reason),
						bundle -> shareDynamicItem(bundle.getString("content")));
			}

			break;
		case R.id.iv_dynamic_item_comment_and_praise:
			// 评论和点赞
			momentsListener.onPraiseOrCommentClick(0, commentAndPraiseImageView);
			break;
		case R.id.tv_dynamic_info_address:
			// 查看地图
			HHSoftLogUtils.i("zlm","lat=="+dynamicInfo.getLat());
			HHSoftLogUtils.i("zlm","lng=="+dynamicInfo.getLng());
			HHSoftLogUtils.i("zlm","adress=="+dynamicInfo.getAddress());
			MapNaviUtils.showMapNaviWindow(getPageContext(), contentView(),
					dynamicInfo.getLat(), dynamicInfo.getLng(),
					dynamicInfo.getAddress());
			break;
		case R.id.tv_dynamic_item_delete:
			// 删除这条动态
			DialogUtils.showOptionDialog(getPageContext(),
					getResources().getString(R.string.clear_dynamic_item_tip),
					(alertDialog, dialogAction) -> {
						// The dialog closes for either button, and only a POSITIVE action goes on
						// to delete the post.
						alertDialog.dismiss();
						if (HHSoftDialogActionEnum.POSITIVE == dialogAction) {
							// 确认删除
							deleteDynamicItem();
						}
					});
			break;
		}
	}

	/**
	 * 
	 * 描述：分享动态
	 * 
	 */
	private void shareDynamicItem(String content) {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		// Sends the words ID, the reason text and the user's stored coordinates, plus an empty
		// string as the last value.
		addRequestCallToMap("shareDynamicItem", MomentsDataManager.shareDynamicItem(
				UserInfoUtils.getUserID(getPageContext()),
				dynamicInfo.getWordsId(), content,
				UserInfoUtils.getLat(getPageContext()),
				UserInfoUtils.getLon(getPageContext()),
				"", (call, response) -> {
				// Sharing reports the server message and closes the dialog. The shown post is not reloaded.
				HHSoftTipUtils.getInstance().dismissProgressDialog();
				HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
				if (100 == response.code) {
					DialogUtils.closeMomentsCommentDialogFragment();
				}
		}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(),call)));
	}

	/**
	 * 描述：分享到微信朋友圈，结果由列表页的 ThirdShareEvent 提示
	 */
	private void shareToWechatMoments() {
		// Builds the external share request from dynamicInfo. Per the existing doc comment, the
		// result is reported elsewhere, not here.
		HHSoftShareInfo shareInfo = new HHSoftShareInfo();
		shareInfo.setActivity(this);
		shareInfo.setWechatShareType(0);
		shareInfo.setWechatShareScene(1);
		// The link path joins the author's user ID, words ID and share ID with slashes.
		shareInfo.setLinkUrl("http://web.example/momentsdetailshare/" + dynamicInfo.getUserID() + "/"
				+ dynamicInfo.getWordsId() + "/" + dynamicInfo.getShareID() + ".html");
		String content = dynamicInfo.getContent();
		shareInfo.setShareDesc(TextUtils.isEmpty(content) ? getString(R.string.app_name) : content);
		// With empty content the title is the app name. Content of up to 20 characters is used
		// whole, and a 25-character text becomes its first 20 characters plus "...".
		shareInfo.setShareTitle(TextUtils.isEmpty(content) ? getString(R.string.app_name)
				: content.length() <= 20 ? content : content.substring(0, 20) + "...");
		// The thumbnail bitmap comes from the share_logo mipmap, cast to BitmapDrawable.
		shareInfo.setThumpBitmap(((BitmapDrawable) getDrawable(R.mipmap.share_logo)).getBitmap());
		List<GalleryInfo> galleryInfos = dynamicInfo.getGalleryInfos();
		// Uses the first gallery thumbnail when there is one, otherwise the video cover.
		shareInfo.setImageUrl(null == galleryInfos || galleryInfos.isEmpty() ? dynamicInfo.getVideoCover()
				: galleryInfos.get(0).getThumbImg());
		// thirdShare runs on a new plain thread rather than the main thread, with 1 as its first
		// argument.
		new Thread(() -> HHSoftThirdTools.getInstance().thirdShare(1, shareInfo)).start();
	}

	/**
	 * 描述：删除一条动态信息
	 */
	private void deleteDynamicItem() {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		addRequestCallToMap("deleteDynamicItem", MomentsDataManager.deleteDynamicItem(
				UserInfoUtils.getUserID(getPageContext()),
				dynamicInfo.getWordsId(), dynamicInfo.getShareID(),
				(call, response) -> {
						HHSoftTipUtils.getInstance().dismissProgressDialog();
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
						if (100 == response.code) {
							// On success the detail page closes. Any other code only shows the
							// toast and keeps the page open.
							finish();
						}
				}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(),call)));
	}

}
