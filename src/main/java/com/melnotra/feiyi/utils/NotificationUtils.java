/*
 * Posts one system notification per instance, with the content fixed at construction. notify
 * creates the push channel when needed, adds task flags to the caller's Intent, wraps it in a
 * PendingIntent and posts it under the instance's id. On Android 8.0 and above the channel must
 * exist before posting, which is why it is created on every call.
 */
package com.melnotra.feiyi.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 推送消息的系统通知：一条通知对应一个实例，notify 时点击通知打开传入的 Intent。
 */
public class NotificationUtils {

    /**
     * Recreating a channel with an existing id is allowed; the system keeps the user's settings,
     * such as importance, for that channel.
     */
    public static final String CHANNEL_ID = "feiyi_push";
    public static final String CHANNEL_NAME = "推送消息";

    private final Context context;
    private final int id;
    private final int icon;
    private final String title;
    private final String content;

    /**
     * @param id      通知 id，同一 id 的新通知替换旧通知
     * @param icon    小图标资源
     */
    public NotificationUtils(Context context, int id, int icon, String title, String content) {
        this.context = context;
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.content = content;
    }

    /**
     * 发出通知，点击后打开 intent 并自动移除通知。
     *
     * @param requestCode PendingIntent 的请求码，不同通知用不同的值，各自的 extras 才不会互相覆盖
     */
    public void notify(Intent intent, int requestCode) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager the call returns silently and nothing is posted.
        if (manager == null) return;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0 及以上必须先有渠道
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // 从 Service 等非 Activity 的 context 启动界面需要新任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_UPDATE_CURRENT, a matching PendingIntent with the same requestCode keeps its
        // identity but takes this Intent's extras.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Newer Android versions require the mutability to be stated, and FLAG_IMMUTABLE only
            // exists from API 23.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Posting with the same id replaces an existing notification instead of adding a new one.
        manager.notify(id, builder.build());
    }
}
