package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cocosw.bottomsheet.BottomSheet;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.utils.DoubleUtils;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * J39: publish a post with images (multipart upload) or one video (sts/token, OSS put, mts/transcode),
 * picked in PictureSelector's own gallery over a phone gallery of test files.
 */
public class RecordingPotoActivityTest extends AppTestBase {

    /** The phone's gallery: MediaStore rows over files this test writes, newest first. */
    static final List<File> IMAGES = new ArrayList<>(), VIDEOS = new ArrayList<>();

    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /** Page queries carry "LIMIT n offset k" in the bundle; the album query none. */
        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            String limit = args == null ? null : args.getString("android:query-arg-sql-limit");
            String[] sel = args == null ? null : args.getStringArray("android:query-arg-sql-selection-args");
            return rows(projection, sel, limit == null || limit.endsWith("offset 0"));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return rows(projection, selectionArgs, true);
        }

        private static Cursor rows(String[] projection, String[] selectionArgs, boolean firstPage) {
            MatrixCursor c = new MatrixCursor(projection);
            boolean video = selectionArgs != null && selectionArgs.length > 0 && "3".equals(selectionArgs[0]);
            List<File> files = video ? VIDEOS : IMAGES;
            for (int i = 0; firstPage && i < files.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    switch (projection[k]) {
                        case "_id": row[k] = (long) (video ? 100 + i : i + 1); break;
                        case "_data": row[k] = files.get(i).getAbsolutePath(); break;
                        case "mime_type": row[k] = video ? "video/mp4" : "image/jpeg"; break;
                        case "width": row[k] = 640; break;
                        case "height": row[k] = 480; break;
                        case "duration": row[k] = video ? 5000L : 0L; break;
                        case "_size": row[k] = files.get(i).length(); break;
                        case "bucket_display_name": row[k] = "Camera"; break;
                        case "_display_name": row[k] = files.get(i).getName(); break;
                        case "bucket_id": row[k] = 7L; break;
                        case "date_added": row[k] = 1700000000L - i; break;
                        default: row[k] = 0;
                    }
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private ActivityController<RecordingPotoActivity> controller;
    private RecordingPotoActivity activity;

    @Before
    public void gallery() throws Exception {
        // As in a new app process: PictureSelector's double-tap guard keeps the last tap time in a
        // static field, which outlives the clock of an earlier test here.
        Field lastTap = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        SelectorProviders.getInstance().reset();
        IMAGES.clear();
        VIDEOS.clear();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        for (int i = 1; i <= 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40 * i, 90, 160));
            File file = new File(dir, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            add(IMAGES, file, "content://media/external/images/media/" + i);
        }
        File video = new File(dir, "VID_1.mp4");
        byte[] data = new byte[4096];
        System.arraycopy(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'}, 0, data, 0, 12);
        Files.write(video.toPath(), data);
        add(VIDEOS, video, "content://media/external/video/media/100");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(QXApplication.getInstance()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(RecordingPotoActivity.class).setup();
        activity = controller.get();
        // PictureSelector takes taps within 600 ms of the phone's start (SystemClock) for double taps
        settle();
    }

    private static void add(List<File> list, File file, String uri) {
        list.add(file);
        shadowOf(QXApplication.getContext().getContentResolver()).registerInputStreamSupplier(Uri.parse(uri), () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    static void settle() {
        settle(() -> false, 15);
    }

    /** Runs the main looper with its clock moving until the condition holds, up to n tenths of a second. */
    static boolean settle(java.util.function.BooleanSupplier condition, int n) {
        for (int i = 0; i < n; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return condition.getAsBoolean();
    }

    private RecyclerView grid(Activity screen, int id) {
        RecyclerView grid = screen.findViewById(id);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    /** Taps the add cell; with a type (0 images, 1 video) picks it in the sheet shown first. */
    private void tapAdd(int type) {
        RecyclerView picked = grid(activity, R.id.recycler);
        int last = picked.getAdapter().getItemCount() - 1;
        picked.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.ivPicture).performClick();
        if (type >= 0) {
            AbsListView sheet = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
            sheet.performItemClick(null, type, sheet.getAdapter().getItemId(type));
        }
    }

    /** In the gallery the app opened: ticks the first count items and taps complete. */
    private void pickInGallery(int count) {
        Activity picker = Robolectric.buildActivity(PictureSelectorSupporterActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        settle();
        RecyclerView grid = grid(picker, com.luck.picture.lib.R.id.recycler);
        for (int i = 1; i <= count; i++) {   // child 0 is the camera cell
            grid.getChildAt(i).findViewById(com.luck.picture.lib.R.id.btnCheck).performClick();
            settle();
        }
        picker.findViewById(com.luck.picture.lib.R.id.ps_complete_select).performClick();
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
        return new JSONObject(answer[0]).getJSONObject("data").getJSONArray("flickerExploreList").getJSONObject(0);
    }

    @Test
    public void postWithTwoImagesUploadsThemAndIsPublished() throws Exception {
        login("demo", "123456");
        tapAdd(0);
        pickInGallery(2);
        publish("新年剪纸，两幅");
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
        assertTrue(video, video.startsWith(server.root() + "/oss/opt/sdfy/video/"));
        try (InputStream in = new URL(video).openStream()) {
            assertEquals(4096, in.readAllBytes().length);
        }
    }

    @Test
    public void emptyPostNoFileCancelRemovalAndLoggedOutAreHandled() {
        publish("");
        assertEquals(activity.getString(R.string.please_edit_content), ShadowToast.getTextOfLatestToast());
        publish("只有文字");
        assertEquals(activity.getString(R.string.please_select_update_file), ShadowToast.getTextOfLatestToast());

        tapAdd(2);   // cancel in the sheet: no gallery
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // a picked video removed again: the type is forgotten and the sheet asks anew
        tapAdd(1);
        pickInGallery(1);
        grid(activity, R.id.recycler).getChildAt(0).findViewById(R.id.llDelete).performClick();
        assertEquals(1, grid(activity, R.id.recycler).getAdapter().getItemCount());
        ShadowDialog.reset();
        tapAdd(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheet);
        pickInGallery(1);

        // nobody logged in: the server refuses, the screen stays for another try
        publish("没登录的发布");
        assertTrue(settle(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 50));
        assertFalse(activity.isFinishing());
    }
}
