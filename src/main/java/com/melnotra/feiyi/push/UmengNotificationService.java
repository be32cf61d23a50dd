package com.melnotra.feiyi.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Receives push messages and hands the raw body to MyNotificationService to build the
 * notification.
 */
public class UmengNotificationService extends UmengMessageService {
    @Override
    public void onMessage(Context context, Intent intent) {
        Log.i("UMNotificationService", "onMessage");
        // Any failure while forwarding is logged and dropped, so a bad message never crashes the
        // push service.
        try {
            // Passed on even when null; the receiving service must handle a missing body.
            String contentJson = intent.getStringExtra("body");
            //发送通知
            Intent i = new Intent();
            i.setClass(context, MyNotificationService.class);
            i.putExtra("UmengMsg", contentJson);
            try {
                context.startService(i);
            } catch (IllegalStateException e) {
                // Android 8.0+ starts no service for an app in the background: the notification
                // is built here, on this service's own worker thread.
                MyNotificationService.sendNotify(context, new UMessage(new JSONObject(contentJson)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
