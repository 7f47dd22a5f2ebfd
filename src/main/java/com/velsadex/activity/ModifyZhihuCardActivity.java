/*
 * Lets the user add or edit a Zhihu profile card. The user types a homepage URL, the profile is
 * fetched from the server, and the user picks which hot answers go into the card before saving. A
 * giftEntity extra in the intent selects edit mode; without it a new gift holding an empty
 * ZhihuEntity is built and the screen is in add mode. Focusing the URL field enters editing mode
 * and shows a button; pressing it leaves editing and fetches the profile through getSNSInfo, whose
 * result setData stores in info and shows. Saving is ignored while editing; otherwise initData
 * validates info and copies it, with only the selected answers, into the gift before addCard or
 * modifyCard sends it.
 */
package com.velsadex.activity;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.ZhihuAnswerAdapter;
import com.velsadex.adapter.ZhihuTopicAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.jrecyclerview.FullyLinearLayoutManager;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.ZhihuEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModifyZhihuCardActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnFocusChangeListener {

    private FrameLayout frameLayout_homepage;
    private Button button_complete;
    private EditText editText_homepage;
    private RecyclerView recyclerView_topic;
    private ZhihuTopicAdapter zhihuTopicAdapter;
    private ZhihuAnswerAdapter zhihuAnswerAdapter;
    private GiftEntity giftEntity;

    private TextView textView_agrees;
    private TextView textView_thinks;

    /**
     * Seeded into the empty URL field on focus, and stripped out when checking whether the user
     * typed anything after it, so a field holding only this prefix counts as empty.
     */
    private static final String zhihuBaseUrl = "http://www.zhihu.com/people/";

    private LinearLayout linearLayout_topic;
    private LinearLayout linearLayout_answer;
    private LinearLayout linearLayout_info;

    private ImageView imageView_homepage_edit;

    /**
     * Last profile returned by the server; it stays null until a fetch succeeds, and initData
     * reports a null value as a failed request.
     */
    private ZhihuEntity info;

    /**
     * True when no giftEntity extra was passed; it chooses addCard over modifyCard and sets the
     * title text.
     */
    private boolean isAdd = false;
    /**
     * True from when the URL field gains focus until the complete button is pressed; during that
     * time saving is ignored and the edit icon is hidden.
     */
    private boolean isEditing = false;


    @Override
    public void initView() {
        setContentView(R.layout.activity_modify_zhihu_card);
        Serializable serializable = getIntent().getSerializableExtra("giftEntity");
        if (serializable != null) {
            giftEntity = (GiftEntity) serializable;
        } else {
            isAdd = true;
            giftEntity = new GiftEntity();
            giftEntity.setGift(new ZhihuEntity());
        }

        frameLayout_homepage = (FrameLayout) findViewById(R.id.framelayout_modify_zhihu_homepage);
        button_complete = (Button) findViewById(R.id.button_modify_zhihu_complete);
        editText_homepage = (EditText) findViewById(R.id.edittext_modify_zhihu_homepage);
        recyclerView_topic = (RecyclerView) findViewById(R.id.recyclerview_modify_zhihu_topic);
        JRecyclerView jRecyclerView_answer = (JRecyclerView) findViewById(R.id.jrecyclerview_modify_zhihu_answer);
        textView_agrees = (TextView) findViewById(R.id.textview_modify_zhihu_agrees);
        textView_thinks = (TextView) findViewById(R.id.textview_modify_zhihu_thinks);
        linearLayout_topic = (LinearLayout) findViewById(R.id.linearlayout_modify_zhihu_topic);
        linearLayout_answer = (LinearLayout) findViewById(R.id.linearlayout_modify_zhihu_answer);
        linearLayout_info = (LinearLayout) findViewById(R.id.linearlayout_modify_zhihu_info);
        imageView_homepage_edit = (ImageView) findViewById(R.id.imageview_modify_zhihu_homepage_edit);

        // Both lists use FullyLinearLayoutManager, the answers vertically and the topics as a
        // horizontal row.
        jRecyclerView_answer.setLayoutManager(new FullyLinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
        recyclerView_topic.setLayoutManager(new FullyLinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false));
        zhihuTopicAdapter = new ZhihuTopicAdapter(getActivity());
        zhihuAnswerAdapter = new ZhihuAnswerAdapter(getActivity());
        recyclerView_topic.setAdapter(zhihuTopicAdapter);
        jRecyclerView_answer.setAdapter(zhihuAnswerAdapter);

        // Answers are selectable so the user can choose which ones the saved card keeps.
        zhihuAnswerAdapter.setCanSelect(true);

        button_complete.setOnClickListener(this);
        editText_homepage.setOnFocusChangeListener(this);
        jRecyclerView_answer.setOnItemClickListener(this);

        findViewById(R.id.textview_modify_zhihu_save).setOnClickListener(this);
        findViewById(R.id.imagebutton_modify_zhihu_cancel).setOnClickListener(this);


        if (!isAdd) {
            // In edit mode the saved homepage is shown and focus is given to the frame layout
            // instead of the URL field, so onFocusChange does not switch into editing; the profile
            // is then fetched again to fill the lists.
            ZhihuEntity zhihuEntity = (ZhihuEntity) giftEntity.getGift();
            editText_homepage.setText(zhihuEntity.getHomepage());
            frameLayout_homepage.requestFocus();
            frameLayout_homepage.setFocusable(true);
            frameLayout_homepage.setFocusableInTouchMode(true);
            getSNSInfo(zhihuEntity.getHomepage());
        }

        TextView textView = (TextView) findViewById(R.id.textview_modify_zhihu_title);
        if (isAdd) {
            textView.setText("添加ZHIHU信息");
        } else {
            textView.setText("编辑ZHIHU信息");
        }
        // Shows the edit icon only if the URL field already holds more than the prefix, which in
        // add mode it does not.
        initState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_modify_zhihu_cancel:
                keyBack();
                break;
            case R.id.textview_modify_zhihu_save:
                // The user must press the complete button before saving, so that info comes from a
                // fetch that ran after the URL was edited.
                if (!isEditing) {
                    if (initData()) {
                        if (isAdd) {
                            addCard();
                        } else {
                            modifyCard();
                        }
                    }
                }

                break;
            case R.id.button_modify_zhihu_complete:
                // Moving focus to the frame layout takes it from the URL field, whose focus-loss
                // branch in onFocusChange hides the soft keyboard.
                isEditing = false;
                button_complete.setText("完成");
                frameLayout_homepage.requestFocus();
                frameLayout_homepage.setFocusable(true);
                frameLayout_homepage.setFocusableInTouchMode(true);
                button_complete.setVisibility(View.GONE);

                String homepage = editText_homepage.getText().toString();
                // A field holding only the prefix, for example exactly the base URL, is cleared
                // instead of fetched; anything after it, such as the prefix plus a user name,
                // sends a request with the full text.
                if (TextUtils.isEmpty(homepage.replace(zhihuBaseUrl, ""))) {
                    editText_homepage.setText("");
                } else {
                    getSNSInfo(homepage);
                }

                // Recomputed after isEditing is cleared, so the edit icon matches the new text.
                initState();
                break;


        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus enters editing mode: the button appears with its fetch label, and an empty
        // field is seeded with the base URL so the user types only the profile part.
        if (hasFocus) {
            isEditing = true;
            button_complete.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(editText_homepage.getText().toString())) {
                editText_homepage.setText(zhihuBaseUrl);
            }
            switch (v.getId()) {
                case R.id.edittext_modify_zhihu_homepage:
                    button_complete.setText("读取");
                    break;
            }
            initState();
        } else {
            // Losing focus, for example after the complete button moves it away, hides the
            // keyboard.
            Utils.hideSoftInput(getActivity(), v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping an answer toggles it and clears every other one, so after any tap at most one
        // answer is selected. For example, tapping row 2 while row 0 is selected leaves only row 2
        // selected, and tapping row 2 again leaves none.
        for (int i = 0; i < zhihuAnswerAdapter.getItemCount(); i++) {
            ZhihuEntity.Answer answer = zhihuAnswerAdapter.getItem(i);
            if (position == i) {
                answer.setSelected(!answer.isSelected());
            } else {
                answer.setSelected(false);
            }
        }
        zhihuAnswerAdapter.notifyDataSetChanged();
    }

    private boolean initData() {
        boolean result = false;
        // Checks run in order and stop at the first failure, each showing its own toast; only when
        // all of them pass is the gift replaced and true returned.
        if (editText_homepage.getText().length() == 0) {
            showToast("主页地址不能为空");
        } else if (info == null) {
            showToast("数据请求失败");
        } else if (info.getTopics().size() == 0) {
            showToast("擅长话题不能为空");
        } else if (info.getAnswers().size() == 0) {
            showToast("热门回答不能为空");
        } else if (zhihuAnswerAdapter.getSelectCount() == 0) {
            showToast("请至少选择一个热门问答");
        } else {
            result = true;
            // temp is a copy of info, so info keeps every answer for a later save while the gift
            // holds only the selected ones.
            ZhihuEntity temp = new ZhihuEntity();
            temp.parseData(info.getData());
            List<ZhihuEntity.Answer> answers = new ArrayList<>();
            // Keeps answers in info's order, reading the selection flag from info's own answer
            // objects.
            for (int i = 0; i < info.getAnswers().size(); i++) {
                if (info.getAnswers().get(i).isSelected()) {
                    answers.add(info.getAnswers().get(i));
                }
            }
            temp.setAnswers(answers);
            giftEntity.setGift(temp);
        }
        return result;
    }

    private void initState() {
        // Edit icon: hidden while editing. Otherwise it is visible only when text remains after
        // removing the base URL; the bare prefix leaves nothing and hides it, while the prefix
        // plus a name shows it.
        if (isEditing) {
            imageView_homepage_edit.setVisibility(View.INVISIBLE);
        } else {
            imageView_homepage_edit.setVisibility(
                    !TextUtils.isEmpty(editText_homepage.getText().toString().replace(zhihuBaseUrl, ""))
                            ? View.VISIBLE : View.INVISIBLE
            );
        }
    }

    /**
     * Runs after each successful fetch. It replaces info, fills the counts and lists, and hides a
     * section whose list is empty.
     */
    private void setData(final ZhihuEntity entity) {
        info = entity;
        linearLayout_info.setVisibility(View.VISIBLE);
        textView_agrees.setText(entity.getAgree() + "");
        textView_thinks.setText(entity.getThanks() + "");

        if (entity.getTopics().size() > 0) {
            zhihuTopicAdapter.setDatas(entity.getTopics(), false);
            linearLayout_topic.setVisibility(View.VISIBLE);
        } else {
            linearLayout_topic.setVisibility(View.GONE);
        }


        if (entity.getAnswers().size() > 0) {
            linearLayout_answer.setVisibility(View.VISIBLE);
            zhihuAnswerAdapter.setDatas(entity.getAnswers(), false);
            // Restores earlier choices. Each answer already in the gift is matched by question
            // text against the fetched answers, and the first match is selected. In edit mode the
            // gift holds the saved answers; after a save it holds the chosen ones.
            ZhihuEntity zhihuEntity = (ZhihuEntity) giftEntity.getGift();
            for (int i = 0; i < zhihuEntity.getAnswers().size(); i++) {
                String question = zhihuEntity.getAnswers().get(i).getQuestion();
                for (int j = 0; j < entity.getAnswers().size(); j++) {
                    if (question.equals(entity.getAnswers().get(j).getQuestion())) {
                        zhihuAnswerAdapter.getItem(j).setSelected(true);
                        break;
                    }
                }
            }
            // If nothing matched, the first answer is preselected; the size check above guarantees
            // index 0 exists, and initData's at-least-one-selected check can then pass without a
            // tap.
            if (zhihuAnswerAdapter.getSelectCount() == 0) {
                zhihuAnswerAdapter.getItem(0).setSelected(true);
            }
            zhihuAnswerAdapter.notifyDataSetChanged();
        } else {
            linearLayout_answer.setVisibility(View.GONE);
        }
    }

    private void getSNSInfo(String homepage) {
        // The progress dialog is dismissed in both callbacks. A success goes to setData; a failure
        // only shows the server message and leaves info as it was.
        CustomProgress.show(getActivity());
        JApi.getInstance(getActivity()).ZhihuSNSRequest(getTag(), homepage, new OnResponse<ZhihuEntity>() {

            @Override
            public void responseOk(ZhihuEntity t) {
                CustomProgress.dismiss();
                setData(t);
            }

            @Override
            public void responseFail(String code, String msg) {
                CustomProgress.dismiss();
                showToast(msg);
            }

        });
    }


    private void addCard() {
        CustomProgress.show(getActivity());
        // Sends the entity initData just built, which holds only the selected answers.
        ZhihuEntity zhihuEntity = (ZhihuEntity) giftEntity.getGift();
        JApi.getInstance(getActivity()).AddZhihuGiftsRequest(getTag(), zhihuEntity, new OnResponse<GiftEntity>() {

            @Override
            public void responseOk(GiftEntity t) {
                // Closes the screen with MY_DATA_REFRESH so the caller reloads its data.
                keyBack(MyResumeDetailActivity.MY_DATA_REFRESH);
                CustomProgress.dismiss();
            }

            @Override
            public void responseFail(String code, String msg) {
                CustomProgress.dismiss();
                showToast(msg);
            }

        });
    }


    private void modifyCard() {
        CustomProgress.show(getActivity());
        // The gift id, hidden flag and display order come unchanged from the passed-in gift and
        // are sent as strings alongside the rebuilt entity.
        String id = giftEntity.getGift_id() + "";
        String is_hide = giftEntity.getIs_hide() + "";
        ZhihuEntity zhihuEntity = (ZhihuEntity) giftEntity.getGift();
        String display_order = giftEntity.getDisplay_order() + "";
        JApi.getInstance(getActivity()).ModifyZhihuGiftsRequest(getTag(), id, is_hide, display_order, zhihuEntity, new OnResponse<GiftEntity>() {

            @Override
            public void responseOk(GiftEntity t) {
                // The result code is set before closing so the caller refreshes.
                setResult(MyResumeDetailActivity.MY_DATA_REFRESH);
                CustomProgress.dismiss();
                keyBack();
            }

            @Override
            public void responseFail(String code, String msg) {
                CustomProgress.dismiss();
                showToast(msg);
            }

        });
    }


}
