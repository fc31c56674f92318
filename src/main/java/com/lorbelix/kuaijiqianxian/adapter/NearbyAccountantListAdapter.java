package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.UserFriendInfo;

import java.util.List;

/**
 * 附近会计师列表适配器，关注按钮可关注也可取消关注
 */
public class NearbyAccountantListAdapter extends HHSoftBaseAdapter<UserFriendInfo> {
    private IAdapterViewClickListener listener;

    public NearbyAccountantListAdapter(Context context, List<UserFriendInfo> list, IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_nearby_accountant, null);
            holder.headImageView = getViewByID(convertView, R.id.iv_nearby_accountant_head);
            holder.authImageView = getViewByID(convertView, R.id.iv_nearby_accountant_auth);
            holder.nameTextView = getViewByID(convertView, R.id.tv_nearby_accountant_name);
            holder.positionTextView = getViewByID(convertView, R.id.tv_nearby_accountant_position);
            holder.signTextView = getViewByID(convertView, R.id.tv_nearby_accountant_sign);
            holder.distanceTextView = getViewByID(convertView, R.id.tv_nearby_accountant_distance);
            holder.followTextView = getViewByID(convertView, R.id.tv_nearby_accountant_follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserFriendInfo info = getList().get(position);
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_circle, info.getHeadImg(), holder.headImageView);
        holder.nameTextView.setText(info.getNickName());
        if (TextUtils.isEmpty(info.getPositionName())) {
            holder.positionTextView.setVisibility(View.GONE);
        } else {
            holder.positionTextView.setVisibility(View.VISIBLE);
            holder.positionTextView.setText(info.getPositionName());
        }
        holder.signTextView.setText(info.getAuthenticationMessage());
        holder.distanceTextView.setText(info.getDistance());
        // 1已关注，其他未关注
        if ("1".equals(info.getIsFollow())) {
            holder.followTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.followTextView.setText(R.string.follow_attention_yes);
            holder.followTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
            holder.followTextView.setBackgroundResource(R.drawable.shape_bg_gray_90);
        } else {
            holder.followTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_plus, 0, 0, 0);
            holder.followTextView.setText(R.string.follow_attention);
            holder.followTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.get_verify_code_text));
            holder.followTextView.setBackgroundResource(R.drawable.shape_bg_white_orange_90);
        }
        holder.followTextView.setOnClickListener(new OnSingleItemClickListener(position));
        // 1企业认证，2财务认证
        if ("1".equals(info.getAuthRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.user_auth);
        } else if ("2".equals(info.getAuthRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.user_auth_finance);
        } else {
            holder.authImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView headImageView, authImageView;
        TextView nameTextView, positionTextView, signTextView, distanceTextView, followTextView;
    }

    /**
     * 关注按钮点击，回调位置和按钮
     */
    private class OnSingleItemClickListener implements View.OnClickListener {
        private int position;

        public OnSingleItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.adapterViewClickListener(position, v);
            }
        }
    }
}
