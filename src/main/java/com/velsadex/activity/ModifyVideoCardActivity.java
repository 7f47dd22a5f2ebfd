/*
 * Lists video topics page by page with pull-to-refresh and load-more, lets the user pick up to
 * MAX_SELECTED of them, then opens ModifyVideoCardRECActivity with the chosen topics and vendors
 * as two parallel string arrays. Refresh and load-more share one loadData path, and each refuses
 * to start while the other is running. pageIndex records the last page that loaded successfully.
 * The result coming back from the recording screen either closes this screen with the same code or
 * reopens recording with the current selection.
 */
package com.velsadex.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.VideoTopicAdapter;
import com.velsadex.custom.flexibledivider.HorizontalDividerItemDecoration;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.custom.refreshlayout.RefreshLayout;
import com.velsadex.entity.VideoTopicEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;

import java.util.ArrayList;

public class ModifyVideoCardActivity extends BaseActivity implements AdapterView.OnItemClickListener, RefreshLayout.OnRefreshListener, JRecyclerView.OnLoadListener {
    private static final int MAX_SELECTED = 3;

    private RefreshLayout refreshLayout;
    private JRecyclerView jRecyclerView;
    private VideoTopicAdapter videoTopicAdapter;
    /**
     * Last page loaded successfully; it starts at 1 because a refresh always asks for page 1.
     */
    private int pageIndex = 1;
    /**
     * Page size, sent to the server as a string.
     */
    private int displayNumber = 15;

    @Override
    public void initView() {
        setContentView(R.layout.activity_modify_video_card);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout_modify_video_card);
        jRecyclerView = (JRecyclerView) findViewById(R.id.jrecyclerview_modify_video_card);
        jRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        jRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.divider_gray)).size(getResources().getDimensionPixelSize(R.dimen.divider)).build());
        videoTopicAdapter = new VideoTopicAdapter(getActivity());
        jRecyclerView.setAdapter(videoTopicAdapter);
        jRecyclerView.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        jRecyclerView.setOnItemClickListener(this);
        findViewById(R.id.textview_modify_video_next).setOnClickListener(this);
        findViewById(R.id.imagebutton_modify_video_cancel).setOnClickListener(this);
        refreshLayout.startRefreshing();
    }

    private void loadData(final boolean isPullDown) {
        // A pull-down always asks for "1". Otherwise it asks for the page after pageIndex: after
        // pages 1 and 2 have loaded, pageIndex is 2 and load-more requests "3".
        String page = isPullDown ? "1" : Integer.toString(pageIndex + 1);
        JApi.getInstance(getActivity()).VideoTopicRequest(getTag(), page, displayNumber + "", new OnResponse<ArrayList<VideoTopicEntity>>() {
            @Override
            public void responseOk(ArrayList<VideoTopicEntity> videoTopicEntities) {
                // pageIndex changes only on success, so after a failed load-more, retryClick asks
                // for the same page again.
                pageIndex = isPullDown ? 1 : pageIndex + 1;
                refreshLayout.refreshingComplete();
                jRecyclerView.setLoadComplete();
                // The flag is true only for load-more, which tells the adapter these items follow
                // the existing ones.
                videoTopicAdapter.setDatas(videoTopicEntities, !isPullDown);
                // An empty page ends paging, although pageIndex has already moved past it.
                if (videoTopicEntities.size() == 0) {
                    jRecyclerView.setLoadFinish();
                }
            }

            @Override
            public void responseFail(String code, String message) {
                refreshLayout.refreshingComplete();
                // Server code "207001" ends paging silently. Any other failure puts the list in
                // its failed state and shows the server message. Both paths stop the refresh
                // indicator.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imagebutton_modify_video_cancel:
                keyBack();
                break;
            case R.id.textview_modify_video_next:
                startInterview();
                break;
        }
    }

    private void startInterview() {
        // Nothing is launched unless at least one topic is selected. Otherwise a toast asks the
        // user to choose at least one.
        if (0 != videoTopicAdapter.getSelectCount()) {
            Intent intent = new Intent(getActivity(), ModifyVideoCardRECActivity.class);
            // Both arrays are sized by the selection count and filled in list order by the loop
            // below, so topics[i] and vendors[i] always come from the same entity.
            String[] topics = new String[videoTopicAdapter.getSelectCount()];
            String[] vendors = new String[videoTopicAdapter.getSelectCount()];
            int index = 0;
            for (int i = 0; i < videoTopicAdapter.getItemCount(); i++) {
                if (videoTopicAdapter.getItem(i).isSelected()) {
                    VideoTopicEntity videoTopicEntity = videoTopicAdapter.getItem(i);
                    topics[index] = videoTopicEntity.getTopic();
                    vendors[index] = videoTopicEntity.getVendor();
                    index++;
                }
            }
            intent.putExtra("topics", topics);
            intent.putExtra("vendors", vendors);
            // onActivityResult only checks the result code, not this request code.
            startActivityForResult(intent, 1);
        } else {
            this.showToast("请至少选择一个话题");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //对话题的选择是限制最多选择3个，所以要对选择的数量进行判断
        if (videoTopicAdapter.getItem(position).isSelected()) {
            videoTopicAdapter.getItem(position).setSelected(false);
        } else {
            // Deselecting is always allowed. With three topics already selected, a fourth tap only
            // shows the limit toast.
            if (MAX_SELECTED > videoTopicAdapter.getSelectCount()) {
                videoTopicAdapter.getItem(position).setSelected(true);
            } else {
                this.showToast("最多选择三个话题");
            }
        }
        videoTopicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A refresh is refused while load-more is running. The indicator is stopped at once and a
        // toast says more items are loading.
        if (!jRecyclerView.isLoading()) {
            loadData(true);
        } else {
            refreshLayout.refreshingComplete();
            this.showToast("正在加载更多");
        }
    }

    @Override
    public void loadMore() {
        if (!refreshLayout.isRefreshing()) {
            loadData(false);
        } else {
            jRecyclerView.setLoadComplete();
            this.showToast("正在刷新");
        }
    }

    @Override
    public void retryClick() {
        // Same guard as loadMore. A retry reloads the page after pageIndex, which is the one that
        // failed.
        if (!refreshLayout.isRefreshing()) {
            loadData(false);
        } else {
            jRecyclerView.setLoadComplete();
            this.showToast("正在刷新");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MY_DATA_REFRESH is passed up to this screen's caller. DATA_RESET rebuilds the intent
        // from the current selection and opens recording again.
        if (MyResumeDetailActivity.MY_DATA_REFRESH == resultCode) {
            keyBack(resultCode);
        } else if (ModifyVideoCardRECActivity.DATA_RESET == resultCode) {
            startInterview();
        }
    }
}
