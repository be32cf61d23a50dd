/*
 * Shows SpecialHomeItemBean entries as rows from item_special_list. Each row has a rounded image
 * loaded from getFix_app_thumb_img_list and uses getClass_name as its title.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.SpecialHomeItemBean;
import com.melnotra.feiyi.ui.weigits.RoundImageView;
import com.melnotra.feiyi.utils.GlideBaseUtils;

import java.util.List;

public class SpecialListAdapter extends BaseRecyclerAdapter<SpecialHomeItemBean> {
    private Context context;

    public SpecialListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        //item布局
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_special_list, parent, false);
        TitleViewHolder myViewHolder = new TitleViewHolder(inflate);
        // The corner radius is the same for every row, so it is set once when the holder is
        // created. Binding then changes only the image and the text.
        myViewHolder.mImageView.setRadius(20.0F);
        return myViewHolder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, SpecialHomeItemBean item) {
        TitleViewHolder viewHolder = (TitleViewHolder) holder;
        // Loads into the RoundImageView whose radius was set in onCreate, so a reused holder keeps
        // its rounded corners.
        GlideBaseUtils.glideBaseNormal(context, item.getFix_app_thumb_img_list(), viewHolder.mImageView);
        viewHolder.mTitleTextView.setText(item.getClass_name());
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, List<SpecialHomeItemBean> headerItems) {

    }


    /**
     * Holds a RoundImageView rather than a plain ImageView so that onCreate can call setRadius on
     * it.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView mImageView;
        private TextView mTitleTextView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.mImageView);
            mTitleTextView = itemView.findViewById(R.id.mTitleTextView);
        }
    }
}
