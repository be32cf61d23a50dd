/*
 * Shows ImageModel items as image-only cells inflated from item_tuijian_selector. Each cell is
 * loaded from imgUrl by GlideBaseUtils.glideBase with the same arguments that ICH_PersonAdpter
 * uses. The Context kept by the constructor serves both inflation and loading, and
 * TuiJianViewHolder finds its ImageView once per row.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.utils.GlideBaseUtils;

import java.util.List;

public class ICH_TuiJianAdpter extends BaseRecyclerAdapter<ImageModel> {

    private Context context;


    public ICH_TuiJianAdpter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tuijian_selector, viewGroup, false);
        return new TuiJianViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, ImageModel item) {
        // Only the picture is bound; the title and the other ImageModel fields are not shown in
        // this cell.
        GlideBaseUtils.glideBase(context, item.imgUrl, ((TuiJianViewHolder) holder).iv, true, true, 4);
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, List<ImageModel> items) {

    }

    class TuiJianViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;

        public TuiJianViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.item_tuijian_iv);
        }
    }


}
