/*
 * MV list adapter on BaseRecyclerAdapter with String items. Rows are inflated from item_mv.
 * onBindHeader shows the header view only while the list has items.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;

import java.util.List;

/**
 * MV列表的适配器
 */

public class MvListAdpter extends BaseRecyclerAdapter<String> {

    /**
     * Kept for inflating rows in onCreate.
     */
    private Context context;

    public MvListAdpter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // The row is inflated against parent for layout params but not attached, because
        // RecyclerView attaches it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_mv, parent, false);
        return new MvViewHolder(rootView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, String data) {
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder,List<String> datas) {
        View view = getHeaderView();
        // Without a header view there is nothing to toggle.
        if (view == null) {
            return;
        }
        // An empty list hides the header; once items arrive it is shown again.
        if (datas.size() == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        // Only visibility is set here, so the header keeps whatever text its own layout gives it.
        view.setVisibility(View.VISIBLE);
    }

    class MvViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public MvViewHolder(View v) {
            super(v);

        }
    }

}
