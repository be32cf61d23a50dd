/*
 * Compresses images chosen through PictureSelector. onStartCompress copies the uri list and runs
 * one background thread that calls compress on each uri in order. It posts each result to the main
 * thread under a key taken from the uri. compress reads only the bounds first, to skip GIFs,
 * undecodable files and images that are already small. It then has decode sample, scale and rotate
 * the bitmap and writes the result as a JPEG file. readBounds, decode and open are
 * package-visible, so ImageFileCropEngine reuses the same decoding.
 */
package com.melnotra.feiyi.utils.imgs;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.melnotra.feiyi.utils.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * PictureSelector 的图片压缩：用 Android 的 Bitmap 接口把图片缩到最长边不超过 1920px，
 * 按 EXIF 方向摆正后以 JPEG（质量 80）写入应用缓存目录 compress/。
 * GIF 和本来就不大的图片（不超过 200KB 且最长边不超过 1920px）不压缩，回调的压缩路径为 null，沿用原图。
 * 压缩在后台线程进行，每张图的结果在主线程回调一次。
 */
public class ImageFileCompressEngine implements CompressFileEngine {

    private static final String TAG = "ImageFileCompressEngine";
    /**
     * Also used as the decode limit by ImageFileCropEngine.
     */
    static final int MAX_SIDE = 1920;
    static final int JPEG_QUALITY = 80;
    /**
     * Compared with the byte size from length(); when that size is -1 (unknown), the skip test
     * fails and the image is compressed.
     */
    private static final long IGNORE_BYTES = 200 * 1024;

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, final OnKeyValueResultCallbackListener call) {
        // The application context keeps the calling Activity out of the worker thread.
        final Context appContext = context.getApplicationContext();
        // Copying the list means later changes to source by the caller cannot affect the loop on
        // the worker thread.
        final List<Uri> uris = new ArrayList<>(source);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Uri uri : uris) {
                    // PictureSelector 以 content:// 地址或文件路径区分每张图
                    final String key = PictureMimeType.isContent(uri.toString()) ? uri.toString() : uri.getPath();
                    final String compressPath = compress(appContext, uri);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs once per uri in source order, including when compressPath is
                            // null.
                            if (call != null) call.onCallback(key, compressPath);
                        }
                    });
                }
            }
        }, TAG).start();
    }

    /**
     * @return 压缩后的文件路径；不需要压缩或失败时为 null
     */
    private static String compress(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = readBounds(context, uri);
            // Bounds of 0 or less mean the stream did not decode as an image; null leaves the
            // original in use.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
            if ("image/gif".equalsIgnoreCase(bounds.outMimeType)) return null;
            long length = length(context, uri);
            // Example: a 150 KB 1080x1920 photo is skipped, while a 150 KB 4000x3000 image or a 3
            // MB 1080x1920 one is compressed.
            if (length >= 0 && length <= IGNORE_BYTES && Math.max(bounds.outWidth, bounds.outHeight) <= MAX_SIDE) {
                return null;
            }
            Bitmap bitmap = decode(context, uri, MAX_SIDE);
            if (bitmap == null) return null;
            File dir = new File(context.getCacheDir(), "compress");
            if (!dir.exists() && !dir.mkdirs()) return null;
            // The timestamp plus the uri's hash keeps file names apart across calls and between
            // images in one batch.
            File out = new File(dir, "IMG_CMP_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
            OutputStream os = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
            } finally {
                // Closing the stream and recycling the bitmap in finally releases both even if
                // compress throws.
                os.close();
                bitmap.recycle();
            }
            return out.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            // Failures are logged and reported as null, so the caller keeps the original image.
            MLog.e(TAG, "compress failed: " + uri + " " + e);
            return null;
        }
    }

    static BitmapFactory.Options readBounds(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding only the bounds fills outWidth, outHeight and outMimeType without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        InputStream is = open(context, uri);
        try {
            BitmapFactory.decodeStream(is, null, options);
        } finally {
            is.close();
        }
        return options;
    }

    /**
     * 解码图片：按 2 的幂次采样后再缩放到最长边不超过 maxSide，并按 EXIF 方向旋转摆正
     */
    static Bitmap decode(Context context, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options bounds = readBounds(context, uri);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        // Picks the largest power of two that keeps the long side at or above maxSide. For 8000px:
        // 8000/2 = 4000, 8000/4 = 2000, 8000/8 = 1000 < 1920, so sampleSize is 4 and the decoded
        // long side is about 2000.
        while (longSide / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        InputStream is = open(context, uri);
        try {
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } finally {
            is.close();
        }
        if (bitmap == null) return null;

        Matrix matrix = new Matrix();
        int decodedLong = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Sampling leaves the long side at or above maxSide, so a final scale brings it down: for
        // example, 2000 becomes 1920 with a scale of 0.96.
        if (decodedLong > maxSide) {
            float scale = maxSide / (float) decodedLong;
            matrix.postScale(scale, scale);
        }
        int degrees = readRotation(context, uri);
        if (degrees != 0) {
            // Rotation is added after scaling in the same matrix, so only one new bitmap is
            // created.
            matrix.postRotate(degrees);
        }
        // With nothing to scale or rotate, the decoded bitmap itself is returned.
        if (matrix.isIdentity()) return bitmap;
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return its source unchanged; recycling only a distinct source avoids
        // recycling the bitmap being returned.
        if (result != bitmap) bitmap.recycle();
        return result;
    }

    private static int readRotation(Context context, Uri uri) {
        try {
            InputStream is = open(context, uri);
            try {
                // Orientation is read from a new stream; any read error in the catch below counts
                // as no rotation.
                return new ExifInterface(is).getRotationDegrees();
            } finally {
                is.close();
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    static InputStream open(Context context, Uri uri) throws IOException {
        InputStream is;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            is = new FileInputStream(uri.getPath());
        } else {
            is = context.getContentResolver().openInputStream(uri);
        }
        // openInputStream can return null; turning that into IOException leaves callers one
        // failure type to handle.
        if (is == null) throw new IOException("cannot open " + uri);
        return is;
    }

    private static long length(Context context, Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new File(uri.getPath()).length();
        }
        try (AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
            // -1 means the size is unknown, which is also the value providers use for
            // AssetFileDescriptor.UNKNOWN_LENGTH.
            return fd == null ? -1 : fd.getLength();
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
