/*
 * Shows a post whose extra content is an image grid, reporting forwarded status from the post's
 * share flag. The constructor adds no grid; callers must call `setAdapter` with the available
 * width. That call inflates the grid layout, binds the post's gallery through
 * `MomentsNineImageAdapter` and hands the view to `addOtherView`.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.content.Context;
import android.view.View;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.MomentsNineImageAdapter;
import com.lorbelix.kuaijiqianxian.imp.IMomentsDynamicItemClickListener;
import com.lorbelix.kuaijiqianxian.model.Moments.DynamicInfo;

/**
 * 朋友圈动态List
 */
public class MomentsDynamicContentImagesView extends MomentsDynamicContentView {

	public MomentsDynamicContentImagesView(Context context, DynamicInfo dynamicInfo, IMomentsDynamicItemClickListener itemClickListener) {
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

	/**
	 * 设置Images
	 * @param width
     */
	public void setAdapter(int width) {
		// Each call inflates and adds a new grid view, so it should be called once per instance.
		View view = View.inflate(getContext(), R.layout.moments_view_dynamic_images, null);
		NineGridView gvNine = (NineGridView) view.findViewById(R.id.gv_nine);
		gvNine.setAdapter(new MomentsNineImageAdapter(getContext(), dynamicInfo.getGalleryInfos(),width));
		addOtherView(view);
	}
}
