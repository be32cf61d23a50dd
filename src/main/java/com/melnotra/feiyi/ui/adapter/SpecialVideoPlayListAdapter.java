/*
 * Shows a list of SpecialMedialItemBean media entries, each row with a title, a duration text and
 * a first-frame image loaded through GlideBaseUtils. onCreate inflates
 * item_special_video_play_list into a VideoViewHolder that looks up its three views once. onBind
 * later fills those cached views for the item at each position, so reused rows are not searched
 * again.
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
import com.melnotra.feiyi.ui.model.SpecialMedialItemBean;
import com.melnotra.feiyi.utils.GlideBaseUtils;

import java.util.List;

public class SpecialVideoPlayListAdapter extends BaseRecyclerAdapter<SpecialMedialItemBean>{

    private Context context;

    public SpecialVideoPlayListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, SpecialMedialItemBean item) {
        // The cast relies on onCreate returning a VideoViewHolder for every viewType.
        VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
        videoViewHolder.item_title.setText(item.getTitle());
        // The duration value goes to setText unchanged, with no formatting here.
        videoViewHolder.item_time.setText(item.getVideoDuration());
        GlideBaseUtils.glideBaseNormal(context,item.getFixFirstFrameImgPath(),videoViewHolder.item_img);
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder viewHolder, List<SpecialMedialItemBean> data) {

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_special_video_play_list, parent, false));
    }

    /**
     * Caches the three child views so each bind only sets values on them.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder{
        private ImageView item_img;
        private TextView item_title;
        private TextView item_time;

        public VideoViewHolder(View itemView) {
            super(itemView);
            item_img = itemView.findViewById(R.id.item_img);
            item_title = itemView.findViewById(R.id.item_title);
            item_time = itemView.findViewById(R.id.item_time);
        }
    }
}
