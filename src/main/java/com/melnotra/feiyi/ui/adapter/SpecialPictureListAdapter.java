/*
 * Lists SpecialDetailItemBean entries as picture rows from item_special_picture_list, each with a
 * title, HTML content and a thumbnail. The holder finds its three views once when created, and
 * onBind fills them from the item at that position.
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

public class SpecialPictureListAdapter extends BaseRecyclerAdapter<SpecialDetailItemBean> {
    private Context context;

    public SpecialPictureListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        //item布局
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_special_picture_list, parent, false);
        return new ICH_picViewHolder(inflate);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, SpecialDetailItemBean item) {
        ICH_picViewHolder viewHolder = (ICH_picViewHolder) holder;
        viewHolder.tv_title.setText(item.getTitle());
        String content = item.getContent();
        // The content is set through HtmlTextView.setHtml, so the string is rendered as HTML
        // instead of being shown as raw text.
        viewHolder.tv_content.setHtml(content);
        // This is the same glideBase1579 call as in the activity list, but with 0 as the last
        // argument instead of 4.
        GlideBaseUtils.glideBase1579(context, item.getFixThumbImg(), viewHolder.iv, true, true, 0);
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, List headerItems) {

    }


    class ICH_picViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_title;
        /**
         * An HtmlTextView rather than a plain TextView, because onBind sets HTML on it.
         */
        private HtmlTextView tv_content;
        private ImageView iv;
        public ICH_picViewHolder ( View itemView ) {
            super(itemView);
            iv = itemView.findViewById(R.id.item_pic_iv);
            tv_title = itemView.findViewById(R.id.item_pic_tv_title);
            tv_content = itemView.findViewById(R.id.item_pic_tv_content);
        }
    }
}
