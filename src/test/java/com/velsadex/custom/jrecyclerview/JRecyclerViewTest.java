/*
 * Drives a JRecyclerView holding 30 rows in a 480×400 layout and counts, through a listener that
 * writes into an array, how often load-more and retry fire. The test walks the loading states in
 * one order: idle, loading once the end is reached, complete, finish, fail, then retry by a tap on
 * the footer. Each assertion depends on the state the previous step left behind, so the steps
 * cannot be reordered.
 */
package com.velsadex.custom.jrecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;

import com.velsadex.adapter.GenderAdapter;
import com.velsadex.entity.SexEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JRecyclerViewTest {

	/**
	 * Kept in an array so the anonymous listener can increment the counts.
	 */
	private final int[] calls = new int[2]; // loadMore, retryClick
	private JRecyclerView recyclerView;

	/** 到底再往上一点再到底：能触发加载更多的一次滚动 */
	private void scrollToEnd() {
		// Moving up first means each call ends with a real downward movement to the end, even when
		// the list already sits at the bottom.
		recyclerView.scrollBy(0, -100);
		recyclerView.scrollBy(0, 100000);
	}

	private void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Both events share one down time and one position, so they form a single 10 ms tap at (x,
		// y).
		recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void loadMoreFiresOnlyAtTheEndWhenIdle() {
		recyclerView = new JRecyclerView(RuntimeEnvironment.getApplication());
		recyclerView.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
		GenderAdapter adapter = new GenderAdapter(RuntimeEnvironment.getApplication());
		List<SexEntity> list = new ArrayList<SexEntity>();
		for (int i = 0; i < 30; i++) {
			list.add(new SexEntity());
		}
		adapter.setDatas(list, false);
		recyclerView.setAdapter(adapter);
		recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		recyclerView.layout(0, 0, 480, 400);


		recyclerView.setOnLoadListener(new JRecyclerView.OnLoadListener() {
			@Override
			public void loadMore() {
				calls[0]++;
			}

			@Override
			public void retryClick() {
				calls[1]++;
			}
		});
		recyclerView.scrollBy(0, 50); // 最后一行还没出现
		assertEquals(0, calls[0]);
		scrollToEnd();
		assertEquals(1, calls[0]);
		assertTrue(recyclerView.isLoading());
		scrollToEnd(); // 加载中不重复
		assertEquals(1, calls[0]);

		// setLoadComplete clears loading, so the next scroll to the end fires a second load.
		recyclerView.setLoadComplete();
		assertFalse(recyclerView.isLoading());
		scrollToEnd();
		assertEquals(2, calls[0]);

		// After setLoadFinish, reaching the end no longer loads, and the count stays at 2.
		recyclerView.setLoadFinish();
		assertFalse(recyclerView.isLoading());
		scrollToEnd();
		assertEquals(2, calls[0]);

		// After a failure, scrolling does not retry; only the tap below does.
		recyclerView.setLoadFail();
		assertFalse(recyclerView.isLoading());
		scrollToEnd();
		assertEquals(2, calls[0]);
		// y 390 lies in the bottom 10 px of the 400 px view; the tap calls retryClick once and
		// puts the view back into loading.
		tap(240, 390); // 最后一行下方的状态栏
		assertEquals(1, calls[1]);
		assertTrue(recyclerView.isLoading());
	}
}
