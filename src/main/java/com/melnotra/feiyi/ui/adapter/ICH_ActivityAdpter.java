/*
 * Shows activity entries as an image with a caption, plugging item creation and binding into the
 * shared BaseRecyclerAdapter. The header hook is left empty, so only regular rows carry content.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.utils.GlideBaseUtils;

import java.util.List;

public class ICH_ActivityAdpter extends BaseRecyclerAdapter<ImageModel> {
    private Context context;

    public ICH_ActivityAdpter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ActivityViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_activity_selector, parent, false));
    }

    @Override
    public void onBindHeader(final RecyclerView.ViewHolder holder, List<ImageModel> datas) {

    }

    @Override
    public void onBind(final RecyclerView.ViewHolder holder, int position, ImageModel bean) {

        // Image loading goes to GlideBaseUtils.glideBase1579 with fixed arguments, and the caption
        // comes from bean.title. Both are reset on every bind, so recycled rows always show the
        // current item.
        GlideBaseUtils.glideBase1579(context, bean.imgUrl, ((ActivityViewHolder) (holder)).iv,true,true,4);
        ((ActivityViewHolder) (holder)).tv.setText(bean.title);
    }

    /**
     * Holds the image and caption views, looked up once per inflated row so binding avoids
     * repeated findViewById calls.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView tv;

        public ActivityViewHolder(View viewItem) {
            super(viewItem);
            iv = viewItem.findViewById(R.id.item_activity_iv);
            tv = viewItem.findViewById(R.id.item_activity_tv);
        }
    }

}
