/*
 * Shows entries as an image with a caption, plugging item creation and binding into the shared
 * BaseRecyclerAdapter. The header hook is empty, so only regular rows carry content.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.net.Uri;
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

public class ICH_ChaunXiAdpter extends BaseRecyclerAdapter<ImageModel> {
    private Context context;

    public ICH_ChaunXiAdpter(Context context) {
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ChaunXiViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_chuanxisuo_selector, parent, false));
    }
    @Override
    public void onBindHeader(final RecyclerView.ViewHolder holder, List<ImageModel> datas) {

    }
    @Override
    public void onBind(final RecyclerView.ViewHolder holder, int position, ImageModel bean) {

        // The URL string is parsed into a Uri before loading, so this call uses the helper
        // overload that takes a Uri. The caption is then set from bean.title on each bind, which
        // keeps recycled rows current.
        GlideBaseUtils.glideBaseNormal(context, Uri.parse(bean.imgUrl), ((ChaunXiViewHolder) (holder)).iv);
        ((ChaunXiViewHolder) (holder)).tv.setText(bean.title);
    }
    /**
     * Keeps the image and caption views that were found once per inflated row.
     */
    class ChaunXiViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView tv;

        public ChaunXiViewHolder(View viewItem) {
            super(viewItem);
            iv = viewItem.findViewById(R.id.item_chuanxisuo_iv);
            tv = viewItem.findViewById(R.id.item_chuanxisuo_tv);
        }
    }

}
