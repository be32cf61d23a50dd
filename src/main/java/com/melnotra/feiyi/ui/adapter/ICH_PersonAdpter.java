/*
 * Binds ImageModel items to rows inflated from item_person_selector. Each row shows a picture
 * loaded by GlideBaseUtils from imgUrl and the item's title. The Context kept by the constructor
 * serves both inflation and image loading. PersonViewHolder looks up its two views once per
 * inflated row, so onBind only fills them.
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
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.utils.GlideBaseUtils;

import java.util.List;

public class ICH_PersonAdpter extends BaseRecyclerAdapter<ImageModel> {

    private Context context;


    public ICH_PersonAdpter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_person_selector, viewGroup, false);
        return new PersonViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, ImageModel item) {
        // The cast relies on onCreate returning a PersonViewHolder for item rows; both the image
        // and the title are set on every bind.
        GlideBaseUtils.glideBase(context, item.imgUrl, ((PersonViewHolder) holder).iv, true, true, 4);
        ((PersonViewHolder) holder).tv.setText(item.title);
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, List<ImageModel> items) {

    }

    class PersonViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView tv;

        public PersonViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.item_person_iv);
            tv = itemView.findViewById(R.id.item_person_tv);
        }
    }

}
