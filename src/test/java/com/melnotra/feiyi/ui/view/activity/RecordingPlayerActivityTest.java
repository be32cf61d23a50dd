/*
 * Drives the single-video player under Robolectric. A Live for post f6 is posted as a sticky
 * EventBus message before the activity is built, so it is already waiting when the screen starts.
 * The test then waits until the title and praise count are filled in and taps collect. It checks
 * the result twice: once by the toast, and once by asking the server for the logged-in user's
 * flags through the sibling test's flags helper. The close method tears the activity down and
 * drops sticky events, so a later test cannot receive this Live.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.Live;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.utils.network.JsonUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The single video player, filled from flickerExplore/getDetail; collecting reaches the server. */
public class RecordingPlayerActivityTest extends AppTestBase {

    private ActivityController<RecordingPlayerActivity> controller;

    @After
    public void close() {
        // The controller is only set inside the test, so this teardown expects every test in the
        // class to build one.
        controller.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void showsTheVideoPostAndCollectsIt() {
        login("demo", "123456");
        Live live = new Live();
        live.detailId = "f6";
        live.type = "1";
        live.favourType = "MODEL_INHERITORS_EXPLORE";
        EventBus.getDefault().postSticky(new MessageEvent(live.toString()));
        controller = Robolectric.buildActivity(RecordingPlayerActivity.class).setup();
        RecordingPlayerActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.live_thumb_title);
        waitFor(() -> "新琴试音。".equals(title.getText().toString()));
        assertEquals("2", ((TextView) activity.findViewById(R.id.act_fabulous_num)).getText().toString());

        // settleAndTap waits past the 300 ms click guard first, so this tap is not swallowed as a
        // double click.
        RecordingPlayerScrollSwitchActivityTest.settleAndTap(activity.findViewById(R.id.act_collection));
        waitFor(() -> activity.getString(R.string.collection_sucess).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(JsonUtil.requestJSONBooleanKey(RecordingPlayerScrollSwitchActivityTest.flags("f6"), "collectionFlag"));
    }
}
