/*
 * Two-tab search for people and groups. A RadioGroup and a ViewPager are kept in step, and they
 * share one input box. The search button sends the trimmed text to the fragment on the current
 * page. Each tab remembers the last keywords searched on it and puts them back in the input box
 * when that page is selected again. onCreate inflates the layout into the container, clears the
 * top bar, creates both fragments and then wires the listeners.
 */
package com.lorbelix.kuaijiqianxian.activity.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.ViewPagerAdapter;
import com.lorbelix.kuaijiqianxian.fragment.group.SearchGroupFragment;
import com.lorbelix.kuaijiqianxian.fragment.group.SearchPersonFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：通讯录搜索
 */
public class ContactsSearchActivity extends HHSoftUIBaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private RadioGroup radioGroup;

	/**
	 * 搜索输入框
	 */
	private EditText contentEditText;

	/**
	 * 搜索按钮
	 */
	private TextView searchTextView;

	/**
	 * 返回按钮
	 */
	private ImageView backImageView;

	private SearchPersonFragment personFragment;
	private SearchGroupFragment groupFragment;

	/**
	 * Last submitted keywords for each tab. They start empty, so switching tabs before any search
	 * clears the input box.
	 */
	private String personKeyWords = "";
	private String groupKeyWords = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		topViewManager().topView().removeAllViews();
		initValues();
		initListeners();
	}

	private void initView() {
		View contentView = View.inflate(getPageContext(),
				R.layout.activity_search, null);
		viewPager = (ViewPager) contentView.findViewById(R.id.vp_search_index);
		radioGroup = (RadioGroup) contentView
				.findViewById(R.id.rg_search_index);
		contentEditText = (EditText) contentView
				.findViewById(R.id.et_contact_search_content);
		searchTextView = (TextView) contentView
				.findViewById(R.id.et_contacts_search);
		backImageView = (ImageView) contentView
				.findViewById(R.id.iv_search_back);
		containerView().addView(contentView);
	}

	private void initValues() {
		topViewManager().topView().removeAllViews();
		initData();
	}

	private void initListeners() {
		// 选中标签时切换页面
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The child index of the checked button is used as the page index, so the
						// radio button order must match the fragment order (person first, group
						// second).
						viewPager.setCurrentItem(radioGroup.indexOfChild(radioGroup
								.findViewById(checkedId)));
					}
				});

		// 滑动更换页面标题
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				radioGroup.check(radioGroup.getChildAt(position).getId());

				// Page 0 is the person fragment, because initData adds it first.
				if (position == 0) {
					contentEditText.setText(personKeyWords);
					// Puts the cursor at the end of the restored text.
					contentEditText.setSelection(personKeyWords.length());

				} else {
					contentEditText.setText(groupKeyWords);
					contentEditText.setSelection(groupKeyWords.length());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

		searchTextView.setOnClickListener(this);
		backImageView.setOnClickListener(this);

	}

	private void initData() {
		// 添加视图
		List<Fragment> fragmentList = new ArrayList<>();
		personFragment = new SearchPersonFragment();
		fragmentList.add(personFragment);
		groupFragment = new SearchGroupFragment();
		fragmentList.add(groupFragment);
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		// The limit equals the fragment count (2), so both pages are kept and the stored fragment
		// fields match the pages shown.
		viewPager.setOffscreenPageLimit(fragmentList.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_search_back:// 返回
				finish();
				break;
			case R.id.et_contacts_search:// 搜索按钮
				// Blank or whitespace-only input shows a toast and stops without searching.
				String contents = contentEditText.getText().toString().trim();
				if (TextUtils.isEmpty(contents)) {
					HHSoftTipUtils.getInstance().showToast(getPageContext(),
							R.string.input_search_group_person);
					return;
				}
				// Keywords are saved only on submit, and only for the tab that is current at that
				// moment.
				if (viewPager.getCurrentItem() == 0) {
					personKeyWords = contents;
					if (personFragment != null) {
						personFragment.searchPerson(contents);
					}

				} else {
					groupKeyWords = contents;
					if (groupFragment != null) {
						groupFragment.searchGroup(contents);
					}

				}
				break;
		}
	}
}
