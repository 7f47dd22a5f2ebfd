/*
 * Lets the user pick an identity from a list fetched through IdentityListUtile and returns the
 * chosen id to SettingActivity. The entity comes from the "myUserInfoEntity" extra, or from the
 * cache if that extra is absent. After the list loads, the row whose identity_id matches the
 * user's is preselected. On submit, initData copies the adapter's identity id into the entity, and
 * the activity closes with UPDATA_USER_INFO and type "identity_id".
 */
package com.velsadex.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.IdentityAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.flexibledivider.HorizontalDividerItemDecoration;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.IdentityEntity;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.utile.IdentityListUtile;
import com.velsadex.utile.MyUserInfoUtile;

import java.io.Serializable;
import java.util.ArrayList;

public class UpdateIdentityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private JRecyclerView jRecyclerView;
	private IdentityAdapter identityAdapter;
	private MyUserInfoEntity myUserInfoEntity;

	@Override public void initView() {
		setContentView(R.layout.activity_updata_identity);
		Serializable serializable = getIntent().getSerializableExtra("myUserInfoEntity");

		if (serializable != null) {
			myUserInfoEntity = (MyUserInfoEntity) serializable;
		} else {
			myUserInfoEntity = MyUserInfoUtile.getInstane(getActivity()).getEntity();
		}

		jRecyclerView = (JRecyclerView) findViewById(R.id.jrecyclerview_updata_identity);
		jRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		jRecyclerView.addItemDecoration(
				new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.divider_gray))
						.size(getResources().getDimensionPixelSize(R.dimen.divider))
						.build());
		identityAdapter = new IdentityAdapter(getActivity());
		jRecyclerView.setAdapter(identityAdapter);
		jRecyclerView.setOnItemClickListener(this);
		findViewById(R.id.textview_updata_identity_submit).setOnClickListener(this);
		findViewById(R.id.imagebutton_updata_identity_back).setOnClickListener(this);
		// Called last so that the adapter and click listeners exist before the asynchronous
		// callback fills the list.
		loadData();
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imagebutton_updata_identity_back:
				//返回
				keyBack();
				break;
			case R.id.textview_updata_identity_submit:
				//获取选中身份工作
				if (initData()) {
					Intent intent = new Intent();
					// The id is sent as a decimal string under "identity_id", which
					// SettingActivity passes on as the identity field.
					intent.putExtra("identity_id", myUserInfoEntity.getInfo().getIdentity_id() + "");
					intent.putExtra("type", "identity_id");
					keyBack(SettingActivity.UPDATA_USER_INFO, intent);
				}
				break;
		}
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Single choice: the tapped row is selected and every other row is cleared.
		for (int i = 0; i < identityAdapter.getItemCount(); i++) {
			identityAdapter.getItem(i).setSelected(position == i);
		}
		identityAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// The progress is dismissed in both the success and the failure callback.
		CustomProgress.show(getActivity());
		IdentityListUtile.getInstane(getActivity()).resquestIdentityList(new IdentityListUtile.OnIdentityListResquest() {
			@Override public void success(ArrayList<IdentityEntity> identityEntities) {
				identityAdapter.setDatas(identityEntities, false);
				CustomProgress.dismiss();
				// Preselection has to follow setDatas, because it scans the rows that were just
				// loaded.
				identitySelect();
			}

			@Override public void fail(String msg) {
				showToast("身份列表获取失败");
				CustomProgress.dismiss();
			}
		});
	}

	/**
	 * 选中当前用户的身份
	 */
	private void identitySelect() {
		MyUserInfoEntity.Info info = myUserInfoEntity.getInfo();
		for (int i = 0; i < identityAdapter.getItemCount(); i++) {
			// Ids are compared by value; only the first matching row is selected, and the loop
			// stops there.
			if (info.getIdentity_id() == identityAdapter.getItem(i).getIdentity_id()) {
				identityAdapter.getItem(i).setSelected(true);
				identityAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 赋值到数据类
	 * true 获取成功： false 获取失败
	 */
	private boolean initData() {
		int identity_id = identityAdapter.getIdentityId();
		// The adapter's -1 is treated as no row selected, which keeps the activity open with a
		// toast.
		if (-1 == identity_id) {
			showToast("请选择一个身份");
			return false;
		} else {
			myUserInfoEntity.getInfo().setIdentity_id(identity_id);
			return true;
		}
	}
}
