/*
 * Edits the user's nickname in a text field and returns it to SettingActivity. The entity comes
 * from the "myUserInfoEntity" extra, or from the cache if that extra is absent. The current
 * nickname is shown only as a hint, so the field starts empty and a submit with nothing typed is
 * refused. On submit, initData stores the typed text in the entity, and the activity closes with
 * UPDATA_USER_INFO and type "nickname". A text watcher shows the clear button only while there is
 * text.
 */
package com.velsadex.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.utile.MyUserInfoUtile;

import java.io.Serializable;

public class UpdateNicknameActivity extends BaseActivity implements TextWatcher {

    private EditText editText;
    private ImageButton imageButton_clear;
    private MyUserInfoEntity myUserInfoEntity;

    @Override
    public void initView() {
        setContentView(R.layout.activity_updata_nickname);

        Serializable serializable = getIntent().getSerializableExtra("myUserInfoEntity");

        if (serializable != null)
            myUserInfoEntity = (MyUserInfoEntity) serializable;
        else
            myUserInfoEntity = MyUserInfoUtile.getInstane(getActivity()).getEntity();


        editText = (EditText) findViewById(R.id.edittext_updata_nickname_input);
        imageButton_clear = (ImageButton) findViewById(R.id.imagebutton_updata_nickname_input_clear);

        // The clear button keeps its layout visibility until the first text change fires the
        // watcher.
        editText.addTextChangedListener(this);
        imageButton_clear.setOnClickListener(this);
        findViewById(R.id.textview_updata_nickname_submit).setOnClickListener(this);
        findViewById(R.id.imagebutton_updata_nickname_back).setOnClickListener(this);
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.imagebutton_updata_nickname_back:
                keyBack();
                break;
            //清空EDITTEXT
            case R.id.imagebutton_updata_nickname_input_clear:
                // Setting empty text fires onTextChanged, which hides the clear button again.
                editText.setText("");
                break;
            //获取昵称
            case R.id.textview_updata_nickname_submit:

                if (initData()) {
                    Intent intent = new Intent();
                    intent.putExtra("nickname", myUserInfoEntity.getInfo().getNickname());
                    intent.putExtra("type", "nickname");
                    keyBack(SettingActivity.UPDATA_USER_INFO, intent);
                }
                break;
        }
    }

    /**
     * 为相应控件赋值
     */
    private void setData() {
        MyUserInfoEntity.Info info = myUserInfoEntity.getInfo();
        // Shown as a hint rather than as text, so the user types a new name from scratch instead
        // of editing the old one.
        editText.setHint(info.getNickname());
    }

    /**
     * 赋值到数据类
     * true 获取成功： false 获取失败
     */
    private boolean initData() {
        String nickName = editText.getText().toString();
        // Only empty input is refused; a name of spaces passes, because TextUtils.isEmpty checks
        // length only.
        if (TextUtils.isEmpty(nickName)) {
            showToast("用户名不能为空");
            return false;
        } else {
            myUserInfoEntity.getInfo().setNickname(nickName);
            return true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //根据输入内容设置清空按钮是否显示
        imageButton_clear.setVisibility((editText.getText().length() > 0) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
