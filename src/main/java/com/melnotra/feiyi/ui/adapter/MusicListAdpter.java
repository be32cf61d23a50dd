/*
 * Music list adapter on BaseRecyclerAdapter with String items. Rows are inflated from item_music.
 * onBindHeader updates the header view, if there is one: it hides it while the list is empty and
 * otherwise shows it with the track count.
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
 * 音乐列表的适配器
 */

public class MusicListAdpter extends BaseRecyclerAdapter<String> {

    /**
     * Kept for inflating rows in onCreate.
     */
    private Context context;

    public MusicListAdpter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // The row is inflated against parent for layout params but not attached, because
        // RecyclerView attaches it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
        return new MusicViewHolder(rootView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, String data) {
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder,List<String> datas) {
        View view = getHeaderView();
        // Without a header view there is nothing to update.
        if (view == null) {
            return;
        }

        // An empty list hides the header; once items arrive it is shown again.
        if (datas.size() == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        TextView textView = view.findViewById(R.id.item_music_head_tv);
        // The text is built from the list size: 12 items give "共12首".
        textView.setText("共" + datas.size()+"首");
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public MusicViewHolder(View v) {
            super(v);

        }
    }


}
