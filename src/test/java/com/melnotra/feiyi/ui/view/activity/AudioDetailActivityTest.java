/*
 * Opens an inheritor's page with openFromList and picks a track by calling the page's bridge with
 * the data of the button whose index matches. It then starts the AudioDetailActivity that the page
 * requested. The first test steps through the list past both ends, then seeks and pauses against
 * the shadow main looper's clock. The second test finds the Timer thread that appears while a
 * track plays and checks that it ends once the activity is destroyed.
 */
package com.melnotra.feiyi.ui.view.activity;

import static com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivityTest.bridgeParam;
import static com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivityTest.callBridge;
import static com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivityTest.openFromList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** An inheritor's audio, opened from the link on the inheritor's page: play, pause, previous, next, seek. */
public class AudioDetailActivityTest extends AppTestBase {

    @Test
    public void playsTheTrackThePageChoseAndMovesSeeksAndPauses() {
        AppProjectDetailActivity d = openFromList(ICHPersonListActivity.class, 1); // 张继青
        Dialog loading = ShadowDialog.getLatestDialog();
        callBridge(d, bridgeParam(serverGet(shadowOf(d.web_view).getLastLoadedUrl()), "\"index\":\"2\""));
        assertNotSame(loading, ShadowDialog.getLatestDialog()); // it takes the event it posts on the main thread: a new loading bar
        shadowOf(d.web_view).performSuccessfulPageLoadClientCallbacks(); // it reloads on the event it posts
        Intent intent = shadowOf(d).getNextStartedActivity();
        assertEquals(AudioDetailActivity.class.getName(), intent.getComponent().getClassName());

        // The bridge only requested the audio screen, so it is started here from the recorded
        // intent.
        AudioDetailActivity a = start(AudioDetailActivity.class, intent);
        // The back view shows the track title once it has loaded, so the duration is read only
        // after that.
        waitFor(() -> "长生殿·小宴".contentEquals(a.back.getText()));
        // The track lasts 242 seconds, shown as minutes and seconds.
        assertEquals("04:02", a.end_time.getText().toString());
        assertEquals("长生殿·小宴", a.player.getTitleTextView().getText().toString());
        assertTrue(a.isPlay);

        // The down button moves to the next track. The second tap, past the last track, only shows
        // the end-of-list toast.
        tap(a.findViewById(R.id.act_audio_down));
        assertEquals("琵琶记·吃糠", a.back.getText().toString());
        tap(a.findViewById(R.id.act_audio_down));
        assertEquals(a.getString(R.string.audio_list_end), ShadowToast.getTextOfLatestToast());
        // Two taps up go back two tracks to the first one. A third tap shows the start-of-list
        // toast, and the title stays on the first track.
        tap(a.findViewById(R.id.act_audio_up));
        tap(a.findViewById(R.id.act_audio_up));
        assertEquals("牡丹亭·游园", a.back.getText().toString());
        tap(a.findViewById(R.id.act_audio_up));
        assertEquals(a.getString(R.string.audio_list_start), ShadowToast.getTextOfLatestToast());
        assertEquals("牡丹亭·游园", a.player.getTitleTextView().getText().toString());

        // A drag of the bar to a quarter of 05:10 seeks there; pausing holds the place, playing goes on from it.
        shadowOf(a.seekbar_progress).getOnSeekBarChangeListener().onProgressChanged(a.seekbar_progress, 25, true);
        assertEquals(77500, a.player.getCurrentPositionWhenPlaying(), 100);
        tap(a.act_audio_play);
        assertFalse(a.isPlay);
        long paused = a.player.getCurrentPositionWhenPlaying();
        // idleFor moves Robolectric's clock three seconds, so a paused player must report the same
        // position afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, a.player.getCurrentPositionWhenPlaying());
        tap(a.act_audio_play);
        assertTrue(a.isPlay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Once play resumes, three seconds of looper time must move the position by at least 3000
        // ms.
        assertTrue(a.player.getCurrentPositionWhenPlaying() >= paused + 3000);
    }

    @Test
    public void leavingWhileATrackPlaysStopsItsClock() {
        AppProjectDetailActivity d = openFromList(ICHPersonListActivity.class, 1);
        callBridge(d, bridgeParam(serverGet(shadowOf(d.web_view).getLastLoadedUrl()), "\"index\":\"1\""));
        // Timer threads that already exist are noted first, so only the one this activity starts
        // is counted.
        Set<Thread> before = clocks();
        // A controller is used so the activity can be taken through pause, stop and destroy
        // explicitly.
        ActivityController<AudioDetailActivity> audio = Robolectric.buildActivity(AudioDetailActivity.class, shadowOf(d).getNextStartedActivity()).setup();
        waitFor(() -> audio.get().isPlay);
        Set<Thread> running = clocks();
        running.removeAll(before);
        assertEquals(1, running.size());
        audio.pause().stop().destroy();
        // The Timer thread stops after the activity is destroyed but may take a moment, so the
        // test waits instead of checking at once.
        waitFor(() -> !running.iterator().next().isAlive());
    }

    /** The live threads of java.util.Timer, which the progress clock runs on. */
    private static Set<Thread> clocks() {
        Set<Thread> clocks = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread "Timer-" followed by a number when no name is
            // given.
            if (t.getName().startsWith("Timer-") && t.isAlive()) clocks.add(t);
        }
        return clocks;
    }
}
