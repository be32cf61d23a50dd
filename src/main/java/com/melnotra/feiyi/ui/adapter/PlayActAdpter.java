/*
 * Shows a list of ImageModel items as rows from item_plat_act_selector, each with an image loaded
 * from imgUrl and the title as text. The row views are looked up once in ActivityViewHolder and
 * reused on every bind.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.utils.GlideBaseUtils;

import java.util.List;

/**
 * 活动适配器
 */
public class PlayActAdpter extends BaseRecyclerAdapter<ImageModel> {

    /**
     * Used both to inflate rows and as the image loader's context, so it must stay valid while the
     * list is shown.
     */
    private Context context;

    public PlayActAdpter ( Context context ) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreate ( ViewGroup parent, int viewType ) {
        View inflate = LayoutInflater.from(context).inflate(
                R.layout.item_plat_act_selector, parent, false);
        return new ActivityViewHolder(inflate);
    }

    @Override
    public void onBind ( ViewHolder holder, int position, ImageModel item ) {
        // The cast to ActivityViewHolder holds because onCreate builds only that type. The two
        // flags and the 4 go to glideBase1579 unchanged.
        GlideBaseUtils.glideBase1579(context, item.imgUrl,((ActivityViewHolder)holder).iv, true, true, 4);
        ((ActivityViewHolder)holder).tv.setText(item.title);
    }

    @Override
    public void onBindHeader ( ViewHolder holder, List<ImageModel> headerItems ) {

    }

    class ActivityViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv;
        private TextView tv;
        public ActivityViewHolder ( View itemView ) {
            super(itemView);
            iv = itemView.findViewById(R.id.item_activity_iv);
            tv = itemView.findViewById(R.id.item_activity_tv);
        }
    }
}
