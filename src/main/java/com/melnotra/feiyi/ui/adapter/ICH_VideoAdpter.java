/*
 * Binds Exhibition items to rows inflated from item_video_selector. Each row gets title and
 * content text, and a cover loaded from imgPath with GlideBaseUtils.glideBaseNormal. Unlike
 * ICH_PicAdpter, it shows the content exactly as stored, without removing ideographic spaces or
 * blanking rejected text. VideoViewHolder resolves its three views once per inflated row.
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
import com.melnotra.feiyi.ui.model.Exhibition;
import com.melnotra.feiyi.utils.GlideBaseUtils;

import java.util.List;

public class ICH_VideoAdpter extends BaseRecyclerAdapter<Exhibition> {

    private Context context;


    public ICH_VideoAdpter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_selector, viewGroup, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Exhibition item) {
        ((VideoViewHolder) holder).title.setText(item.title);
        ((VideoViewHolder) holder).content.setText(item.content);
        GlideBaseUtils.glideBaseNormal(context, item.imgPath, ((VideoViewHolder) holder).iv);
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, List<Exhibition> items) {

    }


    class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView title, content;

        public VideoViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.item_video_iv);
            title = itemView.findViewById(R.id.item_video_title_tv);
            content = itemView.findViewById(R.id.item_video_content_tv);
        }
    }

}
