/*
 * Shows the recommended cards for a chosen identity, under a greeting built from the current
 * user's nickname and avatar. setData(index) turns that identity's card keys into list rows.
 * onItemClick switches each row's is_chosen flag between 0 and 1. hasData requires at least one
 * chosen row unless the list is empty, and getData returns the adapter's getRealDatas result.
 * initView must run before setData, because setData writes into the adapter that initView creates.
 */
package com.velsadex.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.velsadex.R;
import com.velsadex.adapter.IdentityStep2Adapter;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.IdentityEntity;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.entity.RecommentGiftEntity;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.MyUserInfoUtile;

import java.util.ArrayList;
import java.util.List;

public class IdentityStep2Fragment extends IdentityBaseFragment implements
		AdapterView.OnItemClickListener {

	private IdentityStep2Adapter identityStep2Adapter;
	private TextView textView_info;
	private ImageView imageView_avatar;

	public IdentityStep2Fragment() {
		super();
	}

	public IdentityStep2Fragment(ArrayList<IdentityEntity> identityEntities) {
		super(identityEntities);
	}

	@Override
	public void initView() {
		setContentView(R.layout.fragment_identity_step2);

		JRecyclerView jRecyclerView = (JRecyclerView) contentView
				.findViewById(R.id.jrecyclerview_identity_step2);
		textView_info = (TextView) contentView
				.findViewById(R.id.textview_identity_step2_info);
		imageView_avatar = (ImageView) contentView
				.findViewById(R.id.imageview_identity_step2_avatar);
		jRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		identityStep2Adapter = new IdentityStep2Adapter(getActivity());
		jRecyclerView.setAdapter(identityStep2Adapter);
		jRecyclerView.setOnItemClickListener(this);

		// Runs once when the view is built, and assumes MyUserInfoUtile already returns a non-null
		// Info.
		setUserInfo();
	}

	private void setUserInfo() {
		MyUserInfoEntity.Info info = MyUserInfoUtile.getInstane(getActivity())
				.getInfo();
		textView_info.setText("Hi!" + info.getNickname()
				+ ",\n我们跟据你的类型推荐以下卡片组合，\n轻触打勾确定选择，不打勾的你也可以稍后再添加");
		ImageDisplayUtile.getInstance().displayAvatar(imageView_avatar,
				info.getAvatar());
	}

	@Override
	public void setData(int index) {
		List<RecommentGiftEntity> giftEntities = new ArrayList<RecommentGiftEntity>();
		// Throws if the index is out of range, for example -1, or if the fragment was built
		// without a list.
		String[] cards = getIdentityEntities().get(index).getCards();
		RecommentGiftEntity giftEntity = null;
		for (int i = 0; i < cards.length; i++) {
			// Only the key is set on each new entity, so its other fields keep their defaults.
			giftEntity = new RecommentGiftEntity();
			giftEntity.setKey(cards[i]);
			giftEntities.add(giftEntity);
		}
		identityStep2Adapter.setDatas(giftEntities, false);
	}

	@Override
	public boolean hasData() {
		// An identity with no cards gives an empty list, and an empty list passes. Otherwise the
		// adapter's getSelectCount must be above zero.
		if (0 == identityStep2Adapter.getItemCount()) {
			return true;
		} else {
			if (identityStep2Adapter.getSelectCount() > 0) {
				return true;
			} else {
				showToast("请至少选择一条");
				return false;
			}
		}
	}

	@Override
	public Object getData() {
		return identityStep2Adapter.getRealDatas();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any value other than 1 counts as not chosen, so after a tap the flag is always 0 or 1.
		if (1 == identityStep2Adapter.getItem(position).getIs_chosen()) {
			identityStep2Adapter.getItem(position).setIs_chosen(0);
		} else {
			identityStep2Adapter.getItem(position).setIs_chosen(1);
		}
		identityStep2Adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd("IdentityStep2Fragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart("IdentityStep2Fragment");
	}
}
