/*
 * Starts the recording screen the way its launcher does. A plain Activity calls launcher with one
 * of RecordingActivity's effect configs, and the intent it started is used to build
 * RecordingRecordActivity, so the screen gets the launcher's own extras. After setup the shared
 * CameraInstance must report an open camera. Tapping complete must then make the screen finish.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.wysaid.camera.CameraInstance;

/** The recording screen opened by its launcher holds the camera and closes once the recording is finished. */
public class RecordingRecordActivityTest extends AppTestBase {

    @Test
    public void completeEndsTheRecordingAndCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher only starts the activity. Its intent is collected from the caller's shadow
        // on the next line.
        RecordingRecordActivity.launcher(caller, RecordingActivity.EFFECT_CONFIGS[1]);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        RecordingRecordActivity activity = Robolectric.buildActivity(RecordingRecordActivity.class, intent).setup().get();
        assertTrue(CameraInstance.getInstance().isCameraOpened());

        RecordingPlayerScrollSwitchActivityTest.settleAndTap(activity.findViewById(R.id.activity_recording_record_complete));
        waitFor(activity::isFinishing);
    }
}
