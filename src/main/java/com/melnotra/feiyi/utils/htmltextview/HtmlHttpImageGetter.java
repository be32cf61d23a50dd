/*
 * Supplies drawables for img tags while Html.fromHtml runs. Each call at once returns a
 * UrlDrawable placeholder with zero bounds and starts an asynchronous Glide load. When the bitmap
 * arrives, the callback sizes it and the placeholder to the same bounds and stores it inside the
 * placeholder. It then re-sets the container's text so the layout measures the new size. The
 * container TextView and the placeholder are the state shared between fromHtml and that later
 * callback.
 */
package com.melnotra.feiyi.utils.htmltextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Html.fromHtml 的 ImageGetter：先返回一个空的占位图，再用 Glide 下载 img 的 src（http/https 地址），
 * 下载完成后把图片放进占位图，按 TextView 的可用宽度等比缩放（不放大），并让 TextView 重新排版。
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {

    private final TextView container;

    public HtmlHttpImageGetter(TextView textView) {
        this.container = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        if (TextUtils.isEmpty(source)) return urlDrawable;
        if (source.startsWith("//")) source = "http:" + source;
        // The application context ties the Glide request to the app's lifetime rather than to a
        // screen, so stopping an Activity does not cancel it.
        Context context = container.getContext().getApplicationContext();
        Glide.with(context).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                BitmapDrawable drawable = new BitmapDrawable(container.getResources(), resource);
                int width = resource.getWidth();
                int height = resource.getHeight();
                // Width is read when the image arrives; before layout it is 0 or less, and the
                // image then keeps its natural size.
                int maxWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    // Example: a 1200x800 image in a 600px content width gives a height of
                    // round(800 × 0.5) = 400 and a width of 600.
                    height = Math.round(height * (maxWidth / (float) width));
                    width = maxWidth;
                }
                drawable.setBounds(0, 0, width, height);
                // The placeholder's bounds are what the text layout measures, so they must match
                // the inner drawable's bounds.
                urlDrawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = drawable;
                // 图片尺寸变了，重新设置文本使 TextView 重新排版
                container.setText(container.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Dropping the inner drawable makes the placeholder draw nothing; invalidate
                // repaints without changing the reserved size.
                urlDrawable.drawable = null;
                container.invalidate();
            }
        });
        return urlDrawable;
    }

    /**
     * 占位图，图片下载完成后绘制其中的图片
     */
    private static class UrlDrawable extends BitmapDrawable {
        private Drawable drawable;

        UrlDrawable() {
            // Zero bounds until the image loads, so it takes no space in the first layout.
            setBounds(0, 0, 0, 0);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // Draws nothing until a bitmap has arrived, or after Glide has cleared it.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
