/*
 * Shows ImageModel pictures as square cells sized so that three fit across the screen, loading
 * each from imgUrl with GlideBaseUtils. The side of a cell is computed once in the constructor and
 * applied in onCreate to every inflated row, so onBind only has to load the image.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.ScreenUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class ICH_PhotoAdpter extends BaseRecyclerAdapter<ImageModel> {

    private Context context;
    private float itemWidth;
    private final int MAX_SIZE = 6;

    public ICH_PhotoAdpter(Context context) {
        this.context = context;
        // Three cells share the screen width less 20dp. For example, a 1080px screen at density 3
        // gives (1080 - 60) / 3 = 340px per side. The width is read only once, so a later change
        // in screen width is not picked up.
        this.itemWidth = (ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(20)) / 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_selector, viewGroup, false);
        // Replacing the layout params forces a square cell of the computed side, whatever size the
        // root of item_image_selector declares.
        view.setLayoutParams(new ViewGroup.LayoutParams((int) itemWidth, (int) itemWidth));
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, ImageModel item) {
        // A null item leaves the cell untouched, so a recycled cell keeps whatever image it showed
        // before.
        if (item != null) {
            GlideBaseUtils.glideBase(context, item.imgUrl, ((PhotoViewHolder) holder).iv, false, true, 0);
        }
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, List<ImageModel> items) {

    }


    class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private RelativeLayout rl;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.item_image_iv);
            rl = itemView.findViewById(R.id.item_image_rl);
        }
    }

}
