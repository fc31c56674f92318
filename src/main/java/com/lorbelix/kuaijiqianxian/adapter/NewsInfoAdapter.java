/*
 * Turns a list of NewsInfo items into list rows, picking per row between a single-image layout and
 * a strip of up to three images based on how many gallery images the item has, and mixing
 * third-party ads into some rows. Each row keeps a ViewHolder of lookups from item_news_list in
 * its tag. ConfigManager's default advert type picks the ad source: Tencent express ads go on
 * every eighth row and Baidu native ads on every fifth, each only while enough ads are loaded.
 * Clicks on the row body, the delete/select icon and the Baidu ad area all go through
 * OnSingleClickListener to the one IAdapterViewClickListener, which tells them apart by the view
 * and its tag.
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
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.manager.ConfigManager;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.model.NewsInfo;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表适配器
 */
public class NewsInfoAdapter extends HHSoftBaseAdapter<NewsInfo> {

    /**
     * Receiver of every click forwarded by OnSingleClickListener; it stays null with the
     * two-argument constructor, and then clicks are dropped.
     */
    private IAdapterViewClickListener clickListener;
    /**
     * Baidu native ads: row p shows the ad at index p / 5, and only when p + 1 is a multiple of 5.
     * The constructors replace this list outright and may pass null, which getView checks for.
     */
    private List<NativeResponse> adList = new ArrayList<>();
    /**
     * Tencent express ad views: row p shows the view at index p / 8, and only when p + 1 is a
     * multiple of 8. The same view object is moved between rows as they are recycled.
     */
    private List<NativeExpressADView> tencentADList = new ArrayList<>();
    /**
     * Only the five-argument constructor turns this on; while it is off the row body gets no click
     * listener, so only the delete icon and the ad area report clicks.
     */
    private boolean isInfoClickEnable = false;

    public NewsInfoAdapter(Context context, List<NewsInfo> list) {
        super(context, list);
    }

    public NewsInfoAdapter(Context context, List<NewsInfo> list, IAdapterViewClickListener clickListener) {
        super(context, list);
        this.clickListener = clickListener;
    }

    public NewsInfoAdapter(Context context, List<NewsInfo> list, List<NativeResponse> adList, IAdapterViewClickListener clickListener) {
        super(context, list);
        this.clickListener = clickListener;
        this.adList = adList;
    }

    public NewsInfoAdapter(Context context, List<NewsInfo> list, List<NativeResponse> adList, List<NativeExpressADView> tencentADList, IAdapterViewClickListener clickListener) {
        super(context, list);
        this.clickListener = clickListener;
        this.adList = adList;
        this.tencentADList = tencentADList;
        this.isInfoClickEnable = true;
    }

    /**
     * Every branch below resets the visibility it relies on, because a recycled row may still show
     * the layout, icon or ad of whatever row it displayed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its views; a recycled row takes back the holder
        // that was stored in its tag here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_news_list, null);
            holder.oneImgLinearLayout = getViewByID(convertView, R.id.ll_news_one_img);
            holder.threeImgLinearLayout = getViewByID(convertView, R.id.ll_news_three_img);
            holder.oneImgImageView = getViewByID(convertView, R.id.iv_news_one_img_img);
            holder.oneImgTitleTextView = getViewByID(convertView, R.id.tv_news_one_img_title);
            holder.oneImgClassTextView = getViewByID(convertView, R.id.tv_news_one_img_class);
            holder.oneImgCommentNumberTextView = getViewByID(convertView, R.id.tv_news_one_img_comment_number);
            holder.threeImgImgLinearLayout = getViewByID(convertView, R.id.ll_news_three_img_img);
            holder.threeImgTitleTextView = getViewByID(convertView, R.id.tv_news_three_img_title);
            holder.threeImgClassTextView = getViewByID(convertView, R.id.tv_news_three_img_class);
            holder.threeImgCommentNumberTextView = getViewByID(convertView, R.id.tv_news_three_img_comment_number);
            holder.oneImgDeleteImageView = getViewByID(convertView, R.id.iv_news_one_img_delete);
            holder.threeImgDeleteImageView = convertView.findViewById(R.id.iv_news_three_img_delete);
            holder.advertLayout = convertView.findViewById(R.id.ll_advert);
            holder.advertTitleTextView = convertView.findViewById(R.id.tv_advert_title);
            holder.advertImageView = convertView.findViewById(R.id.iv_advert);
            holder.tencentAdLayout = convertView.findViewById(R.id.ll_tencent_advert);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsInfo info = getList().get(position);
        // Zero or one gallery image uses the single-image layout: zero shows the placeholder, one
        // loads that image's thumbnail.
        if (info.getNewsGalleryInfos().size() == 0 || 1 == info.getNewsGalleryInfos().size()) {
            holder.threeImgLinearLayout.setVisibility(View.GONE);
            holder.oneImgLinearLayout.setVisibility(View.VISIBLE);
            // The listener captures this row's position and is shared by the row body and, through
            // setState, by both delete icons.
            OnSingleClickListener clickListener = new OnSingleClickListener(position);
            if (isInfoClickEnable) {
                holder.oneImgLinearLayout.setTag("info");
                holder.oneImgLinearLayout.setOnClickListener(clickListener);
            }
            // An isEdit of "0" hides the delete/select icon; any other value shows it and picks
            // its drawable from isSelect.
            if ("0".equals(info.getIsEdit())) {
                holder.oneImgDeleteImageView.setVisibility(View.GONE);
            } else {
                holder.oneImgDeleteImageView.setVisibility(View.VISIBLE);
                setState(holder, info.getIsSelect(), clickListener);
            }
            if (1 == info.getNewsGalleryInfos().size()) {
                HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_10_7,
                        info.getNewsGalleryInfos().get(0).getThumbImg(), holder.oneImgImageView);
            } else {
                // The placeholder is set explicitly so a recycled row does not keep the previous
                // item's picture.
                holder.oneImgImageView.setImageResource(R.drawable.default_img_10_7);
            }
            holder.oneImgTitleTextView.setText(info.getNewsTitle());
            holder.oneImgClassTextView.setText(info.getNewsClassName());
            // The comment count is joined directly to the localized suffix string.
            holder.oneImgCommentNumberTextView.setText(info.getCommentNum() + getContext().getString(R.string.comment));
        } else if (info.getNewsGalleryInfos().size() > 1) {
            holder.threeImgLinearLayout.setVisibility(View.VISIBLE);
            holder.oneImgLinearLayout.setVisibility(View.GONE);
            OnSingleClickListener clickListener = new OnSingleClickListener(position);
            if (isInfoClickEnable) {
                holder.threeImgLinearLayout.setTag("info");
                holder.threeImgLinearLayout.setOnClickListener(clickListener);
            }
            if ("0".equals(info.getIsEdit())) {
                holder.threeImgDeleteImageView.setVisibility(View.GONE);
            } else {
                holder.threeImgDeleteImageView.setVisibility(View.VISIBLE);
                setState(holder, info.getIsSelect(), clickListener);
            }
            // Worked example: on a 1080 px wide screen where dip2px(10) returns 30, each image is
            // 1080 / 3 - 30 = 330 px wide and dip2px(70) high. All image views in the row share
            // this one params object.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    HHSoftScreenUtils.screenWidth(getContext()) / 3 - HHSoftDensityUtils.dip2px(getContext(), 10),
                    HHSoftDensityUtils.dip2px(getContext(), 70));
            // Clear the images a recycled row already holds, or the new ones would be appended
            // after them.
            holder.threeImgImgLinearLayout.removeAllViews();
            // With more than three images only the first three are shown; with two or three, all
            // of them are.
            if (info.getNewsGalleryInfos().size() > 3) {
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setLayoutParams(params);
                    // The right padding makes the gap between images inside each fixed width.
                    imageView.setPadding(0, 0, HHSoftDensityUtils.dip2px(getContext(), 10), 0);
                    HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_10_7, info.getNewsGalleryInfos().get(i).getThumbImg(), imageView);
                    holder.threeImgImgLinearLayout.addView(imageView);
                }
            } else {
                for (int i = 0; i < info.getNewsGalleryInfos().size(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setLayoutParams(params);
                    imageView.setPadding(0, 0, HHSoftDensityUtils.dip2px(getContext(), 10), 0);
                    HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_10_7,
                            info.getNewsGalleryInfos().get(i).getThumbImg(), imageView);
                    holder.threeImgImgLinearLayout.addView(imageView);
                }
            }
            holder.threeImgTitleTextView.setText(info.getNewsTitle());
            holder.threeImgClassTextView.setText(info.getNewsClassName());
            holder.threeImgCommentNumberTextView.setText(info.getCommentNum() +
                    getContext().getString(R.string.comment));
        }
        // Hide both ad containers first; they are shown again below only if this row qualifies.
        holder.advertLayout.setVisibility(View.GONE);
        holder.tencentAdLayout.setVisibility(View.GONE);
        if (ConfigManager.getInstance().getDefaultAdvertType() == ConfigManager.AdvertType.TENCENT) {
            if (tencentADList != null && tencentADList.size() != 0) {
                // Example: position 7 gives 8 % 8 == 0 and needs at least 1 ad, then uses index 7
                // / 8 = 0. Position 15 needs 2 ads and uses index 1, so the index always stays
                // below the size that was checked.
                if ((position + 1) % 8 == 0 && tencentADList.size() >= (position + 1) / 8) {
                    holder.tencentAdLayout.setVisibility(View.VISIBLE);
                    holder.tencentAdLayout.removeAllViews();
                    NativeExpressADView adView = tencentADList.get(position / 8);
                    // A View can have only one parent, so the shared ad view is taken off the row
                    // that showed it before, or addView would throw. That parent is assumed to be
                    // a LinearLayout.
                    if (adView.getParent() != null) {
                        LinearLayout adParent = (LinearLayout) adView.getParent();
                        if (adParent != null) {
                            adParent.removeView(adView);
                        }
                    }
                    adView.render();
                    holder.tencentAdLayout.addView(adView);
                    // Below the ad goes a 1 dp divider in the background color, set 10 dp below
                    // the ad.
                    TextView divideTextView = new TextView(getContext());
                    divideTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
                    LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            HHSoftDensityUtils.dip2px(getContext(), 1));
                    ps.setMargins(0, HHSoftDensityUtils.dip2px(getContext(), 10), 0, 0);
                    holder.tencentAdLayout.addView(divideTextView, ps);
                } else {
                    holder.tencentAdLayout.setVisibility(View.GONE);
                }
            } else {
                holder.tencentAdLayout.setVisibility(View.GONE);
            }
        } else {
            if (adList != null && adList.size() > 0) {
                // Example: position 4 needs at least 1 ad and uses index 0; position 9 needs 2 and
                // uses index 1.
                if ((position + 1) % 5 == 0 && adList.size() >= (position + 1) / 5) {
                    holder.advertLayout.setVisibility(View.VISIBLE);
                    holder.advertTitleTextView.setText(adList.get(position / 5).getTitle());
                    // The image takes the screen width less 30 dp, at a 5:2 ratio. For example,
                    // with a 1080 px screen and dip2px(30) = 90, it is 990 by 990 * 2 / 5 = 396
                    // px, with integer division rounding down.
                    int maxWidth = HHSoftScreenUtils.screenWidth(getContext()) -
                            HHSoftDensityUtils.dip2px(getContext(), 30);
                    LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(maxWidth, maxWidth * 2 / 5);
                    holder.advertImageView.setLayoutParams(ps);
                    HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_5_2, adList.get(position / 5).getImageUrl(), holder.advertImageView);
                    // The whole row is registered with the Baidu SDK for this ad; all four
                    // callbacks are empty, so the adapter itself does nothing on exposure or
                    // click.
                    adList.get(position / 5).registerViewForInteraction(convertView, new NativeResponse.AdInteractionListener() {
                        @Override
                        public void onADExposed() {

                        }

                        @Override
                        public void onADStatusChanged() {

                        }

                        @Override
                        public void onAdClick() {

                        }

                        @Override
                        public void onAdUnionClick() {

                        }
                    });
                } else {
                    holder.advertLayout.setVisibility(View.GONE);
                }
            } else {
                holder.advertLayout.setVisibility(View.GONE);
            }
        }
        // Set on every row, but it only matters on Baidu ad rows where the layout is visible. It
        // reports the ad index position / 5 rather than the row position, so for row 9 it reports
        // 1. The advert layout gets no tag here.
        holder.advertLayout.setOnClickListener(new OnSingleClickListener(position / 5));
        return convertView;
    }

    /**
     * Wires the delete/select icons of both layouts, not just the visible one, and tags each so
     * the receiver can tell them apart. State "0" shows the unselected icon and "1" the selected
     * one; any other value leaves the current drawable unchanged.
     */
    private void setState(ViewHolder holder, String state, OnSingleClickListener listener) {
        holder.oneImgDeleteImageView.setOnClickListener(listener);
        holder.threeImgDeleteImageView.setOnClickListener(listener);
        holder.oneImgDeleteImageView.setTag("oneImgDelete");
        holder.threeImgDeleteImageView.setTag("threeImgDelete");
        switch (state) {
            case "0":
                holder.oneImgDeleteImageView.setImageDrawable(getContext().getDrawable(R.drawable.unselect_delete));
                holder.threeImgDeleteImageView.setImageDrawable(getContext().getDrawable(R.drawable.unselect_delete));
                break;
            case "1":
                holder.oneImgDeleteImageView.setImageDrawable(getContext().getDrawable(R.drawable.selected_recruitment));
                holder.threeImgDeleteImageView.setImageDrawable(getContext().getDrawable(R.drawable.selected_recruitment));
                break;
        }
    }

    /**
     * Forwards a click together with the fixed index given at construction and the clicked view;
     * receivers tell row, delete icon and ad apart by the view and its tag.
     */
    private class OnSingleClickListener implements View.OnClickListener {

        private int selectPosition;

        public OnSingleClickListener(int selectPosition) {
            this.selectPosition = selectPosition;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.adapterViewClickListener(selectPosition, v);
            }
        }
    }

    /**
     * Caches the view lookups of one inflated item_news_list row, including both layouts and both
     * ad containers, since a recycled row may be asked to show any of them.
     */
    private class ViewHolder {
        LinearLayout oneImgLinearLayout;
        LinearLayout threeImgLinearLayout;
        ImageView oneImgImageView;
        ImageView advertImageView;
        TextView oneImgTitleTextView;
        TextView oneImgClassTextView;
        TextView oneImgCommentNumberTextView;
        LinearLayout threeImgImgLinearLayout;
        TextView threeImgTitleTextView;
        TextView threeImgClassTextView;
        TextView threeImgCommentNumberTextView;
        TextView advertTitleTextView;
        LinearLayout advertLayout;
        ImageView oneImgDeleteImageView;
        ImageView threeImgDeleteImageView;
        LinearLayout tencentAdLayout;
    }
}
