/*
 * Builds a small JPEG-based share thumbnail from a bitmap without changing the caller's bitmap.
 */
package com.melnotra.feiyi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap 工具
 */
public class BitMapUtil {

    /** 分享缩略图的大小上限（微信要求缩略图不超过 32KB） */
    public static final int THUMB_MAX_BYTES = 32 * 1024;
    /** 缩略图最长边，单位 px */
    private static final int THUMB_MAX_SIDE = 200;

    /**
     * 生成分享用的缩略图：先缩到最长边不超过 200px，再逐步降低 JPEG 质量（必要时继续缩小），
     * 直到编码后不超过 32KB。原图不变。
     */
    public static Bitmap ImageCompress(Bitmap bitmap) {
        if (bitmap == null) return null;
        Bitmap scaled = scaleToMaxSide(bitmap, THUMB_MAX_SIDE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality steps down from 90 by 10 on each pass over the limit (90, 80, …, 10). After
        // that, each further pass halves the longest side instead.
        int quality = 90;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > THUMB_MAX_BYTES) {
            out.reset();
            if (quality > 10) {
                quality -= 10;
            } else {
                // For example, a 200×150 image at quality 10 becomes 100×75. At a longest side of
                // 1px the scale call returns the same bitmap, the loop breaks, and the output can
                // stay above the limit.
                Bitmap smaller = scaleToMaxSide(scaled, Math.max(1, Math.max(scaled.getWidth(), scaled.getHeight()) / 2));
                if (smaller == scaled) break;
                // Only intermediate bitmaps are recycled; the caller's bitmap is never recycled
                // here.
                if (scaled != bitmap) scaled.recycle();
                scaled = smaller;
            }
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // After this point only the compressed bytes are needed. The result is a new bitmap
        // decoded from those bytes, so it carries JPEG quality loss.
        if (scaled != bitmap) scaled.recycle();
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static Bitmap scaleToMaxSide(Bitmap bitmap, int maxSide) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longSide = Math.max(width, height);
        // The input itself is returned when it is already small enough, and the callers depend on
        // comparing by identity.
        if (longSide <= maxSide) return bitmap;
        // For example, a 1000×600 image with maxSide 200 scales by 0.2 to 200×120. Rounding is
        // held at a minimum of 1px so very thin images keep a valid size.
        float scale = (float) maxSide / longSide;
        return Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }
}
