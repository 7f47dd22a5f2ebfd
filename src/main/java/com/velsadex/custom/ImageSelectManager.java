package com.velsadex.custom;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.velsadex.utile.AvatarHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：系统图库（单选、多选）与相机，结果以本地文件路径交给 ImageSelectListening。
 * 所在活动的 onActivityResult 须转交给本类的 onActivityResult。
 */
public class ImageSelectManager {

	private static final int REQUEST_SINGLE = 7301;
	private static final int REQUEST_MULTI = 7302;

	private Activity activity;
	private ImageSelectListening imageSelectListening;
	/**
	 * 本次最多交出的图片数
	 */
	private int maxNum = 1;
	/**
	 * 本次相机照片的保存文件，不提供相机时为 null
	 */
	private File cameraFile;
	private int fileCount = 0;

	public ImageSelectManager(Activity activity) {
		this.activity = activity;
	}

	public void setImageSelectListening(ImageSelectListening imageSelectListening) {
		this.imageSelectListening = imageSelectListening;
	}

	/**
	 * 单选；选中的图片经 AvatarHandler 缩放后交出
	 * @param showCamera 是否同时提供拍照
	 */
	public void ImageSingleSelect(boolean showCamera) {
		select(REQUEST_SINGLE, showCamera, 1);
	}

	/**
	 * 多选，最多 maxNum 张
	 * @param showCamera 是否同时提供拍照
	 */
	public void ImageMultiSelect(boolean showCamera, int maxNum) {
		select(REQUEST_MULTI, showCamera, maxNum);
	}

	/**
	 * Opens the system picker; with the camera the picker is wrapped in a chooser that also offers
	 * the capture intent, whose photo goes to cameraFile.
	 */
	private void select(int requestCode, boolean showCamera, int maxNum) {
		this.maxNum = maxNum;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxNum > 1);
		cameraFile = null;
		if (showCamera) {
			cameraFile = newCacheFile();
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			intent = Intent.createChooser(intent, "选择图片");
			intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { cameraIntent });
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Handles only the requests this class started. A cancelled pick or a picture that cannot be
	 * read reaches selectFail; picked pictures beyond maxNum are dropped.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_SINGLE && requestCode != REQUEST_MULTI) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			imageSelectListening.selectFail();
			return;
		}
		List<Uri> uris = new ArrayList<Uri>();
		if (data != null && data.getClipData() != null) {
			ClipData clipData = data.getClipData();
			for (int i = 0; i < clipData.getItemCount(); i++) {
				uris.add(clipData.getItemAt(i).getUri());
			}
		} else if (data != null && data.getData() != null) {
			uris.add(data.getData());
		}
		ArrayList<String> paths = new ArrayList<String>();
		// No picked picture means the camera answered: its photo is in cameraFile.
		if (uris.isEmpty() && cameraFile != null && cameraFile.length() > 0) {
			paths.add(cameraFile.getAbsolutePath());
		}
		for (int i = 0; i < uris.size() && paths.size() < maxNum; i++) {
			String path = getPath(uris.get(i));
			if (path == null) {
				imageSelectListening.selectFail();
				return;
			}
			paths.add(path);
		}
		if (requestCode == REQUEST_SINGLE && paths.size() > 0) {
			AvatarHandler.handler(activity, new File(paths.get(0)), new AvatarHandler.OnAvatarHandlerResult() {
				@Override
				public void success(File file, Bitmap avatarBitmap, Bitmap avatarRoundedBitmap) {
					ArrayList<String> result = new ArrayList<String>();
					result.add(file.getAbsolutePath());
					imageSelectListening.selectResult(result);
				}

				@Override
				public void fail() {
					imageSelectListening.selectFail();
				}
			});
		} else {
			imageSelectListening.selectResult(paths);
		}
	}

	/**
	 * A file URI gives its path; any other URI (a content URI) is copied to a cache file, null
	 * when it cannot be read.
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File file = newCacheFile();
		try {
			InputStream inputStream = activity.getContentResolver().openInputStream(uri);
			if (inputStream == null) {
				return null;
			}
			OutputStream outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	/**
	 * A new file under the app's external cache (the internal cache when there is none), which the
	 * camera app can also write to.
	 */
	private File newCacheFile() {
		File dir = activity.getExternalCacheDir();
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		dir = new File(dir, "image_select");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		fileCount++;
		return new File(dir, System.currentTimeMillis() + "_" + fileCount + ".jpg");
	}

	/**
	 * 图片选择结果监听
	 */
	public interface ImageSelectListening {
		void selectResult(ArrayList<String> paths);

		void selectFail();
	}
}
