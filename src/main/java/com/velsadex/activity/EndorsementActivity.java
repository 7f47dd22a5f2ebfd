/*
 * Shows a paged list of endorsement entries for the id passed in the intent, filled by
 * pull-to-refresh and scroll-to-load-more. Both gestures go through loadData, which asks JApi for
 * one page and hands the result to the adapter. pageIndex tracks the last page loaded and changes
 * only on success. Refresh and load-more are kept from running together: each callback checks that
 * the other is idle, and otherwise ends its own spinner and shows a toast.
 */
package com.velsadex.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.EndorsementAdapter;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.custom.refreshlayout.RefreshLayout;
import com.velsadex.entity.EndorsementEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;

import java.util.ArrayList;

/**
 * @功能描述 ：更多推荐
 */
public class EndorsementActivity extends BaseActivity implements JRecyclerView.OnLoadListener, RefreshLayout.OnRefreshListener {

    /**
     * Read from the "id" intent extra in initView and sent with every page request.
     */
    private String id = "";
    /**
     * Last page that loaded successfully; a refresh resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Page size, sent to the server as a string such as "15".
     */
    private int displayNumber = 15;
    private String order = "display_order";
    private JRecyclerView jRecyclerView;
    private EndorsementAdapter endorsementAdapter;
    private RefreshLayout refreshLayout;

    @Override
    public void initView() {
        setContentView(R.layout.activity_endorsement);
        id = getIntent().getStringExtra("id");
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout_endorsement);
        jRecyclerView = (JRecyclerView) findViewById(R.id.jrecyclerview_endorsement);
        jRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        endorsementAdapter = new EndorsementAdapter(getActivity());
        jRecyclerView.setAdapter(endorsementAdapter);
        jRecyclerView.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        findViewById(R.id.imagebutton_endorsement_back).setOnClickListener(this);
        refreshLayout.startRefreshing(); //自动刷新
    }

    private void loadData(final boolean isPullDown) {
        // Refresh always asks for page 1; load-more asks for the page after the last one loaded,
        // e.g. "3" when pageIndex is 2.
        final String page = isPullDown ? "1" : Integer.toString(pageIndex + 1);
        JApi.getInstance(getActivity()).EndorsementsRequest(getTag(), id, page, displayNumber + "", order, new OnResponse<ArrayList<EndorsementEntity>>() {
            @Override
            public void responseOk(ArrayList<EndorsementEntity> entities) {
                // pageIndex advances only here, so a failed load-more leaves it unchanged and a
                // retry requests the same page again.
                pageIndex = isPullDown ? 1 : pageIndex + 1;
                refreshLayout.refreshingComplete();
                jRecyclerView.setLoadComplete();
                endorsementAdapter.setDatas(entities, !isPullDown);
                // An empty page means nothing is left to load, so the list stops offering
                // load-more.
                if (entities.size() == 0) {
                    jRecyclerView.setLoadFinish();
                }
            }

            @Override
            public void responseFail(String code, String message) {
                refreshLayout.refreshingComplete();
                // This code ends loading the same way as an empty page, with no error state and no
                // toast; any other code shows the retry state and the server message.
                if (code.equals("207001")) {
                    jRecyclerView.setLoadFinish();
                } else {
                    jRecyclerView.setLoadFail();
                    showToast(message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_endorsement_back:
                keyBack();
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (!jRecyclerView.isLoading()) {
            loadData(true);
        } else {
            refreshLayout.refreshingComplete();
            showToast("正在加载更多");
        }
    }

    @Override
    public void loadMore() {
        if (!refreshLayout.isRefreshing()) {
            loadData(false);
        } else {
            jRecyclerView.setLoadComplete();
            showToast("正在刷新");
        }
    }

    /**
     * Retry loads the next page through the same guard as loadMore.
     */
    @Override
    public void retryClick() {
        if (!refreshLayout.isRefreshing()) {
            loadData(false);
        } else {
            jRecyclerView.setLoadComplete();
            showToast("正在刷新");
        }
    }

}
