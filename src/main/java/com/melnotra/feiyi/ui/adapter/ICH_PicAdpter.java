/*
 * Binds Exhibition items to rows with a title, a body text and an image loaded from imgPath
 * through GlideBaseUtils.glideBase1579. The body is cleaned before display. When
 * QXCommonUtil.isRequestStr accepts the text, its ideographic spaces are removed; otherwise an
 * empty string is shown.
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
import com.melnotra.feiyi.utils.QXCommonUtil;

import java.util.List;

public class ICH_PicAdpter extends BaseRecyclerAdapter<Exhibition> {

    private Context context;


    public ICH_PicAdpter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pic_selector, viewGroup, false);
        return new ICH_picViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Exhibition item) {

        ((ICH_picViewHolder) holder).tv_title.setText(item.title);
        String content = item.content;
        // When the check fails, the body is set to empty rather than left alone, so a recycled row
        // never keeps the previous item's text.
        if (QXCommonUtil.isRequestStr(content)) {
            // Every U+3000 ideographic space is removed wherever it sits in the text, not only at
            // the start.
            content = content.replace("\u3000", "");
        } else content = "";
        ((ICH_picViewHolder) holder).tv_content.setText(content);
        GlideBaseUtils.glideBase1579(context, item.imgPath, ((ICH_picViewHolder) holder).iv, true, true, 0);

    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, List<Exhibition> items) {

    }

    class ICH_picViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView tv_title, tv_content;

        public ICH_picViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.item_pic_iv);
            tv_title = itemView.findViewById(R.id.item_pic_tv_title);
            tv_content = itemView.findViewById(R.id.item_pic_tv_content);
        }
    }

}
