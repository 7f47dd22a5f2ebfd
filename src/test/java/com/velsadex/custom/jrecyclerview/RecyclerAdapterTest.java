/*
 * Checks GenderAdapter's data methods, and that a JRecyclerView passes the adapter position to an
 * AdapterView.OnItemClickListener. The positions are checked again after rows are inserted,
 * removed and appended. In setDatas, true appends and false replaces. getItem gives null past the
 * end, and getRealDatas returns the list the adapter counts from.
 */
package com.velsadex.custom.jrecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;

import com.velsadex.adapter.GenderAdapter;
import com.velsadex.entity.SexEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerAdapterTest {

	/**
	 * parseData takes the name, and getSex reads it back in the assertions.
	 */
	private static SexEntity sex(String name) {
		SexEntity entity = new SexEntity();
		entity.parseData(name);
		return entity;
	}

	/**
	 * A fixed 480×800 measure and layout makes the view create a child per visible row; it is
	 * repeated after each data change so the children match the new data.
	 */
	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	@Test
	public void setDatasAppendsOrReplacesAndGetItemIsNullPastTheData() {
		GenderAdapter adapter = new GenderAdapter(RuntimeEnvironment.getApplication());
		adapter.setDatas(Arrays.asList(sex("男"), sex("女")), false);
		adapter.setDatas(Arrays.asList(sex("未知")), true);
		// Two rows from the first call plus one appended gives 3; index 3 is one past the end and
		// gives null rather than an exception.
		assertEquals(3, adapter.getItemCount());
		assertEquals("未知", adapter.getItem(2).getSex());
		assertNull(adapter.getItem(3));

		adapter.setDatas(Arrays.asList(sex("女")), false);
		assertEquals(1, adapter.getItemCount());
		assertEquals("女", adapter.getItem(0).getSex());
		assertNull(adapter.getItem(1));
		// The returned list is the adapter's own, so adding to it directly raises the count to 2
		// without a setDatas call.
		adapter.getRealDatas().add(sex("男"));
		assertEquals(2, adapter.getItemCount());
	}

	@Test
	public void clickReachesListenerAtPositionAfterAddAndRemove() {
		JRecyclerView recyclerView = new JRecyclerView(RuntimeEnvironment.getApplication());
		recyclerView.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
		final GenderAdapter adapter = new GenderAdapter(RuntimeEnvironment.getApplication());
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(null); // 删掉的行不留作动画
		final List<Object> clicked = new ArrayList<Object>();
		recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(adapter.getItem(position));
			}
		});
		SexEntity male = sex("男");
		SexEntity female = sex("女");
		SexEntity first = sex("未设置");
		adapter.setDatas(Arrays.asList(male, female), false);
		layout(recyclerView);

		// Trace: [male, female] becomes [first, male, female] after the insert, then [first,
		// female] after removing index 1. Child 1 is therefore female and child 0 is first,
		// recorded in click order.
		adapter.addData(0, first);
		adapter.removeData(1);
		layout(recyclerView);
		assertEquals(2, recyclerView.getChildCount());
		recyclerView.getChildAt(1).performClick();
		recyclerView.getChildAt(0).performClick();
		assertEquals(Arrays.<Object>asList(female, first), clicked);

		adapter.addData(male);
		layout(recyclerView);
		// addData without an index appends, so male is at position 2 and is the third child; after
		// two clicks its entry is index 2.
		recyclerView.getChildAt(2).performClick();
		assertSame(male, clicked.get(2));
	}
}
