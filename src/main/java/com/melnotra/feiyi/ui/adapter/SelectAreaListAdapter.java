/*
 * Lists ConditionAreaItemBean entries as single text rows from item_select_area, showing each
 * item's title. The holder finds its TextView once when created, so binds only set text.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.ConditionAreaItemBean;

import java.util.List;

public class SelectAreaListAdapter extends BaseRecyclerAdapter<ConditionAreaItemBean> {
    private Context context;

    public SelectAreaListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        //item布局
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_select_area, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, ConditionAreaItemBean item) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // The cast holds because onCreate returns only MyViewHolder, so every holder reaching
        // onBind has mTitleTextView already looked up.
        viewHolder.mTitleTextView.setText(item.title);
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, List<ConditionAreaItemBean> headerItems) {

    }


    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitleTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.mTitleTextView);
        }
    }
}
