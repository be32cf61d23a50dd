/*
 * Tests AppProjectDetailActivity, the WebView page that a project list row opens. The first test
 * logs in and checks that the loaded URL carries the user token and the device flag. It then
 * toggles collect and praise and confirms each state on the server through flags, and drives the
 * page's phone button through callBridge and the share button. The second test checks that collect
 * and praise send a guest to login, and that an item built without an id hides both buttons. The
 * four static helpers are reused by the audio and campaign tests.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.GridView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The web detail of a project: collect, praise, the page's call and share through its JS bridge. */
public class AppProjectDetailActivityTest extends AppTestBase {

    @Test
    public void collectsPraisesCallsAndSharesTheProjectPage() {
        login("demo", "123456");
        AppProjectDetailActivity d = openFromList(ICHProjectListActivity.class, 1); // 昆曲
        // The token is passed in the mxd parameter. Logged out, the URL has no mxd and ends in the
        // id and device=1.
        String url = shadowOf(d.web_view).getLastLoadedUrl();
        assertEquals(server.root() + "/h5/detail?id=p2&mxd=" + LoginUserInfo.getUserToken() + "&device=1", url);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, d.web_view.getSettings().getMixedContentMode());
        // The buttons keep their state as a Boolean tag, so FALSE on both means the flags for p2
        // have been applied and neither is set.
        waitFor(() -> Boolean.FALSE.equals(d.collection.getTag()) && Boolean.FALSE.equals(d.fabulous.getTag()));

        tap(d.collection);
        waitFor(() -> Boolean.TRUE.equals(d.collection.getTag()));
        assertTrue(flags("p2").contains("\"collectionFlag\":true"));
        tap(d.collection);
        waitFor(() -> Boolean.FALSE.equals(d.collection.getTag()));
        // Taking the collect back shows the quit message, while setting it is checked only on the
        // server.
        assertEquals(d.getString(R.string.quit_collection_sucess), ShadowToast.getTextOfLatestToast());
        assertTrue(flags("p2").contains("\"collectionFlag\":false"));
        tap(d.fabulous);
        waitFor(() -> Boolean.TRUE.equals(d.fabulous.getTag()));
        // praiseNum comes back as a JSON string. After the praise it reads 31 while collectionFlag
        // stays false from the second tap.
        assertTrue(flags("p2").contains("\"praiseFlag\":true,\"collectionFlag\":false,\"praiseNum\":\"31\""));

        // The page's phone button hands its data to MyJSPhone; the sheet's number dials it.
        callBridge(d, bridgeParam(serverGet(url), "contactPhone"));
        // The number sheet is the latest dialog. Its GridView is found in the decor view, and
        // clicking position 0 stands for choosing the first number.
        GridView items = find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        items.performItemClick(null, 0, 0);
        // The dial intent is read from the application's shadow, not the activity's, because that
        // is where this started activity is recorded.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0512-67270000", dial.getDataString());

        // Share takes what the page handed over with it.
        tap(d.findViewById(R.id.shard));
        UMWeb web = sharedPage();
        // The shared URL is the plain detail address, without the mxd token and device parameters
        // the WebView loaded.
        assertEquals(server.root() + "/h5/detail?id=p2", web.getUrl());
        assertEquals("昆曲", web.getTitle());
    }

    @Test
    public void collectAndPraiseNeedLoginAndItemsWithoutIdHaveNeither() {
        AppProjectDetailActivity d = openFromList(ICHProjectListActivity.class, 0);
        assertTrue(shadowOf(d.web_view).getLastLoadedUrl().endsWith("?id=p1&device=1"));
        tap(d.collection);
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        tap(d.fabulous);
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        login("demo", "123456");
        // Logging in after being sent to login toggles nothing: p1 is still unpraised and
        // uncollected, with praiseNum 12.
        assertTrue(flags("p1").contains("\"praiseFlag\":false,\"collectionFlag\":false,\"praiseNum\":\"12\""));

        // A pushed item without an id (QXApplication's notification intent): no collect or praise.
        com.melnotra.feiyi.ui.model.Museum pushed = new com.melnotra.feiyi.ui.model.Museum();
        pushed.detailUrl = server.root() + "/h5/detail?id=p3";
        pushed.title = "古琴艺术";
        Intent intent = new Intent(QXApplication.getContext(), AppProjectDetailActivity.class)
                .putExtras(AppProjectDetailActivity.buildIntentData(pushed));
        AppProjectDetailActivity p = start(AppProjectDetailActivity.class, intent);
        // Robolectric's WebView loads nothing by itself, so the page-finished client callbacks are
        // fired here by hand.
        shadowOf(p.web_view).performSuccessfulPageLoadClientCallbacks();
        assertEquals(View.GONE, p.collection.getVisibility());
        assertEquals(View.GONE, p.fabulous.getVisibility());
        // pushed.detailUrl already has a query, so the token is appended with an ampersand.
        assertTrue(shadowOf(p.web_view).getLastLoadedUrl().startsWith(pushed.detailUrl + "&mxd="));
    }

    /** Opens a list screen as its home tile does, taps the row and opens the detail the row starts. */
    static AppProjectDetailActivity openFromList(Class<? extends BaseActivity> list, int row) {
        BaseActivity a = start(list, new Intent(QXApplication.getContext(), list));
        androidx.recyclerview.widget.RecyclerView rows = a.findViewById(R.id.recycler);
        // The rows come from the server, so the wait lasts until there are more rows than the
        // index to tap.
        waitFor(() -> count(rows) > row);
        tapItem(rows, row);
        AppProjectDetailActivity d = startNext(a);
        // The same page-load callbacks are fired, so the detail reacts as it would after a real
        // load.
        shadowOf(d.web_view).performSuccessfulPageLoadClientCallbacks();
        return d;
    }

    /** praiseFlag, collectionFlag and praiseNum of an item for the logged-in user, from the server. */
    static String flags(String detailId) {
        Map<String, String> keys = new HashMap<>();
        keys.put("detailId", detailId);
        // The raw response text is returned, and the callers search it for JSON fragments instead
        // of parsing it.
        return appGet("favour/ispraandcoll", keys);
    }

    /** Calls MyJSPhone.testWithParam as the WebView does: on its own bridge thread, not the main one. */
    static void callBridge(AppProjectDetailActivity d, String param) {
        // The array carries any throwable out of the thread, so the failure surfaces in the test
        // thread instead of being lost with it.
        Throwable[] thrown = {null};
        Thread bridge = new Thread(() -> {
            try {
                d.testWithParam(param);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        try {
            // join makes sure the bridge call has returned before the main looper runs what it
            // posted.
            bridge.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
        // Anything the bridge call posted to the main thread runs only when the looper idles here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data a button of the page passes to MyJSPhone.testWithParam, picked by a piece of it. */
    static String bridgeParam(String html, String piece) {
        // Each button carries its argument HTML-escaped in a data-p attribute, so the entities are
        // undone before the piece is searched for.
        Matcher m = Pattern.compile("data-p=\"([^\"]*)\"").matcher(html);
        while (m.find()) {
            // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and is not turned into "<".
            String p = m.group(1).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
                    .replace("&gt;", ">").replace("&amp;", "&");
            if (p.contains(piece)) return p;
        }
        // Every data-p value was checked and none contained the piece.
        throw new AssertionError("no button with " + piece);
    }
}
