/*
 * Lists users with a round avatar, an authentication badge and a nickname. The constructor's mark
 * decides whether each row also shows a remove-follow button. Only mark 1 shows the button; any
 * other value hides it. Tapping the button reports the row position and the tapped view to
 * IAdapterViewClickListener through a listener created on each bind.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.UserFollowInfo;

import java.util.List;

/**
 * 粉丝列表adapter
 */
public class UserFollowListAdapter extends HHSoftBaseAdapter<UserFollowInfo> {
    private IAdapterViewClickListener listener;
    /**
     * The default of 1 is always overwritten by the only constructor.
     */
    private int mark = 1;

    public UserFollowListAdapter(Context context, List<UserFollowInfo> list, int mark, IAdapterViewClickListener l) {
        super(context, list);
        this.mark = mark;
        listener = l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_user_follow, null);
            holder.headImageView = (ImageView) getViewByID(view, R.id.iv_user_follow_head);
            holder.authImageView = (ImageView) getViewByID(view, R.id.iv_user_follow_auth);
            holder.nameTextView = (TextView) getViewByID(view, R.id.tv_user_follow_name);
            holder.cancleFollowTextView = (TextView) getViewByID(view, R.id.tv_cancle_fans);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        UserFollowInfo followInfo = getList().get(position);
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_user_head, followInfo.getHeadImg(), holder.headImageView);
        // Auth "2" and auth "1" pick different badges, and anything else hides the badge.
        // Visibility is set in each branch so recycled rows do not keep a stale badge.
        if ("2".equals(followInfo.getAuth())){
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.auth_company);
        }else if ("1".equals(followInfo.getAuth())){
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.auth_not_company);
        }else{
            holder.authImageView.setVisibility(View.GONE);
        }

        if (1 == mark) {  //关注
            holder.cancleFollowTextView.setVisibility(View.VISIBLE);
        } else {  //粉丝
            holder.cancleFollowTextView.setVisibility(View.GONE);
        }
        holder.nameTextView.setText(followInfo.getNickName());
        // Text, colour and background are reapplied on every bind, so each row's button starts
        // from the same styling whatever the recycled view held.
        holder.cancleFollowTextView.setText(R.string.remove_concerns);
        holder.cancleFollowTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
        holder.cancleFollowTextView.setBackgroundResource(R.drawable.shape_bg_white_gray_90);

        // A new listener is created per bind so a recycled row reports its current position rather
        // than the one it was first built for.
        OnSingleItemClickLintener lintener = new OnSingleItemClickLintener(position);
        holder.cancleFollowTextView.setOnClickListener(lintener);
        return view;
    }

    public class ViewHolder {
        ImageView headImageView;
        ImageView authImageView;
        TextView nameTextView;
        TextView cancleFollowTextView;
    }

    private class OnSingleItemClickLintener implements View.OnClickListener {
        private int position;

        public OnSingleItemClickLintener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // With a null listener, taps on the button do nothing.
            if (null != listener) {
                //此处接口回调
                listener.adapterViewClickListener(position, v);
            }
        }
    }
}
