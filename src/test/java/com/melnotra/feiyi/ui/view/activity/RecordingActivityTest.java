/*
 * Drives the camera screen under Robolectric with the wysaid CameraInstance. It covers switching
 * to the back camera, the torch, the filter panel, taking a picture that opens
 * RecordingImageActivity, and starting and stopping a video recording. Each test gets its
 * controller from a field, and the screen is paused, stopped and destroyed after every test even
 * when an assertion fails. Taps go through settleAndTap from
 * RecordingPlayerScrollSwitchActivityTest.
 */
package com.melnotra.feiyi.ui.view.activity;

import static com.melnotra.feiyi.ui.view.activity.RecordingPlayerScrollSwitchActivityTest.settleAndTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.wysaid.camera.CameraInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/** The camera screen takes a picture shown by RecordingImageActivity, records a video; RecordingRecordActivity. */
public class RecordingActivityTest extends AppTestBase {

    /**
     * JUnit makes a new test instance per test, so each test gets a fresh controller.
     */
    private final ActivityController<RecordingActivity> controller = Robolectric.buildActivity(RecordingActivity.class);

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void takesAPictureWithTheBackCameraTorchAndFilterAndShowsIt() throws IOException {
        RecordingActivity activity = controller.setup().get();
        View flash = activity.findViewById(R.id.activity_recording_flash);
        assertFalse(CameraInstance.getInstance().isBackFacing());   // starts on the front camera, no flash
        assertEquals(View.GONE, flash.getVisibility());
        settleAndTap(activity.findViewById(R.id.activity_recording_switch));
        assertTrue(CameraInstance.getInstance().isBackFacing());
        // The flash button appears only once the back camera is in use.
        assertEquals(View.VISIBLE, flash.getVisibility());
        settleAndTap(flash);
        // One tap on the flash button turns on torch mode.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraInstance.getInstance().getFlashMode());

        settleAndTap(activity.findViewById(R.id.activity_recording_filter));
        // Opening the filter panel hides the main controls until its down button closes it again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_recording_filter_sv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_fl_all_rl).getVisibility());
        settleAndTap(activity.findViewById(R.id.activity_recording_filter_2));
        settleAndTap(activity.findViewById(R.id.activity_recording_filter_rl_down));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_fl_all_rl).getVisibility());

        ((RadioButton) activity.findViewById(R.id.activity_recording_takeShoot_rb)).setChecked(true);
        // Photo mode hides the record button and shows the shutter.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_recording_recording).getVisibility());
        settleAndTap(activity.findViewById(R.id.activity_recording_takeShoot));
        // The picture is saved asynchronously; wait until a started activity is queued before
        // taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent show = shadowOf(activity).getNextStartedActivity();
        String path = show.getStringExtra("imagePath");
        try (FileInputStream in = new FileInputStream(path)) {
            assertEquals(0xFF, in.read());   // saved as a JPEG
        }
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The last broadcast carries the saved file's URI, announcing the new picture.
        assertEquals("file://" + path, broadcasts.get(broadcasts.size() - 1).getDataString());

        // The image screen is built from the same intent and must load the saved file into its
        // photo view.
        RecordingImageActivity image = Robolectric.buildActivity(RecordingImageActivity.class, show).setup().get();
        ImageView photo = image.findViewById(R.id.activity_recore_photoview);
        waitFor(() -> photo.getDrawable() != null);
    }

    @Test
    public void recordStartsOnceWhileWaitingAndEndsOnTheNextTap() {
        RecordingActivity activity = controller.setup().get();
        ((RadioButton) activity.findViewById(R.id.activity_recording_recording_rb)).setChecked(true);
        View record = activity.findViewById(R.id.activity_recording_recording);
        // Video mode shows the record button and hides the shutter.
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_recording_takeShoot).getVisibility());

        settleAndTap(record);
        // The first tap sets recordFilename; a tap before the start is confirmed must not change
        // it.
        String file = activity.recordFilename;
        record.performClick();   // the start has not answered yet: ignored
        assertEquals(file, activity.recordFilename);
        waitFor(() -> "Start recording OK".equals(ShadowToast.getTextOfLatestToast()));
        // Once started, the recording file already holds data.
        assertTrue(new File(file).length() > 0);

        // The next tap ends the recording, and the toast names the same file.
        settleAndTap(record);
        waitFor(() -> "End recording OK".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("Recorded as: " + file));
    }
}
