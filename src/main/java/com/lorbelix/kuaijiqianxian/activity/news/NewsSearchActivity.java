/*
 * Offers a news search. It first loads a list of popular search terms, then builds the search
 * layout and shows those terms as tags that fill the input box. Pressing search sends the typed
 * text, replaces the result list with a new adapter, and opens NewsDetailsAllCommentActivity for a
 * tapped result. The search view fields stay null until the popular-term request returns code 100,
 * since initView only runs in that branch, so the search button exists only after that first load
 * succeeds.
 */
package com.lorbelix.kuaijiqianxian.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.NewsInfoAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.NewsDataManager;
import com.lorbelix.kuaijiqianxian.model.ClassInfo;
import com.lorbelix.kuaijiqianxian.model.NewsInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.view.FlowLayout.FlowLayout;
import com.lorbelix.kuaijiqianxian.view.FlowLayout.TagAdapter;
import com.lorbelix.kuaijiqianxian.view.FlowLayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    private ImageView returnImageView;
    private EditText enterEditText;
    private TextView searchTextView;
    private TagFlowLayout popularSearchesFlowLayout;
    private TextView searchResultTextView;
    private ListView resultListView;
    private TextView noMoreTextView;

    /**
     * Filled from the popular-term response; the tag views and the tag click listener both index
     * into it by position.
     */
    private List<ClassInfo> popularSearchInfos;
    /**
     * Current search results, replaced on every search; the item click listener reads it to find
     * the tapped news ID.
     */
    private List<NewsInfo> newsInfos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.news_search);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * Code 100 builds the screen. The default top bar is cleared because the inflated layout has
     * its own return button, and the result heading and no-more label stay hidden until a search
     * has run. Code 101 shows the no-data state; any other code or a network failure shows the
     * failed state.
     */
    @Override
    protected void onPageLoad() {
        addRequestCallToMap("hotSearchInfo", NewsDataManager.hotSearchInfo("1", (call, response) -> {
            if (100 == response.code) {
                popularSearchInfos = (List<ClassInfo>) response.object;
                topViewManager().topView().removeAllViews();
                containerView().addView(initView());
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
        }, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_return:
                finish();
                break;
            case R.id.tv_search_search:
                // TextUtils.isEmpty treats null and zero-length text as empty, so a blank box only
                // shows a toast; text made only of spaces is still sent.
                if (TextUtils.isEmpty(enterEditText.getText())) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_enter_search_content);
                } else {
                    addRequestCallToMap("newsSearch", NewsDataManager.newsSearch(enterEditText.getText().toString(), "1", (call, response) -> {
                        if (100 == response.code) {
                            newsInfos = (List<NewsInfo>) response.object;
                            HHSoftLogUtils.i("devlog", "size==" + newsInfos.size());
                            initValue();
                            searchResultTextView.setVisibility(View.VISIBLE);
                            noMoreTextView.setVisibility(View.VISIBLE);
                        } else if (101 == response.code) {
                            newsInfos = new ArrayList<>();
                            initValue();
                            searchResultTextView.setVisibility(View.VISIBLE);
                            noMoreTextView.setVisibility(View.VISIBLE);
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        } else {
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                        }
                    }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
                }
                break;
        }
    }

    /**
     * A new NewsInfoAdapter is set on every search rather than updating the old one. Taps look up
     * the position in newsInfos, the list handed to the adapter, and pass that item's newsID under
     * the "newsID" extra.
     */
    private void initValue() {
        resultListView.setAdapter(new NewsInfoAdapter(getPageContext(), newsInfos));
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getPageContext(), NewsDetailsAllCommentActivity.class);
                intent.putExtra("newsID", newsInfos.get(position).getNewsID());
                startActivity(intent);
            }
        });
    }

    /**
     * Each tag is a TextView built in code, with 10 dp right and bottom margins, 15/5 dp padding
     * and a 16 sp label taken from popularSearchInfos. The TextView's own click listener and the
     * flow layout's tag listener both put the term into the input box. The tag listener also moves
     * the caret to the end of the term and returns true.
     */
    private void bindPopularSearch() {
        TagAdapter<ClassInfo> popularAdapter = new TagAdapter<ClassInfo>(popularSearchInfos) {
            @Override
            public View getView(FlowLayout parent, int position, ClassInfo info) {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, HHSoftDensityUtils.dip2px(getPageContext(), 10), HHSoftDensityUtils.dip2px(getPageContext(), 10));
                TextView textView = new TextView(getPageContext());
                textView.setLayoutParams(params);
                textView.setText(popularSearchInfos.get(position).getClassName());
                textView.setTextColor(getResources().getColor(R.color.text_black));
                textView.setTextSize(16);

                textView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 15), HHSoftDensityUtils.dip2px(getPageContext(), 5), HHSoftDensityUtils.dip2px(getPageContext(), 15), HHSoftDensityUtils.dip2px(getPageContext(), 5));
                textView.setBackgroundResource(R.drawable.shape_bg_login_view_90);
                textView.setOnClickListener(view -> enterEditText.setText(textView.getText()));

                return textView;
            }
        };
        popularSearchesFlowLayout.setAdapter(popularAdapter);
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


    /**
     * Inflates the search layout and keeps references to its views; onClick, initValue and
     * bindPopularSearch all need these set first.
     */
    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_news_recruitment_search, null);
        returnImageView = view.findViewById(R.id.iv_search_return);
        enterEditText = view.findViewById(R.id.et_search_search);
        searchTextView = view.findViewById(R.id.tv_search_search);
        popularSearchesFlowLayout = view.findViewById(R.id.fl_search_popular);
        searchResultTextView = view.findViewById(R.id.tv_search_result);
        resultListView = view.findViewById(R.id.lv_search_result);
        noMoreTextView = view.findViewById(R.id.tv_search_no_more);
        return view;
    }

    /**
     * Only the return and search buttons go through onClick; tags and result rows get their own
     * listeners.
     */
    private void initListener() {
        returnImageView.setOnClickListener(this);
        searchTextView.setOnClickListener(this);
    }
}
