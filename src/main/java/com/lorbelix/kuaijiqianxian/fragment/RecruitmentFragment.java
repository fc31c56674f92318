/*
 * Builds the recruitment home list for one city and province, with a banner header and a custom
 * top bar that holds location, search and post buttons. onCreate reads the region from saved user
 * info, falling back to IDs "97" and "7" and a default city name. It stores that region under the
 * post-recruitment keys and sets LOADING. Each getListData call fetches one page of 16. On each
 * response it first builds the top bar once and wires its clicks. On success it fills the banner,
 * and when the configured advert type is TENCENT it waits for native ads before handing the rows
 * to callBack. Region picks and finished posts come back through onActivityResult and set LOADING
 * again.
 */
package com.lorbelix.kuaijiqianxian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.customview.banner.holder.BannerHolderCreator;
import com.zenvirix.customview.banner.holder.BannerViewHolder;
import com.zenvirix.customview.banner.view.BannerView;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.login.LoginActivity;
import com.lorbelix.kuaijiqianxian.activity.login.RegionSelectListActivity;
import com.lorbelix.kuaijiqianxian.activity.recruitment.RecruitmentDetailsAllCommentActivity;
import com.lorbelix.kuaijiqianxian.activity.recruitment.RecruitmentPostActivity;
import com.lorbelix.kuaijiqianxian.activity.recruitment.RecruitmentSearchActivity;
import com.lorbelix.kuaijiqianxian.adapter.RecruitmentInfoAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.RecruitmentDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.manager.ConfigManager;
import com.lorbelix.kuaijiqianxian.manager.TencentYLHAdsManager;
import com.lorbelix.kuaijiqianxian.model.AdvertInfo;
import com.lorbelix.kuaijiqianxian.model.RecruitmentIndexInfo;
import com.lorbelix.kuaijiqianxian.model.RecruitmentInfo;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.utils.banner.CommonBannerGalleryClickListener;
import com.lorbelix.kuaijiqianxian.utils.banner.CommonBannerGalleryViewHolder;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘首页
 */
public class RecruitmentFragment extends HHSoftUIBaseListFragment<RecruitmentInfo> implements View.OnClickListener {
	private TextView locationTextView;
	private TextView searchTextView;
	private TextView recruitmentTextView;
	private LinearLayout topLinearLayout;

	private BannerView bannerView;

	/**
	 * The two IDs are sent with every page request and passed to search; cityName is only the
	 * label shown in the top bar.
	 */
	private String cityID, provinceID, cityName;

	private RecruitmentIndexInfo recruitmentIndexInfo;

	/**
	 * Request codes that onActivityResult uses to tell a region pick from a finished post.
	 */
	private static final int REQUEST_LOCATION_SELECT_CODE = 1;
	private static final int REQUEST_POST_CODE = 2;

	/**
	 * Result of making the window full-screen; when true, both the top view's status bar and the
	 * top bar's spacer view are shown.
	 */
	private boolean isScreen = false;
	/**
	 * The same list instance is given to each adapter, so ads added here after the adapter exists
	 * are visible to it.
	 */
	private List<NativeExpressADView> tencentADList = new ArrayList<>();

	/**
	 * Defaults that apply until onCreate reads the saved region.
	 */
	public RecruitmentFragment() {
		cityID = "97";
		provinceID = "7";
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		//沉浸式
		isScreen = SystemUtils.fullScreenWithStatusBarColor(getActivity(), R.color.transparent, false);
		// initTopView later reads isScreen to decide whether to show its status spacer.
		if (isScreen) {
			topViewManager().statusBarView().setVisibility(View.VISIBLE);
			topViewManager().statusBarView().setFitsSystemWindows(true);
		}
		topViewManager().titleTextView().setText(R.string.recruitment);
		topViewManager().backTextView().setVisibility(View.GONE);
		getPageListView().setBackgroundColor(getResources().getColor(R.color.white));
		// 添加广告顶部View
		getPageListView().addHeaderView(initHeaderView());

		// A saved value of "0" counts as unset, so the default ID is used instead.
		if (!"0".equals(UserInfoUtils.getCityID(getPageContext()))) {
			cityID = UserInfoUtils.getCityID(getPageContext());
		} else {
			cityID = "97";
		}
		if (!"0".equals(UserInfoUtils.getProvinceID(getPageContext()))) {
			provinceID = UserInfoUtils.getProvinceID(getPageContext());
		} else {
			provinceID = "7";
		}

		if (!TextUtils.isEmpty(UserInfoUtils.getUserInfo(getPageContext(), "city_name"))) {
			cityName = UserInfoUtils.getUserInfo(getPageContext(), "city_name");
		} else {
			cityName = getString(R.string.city_default);
		}
		
		// Stores the resolved region under the post-recruitment keys; a later region pick in
		// onActivityResult overwrites them.
		UserInfoUtils.savePostRecruitmentCityID(getPageContext(), cityID);
		UserInfoUtils.savePostRecruitmentProvinceID(getPageContext(), provinceID);

		// Tapping the no-data view sets LOADING again, the same state onCreate ends with.
		loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
			}
		});
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Repeats onCreate's status bar setup each time the fragment is shown again.
		if (!hidden) {
			//沉浸式
			isScreen = SystemUtils.fullScreenWithStatusBarColor(getActivity(), R.color.transparent, false);
			if (isScreen) {
				topViewManager().statusBarView().setVisibility(View.VISIBLE);
				topViewManager().statusBarView().setFitsSystemWindows(true);
			}
		}
	}

	@Override
	protected void getListData(final HHSoftCallBack callBack) {
		// The page index is sent as a string; for example, page 3 becomes "3".
		addRequestCallToMap("recruitmentIndexInfo", RecruitmentDataManager.recruitmentIndexInfo(cityID, provinceID,
				"" + getPageIndex(), (call, response) -> {
					// Only code 100 carries a payload. 101 means no data and delivers an empty
					// list rather than null. Any other code, or a network failure, delivers null.
					//设置顶部View
					initTopView();
					//添加监听
					initListener();
					// initTopView and initListener run above for every response, so the top bar
					// and its clicks exist even when this page carries no payload.
					if (100 == response.code) {
						recruitmentIndexInfo = (RecruitmentIndexInfo) response.object;
						//初始化banner
						bindBannerData();

						// With the TENCENT advert type, the rows are held back until
						// refreshRecListAd answers, so the ads are in tencentADList before
						// callBack gets the rows.
						if (ConfigManager.getInstance().getDefaultAdvertType() == ConfigManager.AdvertType.TENCENT) {
							TencentYLHAdsManager.refreshRecListAd(getPageContext(), 2, o -> {
								List<NativeExpressADView> list = (List<NativeExpressADView>) o;
								if (null != list && 0 < list.size()) {
									// A first page drops the old ads and later pages append. A
									// null or empty ad result keeps the previous ads.
									if (1 == getPageIndex()) {
										tencentADList.clear();
									}
									tencentADList.addAll(list);
								}
								callBack.callBack(recruitmentIndexInfo.getRecruitmentInfos());
								// Runs after callBack. For an empty first page it sets an adapter
								// over the empty list and sets the state to SUCCESS, so that is
								// the final state even though no rows came back.
								if (recruitmentIndexInfo.getRecruitmentInfos() != null && recruitmentIndexInfo.getRecruitmentInfos().size() == 0 && getPageIndex() == 1) {
									getPageListView().setAdapter(instanceAdapter(recruitmentIndexInfo.getRecruitmentInfos()));
									loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
								}
							});
						} else {
							callBack.callBack(recruitmentIndexInfo.getRecruitmentInfos());
							if (recruitmentIndexInfo.getRecruitmentInfos() != null && recruitmentIndexInfo.getRecruitmentInfos().size() == 0 && getPageIndex() == 1) {
								getPageListView().setAdapter(instanceAdapter(recruitmentIndexInfo.getRecruitmentInfos()));
								loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
							}
						}
					} else if (101 == response.code) {
						//没有数据
						callBack.callBack(new ArrayList<RecruitmentInfo>());
					} else {
						callBack.callBack(null);
					}
				}, (call, t) -> {
					// A network failure also builds the top bar and its listeners before reporting
					// null.
					initTopView();
					initListener();
					callBack.callBack(null);
				}));
	}

	@Override
	protected BaseAdapter instanceAdapter(List<RecruitmentInfo> list) {
		RecruitmentInfoAdapter adapter = new RecruitmentInfoAdapter(getPageContext(), list, null, tencentADList, new IAdapterViewClickListener() {
			@Override
			public void adapterViewClickListener(int position, View view) {
				// Only views tagged "info" do anything; untagged views return at once.
				if (view.getTag() == null) {
					return;
				}
				if ("info".equals((String) view.getTag())) {//跳转到招聘详情
					// Opening details needs a logged-in user; otherwise the login screen opens and
					// the tapped post is not passed along.
					if (UserInfoUtils.isLogin(getPageContext())) {
						Intent intent = new Intent(getPageContext(), RecruitmentDetailsAllCommentActivity.class);
						intent.putExtra("recruitmentID", getPageListData().get(position).getRecruitID());
						startActivity(intent);
					} else {//登录
						Intent intent = new Intent(getPageContext(), LoginActivity.class);
						startActivity(intent);
					}
				}
			}

			@Override
			public void adapterViewClickListener(int position, int infoposition, View view) {

			}
		});
		return adapter;
	}

	/**
	 * Left empty; details open only through the adapter callback.
	 */
	@Override
	protected void itemClickListener(int position) {
	}

	@Override
	protected int getPageSize() {
		return 16;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The region picker gets type "1", and its choice comes back under
			// REQUEST_LOCATION_SELECT_CODE.
			case R.id.tv_recruitment_location://地区      跳转到选择地区
				Intent locationSelectIntent = new Intent(getPageContext(), RegionSelectListActivity.class);
				locationSelectIntent.putExtra("type", "1");
				startActivityForResult(locationSelectIntent, REQUEST_LOCATION_SELECT_CODE);
				break;
			case R.id.tv_recruitment_search://搜索     跳转到招聘搜索
				Intent rSearchIntent = new Intent(getPageContext(), RecruitmentSearchActivity.class);
				// Search gets the current region IDs, including any picked after onCreate.
				rSearchIntent.putExtra("cityID", this.cityID);
				rSearchIntent.putExtra("provinceID", this.provinceID);
				startActivity(rSearchIntent);
				break;
			case R.id.tv_recruitment_recruitment://招聘  跳转到招聘发布的地方
				// Posting requires login; a finished post comes back under REQUEST_POST_CODE,
				// which sets LOADING.
				if (UserInfoUtils.isLogin(getPageContext())) {
					Intent intent = new Intent(getPageContext(), RecruitmentPostActivity.class);
					startActivityForResult(intent, REQUEST_POST_CODE);
				} else {//未登录时，跳转登录界面
					startActivity(new Intent(getPageContext(), LoginActivity.class));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent rIntent) {
		super.onActivityResult(requestCode, resultCode, rIntent);
		// Results other than RESULT_OK are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_LOCATION_SELECT_CODE:
					// A null intent leaves the region, the label and the list unchanged.
					if (rIntent != null) {
						provinceID = rIntent.getStringExtra("provinceID");
						cityID = rIntent.getStringExtra("cityID");
						// locationTextView is non-null only after initTopView has run, which
						// happens on the first page response.
						locationTextView.setText(rIntent.getStringExtra("cityName"));
						UserInfoUtils.savePostRecruitmentCityID(getPageContext(), cityID);
						UserInfoUtils.savePostRecruitmentProvinceID(getPageContext(), provinceID);
						loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
					}
					break;
				case REQUEST_POST_CODE:
					loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
					break;
				default:
					break;
			}
		}
	}

	private void bindBannerData() {
		// The banner keeps a 5:2 shape; a 1080-pixel-wide screen gives 1080 * 2 / 5 = 432 pixels
		// of height.
		int screenWidth = HHSoftScreenUtils.screenWidth(getPageContext());
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * 2 / 5);
		bannerView.setLayoutParams(linearParams);
		List<AdvertInfo> advertInfos = recruitmentIndexInfo.getAdvertInfos();
		// An empty advert list gets one placeholder entry with an empty image and ID "0", so the
		// banner has a page to show. The entry is added to the list that recruitmentIndexInfo
		// holds.
		if (advertInfos.size() == 0) {
			AdvertInfo ai = new AdvertInfo();
			ai.setBigImg("");
			ai.setAdvertType("0");
			ai.setAdvertID("0");
			advertInfos.add(ai);

		}
		bannerView.setBannerPageClickListener(new CommonBannerGalleryClickListener(getPageContext(), advertInfos));
		bannerView.setIndicatorRes(R.drawable.shape_banner_iindicator_unselected_community, R.drawable.shape_banner_indicator_selected_community);
		bannerView.setIndicatorVisible(true);
		bannerView.setIndicatorAlign(BannerView.IndicatorAlign.RIGHT);
		bannerView.setPages(advertInfos, new BannerHolderCreator() {
			@Override
			public BannerViewHolder createViewHolder() {
				return new CommonBannerGalleryViewHolder();
			}
		});
		bannerView.start();
	}

	private void initTopView() {
		// locationTextView also serves as a built-once flag, so later pages do not inflate the bar
		// again.
		if (locationTextView == null) {
			//去掉历史View
			topViewManager().topView().removeAllViews();
			//初始化顶部View
			View topView = View.inflate(getPageContext(), R.layout.include_recruitment_top, null);
			topLinearLayout = (LinearLayout) topView.findViewById(R.id.ll_recruitmrnt_top);
			locationTextView = (TextView) topView.findViewById(R.id.tv_recruitment_location);
			searchTextView = (TextView) topView.findViewById(R.id.tv_recruitment_search);
			recruitmentTextView = (TextView) topView.findViewById(R.id.tv_recruitment_recruitment);

			locationTextView.setText(cityName);
			//沉浸式
			TextView statusView = (TextView) topView.findViewById(R.id.tv_recruitment_status);
			// When full-screen, the spacer's height is set to the status bar height, which pushes
			// the bar's content below it.
			if (isScreen) {
				statusView.setVisibility(View.VISIBLE);
				int statusHeight = HHSoftScreenUtils.statusBarHeight(getPageContext());
				statusView.getLayoutParams().height = statusHeight;
			} else {
				statusView.setVisibility(View.GONE);
			}
			topViewManager().topView().addView(topView);
		}
	}

	private View initHeaderView() {
		View headerView = View.inflate(getPageContext(), R.layout.include_index_news_list, null);
		// bannerView is set only here, when onCreate adds the header, so bindBannerData needs
		// onCreate to have run.
		bannerView = (BannerView) headerView.findViewById(R.id.bv_index_news);
		return headerView;
	}

	private void initListener() {
		// Needs initTopView to have run first, since these views are null until then; the clicks
		// go to onClick.
		locationTextView.setOnClickListener(this);
		searchTextView.setOnClickListener(this);
		recruitmentTextView.setOnClickListener(this);
	}
}
