/*
 * Shows a removable list of picked media, each row showing the item's image through Glide and the
 * last path segment as its name. Callers replace the contents with setNewData or read them through
 * getList. Each row's delete button removes its own entry through deleteItemByPosition. Every
 * method reads or changes the same internal list, and each change triggers a full refresh.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.imgs.MyLocalMediaUtil;

import java.util.ArrayList;
import java.util.List;

public class FileLoadListAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Final so that getList and the binding code always see the same instance; setNewData refills
     * it rather than replacing it.
     */
    private final List<LocalMedia> list = new ArrayList<>();
    private Context context;

    public FileLoadListAdpter(Context context) {
        this.context = context;
    }

    /**
     * Returns the adapter's own list rather than a copy, so edits made through it show only after
     * the caller notifies the adapter.
     */
    public List<LocalMedia> getList() {
        return list;
    }

    public void setNewData(List<LocalMedia> lists) {
        this.list.clear();
        if (lists != null) {
            this.list.addAll(lists);
        }
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored, which also covers the -1 that getAdapterPosition reports
     * for a row that is no longer bound.
     */
    public void deleteItemByPosition(int position) {
        if (position < 0 || position >= list.size()) return;
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_fileload, parent, false);
        return new FileLoadViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String path = MyLocalMediaUtil.getCanUsePath(list.get(position));
        String fileName = "";
        // For a path like /storage/pics/a.jpg the name becomes a.jpg, while a path without a slash
        // leaves the name empty.
        if (QXCommonUtil.isRequestStr(path) && path.contains("/")) {
            fileName = path.substring(path.lastIndexOf("/") + 1);
        }
        ((FileLoadViewHolder) holder).textView.setText(fileName);
        Glide.with(holder.itemView.getContext())
                .load(path)
                .into(((FileLoadViewHolder) holder).img);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class FileLoadViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView textView;
        private ImageButton mDeleteImageButton;

        public FileLoadViewHolder(View itemView, int viewType) {
            super(itemView);
            img = itemView.findViewById(R.id.item_img);
            textView = itemView.findViewById(R.id.item_fileload_name_tv);
            mDeleteImageButton = itemView.findViewById(R.id.mDeleteImageButton);
            mDeleteImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so it stays
                    // correct after earlier rows were removed.
                    deleteItemByPosition(getAdapterPosition());
                }
            });
        }
    }

}
