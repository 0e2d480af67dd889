/*
 * Lists scenic spots page by page, filtered by keyword, province, hot ranking and nearby location.
 * The starting params come from the intent, or from a blank ScenicParams if none were passed. Each
 * trigger sets params.page and isFirstPage and then calls requestSearch, which copies the keyword
 * into params and hands them to ScenicListView. The triggers are the keyboard search key, each
 * text change, the search button, pull to refresh, load more and a filter change. The list view
 * answers through onDataLoaded or onLoadError; both reset the refresh layout, choose whether to
 * replace or append the adapter's data, and then pick the empty view and footer in
 * updateEmptyState.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.entity.ScenicInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.module_main.adapter.ScenicAdapter;
import com.robot.module_main.view.FilterView;
import com.robot.module_main.view.ScenicListView;
import com.robot.module_main.view.ScenicSearchFooterView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class ScenicMoreActivity extends BaseActivity implements ScenicListView.OnDataCallBack {

    /**
     * Pages are numbered from 1; resetting to this value starts a fresh search.
     */
    private static final int FIRST_PAGE = 1;

    private ScenicParams params;
    private ScenicListView listView;
    private EditText searchEdit;
    private TextView searchCancel;
    private RefreshLayout refreshLayout;
    private ScenicAdapter adapter;
    private FilterView filterView;

    private View footerNoMore;

    private ScenicSearchFooterView searchFooter;

    /**
     * True when the pending request is for the first page; onLoadError uses it to decide whether
     * to clear the list or keep it.
     */
    private boolean isFirstPage = true;

    @Override
    protected void initView() {
        // Missing extras fall back to a default ScenicParams, so params is non-null from here on.
        params = getIntent().getParcelableExtra("scenicParams");
        if (params == null) {
            params = new ScenicParams();
        }

        setBackBehavior(BehaviorParam.Type.Scenic_index,BehaviorParam.ChildType.SearchPage_back_click);
        titleBar.setImmersive(false);

        searchCancel = findViewById(R.id.m_tv_search_cancel);
        searchEdit = findViewById(R.id.m_et_search);
        // The cursor stays hidden until the keyboard opens; onKeyboardStateChanged then shows it.
        searchEdit.setCursorVisible(false);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search key starts a search here; returning false lets the editor's default
            // handling continue.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard();
                params.page = FIRST_PAGE;
                isFirstPage = true;
                showLoading();
                requestSearch();
            }
            return false;
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            // Each edit restarts from the first page without showing the loading view, so the list
            // follows the typing.
            public void afterTextChanged(Editable s) {
                if (params != null) {
                    params.page = FIRST_PAGE;
                }
                isFirstPage = true;
                requestSearch();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        searchCancel.setVisibility(View.VISIBLE);
        searchCancel.setText("搜索");
        searchCancel.setOnClickListener(v -> {
            hideKeyboard();
            params.page = FIRST_PAGE;
            isFirstPage = true;
            requestSearch();
        });

        listView = findViewById(R.id.rv_scenic_more);
        listView.setOnDataCallBack(this);
        // Touching the list hides the keyboard. Returning false passes the touch on to the list,
        // so scrolling still works.
        listView.setOnTouchListener((v, event) -> {
            hideKeyboard();
            return false;
        });

        adapter = listView.getAdapter();
        refreshLayout = findViewById(R.id.refreshLayout_jq);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                adapter.closeLoadAnimation();
                hideKeyboard();
                params.page = FIRST_PAGE;
                isFirstPage = true;
                requestSearch();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load more asks for the next page. If it fails with a non-empty error,
                // onLoadError steps params.page back: page 3 returns to 2, so the next attempt
                // asks for page 3 again.
                adapter.openLoadAnimation(3);
                isFirstPage = false;
                params.page += 1;
                requestSearch();
            }
        });

        footerNoMore = LayoutInflater.from(this).inflate(R.layout.footer_no_more_scenic, null);

        //filter
        filterView = findViewById(R.id.m_search_filter_group);
        filterView.setProvince(params.province);
        filterView.setHot(params.clockSort);
        filterView.setNearby(params.localQuery);
        filterView.setOnFilterResult(new FilterView.OnFilterResultListener() {
            @Override
            public void onPickerOpened() {
                hideKeyboard();
            }

            @Override
            public void onFilterChanged(String province, boolean clockSort,
                                               boolean localQuery) {
                hideKeyboard();
                showLoading();
                // "全国" in the picker means no province filter and is sent as an empty string.
                if ("全国".equals(province)) {
                    province = "";
                }
                params.province = province;
                params.clockSort = clockSort;
                params.localQuery = localQuery;
                params.page = FIRST_PAGE;
                isFirstPage = true;
                // Nearby replaces the picked province with the current location's province and
                // city. Otherwise, any city left from an earlier nearby search is cleared.
                if (localQuery) {
                    params.province = BaseApp.getInstance().getLocation().getProvince();
                    params.city = BaseApp.getInstance().getLocation().getCity();
                } else {
                    params.city = null;
                }

                // Rank display follows the hot-sort flag.
                adapter.setShowRank(clockSort);
                requestSearch();
            }
        });

        // Lists opened for a set of hot city ids hide the filter bar. A hot city name, if given,
        // replaces the default title.
        if (params.hotPopularCityIds != null) {
            filterView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(params.hotPopularCityName)){
            titleBar.setTitleText(params.hotPopularCityName);
        }

        adapter.setShowRank(params.clockSort);
        searchFooter = new ScenicSearchFooterView(this);
        searchFooter.hideTitle();
    }

    /**
     * The keyword is read from the box when the request is sent, so each trigger searches the
     * current text.
     */
    private void requestSearch() {
        params.keyword = searchEdit.getText().toString();
        listView.requestScenics(params);
    }

    /**
     * Removes all footers, ends any refresh or load-more animation and clears the no-more-data
     * state. This gives the answer handlers a clean state before they set footers again.
     */
    protected void resetLoading() {
        adapter.removeAllFooterView();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            refreshLayout.resetNoMoreData();
        }

        showContent();
    }

    /**
     * 是否隐藏了键盘
     * @param isHide
     */
    @Override
    public void onKeyboardStateChanged(boolean isHide) {
        if (searchEdit == null) {
            return;
        }
        // When the keyboard hides, the box loses focus and its cursor. When it shows, focus, the
        // cursor and the search button are restored, and the soft keyboard is requested.
        if (isHide) {
            searchEdit.clearFocus();
            searchEdit.setCursorVisible(false);
        } else {
            searchEdit.requestFocus();
            searchEdit.setFocusable(true);
            searchEdit.setCursorVisible(true);
            searchCancel.setVisibility(View.VISIBLE);
            adapter.openLoadAnimation(3);
            InputMethodManager manager = (InputMethodManager) searchEdit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.showSoftInput(searchEdit, 0);
            }
        }
    }

    @Override
    protected String getTitleText() {
        return "全部景区";
    }

    @Override
    public void loadData(boolean show) {
        super.loadData(show);
        showLoading();
        requestSearch();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_scenic_more;
    }

    public static void start(@NonNull Context context, ScenicParams params) {
        Intent intent = new Intent(context, ScenicMoreActivity.class);
        intent.putExtra("scenicParams", params);

        context.startActivity(intent);
    }

    @Override
    public void onDataLoaded(@NotNull BasePagingResp<ScenicInfo> pageResp) {
        // resetLoading must run first, because it clears the no-more-data flag that the last-page
        // check below may set again.
        resetLoading();
        List<ScenicInfo> records = pageResp.records;
        if (records != null && !records.isEmpty()) {
            // A first page replaces the data and scrolls to the top; a later page appends to it.
            if (pageResp.first) {
                adapter.setNewData(records);
                listView.scrollToPosition(0);
            } else {
                adapter.addData(records);
            }
        } else {
            // An empty first page sets the records as given, which clears the list; an empty later
            // page keeps the items already loaded.
            if (pageResp.first) {
                adapter.setNewData(records);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        updateEmptyState();
        if (pageResp.last) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onLoadError(boolean isEmpty) {
        resetLoading();
        if (isEmpty) {
            // An empty answer on the first page clears the list. On later pages the loaded items
            // are kept.
            if (isFirstPage) {
                adapter.setNewData(null);
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else if (isFirstPage) {
            adapter.setNewData(null);
        } else {
            // A failed load-more keeps the loaded items and gives its page back.
            params.page -= 1;
        }
        updateEmptyState();
    }

    private void updateEmptyState() {
        // With text in the search box, the search empty layout is used, and the search footer
        // loads recommendations (it is told whether results exist) and stays visible even when the
        // list is empty. Without text, the no-more footer is added only when there is data, and
        // footers are hidden while the list is empty.
        boolean hasData = !adapter.getData().isEmpty();
        if (searchEdit.length() > 0) {
            adapter.setEmptyView(R.layout.m_scenic_empty_more, listView);
            adapter.setHeaderFooterEmpty(false, true);
            searchFooter.loadRecommend(hasData);
            adapter.setFooterView(searchFooter);
        } else {
            if (hasData) {
                adapter.setFooterView(footerNoMore);
            }
            adapter.setHeaderFooterEmpty(false, false);
            adapter.setEmptyView(R.layout.m_scenic_empty_more1, listView);
        }
    }

}
