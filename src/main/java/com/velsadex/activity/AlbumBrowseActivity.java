/*
 * Shows a user's album images in a square, swipeable pager with a row of dot indicators, and lets
 * the user either save the current image to the device gallery or, in edit mode, open the album
 * editor. initView builds one page and one dot per album entry and fills imageUrls in the same
 * order, so the pager position indexes both lists. The submit button either starts
 * AlbumEditActivity for a result, which is handed back through keyBack, or loads the current
 * image, writes it as a JPEG under DCIM and registers it with the media store.
 */
package com.velsadex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.AlbumBrowseAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.entity.AlbumEntity;
import com.velsadex.entity.UserInfoEntity;
import com.velsadex.utile.ImageDisplayUtile;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumBrowseActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private TextView textView_submit;
	private UserInfoEntity userInfoEntity;
	private ViewPager viewPager;
	private LinearLayout linearLayout_dot;
	/**
	 * Read from the "isEdited" extra in initView; when true the submit button opens the album
	 * editor instead of saving the image.
	 */
	private boolean isEdited = false;

	/**
	 * One URL per pager page, in page order, so the current item index picks the URL to save.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	/**
	 * One dot per page; the dot of the selected page is disabled and all others are enabled.
	 */
	private List<ImageView> imageViews_dot = new ArrayList<ImageView>();

	@Override
	public void initView() {
		setContentView(R.layout.activity_album_browse);
		isEdited = getIntent().getBooleanExtra("isEdited", false);
		Serializable serializable = getIntent().getSerializableExtra(
				"userInfoEntity");
		// Without a passed entity an empty UserInfoEntity is used, so the album list is read from
		// that instead.
		if (serializable != null) {
			userInfoEntity = (UserInfoEntity) serializable;
		} else {
			userInfoEntity = new UserInfoEntity();
		}

		textView_submit = (TextView) findViewById(R.id.textview_album_browse_submit);
		viewPager = (ViewPager) findViewById(R.id.viewpager_album_browse);
		linearLayout_dot = (LinearLayout) findViewById(R.id.linearlayout_album_browse_dot);

		// 设置viewpager的高宽
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		android.view.ViewGroup.LayoutParams layoutParams = viewPager
				.getLayoutParams();
		// Both sides take the screen width, so the pager is square; on a 1080-pixel-wide screen it
		// becomes 1080 by 1080.
		layoutParams.height = displayMetrics.widthPixels;
		layoutParams.width = displayMetrics.widthPixels;
		viewPager.setLayoutParams(layoutParams);

		// 填充viewpager数据
		List<View> views = new ArrayList<View>();
		List<AlbumEntity> albumEntities = userInfoEntity.getAlbumEntities();
		for (int i = 0; i < albumEntities.size(); i++) {
			AlbumEntity.PosterInfo posterInfo = albumEntities.get(i).getPosterInfo();
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setClickable(true);
			String imgUrl = posterInfo.getPoster_url();
			// Falls back to the image URL when the poster URL is null or empty.
			if (TextUtils.isEmpty(imgUrl)) {
				imgUrl = posterInfo.getImage_url();
			}
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping an image closes the browser, the same as the cancel button.
					keyBack();
				}
			});
			imageUrls.add(imgUrl);
			ImageDisplayUtile.getInstance().displayImage(imageView, imgUrl);
			views.add(imageView);
			// 填充dot数据
			ImageView dotImageView = new ImageView(getActivity());
			dotImageView.setImageResource(R.drawable.dot_select_white);
			dotImageView.setPadding(8, 0, 8, 0);
			// Page 0 is shown first, so only its dot starts disabled.
			dotImageView.setEnabled(i != 0);
			imageViews_dot.add(dotImageView);
			linearLayout_dot.addView(dotImageView);
		}

		viewPager.setAdapter(new AlbumBrowseAdapter(views));
		viewPager.addOnPageChangeListener(this);
		textView_submit.setOnClickListener(this);
		findViewById(R.id.imagebutton_album_browse_cancel).setOnClickListener(
				this);
		if (isEdited) {
			textView_submit.setText("编辑相册");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_album_browse_cancel:
			keyBack();
			break;
		case R.id.textview_album_browse_submit:
			if (isEdited) {
				Intent intent = new Intent(getActivity(),
						AlbumEditActivity.class);
				intent.putExtra("userInfoEntity", userInfoEntity);
				// Request code 1; whatever the editor returns is handled in onActivityResult.
				startActivityForResult(intent, 1);
			} else {
				// 1.下载图片，2.将图片保存到本地相册
				downloadImage(imageUrls.get(viewPager.getCurrentItem()));
			}
			break;
		default:
			break;
		}
	}

	private void downloadImage(String imageUrl) {
		// The progress dialog is dismissed in each of the failed, completed and cancelled
		// callbacks.
		CustomProgress.show(getActivity());
		ImageDisplayUtile.getInstance().loadImage(imageUrl,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						CustomProgress.dismiss();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						CustomProgress.dismiss();
						// A null bitmap is reported as a failure without trying to save.
						if (loadedImage != null
								&& saveImageToGallery(loadedImage)) {
							showToast("保存成功");
						} else {
							showToast("保存失败，请重试");
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						CustomProgress.dismiss();
					}
				});

	}

	/**
	 * 保存图片到本地相册
	 * 
	 * @param bitmap
	 */
	private boolean saveImageToGallery(Bitmap bitmap) {
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"DCIM");
		// mkdir creates only this last directory level and its result is not checked, so a failure
		// shows up when the stream is opened.
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// Names the file after the current time in milliseconds, so separate saves get different
		// names.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Any write failure returns false, which makes the caller show the retry toast.
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		try {
			// Registers the saved file with the media store, using the file name as the title and
			// no description.
			MediaStore.Images.Media.insertImage(getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		// 通知图库更新
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.parse("file://" + file.getAbsolutePath())));
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the editor's result code through keyBack for any request code.
		keyBack(resultCode);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// With four dots and index 2, dots 0, 1 and 3 are enabled and dot 2 is disabled.
		for (int i = 0; i < imageViews_dot.size(); i++) {
			imageViews_dot.get(i).setEnabled(index != i);
		}
	}
}
