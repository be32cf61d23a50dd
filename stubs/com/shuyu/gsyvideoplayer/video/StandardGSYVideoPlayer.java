// Stand-in for com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer (and the GSY base classes it
// sums up): a player View that decodes nothing. It keeps the URL it is set up with and its play
// state (normal, playing, paused), counts the playing time as its position, reports to its
// VideoAllCallBack, and shows the layout of getLayoutId() (built in code when that is 0) with the
// controls found by the ids start, title, back, fullscreen and progress.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {

    /**
     * The library's preparing, buffering and auto-complete states are never entered here, since
     * nothing loads and playback never reaches an end.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected View mStartButton;
    protected SeekBar mProgressBar;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    /** Fullscreen button icons; -1 means not set. */
    protected int mEnlargeImageRes = -1;
    protected int mShrinkImageRes = -1;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mIsTouchWiget = true;
    protected String mUrl;
    protected String mTitle;
    protected VideoAllCallBack mVideoAllCallBack;

    private long positionMs;
    private long playingSince;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The layout shown inside the player; 0 builds the default controls in code. */
    public int getLayoutId() {
        return 0;
    }

    public int getEnlargeImageRes() {
        return mEnlargeImageRes;
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes;
    }

    private void init(Context context) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            inflate(context, layoutId, this);
            mStartButton = find("start", View.class);
            mTitleTextView = find("title", TextView.class);
            mBackButton = find("back", ImageView.class);
            mFullscreenButton = find("fullscreen", ImageView.class);
            mProgressBar = find("progress", SeekBar.class);
        }
        buildMissingControls(context);
        int enlarge = getEnlargeImageRes();
        if (enlarge > 0) mFullscreenButton.setImageResource(enlarge);
        mStartButton.setOnClickListener(v -> clickStartIcon());
        updateStartImage();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String idName, Class<T> type) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        View view = id != 0 ? findViewById(id) : null;
        return type.isInstance(view) ? (T) view : null;
    }

    /** Default controls for whatever the layout does not have. */
    private void buildMissingControls(Context context) {
        int bar = dp(40);
        if (mTitleTextView == null || mBackButton == null) {
            LinearLayout top = new LinearLayout(context);
            top.setGravity(Gravity.CENTER_VERTICAL);
            if (mBackButton == null) {
                mBackButton = new ImageView(context);
                mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
                top.addView(mBackButton, new LinearLayout.LayoutParams(bar, bar));
            }
            if (mTitleTextView == null) {
                mTitleTextView = new TextView(context);
                mTitleTextView.setTextColor(Color.WHITE);
                mTitleTextView.setSingleLine(true);
                top.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.TOP));
        }
        if (mStartButton == null) {
            mStartButton = new ImageView(context);
            addView(mStartButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));
        }
        if (mProgressBar == null || mFullscreenButton == null) {
            LinearLayout bottom = new LinearLayout(context);
            bottom.setGravity(Gravity.CENTER_VERTICAL);
            if (mProgressBar == null) {
                mProgressBar = new SeekBar(context);
                mProgressBar.setMax(100);
                bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            if (mFullscreenButton == null) {
                mFullscreenButton = new ImageView(context);
                bottom.addView(mFullscreenButton, new LinearLayout.LayoutParams(bar, bar));
            }
            addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.BOTTOM));
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Shows the play or pause icon for the current state. */
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        updateStartImage();
    }

    /** Sets the source; the player goes back to the normal (not playing) state. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored here, while in the library it turns on caching of the video as
        // it plays.
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) release();
        mUrl = url;
        mTitle = title;
        mTitleTextView.setText(title);
        positionMs = 0;
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Starts playing the URL set up; without one the player goes to the error state. */
    public void startPlayLogic() {
        if (mUrl == null || mUrl.isEmpty()) {
            setState(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
            return;
        }
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        GSYVideoManager.setCurrentPlayer(this);
        positionMs = 0;
        playingSince = SystemClock.elapsedRealtime();
        setState(CURRENT_STATE_PLAYING);
        // onPrepared follows onStartPrepared at once here; the library calls it only after the
        // media has been prepared.
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
    }

    /** The start button: start, pause or resume by state. */
    private void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                onVideoPause();
                if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
                break;
            case CURRENT_STATE_PAUSE:
                onVideoResume();
                if (mVideoAllCallBack != null) mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
                break;
            default:
                if (mVideoAllCallBack != null) {
                    if (mCurrentState == CURRENT_STATE_ERROR) mVideoAllCallBack.onClickStartError(mUrl, mTitle, this);
                    else mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
                }
                startPlayLogic();
                break;
        }
    }

    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        positionMs = getCurrentPositionWhenPlaying();
        setState(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() {
        if (mCurrentState != CURRENT_STATE_PAUSE) return;
        playingSince = SystemClock.elapsedRealtime();
        GSYVideoManager.setCurrentPlayer(this);
        setState(CURRENT_STATE_PLAYING);
    }

    /** Moves the position to ms. */
    public void seekTo(long ms) {
        positionMs = Math.max(0, ms);
        playingSince = SystemClock.elapsedRealtime();
    }

    /** The position in ms while playing or paused, 0 otherwise. */
    public long getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING) return positionMs + SystemClock.elapsedRealtime() - playingSince;
        if (mCurrentState == CURRENT_STATE_PAUSE) return positionMs;
        return 0;
    }

    /** Stops playing; the URL stays set up. */
    public void release() {
        positionMs = 0;
        setState(CURRENT_STATE_NORMAL);
        GSYVideoManager.clearCurrentPlayer(this);
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    /** Whether touches on the video show and hide the controls. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        // Only stored, since no touch handling reads it here, unlike the library, where it turns
        // the touch gestures on the video on or off.
        mIsTouchWiget = isTouchWiget;
    }

    /** No separate fullscreen window is opened by this player, so there is none to leave. */
    public boolean backFromFull(Context context) {
        return false;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getStartButton() {
        return mStartButton;
    }
}
