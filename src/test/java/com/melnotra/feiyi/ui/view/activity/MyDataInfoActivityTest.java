/*
 * Checks the profile screen: loading the signed-in user's fields, editing them through the field
 * editor screen, picking an avatar from the gallery with PictureSelector, cropping it, and saving
 * it all to the stub server, plus the signed-out and bad e-mail cases. Media is a content provider
 * for the files that gallery writes, registered under the media authority so that the picker's
 * grid lists them. pickerTap and waitAsTimeGoes move the main looper's clock forward so the delays
 * of the picker and the buttons pass. picker opens the picker activity a tap started and waits for
 * its grid. MyCenterActivityTest reuses pickerTap.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.utils.DoubleUtils;
import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The profile is shown, edited field by field, given a new avatar from the gallery and saved. */
public class MyDataInfoActivityTest extends AppTestBase {

    /** The device's media store (authority "media"), holding the pictures and videos a test made. */
    public static class Media extends ContentProvider {
        /**
         * Static and shared by every query: gallery clears and refills it. A file's position plus
         * one is its row _id, which openFile turns back into the file.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as created; its only data is the files list.
            return true;
        }

        /** PictureSelector pages the grid with a "limit offset" clause. */
        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal cancel) {
            // The limit arg looks like "20 offset 40", which the split turns into ["20", "40"].
            // String.valueOf turns a missing arg into "null", which has no offset and splits into
            // a single part.
            String[] limit = String.valueOf(args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT)).split(" offset ");
            // Filtering and order are left to the five-argument query. The bundle's selection args
            // are passed on, so the media-type filter still applies.
            Cursor all = query(uri, projection, null, args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null);
            MatrixCursor page = new MatrixCursor(all.getColumnNames());
            int from = limit.length < 2 ? 0 : Integer.parseInt(limit[1].trim());
            // For "20 offset 40", rows 40 to 59 are copied, capped by the row count. Without an
            // offset, from is 0 and to is the full count, so a bare limit returns every row.
            int to = limit.length < 2 ? all.getCount() : from + Integer.parseInt(limit[0].trim());
            for (int i = from; i < Math.min(to, all.getCount()); i++) {
                all.moveToPosition(i);
                Object[] row = new Object[all.getColumnCount()];
                // Every column is copied as text, since MatrixCursor.getString gives the text form
                // of numbers.
                for (int c = 0; c < row.length; c++) row[c] = all.getString(c);
                page.addRow(row);
            }
            all.close();
            return page;
        }

        /** Rows of the kind asked for (media_type 1 pictures, 3 videos), newest first. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] cols = new String[projection.length];
            // A projection entry may be an expression such as "x AS name". The regex keeps only
            // the alias, so the switch below matches plain column names.
            for (int i = 0; i < cols.length; i++) cols[i] = projection[i].replaceAll(".* AS ", "");
            MatrixCursor cursor = new MatrixCursor(cols);
            // Only URIs whose path ends in /file get rows; any other URI gets an empty cursor with
            // the asked columns. Walking from the end puts the newest file first.
            for (int n = files.size() - 1; n >= 0 && uri.getPath().endsWith("/file"); n--) {
                File f = files.get(n);
                boolean video = f.getName().endsWith(".mp4");
                // The first selection arg is the wanted media type, and a file of the other kind
                // is skipped; with no args, every file is listed.
                if (args != null && args.length > 0 && !args[0].equals(video ? "3" : "1")) continue;
                Object[] row = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    switch (cols[i]) {
                        // _id is the position plus one, so _id 2 leads openFile back to
                        // files.get(1).
                        case "_id": row[i] = n + 1; break;
                        case "_data": row[i] = f.getAbsolutePath(); break;
                        case "mime_type": row[i] = video ? "video/mp4" : "image/jpeg"; break;
                        case "width": row[i] = 300; break;
                        case "height": row[i] = 200; break;
                        case "duration": row[i] = video ? 3000 : 0; break;
                        case "_size": row[i] = f.length(); break;
                        case "bucket_display_name": row[i] = "Camera"; break;
                        case "_display_name": row[i] = f.getName(); break;
                        case "bucket_id": row[i] = 7; break;
                        // count is the total of all files, not only the ones of the asked kind.
                        case "count": row[i] = files.size(); break;
                        // Any other column gets 1700000000 plus the file's index, so the value
                        // differs per file and grows for later files.
                        default: row[i] = 1700000000L + n;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment is the _id. A segment that is not a number throws
            // NumberFormatException, and an id out of range throws IndexOutOfBoundsException.
            return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert, delete and update return null or 0 and change
            // nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A fresh media store with 300x200 pictures of these colours, then the given number of short videos. */
    static void gallery(int videos, int... colors) throws Exception {
        // PictureSelector keeps its last tap time in a static; each test's device clock starts over
        Field lastTap = DoubleUtils.class.getDeclaredField("lastClickTime");
        // The field is static, so null stands in for an instance, and setAccessible lets the
        // private field be written.
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        // Resets the shared SelectorProviders instance, which, like the tap time above, outlives a
        // single test.
        SelectorProviders.getInstance().reset();
        // Files are cleared before new ones are written, because names and _ids count on from
        // files.size().
        Media.files.clear();
        // Registers Media under the media authority, the one the platform's media store uses, so
        // the picker's queries reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        // Grants both the newer per-kind read permissions and the older storage one, so the picker
        // has access whichever it checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Files go in the app's external DCIM folder. Names count on from the list size: two
        // colours and one video give IMG_0.jpg, IMG_1.jpg and VID_2.mp4.
        File dir = QXApplication.getContext().getExternalFilesDir("DCIM");
        for (int color : colors) {
            Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            new Canvas(b).drawColor(color);
            File f = new File(dir, "IMG_" + Media.files.size() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each picture is one flat colour at 300x200, stored as JPEG at quality 90.
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Media.files.add(f);
        }
        for (int i = 0; i < videos; i++) {
            File f = new File(dir, "VID_" + Media.files.size() + ".mp4");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // 4 KB: an MP4 file-type box and free space: the picker hides files under 1 KB
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'});
                out.write(new byte[]{0, 0, 15, (byte) 0xE8, 'f', 'r', 'e', 'e'});
                out.write(new byte[4064]);
            }
            Media.files.add(f);
        }
    }

    /**
     * A user's tap after a pause: PictureSelector drops taps within 600 ms (device clock) of the
     * last one, xUtils @Event buttons within 300 ms (wall clock).
     */
    static void pickerTap(View view) throws InterruptedException {
        // Moves the main looper's clock one second, past PictureSelector's 600 ms guard, and runs
        // whatever tasks fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A real sleep, because the 300 ms guard of xUtils buttons reads the wall clock; 310
        // leaves a 10 ms margin.
        Thread.sleep(310);
        view.performClick();
    }

    /** Like waitFor, while the clock runs: the picker and the upload post their steps with delays. */
    static void waitAsTimeGoes(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll advances the clock 100 ms, so a step posted 500 ms ahead runs after about
            // five polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The picker the last tap on host opened, once its grid (camera tile first) shows the media store. */
    static RecyclerView picker(Activity host) {
        // The tap only records the intent, so the picker activity is built here from it.
        Intent pick = shadowOf(host).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(PictureSelectorSupporterActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(com.luck.picture.lib.R.id.recycler);
        // More than one item is required because the camera tile alone already counts as one.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        return MyMessageListActivityTest.laidOut(grid);
    }

    static JSONObject userInfo() throws Exception {
        String[] reply = new String[1];
        AppHtlmUtils.Get(QXApplication.getContext(), "personal/getUserInfo", null, (ok, r) -> reply[0] = String.valueOf(r));
        waitFor(() -> reply[0] != null);
        // Only the data object is returned; a reply without it throws JSONException.
        return new JSONObject(reply[0]).getJSONObject("data");
    }

    /** Opens the field editor from a row of the profile, types text, saves and hands the result back. */
    private static void editRow(MyDataInfoActivity info, int row, String shown, String typed) {
        // The row click only records the editor's intent, so the editor is built here and its
        // result is handed back by hand.
        info.findViewById(row).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        MyDataEditInfoActivity editor = Robolectric.buildActivity(MyDataEditInfoActivity.class, edit).setup().get();
        // The editor must open with the row's current value.
        assertEquals(shown, ((EditText) editor.findViewById(R.id.activity_mydata_info_ed)).getText().toString());
        ((EditText) editor.findViewById(R.id.activity_mydata_info_ed)).setText(typed);
        editor.findViewById(R.id.activity_mydata_info_save).performClick();
        assertTrue(editor.isFinishing());
        // Passing the started intent lets the profile receive the result under the request it
        // made.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    @Test
    public void profileIsEditedAndSavedWithACroppedAvatar() throws Exception {
        // No videos. The grid lists newest first, so the second colour's picture comes first,
        // right after the camera tile.
        gallery(0, 0xFFCC0000, 0xFF0044CC); // 300x200 each
        login("demo", "123456");
        MyDataInfoActivity info = Robolectric.buildActivity(MyDataInfoActivity.class).setup().get();
        // Fields come from the server, so the nickname is awaited before the others are read.
        waitFor(() -> "非遗小编".equals(text(info, R.id.activity_mydata_info_tv_nickname)));
        assertEquals("demo", text(info, R.id.activity_mydata_info_tv_username));
        assertEquals("张三", text(info, R.id.activity_mydata_info_tv_realname));
        assertEquals("1990-01-01", text(info, R.id.activity_mydata_info_tv_date));
        // Sex "0", which the finally block restores, shows as man; choosing woman below is saved
        // as "1".
        assertTrue(((RadioButton) info.findViewById(R.id.activity_mydata_info_rb_man)).isChecked());

        try {
            editRow(info, R.id.activity_mydata_info_rl_nickname, "非遗小编", "剪纸迷");
            assertEquals("剪纸迷", text(info, R.id.activity_mydata_info_tv_nickname));
            // The new e-mail is not checked on this screen; the server and the reopened screen
            // check it below.
            editRow(info, R.id.activity_mydata_info_rl_email, "demo@example.com", "zhou.xm@example.org");
            ((RadioButton) info.findViewById(R.id.activity_mydata_info_rb_woman)).setChecked(true);

            pickerTap(info.findViewById(R.id.activity_mydata_info_rl_icon));
            // Child 0 is the camera tile and child 1 the newest picture, so child 2 is IMG_0, the
            // first picture made.
            pickerTap(picker(info).getChildAt(2)); // one tap returns the picture: single choice
            // the crop and compress engines answer later: save only once the screen holds the cut picture
            Field cut = MyDataInfoActivity.class.getDeclaredField("imgPath");
            // imgPath is read by reflection, and setAccessible lets get work whatever the field's
            // access.
            cut.setAccessible(true);
            waitAsTimeGoes(() -> {
                try {
                    return cut.get(info) != null;
                } catch (IllegalAccessException e) {
                    // Turns the checked exception into a test failure, since the lambda cannot
                    // throw it.
                    throw new AssertionError(e);
                }
            });
            // Save also goes through pickerTap, because it is one of the buttons whose taps are
            // guarded by time.
            pickerTap(info.findViewById(R.id.activity_mydata_info_save));
            waitFor(info::isFinishing);
            assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());

            JSONObject user = userInfo();
            assertEquals("剪纸迷", user.getString("nickName"));
            assertEquals("1", user.getString("sex"));
            // The birthday was not edited, so it keeps its loaded value.
            assertEquals("1990-01-01", user.getString("birthDay"));
            assertEquals("zhou.xm@example.org", user.getString("email"));
            // A fresh profile screen loads the saved e-mail back from the server.
            MyDataInfoActivity reopened = Robolectric.buildActivity(MyDataInfoActivity.class).setup().get();
            waitFor(() -> "zhou.xm@example.org".equals(text(reopened, R.id.activity_mydata_info_tv_email)));
            byte[] avatar;
            // Downloads the stored avatar from the URL the server returned for it.
            try (InputStream in = new URL(user.getString("headPhoto")).openStream()) {
                avatar = in.readAllBytes();
            }
            BitmapFactory.Options size = new BitmapFactory.Options();
            // Decodes the bounds only, with no pixels, to read the picture's size.
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(avatar, 0, avatar.length, size);
            assertEquals("the 300x200 picture cut square", "200x200", size.outWidth + "x" + size.outHeight);
        } finally { // the server lives for the whole run: demo gets its name, sex and e-mail back
            Map<String, String> keys = new HashMap<>();
            // Puts back only the nickname, sex and e-mail the test changed; the new avatar stays
            // on the account.
            keys.put("data", "{\"nickName\":\"非遗小编\",\"sex\":\"0\",\"email\":\"demo@example.com\"}");
            boolean[] done = new boolean[1];
            AppHtlmUtils.Post(QXApplication.getContext(), "personal/updateUserInfo", keys, (ok, r) -> done[0] = true);
            waitFor(() -> done[0]);
        }
    }

    @Test
    public void signedOutFormCannotBeSavedAndTheEditorRefusesABadAddress() {
        MyDataInfoActivity info = Robolectric.buildActivity(MyDataInfoActivity.class).setup().get();
        // Signed out, the screen says so in a toast and leaves the save button unclickable.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.findViewById(R.id.activity_mydata_info_save).isClickable());

        info.findViewById(R.id.activity_mydata_info_rl_email).performClick();
        MyDataEditInfoActivity editor = Robolectric.buildActivity(MyDataEditInfoActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        // The editor's title comes from the row that opened it, here the e-mail row.
        assertEquals("电子邮箱", text(editor, R.id.activity_mydata_info_title));
        ((EditText) editor.findViewById(R.id.activity_mydata_info_ed)).setText("demo@example");
        editor.findViewById(R.id.activity_mydata_info_save).performClick();
        // This address is refused with a format toast, and the editor stays open.
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.activity_mydata_info_back).performClick();
        assertTrue(editor.isFinishing());
        // Going back finishes the editor without setting a result, so the code stays
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }
}
