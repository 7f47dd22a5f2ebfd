/*
 * Records one short front-camera clip for each topic passed in the intent and joins the clips into
 * a single video for preview. Each press of the record button starts the native recorder, runs a
 * countdown and then a 30-second limit. Stopping triggers encoding, and each completed encode
 * appends its clip to files_origin. currentSelect walks through the topics, so the prompt advances
 * after each clip. When the clip count equals the topic count, a background thread renders a cover
 * PNG for each topic, joins the clips with ffmpeg concat, and its handler opens the preview screen
 * for a result.
 */
package com.velsadex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.entity.VideoEntity;
import com.yixia.videoeditor.adapter.UtilityAdapter;
import com.yixia.weibo.sdk.MediaRecorderBase;
import com.yixia.weibo.sdk.MediaRecorderBase.OnEncodeListener;
import com.yixia.weibo.sdk.MediaRecorderBase.OnErrorListener;
import com.yixia.weibo.sdk.MediaRecorderBase.OnPreparedListener;
import com.yixia.weibo.sdk.MediaRecorderNative;
import com.yixia.weibo.sdk.VCamera;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.weibo.sdk.model.MediaObject.MediaPart;
import com.yixia.weibo.sdk.util.DeviceUtils;
import com.yixia.weibo.sdk.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ModifyVideoCardRECActivity extends BaseActivity implements OnErrorListener,
		android.view.View.OnClickListener, OnPreparedListener, OnEncodeListener {
	/**
	 * Parallel arrays from the intent: vendors[i] is the credit drawn on the cover for topics[i],
	 * so vendors needs at least as many entries as topics.
	 */
	private String[] topics;
	private String[] vendors;
	private SurfaceView surfaceView;
	private ViewFlipper viewFlipper_count;
	private ImageButton imageButton_record;
	private TextView textView_topic;
	private TextView textView_count;
	private ImageView imageView_cover;
	
	private MediaRecorderBase mediaRecorder;
	private MediaObject mediaObject;
	/**
	 * Holds whichever timer is active, pre-roll or 30-second limit, so one cancel reaches the
	 * running timer.
	 */
	private CountDownTimer countDownTimer;
	
	/**
	 * Index of the next topic to show; initView shows topics[0] and leaves this at 1.
	 */
	private int currentSelect = 0;
	private boolean isRecording = false;
	private ProgressDialog progressDialog;
	
	/**
	 * Encoded clip files in recording order; its size is compared with topics.length to decide
	 * when to join.
	 */
	private List<File> files_origin = new ArrayList<File>();
	
	public static final int DATA_RESET = 5479;
	
	@Override
	public void initView(){
		setContentView(R.layout.activity_modify_video_card_rec);
		
		this.topics = this.getIntent().getStringArrayExtra("topics");
		this.vendors = this.getIntent().getStringArrayExtra("vendors");
		
		imageView_cover = (ImageView) this.findViewById(R.id.imageview_modify_video_card_cover);
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceview_modify_video_card_rec);

		viewFlipper_count = (ViewFlipper) this.findViewById(R.id.viewflipper_modify_video_card_rec_count);
		imageButton_record = (ImageButton) this.findViewById(R.id.imagebutton_modify_video_card_rec_record);
		textView_topic = (TextView) this.findViewById(R.id.textview_modify_video_card_rec_topic);
		textView_count = (TextView) this.findViewById(R.id.textview_modify_video_card_rec_count);
		
		imageButton_record.setOnClickListener(this);
		this.findViewById(R.id.imagebutton_modify_video_card_rec_back).setOnClickListener(this);
		
		// Needs a non-empty topics extra; shows the first prompt and advances the index.
		textView_topic.setText(topics[currentSelect++]);
		
		initSurfaceView();
	}
	
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		 case R.id.imagebutton_modify_video_card_rec_back:
			keyBack();
			break;
		case R.id.imagebutton_modify_video_card_rec_record:
			// The same button toggles, and isRecording chooses between start and stop.
			if(isRecording) stopRecord();
			else startRecord();
			break;
		}
	}
	
	
	private void initSurfaceView(){
		int w = DeviceUtils.getScreenWidth(this);
		android.view.ViewGroup.LayoutParams layoutParams = surfaceView .getLayoutParams();
		layoutParams.width = w;
		// Height is 1.33 times the width, giving a portrait 3:4 preview; a width of 1080 gives
		// 1436 after truncation, while the cover over it is square.
		layoutParams.height = (int)(w * 1.33);
		surfaceView.setLayoutParams(layoutParams);
		layoutParams = imageView_cover.getLayoutParams();
		layoutParams.width = w;
		layoutParams.height = w;
		imageView_cover.setLayoutParams(layoutParams);
	}
	
	private void initMediaRecorder(){
		mediaRecorder = new MediaRecorderNative();
		mediaRecorder.setOnErrorListener(this);
		mediaRecorder.setOnEncodeListener(this);
		// Switches only when a front camera exists and is not already active, so a repeated setup
		// never toggles back to the rear camera.
		if (MediaRecorderBase.isSupportFrontCamera() && !mediaRecorder.isFrontCamera()) {// 切换到前置摄像头
			mediaRecorder.switchCamera();
		}
		File f = new File(VCamera.getVideoCachePath());if (!FileUtils.checkFile(f)) {f.mkdirs();}
		mediaRecorder.setOnSurfaveViewTouchListener(surfaceView);// 监听摄像头触摸（点击）事件
		// The preview holder is set before prepare so the camera has a surface to draw on.
		mediaRecorder.setSurfaceHolder(surfaceView.getHolder());// 设置显示容器
		mediaRecorder.prepare();// 准备
	}
	
	private void startRecord(){
		isRecording = true;
		if (mediaRecorder != null) {
			// The millisecond timestamp names both the media object and its cache subdirectory,
			// which keeps each recording's files apart. mediaObject is replaced on every
			// recording, so later callbacks see only the latest one.
			String key = String.valueOf(System.currentTimeMillis());
			mediaObject = mediaRecorder.setOutputDirectory(key, VCamera.getVideoCachePath() + key);
			MediaPart part = mediaRecorder.startRecord();// 初始化录制
			// A null part means the recorder did not start; nothing was recorded or shown yet, so
			// only the flag is reset and the same topic stays up for a retry.
			if (part == null) {//打开失败
				showToast("开启失败，请重试");
				isRecording = false;
				return;
			}
		}
		textView_topic.setText("");
		imageButton_record.setImageResource(R.drawable.icon_video_pause);
		// Recording is already running here; the button stays disabled through the pre-roll so a
		// stop cannot arrive before the timed part begins.
		imageButton_record.setEnabled(false);
		viewFlipper_count.setVisibility(View.VISIBLE);
		// Pre-roll of about 4.3 seconds that flips the counter view about once a second, then
		// hides the countdown and cover and starts the 30-second limit.
		countDownTimer = new CountDownTimer(4300, 1000){
			@Override
			public void onFinish() {
				viewFlipper_count.setVisibility(View.INVISIBLE);
				imageView_cover.setVisibility(View.INVISIBLE);
				imageButton_record.setEnabled(true);
				textView_count.setText("30");
				textView_count.setVisibility(View.VISIBLE);
				// Assigned to the shared field so that stopRecord and keyBack cancel this timer
				// rather than the finished pre-roll.
				countDownTimer = new CountDownTimer(30000,1000){
					
					@Override
					public void onTick(long millisUntilFinished) {
						// Shows whole seconds left, truncated; 29,999 ms left displays 29.
						textView_count.setText(millisUntilFinished / 1000 + "");
					}
					
					@Override
					public void onFinish() {
						// Reaching the limit stops the clip exactly as a second press would.
						stopRecord();
					}
				};
				countDownTimer.start();
			}
			@Override
			public void onTick(long millisUntilFinished) {
				viewFlipper_count.showNext();
			}
		}.start();
	}
	private void stopRecord(){
		if (mediaRecorder != null) {
			// Stopping is followed by encoding, and progress and completion arrive through the
			// OnEncodeListener methods below.
			mediaRecorder.stopRecord();
		}
		mediaRecorder.startEncoding();
		isRecording = false;
		if(countDownTimer != null) countDownTimer.cancel();
		imageButton_record.setImageResource(R.drawable.icon_video_start);
		textView_count.setVisibility(View.INVISIBLE);
		imageView_cover.setVisibility(View.VISIBLE);
		// Advances the prompt only while topics remain; after the last topic the prompt stays
		// empty.
		if(currentSelect < topics.length) textView_topic.setText(topics[currentSelect++]);
	}

	@Override
	public void keyBack() {
		super.keyBack();
		// Cancels the pre-roll or 30-second timer so it cannot fire stopRecord after leaving.
		if(countDownTimer != null) countDownTimer.cancel();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the preview screen's result code to the base class's keyBack overload.
		keyBack(resultCode);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Frees and then reinitialises the filter parser, so each resume starts with a fresh
		// parser.
		UtilityAdapter.freeFilterParser();
		UtilityAdapter.initFilterParser();
		// The recorder is built once; later resumes only prepare it again.
		if(mediaRecorder == null) initMediaRecorder();
		else mediaRecorder.prepare();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UtilityAdapter.freeFilterParser();
		// Stops and releases the native recorder so the camera is freed when the screen is
		// destroyed.
		if (mediaRecorder != null) {mediaRecorder.stopRecord();mediaRecorder.release();isRecording = false;}
	}
	
	private void showProgressDialog(String msg){
		// Created once and reused; later calls only replace the message.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setIndeterminate(true);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}
	
	private void dismissProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
	
	private void setProgressDialogMsg(String progress){
		if(progressDialog != null){
			// For example, a progress of "45" shows 正在转码(45%).
			progressDialog.setMessage("正在转码(" + progress + "%)");
		}
	}
	
	/**
	 * 录制失败
	 */
	@Override
	public void onVideoError(int what, int extra) {
		
	}

	@Override
	public void onAudioError(int what, String message) {
		
	}
	/**
	 * 初始化成功
	 */
	@Override
	public void onPrepared() {

	}
	
	@SuppressLint("HandlerLeak")
	private class videoProcessing extends Thread{
		private List<File> files_cover = new ArrayList<File>();
		/**
		 * Created during construction, which runs on the UI thread from onEncodeComplete, so
		 * messages posted from run are handled on the UI thread where dialogs and activity starts
		 * are allowed.
		 */
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// -1 reports any failure from run.
				case -1:
					dismissProgressDialog();
					showToast("转码失败，请重试");
					break;
				case 0:
					// 0 carries the joined file; the preview receives all topics and the file
					// path, and its result comes back through onActivityResult with request code
					// 1.
					Intent intent = new Intent(getActivity(), ModifyVideoCardPreviewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					VideoEntity videoEntity = new VideoEntity();
					videoEntity.setVideo_topics(topics);
					File file = (File)msg.obj;
					videoEntity.setVideo_local_path(file.getAbsolutePath());
					intent.putExtra("videoEntity", videoEntity);
					startActivityForResult(intent, 1);
				default:
					break;
				}
			}
		};
		public videoProcessing(){
			// Shows the dialog on the calling UI thread, before the worker starts.
			showProgressDialog("开始转码");
		}
		@Override
		public void run() {
			//第一步图片合成produce cover
			for(int i = 0; i < topics.length; i++){
				try {
					// Cover files go into the latest recording's output directory and are named by
					// the current time.
					File file_png = new File(mediaObject.mOutputDirectory, System.currentTimeMillis() + ".png");
					Bitmap bitmap = makeCover(topics[i], "题目提供者：" + vendors[i]);
					// Each cover is rotated 180 degrees before it is saved.
					bitmap = RotateBitmap(bitmap, 180);
					saveBitmapToPNG(bitmap, file_png);
				} catch (IOException e) {
					e.printStackTrace();
					// The first cover that fails to save ends the thread before any joining.
					handler.sendEmptyMessage(-1);
					return;
				}
			}
			//第二步视频拼接
			try {
				// Joins the clips in files_origin in the order they were recorded.
				File file_jonint = videoJoint(files_origin);
				Message message = new Message();
				message.what = 0;
				message.obj = file_jonint.getAbsoluteFile();
				handler.sendMessage(message);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
			}
		}
		private Bitmap RotateBitmap(Bitmap bitmap, float degrees){
			Matrix matrix = new Matrix();
			matrix.setRotate(degrees);
			// createBitmap returns a new, filtered, rotated bitmap and leaves the input unchanged.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return bitmap;
		}
		private void image2Video(File imageFile, File videoFile, int during){
			// Loops one image into an mpeg4 clip of during seconds at 15 frames per second; -y
			// overwrites any existing output.
			UtilityAdapter.FFmpegRun("", "ffmpeg -y -loop 1 -f image2 -i " + imageFile.getAbsolutePath()
					+ " -vcodec mpeg4 -r 15 -t " + during + " " + videoFile.getAbsolutePath());
		}
		private void videoSoundJoint(File fileVideo, File fileSound, File fileOut){
			// Muxes the video of one file with the audio of another by stream copy, with no
			// re-encoding.
			UtilityAdapter.FFmpegRun("", "ffmpeg -i " + fileVideo.getAbsolutePath()
					+ " -i " + fileSound.getAbsolutePath() + " -vcodec copy -acodec copy "
					+ fileOut.getAbsolutePath());
		}
		private File videoJoint(List<File> files) throws IOException{
			File file = new File(mediaObject.mOutputDirectory, System.currentTimeMillis() + ".mp4");
			String content = "";
			for(int i = 0; i < files.size(); i++){
				// Each line uses the concat demuxer's list syntax, file 'path', with one line per
				// clip in order.
				content += "file " + "'" + files.get(i).getAbsolutePath() + "'" + "\n";
			}
			File file_txt = new File(mediaObject.mOutputDirectory, System.currentTimeMillis() + ".txt");
			if(!file_txt.exists()) file_txt.createNewFile();
			try (FileOutputStream fout = new FileOutputStream(file_txt.getAbsoluteFile())) {
				byte[] bytes = content.getBytes();
				fout.write(bytes);
			} catch (Exception e) {
				e.printStackTrace();
				// Write failures propagate to run, which reports them as message -1.
				throw e;
			}
			// With -c copy the clips are joined without re-encoding, which relies on every clip
			// sharing the same codec and parameters.
			String command = ("ffmpeg -f concat -i " + file_txt.getAbsolutePath() + " -c copy "
						+  file.getAbsolutePath());
			UtilityAdapter.FFmpegRun("", command);
			return file;
		}
		/** 复制assets中的文件到指定目录   */
		private void CopyAssets(String dir, String fileName){
			// Copies the asset of the same name into dir in 1 KB chunks; failures are only
			// printed.
			File mWorkingPath = new File(dir);
			InputStream in = null;
			OutputStream out = null;
			try {
				in = getResources().getAssets().open(fileName);
				out = new FileOutputStream(new File(mWorkingPath, fileName));
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) > 0){
					out.write(buffer, 0, read);
				}
				in.close();
				in = null;
				out.close();
				out = null;
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		private Bitmap makeCover(String topic, String vender){
			// Draws a 480 by 480 black square with the topic in 60 px white text and the credit in
			// 30 px text near the bottom.
			Bitmap bitmap = Bitmap.createBitmap(480, 480, Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.BLACK);
			Paint paint = new Paint();
			int charsPerLine = 6;
			paint.setColor(Color.WHITE);
			paint.setTextSize(60);
			int length = topic.length();
			// Ceiling division: a 14-character topic gives 2 + 1 = 3 lines.
			int lineNumber = length / charsPerLine + (length % charsPerLine == 0 ? 0 : 1);
			for (int i = 0; i < lineNumber; i += 1) {
				String lineString = "";
				// Full lines take six characters and the last line takes the rest, so 14
				// characters split as 0–6, 6–12 and 12–14.
				if(i*charsPerLine + charsPerLine < length) lineString = topic.substring(i*charsPerLine, i*charsPerLine + charsPerLine);
				else lineString = topic.substring(i*charsPerLine);
				// The first baseline is 165 and later ones are 100 + 60i + 15 + 65, so a
				// three-line topic sits at 165, 240 and 300.
				canvas.drawText(lineString, 35, 100 + (0 < 60 * i ? (60 * i + 15):0) + 65, paint);
			}
			paint.setTextSize(30);
			// The credit is drawn once at baseline 380 and is not wrapped.
			canvas.drawText(vender, 35, 380, paint);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			return bitmap;
		}
		/**
		 * 保存bitmap
		 */
		private void saveBitmapToPNG(Bitmap bitmap, File file) throws IOException {
			// PNG is lossless, so the quality value 80 does not change the output.
			OutputStream outputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
			outputStream.close();
		}
	}
	@Override
	public void onEncodeStart() {
		// Called when encoding starts after stopRecord; the dialog stays up until completion.
		showProgressDialog("转码中");
	}
	@Override
	public void onEncodeProgress(int progress) {
		setProgressDialogMsg(progress + "");
	}
	@Override
	public void onEncodeComplete() {
		dismissProgressDialog();
		// Appends the encoded path of the latest recording, so clip order follows recording order.
		files_origin.add(new File(mediaObject.getOutputTempVideoPath()));
		// Equality triggers the join once, when the clip for the last topic finishes encoding.
		if(topics.length == files_origin.size()){
			new videoProcessing().start();
		}
	}
	@Override
	public void onEncodeError() {
		
	}
}
