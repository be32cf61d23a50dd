/*
 * Wraps Glide with fixed option sets for general images and avatars. Each public method builds
 * RequestOptions (placeholders, cache settings and an ordered list of bitmap transformations) and
 * passes them to load. load skips null views and finished Activities. General images default to
 * the img_h_defalut placeholder and use normal caching, while avatars bypass both memory and disk
 * cache. Custom transformations such as AspectRatioCrop must supply equals, hashCode and a disk
 * cache key so Glide can reuse cached results.
 */
package com.melnotra.feiyi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;
import com.melnotra.feiyi.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Glide 加载图片的常用方式。
 * 参数 isCenterCrop：按控件大小居中裁剪；isRound：圆角，radius 为圆角半径（dp），为 0 时不做圆角。
 * 头像（glideHead*）在 isRound 且 radius 为 0 时裁成圆形。
 */
public class GlideBaseUtils {

    /**
     * 网络图片，默认图为 img_h_defalut
     */
    public static void glideBase(Context context, String url, ImageView imageView, boolean isCenterCrop, boolean isRound, int radius) {
        load(context, url, imageView, baseOptions(isCenterCrop, isRound, radius, null));
    }

    /**
     * 同 glideBase，但图片先按 15:9 的比例居中裁剪（列表里的横图）
     */
    public static void glideBase1579(Context context, String url, ImageView imageView, boolean isCenterCrop, boolean isRound, int radius) {
        // The ratio crop is added first, so the center crop and rounded corners then work on the
        // already 15:9 image.
        load(context, url, imageView, baseOptions(isCenterCrop, isRound, radius, new AspectRatioCrop(15, 9)));
    }

    /**
     * 横图：居中裁剪铺满控件，默认图为 img_h_defalut。model 可以是网络地址（String）或 Uri。
     */
    public static void glideBaseNormal(Context context, Object model, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.img_h_defalut)
                .error(R.mipmap.img_h_defalut);
        load(context, model, imageView, options);
    }

    /**
     * 竖图（瀑布流、竖向翻页）：不裁剪，按原图比例完整显示
     */
    public static void glideBaseVerNormal(Context context, String url, ImageView imageView) {
        // No placeholder or error image is set, so the view shows nothing until loading finishes.
        load(context, url, imageView, new RequestOptions().fitCenter());
    }

    /**
     * 网络头像，默认头像为 activity_my_user_img_default。头像换了地址也可能不变，所以不走缓存。
     */
    public static void glideHead(Context context, String url, ImageView imageView, boolean isCenterCrop, boolean isRound, int radius) {
        load(context, url, imageView, headOptions(isCenterCrop, isRound, radius));
    }

    /**
     * 本地文件路径的头像（例如刚裁剪好的图片）
     */
    public static void glideHeadLoacl(Context context, String path, ImageView imageView, boolean isCenterCrop, boolean isRound, int radius) {
        Object model = QXCommonUtil.isRequestStr(path) && !path.startsWith("content://") ? new File(path) : path;
        load(context, model, imageView, headOptions(isCenterCrop, isRound, radius));
    }

    private static RequestOptions baseOptions(boolean isCenterCrop, boolean isRound, int radius, BitmapTransformation first) {
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        // The transformations run in list order: ratio crop, then center crop, then rounded
        // corners.
        if (first != null) transformations.add(first);
        if (isCenterCrop) transformations.add(new CenterCrop());
        // For general images, isRound with radius 0 adds nothing; only avatars turn that case into
        // a circle.
        if (isRound && radius > 0) transformations.add(new RoundedCorners(dp2px(radius)));
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_h_defalut)
                .error(R.mipmap.img_h_defalut);
        return transform(options, transformations);
    }

    private static RequestOptions headOptions(boolean isCenterCrop, boolean isRound, int radius) {
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (isCenterCrop) transformations.add(new CenterCrop());
        // With isRound, radius 0 crops to a circle and a positive radius rounds the corners;
        // without isRound, radius is ignored.
        if (isRound) transformations.add(radius > 0 ? new RoundedCorners(dp2px(radius)) : new CircleCrop());
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.activity_my_user_img_default)
                .error(R.mipmap.activity_my_user_img_default)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        return transform(options, transformations);
    }

    @SuppressWarnings("unchecked")
    private static RequestOptions transform(RequestOptions options, List<Transformation<Bitmap>> transformations) {
        // When nothing was selected, the options are returned unchanged, so Glide applies no extra
        // transformation.
        if (transformations.isEmpty()) {
            return options;
        }
        // Glide applies the array as a single combined transformation in array order. The raw
        // Transformation array is why the method suppresses the unchecked warning.
        return options.transform(transformations.toArray(new Transformation[0]));
    }

    private static void load(Context context, Object model, ImageView imageView, RequestOptions options) {
        if (imageView == null) return;
        // A null context falls back to the view's own context, so callers may pass null.
        if (context == null) context = imageView.getContext();
        // 已销毁的界面不能再发起加载
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        Glide.with(context).load(model).apply(options).into(imageView);
    }

    private static int dp2px(int dp) {
        // The system density is used rather than the view's context. For example, 8dp at density
        // 3.0 gives 24px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * 按宽高比居中裁剪：以目标宽度为准，高度 = 宽度 * heightRatio / widthRatio
     */
    private static class AspectRatioCrop extends BitmapTransformation {
        private static final String ID = "com.melnotra.feiyi.utils.GlideBaseUtils.AspectRatioCrop";
        private final int widthRatio;
        private final int heightRatio;

        AspectRatioCrop(int widthRatio, int heightRatio) {
            this.widthRatio = widthRatio;
            this.heightRatio = heightRatio;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // A non-positive target width, such as Glide's original-size marker, falls back to the
            // bitmap's own width.
            int width = outWidth > 0 ? outWidth : toTransform.getWidth();
            // For example, 15:9 at width 300 gives 300 × 9 / 15 = 180. Integer division rounds
            // down, and the result never drops below 1.
            int height = Math.max(1, width * heightRatio / widthRatio);
            return TransformationUtils.centerCrop(pool, toTransform, width, height);
        }

        @Override
        public boolean equals(Object o) {
            // Glide uses equality and hashCode for memory-cache keys, so two crops with the same
            // ratios share cached results and different ratios do not.
            return o instanceof AspectRatioCrop
                    && ((AspectRatioCrop) o).widthRatio == widthRatio
                    && ((AspectRatioCrop) o).heightRatio == heightRatio;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() * 31 * 31 + widthRatio * 31 + heightRatio;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The class id and both ratios go into the disk-cache key, so a changed ratio is never
            // served from an old cached file.
            messageDigest.update((ID + widthRatio + ":" + heightRatio).getBytes(StandardCharsets.UTF_8));
        }
    }
}
