// Stand-in for the com.app.recycler list module's ViewHolder: a RecyclerView holder of one inflated
// row with helpers that find a child view by id and set its text, colour, image, visibility, ...
package com.app.recycler.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;

    public ViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /** Text from a string resource. */
    public ViewHolder setText(int viewId, int stringRes) {
        TextView tv = getView(viewId);
        tv.setText(stringRes);
        return this;
    }

    /** The string resource formatted with value in place of its placeholder (%s). */
    public ViewHolder setTextReplace(int viewId, int formatRes, String value) {
        TextView tv = getView(viewId);
        tv.setText(context.getString(formatRes, value == null ? "" : value));
        return this;
    }

    /** @param color a colour string such as "#ff6600" */
    public ViewHolder setTextColor(int viewId, String color) {
        TextView tv = getView(viewId);
        tv.setTextColor(Color.parseColor(color));
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView tv = getView(viewId);
        tv.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    /** Outlines the view with a 1dp rounded border in the colour string given. */
    public ViewHolder setTextDrawStroke(int viewId, String color) {
        View view = getView(viewId);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        border.setCornerRadius(dp(2));
        border.setStroke(Math.max(1, dp(1)), Color.parseColor(color));
        view.setBackground(border);
        return this;
    }

    /** Puts a drawable resource above the text. */
    public ViewHolder setTextDrawableTop(int viewId, int drawableRes) {
        TextView tv = getView(viewId);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        return this;
    }

    /**
     * Loads an image URL into an ImageView.
     *
     * @param centerCrop  scale the picture to fill the view, cutting off what overflows
     * @param round       round the corners
     * @param radiusDp    corner radius in dp when round
     */
    public ViewHolder setImage(int viewId, String url, boolean centerCrop, boolean round, int radiusDp) {
        ImageView iv = getView(viewId);
        RequestOptions options = new RequestOptions();
        boolean corners = round && radiusDp > 0;
        if (centerCrop && corners) {
            options = options.transform(new CenterCrop(), new RoundedCorners(dp(radiusDp)));
        } else if (centerCrop) {
            options = options.centerCrop();
        } else if (corners) {
            options = options.transform(new RoundedCorners(dp(radiusDp)));
        }
        Glide.with(iv.getContext()).load(url).apply(options).into(iv);
        return this;
    }

    /** Shows HTML in a WebView. */
    public ViewHolder setWebView(int viewId, String html) {
        WebView webView = getView(viewId);
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
