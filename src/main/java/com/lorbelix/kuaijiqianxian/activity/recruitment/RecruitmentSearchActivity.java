/*
 * Search screen for job listings. onPageLoad fetches popular search terms. On code 100 it clears
 * the shared top bar, inflates a layout with its own back button, input and search button, and
 * shows the terms as tappable tags; code 101 shows the no-data state and any other result shows
 * the failed state. Tapping a tag copies its text into the input. The search button sends that
 * text with province and city ids from the launching intent and shows the results in a list whose
 * rows open the listing's detail page.
 */
package com.lorbelix.kuaijiqianxian.activity.recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.RecruitmentInfoAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.NewsDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.RecruitmentDataManager;
import com.lorbelix.kuaijiqianxian.model.ClassInfo;
import com.lorbelix.kuaijiqianxian.model.RecruitmentInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.view.FlowLayout.FlowLayout;
import com.lorbelix.kuaijiqianxian.view.FlowLayout.TagAdapter;
import com.lorbelix.kuaijiqianxian.view.FlowLayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘信息搜索页
 * 
 */
public class RecruitmentSearchActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
	private ImageView returnImageView;
	private EditText enterEditText;
	private TextView searchTextView;
	private TagFlowLayout popularSearchesFlowLayout;
	private TextView searchResultTextView;
	private ListView resultListView;
	/**
	 * Popular terms, set from the hot search reply before bindPopularSearch reads them.
	 */
	private List<ClassInfo> popularSearchInfos;
	private TextView noMoreTextView;

	/**
	 * Current results, replaced on each search. The row click listener reads this field by
	 * position, so it must be the same list the adapter was given.
	 */
	private List<RecruitmentInfo> recruitmentInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.recruitment_search);
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void onPageLoad() {
		addRequestCallToMap("hotSearchInfo",
				NewsDataManager.hotSearchInfo("2", (call, response) -> {
					if (100 == response.code) {
						popularSearchInfos = (List<ClassInfo>) response.object;
						// The default title bar is removed because the inflated layout supplies
						// its own back and search controls.
						topViewManager().topView().removeAllViews();
						containerView().addView(initView());
						// The result heading and footer stay hidden until the first search reply
						// arrives.
						searchResultTextView.setVisibility(View.GONE);
						noMoreTextView.setVisibility(View.GONE);
						initListener();
						bindPopularSearch();
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
					} else if (101 == response.code) {
						loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
					} else {
						loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
					}
				}, (call, e) -> {
					loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
				}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_search_return:
				finish();
				break;
			case R.id.tv_search_search:
				//点击搜索按钮，请求搜索接口

				if (TextUtils.isEmpty(enterEditText.getText())) {
					HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_enter_search_content);
				} else {
					// This branch is reached for any non-empty text, spaces included, and the text
					// is sent untrimmed. Both ids come from intent extras and are passed as they
					// are.
					String provinceID = getIntent().getStringExtra("provinceID");
					String cityID = getIntent().getStringExtra("cityID");
					addRequestCallToMap("recruitmentSearch",
							RecruitmentDataManager.recruitmentSearch("1",
									enterEditText.getText().toString(),
									provinceID, cityID,
									(call, response) -> {
										if (100 == response.code) {
											// A fresh adapter is built on every successful search,
											// so earlier results are replaced.
											recruitmentInfos = (List<RecruitmentInfo>) response.object;
											initValue();
											searchResultTextView.setVisibility(View.VISIBLE);
											noMoreTextView.setVisibility(View.VISIBLE);
										} else if (101 == response.code) {
											// Code 101 is shown as an empty list plus the server
											// message, so old results are cleared rather than left
											// on screen.
											recruitmentInfos = new ArrayList<>();
											initValue();
											searchResultTextView.setVisibility(View.VISIBLE);
											noMoreTextView.setVisibility(View.VISIBLE);
											HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
										} else {
											// Other codes leave the previous results and their
											// visibility as they were.
											HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
											ResponseUtils.defaultFailureCallBack(getPageContext(), call);
										}
									}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Binds the current recruitmentInfos to the list and opens the detail screen with the tapped
	 * row's recruitID.
	 */
	private void initValue() {
		resultListView.setAdapter(new RecruitmentInfoAdapter(getPageContext(), recruitmentInfos));
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getPageContext(), RecruitmentDetailsAllCommentActivity.class);
				intent.putExtra("recruitmentID", recruitmentInfos.get(position).getRecruitID());
				startActivity(intent);
			}
		});
	}

	/**
	 * Each tag is a TextView built in code, with 10dp right and bottom margins and 15dp by 5dp
	 * padding.
	 */
	private void bindPopularSearch() {
		TagAdapter tagAdapter = new TagAdapter<ClassInfo>(popularSearchInfos) {
			@Override
			public View getView(FlowLayout parent, int position, ClassInfo info) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0,
						HHSoftDensityUtils.dip2px(getPageContext(), 10),
						HHSoftDensityUtils.dip2px(getPageContext(), 10));
				TextView textView = new TextView(getPageContext());
				textView.setLayoutParams(layoutParams);
				textView.setText(popularSearchInfos.get(position).getClassName());
				textView.setTextColor(getResources().getColor(R.color.text_black));
				textView.setTextSize(16);
				textView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 15),
						HHSoftDensityUtils.dip2px(getPageContext(), 5),
						HHSoftDensityUtils.dip2px(getPageContext(), 15),
						HHSoftDensityUtils.dip2px(getPageContext(), 5));
				textView.setBackgroundResource(R.drawable.shape_bg_login_view_90);
				// Tapping the label itself copies its text into the input without moving the
				// cursor.
				textView.setOnClickListener(v -> {
					enterEditText.setText(textView.getText());
				});
				return textView;
			}
		};

		popularSearchesFlowLayout.setAdapter(tagAdapter);
		// The tag listener also copies the term and places the cursor after its last character,
		// e.g. at 4 for a four-character term.
		popularSearchesFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				enterEditText.setText(popularSearchInfos.get(position).getClassName());
				enterEditText.setSelection(popularSearchInfos.get(position).getClassName().length());
				return true;
			}
		});
		loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
	}

	// 初始化视图方法
	private View initView() {
		// Finds every view that the click and result code use, so it must run before initListener
		// and bindPopularSearch.
		View view = View.inflate(getPageContext(),
				R.layout.activity_news_recruitment_search, null);
		returnImageView = (ImageView) view.findViewById(R.id.iv_search_return);
		enterEditText = (EditText) view.findViewById(R.id.et_search_search);
		searchTextView = (TextView) view.findViewById(R.id.tv_search_search);
		popularSearchesFlowLayout = (TagFlowLayout) view
				.findViewById(R.id.fl_search_popular);
		searchResultTextView = (TextView) view
				.findViewById(R.id.tv_search_result);
		resultListView = (ListView) view.findViewById(R.id.lv_search_result);
		noMoreTextView = (TextView) view.findViewById(R.id.tv_search_no_more);
		return view;
	}

	// 设置点击监听
	private void initListener() {
		returnImageView.setOnClickListener(this);
		searchTextView.setOnClickListener(this);
	}

}
