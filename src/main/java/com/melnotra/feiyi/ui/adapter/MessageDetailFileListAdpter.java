/*
 * Lists a message's attached files, one row per entry with the file name and a thumbnail.
 * setNewData copies entries into the adapter's own list, and onBindViewHolder chooses how to get
 * each thumbnail from the URL's extension. Video URLs have a frame decoded by
 * MediaMetadataRetriever on an AsyncTask. Other URLs, and videos whose frame can't be read, are
 * loaded by Glide through showImage. Each ImageView is tagged with the URL it is meant to show, so
 * a late result for a recycled row is dropped.
 */
package com.melnotra.feiyi.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageDetailFileListAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter owns this list and setNewData copies into it, so later changes to the caller's
     * list don't reach the rows. getList returns this same list, so callers who change it must
     * notify the adapter themselves.
     */
    private final List<MessageInfo.FileListBean> list = new ArrayList<>();
    private Context context;

    public MessageDetailFileListAdpter(Context context) {
        this.context = context;
    }
    public List<MessageInfo.FileListBean> getList() {
        return list;
    }

    /**
     * A null argument just empties the list. notifyDataSetChanged redraws every row because it
     * carries no per-item detail.
     */
    public void setNewData(List<MessageInfo.FileListBean> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 根据int坐标删除adapter中的某个item
     **/
    public void deleteItemByPosition(int position) {
        // Positions outside 0 to size-1, such as -1 or list.size(), are ignored instead of making
        // remove throw.
        if(position >= 0 && position < list.size()){
            list.remove(position);
            notifyDataSetChanged();
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with parent only for its layout params and is not attached, because
        // RecyclerView attaches it itself.
        return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_file_list, parent, false),viewType);
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private TextView mNameTextView;

        public FileViewHolder(View itemView, int viewType) {
            super(itemView);
            mImageView=itemView.findViewById(R.id.mImageView);
            mNameTextView=itemView.findViewById(R.id.mNameTextView);
        }
    }

    /**
     * 获取视频第一帧画面
     * @param videoPath  视频的路径
     * @param width    未使用
     * @param height   未使用
     * @return 视频第一帧，获取失败时为null
     */
    private Bitmap createVideoThumbnail(String videoPath, int width, int height) {
        // Stays null when the retriever throws, and callers treat null as "no frame".
        Bitmap bitmap = null;
        // 获取视频的缩略图
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // From API 14 on, the two-argument form is used, which treats the path as a URI with
            // no extra request headers. Older versions take a plain path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                retriever.setDataSource(videoPath, new HashMap());
            else
                retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException ex) {
        } finally {
            // release is guarded too, so a failure while freeing the retriever cannot escape or
            // replace the bitmap result.
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        return bitmap;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageInfo.FileListBean entity = list.get(position);
        FileViewHolder viewHolder = (FileViewHolder) holder;
        // A null entry returns before anything is set, so the recycled row keeps its previous name
        // and image.
        if(entity==null){
            return;
        }
        viewHolder.mNameTextView.setText(entity.fileName);
        // The holder remembers the file it shows now, and an earlier Glide load into it is
        // cleared, so a late result for the previous file is not shown under this one.
        viewHolder.mImageView.setTag(R.id.mImageView, entity.fileUrl);
        Glide.with(context).clear(viewHolder.mImageView);
        // The default icon is set before any load, so an empty URL or a pending video frame never
        // shows the previous row's picture.
        viewHolder.mImageView.setImageResource(R.mipmap.msg_video_icon);
        if(TextUtils.isEmpty(entity.fileUrl)){
            return;
        }
        // Upper-casing makes the extension check case-insensitive: "clip.Mp4" becomes "CLIP.MP4"
        // and matches ".MP4".
        String path = entity.fileUrl.toUpperCase();
        if( path.endsWith(".MP4") || path.endsWith(".MOV") ||path.endsWith(".RMVB")||path.endsWith(".RM")||path.endsWith(".FLV")||path.endsWith(".3GP")
                || path.endsWith(".AVI")){
            // The task holds this holder; if the row is recycled before it finishes, the holder's
            // tag names another file and the frame is dropped.
            AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... strings) {
                    return createVideoThumbnail(strings[0], 60, 60);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // onPostExecute runs on the main thread, so it may touch the view. The compare
                    // uses the entity captured when this row was bound.
                    if(!entity.fileUrl.equals(viewHolder.mImageView.getTag(R.id.mImageView))) {
                        return;
                    }
                    if(bitmap!=null) {
                        viewHolder.mImageView.setImageBitmap(bitmap);
                    }else {
                        // When no frame can be decoded, Glide tries the URL, and it falls back to
                        // the icon if that fails too.
                        showImage(viewHolder.mImageView,entity.fileUrl);
                    }
                }
            };
            // execute() runs tasks on AsyncTask's serial executor, so frames for several rows are
            // decoded one after another.
            task.execute(entity.fileUrl);
        }else {
            showImage(viewHolder.mImageView,entity.fileUrl);
        }
    }

    private void showImage(ImageView imageView,String url) {
        // Glide shows the icon while loading, on error and for a null URL. It caches in memory and
        // on disk, loads at high priority and crops to fill the view. Loading into the view
        // replaces any earlier Glide request on it.
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.msg_video_icon)
                .error(R.mipmap.msg_video_icon)
                .fallback(R.mipmap.msg_video_icon)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
