/*
 * Shows special-topic entries as rounded thumbnails, plugging item creation and binding into the
 * shared BaseRecyclerAdapter. Each row only loads the bean's thumbnail URL through the Glide
 * helper, and the header hook does nothing.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.SpecialHomeItemBean;
import com.melnotra.feiyi.ui.weigits.RoundImageView;
import com.melnotra.feiyi.utils.GlideBaseUtils;

import java.util.List;

public class FragmentSpecialListAdapter extends BaseRecyclerAdapter<SpecialHomeItemBean> {

    private Context context;

    public FragmentSpecialListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        TitleViewHolder mTitleViewHolder = new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_special, parent, false));
        // The radius is set once when the holder is created, so recycled holders keep it and
        // binding only has to swap the image.
        mTitleViewHolder.mImageView.setRadius(20);
        return mTitleViewHolder;
    }

    @Override
    public void onBindHeader(final RecyclerView.ViewHolder holder, List<SpecialHomeItemBean> datas) {

    }

    @Override
    public void onBind(final RecyclerView.ViewHolder holder, int position, SpecialHomeItemBean bean) {

        // Only the thumbnail is bound here, and no text or click handling is attached to the row.
        GlideBaseUtils.glideBaseNormal(context, bean.getFix_app_thumb_img_list(), ((TitleViewHolder) (holder)).mImageView);

    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView mImageView;

        public TitleViewHolder(View viewItem) {
            super(viewItem);
            mImageView = viewItem.findViewById(R.id.mImageView);
        }
    }

}
