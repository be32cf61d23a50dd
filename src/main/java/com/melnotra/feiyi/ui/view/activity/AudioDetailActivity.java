/*
 * Plays one track at a time from a fetched audio list and keeps a seek bar, an elapsed-time label
 * and a rotating cover image in step with playback. A sticky MessageEvent carries JSON with a
 * 1-based track index and a detail id. getAudioList fetches the list, and playAudio sets up the
 * player on the UI thread, parses the track length and starts a one-second timer that turns the
 * player position into a 0–100 progress. Dragging the seek bar turns that percentage back into
 * milliseconds. The buttons, onPause and onDestroy share isPlay, itemPosition and the timer
 * fields, and change the timer, icon and animation together.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.Museum;
import com.melnotra.feiyi.ui.model.Music;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 音频详情
 */

@ContentView(R.layout.activity_audio_detail)
public class AudioDetailActivity extends BaseActivity {
    @ViewInject(R.id.act_audio_play)
    TextView act_audio_play;
    @ViewInject(R.id.back)
    TextView back;//名称
    @ViewInject(R.id.start_time)
    TextView start_time;
    @ViewInject(R.id.end_time)
    TextView end_time;
    @ViewInject(R.id.seekbar_progress)
    SeekBar seekbar_progress;//进度条
    @ViewInject(R.id.audio_img)
    ImageView audio_img;

    StandardGSYVideoPlayer player;
    /**
     * Set true by the player's onPrepared callback and by the play button, and cleared by the play
     * button and onPause; it decides whether the next tap pauses or resumes.
     */
    boolean isPlay;
    Timer timer;
    TimerTask timerTask;
    /**
     * Length of the current track in milliseconds, parsed by timeChangeLong. It stays 0 until a
     * duration is parsed, and the timer skips its updates while it is 0, so the progress division
     * never divides by zero.
     */
    long audioAllTime;
    String inheritors;//传承人详情id
    /**
     * 1-based position of the wanted track, held as text; getAudioList turns it into the 0-based
     * itemPosition.
     */
    String index;//传过来的  下标
    /**
     * 0-based index into models of the track now playing; the previous and next buttons keep it
     * within 0..audioSize.
     */
    int itemPosition;
    /**
     * Holds the last valid index (list size minus one), not the count: 5 tracks give 4, and the
     * next button compares against this value.
     */
    int audioSize;//音频总数
    List<Music> models;

    @Subscribe(sticky = true)
    public void Event(MessageEvent messageEvent) {
        Museum museum = JsonUtil.requestJSONClazz(messageEvent.msg, Museum.class);
        index = museum.audioIndex;
        inheritors = museum.detailId;
        getAudioList();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        player = new StandardGSYVideoPlayer(this);
    }

    /**
     * 获取音频列表
     */
    private void getAudioList() {
        // mapKeys is request state shared from BaseActivity; putting DETAIL_ID replaces any
        // earlier value for that key.
        mapKeys.put(AppHttpKey.DETAIL_ID, inheritors);
        AppHtlmUtils.Get(this, "inheritorsClassic/getMusicList", mapKeys, new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean success, String response) {
                // A failed request, a bad status or an empty list leaves the screen untouched:
                // nothing plays and no message is shown.
                if (success && JsonUtil.isStatus(response)) {
                    models = JsonUtil.jsonDefaluTranClazzs(response, "musicList", Music.class);
                    if (BaseActivity.isRequestList(models)) {
                        audioSize = models.size() - 1;
                        // Converts the 1-based index to 0-based, so "3" gives itemPosition 2. A
                        // value of "0" or below returns without playing, and Integer.valueOf
                        // throws NumberFormatException on non-numeric text.
                        int itPosition = Integer.valueOf(index);
                        if (itPosition <= 0) return;
                        itemPosition = itPosition - 1;
                        playAudio(models.get(itemPosition));
                    }
                }
            }
        });
    }

    /**
     * 播放音频
     *
     * @param model
     */

    private void playAudio(final Music model) {
        // Work is posted to the UI thread because it touches views and is reached from the HTTP
        // callback as well as from click handlers. An exception inside the try, for example a
        // duration without ':' in timeChangeLong, is printed and skips the remaining steps. The
        // finally block still starts the cover rotation.
        QXCommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    back.setText(setAttributeText(model.audioName));
                    // Parses the new track's length into audioAllTime before the timer restarts,
                    // so progress is measured against this track.
                    timeChangeLong(model.audioTime);
                    end_time.setText(setAttributeText(model.audioTime));
                    player.setUp(model.audioUrl, true, model.audioName);
                    player.startPlayLogic();
                    startTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    setImageAnimation();
                }

            }
        });

    }

    /**
     * 开启动画
     */
    private void setImageAnimation() {
        // Loads the audio_rotate animation and forces a linear interpolator so the cover spins at
        // a constant speed. startAnimation replaces any animation already running on the view.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.audio_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        audio_img.startAnimation(animation);
    }

    /**
     * 清除动画
     */
    private void clearAnimation() {
        audio_img.clearAnimation();
    }

    @Event({R.id.back, R.id.act_audio_play, R.id.act_audio_up, R.id.act_audio_down})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.act_audio_play://播放/停止
                // Pause and resume go through GSYVideoManager rather than the player field. The
                // icon, animation, isPlay and timer are switched together, so progress updates
                // stop while paused.
                if (isPlay) {
                    GSYVideoManager.onPause();
                    QXCommonUtil.setTextViewDrawableDirection(act_audio_play, 4, R.mipmap.audio_play);
                    clearAnimation();
                    isPlay = false;
                    stopTimer();
                } else {
                    GSYVideoManager.onResume();
                    QXCommonUtil.setTextViewDrawableDirection(act_audio_play, 4, R.mipmap.audio_stop);
                    setImageAnimation();
                    isPlay = true;
                    startTimer();
                }
                break;
            case R.id.act_audio_up://向上
                // Index 0 is the first track, so there is nothing before it; a toast is shown and
                // the position is kept.
                if (itemPosition == 0) {
                    showShort(R.string.audio_list_start);
                    return;
                }
                // The running rotation is cleared before playAudio starts a fresh one for the new
                // track.
                clearAnimation();
                itemPosition--;
                playAudio(models.get(itemPosition));
                break;
            case R.id.act_audio_down://向下
                // audioSize holds the last index, so equality means the current track is the final
                // one.
                if (itemPosition == audioSize) {
                    showShort(R.string.audio_list_end);
                    return;
                }
                clearAnimation();
                itemPosition++;
                playAudio(models.get(itemPosition));
                break;
            default:
                break;
        }
    }

    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean isSeekBarTouch) {
            // Only user drags seek. The timer's own setProgress calls arrive with isSeekBarTouch
            // false and are ignored, so the timer does not seek the player to where it already is.
            if (isSeekBarTouch) {
                if (null != player) {
                    // Maps the percentage back to milliseconds. audioAllTime is a long, so the
                    // product is computed as a long: 50 × 240000 / 100 = 120000. While
                    // audioAllTime is 0, every drag seeks to 0.
                    final int time = (int) (progress * audioAllTime / 100);
                    player.seekTo(time);
                }
            }
        }
    };

    @Override
    protected void setEvent() {
        seekbar_progress.setOnSeekBarChangeListener(seekBarChangeListener);
        // onPrepared is the only callback with behaviour: it marks playback as running once the
        // player is ready. Every other callback is empty.
        player.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String s, Object... objects) {

            }

            @Override
            public void onPrepared(String s, Object... objects) {
                isPlay = true;
            }

            @Override
            public void onClickStartIcon(String s, Object... objects) {

            }

            @Override
            public void onClickStartError(String s, Object... objects) {

            }

            @Override
            public void onClickStop(String s, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String s, Object... objects) {

            }

            @Override
            public void onClickResume(String s, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String s, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String s, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String s, Object... objects) {

            }

            @Override
            public void onAutoComplete(String s, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String s, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String s, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String s, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String s, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String s, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String s, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String s, Object... objects) {

            }

            @Override
            public void onPlayError(String s, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String s, Object... objects) {

            }

            @Override
            public void onClickBlank(String s, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String s, Object... objects) {

            }

            @Override
            public void onComplete(String s, Object... objects) {

            }
        });
    }

    private void startTimer() {
        // A scheduled task cannot be scheduled again, so a running timer and task are stopped
        // first; stopTimer nulls both so fresh ones are built below.
        stopTimer();
        // stopTimer has just nulled both fields, so each call builds a new Timer and TimerTask.
        if (timer == null)
            timer = new Timer();
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (player == null)
                        return;
                    // Positions of 0 or less are skipped, so the bar and label are not reset while
                    // the player has not yet reported a position.
                    final long currentPosition = player.getCurrentPositionWhenPlaying();
                    if (currentPosition <= 0) {
                        return;
                    }
                    if (audioAllTime == 0) {
                        return;
                    }
                    // Converts the position to a whole percentage: 60000 ms of a 240000 ms track
                    // gives 60000 × 100 / 240000 = 25.
                    final int progress = (int) (currentPosition * 100 / audioAllTime);
                    // The timer thread must not touch views, so the values captured here are
                    // applied on the UI thread.
                    QXCommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            seekbar_progress.setProgress(progress);
                            timeChangeStart(currentPosition);
                        }
                    });
                }
            };
        }
        // The first update comes after one second, then one each second until stopTimer cancels
        // the timer.
        timer.schedule(timerTask, 1000, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 将 "mm:ss" 格式的时长换算为总毫秒数
     *
     * @param time 时长，格式 mm:ss
     */
    private void timeChangeLong(String time) {
        if (!QXCommonUtil.isRequestStr(time)) return;
        // Expects "mm:ss": "04:05" gives 4 × 60 + 5 = 245 seconds, stored as 245000 ms. When
        // isRequestStr rejects the text, the method returns early and audioAllTime keeps the
        // previous track's value.
        String[] array = time.split(":");
        for (String strs : array) {
            String minutes = array[0];
            String seconds = array[1];
            int minutesInt = Integer.valueOf(minutes) * 60;
            int secondsInt = Integer.valueOf(seconds);
            audioAllTime = (minutesInt + secondsInt) * 1000;
        }
    }

    /**
     * 设置当前播放时间
     *
     * @param time 当前播放位置（毫秒）
     */
    private void timeChangeStart(long time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // Formats the millisecond count as a duration rather than a clock time: GMT adds no zone
        // offset, so 125000 becomes "02:05".
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(time);
        start_time.setText(date);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The button icon, isPlay, the animation and the timer are reset to "paused" here; the
        // play button starts them again.
        player.onVideoPause();
        QXCommonUtil.setTextViewDrawableDirection(act_audio_play, 4, R.mipmap.audio_play);
        clearAnimation();
        isPlay = false;
        stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The timer is stopped before the player is released, so the task no longer reads from it.
        // Nulling player afterwards makes any run still in progress return at its null check.
        stopTimer();
        if (player != null) {
            player.release();
            player.setVideoAllCallBack(null);
            player = null;
        }
    }
}
