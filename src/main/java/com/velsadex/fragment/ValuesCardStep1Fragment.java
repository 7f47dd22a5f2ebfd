/*
 * First editing page of a values card: the user picks a celebrity from a horizontal list taken
 * from the question bank and types a reason. A tap copies the picked name and image straight into
 * the shared ValuesEntity. The typed reason is copied only when hasData runs, so hasData must be
 * called before getData for the reason to be included. setData stores the entity and redraws the
 * views and the list highlight from it.
 */
package com.velsadex.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.velsadex.R;
import com.velsadex.adapter.ValuesStarAdapter;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.TestBanksEntity;
import com.velsadex.entity.ValuesEntity;
import com.velsadex.utile.ImageDisplayUtile;

public class ValuesCardStep1Fragment extends ValuesCardBaseFragment implements
		AdapterView.OnItemClickListener {
	private ValuesEntity valuesEntity;
	private ValuesStarAdapter valuesStarAdapter;

	private TextView textView_name;
	private EditText editText_reason;
	private ImageView imageView_avatar;

	public ValuesCardStep1Fragment() {
		super();
	}

	public ValuesCardStep1Fragment(TestBanksEntity testBanksEntity) {
		super(testBanksEntity);
	}

	@Override
	public void initView() {
		setContentView(R.layout.fragment_values_card_step1);

		textView_name = (TextView) contentView
				.findViewById(R.id.textview_values_card_step1_name);
		editText_reason = (EditText) contentView
				.findViewById(R.id.edittext_values_card_step1_input);
		JRecyclerView jRecyclerView = (JRecyclerView) contentView
				.findViewById(R.id.jrecyclerview_values_card_step1);
		imageView_avatar = (ImageView) contentView
				.findViewById(R.id.imageview_values_card_step1_avatar);
		jRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
				LinearLayoutManager.HORIZONTAL, false));
		valuesStarAdapter = new ValuesStarAdapter(getContext());
		// Needs the constructor that takes a TestBanksEntity, because with the no-argument
		// constructor getTestBanksEntity() returns null and this line throws.
		valuesStarAdapter.setDatas(getTestBanksEntity().getQuestions()
				.getCelebrities(), false);
		jRecyclerView.setAdapter(valuesStarAdapter);
		jRecyclerView.setOnItemClickListener(this);
	}

	@Override
	public void setData(ValuesEntity valuesEntity) {
		this.valuesEntity = valuesEntity;
		ValuesEntity.Celebrity celebrity = valuesEntity.getCelebrity();

		textView_name.setText(celebrity.getName());
		editText_reason.setText(celebrity.getReason());
		ImageDisplayUtile.getInstance().displayAvatar(imageView_avatar,
				celebrity.getImage_url());

		// Highlights the list item whose name equals the stored celebrity name.
		setSelect(celebrity.getName());
	}

	private void setSelect(String name) {
		// With a null or empty name no flags change, but the list is still redrawn.
		if (!TextUtils.isEmpty(name)) {
			String itemName;
			for (int i = 0; i < valuesStarAdapter.getItemCount(); i++) {
				itemName = valuesStarAdapter.getItem(i).getName();
				valuesStarAdapter.getItem(i).setSelected(name.equals(itemName));
			}
		}
		valuesStarAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Needs setData to have run first, since valuesEntity is dereferenced here.
		TestBanksEntity.Celebrity celebrity = valuesStarAdapter.getItem(position);
		// Only the image and name are overwritten and the stored reason is kept. setData then puts
		// that stored reason back into the EditText, which replaces any text typed since the last
		// hasData.
		valuesEntity.getCelebrity().setImage_url(celebrity.getImage_url());
		valuesEntity.getCelebrity().setName(celebrity.getName());
		setData(valuesEntity);
	}

	@Override
	public boolean hasData() {
		String reason = editText_reason.getText().toString();
		valuesEntity.getCelebrity().setReason(reason);
		// Only a chosen name is required, so an empty reason still passes, and no toast is shown
		// when the check fails.
		if (TextUtils.isEmpty(valuesEntity.getCelebrity().getName())) {

			return false;
		} else {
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
		AVAnalytics.onFragmentEnd("ValuesCardStep1Fragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("ValuesCardStep1Fragment");
	}
}
