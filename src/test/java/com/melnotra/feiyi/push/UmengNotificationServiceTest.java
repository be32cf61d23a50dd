/*
 * Tests the push path from end to end. Each test builds the service the SDK talks to, feeds it
 * message JSON as the SDK would, runs the notification service it started, and inspects what the
 * shadow NotificationManager recorded. The helpers set the order: deliver, then runStartedService,
 * then notifications, then tap to follow a notification's PendingIntent into its screen.
 * Robolectric gives each test a fresh application, so the notification list starts empty in every
 * test.
 */
package com.melnotra.feiyi.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.services.YouMengPushIntentService;
import com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivity;
import com.melnotra.feiyi.ui.view.activity.ImageBannerActivity;
import com.melnotra.feiyi.ui.view.activity.RecordingPlayerScrollSwitchActivity;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * A push as the SDK hands it (UmengMessageService.onMessage, the message JSON in the "body"
 * extra) becomes a notification through MyNotificationService; tapping it opens its target.
 */
public class UmengNotificationServiceTest extends AppTestBase {

    /** The message as the push server sends it, parsed by the SDK's UMessage. */
    private static UMessage message(String id, String custom) throws JSONException {
        // The outer JSON holds the message id and display type. Title and text sit in the body
        // next to custom, the app's own payload string.
        JSONObject body = new JSONObject().put("title", "非遗").put("text", "新消息").put("custom", custom);
        return new UMessage(new JSONObject().put("msg_id", id).put("display_type", "custom").put("body", body));
    }

    private static String custom(String type, String title, JSONObject data) throws JSONException {
        // The content is built from the title, so the title "龙舞排练" gives the text "龙舞排练，快来看看" that
        // the first test reads back.
        return new JSONObject().put("type", type).put("title", title).put("content", title + "，快来看看").put("data", data).toString();
    }

    /** The SDK's worker calls onMessage(service, intent) with the raw message under "body". */
    private static void deliver(UmengMessageService service, UMessage msg) {
        // Only the raw JSON is passed, so the service parses it again as it would a real push; the
        // service also serves as its own context.
        Intent intent = new Intent().putExtra("body", msg.getRaw().toString());
        service.onMessage(service, intent);
    }

    /** Runs the service UmengNotificationService started, as the system would. */
    private static void runStartedService() {
        Intent started = shadowOf(QXApplication.getInstance()).getNextStartedService();
        // Fails unless the SDK-facing service asked for MyNotificationService. Reading the started
        // service takes it off the shadow's queue, so the next call sees the next start.
        assertEquals(MyNotificationService.class.getName(), started.getComponent().getClassName());
        // Runs create, start command and destroy in one go; the assertions that follow expect the
        // notification to be posted by the time this returns.
        Robolectric.buildService(MyNotificationService.class, started).create().startCommand(0, 1).destroy();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) QXApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Taps the notification: its PendingIntent starts the screen, which is then built from that intent. */
    private <T extends Activity> T tap(Notification n, Class<T> screen) throws PendingIntent.CanceledException {
        // Under Robolectric, sending the PendingIntent only records the start on the application.
        // The screen is built here from that recorded intent, and AppTestBase.start registers it
        // for teardown.
        n.contentIntent.send();
        Intent intent = shadowOf(QXApplication.getInstance()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    @Test
    public void newsVideoAndPhotoPushesOpenTheirScreens() throws Exception {
        UmengNotificationService sdkService = Robolectric.buildService(UmengNotificationService.class).create().get();
        JSONObject project = new JSONObject().put("detailId", "p1").put("favourType", "MODEL_PROJECT_JP")
                .put("title", "蔚县剪纸").put("detailUrl", server.root() + "/h5/detail?id=p1");
        // Three pushes of different types (news, video, photo), each followed by its own service
        // run, give three notifications in delivery order.
        deliver(sdkService, message("m1", custom("news_add", "蔚县剪纸上新", project)));
        runStartedService();
        deliver(sdkService, message("m2", custom("video_add", "龙舞排练", new JSONObject().put("id", "f4").put("favourType", "MODEL_INHERITORS_EXPLORE"))));
        runStartedService();
        deliver(sdkService, message("m3", custom("photo_add", "剪纸作品", new JSONObject().put("id", "f1"))));
        runStartedService();

        List<Notification> shown = notifications();
        assertEquals(3, shown.size());
        assertEquals("龙舞排练", shown.get(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("龙舞排练，快来看看", shown.get(1).extras.getString(Notification.EXTRA_TEXT));

        AppProjectDetailActivity news = tap(shown.get(0), AppProjectDetailActivity.class);
        String page = shadowOf((android.webkit.WebView) news.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The payload's detail URL is loaded with more query parameters added after an ampersand,
        // so only its prefix is checked.
        assertTrue(page, page.startsWith(server.root() + "/h5/detail?id=p1&"));

        RecordingPlayerScrollSwitchActivity video = tap(shown.get(1), RecordingPlayerScrollSwitchActivity.class);
        RecyclerView pages = video.findViewById(R.id.mRecyclerView);
        // The video screen fills its list from the stub server, so the test waits for the adapter
        // instead of asserting at once.
        waitFor(() -> pages.getAdapter().getItemCount() == 3);   // f2, f4 and f6

        ImageBannerActivity photo = tap(shown.get(2), ImageBannerActivity.class);
        TextView content = photo.findViewById(R.id.activity_image_content);
        // The text comes from the stub server's answer for f1, so the wait ends only once the
        // screen shows it.
        waitFor(() -> "今天的剪纸作品，十二生肖之虎。".equals(content.getText().toString()));
    }

    @Test
    public void emptyBrokenAndUnknownPushesPostNothingAndTwoPushesKeepTheirOwnTargets() throws Exception {
        UmengNotificationService sdkService = Robolectric.buildService(UmengNotificationService.class).create().get();
        sdkService.onMessage(sdkService, new Intent());   // no body: the service is started and drops it
        runStartedService();
        // Malformed JSON and, below, an unknown type each still start the service but must post
        // nothing.
        sdkService.onMessage(sdkService, new Intent().putExtra("body", "{not json"));
        runStartedService();
        deliver(sdkService, message("m4", custom("live_add", "直播", new JSONObject().put("id", "f2"))));
        runStartedService();
        assertEquals(0, notifications().size());

        deliver(sdkService, message("m5", custom("photo_add", "一", new JSONObject().put("id", "f1"))));
        runStartedService();
        deliver(sdkService, message("m6", custom("photo_add", "二", new JSONObject().put("id", "f3"))));
        runStartedService();
        List<Notification> shown = notifications();
        assertEquals(2, shown.size());
        // Distinct request codes keep the two PendingIntents apart. The intents differ only in
        // extras, so equal codes would make Android return one shared PendingIntent, and both taps
        // would open the same photo.
        assertNotEquals(shadowOf(shown.get(0).contentIntent).getRequestCode(), shadowOf(shown.get(1).contentIntent).getRequestCode());
        assertEquals("f1", shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra("detailId"));
        assertEquals("f3", shadowOf(shown.get(1).contentIntent).getSavedIntent().getStringExtra("detailId"));
    }

    @Test
    public void youMengServicePostsThePlainNotification() throws Exception {
        YouMengPushIntentService service = Robolectric.buildService(YouMengPushIntentService.class).create().get();
        service.onMessage(service, new Intent());
        assertEquals(0, notifications().size());
        // This service posts directly, with no started service to run, and its notification has no
        // tap target.
        deliver(service, message("m7", "{}"));
        Notification n = notifications().get(0);
        assertEquals("非遗", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("新消息", n.extras.getString(Notification.EXTRA_TEXT));
        assertNull(n.contentIntent);
    }

    @Test
    public void pushWhileTheAppIsInTheBackgroundIsStillShown() throws Exception {
        UmengNotificationService sdkService = Robolectric.buildService(UmengNotificationService.class).create().get();
        // Android 8.0+ refuses startService to an app in the background, as here
        Context background = new ContextWrapper(sdkService) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
            }
        };
        UMessage msg = message("m8", custom("photo_add", "剪纸作品", new JSONObject().put("id", "f1")));
        // Delivery through the refusing context must still post a notification without any
        // runStartedService call, and that notification must carry the pushed id.
        sdkService.onMessage(background, new Intent().putExtra("body", msg.getRaw().toString()));
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("f1", shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra("detailId"));
    }
}
