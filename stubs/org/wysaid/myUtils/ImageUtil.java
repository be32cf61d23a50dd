// Stand-in for org.wysaid.myUtils.ImageUtil: the folder the camera screens save into (libCGE on
// external storage) and saving a Bitmap there as a JPEG.
package org.wysaid.myUtils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    private static final String TAG = "libCGE_java";

    /** The save folder, created if missing. */
    public static String getPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "libCGE");
        if (!dir.exists() && !dir.mkdirs()) Log.e(TAG, "cannot create " + dir);
        return dir.getAbsolutePath();
    }

    /** Saves the bitmap as pic_<time>.jpg in getPath(); returns its path, or null when it could not be written. */
    public static String saveBitmap(Bitmap bmp) {
        String path = getPath() + "/pic_" + System.currentTimeMillis() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return path;
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap failed: " + path, e);
            return null;
        }
    }
}
