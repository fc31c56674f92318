/*
 * Binds moments posts to list rows: author, certification badge, text or image-grid content,
 * address, time, delete button, and the praise and comment area. When the default ad type is
 * Tencent, it also adds a template ad under every eighth row. Row controls report clicks through
 * an OnSingleClickListener made for each bind, and the praise and comment area reports through
 * commentViewListener. Both forward to the IMomentsDynamicItemClickListener given to the
 * constructor. Each bind sets every part of the row, because rows are reused for other posts.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.imp.IMomentsDynamicItemClickListener;
import com.lorbelix.kuaijiqianxian.manager.ConfigManager;
import com.lorbelix.kuaijiqianxian.model.Moments.DynamicInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.MomentsDynamicCommentView;
import com.lorbelix.kuaijiqianxian.view.MomentsDynamicContentImagesView;
import com.lorbelix.kuaijiqianxian.view.MomentsDynamicContentTextView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈动态列表适配器；默认广告为腾讯广告时，每8条动态下方显示一条模板广告
 */
public class MomentsDynamicListAdapter extends HHSoftBaseAdapter<DynamicInfo> {
    /**
     * Receives the forwarded row, comment and user clicks. Both forwarding paths in this class
     * check it for null, so a null listener makes those clicks do nothing.
     */
    private IMomentsDynamicItemClickListener itemClickListener;
    private List<NativeResponse> adList = new ArrayList<>();
    /**
     * Tencent template ad views, placed in order under rows 8, 16 and so on. The first constructor
     * leaves it empty, so no ads show.
     */
    private List<NativeExpressADView> tencentADList = new ArrayList<>();

    public MomentsDynamicListAdapter(Context context, List<DynamicInfo> list, IMomentsDynamicItemClickListener itemClickListener) {
        super(context, list);
        this.itemClickListener = itemClickListener;
    }

    /**
     * 广告列表可以为null，为null时不显示广告
     */
    public MomentsDynamicListAdapter(Context context, List<DynamicInfo> list, List<NativeResponse> adList,
                                     List<NativeExpressADView> tencentADList, IMomentsDynamicItemClickListener itemClickListener) {
        super(context, list);
        this.adList = adList;
        this.tencentADList = tencentADList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag, because getView runs on
        // every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_moments_dynamic, null);
            holder.headImageView = getViewByID(convertView, R.id.iv_dynamic_item_head_img);
            holder.authImageView = getViewByID(convertView, R.id.iv_dynamic_item_auth);
            holder.nameTextView = getViewByID(convertView, R.id.tv_dynamic_item_user_name);
            holder.shareImageView = getViewByID(convertView, R.id.iv_dynamic_item_share);
            holder.shareReasonTextView = getViewByID(convertView, R.id.tv_dynamic_item_share_reason);
            holder.contentLayout = getViewByID(convertView, R.id.ll_dynamic_item_content);
            holder.addressTextView = getViewByID(convertView, R.id.tv_dynamic_item_address);
            holder.timeTextView = getViewByID(convertView, R.id.tv_dynamic_item_time);
            holder.deleteTextView = getViewByID(convertView, R.id.tv_dynamic_item_delete);
            holder.commentAndPraiseImageView = getViewByID(convertView, R.id.iv_dynamic_item_comment_and_praise);
            holder.commentView = getViewByID(convertView, R.id.cv_dynamic_item_praise);
            holder.tencentAdLayout = getViewByID(convertView, R.id.ll_tencent_advert);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DynamicInfo info = getList().get(position);
        // A new listener is made on each bind and captures the current position, so a reused row
        // never reports the post it showed before.
        OnSingleClickListener clickListener = new OnSingleClickListener(position);

        // 头像、昵称，有备注时显示备注
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_user_head, info.getHeadImg(), holder.headImageView);
        holder.nameTextView.setText(TextUtils.isEmpty(info.getRemarks()) ? info.getUserName() : info.getRemarks());
        holder.headImageView.setOnClickListener(clickListener);
        holder.nameTextView.setOnClickListener(clickListener);
        // 1企业认证，2财务认证
        if ("1".equals(info.getUserCertState())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.user_auth);
        } else if ("2".equals(info.getUserCertState())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.user_auth_finance);
        } else {
            holder.authImageView.setVisibility(View.GONE);
        }

        // 转发的动态显示转发理由，原动态放在灰色圆角背景中
        int padding = HHSoftDensityUtils.dip2px(getContext(), 8);
        if (info.isShare()) {
            holder.shareReasonTextView.setVisibility(View.VISIBLE);
            holder.shareReasonTextView.setText(info.getShareReason());
            holder.contentLayout.setBackgroundResource(R.drawable.shape_bg_background_5);
            holder.contentLayout.setPadding(padding * 2, padding, padding * 2, padding);
        } else {
            holder.shareReasonTextView.setVisibility(View.GONE);
            holder.contentLayout.setBackgroundResource(R.color.white);
            holder.contentLayout.setPadding(0, 0, 0, 0);
        }

        // 内容：有图片或视频（视频已作为imgType为2的图片加入列表）时显示九宫格，否则只显示文字
        holder.contentLayout.removeAllViews();
        if (info.getGalleryInfos() != null && info.getGalleryInfos().size() > 0) {
            MomentsDynamicContentImagesView imagesView = new MomentsDynamicContentImagesView(getContext(), info, itemClickListener);
            // The grid width is the screen width minus 112 dp, or minus 144 dp for a shared post;
            // the extra 32 dp matches the 16 dp side padding on each side. For example, a 360 dp
            // screen gives 248 dp, or 216 dp when shared.
            int imageWidth = HHSoftScreenUtils.screenWidth(getContext())
                    - HHSoftDensityUtils.dip2px(getContext(), info.isShare() ? 144 : 112);
            imagesView.setAdapter(imageWidth);
            holder.contentLayout.addView(imagesView);
        } else {
            holder.contentLayout.addView(new MomentsDynamicContentTextView(getContext(), info, itemClickListener));
        }

        // 地址
        if (TextUtils.isEmpty(info.getAddress())) {
            holder.addressTextView.setVisibility(View.GONE);
        } else {
            holder.addressTextView.setVisibility(View.VISIBLE);
            holder.addressTextView.setText(info.getAddress());
        }
        holder.addressTextView.setOnClickListener(clickListener);
        holder.timeTextView.setText(info.getPublishTime());

        // 只有自己发的动态可以删除，INVISIBLE保持时间位置不变
        if (info.getUserID().equals(UserInfoUtils.getUserID(getContext()))) {
            holder.deleteTextView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteTextView.setVisibility(View.INVISIBLE);
        }
        holder.deleteTextView.setOnClickListener(clickListener);
        holder.shareImageView.setOnClickListener(clickListener);
        holder.commentAndPraiseImageView.setOnClickListener(clickListener);

        // 有赞或评论时显示
        if ((info.getPraiseInfos() != null && info.getPraiseInfos().size() > 0)
                || (info.getCommentInfos() != null && info.getCommentInfos().size() > 0)) {
            holder.commentView.setVisibility(View.VISIBLE);
            holder.commentView.init(position, info.getPraiseInfos(), info.getCommentInfos(), commentViewListener);
        } else {
            holder.commentView.setVisibility(View.GONE);
        }

        // 广告：第8、16…条下方显示第1、2…条腾讯广告
        holder.tencentAdLayout.setVisibility(View.GONE);
        // An ad shows only when position + 1 is a multiple of 8 and enough ads are loaded.
        // Position 7 needs at least 1 ad and uses index 0, and position 15 needs 2 and uses index
        // 1. Position 23 with only 2 ads shows nothing.
        if (ConfigManager.getInstance().getDefaultAdvertType() == ConfigManager.AdvertType.TENCENT
                && tencentADList != null && tencentADList.size() > 0
                && (position + 1) % 8 == 0 && tencentADList.size() >= (position + 1) / 8) {
            holder.tencentAdLayout.setVisibility(View.VISIBLE);
            holder.tencentAdLayout.removeAllViews();
            NativeExpressADView adView = tencentADList.get(position / 8);
            // 广告视图只能有一个父布局，先从复用的行中移除
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.render();
            holder.tencentAdLayout.addView(adView);
            // A 1 dp bar in the background colour, placed 10 dp below the ad, separates it from
            // the next post.
            TextView divideTextView = new TextView(getContext());
            divideTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    HHSoftDensityUtils.dip2px(getContext(), 1));
            params.setMargins(0, HHSoftDensityUtils.dip2px(getContext(), 10), 0, 0);
            holder.tencentAdLayout.addView(divideTextView, params);
        }
        return convertView;
    }

    /**
     * 点赞、评论区域的事件转给列表的点击事件
     */
    private MomentsDynamicCommentView.IMomentsDynamicCommentViewListener commentViewListener = new MomentsDynamicCommentView.IMomentsDynamicCommentViewListener() {
        @Override
        public void onCommentDeleteListener(Bundle bundle) {
            if (itemClickListener != null) {
                itemClickListener.onCommentDeleteClick(bundle);
            }
        }

        @Override
        public void onCommentReplyListener(Bundle bundle) {
            if (itemClickListener != null) {
                itemClickListener.onCommentReplyClick(bundle);
            }
        }

        @Override
        public void onUserInfoListener(String user_id) {
            if (itemClickListener != null) {
                itemClickListener.onUserInfoClick(user_id);
            }
        }
    };

    /**
     * 行内控件点击，按控件分发到列表的点击事件
     */
    private class OnSingleClickListener implements View.OnClickListener {
        private int position;

        public OnSingleClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Without a listener, clicks do nothing. Otherwise the post is read again from the
            // list at the captured position.
            if (itemClickListener == null) {
                return;
            }
            DynamicInfo info = getList().get(position);
            // Head and name both open the user. Share and delete both call onOperClick with the
            // clicked view. Any other view ID is ignored.
            switch (v.getId()) {
                case R.id.iv_dynamic_item_head_img:
                case R.id.tv_dynamic_item_user_name:
                    itemClickListener.onUserInfoClick(info.getUserID());
                    break;
                case R.id.tv_dynamic_item_address:
                    itemClickListener.onAddressClick(info);
                    break;
                case R.id.iv_dynamic_item_comment_and_praise:
                    itemClickListener.onPraiseOrCommentClick(position, v);
                    break;
                case R.id.iv_dynamic_item_share:
                case R.id.tv_dynamic_item_delete:
                    itemClickListener.onOperClick(position, v);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Per-row cache of the views found in getView.
     */
    private class ViewHolder {
        ImageView headImageView;
        ImageView authImageView;
        TextView nameTextView;
        ImageView shareImageView;
        TextView shareReasonTextView;
        LinearLayout contentLayout;
        TextView addressTextView;
        TextView timeTextView;
        TextView deleteTextView;
        ImageView commentAndPraiseImageView;
        MomentsDynamicCommentView commentView;
        LinearLayout tencentAdLayout;
    }
}
