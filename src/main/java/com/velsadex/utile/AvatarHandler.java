/*
 * Shrinks a picked image into an avatar off the main thread. handler resolves a cache directory,
 * then an AsyncTask scales the image so its longer side is 200 pixels, writes it there as a JPEG,
 * builds a rounded copy, and reports back on the main thread. The background step returns a
 * three-slot array of saved file, scaled bitmap and rounded bitmap. Any slot left null, as when
 * writing throws, turns the outcome into fail instead of success.
 */
package com.velsadex.utile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像加工处理类
 */
public class AvatarHandler {
	
	/**
	 * 最大边长
	 */
	private static final int MAX_WIDTH_HEIGHT = 200;

	/**
	 * 缓存地址
	 */
	private static final String CACHE_FILE_NAME = "/image_acquire/";
	
	/**
	 * 头像加工处理
	 */
	public static void handler(Activity activity,File file,final OnAvatarHandlerResult onAvatarHandlerResult){
		// Resolved, and the directory created, on the calling thread before the task starts.
		final String savePath = getSDCachePatch(activity);
		new AsyncTask<File, Integer, Object[]>() {

			@Override
			protected Object[] doInBackground(File... params) {
				Object[] objs = new Object[3];
				File srcFile = params[0];
				Bitmap bitmap = null;
				File saveFile = null;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();    
		            // A bounds-only decode reads the size without allocating pixels.
		            options.inJustDecodeBounds = true;    
		            BitmapFactory.decodeFile(srcFile.getAbsolutePath(), options);    
		            int width = options.outWidth;    
		            int height = options.outHeight;
		            
		            int destWidth = 0;
		            int destHeight = 0;
		            // The longer side becomes 200 and the other keeps the aspect ratio, truncated:
		            // 800x600 gives 200x150, 600x900 gives 133x200, and a square image takes the
		            // else branch and becomes 200x200.
		            if(width > height){
		            	destWidth = MAX_WIDTH_HEIGHT;
		            	double widthScale = (destWidth * 1.0) / width;
		            	destHeight = (int) (height * widthScale);
		            }else{
		            	destHeight = MAX_WIDTH_HEIGHT;
		            	double heightScale = (destHeight * 1.0) / height;
		            	destWidth = (int) (width * heightScale);
		            }
		            
					bitmap = Utils.resizeImage(srcFile.getAbsolutePath(), destWidth, destHeight);
					// Named by the current time in whole seconds.
					String fileName = (System.currentTimeMillis() / 1000) + ".jpg";
					saveFile = new File(savePath + fileName);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);
			        if (!saveFile.getParentFile().exists()) {
			        	saveFile.getParentFile().mkdirs();
					}
			        FileOutputStream outStream = new FileOutputStream(saveFile);
			        try {
			        	outStream.write(baos.toByteArray());
			        	outStream.flush();
			        } finally {
			        	outStream.close();
			        }
			        
			        objs[0] = saveFile;
			        objs[1] = bitmap;
					objs[2] = Utils.toRoundBitmap(bitmap);
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return objs;
			}

			@Override
			protected void onPostExecute(Object[] result) {
				// Success needs all three slots filled.
				boolean complete = true;
				for (int i = 0; i < result.length; i++) {
					if(result[i] == null){
						complete = false;
						break;
					}
				}
				if(complete){
					onAvatarHandlerResult.success((File) result[0], (Bitmap)result[1], (Bitmap)result[2]);
				}else{
					onAvatarHandlerResult.fail();
				}
			}
		}.execute(file);
	}

    /**
     * 获取缓存路径
     */
    private static String getSDCachePatch(Activity activity){
        String filePath = "";
        // Uses external storage when it is mounted, otherwise the app's internal cache directory;
        // both get the same subfolder, created if absent.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            filePath = Environment.getExternalStorageDirectory().toString() + CACHE_FILE_NAME;
        }else{
            File file = activity.getCacheDir();
            filePath = file.getPath() + CACHE_FILE_NAME;
        }
        File file = new File(filePath);
        if(!file.exists()){
            file.mkdirs();
        }
        return filePath;
    }
    
    /**
     * 图片加工处理结果监听
     */
    public interface OnAvatarHandlerResult{
    	void success(File file,Bitmap avatarBitmap,Bitmap avatarRoundedBitmap);
    	void fail();
    }
	
}
