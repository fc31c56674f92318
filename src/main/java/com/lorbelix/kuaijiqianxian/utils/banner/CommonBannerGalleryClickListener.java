/*
 * Opens the target of a clicked banner advert: it picks the advert by page position, builds an
 * Intent from its type string, and starts it, only printing the error when no activity can handle
 * it.
 */
package com.lorbelix.kuaijiqianxian.utils.banner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zenvirix.customview.banner.view.BannerView;
import com.lorbelix.kuaijiqianxian.activity.news.NewsDetailsAllCommentActivity;
import com.lorbelix.kuaijiqianxian.activity.recruitment.RecruitmentDetailsAllCommentActivity;
import com.lorbelix.kuaijiqianxian.model.AdvertInfo;

import java.util.List;

/**
 * 轮播广告点击事件：按广告类型跳转
 * advertType 1：网页链接linkURL；2：资讯详情，keyID为资讯ID；3：招聘详情，keyID为招聘ID；其他（0为默认图）不跳转
 */
public class CommonBannerGalleryClickListener implements BannerView.BannerPageClickListener {
    private Context context;
    /**
     * Must hold the adverts in the banner's page order, since the clicked position is used
     * directly as the list index.
     */
    private List<AdvertInfo> advertInfos;

    public CommonBannerGalleryClickListener(Context context, List<AdvertInfo> advertInfos) {
        this.context = context;
        this.advertInfos = advertInfos;
    }

    @Override
    public void onPageClick(View view, int position) {
        AdvertInfo advertInfo = advertInfos.get(position);
        Intent intent = null;
        // Types are compared with the constant first, so a null type matches no branch and nothing
        // opens.
        if ("1".equals(advertInfo.getAdvertType())) {
            // A type-1 advert with an empty link opens nothing.
            if (!TextUtils.isEmpty(advertInfo.getLinkURL())) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertInfo.getLinkURL()));
            }
        } else if ("2".equals(advertInfo.getAdvertType())) {
            intent = new Intent(context, NewsDetailsAllCommentActivity.class);
            intent.putExtra("newsID", advertInfo.getKeyID());
        } else if ("3".equals(advertInfo.getAdvertType())) {
            intent = new Intent(context, RecruitmentDetailsAllCommentActivity.class);
            intent.putExtra("recruitmentID", advertInfo.getKeyID());
        }
        if (intent != null) {
            try {
                // The Intent carries no FLAG_ACTIVITY_NEW_TASK, so context should be an Activity;
                // ActivityNotFoundException, such as for a link no installed app can open, is only
                // printed.
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
