/*
 * Shows the user's endorsements as a paged list whose first row is the endorsement currently
 * placed on the homepage, taken from the giftEntity extra. A pull-down refresh reloads page 1 and
 * puts that row in front; scrolling to the end loads the following page, and the two kinds of load
 * refuse to run at the same time. Tapping a row opens a dialog that hides or shows the endorsement
 * publicly, or puts it on or removes it from the homepage, through modifyEndorsement, which
 * updates the stored gift and refreshes the list. Leaving through keyBack always returns
 * MY_DATA_REFRESH.
 */
package com.velsadex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.MyEndorsementAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.custom.refreshlayout.RefreshLayout;
import com.velsadex.entity.EndorsementEntity;
import com.velsadex.entity.GiftEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class MyEndorsementActivity extends BaseActivity implements AdapterView.OnItemClickListener, JRecyclerView.OnLoadListener, RefreshLayout.OnRefreshListener {

    private RefreshLayout refreshLayout;
    private JRecyclerView jRecyclerView;
    private MyEndorsementAdapter myEndorsementAdapter;
    /**
     * Last page loaded successfully; a load-more asks for the page after it.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with each request.
     */
    private int displayNumber = 15;
    /**
     * Sort field sent with each request.
     */
    private String order = "display_order";
    /**
     * Its gift is the homepage endorsement shown as the first row; it is replaced after a homepage
     * change.
     */
    private GiftEntity giftEntity;

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_endorsement);
        Serializable serializable = getIntent().getSerializableExtra("giftEntity");
        if (serializable != null) {
            giftEntity = (GiftEntity) serializable;
        } else {
            giftEntity = new GiftEntity();
        }
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout_my_endorsement);
        jRecyclerView = (JRecyclerView) findViewById(R.id.jrecyclerview_my_endorsement);
        jRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myEndorsementAdapter = new MyEndorsementAdapter(getActivity());
        jRecyclerView.setAdapter(myEndorsementAdapter);
        jRecyclerView.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        jRecyclerView.setOnItemClickListener(this);

        findViewById(R.id.textview_my_endorsement_edit).setOnClickListener(this);
        findViewById(R.id.imagebutton_my_endorsement_back).setOnClickListener(this);

        refreshLayout.startRefreshing();
    }



    private void loadData(final boolean isPullDown) {
        // A refresh always asks for page 1, and a load-more asks for the next page; with pageIndex
        // 2 it requests page 3. pageIndex only moves on success, so the next load-more or retry
        // requests a failed page again.
        final String page = isPullDown ? "1" : Integer.toString(pageIndex + 1);
        JApi.getInstance(getActivity()).MyEndorsementsRequest(getTag(), page, displayNumber + "", order, new OnResponse<ArrayList<EndorsementEntity>>() {

            @Override
            public void responseOk(ArrayList<EndorsementEntity> t) {
                pageIndex = isPullDown ? 1 : pageIndex + 1;
                refreshLayout.refreshingComplete();
                jRecyclerView.setLoadComplete();
                // On refresh the homepage endorsement is put in front and the list is replaced; on
                // load-more the page is appended. Because of that extra row, only an empty
                // load-more page marks the list as finished.
                if (isPullDown) {
                    EndorsementEntity endorsementEntity = (EndorsementEntity) giftEntity.getGift();
                    t.add(0, endorsementEntity);
                }
                myEndorsementAdapter.setDatas(t, !isPullDown);
                if (t.size() == 0) {
                    jRecyclerView.setLoadFinish();
                }
            }

            @Override
            public void responseFail(String code, String msg) {
                refreshLayout.refreshingComplete();
                // Code 207001 ends loading as having no more data: a refresh shows only the
                // homepage row, and a load-more appends nothing. Any other failure leaves the list
                // open to a retry and shows the message.
                if (code.equals("207001")) {
                    jRecyclerView.setLoadFinish();
                    ArrayList<EndorsementEntity> t = new ArrayList<>();
                    if (isPullDown) {
                        EndorsementEntity endorsementEntity = (EndorsementEntity) giftEntity.getGift();
                        t.add(0, endorsementEntity);
                    }
                    myEndorsementAdapter.setDatas(t, !isPullDown);
                } else {
                    jRecyclerView.setLoadFail();
                    showToast(msg);
                }
            }

        });
    }

    /**
     * Callers set exactly one of is_hide or show_in_gift and pass an empty string for the other.
     */
    private void modifyEndorsement(final String endorsement_id, final String is_hide, final String show_in_gift) {
        CustomProgress.show(getActivity());
        JApi.getInstance(getActivity()).ModifyEndorsementsRequest(getTag(), endorsement_id, is_hide, show_in_gift,  new OnResponse<EndorsementEntity>() {

            @Override
            public void responseOk(EndorsementEntity t) {
                // After a removal from the homepage the gift gets a new empty EndorsementEntity;
                // after an addition the returned entity becomes the new first row. A change to
                // is_hide alone leaves the gift as it is, and every success reloads the list from
                // page 1.
                if (show_in_gift.equals("0")) {
                    giftEntity.setGift(new EndorsementEntity());
                } else if (show_in_gift.equals("1")) {
                    giftEntity.setGift(t);
                }
                refreshLayout.startRefreshing();

                CustomProgress.dismiss();
            }

            @Override
            public void responseFail(String code, String msg) {
                CustomProgress.dismiss();
                showToast(msg);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_my_endorsement_back:
                keyBack();
                break;
            case R.id.textview_my_endorsement_edit:
                showToast("功能未开放");
                break;
        }
    }

    /**
     * Each keyBack() call, including the back button handler above, returns MY_DATA_REFRESH so the
     * caller reloads.
     */
    @Override
    public void keyBack() {
        keyBack(MyResumeDetailActivity.MY_DATA_REFRESH);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final EndorsementEntity endorsementEntity = myEndorsementAdapter.getItem(position);
        // A first row with id 0 means nothing is on the homepage, so no dialog is shown.
        if (position == 0 && endorsementEntity.getEndorsement_id() == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The negative button toggles public visibility. With is_hide 0 it offers hiding by
        // sending 1, with is_hide 1 it offers showing by sending 0, and any other value offers
        // neither.
        if (endorsementEntity.getIs_hide() == 0) {
            builder.setNegativeButton("对外隐藏", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    modifyEndorsement(endorsementEntity.getEndorsement_id() + "", "1", "");
                }

            });
        } else if (1 == endorsementEntity.getIs_hide()) {
            builder.setNegativeButton("对外显示", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    modifyEndorsement(endorsementEntity.getEndorsement_id() + "", "0", "");
                }

            });
        }
        // AlertDialog.Builder keeps one negative button, so on the first row this one replaces the
        // visibility toggle and only removal from the homepage is offered. Every other row gets a
        // positive button that puts it on the homepage.
        if (position == 0 && endorsementEntity.getEndorsement_id() != 0) {
            builder.setNegativeButton("在主页移除这条背书", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    modifyEndorsement(endorsementEntity.getEndorsement_id() + "", "", "0");
                }

            });
        } else if (position != 0){
            builder.setPositiveButton("在主页显示", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    modifyEndorsement(endorsementEntity.getEndorsement_id() + "", "", "1");
                }

            });
        }
        builder.setMessage("选择对背书的操作").show();
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more exclude each other: a refresh started during a load-more ends at
        // once with a toast, and loadMore and retryClick likewise refuse while a refresh runs.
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

    @Override
    public void retryClick() {
        // A retry repeats a load-more; pageIndex did not advance on the failure, so it asks for
        // the same page again.
        if (!refreshLayout.isRefreshing()) {
            loadData(false);
        } else {
            jRecyclerView.setLoadComplete();
            showToast("正在刷新");
        }
    }
    
}
