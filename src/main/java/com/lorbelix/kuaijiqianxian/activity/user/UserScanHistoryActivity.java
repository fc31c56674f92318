/*
 * Shows browsing history in two pages, news and recruitment, kept in a ViewPager that stays in
 * step with a RadioGroup of tabs, and lets the user enter a management mode to select and delete
 * entries. setState switches the isEdit flag, the management button's look and the bottom bar
 * (bottomView, holding select-all and delete) together. It also asks the current fragment to
 * change mode through management(...). Each management call returns the ID list that is stored in
 * selectIDInfos, and delete sends that list to the server. initView must run before initData and
 * initListener, because both use the views it finds.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.ViewPagerAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.NewsDataManager;
import com.lorbelix.kuaijiqianxian.fragment.UserScanHistoryNewsFragment;
import com.lorbelix.kuaijiqianxian.fragment.UserScanHistoryRecruitmentFragment;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class UserScanHistoryActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
	private ImageView returnImageView;
	private RadioGroup radioGroup;
	private ViewPager viewPager;
	/**
	 * selectAllTextView and deleteTextView live inside bottomView, and initBottomView rebinds them
	 * each time it inflates a new bar.
	 */
	private TextView managementTextView, deleteTextView, selectAllTextView;
	private List<Fragment> fragments;
	private boolean isSelectAll = false;
	private boolean isEdit = false;
	/**
	 * The IDs returned by the last management call on the current fragment; this is the list the
	 * delete request sends.
	 */
	private List<String> selectIDInfos;
	/**
	 * 0 for the news tab and 1 for the recruitment tab; the server receives markType + 1.
	 */
	private int markType;
	/**
	 * Null whenever no bottom bar is attached to the content view; initListener and setState test
	 * it.
	 */
	private View bottomView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().topView().removeAllViews();
		// Created before any click, so the delete branch has a list to check before any fragment
		// has returned one.
		selectIDInfos = new ArrayList<>();
		View view = initView();
		containerView().addView(view);
		initData();
		initListener();
	}

	private void initData() {
		fragments = new ArrayList<>();
		UserScanHistoryNewsFragment userScanHistoryNewsFragment = new UserScanHistoryNewsFragment();
		fragments.add(userScanHistoryNewsFragment);
		UserScanHistoryRecruitmentFragment userScanHistoryRecruitmentFragment = new UserScanHistoryRecruitmentFragment();
		fragments.add(userScanHistoryRecruitmentFragment);
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
		// With two pages and a limit of 2, both fragments stay alive, so the casts on
		// fragments.get(0) and get(1) always reach a fragment that still holds its state.
		viewPager.setOffscreenPageLimit(fragments.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_history_return:
				finish();
				break;
			// The management button changes mode only when the current fragment's isDelete flag is
			// set; otherwise the click is ignored.
			case R.id.tv_history_delete:
				if (radioGroup.getCheckedRadioButtonId() == R.id.rb_history_news) {
					if (((UserScanHistoryNewsFragment) fragments.get(0)).isDelete) {
						setState(0);
					} else {
						return;
					}
				} else {
					if (((UserScanHistoryRecruitmentFragment) fragments.get(1)).isDelete) {
						setState(1);
					} else {
						return;
					}
				}
				break;
			// Toggles select-all. On, the fragment's management(1, true) returns the IDs it
			// selected. Off, the list is cleared and management(0, true) supplies the new one.
			case R.id.tv_user_management_select_all:
				if (!isSelectAll) {
					isSelectAll = true;
					selectedAllState(1);
					if (radioGroup.getCheckedRadioButtonId() == R.id.rb_history_news) {
						selectIDInfos = ((UserScanHistoryNewsFragment) fragments.get(0)).management(1, true);
					} else {
						selectIDInfos = ((UserScanHistoryRecruitmentFragment) fragments.get(1)).management(1, true);
					}
				} else {
					isSelectAll = false;
					if (selectIDInfos != null) {
						if (selectIDInfos.size() > 0) {
							selectIDInfos.clear();
						}
					}
					selectedAllState(0);
					if (radioGroup.getCheckedRadioButtonId() == R.id.rb_history_news) {
						selectIDInfos = ((UserScanHistoryNewsFragment) fragments.get(0)).management(0, true);
					} else {
						selectIDInfos = ((UserScanHistoryRecruitmentFragment) fragments.get(1)).management(0, true);
					}
				}
				break;
			case R.id.tv_user_management_delete:
				if (radioGroup.getCheckedRadioButtonId() == R.id.rb_history_news) {
					markType = 0;
				} else {
					markType = 1;
				}
				// An empty selection shows a toast and sends no request.
				if (selectIDInfos.size() <= 0 || null == selectIDInfos) {
					HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.select_collected);
					return;
				}
				HHSoftTipUtils.getInstance().showProgressDialog( getPageContext(), R.string.waiting);
				// markType + 1 is added as integers before the string is appended, so the
				// recruitment tab (1) sends "2".
				Call<String> call = NewsDataManager.deleteHistory
						(UserInfoUtils.getUserID(getPageContext()), markType + 1 + "", selectIDInfos,
								(call1, response) -> {
							HHSoftTipUtils.getInstance().dismissProgressDialog();
							HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
							// Code 100 counts as success. Setting isEdit to true makes setState
							// take its leave-management branch, which removes the bar before the
							// fragment is called with management(2, true).
							if (100 == response.code) {
								isEdit = true;
								setState(markType);
								if (markType == 0) {
									selectIDInfos = ((UserScanHistoryNewsFragment) fragments.get(0)).management(2, true);
								} else {
									selectIDInfos = ((UserScanHistoryRecruitmentFragment) fragments.get(1)).management(2, true);
								}
							}
						}, (call12, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call12));
				addRequestCallToMap("deleteCollected",call);
				break;
			default:
				break;
		}
	}

	/**
	 * State 1 shows the selected icon in normal text colour. Any other value shows the unselected
	 * icon in hint colour. The select-all button follows the same state.
	 */
	public void selectedAllState(int state) {
		// Also updates isSelectAll, so that the next select-all click toggles the other way.
		isSelectAll = 1 == state;
		if (1 == state) {
			selectAllTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected_recruitment, 0, 0, 0);
			selectAllTextView.setTextColor(getResources().getColor(R.color.text_black));
		} else {
			selectAllTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselect_delete, 0, 0, 0);
			selectAllTextView.setTextColor(getResources().getColor(R.color.text_black_hint));
		}
	}

	/**
	 * The bar's buttons get listeners only when the bar exists. setState calls this again after
	 * adding a bar, so a new bar's buttons are bound then.
	 */
	private void initListener() {
		if (bottomView != null) {
			deleteTextView.setOnClickListener(this);
			selectAllTextView.setOnClickListener(this);
		}
		returnImageView.setOnClickListener(this);
		managementTextView.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The tab's child index inside the RadioGroup is used as the page index, so tab
				// order must match fragment order.
				viewPager.setCurrentItem(radioGroup.indexOfChild(radioGroup.findViewById(checkedId)));
				// Switching tabs always drops the current bar and rebuilds the mode from the
				// target fragment's isEdit flag.
				if (bottomView != null) {
					contentView().removeView(bottomView);
					bottomView = null;
				}
				if (checkedId == R.id.rb_history_news) {
					// Trace: if the fragment reports isEdit false, a new bar is added and setState
					// runs with isEdit false. It takes the manage branch, which keeps that bar and
					// shows "complete". If the fragment reports true, setState takes the cancel
					// branch and the tab is left with no bar.
					if (!((UserScanHistoryNewsFragment) fragments.get(0)).isEdit) {
						contentView().addView(initBottomView());
						isEdit = false;
						setState(0);
					} else {
						isEdit = true;
						setState(0);
					}
				} else {
					if (!((UserScanHistoryRecruitmentFragment) fragments.get(1)).isEdit) {
						contentView().addView(initBottomView());
						isEdit = false;
						setState(1);
					} else {
						isEdit = true;
						setState(1);
					}
				}
			}
		});
		// initListener runs again on every move into management mode, so the old page listener is
		// cleared first and listeners do not pile up.
		viewPager.clearOnPageChangeListeners();
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the tabs in step with swipes; check() then fires the checked-change
				// listener above for the same page.
				radioGroup.check(radioGroup.getChildAt(position).getId());
			}

			@Override
			public void onPageScrolled(int position, float slideoffset, int slideoffsetpixels) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});
	}

	/**
	 * type 0 targets the news fragment and 1 the recruitment fragment; any other value changes
	 * only the activity's own views.
	 */
	private void setState(int type) {
		// Any mode change resets the select-all flag, but the select-all icon is left as it is.
		isSelectAll = false;
		// Leaving management mode: the bar is removed and the delete icon comes back. The fragment
		// is called with management(-1, true).
		if (isEdit) {//取消
			isEdit = false;
			if (bottomView != null) {
				contentView().removeView(bottomView);
				bottomView = null;
			}
			managementTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collected_delete, 0, 0, 0);
			managementTextView.setText("");
			if (type == 0) {
				selectIDInfos = ((UserScanHistoryNewsFragment) fragments.get(0)).management(-1, true);
			} else if (1 == type) {
				selectIDInfos = ((UserScanHistoryRecruitmentFragment) fragments.get(1)).management(-1, true);
			}
		} else {//管理
			// Entering management mode: the button reads "complete" and the fragment is called
			// with management(-1, false).
			isEdit = true;
			managementTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			managementTextView.setText(R.string.complete);
			if (type == 0) {
				selectIDInfos = ((UserScanHistoryNewsFragment) fragments.get(0)).management(-1, false);
			} else if (1 == type) {
				selectIDInfos = ((UserScanHistoryRecruitmentFragment) fragments.get(1)).management(-1, false);
			}
			// A bar that already exists is kept. initBottomView sets bottomView itself, so only
			// the returned view is added here.
			if (null == bottomView) {
				View bottomInfoView = initBottomView();
				contentView().addView(bottomInfoView);
			}
			// Rebinds listeners so that a newly inflated bar's select-all and delete buttons
			// receive clicks.
			initListener();
		}
	}

	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_scan_history, null);
		returnImageView = (ImageView) view.findViewById(R.id.iv_history_return);
		viewPager = (ViewPager) view.findViewById(R.id.vp_history);
		radioGroup = (RadioGroup) view.findViewById(R.id.rg_history);
		managementTextView = (TextView) view.findViewById(R.id.tv_history_delete);
		return view;
	}

	/**
	 * Sets bottomView as a side effect. The caller must add the returned view to contentView for
	 * the bar to show.
	 */
	private View initBottomView() {
		bottomView = View.inflate(getPageContext(), R.layout.include_user_management_bottom, null);
		selectAllTextView = (TextView) bottomView.findViewById(R.id.tv_user_management_select_all);
		deleteTextView = (TextView) bottomView.findViewById(R.id.tv_user_management_delete);
		return bottomView;
	}
}
