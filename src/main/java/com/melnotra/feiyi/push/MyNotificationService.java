package com.melnotra.feiyi.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.data.PushMessageBean;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Builds the notification for a push forwarded by UmengNotificationService (extra "UmengMsg": the
 * raw message body). The type in the message's custom JSON picks the target: "news_add" opens the
 * project detail, "video_add" the video player and "photo_add" the image banner.
 */
public class MyNotificationService extends Service {
    private static final String TAG = "MyNotificationService";

    public static final String TYPE_NEWS_ADD = "news_add";
    public static final String TYPE_VIDEO_ADD = "video_add";
    public static final String TYPE_PHOTO_ADD = "photo_add";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no interface; the service works only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent or a missing or empty extra shows nothing.
            String contentJson = intent == null ? null : intent.getStringExtra("UmengMsg");
            if (!TextUtils.isEmpty(contentJson)) {
                UMessage msg = new UMessage(new JSONObject(contentJson));
                sendNotify(this, msg);
            }
        } catch (Exception e) {
            // A bad message is dropped, the service keeps running for the next one.
            e.printStackTrace();
        }
        // Stopping with this startId keeps the service alive if a newer start has arrived.
        // NOT_STICKY means a killed service is not restarted with a null intent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    static void sendNotify(Context context, UMessage msg) {
        // A push without custom JSON has no type and shows no notification.
        if (TextUtils.isEmpty(msg.custom)) {
            return;
        }
        PushMessageBean bean = JsonUtil.deserialize(msg.custom, PushMessageBean.class);
        // A null bean gives a null type, which matches no branch below.
        String type = bean == null ? null : bean.type;
        Log.i(TAG, "push type: " + type);
        // Types match case-insensitively. Video and photo share one builder, which gets the type
        // so it can pick the target screen.
        if (TYPE_NEWS_ADD.equalsIgnoreCase(type)) {
            QXApplication.getInstance().sendNewsAddNotify(msg, context);
        } else if (TYPE_VIDEO_ADD.equalsIgnoreCase(type) || TYPE_PHOTO_ADD.equalsIgnoreCase(type)) {
            QXApplication.getInstance().sendPhotoVideoAddNotify(type, msg, context);
        }
    }
}
