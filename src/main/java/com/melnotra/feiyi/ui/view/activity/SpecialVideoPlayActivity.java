/*
 * Plays the videos attached to a special-topic entry and lists them below the player. A sticky
 * MessageEvent carries the entry as JSON. Its handler parses it, sets the heading and calls
 * getMediaData, whose response switches the BaseViewStateLayout between error, empty and success,
 * fills the list adapter and loads the first video. Tapping a row loads that item into the same
 * player, and sharing needs both the entry and the fetched media detail. OrientationUtils drives
 * fullscreen, which onBackPressed and onConfigurationChanged undo or adapt to, and the lifecycle
 * methods pause, resume and release the player.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import anet.channel.util.StringUtils;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.adapter.SpecialVideoPlayListAdapter;
import com.melnotra.feiyi.ui.model.SpecialDetailItemBean;
import com.melnotra.feiyi.ui.model.SpecialMediaDetailBean;
import com.melnotra.feiyi.ui.model.SpecialMedialItemBean;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.customer.AdaptationFrameLayout;
import com.melnotra.feiyi.ui.view.customer.BaseViewStateLayout;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.shard.ShareOtherUtils;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.melnotra.feiyi.utils.network.DataInterface;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.ShareAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_special_video_play)
public class SpecialVideoPlayActivity extends Activity {

    @ViewInject(R.id.activity_visit_video_player)
    private StandardGSYVideoPlayer videoPlayer;
    /**
     * Built in initView from this activity and the player; the fullscreen button goes through it,
     * onBackPressed reads its screen type, and onDestroy releases its listener.
     */
    private OrientationUtils orientationUtils;

    @ViewInject(R.id.linear)
    private LinearLayout linear;
    RecyclerView recycler;
    BaseViewStateLayout baseView;
    SpecialVideoPlayListAdapter mVideoListAdapter;
    private SpecialDetailItemBean mDetailItemBean;
    /**
     * Set only from a response that parses to a bean; shareHtml reads its detail URL, so sharing
     * does nothing before that.
     */
    private SpecialMediaDetailBean mMediaDetailBean;
    /**
     * Kept so a later configuration change can close an open share panel.
     */
    ShareAction mShareAction;
    @ViewInject(R.id.mAdaptationFrameLayout)
    private AdaptationFrameLayout mAdaptationFrameLayout;
    @ViewInject(R.id.mTitleTextView)
    private TextView mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Registration comes after view injection because EventBus hands a stored sticky event to
        // Event during register, and that handler writes to mTitleTextView.
        EventBus.getDefault().register(this);
        initView(savedInstanceState);
    }

    @Subscribe(sticky = true)
    public void Event(MessageEvent event) {
        // A null parse result makes getMediaData return at once and leaves the heading unchanged.
        mDetailItemBean = JsonUtil.requestJSONClazz(event.msg, SpecialDetailItemBean.class);
        getMediaData();
        if (mDetailItemBean != null) {
            mTitleTextView.setText(mDetailItemBean.getTitle());
        }
    }

    @Event(value = {R.id.shard})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.shard:
                shareHtml();
                break;
        }
    }

    protected void initView(Bundle savedInstanceState) {
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, videoPlayer);
        // Fullscreen goes through OrientationUtils, which rotates the screen; onBackPressed clicks
        // this same button to leave landscape.
        videoPlayer.getFullscreenButton().setOnClickListener(view -> orientationUtils.resolveByClick());
        //设置触摸显示控制ui的消失
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(view -> onBackPressed());


        //列表
        mVideoListAdapter = new SpecialVideoPlayListAdapter(SpecialVideoPlayActivity.this);
        mVideoListAdapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener<SpecialMedialItemBean>) (position, mData) -> {
            playVideo(mData);
        });

        //状态View
        baseView = new BaseViewStateLayout(QXApplication.getContext(), resStrId, resDrawId) {
            @Override
            public View obtionView() {
                // The recycler shares the adapter created above, so refreshDatas in the response
                // fills this view.
                View view = View.inflate(QXApplication.getContext(), R.layout.base_spring_recycler, null);
                recycler = view.findViewById(R.id.recycler);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(QXApplication.getContext(),
                        LinearLayoutManager.VERTICAL, false);
                recycler.setLayoutManager(linearLayoutManager);
                recycler.setNestedScrollingEnabled(false);
                recycler.setAdapter(mVideoListAdapter);
                return view;
            }

            @Override
            public Object obtionData() {
                return null;
            }
        };
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linear.addView(baseView, params);


    }

    /**
     * Field initializers run when the activity is constructed, so these ids already hold values
     * when initView passes them to the BaseViewStateLayout constructor, though they are declared
     * after it.
     */
    int resStrId = R.string.empty_video;
    int resDrawId = R.mipmap.empty_data;

    private void getMediaData() {
        if (mDetailItemBean == null) {
            return;
        }
        // Asks for the entry's attributes by its con_id with attrType "6".
        Map<String, String> map = new HashMap<>();
        map.put("conId", mDetailItemBean.getCon_id());
        map.put("attrType", "6");
        AppHtlmUtils.showLoadGet(SpecialVideoPlayActivity.this, DataInterface.IP_HOST + "special/attrList.shtml", map, true, "",
                new AppHtlmUtils.OnAppHttpListener() {

                    @Override
                    public void onAppHttpState(boolean errorNo, String requestString) {
                        // A transport failure and a failed status check both show the error state;
                        // a response that parses to null shows the empty state below.
                        if (!errorNo || !JsonUtil.isStatus(requestString)) {
                            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                            baseView.stateView();
                            return;
                        }
                        mMediaDetailBean = JsonUtil.requestJSONClazz(requestString, SpecialMediaDetailBean.class);
                        if (mMediaDetailBean == null) {
                            baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                            baseView.stateView();
                            return;
                        }

                        // The first item is loaded only when QXCommonUtil.isRequestList accepts
                        // the list; otherwise the player is left untouched.
                        baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                        baseView.stateView();

                        List<SpecialMedialItemBean> medialList = mMediaDetailBean.getMedialList();
                        if (mVideoListAdapter != null)
                            mVideoListAdapter.refreshDatas(medialList);
                        if (QXCommonUtil.isRequestList(medialList)) {
                            playVideo(medialList.get(0));
                        }
                    }
                });


    }

    /**
     * Ignores a null item; otherwise updates the heading and hands the item's fixed video path and
     * title to setUp, which prepares the player. No start call is made here.
     */
    private void playVideo(SpecialMedialItemBean mData) {
        if (mData == null) {
            return;
        }
        // A blank item title keeps the heading set from the entry in Event.
        if (StringUtils.isNotBlank(mData.getTitle())) {
            mTitleTextView.setText(mData.getTitle());
        }
        //设置播放URL
        videoPlayer.setUp(mData.getFixVideoPath(), true, mData.getTitle());
    }


    private void shareHtml() {
        // The link comes from the media detail, while the title, text and thumbnail come from the
        // entry.
        if (mDetailItemBean != null && mMediaDetailBean != null) {
            mShareAction = ShareOtherUtils.shareTool(SpecialVideoPlayActivity.this,
                    mMediaDetailBean.getDetailUrl(), mDetailItemBean.getTitle(), mDetailItemBean.getContent(),
                    mDetailItemBean.getFixThumbImg());
            mShareAction.open();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (mShareAction != null) {
            mShareAction.close();
        }
        // Landscape sets the frame ratio to 0.0 and portrait back to 1.78, resizing the player's
        // container for each orientation.
        if (isLand) {
            mAdaptationFrameLayout.setWh_ratio(0.0d);
        } else {
            mAdaptationFrameLayout.setWh_ratio(1.78d);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every player held by GSYVideoManager is released before the orientation listener and the
        // EventBus registration are dropped.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * In landscape the first back press only clicks the fullscreen button to return to portrait;
     * the next press clears the player's callbacks and leaves.
     */
    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null && orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

}
