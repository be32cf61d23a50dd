/*
 * Replaces PictureSelector's crop screen with an automatic centre-square crop. onStartCrop works
 * on a worker thread. One image goes through cropSquare straight to destinationUri. Several go
 * through cropAll, which writes each to a new file in destinationUri's directory. cropSquare
 * decodes through ImageFileCompressEngine.decode, so each source is scaled to at most MAX_SIDE and
 * rotated upright before it is cut. The Intent built here reaches the fragment's onActivityResult
 * on the main thread, in place of the crop screen's result.
 */
package com.melnotra.feiyi.utils.imgs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.Crop;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.melnotra.feiyi.utils.MLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * PictureSelector 的裁剪：没有裁剪界面，用 Bitmap 接口把图片（按 EXIF 方向摆正后）裁成居中的正方形，
 * 写成 JPEG，再像裁剪界面返回那样调用选择页的 onActivityResult(requestCode, ...)：
 * 单张时 "output" 为输出 Uri，多张时 "output" 为各张结果的 JSON 数组；失败时返回 Crop.RESULT_CROP_ERROR。
 * 裁剪在后台线程进行，结果在主线程返回。
 */
public class ImageFileCropEngine implements CropFileEngine {

    private static final String TAG = "ImageFileCropEngine";
    private static final int JPEG_QUALITY = 90;

    private final Context context;

    public ImageFileCropEngine(Context context) {
        // Keeps only the application context, which serves the content resolver on the worker
        // thread.
        this.context = context.getApplicationContext();
    }

    /**
     * 不裁剪的格式：动图裁剪后只剩第一帧
     */
    public static String[] getNotSupportCrop() {
        // The GIF and WEBP mime types, returned for callers to keep out of cropping.
        return new String[]{PictureMimeType.ofGIF(), PictureMimeType.ofWEBP()};
    }

    @Override
    public void onStartCrop(final Fragment fragment, final Uri srcUri, final Uri destinationUri,
                            final ArrayList<String> dataSource, final int requestCode) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                int resultCode;
                try {
                    // More than one source path selects the batch route; a null, empty or
                    // single-item dataSource uses srcUri.
                    if (dataSource != null && dataSource.size() > 1) {
                        // The JSON array goes in as a string under the same output key that holds
                        // a Uri in the single-image case.
                        data.putExtra(MediaStore.EXTRA_OUTPUT, cropAll(dataSource, destinationUri).toString());
                    } else {
                        int side = cropSquare(srcUri, destinationUri);
                        data.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
                        data.putExtra(Crop.EXTRA_OUTPUT_IMAGE_WIDTH, side);
                        data.putExtra(Crop.EXTRA_OUTPUT_IMAGE_HEIGHT, side);
                        // Width and height are both the side, and the ratio is 1, matching the
                        // square output.
                        data.putExtra(Crop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, 1f);
                    }
                    resultCode = Activity.RESULT_OK;
                } catch (IOException | JSONException | RuntimeException e) {
                    MLog.e(TAG, "crop failed: " + e);
                    // The exception object itself is stored; Intent extras accept it as a
                    // Serializable.
                    data.putExtra(Crop.EXTRA_ERROR, e);
                    resultCode = Crop.RESULT_CROP_ERROR;
                }
                // Copied into a final local for use inside the posted Runnable.
                final int code = resultCode;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been removed while cropping ran; in that case the
                        // result is dropped.
                        if (fragment.isAdded()) {
                            fragment.onActivityResult(requestCode, code, data);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * 多张时每张裁剪到输出目录下的新文件，顺序与 dataSource 相同
     */
    private JSONArray cropAll(ArrayList<String> dataSource, Uri destinationUri) throws IOException, JSONException {
        // All batch outputs go into the parent directory of destinationUri's path.
        File dir = new File(destinationUri.getPath()).getParentFile();
        JSONArray array = new JSONArray();
        for (int i = 0; i < dataSource.size(); i++) {
            String path = dataSource.get(i);
            Uri src = PictureMimeType.isContent(path) || path.startsWith("file:") ? Uri.parse(path) : Uri.fromFile(new File(path));
            // The index i keeps names unique within one batch even when the millisecond repeats.
            File out = new File(dir, "CROP_" + System.currentTimeMillis() + "_" + i + ".jpg");
            int side = cropSquare(src, Uri.fromFile(out));
            JSONObject item = new JSONObject();
            // Offsets are 0 and the ratio is 1.0 because every output is a full centred square.
            item.put("outPutPath", out.getAbsolutePath());
            item.put("imageWidth", side);
            item.put("imageHeight", side);
            item.put("offsetX", 0);
            item.put("offsetY", 0);
            item.put("aspectRatio", 1.0);
            array.put(item);
        }
        return array;
    }

    /**
     * @return 输出正方形的边长（px）
     */
    private int cropSquare(Uri srcUri, Uri destinationUri) throws IOException {
        Bitmap bitmap = ImageFileCompressEngine.decode(context, srcUri, ImageFileCompressEngine.MAX_SIDE);
        if (bitmap == null) throw new IOException("cannot decode " + srcUri);
        // Example: a 1920x1080 decoded image gives side 1080 with offsets x = (1920 − 1080) / 2 =
        // 420 and y = 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // For file uris the parent directory is created first, so openOutputStream can create the
        // file.
        if ("file".equals(destinationUri.getScheme())) {
            File parent = new File(destinationUri.getPath()).getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
        }
        OutputStream os = context.getContentResolver().openOutputStream(destinationUri);
        if (os == null) throw new IOException("cannot write " + destinationUri);
        try {
            square.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
        } finally {
            os.close();
            // createBitmap may return the source itself, so square is recycled only when it is a
            // separate bitmap.
            if (square != bitmap) square.recycle();
            bitmap.recycle();
        }
        return side;
    }
}
