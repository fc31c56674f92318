/*
 * Searches for places by keyword around a coordinate passed in the starting intent, shows the
 * results in a paged list, and returns the tapped place's coordinate to the caller. Each text edit
 * restarts the search at page 1. Stopping the scroll at the bottom after a full page of 16
 * requests the next page. The adapter wraps poiList by reference and is created on the first
 * non-empty first page; after that, results are cleared or appended in place and the adapter is
 * notified. A request counter makes only the newest request's callback take effect, so a late
 * reply to an older keyword cannot overwrite newer results.
 */
package com.zenvirix.module.tencentim.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.view.pulltorefresh.HHSoftRefreshListView;
import com.lorbelix.kuaijiqianxian.R;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ChatLocationSearchActivity extends HHSoftUIBaseActivity {

    private ImageView deleteTextView;

    private TextView backTextView;

    private EditText keyEditText;

    /**
     * Search centre read from the "latLng" extra in onCreate and used as the point of the
     * 2000-radius nearby boundary in every request.
     */
    private LatLng latLng;

    /**
     * Shared with the adapter by reference, so it is only cleared and appended, never reassigned;
     * notifyDataSetChanged is enough to show changes.
     */
    private List<SearchResultObject.SearchResultData> poiList = new ArrayList<>();

    private HHSoftRefreshListView listView;

    private HHSoftBaseAdapter<SearchResultObject.SearchResultData> adapter;

    /**
     * True from sending a request until its matching callback runs or the text is cleared; while
     * true, scrolling cannot start another page load.
     */
    private boolean isLoadding = false;
    /**
     * 1-based page for the next request: reset to 1 on each edit, raised by scrolling, and lowered
     * again if that page fails.
     */
    private int pageIndex = 1;
    /**
     * One past the last visible data row, with header and footer rows excluded; it equals the
     * adapter count when the last result is on screen.
     */
    private int visibleCount = 0;
    /**
     * Size of the last accepted page; 16, the page size, means a further page may exist.
     */
    private int pageCount = 0;
    /**
     * Incremented for every search request and when the text is cleared; only the callback of the
     * latest request is applied.
     */
    private int searchSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        latLng = getIntent().getParcelableExtra("latLng");
        init();
    }


    private void init() {
        // The default top bar contents are replaced by the search header, which has the back
        // button, the input field and the clear icon.
        topViewManager().topView().removeAllViews();
        View topView = View.inflate(getPageContext(), R.layout.moments_head_address_search, null);
        backTextView = (TextView) topView.findViewById(R.id.tv_top_back);
        keyEditText = (EditText) topView.findViewById(R.id.et_top_content);
        keyEditText.setText("");
        deleteTextView = (ImageView) topView.findViewById(R.id.iv_top_delete);
        topViewManager().topView().addView(topView);
        View listView = View.inflate(getPageContext(), R.layout.activity_base_refresh_listview, null);
        this.listView = (HHSoftRefreshListView) listView.findViewById(R.id.lv_list);
        containerView().addView(listView);
        this.listView.setDivider(new ColorDrawable(ContextCompat.getColor(getPageContext(), R.color.line_color)));
        this.listView.setDividerHeight(HHSoftDensityUtils.dip2px(getPageContext(), 1f));
        backTextView.setOnClickListener(view -> finish());
        // Setting empty text runs afterTextChanged, which resets the list, so the clear icon needs
        // no logic of its own.
        deleteTextView.setOnClickListener(view -> keyEditText.setText(""));
        keyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text: raising searchSeq makes any pending callback return early; then the
                // list and the footer are cleared and no request is sent.
                if (TextUtils.isEmpty(editable)) {
                    searchSeq++;
                    isLoadding = false;
                    poiList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (ChatLocationSearchActivity.this.listView != null && ChatLocationSearchActivity.this.listView.getFooterViewsCount() > 0) {
                        ChatLocationSearchActivity.this.listView.removeFooterView();
                    }
                } else {
                    // Every non-empty edit sends a first-page request at once; replies to earlier
                    // keystrokes are dropped by the sequence check.
                    pageIndex = 1;
                    poiSearch();
                }
            }
        });
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                //非加载状态，且上一页数据已满一页，且滑动状态为停止滑动，滑到底部即加载下一页数据
                if (!isLoadding && SCROLL_STATE_IDLE == i && 16 == pageCount &&
                        visibleCount == adapter.getCount()) {
                    // Example: page 1 returned 16 rows and the scroll stops with row 16 visible,
                    // so visibleCount 16 equals the adapter count 16 and page 2 is requested.
                    pageIndex++;
                    poiSearch();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                ChatLocationSearchActivity.this.listView.setFirstVisibleItem(i);
                // Example: first visible position 10 and 7 visible rows including one footer, with
                // no headers, gives 10 + 7 - 1 - 0 = 16.
                visibleCount = i + i1 - ChatLocationSearchActivity.this.listView.getFooterViewsCount() - ChatLocationSearchActivity.this.listView.getHeaderViewsCount();
            }
        });
        this.listView.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent intent = new Intent();
            // The list position counts header rows, so they are subtracted to get the index into poiList.
            putResult(intent, poiList.get(i - this.listView.getHeaderViewsCount()));
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * 结果的列表适配器
     */
    protected HHSoftBaseAdapter<SearchResultObject.SearchResultData> instanceAdapter(List<SearchResultObject.SearchResultData> list) {
        // Called once, when the first non-empty first page arrives; later pages reuse the adapter
        // it returns.
        return new ChatLocationSearchAdapter(getPageContext(), list);
    }

    /**
     * 点击的地点放进返回的intent：坐标放在"latLng"
     */
    protected void putResult(Intent intent, SearchResultObject.SearchResultData data) {
        // Stored under the same "latLng" key that onCreate reads for the search centre.
        intent.putExtra("latLng", data.latLng);
    }

    private void poiSearch() {
        isLoadding = true;
        // The captured number is compared with the counter in both callbacks; any later search or
        // clear makes this request stale.
        final int seq = ++searchSeq;
        TencentSearch tencentSearch = new TencentSearch(getPageContext());
        SearchParam searchParam = new SearchParam();
        SearchParam.Nearby nearby = new SearchParam.Nearby();
        nearby.point(latLng);
        nearby.r(2000);
        searchParam.boundary(nearby);
        searchParam.keyword(keyEditText.getText().toString());
        // The 16 here matches the literal 16 used in the full-page checks for footer handling and
        // scroll loading.
        searchParam.pageSize(16);  // 每页的size
        searchParam.pageIndex(pageIndex);  // 当前page的索引
        tencentSearch.search(searchParam, new HttpResponseListener() {
            @Override
            public void onSuccess(int i, Object o) {
                if (seq != searchSeq) {
                    return;
                }
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                isLoadding = false;
                SearchResultObject object = (SearchResultObject) o;
                List<SearchResultObject.SearchResultData> datas = object.data;
                // A null data list is counted as an empty page.
                pageCount = null == datas ? 0 : datas.size();
                // A page shorter than 16 means no more pages follow, so the loading footer is
                // removed.
                if (ChatLocationSearchActivity.this.listView != null && ChatLocationSearchActivity.this.listView.getFooterViewsCount() > 0 && !(16 == pageCount)) {
                    ChatLocationSearchActivity.this.listView.removeFooterView();
                }
                if (null != datas && datas.size() > 0) {
                    // A first page replaces the previous keyword's results; the footer is added
                    // only when the page is full.
                    if (1 == pageIndex) {
                        poiList.clear();
                        if (adapter == null) {
                            if (16 == pageCount && ChatLocationSearchActivity.this.listView.getFooterViewsCount() == 0) {
                                ChatLocationSearchActivity.this.listView.addFooterView();
                            }
                            poiList.addAll(datas);
                            adapter = instanceAdapter(poiList);
                            ChatLocationSearchActivity.this.listView.setAdapter(adapter);
                        } else {
                            poiList.addAll(datas);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Later pages append to the existing rows, and the adapter keeps its
                        // scroll position.
                        poiList.addAll(datas);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty later page ends paging with a no-more-data toast; an empty first
                    // page leaves the current list as it is.
                    if (1 != pageIndex) {
                        ChatLocationSearchActivity.this.listView.removeFooterView();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.zenvirix_load_state_no_more_data);
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                if (seq != searchSeq) {
                    return;
                }
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                isLoadding = false;
                // The rollback makes the next bottom scroll retry the same page: a failed page 3
                // leaves pageIndex at 2, and the next scroll raises it back to 3.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.zenvirix_net_error);
            }
        });
    }
}
