/*
 * Shows a paged feed of moment posts. With puserID "0" it shows the general feed; with the
 * signed-in user's own ID it shows their own circle; with any other ID it shows that publisher's
 * posts. onCreate reads the extras, builds a custom title bar and a list header (cover image,
 * viewer avatar, unread banner), then switches the load state to LOADING, after which getListData
 * supplies each page and instanceAdapter builds the adapter that renders it. Adapter callbacks
 * start praise, comment, reply, delete, share and navigation actions. Each request is registered
 * through addRequestCallToMap, and its response either patches the in-memory page list and calls
 * notifyDataSetChanged or reloads the page. Share results arrive as EventBus events on the main
 * thread, so the activity registers in onCreate and unregisters in onDestroy.
 */
package com.lorbelix.kuaijiqianxian.activity.moments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
import com.zenvirix.module.baseui.BaseListActivity;
import com.zenvirix.module.utils.MapNaviUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.contacts.ContactsNewFriendAddActivity;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFriendInfoActivity;
import com.lorbelix.kuaijiqianxian.adapter.MomentsDynamicListAdapter;
import com.lorbelix.kuaijiqianxian.constant.PermissionsConstant;
import com.lorbelix.kuaijiqianxian.datamanager.MomentsDataManager;
import com.lorbelix.kuaijiqianxian.imp.IMomentsDynamicItemClickListener;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.DynamicInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.DynamicUserInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsPraiseInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsSDKObject;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.TurnsUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.CommentOrPraisePopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 动态列表
 */

public class DynamicListActivity extends BaseListActivity<DynamicInfo> implements View.OnClickListener {

    /**
     * Request code for the publish screen; onActivityResult matches it on RESULT_OK and puts the
     * page back into LOADING so the feed is fetched again.
     */
    public static final int RESULT_PUBLISH_DYNAMIC = 25;

    /**
     * 顶部标题栏
     */
    private LinearLayout titleLayout;
    /**
     * 标题
     */
    private TextView momentsTextView;
    /**
     * 标题返回键
     */
    private ImageView backImageView;
    /**
     * 发布
     */
    private ImageView publishImageView;
    /**
     * 关注更多
     */
    private TextView attentionMoreTextView;
    /**
     * 信息列表
     */
    private ImageView messageImageView;
    /**
     * 顶部背景图
     */
    private ImageView topImageView;
    /**
     * 顶部提示
     */
    private TextView tipTextView;
    /**
     * 当前用户头像
     */
    private ImageView userImageView;
    /**
     * 未读消息
     */
    private LinearLayout unreadLayout;
    /**
     *  未读好友头像
     */
    private ImageView unreadImageView;
    /**
     * 未读数量
     */
    private TextView unreadTextView;

    /**
     * 头图保存地址
     */
    private String topBackgroundSavePath;

    /**
     * 发布者id
     */
    private String puserID;
    /**
     * 发布者姓名
     */
    private String puserName;

    //动态信息
    private DynamicUserInfo dynamicUserInfo;
    //适配器
    private MomentsDynamicListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This base title does not stay on screen: every successful getListData removes all views
        // from the base top view, leaving only the title bar inside the page layout.
        topViewManager().titleTextView().setText(R.string.finance_taxation_circle);
        // The guard avoids registering the same subscriber twice, which EventBus rejects with an
        // exception; while registered, thirdShareEvent receives share results.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A missing or empty extra becomes "0", the value that marks the general feed. initView,
        // onClick and the list request all branch on or send this value.
        puserID = getIntent().getStringExtra("puserID");
        if (TextUtils.isEmpty(puserID)) {
            puserID = "0";
        }

        // The fallback name only appears in the other-user title, where it is formatted into
        // others_finance_taxation_circle.
        puserName = getIntent().getStringExtra("puserName");
        if (TextUtils.isEmpty(puserName)) {
            puserName = getString(R.string.other);
        }

        // initView must run before initListeners, because initListeners calls setOnClickListener
        // on the views that initView assigns and would throw on null fields otherwise.
        initView();
        initListeners();
        // onActivityResult uses the same LOADING switch to refetch after publishing, so this call
        // is what starts the first page load here.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * Inflates the page layout, picks the title-bar buttons for the three puserID cases, places
     * the layout in the base container, and attaches the cover/avatar/unread header to the list.
     */
    private void initView() {
        View contentView = View.inflate(getPageContext(), R.layout.activity_dynamic_list, null);
        /**********自定义标题栏控件*******************/
        titleLayout = contentView.findViewById(R.id.ll_moments_title);
        backImageView = contentView.findViewById(R.id.iv_moments_head_title_back);
        momentsTextView = contentView.findViewById(R.id.tv_moments_head_title_name);
        publishImageView = contentView.findViewById(R.id.iv_moments_head_title_publish);
        attentionMoreTextView = contentView.findViewById(R.id.tv_moments_head_title_attention_more);
        messageImageView = contentView.findViewById(R.id.iv_moments_head_title_message);

        // Example: puserID "0" shows attention-more and hides the message icon. An ID equal to
        // getUserID shows the message icon with the my-circle title. Any other ID hides
        // attention-more, message and publish and puts puserName into the title.
        if ("0".equals(puserID)) {
            attentionMoreTextView.setVisibility(View.VISIBLE);
            messageImageView.setVisibility(View.GONE);
            momentsTextView.setText(R.string.finance_taxation_circle);
        } else {
            // getUserID is the receiver of equals here, so it must return a non-null string
            // whenever puserID is not "0".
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
        /********************页面主列表控件*********************/
        mListView = (HHSoftRefreshListView) contentView.findViewById(R.id.lv_moments_list);
        containerView().addView(contentView);

        View headView = View.inflate(getPageContext(), R.layout.include_moments_head_layout, null);
        topImageView = headView.findViewById(R.id.iv_moments_head_background);
        // The cover is disabled only on another user's feed, so only the general feed and the
        // viewer's own feed can open the change-background dialog in onClick.
        if (!"0".equals(puserID) && !UserInfoUtils.getUserID(getPageContext()).equals(puserID)) {
            topImageView.setEnabled(false);
        } else {
            topImageView.setEnabled(true);
        }
        tipTextView =headView.findViewById(R.id.tv_moments_top_tip);
        userImageView = headView.findViewById(R.id.iv_moments_head_user_head_img);
        unreadLayout = headView.findViewById(R.id.ll_moments_head_no_read_msg);
        unreadImageView = headView.findViewById(R.id.iv_moments_head_no_read_msg_user_head_img);
        unreadTextView = headView.findViewById(R.id.tv_moments_head_no_read_msg_num);
        // The header is attached here, before getListData sets any adapter, so it stays above the
        // feed rows on every page.
        getPageListView().addHeaderView(headView);
       //设置值
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_user_head, UserInfoUtils.getHeadImg(getPageContext()), userImageView);

    }

    /**
     * Calls the base class's initLinstener first. It then routes all seven title and header views
     * to this activity's onClick, which dispatches by view ID.
     */
    private void initListeners() {
        //默认
        initLinstener();
        backImageView.setOnClickListener(this);
        publishImageView.setOnClickListener(this);
        attentionMoreTextView.setOnClickListener(this);
        messageImageView.setOnClickListener(this);
        userImageView.setOnClickListener(this);
        topImageView.setOnClickListener(this);
        unreadLayout.setOnClickListener(this);
    }

    /**
     * Requests one page for puserID at getPageIndex, with the user's stored latitude and longitude
     * and fixed "0", "", "" arguments. It reports back through back.callBack: the post list on
     * code 100, an empty list on code 101, and null on any other code or on network failure.
     */
    @Override
    protected void getListData(final HHSoftCallBack back) {
        String methodName = "getMomentsList";
        addRequestCallToMap(methodName, MomentsDataManager.getMomentsList(
                UserInfoUtils.getUserID(getPageContext()), getPageIndex(),
                puserID, UserInfoUtils.getLat(getPageContext()),
                UserInfoUtils.getLon(getPageContext()), "0", "",
                "", (call, response) -> {
                    if (100 == response.code) {
                        // The response object is cast to DynamicUserInfo without a check. The
                        // header is then refreshed from it on every successful page, not only page
                        // 1, so cover, avatar and unread banner track the latest response.
                        dynamicUserInfo = (DynamicUserInfo) response.object;
                        //移除所有顶部视图
                        topViewManager().topView().removeAllViews();
                        //设置值
                        setValuesByModel();
                        //处理视频内容
                        for (int i = 0; i < dynamicUserInfo.getDynamicInfoList().size(); i++) {
                            DynamicInfo dynamicInfo = dynamicUserInfo.getDynamicInfoList().get(i);
                            // getGalleryInfos must return a list for any post with a video cover,
                            // since add is called on it directly and the same list is set back
                            // afterwards.
                            List<GalleryInfo> galleryInfos=dynamicInfo.getGalleryInfos();
                            // A post with a video cover gets one extra gallery entry of type "2",
                            // with the cover as thumbnail and the video URL as big and source
                            // image, so the adapter can show the video inside the same gallery as
                            // the pictures. Example: 3 images plus a cover become 4 entries, with
                            // the video last.
                            if(!TextUtils.isEmpty(dynamicInfo.getVideoCover())){
                                GalleryInfo galleryInfo=new GalleryInfo();
                                galleryInfo.setThumbImg(dynamicInfo.getVideoCover());
                                galleryInfo.setBigImg(dynamicInfo.getVideoUrl());
                                galleryInfo.setSourceImg(dynamicInfo.getVideoUrl());
                                galleryInfo.setImgType("2");
                                galleryInfos.add(galleryInfo);
                            }
                            dynamicInfo.setGalleryInfos(galleryInfos);
                        }
                        // The list is handed to the base class before the empty-first-page check
                        // below runs.
                        back.callBack(dynamicUserInfo.getDynamicInfoList());
                        // An empty first page gets an adapter set directly, a white container
                        // background and a forced SUCCESS state, so the header still shows above
                        // an empty list. Example: page 1 with 0 posts takes this branch; page 2
                        // with 0 posts does not.
                        if(dynamicUserInfo.getDynamicInfoList() !=null && dynamicUserInfo.getDynamicInfoList().size() == 0 && 1 == getPageIndex()){
                            //适配器
                            getPageListView().setAdapter(instanceAdapter(dynamicUserInfo.getDynamicInfoList()));
                            //设置背景
                            containerView().setBackgroundResource(R.color.white);
                            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                        }
                    } else if (101 == response.code) {
                        // Code 101 yields an empty list rather than null, which keeps it apart
                        // from the error paths below.
                        back.callBack(new ArrayList<DynamicInfo>());
                    } else {
                        back.callBack(null);
                    }
                }, (call, t) -> back.callBack(null)));
    }

    /**
     * Copies the header fields from dynamicUserInfo into the header views. It reads that field
     * directly, so it may only run after getListData has assigned it.
     */
    private void setValuesByModel() {
        HHSoftImageUtils.loadImage(getPageContext(), R.color.moments_head_top_default_bg, dynamicUserInfo.getMsgThumbImg(), topImageView);
        //设置
        if (TextUtils.isEmpty(dynamicUserInfo.getMsgThumbImg())) {
            tipTextView.setVisibility(View.VISIBLE);
        } else {
            tipTextView.setVisibility(View.GONE);
        }
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_user_head, dynamicUserInfo.getHeadImg(), userImageView);
        // The unread count is a string. Both "" and "0" hide the banner; any other value,
        // including null, shows the friend's avatar and the count formatted into
        // unread_message_num. Example: "3" shows the banner with 3 in the text.
        if ("".equals(dynamicUserInfo.getNoReadCount()) || "0".equals(dynamicUserInfo.getNoReadCount())) {
            unreadLayout.setVisibility(View.GONE);
        } else {
            unreadLayout.setVisibility(View.VISIBLE);
            HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_user_head, dynamicUserInfo.getFriendHeadImg(), unreadImageView);
            unreadTextView.setText(getString(R.string.unread_message_num,dynamicUserInfo.getNoReadCount()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber added in onCreate, so share events no longer reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread so toasts can be shown. Result 1 gets the success message and result
     * 3 the cancel message; every other value is reported as failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void thirdShareEvent(Event.ThirdShareEvent thirdShareEvent) {
        if (1 == thirdShareEvent.getShareResult()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_su);
        } else if (3 == thirdShareEvent.getShareResult()) {
            //分享取消
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_cancel);
        } else {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_fa);
        }
    }

    /**
     * 实例化适配器
     */
    @Override
    protected BaseAdapter instanceAdapter(List<DynamicInfo> datas) {
        //填充适配器
        adapter = new MomentsDynamicListAdapter(getPageContext(), datas,
                new IMomentsDynamicItemClickListener() {
                    // Opens a popup anchored at the tapped view for the post at position, with its
                    // praise state preset when isPraise is "1". Praise goes to dynamicPraise.
                    // Comment opens the input dialog, and its content is posted with pid "0",
                    // whereas replies pass the parent comment's pid.
                    @Override
                    public void onPraiseOrCommentClick(final int position, View view) {
                        new CommentOrPraisePopupWindow(getPageContext())
                                .setCurrentPosition(position)
                                .setPraiseState("1".equals(getPageListData().get(position).getIsPraise()))
                                .setOnPraiseOrCommentOrDeleteClickListener(new CommentOrPraisePopupWindow.OnPraiseOrCommentClickListener() {
                                    @Override
                                    public void onPraiseClick(int position) {
                                        //点赞
                                        dynamicPraise(position);
                                    }

                                    @Override
                                    public void onCommentClick(final int position) {
                                        //评论
                                        DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(),
                                                bundle -> dynamicComment(position, "0", bundle.getString("content")));
                                    }
                                }).showPopupWindow(view);
                    }

                    // Dispatches on the tapped view's ID. Sharing depends on ownership: the author
                    // gets an option list for an external share, while anyone else enters a reason
                    // and reshares through shareDynamicItem. Deleting asks for confirmation first.
                    @Override
                    public void onOperClick(final int position, View view) {
                        //判断视图点击
                        switch (view.getId()) {
                            case R.id.iv_dynamic_item_share:
                                final DynamicInfo dynamicInfo = getPageListData().get(position);
                                if (dynamicInfo.getUserID().equals(UserInfoUtils.getUserID(getPageContext()))) {
                                    DialogUtils.showOperDialog(getPageContext(), R.array.dynamic_share_path, index -> {
                                        // Only option 0 is acted on; picking any other entry does
                                        // nothing further.
                                        if (((Integer) index) == 0) {
                                            //分享图文
                                            String shareUrl = "http://web.example/momentsdetailshare/" + dynamicInfo.getUserID() + "/"
                                                    + dynamicInfo.getWordsId() + "/" + dynamicInfo.getShareID() + ".html";
                                            // The app logo bitmap is the share thumbnail; the cast
                                            // requires the mipmap to resolve to a BitmapDrawable.
                                            BitmapDrawable thumpDrawable = (BitmapDrawable) getDrawable(R.mipmap.share_logo);
                                            //分享
                                            final HHSoftShareInfo hhSoftShareInfo = new HHSoftShareInfo();
                                            //当前的Activity
                                            hhSoftShareInfo.setActivity(DynamicListActivity.this);
                                            //分享类型
                                            hhSoftShareInfo.setWechatShareType(0);
                                            //分享
                                            hhSoftShareInfo.setWechatShareScene(1);
                                            //分享的url
                                            hhSoftShareInfo.setLinkUrl(shareUrl);
                                            //分享描述
                                            if (TextUtils.isEmpty(dynamicInfo.getContent())) {
                                                // A post without text uses the app name as both
                                                // description and title.
                                                hhSoftShareInfo.setShareDesc(getString(R.string.app_name));
                                                hhSoftShareInfo.setShareTitle(getString(R.string.app_name));
                                            } else {
                                                //分享描述
                                                hhSoftShareInfo.setShareDesc(dynamicInfo.getContent());
                                                // Titles are capped at 20 characters plus "...".
                                                // Example: a 25-character text becomes its first 20
                                                // characters followed by "...", 23 in all; a text of
                                                // exactly 20 characters is used whole.
                                                if (dynamicInfo.getContent().length() <= 20) {
                                                    hhSoftShareInfo.setShareTitle(dynamicInfo.getContent());
                                                } else {
                                                    hhSoftShareInfo.setShareTitle(dynamicInfo.getContent().substring(0, 20) + "...");
                                                }
                                            }
                                            //缩略图
                                            hhSoftShareInfo.setThumpBitmap(thumpDrawable.getBitmap());
                                            // The preview image prefers the first gallery
                                            // thumbnail and falls back to the video cover only
                                            // when the gallery is null or empty; with neither, no
                                            // image URL is set. Since getListData appends a video
                                            // entry to the gallery, a video post with a gallery
                                            // list normally takes the else branch and uses the
                                            // cover as thumbnail.
                                            if (dynamicInfo.getGalleryInfos() == null || dynamicInfo.getGalleryInfos().size() == 0) {
                                                if (!TextUtils.isEmpty(dynamicInfo.getVideoCover())) {
                                                    hhSoftShareInfo.setImageUrl(dynamicInfo.getVideoCover());
                                                }
                                            } else {
                                                hhSoftShareInfo.setImageUrl(dynamicInfo.getGalleryInfos().get(0).getThumbImg());
                                            }
                                            //子线程中运行
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The share call runs on a new thread rather than
                                                    // the main thread, with the share info fully built
                                                    // beforehand because the thread only reads it.
                                                    HHSoftThirdTools.getInstance().thirdShare(1, hhSoftShareInfo);
                                                }
                                            }).start();
                                        }
                                    });
                                } else {
                                    // Non-authors reshare with a reason typed into the comment
                                    // dialog; shareDynamicItem closes that dialog once the request
                                    // succeeds.
                                    String tip=getString(R.string.input_share_reason);
                                    //弹出对话框
                                    DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(), tip,
                                            bundle -> {
                                                //分享动态
                                                shareDynamicItem(position, bundle.getString("content"));
                                            });
                                }
                                break;
                            case R.id.tv_dynamic_item_delete:
                                // The dialog is dismissed for every action, and only the POSITIVE
                                // action sends the delete request.
                                DialogUtils.showOptionDialog(getPageContext(),getResources().getString(R.string.clear_dynamic_item_tip) , (dialog, which) -> {
                                    dialog.dismiss();
                                    if(HHSoftDialogActionEnum.POSITIVE==which){
                                        deleteDynamicItem(position);
                                    }
                                });

                                break;
                        }
                    }

                    @Override
                    public void onCommentDeleteClick(Bundle bundle) {
                        // The bundle carries the post position, the comment's index within that
                        // post's comment list, and the comment ID; the index is what later removes
                        // the comment locally.
                        dynamicCommentDelete(bundle.getInt("position"), bundle.getInt("index"), bundle.getString("commentID"));
                    }

                    @Override
                    public void onCommentReplyClick(final Bundle bundle) {
                        // The hint prefixes the replied user's name. The reply is posted to the
                        // same post position, with that comment's pid as its parent.
                        String tip= getString(R.string.huifu) + bundle.getString("puserName");
                        DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(), tip,
                                bundle1 -> dynamicComment(bundle.getInt("position"), bundle.getString("pid"), bundle1.getString("content")));
                    }

                    @Override
                    public void onUserInfoClick(String userID) {
                        //跳转
                        Intent intent = new Intent(getPageContext(), UserFriendInfoActivity.class);
                        // The tapped user's ID goes under the puserID key, the same key this
                        // activity reads in onCreate.
                        intent.putExtra("puserID", userID);
                        startActivity(intent);
                    }

                    @Override
                    public void onAddressClick(DynamicInfo dynamicInfo) {
                        //定位地址
                        MapNaviUtils.showMapNaviWindow(getPageContext(), contentView(), dynamicInfo.getLat(), dynamicInfo.getLng(), dynamicInfo.getAddress());
                    }

                    // The SDK, article, goods and shortcut-word callbacks are empty, so taps on
                    // those parts of an item do nothing on this screen.
                    @Override
                    public void onSDKClick(MomentsSDKObject momentsSDKObject) {

                    }

                    @Override
                    public void onArticleInfoClick(DynamicInfo dynamicInfo) {

                    }

                    @Override
                    public void onGoodsInfoClick(String goodsID) {

                    }

                    @Override
                    public void onShortcutWordsClick(DynamicInfo shortcutWords) {
                    }
                });
        // The adapter is kept in a field so the action methods can call notifyDataSetChanged after
        // patching list data; each call here replaces it with a new instance.
        return adapter;
    }
    /**
     * ***************************************功能方法(动态)***************************************************************
     */


    /**
     * 点赞
     */
    final void dynamicPraise(final int position) {
        // Sends one praise request for the post at position and shows the server message for any
        // code. Code 100 marks the post praised, raises the count and appends the user to the
        // praise list. Code 104 marks it unpraised, lowers the count and removes the user's entry.
        // Other codes change nothing locally.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        String methodName = "dynamicPraise";
        addRequestCallToMap(methodName, MomentsDataManager.dynamicPraise(UserInfoUtils.getUserID(getPageContext()),
                getPageListData().get(position).getShareID(), getPageListData().get(position).getWordsId(),
                (call, dynamicPraiseResponse) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), dynamicPraiseResponse.msg);
                    if (100 == dynamicPraiseResponse.code) {
                        //点赞
                        DynamicInfo dynamicInfo = getPageListData().get(position);
                        dynamicInfo.setIsPraise("1");
                        // The count is stored as a string and read with 0 as the default passed to
                        // getInt. Example: "5" becomes "6".
                        int praiseCount = TurnsUtils.getInt(dynamicInfo.getPraiseNum(), 0);
                        dynamicInfo.setPraiseNum(praiseCount + 1 + "");

                        // The new praise entry pairs the current user ID with the stored nick_name
                        // value.
                        String headImg = UserInfoUtils.getUserInfo(getPageContext(), "nick_name");
                        MomentsPraiseInfo momentsPraiseInfo = new MomentsPraiseInfo(UserInfoUtils.getUserID
                                (getPageContext()), headImg);
                        // A post with no praise list gets an empty one first, so the add below
                        // cannot hit null.
                        if (dynamicInfo.getPraiseInfos() == null) {
                            dynamicInfo.setPraiseInfos(new ArrayList<MomentsPraiseInfo>());
                        }
                        dynamicInfo.getPraiseInfos().add(momentsPraiseInfo);
                        // The rows redraw from the mutated list without another request.
                        adapter.notifyDataSetChanged();
                    } else if (104 == dynamicPraiseResponse.code) {
                        //取消点赞
                        DynamicInfo dynamicInfo = getPageListData().get(position);
                        dynamicInfo.setIsPraise("0");
                        //点赞的数量-1
                        int praiseCount = TurnsUtils.getInt(dynamicInfo.getPraiseNum(), 0);
                        // The count never drops below zero: "3" becomes "2", and "0" stays "0".
                        dynamicInfo.setPraiseNum(praiseCount > 0 ? praiseCount - 1 + "" : praiseCount + "");
                        //移除当前用户的点赞
                        for (int i = 0; i < dynamicInfo.getPraiseInfos().size(); i++) {
                            if (dynamicInfo.getPraiseInfos().get(i).getPraiseUserID().equals(UserInfoUtils.getUserID
                                    (getPageContext()))) {
                                dynamicInfo.getPraiseInfos().remove(i);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 评论
     */
    final void dynamicComment(final int position, String pid, String content) {
        // Posts a comment, or a reply when pid is a parent comment ID, for the post at position.
        // The post object is captured before the request, so the callback updates that same object
        // even if the list changes meanwhile.
        HHSoftTipUtils.getInstance().showProgressDialog(
                getPageContext(), R.string.waiting);
        final DynamicInfo dynamicInfo = getPageListData().get(position);
        String methodName = "dynamicComment";
        addRequestCallToMap(
                methodName,
                MomentsDataManager.dynamicComment(
                        UserInfoUtils.getUserID(getPageContext()),
                        dynamicInfo.getWordsId(), pid, content,
                        dynamicInfo.getShareID(),
                        (call, dynamicCommentResponse) -> {

                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                                    dynamicCommentResponse.msg);
                            // On code 100 the input dialog is closed and the comment count rises
                            // by one. Example: "2" becomes "3".
                            if (100 == dynamicCommentResponse.code) {
                                DialogUtils.closeMomentsCommentDialogFragment();
                                //评论的数量+1
                                dynamicInfo.setCommentNum((TurnsUtils.getInt
                                        (dynamicInfo.getCommentNum(), 0) + 1) + "");
                                //如果评论列表是空
                                if (dynamicInfo.getCommentInfos() == null) {
                                    // Inserting at 0 into a new list and at size() into an
                                    // existing one both place the returned comment last. Example:
                                    // a post with 2 comments shows the new one third.
                                    dynamicInfo.setCommentInfos(new ArrayList<>());
                                    //添加第一条评论
                                    dynamicInfo.getCommentInfos().add(
                                            0, dynamicCommentResponse.object);
                                } else {
                                    dynamicInfo.getCommentInfos().add(
                                            dynamicInfo.getCommentInfos().size(),
                                            dynamicCommentResponse.object);
                                }
                                //刷新页面
                                adapter.notifyDataSetChanged();

                            }
                        },
                        (call, t) -> ResponseUtils.defaultFailureCallBack(
                                getPageContext(), call)));
    }

    /**
     * 删除动态
     */
    final void deleteDynamicItem(final int position) {
        // Deletes the post at position. On code 100 it reloads through onPageLoad instead of
        // removing the row locally, and it does not reset the page index the way shareDynamicItem
        // does.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        final DynamicInfo dynamicInfo = getPageListData().get(position);
        String methodName = "deleteDynamicItem";
        addRequestCallToMap(methodName, MomentsDataManager.deleteDynamicItem(UserInfoUtils.getUserID(getPageContext()),
                dynamicInfo.getWordsId(), dynamicInfo.getShareID(), (call, deleteDynamicItemResponse) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), deleteDynamicItemResponse.msg);
                    if (100 == deleteDynamicItemResponse.code) {
                        //删除成功
                        onPageLoad();
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 分享动态
     */
    final void shareDynamicItem(final int position, String content) {
        // Reshares the post with the entered reason and the user's stored coordinates. On code 100
        // the dialog closes and the page index is set to 1 before onPageLoad, so loading restarts
        // from the first page.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        final DynamicInfo dynamicInfo = getPageListData().get(position);
        String methodName = "shareDynamicItem";
        addRequestCallToMap(methodName, MomentsDataManager.shareDynamicItem(UserInfoUtils.getUserID(getPageContext()),
                dynamicInfo.getWordsId(), content, UserInfoUtils.getLat(getPageContext()),
                UserInfoUtils.getLon(getPageContext()), "", (call, shareDynamicItemResponse) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), shareDynamicItemResponse.msg);
                    if (100 == shareDynamicItemResponse.code) {
                        DialogUtils.closeMomentsCommentDialogFragment();
                        setPageIndex(1);
                        onPageLoad();
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 删除动态评论
     */
    final void dynamicCommentDelete(final int position, final int index, String commentID) {
        // Nothing changes locally until the server answers. The progress dialog here gets an extra
        // false argument that the other actions do not pass.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        String methodName = "dynamicCommentDelete";
        addRequestCallToMap(methodName, MomentsDataManager.dynamicCommentDelete(UserInfoUtils.getUserID(getPageContext()),
                commentID, (call, dynamicCommentDeleteResponse) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), dynamicCommentDeleteResponse.msg);

                    if (100 == dynamicCommentDeleteResponse.code) {
                        // Removal uses the index captured when delete was tapped, so it relies on
                        // that post's comment list being unchanged between the tap and the
                        // response.
                        getPageListData().get(position).getCommentInfos().remove(index);
                        adapter.notifyDataSetChanged();
                    }
                }, (call, t) -> {
                    // 默认失败的方法
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                }));
    }

    @Override
    protected boolean isScrollListener() {
        // Returning true turns on the base class's scroll callbacks, which arrive in
        // onListViewScrollChangedListener below.
        return true;
    }

    @Override
    protected void onListViewScrollChangedListener(int action, float alpha) {
        super.onListViewScrollChangedListener(action, alpha);
        // Only the alpha changes with scrolling; the RGB channels come from the white color
        // resource.
        int color = ContextCompat.getColor(getPageContext(), R.color.white);
        // Masks and shifts split the packed color into channels. Example: 0xFF336699 gives red
        // 0x33 (51), green 0x66 (102) and blue 0x99 (153).
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        // Action 0 uses white icons and hides the title, and action 2 uses black icons and shows
        // it. Action 1 only updates the background alpha, keeps the title hidden and leaves the
        // icons as they were. The float alpha is truncated to int for Color.argb, which takes 0 to
        // 255.
        switch (action) {
            case 0:
                titleLayout.setBackgroundColor(Color.argb((int) alpha, red, green, blue));
                momentsTextView.setVisibility(View.INVISIBLE);
                backImageView.setImageResource(R.drawable.return_white);
                publishImageView.setImageResource(R.drawable.publish_white);
                messageImageView.setImageResource(R.drawable.moments_message_white);
                break;
            case 1:
                titleLayout.setBackgroundColor(Color.argb((int) alpha, red, green, blue));

                momentsTextView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                titleLayout.setBackgroundColor(Color.argb((int) alpha, red, green, blue));
                momentsTextView.setVisibility(View.VISIBLE);
                backImageView.setImageResource(R.drawable.return_black);
                publishImageView.setImageResource(R.drawable.publish_black);
                messageImageView.setImageResource(R.drawable.moments_message_black);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the title-bar and header views wired in initListeners.
        switch (v.getId()) {
            //关注更多
            case R.id.tv_moments_head_title_attention_more:
                Intent intent = new Intent(getPageContext(), ContactsNewFriendAddActivity.class);
                startActivity(intent);
                break;
            //返回
            case R.id.iv_moments_head_title_back:
                finish();
                break;
            //消息
            case R.id.iv_moments_head_title_message:
                startActivity(new Intent(getPageContext(), UnreadMessageListActivity.class));
                break;
            //发布动态
            case R.id.iv_moments_head_title_publish:
                Intent publishIntent = new Intent(getPageContext(), DynamicPublishActivity.class);
                // Started for result, so a successful publish triggers the refetch in
                // onActivityResult.
                startActivityForResult(publishIntent, RESULT_PUBLISH_DYNAMIC);
                break;
            //跳转到个人信息
            case R.id.iv_moments_head_user_head_img:
                Intent userIntent = new Intent(getPageContext(), UserFriendInfoActivity.class);
                // In the general feed ("0") the avatar opens the viewer's own profile; otherwise
                // it opens the profile of the feed's publisher.
                if("0".equals(puserID)){
                    userIntent.putExtra("puserID", UserInfoUtils.getUserID(getPageContext()));
                }else{
                    userIntent.putExtra("puserID", puserID);
                }
                startActivity(userIntent);
                break;
            //修改背景
            case R.id.iv_moments_head_background:
                // Only option 0 is handled. With camera and storage permission it opens the picker
                // for one image; without it, permission is requested instead and no picker opens.
                DialogUtils.showOperDialog(getPageContext(), R.array.change_top_background, index -> {
                    if(((Integer) index)==0){
                        if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                            ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, true);
                        } else {
                            requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
                        }
                    }
                });
                break;
            //未读消息
            case R.id.ll_moments_head_no_read_msg:
                // The banner is hidden at once; the next successful list load sets it again from
                // the server's count.
                unreadLayout.setVisibility(View.GONE);
                Intent messageIntent=new Intent(getPageContext(),UnreadMessageListActivity.class);
                startActivity(messageIntent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A publish result sets LOADING to refetch, and the
        // result for request code 188 is read with PictureSelector and uploaded as the new cover.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_PUBLISH_DYNAMIC) {
                //重新刷新
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
            } else if (requestCode == 188) {
                // A null intent ends handling before any upload starts.
                if (data == null) {
                    return;
                }
                List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                if (localMediaList != null && localMediaList.size() > 0) {
                    // 图片选择结果回调
                    LocalMedia localMedia = localMediaList.get(0);
                    // The compressed path is preferred and the original path is the fallback.
                    // Example: a picture with an empty compress path uploads from getPath().
                    if (TextUtils.isEmpty(localMedia.getCompressPath())) {
                        topBackgroundSavePath = localMedia.getPath();
                    } else {
                        topBackgroundSavePath = localMedia.getCompressPath();
                    }
                }
                // The upload below uses whatever topBackgroundSavePath holds at this point.
                HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                String methodName = "addMomentsCover";
                addRequestCallToMap(methodName, MomentsDataManager.addMomentsCover(UserInfoUtils.getUserID(getPageContext()),
                        topBackgroundSavePath, (call, response) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            // On code 100 the cover shows the thumbnail returned by the server and
                            // the no-cover tip is hidden, without reloading the list.
                            if (100 == response.code) {
                                //更改图片
                                HHSoftImageUtils.loadImage(getPageContext(), R.color.moments_head_top_default_bg, ((GalleryInfo) response.object).getThumbImg(), topImageView);
                                //隐藏顶部提示
                                tipTextView.setVisibility(View.GONE);

                            }
                        }, (call, t) -> {
                            // 默认失败的方法
                            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                        }));
            }
        }
    }

    /**
     * 每页大小
     */
    @Override
    protected int getPageSize() {
        // The base class pages the feed in pages of 16 posts.
        return 16;
    }

    /**
     * Row taps do nothing; all item interaction goes through the adapter callbacks defined in
     * instanceAdapter.
     */
    @Override
    protected void itemClickListener(int position) {

    }


}
