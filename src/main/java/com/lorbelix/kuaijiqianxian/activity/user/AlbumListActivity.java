/*
 * Shows a paged list of album groups, either for the signed-in user (edit mode) or for the user
 * named by the "puserID" extra, and reloads from page 1 on every resume. In edit mode a bottom
 * upload button opens AlbumUploadActivity for a result. Tapping an album item opens a popup menu
 * whose choices open AlbumManagerActivity, edit the item's remark in a dialog, or delete the item
 * after a confirmation. Remark edits and deletes both call UserDataManager.editAlbum, with
 * operation codes "2" and "1". A response code of 100 counts as success, after which the local
 * page data is patched and the adapter refreshed.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.AlbumListAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.AlbumListInfo;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.AlbumOperPopupWindow;

import java.util.List;

/**
 * 相册列表
 */
public class AlbumListActivity extends HHSoftUIBaseListActivity<AlbumListInfo> {

	/**
	 * Request code for the upload screen; onActivityResult only reacts when this code comes back
	 * together with RESULT_OK.
	 */
	private static final int RESULT_FOR_UPLOAD_ALBUM = 17;

	/**
	 * 上传按钮
	 */
	private ImageView uploadImageView;
	private AlbumListAdapter adapter;
	/**
	 * Defaults to true when the extra is missing. True lists the signed-in user's albums and shows
	 * the upload bar; false lists the albums of the "puserID" user.
	 */
	private boolean isEdit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before anything else, because getListData and instanceAdapter both branch on it
		// once onResume starts loading.
		isEdit = getIntent().getBooleanExtra("isEdit", true);
		topViewManager().titleTextView().setText(R.string.my_album);
		// Tapping the empty-state view puts the page back into the loading state.
		loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
			}
		});
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);

		// The upload bar exists only in edit mode, so uploadImageView stays null when viewing
		// another user's albums.
		if (isEdit) {
			View view = View.inflate(getPageContext(), R.layout.include_album_list_bottom, null);
			uploadImageView = (ImageView) view.findViewById(R.id.iv_album_list_upload);
			containerView().addView(view);
			uploadImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivityForResult(new Intent(getPageContext(), AlbumUploadActivity.class), RESULT_FOR_UPLOAD_ALBUM);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to page 1 on each resume makes changes made on the manager or upload screens
		// show up when the user returns.
		setPageIndex(1);
		onPageLoad();
	}

	@Override
	protected int getPageSize() {
		// Sixteen album groups are requested per page.
		return 16;
	}

	@Override
	protected void getListData(final HHSoftCallBack callBack) {
		// On success the callback gets response.object, and on failure it gets null. The call is
		// registered under "getAlbumList".
		addRequestCallToMap("getAlbumList",
				UserDataManager.getAlbumList(isEdit ? UserInfoUtils.getUserID(getPageContext()) : getIntent()
						.getStringExtra("puserID"), getPageIndex(),
						(call, response) -> callBack.callBack(response.object),
						(call, t) -> callBack.callBack(null)));
	}

	@Override
	protected BaseAdapter instanceAdapter(List<AlbumListInfo> pageListData) {
		// The adapter is kept in a field so the remark and delete callbacks can call
		// notifyDataSetChanged. Only the group/child click callback does anything here.
		adapter = new AlbumListAdapter(getPageContext(), pageListData, isEdit, new IAdapterViewClickListener() {
			@Override
			public void adapterViewClickListener(final int groupPosition, final int childPosition, View view) {
				new AlbumOperPopupWindow(getPageContext(), R.array.album_list_manager, obj -> {
					// The menu reports the chosen row of R.array.album_list_manager as an Integer:
					// 0 opens the manager, 1 edits the remark, 2 deletes. Any other value is
					// ignored.
					int operPosition = (Integer) obj;
					switch (operPosition) {
					case 0:
						Intent intent = new Intent(getPageContext(), AlbumManagerActivity.class);
						// The tapped AlbumInfo travels as the "gallery" extra;
						// AlbumManagerActivity reads it back with getSerializableExtra.
						intent.putExtra("gallery", getPageListData().get(groupPosition).getAlbumInfos()
								.get(childPosition));
						startActivity(intent);
						break;
					case 1:
						editAlbumMemoDialog(groupPosition, childPosition);
						break;
					case 2:
						delAlbumItemDialog(groupPosition, childPosition);
						break;
					}
				}).showPopupWindow(view);
			}

			@Override
			public void adapterViewClickListener(int position, View view) {

			}
		});
		return adapter;
	}

	@Override
	protected void itemClickListener(int position) {

	}

	/**
	 * 相册有关内容备注功能
	 *
	 * @param groupPosition
	 * @param childPosition
	 */
	private void editAlbumMemoDialog(final int groupPosition, final int childPosition) {
		Dialog dialog = new Dialog(getPageContext(), R.style.huahan_dialog);
		View view = View.inflate(getPageContext(), R.layout.dialog_album_memo_edit, null);
		final EditText nameEditText = (EditText) getViewByID(view, R.id.et_lock_pwd);
		TextView cancelTextView = (TextView) getViewByID(view, R.id.tv_dialog_cancel);
		TextView sureTextView = (TextView) getViewByID(view, R.id.tv_dialog_sure);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		// An existing remark is prefilled with the cursor placed at its end; otherwise only the
		// hint is shown.
		String uploadingRemark = getPageListData().get(groupPosition).getAlbumInfos().get(childPosition)
				.getUploadingRemark();
		if (TextUtils.isEmpty(uploadingRemark)) {
			nameEditText.setHint(R.string.input_remark);
		} else {
			nameEditText.setText(uploadingRemark);
			nameEditText.setSelection(uploadingRemark.length());
		}

		nameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Restores the hint whenever the user clears the field.
				if (TextUtils.isEmpty(s)) {
					nameEditText.setHint(R.string.input_remark);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// The dialog is the screen width minus 80dp. For example, on a 1080px-wide screen at
		// density 3 the width is 1080 - 240 = 840px.
		attributes.width = HHSoftScreenUtils.screenWidth(getPageContext())
				- HHSoftDensityUtils.dip2px(getPageContext(), 80);
		dialog.getWindow().setAttributes(attributes);
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input that is blank or only whitespace is rejected with a toast and the dialog
				// stays open. Otherwise the trimmed text is sent.
				if (TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
					HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_album_memo);
				} else {
					dialog.dismiss();
					editAlbumMemo(groupPosition, childPosition, nameEditText.getText().toString().trim());
				}
			}
		});
		dialog.show();
	}

	/**
	 * 修改相册备注
	 *
	 * @param groupPosition
	 * @param childPosition
	 * @param memo
	 */
	private void editAlbumMemo(final int groupPosition, final int childPosition, final String memo) {
		// Operation "2" saves the memo. On code 100 only the local remark is updated, with no
		// reload. Other codes are silently ignored, and network failures go to the default failure
		// handler.
		addRequestCallToMap("editAlbum",
				UserDataManager.editAlbum(UserInfoUtils.getUserID(getPageContext()),
						getPageListData().get(groupPosition).getAlbumInfos().get(childPosition).getUserAlbumID(), "2", memo,
						(call, response) -> {
							if (100 == response.code) {
								getPageListData().get(groupPosition).getAlbumInfos().get(childPosition)
										.setUploadingRemark(memo);
								adapter.notifyDataSetChanged();
							}
						},
						(call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	/**
	 * 删除相册对话框
	 *
	 * @param groupPosition
	 * @param childPosition
	 */
	private void delAlbumItemDialog(final int groupPosition, final int childPosition) {
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_deal_album),
				(hhSoftDialog, which) -> {
					hhSoftDialog.dismiss();
					if (which == HHSoftDialogActionEnum.POSITIVE) {
						delAlbumContent(groupPosition, childPosition);
					}
				});
	}

	/**
	 * 删除相册内容
	 */
	private void delAlbumContent(final int groupPosition, final int childPosition) {
		String userAlbumID = getPageListData().get(groupPosition).getAlbumInfos().get(childPosition).getUserAlbumID();
		String userId = UserInfoUtils.getUserID(getPageContext());
		// The progress dialog is dismissed in the response callback before the server message is
		// toasted.
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.deleting);
		addRequestCallToMap("deleteUserAlbumContent",
				UserDataManager.editAlbum(userId, userAlbumID, "1", "", (call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					if (100 == response.code) {
						// The item is removed locally for immediate feedback, and then page 1 is
						// reloaded so the list matches the server.
						getPageListData().get(groupPosition).getAlbumInfos().remove(childPosition);
						adapter.notifyDataSetChanged();
						setPageIndex(1);
						onPageLoad();
					}
				}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the upload screen switches the page to loading; onResume
		// then reloads page 1 as well.
		if (resultCode == RESULT_OK && requestCode == RESULT_FOR_UPLOAD_ALBUM) {
			loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
		}
	}
}
