package com.melnotra.feiyi.ui.view.activity;

import static com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivityTest.bridgeParam;
import static com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivityTest.openFromList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J28: an inheritor's audio, opened from the link on the inheritor's page: play, pause, previous, next, seek. */
public class AudioDetailActivityTest extends AppTestBase {

    @Test
    public void playsTheTrackThePageChoseAndMovesSeeksAndPauses() {
        AppProjectDetailActivity d = openFromList(ICHPersonListActivity.class, 1); // 张继青
        d.testWithParam(bridgeParam(serverGet(shadowOf(d.web_view).getLastLoadedUrl()), "\"index\":\"2\""));
        shadowOf(d.web_view).performSuccessfulPageLoadClientCallbacks(); // it reloads on the event it posts
        Intent intent = shadowOf(d).getNextStartedActivity();
        assertEquals(AudioDetailActivity.class.getName(), intent.getComponent().getClassName());

        AudioDetailActivity a = start(AudioDetailActivity.class, intent);
        waitFor(() -> "长生殿·小宴".contentEquals(a.back.getText()));
        assertEquals("04:02", a.end_time.getText().toString());
        assertEquals("长生殿·小宴", a.player.getTitleTextView().getText().toString());
        assertTrue(a.isPlay);

        tap(a.findViewById(R.id.act_audio_down));
        assertEquals("琵琶记·吃糠", a.back.getText().toString());
        tap(a.findViewById(R.id.act_audio_down));
        assertEquals(a.getString(R.string.audio_list_end), ShadowToast.getTextOfLatestToast());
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, a.player.getCurrentPositionWhenPlaying());
        tap(a.act_audio_play);
        assertTrue(a.isPlay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(a.player.getCurrentPositionWhenPlaying() >= paused + 3000);
    }
}
