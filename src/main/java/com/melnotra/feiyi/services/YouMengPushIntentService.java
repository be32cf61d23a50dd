/*
 * Receives Umeng push messages and shows each one as a local system notification. onMessage reads
 * the JSON "body" extra, parses it into a UMessage, and passes its title and text to
 * getNotification. getNotification builds and posts the notification through a high-importance
 * channel on Android 8.0 and later, or through the legacy builder on older versions. Any exception
 * from parsing or posting is caught and printed, so a bad message is dropped rather than crashing
 * the service.
 */
package com.melnotra.feiyi.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melnotra.feiyi.R;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class YouMengPushIntentService extends UmengMessageService {
    public void getNotification(Context context, String title, String content) {
        LogUtil.e("YouMengPushIntentService getNotification");
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = null;
        // The ID is epoch seconds cast to int, so two messages arriving within the same second
        // share an ID and the later one replaces the earlier.
        int notificationID = (int) (System.currentTimeMillis()/1000);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // 如果大于8.0，需要 渠道id
            NotificationChannel notificationChannel = new NotificationChannel("channel_id","channel_name",
                    NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                // Creating a channel whose ID already exists does not add a second channel, so
                // calling this for every message does no harm.
                notificationManager.createNotificationChannel(notificationChannel);
            }
            builder = new Notification.Builder(context, "channel_id");
            builder.setSmallIcon(R.mipmap.app_logo)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_logo))
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true);
            notificationManager.notify(notificationID, builder.build());
        }else {
            // 低版本
            builder = new Notification.Builder(context);
            builder.setSmallIcon(R.mipmap.app_logo)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_logo))
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true);
            // Notification.Builder.build() exists only from API 16, so on older versions the
            // notification is built but never posted.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                notificationManager.notify(notificationID, builder.build());
            }
        }
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            Intent i = new Intent(intent);
            LogUtil.e("YouMengPushIntentService onMessage");
            String message = intent.getStringExtra("body");
            // A missing or empty body ends handling quietly, with no notification shown.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(message);
            UMessage uMessage = new UMessage(jsonObject);
            getNotification(context, uMessage.title, uMessage.text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
