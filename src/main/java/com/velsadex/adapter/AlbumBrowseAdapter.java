/*
 * Pager adapter for album browsing, with one image view per page.
 */
package com.velsadex.adapter;

import android.view.View;

import java.util.List;

/**
 * 相册浏览的页适配器，每页一张图片视图。
 */
public class AlbumBrowseAdapter extends MyPagerAdapter {

	public AlbumBrowseAdapter(List<View> views) {
		super(views);
	}
}
