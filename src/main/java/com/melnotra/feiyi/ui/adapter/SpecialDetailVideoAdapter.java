/*
 * Shows SpecialDetailItemBean entries as image-only rows from item_special_detail_video, loading
 * each item's thumbnail into the row's ImageView. No text is bound.
 */
package com.melnotra.feiyi.ui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.SpecialDetailItemBean;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.GlideBaseUtils;

import java.util.List;

public class SpecialDetailVideoAdapter extends BaseRecyclerAdapter<SpecialDetailItemBean> {
    private BaseActivity context;

    public SpecialDetailVideoAdapter(BaseActivity context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        //item布局
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_special_detail_video, parent, false);
        return new LiveViewHolder(inflate);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, SpecialDetailItemBean item) {
        LiveViewHolder viewHolder = (LiveViewHolder) holder;
        // The thumbnail string is parsed into a Uri before loading, so this loader overload gets a
        // Uri. Uri.parse does not check the string's format.
        GlideBaseUtils.glideBaseNormal(context, Uri.parse(item.getFixThumbImg()), viewHolder.mImageView);
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, List<SpecialDetailItemBean> headerItems) {

    }


    /**
     * Finds its image view once when created, so a bind only starts an image load.
     */
    class LiveViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        public LiveViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.mImageView);
        }
    }
}
