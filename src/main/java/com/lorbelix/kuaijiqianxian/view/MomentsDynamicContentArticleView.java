/*
 * Shows a link-style post: a thumbnail, a title and a tappable block, built once in the
 * constructor and handed to the base class through `addOtherView`. Message type "2" takes the
 * title from an article object and reports taps with `onArticleInfoClick`. Type "6" takes it from
 * a third-party-share object and reports `onSDKClick`. Other types get no title and no click
 * handler.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.imp.IMomentsDynamicItemClickListener;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.DynamicInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsArticleObject;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsSDKObject;

import java.util.List;

/**
 * 朋友圈动态链接列表
 */
public class MomentsDynamicContentArticleView extends MomentsDynamicContentView {

	public MomentsDynamicContentArticleView(Context context, DynamicInfo dynamicInfo, IMomentsDynamicItemClickListener itemClickListener) {
		super(context, dynamicInfo, itemClickListener);
		// Runs after the superclass constructor, so `dynamicInfo` and `itemClickListener` are
		// already available to `setData`.
		setData();
	}

	@Override
	protected String dynamicContent() {
		return dynamicInfo.getDynamicContent();
	}

	@Override
	protected boolean isTransfer() {
		// Link posts always report themselves as not forwarded, whatever the post's share flag
		// says.
		return false;
	}

	private void setData() {
		View view = View.inflate(getContext(), R.layout.moments_view_dynamic_article, null);
		TextView artical_title = (TextView) view.findViewById(R.id.tv_fc_artical_title);
		LinearLayout ll_fc_artical = (LinearLayout) view.findViewById(R.id.ll_fc_artical);
		ImageView img_fc_articl = (ImageView) view.findViewById(R.id.img_fc_articl);
		List<GalleryInfo> galleryInfos = dynamicInfo.getGalleryInfos();
		// Only the first gallery entry's thumbnail is used; an empty or null list shows the
		// default image instead.
		if (galleryInfos != null && galleryInfos.size() > 0) {
			HHSoftImageUtils.loadImage(getContext(), R.drawable.default_img_1_1, galleryInfos.get(0).getThumbImg(), img_fc_articl);
		} else {
			img_fc_articl.setImageResource(R.drawable.default_img_1_1);
		}
		// 2 文章, 6 第三方分享
		if ("2".equals(dynamicInfo.getMsgType())) {
			// The cast relies on `getObject` holding a `MomentsArticleObject` whenever the type is
			// "2"; likewise "6" expects a `MomentsSDKObject`.
			MomentsArticleObject article = (MomentsArticleObject) dynamicInfo.getObject();
			artical_title.setText(article.getArticleTitle());
			ll_fc_artical.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (itemClickListener != null) {
						itemClickListener.onArticleInfoClick(dynamicInfo);
					}
				}
			});
		} else if ("6".equals(dynamicInfo.getMsgType())) {
			MomentsSDKObject sdk = (MomentsSDKObject) dynamicInfo.getObject();
			artical_title.setText(sdk.getTitle());
			ll_fc_artical.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (itemClickListener != null) {
						itemClickListener.onSDKClick(sdk);
					}
				}
			});
		}
		// Added whichever type branch ran, so unknown types still show the thumbnail and an empty
		// title.
		addOtherView(view);
	}
}
