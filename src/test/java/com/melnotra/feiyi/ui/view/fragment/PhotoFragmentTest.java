package com.melnotra.feiyi.ui.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.model.Live;
import com.melnotra.feiyi.ui.view.activity.ImageBannerActivity;
import com.melnotra.feiyi.ui.view.activity.MainActivity;
import com.melnotra.feiyi.ui.view.activity.RecordingPlayerScrollSwitchActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** J4: the photo tab pages flickerExplore/getList; a video post plays, an image post opens its banner. */
public class PhotoFragmentTest extends AppTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainActivity main;
    private RecyclerView feed;

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private void openPhotoTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        main = c.get();
        ((RadioGroup) main.findViewById(R.id.main_tab_rg)).getChildAt(1).performClick();
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 2);
        feed = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.fragment_photo_rylv);
        waitFor(() -> count() > 0);
    }

    private int count() {
        return feed.getAdapter().getItemCount();
    }

    private Live post(int i) {
        return (Live) ((BaseRecyclerAdapter<?>) feed.getAdapter()).getItemByIndex(i);
    }

    /** The server's answer, read directly (the check goes through its API). */
    private static JsonObject api(String pathAndQuery) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(server.root() + "/v1/" + pathAndQuery).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** Drags the feed's refresh layout by dy (down > 0 refreshes; up < 0 scrolls to the end first, then loads more). */
    private void drag(float dy) {
        if (dy < 0) feed.scrollBy(0, 100000);
        View layout = (View) feed.getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int k = 1; k <= 4; k++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, 100, 400 + dy * k / 4, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }

    @SuppressWarnings("unchecked")
    private Activity tapAndOpen(int i) throws ClassNotFoundException {
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        feed.layout(0, 0, 1080, feed.getMeasuredHeight());
        feed.findViewHolderForAdapterPosition(i).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        opened.add(c);
        return c.get();
    }

    @Test
    public void photoTabOpensImagePostsInTheirBannerAndVideosInThePlayer() throws Exception {
        openPhotoTab();
        assertEquals(api("flickerExplore/getList?pageNo=1").getAsJsonArray("flickerExploreList").get(0).getAsJsonObject()
                .get("detailId").getAsString(), post(0).detailId);
        for (int i = 0; i < 2; i++) {
            String content = api("flickerExplore/getDetail?detailId=" + post(i).detailId).getAsJsonObject("flickerDetail").get("content").getAsString();
            Activity detail = tapAndOpen(i);
            assertEquals("1".equals(post(i).type), detail instanceof RecordingPlayerScrollSwitchActivity);
            assertEquals(detail instanceof ImageBannerActivity ? post(i).detailId : null, detail.getIntent().getStringExtra("detailId"));
            waitFor(() -> texts(detail.getWindow().getDecorView()).contains(content));
        }
    }

    /** Load-more appends the next page until the server's total; then a toast and no request; the player's OK result reloads page 1. */
    @Test
    public void loadMoreAppendsPagesUntilTheTotalAndReturningFromThePlayerReloads() throws Exception {
        openPhotoTab();
        int total = api("flickerExplore/getList?pageNo=1").get("totalCount").getAsInt();
        assertEquals(Math.min(5, total), count());
        while (count() < total) {
            int before = count();
            drag(-600);
            waitFor(() -> count() > before);
        }
        drag(-600);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(total, count());

        int video = "1".equals(post(0).type) ? 0 : 1;
        Activity player = tapAndOpen(video);
        player.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        shadowOf(main).receiveResult(player.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> count() == Math.min(5, total));
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
