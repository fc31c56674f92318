/*
 * Shows one news article: onPageLoad fetches the details for the newsID taken from the intent, and
 * bindData loads the returned link into a WebView. The title, source, collect state, related news
 * and comments are filled in only when that page finishes without an error, and only then is the
 * screen marked as a success. The bottom bar and the comment list send share, collect, comment,
 * reply, like and oppose actions through NewsDataManager. Posting a comment or reply, changing the
 * sort order and getting an OK result from the comment list all reload the page by setting the
 * load state back to LOADING. Likes and collects change the held model in place instead.
 */
package com.lorbelix.kuaijiqianxian.activity.news;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftShareInfo;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftThirdTools;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.login.LoginActivity;
import com.lorbelix.kuaijiqianxian.adapter.CommentAdapter;
import com.lorbelix.kuaijiqianxian.adapter.NewsInfoAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.NewsDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.CommentInfo;
import com.lorbelix.kuaijiqianxian.model.NewsDetailsInfo;
import com.lorbelix.kuaijiqianxian.model.NewsInfo;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.TurnsUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.HHAtMostListView;
import com.lorbelix.kuaijiqianxian.view.NoScrollWebView;

import java.util.List;

public class NewsDetailsActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {

	/**
	 * Model from the last successful details response. It is replaced on every reload, and the
	 * comment, collect and share handlers read it.
	 */
	private NewsDetailsInfo newsDetailsInfo;
	private String newsID;
	private TextView titleTextView;
	private TextView sourceTextView;
	private TextView newTextView;
	private TextView hotTextView;
	private ImageView returnImageView;
	private TextView addCommentTextView;
	private FrameLayout commentFrameLayout;
	private TextView commentNumTextView;
	private ImageView collectImageView;
	private ImageView shareImageView;
	private TextView relatedTextView;
	private HHAtMostListView relatedNewsListView;
	private NoScrollWebView webView;
	private NestedScrollView scrollView;
	private FrameLayout frameLayout;
	private TextView scrollTitleTextView;
	private List<NewsInfo> relatedNewsInfos;
	private List<CommentInfo> newsCommentInfos;
	private HHAtMostListView commentListView;
	private Animation animation;
	private CommentAdapter commentAdapter;
	/**
	 * Request code for the comment list screen. onActivityResult reloads the page only when a
	 * result comes back with this code and RESULT_OK.
	 */
	private static final int REQUEST_COMMENT_EDIT_CODE = 0x01;
	private boolean isSuccess = false;// 是否加载web成功
	/**
	 * Sent with every details request, so the sort chosen in onClick takes effect on the next
	 * reload.
	 */
	private String commentSortType = "1";// 评论排序方式,1最新，2最热
	/**
	 * Set by onReceivedError and read in onPageFinished. It is cleared after each finish so that
	 * every load starts without the error flag.
	 */
	private boolean isError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.news_details);
		newsID = getIntent().getStringExtra("newsID");
		// Every refresh in this class goes through this LOADING state change rather than calling
		// onPageLoad directly; onPageLoad is where the details request is issued.
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void onPageLoad() {
		// The call is stored under the key "newsDetails" through addRequestCallToMap. The user ID
		// is sent along with the news ID and the sort type.
		addRequestCallToMap("newsDetails", NewsDataManager.newsDetails(commentSortType,
				UserInfoUtils.getUserID(getPageContext()), newsID, (call, response) -> {
					// Code 100 carries a NewsDetailsInfo, 101 shows the no-data state, and any
					// other code or a network failure shows the failed state.
					if (100 == response.code) {
						newsDetailsInfo = (NewsDetailsInfo) response.object;
						// The default top bar is removed because the inflated layout has its own
						// header (frameLayout and scrollTitleTextView), which fades in on scroll.
						topViewManager().topView().removeAllViews();
						// The state stays LOADING here. SUCCESS is set only in onPageFinished,
						// once the web content has rendered.
						init();
						bindData();
					} else if (101 == response.code) {
						loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
					} else {
						loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
					}
				}, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
	}

	// 初始化
	private void init() {
		// webView is null only before the first successful response, so the layouts are inflated
		// and added once and are then reused on each reload. initListener still runs on every
		// call.
		if (webView == null) {
			containerView().addView(initView());
			contentView().addView(initBottomView());
			initWebView();
		}
		initListener();
	}

	// 监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_news_details_return:// 返回按钮
			finish();
			break;
		case R.id.iv_news_details_share:// 分享
			// Sharing requires a login; otherwise the login screen opens and no dialog is shown.
			if (UserInfoUtils.isLogin(getPageContext())) {
				final HHSoftShareInfo shareInfo = new HHSoftShareInfo();
				// The dialog hands back the chosen row index, which is cast to int. Indexes 0, 1
				// and 2 select the share target passed to thirdShare.
				DialogUtils.showOperDialog(getPageContext(), R.array.qr_code_share_path, (which) -> {
					int position = (int) which;
					switch (position) {
					case 0:// 微信好友
						shareInfo.setActivity(NewsDetailsActivity.this);
						shareInfo.setWechatShareType(0);
						shareInfo.setWechatShareScene(0);
						shareInfo.setShareTitle(newsDetailsInfo.getShareTitle());
						shareInfo.setShareDesc(newsDetailsInfo.getShareContent());
						shareInfo.setLinkUrl(newsDetailsInfo.getLinkUrl());
						shareInfo.setThumpBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo));
						// thirdShare runs on a new thread, so the share call does not block the UI
						// thread.
						new Thread(() -> HHSoftThirdTools.getInstance().thirdShare(0, shareInfo))
								.start();
						break;
					case 1:// 微信朋友圈
						shareInfo.setActivity(NewsDetailsActivity.this);
						shareInfo.setWechatShareType(0);
						shareInfo.setWechatShareScene(1);
						shareInfo.setShareTitle(newsDetailsInfo.getShareContent());
						shareInfo.setShareDesc(newsDetailsInfo.getShareContent());
						shareInfo.setLinkUrl(newsDetailsInfo.getLinkUrl());
						shareInfo.setThumpBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo));
						new Thread(
								() -> HHSoftThirdTools.getInstance().thirdShare(1, shareInfo))
										.start();
						break;
					case 2:// QQ好友
						shareInfo.setActivity(NewsDetailsActivity.this);
						shareInfo.setQqShareType(0);
						shareInfo.setShareTitle(newsDetailsInfo.getShareTitle());
						shareInfo.setShareDesc(newsDetailsInfo.getShareContent());
						shareInfo.setLinkUrl(newsDetailsInfo.getLinkUrl());
						shareInfo.setThumpBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo));
						new Thread(() -> HHSoftThirdTools.getInstance().thirdShare(2, shareInfo))
								.start();
						break;
					}
				});
			} else {
				startActivity(new Intent(getPageContext(), LoginActivity.class));
			}

			break;
		case R.id.fl_news_detail_comment:// 评论列表跳转
			Intent intent = new Intent(getPageContext(), NewsCommentListActivity.class);
			intent.putExtra("newsID", newsID);
			// The request code is passed so that an RESULT_OK return from the comment list reloads
			// this page with fresh comment counts.
			startActivityForResult(intent, REQUEST_COMMENT_EDIT_CODE);
			break;
		case R.id.tv_news_details_add_comment:// 添加评论
			// The login check runs after the user has entered text in the dialog, so a logged-out
			// user writes a comment before being sent to login.
			DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(), (bundle) -> {
				if (UserInfoUtils.isLogin(getPageContext())) {
					// The three "0" values mark a top-level comment with no reply target, user or
					// parent. replyComment fills these same slots with real IDs.
					addRequestCallToMap("addNewsComment", NewsDataManager.addNewsComment("0", "0", "0",
							bundle.getString("content"), UserInfoUtils.getUserID(getPageContext()), newsID,
							(call, response) -> {
								HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
								if (100 == response.code) {
									DialogUtils.closeMomentsCommentDialogFragment();
									// On success the dialog is closed and the whole page reloads,
									// so the new comment appears in the refetched list.
									loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
								}
							}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
				} else {
					startActivity(new Intent(getPageContext(), LoginActivity.class));
				}
			});
			break;
		case R.id.iv_news_details_collect:// 收藏
			if (UserInfoUtils.isLogin(getPageContext())) {
				addRequestCallToMap("collectNews", NewsDataManager.collectNews(
						UserInfoUtils.getUserID(getPageContext()), newsID, (call, response) -> {
							HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
							// Codes 100 and 103 both count as success and flip the icon and the
							// model's isCollect between "0" and "1". Any other isCollect value is
							// left unchanged.
							if (100 == response.code || 103 == response.code) {
								if ("1".equals(newsDetailsInfo.getIsCollect())) {
									collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.uncollected));
									newsDetailsInfo.setIsCollect("0");
								} else if ("0".equals(newsDetailsInfo.getIsCollect())) {
									collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.collected));
									newsDetailsInfo.setIsCollect("1");
								}
								// RESULT_OK tells the screen that opened this one that the collect
								// state may have changed.
								setResult(RESULT_OK);
							}
						}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
			} else {
				startActivity(new Intent(getPageContext(), LoginActivity.class));
			}
			break;
		case R.id.tv_news_detail_comment_new:// 最新评论
			newTextView.setBackgroundResource(R.drawable.shape_bg_comment_most_new_90);
			newTextView.setTextColor(getResources().getColor(R.color.color_orange));
			// setBackgroundResource can replace a view's padding with the drawable's, so padding
			// of 10dp horizontally and 5dp vertically is set again after each background swap.
			newTextView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 10),
					HHSoftDensityUtils.dip2px(getPageContext(), 5), HHSoftDensityUtils.dip2px(getPageContext(), 10),
					HHSoftDensityUtils.dip2px(getPageContext(), 5));
			hotTextView.setBackgroundResource(R.drawable.shape_bg_comment_most_hot_90);
			hotTextView.setTextColor(getResources().getColor(R.color.text_black_hint));
			hotTextView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 10),
					HHSoftDensityUtils.dip2px(getPageContext(), 5), HHSoftDensityUtils.dip2px(getPageContext(), 10),
					HHSoftDensityUtils.dip2px(getPageContext(), 5));
			// "1" asks for the newest comments first. The reload on the next line sends it with
			// the details request.
			commentSortType = "1";
			loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
			break;
		case R.id.tv_news_detail_comment_hot:// 热门评论
			hotTextView.setBackgroundResource(R.drawable.shape_bg_comment_most_new_90);
			hotTextView.setTextColor(getResources().getColor(R.color.color_orange));
			hotTextView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 10),
					HHSoftDensityUtils.dip2px(getPageContext(), 5), HHSoftDensityUtils.dip2px(getPageContext(), 10),
					HHSoftDensityUtils.dip2px(getPageContext(), 5));
			newTextView.setBackgroundResource(R.drawable.shape_bg_comment_most_hot_90);
			newTextView.setTextColor(getResources().getColor(R.color.text_black_hint));
			newTextView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 10),
					HHSoftDensityUtils.dip2px(getPageContext(), 5), HHSoftDensityUtils.dip2px(getPageContext(), 10),
					HHSoftDensityUtils.dip2px(getPageContext(), 5));
			// "2" asks for the hottest comments first. The button styles swap so that only the
			// selected sort is orange.
			commentSortType = "2";
			loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			if (REQUEST_COMMENT_EDIT_CODE == requestCode) {
				loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
			}
		}
	}

	// 绑定数据
	private void bindData() {
		// Only the web view is started here. The text fields and lists wait until onPageFinished
		// calls setVauleByModel, so they appear together with the article.
		webView.loadUrl(newsDetailsInfo.getLinkUrl());

	}

	// 根据model设置值
	private void setVauleByModel() {
		// This guard covers a finish callback that arrives before any details response has been
		// stored.
		if (newsDetailsInfo == null) {
			return;
		}
		// Both lists must be non-null, because size() is called on them below without a check.
		relatedNewsInfos = newsDetailsInfo.getRelatedNewsRecommentInfos();
		newsCommentInfos = newsDetailsInfo.getNewsCommentInfos();
		titleTextView.setText(newsDetailsInfo.getNewsTitle());
		scrollTitleTextView.setText(newsDetailsInfo.getNewsTitle());
		// The source and the add time are joined with the R.string.space resource into one line.
		sourceTextView.setText(newsDetailsInfo.getSource() + getString(R.string.space) + newsDetailsInfo.getAddTime());
		commentNumTextView.setText(newsDetailsInfo.getCommentNum());
		if ("0".equals(newsDetailsInfo.getIsCollect())) {
			collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.uncollected));
		} else if ("1".equals(newsDetailsInfo.getIsCollect())) {
			collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.collected));
		}
		// With no related news, the heading and the list are hidden. A reload that returns related
		// items does not make them visible again.
		if (relatedNewsInfos.size() > 0) {
			NewsInfoAdapter adapter = new NewsInfoAdapter(getPageContext(), relatedNewsInfos);
			relatedNewsListView.setAdapter(adapter);
		} else {
			relatedTextView.setVisibility(View.GONE);
			relatedNewsListView.setVisibility(View.GONE);
		}
		// An empty comment list clears the adapter, but commentAdapter keeps its previous
		// instance.
		if (newsCommentInfos.size() > 0) {
			commentAdapter = new CommentAdapter(getPageContext(), newsCommentInfos, new IAdapterViewClickListener() {
				@Override
				public void adapterViewClickListener(final int position, View view) {
					// Rows report clicks through the view tag. position is the index of the
					// top-level comment, and -1 as replyPosition means the click was on the
					// comment itself, not on one of its replies.
					switch ((String) view.getTag()) {
					case "like":// 点赞
						likeOrUnlikeComment("1", position, -1);
						break;
					case "unlike":// 踩
						likeOrUnlikeComment("2", position, -1);
						break;
					case "reply":// 回复
						// Type "1" in replyComment replies to the top-level comment at position.
						DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(),
								(bundle) -> replyComment(position, -1, "1", bundle.getString("content")));
						break;
					}
				}

				@Override
				public void adapterViewClickListener(final int position, final int replyPosition, View view) {
					switch ((String) view.getTag()) {
					case "replyLike":// 回复点赞
						likeOrUnlikeComment("1", position, replyPosition);
						break;
					case "replyUnlike":// 回复踩
						likeOrUnlikeComment("2", position, replyPosition);
						break;
					case "replyReply":// 回复该回复
						// Type "2" in replyComment replies to the reply at replyPosition inside
						// the comment at position.
						DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(),
								(bundle) -> replyComment(position, replyPosition, "2", bundle.getString("content")));
						break;
					}
				}
			});
			commentListView.setAdapter(commentAdapter);
		} else {
			commentListView.setAdapter(null);
		}
	}

	private void initWebView() {
		// 动画
		animation = new AlphaAnimation(0, 1);// 从完全透明设置为不透明
		animation.setDuration(800);
		animation.setFillAfter(true);
		// The web view stays hidden until the page has finished loading, so a half-rendered page
		// is never shown.
		webView.setVisibility(View.INVISIBLE);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21 and up, HTTPS pages may also load HTTP resources. Older versions keep
			// their default.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		settings.setBlockNetworkImage(false);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// onPageFinished also fires after a load error, so the flag set in onReceivedError
				// keeps a failed page from being shown and switches the screen to FAILED instead.
				if (!isError) {
					isSuccess = true;
					// 设置显示
					webView.setVisibility(View.VISIBLE);
					webView.startAnimation(animation);
					// The model's text and lists are bound only here, so a page that fails to load
					// leaves them unbound.
					setVauleByModel();
					loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
				} else {
					loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
				}
				isError = false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				isError = true;
				isSuccess = false;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link tapped inside the article loads in this same web view. Returning true
				// stops the system from handling the URL.
				webView.loadUrl(url);
				return true;
			}

		});

	}

	// 点赞或踩
	private void likeOrUnlikeComment(final String type, final int position, final int replyPosition) {
		// The target ID comes from the top-level comment when replyPosition is -1, and from that
		// comment's reply list otherwise. For example, position 2 and replyPosition 0 use the
		// first reply under the third comment.
		final String infoCommentID = (-1 == replyPosition) ? newsCommentInfos.get(position).getInfoCommentID()
				: newsCommentInfos.get(position).getReplyCommentInfos().get(replyPosition).getInfoCommentID();
		if (UserInfoUtils.isLogin(getPageContext())) {
			addRequestCallToMap("supportOrOpposeNewsComment", NewsDataManager.supportOrOpposeNewsComment(type,
					infoCommentID, UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
						// After a success the counts are updated locally and no reload happens, so
						// the list keeps its scroll position.
						if (100 == response.code) {
							if (-1 == replyPosition) {
								if ("1".equals(type)) {
									// The stored count string is parsed with 0 as the fallback
									// argument and then increased by one. For example, "12"
									// becomes "13". Type "1" updates the support count and any
									// other type updates the oppose count.
									int num = TurnsUtils.getInt(newsCommentInfos.get(position).getSupportNum(), 0) + 1;
									newsCommentInfos.get(position).setSupportNum(num + "");
								} else {
									int num = TurnsUtils.getInt(newsCommentInfos.get(position).getOpposeNum(), 0) + 1;
									newsCommentInfos.get(position).setOpposeNum(num + "");
								}
								// setTypeValue records which vote the user cast, so the adapter
								// can reflect it.
								newsCommentInfos.get(position).setTypeValue(type);
							} else {
								if ("1".equals(type)) {
									int num = TurnsUtils.getInt(
											newsCommentInfos.get(position).getReplyCommentInfos().get(replyPosition)
													.getSupportNum(),
											0) + 1;
									newsCommentInfos.get(position).getReplyCommentInfos().get(replyPosition)
											.setSupportNum(num + "");
								} else {
									int num = TurnsUtils.getInt(
											newsCommentInfos.get(position).getReplyCommentInfos().get(replyPosition)
													.getOpposeNum(),
											0) + 1;
									newsCommentInfos.get(position).getReplyCommentInfos().get(replyPosition)
											.setOpposeNum(num + "");
								}
								newsCommentInfos.get(position).getReplyCommentInfos().get(replyPosition)
										.setTypeValue(type);
							}
							// One notify redraws the list with the changed counts for both the
							// comment and the reply case.
							commentAdapter.notifyDataSetChanged();
						}
					}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
		} else {
			startActivity(new Intent(getPageContext(), LoginActivity.class));
		}
	}

	// 回复评论或者回复别人的评论
	private void replyComment(final int position, final int replyPosition, String type, String content) {
		final String replyUserID;
		final String replyCommentID;
		final String parentReplyID;
		// For type "1", both replyCommentID and parentReplyID are the top-level comment's ID. For
		// type "2", the reply's user and ID are the target and the top-level comment stays the
		// parent. Replies to replies therefore still group under the original comment.
		if ("1".equals(type)) {
			replyUserID = newsCommentInfos.get(position).getUserID();
			replyCommentID = newsCommentInfos.get(position).getInfoCommentID();
			parentReplyID = newsCommentInfos.get(position).getInfoCommentID();
		} else {
			replyUserID = newsCommentInfos.get(position).getReplyCommentInfos().get(replyPosition).getUserID();
			replyCommentID = newsCommentInfos.get(position).getReplyCommentInfos().get(replyPosition)
					.getInfoCommentID();
			parentReplyID = newsCommentInfos.get(position).getInfoCommentID();
		}
		// As with new comments, the login check comes after the text has been entered in the
		// dialog.
		if (UserInfoUtils.isLogin(getPageContext())) {
			addRequestCallToMap("addNewsComment", NewsDataManager.addNewsComment(replyUserID, replyCommentID,
					parentReplyID, content, UserInfoUtils.getUserID(getPageContext()), newsID, (call, response) -> {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
						if (100 == response.code) {
							DialogUtils.closeMomentsCommentDialogFragment();
							// A successful reply reloads the whole page, because the nested reply
							// lists come from the server.
							loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
						}
					}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
		} else {
			startActivity(new Intent(getPageContext(), LoginActivity.class));
		}
	}

	// 改变textView的文字颜色和图标
	private void changeView(String type, View v) {
		TextView textView = (TextView) v;
		if ("1".equals(type)) {
			textView.setTextColor(getResources().getColor(R.color.color_orange));
			textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.liked), null, null,
					null);
			textView.setClickable(false);
		} else {
			textView.setTextColor(getResources().getColor(R.color.text_black));
			textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.unlike), null, null,
					null);
			textView.setClickable(false);
		}
	}

	// 初始化底部View
	private View initBottomView() {
		// The bottom bar is added to contentView, outside the scrolling container, so the return,
		// comment, collect and share controls stay in place while the article scrolls.
		View view = View.inflate(getPageContext(), R.layout.include_news_details_bottom, null);
		returnImageView = (ImageView) view.findViewById(R.id.iv_news_details_return);
		addCommentTextView = (TextView) view.findViewById(R.id.tv_news_details_add_comment);
		commentFrameLayout = (FrameLayout) view.findViewById(R.id.fl_news_detail_comment);
		commentNumTextView = (TextView) view.findViewById(R.id.tv_news_details_comment_num);
		collectImageView = (ImageView) view.findViewById(R.id.iv_news_details_collect);
		shareImageView = (ImageView) view.findViewById(R.id.iv_news_details_share);
		return view;
	}

	// 初始化View
	private View initView() {
		// The main layout goes into containerView. It holds the header, the web view, related news
		// and comments inside the NestedScrollView.
		View view = View.inflate(getPageContext(), R.layout.activity_news_details, null);
		titleTextView = (TextView) view.findViewById(R.id.tv_news_detail_title);
		sourceTextView = (TextView) view.findViewById(R.id.tv_news_detail_source);
		webView = (NoScrollWebView) view.findViewById(R.id.wv_news_detail_content);
		relatedTextView = (TextView) view.findViewById(R.id.ll_news_detail_articles);
		relatedNewsListView = (HHAtMostListView) view.findViewById(R.id.lv_news_detail_articles);
		newTextView = (TextView) view.findViewById(R.id.tv_news_detail_comment_new);
		hotTextView = (TextView) view.findViewById(R.id.tv_news_detail_comment_hot);
		scrollView = (NestedScrollView) view.findViewById(R.id.sv_news_details);
		frameLayout = (FrameLayout) view.findViewById(R.id.fl_news_details);
		scrollTitleTextView = (TextView) view.findViewById(R.id.tv_news_details_title);
		commentListView = (HHAtMostListView) view.findViewById(R.id.lv_news_detail_comment);
		// Setting the divider height to zero removes the list dividers, so the row layouts provide
		// all the spacing.
		relatedNewsListView.setDividerHeight(0);
		commentListView.setDividerHeight(0);
		return view;
	}

	// 监听
	private void initListener() {
		newTextView.setOnClickListener(this);
		hotTextView.setOnClickListener(this);
		returnImageView.setOnClickListener(this);
		addCommentTextView.setOnClickListener(this);
		commentFrameLayout.setOnClickListener(this);
		collectImageView.setOnClickListener(this);
		shareImageView.setOnClickListener(this);
		// The header background fades from fully transparent to opaque white over the first 48dp
		// of scrolling, and the title shows once scrolling begins.
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				int scrollY = scrollView.getScrollY();
				if (scrollY <= 0) {
					frameLayout.setBackgroundColor(Color.argb((int) 0, 0, 0, 0));
					scrollTitleTextView.setVisibility(View.INVISIBLE);
				} else if (scrollY <= HHSoftDensityUtils.dip2px(getPageContext(), 48)) {
					// Alpha is proportional to scroll distance. If 48dp comes to 144px, a scrollY
					// of 72 gives a scale of 0.5 and an alpha of 127.5, which is cast to 127.
					float scale = (float) scrollY / HHSoftDensityUtils.dip2px(getPageContext(), 48);
					float alpha = 255 * scale;
					frameLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
					scrollTitleTextView.setVisibility(View.VISIBLE);
				} else {
					frameLayout.setBackgroundColor(Color.argb((int) 255, 255, 255, 255));
					scrollTitleTextView.setVisibility(View.VISIBLE);
				}
			}
		});
		relatedNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A related article opens a new instance of this activity with that item's newsID,
				// stacked on top of the current one.
				Intent intent = new Intent(getPageContext(), NewsDetailsActivity.class);
				intent.putExtra("newsID", relatedNewsInfos.get(position).getNewsID());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (animation != null) {
			// The fade animation is cancelled when the activity is destroyed, so it does not keep
			// running on the web view afterwards.
			animation.cancel();
		}
	}
}
