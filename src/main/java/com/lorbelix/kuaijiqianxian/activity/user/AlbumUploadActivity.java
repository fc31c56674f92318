/*
 * A form for uploading up to nine images, plus optional text, to the signed-in user's album. The
 * title-bar "more" area is restyled as a submit button. The upload grid delegates picking,
 * thumbnail loading and previewing to ImageUtils and HHSoftImageUtils. Picked images come back
 * through onActivityResult, are wrapped as BaseUploadImageVideoModel and appended to the grid.
 * Submitting needs at least one image; on code 100 the screen returns RESULT_OK and finishes,
 * which makes AlbumListActivity reload.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.upload.BaseUploadImageVideoModel;
import com.zenvirix.module.upload.BaseUploadImageVideoView;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumUploadActivity extends HHSoftUIBaseActivity {

	/**
	 * onActivityResult treats this request code as a finished image pick; other request codes are
	 * ignored.
	 */
	public static final int CHOOSE_REQUEST = 188;

	private EditText editText;
	private BaseUploadImageVideoView uploadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initValues, because initValues configures uploadView.
		initTopView();
		initView();
		initValues();
	}

	private void initTopView() {
		topViewManager().titleTextView().setText(R.string.upload);
		topViewManager().moreLayout().setGravity(Gravity.CENTER);
		topViewManager().moreTextView().getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		topViewManager().moreTextView().setText(R.string.submit);
		topViewManager().moreTextView().setBackgroundResource(R.drawable.shape_bg_login_btn_90);

		// The padding unit is 4dp. The button gets 12dp horizontal and 4dp vertical padding, and
		// the layout gets 16dp on the right. At density 2 that is 8px, 24px and 32px.
		int padding = HHSoftDensityUtils.dip2px(getPageContext(), 4);
		topViewManager().moreTextView().setPadding(padding * 3, padding, padding * 3, padding);
		topViewManager().moreTextView().setTextColor(getPageContext().getResources().getColor(R.color.white));
		topViewManager().moreLayout().setPadding(0, 0, 4 * padding, 0);

		// The listener is set on the whole "more" layout, so a tap anywhere in that area submits.
		topViewManager().moreLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadImagesToAlbum();//上传文字图片
			}
		});
	}

	private void initView() {
		View contentView = View.inflate(getPageContext(), R.layout.activty_album_upload, null);
		editText = (EditText) contentView.findViewById(R.id.et_album_upload);
		uploadView = (BaseUploadImageVideoView) contentView.findViewById(R.id.uv_upload_imgage);
		containerView().addView(contentView);
	}

	private void initValues() {
		// The grid holds at most 9 images, with 10dp spacing, and is laid out to the screen width
		// minus 30dp. Video callbacks do nothing because the media type is images only.
		BaseUploadImageVideoView.Builder builder = new BaseUploadImageVideoView.Builder(getPageContext())
				.maxCount(9)
				.paddingWidth(HHSoftDensityUtils.dip2px(getPageContext(), 10))
				.totalWidth(HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 30))
				.mediaType(BaseUploadImageVideoView.MediaType.IMAGE)
				.uploadImageListener(new BaseUploadImageVideoView.IGalleryUploadImageListener() {
					/**
					 * 选择图片
					 * @param maxCount
					 */
					@Override
					public void onChooseImage(int maxCount) {
						//选择图片
						ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), maxCount, true);
					}

					@Override
					public void onChooseVideo() {

					}

					@Override
					public void onLoadImage(String url, ImageView imageView) {
						//加载图片
						HHSoftImageUtils.loadImage(getPageContext(), R.drawable.default_img_1_1, url, imageView);
					}

					@Override
					public void onBrowerImage(int index, List<BaseUploadImageVideoModel> paths) {
						//相册预览图片
						ImageUtils.pictureBrowser(getPageContext(), index, paths);
					}

					@Override
					public void onVideoPlay(String videoPath) {
					}

					@Override
					public void onDeleteImage(int index, String delImageId) {

					}
				});
		uploadView.init(builder);
	}

	/**
	 * 添加照片回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and empty or null selections leave the grid unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case CHOOSE_REQUEST:
					List<LocalMedia> imageList = PictureSelector.obtainMultipleResult(data);
					if(imageList != null && imageList.size() > 0) {
						List<BaseUploadImageVideoModel> addImageList = new ArrayList<>();
						for(LocalMedia media: imageList){
							BaseUploadImageVideoModel model = new BaseUploadImageVideoModel(media);
							addImageList.add(model);
						}
						uploadView.addItemsForModelArray(addImageList);
					}
					break;
			}
		}
	}

	/**
	 * 上传图片文字到相册
	 * 文字不是必填
	 */
	private void uploadImagesToAlbum() {
		// Without a chosen image the request is not sent; a toast is shown instead.
		if (uploadView.getChooseImageList() == null || uploadView.getChooseImageList().size() == 0) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_choose_imgs);
			return;
		}
		String userID = UserInfoUtils.getUserID(getPageContext());
		String content = editText.getText().toString().trim();
		// The text is optional, so a blank entry is sent as an empty string.
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		addRequestCallToMap("uploadImagesToAlbum", UserDataManager.uploadImagesToAlbum(userID, content,
				uploadView.getChooseImageList(), (call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					if (100 == response.code) {
						// RESULT_OK is what AlbumListActivity checks, together with its upload
						// request code, before it reloads.
						setResult(RESULT_OK);
						finish();
					}
				}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}
}
