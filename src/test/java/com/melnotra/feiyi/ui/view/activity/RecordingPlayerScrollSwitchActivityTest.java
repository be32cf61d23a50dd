package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.data.PhotoVideoPageParamBean;
import com.melnotra.feiyi.ui.adapter.RecordingPlayerPageAdapter;
import com.melnotra.feiyi.ui.model.Live;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Swipe through flicker videos, fetching neighbours; praise, collect and share a page. */
public class RecordingPlayerScrollSwitchActivityTest extends AppTestBase {

    /** Opens the player as PhotoFragment does: the tapped Live posted sticky, then the screen. */
    private RecordingPlayerScrollSwitchActivity open(String detailId) {
        Live live = new Live();
        live.detailId = detailId;
        live.type = "1";
        live.favourType = "MODEL_INHERITORS_EXPLORE";
        EventBus.getDefault().postSticky(new MessageEvent(live.toString()));
        return start(RecordingPlayerScrollSwitchActivity.class);
    }

    /** Runs the main looper with the clock moving, for the screen's 200 ms delays and scrolling. */
    static void settle() {
        // Ten steps of 100 ms give one second of looper time, several times the screen's 200 ms
        // delays.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A tap; xUtils drops a click that follows another within 300 ms, as a finger would not. */
    static void settleAndTap(View view) {
        try {
            // Both clocks move past 300 ms: real time by sleeping, the main looper's by idling, so
            // the click filter lets the tap through whichever clock it reads.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(310));
        view.performClick();
    }

    static String text(RecyclerView pages, int position, int id) {
        // findViewByPosition returns null for a page that is not laid out, so callers settle
        // before reading text.
        View page = pages.getLayoutManager().findViewByPosition(position);
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** favour/ispraandcoll of the logged-in user, through the app's request code. */
    static String flags(String detailId) {
        Map<String, String> keys = new HashMap<>();
        keys.put("detailId", detailId);
        // A one-element array, so the callback can hand back the reply; it stays null until the
        // server has answered.
        String[] answer = new String[1];
        AppHtlmUtils.Get(QXApplication.getContext(), "favour/ispraandcoll", keys, (ok, json) -> answer[0] = json);
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void swipeToNextVideoFetchesItsNeighbourAndPraiseCollectShareReachTheServer() {
        login("demo", "123456");
        RecordingPlayerScrollSwitchActivity activity = open("f2");
        RecyclerView pages = activity.findViewById(R.id.mRecyclerView);
        RecordingPlayerPageAdapter adapter = (RecordingPlayerPageAdapter) pages.getAdapter();
        // f2 is the newest video: no previous one, f4 after it
        waitFor(() -> adapter.getItemCount() == 2);
        // The adapter may already hold both items before the pages are laid out; settling first
        // gives position 0 a view.
        settle();
        assertEquals("现场剪纸演示，三分钟一幅窗花。", text(pages, 0, R.id.live_thumb_title));

        // swiping up to the last page asks for its detail, which brings the next video (f6)
        pages.smoothScrollToPosition(1);
        settle();
        // Three items now: f2, f4, and the f6 brought by f4's detail.
        waitFor(() -> adapter.getItemCount() == 3);
        assertEquals("f6", adapter.getItemByIndex(2).detailId);
        settle();
        // Position 1 is f4; this view is kept for the praise, collect and share taps below.
        View page = pages.getLayoutManager().findViewByPosition(1);
        assertEquals("龙舞排练花絮。", text(pages, 1, R.id.live_thumb_title));
        assertEquals("9", text(pages, 1, R.id.act_fabulous_num));

        settleAndTap(page.findViewById(R.id.act_fabulous));
        // A successful praise raises the shown count by one, from 9 to 10.
        waitFor(() -> "10".equals(text(pages, 1, R.id.act_fabulous_num)));
        settleAndTap(page.findViewById(R.id.act_collection));
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.collection_sucess)));
        // Page 1 is f4, so its flags must show both the praise and the collect.
        String flags = flags("f4");
        assertTrue(JsonUtil.requestJSONBooleanKey(flags, "praiseFlag"));
        assertTrue(JsonUtil.requestJSONBooleanKey(flags, "collectionFlag"));
        assertEquals("10", JsonUtil.requestJSONStringKey(flags, "praiseNum"));

        settleAndTap(page.findViewById(R.id.shard));
        UMWeb web = sharedPage();
        // The shared link is the video file under the test server's root, not the detail page.
        assertEquals(server.root() + "/media/f4.mp4", web.getUrl());
        assertEquals("李师傅", web.getTitle());
    }

    @Test
    public void aPushedVideoOpenedAfterOneFromTheFeedShowsOnlyItsOwnPages() {
        RecordingPlayerScrollSwitchActivity fromFeed = open("f2");
        // The feed's screen must have loaded its pages first, so any late answer for f2 would land
        // during the pushed screen's run.
        waitFor(() -> fromFeed.mRecyclerView.getAdapter().getItemCount() == 2);
        // Later a push opens f6 the way QXApplication does: the feed's f2 does not come again.
        PhotoVideoPageParamBean bean = new PhotoVideoPageParamBean();
        bean.id = "f6";
        bean.favourType = "MODEL_INHERITORS_EXPLORE";
        RecordingPlayerScrollSwitchActivity pushed = start(RecordingPlayerScrollSwitchActivity.class,
                new Intent(QXApplication.getContext(), RecordingPlayerScrollSwitchActivity.class)
                        .putExtras(RecordingPlayerScrollSwitchActivity.buildIntentData(bean)));
        RecordingPlayerPageAdapter adapter = (RecordingPlayerPageAdapter) pushed.mRecyclerView.getAdapter();
        waitFor(() -> adapter.getItemCount() >= 2);
        appGet("flickerExplore/getDetail", new HashMap<>(Map.of("detailId", "f6"))); // any earlier request has been answered too
        settle();
        // Only f6 and its newer neighbour f4, in that order: nothing from the feed's sticky f2.
        assertEquals(2, adapter.getItemCount());
        assertEquals("f4", adapter.getItemByIndex(0).detailId);
        assertEquals("f6", adapter.getItemByIndex(1).detailId);
    }

    /** Drags the refresh layout by dy pixels and lets go, as a finger pulling at an edge. */
    static void pull(View layout, float dy) {
        // All four events share the down time t and come 10 ms apart, as one gesture.
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // The drag moves in two steps, half then the full dy, before the finger lifts.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    @Test
    public void edgesWithoutNeighbourAndUnknownPostAreToldToTheUser() {
        RecordingPlayerScrollSwitchActivity activity = open("f2");
        RecyclerView pages = activity.findViewById(R.id.mRecyclerView);
        waitFor(() -> pages.getAdapter().getItemCount() == 2);
        settle();
        // f2 has no newer video: pulling down at the top says so and asks nothing
        pull(activity.findViewById(R.id.mSmartRefreshLayout), 600);
        assertEquals("已经到顶了", ShadowToast.getTextOfLatestToast());
        // Still two items: the pull at the top sent no request and added no page.
        assertEquals(2, pages.getAdapter().getItemCount());

        // a post that is gone: the server's message is shown, no page
        RecordingPlayerScrollSwitchActivity gone = open("f999");
        waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
        // No page is added for a post the server does not know.
        assertEquals(0, ((RecyclerView) gone.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
    }
}
