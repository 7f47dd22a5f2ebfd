/*
 * Lets the user pick lifestyle styles on a two-column grid where each style takes two adjacent
 * cells, the even position for its off value and the odd one for its on value. initView fills the
 * adapter from the test bank's styles, setData marks the choices already stored in a values
 * entity, and onItemClick toggles a style under a cap of five. hasData enforces a minimum of three
 * before writing the choices back into the entity that setData kept.
 */
package com.velsadex.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.avos.avoscloud.AVAnalytics;
import com.velsadex.R;
import com.velsadex.adapter.ValuesStyleAdapter;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.TestBanksEntity;
import com.velsadex.entity.ValuesEntity;

import java.util.ArrayList;
import java.util.List;

public class ValuesCardStep3Fragment extends ValuesCardBaseFragment implements
		AdapterView.OnItemClickListener {
	
	private ValuesStyleAdapter valuesStyleAdapter;
	
	private ValuesEntity valuesEntity;
	
	public ValuesCardStep3Fragment(){}
	
	public ValuesCardStep3Fragment(TestBanksEntity testBanksEntity){
		super(testBanksEntity);
	}

	@Override
	public void initView() {
		setContentView(R.layout.fragment_values_card_step3);
		JRecyclerView jRecyclerView = (JRecyclerView) contentView.findViewById(R.id.jrecyclerview_values_card_step3);
		// Two columns put each style's off and on cells side by side in one row.
		jRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
		valuesStyleAdapter = new ValuesStyleAdapter(getContext());
		valuesStyleAdapter.setDatas(getTestBanksEntity().getQuestions().getStyles(), false);
		jRecyclerView.setAdapter(valuesStyleAdapter);
		jRecyclerView.setOnItemClickListener(this);
	}
	
	@Override
	public void setData(ValuesEntity valuesEntity){
		this.valuesEntity = valuesEntity;
		// Each stored value marks the first style whose on or off value equals it; the item count
		// is halved because every style fills two cells, and a value matching no style is ignored.
		if(valuesEntity.getStyle().length > 0){
			for (int j = 0; j < valuesEntity.getStyle().length; j++) {
				String style = valuesEntity.getStyle()[j];
				for (int i = 0; i < valuesStyleAdapter.getItemCount() / 2; i++) {
					TestBanksEntity.Style infoStyle = valuesStyleAdapter.getItem(i);
					if (style.equals(infoStyle.getOn())) {
						valuesStyleAdapter.getItem(i).setSelected(infoStyle.getOn());
						break;
					} else if (style.equals(infoStyle.getOff())) {
						valuesStyleAdapter.getItem(i).setSelected(infoStyle.getOff());
						break;
					}
				}
			}
			valuesStyleAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Odd positions are on cells and even ones off; for example position 5 is the on cell of
		// style 2 (5 / 2).
		boolean isOn = position % 2 != 0;
		TestBanksEntity.Style info = valuesStyleAdapter.getItem(position / 2);
		String style = isOn ? info.getOn() : info.getOff();
		// Counts styles that already hold a choice, so the cap of five only applies when picking a
		// new style; switching a chosen style between on and off never hits it.
		int count = 0;
		for (int i = 0; i < valuesStyleAdapter.getItemCount() / 2; i++) {
			TestBanksEntity.Style item = valuesStyleAdapter.getItem(i);
			if (!TextUtils.isEmpty(item.getSelected())) {
				count++;
			}
		}
		if (TextUtils.isEmpty(info.getSelected())) {
			//选中
			if (count < 5) {
				info.setSelected(style);
			} else {
				showToast("最多只能选择五个");
			}
		} else {
			//已选中：切换或取消
			if (!info.getSelected().equals(style)) {
				// Tapping the other cell of a chosen style swaps its value, while tapping the same
				// cell clears it to an empty string, which the counting loop reads as unselected.
				info.setSelected(style);
			} else {
				info.setSelected("");
			}
		}
		valuesStyleAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean hasData() {
		boolean flag = true;
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < valuesStyleAdapter.getItemCount() / 2; i++) {
			TestBanksEntity.Style info = valuesStyleAdapter.getItem(i);
			if (!TextUtils.isEmpty(info.getSelected())) {
				list.add(info.getSelected());
			}
		}
		// Fewer than three choices rejects the step; otherwise the entity's styles are replaced in
		// grid order, not in the order they were picked.
		if (list.size() < 3) {
			flag = false;
			showToast("至少选择三种生活方式");
		} else {
			valuesEntity.setStyle(list.toArray(new String[list.size()]));
		}
		return flag;
	}

	@Override
	public ValuesEntity getData() {
		return valuesEntity;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd("ValuesCardStep3Fragment");
	}
	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("ValuesCardStep3Fragment");
	}

}
