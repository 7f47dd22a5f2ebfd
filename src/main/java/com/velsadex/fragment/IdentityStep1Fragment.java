/*
 * Shows the identity list in a three-column grid and lets the user pick one entry. The pick lives
 * in each item's selected flag, which onItemClick sets. hasData checks that the adapter reports a
 * selection, and getData returns the index that the adapter's getSelectIndex gives.
 */
package com.velsadex.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.AdapterView;

import com.avos.avoscloud.AVAnalytics;
import com.velsadex.R;
import com.velsadex.adapter.IdentityStep1Adapter;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.IdentityEntity;

import java.util.ArrayList;

public class IdentityStep1Fragment extends IdentityBaseFragment implements
		AdapterView.OnItemClickListener {

	private IdentityStep1Adapter identityStep1Adapter;

	public IdentityStep1Fragment() {
		super();
	}

	public IdentityStep1Fragment(ArrayList<IdentityEntity> identityEntities) {
		super(identityEntities);
	}

	@Override
	public void initView() {
		setContentView(R.layout.fragment_identity_step1);

		JRecyclerView jRecyclerView = (JRecyclerView) contentView
				.findViewById(R.id.jrecyclerview_identity_step1);
		jRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		identityStep1Adapter = new IdentityStep1Adapter(getActivity());
		// 设置数据源
		identityStep1Adapter.setDatas(getIdentityEntities(), false);
		jRecyclerView.setAdapter(identityStep1Adapter);
		jRecyclerView.setOnItemClickListener(this);
	}

	/**
	 * Does nothing, because this page's content comes only from the list passed to the
	 * constructor.
	 */
	@Override
	public void setData(int index) {

	}

	@Override
	public boolean hasData() {
		// A value of -1 from getSelectIndex means nothing is picked, so the user is prompted and
		// the step does not pass.
		if (-1 != identityStep1Adapter.getSelectIndex()) {
			return true;
		} else {
			showToast("请选择一个身份");
			return false;
		}
	}

	@Override
	public Object getData() {
		return identityStep1Adapter.getSelectIndex();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Sets the tapped item and clears every other one, so at most one item is selected.
		// Tapping the selected item again leaves it selected.
		for (int i = 0; i < identityStep1Adapter.getItemCount(); i++) {
			identityStep1Adapter.getItem(i).setSelected(i == position);
		}
		identityStep1Adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd("IdentityStep1Fragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("IdentityStep1Fragment");
	}
}
