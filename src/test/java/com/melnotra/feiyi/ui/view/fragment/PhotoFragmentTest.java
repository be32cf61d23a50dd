/*
 * Tests the photo tab, tab 1 of MainActivity, against the test server's own answers, which it
 * fetches through api. The first test matches the feed's first post to the server list. It also
 * checks that a post of type 1 opens the player, while any other post opens the image banner with
 * its detailId, and that each shows the post's content. The second test pages through load-more up
 * to the server total, expects the no-more toast, and checks that the player's OK result reloads
 * the first page.
 */
package com.melnotra.feiyi.ui.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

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

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The photo tab pages flickerExplore/getList; a video post plays, an image post opens its banner. */
public class PhotoFragmentTest extends AppTestBase {

    private MainActivity main;
    private RecyclerView feed;

    private void openPhotoTab() {
        feed = openTab(1).findViewById(R.id.fragment_photo_rylv);
        main = (MainActivity) feed.getContext();
        waitFor(() -> count() > 0);
    }

    private int count() {
        return feed.getAdapter().getItemCount();
    }

    private Live post(int i) {
        return (Live) ((BaseRecyclerAdapter<?>) feed.getAdapter()).getItemByIndex(i);
    }

    /** The server's answer, read directly (the check goes through its API). */
    private static JsonObject api(String pathAndQuery) {
        // Fetches the path under /v1/ directly from the server and returns only the data object of
        // its JSON answer.
        return JsonParser.parseString(serverGet(server.root() + "/v1/" + pathAndQuery)).getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void photoTabOpensImagePostsInTheirBannerAndVideosInThePlayer() {
        openPhotoTab();
        assertEquals(api("flickerExplore/getList?pageNo=1").getAsJsonArray("flickerExploreList").get(0).getAsJsonObject()
                .get("detailId").getAsString(), post(0).detailId);
        for (int i = 0; i < 2; i++) {
            String content = api("flickerExplore/getDetail?detailId=" + post(i).detailId).getAsJsonObject("flickerDetail").get("content").getAsString();
            Activity detail = openItem(feed, i);
            // Type 1 must open the player and every other type must not; only the banner receives
            // the detailId extra, and the player's value is null.
            assertEquals("1".equals(post(i).type), detail instanceof RecordingPlayerScrollSwitchActivity);
            assertEquals(detail instanceof ImageBannerActivity ? post(i).detailId : null, detail.getIntent().getStringExtra("detailId"));
            waitFor(() -> shows(detail.getWindow().getDecorView(), content));
        }
    }

    /** Load-more appends the next page until the server's total; then a toast and no request; the player's OK result reloads page 1. */
    @Test
    public void loadMoreAppendsPagesUntilTheTotalAndReturningFromThePlayerReloads() {
        openPhotoTab();
        int total = api("flickerExplore/getList?pageNo=1").get("totalCount").getAsInt();
        // The first page holds at most five posts: with a total of 3 the feed shows 3, and with 12
        // it shows 5.
        assertEquals(Math.min(5, total), count());
        // Each upward drag of 600 px on the feed's parent must add items, and the loop stops once
        // the count reaches the server total.
        while (count() < total) {
            int before = count();
            drag((ViewGroup) feed.getParent(), -600);
            waitFor(() -> count() > before);
        }
        drag((ViewGroup) feed.getParent(), -600);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(total, count());

        // Uses post 0 if it is a video and post 1 otherwise, so one of the first two posts must be
        // of type 1.
        int video = "1".equals(post(0).type) ? 0 : 1;
        Activity player = openItem(feed, video);
        player.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // The player's OK result is delivered to MainActivity by hand with the player's own
        // intent, after which the feed must shrink back to the first page's size.
        shadowOf(main).receiveResult(player.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> count() == Math.min(5, total));
    }
}
