/*
 * Shows the user's collected news as a paged list and offers an edit mode for deleting several
 * items at once. getListData loads a page. When the list has items, it puts a delete icon in the
 * top bar, and tapping that icon calls setState to switch modes. In edit mode, each item's
 * isSelect flag ("1" or "0") and the selectIDInfos list track what is ticked. A bottom bar offers
 * select-all and delete. A successful delete leaves edit mode and sets the page back to LOADING.
 * Outside edit mode, tapping an item opens the comment details screen, and if that screen returns
 * RESULT_OK the page is set back to LOADING.
 */
package com.lorbelix.kuaijiqianxian.activity.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.NewsInfoAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.NewsDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.NewsInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 
 * 我的-收藏界面
 */
public class NewsCollectedListActivity extends HHSoftUIBaseListActivity<NewsInfo>
		implements View.OnClickListener
{
	/**
	 * Request code for the details screen. Only this code together with RESULT_OK triggers the
	 * LOADING state in onActivityResult.
	 */
	private final static int REQUEST_COLLECT_EDIT_CODE = 1;
	private View bottomView;
	private TextView selectAllTextView;
	private TextView deleteTextView;
	private NewsInfoAdapter newsInfoAdapter;
	/**
	 * News IDs of the ticked items, kept in step with each item's isSelect flag. setState and the
	 * select-all branches clear it.
	 */
	private List<String> selectIDInfos = new ArrayList<>();
	// 是否全选
	private boolean isSelectAll = false;
	// 是否是编辑模式
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 设置标题
		topViewManager().titleTextView().setText(R.string.my_collection);
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void getListData(final HHSoftCallBack callBack)
	{
		// The page index is sent as a string. On success the response object goes to the base
		// class callback. On failure the callback receives null.
		addRequestCallToMap("newsCollectedInfo", NewsDataManager.newsCollectedInfo(
				UserInfoUtils.getUserID(getPageContext()), getPageIndex() + "",
				(call, response) ->
				{
					callBack.callBack(response.object);
					// With items on the page, the top bar action gets the delete icon, 10dp of
					// right padding and a click handler that toggles edit mode. Otherwise the icon
					// and padding are removed.
					if (null != getPageListData() && getPageListData().size() > 0)
					{
						topViewManager().moreTextView().setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.collected_delete, 0, 0, 0);
						topViewManager().moreTextView().setPadding(0, 0,
								HHSoftDensityUtils.dip2px(getPageContext(), 10), 0);
						topViewManager().moreTextView().setOnClickListener(v -> setState());
					} else
					{
						topViewManager().moreTextView()
								.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						topViewManager().moreTextView().setPadding(0, 0, 0, 0);
					}
				}, (call, e) -> callBack.callBack(null)));
	}

	@Override
	protected BaseAdapter instanceAdapter(List<NewsInfo> list)
	{
		newsInfoAdapter = new NewsInfoAdapter(getPageContext(), list,
				new IAdapterViewClickListener()
				{
					@Override
					public void adapterViewClickListener(int position, View view)
					{
						// Only views tagged "oneImgDelete" or "threeImgDelete" toggle selection.
						// Untagged views and other tags do nothing.
						if (null == view.getTag())
						{
							return;
						}
						switch ((String) view.getTag())
						{
						case "oneImgDelete":
						case "threeImgDelete":
							// Flips the flag and keeps the ID list matching it. For example, an
							// item with "0" becomes "1" and its ID is added; tapping it again sets
							// "0" and removes the ID.
							if ("0".equals(list.get(position).getIsSelect()))
							{
								list.get(position).setIsSelect("1");
								selectIDInfos.add(list.get(position).getNewsID());
							} else
							{
								list.get(position).setIsSelect("0");
								selectIDInfos.remove(list.get(position).getNewsID());
							}
							if (null != getPageListData() && getPageListData().size() > 0)
							{
								// 判断是否全部都选中
								boolean whetherSelectAll = true;
								// Rescans every item. Any item still at "0" means not all are
								// selected, and this decides the select-all icon, its text color
								// and isSelectAll.
								for (int i = 0; i < getPageListData().size(); i++)
								{
									if ("0".equals(getPageListData().get(i).getIsSelect()))
									{
										whetherSelectAll = false;
										break;
									}
								}
								isSelectAll = whetherSelectAll;
								if (whetherSelectAll)
								{
									selectAllTextView.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.selected_recruitment, 0, 0, 0);
									selectAllTextView.setTextColor(
											getResources().getColor(R.color.text_black));
								} else
								{
									selectAllTextView.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.unselect_delete, 0, 0, 0);
									selectAllTextView.setTextColor(
											getResources().getColor(R.color.text_black_hint));
								}
							}
							newsInfoAdapter.notifyDataSetChanged();
							break;
						default:
							break;
						}
					}

					@Override
					public void adapterViewClickListener(int position, int tag, View view)
					{

					}

				});
		return newsInfoAdapter;
	}

	@Override
	protected void itemClickListener(int position)
	{
		// While in edit mode, item taps do nothing, so ticking items cannot open the details
		// screen.
		if (!isEdit)
		{
			// 跳转至点评详情
			Intent intent = new Intent(getPageContext(), NewsDetailsAllCommentActivity.class);
			intent.putExtra("newsID", getPageListData().get(position).getNewsID());
			startActivityForResult(intent, REQUEST_COLLECT_EDIT_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode && REQUEST_COLLECT_EDIT_CODE == requestCode)
		{
			// 刷新界面
			loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		// 全选
		case R.id.tv_user_management_select_all:
			if (null != getPageListData() && getPageListData().size() > 0)
			{
				// If not everything is selected, every item is marked edited and selected and the
				// ID list is rebuilt from scratch. Otherwise every item is deselected and the ID
				// list is emptied.
				if (!isSelectAll)
				{
					isSelectAll = true;
					selectIDInfos.clear();
					for (int i = 0; i < getPageListData().size(); i++)
					{
						getPageListData().get(i).setIsEdit("1");
						getPageListData().get(i).setIsSelect("1");
						selectIDInfos.add(getPageListData().get(i).getNewsID());
						selectAllTextView.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.selected_recruitment, 0, 0, 0);
						selectAllTextView
								.setTextColor(getResources().getColor(R.color.text_black));
					}
				} else
				{
					isSelectAll = false;
					for (int i = 0; i < getPageListData().size(); i++)
					{
						getPageListData().get(i).setIsEdit("1");
						getPageListData().get(i).setIsSelect("0");
						if (null != selectIDInfos && selectIDInfos.size() > 0)
						{
							selectIDInfos.clear();
						}
						selectAllTextView.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.unselect_delete, 0, 0, 0);
						selectAllTextView
								.setTextColor(getResources().getColor(R.color.text_black_hint));
					}
				}
			}
			newsInfoAdapter.notifyDataSetChanged();
			break;
		// 删除
		case R.id.tv_user_management_delete:
			// Deletes only when at least one ID is selected, otherwise it shows a hint. The
			// progress dialog is dismissed in the response callback.
			if (null != selectIDInfos && selectIDInfos.size() > 0)
			{
				HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
				// 删除收藏
				addRequestCallToMap("deleteCollected",
						NewsDataManager.deleteCollected(UserInfoUtils.getUserID(getPageContext()),
								"1", selectIDInfos, (call, response) ->
								{
									HHSoftTipUtils.getInstance().dismissProgressDialog();
									HHSoftTipUtils.getInstance().showToast(getPageContext(),
											response.msg);
									if (100 == response.code)
									{
										// isEdit is forced to true so that setState takes its
										// leave branch. That branch clears the selection and
										// removes the bottom bar before the list is set to
										// LOADING.
										isEdit = true;
										setState();
										loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
									}
								}, (call, e) -> ResponseUtils
										.defaultFailureCallBack(getPageContext(), call)));
			} else
			{
				HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.select_collected);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Switches between edit and normal mode. Either way, it first clears the selected IDs and the
	 * select-all flag.
	 */
	private void setState()
	{
		selectIDInfos.clear();
		isSelectAll = false;
		if (isEdit)
		{
			isEdit = false;
			// Leaving edit mode removes the bottom bar and nulls it, so the next entry inflates a
			// new one. It also restores pull-to-refresh, resets the top bar to the delete icon and
			// marks every item as not edited and not selected.
			if (null != bottomView)
			{
				contentView().removeView(bottomView);
				bottomView = null;
			}
			// 设置下拉刷新属性
			getPageListView()
					.setOnRefreshListener(() -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
			topViewManager().moreTextView()
					.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collected_delete, 0, 0, 0);
			topViewManager().moreTextView().setText("");
			if (null != getPageListData() && getPageListData().size() > 0)
			{
				for (int i = 0; i < getPageListData().size(); i++)
				{
					getPageListData().get(i).setIsEdit("0");
					getPageListData().get(i).setIsSelect("0");
				}
			}
			newsInfoAdapter.notifyDataSetChanged();
		} else
		{
			// Entering edit mode turns off pull-to-refresh, shows the complete text in place of
			// the icon and marks every item as editable with nothing selected.
			isEdit = true;
			getPageListView().setOnRefreshListener(null);
			topViewManager().moreTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			topViewManager().moreTextView().setText(R.string.complete);
			if (null != getPageListData() && getPageListData().size() > 0)
			{
				for (int i = 0; i < getPageListData().size(); i++)
				{
					getPageListData().get(i).setIsEdit("1");
					getPageListData().get(i).setIsSelect("0");
				}
			}
			newsInfoAdapter.notifyDataSetChanged();
			if (null == bottomView)
			{
				contentView().addView(initBottomView());
			}
			// initListener needs the two text views that initBottomView assigns, so it runs after
			// the bottom bar exists.
			initListener();
		}
	}

	private View initBottomView()
	{
		// Storing the view in bottomView lets setState tell whether the bar is already shown and
		// remove it later.
		bottomView = View.inflate(getPageContext(), R.layout.include_user_management_bottom, null);
		selectAllTextView = (TextView) bottomView
				.findViewById(R.id.tv_user_management_select_all);
		deleteTextView = (TextView) bottomView.findViewById(R.id.tv_user_management_delete);
		return bottomView;
	}

	@Override
	protected int getPageSize()
	{
		// Each page request asks for 16 items.
		return 16;
	}

	private void initListener()
	{
		selectAllTextView.setOnClickListener(this);
		deleteTextView.setOnClickListener(this);
	}

}
