/*
 * Builds the likes-and-comments block under a moments post from an inflated comment-bar layout.
 * `init` must run first: it looks up the child views, stores the position and listener, sets the
 * divider line, fills the likes row and fills the comments area. Likes become a comma-separated
 * row of clickable names that open a user profile screen directly. Comments become either one item
 * view per comment or, when position is -1, a single detail-style list view. The update methods
 * refill one section and adjust the divider line based on whether the other section is showing.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFriendInfoActivity;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsCommentInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsPraiseInfo;

import java.util.List;

/**
 * 朋友圈动态好友评论部分
 */
public class MomentsDynamicCommentView extends LinearLayout {
    /**
     * A position of -1 selects the detail-page comment layout in `init`; any other value is passed
     * to each comment item as its post position.
     */
    private int mPosition;
    private LinearLayout praiseLayout;
    private TextView praiseView;
    private View lineView;
    private LinearLayout commentLayout;
    private IMomentsDynamicCommentViewListener mListener;
    /**
     * Created only on the detail path of `init`; a new instance replaces the old one on each call.
     */
    private MomentsDynamicInfoCommentListView infoCommentListView;

    public MomentsDynamicCommentView(Context context) {
        super(context);
        // The layout is inflated into this view at construction, so `initView` can find its
        // children later.
        LayoutInflater.from(getContext()).inflate(R.layout.view_comment_bar, this);
    }

    public MomentsDynamicCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_comment_bar, this);
    }

    /**
     * These fields stay null until this runs from `init`, so `updatePraiseData` and
     * `updateCommentData` require `init` to have been called first.
     */
    private void initView() {
        praiseLayout = (LinearLayout) findViewById(R.id.ll_moments_dynamic_praise);
        praiseView = (TextView) findViewById(R.id.tv_moments_dynamic_praise);
        lineView = findViewById(R.id.view_moments_dynamic_line);
        commentLayout = (LinearLayout) findViewById(R.id.ll_moments_dynamic_comment);

    }

    public void init(int position, List<MomentsPraiseInfo> praiseList, List<MomentsCommentInfo> commentList, IMomentsDynamicCommentViewListener listener) {
        initView();
        mPosition = position;
        mListener = listener;
        // The divider between likes and comments shows only when both lists are non-null and
        // non-empty; for example, 2 likes and 0 comments hide it.
        if ((praiseList != null && praiseList.size() > 0) && (commentList != null && commentList.size() > 0)) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }

        // 添加点赞
        setPraiseData(praiseList);
        // 添加评论
        if (-1 == position) {
            setDynamicInfoCommentData(commentList);
        } else {
            setCommentData(commentList);
        }
    }

    //更新赞
    public void updatePraiseData(List<MomentsPraiseInfo> praiseList) {
        // The line is changed only while the comments area is visible. With comments hidden, the
        // line stays as it was, which after `init` is already hidden.
        if (praiseList != null && praiseList.size() > 0) {
            if (commentLayout.getVisibility() == View.VISIBLE) {
                lineView.setVisibility(View.VISIBLE);
            }
        } else {
            if (commentLayout.getVisibility() == View.VISIBLE) {
                lineView.setVisibility(View.GONE);
            }
        }
        setPraiseData(praiseList);
    }

    //更新评论
    public void updateCommentData(List<MomentsCommentInfo> commentList) {
        // Mirrors `updatePraiseData`, but depends on the likes row being visible. The refill
        // always uses per-comment item views, even when `init` was called with position -1.
        if (commentList != null && commentList.size() > 0) {
            if (praiseLayout.getVisibility() == View.VISIBLE) {
                lineView.setVisibility(View.VISIBLE);
            }
        } else {
            if (praiseLayout.getVisibility() == View.VISIBLE) {
                lineView.setVisibility(View.GONE);
            }
        }
        setCommentData(commentList);
    }

    //设置赞
    private void setPraiseData(List<MomentsPraiseInfo> praiseList) {
        // 添加点赞
        if (praiseList != null && praiseList.size() > 0) {
            praiseLayout.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Names are joined with ", " but with no trailing separator, so A, B and C give "A, B,
            // C". Each name carries its own click span for that user's ID.
            for (int i = 0; i < praiseList.size(); i++) {
                MomentsPraiseInfo localUser = praiseList.get(i);
                String name = localUser.getPraiseUserName();
                SpannableString spanStr = new SpannableString(name);
                spanStr.setSpan(new PraiseNameClickableSpan(localUser.getPraiseUserID()), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanStr);
                if (i < praiseList.size() - 1) {
                    builder.append(", ");
                }
            }

            praiseView.setText(builder);
            // Needed for the name spans to receive taps.
            praiseView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            praiseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A name span with no underline, drawn in the main base colour. Tapping it opens the
     * friend-info screen with the user ID under `puserID`, bypassing the listener.
     */
    private class PraiseNameClickableSpan extends ClickableSpan {
        private String user_id;

        public PraiseNameClickableSpan() {
            super();
        }

        public PraiseNameClickableSpan(String user_id) {
            super();
            this.user_id = user_id;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.main_base_color));
        }

        @Override
        public void onClick(View view) {
            Intent intent=new Intent(getContext(), UserFriendInfoActivity.class);
            intent.putExtra("puserID",user_id);
            getContext().startActivity(intent);
        }
    }

    //设置评论
    private void setCommentData(List<MomentsCommentInfo> commentList) {
        // Existing item views are cleared first so that repeated updates do not stack duplicate
        // comments.
        commentLayout.removeAllViews();
        if (commentList != null && commentList.size() > 0) {
            commentLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < commentList.size(); i++) {
                MomentsCommentInfo model = commentList.get(i);
                MomentsDynamicCommentItemView itemView = new MomentsDynamicCommentItemView(getContext());
                // The loop index becomes the comment's index, which the item view returns in reply
                // and delete bundles.
                itemView.init(model, mPosition, i, mListener);
                commentLayout.addView(itemView);
            }
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    //设置评论 动态详情
    private void setDynamicInfoCommentData(List<MomentsCommentInfo> commentList) {
        // The detail path also clears the container first, then adds one list view holding every
        // comment.
        commentLayout.removeAllViews();
        if (commentList != null && commentList.size() > 0) {
            commentLayout.setVisibility(View.VISIBLE);
            infoCommentListView = new MomentsDynamicInfoCommentListView(getContext());
            infoCommentListView.init(commentList, mListener);
            commentLayout.addView(infoCommentListView);
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 单项评论动作
     */
    public interface IMomentsDynamicCommentViewListener {
        /**
         * 删除点击事件
         *
         * @param bundle
         */
        void onCommentDeleteListener(Bundle bundle);

        /**
         * 回复事件
         *
         * @param bundle
         */
        void onCommentReplyListener(Bundle bundle);

        /**
         * 用户信息
         *
         * @param user_id
         */
        void onUserInfoListener(String user_id);
    }
}
