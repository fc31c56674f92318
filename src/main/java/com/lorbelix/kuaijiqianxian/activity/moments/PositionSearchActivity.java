package com.lorbelix.kuaijiqianxian.activity.moments;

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

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.view.pulltorefresh.HHSoftRefreshListView;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.PositionSearchAdapter;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索"latLng"附近2000米内的地点，点击一行以RESULT_OK返回字符串cityName、address、lon、lat
 */
public class PositionSearchActivity extends HHSoftUIBaseActivity {

    private TextView backTextView;
    private EditText keyEditText;
    private ImageView deleteImageView;
    private HHSoftRefreshListView listView;
    private PositionSearchAdapter adapter;

    private LatLng latLng;
    private List<SearchResultObject.SearchResultData> poiList = new ArrayList<>();

    /**
     * 是否正在加载下一页
     */
    private boolean isLoading = false;
    private int pageIndex = 1;
    private int visibleCount = 0;
    /**
     * 最后一页返回的数量，满16条时才加载下一页
     */
    private int pageCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        latLng = getIntent().getParcelableExtra("latLng");
        initView();
        initListeners();
    }

    private void initView() {
        topViewManager().topView().removeAllViews();
        View topView = View.inflate(getPageContext(), R.layout.moments_head_address_search, null);
        backTextView = topView.findViewById(R.id.tv_top_back);
        keyEditText = topView.findViewById(R.id.et_top_content);
        deleteImageView = topView.findViewById(R.id.iv_top_delete);
        topViewManager().topView().addView(topView);

        View view = View.inflate(getPageContext(), R.layout.activity_base_refresh_listview, null);
        listView = view.findViewById(R.id.lv_list);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(getPageContext(), R.color.line_color)));
        listView.setDividerHeight(HHSoftDensityUtils.dip2px(getPageContext(), 1f));
        containerView().addView(view);
    }

    private void initListeners() {
        backTextView.setOnClickListener(v -> finish());
        deleteImageView.setOnClickListener(v -> keyEditText.setText(""));
        keyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 没有关键字时清空结果，否则从第一页重新搜索
                if (TextUtils.isEmpty(editable)) {
                    poiList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView();
                    }
                } else {
                    pageIndex = 1;
                    poiSearch();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 上一页满页、停止滑动且到了底部时加载下一页
                if (!isLoading && SCROLL_STATE_IDLE == scrollState && 16 == pageCount
                        && visibleCount == adapter.getCount()) {
                    pageIndex++;
                    poiSearch();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listView.setFirstVisibleItem(firstVisibleItem);
                visibleCount = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount() - listView.getHeaderViewsCount();
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // 位置包含下拉刷新的头部，点击头部和底部不处理
            int index = position - listView.getHeaderViewsCount();
            if (index < 0 || index >= poiList.size()) {
                return;
            }
            SearchResultObject.SearchResultData data = poiList.get(index);
            Intent intent = new Intent();
            intent.putExtra("cityName", data.city);
            intent.putExtra("address", data.title);
            intent.putExtra("lon", "" + data.latLng.longitude);
            intent.putExtra("lat", "" + data.latLng.latitude);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * 按关键字搜索当前页，第一页替换列表，以后的页追加
     */
    private void poiSearch() {
        isLoading = true;
        SearchParam.Nearby nearby = new SearchParam.Nearby();
        nearby.point(latLng);
        nearby.r(2000);
        SearchParam searchParam = new SearchParam();
        searchParam.boundary(nearby);
        searchParam.keyword(keyEditText.getText().toString());
        searchParam.pageSize(16);
        searchParam.pageIndex(pageIndex);
        new TencentSearch(getPageContext()).search(searchParam, new HttpResponseListener() {
            @Override
            public void onSuccess(int status, Object object) {
                isLoading = false;
                List<SearchResultObject.SearchResultData> datas = ((SearchResultObject) object).data;
                pageCount = datas == null ? 0 : datas.size();
                if (listView.getFooterViewsCount() > 0 && 16 != pageCount) {
                    listView.removeFooterView();
                }
                if (1 == pageIndex) {
                    poiList.clear();
                }
                if (datas != null) {
                    poiList.addAll(datas);
                }
                if (adapter == null) {
                    if (16 == pageCount) {
                        listView.addFooterView();
                    }
                    adapter = new PositionSearchAdapter(getPageContext(), poiList);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                if (pageIndex > 1 && 0 == pageCount) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.zenvirix_load_state_no_more_data);
                }
            }

            @Override
            public void onFailure(int status, String msg, Throwable throwable) {
                isLoading = false;
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.zenvirix_net_error);
            }
        });
    }
}
