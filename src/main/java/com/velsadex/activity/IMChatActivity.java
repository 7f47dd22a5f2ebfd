/*
 * One-to-one chat screen for a single peer, whose username, nickname and avatar arrive as intent
 * extras and key the stored conversation. Typed text and a single picked image both go through
 * sendMsg, which tags the message with both sides' names and avatars, adds it to the list and the
 * conversation, then sends it. Incoming messages reach messageReceiver while this activity is the
 * application's registered receiver, from onResume until onDestroy. Messages from the peer are
 * appended to the list; messages from anyone else raise a notification that opens a chat with that
 * sender. Back closes an open image preview before leaving.
 */
package com.velsadex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.velsadex.JApplication;
import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.IMChatAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.ImageSelectManager;
import com.velsadex.custom.ShowImagePopup;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.MyUserInfoUtile;

import java.io.File;
import java.util.ArrayList;

public class IMChatActivity extends BaseActivity
        implements TextWatcher, ImageSelectManager.ImageSelectListening, View.OnTouchListener, IMChatAdapter.OnImageClick, JApplication.OnMessageReceiver {
    /**
     * Peer identity read from the intent in initView; getStringExtra returns null for an absent
     * extra, so these "" defaults do not survive a missing extra.
     */
    private String toUsername = "";
    private String toNickname = "";
    private String toAvatar = "";
    private JRecyclerView jRecyclerView;
    private IMChatAdapter imChatAdapter;
    private ShowImagePopup showImagePopup;
    private ImageSelectManager imageSelectManager;
    private Vibrator vibrator;

    private EditText editText_input;
    private TextView textView_nickname;
    private TextView textView_send;


    @Override
    public void initView() {
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_im_chat);
        toNickname = getIntent().getStringExtra("toNickname");
        toUsername = getIntent().getStringExtra("toUsername");
        toAvatar = getIntent().getStringExtra("toAvatar");

        showImagePopup = new ShowImagePopup(getActivity());
        imageSelectManager = new ImageSelectManager(getActivity());

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        editText_input = (EditText) findViewById(R.id.edittext_im_chat_input);
        textView_nickname = (TextView) findViewById(R.id.textview_im_chat_nickname);
        textView_send = (TextView) findViewById(R.id.textview_im_chat_send);

        jRecyclerView = (JRecyclerView) findViewById(R.id.jrecyclerview_im_chat);
        jRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        imChatAdapter = new IMChatAdapter(getActivity());
        jRecyclerView.setAdapter(imChatAdapter);

        imChatAdapter.setOnImageClick(this);
        // The send button and the three image buttons share one onClick, which dispatches on the
        // view id.
        textView_send.setOnClickListener(this);
        // Touching the input schedules a delayed scroll to the newest message (see onTouch).
        editText_input.setOnTouchListener(this);
        editText_input.addTextChangedListener(this);
        imageSelectManager.setImageSelectListening(this);

        findViewById(R.id.imagebutton_im_chat_back).setOnClickListener(this);
        findViewById(R.id.imagebutton_im_chat_more).setOnClickListener(this);
        findViewById(R.id.imagebutton_im_chat_img).setOnClickListener(this);

        // Loads the stored history for this peer, marks it read and scrolls to the newest message.
        EMConversation emConversation = EMChatManager.getInstance().getConversation(toUsername);
        imChatAdapter.setDatas(emConversation.getAllMessages(), false);
        emConversation.resetUnreadMsgCount();
        move2Last();
        textView_nickname.setText(toNickname);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_im_chat_back://返回
                keyBack();
                break;
            case R.id.imagebutton_im_chat_more://更多
                //举报
                new AlertDialog.Builder(getActivity())
                        .setPositiveButton("举报", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The report carries the peer's username and an empty message
                                // text.
                                report(toUsername, "");
                            }
                        })
                        .setNegativeButton("取消", null)
                        .setMessage("举报此人").show();
                break;
            case R.id.imagebutton_im_chat_img://选择图片
                // The picked image comes back through onActivityResult, which is forwarded to
                // imageSelectManager, and then arrives in selectResult or selectFail.
                imageSelectManager.ImageSingleSelect(true);
                break;
            case R.id.textview_im_chat_send://发送
                // The text is captured before the field is cleared; clearing fires onTextChanged,
                // which disables the send button again.
                String content = editText_input.getText().toString();
                editText_input.setText("");
                sendTxt(content);
                break;
        }
    }

    @Override
    public void keyBack() {
        //如果显示图片 则先隐藏
        if (showImagePopup != null && showImagePopup.isShowing()) {
            showImagePopup.dismiss();
        } else {
            super.keyBack();
        }
    }

    /**
     * 发送文字
     * @param content
     */
    private void sendTxt(String content) {
        // Called only from the send button, which onTextChanged disables whenever the field
        // becomes empty.
        TextMessageBody textMessageBody = new TextMessageBody(content);
        sendMsg(EMMessage.Type.TXT, textMessageBody);
    }

    /**
     * 发送图片
     * @param filePath
     */
    private void sendImg(String filePath) {
        // The body is built from the picked file path; the first path from selectResult lands
        // here.
        ImageMessageBody imageMessageBody = new ImageMessageBody(new File(filePath));
        sendMsg(EMMessage.Type.IMAGE, imageMessageBody);
    }

    /**
     * 发送
     * @param type
     * @param messageBody
     */
    private void sendMsg(EMMessage.Type type, MessageBody messageBody) {
        // The message goes into the adapter and the conversation before the send result is known.
        // It therefore shows at once whatever the outcome; a failure is told by a toast.
        EMConversation conversation = EMChatManager.getInstance().getConversation(toUsername);
        EMMessage emMessage = EMMessage.createSendMessage(type);
        MyUserInfoEntity.Info info = MyUserInfoUtile.getInstane(getActivity()).getInfo();
        // Both sides' names and avatars travel inside the message, and messageReceiver reads
        // from_nickname and from_avatar back to build notifications for other senders.
        emMessage.setAttribute("from_nickname", info.getNickname());
        emMessage.setAttribute("from_avatar", info.getAvatar());
        emMessage.setAttribute("to_nickname", toNickname);
        emMessage.setAttribute("to_avatar", toAvatar);

        emMessage.addBody(messageBody);
        // setReceipt addresses the message to the peer's username, the same key used for the
        // conversation.
        emMessage.setReceipt(toUsername);

        // The message is added to the adapter before move2Last runs at the end, so the scroll
        // reaches the new item.
        imChatAdapter.addData(emMessage);
        conversation.addMessage(emMessage);
        EMChatManager.getInstance().sendMessage(emMessage, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                // The toast is posted with runOnUiThread because the send callback is not
                // guaranteed to run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("消息发送失败");
                    }
                });
            }
        });
        move2Last();
    }

    /**
     * 举报
     * @param uid
     * @param message
     */
    private void report(String uid, String message) {
        // The progress dialog stays up until one of the two response callbacks dismisses it; both
        // then show the server's text as a toast.
        CustomProgress.show(getActivity());
        JApi.getInstance(getActivity())
                .ReportsRequest(getTag(), uid, message, new OnResponse<String>() {
                    @Override
                    public void responseOk(String t) {
                        CustomProgress.dismiss();
                        showToast(t);
                    }

                    @Override
                    public void responseFail(String code, String msg) {
                        CustomProgress.dismiss();
                        showToast(msg);
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button state follows the field on every edit, so pasting or deleting toggles it as
        // well as typing does.
        boolean hasMsg = editText_input.getText().length() > 0;
        textView_send.setEnabled(hasMsg);
        // An enabled button uses tx_gray and a disabled one uses the platform darker_gray.
        textView_send.setTextColor(hasMsg ? getResources().getColor(R.color.tx_gray) : getResources().getColor(android.R.color.darker_gray));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void selectResult(ArrayList<String> paths) {
        // Only the first path is sent, and an empty list gives a toast instead of a send.
        if (paths.size() > 0) {
            sendImg(paths.get(0));
        } else {
            showToast("选取的图片数量为0");
        }
    }

    @Override
    public void selectFail() {
        showToast("图片选取失败");
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event, whether down, move or up, posts its own scroll 800 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                move2Last();
            }
        }, 800);
        // Returning false leaves the event to the EditText, so focus and cursor placement still
        // work.
        return false;
    }

    /**
     * 滚动到最后
     */
    private void move2Last() {
        // With 5 items this scrolls to position 4; with none it does nothing, which avoids
        // scrolling to -1.
        int count = imChatAdapter.getItemCount();
        if (count > 0) {
            jRecyclerView.scrollToPosition((count - 1));
        }
    }

    @Override
    public void imageClick(String uri) {
        // The preview popup is anchored to the screen's root layout.
        showImagePopup.showImage(findViewById(R.id.linearlayout_im_chat), uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The call must be forwarded so imageSelectManager can report to selectResult or
        // selectFail.
        imageSelectManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void messageReceiver(EMMessage emMessage) {
        // The sender's username is compared with the peer's. The vibration pattern waits 50 ms,
        // vibrates 200 ms, pauses 50 ms and vibrates 200 ms, and -1 means it does not repeat.
        if (emMessage.getUserName().equals(toUsername)) {
            vibrator.vibrate(new long[]{50, 200, 50, 200}, -1);
            imChatAdapter.addData(emMessage);
            // The count is reset because the message is now on screen; otherwise it would show as
            // unread elsewhere.
            EMChatManager.getInstance().getConversation(toUsername).resetUnreadMsgCount();
            move2Last();
        } else {
            //通知
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Intent intent = new Intent(getActivity(), IMChatActivity.class);
            String fromNickname = "";
            String fromAvatar = "";
            // If either attribute is missing, the exception is printed and the missing value stays
            // "". The notification still opens a chat keyed by the sender's username.
            try {
                fromNickname = emMessage.getStringAttribute("from_nickname");
                fromAvatar = emMessage.getStringAttribute("from_avatar");
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
            intent.putExtra("toUsername", emMessage.getUserName());
            intent.putExtra("toNickname",fromNickname);
            intent.putExtra("toAvatar",fromAvatar);
            // Every notification uses the fixed JApplication.notifyId, so a newer one replaces the
            // earlier one instead of stacking.
            mNotificationManager.notify(JApplication.notifyId, JApplication.get().getNotification(emMessage, intent));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is cleared only in onDestroy, so a paused but living chat screen still
        // receives messages and may vibrate.
        JApplication.get().setOnMessageReceiver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JApplication.get().setOnMessageReceiver(null);
    }
}
