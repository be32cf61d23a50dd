/*
 * Shows a video detail page fed by a sticky EventBus MessageEvent. Registering in initView
 * delivers the latest posted event, whose JSON becomes a Live supplying location, detailId and
 * favourType. Those fields drive the collection and like icons, the detail request, and later
 * collection and like clicks. A successful response goes to initPlayer, which fills author, text
 * and avatar and, when video data exists, sets up the GSY player and OrientationUtils. Lifecycle
 * methods forward pause and resume to the player, and onDestroy releases all videos, the
 * orientation listener and the EventBus registration.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.Live;
import com.melnotra.feiyi.ui.model.PhotoImgDetail;
import com.melnotra.feiyi.ui.model.VideoDetail;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.AppCollectionOrFabulousUtils;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recording_player)
public class RecordingPlayerActivity extends BaseActivity {

    @ViewInject(R.id.activity_recording_player)
    private StandardGSYVideoPlayer videoPlayer;

    @ViewInject(R.id.act_collection)
    private TextView act_collection;
    @ViewInject(R.id.act_fabulous)
    private TextView act_fabulous;
    @ViewInject(R.id.act_fabulous_num)
    private TextView act_fabulous_num;

    @ViewInject(R.id.img_user_name)
    private TextView img_user_name;
    @ViewInject(R.id.live_thumb_title)
    private TextView live_thumb_title;
    @ViewInject(R.id.live_thumb_icon)
    private ImageView live_thumb_icon;

    private OrientationUtils orientationUtils;

    @Override
    protected void initData() {
        
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Because the subscription is sticky, an event posted before this activity existed is
        // still delivered when it registers here. Registration is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true)
    public void Event(MessageEvent event) {
        // The parsed fields are kept on the activity because the click handlers reuse detailId and
        // favourType later.
        Live live = JsonUtil.requestJSONClazz(event.msg,Live.class);
        location = live.location;
        detailId = live.detailId;
        favourType = live.favourType;
        AppHtlmUtils.setCollecFabulousDiection(this,detailId,favourType,act_collection,act_fabulous,
                4,4, R.mipmap.inherit_collection,R.mipmap.inherit_collection_selection
                , R.mipmap.inherit_fabulous,R.mipmap.inherit_fabulous_select);
        getNetWork(detailId);
    }

    String location;
    String detailId;
    String favourType;
    /**
     * 获取网络数据
     */
    private void getNetWork(String id) {
        // location is added only when isRequestStr accepts it, while the detail id is always
        // added.
        if(isRequestStr(location)){
            mapKeys.put(AppHttpKey.LOCATION,location);
        }
        mapKeys.put(AppHttpKey.DETAIL_ID,id);
        //图片详情接口
        AppHtlmUtils.showLoadGet(this, "flickerExplore/getDetail", mapKeys, true, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isSuccess, String response) {
                // There are three outcomes: a good status builds the page, a bad status shows the
                // server's message, and a transport failure shows service_error.
                if(isSuccess){
                    if(JsonUtil.isStatus(response)){//请求成功
                        // The detail object is read from the "flickerDetail" field of the
                        // response.
                        PhotoImgDetail imgDetail = JsonUtil.jsonDefaluTranClazz(response,"flickerDetail",PhotoImgDetail.class);
                        initPlayer(imgDetail);
                    } else{//请求错误信息
                        showShort(JsonUtil.errorMsg(response));
                    }
                } else{
                    showShort(R.string.service_error);
                }
            }
        });
    }

    /**
     * 初始化资源
     */
    private void initPlayer(PhotoImgDetail imgDetail) {
        // A null detail leaves the page empty. Text fields and the avatar are filled even when
        // there is no video.
        if(imgDetail==null){
            return;
        }
        VideoDetail videoDetail = imgDetail.videoData;
        act_fabulous_num.setText(setAttributeText(imgDetail.praiseNum));
        img_user_name.setText(setAttributeText(imgDetail.userName));
        live_thumb_title.setText(setAttributeText(imgDetail.content));
        live_thumb_title.setMovementMethod(ScrollingMovementMethod.getInstance());
        //头像
        GlideBaseUtils.glideHead(this,imgDetail.headPhoto,live_thumb_icon,false,true,15);

        // Without video data the player is never set up and orientationUtils stays null, which is
        // why onDestroy and onBackPressed check it.
        if(videoDetail==null){
            return;
        }
        //视频路径
        String url = videoDetail.videoUrl;
        // 设置url
        videoPlayer.setUp(url, true, "");

        // 增加title
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        // 设置返回按键功能
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        //设置旋转
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        // orientationUtils is created only on this path, after the player has its URL.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the player between portrait and landscape.
                orientationUtils.resolveByClick();
            }
        });
        // 开启触摸手势
        videoPlayer.setIsTouchWiget(true);
        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The like count shares the like handler, so tapping either runs the same like logic with the
     * ids stored from the event.
     */
    @Event({R.id.act_collection,R.id.act_fabulous,R.id.act_fabulous_num})
    private void viewOnClick(View view){
        switch (view.getId()){
            case R.id.act_collection://收藏
                AppCollectionOrFabulousUtils.appCollectionUtil(this,detailId,favourType,R.mipmap.inherit_collection_selection,
                        R.mipmap.inherit_collection,4,act_collection);
                break;
            case R.id.act_fabulous://点赞
            case R.id.act_fabulous_num:
                AppCollectionOrFabulousUtils.appFabulousUtil(this,detailId,favourType,R.mipmap.inherit_fabulous_select,R.mipmap.inherit_fabulous,
                        4,act_fabulous,true,false,act_fabulous_num);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void setEvent() {
        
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
        // Releases every video held by the global GSYVideoManager, not only this player.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null && orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // In landscape, back clicks the fullscreen button, whose listener calls resolveByClick
            // to rotate back, and the back press is consumed. performClick runs the listener even
            // though the button is GONE.
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        // Player callbacks are detached before the normal back handling finishes the activity.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }
}
