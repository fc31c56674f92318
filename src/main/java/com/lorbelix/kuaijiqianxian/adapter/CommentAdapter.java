/*
 * Shows a board of top-level comments, each row with its replies nested below, and passes clicks
 * on avatars, reply buttons and like/unlike counts to a screen-level callback. getView binds a
 * recycled row, builds each visible reply with childComment, then calls setState to wire and style
 * the like/unlike pair. Each CommentInfo keeps its own expand/collapse state in lookState (-1, 0
 * or 1). getView writes lookState before it builds the replies, childComment reads it to place the
 * "more"/"collapse" link, and that link changes it and calls notifyDataSetChanged so the list
 * binds again. Every clickable view shares an OnSingleClickListener that holds the comment index
 * and, for replies, the reply index. Avatar clicks open a profile or the login screen directly,
 * and all other clicks go to clickListener.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFriendInfoActivity;
import com.lorbelix.kuaijiqianxian.activity.login.LoginActivity;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.CommentInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言板的功能
 * 把每一个留言存放到CommentInfo中，一级留言的回复放到ll_comment_reply中显示
 * 快捷的完成点赞功能
 */
public class CommentAdapter extends HHSoftBaseAdapter<CommentInfo> {
    /**
     * 留言事件回调
     */
    private IAdapterViewClickListener clickListener;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param list     数据集合
     * @param listener 回调监听
     */
    public CommentAdapter(Context context, List<CommentInfo> list, IAdapterViewClickListener listener) {
        // The listener may be null; in that case onClick ignores every click, including avatar
        // clicks.
        super(context, list);
        this.clickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder is created once per inflated row and stored as the view's tag, so a
        // recycled convertView skips the findViewById lookups.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_comment, null);

            holder.headImageView = (ImageView) convertView.findViewById(R.id.iv_comment_user_head);
            holder.authImageView = (ImageView) convertView.findViewById(R.id.iv_comment_user_head_auth);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_comment_user_name);
            holder.userPositionTextView = (TextView) convertView.findViewById(R.id.tv_comment_user_position);
            holder.userInfoTextView = (TextView) convertView.findViewById(R.id.tv_comment_user_info);
            holder.floorTextView = (TextView) convertView.findViewById(R.id.tv_comment_user_floor);
            holder.commentTextView = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.likeNumTextView = (TextView) convertView.findViewById(R.id.tv_comment_like);
            holder.unlikeNumTextView = (TextView) convertView.findViewById(R.id.tv_comment_unlike);
            holder.replyTextView = (TextView) convertView.findViewById(R.id.tv_comment_reply);
            holder.replyLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position comes straight from the framework, so it must index into getList() as the
        // list stands at bind time.
        CommentInfo info = getList().get(position);
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_1_1, info.getHeadImg(), holder.headImageView);
        // 1为个人认证，2为企业认证
        if ("1".equals(info.getAuthenticationRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.user_auth);
        } else if ("2".equals(info.getAuthenticationRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.user_auth_finance);
        } else {
            holder.authImageView.setVisibility(View.GONE);
        }
        holder.nameTextView.setText(info.getNickName());
        // Only an exact empty string hides the position label. Any other value, even whitespace,
        // shows it.
        if (!"".equals(info.getPositionName())) {
            holder.userPositionTextView.setVisibility(View.VISIBLE);
            holder.userPositionTextView.setText(info.getPositionName());
        } else {
            holder.userPositionTextView.setVisibility(View.GONE);
        }
        // Builds "province + city + space + time" in one label. For example, a province, a city,
        // the space resource and a time string are joined with no other separator.
        holder.userInfoTextView.setText(info.getProvinceName() + info.getCityName() + getContext().getString(R.string.space) + info.getCommtentTime());
        // Parent comments take their floor suffix from a string resource, while replies in
        // childComment append a literal "#".
        holder.floorTextView.setText(info.getFloorLevel() + getContext().getString(R.string.floor));
        holder.commentTextView.setText(info.getCommentContent());
        holder.likeNumTextView.setText(info.getSupportNum());
        holder.unlikeNumTextView.setText(info.getOpposeNum());

        // One listener serves the avatar, the reply button and, through setState, the like/unlike
        // counts. Only the avatar is recognised by id. The other views reach the callback with
        // their tag ("reply", "like", "unlike") still attached.
        OnSingleClickListener listener = new OnSingleClickListener(position);
        // 点击头像
        holder.headImageView.setOnClickListener(listener);
        // 点击回复这条评论
        holder.replyTextView.setOnClickListener(listener);
        holder.replyTextView.setTag("reply");

        // The reply container of a recycled row may still hold the previous item's reply views. It
        // is emptied before anything is added.
        holder.replyLinearLayout.removeAllViews();
        if (null != info.getReplyCommentInfos() && 0 < info.getReplyCommentInfos().size()) {
            holder.replyLinearLayout.setVisibility(View.VISIBLE);
            // Replies are copied into a new list so that trimming it with subList only limits how
            // many rows are built. The model's own reply list stays whole, and childComment
            // indexes into that list.
            List<CommentInfo> childReplyInfoList = new ArrayList<>();
            childReplyInfoList.addAll(info.getReplyCommentInfos());
            List<CommentInfo> subList = null;
            // With more than two replies, a lookState of -1 or 0 is normalised to 0 and only the
            // first two are built. Example: 5 replies with lookState -1 become lookState 0, two
            // rows are shown, and the second row shows "watching more". With lookState 1, all 5
            // rows are built and the fifth shows "collapse".
            if (2 < childReplyInfoList.size()) {
                if (-1 == info.getLookState() || 0 == info.getLookState()) {
                    // lookState must be written here, before childComment runs, because
                    // childComment reads the parent's lookState to decide which row gets the link.
                    info.setLookState(0);
                    subList = childReplyInfoList.subList(0, 2);
                    childReplyInfoList = subList;
                }
                for (int i = 0; i < childReplyInfoList.size(); i++) {
                    holder.replyLinearLayout.addView(childComment(position, i));
                }
            } else {
                // With one or two replies, lookState is not changed. Every reply is built and
                // childComment uses whatever lookState the comment already holds.
                for (int i = 0; i < childReplyInfoList.size(); i++) {
                    holder.replyLinearLayout.addView(childComment(position, i));
                }
            }
        } else {
            holder.replyLinearLayout.setVisibility(View.GONE);
        }
        // Wiring and styling of like/unlike are delegated to setState so they run on every bind,
        // recycled or not.
        setState(holder, info.getTypeValue(), "1", listener);
        return convertView;
    }

    /**
     * Holds the views of one parent row. Replies are not kept here because they are inflated fresh
     * on each bind.
     */
    private class ViewHolder {
        /**
         * 用户头像
         */
        ImageView headImageView;
        /**
         * 头像的认证标识
         */
        ImageView authImageView;
        /**
         * 用户名
         */
        TextView nameTextView;
        /**
         * 用户的职业标识
         */
        TextView userPositionTextView;
        /**
         * 用户的信息和时间
         */
        TextView userInfoTextView;
        /**
         * 留言的楼层
         */
        TextView floorTextView;
        /**
         * 父级的留言的评论
         */
        TextView commentTextView;
        /**
         * 点赞数量
         */
        TextView likeNumTextView;
        /**
         * 点踩数量
         */
        TextView unlikeNumTextView;
        /**
         * 回复
         */
        TextView replyTextView;
        /**
         * 回复留言容器
         */
        LinearLayout replyLinearLayout;
    }

    /**
     * 二级评论，通过父级留言的位置来获取
     *
     * @param position      父级留言的位置
     * @param replyPosition 回复的位置
     * @return 返回一个视图，放到父级留言的回复容器中显示
     */
    private View childComment(int position, int replyPosition) {
        // Inflates a new reply view on every call, with no recycling. The parent and the reply are
        // both read by index from the current list, so replyPosition must be below the size of the
        // parent's reply list.
        final CommentInfo commentInfo = getList().get(position);
        final CommentInfo info = getList().get(position).getReplyCommentInfos().get(replyPosition);
        View childView = View.inflate(getContext(), R.layout.item_comment_reply, null);
        ImageView replyHeadImageView = (ImageView) childView.findViewById(R.id.iv_comment_reply_user_head);
        ImageView replyAuthImageView = (ImageView) childView.findViewById(R.id.iv_comment_reply_user_head_auth);
        TextView replyNameTextView = (TextView) childView.findViewById(R.id.tv_comment_reply_user_name);
        TextView replyPositionTextView = (TextView) childView.findViewById(R.id.tv_comment_reply_user_position);
        TextView replyUserInfoTextView = (TextView) childView.findViewById(R.id.tv_comment_reply_user_info);
        TextView replyFloorTextView = (TextView) childView.findViewById(R.id.tv_comment_reply_floor);
        TextView replyContentTextView = (TextView) childView.findViewById(R.id.tv_comment_reply_content);
        TextView replyLikeNumTextView = (TextView) childView.findViewById(R.id.tv_comment_reply_like);
        TextView replyUnlikeNumTextView = (TextView) childView.findViewById(R.id.tv_comment_reply_unlike);
        TextView replyReplyTextView = (TextView) childView.findViewById(R.id.tv_comment_reply_reply);
        TextView watchingMoreTextView = (TextView) childView.findViewById(R.id.tv_comment_watching_more);
        LinearLayout moreLinearLayout = (LinearLayout) childView.findViewById(R.id.ll_comment_reply_more);
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_1_1, info.getHeadImg(), replyHeadImageView);
        // 1为个人认证，2为企业认证
        if ("1".equals(info.getAuthenticationRole())) {
            replyAuthImageView.setVisibility(View.VISIBLE);
            replyAuthImageView.setImageResource(R.drawable.user_auth);
        } else if ("2".equals(info.getAuthenticationRole())) {
            replyAuthImageView.setVisibility(View.VISIBLE);
            replyAuthImageView.setImageResource(R.drawable.user_auth_finance);
        } else {
            replyAuthImageView.setVisibility(View.GONE);
        }
        replyNameTextView.setText(info.getNickName());
        if (!"".equals(info.getPositionName())) {
            replyPositionTextView.setVisibility(View.VISIBLE);
            replyPositionTextView.setText(info.getPositionName());
        } else {
            replyPositionTextView.setVisibility(View.GONE);
        }
        replyUserInfoTextView.setText(info.getProvinceName() + info.getCityName() + getContext().getString(R.string.space) + info.getCommtentTime());
        // The reply floor is shown as the level followed by "#". For example, level 3 is shown as
        // "3#".
        replyFloorTextView.setText(info.getFloorLevel() + "#");
        replyContentTextView.setText(info.getCommentContent());
        replyLikeNumTextView.setText(info.getSupportNum());
        replyUnlikeNumTextView.setText(info.getOpposeNum());
        // Passing both indices makes onClick forward the two-index callback for this reply's like,
        // unlike and reply buttons.
        OnSingleClickListener listener = new OnSingleClickListener(position, replyPosition);
        replyHeadImageView.setOnClickListener(listener);
        replyReplyTextView.setOnClickListener(listener);
        // 点击回复这条回复
        replyReplyTextView.setTag("replyReply");
        // 点赞
        replyLikeNumTextView.setOnClickListener(listener);
        // 点踩
        replyUnlikeNumTextView.setOnClickListener(listener);
        replyLikeNumTextView.setTag("replyLike");
        replyUnlikeNumTextView.setTag("replyUnlike");
        String typeValue = info.getTypeValue();
        // 0:初始状态，1：点赞，2：点踩
        switch (typeValue) {
            case "0":
                // State "0" means the user has not voted yet. Both buttons stay enabled, with
                // neutral icons and colours.
                replyLikeNumTextView.setEnabled(true);
                replyLikeNumTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
                replyLikeNumTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.not_liked, 0, 0, 0);
                replyUnlikeNumTextView.setEnabled(true);
                replyUnlikeNumTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
                replyUnlikeNumTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.not_unlike, 0, 0, 0);
                break;
            case "1":
                // State "1" means the user liked the reply. Both buttons are disabled so no second
                // vote can be cast, and like turns orange with the filled icon.
                replyLikeNumTextView.setEnabled(false);
                replyLikeNumTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
                replyLikeNumTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.liked, 0, 0, 0);
                replyUnlikeNumTextView.setEnabled(false);
                replyUnlikeNumTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
                replyUnlikeNumTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.not_unlike, 0, 0, 0);
                break;
            case "2":
                // State "2" means the user disliked the reply. Both buttons are disabled, and
                // unlike gets the filled icon in black.
                replyLikeNumTextView.setEnabled(false);
                replyLikeNumTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
                replyLikeNumTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.not_liked, 0, 0, 0);
                replyUnlikeNumTextView.setEnabled(false);
                replyUnlikeNumTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
                replyUnlikeNumTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.unlike, 0, 0, 0);
                break;
            default:
                break;
        }
        // 获取状态
        if (-1 == commentInfo.getLookState()) {
            // 不需要展开或收起时隐藏
            moreLinearLayout.setVisibility(View.GONE);
        } else {
            if (0 == commentInfo.getLookState()) {
                // In collapsed state only the second reply, index 1, shows "watching more",
                // because at most indices 0 and 1 are built when there are more than two replies.
                if (0 == replyPosition) {
                    moreLinearLayout.setVisibility(View.GONE);
                } else {
                    moreLinearLayout.setVisibility(View.VISIBLE);
                    watchingMoreTextView.setText(R.string.watching_more);
                }
            } else {
                // In expanded state only the last reply of the full list shows "collapse". For
                // example, with 5 replies that is index 4.
                if (replyPosition == commentInfo.getReplyCommentInfos().size() - 1) {
                    moreLinearLayout.setVisibility(View.VISIBLE);
                    watchingMoreTextView.setText(R.string.collapse);
                } else {
                    moreLinearLayout.setVisibility(View.GONE);
                }
            }
            // Clicking while collapsed (0) sets 1 and expands the comment. Any other state sets
            // -1. With more than two replies, the next getView turns -1 back into 0, so the
            // comment ends up showing two rows again.
            watchingMoreTextView.setOnClickListener(v -> {
                if (0 == commentInfo.getLookState()) {
                    commentInfo.setLookState(1);
                } else {
                    commentInfo.setLookState(-1);
                }
                // Binds the whole list again so that getView rebuilds this comment's replies from
                // the new lookState.
                notifyDataSetChanged();
            });
        }
        return childView;
    }

    /**
     * Attaches the shared listener and tags to the parent's like/unlike counts, then styles them
     * from typeValue. The "pos" argument is not read. A null typeValue throws in the switch. Any
     * value outside "0" to "2" leaves the recycled row's previous styling in place.
     */
    private void setState(ViewHolder holder, String typeValue, String pos, OnSingleClickListener listener) {
        holder.likeNumTextView.setOnClickListener(listener);
        holder.unlikeNumTextView.setOnClickListener(listener);
        // The plain "like"/"unlike" tags mark parent-level votes, as opposed to the
        // "replyLike"/"replyUnlike" tags on replies.
        holder.likeNumTextView.setTag("like");
        holder.unlikeNumTextView.setTag("unlike");
        // 0:初始状态，1：点赞，2：点踩
        switch (typeValue) {
            case "0":
                // As for replies, "0" enables both buttons, while "1" and "2" disable both to lock
                // in the vote already cast.
                holder.likeNumTextView.setEnabled(true);
                holder.likeNumTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
                holder.likeNumTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.not_liked, 0, 0, 0);
                holder.unlikeNumTextView.setEnabled(true);
                holder.unlikeNumTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
                holder.unlikeNumTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.not_unlike, 0, 0, 0);
                break;
            case "1":
                holder.likeNumTextView.setEnabled(false);
                holder.likeNumTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
                // 依次设置起始，上，结束，下的位置drawable。不需要设置的就为0；
                holder.likeNumTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.liked, 0, 0, 0);
                holder.unlikeNumTextView.setEnabled(false);
                holder.unlikeNumTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
                holder.unlikeNumTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.not_unlike, 0, 0, 0);
                break;
            case "2":
                holder.likeNumTextView.setEnabled(false);
                holder.likeNumTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
                holder.likeNumTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.not_liked, 0, 0, 0);
                holder.unlikeNumTextView.setEnabled(false);
                holder.unlikeNumTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
                holder.unlikeNumTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.unlike, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 触发点击事件
     */
    private class OnSingleClickListener implements View.OnClickListener {
        /**
         * 留言位置
         */
        private int commentPosition;
        /**
         * 留言回复的位置
         */
        private int replyCommentPosition = -1;

        /**
         * 构造方法，获取到外层的留言position
         *
         * @param commentPosition <li>使用点赞的是该留言，只有参数1</li>
         */
        public OnSingleClickListener(int commentPosition) {
            // Leaves replyCommentPosition at -1, which onClick treats as a click on the parent
            // comment.
            this.commentPosition = commentPosition;
        }

        /**
         * <li>回复,回复的回复</li>
         *
         * @param commentPosition      留言位置
         * @param replyCommentPosition 留言回复的位置
         */
        public OnSingleClickListener(int commentPosition, int replyCommentPosition) {
            // Used for reply views, so that the callback receives both the comment index and the
            // reply index.
            this.commentPosition = commentPosition;
            this.replyCommentPosition = replyCommentPosition;
        }

        @Override
        public void onClick(View view) {
            // Without a callback the whole handler does nothing, so avatar navigation also depends
            // on a listener being supplied.
            if (null != clickListener) {
                // A parent avatar opens that user's profile, passing the user ID under "puserID".
                // If the user is not logged in, the login screen opens instead.
                if (R.id.iv_comment_user_head == view.getId()) {
                    if (UserInfoUtils.isLogin(getContext())) {
                        Intent intent = new Intent(getContext(), UserFriendInfoActivity.class);
                        intent.putExtra("puserID", getList().get(commentPosition).getUserID());
                        getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        getContext().startActivity(intent);
                    }
                } else if (R.id.iv_comment_reply_user_head == view.getId()) {
                    if (UserInfoUtils.isLogin(getContext())) {
                        Intent intent = new Intent(getContext(), UserFriendInfoActivity.class);
                        CommentInfo commentInfo = getList().get(commentPosition);
                        CommentInfo replyInfo = commentInfo.getReplyCommentInfos().get(replyCommentPosition);
                        intent.putExtra("puserID", replyInfo.getUserID());
                        getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        getContext().startActivity(intent);
                    }
                } else {
                    // -1 is the marker for a parent-level view. Any other value means the view
                    // belongs to the reply at that index.
                    if (-1 == replyCommentPosition) {
                        // 普通的触发
                        clickListener.adapterViewClickListener(commentPosition, view);
                    } else {
                        // 回复的点赞、点踩、回复
                        clickListener.adapterViewClickListener(commentPosition, replyCommentPosition, view);
                    }
                }
            }
        }
    }

}
