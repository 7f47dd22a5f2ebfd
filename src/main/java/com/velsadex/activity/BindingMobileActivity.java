/*
 * Binds a new mobile number to the signed-in user in two server steps. A successful code send
 * records the number it went to and starts a 60-second cooldown on the send button. Submitting
 * verifies the code for that recorded number, and the token it returns is sent with the old phone
 * and old token from the intent to change the number. On success, the updated user info goes back
 * to the caller with SettingActivity's update code.
 */
package com.velsadex.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.custom.CustomProgress;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.MyUserInfoUtile;

public class BindingMobileActivity extends BaseActivity {

    private EditText editText_code, editText_phone;
    private Button button_send, button_submit;
    /**
     * True while the cooldown runs; the phone watcher keeps send disabled while it is set.
     */
    private boolean isSending = false;
    /**
     * Old phone and token come from the launching intent and are passed unchanged to the
     * number-change request.
     */
    private String old_phone = "";
    private String old_token = "";
    /**
     * The number the last code was sent to, set only when a send succeeds; submit verifies this
     * value rather than the current text, so editing the phone afterwards does not change which
     * number is checked.
     */
    private String new_phone = "";

    @Override
    public void initView() {
        this.setContentView(R.layout.activity_binding_mobile);
        old_phone = this.getIntent().getStringExtra("old_phone");
        old_token = this.getIntent().getStringExtra("old_token");
        editText_code = (EditText) findViewById(R.id.edittext_binding_mobile_code);
        editText_phone = (EditText) findViewById(R.id.edittext_binding_mobile_phone);
        button_send = (Button) findViewById(R.id.button_binding_mobile_send);
        button_submit = (Button) findViewById(R.id.button_binding_mobile_submit);
        button_send.setOnClickListener(this);
        button_submit.setOnClickListener(this);
        findViewById(R.id.imagebutton_binding_mobile_back).setOnClickListener(this);
        editText_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit needs a 4-character code and an 11-character phone, so three code
                // characters keep it disabled; only edits to the code field re-run this check.
                button_submit.setEnabled(
                        editText_code.getText().length() == 4
                                && editText_phone.getText().length() == 11
                );
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send needs an 11-character phone and no running cooldown.
                button_send.setEnabled(
                        !isSending
                                && editText_phone.getText().length() == 11
                );
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_binding_mobile_back:
                // 当前Activity消亡
                keyBack();
                break;
            case R.id.button_binding_mobile_send:
                // 发送验证码
                sendCode(editText_phone.getText().toString());
                break;
            case R.id.button_binding_mobile_submit:
                // 验证验证码
                verifyMobile(new_phone, editText_code.getText().toString());
                break;
        }
    }

    /**
     * The progress dialog shown here covers both requests: a verify failure dismisses it, and
     * otherwise bindingMobile's callbacks do. The string returned on success is used as the new
     * number's token.
     */
    private void verifyMobile(final String mobile, String code) {
        CustomProgress.show(getActivity());
        JApi.getInstance(getActivity()).SMSVerifyRequest(getTag(), mobile, code, new OnResponse<String>() {
            @Override
            public void responseOk(String t) {
                bindingMobile(mobile, t);
            }

            @Override
            public void responseFail(String code, String msg) {
                CustomProgress.dismiss();
                showToast(msg);
            }
        });
    }

    private void bindingMobile(String mobile, String token) {
        String uid = MyUserInfoUtile.getInstane(getActivity()).getUid();
        // Sends the old phone with its token and the new phone with the token from verification.
        JApi.getInstance(getActivity()).UpdateMobileRequest(getTag(), uid, old_phone, old_token, mobile, token, new OnResponse<MyUserInfoEntity.Info>() {
            @Override
            public void responseOk(MyUserInfoEntity.Info t) {
                CustomProgress.dismiss();
                Intent intent = new Intent();
                intent.putExtra("myUserInfoEntity", t);
                // Hands the updated user info back to the caller under the key myUserInfoEntity.
                keyBack(SettingActivity.UPDATA_USER_INFO, intent);
            }

            @Override
            public void responseFail(String code, String msg) {
                CustomProgress.dismiss();
                showToast(msg);
            }
        });
    }

    private void sendCode(final String mobile) {
        CustomProgress.show(getActivity());
        JApi.getInstance(getActivity()).SMSRequest(getTag(), mobile, new OnResponse<String>() {
            @Override
            public void responseOk(String t) {
                // The server's success text is shown as the toast.
                showToast(t);
                isSending = true;
                new_phone = mobile;
                CustomProgress.dismiss();
                button_send.setEnabled(false);
                new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds left, padded to two digits: 9400 ms gives 9, and
                        // that five-character text gets a leading 0, while 59 needs no padding.
                        String countDownNum = millisUntilFinished / 1000 + "秒后重试";
                        if (countDownNum.length() < 6) {
                            countDownNum = "0" + countDownNum;
                        }
                        button_send.setText(countDownNum);
                    }

                    @Override
                    public void onFinish() {
                        // When the cooldown ends, send is enabled again for an 11-digit phone and
                        // isSending clears.
                        button_send.setText("发送验证码");
                        button_send.setEnabled(editText_phone.getText().length() == 11);
                        isSending = false;
                    }
                }.start();
            }

            @Override
            public void responseFail(String code, String msg) {
                CustomProgress.dismiss();
                showToast(msg);
            }
        });
    }

}
