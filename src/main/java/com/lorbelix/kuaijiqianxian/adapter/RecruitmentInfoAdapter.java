/*
 * Binds each RecruitmentInfo into an item_recruitment row showing title, salary, the poster's
 * avatar, name and time, an authentication badge and a select/delete icon. When the configured
 * default advert type is Tencent, it also places one Tencent express ad under every eighth row.
 * Taps on the delete icon, and on the info block when the five-argument constructor is used, go
 * through a per-position listener to IAdapterViewClickListener, which receives the row position
 * and the tapped view. Ad views are shared objects, so each one is moved out of its previous row
 * before it is attached to the row being bound.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.manager.ConfigManager;
import com.lorbelix.kuaijiqianxian.model.RecruitmentInfo;
import com.lorbelix.kuaijiqianxian.utils.TurnsUtils;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

public class RecruitmentInfoAdapter extends HHSoftBaseAdapter<RecruitmentInfo> {
    private List<NativeResponse> adList = new ArrayList<>();
    /**
     * Ad at index i is shown under the row at position 8i+7, so index 0 goes under position 7 and
     * index 1 under position 15.
     */
    private List<NativeExpressADView> tencentADList = new ArrayList<>();
    private IAdapterViewClickListener clickListener;
    /**
     * Set to true only by the five-argument constructor, which is the only path that makes the
     * info block clickable.
     */
    private boolean isInfoClickEnable = false;

    public RecruitmentInfoAdapter(Context context, List<RecruitmentInfo> list) {
        super(context, list);
    }

    public RecruitmentInfoAdapter(Context context, List<RecruitmentInfo> list, IAdapterViewClickListener listener) {
        super(context, list);
        clickListener = listener;
    }

    /**
     * Replaces the default empty lists with the caller's lists. tencentADList may be null, which
     * getView treats the same as an empty list.
     */
    public RecruitmentInfoAdapter(Context context, List<RecruitmentInfo> list, List<NativeResponse> adList,
                                  List<NativeExpressADView> tencentADList, IAdapterViewClickListener listener) {
        super(context, list);
        this.adList = adList;
        this.tencentADList = tencentADList;
        this.clickListener = listener;
        isInfoClickEnable = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_recruitment, null);
            holder.infoLayout = (LinearLayout) view.findViewById(R.id.ll_rec_info);
            holder.recruitmentTitleTextView = (TextView) view.findViewById(R.id.tv_recruitment_title);
            holder.wageTextView = (TextView) view.findViewById(R.id.tv_recruitment_wage);
            holder.addHeadImageView = (ImageView) view.findViewById(R.id.iv_recruitment_add_head);
            holder.authImageView = (ImageView) view.findViewById(R.id.iv_recruitment_add_head_auth);
            holder.addNameTextView = (TextView) view.findViewById(R.id.tv_recruitment_add_name);
            holder.addTimeTextView = (TextView) view.findViewById(R.id.tv_recruitment_add_time);
            holder.deleteImageView = (ImageView) view.findViewById(R.id.iv_recruitment_delete);
            holder.tencentAdLayout = (LinearLayout) view.findViewById(R.id.ll_tencent_advert);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        RecruitmentInfo info = getList().get(position);
        holder.recruitmentTitleTextView.setText(info.getRecruitTitle());
        // A null maximum means the minimum field is shown as given. Otherwise a minimum that
        // parses to 0 (0F is also the fallback passed to getFloat) shows the negotiable text. Any
        // other pair is joined as a range, so min "3000" and max "5000" display as "3000-5000".
        if (null == info.getMaxSalary()) {
            holder.wageTextView.setText(info.getMinSalary());
        } else if (0F == TurnsUtils.getFloat(info.getMinSalary(), 0F)) {
            holder.wageTextView.setText(R.string.negotiable);
        } else {
            holder.wageTextView.setText(info.getMinSalary() + "-" + info.getMaxSalary());
        }
        holder.addNameTextView.setText(info.getNickName());
        holder.addTimeTextView.setText(info.getAddTime());
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_1_1, info.getHeadImg(), holder.addHeadImageView);
        // Role "1" and role "2" each pick a badge, and any other value hides it. Visibility is set
        // in every branch because a recycled row may still show the badge from its previous item.
        if ("1".equals(info.getAuthenticationRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.user_auth);
        } else if ("2".equals(info.getAuthenticationRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.user_auth_finance);
        } else {
            holder.authImageView.setVisibility(View.GONE);
        }
        // Only an isEdit of exactly "0" hides the icon; null or any other value shows it.
        if ("0".equals(info.getIsEdit())) {
            holder.deleteImageView.setVisibility(View.GONE);
        } else {
            holder.deleteImageView.setVisibility(View.VISIBLE);
        }
        // One listener captures this bind's position and is shared by the info block and the
        // delete icon. The receiver tells the two apart by the view it gets, and the info block
        // also carries the tag "info" for this.
        OnSingleClickListener listener = new OnSingleClickListener(position);
        if (isInfoClickEnable) {
            holder.infoLayout.setTag("info");
            holder.infoLayout.setOnClickListener(listener);
        }
        // isSelect must not be null, because a switch on a null String throws
        // NullPointerException.
        setState(holder, info.getIsSelect(), listener);
        // Hidden first so a recycled row that last held an ad does not keep showing it, including
        // when the advert type is not Tencent.
        holder.tencentAdLayout.setVisibility(View.GONE);
        if (ConfigManager.getInstance().getDefaultAdvertType() == ConfigManager.AdvertType.TENCENT) {
            if (null == tencentADList || tencentADList.size() == 0) {
                holder.tencentAdLayout.setVisibility(View.GONE);
            } else {
                // For position 15, (15+1)%8 is 0 and the list needs at least 16/8 = 2 ads, so
                // index 15/8 = 1 is used. With only one ad loaded, the row is hidden instead.
                if ((position + 1) % 8 == 0 && tencentADList.size() >= (position + 1) / 8) {
                    //显示广告
                    holder.tencentAdLayout.setVisibility(View.VISIBLE);
                    // Clears the previous ad and divider left in a recycled row.
                    holder.tencentAdLayout.removeAllViews();
                    NativeExpressADView adView = tencentADList.get(position / 8);
                    // A view can have only one parent, and adding one that is still attached
                    // throws IllegalStateException. The ad is therefore detached from whichever
                    // row held it before; this cast assumes that parent is a LinearLayout.
                    if (adView.getParent() != null) {
                        LinearLayout adParent = (LinearLayout) adView.getParent();
                        if (adParent != null) {
                            adParent.removeView(adView);
                        }
                    }
                    adView.render();
                    holder.tencentAdLayout.addView(adView);
                    // A 1dp-tall TextView filled with the background colour serves as a divider,
                    // placed 10dp below the ad.
                    TextView goneTextView = new TextView(getContext());
                    goneTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
                    LinearLayout.LayoutParams textParams =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    HHSoftDensityUtils.dip2px(getContext(), 1));
                    textParams.setMargins(0, HHSoftDensityUtils.dip2px(getContext(), 10), 0, 0);
                    holder.tencentAdLayout.addView(goneTextView, textParams);
                } else {
                    holder.tencentAdLayout.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    private void setState(ViewHolder holder, String isSelect, OnSingleClickListener listener) {
        holder.deleteImageView.setOnClickListener(listener);
        switch (isSelect) {
            case "0":
                holder.deleteImageView.setImageDrawable(getContext().getDrawable(R.drawable.unselect_delete));
                break;
            case "1":
                holder.deleteImageView.setImageDrawable(getContext().getDrawable(R.drawable.selected_recruitment));
                break;
        }
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        LinearLayout infoLayout;
        TextView recruitmentTitleTextView;
        TextView wageTextView;
        ImageView addHeadImageView;
        ImageView authImageView;
        TextView addNameTextView;
        TextView addTimeTextView;
        ImageView deleteImageView;
        LinearLayout tencentAdLayout;
    }

    private class OnSingleClickListener implements View.OnClickListener {

        private int selectPosition;

        public OnSingleClickListener(int position) {
            this.selectPosition = position;
        }

        @Override
        public void onClick(View view) {
            // The one- and three-argument constructors may leave clickListener null; in that case
            // taps are ignored.
            if (null != clickListener) {
                clickListener.adapterViewClickListener(selectPosition, view);
            }
        }
    }
}
