/*
 * Backs a swipeable list of recorded posts. Each row's fields and click handler are bound by
 * xUtils injection, and the row is then filled from a PhotoImgDetail and given that post's video.
 * A holder keeps the activity and its bound model, so like, collect and share clicks act on the
 * right post. The host drives playback through each MyViewHolder's startVideo, onPause, onResume
 * and onDestroy, and can find or insert items by detailId.
 */
package com.melnotra.feiyi.ui.adapter;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.HtmlShareInfo;
import com.melnotra.feiyi.ui.model.PhotoImgDetail;
import com.melnotra.feiyi.ui.model.VideoDetail;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.AppCollectionOrFabulousUtils;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 录制播放列表滑动适配器
 */
public class RecordingPlayerPageAdapter extends BaseRecyclerAdapter<PhotoImgDetail> {

    private BaseActivity mActivity;
    /**
     * Static, so all adapter instances and all their holders share one listener, and a set call on
     * any instance replaces it for all of them.
     */
    private static OnShareButtonClicked onShareButtonClicked;

    public RecordingPlayerPageAdapter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public OnShareButtonClicked getOnShareButtonClicked() {
        return onShareButtonClicked;
    }

    public void setOnShareButtonClicked(OnShareButtonClicked onShareButtonClicked) {
        RecordingPlayerPageAdapter.onShareButtonClicked = onShareButtonClicked;
    }

    public interface OnShareButtonClicked {
        void onShared(HtmlShareInfo.DataBean bean);
    }

    /**
     * Linear scan that returns the first index whose detailId equals id. It returns -1 for a null
     * or empty id and when nothing matches; for ids a, b, c and id b it returns 1.
     */
    public int getDataListPositionById(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            if (id.equals(mDatas.get(i).detailId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null beans and beans with no detailId are ignored. The duplicate check uses
     * PhotoImgDetail.equals, so what counts as a duplicate depends on that method. addAbove
     * inserts at index 0, otherwise at the end, and the whole list is then rebound.
     */
    public void addItemDiff(PhotoImgDetail bean, boolean addAbove) {
        if (bean != null && !TextUtils.isEmpty(bean.detailId)) {
            if (!mDatas.contains(bean)) {
                if (addAbove) {
                    mDatas.add(0, bean);
                } else {
                    mDatas.add(bean);
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public ViewHolder onCreate(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mActivity).inflate(
                R.layout.item_recording_player_scroll_switch,
                parent, false);
        MyViewHolder viewHolder = new MyViewHolder(inflate);
        // Fills the @ViewInject fields and wires the @Event click handler on this holder. Without
        // it those fields stay null and initPlayer throws on the first bind.
        x.view().inject(viewHolder, inflate);
        return viewHolder;
    }

    @Override
    public void onBind(ViewHolder holder, int position, PhotoImgDetail item) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.initPlayer(mActivity, item);
    }

    @Override
    public void onBindHeader(ViewHolder holder, List<PhotoImgDetail> headerItems) {
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private BaseActivity mActivity;
        private PhotoImgDetail model;

        @ViewInject(R.id.act_fabulous_num)
        private TextView act_fabulous_num;//点赞数

        @ViewInject(R.id.act_collection)
        private TextView act_collection;//收藏

        @ViewInject(R.id.act_fabulous)
        private TextView act_fabulous;//点赞

        @ViewInject(R.id.img_user_name)
        private TextView img_user_name;//用户名称

        @ViewInject(R.id.live_thumb_title)
        private TextView live_thumb_title;//标题

        @ViewInject(R.id.live_thumb_icon)
        private ImageView live_thumb_icon;

        @ViewInject(R.id.activity_recording_player)
        private StandardGSYVideoPlayer videoPlayer;

        public MyViewHolder(View itemView) {
            super(itemView);
        }


        /**
         * onPause and onResume only forward to this row's player, and nothing in this adapter
         * calls them, so the host must call them on the playing holder.
         */
        public void onPause() {
            videoPlayer.onVideoPause();
        }

        public void onResume() {
            videoPlayer.onVideoResume();

        }

        /**
         * releaseAllVideos is a GSYVideoManager-wide call, so it stops every GSY player, not only
         * this row's. The check means unregister runs only for a registered holder.
         */
        public void onDestroy() {
            GSYVideoManager.releaseAllVideos();
            //注销事件类
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * Runs on every bind, so it must set every view again, or a reused holder keeps the
         * previous post's counts, name and video. Storing activity and model here is what lets
         * viewOnClick act on the current post.
         */
        private void initPlayer(BaseActivity activity, PhotoImgDetail item) {
            this.mActivity = activity;
            this.model = item;
            String favourTypeStr = model.favourType;
            //显示点赞收藏
            AppHtlmUtils.setCollecFabulousDiection(mActivity, model.detailId, favourTypeStr,
                    act_collection, act_fabulous, 4, 4,
                    R.mipmap.inherit_collection, R.mipmap.inherit_collection_selection,
                    R.mipmap.inherit_fabulous, R.mipmap.inherit_fabulous_select);

            VideoDetail videoData = model.videoData;
            act_fabulous_num.setText(item.praiseNum);
            img_user_name.setText(item.userName);
            live_thumb_title.setText(item.content);
            live_thumb_title.setMovementMethod(ScrollingMovementMethod.getInstance());//使标题可移动
            GlideBaseUtils.glideHead(mActivity, item.headPhoto, live_thumb_icon, false, true, 15);

            // With no video data the row shows only the text and images, and the player is set up
            // with no source, so it does not keep an earlier row's video.
            if (videoData==null){
                videoPlayer.setUp("", true, "");
                return;
            }
            String videoUrl = videoData.videoUrl;

            //视频播放
            videoPlayer.setUp(videoUrl, true, "");
            videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);//显示标题
            videoPlayer.getBackButton().setVisibility(View.GONE);//隐藏返回键
            videoPlayer.getFullscreenButton().setVisibility(View.GONE);//隐藏全屏播放
            videoPlayer.setIsTouchWiget(true);
        }

        /**
         * The like icon and the like count share one branch, so tapping either toggles the like.
         * Share sends the user name as title, the content, the video thumbnail as icon and the
         * video URL as link. It does nothing when the listener, the model or its video data is
         * missing.
         */
        @Event(value = {R.id.act_collection, R.id.act_fabulous, R.id.act_fabulous_num, R.id.shard})
        private void viewOnClick(View view) {
            switch (view.getId()) {
                case R.id.act_fabulous://点赞
                case R.id.act_fabulous_num:
                    AppCollectionOrFabulousUtils.appFabulousUtil(mActivity, model.detailId, model.favourType,
                            R.mipmap.inherit_fabulous_select, R.mipmap.inherit_fabulous,
                            4, act_fabulous, true, false,
                            act_fabulous_num);
                    break;
                case R.id.act_collection://收藏
                    AppCollectionOrFabulousUtils.appCollectionUtil(mActivity, model.detailId, model.favourType,
                            R.mipmap.inherit_collection_selection, R.mipmap.inherit_collection,
                            4, act_collection);
                    break;
                case R.id.shard://分享
                    if (onShareButtonClicked != null && model != null && model.videoData != null) {
                        HtmlShareInfo.DataBean dataBean = new HtmlShareInfo.DataBean();
                        dataBean.setTitle(model.userName);
                        dataBean.setContent(model.content);
                        dataBean.setIcon(model.videoData.videoImgUrl);
                        dataBean.setUrl(model.videoData.videoUrl);
                        onShareButtonClicked.onShared(dataBean);
                    }
                    break;
            }
        }

        //手动点击播放
        public void startVideo() {
            // Posting defers the simulated start click to a later pass of the UI thread's queue,
            // after the caller's current work finishes, rather than clicking inside the caller.
            videoPlayer.post(() -> videoPlayer.getStartButton().performClick());
        }
    }

}
