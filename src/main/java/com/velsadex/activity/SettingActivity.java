/*
 * Shows the signed-in user's profile on a settings screen and lets each field be changed, either
 * in a child editor activity or through an avatar picker. initView fills the views from the info
 * cached by MyUserInfoUtile. The nickname, gender and identity editors come back with result code
 * UPDATA_USER_INFO and a "type" extra, and onActivityResult turns that into a one-field
 * updataUserInfo request. The server's reply is written into the cache and redrawn by setUserInfo.
 * An avatar change goes from the click handler to ImageSelectManager, then selectResult uploads
 * the file and sends the returned upload id through the same request. Logout has two stages: the
 * IM session is closed first, and only after that succeeds is the server logout sent and the local
 * session cleared.
 */
package com.velsadex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.ImageSelectManager;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.entity.UploadResult;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.FileUploadUtile;
import com.velsadex.utile.IdentityListUtile;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.MyUserInfoUtile;
import com.velsadex.utile.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity implements ImageSelectManager.ImageSelectListening {

    /**
     * Result code that the editors hand back when a field changed. onActivityResult tests
     * resultCode, not requestCode, against it, so every editor is started with request code 1 and
     * is told apart only by its "type" extra.
     */
    public static final int UPDATA_USER_INFO = 5443;
    private ImageView imageview_avatar;
    private TextView textView_nickname;
    private TextView textView_sex;
    private TextView textView_identity;
    private TextView textView_phone;
    private TextView textView_weixin;

    /**
     * Runs the avatar pick and reports back through selectResult or selectFail; this is why
     * onActivityResult forwards every result to it before checking its own code.
     */
    private ImageSelectManager imageSelectManager;
    private TextView textView_version;

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting);
        imageSelectManager = new ImageSelectManager(getActivity());

        imageview_avatar = (ImageView) findViewById(R.id.imageview_setting_avatar);
        textView_nickname = (TextView) findViewById(R.id.textview_setting_nickname);
        textView_sex = (TextView) findViewById(R.id.textview_setting_sex);
        textView_identity = (TextView) findViewById(R.id.textview_setting_identity);
        textView_phone = (TextView) findViewById(R.id.textview_setting_binding_phone);
        textView_weixin = (TextView) findViewById(R.id.textview_setting_binding_weixin);
        textView_version = (TextView) findViewById(R.id.textview_setting_version);

        // The listener is registered before any click can start a pick, so the selection result
        // always reaches selectResult.
        imageSelectManager.setImageSelectListening(this);
        findViewById(R.id.textview_setting_logout).setOnClickListener(this);
        findViewById(R.id.imagebutton_setting_back).setOnClickListener(this);
        findViewById(R.id.linearlayout_setting_avatar).setOnClickListener(this);
        findViewById(R.id.linearlayout_setting_nickname).setOnClickListener(this);
        findViewById(R.id.linearlayout_setting_sex).setOnClickListener(this);
        findViewById(R.id.linearlayout_setting_identity).setOnClickListener(this);
        findViewById(R.id.linearlayout_setting_binding_phone).setOnClickListener(this);
        findViewById(R.id.linearlayout_setting_binding_weixin).setOnClickListener(this);
        findViewById(R.id.linearlayout_setting_binding_cache).setOnClickListener(this);

        // The first fill comes from the cached info, so the screen shows current values without
        // waiting for a network call.
        setUserInfo(MyUserInfoUtile.getInstane(getActivity()).getInfo());
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by every branch; only the branches that open an editor set its
        // target class, and all of them use request code 1.
        Intent intent = new Intent();
        switch (v.getId()) {
            //返回点击
            case R.id.imagebutton_setting_back:
                keyBack();
                break;
            //注销点击
            case R.id.textview_setting_logout:
                // Confirming this dialog calls logoutIM, which only moves on to the server logout
                // if the IM logout succeeds.
                new AlertDialog.Builder(getActivity()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logoutIM();
                    }
                }).setNegativeButton("取消", null).setMessage("退出登录").show();
                break;
            //头像改变点击
            case R.id.linearlayout_setting_avatar:
                // The progress shown here is dismissed in selectResult, selectFail or the upload
                // callbacks, so every way out of the picker must reach one of those.
                CustomProgress.show(getActivity());
                imageSelectManager.ImageSingleSelect(true);
                break;
            //用户昵称点击
            case R.id.linearlayout_setting_nickname:
                intent.setClass(getActivity(), UpdateNicknameActivity.class);
                startActivityForResult(intent, 1);
                break;
            //性别点击
            case R.id.linearlayout_setting_sex:
                intent.setClass(getActivity(), UpdateGenderActivity.class);
                startActivityForResult(intent, 1);
                break;
            //身份点击
            case R.id.linearlayout_setting_identity:
                intent.setClass(getActivity(), UpdateIdentityActivity.class);
                startActivityForResult(intent, 1);
                break;
            //绑定手机点击
            case R.id.linearlayout_setting_binding_phone:
                // The route depends on the cached mobile at click time: with none bound,
                // BindingMobileActivity opens with empty old phone and token extras; with one
                // bound, VerifyMobileActivity opens instead.
                String phoneNum = MyUserInfoUtile.getInstane(getActivity()).getInfo().getMobile();
                if (TextUtils.isEmpty(phoneNum)) {
                    intent.setClass(getActivity(), BindingMobileActivity.class);
                    intent.putExtra("old_phone", "");
                    intent.putExtra("old_token", "");
                } else {
                    intent.setClass(getActivity(), VerifyMobileActivity.class);
                }
                startActivityForResult(intent, 1);
                break;
            //绑定微信点击
            case R.id.linearlayout_setting_binding_weixin:
                intent.setClass(getActivity(), UpdateWeixinActivity.class);
                startActivityForResult(intent, 1);
                break;
            //缓存清除点击
            case R.id.linearlayout_setting_binding_cache:
                // After confirmation, both the memory cache and the disk cache of the shared
                // ImageLoader are cleared; the settings views themselves are not refreshed.
                new AlertDialog.Builder(getActivity()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ImageLoader.getInstance().clearMemoryCache();
                        ImageLoader.getInstance().clearDiskCache();
                    }
                }).setNegativeButton("取消", null).setMessage("是否清除缓存").show();
                break;
        }
    }

    /**
     * 用户信息更新接口请求
     */
    private void updataUserInfo(String identity_id, String nickname, String signature, String gender, String theme_id, String birthday, String avatar_id) {
        // All seven fields are always sent, and callers pass empty strings for the ones they are
        // not changing. The progress shown here is dismissed in both callbacks, and the screen is
        // only redrawn once the cache accepts the server's reply.
        CustomProgress.show(getActivity());
        MyUserInfoEntity.Info info = MyUserInfoUtile.getInstane(getActivity()).getInfo();
        // The numeric user id is turned into a string by concatenating it with "", as the request
        // takes strings.
        String userId = info.getUser_id() + "";
        JApi.getInstance(getActivity()).UpdateInfoRequest(getTag(), userId, identity_id, nickname, signature, gender, theme_id, birthday, avatar_id, new OnResponse<MyUserInfoEntity.Info>() {
            @Override
            public void responseOk(MyUserInfoEntity.Info t) {
                CustomProgress.dismiss();
                // The cache is updated first, so the screen never shows values the cache failed to
                // store; if the cache update fails, only a toast appears.
                if (MyUserInfoUtile.getInstane(getActivity()).updata(t)) {
                    setUserInfo(t);
                } else {
                    showToast("本地用户信息更新失败");
                }
            }

            @Override
            public void responseFail(String code, String msg) {
                CustomProgress.dismiss();
                showToast(msg);
            }
        });
    }

    /**
     * 注销请求
     */
    private void logout() {
        // Only reached from logoutIM's success callback, so the progress shown there stays up
        // until this reply. The activity finishes only if the local logout also succeeds;
        // otherwise it stays open with a toast.
        String uid = MyUserInfoUtile.getInstane(getActivity()).getUid();
        JApi.getInstance(getActivity()).LogoutRequest(getTag(), uid, new OnResponse<String>() {
            @Override
            public void responseOk(String t) {
                CustomProgress.dismiss();
                if (MyUserInfoUtile.getInstane(getActivity()).logout()) {
                    finish();
                } else {
                    showToast("注销失败,请重试");
                }
            }

            @Override
            public void responseFail(String code, String msg) {
                CustomProgress.dismiss();
                showToast(msg);
            }
        });
    }

    /**
     * 退出IM登录
     */
    private void logoutIM() {
        // This progress covers both stages of logout: it is dismissed here on an IM error, or
        // later in the callbacks of logout.
        CustomProgress.show(getActivity());
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                //退出登录
                logout();
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                CustomProgress.dismiss();
                showToast(s);
            }
        });
    }

    /**
     * 用户信息相应控件赋值
     *
     * @param info
     */
    private void setUserInfo(MyUserInfoEntity.Info info) {
        // Used both for the first fill and after every successful update, so every field is
        // rewritten each time.
        ImageDisplayUtile.getInstance().displayAvatar(imageview_avatar, info.getAvatar());
        textView_nickname.setText(info.getNickname());
        // The stored gender number is used directly as an index into Utils.Gender. The gender
        // editor treats 0 as "not chosen" and offers only indexes from 1 up.
        textView_sex.setText(Utils.Gender[info.getGender()]);
        IdentityListUtile.getInstane(getActivity()).setIdentity(textView_identity, info.getIdentity_id());

        String phoneNum = info.getMobile();
        if (TextUtils.isEmpty(phoneNum)) {
            textView_phone.setText("去绑定");
        } else {
            // Keeps the first three characters and everything from index 7, with four stars in
            // between; for example, 12345678901 becomes 123****8901.
            textView_phone.setText(phoneNum.substring(0, 3) + "****" + phoneNum.substring(7));
        }

        boolean isEmpty = TextUtils.isEmpty(info.getApp_weixin_openid());
        textView_weixin.setText(isEmpty ? "未授权" : "已授权");
        // The weixin row can only be clicked while no openid is stored, so an authorized account
        // cannot reopen that editor.
        findViewById(R.id.linearlayout_setting_binding_weixin).setClickable(isEmpty);

        // "1.0" stays as the shown version if the package lookup throws.
        String version = "1.0";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        textView_version.setText("极简 v" + version);
    }

    @Override
    public void keyBack() {
        // Every call to keyBack, including the back button, goes to the base overload with
        // MyResumeDetailActivity.MY_DATA_REFRESH.
        keyBack(MyResumeDetailActivity.MY_DATA_REFRESH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the code check, because the picker's results do not carry
        // UPDATA_USER_INFO and would otherwise be lost.
        imageSelectManager.onActivityResult(requestCode, resultCode, data);
        if (resultCode == UPDATA_USER_INFO) {
            // The "type" extra chooses the single field to change, and the others stay empty. For
            // example, type "gender" with gender "2" leads to updataUserInfo("", "", "", "2", "",
            // "", "").
            String type = data.getStringExtra("type");
            String identity_id = "";
            String nickname = "";
            String gender = "";
            if ("identity_id".equals(type)) {
                identity_id = data.getStringExtra("identity_id");
            } else if ("nickname".equals(type)) {
                nickname = data.getStringExtra("nickname");
            } else if ("gender".equals(type)) {
                gender = data.getStringExtra("gender");
            }
            updataUserInfo(identity_id, nickname, "", gender, "", "", "");
        }
    }

    @Override
    public void selectResult(ArrayList<String> paths) {
        // Only the first picked path is uploaded. An empty list just dismisses the progress shown
        // when the pick started.
        if (paths.size() > 0) {
            File file = new File(paths.get(0));
            FileUploadUtile.getInstance(getActivity()).uploadAvatar(getTag(), file, new FileUploadUtile.ImageUpload() {
                @Override
                public void uploadSucceed(List<UploadResult> uploadResults) {
                    // The upload progress ends here; updataUserInfo shows its own progress again
                    // for the profile request.
                    CustomProgress.dismiss();
                    if (uploadResults.size() > 0) {
                        UploadResult uploadResult = uploadResults.get(0);
                        // The upload id becomes avatar_id, with every other field empty. If the
                        // upload reports success with an empty list, nothing more happens.
                        updataUserInfo("", "", "", "", "", "", uploadResult.getId() + "");
                    }
                }

                @Override
                public void uploadFail(String msg) {
                    CustomProgress.dismiss();
                    showToast(msg);
                }
            });
        } else {
            CustomProgress.dismiss();
        }
    }

    @Override
    public void selectFail() {
        // Ends the progress shown when the pick started, leaving the avatar unchanged.
        CustomProgress.dismiss();
    }

}
