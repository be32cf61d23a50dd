/*
 * Shows one item's detail: its text and a three-column grid of its images. The item id and
 * location come either from an intent extra holding a PhotoVideoPageParamBean as JSON or from a
 * sticky MessageEvent holding a Museum as JSON. Both paths meet in initData2Views, which stores
 * them and requests flickerExplore/getDetail, and the reply is parsed into model and drawn by
 * setDataDetails. When both an extra and a sticky event are present, each starts its own request.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.recycler.CommonAdapter;
import com.app.recycler.MultiItemTypeAdapter;
import com.app.recycler.base.ViewHolder;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.data.PhotoVideoPageParamBean;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.model.Museum;
import com.melnotra.feiyi.ui.model.PhotoImgDetail;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_photo_img_detail)
public class PhotoImgDetailActivity extends BaseActivity {

    @ViewInject(R.id.acr_author_detail)
    TextView acr_author_detail;
    @ViewInject(R.id.act_recycler)
    RecyclerView act_recycler;
    /**
     * Location and id of the last item requested; location is added to the request only when
     * isRequestStr accepts it.
     */
    String detailId;
    PhotoImgDetail model;
    String location;
    int spanCount = 3;

    /**
     * Packs the bean under the same key initView reads, so a caller can start this screen with an
     * intent extra instead of an event.
     */
    public static Bundle buildIntentData(PhotoVideoPageParamBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("key_detail_data", JsonUtil.serialize(bean));
        return bundle;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // The sticky event has been delivered by now; it is removed so a later opening of this
        // screen does not request its item again.
        EventBus.getDefault().removeStickyEvent(MessageEvent.class);
        String serialize = getIntent().getStringExtra("key_detail_data");
        // Without the extra, the sticky event received at registration is the only source of the
        // item.
        if (TextUtils.isEmpty(serialize)) return;
        PhotoVideoPageParamBean bean = JsonUtil.requestJSONClazz(serialize, PhotoVideoPageParamBean.class);
        Museum museum = new Museum();
        // Copies only the fields the request needs into a Museum, so this path shares
        // initData2Views with the event path.
        museum.detailId = bean.id;
        museum.favourType = bean.favourType;
        museum.location = bean.location;
        initData2Views(museum);
    }


    /**
     * Sticky, so an event posted before this screen registered is delivered when initView
     * registers.
     */
    @Subscribe(sticky = true)
    public void Event(MessageEvent message) {
        Museum m = JsonUtil.requestJSONClazz(message.msg, Museum.class);
        initData2Views(m);
    }

    private void initData2Views(Museum museum) {
        location = museum.location;
        detailId = museum.detailId;
        getNetWork(museum.detailId);
    }

    private void getNetWork(String detailId) {
        if (isRequestStr(location)) {
            mapKeys.put(AppHttpKey.LOCATION, location);
        }
        mapKeys.put(AppHttpKey.DETAIL_ID, detailId);
        // On success the detail object is read from the reply's "flickerDetail" field; a failed
        // status shows the server's error message instead.
        AppHtlmUtils.showLoadGet(PhotoImgDetailActivity.this, "flickerExplore/getDetail", mapKeys, true, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isOK, String json) {
                if (isOK) {
                    if (JsonUtil.isStatus(json)) {
                        model = JsonUtil.jsonDefaluTranClazz(json, "flickerDetail", PhotoImgDetail.class);
                        setDataDetails();
                    } else {
                        showShort(JsonUtil.errorMsg(json));
                    }
                } else {
                    showShort(R.string.service_error);
                }
            }
        });
    }

    private void setDataDetails() {
        if (model == null) return;
        // The content goes through setAttributeText, has its HTML markup stripped to plain text by
        // Html.fromHtml(...).toString(), and goes through setAttributeText again before it is
        // shown.
        String content = setAttributeText(model.content);
        content = Html.fromHtml(content).toString();
        acr_author_detail.setText(setAttributeText(content));
        List<ImageModel> imgs = model.imgList;
        // The image grid is set up only when there are images; otherwise the recycler keeps no
        // adapter.
        if (isRequestList(imgs)) {
            GridLayoutManager ms = new GridLayoutManager(QXApplication.getContext(), spanCount, GridLayoutManager.VERTICAL, false);
            act_recycler.setLayoutManager(ms);
            CommonAdapter<ImageModel> adapter = new CommonAdapter<ImageModel>(QXApplication.getContext(), R.layout.item_photo_detail_img, imgs) {
                @Override
                protected void convert(ViewHolder holder, ImageModel item, int position) {
                    holder.setImage(R.id.item_img, item.imgUrl, true, true, 0);
                }
            };
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Opens the image viewer with the whole list and the tapped position, so
                    // paging starts from that image.
                    ImageVpActivity.launcher(PhotoImgDetailActivity.this, imgs, position);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            act_recycler.setAdapter(adapter);
        }
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initData() {

    }


    @Event({R.id.back})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initView registers this screen, so it is unregistered here to stop further event
        // deliveries to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
