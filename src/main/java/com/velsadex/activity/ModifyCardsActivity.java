/*
 * Lets the user reorder and delete their cards, then saves the new order. initView connects a
 * RecyclerView to ModifyCardsAdapter and an ItemTouchHelper, and loadData fills the adapter with
 * the user's cards, minus the empty-type ones. Drags start only through the adapter's itemMove
 * callback and deletions only through itemDel, and both change the adapter's list in place. The
 * save button sends the gift ids in their current adapter order through modifyCards, and success
 * closes the screen with a refresh result.
 */
package com.velsadex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.ModifyCardsAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.UserInfoEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.MyUserInfoUtile;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the adapter's OnItemOperation listener, so delete and drag requests from
 * rows arrive at itemDel and itemMove here.
 */
public class ModifyCardsActivity extends BaseActivity implements ModifyCardsAdapter.OnItemOperation
{

    private ModifyCardsAdapter modifyCardsAdapter;
    /**
     * Kept as a field because itemMove must call startDrag on the same helper that was attached to
     * the list.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_modify_cards);

        JRecyclerView jRecyclerView = (JRecyclerView) findViewById(R.id.jrecyclerview_modify_cards);
        jRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The callback disables long-press drag and swipe, so a row moves only when the adapter
        // calls itemMove.
        itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback());
        itemTouchHelper.attachToRecyclerView(jRecyclerView);

        modifyCardsAdapter = new ModifyCardsAdapter(getActivity());
        jRecyclerView.setAdapter(modifyCardsAdapter);
        modifyCardsAdapter.setOnItemOperation(this);

        findViewById(R.id.textview_modify_cards_save).setOnClickListener(this);
        findViewById(R.id.imagebutton_modify_cards_cancel).setOnClickListener(this);

        loadData();
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.textview_modify_cards_save:
                // Ids are read in the adapter's present order, so the array reflects every drag
                // and deletion made here; with no cards left, an empty array is still sent.
                String[] ids = new String[modifyCardsAdapter.getItemCount()];
                for (int i = 0; i < modifyCardsAdapter.getItemCount(); i++)
                    ids[i] = modifyCardsAdapter.getItem(i).getGift_id() + "";
                modifyCards(ids);
                break;
            case R.id.imagebutton_modify_cards_cancel:
                keyBack();
                break;
        }
    }

    private void loadData()
    {
        CustomProgress.show(getActivity());
        String uid = MyUserInfoUtile.getInstane(getActivity()).getUid();
        // The progress dialog is closed on both outcomes; on failure the list stays empty and only
        // the server message is shown.
        JApi.getInstance(getActivity()).UserInfoRequest(getTag(), uid, new OnResponse<UserInfoEntity>()
        {
            @Override
            public void responseOk(UserInfoEntity t)
            {
                List<GiftEntity> giftEntities = t.getGiftEntities();
                List<GiftEntity> tempList = new ArrayList<>();
                for (int i = 0; i < giftEntities.size(); i++)
                {
                    GiftEntity giftEntity = giftEntities.get(i);
                    // cards of type 5648 are left out of the editable list
                    if (GiftEntity.RESUME_TYPE_EMPTY != giftEntity.getTypeInt())
                        tempList.add(giftEntity);
                }
                modifyCardsAdapter.setDatas(tempList, false);
                CustomProgress.dismiss();
            }

            @Override
            public void responseFail(String code, String msg)
            {
                CustomProgress.dismiss();
                showToast(msg);
            }
        });
    }

    private void modifyCards(String[] ids)
    {
        CustomProgress.show(getActivity());
        JApi.getInstance(getActivity()).ModifyCardsRequest(getTag(), ids, new OnResponse<String>()
        {
            @Override
            public void responseOk(String t)
            {
                CustomProgress.dismiss();
                // Leaves with MyResumeDetailActivity.MY_DATA_REFRESH only after the server
                // accepted the order; on failure the user stays here and can save again.
                keyBack(MyResumeDetailActivity.MY_DATA_REFRESH);
            }

            @Override
            public void responseFail(String code, String msg)
            {
                CustomProgress.dismiss();
                showToast(msg);
            }
        });
    }

    @Override
    public void itemDel(final int position)
    {
        // The position is fixed when delete is tapped, and the row is removed only after the
        // positive button is pressed; the negative button has no listener and just closes the
        // dialog.
        new AlertDialog.Builder(getActivity()).setPositiveButton("删除", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                modifyCardsAdapter.onItemRemove(position);
            }
        }).setNegativeButton("取消", null).setMessage("是否删除这个卡片").show();
    }

    @Override
    public void itemMove(RecyclerView.ViewHolder viewHolder)
    {
        // Starts the drag in code, which is the only way a drag begins because long-press drag is
        // turned off.
        itemTouchHelper.startDrag(viewHolder);
    }

    private class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback
    {

        @Override
        public boolean isLongPressDragEnabled()
        {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled()
        {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
        {
            // Rows can be dragged only up or down, and the zero passed as swipe flags allows no
            // swipe direction.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
        {
            // Each step of a drag moves the item in the adapter by the two current adapter
            // positions; returning true tells ItemTouchHelper the move was applied, so it keeps
            // following the dragged row.
            modifyCardsAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        /**
         * Nothing to do: the swipe flags are zero, so ItemTouchHelper starts no swipe.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
        {

        }
    }
}
