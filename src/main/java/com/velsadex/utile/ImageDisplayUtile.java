/*
 * Wraps the Universal Image Loader singleton with two display presets, one for general pictures
 * and one for avatars. Each preset shows its own placeholder drawable while loading, on failure
 * and for an empty URI, and caches in memory and on disk. displayImage and displayAvatar attach a
 * DefaultLoadingListener, which for avatars swaps the shown bitmap for a round copy from
 * Utils.toRoundBitmap. loadImage fetches without a view and leaves all handling to the caller's
 * listener.
 */
package com.velsadex.utile;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.velsadex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageDisplayUtile {
	private static final int DEFAULT_AVATAR = R.drawable.icon_default_avatar;
	private static final int DEFAULT_PIC = R.drawable.pic_default;
	private static final int DURATION_MILLIS = 400;
	private static ImageDisplayUtile imageDisplayUtile;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Grows by one entry per completed load, with repeated entries when a URI loads again.
	 */
	private List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	/**
	 * Preset for pictures: pic_default stands in for loading, failure and empty URIs.
	 */
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(DEFAULT_PIC).showImageOnFail(DEFAULT_PIC)
			.showImageForEmptyUri(DEFAULT_PIC).cacheInMemory(true)
			.cacheOnDisc(true).build();
	/**
	 * Preset for avatars: the default avatar stands in for loading, failure and empty URIs.
	 */
	private DisplayImageOptions displayAvatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(DEFAULT_AVATAR).showImageOnFail(DEFAULT_AVATAR)
			.showImageForEmptyUri(DEFAULT_AVATAR).cacheInMemory(true)
			.cacheOnDisc(true).build();

	public static ImageDisplayUtile getInstance() {
		if (imageDisplayUtile == null) {
			imageDisplayUtile = new ImageDisplayUtile();
		}
		return imageDisplayUtile;
	}

	/**
	 * 显示图片（有默认图片）
	 * 
	 * @param imageView
	 * @param imageUrl
	 */
	public void displayImage(ImageView imageView, String imageUrl) {

		imageLoader.displayImage(imageUrl, imageView, displayImageOptions,
				new DefaultLoadingListener(false));
	}

	/**
	 * 显示头像（有默认头像）
	 * 
	 * @param imageView
	 * @param imageUrl
	 */
	public void displayAvatar(ImageView imageView, String imageUrl) {
		imageLoader.displayImage(imageUrl, imageView, displayAvatarOptions,
				new DefaultLoadingListener(true));
	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 * @param imageListener
	 */
	public void loadImage(String imageUrl, ImageLoadingListener imageListener) {
		imageLoader.loadImage(imageUrl, imageListener);
	}

	/**
	 * isAvatar picks whether a finished load is rounded; the other callbacks do nothing.
	 */
	private class DefaultLoadingListener implements ImageLoadingListener {
		private boolean isAvatar = false;

		public DefaultLoadingListener(boolean isAvatar) {
			super();
			this.isAvatar = isAvatar;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

			if (loadedImage != null) {
				// The cast holds for the two display methods, since both pass an ImageView.
				ImageView imageView = (ImageView) view;
				if (isAvatar) {
					// Replaces the bitmap in the view with a rounded copy; pictures keep the
					// bitmap as loaded.
					imageView.setImageBitmap(Utils.toRoundBitmap(loadedImage));
				}
				// Only loads that produced a bitmap are recorded.
				displayedImages.add(imageUri);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}

}
