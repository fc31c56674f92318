/*
 * Text-only post content: it supplies the post's text and its share flag to the base class and
 * adds no extra view.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.content.Context;

import com.lorbelix.kuaijiqianxian.imp.IMomentsDynamicItemClickListener;
import com.lorbelix.kuaijiqianxian.model.Moments.DynamicInfo;

/**
 * 朋友圈动态文本内容
 */
public class MomentsDynamicContentTextView extends MomentsDynamicContentView {

	public MomentsDynamicContentTextView(Context context, DynamicInfo dynamicInfo, IMomentsDynamicItemClickListener itemClickListener) {
		super(context, dynamicInfo, itemClickListener);
	}

	@Override
	protected String dynamicContent() {
		return dynamicInfo.getDynamicContent();
	}

	@Override
	protected boolean isTransfer() {
		return dynamicInfo.isShare();
	}
}
