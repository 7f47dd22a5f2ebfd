/*
 * Collects a nickname and gender on first login, saves both with UpdateInfoRequest, then closes
 * with RESULT_OK. The screen has two editing modes, and each hides the other's row: focusing the
 * nickname field hides the gender row and shows a Complete button, while opening the gender wheel
 * hides the nickname row. isEditing is true while either mode is open. Submit does nothing until
 * the Complete button or the wheel's done callback closes the mode.
 */
package com.velsadex.activity;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.WheelPickerPopup;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.MyUserInfoUtile;
import com.velsadex.utile.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @功能描述 ：首次登录，设置用户名和性别
 */
public class FirstLoginSettingActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher {

    private WheelPickerPopup wheelPickerPopup;
    private EditText editText_nickname;
    private LinearLayout linearLayout_gender;
    private LinearLayout linearLayout_nickname;
    private TextView textView_gender;
    private ImageButton imageButton_clear;
    private Button button_complete;
    /**
     * The server's gender (Utils.Gender: 1 男, 2 女, 0 unset), i.e. the picker's row + 1. It starts
     * at 1, the picker's first row, and is replaced only in done.
     */
    private int gender = 1;
    /**
     * True while the nickname field is focused or the gender wheel is open; only the submit case
     * reads it.
     */
    private boolean isEditing = false;
    /**
     * Picker rows: row 0 maps to gender 1 and row 1 maps to gender 2.
     */
    private String[] Genders = new String[]{"男", "女"};


    @Override
    public void initView() {
        setContentView(R.layout.activity_first_login_setting);
        button_complete = (Button) findViewById(R.id.button_first_login_setting_complete);

        textView_gender = (TextView) findViewById(R.id.textview_first_login_setting_gender);
        imageButton_clear = (ImageButton) findViewById(R.id.imagebutton_first_login_setting_clear);

        editText_nickname = (EditText) findViewById(R.id.edittext_first_login_setting_nickname);
        linearLayout_gender = (LinearLayout) findViewById(R.id.linearlayout_first_login_setting_gender);
        linearLayout_nickname = (LinearLayout) findViewById(R.id.linearlayout_first_login_setting_nickname);
        wheelPickerPopup = new WheelPickerPopup(getActivity());
        wheelPickerPopup.setDatas(getAsArrayList(Genders));

        button_complete.setOnClickListener(this);
        linearLayout_gender.setOnClickListener(this);
        editText_nickname.addTextChangedListener(this);
        editText_nickname.setOnFocusChangeListener(this);
        findViewById(R.id.textview_first_login_setting_submit).setOnClickListener(this);
        findViewById(R.id.imagebutton_first_login_setting_back).setOnClickListener(this);

        wheelPickerPopup.setOnPickerListener(new WheelPickerPopup.OnPickerListener() {
            @Override
            public void picker(int[] position, String[] datas) {
                // Scrolling the wheel only updates the label; gender itself changes only in done.
                textView_gender.setText(datas[0]);
            }

            @Override
            public void done(int[] position, String[] datas) {
                isEditing = false;
                // E.g. choosing "女" at row 1 gives gender 2.
                gender = position[0] + 1;
                textView_gender.setText(datas[0]);
                // Restores both rows, ending the wheel mode that the gender click case started.
                linearLayout_gender.setVisibility(View.VISIBLE);
                linearLayout_nickname.setVisibility(View.VISIBLE);
            }
        });

        setUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_first_login_setting_back:
                keyBack();
                break;

            case R.id.textview_first_login_setting_submit:
                // Hides the keyboard first, even when the submit is then ignored because a mode is
                // still open.
                Utils.hideSoftInput(getActivity(), editText_nickname);
                if (isEditing) {
                    return;
                }

                if (initData()) {
                    String nickname = editText_nickname.getText().toString();
                    // The nickname is sent as typed; initData checks only that it is not empty.
                    updateUserInfo(nickname, gender);
                }
                break;

            case R.id.linearlayout_first_login_setting_gender:
                if (!wheelPickerPopup.isShowing()) {
                    isEditing = true;
                    linearLayout_nickname.setVisibility(View.GONE);
                    // Skipped when the wheel is already showing, so isEditing and the hidden row
                    // are not set a second time.
                    wheelPickerPopup.showAtLocation(findViewById(R.id.linearlayout_first_login_setting), true);
                }
                break;

            case R.id.button_first_login_setting_complete:
                isEditing = false;
                button_complete.setVisibility(View.GONE);
                linearLayout_gender.setVisibility(View.VISIBLE);
                linearLayout_nickname.setVisibility(View.VISIBLE);
                // Making the nickname container focusable and giving it focus takes focus off the
                // edit text. The edit text's onFocusChange then hides the keyboard.
                linearLayout_nickname.setFocusable(true);
                linearLayout_nickname.setFocusableInTouchMode(true);
                linearLayout_nickname.requestFocus();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            isEditing = true;
            // Entering nickname mode. The gender row stays hidden until Complete or the wheel's
            // done callback restores it.
            button_complete.setVisibility(View.VISIBLE);
            linearLayout_gender.setVisibility(View.GONE);

        } else {
            Utils.hideSoftInput(getActivity(), editText_nickname);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean hasText = editText_nickname.getText().length() > 0;
        // INVISIBLE rather than GONE keeps the clear button's space, so the layout does not shift
        // while typing.
        imageButton_clear.setVisibility(hasText ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void updateUserInfo(String nickname, int gender) {
        CustomProgress.show(getActivity());
        MyUserInfoEntity.Info info = MyUserInfoUtile.getInstane(getActivity()).getInfo();
        String userId = info.getUser_id() + "";
        // Nickname goes in the third slot and gender in the fifth, as a string such as "1"; the
        // other fields are empty strings.
        JApi.getInstance(getActivity()).UpdateInfoRequest(getTag(), userId, "", nickname, "", gender + "", "", "", "", new OnResponse<MyUserInfoEntity.Info>() {
            @Override
            public void responseOk(MyUserInfoEntity.Info info) {
                CustomProgress.dismiss();
                MyUserInfoUtile.getInstane(getActivity()).updata(info);
                // FirstLoginIdentityActivity, which starts this screen for a result, treats
                // RESULT_OK as the cue to open the avatar step.
                keyBack(RESULT_OK);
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
        String nickname = editText_nickname.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            showToast("用户名不能为空");
            isValid = false;
        }
        return isValid;
    }

    private void setUserInfo() {
        MyUserInfoEntity.Info info = MyUserInfoUtile.getInstane(getActivity()).getInfo();
        // The stored nickname is only a hint, so the field starts empty and initData rejects a
        // submit until something is typed.
        editText_nickname.setHint(info.getNickname());

        // Opens the keyboard on the nickname field after a 400 ms delay instead of at once during
        // initView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftInput(getActivity(),editText_nickname);
            }
        },400);
    }

    private ArrayList<String> getAsArrayList(String[] array) {
        return new ArrayList<String>(Arrays.asList(array));
    }
}
