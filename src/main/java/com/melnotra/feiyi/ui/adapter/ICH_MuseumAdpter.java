/*
 * Lists museums with an image, title and address, plugging item creation and binding into the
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
import com.melnotra.feiyi.ui.model.Museum;
import com.melnotra.feiyi.utils.GlideBaseUtils;

import java.util.List;

public class ICH_MuseumAdpter extends BaseRecyclerAdapter<Museum> {
    private Context context;

    public ICH_MuseumAdpter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ICH_MuseumViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_museum, parent, false));
    }

    @Override
    public void onBind(final RecyclerView.ViewHolder holder, int position, Museum museum) {
        // The cast holds because onCreate builds only ICH_MuseumViewHolder instances for this
        // adapter.
        ICH_MuseumViewHolder myHolder = (ICH_MuseumViewHolder) holder;
        myHolder.address.setText(museum.address);
        myHolder.title.setText(museum.title);
        // The text fields are set before the image load, and all three views are reset on every
        // bind so recycled rows never show a previous museum.
        GlideBaseUtils.glideBaseNormal(context, museum.imgUrl, myHolder.iv);
    }

    @Override
    public void onBindHeader(final RecyclerView.ViewHolder holder, List<Museum> datas) {

    }

    /**
     * Finds the three row views once at inflation, so each bind writes straight to them.
     */
    class ICH_MuseumViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView title;
        private TextView address;

        public ICH_MuseumViewHolder(View viewItem) {
            super(viewItem);
            iv = viewItem.findViewById(R.id.item_museum_iv);
            title = viewItem.findViewById(R.id.item_museum_title);
            address = viewItem.findViewById(R.id.item_museum_address);
        }
    }

}
