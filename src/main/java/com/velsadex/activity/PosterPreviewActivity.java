/*
 * Shows a poster image from the URL passed in the launching intent, in a square view as wide as
 * the screen, and offers share, download and leave actions. initView builds the layout and click
 * listeners, then setData loads the image and passes the same URL to the share popup. Download
 * fetches the bitmap again through the image loader, writes it as a JPEG into DCIM on external
 * storage, registers it with MediaStore and broadcasts a media scan. Back first closes the share
 * popup if it is open.
 */
package com.velsadex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.SharePosterPopup;
import com.velsadex.utile.ImageDisplayUtile;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 海报
 */
@SuppressLint("ClickableViewAccessibility")
public class PosterPreviewActivity extends BaseActivity {
	private ImageView imageView_album;
	private SharePosterPopup sharePosterPopup;

	/**
	 * Replaced in initView by the "posterUrl" intent extra, which is null when the extra is
	 * absent; setData and downloadImage both read it.
	 */
	private String posterUrl = "";

	@Override
	public void initView() {
		setContentView(R.layout.activity_poster_preview);

		posterUrl = getIntent().getStringExtra("posterUrl");

		imageView_album = (ImageView) findViewById(R.id.imageview_poster_preview_album);

		sharePosterPopup = new SharePosterPopup(getActivity());

		// The view is made square with the screen width in pixels as its side, so a 1080 px wide
		// screen gives a 1080 by 1080 image area.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams params = imageView_album.getLayoutParams();
		params.width = dm.widthPixels;
		params.height = dm.widthPixels;
		imageView_album.setLayoutParams(params);
		
		findViewById(R.id.textview_poster_preview_complete).setOnClickListener(this);
		findViewById(R.id.textview_poster_preview_share).setOnClickListener(this);
		findViewById(R.id.textview_poster_preview_download).setOnClickListener(this);
		findViewById(R.id.imagebutton_poster_preview_back).setOnClickListener(this);

		// Must run after sharePosterPopup is created above, because setData calls into the popup.
		setData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_poster_preview_complete:
			// finish with the app's own result code
			keyBack(MyResumeDetailActivity.MY_DATA_REFRESH);
			break;

		case R.id.textview_poster_preview_share:
			// The popup is anchored to the root layout at the bottom edge with no offset.
			sharePosterPopup.showAtLocation((View) findViewById(R.id.linearlayout_poster_preview), Gravity.BOTTOM, 0, 0);
			break;

		case R.id.textview_poster_preview_download:
			downloadImage();
			break;

		case R.id.imagebutton_poster_preview_back:
			keyBack();
			break;

		default:
			break;
		}
	}

	@Override
	public void keyBack() {
		// A back press while the popup is open only closes the popup; a second press leaves the
		// screen.
		if (sharePosterPopup != null && sharePosterPopup.isShowing()) {
			sharePosterPopup.dismiss();
		} else {
			super.keyBack();
		}
	}
	
	private void downloadImage(){
		// The progress dialog opened here is closed in the failed, complete and cancelled
		// callbacks, but not in onLoadingStarted.
		CustomProgress.show(getActivity());
		
		ImageDisplayUtile.getInstance().loadImage(posterUrl, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				CustomProgress.dismiss();
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				CustomProgress.dismiss();
				// Success is reported only when a bitmap arrived and every save step returned
				// true; a null bitmap or any caught exception leads to the failure toast.
				if(bitmap != null && saveImageToGallery(bitmap)){
					showToast("保存成功");
				}else{
					showToast("保存失败，请重试");
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				CustomProgress.dismiss();
			}
		});
	}
	
	private boolean saveImageToGallery(Bitmap bitmap){
		boolean isSaveSuccess = false;
		
		// mkdir creates only this one level, directly under the external storage root.
		File fileDCIM = new File(Environment.getExternalStorageDirectory(), "DCIM");
		if(!fileDCIM.exists()){
			fileDCIM.mkdir();
		}
		
		// The file name is the current time in milliseconds plus ".jpg".
		String strImageName = System.currentTimeMillis() + ".jpg";
		File file = new File(fileDCIM, strImageName);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; compress writes straight into the file
			// stream.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return isSaveSuccess;
		} catch (IOException e) {
			e.printStackTrace();
			return isSaveSuccess;
		}
		
		try {
			// A FileNotFoundException here reports failure even though the JPEG was already
			// written to DCIM.
			MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), strImageName,
                null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return isSaveSuccess;
		}
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.parse("file://" + file.getAbsolutePath());
		intent.setData(uri);
		sendBroadcast(intent);
		
		isSaveSuccess = true;

		return isSaveSuccess;
	}

	private void setData() {
		ImageDisplayUtile.getInstance().displayImage(imageView_album, posterUrl);
		
		sharePosterPopup.setData(posterUrl);
	}
}
