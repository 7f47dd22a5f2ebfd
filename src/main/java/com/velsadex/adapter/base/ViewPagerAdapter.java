/*
 * Generic FragmentPagerAdapter over a fixed list, so callers keep their own typed fragment list
 * while the pager's page count and pages come straight from it.
 */
package com.velsadex.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以碎片列表为页的 ViewPager 适配器；页即列表中的碎片本身，顺序一致。
 */
public class ViewPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

	private List<T> fragments;

	public ViewPagerAdapter(FragmentManager fragmentManager, List<T> fragments) {
		super(fragmentManager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it has no fragment yet for the position, so
		// the list entry becomes that page's fragment.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
