/*
 * Checks My Collections: the type tabs, paging with pull-up, opening an item's detail, deleting
 * one, and a load-more that races a reload the server holds back. collect first empties the
 * signed-in account's collections on the shared stub server, then adds the given ids in order, so
 * each test starts from a known list with the newest item on top. drag fakes finger drags on the
 * pull-to-refresh view. detailIdAt reads the activity's own model list rather than its views.
 */
package com.melnotra.feiyi.ui.view.activity;

import static com.melnotra.feiyi.ui.view.activity.MyMessageListActivityTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.Collection;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** My collections by type; one opens its detail screen, one is deleted. */
public class MyCollectionActivityTest extends AppTestBase {

    /**
     * Signs lishifu in with no collections (the stub server lives for the whole run), then collects
     * the items the way the detail screens' buttons do, newest last.
     */
    private static void collect(String... ids) throws Exception {
        login("lishifu", "123456");
        // A reply may hold only part of the list, so fetching and deleting repeat until a fetch
        // comes back empty.
        JSONArray old;
        do {
            String[] reply = new String[1];
            // String.valueOf turns a null reply into "null", so the wait always ends; the JSON
            // parse below then fails on it.
            AppHtlmUtils.Get(QXApplication.getContext(), "personalCollect/getMyCollection", null, (ok, r) -> reply[0] = String.valueOf(r));
            waitFor(() -> reply[0] != null);
            old = new JSONObject(reply[0]).getJSONObject("data").getJSONArray("collectionData");
            // Every reply is counted whatever its outcome, so the wait below ends once each delete
            // has answered, not only the ones that succeeded.
            AtomicInteger gone = new AtomicInteger();
            for (int i = 0; i < old.length(); i++) {
                Map<String, String> keys = new HashMap<>();
                keys.put("detailId", old.getJSONObject(i).getString("detailId"));
                AppHtlmUtils.Post(QXApplication.getContext(), "personalCollect/deleteCollection", keys, (ok, r) -> gone.incrementAndGet());
            }
            // Copied into an effectively final local because the lambda cannot capture old, which
            // the loop reassigns.
            int n = old.length();
            waitFor(() -> gone.get() == n);
        } while (old.length() > 0);
        AtomicInteger done = new AtomicInteger();
        for (String id : ids) {
            // Each collect is awaited before the next one is sent, so the server records them in
            // the given order and the last id becomes the newest.
            AppHtlmUtils.collectionOrPraise(QXApplication.getContext(), true, id, true, null, (ok, r) -> done.incrementAndGet());
            waitFor(() -> done.get() > 0);
            // Reset so the next id waits for its own reply rather than an earlier one.
            done.set(0);
        }
    }

    /** A finger drag on a pull-to-refresh container: up loads more, down refreshes. */
    static void drag(View spring, boolean up) {
        long t = SystemClock.uptimeMillis();
        // An up drag runs from y 900 to 100, and a down drag from 100 to 900: eight moves of 100
        // px, 16 ms apart, then release at 200 ms at the far end.
        float from = up ? 900 : 100;
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, from, 0));
        for (int i = 1; i <= 8; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 200, from + (up ? -100 : 100) * i, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 200, from + (up ? -800 : 800), 0));
    }

    private static String detailIdAt(MyCollectionActivity screen, int i) {
        // Casts an item of the activity's model list; index 0 is the top of the list.
        return ((Collection) screen.models.get(i)).detailId;
    }

    @Test
    public void collectionsByTypeOpenTheirDetailAndOneIsDeleted() throws Exception {
        collect("p1", "p2", "i1");
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        waitFor(() -> screen.adapter != null);
        RecyclerView tabs = laidOut(screen.findViewById(R.id.activity_mycollection_ryl));
        // Ten type tabs. The first one is selected when the screen opens.
        assertEquals(10, tabs.getAdapter().getItemCount());
        assertEquals("非遗精粹", ((TextView) tabs.getChildAt(0).findViewById(R.id.item_activity_title)).getText().toString());
        // Of p1, p2 and i1, only the two p items belong to the first type, with the newest, p2, on
        // top.
        assertEquals(2, screen.adapter.getItemCount());
        assertEquals("p2", detailIdAt(screen, 0));

        RecyclerView list = laidOut(screen.findViewById(R.id.recycler));
        list.getChildAt(0).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppProjectDetailActivity.class.getName(), open.getComponent().getClassName());
        // Builds the detail screen from the exact intent the tap started, to check the id it
        // carries.
        ActivityController<AppProjectDetailActivity> detail = Robolectric.buildActivity(AppProjectDetailActivity.class, open).setup();
        assertEquals("p2", detail.get().detailId);
        detail.pause().stop().destroy(); // off the app-wide EventBus again

        // Deleting the top item, p2, leaves p1 as the only item of this type.
        list.getChildAt(0).findViewById(R.id.item_detele).performClick();
        waitFor(() -> screen.adapter.getItemCount() == 1);
        assertEquals("已删除收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("p1", detailIdAt(screen, 0));

        tabs.getChildAt(1).performClick(); // 非遗传人
        // The second tab lists only i1, which also opens the project detail screen.
        waitFor(() -> screen.adapter.getItemCount() == 1 && "i1".equals(detailIdAt(screen, 0)));
        laidOut(screen.findViewById(R.id.recycler)).getChildAt(0).performClick();
        assertEquals(AppProjectDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoadMoreWhileTheReloadAfterADeleteIsSlowShowsEachCollectionOnce() throws Exception {
        collect("p1", "p2", "p3", "p4", "p5", "p6", "p7");
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        waitFor(() -> screen.adapter != null);
        // The server holds back the next getMyCollection request until release, so the reload
        // after the delete stays pending.
        server.holdNext("personalCollect/getMyCollection");
        // Seven were collected, so the first page shows five, p7 down to p3, and the top one is
        // deleted.
        laidOut(screen.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.item_detele).performClick(); // p7
        waitFor(() -> "已删除收藏".equals(ShadowToast.getTextOfLatestToast()) && server.holding());
        drag(screen.findViewById(R.id.springview), true);
        // The held reload has not answered yet, but the load-more has: the list starts at p6 and
        // holds five items.
        waitFor(() -> "p6".equals(detailIdAt(screen, 0)));
        assertEquals(5, screen.adapter.getItemCount());
        server.release();
        drag(screen.findViewById(R.id.springview), true);
        // Once the held reload is released and one more page is pulled, the six remaining items
        // show once each, with p1 last.
        waitFor(() -> screen.adapter.getItemCount() == 6);
        assertEquals("p1", detailIdAt(screen, 5));
    }

    @Test
    public void moreCollectionsLoadPageByPageAndAnEmptyTypeSaysSo() throws Exception {
        collect("p1", "p2", "p3", "p4", "p5", "p6", "p7");
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        waitFor(() -> screen.adapter != null);
        // Seven collected, first page of five: p7 down to p3.
        assertEquals("the server's page", 5, screen.adapter.getItemCount());
        drag(screen.findViewById(R.id.springview), true);
        // One pull-up fetches the last two, p2 and p1, which go below p3.
        waitFor(() -> screen.adapter.getItemCount() == 7);
        assertEquals("p7", detailIdAt(screen, 0));
        assertEquals("p1", detailIdAt(screen, 6));
        drag(screen.findViewById(R.id.springview), true);
        // A further pull-up finds nothing more: the no-more-data toast shows and the count stays
        // at 7.
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, screen.adapter.getItemCount());

        laidOut(screen.findViewById(R.id.activity_mycollection_ryl)).getChildAt(2).performClick(); // 非遗展厅
        // The empty-state text view is looked up by id after the switch to the empty type, so the
        // test waits until it exists.
        waitFor(() -> screen.findViewById(R.id.center_text_view) != null);
        assertEquals("暂无收藏", ((TextView) screen.findViewById(R.id.center_text_view)).getText().toString());
    }
}
