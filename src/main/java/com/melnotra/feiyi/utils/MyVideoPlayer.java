/*
 * Customizes GSYVideoPlayer's standard player with the app's own layout and its own play/pause,
 * enlarge and shrink icons, and exposes the inherited progress bar to callers. The icon getters
 * fall back to app drawables only when no custom resource has been set.
 */
package com.melnotra.feiyi.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.melnotra.feiyi.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class MyVideoPlayer extends StandardGSYVideoPlayer {
    public MyVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MyVideoPlayer(Context context) {
        super(context);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * @return 获取进度条
     */
    public SeekBar getSeekBar() {
        // Returns the base class's progress-bar field itself, so listeners set on it act on the
        // live player UI.
        return mProgressBar;
    }

    @Override
    public boolean backFromFull(Context context) {
        return super.backFromFull(context);
    }

    @Override
    protected void updateStartImage() {
        // Nothing changes unless the start button is an ImageView; the playing state shows the
        // pause selector, and every other state, including error, shows the play selector.
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.my_video_click_pause_selector);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.my_video_click_play_selector);
            } else {
                imageView.setImageResource(R.drawable.my_video_click_play_selector);
            }
        }
    }

    //重写获取图标的方法，并修改图标，小窗口图标
    @Override
    public int getEnlargeImageRes() {
        // -1 means no enlarge icon was set, so the app's mipmap is used.
        if (mEnlargeImageRes == -1) {
            return R.mipmap.my_video_enlarge;
        }
        return mEnlargeImageRes;
    }

    //重写获取图标的方法，并修改图标，大窗口图标
    @Override
    public int getShrinkImageRes() {
        if (mShrinkImageRes == -1) {
            return R.drawable.video_shrink;
        }
        return mShrinkImageRes;
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_video_layout_standard;
    }
}
