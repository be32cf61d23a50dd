/*
 * Shows SpecialDetailItemBean news entries as title-only rows from item_special_detail_news. The
 * holder looks up its title view once, and onBind sets only the text.
 */
package com.melnotra.feiyi.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.SpecialDetailItemBean;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;

import java.util.List;

public class SpecialDetailNewsAdapter extends BaseRecyclerAdapter<SpecialDetailItemBean> {
    /**
     * Used only as the Context for inflating rows.
     */
    private BaseActivity context;

    public SpecialDetailNewsAdapter(BaseActivity context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        //item布局
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_special_detail_news, parent, false);
        return new NewsViewHolder(inflate);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, SpecialDetailItemBean item) {
        NewsViewHolder viewHolder = (NewsViewHolder) holder;
        // A null item shows as an empty title instead of failing. A non-null item's title is
        // passed to setText as returned, even when it is null.
        String title=item==null?"":item.getTitle();
        viewHolder.mTitleTextView.setText(title);
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, List<SpecialDetailItemBean> headerItems) {

    }




    class NewsViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitleTextView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.mTitleTextView);
        }
    }
}
