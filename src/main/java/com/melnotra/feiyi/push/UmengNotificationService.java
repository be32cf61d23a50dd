package com.melnotra.feiyi.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UmengMessageService;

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
            context.startService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
