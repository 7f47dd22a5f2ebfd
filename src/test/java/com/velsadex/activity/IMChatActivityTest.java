/*
 * Exercises the one-to-one chat screen on top of the chat SDK: sending text and images, receiving,
 * notifications, reporting and a failed send. Most tests log in one or more peers with login(),
 * then call chatLogin for the seeded user, and open IMChatActivity with the peer's chat name,
 * nickname and avatar as extras. receive() produces incoming traffic, and calling chatLogin as the
 * peer lets a test read what the peer's side holds. Notifications are looked up under one fixed
 * id. The easemob.offline system property is set to make a send fail and is cleared in finally.
 */
package com.velsadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.server.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

public class IMChatActivityTest extends ChatTest {

    /**
     * Builds the intent the chat screen reads; toUsername selects the conversation, and toNickname
     * is what the header shows in the first test.
     */
    private static Intent chatWith(MyUserInfoEntity.Info peer) {
        return new Intent(RuntimeEnvironment.getApplication(), IMChatActivity.class)
                .putExtra("toUsername", peer.getEasemob_username()).putExtra("toNickname", peer.getNickname())
                .putExtra("toAvatar", peer.getAvatar());
    }

    /** Waits until the chat list shows that many rows. */
    private static JRecyclerView rows(Activity chat, final int count) {
        final JRecyclerView list = (JRecyclerView) chat.findViewById(R.id.jrecyclerview_im_chat);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Counts laid-out child views, not adapter items, so the rows must be bound as
                // well as added before the wait ends.
                return list.getChildCount() == count;
            }
        });
        return list;
    }

    private static String text(JRecyclerView list, int row) {
        // Reads the child view at that index, which matches the message at that index only while
        // every message fits on screen.
        return ((TextView) list.getChildAt(row).findViewById(R.id.textview_chat_msg)).getText().toString();
    }

    @Test
    public void sendTextAndImageReachThePeerAndShowAgain() throws Exception {
        MyUserInfoEntity.Info peer = login("13800000002").getInfo();
        // chatLogin is called last so the seeded user is the one signed in to the chat when the
        // screen opens.
        MyUserInfoEntity.Info me = chatLogin(SEED_MOBILE);
        IMChatActivity chat = start(chatWith(peer));
        assertEquals(peer.getNickname(), ((TextView) chat.findViewById(R.id.textview_im_chat_nickname)).getText().toString());

        ((EditText) chat.findViewById(R.id.edittext_im_chat_input)).setText("你好，我是林晓雨");
        chat.findViewById(R.id.textview_im_chat_send).performClick();
        assertEquals("你好，我是林晓雨", text(rows(chat, 1), 0));
        // Send is disabled right after the message goes out.
        assertFalse(chat.findViewById(R.id.textview_im_chat_send).isEnabled());

        // pick a picture: the picker hands back a file
        File png = new File(chat.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        chat.findViewById(R.id.imagebutton_im_chat_img).performClick();
        // The image button starts a picker for a result, and that request is answered with the
        // PNG's file Uri.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        JRecyclerView list = rows(chat, 2);
        // Tapping the picture in row 1 opens a full-size popup; back must then close the popup
        // instead of finishing the chat.
        list.getChildAt(1).findViewById(R.id.imageview_chat_msg_img).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        chat.onBackPressed();
        // 400 ms of looper time lets the dismissal finish before the popup is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(popup.isShowing());
        assertFalse(chat.isFinishing());

        // Switching the chat login to the peer lets the conversation with the seeded user be read
        // from the peer's side.
        chatLogin("13800000002");
        List<EMMessage> received = EMChatManager.getInstance().getConversation(me.getEasemob_username()).getAllMessages();
        // Both messages arrived in sending order, and the image carries the sender's nickname in
        // from_nickname.
        assertEquals(2, received.size());
        assertEquals("你好，我是林晓雨", ((TextMessageBody) received.get(0).getBody()).getMessage());
        assertEquals(EMMessage.Type.IMAGE, received.get(1).getType());
        assertEquals(me.getNickname(), received.get(1).getStringAttribute("from_nickname"));

        // Logging back in as the seeded user and reopening the chat shows that the history is
        // loaded again, not kept only in the closed screen.
        chatLogin(SEED_MOBILE);
        JRecyclerView again = rows(start(chatWith(peer)), 2);
        assertEquals("你好，我是林晓雨", text(again, 0));
    }

    @Test
    public void incomingMessagesAreAppendedOrNotified() {
        MyUserInfoEntity.Info peer = login("13800000002").getInfo();
        MyUserInfoEntity.Info other = login("13800000003").getInfo();
        chatLogin(SEED_MOBILE);
        // A controller is kept so that later in the test the chat can be destroyed and the case of
        // no open chat checked.
        ActivityController<IMChatActivity> controller = Robolectric.buildActivity(IMChatActivity.class, chatWith(peer)).setup();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // A message from the open chat's peer is appended as a row and posts no notification.
        receive(peer, "在吗？");
        assertEquals("在吗？", text(rows(controller.get(), 1), 0));
        assertEquals(0, shadowOf(notifications).size());

        // A message from someone else while this chat is open is notified, and the notification
        // opens a chat with that sender.
        receive(other, "我是王思远");
        Intent opens = notified(notifications);
        assertEquals(IMChatActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(other.getEasemob_username(), opens.getStringExtra("toUsername"));
        assertEquals(other.getNickname(), opens.getStringExtra("toNickname"));

        // out of the chat, JApplication's own notification opens the messages
        controller.pause().stop().destroy();
        // All notifications are cancelled first, because the next one uses the same id and
        // notified() would otherwise return the old one at once.
        notifications.cancelAll();
        receive(other, "还在吗");
        assertEquals(MessageActivity.class.getName(), notified(notifications).getComponent().getClassName());
    }

    @Test
    public void theNotificationOpensTheLatestSendersChat() {
        MyUserInfoEntity.Info first = login("13800000002").getInfo();
        MyUserInfoEntity.Info second = login("13800000003").getInfo();
        MyUserInfoEntity.Info peer = login("13900000001").getInfo();
        chatLogin(SEED_MOBILE);
        // The open chat is with a third user, so messages from both the first and the second
        // sender are notified.
        start(chatWith(peer));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        receive(first, "在吗？");
        assertEquals(first.getEasemob_username(), notified(notifications).getStringExtra("toUsername"));
        receive(second, "我是王思远");
        // The notification id is reused, so after the second message its intent names the second
        // sender.
        assertEquals(second.getEasemob_username(), notified(notifications).getStringExtra("toUsername"));
    }

    private static Intent notified(final NotificationManager notifications) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(notifications).getNotification(34068) != null;
            }
        });
        // Returns the intent saved in the content PendingIntent of notification 34068, once that
        // notification exists.
        return shadowOf(shadowOf(notifications).getNotification(34068).contentIntent).getSavedIntent();
    }

    @Test
    public void reportAndPeerAvatar() throws Exception {
        final MyUserInfoEntity.Info peer = login("13800000003").getInfo();
        final MyUserInfoEntity.Info me = chatLogin(SEED_MOBILE);
        receive(peer, "你好");
        IMChatActivity chat = start(chatWith(peer));

        // The more button opens a confirmation dialog, and its positive button sends the report.
        chat.findViewById(R.id.imagebutton_im_chat_more).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Store keeps reports in a private static list; the last entry is the one just sent.
        Field field = Store.class.getDeclaredField("reports");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<JSONObject> reports = (List<JSONObject>) field.get(null);
        JSONObject report = reports.get(reports.size() - 1);
        // user_id is the reported peer and from_user_id is the reporter.
        assertEquals(peer.getUser_id(), report.getInt("user_id"));
        assertEquals(me.getUser_id(), report.getInt("from_user_id"));

        // Tapping the peer's avatar on the received row opens the peer's résumé, with the chat
        // username as uid and fromChat set.
        rows(chat, 1).getChildAt(0).findViewById(R.id.imageview_chat_msg_avatar).performClick();
        Intent resume = nextStarted(chat);
        assertEquals(ResumeDetailActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals(peer.getEasemob_username(), resume.getStringExtra("uid"));
        assertTrue(resume.getBooleanExtra("fromChat", false));
        ResumeDetailActivity detail = start(resume);
        // Opened from the chat, the résumé's message button finishes the résumé.
        detail.findViewById(R.id.button_resume_detail_message).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aSendThatFailsSaysSo() {
        MyUserInfoEntity.Info peer = login("13800000002").getInfo();
        chatLogin(SEED_MOBILE);
        IMChatActivity chat = start(chatWith(peer));
        // Set only after the screen has opened, so the chat login and loading still succeed;
        // cleared in finally so later tests can send.
        System.setProperty("easemob.offline", "true");
        try {
            ((EditText) chat.findViewById(R.id.edittext_im_chat_input)).setText("你好");
            chat.findViewById(R.id.textview_im_chat_send).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "消息发送失败".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } finally {
            System.clearProperty("easemob.offline");
        }
    }
}
