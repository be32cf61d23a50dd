/*
 * Shows picked local media as thumbnail cells followed by one "add" cell. The item count is the
 * media count plus one. The cell at position mMediaList.size() is the add cell and calls
 * OnAddMediaListener. Every other cell shows a Glide thumbnail, a delete label that removes that
 * entry here, and a duration label for videos with a known length. setData copies into the
 * adapter's list, and getData returns that same list, so callers see removals made here.
 */
package com.melnotra.feiyi.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DateUtils;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.utils.imgs.MyLocalMediaUtil;

import java.util.ArrayList;
import java.util.List;

public class MyLocalMediaAdapter  extends RecyclerView.Adapter<MyLocalMediaAdapter.ViewHolder> {
    /**
     * Owned by the adapter. setData copies into it, and removeItemByPosition shrinks it.
     */
    private final ArrayList<LocalMedia> mMediaList = new ArrayList<>();
    private final static int TYPE_ADD = 1;
    private final static int TYPE_MEDIA = 2;
    /**
     * Optional. Cells only get an item-click listener if this is set before they are bound.
     */
    protected OnItemClickListener mItemClickListener;
    private  OnAddMediaListener mOnAddMediaListener;

    public interface OnAddMediaListener {
        void onAddLocalMedia();
    }

    /**
     * The add listener must not be null, because the add cell calls it without a check.
     */
    public MyLocalMediaAdapter(OnAddMediaListener mOnAddMediaListener2){
        mOnAddMediaListener=mOnAddMediaListener2;
    }

    public void setData(List<LocalMedia> data) {
        mMediaList.clear();
        // data must not be null, because ArrayList.addAll throws on null.
        mMediaList.addAll(data);
        notifyDataSetChanged();
    }

    public ArrayList<LocalMedia> getData() {
        return mMediaList;
    }

    @Override
    public int getItemCount() {

       // Both branches equal size plus one, so the add cell always exists: 3 items give 4 cells,
       // and none gives 1.
       if(mMediaList.size()!=0){
           return mMediaList.size() + 1;
       }else {
           return  1;
       }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 are media and 3 is the add cell. With none, position 0 is
        // the add cell.
        return position == mMediaList.size()||mMediaList.size()==0 ? TYPE_ADD : TYPE_MEDIA;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both cell types share one layout, and binding decides which parts are visible.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_activity_recording_poto, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ADD) {
            // The add cell reuses the picture view as its button. The delete label is made
            // INVISIBLE rather than GONE, so its space is kept.
            holder.ivPicture.setImageResource(R.mipmap.upload_img_icon);
            holder.ivPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddMediaListener.onAddLocalMedia();
                }
            });
            holder.llDelete.setVisibility(View.INVISIBLE);
        } else {
            holder.llDelete.setVisibility(View.VISIBLE);
            // 删除
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not captured at bind, because
                    // earlier removals shift later cells. It is NO_POSITION while the cell is
                    // being removed or the data is pending layout.
                    int index = holder.getBindingAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        removeItemByPosition(index);
                    }
                }
            });

            //显示出来的图片
            LocalMedia media = mMediaList.get(position);
            String path = MyLocalMediaUtil.getCanUsePath(media);
            String mimeType = media.getMimeType();
            long duration = media.getDuration();
            // The label is shown only for video, and hidden again below when the length is
            // unknown.
            holder.tvDuration.setVisibility(PictureMimeType.isHasVideo(mimeType)
                    ? View.VISIBLE : View.GONE);
            if (PictureMimeType.isHasVideo(mimeType)) {//video
                // 给TextView设置带有自定义图标的左边位置

                Drawable drawable = ContextCompat.getDrawable(holder.ivPicture.getContext(),R.drawable.video_icon);
                holder.tvDuration.setCompoundDrawablesWithIntrinsicBounds(
                        drawable,  /* 左 */
                        null,  /* 顶 */
                        null,    /* 右 */
                        null); /* 底 */
                // A zero or negative duration hides the label, so only videos with a known length
                // show one.
                if (duration <= 0) {
                    holder.tvDuration.setVisibility(View.GONE);
                } else {
                    holder.tvDuration.setText(DateUtils.formatDurationTime(duration));
                    holder.tvDuration.setVisibility(View.VISIBLE);
                }
            }
            Glide.with(holder.itemView.getContext())
                    .load(path)
                    .into(holder.ivPicture);

            //点击回调
            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens, so it follows removals. It
                        // may be NO_POSITION (-1), which is passed on as is.
                        int adapterPosition = holder.getAdapterPosition();
                        mItemClickListener.onItemClick(adapterPosition, v);
                    }
                });
            }
        }
    }

    /**
     * 根据int坐标删除adapter中的某个item
     **/
    public void removeItemByPosition(int position) {
        // position must index a media entry: the add cell's index equals size, and remove would
        // throw on it.
        mMediaList.remove(position);
        // notifyItemRemoved animates the removal. The range change then rebinds cells from
        // position on, so every shifted cell and the add cell are redrawn; removing index 1 of 4
        // rebinds from index 1.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mMediaList.size());
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPicture;
        TextView llDelete;
        TextView tvDuration;
        ViewHolder(View view) {
            super(view);
            ivPicture = view.findViewById(R.id.ivPicture);
            llDelete=view.findViewById(R.id.llDelete);
            tvDuration= view.findViewById(R.id.tvDuration);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
