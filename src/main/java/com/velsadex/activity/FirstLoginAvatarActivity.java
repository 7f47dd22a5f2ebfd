/*
 * Lets a first-time user pick an avatar image, upload it and set it on their profile, or skip
 * straight to the main screen. The chosen image comes back through ImageSelectManager's
 * selectResult, which keeps the file and shows a preview. Submit then uploads the file, writes the
 * returned id to the profile with UpdateInfoRequest, stores the updated info and opens
 * MainActivity with "isFirst". A progress dialog is shown before each async step, and every
 * callback here dismisses it.
 */
package com.velsadex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.ImageSelectManager;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.entity.UploadResult;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.FileUploadUtile;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.MyUserInfoUtile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 ：首次登录，头像活动
 */
public class FirstLoginAvatarActivity extends BaseActivity implements ImageSelectManager.ImageSelectListening {

    private ImageView imageView_avatar;
    private TextView textView_nickname;
    private File file;
    private ImageSelectManager imageSelectManager;
    /**
     * Upload id of the chosen image; stays -1 until an upload succeeds.
     */
    private int avatar_id = -1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_first_login_avatar);
        imageSelectManager = new ImageSelectManager(getActivity());
        imageView_avatar = (ImageView) findViewById(R.id.imageview_first_login_avatar);
        textView_nickname = (TextView) findViewById(R.id.textview_first_login_avatar_nickname);
        imageSelectManager.setImageSelectListening(this);
        findViewById(R.id.textview_first_login_avatar_skip).setOnClickListener(this);
        findViewById(R.id.textview_first_login_avatar_submit).setOnClickListener(this);
        findViewById(R.id.imagebutton_first_login_avatar_ok).setOnClickListener(this);

        setUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_first_login_avatar_skip:
                nextStep();
                break;

            case R.id.textview_first_login_avatar_submit:
                // Submit needs a picked file. Once an upload has returned an id, later submits
                // reuse that id and go straight to the profile update, so a retry after a failed
                // update does not upload again.
                if (initData()) {
                    if (-1 != avatar_id) {
                        CustomProgress.show(getActivity());
                        updateAvatar(avatar_id + "");
                    } else {
                        uploadImage();
                    }

                }
                break;

            case R.id.imagebutton_first_login_avatar_ok:
                CustomProgress.show(getActivity());
                // The progress dialog stays up while the picker is open; selectResult or
                // selectFail closes it.
                imageSelectManager.ImageSingleSelect(true);
                break;
        }
    }

    private void updateAvatar(String avatar_id) {
        MyUserInfoEntity.Info info = MyUserInfoUtile.getInstane(getActivity()).getInfo();
        info.setIdentity_id(-1);
        String userId = info.getUser_id() + "";
        // Only the avatar argument is filled and the other profile fields go as empty strings.
        // This is the same positional call the identity and setting screens make with different
        // slots filled.
        JApi.getInstance(getActivity()).UpdateInfoRequest(getTag(), userId, "", "", "", "", "", "", avatar_id, new OnResponse<MyUserInfoEntity.Info>() {
            @Override
            public void responseOk(MyUserInfoEntity.Info info) {
                CustomProgress.dismiss();
                MyUserInfoUtile.getInstane(getActivity()).updata(info);
                nextStep();
            }

            @Override
            public void responseFail(String code, String message) {
                CustomProgress.dismiss();
                showToast(message);
            }
        });
    }

    private boolean initData() {
        boolean isValid = true;
        if (file == null) {
            showToast("请先选择一个图片");
            isValid = false;
        }
        return isValid;
    }

    private void nextStep() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("isFirst", true);
        startActivity(intent);
        // Closes this screen after starting MainActivity, so going back does not return here.
        keyBack();
    }

    private void setUserInfo() {
        MyUserInfoEntity.Info info = MyUserInfoUtile.getInstane(getActivity()).getInfo();
        // Shows the nickname already stored locally; nothing is fetched from the server.
        textView_nickname.setText(info.getNickname());
    }

    private void uploadImage() {
        CustomProgress.show(getActivity());
        FileUploadUtile.getInstance(getActivity()).uploadAvatar(getTag(), file, new FileUploadUtile.ImageUpload() {
            @Override
            public void uploadSucceed(List<UploadResult> results) {
                CustomProgress.dismiss();
                // Only the first result is used. An empty result list just closes the dialog and
                // leaves the profile unchanged.
                if (results.size() > 0) {
                    UploadResult uploadResult = results.get(0);
                    avatar_id = uploadResult.getId();
                    updateAvatar(avatar_id + "");
                }
            }

            @Override
            public void uploadFail(String message) {
                CustomProgress.dismiss();
                showToast(message);
            }
        });
    }

    @Override
    public void selectResult(ArrayList<String> strings) {
        CustomProgress.dismiss();
        if (strings.size() > 0) {
            file = new File(strings.get(0));
            ImageDisplayUtile.getInstance().displayAvatar(imageView_avatar, "file://" + file.getAbsolutePath());
        } else {
            CustomProgress.dismiss();
        }
    }

    @Override
    public void selectFail() {
        CustomProgress.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to imageSelectManager, which is how a picked image can
        // reach selectResult.
        imageSelectManager.onActivityResult(requestCode, resultCode, data);
    }
}
