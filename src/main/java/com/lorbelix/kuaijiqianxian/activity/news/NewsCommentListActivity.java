/*
 * Shows the comments of one news item in a paged list, sorted either newest ("1") or hottest
 * ("2"), and lets the user vote on, reply to and add comments. The base list activity calls
 * getListData for each page. The first successful response replaces the default top bar and adds a
 * bottom bar, after which onClick drives sorting, refresh, scroll-to-top and adding. Votes patch
 * the loaded list in place and only redraw the adapter, while new comments and replies set
 * RESULT_OK and put the page back into the loading state. A comment is addressed by a group index
 * plus a child index, where a child of -1 means the top-level comment itself.
 */
package com.lorbelix.kuaijiqianxian.activity.news;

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
import com.lorbelix.kuaijiqianxian.datamanager.NewsDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.CommentAllInfo;
import com.lorbelix.kuaijiqianxian.model.CommentInfo;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.TurnsUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.List;

public class NewsCommentListActivity extends HHSoftUIBaseListActivity<CommentInfo> implements View.OnClickListener {

    /**
     * 评论类型，1最新，2最热
     */
    private String commentSortType = "1";

    /**
     * Read once in onCreate from the "newsID" intent extra and sent with every comment-list and
     * add-comment request.
     */
    private String newsID;

    private TextView titleTextView;
    private TextView lookingOrinigalTextView;
    private TextView newTextView;
    private TextView hotTextView;

    private ImageView returnImageView;
    private ImageView refreshImageView;
    private ImageView backToTheTopImageView;
    /**
     * Also marks whether the custom top and bottom bars exist: init builds them only while this is
     * still null.
     */
    private TextView addCommentTextView;

    private CommentAdapter commentAdapter;

    /**
     * Latest successful page response; bindData reads the title from it, so it must be set before
     * bindData runs.
     */
    private CommentAllInfo commentAllInfo;

    @Override
    protected int getPageSize() {
        return 16;
    }

    @Override
    protected boolean isRefresh() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPageListView().setFastScrollEnabled(false);
        topViewManager().titleTextView().setText(R.string.news_comment);
        newsID = getIntent().getStringExtra("newsID");
        // Set after newsID is read, since getListData sends newsID with each page request.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * Requests one page for the current sort type, user ID, newsID and page index (sent as a
     * string). Code 100 counts as success; any other code, and any network failure, hands null to
     * the base list's callback.
     */
    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        addRequestCallToMap("newsCommentInfo", NewsDataManager.newsCommentInfo(commentSortType, UserInfoUtils.getUserID(getPageContext()), newsID, getPageIndex() + "", (call, response) -> {
            if (100 == response.code) {
                commentAllInfo = (CommentAllInfo) response.object;
                // init runs before the data is handed on, so the header views exist when bindData
                // writes the title below.
                init();
                List<CommentInfo> commentInfos = commentAllInfo.getCommentInfos();
                callBack.callBack(commentAllInfo.getCommentInfos());
                bindData();
                // Only the first page can switch the screen to the no-data state; an empty later
                // page, or a null list, leaves the load state unchanged here.
                if (1 == getPageIndex()) {
                    if (commentInfos != null && commentInfos.size() == 0) {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    }
                }
            } else {
                callBack.callBack(null);
            }
        }, (call, t) -> callBack.callBack(null)));
    }

    /**
     * Runs after every successful page. The bars are inflated only once, clearing everything in
     * the top view and appending the bottom bar to the content view; listeners are set again each
     * time, which reassigns the same handler.
     */
    private void init() {
        if (null == addCommentTextView) {
            topViewManager().topView().removeAllViews();
            topViewManager().topView().addView(initTopView());
            contentView().addView(initBottomView());
        }
        initListener();
    }

    /**
     * Creates the comment adapter over the base list's data and routes its clicks by the clicked
     * view's String tag; tags not listed do nothing. Top-level clicks pass -1 as the child index
     * so likeOrUnlikeComment and replyComment act on the comment itself, while reply clicks pass
     * the reply's index. commentAdapter is kept so vote results can redraw the list.
     */
    @Override
    protected BaseAdapter instanceAdapter(List<CommentInfo> pageListData) {
        commentAdapter = new CommentAdapter(getPageContext(), pageListData, new IAdapterViewClickListener() {
            @Override
            public void adapterViewClickListener(final int groupPosition, View view) {
                String tag = (String) view.getTag();
                switch (tag) {
                    case "like":
                        //点赞
                        likeOrUnlikeComment("1", groupPosition, -1);
                        break;
                    case "unlike":
                        //点踩
                        likeOrUnlikeComment("2", groupPosition, -1);
                        break;
                    // The dialog returns the typed text under the "content" key; the login check
                    // happens inside replyComment, after the user has typed.
                    case "reply":
                        //打开输入框
                        DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(), bundle -> {
                            //点击确定按钮
                            replyComment(groupPosition, -1, bundle.getString("content"));
                        });
                        break;
                }
            }

            @Override
            public void adapterViewClickListener(final int groupPosition, int childPosition, View view) {
                String tag = (String) view.getTag();
                switch (tag) {
                    case "replyLike":
                        //点赞
                        likeOrUnlikeComment("1", groupPosition, childPosition);

                        break;
                    case "replyUnlike":
                        //点踩
                        likeOrUnlikeComment("2", groupPosition, childPosition);
                        break;
                    case "replyReply":
                        // Same dialog as a top-level reply, but the reply targets the child
                        // comment at childPosition.
                        DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(), bundle -> {
                            //点击确定按钮
                            replyComment(groupPosition, childPosition, bundle.getString("content"));
                        });
                        break;
                }
            }
        });
        return commentAdapter;
    }

    /**
     * Row taps do nothing; every action comes through the adapter's view callbacks.
     */
    @Override
    protected void itemClickListener(int position) {

    }


    /**
     * Handles the header and bottom bar views registered in initListener, told apart by view ID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_looking_orinigal:
                finish();
                break;
            // Marks "newest" as selected (orange text, highlighted background) and "hottest" as
            // not. Padding is reapplied after each setBackgroundResource because a new background
            // drawable can replace the view's padding with its own.
            case R.id.tv_comment_new:
                newTextView.setBackgroundResource(R.drawable.shape_bg_comment_most_new_90);
                newTextView.setTextColor(getResources().getColor(R.color.color_orange));
                newTextView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 10), HHSoftDensityUtils.dip2px(getPageContext(), 5), HHSoftDensityUtils.dip2px(getPageContext(), 10), HHSoftDensityUtils.dip2px(getPageContext(), 5));
                hotTextView.setBackgroundResource(R.drawable.shape_bg_comment_most_hot_90);
                hotTextView.setTextColor(getResources().getColor(R.color.text_black_hint));
                hotTextView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 10), HHSoftDensityUtils.dip2px(getPageContext(), 5), HHSoftDensityUtils.dip2px(getPageContext(), 10), HHSoftDensityUtils.dip2px(getPageContext(), 5));
                // The new order only takes effect on the next getListData call, which reads this
                // field.
                commentSortType = "1";
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                break;
            // Mirror of the newest case: the selected look always uses
            // shape_bg_comment_most_new_90 with orange text, the unselected look
            // shape_bg_comment_most_hot_90 with the hint color, whichever button is chosen.
            case R.id.tv_comment_hot:
                hotTextView.setBackgroundResource(R.drawable.shape_bg_comment_most_new_90);
                hotTextView.setTextColor(getResources().getColor(R.color.color_orange));
                hotTextView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 10), HHSoftDensityUtils.dip2px(getPageContext(), 5), HHSoftDensityUtils.dip2px(getPageContext(), 10), HHSoftDensityUtils.dip2px(getPageContext(), 5));
                newTextView.setBackgroundResource(R.drawable.shape_bg_comment_most_hot_90);
                newTextView.setTextColor(getResources().getColor(R.color.text_black_hint));
                newTextView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 10), HHSoftDensityUtils.dip2px(getPageContext(), 5), HHSoftDensityUtils.dip2px(getPageContext(), 10), HHSoftDensityUtils.dip2px(getPageContext(), 5));
                commentSortType = "2";
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                break;
            case R.id.iv_comment_return:
                finish();
                break;
            // Refresh keeps the current sort type and only returns the page to the loading state.
            case R.id.iv_comment_refresh:
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                break;
            case R.id.iv_comment_back_to_the_top:
                getPageListView().smoothScrollToPosition(0);
                break;
            // The dialog opens for everyone, and login is checked only when the user confirms; a
            // logged-out user is sent to LoginActivity and the typed text is not submitted. The
            // three "0" arguments sit where replyComment passes the reply user, reply comment and
            // parent comment IDs.
            case R.id.tv_comment_add:
                //点击添加按钮事件
                DialogUtils.showMomentsCommentDialogFragment(getSupportFragmentManager(), bundle -> {
                    if (UserInfoUtils.isLogin(getPageContext())) {
                        addRequestCallToMap("addNewsComment", NewsDataManager.addNewsComment("0", "0", "0", bundle.getString("content"), UserInfoUtils.getUserID(getPageContext()), newsID, (call, response) -> {
                            // The server message is shown on success and failure alike; only code
                            // 100 closes the dialog, sets RESULT_OK for the calling screen and
                            // reloads the list.
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            if (100 == response.code) {
                                DialogUtils.closeMomentsCommentDialogFragment();
                                setResult(RESULT_OK);
                                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                            }
                        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
                    } else {
                        startActivity(new Intent(getPageContext(), LoginActivity.class));
                    }
                });
                break;
        }
    }

    /**
     * titleTextView exists only after init has run, which is why getListData calls init first.
     */
    private void bindData() {
        titleTextView.setText(commentAllInfo.getInfoTitle());
    }

    /**
     * Sends a vote of type "1" (support) or "2" (oppose) for the comment at groupPosition, or for
     * its reply when childPosition is not -1. On code 100 the local item is patched instead of
     * reloading: the matching counter is parsed with a default of 0 and raised by one, so a
     * supportNum of "7" becomes "8". The other counter is left as it was. A logged-out user goes
     * to LoginActivity and no request is sent.
     */
    private void likeOrUnlikeComment(String type, final int groupPosition, final int childPosition) {
        if (UserInfoUtils.isLogin(getPageContext())) {
            // Uses the reply's infoCommentID when childPosition is given, otherwise the top-level
            // comment's.
            addRequestCallToMap("supportOrOpposeNewsComment", NewsDataManager.supportOrOpposeNewsComment(type, (-1 == childPosition ? getPageListData().get(groupPosition) : getPageListData().get(groupPosition).getReplyCommentInfos().get(childPosition)).getInfoCommentID(), UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                if (100 == response.code) {
                    if (-1 == childPosition) {
                        if ("1".equals(type)) {
                            int i = TurnsUtils.getInt(getPageListData().get(groupPosition).getSupportNum(), 0);
                            i++;
                            getPageListData().get(groupPosition).setSupportNum(i+"");

                        } else {
                            int i = TurnsUtils.getInt(getPageListData().get(groupPosition).getOpposeNum(), 0);
                            i++;
                            getPageListData().get(groupPosition).setOpposeNum(i+"");
                        }
                        // typeValue records which vote was cast, so the adapter can show it after
                        // notifyDataSetChanged.
                        getPageListData().get(groupPosition).setTypeValue(type);
                    } else {
                        if ("1".equals(type)) {
                            int i = TurnsUtils.getInt(getPageListData().get(groupPosition).getReplyCommentInfos().get(childPosition).getSupportNum(), 0);
                            i++;
                            getPageListData().get(groupPosition).getReplyCommentInfos().get(childPosition).setSupportNum(i+"");
                        } else {
                            int i = TurnsUtils.getInt(getPageListData().get(groupPosition).getReplyCommentInfos().get(childPosition).getOpposeNum(), 0);
                            i++;
                            getPageListData().get(groupPosition).getReplyCommentInfos().get(childPosition).setOpposeNum(i+"");
                        }
                        getPageListData().get(groupPosition).getReplyCommentInfos().get(childPosition).setTypeValue(type);
                    }
                    commentAdapter.notifyDataSetChanged();
                }
            }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        } else {
            startActivity(new Intent(getPageContext(), LoginActivity.class));
        }
    }

    /**
     * Builds the three reference IDs for a reply. For a top-level comment, its author is the reply
     * user and its own ID is both the replied-to and parent comment. For a reply, the reply's
     * author and ID are used, and the parent stays the top-level comment. For example, replying to
     * child 2 of group 0 sends child 2's ID as replyCommentID and group 0's ID as infoCommentID.
     * Success handling matches adding a comment: close the dialog, set RESULT_OK and reload.
     */
    private void replyComment(int groupPosition, int childPosition, String content) {

        String replyUserID;
        String replyCommentID;
        String infoCommentID;
        if (-1 == childPosition) {
            replyUserID = getPageListData().get(groupPosition).getUserID();
            replyCommentID = getPageListData().get(groupPosition).getInfoCommentID();
            infoCommentID = getPageListData().get(groupPosition).getInfoCommentID();
        } else {
            replyUserID = getPageListData().get(groupPosition).getReplyCommentInfos().get(childPosition).getUserID();
            replyCommentID = getPageListData().get(groupPosition).getReplyCommentInfos().get(childPosition).getInfoCommentID();
            infoCommentID = getPageListData().get(groupPosition).getInfoCommentID();
        }


        // The IDs above are read before this check; a logged-out user goes to LoginActivity and
        // nothing is sent.
        if (UserInfoUtils.isLogin(getPageContext())) {
            addRequestCallToMap("addNewsComment", NewsDataManager.addNewsComment(replyUserID, replyCommentID, infoCommentID, content, UserInfoUtils.getUserID(getPageContext()), newsID, (call, response) -> {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                if (100 == response.code) {
                    DialogUtils.closeMomentsCommentDialogFragment();
                    setResult(RESULT_OK);
                    loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
                }
            }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        } else {
            startActivity(new Intent(getPageContext(), LoginActivity.class));
        }
    }


    /**
     * Inflates the header with the title and the two sort buttons and keeps references for onClick
     * and bindData; listeners are attached later in initListener.
     */
    private View initTopView() {
        View view = View.inflate(getPageContext(), R.layout.include_comment_top, null);
        titleTextView = view.findViewById(R.id.tv_comment_news_title);
        lookingOrinigalTextView = view.findViewById(R.id.tv_comment_looking_orinigal);
        newTextView = view.findViewById(R.id.tv_comment_new);
        hotTextView = view.findViewById(R.id.tv_comment_hot);
        return view;
    }

    /**
     * Inflates the bottom bar; assigning addCommentTextView here is what stops init from building
     * the bars again.
     */
    private View initBottomView() {
        View view = View.inflate(getPageContext(), R.layout.include_comment_bottom_add, null);
        returnImageView = view.findViewById(R.id.iv_comment_return);
        refreshImageView = view.findViewById(R.id.iv_comment_refresh);
        backToTheTopImageView = view.findViewById(R.id.iv_comment_back_to_the_top);
        addCommentTextView = view.findViewById(R.id.tv_comment_add);
        return view;
    }

    /**
     * All seven views share this activity as their listener. This must run after both bars are
     * inflated, or these fields are still null.
     */
    private void initListener() {
        lookingOrinigalTextView.setOnClickListener(this);
        newTextView.setOnClickListener(this);
        hotTextView.setOnClickListener(this);

        returnImageView.setOnClickListener(this);
        refreshImageView.setOnClickListener(this);
        backToTheTopImageView.setOnClickListener(this);
        addCommentTextView.setOnClickListener(this);
    }
}
