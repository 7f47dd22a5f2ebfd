/*
 * Tests the messages screen, which lists chat conversations and users marked useful, and how its
 * unread dots and summaries follow what was received and read. Each test logs in a peer, calls
 * chatLogin for the seeded user, and has receive() deliver the peer's messages before or after
 * MessageActivity is built. Calling pause().resume() on the controller plays the part of coming
 * back to the screen. row() finds a row by the nickname it shows, so the order of rows is never
 * asserted.
 */
package com.velsadex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.MyUserInfoEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

public class MessageActivityTest extends ChatTest {

    /** The row of the list whose nickname view shows the text. */
    private static View row(final JRecyclerView list, final int nicknameId, final String nickname) {
        // A one-slot array lets the anonymous Callable hand the row back; if several children show
        // the nickname, the last one wins.
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Only laid-out children are searched, so a row scrolled off screen is never
                    // found and the wait does not end.
                    TextView name = (TextView) list.getChildAt(i).findViewById(nicknameId);
                    if (nickname.equals(name.getText().toString())) {
                        found[0] = list.getChildAt(i);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    @Test
    public void messagesShowConversationsAndUsefulUsersAndOpenThem() {
        // the seed's 王思远 marked the seed user useful
        MyUserInfoEntity.Info peer = login("13800000003").getInfo();
        chatLogin(SEED_MOBILE);
        // The message arrives before either screen exists, so the list must show a conversation
        // that was already there when it was built.
        receive(peer, "你好，看了你的简历");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imagebutton_main_titleview_message).performClick();
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class,
                nextStarted(main)).setup();
        MessageActivity messages = controller.get();

        View chatRow = row((JRecyclerView) messages.findViewById(R.id.jrecyclerview_message),
                R.id.textview_message_nickname, peer.getNickname());
        assertEquals("你好，看了你的简历",
                ((TextView) chatRow.findViewById(R.id.textview_message_summary)).getText().toString());
        // A message received moments ago shows the relative time text checked here, and its unread
        // dot is visible.
        assertEquals("刚刚", ((TextView) chatRow.findViewById(R.id.textview_message_timetemp)).getText().toString());
        assertEquals(View.VISIBLE, chatRow.findViewById(R.id.imageview_message_dot).getVisibility());
        // The same peer is also in the useful list, with a dot of its own.
        View usefulRow = row((JRecyclerView) messages.findViewById(R.id.jrecyclerview_message_useful),
                R.id.textview_useful_nickname, peer.getNickname());
        assertEquals(View.VISIBLE, usefulRow.findViewById(R.id.imageview_useful_dot).getVisibility());

        chatRow.performClick();
        Intent chat = nextStarted(messages);
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer.getEasemob_username(), chat.getStringExtra("toUsername"));
        assertEquals(peer.getNickname(), chat.getStringExtra("toNickname"));
        IMChatActivity chatScreen = start(chat);
        // The chat opened from the row holds the single received message.
        assertEquals(1, ((JRecyclerView) chatScreen.findViewById(R.id.jrecyclerview_im_chat)).getAdapter().getItemCount());
        // back on the list, the conversation has been read
        controller.pause().resume();
        // The dot is read from the row found before the resume, so this also expects the list to
        // rebind that same view.
        final View dot = chatRow.findViewById(R.id.imageview_message_dot);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dot.getVisibility() == View.GONE;
            }
        });

        usefulRow.performClick();
        Intent resume = nextStarted(messages);
        assertEquals(ResumeDetailActivity.class.getName(), resume.getComponent().getClassName());
        // The useful row passes the numeric user id as uid, while the chat screen's avatar passes
        // the chat username.
        assertEquals(peer.getUser_id() + "", resume.getStringExtra("uid"));
        start(resume);
    }

    @Test
    public void aMessageReadInTheOpenChatLeavesNoDot() {
        MyUserInfoEntity.Info peer = login("13800000003").getInfo();
        chatLogin(SEED_MOBILE);
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        // The chat with the peer is open when the message arrives, so the message counts as read.
        start(new Intent(controller.get(), IMChatActivity.class).putExtra("toUsername", peer.getEasemob_username())
                .putExtra("toNickname", peer.getNickname()));
        receive(peer, "在吗？");

        controller.pause().resume();
        View chatRow = row((JRecyclerView) controller.get().findViewById(R.id.jrecyclerview_message),
                R.id.textview_message_nickname, peer.getNickname());
        assertEquals(View.GONE, chatRow.findViewById(R.id.imageview_message_dot).getVisibility());
    }

    @Test
    public void aVoiceMessageShowsNoTextInTheListOrTheChat() {
        MyUserInfoEntity.Info peer = login("13800000003").getInfo();
        chatLogin(SEED_MOBILE);
        receive(peer, "在吗？");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        JRecyclerView list = (JRecyclerView) controller.get().findViewById(R.id.jrecyclerview_message);
        // Waiting for the row first makes sure the text message is listed before the voice message
        // comes in.
        row(list, R.id.textview_message_nickname, peer.getNickname());

        // The voice message carries a null body; the summary must then be empty text rather than
        // the earlier text.
        receive(peer, EMMessage.Type.VOICE, null);
        controller.pause().resume();
        // 100 ms of looper time lets the list update posted after the resume run before the row is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View chatRow = row(list, R.id.textview_message_nickname, peer.getNickname());
        assertEquals("", ((TextView) chatRow.findViewById(R.id.textview_message_summary)).getText().toString());

        chatRow.performClick();
        final JRecyclerView chat = (JRecyclerView) ((Activity) start(nextStarted(controller.get())))
                .findViewById(R.id.jrecyclerview_im_chat);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two rows: the earlier text, then the voice message, whose text view at index 1
                // must be empty.
                return chat.getChildCount() == 2;
            }
        });
        assertEquals("", ((TextView) chat.getChildAt(1).findViewById(R.id.textview_chat_msg)).getText().toString());
    }
}
