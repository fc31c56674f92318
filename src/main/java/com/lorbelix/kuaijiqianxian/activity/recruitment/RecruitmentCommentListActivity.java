/*
 * Shows a paged list of comments for one recruitment item whose ID comes from the launching
 * intent, with newest or hot sorting, like and dislike votes, replies and new top-level comments.
 * The base list class calls getListData for each page. The first successful response also builds
 * the header and footer once. Each response hands the page's comments back through the callback
 * and shows the item title. Votes update counts in the loaded data after the server accepts them.
 * Sort changes, the refresh button and accepted posts or replies set the LOADING state again, the
 * same step onCreate uses before the first request.
 */
package com.lorbelix.kuaijiqianxian.activity.recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.login.LoginActivity;
import com.lorbelix.kuaijiqianxian.adapter.CommentAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.RecruitmentDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.CommentAllInfo;
import com.lorbelix.kuaijiqianxian.model.CommentInfo;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.TurnsUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.List;

/**
 * 招聘新闻跳转评论界面
 *
 */
public class RecruitmentCommentListActivity extends HHSoftUIBaseListActivity<CommentInfo> implements
        View.OnClickListener {

    // TODO 全局变量
    /**
     * 招聘ID
     */
    private String recruitmentID;
    /**
     * 排序值：1，最新，2，热门
     */
    private String commentSortType = "1";

    /**
     * 适配器
     */
    private CommentAdapter commentAdapter;

    /**
     * 评论值
     */
    private CommentAllInfo commentAllInfo;

    // TODO 控件
    private TextView addCommentTextView;
    private ImageView returnImageView;
    private ImageView refreshImageView;
    private ImageView backToTheTopImageView;

    private TextView titleTextView;
    private TextView lookingOrinigalTextView;
    private TextView newTextView;
    private TextView hotTextView;

    // TODO 声明周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPageListView().setFastScrollEnabled(false);
        topViewManager().titleTextView()
                .setText(R.string.recruitment_comment);
        // The ID is sent with every list, comment and reply request, so callers must put it under
        // the extra key "recruitmentID".
        recruitmentID = getIntent().getStringExtra("recruitmentID");
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    // TODO 请求数据
    @Override
    protected void getListData(HHSoftCallBack callBack) {
        // The request is stored under a fixed key and sends the current sort type, user ID,
        // recruitment ID and page index as strings; response code 100 means success.
        addRequestCallToMap("recruitmentCommentInfo",
                RecruitmentDataManager.recruitmentCommentInfo(commentSortType, UserInfoUtils.getUserID(getPageContext()),
                        recruitmentID, "" + getPageIndex(), (call, response) -> {
                            if (100 == response.code) {
                                commentAllInfo = (CommentAllInfo) response.object;
                                // init must run before bindData, because titleTextView only exists
                                // once initTopView has inflated the header.
                                init();
                                List<CommentInfo> commentInfos = commentAllInfo.getCommentInfos();
                                // Any response other than 100, and any failure, passes null to the
                                // base class instead of a list.
                                callBack.callBack(commentAllInfo.getCommentInfos());
                                bindData();
                                // Only an empty, non-null first page switches to the no-data
                                // state; an empty later page leaves the rows already loaded on
                                // screen.
                                if (1 == getPageIndex() && null != commentInfos && commentInfos.size() == 0) {
                                    loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                                }
                            } else {
                                callBack.callBack(null);
                            }
                        }, (call, e) -> callBack.callBack(null)));
    }

    // TODO 初始化
    private void init() {
        // addCommentTextView stays null until initBottomView runs, so it guards against adding the
        // header and footer twice. initListener still runs on every page and sets the same
        // listener again.
        if (null == addCommentTextView) {
            topViewManager().topView().removeAllViews();
            topViewManager().topView().addView(initTopView());
            contentView().addView(initBottomView());
        }
        initListener();
    }

    @Override
    protected BaseAdapter instanceAdapter(List<CommentInfo> pageListData) {
        // The adapter is kept in a field so likeOrUnlikeComment can refresh the rows after a vote.
        return commentAdapter = new CommentAdapter(getPageContext(), pageListData, new IAdapterViewClickListener() {
            @Override
            public void adapterViewClickListener(final int position, View parentView) {
                // The clicked view's tag selects the action, so tags must be non-null Strings; a
                // tag matching no case does nothing.
                switch ((String) parentView.getTag()) {
                    case "like":
                        // TODO 点赞
                        likeOrUnlikeComment("1", position, -1);
                        break;
                    case "unlike":
                        // TODO 点踩
                        likeOrUnlikeComment("2", position, -1);
                        break;
                    case "reply":
                        // TODO 评论
                        DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(),
                                bundle -> replyComment(position, -1, bundle.getString("content")));
                        break;
                }
            }

            @Override
            public void adapterViewClickListener(final int fatherPosition, final int int_position, View parentView) {
                switch ((String) parentView.getTag()) {
                    case "replyLike":
                        // TODO 点赞
                        likeOrUnlikeComment("1", fatherPosition, int_position);
                        break;
                    case "replyUnlike":
                        // TODO 点踩
                        likeOrUnlikeComment("2", fatherPosition, int_position);
                        break;
                    case "replyReply":
                        // TODO 评论
                        DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(),
                                bundle -> replyComment(fatherPosition, int_position, bundle.getString("content")));
                        break;
                }
            }
        });
    }

    // TODO 控件点击
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_hot:
                // TODO 热门
                hotTextView.setBackgroundResource(R.drawable.shape_bg_comment_most_new_90);
                hotTextView.setTextColor(getResources().getColor(R.color.color_orange));
                // Padding is set again after each background change because a new background
                // drawable can replace a view's padding. The values are 10dp on the sides and 5dp
                // above and below.
                hotTextView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 10),
                        HHSoftDensityUtils.dip2px(getPageContext(), 5),
                        HHSoftDensityUtils.dip2px(getPageContext(), 10),
                        HHSoftDensityUtils.dip2px(getPageContext(), 5)
                );
                newTextView.setBackgroundResource(R.drawable.shape_bg_comment_most_hot_90);
                newTextView.setTextColor(getResources().getColor(R.color.text_black_hint));
                newTextView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 10),
                        HHSoftDensityUtils.dip2px(getPageContext(), 5),
                        HHSoftDensityUtils.dip2px(getPageContext(), 10),
                        HHSoftDensityUtils.dip2px(getPageContext(), 5)
                );
                // "2" requests hot ordering in every later getListData call until "1" is chosen
                // again.
                commentSortType = "2";
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                break;
            case R.id.tv_comment_new:
                // TODO 最新
                newTextView.setBackgroundResource(R.drawable.shape_bg_comment_most_new_90);
                newTextView.setTextColor(getResources().getColor(R.color.color_orange));
                newTextView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 10),
                        HHSoftDensityUtils.dip2px(getPageContext(), 5),
                        HHSoftDensityUtils.dip2px(getPageContext(), 10),
                        HHSoftDensityUtils.dip2px(getPageContext(), 5)
                );
                hotTextView.setBackgroundResource(R.drawable.shape_bg_comment_most_hot_90);
                hotTextView.setTextColor(getResources().getColor(R.color.text_black_hint));
                hotTextView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 10),
                        HHSoftDensityUtils.dip2px(getPageContext(), 5),
                        HHSoftDensityUtils.dip2px(getPageContext(), 10),
                        HHSoftDensityUtils.dip2px(getPageContext(), 5)
                );
                commentSortType = "1";
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                break;
            // This case has no statement of its own and falls through, so it also finishes the
            // activity.
            case R.id.tv_comment_looking_orinigal:
                // TODO 查看原文
            case R.id.iv_comment_return:
                // TODO 返回
                finish();
                break;
            case R.id.iv_comment_back_to_the_top:
                // TODO 回到顶部
                getPageListView().smoothScrollToPosition(0);
                break;
            case R.id.iv_comment_refresh:
                // TODO 刷新加载
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                break;
            case R.id.tv_comment_add:
                // TODO 评论
                DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(), bundle -> {
                    if (UserInfoUtils.isLogin(getPageContext())) {
                        // The three "0" values fill the positions where replyComment passes the
                        // comment ID, parent ID and replied-to user, which marks this as a
                        // top-level comment.
                        addRequestCallToMap("addRecruitmentComment",
                                RecruitmentDataManager.addRecruitmentComment(recruitmentID,
                                        UserInfoUtils.getUserID(getPageContext()),
                                        bundle.getString("content"), "0", "0", "0",
                                        (call, response) -> {
                                            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                            if (100 == response.code) {
                                                // The dialog is closed and the list reloaded only on
                                                // code 100; the toast shows the server message
                                                // either way. RESULT_OK is set for whichever screen
                                                // started this one.
                                                DialogUtils.closeMomentsCommentDialogFragment();
                                                setResult(RESULT_OK);
                                                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                                            }
                                        },
                                        (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
                    } else {
                        startActivity(new Intent(getPageContext(), LoginActivity.class));
                    }
                });
                break;
        }
    }

    // TODO 绑定数据
    private void bindData() {
        // The title comes from the latest response, so every page sets it again.
        titleTextView.setText(commentAllInfo.getInfoTitle());
    }

    // TODO 是否点赞或者点踩评论
    private void likeOrUnlikeComment(String type, int fatherPosition, int intPosition) {
        if (UserInfoUtils.isLogin(getPageContext())) {
            // The target is looked up before the request, only to send its comment ID.
            CommentInfo info = -1 == intPosition ? getPageListData().get(fatherPosition) : getPageListData()
                    .get(fatherPosition).getReplyCommentInfos().get(intPosition);
            final int position = fatherPosition;
            final int int_position = intPosition;
            final String stateType = type;
            addRequestCallToMap("supportOrOpposeRecruitComment",
                    RecruitmentDataManager.supportOrOpposeRecruitComment(UserInfoUtils.getUserID(getPageContext()), info.getInfoCommentID(), type, (call, response) -> {
                        // The server message is shown whether or not the vote was accepted.
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        if (100 == response.code) {
                            if (-1 == int_position) {
                                if ("1".equals(stateType)) {
                                    // Counts are stored as strings, so each is parsed with 0 as
                                    // the fallback, incremented and written back: "7" becomes "8".
                                    int temp = TurnsUtils.getInt(getPageListData().get(position).getSupportNum(), 0);
                                    int temp_add = temp + 1;
                                    getPageListData().get(position).setSupportNum(temp_add + "");
                                } else {
                                    int temp = TurnsUtils.getInt(getPageListData().get(position).getOpposeNum(), 0);
                                    int temp_add = temp + 1;
                                    getPageListData().get(position).setOpposeNum(temp_add + "");
                                }
                                // The vote type is saved on the comment next to the new count.
                                getPageListData().get(position).setTypeValue(stateType);
                            } else {
                                if ("1".equals(stateType)) {
                                    int temp = TurnsUtils.getInt(getPageListData().get(position).getReplyCommentInfos().get(int_position).getSupportNum(), 0);
                                    int temp_add = temp + 1;
                                    getPageListData().get(position).getReplyCommentInfos().get(int_position).setSupportNum(temp_add + "");
                                } else {
                                    int temp = TurnsUtils.getInt(getPageListData().get(position).getReplyCommentInfos().get(int_position).getOpposeNum(), 0);
                                    int temp_add = temp + 1;
                                    getPageListData().get(position).getReplyCommentInfos().get(int_position).setOpposeNum(temp_add + "");
                                }
                                getPageListData().get(position).getReplyCommentInfos().get(int_position).setTypeValue(stateType);
                            }
                            // A single refresh after either branch redraws the changed row.
                            commentAdapter.notifyDataSetChanged();
                        }
                    }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        } else {
            startActivity(new Intent(getPageContext(), LoginActivity.class));
        }
    }

    //TODO 评论评论
    private void replyComment(int fatherPosition, int intPosition, String comment) {
        // The three IDs default to empty strings and are filled by the branch below.
        String infoCommentID = "";
        String pid = "";
        String rUID = "";

        // Replying to a top-level comment uses its own ID as both thread and parent, with its
        // author as the user being replied to.
        if (-1 == intPosition) {
            rUID = getPageListData().get(fatherPosition).getUserID();
            pid = getPageListData().get(fatherPosition).getInfoCommentID();
            infoCommentID = getPageListData().get(fatherPosition).getInfoCommentID();
        } else {
            // Replying to a reply keeps the top-level comment's ID as the thread, uses the reply's
            // ID as parent and its author as the user being replied to.
            rUID = getPageListData().get(fatherPosition).getReplyCommentInfos().get(intPosition).getUserID();
            pid = getPageListData().get(fatherPosition).getReplyCommentInfos().get(intPosition).getInfoCommentID();
            infoCommentID = getPageListData().get(fatherPosition).getInfoCommentID();
        }
        if (UserInfoUtils.isLogin(getPageContext())) {
            // This uses the same endpoint and request key as a new top-level comment, with the
            // thread, parent and user IDs in place of the zeros.
            addRequestCallToMap("addRecruitmentComment",
                    RecruitmentDataManager.addRecruitmentComment(recruitmentID,
                            UserInfoUtils.getUserID(getPageContext()), comment, infoCommentID, pid, rUID,
                            (call, response) -> {
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                if (100 == response.code) {
                                    DialogUtils.closeMomentsCommentDialogFragment();
                                    setResult(RESULT_OK);
                                    loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                                }
                            },
                            (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        } else {
            startActivity(new Intent(getPageContext(), LoginActivity.class));
        }
    }

    // TODO 初始化顶部布局
    private View initTopView() {
        // The header holds the item title, the view-original link and the two sort toggles;
        // onClick and initListener need these fields set first.
        View view = View.inflate(getPageContext(), R.layout.include_comment_top, null);
        titleTextView = (TextView) view.findViewById(R.id.tv_comment_news_title);
        lookingOrinigalTextView = (TextView) view.findViewById(R.id.tv_comment_looking_orinigal);
        newTextView = (TextView) view.findViewById(R.id.tv_comment_new);
        hotTextView = (TextView) view.findViewById(R.id.tv_comment_hot);
        return view;
    }

    // TODO 初始化底部布局
    private View initBottomView() {
        // The footer holds return, refresh, back-to-top and add-comment. Assigning
        // addCommentTextView here is what stops init from adding the views again.
        View view = View.inflate(getPageContext(), R.layout.include_comment_bottom_add, null);
        returnImageView = (ImageView) view.findViewById(R.id.iv_comment_return);
        refreshImageView = (ImageView) view.findViewById(R.id.iv_comment_refresh);
        backToTheTopImageView = (ImageView) view.findViewById(R.id.iv_comment_back_to_the_top);
        addCommentTextView = (TextView) view.findViewById(R.id.tv_comment_add);
        return view;
    }

    // TODO 初始化监听
    private void initListener() {
        // This must run after initTopView and initBottomView, because every field used here is
        // null before them.
        lookingOrinigalTextView.setOnClickListener(this);
        newTextView.setOnClickListener(this);
        hotTextView.setOnClickListener(this);
        returnImageView.setOnClickListener(this);
        refreshImageView.setOnClickListener(this);
        backToTheTopImageView.setOnClickListener(this);
        addCommentTextView.setOnClickListener(this);
    }

    @Override
    protected boolean isRefresh() {
        // The base list class reads this flag; it returns false here.
        return false;
    }

    @Override
    protected void itemClickListener(int position) {
    }

    @Override
    protected int getPageSize() {
        // Each request asks for 16 comments per page.
        return 16;
    }
}
