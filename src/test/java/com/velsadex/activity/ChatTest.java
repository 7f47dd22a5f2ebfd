package com.velsadex.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.velsadex.AppTest;
import com.velsadex.entity.MyUserInfoEntity;


import java.util.concurrent.Callable;

/**
 * Base of the chat tests: a user logs in to the server and to the chat as the app does, and a peer
 * sends to the user logged in now.
 */
public abstract class ChatTest extends AppTest {

    /** Logs in by SMS code, then to the chat service with the account the server gave. */
    public static MyUserInfoEntity.Info chatLogin(String mobile) {
        MyUserInfoEntity.Info info = login(mobile).getInfo();
        final boolean[] done = new boolean[2];
        EMChatManager.getInstance().login(info.getEasemob_username(), info.getEasemob_password(), new EMCallBack() {
            public void onSuccess() {
                done[0] = done[1] = true;
            }

            public void onError(int code, String message) {
                done[0] = true;
            }

            public void onProgress(int progress, String status) {
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
        assertTrue("chat login", done[1]);
        return info;
    }

    /** A text from the peer reaches the user logged in now, as the chat service delivers it. */
    public static void receive(MyUserInfoEntity.Info peer, String text) {
        receive(peer, EMMessage.Type.TXT, new TextMessageBody(text));
    }

    /** A message of that type from the peer. */
    public static void receive(MyUserInfoEntity.Info peer, EMMessage.Type type, MessageBody body) {
        EMMessage message = EMMessage.createReceiveMessage(type);
        message.setFrom(peer.getEasemob_username());
        message.setAttribute("from_nickname", peer.getNickname());
        message.setAttribute("from_avatar", peer.getAvatar());
        message.addBody(body);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
