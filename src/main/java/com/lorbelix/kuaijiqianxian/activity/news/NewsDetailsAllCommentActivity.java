/*
 * Shows one news article with its comments, and lets the user like, reply to, collect and share
 * it. The first load fetches the article details, then chains a request for a page of comments;
 * later loads fetch only comments, because isFirst, commentSortType and newsID are shared between
 * getListData and newsCommentList. The first successful comments page builds the article header
 * (web content, related news and an ad) above the comment list. Clicks from the header, the bottom
 * bar and the comment adapter send requests, and a successful write puts the page back into the
 * LOADING state.
 */
package com.lorbelix.kuaijiqianxian.activity.news;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftShareInfo;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftThirdTools;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.login.LoginActivity;
import com.lorbelix.kuaijiqianxian.adapter.CommentAdapter;
import com.lorbelix.kuaijiqianxian.adapter.NewsInfoAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.NewsDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.manager.BaiduAdsManager;
import com.lorbelix.kuaijiqianxian.manager.ConfigManager;
import com.lorbelix.kuaijiqianxian.manager.TencentYLHAdsManager;
import com.lorbelix.kuaijiqianxian.model.CommentAllInfo;
import com.lorbelix.kuaijiqianxian.model.CommentInfo;
import com.lorbelix.kuaijiqianxian.model.NewsDetailsInfo;
import com.lorbelix.kuaijiqianxian.model.NewsInfo;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.TurnsUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.HHAtMostListView;
import com.lorbelix.kuaijiqianxian.view.NewsInfoListActivity;
import com.lorbelix.kuaijiqianxian.view.NoScrollWebView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

/**
 * List page whose rows are CommentInfo items. The article itself is shown as a list header view,
 * and a bottom bar is added to the content view.
 */
public class NewsDetailsAllCommentActivity extends
		NewsInfoListActivity<CommentInfo> implements View.OnClickListener {
	private HHAtMostListView relatedNewsListView;
	private ImageView returnImageView, advertImageView;
	private FrameLayout commentFrameLayout, frameLayout;
	private LinearLayout advertLayout;
	private TextView titleTextView, sourceTextView, newTextView, hotTextView,
			relatedTextView, commentNumTextView, addCommentTextView,
			scrollTitleTextView;
	private ImageView collectImageView, shareImageView;
	private NestedScrollView scrollView;
	private CommentAdapter commentAdapter;
	private TextView advertTitleTextView;
	private NoScrollWebView webView;
	private Animation animation;
	private LinearLayout tencentAdvert;
	/**
	 * isError is set by onReceivedError and read, then reset, in onPageFinished. isSuccess records
	 * whether the last finished page load had no error.
	 */
	private boolean isSuccess = false, isError = false;
	private NewsDetailsInfo newsDetailsInfo;
	private List<CommentInfo> newsCommentInfos;
	private CommentAllInfo commentAllInfo;
	private List<NewsInfo> relatedNewsInfos;
	/**
	 * "1" is the sort chosen by the "new" tab and "2" by the "hot" tab (see onClick). Every detail
	 * and comment request sends the current value.
	 */
	private String newsID, commentSortType = "1";
	private static final int REQUEST_COMMENT_EDIT_CODE = 1;
	/**
	 * Stays true until the detail request returns code 100, so a failed detail load is tried again
	 * on the next load.
	 */
	private boolean isFirst = true;
	/**
	 * Starts empty and is replaced only when Baidu ads arrive. The advert click handler reads
	 * element 0.
	 */
	List<NativeResponse> nrAdList = new ArrayList<>();

	@Override
	protected int getPageSize() {
		// Page size reported to the base list class. The comment request itself sends only the
		// page index.
		return 16;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared top bar is cleared here and again in init, so only this page's own header and
		// bottom bar are shown.
		topViewManager().topView().removeAllViews();
		// Inflating the bottom bar also binds its fields, so returnImageView is non-null on the
		// next line.
		contentView().addView(initBottomView());
		returnImageView.setOnClickListener(this);
		topViewManager().titleTextView().setText(R.string.news_details);
		// The news id comes from the "newsID" extra and is passed as is to every request.
		newsID = getIntent().getStringExtra("newsID");
		isLoadSuccess = false;
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void getListData(final HHSoftCallBack back) {
		// Only the first successful load fetches the article details. After that, each load asks
		// only for comments with the current sort and page index.
		if (isFirst) {
			addRequestCallToMap("newsDetails", NewsDataManager.newsDetails(commentSortType, UserInfoUtils.getUserID(getPageContext()), newsID,
					(call, response) -> {
				mIsLoading = false;
				// 100 is success and 101 means no such data. Any other code, or a transport
				// failure, shows the FAILED state.
				if (100 == response.code) {
					isFirst = false;
					newsDetailsInfo = (NewsDetailsInfo) response.object;
					// Comments are fetched only after the details arrive, so init and
					// setVauleByModel run with newsDetailsInfo already set.
					newsCommentList(back);
				} else if (101 == response.code) {
					loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
				} else {
					loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
				}
			}, (call, e) -> {
				mIsLoading=false;
				loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
			}));
		} else {
			newsCommentList(back);
		}
	}

	/**
	 * Fetches one comment page for the current sort and page index and reports it to the base
	 * class through back. A non-100 code or a failure reports null.
	 */
	private void newsCommentList(final HHSoftCallBack back) {
		addRequestCallToMap("newsCommentInfo", NewsDataManager.newsCommentInfo(commentSortType, UserInfoUtils.getUserID(getPageContext()), newsID, getPageIndex()+"",
				(call, response) -> {
					if (100 == response.code) {
						commentAllInfo = (CommentAllInfo) response.object;
						// The page is handed to the base class before init, so the header is added
						// after the page data is in place.
						back.callBack(commentAllInfo.getCommentInfos());
						// init builds the header only the first time. On later pages it just marks
						// the load as successful.
						init();
						List<CommentInfo> list = commentAllInfo.getCommentInfos();
						// An empty first page still gets the adapter attached and the page marked
						// loaded, so the article header shows without any comments. The adapter is
						// made once, over the page list, so the comments of later loads show in it.
						if (getPageIndex() == 1
								&& list != null && 0 == list.size()) {// 第一页没数据
							getPageListView().setAdapter(
									instanceAdapter(getPageListData()));
							loadViewManager().changeLoadState(
									HHSoftLoadStatus.SUCCESS);
						}
					} else {
						back.callBack(null);
					}
				}, (call, e) -> back.callBack(null)));
	}

	@Override
	protected BaseAdapter instanceAdapter(List<CommentInfo> infoList) {
		// The adapter is built once, over the first list passed in. Later calls return the same
		// instance and ignore infoList.
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(getPageContext(), infoList,
					new IAdapterViewClickListener() {
						@Override
						public void adapterViewClickListener(final int position,
								View view) {
							// The tag of the clicked view selects the action. A tag matching no
							// case does nothing.
							switch ((String) view.getTag()) {
							case "like":
								// chiPosition -1 marks a top-level comment, not a nested reply.
								likeOrUnlikeComment("1", position, -1);
								break;
							case "unlike":
								likeOrUnlikeComment("2", position, -1);
								break;
							case "reply":
								if (UserInfoUtils
										.isLogin(getPageContext())) {
									DialogUtils
											.showMomentsCommentDialogFragment(
													getSupportFragmentManager(),
													bundle -> replyComment(position, -1, "1", bundle.getString("content")));
								} else {
									Intent intent = new Intent(
											getPageContext(),
											LoginActivity.class);
									startActivity(intent);
								}
								break;
							}
						}

						@Override
						public void adapterViewClickListener(final int position,
								final int chiPosition, View view) {
							// Same actions for a nested reply: position picks the top-level
							// comment and chiPosition picks the reply inside it.
							switch ((String) view.getTag()) {
							case "replyLike":
								likeOrUnlikeComment("1", position,
										chiPosition);
								break;
							case "replyUnlike":
								likeOrUnlikeComment("2", position,
										chiPosition);
								break;
							case "replyReply":
								if (UserInfoUtils
										.isLogin(getPageContext())) {
									DialogUtils
											.showMomentsCommentDialogFragment(
													getSupportFragmentManager(),
													bundle -> replyComment(position, chiPosition, "2", bundle.getString("content")));
								} else {
									Intent intent = new Intent(
											getPageContext(),
											LoginActivity.class);
									startActivity(intent);
								}
								break;
							}
						}
					});
		}
		return commentAdapter;
	}

	/**
	 * Builds the article header once. webView is null until initView runs, so the null check tells
	 * a first load from a later one. The header must be added and its views bound before
	 * initListener, initWebView and setVauleByModel use them.
	 */
	private void init() {
		if (webView == null) {
			topViewManager().topView().removeAllViews();
			getPageListView().addHeaderView(initView());
			initListener();
			initWebView();
			setVauleByModel();
		} else {
			loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Codes 100 and 103 both flip the stored collect flag between "1" and "0" and swap the
		// icon. Any other flag value is left unchanged.
		case R.id.iv_news_details_collect:// 收藏
			if (UserInfoUtils.isLogin(getPageContext())) {
				addRequestCallToMap("collectNews", NewsDataManager.collectNews(UserInfoUtils.getUserID(getPageContext()), newsID,
						(call, response) -> {
					HHSoftTipUtils.getInstance().showToast(
							getPageContext(), response.msg);
					if (100 == response.code || 103 == response.code) {
						if ("1".equals(newsDetailsInfo.getIsCollect())) {
							collectImageView.setImageDrawable(getResources()
									.getDrawable(R.drawable.uncollected));
							newsDetailsInfo.setIsCollect("0");
						} else if ("0".equals(newsDetailsInfo
								.getIsCollect())) {
							collectImageView.setImageDrawable(getResources()
									.getDrawable(R.drawable.collected));
							newsDetailsInfo.setIsCollect("1");
						}
						// Marks this activity's result as OK for whoever started it, after any
						// successful toggle.
						setResult(RESULT_OK);
					}
				}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
			} else {
				startActivity(new Intent(getPageContext(), LoginActivity.class));
			}
			break;
		case R.id.iv_news_details_return:// 返回
			finish();
			break;
		case R.id.iv_news_details_share:// 分享
			// The chosen option index picks the share target: 0 and 1 differ only in the WeChat
			// scene value, and 2 uses QQ. Each share runs on a new thread.
			if (UserInfoUtils.isLogin(getPageContext())) {
				final HHSoftShareInfo info = new HHSoftShareInfo();
				DialogUtils.showOperDialog(getPageContext(),
						R.array.qr_code_share_path,
						o -> {
							switch ((int) o) {
								case 0:
									info.setActivity(NewsDetailsAllCommentActivity.this);
									info.setWechatShareType(0);
									info.setWechatShareScene(0);
									info.setShareTitle(newsDetailsInfo.getShareTitle());
									info.setShareDesc(newsDetailsInfo.getShareContent());
									info.setLinkUrl(newsDetailsInfo.getShareLinkUrl());
									if (!TextUtils.isEmpty(newsDetailsInfo.getShareImg())) {
										info.setImageUrl(newsDetailsInfo.getShareImg());
									}
									info.setThumpBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo));
									new Thread(new Runnable() {
										@Override
										public void run() {
											HHSoftThirdTools.getInstance().thirdShare(0, info);
										}
									}).start();
									break;
								case 1:
									info.setActivity(NewsDetailsAllCommentActivity.this);
									info.setWechatShareType(0);
									info.setWechatShareScene(1);
									// This option uses the share content as the title, where
									// option 0 uses the share title.
									info.setShareTitle(newsDetailsInfo.getShareContent());
									info.setShareDesc(newsDetailsInfo.getShareContent());
									info.setLinkUrl(newsDetailsInfo.getShareLinkUrl());
									if (!TextUtils.isEmpty(newsDetailsInfo.getShareImg())) {
										info.setImageUrl(newsDetailsInfo.getShareImg());
									}
									info.setThumpBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo));
									new Thread(new Runnable() {
										@Override
										public void run() {
											HHSoftThirdTools.getInstance().thirdShare(1, info);
										}
									}).start();
									break;
								case 2:
									info.setActivity(NewsDetailsAllCommentActivity.this);
									info.setQqShareType(0);
									info.setShareTitle(newsDetailsInfo.getShareTitle());
									info.setShareDesc(newsDetailsInfo.getShareContent());
									info.setLinkUrl(newsDetailsInfo.getShareLinkUrl());
									if (!TextUtils.isEmpty(newsDetailsInfo.getShareImg())) {
										info.setImageUrl(newsDetailsInfo.getShareImg());
									}
									// Only the QQ option sets a local image path, along with the
									// same thumbnail bitmap.
									info.setLocalImagePath(ImageUtils.createDefaultCompressPath());
									info.setThumpBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo));
									new Thread(() -> HHSoftThirdTools.getInstance().thirdShare(2, info)).start();
									break;
							}
						});
			} else {
				startActivity(new Intent(getPageContext(), LoginActivity.class));
			}
			break;
		case R.id.ll_news_detail_advert:
			// The first loaded Baidu ad handles the tap on the advert layout.
			nrAdList.get(0).handleClick(advertLayout);
			break;
		// Switches to the "hot" sort: swaps the two tab styles, sets sort "2" and re-enters
		// LOADING.
		case R.id.tv_news_detail_comment_hot:
			hotTextView
					.setBackgroundResource(R.drawable.shape_bg_comment_most_new_90);
			hotTextView.setTextColor(getResources().getColor(R.color.color_orange));
			// setBackgroundResource can replace a view's padding with the drawable's own padding,
			// so the 10dp/5dp padding is set again after each background change.
			hotTextView.setPadding(
					HHSoftDensityUtils.dip2px(getPageContext(), 10),
					HHSoftDensityUtils.dip2px(getPageContext(), 5),
					HHSoftDensityUtils.dip2px(getPageContext(), 10),
					HHSoftDensityUtils.dip2px(getPageContext(), 5));
			newTextView
					.setBackgroundResource(R.drawable.shape_bg_comment_most_hot_90);
			newTextView.setTextColor(getResources().getColor(R.color.text_black_hint));
			newTextView.setPadding(
					HHSoftDensityUtils.dip2px(getPageContext(), 10),
					HHSoftDensityUtils.dip2px(getPageContext(), 5),
					HHSoftDensityUtils.dip2px(getPageContext(), 10),
					HHSoftDensityUtils.dip2px(getPageContext(), 5));
			commentSortType = "2";
			loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
			break;
		// Mirror of the hot tab: restores sort "1" with the styles the other way round.
		case R.id.tv_news_detail_comment_new:
			newTextView
					.setBackgroundResource(R.drawable.shape_bg_comment_most_new_90);
			newTextView.setTextColor(getResources().getColor(R.color.color_orange));
			newTextView.setPadding(
					HHSoftDensityUtils.dip2px(getPageContext(), 10),
					HHSoftDensityUtils.dip2px(getPageContext(), 5),
					HHSoftDensityUtils.dip2px(getPageContext(), 10),
					HHSoftDensityUtils.dip2px(getPageContext(), 5));
			hotTextView
					.setBackgroundResource(R.drawable.shape_bg_comment_most_hot_90);
			hotTextView.setTextColor(getResources().getColor(R.color.text_black_hint));
			hotTextView.setPadding(
					HHSoftDensityUtils.dip2px(getPageContext(), 10),
					HHSoftDensityUtils.dip2px(getPageContext(), 5),
					HHSoftDensityUtils.dip2px(getPageContext(), 10),
					HHSoftDensityUtils.dip2px(getPageContext(), 5));
			commentSortType = "1";
			loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
			break;
		case R.id.tv_news_details_add_comment:// 添加评论
			if (UserInfoUtils.isLogin(getPageContext())) {
				DialogUtils.showMomentsCommentDialogFragment(
						getSupportFragmentManager(),
						bundle -> {
							// Login is checked again when the dialog submits, not only when it
							// opens.
							if (UserInfoUtils.isLogin(getPageContext())) {
								// The three "0" values fill the replied-user, reply-id and
								// parent-id slots, which replyComment fills with real ids. Here
								// they post a top-level comment on the article.
								addRequestCallToMap("addNewsComment", NewsDataManager.addNewsComment("0", "0", "0", bundle.getString("content"), UserInfoUtils.getUserID(getPageContext()), newsID, (call, response) -> {
									HHSoftTipUtils.getInstance().showToast(
											getPageContext(), response.msg);
									if (100 == response.code) {
										DialogUtils
												.closeMomentsCommentDialogFragment();
										loadViewManager().changeLoadState(
												HHSoftLoadStatus.LOADING);
									}
								}, (call1, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call1)));
							} else {
								Intent intent = new Intent(getPageContext(), LoginActivity.class);
								startActivity(intent);
							}
						});
			} else {
				startActivity(new Intent(getPageContext(), LoginActivity.class));
			}
			break;
		// Opens the full comment list for a result. onActivityResult re-enters LOADING only when
		// it returns RESULT_OK.
		case R.id.fl_news_detail_comment:
			Intent intent = new Intent(getPageContext(),
					NewsCommentListActivity.class);
			intent.putExtra("newsID", newsID);
			startActivityForResult(intent, REQUEST_COMMENT_EDIT_CODE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_COMMENT_EDIT_CODE:
				loadViewManager().changeLoadState(
						HHSoftLoadStatus.LOADING);
				break;
			}
		}
	}

	/**
	 * Fills the header from newsDetailsInfo and starts the web page and ad loads. It does nothing
	 * if no details have arrived.
	 */
	private void setVauleByModel() {
		if (newsDetailsInfo == null) {
			return;
		}
		webView.loadUrl(newsDetailsInfo.getLinkUrl());
		relatedNewsInfos = newsDetailsInfo.getRelatedNewsRecommentInfos();
		newsCommentInfos = newsDetailsInfo.getNewsCommentInfos();
		titleTextView.setText(newsDetailsInfo.getNewsTitle());
		scrollTitleTextView.setText(newsDetailsInfo.getNewsTitle());
		// Source and add time are joined with the string resource space between them.
		sourceTextView.setText(newsDetailsInfo.getSource()+getString(R.string.space)+newsDetailsInfo.getAddTime());
		commentNumTextView.setVisibility(View.VISIBLE);
		// The count was hidden in initBottomView and is shown only once details exist.
		commentNumTextView.setText(newsDetailsInfo.getCommentNum());

		// Only the values "0" and "1" change the icon. Any other value keeps the layout's default.
		if ("0".equals(newsDetailsInfo.getIsCollect())) {
			collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.uncollected));
		} else if ("1".equals(newsDetailsInfo.getIsCollect())) {
			collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.collected));
		}

		// With no related news, both the heading and the list are hidden.
		if (relatedNewsInfos.size() > 0) {
			// 相关推荐
			relatedNewsListView.setAdapter(new NewsInfoAdapter(
					getPageContext(), relatedNewsInfos));
		} else {
			relatedTextView.setVisibility(View.GONE);
			relatedNewsListView.setVisibility(View.GONE);
		}

		// The configured default ad type picks Tencent. Any other type falls through to Baidu.
		if (ConfigManager.getInstance().getDefaultAdvertType() == ConfigManager.AdvertType.TENCENT) {
			TencentYLHAdsManager.refreshNewsInfoAd(getPageContext(), 1,
					o -> {
						List<NativeExpressADView> mAdViews = (List<NativeExpressADView>) o;
						if (mAdViews != null && mAdViews.size() > 0) {
							tencentAdvert.setVisibility(View.VISIBLE);
							tencentAdvert.removeAllViews();
							NativeExpressADView adView = mAdViews.get(0);
							// A view can have only one parent, so an ad view still attached
							// elsewhere is detached before it is added here.
							if (adView.getParent() != null) {
								LinearLayout tempParent = (LinearLayout) adView
										.getParent();
								if (tempParent != null) {
									tempParent.removeView(adView);
								}
							}
							adView.render();
							tencentAdvert.addView(adView);
							// A 1dp divider with a 10dp top margin is added under the ad.
							TextView textView = new TextView(getPageContext());
							textView.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.background));
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, HHSoftDensityUtils.dip2px(getPageContext(), 1));
							layoutParams.setMargins(0, HHSoftDensityUtils.dip2px(getPageContext(), 10), 0, 0);
							tencentAdvert.addView(textView, layoutParams);
						} else {
							tencentAdvert.setVisibility(View.GONE);
						}
					});
		} else {
			BaiduAdsManager.loadAd(getPageContext(), o -> {
				List<NativeResponse> ads = (List<NativeResponse>) o;
				if (ads != null && ads.size() > 0) {
					nrAdList = ads;
					advertLayout.setVisibility(View.VISIBLE);
					advertTitleTextView.setText(nrAdList.get(0).getTitle());
					// The ad image spans the screen minus 30dp, at a 5:2 ratio. Example: a 1080px
					// screen at density 3 gives 1080 - 90 = 990px wide and 990 * 2 / 5 = 396px
					// high.
					int width = HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 30);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width * 2 / 5);
					advertImageView.setLayoutParams(layoutParams);
					HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_5_2, nrAdList.get(0).getImageUrl(), advertImageView);
					// Registers the layout with the ad for interaction. All four callbacks are
					// empty.
					nrAdList.get(0).registerViewForInteraction(advertLayout, new NativeResponse.AdInteractionListener() {
						@Override
						public void onADExposed() {
						}

						@Override
						public void onADStatusChanged() {
						}

						@Override
						public void onAdClick() {
						}

						@Override
						public void onAdUnionClick() {

						}
					});
				} else {
					advertLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * The web view stays invisible until a page finishes without error, then fades in from alpha 0
	 * to 1 over 800ms and keeps the final state.
	 */
	private void initWebView() {
		animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(800);
		animation.setFillAfter(true);
		webView.setVisibility(View.INVISIBLE);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDomStorageEnabled(true);
		// Mixed-content mode exists from LOLLIPOP (API 21) onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webSettings.setBlockNetworkImage(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// isError is reset after every finished load, so each load starts with a clean
				// flag. An error shows FAILED and leaves the view hidden.
				if (!isError) {
					isSuccess = true;
					webView.setVisibility(View.VISIBLE);
					webView.startAnimation(animation);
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
				// Every link is loaded inside this same web view, and returning true stops any
				// other handling.
				webView.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void itemClickListener(int position) {

	}

	/**
	 * 评论点赞
	 */
	private void likeOrUnlikeComment(String type, int position, int chiPosition) {
		String infoCommentID = "";
		if (-1 == chiPosition)
			infoCommentID = getPageListData().get(position).getInfoCommentID();
		else
			infoCommentID = getPageListData().get(position).getReplyCommentInfos()
					.get(chiPosition).getInfoCommentID();
		if (UserInfoUtils.isLogin(getPageContext())) {
			addRequestCallToMap("supportOrOpposeNewsComment", NewsDataManager.supportOrOpposeNewsComment(type, infoCommentID, UserInfoUtils.getUserID(getPageContext()),
					(call, response) -> {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
						if (100 == response.code) {
							if (-1 == chiPosition) {
								if ("1".equals(type)) {
									// Counts are stored as strings, so each is parsed with 0 as
									// the fallback value, increased by one and written back. For
									// example, "7" becomes "8".
									int b = TurnsUtils.getInt(getPageListData().get(position).getSupportNum(), 0);
									b = b + 1;
									getPageListData().get(position).setSupportNum(b + "");
								} else {
									int b = TurnsUtils.getInt(getPageListData().get(position).getOpposeNum(), 0);
									b = b + 1;
									getPageListData().get(position).setOpposeNum(b + "");
								}
								// typeValue records which action was taken on the item, for the
								// adapter to read.
								getPageListData().get(position).setTypeValue(type);
							} else {
								if ("1".equals(type)) {
									int b = TurnsUtils.getInt(getPageListData().get(position).getReplyCommentInfos().get(chiPosition)
											.getSupportNum(), 0);
									b = b + 1;
									getPageListData().get(position).getReplyCommentInfos().get(chiPosition).setSupportNum(b + "");
								} else {
									int b = TurnsUtils.getInt(getPageListData().get(position).getReplyCommentInfos().get(chiPosition).getOpposeNum(), 0);
									b = b + 1;
									getPageListData().get(position).getReplyCommentInfos()
											.get(chiPosition).setOpposeNum(b + "");
								}
								getPageListData().get(position).getReplyCommentInfos().get(chiPosition).setTypeValue(type);
							}
							// Redraws the rows from the edited items without reloading.
							commentAdapter.notifyDataSetChanged();
						}
					}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
		} else {
			Intent intent = new Intent(getPageContext(), LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 回复评论
	 */
	private void replyComment(int position, int chiPosition, String replyStyle,
							  String content) {
		String dID;
		String pID = "", rpID = "", replyedUserID;

		if ("1".equals(replyStyle)) {
			replyedUserID = getPageListData().get(position).getUserID();
			rpID = getPageListData().get(position).getInfoCommentID();
			pID = getPageListData().get(position).getInfoCommentID();
		} else {
			replyedUserID = getPageListData().get(position).getReplyCommentInfos().get(chiPosition).getUserID();
			rpID = getPageListData().get(position).getReplyCommentInfos().get(chiPosition)
					.getInfoCommentID();
			pID = getPageListData().get(position).getInfoCommentID();
		}
		// dID carries the reply text in the content slot of addNewsComment.
		dID = content;
		if (UserInfoUtils.isLogin(getPageContext())) {
			addRequestCallToMap("addNewsComment", NewsDataManager.addNewsComment(replyedUserID, rpID, pID, dID, UserInfoUtils.getUserID(getPageContext()), newsID, (call, response) -> {
				HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
				if (100 == response.code) {
					DialogUtils.closeMomentsCommentDialogFragment();
					// On success the dialog closes and the page re-enters LOADING.
					loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
				}
			}, (call1, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call1)));
		} else {
			Intent intent = new Intent(getPageContext(), LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Styles a vote text view: "1" gets the orange colour and the liked icon, and any other value
	 * gets black with the unlike icon. Both cases make the view non-clickable.
	 */
	private void changeView(String typeString, View view) {
		TextView textView = (TextView) view;
		if ("1".equals(typeString)) {
			textView.setTextColor(getResources().getColor(R.color.color_orange));
			textView.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.liked), null, null, null);
			textView.setClickable(false);
		} else {
			textView.setTextColor(getResources().getColor(R.color.text_black));
			textView.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.unlike), null, null, null);
			textView.setClickable(false);
		}
	}

	/**
	 * Inflates the bottom bar and binds its views. The comment count starts hidden until
	 * setVauleByModel fills it.
	 */
	private View initBottomView() {
		View view = View.inflate(getPageContext(),
				R.layout.include_news_details_bottom, null);
		returnImageView = (ImageView) view
				.findViewById(R.id.iv_news_details_return);
		addCommentTextView = (TextView) view
				.findViewById(R.id.tv_news_details_add_comment);
		commentFrameLayout = (FrameLayout) view
				.findViewById(R.id.fl_news_detail_comment);
		commentNumTextView = (TextView) view
				.findViewById(R.id.tv_news_details_comment_num);
		commentNumTextView.setVisibility(View.GONE);
		collectImageView = (ImageView) view
				.findViewById(R.id.iv_news_details_collect);
		shareImageView = (ImageView) view
				.findViewById(R.id.iv_news_details_share);
		return view;
	}

	/**
	 * Inflates the article header and binds its views. It must run before initListener and
	 * setVauleByModel, which use these fields.
	 */
	private View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_news_details, null);

		titleTextView = (TextView) view.findViewById(R.id.tv_news_detail_title);

		sourceTextView = (TextView) view.findViewById(R.id.tv_news_detail_source);

		webView = (NoScrollWebView) view
				.findViewById(R.id.wv_news_detail_content);

		relatedTextView = (TextView) view.findViewById(R.id.ll_news_detail_articles);
		relatedNewsListView = (HHAtMostListView) view
				.findViewById(R.id.lv_news_detail_articles);

		newTextView = (TextView) view.findViewById(R.id.tv_news_detail_comment_new);
		hotTextView = (TextView) view.findViewById(R.id.tv_news_detail_comment_hot);

		scrollView = (NestedScrollView) view.findViewById(R.id.sv_news_details);
		frameLayout = (FrameLayout) view.findViewById(R.id.fl_news_details);

		scrollTitleTextView = (TextView) view
				.findViewById(R.id.tv_news_details_title);

		relatedNewsListView.setDividerHeight(0);

		advertLayout = (LinearLayout) view.findViewById(R.id.ll_news_detail_advert);
		advertTitleTextView = (TextView) view.findViewById(R.id.tv_news_detail_advert_title);
		advertImageView = (ImageView) view.findViewById(R.id.iv_news_detail_advert);

		tencentAdvert = (LinearLayout) view.findViewById(R.id.ll_news_detail_tencent_advert);

		return view;
	}

	private void initListener() {
		newTextView.setOnClickListener(this);
		hotTextView.setOnClickListener(this);
		advertLayout.setOnClickListener(this);
		addCommentTextView.setOnClickListener(this);
		commentFrameLayout.setOnClickListener(this);
		collectImageView.setOnClickListener(this);
		shareImageView.setOnClickListener(this);
		// Fades the header bar in over the first 48dp of scroll. Example: at density 3, 48dp is
		// 144px, so y = 72 gives alpha 255 * 0.5 = 127. At y <= 0 the bar is fully transparent and
		// the title is hidden.
		scrollView.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						int y = scrollView.getScrollY();// 滑动的Y距离
						if (y <= 0) {
							frameLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));// 设置完全透明
							scrollTitleTextView.setVisibility(View.INVISIBLE);
						} else if (y <= HHSoftDensityUtils
								.dip2px(getPageContext(), 48)) {
							float scale = (float) HHSoftDensityUtils.dip2px(
									getPageContext(), 48);
							float alpha = 255 * (y / scale);
							frameLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));// 设置渐变
							scrollTitleTextView.setVisibility(View.VISIBLE);// 显示标题
						} else {
							frameLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));// 设置不透明
							scrollTitleTextView.setVisibility(View.VISIBLE);// 显示标题
						}
					}
				});
		// A tapped related item opens a new instance of this activity for that news id. The
		// position indexes relatedNewsInfos directly.
		relatedNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(getPageContext(),
						NewsDetailsAllCommentActivity.class);
				intent.putExtra("newsID", relatedNewsInfos.get(position).getNewsID());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// animation is null if the header was never built, since only initWebView creates it.
		if (animation != null) {
			animation.cancel();
		}
	}
}
