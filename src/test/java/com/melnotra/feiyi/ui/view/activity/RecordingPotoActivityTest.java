/*
 * Publishes posts from RecordingPotoActivity under Robolectric. Files are picked in
 * PictureSelector's own gallery screen, which is built from the intent the app started. Each test
 * then reads the result back from the server through the app's request code. The setup seeds the
 * phone gallery, starts the screen and lets the clock run. tapAdd, pickInGallery and publish
 * mirror the user's steps in that order: choose a kind in the bottom sheet, tick files, then fill
 * the text and send. The settle overload with a condition is the common wait: it moves the looper
 * clock while giving background threads real time, so upload and request callbacks can land.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cocosw.bottomsheet.BottomSheet;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;

/**
 * Publish a post with images (multipart upload) or one video (sts/token, OSS put, mts/transcode),
 * picked in PictureSelector's own gallery over a phone gallery of test files.
 */
public class RecordingPotoActivityTest extends AppTestBase {

    /**
     * Kept so that close can pause, stop and destroy the same instance that the setup built.
     */
    private ActivityController<RecordingPotoActivity> controller;
    private RecordingPotoActivity activity;

    @Before
    public void gallery() throws Exception {
        // The gallery is seeded before the screen exists, so the picker lists these test files
        // when it opens.
        MyDataInfoActivityTest.gallery(1, Color.rgb(40, 90, 160), Color.rgb(80, 90, 160), Color.rgb(120, 90, 160));
        controller = Robolectric.buildActivity(RecordingPotoActivity.class).setup();
        activity = controller.get();
        // PictureSelector takes taps within 600 ms of the phone's start (SystemClock) for double taps
        settle();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Has no exit condition, so it always runs all 15 steps: 1.5 s of looper time, well past the
     * 600 ms start window noted in the setup.
     */
    static void settle() {
        settle(() -> false, 15);
    }

    /** Runs the main looper with its clock moving until the condition holds, up to n tenths of a second. */
    static boolean settle(java.util.function.BooleanSupplier condition, int n) {
        // The condition is checked before each step, so a condition that already holds returns at
        // once without moving the clock.
        for (int i = 0; i < n; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            // Each step advances the main looper by 100 ms and also sleeps 20 ms of real time, so
            // work on other threads can post its results. With n = 100 that gives up to 10 s of
            // looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The final check is returned, so callers can assert that the wait succeeded instead of
        // failing later on stale state.
        return condition.getAsBoolean();
    }

    private RecyclerView grid(Activity screen, int id) {
        RecyclerView grid = screen.findViewById(id);
        // Robolectric does not lay the views out by itself. Measuring at 480 by 800 and laying out
        // creates the RecyclerView's children, so getChildAt and findViewHolderForAdapterPosition
        // have holders to return.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    /** Taps the add cell; with a type (0 images, 1 video) picks it in the sheet shown first. */
    private void tapAdd(int type) {
        RecyclerView picked = grid(activity, R.id.recycler);
        // The add cell is the last adapter position. With nothing picked the count is 1, so last
        // is 0.
        int last = picked.getAdapter().getItemCount() - 1;
        picked.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.ivPicture).performClick();
        if (type >= 0) {
            // The sheet is taken from the latest dialog, so it must have been shown by the click
            // just above. A negative type skips this step, for the case where no sheet is
            // expected.
            AbsListView sheet = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
            sheet.performItemClick(null, type, sheet.getAdapter().getItemId(type));
        }
    }

    /** In the gallery the app opened: ticks the first count items and taps complete. */
    private void pickInGallery(int count) {
        // The picker is built from the intent the screen started, so it receives the app's own
        // selection settings.
        Activity picker = Robolectric.buildActivity(PictureSelectorSupporterActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        settle();
        RecyclerView grid = grid(picker, com.luck.picture.lib.R.id.recycler);
        for (int i = 1; i <= count; i++) {   // child 0 is the camera cell
            grid.getChildAt(i).findViewById(com.luck.picture.lib.R.id.btnCheck).performClick();
            settle();
        }
        picker.findViewById(com.luck.picture.lib.R.id.ps_complete_select).performClick();
        // The screen's grid holds the picked files plus the add cell, so picking 2 files must give
        // 3 cells.
        assertTrue(settle(() -> grid(activity, R.id.recycler).getAdapter().getItemCount() == count + 1, 100));
    }

    private void publish(String content) {
        ((EditText) activity.findViewById(R.id.act_content)).setText(content);
        RecordingPlayerScrollSwitchActivityTest.settleAndTap(activity.findViewById(R.id.activity_my_message_release_tv));
    }

    /** The newest of my posts, from personalFlicker/getFlicker. */
    private static JSONObject myNewestPost() throws Exception {
        String[] answer = new String[1];
        AppHtlmUtils.Get(QXApplication.getContext(), "personalFlicker/getFlicker", new HashMap<>(), (ok, json) -> answer[0] = json);
        waitFor(() -> answer[0] != null);
        // Index 0 of flickerExploreList is taken as the newest post; the tests rely on the server
        // listing newest first.
        return new JSONObject(answer[0]).getJSONObject("data").getJSONArray("flickerExploreList").getJSONObject(0);
    }

    @Test
    public void postWithTwoImagesUploadsThemAndIsPublished() throws Exception {
        login("demo", "123456");
        tapAdd(0);
        pickInGallery(2);
        publish("新年剪纸，两幅");
        // Success is judged by the screen finishing within 100 steps, and only then is the toast
        // read.
        assertTrue(settle(activity::isFinishing, 100));
        assertEquals(activity.getString(R.string.end_sucess), ShadowToast.getTextOfLatestToast());

        JSONObject post = myNewestPost();
        assertEquals("新年剪纸，两幅", post.getString("content"));
        assertEquals("2", post.getString("statusCode"));
        JSONArray imgs = post.getJSONArray("imgList");
        assertEquals(2, imgs.length());
        try (InputStream in = new URL(imgs.getJSONObject(0).getString("imgUrl")).openStream()) {
            assertEquals(0xFF, in.read());   // a JPEG came through
        }
    }

    @Test
    public void postWithOneVideoGoesToOssAndIsTranscoded() throws Exception {
        login("lishifu", "123456");
        tapAdd(1);
        pickInGallery(1);
        tapAdd(-1);   // the type is set: straight to the picker, which is full
        assertEquals(activity.getString(R.string.select_update_cantMore), ShadowToast.getTextOfLatestToast());

        publish("龙舞排练全程");
        assertTrue(settle(activity::isFinishing, 150));
        assertEquals(activity.getString(R.string.end_sucess), ShadowToast.getTextOfLatestToast());
        JSONObject post = myNewestPost();
        assertEquals("龙舞排练全程", post.getString("content"));
        assertEquals("1", post.getString("type"));
        assertEquals("2", post.getString("statusCode"));
        String video = post.getString("videoUrl");
        // The stored video URL must sit under the server's OSS path for videos, so the file went
        // through the put and not the multipart upload.
        assertTrue(video, video.startsWith(server.root() + "/oss/opt/sdfy/video/"));
        try (InputStream in = new URL(video).openStream()) {
            // The whole stored file is read back and its length compared, so a truncated upload
            // would fail here.
            assertEquals(4096, in.readAllBytes().length);
        }
    }

    @Test
    public void emptyPostNoFileCancelRemovalAndLoggedOutAreHandled() {
        // These two toasts are read right after the tap, with no wait.
        publish("");
        assertEquals(activity.getString(R.string.please_edit_content), ShadowToast.getTextOfLatestToast());
        publish("只有文字");
        assertEquals(activity.getString(R.string.please_select_update_file), ShadowToast.getTextOfLatestToast());

        tapAdd(2);   // cancel in the sheet: no gallery
        // Cancelling the sheet must start no activity, so the next started intent is null.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // a picked video removed again: the type is forgotten and the sheet asks anew
        tapAdd(1);
        pickInGallery(1);
        // Child 0 is the picked video. Deleting it leaves only the add cell, so the count drops
        // back to 1.
        grid(activity, R.id.recycler).getChildAt(0).findViewById(R.id.llDelete).performClick();
        assertEquals(1, grid(activity, R.id.recycler).getAdapter().getItemCount());
        // Clearing the recorded dialogs means the check below can only see a sheet shown by the
        // next tap.
        ShadowDialog.reset();
        tapAdd(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheet);
        pickInGallery(1);

        // nobody logged in: the server refuses, the screen stays for another try
        publish("没登录的发布");
        // The session is never logged in, so the refusal comes from the server. It is awaited for
        // up to 50 steps rather than read at once.
        assertTrue(settle(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 50));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void videoWhosePostIsDeletedBeforeTranscodingIsNotPublished() throws Exception {
        login("lishifu", "123456");
        tapAdd(1);
        pickInGallery(1);
        // The transcode answer is held back, so the post can be deleted while the upload is still
        // waiting on it.
        server.holdNext("mts/transcode");
        publish("转码前删除的视频");
        String[] id = new String[1];
        // Polls the user's newest post until it carries this content, then keeps its detailId.
        // Checked exceptions are rethrown as assertion errors because the supplier cannot throw
        // them.
        waitFor(() -> {
            try {
                JSONObject post = myNewestPost();
                if ("转码前删除的视频".equals(post.getString("content"))) id[0] = post.getString("detailId");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return id[0] != null;
        });
        HashMap<String, String> keys = new HashMap<>();
        keys.put("detailId", id[0]);
        boolean[] deleted = new boolean[1];
        // The callback's ok flag is what ends the wait, so the delete has been acknowledged before
        // the transcode is released.
        AppHtlmUtils.Post(QXApplication.getContext(), "personalFlicker/deleteFlicker", keys, (ok, json) -> deleted[0] = ok);
        waitFor(() -> deleted[0]);
        server.release();   // the transcode now answers code 404 in its body
        // The screen must report the upload as failed and stay open, rather than finishing as if
        // published.
        assertTrue(settle(() -> activity.getString(R.string.uploadFileFailed).equals(ShadowToast.getTextOfLatestToast()), 150));
        assertFalse(activity.isFinishing());
    }
}
