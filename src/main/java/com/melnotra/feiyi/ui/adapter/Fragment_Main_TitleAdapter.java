/*
 * Lists fixed main-screen entries, each showing a title and an image taken from a drawable
 * resource id, through the shared BaseRecyclerAdapter hooks. Because the images come from
 * resources and not from URLs, binding needs no image loader.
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
import com.melnotra.feiyi.ui.model.LocalMainImageEntry;

import java.util.List;

public class Fragment_Main_TitleAdapter extends BaseRecyclerAdapter<LocalMainImageEntry> {

    private Context context;

    public Fragment_Main_TitleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_title, parent, false));
    }

    @Override
    public void onBindHeader(final RecyclerView.ViewHolder holder, List<LocalMainImageEntry> datas) {

    }

    /**
     * Both fields are set on every bind, so a recycled row never keeps the previous entry's title
     * or image.
     */
    @Override
    public void onBind(final RecyclerView.ViewHolder holder, int position, LocalMainImageEntry bean) {


        ((TitleViewHolder) (holder)).mTitleTextView.setText(bean.title);

        ((TitleViewHolder) (holder)).mImageView.setImageResource(bean.imageResId);

    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageView;
        private TextView mTitleTextView;

        public TitleViewHolder(View viewItem) {
            super(viewItem);
            mImageView = viewItem.findViewById(R.id.mImageView);
            mTitleTextView = viewItem.findViewById(R.id.mTitleTextView);
        }
    }

}
