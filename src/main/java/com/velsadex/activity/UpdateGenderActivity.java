/*
 * Lets the user pick one gender from a list and returns it to SettingActivity. It works on the
 * MyUserInfoEntity from the "myUserInfoEntity" extra, or on the cached entity if that extra is
 * absent. The list is built from Utils.Gender without index 0, so list position p stands for
 * gender p+1, and setData uses the same offset to preselect. On submit, initData copies the
 * adapter's gender into the entity, and the activity closes with UPDATA_USER_INFO and type
 * "gender".
 */
package com.velsadex.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.GenderAdapter;
import com.velsadex.custom.flexibledivider.HorizontalDividerItemDecoration;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.entity.SexEntity;
import com.velsadex.utile.MyUserInfoUtile;
import com.velsadex.utile.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpdateGenderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private JRecyclerView jRecyclerView;
    private GenderAdapter genderAdapter;

    private MyUserInfoEntity myUserInfoEntity;

    @Override
    public void initView() {
        setContentView(R.layout.activity_updata_sex);

        Serializable serializable = getIntent().getSerializableExtra("myUserInfoEntity");

        if (serializable != null)
            myUserInfoEntity = (MyUserInfoEntity) serializable;
        else
            myUserInfoEntity = MyUserInfoUtile.getInstane(getActivity()).getEntity();

        jRecyclerView = (JRecyclerView) findViewById(R.id.jrecyclerview_updata_sex);
        jRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        jRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.divider_gray)).size(getResources().getDimensionPixelSize(R.dimen.divider)).build());
        genderAdapter = new GenderAdapter(getActivity());
        jRecyclerView.setAdapter(genderAdapter);
        genderAdapter.setDatas(getData(), false);
        jRecyclerView.setOnItemClickListener(this);

        findViewById(R.id.textview_updata_sex_submit).setOnClickListener(this);
        findViewById(R.id.imagebutton_updata_sex_back).setOnClickListener(this);
        // Must run after setDatas, because it picks an item by index from the list just loaded.
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.imagebutton_updata_sex_back:
                keyBack();
                break;
            //获取选中性别
            case R.id.textview_updata_sex_submit:
                // A submit with nothing selected stays on the screen; initData has already shown
                // the toast.
                if (initData()) {
                    Intent intent = new Intent();
                    // The gender number is sent as a decimal string, which SettingActivity passes
                    // on unchanged.
                    intent.putExtra("gender", myUserInfoEntity.getInfo().getGender() + "");
                    intent.putExtra("type", "gender");
                    keyBack(SettingActivity.UPDATA_USER_INFO, intent);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single choice: the tapped row is selected and every other row is cleared.
        for (int i = 0; i < genderAdapter.getItemCount(); i++) {
            genderAdapter.getItem(i).setSelected(position == i);
        }
        genderAdapter.notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    private List<SexEntity> getData() {
        List<SexEntity> sexEntities = new ArrayList<>();
        // Starts at 1, so index 0 is never offered. For example, a stored gender of 2 preselects
        // list item 1, which was built from Utils.Gender[2].
        for (int i = 1; i < Utils.Gender.length; i++) {
            SexEntity sexEntity = new SexEntity();
            sexEntity.parseData((Utils.Gender[i]));
            sexEntities.add(sexEntity);
        }
        return sexEntities;
    }

    /**
     * 为相应控件赋值
     */
    private void setData() {
        MyUserInfoEntity.Info info = myUserInfoEntity.getInfo();
        // Gender 0 means not set, so nothing is preselected and the index is not computed.
        if (info.getGender() != 0) {
            genderAdapter.getItem(info.getGender() - 1).setSelected(true);
            genderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 赋值到数据类
     * true 获取成功： false 获取失败
     */
    private boolean initData() {
        int gender = genderAdapter.getGender();
        // The check treats 0 from the adapter as no row selected.
        if (gender == 0) {
            showToast("请选择一个性别");
            return false;
        } else {
            myUserInfoEntity.getInfo().setGender(gender);
            return true;
        }
    }
}
