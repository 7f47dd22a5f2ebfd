/*
 * Lets the user pick between three and five opinions from the question bank. They are shown in a
 * two-column grid in which each Opinion fills two cells, one for its on text and one for its off
 * text. Each Opinion keeps its pick in its selected string, which is empty when nothing is picked.
 * setData marks the entity's saved opinions, onItemClick toggles and limits the picks, and hasData
 * writes the picked texts back into the entity's opinion array.
 */
package com.velsadex.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.avos.avoscloud.AVAnalytics;
import com.velsadex.R;
import com.velsadex.adapter.ValuesOpinionAdapter;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.TestBanksEntity;
import com.velsadex.entity.ValuesEntity;

import java.util.ArrayList;
import java.util.List;

public class ValuesCardStep2Fragment extends ValuesCardBaseFragment implements
		AdapterView.OnItemClickListener {
	private ValuesEntity valuesEntity;
	private ValuesOpinionAdapter valuesOpinionAdapter;

	public ValuesCardStep2Fragment() {
		super();
	}

	public ValuesCardStep2Fragment(TestBanksEntity testBanksEntity) {
		super(testBanksEntity);
	}

	@Override
	public void initView() {
		setContentView(R.layout.fragment_values_card_step2);

		JRecyclerView jRecyclerView = (JRecyclerView) contentView
				.findViewById(R.id.jrecyclerview_values_card_step2);
		jRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
		valuesOpinionAdapter = new ValuesOpinionAdapter(getContext());
		valuesOpinionAdapter.setDatas(getTestBanksEntity().getQuestions()
				.getOpinions(), false);
		jRecyclerView.setAdapter(valuesOpinionAdapter);
		jRecyclerView.setOnItemClickListener(this);
	}

	@Override
	public void setData(ValuesEntity valuesEntity) {
		// Must follow initView. An entity with no opinions leaves the grid untouched, and items
		// that match nothing keep their current selection.
		this.valuesEntity = valuesEntity;
		if (valuesEntity.getOpinion().length > 0) {
			String opinion;
			TestBanksEntity.Opinion opinionItem;
			for (int i = 0; i < valuesEntity.getOpinion().length; i++) {
				opinion = valuesEntity.getOpinion()[i];
				// getItemCount counts cells, two per Opinion, so half of it is the number of
				// Opinion objects. For example, 6 cells make j run from 0 to 2.
				for (int j = 0; j < valuesOpinionAdapter.getItemCount() / 2; j++) {
					opinionItem = valuesOpinionAdapter.getItem(j);
					// Each saved text is compared with both the on and the off text, and the first
					// Opinion that matches takes it.
					if (opinion.equals(opinionItem.getOn())) {
						valuesOpinionAdapter.getItem(j).setSelected(
								opinionItem.getOn());
						break;
					} else if (opinion.equals(opinionItem.getOff())) {
						valuesOpinionAdapter.getItem(j).setSelected(
								opinionItem.getOff());
						break;
					}
				}
			}
			valuesOpinionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 每个 Opinion 对应 on , off 两个子 item
	 * <ul>
	 * <li>奇数位置选择 on 观点,偶数位置选择 off 观点
	 * <li>再次点击已选中的观点则取消选择
	 * <li>最多只能选择五个
	 * </ul>
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// For example, position 5 is odd, so it picks the on text of Opinion 5 / 2 = 2, while
		// position 4 picks the off text of that same Opinion.
		boolean isOn = position % 2 != 0;
		int count = 0;
		TestBanksEntity.Opinion opinion = valuesOpinionAdapter
				.getItem(position / 2);
		String selected = isOn ? opinion.getOn() : opinion.getOff();
		for (int i = 0; i < valuesOpinionAdapter.getItemCount() / 2; i++) {
			if (!TextUtils.isEmpty(valuesOpinionAdapter.getItem(i)
					.getSelected())) {
				count++;
			}
		}

		// The count is taken before the change. A new pick is refused at five, but switching an
		// already picked Opinion between on and off leaves the count unchanged and is always
		// allowed.
		if (TextUtils.isEmpty(opinion.getSelected())) {
			if (count < 5) {
				opinion.setSelected(selected);
			} else {
				showToast("最多只能选择五个");
			}
		} else if (!opinion.getSelected().equals(selected)) {
			opinion.setSelected(selected);
		} else {
			opinion.setSelected("");
		}
		valuesOpinionAdapter.notifyDataSetChanged();
	}

	/**
	 * <ul>
	 * <li>至少选择三个
	 * </ul>
	 */
	@Override
	public boolean hasData() {
		TestBanksEntity.Opinion opinionItem;
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < valuesOpinionAdapter.getItemCount() / 2; i++) {
			opinionItem = valuesOpinionAdapter.getItem(i);
			if (!TextUtils.isEmpty(opinionItem.getSelected())) {
				strings.add(opinionItem.getSelected());
			}
		}
		// On success the picked texts replace the entity's opinion array in grid order, not tap
		// order. On failure the entity keeps its previous opinions.
		if (strings.size() < 3) {
			showToast("至少选择三种观点");
			return false;
		} else {
			valuesEntity.setOpinion(strings.toArray(new String[strings.size()]));
			return true;
		}
	}

	@Override
	public ValuesEntity getData() {
		return valuesEntity;
	}

	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd("ValuesCardStep2Fragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("ValuesCardStep2Fragment");
	}
}
