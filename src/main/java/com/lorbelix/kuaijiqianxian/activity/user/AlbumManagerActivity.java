/*
 * Lets the user browse one album's pictures, taken from the "gallery" extra, and delete several of
 * them at once. The title-bar button toggles edit mode; it rebuilds the adapter with the new
 * isEdit flag and shows or hides the bottom select-all/delete bar. Selection lives on each
 * GalleryInfo's select flag. num counts the selected pictures and isAll records whether all of
 * them are selected. Single taps, select-all and a successful delete each keep these three in step
 * and rewrite the delete-count label. Deleting sends the selected gallery IDs, comma-joined, to
 * editAlbum with operation "4", and removes the selected entries locally on code 100.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.AlbumManagerAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.AlbumInfo;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.HHAtMostGridView;

import java.util.Iterator;
import java.util.List;

/**
 * 相册管理
 */
public class AlbumManagerActivity extends HHSoftUIBaseActivity implements View.OnClickListener {

	/**
	 * 显示相册的网格控件
	 */
	private HHAtMostGridView albumGridView;
	/**
	 * 管理布局
	 */
	private LinearLayout managerLayout;
	private TextView selectAllTextView, deleteTextView;
	/**
	 * 是否编辑中
	 */
	private boolean isEdit = false;
	/**
	 * 判断选择的数量
	 */
	private int num = 0;
	/**
	 * 判断是否全选
	 */
	private boolean isAll = false;
	private AlbumManagerAdapter adapter;
	private List<GalleryInfo> galleryInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This list is shared by the adapter, the selection logic and the delete pass, which all
		// change it in place.
		galleryInfos = ((AlbumInfo) getIntent().getSerializableExtra("gallery")).getGalleryInfos();
		topViewManager().titleTextView().setText(R.string.edit_album);
		topViewManager().moreTextView().setText(R.string.manager);
		// Order matters: initView finds the grid and bottom-bar views that initAdapter and
		// initListeners use.
		initView();
		initAdapter();
		initListeners();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_album_manager, null);
		albumGridView = (HHAtMostGridView) view.findViewById(R.id.gv_album_list);
		managerLayout = (LinearLayout) view.findViewById(R.id.ll_album_manager);
		selectAllTextView = (TextView) view.findViewById(R.id.tv_album_all_select);
		deleteTextView = (TextView) view.findViewById(R.id.tv_album_delete);
		containerView().addView(view);

		initAdapter();
		// The count starts at zero, and the bar stays hidden until edit mode is turned on.
		deleteTextView.setText(getString(R.string.delete_num, "0"));
		managerLayout.setVisibility(View.GONE);
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		// The adapter captures isEdit when it is built, so switching modes needs a new adapter.
		adapter = new AlbumManagerAdapter(getPageContext(), galleryInfos, isEdit, new IAdapterViewClickListener() {
			@Override
			public void adapterViewClickListener(int groupPosition, int childPosition, View view) {

			}

			@Override
			public void adapterViewClickListener(int position, View view) {
				// Any single tap clears the all-selected state first. If selecting the item brings
				// num up to the list size, the state is set again. For example, with 3 pictures
				// and 2 selected, tapping the third makes num 3, which equals the size, so the
				// label switches to cancel-select-all.
				if (isAll) {
					isAll = false;
					selectAllTextView.setText(R.string.select_all);
				}
				if (galleryInfos.get(position).isSelect()) {
					galleryInfos.get(position).setSelect(false);
					num--;
				} else {
					galleryInfos.get(position).setSelect(true);
					num++;

					if (num == galleryInfos.size()) {
						isAll = true;
						selectAllTextView.setText(R.string.cancel_select_all);
					}
				}
				adapter.notifyDataSetChanged();
				deleteTextView.setText(getString(R.string.delete_num, "" + num));
			}
		});
		albumGridView.setAdapter(adapter);
	}

	/**
	 * 初始化监听器
	 */
	private void initListeners() {
		topViewManager().moreTextView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching modes rebuilds the adapter but does not reset the selection flags or
				// num.
				if (isEdit) {
					isEdit = false;
					topViewManager().moreTextView().setText(R.string.manager);
					initAdapter();
					managerLayout.setVisibility(View.GONE);
				} else {
					isEdit = true;
					topViewManager().moreTextView().setText(R.string.complete);
					initAdapter();
					managerLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A grid item click opens the picture browser at the tapped index over the whole
				// gallery list.
				ImageUtils.pictureBrowser(getPageContext(), position, galleryInfos);
			}
		});
		selectAllTextView.setOnClickListener(this);
		deleteTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_album_all_select:
			// Select-all toggles every flag and sets num either to 0 or to the list size, so the
			// count stays consistent with the flags.
			if (isAll) {
				isAll = false;
				selectAllTextView.setText(R.string.select_all);
				for (int i = 0; i < galleryInfos.size(); i++) {
					galleryInfos.get(i).setSelect(false);
				}
				num = 0;
			} else {
				isAll = true;
				selectAllTextView.setText(R.string.cancel_select_all);
				for (int i = 0; i < galleryInfos.size(); i++) {
					galleryInfos.get(i).setSelect(true);
				}
				num = galleryInfos.size();
			}
			adapter.notifyDataSetChanged();
			deleteTextView.setText(getString(R.string.delete_num, "" + num));
			break;
		case R.id.tv_album_delete:
			deleteGallery();
			break;
		default:
			break;
		}
	}

	/**
	 * 删除相册的图片
	 */
	private void deleteGallery() {
		// Builds a string such as "5,9," from the selected IDs. The substring call in the request
		// strips the trailing comma to give "5,9".
		StringBuilder delSb = new StringBuilder();
		for (GalleryInfo info : galleryInfos) {
			if (info.isSelect()) {
				delSb.append(info.getGalleryID() + ",");
			}
		}
		// 未选中任何图片时不提交
		if (delSb.length() == 0) {
			return;
		}
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.deleting);
		// The album ID is read again from the "gallery" extra, and operation "4" marks this as a
		// picture delete.
		addRequestCallToMap("editAlbum",
				UserDataManager.editAlbum(UserInfoUtils.getUserID(getPageContext()),
						((AlbumInfo) getIntent().getSerializableExtra("gallery")).getUserAlbumID(), "4",
						delSb.substring(0, delSb.length() - 1), (call, response) -> {
							HHSoftTipUtils.getInstance().dismissProgressDialog();
							HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
							if (100 == response.code) {
								// Iterator.remove allows entries to be dropped while iterating
								// without a ConcurrentModificationException.
								Iterator<GalleryInfo> iter = galleryInfos.iterator();
								while (iter.hasNext()) {
									GalleryInfo info = iter.next();
									if (info.isSelect()) {
										iter.remove();
									}
								}
								num = 0;
								isAll = false;
								adapter.notifyDataSetChanged();
								// Once the album is empty, the manage button is disabled and the
								// bar hidden. Otherwise the labels go back to the zero-selection
								// state.
								if (galleryInfos == null || galleryInfos.size() == 0) {
									topViewManager().moreTextView().setText(R.string.manager);
									topViewManager().moreTextView().setEnabled(false);
									managerLayout.setVisibility(View.GONE);
								} else {
									selectAllTextView.setText(R.string.select_all);
									deleteTextView.setText(getString(R.string.delete_num, "0"));
								}
							}
						}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}
}
