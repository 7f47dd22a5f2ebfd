package com.velsadex;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.easemob.chat.EMChatManager;
import com.velsadex.custom.CustomProgress;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.server.ReplacementServer;
import com.velsadex.server.Store;
import com.velsadex.utile.CodeHandler;
import com.velsadex.utile.DeviceTokenUtile;
import com.velsadex.utile.FileUploadUtile;
import com.velsadex.utile.MyUserInfoUtile;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base of the tests: the server replacement listens where the app's setting (R.string.server_url)
 * points, its data is reset before each test, and the app's singletons start afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static ReplacementServer server;

    /** Mobile number of a user of the server's seed data (users.json), past the first login. */
    public static final String SEED_MOBILE = "13800000001";

    @Before
    public void startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = new ReplacementServer();
            server.start(Uri.parse(context.getString(R.string.server_url)).getPort());
        }
        Store.reset();
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // the in-process chat service outlives a test: its accounts would keep the passwords of an earlier Store
        for (String name : new String[] { "accounts", "conversations" }) {
            Field field = EMChatManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        Field chatUser = EMChatManager.class.getDeclaredField("currentUser");
        chatUser.setAccessible(true);
        chatUser.set(EMChatManager.getInstance(), null);
        for (Class<?> type : new Class<?>[] { JApi.class, MyUserInfoUtile.class, DeviceTokenUtile.class,
                CodeHandler.class, FileUploadUtile.class, CustomProgress.class }) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * The device's media scanner, which the host lacks: an image pick that offers the camera (a
     * file:// output) passes it on the way out (Intent.migrateExtraStreamToClipData). It leaves
     * the address as it is.
     */
    public static class MediaScanner extends ContentProvider {
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the main looper, its clock 10 ms a step, until the condition holds (Volley answers there). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the screen to start another one, and returns that intent. */
    public static Intent nextStarted(final Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Starts the screen an intent names, as the system would. */
    public static <T extends Activity> T start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The answer of a JApi call, once it arrived. */
    public static class Answer<T> implements OnResponse<T> {
        public T data;
        public String code;
        public String msg;
        public boolean done;

        public void responseOk(T data) {
            this.data = data;
            done = true;
        }

        public void responseFail(String code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }

        public Answer<T> await() {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return done;
                }
            });
            return this;
        }
    }

    /** Logs a user in by mobile number and SMS code through JApi, and stores it as the app does. */
    public static MyUserInfoEntity login(String mobile) {
        Context context = RuntimeEnvironment.getApplication();
        Answer<String> sms = new Answer<String>();
        JApi.getInstance(context).SMSRequest("test", mobile, sms);
        sms.await();
        Answer<MyUserInfoEntity> answer = new Answer<MyUserInfoEntity>();
        JApi.getInstance(context).MobileLoginRequest("test", mobile, Store.lastSmsCode(mobile), "uuid-test", answer);
        assertTrue(answer.await().msg, answer.data != null);
        MyUserInfoUtile.getInstane(context).putEntity(answer.data);
        return answer.data;
    }
}
