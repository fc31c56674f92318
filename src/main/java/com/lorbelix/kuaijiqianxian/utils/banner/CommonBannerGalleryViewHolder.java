/*
 * Supplies banner pages as images: createView builds one ImageView per holder and keeps it, and
 * onBind loads the advert's large image into that same view, so createView must run first.
 */
package com.lorbelix.kuaijiqianxian.utils.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenvirix.customview.banner.holder.BannerViewHolder;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.AdvertInfo;

/**
 * 轮播广告图片
 */
public class CommonBannerGalleryViewHolder implements BannerViewHolder<AdvertInfo> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // CENTER_CROP fills the whole page and trims the overflow instead of leaving empty bands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void onBind(Context context, int position, AdvertInfo data) {
        // 默认广告的图片为空，只显示默认图
        HHSoftImageUtils.loadImage(context, R.drawable.default_img_5_2, data.getBigImg(), imageView);
    }
}
