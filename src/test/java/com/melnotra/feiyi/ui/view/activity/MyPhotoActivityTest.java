/*
 * Exercises the signed-in user's own post list against the test server. After publishing a new
 * post, it checks the first row's review state and play icon, then toggles praise on that row. It
 * opens a video post and an image post to their screens and deletes the new post. A second test
 * checks that a signed-out load shows the error and reload button, and that reload after login
 * brings the list back. Rows are located by detailId through rowOf and laid out with laidOut
 * before each child lookup.
 */
package com.melnotra.feiyi.ui.view.activity;

import static com.melnotra.feiyi.ui.view.activity.MyMessageListActivityTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;


import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.Live;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** An inheritor's own posts; praised, opened and deleted. */
public class MyPhotoActivityTest extends AppTestBase {

    /**
     * Returns -1 when no model carries the id, which is how the deletion is confirmed.
     */
    private static int rowOf(MyPhotoActivity screen, String detailId) {
        for (int i = 0; i < screen.models.size(); i++) if (detailId.equals(screen.models.get(i).detailId)) return i;
        return -1;
    }

    private static TextView praise(MyPhotoActivity screen, int row) {
        // Lays the list out again on every call, so the text read is from the freshly bound row
        // after the count changes.
        return laidOut(screen.recycler).getChildAt(row).findViewById(R.id.item_num);
    }

    @Test
    public void ownPostsArePraisedOpenedAndOneIsDeleted() {
        login("demo", "123456");
        Map<String, String> post = new HashMap<>();
        post.put("content", "我的新作品：十二生肖剪纸");
        post.put("resourceType", "0");
        boolean[] posted = new boolean[1];
        // The post is published with resourceType "0"; its row is later expected to hide the play
        // icon and open the image detail.
        AppHtlmUtils.Post(QXApplication.getContext(), "flickerExplore/pubSdfy", post, (ok, r) -> posted[0] = ok);
        waitFor(() -> posted[0]);

        MyPhotoActivity screen = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
        waitFor(() -> screen.adapter != null);
        // Kept so its detailId can still be checked after deletion, when row 0 holds another post.
        Live mine = screen.models.get(0);
        assertEquals("审核中", ((TextView) laidOut(screen.recycler).getChildAt(0).findViewById(R.id.item_state)).getText().toString());
        assertEquals(View.GONE, screen.recycler.getChildAt(0).findViewById(R.id.item_my_photo_play).getVisibility());
        // The row for detailId f6 is expected to show the play icon and to open the video player.
        int video = rowOf(screen, "f6");
        assertEquals(View.VISIBLE, screen.recycler.getChildAt(video).findViewById(R.id.item_my_photo_play).getVisibility());

        // Praise toggles: the first tap raises the count from 0 to 1, the second brings it back to
        // 0, each confirmed by the server before the text changes.
        praise(screen, 0).performClick();
        waitFor(() -> "1".equals(praise(screen, 0).getText().toString()));
        praise(screen, 0).performClick();
        waitFor(() -> "0".equals(praise(screen, 0).getText().toString()));

        laidOut(screen.recycler).getChildAt(video).performClick();
        assertEquals(RecordingPlayerScrollSwitchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        laidOut(screen.recycler).getChildAt(0).performClick();
        assertEquals(PhotoImgDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Counted before deleting so the drop by one can be awaited.
        int count = screen.adapter.getItemCount();
        laidOut(screen.recycler).getChildAt(0).findViewById(R.id.item_my_photo_detele).performClick();
        waitFor(() -> screen.adapter.getItemCount() == count - 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, rowOf(screen, mine.detailId));
    }

    @Test
    public void signedOutTheScreenShowsTheErrorAndReloads() {
        // Built before login, so the load fails and the error state is shown.
        MyPhotoActivity signedOut = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
        waitFor(() -> "网络异常，服务器无响应".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.btn_reload).getVisibility());
        // The list stays hidden while the error and reload button are up.
        assertFalse(signedOut.recycler.isShown());

        login("demo", "123456");
        signedOut.findViewById(R.id.btn_reload).performClick();
        // Reload must both fetch data and make the list visible again.
        waitFor(() -> signedOut.adapter != null && signedOut.recycler.isShown());
    }
}
