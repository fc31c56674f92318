/*
 * Drives the moments feed page, a list fragment that loads paged posts from MomentsDataManager,
 * shows a header with a cover image, an avatar and an unread-message banner, and lets the user
 * praise, comment, reply, delete, repost or share posts. getListData fetches each page, stores the
 * returned DynamicUserInfo, refreshes the header through setValuesByModel, adds video covers to
 * each post's gallery, and in Tencent ad mode waits for native ads before handing the posts to the
 * base-class callback. instanceAdapter builds the MomentsDynamicListAdapter whose click callbacks
 * lead to the request methods; these edit the loaded DynamicInfo objects in place and then call
 * notifyDataSetChanged on the stored adapter, or reload the list. EventBus registration spans
 * onCreate to onDestroy, and the host activity must be a MainActivity.
 */
package com.lorbelix.kuaijiqianxian.activity.moments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.third.Event;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftShareInfo;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftThirdTools;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.hhsoftlibrarykit.view.pulltorefresh.HHSoftRefreshListView;
import com.zenvirix.module.baseui.BaseListFragment;
import com.zenvirix.module.utils.MapNaviUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.MainActivity;
import com.lorbelix.kuaijiqianxian.activity.contacts.ContactsNewFriendAddActivity;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFriendInfoActivity;
import com.lorbelix.kuaijiqianxian.adapter.MomentsDynamicListAdapter;
import com.lorbelix.kuaijiqianxian.constant.PermissionsConstant;
import com.lorbelix.kuaijiqianxian.datamanager.MomentsDataManager;
import com.lorbelix.kuaijiqianxian.imp.IMomentsDynamicItemClickListener;
import com.lorbelix.kuaijiqianxian.manager.ConfigManager;
import com.lorbelix.kuaijiqianxian.manager.TencentYLHAdsManager;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.DynamicInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.DynamicUserInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsPraiseInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsSDKObject;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;
import com.lorbelix.kuaijiqianxian.utils.TurnsUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.CommentOrPraisePopupWindow;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：动态首页
 */
public class IndexDynamicFragment extends BaseListFragment<DynamicInfo> implements View.OnClickListener {

    /**
     * Request code for DynamicPublishActivity (0x19 is 25). onActivityResult matches it to put the
     * list back into the loading state after a post is published.
     */
    public static final int RESULT_PUBLISH_DYNAMIC = 0x19;

    /**
     * 背景
     */
    private ImageView topImageView;
    /**
     * 用户头像
     */
    private ImageView userImageView;
    /**
     * 上面的头部
     */
    private ImageView backImageView, publishImageView, messageImageView;
    /**
     * 未读数
     */
    private ImageView unreadImageView;
    /**
     * 上面的头部
     */
    private TextView momentsTextView, attentionMoreTextView;
    /**
     * 未读数
     */
    private TextView unreadTextView, tipTextView;
    /**
     * 布局
     */
    private LinearLayout titleLayout, unreadLayout;

    /**
     * 数据
     */
    private DynamicUserInfo dynamicUserInfo;
    /**
     * Set by each instanceAdapter call. dynamicPraise, dynamicComment and dynamicCommentDelete
     * call notifyDataSetChanged on it, so the list must have been built before any of them runs.
     */
    private MomentsDynamicListAdapter adapter;
    /**
     * Whose circle is shown: "0" selects the general feed, the current user's ID selects their own
     * circle, and any other ID selects another user's circle. It is sent as a query parameter and
     * decides the header layout in initView. In this class it is only ever assigned "0".
     */
    private String puserID;
    private String puserName;
    /**
     * Local file path of the picked cover image. onActivityResult sets it and sends it to
     * addMomentsCover.
     */
    private String topBackgroundSavePath;
    /**
     * Native ad views shared with the adapter. getListData clears the list when page 1 loads and
     * appends each fetched batch, so ads build up across later pages.
     */
    private List<NativeExpressADView> tencentADList = new ArrayList<>();

    @Override
    protected void onCreate() {
        // The status bar placeholder is shown and set to fit system windows only when
        // fullScreenWithStatusBarColor returns true. onHiddenChanged repeats this step, because
        // the page can be hidden and shown again.
        if (SystemUtils.fullScreenWithStatusBarColor(getActivity(), R.color.transparent, false)) {
            topViewManager().statusBarView().setVisibility(View.VISIBLE);
            topViewManager().statusBarView().setFitsSystemWindows(true);
        }
        super.onCreate();
        topViewManager().titleTextView().setText(R.string.finance_taxation_circle);
        topViewManager().backTextView().setVisibility(View.GONE);
        // EventBus throws if the same subscriber registers twice, so the registration is guarded.
        // thirdShareEvent needs it to receive share results.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both values must be set before initView, because initView reads puserID to pick the
        // header layout and puserName to build another user's title.
        puserID = "0";
        puserName = getString(R.string.other);
        initView();
        initListeners();
        // Putting the page into LOADING is the same step used after a publish result and when the
        // page is shown again before any data has arrived.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible. If a response has already filled
        // dynamicUserInfo, the list is refreshed by a pull; otherwise the page goes back to the
        // loading state.
        if (!hidden) {
            if (SystemUtils.fullScreenWithStatusBarColor(getActivity(), R.color.transparent, false)) {
                topViewManager().statusBarView().setVisibility(View.VISIBLE);
                topViewManager().statusBarView().setFitsSystemWindows(true);
            }
            if (dynamicUserInfo != null) {
                getPageListView().onManualRefresh();
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
            }
        }
    }

    /**
     * Inflates the page layout, which holds its own title bar and the refresh list, into the
     * container, then adds the cover, avatar and unread banner as a list header view. mListView
     * must be assigned from this layout before getPageListView is used to add the header.
     */
    private void initView() {
        View headView = View.inflate(getPageContext(), R.layout.activity_dynamic_list, null);
        titleLayout = (LinearLayout) headView.findViewById(R.id.ll_moments_title);
        backImageView = (ImageView) headView.findViewById(R.id.iv_moments_head_title_back);
        momentsTextView = (TextView) headView.findViewById(R.id.tv_moments_head_title_name);
        publishImageView = (ImageView) headView.findViewById(R.id.iv_moments_head_title_publish);
        attentionMoreTextView = (TextView) headView.findViewById(R.id.tv_moments_head_title_attention_more);
        messageImageView = (ImageView) headView.findViewById(R.id.iv_moments_head_title_message);

        backImageView.setVisibility(View.GONE);

        // Title-bar layout by puserID: "0" shows the "attention more" button; the current user's
        // own ID shows the message icon; any other ID hides publish and message and uses the other
        // user's name in the title.
        if ("0".equals(puserID)) {
            attentionMoreTextView.setVisibility(View.VISIBLE);
            messageImageView.setVisibility(View.GONE);
            momentsTextView.setText(R.string.finance_taxation_circle);
        } else {
            if (UserInfoUtils.getUserID(getPageContext()).equals(puserID)) {
                attentionMoreTextView.setVisibility(View.GONE);
                messageImageView.setVisibility(View.VISIBLE);
                momentsTextView.setText(R.string.my_finance_taxation_circle);
            } else {
                attentionMoreTextView.setVisibility(View.GONE);
                messageImageView.setVisibility(View.GONE);
                publishImageView.setVisibility(View.GONE);

                momentsTextView.setText(getString(R.string.others_finance_taxation_circle, puserName));
            }
        }
        mListView = (HHSoftRefreshListView) headView.findViewById(R.id.lv_moments_list);
        containerView().addView(headView);

        View view = View.inflate(getPageContext(), R.layout.include_moments_head_layout, null);
        topImageView = (ImageView) view.findViewById(R.id.iv_moments_head_background);
        // The cover can be tapped to change it only in the feed or in the user's own circle. A
        // disabled view does not deliver clicks, so onClick never sees a cover tap for other
        // users.
        if ("0".equals(puserID) || UserInfoUtils.getUserID(getPageContext()).equals(puserID)) {
            topImageView.setEnabled(true);
        } else {
            topImageView.setEnabled(false);
        }
        tipTextView = (TextView) view.findViewById(R.id.tv_moments_top_tip);
        userImageView = (ImageView) view.findViewById(R.id.iv_moments_head_user_head_img);
        unreadLayout = (LinearLayout) view.findViewById(R.id.ll_moments_head_no_read_msg);
        unreadImageView = (ImageView) view.findViewById(R.id.iv_moments_head_no_read_msg_user_head_img);
        unreadTextView = (TextView) view.findViewById(R.id.tv_moments_head_no_read_msg_num);
        getPageListView().addHeaderView(view);
        // The avatar first shows the locally stored head image. setValuesByModel replaces it once
        // the server response arrives.
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_user_head, UserInfoUtils.getHeadImg(getPageContext()), userImageView);
    }

    /**
     * initLinstener comes from the base class and is called before the header listeners are
     * attached. Every header view attached here routes through onClick, which dispatches on view
     * ID.
     */
    private void initListeners() {
        initLinstener();
        backImageView.setOnClickListener(this);
        publishImageView.setOnClickListener(this);
        attentionMoreTextView.setOnClickListener(this);
        messageImageView.setOnClickListener(this);
        userImageView.setOnClickListener(this);
        topImageView.setOnClickListener(this);
        unreadLayout.setOnClickListener(this);
    }

    @Override
    protected void getListData(HHSoftCallBack<List<DynamicInfo>> callBack) {
        // Requests the current page with the user's ID and location. A response with code 100
        // counts as success; code 101 gives the base class an empty list; any other code or a
        // transport failure gives it null.
        addRequestCallToMap("getMomentsList", MomentsDataManager.getMomentsList(UserInfoUtils.getUserID(getPageContext()), getPageIndex(), puserID, UserInfoUtils.getLat(getPageContext()), UserInfoUtils.getLon(getPageContext()), "0", "", "", (call, response) -> {
            if (100 == response.code) {
                dynamicUserInfo = (DynamicUserInfo) response.object;
                // The base top title view is removed because the inflated header supplies its own
                // title bar. This runs on every successful response, not only the first.
                topViewManager().topView().removeView(topViewManager().topTitleView());
                setValuesByModel();
                /** 添加视频的封面*/
                for (int i = 0; i < dynamicUserInfo.getDynamicInfoList().size(); i++) {
                    DynamicInfo info = dynamicUserInfo.getDynamicInfoList().get(i);
                    List<GalleryInfo> galleryInfos = info.getGalleryInfos();
                    if (!TextUtils.isEmpty(info.getVideoCover())) {
                        GalleryInfo galleryInfo = new GalleryInfo();
                        galleryInfo.setThumbImg(info.getVideoCover());
                        galleryInfo.setBigImg(info.getVideoUrl());
                        galleryInfo.setSourceImg(info.getVideoUrl());
                        galleryInfo.setImgType("2");
                        galleryInfos.add(galleryInfo);
                    }
                    info.setGalleryInfos(galleryInfos);
                }

                // In Tencent ad mode the posts are only handed to the callback after
                // refreshMomentAd answers (the code asks for 2 ads). This keeps tencentADList up
                // to date when the adapter renders the page.
                if (ConfigManager.getInstance().getDefaultAdvertType() == ConfigManager.AdvertType.TENCENT) {
                    TencentYLHAdsManager.refreshMomentAd(getPageContext(), 2, o -> {
                        List<NativeExpressADView> list = (List<NativeExpressADView>) o;
                        if (list != null && list.size() > 0) {
                            // A page-1 load replaces the earlier ads, and later pages add to them.
                            // An empty or null ad result leaves the list unchanged.
                            if (1 == getPageIndex()) {
                                tencentADList.clear();
                            }
                            tencentADList.addAll(list);
                        }

                        callBack.callBack(dynamicUserInfo.getDynamicInfoList());
                        // An empty first page still gets an adapter, a white background and the
                        // SUCCESS state, so the header stays visible instead of an empty-data
                        // view. Example: 0 posts on page 1 takes this branch; 0 posts on page 3
                        // does not.
                        if (dynamicUserInfo.getDynamicInfoList() != null && dynamicUserInfo.getDynamicInfoList().size() == 0 && 1 == getPageIndex()) {
                            getPageListView().setAdapter(instanceAdapter(dynamicUserInfo.getDynamicInfoList()));
                            containerView().setBackgroundResource(R.color.white);
                            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                        }
                    });
                } else {
                    // Same handoff as the ad branch, but immediate, for any ad type other than
                    // TENCENT.
                    callBack.callBack(dynamicUserInfo.getDynamicInfoList());
                    if (dynamicUserInfo.getDynamicInfoList() != null && dynamicUserInfo.getDynamicInfoList().size() == 0 && 1 == getPageIndex()) {
                        getPageListView().setAdapter(instanceAdapter(dynamicUserInfo.getDynamicInfoList()));
                        containerView().setBackgroundResource(R.color.white);
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    }
                }
            } else if (101 == response.code) {
                callBack.callBack(new ArrayList<>());
            } else {
                callBack.callBack(null);
            }
        }, (call, e) -> {
            callBack.callBack(null);
        }));
    }

    /**
     * Copies header data from dynamicUserInfo. The tip text shows only when the cover thumbnail is
     * empty. The unread banner and the main screen's red dot follow noReadCount, which is compared
     * as a string.
     */
    private void setValuesByModel() {
        HHSoftImageUtils.loadImage(getPageContext(), R.color.moments_head_top_default_bg, dynamicUserInfo.getMsgThumbImg(), topImageView);
        if (TextUtils.isEmpty(dynamicUserInfo.getMsgThumbImg())) {
            tipTextView.setVisibility(View.VISIBLE);
        } else {
            tipTextView.setVisibility(View.GONE);
        }
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_user_head, dynamicUserInfo.getHeadImg(), userImageView);
        // Both "" and "0" count as no unread messages. Any other string, for example "3", shows
        // the banner with that text inserted into unread_message_num.
        if (!"".equals(dynamicUserInfo.getNoReadCount()) && !"0".equals(dynamicUserInfo.getNoReadCount())) {
            unreadLayout.setVisibility(View.VISIBLE);
            HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_user_head, dynamicUserInfo.getFriendHeadImg(), unreadImageView);
            unreadTextView.setText(getString(R.string.unread_message_num, dynamicUserInfo.getNoReadCount()));
            //有未读消息,设置红点
            ((MainActivity) getActivity()).refreshDynamicUnreadCount(true);
        } else {
            unreadLayout.setVisibility(View.GONE);
            //没有未读消息,去掉红点
            ((MainActivity) getActivity()).refreshDynamicUnreadCount(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreate, so a destroyed fragment receives no more
        // share events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void thirdShareEvent(Event.ThirdShareEvent thirdShareEvent) {
        // Share result 1 shows the success toast and 3 shows the cancel toast. Any other value,
        // for example 0 or 2, shows the failure toast.
        if (1 == thirdShareEvent.getShareResult()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_su);
        } else if (3 == thirdShareEvent.getShareResult()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_cancel);
        } else {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_fa);
        }
    }

    @Override
    protected BaseAdapter instanceAdapter(List<DynamicInfo> list) {
        // The adapter is stored in a field and receives the tencentADList instance itself. Its
        // item callbacks all look up posts by position in getPageListData, so positions refer to
        // the base class's current data list.
        adapter = new MomentsDynamicListAdapter(getPageContext(), list, null, tencentADList, new IMomentsDynamicItemClickListener() {
            @Override
            public void onPraiseOrCommentClick(int position, View view) {
                CommentOrPraisePopupWindow popupWindow = new CommentOrPraisePopupWindow(getPageContext());
                // "1" marks a post as praised by the current user. Any other value, including an
                // empty string or null, counts as not praised.
                popupWindow.setCurrentPosition(position).setPraiseState("1".equals(getPageListData().get(position).getIsPraise())).setOnPraiseOrCommentOrDeleteClickListener(new CommentOrPraisePopupWindow.OnPraiseOrCommentClickListener() {
                    @Override
                    public void onPraiseClick(int position) {
                        dynamicPraise(position);
                    }

                    @Override
                    public void onCommentClick(int position) {
                        // A top-level comment passes "0" as pid. Replies from onCommentReplyClick
                        // pass the pid from the bundle instead.
                        DialogUtils.showMomentsCommentDialogFragment(getActivity().getSupportFragmentManager(), result -> {
                            dynamicComment(position, "0", result.getString("content"));
                        });
                    }
                }).showPopupWindow(view);
            }

            @Override
            public void onOperClick(int position, View view) {
                switch (view.getId()) {
                    // For the user's own post, the share dialog offers an external share (option
                    // 0). For anyone else's post, the user types a reason and the post is reposted
                    // through shareDynamicItem.
                    case R.id.iv_dynamic_item_share:
                        DynamicInfo dynamicInfo = getPageListData().get(position);
                        if (dynamicInfo.getUserID().equals(UserInfoUtils.getUserID(getPageContext()))) {
                            DialogUtils.showOperDialog(getPageContext(), R.array.dynamic_share_path, o -> {
                                int type = (int) o;
                                if (type == 0) {
                                    // The share link is built from the post owner's user ID, the
                                    // words ID and the share ID, in that order, joined by slashes
                                    // and ending with ".html".
                                    String detailsUrl = "http://web.share.example/momentsdetailshare/" + dynamicInfo.getUserID() + "/" + dynamicInfo.getWordsId() + "/" + dynamicInfo.getShareID() + ".html";
                                    // The cast needs share_logo to resolve to a BitmapDrawable,
                                    // because its bitmap becomes the share thumbnail.
                                    BitmapDrawable bmpDraw = (BitmapDrawable) getActivity().getDrawable(R.mipmap.share_logo);
                                    HHSoftShareInfo shareInfo = new HHSoftShareInfo();
                                    shareInfo.setActivity(getActivity());
                                    shareInfo.setWechatShareType(0);
                                    shareInfo.setWechatShareScene(1);
                                    shareInfo.setLinkUrl(detailsUrl);
                                    if (TextUtils.isEmpty(dynamicInfo.getContent())) {
                                        shareInfo.setShareDesc(getString(R.string.app_name));
                                        shareInfo.setShareTitle(getString(R.string.app_name));
                                    } else {
                                        shareInfo.setShareDesc(dynamicInfo.getContent());
                                        // Titles are capped at 20 characters. A 20-character text
                                        // is used as it is, while a 25-character text becomes its
                                        // first 20 characters plus "...", 23 in all. Empty content
                                        // falls back to the app name for both title and
                                        // description.
                                        if (dynamicInfo.getContent().length() <= 20) {
                                            shareInfo.setShareTitle(dynamicInfo.getContent());
                                        } else {
                                            shareInfo.setShareTitle(dynamicInfo.getContent().substring(0, 20) + "...");
                                        }
                                    }
                                    shareInfo.setThumpBitmap(bmpDraw.getBitmap());
                                    // The share image is the first gallery thumbnail. The video
                                    // cover is used only when the gallery is null or empty.
                                    if (dynamicInfo.getGalleryInfos() == null || dynamicInfo.getGalleryInfos().size() == 0) {
                                        if (!TextUtils.isEmpty(dynamicInfo.getVideoCover())) {
                                            shareInfo.setImageUrl(dynamicInfo.getVideoCover());
                                        }
                                    } else {
                                        shareInfo.setImageUrl(dynamicInfo.getGalleryInfos().get(0).getThumbImg());
                                    }

                                    // thirdShare runs on a new background thread. The result comes
                                    // back through EventBus to thirdShareEvent on the main thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            HHSoftThirdTools.getInstance().thirdShare(1, shareInfo);
                                        }
                                    }).start();
                                }
                            });
                        } else {
                            String hint = getString(R.string.input_share_reason);
                            DialogUtils.showMomentsCommentDialogFragment(getActivity().getSupportFragmentManager(), hint, result -> {
                                shareDynamicItem(position, result.getString("content"));
                            });
                        }
                        break;
                    case R.id.tv_dynamic_item_delete:
                        // The dialog is dismissed for every action, but only a POSITIVE action
                        // deletes the post.
                        DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.clear_dynamic_item_tip), (dialog, action) -> {
                            dialog.dismiss();
                            if (HHSoftDialogActionEnum.POSITIVE == action) {
                                deleteDynamicItem(position);
                            }
                        });
                        break;
                }
            }

            @Override
            public void onUserInfoClick(String userID) {
                Intent intent = new Intent(getPageContext(), UserFriendInfoActivity.class);
                intent.putExtra("puserID", userID);
                startActivity(intent);
            }

            @Override
            public void onCommentDeleteClick(Bundle bundle) {
                // The bundle supplies the post position, the comment's index inside that post's
                // comment list, and the comment ID sent to the server.
                dynamicCommentDelete(bundle.getInt("position"), bundle.getInt("index"), bundle.getString("commentID"));
            }

            @Override
            public void onCommentReplyClick(Bundle bundle) {
                // The hint is the reply prefix string joined directly to the replied user's name.
                // The reply is sent with the bundle's pid so the server links it to that comment.
                String hint = getString(R.string.huifu) + bundle.getString("puserName");
                DialogUtils.showMomentsCommentDialogFragment(getActivity().getSupportFragmentManager(), hint, result -> {
                    dynamicComment(bundle.getInt("position"), bundle.getString("pid"), result.getString("content"));
                });
            }

            @Override
            public void onAddressClick(DynamicInfo dynamicInfo) {
                MapNaviUtils.showMapNaviWindow(getPageContext(), contentView(), dynamicInfo.getLat(), dynamicInfo.getLng(), dynamicInfo.getAddress());
            }

            @Override
            public void onShortcutWordsClick(DynamicInfo dynamicInfo) {

            }

            @Override
            public void onArticleInfoClick(DynamicInfo dynamicInfo) {

            }

            @Override
            public void onSDKClick(MomentsSDKObject sdk) {

            }

            @Override
            public void onGoodsInfoClick(String shopProductID) {

            }
        });
        return adapter;
    }

    /**
     * Sends the same praise request whatever the current state, and the response code says which
     * way it went. Code 100 marks the post praised: isPraise becomes "1", the count goes up by one
     * and the user is appended to praiseInfos. Code 104 reverses this. Any reply shows its message
     * as a toast.
     */
    final void dynamicPraise(final int position) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("dynamicPraise", MomentsDataManager.dynamicPraise(UserInfoUtils.getUserID(getPageContext()), getPageListData().get(position).getShareID(), getPageListData().get(position).getWordsId(), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                DynamicInfo dynamicInfo = getPageListData().get(position);
                dynamicInfo.setIsPraise("1");
                // The count is a string that is parsed, raised by one and turned back into a
                // string, with 0 given as the fallback for getInt; "4" becomes "5".
                dynamicInfo.setPraiseNum((TurnsUtils.getInt(dynamicInfo.getPraiseNum(), 0) + 1) + "");
                String nickName = UserInfoUtils.getUserInfo(getPageContext(), "nick_name");
                MomentsPraiseInfo info = new MomentsPraiseInfo(UserInfoUtils.getUserID(getPageContext()), nickName);
                if (dynamicInfo.getPraiseInfos() == null) {
                    dynamicInfo.setPraiseInfos(new ArrayList<>());
                }
                dynamicInfo.getPraiseInfos().add(info);
                adapter.notifyDataSetChanged();
            } else if (104 == response.code) {
                DynamicInfo dynamicInfo = getPageListData().get(position);
                dynamicInfo.setIsPraise("0");
                // The count never drops below zero: "3" becomes "2", while "0" stays "0".
                int praiseNum = TurnsUtils.getInt(dynamicInfo.getPraiseNum(), 0);
                if (praiseNum > 0) {
                    praiseNum -= 1;
                }
                dynamicInfo.setPraiseNum(praiseNum + "");
                // Only the first praise entry whose user ID equals the current user is removed.
                // The loop stops right after the removal, so shifting indexes cannot skip an
                // entry.
                for (int i = 0; i < dynamicInfo.getPraiseInfos().size(); i++) {
                    if (dynamicInfo.getPraiseInfos().get(i).getPraiseUserID().equals(UserInfoUtils.getUserID(getPageContext()))) {
                        dynamicInfo.getPraiseInfos().remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }, (call, e) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }

    final void dynamicComment(final int position, String pid, String content) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The post object is taken before the request starts, so the callback updates that object
        // even if the list changes while the request is running.
        final DynamicInfo dynamicInfo = getPageListData().get(position);
        addRequestCallToMap("dynamicComment", MomentsDataManager.dynamicComment(UserInfoUtils.getUserID(getPageContext()), dynamicInfo.getWordsId(), pid, content, dynamicInfo.getShareID(), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                //关闭键盘
                DialogUtils.closeMomentsCommentDialogFragment();
                // On success the comment count goes up by one (e.g. "2" to "3"). The comment
                // returned in response.object is added at the end of the list, or to a new list if
                // the post had none.
                dynamicInfo.setCommentNum((TurnsUtils.getInt(dynamicInfo.getCommentNum(), 0) + 1) + "");
                if (dynamicInfo.getCommentInfos() == null) {
                    dynamicInfo.setCommentInfos(new ArrayList<>());
                    dynamicInfo.getCommentInfos().add(0, response.object);
                } else {
                    dynamicInfo.getCommentInfos().add(dynamicInfo.getCommentInfos().size(), response.object);
                }
                adapter.notifyDataSetChanged();
            }
        }, (call, e) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }

    /**
     * After a confirmed delete, the list is reloaded through onPageLoad instead of the row being
     * removed locally.
     */
    final void deleteDynamicItem(final int position) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        DynamicInfo dynamicInfo = getPageListData().get(position);
        addRequestCallToMap("deleteDynamicItem", MomentsDataManager.deleteDynamicItem(UserInfoUtils.getUserID(getPageContext()), dynamicInfo.getWordsId(), dynamicInfo.getShareID(), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                onPageLoad();
            }
        }, (call, e) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }

    final void shareDynamicItem(final int position, String shareContent) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        DynamicInfo dynamicInfo = getPageListData().get(position);
        // A repost sends the post's words ID, the typed reason and the user's current location. On
        // success the comment dialog is closed and the list reloads from page 1.
        addRequestCallToMap("shareDynamicItem", MomentsDataManager.shareDynamicItem(UserInfoUtils.getUserID(getPageContext()), dynamicInfo.getWordsId(), shareContent, UserInfoUtils.getLat(getPageContext()), UserInfoUtils.getLon(getPageContext()), "", (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                //关闭键盘
                DialogUtils.closeMomentsCommentDialogFragment();
                setPageIndex(1);
                onPageLoad();
            }
        }, (call, e) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }

    /**
     * Removes the comment at commentPosition only after the server answers with code 100. The
     * index must still match that post's comment list when the response arrives.
     */
    final void dynamicCommentDelete(final int listPosition, final int commentPosition, String commentID) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        addRequestCallToMap("dynamicCommentDelete", MomentsDataManager.dynamicCommentDelete(UserInfoUtils.getUserID(getPageContext()), commentID, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                getPageListData().get(listPosition).getCommentInfos().remove(commentPosition);
                adapter.notifyDataSetChanged();
            }
        }, (call, e) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }

    @Override
    protected void onListViewScrollChangedListener(int state, float fraction) {
        super.onListViewScrollChangedListener(state, fraction);
        //获取白色
        int color = ContextCompat.getColor(getPageContext(), R.color.white);
        // Splits the white color resource into RGB channels so only the alpha changes while
        // scrolling. For 0xFFFFFFFF each channel is 255.
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        // Scroll state 0 gives a see-through bar with white icons and a hidden title. State 1 only
        // updates the background alpha. State 2 shows the title and switches to black icons.
        // fraction is cut to an int and used as alpha, which Color.argb reads on a 0–255 scale.
        switch (state) {
            case 0:
                titleLayout.setBackgroundColor(Color.argb((int) fraction, red, green, blue));
                momentsTextView.setVisibility(View.INVISIBLE);

                backImageView.setImageResource(R.drawable.return_white);
                publishImageView.setImageResource(R.drawable.publish_white);
                messageImageView.setImageResource(R.drawable.moments_message_white);
                break;
            case 1:
                titleLayout.setBackgroundColor(Color.argb((int) fraction, red, green, blue));
                momentsTextView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                titleLayout.setBackgroundColor(Color.argb((int) fraction, red, green, blue));
                momentsTextView.setVisibility(View.VISIBLE);

                backImageView.setImageResource(R.drawable.return_black);
                publishImageView.setImageResource(R.drawable.publish_black);
                messageImageView.setImageResource(R.drawable.moments_message_black);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //发布
            case R.id.iv_moments_head_title_publish:
                startActivityForResult(new Intent(getPageContext(), DynamicPublishActivity.class), RESULT_PUBLISH_DYNAMIC);
                break;
            //关注更多
            case R.id.tv_moments_head_title_attention_more:
                startActivity(new Intent(getPageContext(), ContactsNewFriendAddActivity.class));
                break;
            //消息
            case R.id.iv_moments_head_title_message:
                startActivity(new Intent(getPageContext(), UnreadMessageListActivity.class));
                break;
            //查看用户信息
            case R.id.iv_moments_head_user_head_img:
                Intent intent = new Intent(getPageContext(), UserFriendInfoActivity.class);
                // In the general feed ("0") the avatar opens the current user's own profile.
                // Otherwise it opens the profile of the circle being viewed.
                if ("0".equals(puserID)) {
                    intent.putExtra("puserID", UserInfoUtils.getUserID(getPageContext()));
                } else {
                    intent.putExtra("puserID", puserID);
                }
                startActivity(intent);
                break;
            case R.id.ll_moments_head_no_read_msg:
                // The banner is hidden at once on tap, before the unread list opens. The next
                // setValuesByModel shows it again if the server still reports unread messages.
                unreadLayout.setVisibility(View.GONE);
                startActivity(new Intent(getPageContext(), UnreadMessageListActivity.class));
                break;
            //顶部背景，只允许自己更改
            case R.id.iv_moments_head_background:
                DialogUtils.showOperDialog(getPageContext(), R.array.change_top_background, o -> {
                    int type = (int) o;
                    // Only option 0 acts. With camera and storage permission granted, the picker
                    // opens for one image. Otherwise permission is requested and the picker is not
                    // opened in this tap.
                    if (type == 0) {
                        if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                            // 选择图片
                            ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, true);
                        } else {
                            requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
                        }
                    }
                });
                break;
            case R.id.iv_moments_head_title_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("devlog", "onActivityResult==" + resultCode + "==" + requestCode);

        // Only RESULT_OK results are handled. Cancelled publishes and cancelled picks change
        // nothing.
        if (getActivity().RESULT_OK == resultCode) {
            switch (requestCode) {
                //发布
                case RESULT_PUBLISH_DYNAMIC:
                    loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                    break;
                //选择背景图片
                case 188:
                    if (null == data) {
                        return;
                    }
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        // The compressed path is preferred, and the original path is used when no
                        // compressed file is reported. If the selection is empty,
                        // topBackgroundSavePath keeps its earlier value (null before any pick) for
                        // the upload below.
                        if (TextUtils.isEmpty(selectList.get(0).getCompressPath())) {
                            topBackgroundSavePath = selectList.get(0).getPath();
                        } else {
                            topBackgroundSavePath = selectList.get(0).getCompressPath();
                        }
                    }
                    HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                    addRequestCallToMap("addMomentsCover", MomentsDataManager.addMomentsCover(UserInfoUtils.getUserID(getPageContext()), topBackgroundSavePath, (call, response) -> {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        if (100 == response.code) {
                            // The new cover comes from the thumbnail of the GalleryInfo in the
                            // server response, not from the local file. Hiding the tip matches
                            // setValuesByModel's rule for a non-empty cover.
                            HHSoftImageUtils.loadImage(getPageContext(), R.color.moments_head_top_default_bg, ((GalleryInfo) response.object).getThumbImg(), topImageView);
                            tipTextView.setVisibility(View.GONE);
                        }
                    }, (call, e) -> {
                        ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                    }));
                    break;
            }
        }
    }

    @Override
    protected int getPageSize() {
        // Returns 16 as the page size reported to the base class for this feed.
        return 16;
    }

    @Override
    protected boolean isScrollListener() {
        return true;
    }

    @Override
    protected void itemClickListener(int i) {

    }
}
