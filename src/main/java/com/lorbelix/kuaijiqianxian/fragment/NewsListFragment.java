/*
 * Shows one paged news list inside IndexFragment, chosen by the "type" argument. Each getListData
 * call requests the current page, stores the returned IndexInfo and rebinds the banner header from
 * its adverts. It then hands the news list to the base class through the callback. When Tencent
 * adverts are configured, they are fetched first and appended to tencentADList. Both advert lists
 * go to the adapter built in instanceAdapter. While this page is visible, banner page changes pass
 * each advert's background image up to the parent IndexFragment.
 */
package com.lorbelix.kuaijiqianxian.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.zenvirix.customview.banner.holder.BannerHolderCreator;
import com.zenvirix.customview.banner.holder.BannerViewHolder;
import com.zenvirix.customview.banner.view.BannerView;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.news.NewsDetailsAllCommentActivity;
import com.lorbelix.kuaijiqianxian.adapter.NewsInfoAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.NewsDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.manager.ConfigManager;
import com.lorbelix.kuaijiqianxian.manager.TencentYLHAdsManager;
import com.lorbelix.kuaijiqianxian.model.AdvertInfo;
import com.lorbelix.kuaijiqianxian.model.IndexInfo;
import com.lorbelix.kuaijiqianxian.model.NewsInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.utils.banner.CommonBannerGalleryClickListener;
import com.lorbelix.kuaijiqianxian.utils.banner.CommonBannerGalleryViewHolder;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页资讯列表
 */
public class NewsListFragment extends HHSoftUIBaseListFragment<NewsInfo> {

    /**
     * The last adapter built by instanceAdapter.
     */
    private NewsInfoAdapter adapter;

    private BannerView bannerView;
    /**
     * The latest response; the banner page listener reads it whenever a page is selected.
     */
    private IndexInfo indexInfo;
    private BaiduNativeManager mBaiduNativeManager;
    /**
     * Passed to the adapter by reference, so items added later reach the same list the adapter
     * holds.
     */
    private List<NativeResponse> nrAdList = new ArrayList<>();
    /**
     * Also passed to the adapter by reference; page 1 clears it and later pages append to it.
     */
    private List<NativeExpressADView> tencentADList = new ArrayList<>();
    private boolean isLoadAdvert = true;
    /**
     * Set from setUserVisibleHint, so only the visible tab's banner changes the parent's header
     * image.
     */
    private boolean isVisibleToUser = false;

    /**
     * The inherited top bar is removed and the banner header is added to the list.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        // 去掉顶部
        topViewManager().topView().removeAllViews();
        getPageListView().addHeaderView(initHeaderView());
        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.transparent));
        mBaiduNativeManager = new BaiduNativeManager(getPageContext(), "YOUR_BAIDU_AD_PLACE_ID");
        // Tapping the no-data view puts the page back into the loading state.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * Stores the hint that the banner listener checks.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    /**
     * 绑定banner数据
     */
    private void bindBannerData() {
        // getParentFragment must be an IndexFragment, or the cast throws; the request is cancelled
        // when this page is destroyed, so it never answers a removed page. The first advert's
        // background is used only when adverts exist.
        if (indexInfo.getAdvertInfos().size() > 0) {
            ((IndexFragment) getParentFragment()).setBackgroundImg(indexInfo.getAdvertInfos().get(0).getBackgroundImg());
        }
        // 获取屏幕宽
        int screenWidth = HHSoftScreenUtils.screenWidth(getPageContext());
        // 计算图片整体需要的高度
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * 2 / 5);
        // The banner is screen-width wide and two-fifths as tall; for example, a width of 1080px
        // gives 432px.
        bannerView.setLayoutParams(bannerParams);
        List<AdvertInfo> advertInfos = indexInfo.getAdvertInfos();
        // With no adverts, a placeholder with an empty image, type "0" and id "0" is added to the
        // response's own list. The banner therefore always has at least one page, and the position
        // lookup below stays in range.
        if (advertInfos.size() == 0) {
            // 没有广告时添加一条默认数据
            AdvertInfo advertInfo = new AdvertInfo();
            advertInfo.setBigImg("");
            advertInfo.setAdvertType("0");
            advertInfo.setAdvertID("0");
            advertInfos.add(advertInfo);
        }
        bannerView.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The header is changed only by the visible page. It reads indexInfo when the page
                // is selected, so the newest response is used.
                if (isVisibleToUser) {
                    IndexFragment indexFragment = (IndexFragment) getParentFragment();
                    // getParentFragment can return null while this page is detached, so it is
                    // checked before use.
                    if (indexFragment != null) {
                        indexFragment.setBackgroundImg(indexInfo.getAdvertInfos().get(position).getBackgroundImg());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The click listener gets the same list as the pages, so a clicked position maps to the
        // same advert.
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

    @Override
    protected int getPageSize() {
        // Sent as the page size in each request made by getListData.
        return 16;
    }

    @Override
    protected void getListData(final HHSoftCallBack back) {
        Map<String, String> params = UserInfoUtils.getUserInfoForNews(getPageContext());
        // The type comes from the arguments set in IndexFragment.addTab, and the page index is
        // sent as a string. The call is stored under the key "indexInfo".
        addRequestCallToMap("indexInfo", NewsDataManager.indexInfo(params.get("lat"), params.get("lon"), getArguments().getString("type"), params.get("user_id"), getPageIndex() + "", getPageSize(), (call, response) -> {
            // On code 100, the banner is rebound from this response before the list is delivered.
            if (100 == response.code) {
                indexInfo = ((IndexInfo) response.object);
                bindBannerData();
                // The Tencent path requests 2 ads first and delivers the news only in the ad
                // callback. Page 1 clears old ads so a refresh drops them; an empty or null ad
                // list leaves the stored ads as they are.
                if (ConfigManager.getInstance().getDefaultAdvertType() == ConfigManager.AdvertType.TENCENT) {
                    TencentYLHAdsManager.refreshNewsAd(getPageContext(), 2, o -> {
                        List<NativeExpressADView> adList = (List<NativeExpressADView>) o;
                        if (adList != null && adList.size() > 0) {
                            if (1 == getPageIndex()) {
                                tencentADList.clear();
                            }
                            tencentADList.addAll(adList);
                        }
                        // Delivered after the ads are merged, so the adapter sees them in the same
                        // pass.
                        back.callBack(((IndexInfo) response.object).getNewsInfos());
                        // For an empty, non-null first page, an adapter is set directly and the
                        // success state is shown. This keeps the banner header visible with no
                        // news rows.
                        if (indexInfo.getNewsInfos() != null && indexInfo.getNewsInfos().size() == 0 && 1 == getPageIndex()) {
                            getPageListView().setAdapter(instanceAdapter(indexInfo.getNewsInfos()));
                            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                        }
                    });
                } else {
                    // Same delivery as above, without fetching Tencent ads.
                    back.callBack(((IndexInfo) response.object).getNewsInfos());
                    if (indexInfo.getNewsInfos() != null && indexInfo.getNewsInfos().size() == 0 && 1 == getPageIndex()) {
                        getPageListView().setAdapter(instanceAdapter(indexInfo.getNewsInfos()));
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    }
                }
            } else if (101 == response.code) {
                // Code 101 answers with an empty list, while other codes and request failures
                // answer with null.
                back.callBack(new ArrayList<>());
            } else {
                back.callBack(null);
            }
        }, (call, t) -> back.callBack(null)));
    }


    @Override
    protected BaseAdapter instanceAdapter(List<NewsInfo> data) {
        // The adapter gets both advert lists along with the news data.
        adapter = new NewsInfoAdapter(getPageContext(), data, nrAdList, tencentADList, new IAdapterViewClickListener() {
            @Override
            public void adapterViewClickListener(int position, View view) {
                // Views tagged "info" open the details screen for the news item at that position.
                // Untagged views pass the click to the Baidu advert at the same position in
                // nrAdList.
                if (view.getTag() != null) {
                    if ("info".equals((String) view.getTag())) {
                        // 去详情
                        Intent intent = new Intent(getPageContext(), NewsDetailsAllCommentActivity.class);
                        intent.putExtra("newsID", getPageListData().get(position).getNewsID());
                        startActivity(intent);
                    }
                } else {
                    nrAdList.get(position).handleClick(view);
                }
            }

            @Override
            public void adapterViewClickListener(int position, int selectPosition, View view) {

            }
        });
        return adapter;
    }

    /**
     * Inflates the header holding the banner and keeps the banner for bindBannerData.
     */
    private View initHeaderView() {
        View headerView = View.inflate(getPageContext(), R.layout.include_index_news_list, null);
        bannerView = headerView.findViewById(R.id.bv_index_news);
        return headerView;
    }

    /**
     * Left empty; rows react to clicks through the adapter's click listener instead.
     */
    @Override
    protected void itemClickListener(int position) {

    }

    /**
     * 加载广告信息
     */
    private void loadAdvert(final HHSoftCallBack callBack) {
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        mBaiduNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.NativeLoadListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                HHSoftLogUtils.i("chen", "onNativeLoad:" + (list == null ? null : list.size()));
                if (list != null && list.size() > 0) {
                    nrAdList.addAll(list);
                }
                callBack.callBack(null);
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                HHSoftLogUtils.i("chen", "onNativeFail reason:" + nativeErrorCode.name());
                callBack.callBack(null);
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onLoadFail(String s, String s1) {
                HHSoftLogUtils.i("chen", "onLoadFail reason:" + s + "==" + s1);
            }
        });
    }
}
