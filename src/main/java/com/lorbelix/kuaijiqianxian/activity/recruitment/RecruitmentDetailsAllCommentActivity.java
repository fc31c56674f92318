/*
 * Shows one recruitment post as a list header above a paged list of its comments, with a bottom
 * bar for either viewers or the post's owner, and handles likes, replies, collecting, sharing,
 * chat and owner actions. Loading runs as a chain: getListData fetches the post details until that
 * succeeds, recruitmentCommentList fetches a comment page, init builds the header and bottom bar
 * the first time, and getUserRole fetches the viewer's role before bindData fills the header and
 * loads an ad. The "form" intent extra equal to "1" chooses the owner bar with delete, edit and
 * refresh; any other value gives the viewer bar. Posting a comment or reply, or returning with
 * RESULT_OK from the editor or the comment list, reloads by switching the load state to LOADING.
 * Collect, delete, refresh and a finished edit report RESULT_OK to the caller.
 */
package com.lorbelix.kuaijiqianxian.activity.recruitment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.third.Event;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftShareInfo;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftThirdTools;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.module.tencentim.ui.ConversationActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.login.LoginActivity;
import com.lorbelix.kuaijiqianxian.adapter.CommentAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.RecruitmentDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.manager.BaiduAdsManager;
import com.lorbelix.kuaijiqianxian.manager.ConfigManager;
import com.lorbelix.kuaijiqianxian.manager.TencentYLHAdsManager;
import com.lorbelix.kuaijiqianxian.model.CommentAllInfo;
import com.lorbelix.kuaijiqianxian.model.CommentInfo;
import com.lorbelix.kuaijiqianxian.model.RecruitmentInfo;
import com.lorbelix.kuaijiqianxian.model.UserRoleInfo;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.TurnsUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.HHAtMostListView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 招聘详情页面 全部评论界面
 */
public class RecruitmentDetailsAllCommentActivity extends HHSoftUIBaseListActivity<CommentInfo> implements View.OnClickListener {
    /**
     * 发布招聘请求码
     */
    private static final int REQUEST_EDIT_RECRUITMENT = 1;
    /**
     * 评论编辑界面请求码
     */
    private static final int REQUEST_COMMENT_EDIT_CODE = 2;
    /**
     * 招聘ID
     */
    private String recruitmentID;
    /**
     * 招聘详情数据
     */
    private RecruitmentInfo recruitmentInfo;
    /**
     * 用户角色数据
     */
    private UserRoleInfo userRoleInfo;
    /**
     * 招聘评论集合
     */
    private List<CommentInfo> recruitmentCommentInfos;
    /**
     * 评论排序方式
     */
    private String commentSortType = "1";
    /**
     * 招聘标题
     */
    private TextView titleTextView;
    /**
     * 工资范围
     */
    private TextView wageRangeTextView;
    /**
     * 发布时间
     */
    private TextView addTimeTextView;
    /**
     * 用户头像
     */
    private ImageView headImageView;
    /**
     * 认证图标
     */
    private ImageView authHeadImageView;
    /**
     * 用户昵称
     */
    private TextView userNameTextView;
    /**
     * 用户职位
     */
    private TextView userPositionTextView;
    /**
     * 招聘内容
     */
    private TextView contentTextView;
    /**
     * 特别信息
     */
    private TextView specialInfoTextView;
    /**
     * 平台公告
     */
    private TextView announcementTextView;
    /**
     * 发布评论
     */
    private TextView postCommentTextView;
    /**
     * 垂直的listview滑动冲突
     */
    private HHAtMostListView commentListView;
    /**
     * 评论Adapter
     */
    private CommentAdapter commentAdapter;
    /**
     * 收藏
     */
    private ImageView collectImageView;
    /**
     * 分享
     */
    private ImageView shareImageView;
    /**
     * 评论numberTextView外面包裹的Layout
     */
    private FrameLayout commentFrameLayout;
    /**
     * 评论数
     */
    private TextView commentNumTextView;
    /**
     * 立即沟通
     */
    private TextView communicateNowTextView;
    /**
     * 添加评论
     */
    private TextView addCommentTextView;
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
    /**
     * 评论列表数据
     */
    private CommentAllInfo commentAllInfo;

    private boolean isSuccess = false;
    private boolean isError = false;
    /**
     * 是否是第一次
     */
    private boolean isFirst = true;

    /**
     * Reads the post ID from the "recruitmentID" extra, which the details, comment, collect,
     * delete, refresh and edit calls send, and creates the Baidu native ad manager. The final
     * switch to LOADING is the same one this class uses wherever a fresh load is wanted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.recruitment_details);
        recruitmentID = getIntent().getStringExtra("recruitmentID");
        mBaiduNativeManager = new BaiduNativeManager(getPageContext(), "2058628");
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * When the details call returns 101, any other non-100 code or a network failure, back is
     * never called; the load view is switched straight to NODATA or FAILED instead.
     */
    @Override
    protected void getListData(final HHSoftCallBack back) {
        // The recruitment details are fetched only until one call succeeds. After that, every
        // load, including later pages and reloads, requests only comments, except the reload after
        // an edit, which sets isFirst again. isFirst is cleared only on code 100, so a failed or
        // empty details call is tried again on the next load.
        if (isFirst) {
            addRequestCallToMap("recruitmentDetails", RecruitmentDataManager.recruitmentDetails(
                    commentSortType, UserInfoUtils.getUserID(getPageContext()), recruitmentID, (call, response) -> {
                        // The details are stored before the comment request is chained, so init,
                        // initListener and bindData, which all read recruitmentInfo, find it set.
                        if (100 == response.code) {
                            isFirst = false;
                            recruitmentInfo = (RecruitmentInfo) response.object;
                            recruitmentCommentList(back);
                        } else if (101 == response.code) {
                            loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                        } else {
                            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                        }
                    }, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
        } else {
            recruitmentCommentList(back);
        }
    }

    /**
     * Requests one comment page, sending getPageIndex() as a string (page 2 goes out as "2")
     * together with the sort type and current user ID. On success the page is handed to back
     * first, then init builds or shows the header and getUserRole starts. So every successful
     * page, not only the first, re-requests the role and re-binds the header.
     */
    private void recruitmentCommentList(HHSoftCallBack back) {
        addRequestCallToMap("recruitmentCommentInfo", RecruitmentDataManager.recruitmentCommentInfo(commentSortType,
                UserInfoUtils.getUserID(getPageContext()), recruitmentID, getPageIndex() + "", (call, response) -> {
                    if (100 == response.code) {
                        commentAllInfo = (CommentAllInfo) response.object;
                        back.callBack(commentAllInfo.getCommentInfos());
                        init();
                        getUserRole();
                        List<CommentInfo> list = commentAllInfo.getCommentInfos();
                        // An empty, non-null first page gets a fresh adapter from instanceAdapter
                        // and is marked SUCCESS here, so the screen with the header and bottom bar
                        // is shown even with no comments. A null list skips this branch.
                        if (1 == getPageIndex() && null != list && 0 == list.size()) {
                            getPageListView().setAdapter(instanceAdapter(commentAllInfo.getCommentInfos()));
                            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                        }
                    } else {
                        //用于表明加载数据失败
                        back.callBack(null);
                    }
                }, (call, t) -> back.callBack(null)));
    }

    /**
     * Fetches the current user's role, which bindData reads to decide where the description is
     * shown. Only code 100 leads to bindData; other codes do nothing, so the header stays unbound,
     * and a network failure goes to the shared failure handler.
     */
    private void getUserRole() {
        addRequestCallToMap("userRole", RecruitmentDataManager.userRole(UserInfoUtils.getUserID(getPageContext()),
                (call, response) -> {
                    if (100 == response.code) {
                        userRoleInfo = (UserRoleInfo) response.object;
                        bindData();
                        // This runs after every successful comment page, so the isRegistered check
                        // stops a second EventBus registration. Registration is what lets
                        // thirdShareEvent receive share results.
                        if (!EventBus.getDefault().isRegistered(this)) {
                            EventBus.getDefault().register(this);
                        }
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }


    /**
     * Created in onCreate and used only by loadAdvert.
     */
    private BaiduNativeManager mBaiduNativeManager;
    /**
     * Filled by loadAdvert, which appends and never clears. bindData reads its first element for
     * the Baidu ad title, image and click registration.
     */
    List<NativeResponse> nrAdList = new ArrayList<>();
    /**
     * These four views come from the header built in initView, so they stay null until init has
     * run once.
     */
    private LinearLayout advertLayout;
    private TextView advertTitleTextView;
    private ImageView advertImageView;
    private LinearLayout tencentAdvertLayout;

    /**
     * Requests Baidu feed ads with default parameters and appends any returned responses to
     * nrAdList. A successful load and onNativeFail both switch the load state to LOADING.
     * onLoadFail only logs, and the remaining callbacks are empty.
     */
    private void loadAdvert() {
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        mBaiduNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.NativeLoadListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                HHSoftLogUtils.i("chen", "onNativeLoad:" + (list != null ? list.size() : null));
                if (list != null && list.size() > 0) {
                    nrAdList.addAll(list);
                }
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                HHSoftLogUtils.i("chen", "onNativeFail reason:" + nativeErrorCode.name());
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
            }

            @Override
            public void onLoadFail(String message, String message2) {
                HHSoftLogUtils.i("chen", "onLoadFail reason:" + message);
            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }
        });
    }

    /**
     * Builds the comment adapter and routes row clicks by the clicked view's String tag; a tag not
     * listed does nothing. The two-argument callback handles a top-level comment and passes -1 as
     * the reply position. The three-argument callback handles reply cPosition under comment
     * fPosition. Like sends type "1" and unlike "2". A reply opens the comment dialog, whose
     * "content" value goes to replyComment with type "1" for a comment or "2" for a reply. The
     * adapter is kept in commentAdapter so likeOrUnlikeComment can redraw it.
     */
    @Override
    protected BaseAdapter instanceAdapter(List<CommentInfo> list) {
        commentAdapter = new CommentAdapter(getPageContext(), list, new IAdapterViewClickListener() {
            @Override
            public void adapterViewClickListener(int position, View view) {
                switch ((String) view.getTag()) {
                    case "like":
                        likeOrUnlikeComment("1", position, -1);
                        break;
                    case "unlike":
                        likeOrUnlikeComment("2", position, -1);
                        break;
                    case "reply":
                        DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(), data -> {
                            replyComment(position, -1, "1", data.getString("content"));
                        });
                        break;
                }
            }

            @Override
            public void adapterViewClickListener(int fPosition, int cPosition, View view) {
                switch ((String) view.getTag()) {
                    case "replyLike":
                        likeOrUnlikeComment("1", fPosition, cPosition);
                        break;
                    case "replyUnlike":
                        likeOrUnlikeComment("2", fPosition, cPosition);
                        break;
                    case "replyReply":
                        DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(), data -> {
                            replyComment(fPosition, cPosition, "2", data.getString("content"));
                        });
                        break;
                }
            }
        });
        return commentAdapter;
    }

    /**
     * contentTextView is assigned only by initView, so null means the header has not been built
     * yet. The first call adds the header, one bottom bar and the listeners; later calls only mark
     * the load SUCCESS, which keeps repeated page loads from adding the header twice.
     */
    private void init() {
        if (null == contentTextView) {
            getPageListView().addHeaderView(initView());
            commentListView.setFocusable(false);
            // Only one of the two bottom bars is ever inflated. initListener and bindData tell
            // them apart by which bar's fields stayed null.
            if ("1".equals(getIntent().getStringExtra("form"))) {
                contentView().addView(initEditBottomView());
            } else {
                contentView().addView(initBottomView());
            }
            initListener();
        } else {
            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
        }
    }

    /**
     * One click handler for the header and bottom bar; initListener attaches it only to views of
     * the bar that was built.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_recruitment_details_collect:
                // Collecting needs login; without it LoginActivity opens and no request is sent.
                if (UserInfoUtils.isLogin(getPageContext())) {
                    addRequestCallToMap("collectRecruitment", RecruitmentDataManager.collectRecruitment(
                            UserInfoUtils.getUserID(getPageContext()), recruitmentID, (call, response) -> {
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                // Codes 100 and 103 both count as a toggle: the local flag and
                                // icon flip between "1" and "0", and any other stored value leaves
                                // both unchanged. RESULT_OK is set so the caller sees a change.
                                if (100 == response.code || 103 == response.code) {
                                    if ("1".equals(recruitmentInfo.getIsCollect())) {
                                        collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.uncollected));
                                        recruitmentInfo.setIsCollect("0");
                                    } else if ("0".equals(recruitmentInfo.getIsCollect())) {
                                        collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.collected));
                                        recruitmentInfo.setIsCollect("1");
                                    }
                                    setResult(Activity.RESULT_OK);
                                }
                            }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
                } else {
                    startActivity(new Intent(getPageContext(), LoginActivity.class));
                }
                break;
            case R.id.iv_recruitment_details_share:
                if (UserInfoUtils.isLogin(getPageContext())) {
                    final HHSoftShareInfo info = new HHSoftShareInfo();
                    // The chosen dialog index 0, 1 or 2 becomes the channel argument of
                    // thirdShare. Options 0 and 1 differ in WeChat scene; option 2 sets QQ fields
                    // and a local image path. The thumbnail is decoded on the main thread and only
                    // the share call runs on a new thread; the outcome arrives later through
                    // thirdShareEvent.
                    DialogUtils.showOperDialog(getPageContext(), R.array.qr_code_share_path, object -> {
                        switch ((int) object) {
                            case 0:
                                info.setActivity(this);
                                info.setWechatShareType(0);
                                info.setWechatShareScene(0);
                                info.setShareTitle(recruitmentInfo.getShareTitle());
                                info.setShareDesc(recruitmentInfo.getShareContent());
                                info.setLinkUrl(recruitmentInfo.getLinkUrl());
                                info.setThumpBitmap(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.share_thumb_icon));
                                new Thread(() -> HHSoftThirdTools.getInstance().
                                        thirdShare(0, info)).start();

                                break;
                            case 1:
                                info.setActivity(this);
                                info.setWechatShareType(0);
                                info.setWechatShareScene(1);
                                // This option uses the share content as both title and
                                // description, where options 0 and 2 use the share title.
                                info.setShareTitle(recruitmentInfo.getShareContent());
                                info.setShareDesc(recruitmentInfo.getShareContent());
                                info.setLinkUrl(recruitmentInfo.getLinkUrl());
                                info.setThumpBitmap(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.share_thumb_icon));
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HHSoftThirdTools.getInstance().thirdShare(
                                                1, info);
                                    }
                                }).start();
                                break;
                            case 2:
                                info.setActivity(this);
                                info.setQqShareType(0);
                                info.setShareTitle(recruitmentInfo.getShareTitle());
                                info.setShareDesc(recruitmentInfo.getShareContent());
                                info.setLinkUrl(recruitmentInfo.getLinkUrl());
                                info.setLocalImagePath(ImageUtils.createDefaultCompressPath());
                                info.setThumpBitmap(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.share_thumb_icon));
                                new Thread(() -> HHSoftThirdTools.getInstance().
                                        thirdShare(2, info)).start();
                                break;
                        }
                    });
                } else {
                    startActivity(new Intent(getPageContext(), LoginActivity.class));
                }
                break;
            // Opens the full comment list; a RESULT_OK return makes onActivityResult reload the
            // comments.
            case R.id.fl_recruitment_detail_comment:
                Intent intent = new Intent(getPageContext(), RecruitmentCommentListActivity.class);
                intent.putExtra("recruitmentID", recruitmentID);
                startActivityForResult(intent, REQUEST_COMMENT_EDIT_CODE);
                break;
            //发表招聘评论
            case R.id.tv_recruitment_post_comment:
            case R.id.tv_recruitment_details_add_comment:
                // The dialog opens before any login check, so login is tested only when the text
                // is submitted. A top-level comment sends "0" as parent comment ID, comment ID and
                // parent user ID. On 100 the list reloads and the dialog closes; on other codes
                // the dialog stays open and only the server message is shown.
                DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(), data -> {
                    if (UserInfoUtils.isLogin(getPageContext())) {
                        addRequestCallToMap("addRecruitmentComment", RecruitmentDataManager.addRecruitmentComment(
                                recruitmentID, UserInfoUtils.getUserID(getPageContext()), data.getString("content"),
                                "0", "0", "0", (call, response) -> {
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
            // Starts a one-to-one C2C chat with the publisher, using the post's user ID as chat ID
            // and its nickname as chat name, passed in the "model" extra.
            case R.id.tv_recruitment_details_communicate_now:
                if (UserInfoUtils.isLogin(getPageContext())) {
                    Intent conversationActivityIntent = new Intent(getPageContext(), ConversationActivity.class);
                    ChatInfo info = new ChatInfo();
                    info.setType(TIMConversationType.C2C);
                    info.setId(recruitmentInfo.getUserID());
                    //将推送名称也放入ChatInfo中
                    info.setChatName(recruitmentInfo.getNickName());
                    conversationActivityIntent.putExtra("model", info);
                    startActivity(conversationActivityIntent);
                } else {
                    startActivity(new Intent(getPageContext(), LoginActivity.class));
                }
                break;
            // Delete asks for confirmation; on POSITIVE a progress dialog shows until the
            // response, and on 100 RESULT_OK is set and the screen closes.
            case R.id.tv_recruitment_edit_delete:
                DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_delete), (dialog, which) -> {
                    dialog.dismiss();
                    if (which == HHSoftDialogActionEnum.POSITIVE) {
                        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                        addRequestCallToMap("deleteRecruitment", RecruitmentDataManager.deleteRecruitment(
                                recruitmentID, UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
                                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                    if (100 == response.code) {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
                    }
                });
                break;
            // Opens the post editor for this ID; a RESULT_OK return makes onActivityResult fetch
            // the details again.
            case R.id.tv_recruitment_edit:
                Intent intent1 = new Intent(getPageContext(), RecruitmentPostActivity.class);
                intent1.putExtra("recruitmentID", recruitmentID);
                startActivityForResult(intent1, REQUEST_EDIT_RECRUITMENT);
                break;
            // Confirmed like delete, but on success only RESULT_OK is set; this screen is not
            // reloaded.
            case R.id.tv_recruitment_edit_refresh:
                DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_refresh), (dialog, which) -> {
                    dialog.dismiss();
                    if (which == HHSoftDialogActionEnum.POSITIVE) {
                        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                        addRequestCallToMap("refreshRecruitment",
                                RecruitmentDataManager.refreshRecruitment(recruitmentID, (call, response) -> {
                                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                    if (100 == response.code) {
                                        setResult(Activity.RESULT_OK);
                                    }
                                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
                    }
                });
                break;
        }
    }

    /**
     * Only RESULT_OK returns act. After an edit, isFirst is set again so the next load re-fetches
     * the details too, and RESULT_OK is passed on to this screen's caller. After the comment list,
     * only the comments reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT_RECRUITMENT:
                    isFirst = true;
                    loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                    setResult(Activity.RESULT_OK);
                    break;
                case REQUEST_COMMENT_EDIT_CODE:
                    loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                    break;
            }
        }
    }

    /**
     * Left empty; rows respond through the view click callbacks set up in instanceAdapter.
     */
    @Override
    protected void itemClickListener(int position) {
    }

    /**
     * Unregisters from EventBus, which getUserRole registers on the first successful role
     * response.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 分享结果
     *
     * @param event 分享结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void thirdShareEvent(Event.ThirdShareEvent event) {
        // Result 1 shows the success message and 3 the cancel message; every other value shows the
        // failure message.
        if (1 == event.getShareResult()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_su);
        } else if (3 == event.getShareResult()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_cancel);
        } else {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_fa);
        }
    }

    /**
     * 数据绑定
     */
    private void bindData() {
        // Fills the header from recruitmentInfo and userRoleInfo, both of which must already be
        // set. It runs after every successful role response, so it can run once per loaded page
        // and re-requests the ad each time.
        recruitmentCommentInfos = recruitmentInfo.getRecriutCommentInfos();
        titleTextView.setText(recruitmentInfo.getRecruitTitle());
        // When both salaries read as 0, using 0 as the given fallback, "negotiable" is shown.
        // Otherwise the raw strings are joined with a dash: "3000" and "5000" give "3000-5000",
        // and "3000" with "0" gives "3000-0".
        if (0 == TurnsUtils.getFloat(recruitmentInfo.getMinSalary(), 0)
                && 0 == TurnsUtils.getFloat(recruitmentInfo.getMaxSalary(), 0)) {
            wageRangeTextView.setText(R.string.negotiable);
        } else {
            wageRangeTextView.setText(recruitmentInfo.getMinSalary() + "-" + recruitmentInfo.getMaxSalary());
        }
        addTimeTextView.setText(getString(R.string.add_time, recruitmentInfo.getAddTime()));
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_1_1,
                recruitmentInfo.getHeadImg(), headImageView);
        // Role "1" and role "2" pick two different auth badges; any other value hides the badge.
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
        // An empty post name hides the position view. This branch is the only place its visibility
        // changes.
        if ("".equals(recruitmentInfo.getPostName())) {
            userPositionTextView.setVisibility(View.GONE);
        } else {
            userPositionTextView.setText(recruitmentInfo.getPostName());
        }

        announcementTextView.setText(getString(R.string.platform_post_with_colon) +
                recruitmentInfo.getPlatformPublicity());
        // commentNumTextView and collectImageView exist only with the viewer bar, so these null
        // checks skip them in owner mode.
        if (null != commentNumTextView) {
            // A count of "0" hides the badge; any other count shows it again.
            if ("0".equals(recruitmentInfo.getCommentNum())) {
                commentNumTextView.setVisibility(View.GONE);
            } else {
                commentNumTextView.setVisibility(View.VISIBLE);
                commentNumTextView.setText(recruitmentInfo.getCommentNum());
            }
        }
        if (null != collectImageView) {
            // Values other than "0" or "1" leave the collect icon as it was.
            if ("0".equals(recruitmentInfo.getIsCollect())) {
                collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.uncollected));
            } else if ("1".equals(recruitmentInfo.getIsCollect())) {
                collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.collected));
            }
        }
        //根据form判断来源
        if ("1".equals(getIntent().getStringExtra("form"))) {
            // In owner mode the description always shows in contentTextView, and
            // specialInfoTextView keeps its layout visibility.
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(recruitmentInfo.getRecruitDesc());
            HHSoftLogUtils.i("chen", "form==");
        } else if ("0".equals(recruitmentInfo.getIsHuanlanStudentUse()) ||
                "1".equals(userRoleInfo.getIsHuanlanStudent()) || "1".equals(userRoleInfo.getIsManager())) {
            // This branch runs when the post's flag is "0", or either flag on the viewer's role is
            // "1"; the description then shows in contentTextView. In every other case it moves to
            // specialInfoTextView and contentTextView is hidden. userRoleInfo is read only on
            // these paths.
            specialInfoTextView.setVisibility(View.GONE);
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(recruitmentInfo.getRecruitDesc());
        } else {
            contentTextView.setVisibility(View.GONE);
            specialInfoTextView.setVisibility(View.VISIBLE);
            specialInfoTextView.setText(recruitmentInfo.getRecruitDesc());
        }

        // The configured default advert type picks Tencent; anything else falls to Baidu.
        if (ConfigManager.getInstance().getDefaultAdvertType() == ConfigManager.AdvertType.TENCENT) {
            // Asks for one Tencent express ad. removeAllViews runs first, so a repeated bind
            // replaces the ad instead of stacking another.
            TencentYLHAdsManager.refreshRecInfoAd(getPageContext(), 1, data -> {
                List<NativeExpressADView> nativeExpressADViewList = (List<NativeExpressADView>) data;
                if (nativeExpressADViewList != null && nativeExpressADViewList.size() > 0) {
                    tencentAdvertLayout.setVisibility(View.VISIBLE);
                    tencentAdvertLayout.removeAllViews();
                    NativeExpressADView nativeExpressADView = nativeExpressADViewList.get(0);
                    // An Android view can have only one parent, so an ad view still attached
                    // elsewhere is detached before being added here.
                    if (nativeExpressADView.getParent() != null) {
                        LinearLayout viewGroup = (LinearLayout) nativeExpressADView.getParent();
                        if (viewGroup != null) {
                            viewGroup.removeView(nativeExpressADView);
                        }
                    }
                    nativeExpressADView.render();
                    tencentAdvertLayout.addView(nativeExpressADView);
                    // A strip 1dp high in the background colour, with a 10dp top margin, is added
                    // under the ad as a divider.
                    TextView line = new TextView(getPageContext());
                    line.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.background));
                    LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, HHSoftDensityUtils.dip2px(getPageContext(), 1));
                    lineLayoutParams.setMargins(0, HHSoftDensityUtils.dip2px(getPageContext(), 10), 0, 0);
                    tencentAdvertLayout.addView(line, lineLayoutParams);
                } else {
                    tencentAdvertLayout.setVisibility(View.GONE);
                }
            });
        } else {
            // The callback's list only decides whether the ad block shows. The title, image and
            // click registration come from the first element of nrAdList.
            BaiduAdsManager.loadAd(getPageContext(), data -> {
                List<?> baiduAdvertList = (List<?>) data;
                if (baiduAdvertList != null && baiduAdvertList.size() > 0) {
                    advertLayout.setVisibility(View.VISIBLE);
                    advertTitleTextView.setText(nrAdList.get(0).getTitle());
                    // Image width is the screen width minus 30dp, and height is two fifths of that
                    // with integer division. For a 1080px screen at density 3: 1080 - 90 = 990px
                    // wide and 990 * 2 / 5 = 396px high.
                    int width = HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 30);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width * 2 / 5);
                    advertImageView.setLayoutParams(layoutParams);
                    HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_5_2, nrAdList.get(0).getImageUrl(), advertImageView);
                    // Registers the ad layout with the response for interaction; all four
                    // interaction callbacks are empty.
                    nrAdList.get(0).registerViewForInteraction(advertLayout, new NativeResponse.AdInteractionListener() {
                        @Override
                        public void onAdClick() {

                        }

                        @Override
                        public void onAdUnionClick() {

                        }

                        @Override
                        public void onADExposed() {

                        }

                        @Override
                        public void onADStatusChanged() {

                        }
                    });
                } else {
                    advertLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 点赞方法调用
     *
     * @param type        点赞类型
     * @param fPostion    父条目
     * @param sonPosition 子条目
     */
    private void likeOrUnlikeComment(String type, int fPostion, final int sonPosition) {
        // Needs login, else LoginActivity opens. A sonPosition of -1 takes the ID of the top-level
        // comment at fPostion; any other value takes reply sonPosition under it.
        if (UserInfoUtils.isLogin(getPageContext())) {
            //招聘信息点赞点踩接口CommentID
            String commentID;
            if (-1 == sonPosition) {
                commentID = getPageListData().get(fPostion).getInfoCommentID();
            } else {
                commentID = getPageListData().get(fPostion).getReplyCommentInfos().get(sonPosition).getInfoCommentID();
            }
            addRequestCallToMap("supportOrOpposeRecruitComment",
                    RecruitmentDataManager.supportOrOpposeRecruitComment(
                            UserInfoUtils.getUserID(getPageContext()),
                            commentID, type, (call, response) -> {
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                // On 100 the matching count is raised locally by one instead of
                                // reloading. A support count of "5" becomes "6", and with 0 as the
                                // fallback an unreadable value becomes "1". The opposite count is
                                // left as is, typeValue records the type sent, and the adapter
                                // then redraws.
                                if (100 == response.code) {
                                    if (-1 == sonPosition) {
                                        if ("1".equals(type)) {
                                            int likeNum = TurnsUtils.getInt(
                                                    getPageListData().get(fPostion).getSupportNum(), 0);
                                            likeNum++;
                                            getPageListData().get(fPostion).setSupportNum(likeNum + "");
                                        } else {
                                            int likeNum = TurnsUtils.getInt(
                                                    getPageListData().get(fPostion).getOpposeNum(), 0);
                                            likeNum++;
                                            getPageListData().get(fPostion).setOpposeNum(likeNum + "");
                                        }
                                        getPageListData().get(fPostion).setTypeValue(type);
                                    } else {
                                        if ("1".equals(type)) {
                                            int liksNum = TurnsUtils.getInt(
                                                    getPageListData().get(fPostion).getReplyCommentInfos()
                                                            .get(sonPosition).getSupportNum(), 0);
                                            liksNum++;
                                            getPageListData().get(fPostion).getReplyCommentInfos()
                                                    .get(sonPosition).setSupportNum(liksNum + "");
                                        } else {
                                            int liksNum = TurnsUtils.getInt(
                                                    getPageListData().get(fPostion).getReplyCommentInfos()
                                                            .get(sonPosition).getOpposeNum(), 0);
                                            liksNum++;
                                            getPageListData().get(fPostion).getReplyCommentInfos()
                                                    .get(sonPosition).setOpposeNum(liksNum + "");
                                        }
                                        getPageListData().get(fPostion).getReplyCommentInfos()
                                                .get(sonPosition).setTypeValue(type);
                                    }
                                    commentAdapter.notifyDataSetChanged();
                                }
                            }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        } else {
            startActivity(new Intent(getPageContext(), LoginActivity.class));
        }
    }

    /**
     * 评论回复
     *
     * @param firstPosition  父条目的索引地址
     * @param secondPosition 回复子条目地址
     * @param type           回复父子条目的评论
     * @param content        回复内容
     */
    private void replyComment(int firstPosition, int secondPosition, String type, String content) {
        //根据评论回复界面传递过来的type
        String parentInfoCommentID;
        String parentUserID;
        String infoCommentID;
        // Type "1" targets a top-level comment, whose ID serves as both comment ID and parent
        // comment ID and whose author is the parent user. Type "2" takes comment ID and parent
        // user from the reply, while the parent comment ID stays the top-level one. Replying to
        // reply 0 under comment 3 sends comment 3's ID as parent, plus reply 0's ID and author.
        if ("1".equals(type)) {
            parentUserID = getPageListData().get(firstPosition).getUserID();
            infoCommentID = getPageListData().get(firstPosition).getInfoCommentID();
            parentInfoCommentID = getPageListData().get(firstPosition).getInfoCommentID();
        } else {
            parentUserID = getPageListData().get(firstPosition).getReplyCommentInfos()
                    .get(secondPosition).getUserID();
            infoCommentID = getPageListData().get(firstPosition).getReplyCommentInfos()
                    .get(secondPosition).getInfoCommentID();
            parentInfoCommentID = getPageListData().get(firstPosition).getInfoCommentID();
        }
        // The IDs above are read before the login check, so the positions must still be valid even
        // when login then redirects.
        if (UserInfoUtils.isLogin(getPageContext())) {
            addRequestCallToMap("addRecruitmentComment", RecruitmentDataManager.addRecruitmentComment(
                    recruitmentID, UserInfoUtils.getUserID(getPageContext()), content, parentInfoCommentID,
                    infoCommentID, parentUserID, (call, response) -> {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        // On success the dialog closes and the whole list reloads, so the reply
                        // shows up from fresh data rather than being inserted locally.
                        if (100 == response.code) {
                            DialogUtils.closeMomentsCommentDialogFragment();
                            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                        }
                    }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        } else {
            startActivity(new Intent(getPageContext(), LoginActivity.class));
        }
    }

    /**
     * 初始化头部视图
     *
     * @return 头部视图
     */
    private View initView() {
        // Inflates the detail layout used as the list header and keeps its views. contentTextView
        // set here is the marker init checks, and the nested comment list gets no divider.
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
        commentListView = (HHAtMostListView) view.findViewById(R.id.lv_recruitment_detail_comment);
        commentListView.setDividerHeight(0);

        advertLayout = view.findViewById(R.id.ll_recruitment_detail_advert);
        advertTitleTextView = view.findViewById(R.id.tv_recruitment_detail_advert_title);
        advertImageView = view.findViewById(R.id.iv_recruitment_detail_advert);
        tencentAdvertLayout = view.findViewById(R.id.ll_recruitment_detail_tencent_advert);
        return view;
    }

    /**
     * 招聘底部栏
     *
     * @return 底部栏
     */
    private View initBottomView() {
        // Viewer bar; its fields stay null in owner mode, which bindData and initListener rely on.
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
     * 招聘底部栏
     *
     * @return 底部栏
     */
    private View initEditBottomView() {
        // Owner bar; its fields stay null in viewer mode, which initListener uses to choose which
        // listeners to attach.
        View view = View.inflate(getPageContext(), R.layout.include_recruitment_edit_bottom, null);
        deleteTextView = (TextView) view.findViewById(R.id.tv_recruitment_edit_delete);
        editTextView = (TextView) view.findViewById(R.id.tv_recruitment_edit);
        refreshTextView = (TextView) view.findViewById(R.id.tv_recruitment_edit_refresh);
        return view;
    }

    /**
     * 监听事件
     */
    private void initListener() {
        // A non-null commentNumTextView marks the viewer bar. The header's post comment button is
        // wired only here, so in owner mode it has no listener.
        if (null != commentNumTextView) {
            postCommentTextView.setOnClickListener(this);
            collectImageView.setOnClickListener(this);
            shareImageView.setOnClickListener(this);
            commentFrameLayout.setOnClickListener(this);
            //拥有立即沟通功能界面只显示立即沟通（本人及转换页面禁止有此按钮）
            if ("1".equals(recruitmentInfo.getIsOpenCommunicate())) {
                // With the post's communicate flag "1", the chat button replaces the add comment
                // button. In both cases only the visible button gets a click listener.
                communicateNowTextView.setOnClickListener(this);
                communicateNowTextView.setVisibility(View.VISIBLE);
                addCommentTextView.setVisibility(View.GONE);
            } else {
                communicateNowTextView.setVisibility(View.GONE);
                addCommentTextView.setVisibility(View.VISIBLE);
                addCommentTextView.setOnClickListener(this);
            }
        }
        if (null != deleteTextView) {
            deleteTextView.setOnClickListener(this);
            editTextView.setOnClickListener(this);
            refreshTextView.setOnClickListener(this);
        }
    }

    /**
     * Sixteen rows per page. The page number sent by recruitmentCommentList comes from
     * getPageIndex, not from this size.
     */
    @Override
    protected int getPageSize() {
        return 16;
    }
}
