/*
 * Uploads an avatar, album images or video files to Qiniu storage. Each public method requests an
 * upload token from the server with a fixed token type, bucket, resource type and purpose, then
 * sends the files one by one with that token. Results whose response carries the success code are
 * collected. Once the list is exhausted, the ImageUpload listener gets a failure message for the
 * files that did not upload, the successful results, or both.
 */
package com.velsadex.utile;

import android.content.Context;

import com.velsadex.entity.UploadResult;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadUtile {

	/**
	 * These constants are the parameter values sent in the token request; the purpose codes tell
	 * avatar, album and video uploads apart.
	 */
	public static final String TOKEN_TYPE = "upload";

	//用途
	public static final String USE_FOR_AVATAR = "1";

	public static final String USE_FOR_ALBUM = "2";

	public static final String USE_FOR_VIDEO = "3";

	//上传Bucket
	public static final String BUCKET = "huohao";

	//资源类型
	public static final String RESOURCE_TYPE_IMAGE = "1";

	public static final String RESOURCE_TYPE_AUDIO = "2";

	public static final String RESOURCE_TYPE_VIDEO = "3";

	//工具类instance
	private static FileUploadUtile fileUploadUtile;

	private UploadManager uploadManager;

	private Context context;
	
	public FileUploadUtile(Context context){
		this.context = context;
		uploadManager = new UploadManager();
	}

	/**
	 * 获取上传图片工具实例
	 */
	public static FileUploadUtile getInstance(Context context){
		if(fileUploadUtile == null){
			fileUploadUtile = new FileUploadUtile(context.getApplicationContext());
		}
		return fileUploadUtile;
	}
	
	/**
	 * 上传头像
	 */
	public void uploadAvatar(String tag,File file,final ImageUpload imageUpload){
		// The single file is later wrapped in a one-element list, so an avatar reports failure out
		// of a count of one.
		getOssToken(tag, TOKEN_TYPE, BUCKET, RESOURCE_TYPE_IMAGE,USE_FOR_AVATAR, file, null, imageUpload);
	}
	
	/**
	 * 上传相册
	 */
	public void uploadAlbum(String tag,List<File> list,final ImageUpload imageUpload){
		getOssToken(tag, TOKEN_TYPE, BUCKET, RESOURCE_TYPE_IMAGE,USE_FOR_ALBUM, null, list, imageUpload);
	}
	
	/**
	 * 上传视频
	 */
	public void uploadVideo(String tag,List<File> list,final ImageUpload imageUpload){
		getOssToken(tag, TOKEN_TYPE, BUCKET, RESOURCE_TYPE_VIDEO,USE_FOR_VIDEO, null, list, imageUpload);
	}
	
	private void getOssToken(String tag,String token_type,String bucket,String resource_type,String use_for,final File file,final List<File> files,final ImageUpload imageUpload){
		JApi.getInstance(context).GetOSSTokenRequest(tag, token_type, bucket, resource_type, use_for, new OnResponse<String>(){
			@Override
			public void responseOk(final String data) {
				// Every step of one upload run shares this results list; maxCount is fixed here,
				// so the final check compares against the original number of files.
				final List<UploadResult> uploadResults = new ArrayList<UploadResult>();
				if(file != null){
					List<File> upLoadList = new ArrayList<File>();
					upLoadList.add(file);
					upload(upLoadList, data, uploadResults, imageUpload,1);
				}else if(files != null){
					upload(files, data, uploadResults, imageUpload,files.size());
				}else{
					imageUpload.uploadFail("数据源为空");
				}
			}
			// A token error goes to uploadFail with the server's message, and nothing is uploaded.
			@Override
			public void responseFail(String code, String msg) {
				imageUpload.uploadFail(msg);
			}
		});
	}
	
	private void upload(final List<File> files,final String token,final List<UploadResult> uploadResults,final ImageUpload imageUpload,final int maxCount){
		// Uploads run one at a time: each completion removes the head of the list and recurses, so
		// the run empties the list passed to uploadAlbum or uploadVideo.
		if(files.size() > 0){
			final File file = files.get(0);
			uploadManager.put(file, null, token, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info,JSONObject response) {
					try {
						UploadResult uploadResult = new UploadResult();
						// a failed upload delivers no response body; count it as failed
						if(response != null && response.getString("code").equals("666666")){
							JSONObject data = response.getJSONObject("data");
							uploadResult.parseData(data);
							uploadResult.setOriginPath(file.getAbsolutePath());
							uploadResults.add(uploadResult);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The head is removed whether the file succeeded, failed or had unparsable
					// JSON, so one bad file never stalls the rest.
					files.remove(0);
					upload(files, token, uploadResults, imageUpload,maxCount);
				}
			},null);
		}else{
			// count is the number of failed files. For example, with 5 files and 3 successes,
			// uploadFail gets "2张图片上传失败" and then uploadSucceed gets the 3 results. If all files
			// fail, only uploadFail is called; if all succeed (or there are none), only uploadSucceed
			// is called.
			int count = maxCount - uploadResults.size();
			if(count > 0){
				imageUpload.uploadFail(count == maxCount ? "上传失败" : count + "张图片上传失败");
			}
			if(count < maxCount || maxCount == 0){
				imageUpload.uploadSucceed(uploadResults);
			}
		}
	}
	
	public interface ImageUpload{
		void uploadSucceed(List<UploadResult> imageResults);
		void uploadFail(String msg);
	}
	
}
