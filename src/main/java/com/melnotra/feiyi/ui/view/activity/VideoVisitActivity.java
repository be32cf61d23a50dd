/*
 * Shows one video exhibition's details. It registers for a sticky MessageEvent in initView, takes
 * the detailId from the event's JSON, and requests exhibitionHall/getDetail with the shared
 * mapKeys. The parsed ExhibitionDetail becomes the first row of a mixed list, followed by its
 * videos or one empty-state row, and VideoVisitAdapter renders that list. Tapping a VideoModel row
 * hands its path to another app through ACTION_VIEW.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.recycler.MultiItemTypeAdapter;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.adapter.VideoVisitAdapter;
import com.melnotra.feiyi.ui.model.Empty;
import com.melnotra.feiyi.ui.model.Exhibition;
import com.melnotra.feiyi.ui.model.ExhibitionDetail;
import com.melnotra.feiyi.ui.model.VideoModel;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 视频作品详情：列表首行是作品说明，其后是视频，没有视频时显示缺省行。点视频交给系统播放器。
 */
@ContentView(R.layout.activity_video_visit)
public class VideoVisitActivity extends BaseActivity {

    @ViewInject(R.id.back)
    TextView back;
    @ViewInject(R.id.act_recycler)
    RecyclerView act_recycler;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout manager is set here, but the adapter is attached only once the detail
        // response arrives.
        act_recycler.setLayoutManager(new LinearLayoutManager(this));
        // 在 initView 注册，列表页发出的粘性事件随即送达
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setEvent() {

    }

    /**
     * Because the subscription is sticky, an event posted before registration is still delivered
     * once the activity registers. No threadMode is given, so the method runs on the posting
     * thread.
     */
    @Subscribe(sticky = true)
    public void Event(MessageEvent event) {
        // 列表页发来的是 Exhibition 的 toString，只用其中的 detailId
        Exhibition item = JsonUtil.requestJSONClazz(event.msg, Exhibition.class);
        // A message that cannot be parsed gives null, and then no request is sent.
        if (item != null) {
            getNetWork(item.detailId);
        }
    }

    private void getNetWork(String id) {
        // Parameters go into the static map shared through BaseActivity, not into a local map.
        mapKeys.put(AppHttpKey.DETAIL_ID, id);
        mapKeys.put(AppHttpKey.APP_TYPE, Exhibition.VIDEO);
        AppHtlmUtils.showLoadGet(this, "exhibitionHall/getDetail", mapKeys, true, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isSucess, String result_json) {
                // isSucess covers the transport. isStatus then checks the status inside the body,
                // and when that fails the body's error message is shown.
                if (isSucess) {
                    if (JsonUtil.isStatus(result_json)) {
                        setDataDetails(JsonUtil.jsonDefaluTranClazz(result_json, "detailData", ExhibitionDetail.class));
                    } else {
                        showShort(JsonUtil.errorMsg(result_json));
                    }
                } else {
                    showShort(R.string.service_error);
                }
            }
        });
    }

    private void setDataDetails(ExhibitionDetail model) {
        // When detailData is missing, nothing is rendered and the back text keeps its layout
        // value.
        if (model == null)
            return;
        // The back TextView also carries the exhibition title.
        back.setText(setAttributeText(model.title));
        final List<Object> models = new ArrayList<>();
        models.add(model);
        // Example: a detail with 3 videos gives 4 rows. With no videos it gives 2 rows, the detail
        // row and one Empty row.
        if (isRequestList(model.videosList)) {
            models.addAll(model.videosList);
        } else {
            models.add(new Empty(R.string.empty_video, R.mipmap.empty_data));
        }
        VideoVisitAdapter adapter = new VideoVisitAdapter(QXApplication.getContext(), models);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes straight into models, because the adapter was built from
                // this list. Taps on the detail row or the Empty row do nothing.
                Object o = models.get(position);
                if (o instanceof VideoModel) {
                    playVideo(((VideoModel) o).videoPath);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long presses are not consumed.
                return false;
            }
        });
        act_recycler.setAdapter(adapter);
    }

    /**
     * 交给能播放视频的应用；没有地址或没有这样的应用时只提示
     */
    private void playVideo(String videoPath) {
        if (!isRequestStr(videoPath)) {
            showShort(R.string.empty_video);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoPath), "video/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can open the video, the empty-video message is shown instead of the
            // activity crashing.
            showShort(R.string.empty_video);
        }
    }

    @Event({R.id.back})
    private void viewOnClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only when registered keeps onDestroy from failing if registration never
        // happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
