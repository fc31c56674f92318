/*
 * Shows the user's posted and collected recruitments as two fragment pages in a ViewPager, kept in
 * step with a RadioGroup of tabs. It also adds an edit mode for deleting collected items. Only the
 * collected fragment at index 1 takes part in editing. setState switches isEdit, adds or removes a
 * footer with select-all and delete, and calls the fragment's management method. The list that
 * method returns becomes selectIDInfos. Delete sends those IDs to the server and, on success,
 * tells the fragment and leaves edit mode. initView must run before initData and initListener
 * because both use the views it finds.
 */
package com.lorbelix.kuaijiqianxian.activity.recruitment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.ViewPagerAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.NewsDataManager;
import com.lorbelix.kuaijiqianxian.fragment.RecruitmentCollectedFragment;
import com.lorbelix.kuaijiqianxian.fragment.RecruitmentPostedFragment;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的招聘信息界面
 * 
 */
public class RecruitmentMyActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
	// TODO 全局变量
	/**
	 * 是否全选，默认不全选
	 */
	private boolean isSelectAll = false;
	/**
	 * 是否在编辑状态，默认不是
	 */
	private boolean isEdit = false;
	/**
	 * 删除数据ID集合
	 */
	private List<String> selectIDInfos;

	/**
	 * 数据集合
	 */
	private List<Fragment> fragments;

	// TODO 控件
	private View bottomView;
	private TextView selectAllTextView;
	private TextView deleteTextView;
	private TextView managementTextView;
	private ImageView returnImageView;
	private ViewPager viewPager;
	private RadioGroup radioGroup;

	// TODO 生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// The default title bar is removed; the inflated layout supplies its own return and
		// management buttons.
		topViewManager().topView().removeAllViews();
		containerView().addView(initView());
		initData();
		initListener();
	}

	// TODO 初始化数据
	private void initData() {
		fragments = new ArrayList<Fragment>();
		RecruitmentPostedFragment postFragment = new RecruitmentPostedFragment();
		fragments.add(postFragment);
		RecruitmentCollectedFragment collectedFragment = new RecruitmentCollectedFragment();
		fragments.add(collectedFragment);
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
		// With the limit set to the page count of 2, both fragments stay alive, so the casts of
		// fragments.get(1) always reach the collected fragment.
		viewPager.setOffscreenPageLimit(fragments.size());
	}

	// TODO 控件点击
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_management_select_all:
			// Select-all calls management(1, true), and its result becomes the IDs to delete.
			if (!isSelectAll) {
				// TODO 全选
				isSelectAll = true;
				selectedAllState(1);
				selectIDInfos = ((RecruitmentCollectedFragment) fragments.get(1)).management(1, true);
			} else {
				// TODO 反选
				isSelectAll = false;
				// The old ID list is cleared before the fragment's management(0, true) result
				// replaces it.
				if (null != selectIDInfos && selectIDInfos.size() > 0) {
					selectIDInfos.clear();
				}
				selectedAllState(0);
				selectIDInfos = ((RecruitmentCollectedFragment) fragments.get(1)).management(0, true);
			}
			break;
		case R.id.tv_user_management_delete:
			// TODO 删除
			if (null != selectIDInfos && selectIDInfos.size() > 0) {
				HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
				addRequestCallToMap("deleteCollected",
						NewsDataManager.deleteCollected(UserInfoUtils.getUserID(getPageContext()), "2", selectIDInfos,
								(call, response) -> {
									HHSoftTipUtils.getInstance().dismissProgressDialog();
									HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
									if (100 == response.code) {
										// isEdit is forced true so setState takes its exit branch
										// and the footer is removed after a delete.
										isEdit = true;
										((RecruitmentCollectedFragment) fragments.get(1)).management(2, true);
										setState();
									}
								},
								(call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
			} else {
				HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.select_collected);
			}
			break;
		case R.id.tv_my_recruitment_delete:
			// The management button works only when the collected fragment's isDelete flag is
			// true; otherwise the click is ignored.
			if (((RecruitmentCollectedFragment) fragments.get(1)).isDelete) {
				setState();
			} else {
				return;
			}
			break;
		case R.id.iv_my_recruitment_return:
			// TODO 返回
			finish();
			break;
		}
	}

	// TODO 默认状态
	private void setState() {
		// Leaving edit mode removes the footer, restores the delete icon with no text and calls
		// management(-1, true). Entering edit mode shows the complete text, calls management(-1,
		// false) and adds the footer if it is missing.
		if (isEdit) {
			isEdit = false;
			if (null != bottomView) {
				contentView().removeView(bottomView);
				bottomView = null;
			}
			managementTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collected_delete, 0, 0, 0);
			managementTextView.setText("");
			selectIDInfos = ((RecruitmentCollectedFragment) fragments.get(1)).management(-1, true);
		} else {
			isEdit = true;
			isSelectAll = false;
			managementTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			managementTextView.setText(R.string.complete);
			selectIDInfos = ((RecruitmentCollectedFragment) fragments.get(1)).management(-1, false);
			if (null == bottomView) {
				contentView().addView(initBottomView());
			}
			// Listeners are bound again because the footer views may have just been created.
			initListener();
		}
	}

	// TODO 选择全选返回状态
	public void selectedAllState(int state) {
		// Passing 1 selects all and sets isSelectAll; any other value clears both the flag and the
		// highlight.
		isSelectAll = 1 == state;
		if (1 == state) {
			selectAllTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected_recruitment, 0, 0, 0);
			selectAllTextView.setTextColor(getResources().getColor(R.color.text_black));
		} else {
			selectAllTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselect_delete, 0, 0, 0);
			selectAllTextView.setTextColor(getResources().getColor(R.color.text_black_hint));
		}
	}

	// TODO 初始化监听
	private void initListener() {
		// The footer buttons are bound only while the footer exists.
		if (null != bottomView) {
			deleteTextView.setOnClickListener(this);
			selectAllTextView.setOnClickListener(this);
		}
		returnImageView.setOnClickListener(this);
		managementTextView.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The page comes from the checked button's place among the group's children, so
				// button order must match the fragments list.
				viewPager.setCurrentItem(radioGroup.indexOfChild(radioGroup.findViewById(checkedId)));
				// Any tab change first drops the footer.
				if (null != bottomView) {
					contentView().removeView(bottomView);
					bottomView = null;
				}
				if (checkedId == R.id.rb_my_recruitment_collected) {
					managementTextView.setVisibility(View.VISIBLE);
					// If the fragment is not editing, a new footer is added and setState, seeing
					// isEdit false, enters edit mode without adding another. If it is editing,
					// setState takes its exit branch.
					if (!((RecruitmentCollectedFragment) fragments.get(1)).isEdit) {
						contentView().addView(initBottomView());
						isEdit = false;
						setState();
					} else {
						isEdit = true;
						setState();
					}
				} else {
					// INVISIBLE hides the management button on the posted tab but keeps its space
					// in the layout.
					managementTextView.setVisibility(View.INVISIBLE);
				}
			}
		});
		// initListener runs again each time setState enters edit mode, so old page listeners are
		// cleared first to stop them stacking.
		viewPager.clearOnPageChangeListeners();
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swiping checks the matching tab, which fires onCheckedChanged and sets the same
				// page again.
				radioGroup.check(radioGroup.getChildAt(position).getId());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	// TODO 初始化控件
	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_my_recruitment, null);
		returnImageView = (ImageView) view.findViewById(R.id.iv_my_recruitment_return);
		managementTextView = (TextView) view.findViewById(R.id.tv_my_recruitment_delete);
		viewPager = (ViewPager) view.findViewById(R.id.vp_my_recruitment);
		radioGroup = (RadioGroup) view.findViewById(R.id.rg_my_recruitment);
		return view;
	}

	// TODO 初始化底部布局
	private View initBottomView() {
		// The inflated footer is stored in bottomView here, so callers only need to add the
		// returned view.
		bottomView = View.inflate(getPageContext(), R.layout.include_user_management_bottom, null);
		selectAllTextView = (TextView) bottomView.findViewById(R.id.tv_user_management_select_all);
		deleteTextView = (TextView) bottomView.findViewById(R.id.tv_user_management_delete);
		return bottomView;
	}
}
