/*
 * Sets up app-wide services, but only in the process whose name matches the package name, so other
 * processes of the app skip all initialization. In that process onCreate stores the instance
 * returned by get(), then configures the image loader, a one-shot location client, the chat SDK
 * with its notification texts and new-message receiver, the video camera cache path, and the cloud
 * backend. An incoming chat message goes to the registered OnMessageReceiver if there is one, and
 * otherwise becomes a system notification built by getNotification. Location is one-shot:
 * startLocation wraps the caller's listener so that the client stops after the first fix.
 */
package com.velsadex;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.avos.avoscloud.AVOSCloud;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.exceptions.EaseMobException;
import com.velsadex.activity.MessageActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.yixia.camera.demo.service.AssertService;
import com.yixia.weibo.sdk.VCamera;
import com.yixia.weibo.sdk.util.DeviceUtils;

import java.io.File;
import java.util.List;

public class JApplication extends Application {

    /**
     * Shared by the static initLocation, by startLocation and by the static LocationListener,
     * which stops it after the first result. It stays null until initLocation runs.
     */
    private static LocationClient locationClient = null;
    /**
     * Set in onCreate only in the main process, so get() returns null in other processes and
     * before onCreate.
     */
    private static JApplication jApplication;
    /**
     * Holds at most one receiver. While it is null, new messages are shown as notifications
     * instead.
     */
    private OnMessageReceiver onMessageReceiver;
    /**
     * A fixed id means each new notification replaces the previous one instead of stacking.
     */
    public static final int notifyId = 34068;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs in every process of the app. This check limits SDK setup to
        // the process named after the package.
        if (isSameAppName()) {
            jApplication = this;
            initImageLoader(getApplicationContext());
            initLocation(getApplicationContext());
            initEMChat();
            initVCamera(getApplicationContext());
            AVOSCloud.initialize(this,
                    "YOUR_AVOS_APP_ID",
                    "YOUR_AVOS_APP_KEY");
        }
    }

    public static JApplication get() {
        return jApplication;
    }

    public void setOnMessageReceiver(OnMessageReceiver onMessageReceiver) {
        this.onMessageReceiver = onMessageReceiver;
    }

    @SuppressLint("SdCardPath")
    private void initVCamera(Context context) {
        File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // On devices DeviceUtils reports as ZTE whose public DCIM directory is missing, the
        // "/sdcard/" part of the path is swapped. For example, /sdcard/DCIM becomes
        // /sdcard-ext/DCIM/Camera/SimpleResume/. All other cases use DCIM/Camera/SimpleResume/
        // directly.
        if (DeviceUtils.isZte()) {
            if (f.exists()) {
                VCamera.setVideoCachePath(f + "/Camera/SimpleResume/");
            } else {
                VCamera.setVideoCachePath(f.getPath().replace("/sdcard/", "/sdcard-ext/")
                        + "/Camera/SimpleResume/");
            }
        } else {
            VCamera.setVideoCachePath(f + "/Camera/SimpleResume/");
        }
        VCamera.setDebugMode(true);
        VCamera.initialize(context);
        startService(new Intent(this, AssertService.class));
    }

    private void initEMChat() {
        EMChat.getInstance().init(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
                .getNewMessageBroadcastAction());
        // Priority 3 orders this receiver among receivers of the same ordered broadcast, and
        // higher values receive it first.
        intentFilter.setPriority(3);
        // Registered on the application and never unregistered, so it lives as long as the
        // process.
        registerReceiver(new NewMessageBroadcastReceiver(), intentFilter);
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        // These callbacks supply the texts the chat SDK shows in its own notifications. The sender
        // nickname comes from the message's from_nickname attribute and stays empty if reading it
        // throws.
        options.setNotifyText(new OnMessageNotifyListener() {
            @Override
            public String onNewMessageNotify(EMMessage emMessage) {
                String fromNickname = "";
                try {
                    fromNickname = emMessage.getStringAttribute("from_nickname");
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                return "你的好友" + fromNickname + "发来了一条消息";
            }

            @Override
            public String onLatestMessageNotify(EMMessage emMessage, int sum_sessionNum,
                    int sum_messageNum) {
                // Used when several senders are pending, and reports the session count and the
                // message count together.
                return sum_sessionNum + "个好友，发来了" + sum_messageNum + "条消息";
            }

            @Override
            public String onSetNotificationTitle(EMMessage emMessage) {
                return "极简";
            }

            @Override
            public int onSetSmallIcon(EMMessage emMessage) {
                return R.drawable.icon_launcher;
            }
        });
        // Tapping an SDK notification opens MessageActivity whatever the message is.
        options.setOnNotificationClickListener(new OnNotificationClickListener() {
            @Override
            public Intent onNotificationClick(EMMessage message) {
                return new Intent(getApplicationContext(), MessageActivity.class);
            }
        });
    }

    private void initImageLoader(Context context) {
        // Loads run at NORM_PRIORITY-2 (that is, 3) and keep one size per image in memory. Disk
        // cache files are named by the MD5 of the image URI, the disk cache is capped at 60 files,
        // and the newest requests are served first (LIFO).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).discCacheFileCount(60)
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Builds a new client and overwrites the shared field, set up for a single high-accuracy fix
     * (scan span 0) with GPS, bd09ll coordinates and address data. It does not start the client.
     */
    public static void initLocation(Context context) {
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
        option.setScanSpan(0);// 设置发起定位请求的间隔时间，0表示只定位一次
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 使用gps
        option.setLocationNotify(false);// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(false);// 可选，默认false，设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(false);// 可选，默认false，设置是否需要POI结果
        option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个Service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        locationClient.setLocOption(option);
    }

    /**
     * If the client exists and is idle, wraps the listener and starts the client. If the client is
     * already running, the call does nothing and the new listener is not registered. If the client
     * is null, it is rebuilt and the wrapped listener is registered.
     */
    public void startLocation(BDLocationListener bdLocationListener) {
        if (locationClient != null) {
            if (!locationClient.isStarted()) {
                locationClient.registerLocationListener(new LocationListener(bdLocationListener));
                locationClient.start();
            }
        } else {
            initLocation(getApplicationContext());
            locationClient.registerLocationListener(new LocationListener(bdLocationListener));
        }
    }

    /**
     * Forwards only the first location to the wrapped listener, then unregisters itself from the
     * client and stops it, so the next startLocation starts it again.
     */
    private static class LocationListener implements BDLocationListener {

        private BDLocationListener bdLocationListener;

        public LocationListener(BDLocationListener bdLocationListener) {
            this.bdLocationListener = bdLocationListener;
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The callback runs first, then the listener unregisters and stops the client, so the
            // caller sees one result per start.
            bdLocationListener.onReceiveLocation(bdLocation);
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
    }

    /**
     * 消息
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries only the message id, and the full message is looked up through
            // the chat manager.
            String msgId = intent.getStringExtra("msgid");
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            // A receiver set through setOnMessageReceiver takes the message in place of a
            // notification.
            if (onMessageReceiver != null) {
                onMessageReceiver.messageReceiver(message);
            } else {
                NotificationManager mNotificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(notifyId,
                        getNotification(message, new Intent(getApplicationContext(), MessageActivity.class)));
            }
        }
    }

    /**
     * Builds a vibrating, dismissable notification whose tap fires the given intent. Request code
     * 1 with FLAG_UPDATE_CURRENT makes repeated calls with an equal intent reuse one PendingIntent
     * and replace its extras.
     */
    public Notification getNotification(EMMessage message, Intent intent) {
        String fromNickname = "";
        try {
            fromNickname = message.getStringAttribute("from_nickname");
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
        mBuilder.setContentTitle("极简")
                .setContentText("你的好友" + fromNickname + "发来了一条消息")
                .setContentIntent(pendingIntent).setTicker("极简")
                .setWhen(System.currentTimeMillis()).setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.icon_launcher);
        return mBuilder.build();
    }

    /**
     * 消息接收接口
     */
    public interface OnMessageReceiver {
        void messageReceiver(EMMessage message);
    }

    /**
     * True only when the name of the current pid's process equals the package name, ignoring case.
     * An empty name gives false.
     */
    private boolean isSameAppName() {
        boolean isMainProcess = false;
        int pid = android.os.Process.myPid();
        String appName = getProcessAppName(pid);
        if (!TextUtils.isEmpty(appName) && appName.equalsIgnoreCase(this.getPackageName())) {
            isMainProcess = true;
        }
        return isMainProcess;
    }

    /**
     * 获取进程名
     */
    private String getProcessAppName(int pid) {
        // Scans the running processes for the given pid and returns the first match's name. It
        // returns an empty string when none matches, which makes isSameAppName false.
        String processName = "";
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : processInfoList) {
            try {
                if (appProcessInfo.pid == pid) {
                    processName = appProcessInfo.processName;
                    return processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processName;
    }
}
