/*
 * Renders a RecyclerView list of SpecialDetailItemBean entries as cards, each with a title, an
 * HTML-rendered body and a thumbnail. The base adapter calls onCreate to inflate
 * item_special_video_list and wrap it in a VideoViewHolder, then calls onBind to fill that holder
 * from the item at a position. The Context given to the constructor is shared by both inflation
 * and image loading.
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
import com.melnotra.feiyi.ui.model.SpecialDetailItemBean;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.htmltextview.HtmlTextView;

import java.util.List;

public class SpecialVideoListAdapter extends BaseRecyclerAdapter<SpecialDetailItemBean>{

    private Context context;

    public SpecialVideoListAdapter(Context context) {
        this.context = context;

    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, SpecialDetailItemBean item) {
        // The cast holds because onCreate returns a VideoViewHolder for every viewType, so each
        // holder reaching here is one.
        VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
        videoViewHolder.title.setText(item.getTitle());
        // The body goes through HtmlTextView.setHtml rather than setText, so its markup is
        // rendered instead of shown as raw tags.
        videoViewHolder.content.setHtml(item.getContent());
        GlideBaseUtils.glideBaseNormal(context,item.getFixThumbImg(),videoViewHolder.iv);
    }

    /**
     * Left empty: nothing is bound from the full data list here.
     */
    @Override
    public void onBindHeader(RecyclerView.ViewHolder viewHolder, List<SpecialDetailItemBean> data) {

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_special_video_list, parent, false));
    }

    class VideoViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv;
        private TextView title;
        private HtmlTextView content;

        public VideoViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.item_video_iv);
            title = itemView.findViewById(R.id.item_video_title_tv);
            content = itemView.findViewById(R.id.item_video_content_tv);

        }
    }
}
