/*
 * Previews a recorded video and saves it as a card. Saving uploads the local file, stores the
 * returned id on the VideoEntity, then sends it with AddVideoGiftsRequest. The entity comes from
 * the "videoEntity" extra, or is empty if that extra is missing. A progress dialog is shown before
 * the upload and dismissed when the upload fails or when addCard finishes. On success the screen
 * closes with MY_DATA_REFRESH. Re-recording closes it with DATA_RESET.
 */
package com.velsadex.activity;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.custom.CustomProgress;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.UploadResult;
import com.velsadex.entity.VideoEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.FileUploadUtile;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModifyVideoCardPreviewActivity extends BaseActivity {
    private VideoView videoView;
    private VideoEntity videoEntity;

    @Override
    public void initView() {
        Vitamio.isInitialized(this.getApplicationContext());
        setContentView(R.layout.activity_modify_video_card_preview);
        Serializable object = getIntent().getSerializableExtra("videoEntity");
        if (null != object) {
            videoEntity = (VideoEntity) object;
        } else {
            videoEntity = new VideoEntity();
        }
        videoView = (VideoView) this.findViewById(R.id.videoview_modify_video_card_preview_player);
        videoView.setVideoQuality(16);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The player is made square at the full screen width; for example, a 1080 px wide screen
        // gives a 1080×1080 view.
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams linearParams = videoView.getLayoutParams();
        linearParams.width = screenWidth;
        linearParams.height = screenWidth;
        videoView.setLayoutParams(linearParams);

        this.findViewById(R.id.textview_modify_video_card_preview_save).setOnClickListener(this);
        this.findViewById(R.id.imagebutton_modify_video_card_preview_play).setOnClickListener(this);
        this.findViewById(R.id.imagebutton_modify_video_card_preview_re_record).setOnClickListener(this);
    }

    private void uploadVideo() {
        List<File> fileList = new ArrayList<>();
        // Only one file is uploaded, so only the first upload result is used below.
        fileList.add(new File(videoEntity.getVideo_local_path()));
        CustomProgress.show(getActivity());
        FileUploadUtile.getInstance(getActivity()).uploadVideo(getTag(), fileList, new FileUploadUtile.ImageUpload() {
            @Override
            public void uploadSucceed(List<UploadResult> data) {
                if (0 < data.size()) {
                    // The progress dialog stays open here, because addCard dismisses it when its
                    // own request ends.
                    videoEntity.setVideo_id(data.get(0).getId());
                    addCard();
                }
            }

            @Override
            public void uploadFail(String error) {
                CustomProgress.dismiss();
                showToast(error);
            }
        });
    }

    private void addCard() {
        JApi.getInstance(getActivity()).AddVideoGiftsRequest(getTag(), videoEntity, new OnResponse<GiftEntity>() {
            @Override
            public void responseOk(GiftEntity gift) {
                CustomProgress.dismiss();
                // ModifyVideoCardActivity, on receiving this code, closes with it as well.
                keyBack(MyResumeDetailActivity.MY_DATA_REFRESH);
            }

            @Override
            public void responseFail(String code, String message) {
                CustomProgress.dismiss();
                showToast(message);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (videoView != null)
            videoView.setVideoLayout(1, 0);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textview_modify_video_card_preview_save:
                // A video_id of 0 means the file has not been uploaded yet. If the upload
                // succeeded but adding the card failed, the id is kept, so saving again skips the
                // upload.
                if (0 == videoEntity.getVideo_id())
                    uploadVideo();
                else
                    addCard();
                break;
            case R.id.imagebutton_modify_video_card_preview_re_record:
                // This code tells the caller to record again with the same topics.
                keyBack(ModifyVideoCardRECActivity.DATA_RESET);
                break;
            case R.id.imagebutton_modify_video_card_preview_play:
                // Each tap loads the local file into the player again.
                videoView.setVideoPath(videoEntity.getVideo_local_path());
                break;
        }
    }
}
