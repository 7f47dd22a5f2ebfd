/*
 * Creates or edits a card that lists computer skills with their levels. initView picks add or edit
 * mode from the "giftEntity" intent extra, prepares the level picker and the skill list, and
 * requests the skill categories. setCategoryList then builds one tab per category, marks the
 * skills an existing card already holds, and shows the first tab through categorySelect. The
 * adapter's switch callback and taps on selected rows both go through onSwitch, which opens the
 * picker and stores the chosen level, or clears the skill, in computerSkillEntities, the shared
 * state every tab is drawn from. Save is refused while the picker is open; otherwise initData
 * turns the selected skills into a ComputerEntity, which addCard or modifyCard sends.
 */
package com.velsadex.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.ComputerSkillAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.WheelPickerPopup;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.ComputerEntity;
import com.velsadex.entity.ComputerSkillEntity;
import com.velsadex.entity.GiftEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModifyComputerCardActivity extends BaseActivity implements ComputerSkillAdapter.OnButtonSwitch, AdapterView.OnItemClickListener
{
    private GiftEntity giftEntity;
    private ComputerSkillAdapter computerSkillAdapter;
    /**
     * Stays null until the category request succeeds; initData treats null as a failed load.
     */
    private ArrayList<ComputerSkillEntity> computerSkillEntities;
    private WheelPickerPopup wheelPickerPopup;

    /**
     * True when no card was passed in; it selects the add request and the title text, and it skips
     * pre-marking skills.
     */
    private boolean isAdd = false;
    private JRecyclerView jrecyclerview_skill;
    private LinearLayout linearLayout_categories;
    /**
     * True while the level picker is open; it blocks saving, switching tabs and opening the picker
     * again from a row tap.
     */
    private boolean isEditing = false;
    /**
     * Index of the category on screen, kept so the list is redrawn on the same tab after the
     * picker closes.
     */
    private int currentSelectIndex = 0;
    /**
     * Filled in the same order as computerSkillEntities, so a tab's index is also its category
     * index.
     */
    private ArrayList<TextView> textview_categories = new ArrayList<>();

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_modify_computer_card);

        // An existing card arrives as a Serializable extra; without one, a blank card holding an
        // empty ComputerEntity is made, so later casts of getGift to ComputerEntity hold in both
        // modes.
        Serializable object = getIntent().getSerializableExtra("giftEntity");
        if (null != object)
            giftEntity = (GiftEntity) object;
        else
        {
            isAdd = true;
            giftEntity = new GiftEntity();
            giftEntity.setGift(new ComputerEntity());
        }

        wheelPickerPopup = new WheelPickerPopup(getActivity());
        wheelPickerPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        wheelPickerPopup.setDatas(getAsArrayList(Utils.ComputerLevel));
        jrecyclerview_skill = (JRecyclerView) findViewById(R.id.jrecyclerview_modify_computer_skill);
        linearLayout_categories = (LinearLayout) findViewById(R.id.linearlayout_modify_computer_categories);
        jrecyclerview_skill.setLayoutManager(new LinearLayoutManager(getActivity()));
        computerSkillAdapter = new ComputerSkillAdapter(getActivity());
        jrecyclerview_skill.setAdapter(computerSkillAdapter);
        computerSkillAdapter.setOnButtonSwitch(this);
        jrecyclerview_skill.setOnItemClickListener(this);


        findViewById(R.id.textview_modify_computer_save).setOnClickListener(this);
        findViewById(R.id.imagebutton_modify_computer_cancel).setOnClickListener(this);


        TextView textView = (TextView) findViewById(R.id.textview_modify_computer_title);
        if (isAdd)
            textView.setText("添加COMPUTER信息");
        else
            textView.setText("编辑COMPUTER信息");


        // Skills appear only after this request answers; until then, saving shows the load-failure
        // toast.
        getComputerSkillCategoryList();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.textview_modify_computer_save:
                // While the picker is open, save does nothing, so a level still being chosen is
                // never sent.
                if (!isEditing)
                {
                    if (!initData())
                        return;
                    if (isAdd)
                        addCard();
                    else
                        modifyCard();
                }
                break;
            case R.id.imagebutton_modify_computer_cancel:
                keyBack();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ComputerSkillEntity.Computer computer = computerSkillAdapter.getItem(position);
        // Only skills that are already selected open the picker from a row tap; a stored level
        // below zero, such as the -1 a cleared skill gets, starts the picker at its first entry.
        if (!isEditing && computer.isSelected())
        {
            int defaultSelect = computer.getLevel();
            if (defaultSelect < 0)
                defaultSelect = 0;
            onSwitch(true, position, defaultSelect);
        }
    }

    @Override
    public void onSwitch(boolean isOpen, int position, int defaultSelect)
    {
        this.isEditing = isOpen;
        // The id is read from the row tapped, which while a skill is being edited is the only row
        // shown. The done and close paths then update the skill by id in every category.
        final int computer_id = computerSkillAdapter.getItem(position).getComputer_id();
        if (isOpen)
        {
            computerSkillAdapter.editing(position, defaultSelect);
            wheelPickerPopup.setDefaultSelect(defaultSelect);
            wheelPickerPopup.showAtLocation(jrecyclerview_skill, false);
            wheelPickerPopup.setOnPickerListener(new WheelPickerPopup.OnPickerListener()
            {
                @Override
                public void picker(int[] positions, String[] values)
                {
                    // Writes each scrolled index into row 0, the row being edited, so its level
                    // shows while scrolling; the selection is stored in every category only when
                    // done fires.
                    ComputerSkillEntity.Computer computer = computerSkillAdapter.getItem(0);
                    computer.setLevel(positions[0]);
                    computerSkillAdapter.notifyDataSetChanged();
                }

                @Override
                public void done(int[] positions, String[] values)
                {
                    // Marks the skill selected, with the picked index as its level, in every
                    // category that holds its id, then reloads the current tab to leave the
                    // editing view.
                    isEditing = false;
                    setDataSelect(true, computer_id, positions[0]);
                    categorySelect(currentSelectIndex);
                }
            });
        } else
        {
            // Closing the switch hides the picker and clears the skill in every category, setting
            // its level to -1, before the tab is redrawn.
            wheelPickerPopup.dismiss();
            setDataSelect(false, computer_id, -1);
            categorySelect(currentSelectIndex);
        }
    }

    private boolean initData()
    {
        if (null != computerSkillEntities)
        {
            // A new ComputerEntity replaces the card's old one, so skills deselected here drop out
            // of the saved card.
            ComputerEntity computerEntity = new ComputerEntity();
            for (int i = 0; i < computerSkillEntities.size(); i++)
            {
                for (int j = 0; j < computerSkillEntities.get(i).getComputers().size(); j++)
                {
                    ComputerSkillEntity.Computer computer = computerSkillEntities.get(i).getComputers().get(j);
                    if (computer.isSelected())
                    {
                        boolean hasEntity = false;
                        // One skill id can sit in several categories, and this scan keeps only its
                        // first occurrence; for example, id 7 selected under two tabs yields a
                        // single entry.
                        for (int k = 0; k < computerEntity.getComputers().size(); k++)
                        {
                            if (computerEntity.getComputers().get(k).getComputer_id() == computer.getComputer_id())
                            {
                                hasEntity = true;
                                break;
                            }
                        }
                        if (!hasEntity)
                            computerEntity.getComputers().add(skill2Entity(computer));
                    }
                }
            }
            giftEntity.setGift(computerEntity);
            return true;
        } else
            showToast("数据请求失败");
        return false;
    }

    private void setCategoryList(ArrayList<ComputerSkillEntity> computerSkillEntities)
    {
        this.computerSkillEntities = computerSkillEntities;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Fits four tabs across the screen after subtracting Utils.dip2px(…, 55): if that call
        // returns 165 on a 1080-pixel-wide screen, each tab is (1080 - 165) / 4 = 228 pixels wide.
        int itemWidth = (screenWidth - Utils.dip2px(getActivity(), 55)) / 4;
        for (int i = 0; i < computerSkillEntities.size(); i++)
        {
            // Final copy of the loop index, for use in the click listener below.
            final int j = i;
            ComputerSkillEntity computerSkillEntity = computerSkillEntities.get(i);

            TextView textView = new TextView(getActivity());
            textView.setClickable(true);
            textView.setGravity(Gravity.CENTER);
            textView.setText(computerSkillEntity.getCategory());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setBackgroundResource(R.drawable.bg_category_select);
            textView.setTextColor(getResources().getColor(android.R.color.darker_gray));


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = itemWidth;
            // Every tab but the first gets a left margin, so gaps appear only between tabs.
            layoutParams.setMargins(i == 0 ? 0 : Utils.dip2px(getActivity(), 8), 0, 0, 0);
            textView.setLayoutParams(layoutParams);


            linearLayout_categories.addView(textView);

            textview_categories.add(textView);

            // For an existing card, each category skill whose id matches a card skill takes that
            // skill's order and its level minus one, and is marked selected; a skill listed in
            // several categories is marked in each of them.
            if (!isAdd)
            {
                ComputerEntity computerEntity = (ComputerEntity) giftEntity.getGift();
                for (int k = 0; k < computerSkillEntity.getComputers().size(); k++)
                {
                    ComputerSkillEntity.Computer computer = computerSkillEntity.getComputers().get(k);
                    for (int k2 = 0; k2 < computerEntity.getComputers().size(); k2++)
                    {
                        if (computerEntity.getComputers().get(k2).getComputer_id() == computer.getComputer_id())
                        {
                            entity2Skill(computerEntity.getComputers().get(k2), computer);
                            computer.setSelected(true);
                            computerSkillEntities.get(i).getComputers().set(k, computer);
                        }
                    }
                }
            }

            textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tab taps are ignored while the picker is open, which keeps the edited row on
                    // screen.
                    if (!isEditing)
                        categorySelect(j);
                }
            });
        }
        // Shows the tab at currentSelectIndex, which is 0 on the first load.
        categorySelect(currentSelectIndex);
    }

    private void categorySelect(int index)
    {
        currentSelectIndex = index;
        List<ComputerSkillEntity.Computer> computers = computerSkillEntities.get(index).getComputers();
        // The list is read from computerSkillEntities on every call, so redrawing a tab after
        // setDataSelect shows the latest selections.
        computerSkillAdapter.setDatas(computers, false);
        for (int i = 0; i < textview_categories.size(); i++)
        {
            TextView textView = textview_categories.get(i);
            // The shown tab is disabled and drawn in white so it can't be tapped again; the other
            // tabs stay enabled and gray.
            textView.setEnabled(i != index);
            textView.setTextColor(i == index ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.darker_gray));
        }
    }

    private void getComputerSkillCategoryList()
    {
        // No progress dialog is shown here; on failure only the message appears and
        // computerSkillEntities stays null.
        JApi.getInstance(getActivity()).ComputerSkillsRequest(getTag(), new OnResponse<ArrayList<ComputerSkillEntity>>()
        {
            @Override
            public void responseOk(ArrayList<ComputerSkillEntity> t)
            {
                setCategoryList(t);
            }

            @Override
            public void responseFail(String code, String msg)
            {
                showToast(msg);
            }
        });
    }

    private void addCard()
    {
        CustomProgress.show(getActivity());
        ComputerEntity computerEntity = (ComputerEntity) giftEntity.getGift();
        JApi.getInstance(getActivity()).AddComputerGiftsRequest(getTag(), computerEntity, new OnResponse<GiftEntity>()
        {
            @Override
            public void responseOk(GiftEntity t)
            {
                // Leaves with the refresh result only on success; on failure the user stays on the
                // form.
                keyBack(MyResumeDetailActivity.MY_DATA_REFRESH);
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

    private void modifyCard()
    {
        CustomProgress.show(getActivity());
        // Editing keeps the card's id, hide flag and display order, and sends them as strings
        // together with the rebuilt skills.
        String id = giftEntity.getGift_id() + "";
        String is_hide = giftEntity.getIs_hide() + "";
        ComputerEntity computerEntity = (ComputerEntity) giftEntity.getGift();
        String display_order = giftEntity.getDisplay_order() + "";
        JApi.getInstance(getActivity()).ModifyComputerGiftsRequest(getTag(), id, is_hide, display_order, computerEntity, new OnResponse<GiftEntity>()
        {
            @Override
            public void responseOk(GiftEntity t)
            {
                keyBack(MyResumeDetailActivity.MY_DATA_REFRESH);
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

    private ComputerEntity.Computer skill2Entity(ComputerSkillEntity.Computer computer)
    {
        ComputerEntity.Computer entity = new ComputerEntity.Computer();
        entity.setDisplay_order(computer.getDisplay_order());
        entity.setComputer_id(computer.getComputer_id());
        // The card stores each level one above the picker index: picker index 2 is sent as level
        // 3.
        entity.setLevel(computer.getLevel() + 1);
        return entity;
    }

    private ComputerSkillEntity.Computer entity2Skill(ComputerEntity.Computer entity, ComputerSkillEntity.Computer computer)
    {
        computer.setDisplay_order(entity.getDisplay_order());
        computer.setComputer_id(entity.getComputer_id());
        // Reverses skill2Entity: stored level 3 becomes picker index 2, and a stored 0 gives -1,
        // which onItemClick raises to 0.
        computer.setLevel(entity.getLevel() - 1);
        return computer;
    }

    private ArrayList<String> getAsArrayList(String[] array)
    {
        // Copies the fixed-size list view of the array into a separate ArrayList for the picker.
        return new ArrayList<>(Arrays.asList(array));
    }

    private void setDataSelect(boolean idSelected, int computer_id, int level)
    {
        // Scans every category because one skill id can appear in several; each match gets the
        // same level and selected flag, so all tabs agree.
        for (int i = 0; i < computerSkillEntities.size(); i++)
        {
            for (int j = 0; j < computerSkillEntities.get(i).getComputers().size(); j++)
            {
                if (computer_id == computerSkillEntities.get(i).getComputers().get(j).getComputer_id())
                {
                    computerSkillEntities.get(i).getComputers().get(j).setLevel(level);
                    computerSkillEntities.get(i).getComputers().get(j).setSelected(idSelected);
                }
            }
        }
    }
}
