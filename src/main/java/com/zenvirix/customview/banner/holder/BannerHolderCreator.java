/*
 * BannerView calls createViewHolder once for each page it instantiates, so every page gets its own
 * holder.
 */
package com.zenvirix.customview.banner.holder;

/**
 * 创建Banner页面的ViewHolder，每一页创建一个
 */
public interface BannerHolderCreator<VH extends BannerViewHolder> {
    VH createViewHolder();
}
