/*
 * Shows one restaurant's details. The page is opened by a sticky EventBus message whose JSON text
 * gives the detail id and favour type. The activity registers for that message in initView, and it
 * drops the registration once the message is handled or the page pauses. Handling the message
 * requests the detail over HTTP and binds the collect and like buttons. The parsed RestauranDetail
 * is kept in model, and setDataDetails fills the title, address, phone, hours, HTML body and
 * picture banner from it. The click handlers read model, detailId, favourType and the incoming
 * BaseModel, so sharing does nothing until the detail has loaded.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.BaseModel;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.model.RestauranDetail;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.AppCollectionOrFabulousUtils;
import com.melnotra.feiyi.utils.banner_utils.BannerUtils;
import com.melnotra.feiyi.utils.htmltextview.HtmlFormatter;
import com.melnotra.feiyi.utils.htmltextview.HtmlFormatterBuilder;
import com.melnotra.feiyi.utils.htmltextview.HtmlHttpImageGetter;
import com.melnotra.feiyi.utils.htmltextview.HtmlTextView;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.shard.ShareOtherUtils;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.umeng.socialize.ShareAction;
import com.youth.banner.Banner;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 餐厅详情
 */
@ContentView(R.layout.activity_restaurant_detail)
public class RestaurantDetailActivity extends BaseActivity {


    @ViewInject(R.id.act_banner)
    Banner act_banner;
    @ViewInject(R.id.act_title)
    TextView act_title;
    @ViewInject(R.id.act_phone)
    TextView act_phone;
    @ViewInject(R.id.act_time)
    TextView act_time;
    @ViewInject(R.id.act_map)
    TextView act_map;
    @ViewInject(R.id.img_num)
    TextView img_num;
    @ViewInject(R.id.mHtmlTextView)
    HtmlTextView mHtmlTextView;
    //分享
    ShareAction mShareAction;
    @ViewInject(R.id.fabulous)
    TextView fabulous;
    @ViewInject(R.id.collection)
    TextView collection;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registering here makes EventBus deliver the sticky MessageEvent posted before this page
        // opened straight to Event.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initData() {

    }

    @Subscribe(sticky = true)
    public void Event(MessageEvent event) {
        // The message text is parsed as JSON into a BaseModel. If parsing yields null, detailId
        // and favourType keep their current values (null on first delivery) and only initNetData
        // runs.
        mPrePageMode = JsonUtil.requestJSONClazz(event.msg, BaseModel.class);
        if (mPrePageMode != null) {
            detailId = mPrePageMode.detailId;
            favourType = mPrePageMode.favourType;
            //获取详情
            getNetWork(mPrePageMode.detailId);
        }
        initNetData();
        // Unregistering after the first message stops later sticky posts from running the requests
        // again. The isRegistered check matters because onPause unregisters too.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }


    /**
     * Issues the detail request with detailId, then binds the collect and like views to detailId
     * and favourType, giving each view a normal icon and a selected icon.
     */
    private void initNetData() {
        // 获取详情
        getNetWork(detailId);
        //设置收藏和点赞
        AppHtlmUtils.setCollecFabulous(this, detailId, favourType, collection, fabulous, R.mipmap.collection_normal, R.mipmap.collection_select,
                R.mipmap.fabulous_normal, R.mipmap.fabulous_select);

    }


    /**
     * 获取详情
     */
    private void getNetWork(String id) {
        // The id goes into the inherited mapKeys map under DETAIL_ID, and that map is sent as the
        // request parameters. An earlier value under the same key is replaced.
        mapKeys.put(AppHttpKey.DETAIL_ID, id);
        // The callback splits two failures: a transport failure (mIsSuccess false) shows the
        // generic service_error text, and a reply that fails the status check shows the server's
        // own error message.
        AppHtlmUtils.showLoadGet(this, "restaurant/getDetail", mapKeys, true, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean mIsSuccess, String reslut) {
                if (mIsSuccess) {
                    if (JsonUtil.isStatus(reslut)) {
                        // The detail is read from the reply's "restaurantDetail" field and stored
                        // in model, which the click handlers and shareHtml read later.
                        model = JsonUtil.jsonDefaluTranClazz(reslut, "restaurantDetail", RestauranDetail.class);
                        setDataDetails();
                    } else {
                        String errorMsg = JsonUtil.errorMsg(reslut);
                        showShort(errorMsg);
                    }
                } else {
                    showShort(R.string.service_error);
                }
            }
        });

    }

    private void setDataDetails() {
        // If the restaurantDetail field could not be parsed, the screen is left untouched.
        if (model == null) return;
        //地图
        this.mapUrl = model.mapUrl;
        act_title.setText(setAttributeText(model.name));
        //地址
        String address = model.address;
        // An empty or missing address is replaced by the no_address_hint text for display only;
        // the map click still passes the raw model.address.
        if (!isRequestStr(address)) {
            address = getString(R.string.no_address_hint);
        }
        setTextReplace(act_map, R.string.map_r, address);
        //电话
        setTextReplace(act_phone, R.string.phone_r, setAttributeText(model.phone));
        //时间
        setTextReplace(act_time, R.string.business_time_r, setAttributeText(model.offHours));
        //详情
        String content = model.content;
        // The HTML body is rendered only when content is present, with images fetched through an
        // HtmlHttpImageGetter bound to mHtmlTextView. When content is empty, the view keeps its
        // previous text.
        if (isRequestStr(content)) {
            Spanned spanned = HtmlFormatter.formatHtml(new HtmlFormatterBuilder()
                    .setHtml(content)
                    .setImageGetter(new HtmlHttpImageGetter(mHtmlTextView)));
            mHtmlTextView.setText(spanned);
        }

        //轮播图
        List<ImageModel> pictureList = model.pictureList;
        // When there are pictures, the banner is set up and loaded and img_num shows imgNum. When
        // there are none, a default image is used as the banner background and the counter is
        // hidden.
        if (isRequestList(pictureList)) {
            BannerUtils.initBanner(act_banner, true);
            BannerUtils.setBanner(act_banner, pictureList);
            img_num.setText(setAttributeText(model.imgNum));
        } else {
            act_banner.setBackgroundResource(R.mipmap.img_h_defalut);
            img_num.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setEvent() {
    }

    @Event(value = {R.id.back, R.id.act_map, R.id.collection, R.id.fabulous, R.id.shard})
    private void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.act_map:
                //跳转地图页面
                Bundle bundle = new Bundle();
                // mapUrl stays null until the detail loads, and the address name is added only
                // once model exists, so tapping the map early opens AppMapActivity with a nearly
                // empty bundle.
                bundle.putString("key_map_url", mapUrl);
                if (model != null) {
                    bundle.putString("key_map_address_name", model.address);
                }
                openActivity(AppMapActivity.class, bundle);
                break;
            case R.id.collection:
                //收藏
                AppCollectionOrFabulousUtils.appCollectionUtil(this, detailId, favourType, R.mipmap.collection_select, R.mipmap.collection_normal, 6, collection);
                break;
            case R.id.fabulous:
                //点赞
                AppCollectionOrFabulousUtils.appFabulousUtil(this, detailId, favourType, R.mipmap.fabulous_select, R.mipmap.fabulous_normal, 6, fabulous, false, false, null);
                break;
            case R.id.shard:
                shareHtml();
                break;
            default:
                break;
        }
    }

    /**
     * 配置修改回调
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any open share panel is closed when the configuration changes, for example on rotation.
        super.onConfigurationChanged(newConfig);
        if (mShareAction != null)
            mShareAction.close();
    }


    /**
     * 分享
     */
    private void shareHtml() {
        // Sharing needs both the loaded detail (for name and content) and the opening message (for
        // detailUrl and imgUrl), so it returns early until both exist.
        if (model == null || mPrePageMode == null) return;
        //分享网页
        mShareAction = ShareOtherUtils.shareTool(this, mPrePageMode.detailUrl,
                model.name, model.content, mPrePageMode.imgUrl);
        mShareAction.open();
    }

    /**
     * Set from the opening message and used by the detail request and by the collect and like
     * calls.
     */
    String detailId;        //列表跳转传输过来的详情id
    String favourType;      //列表跳转传输过来的类型
    private BaseModel mPrePageMode;
    String mapUrl;      //地图地址
    RestauranDetail model;

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here as well keeps a page left before any message arrived from staying
        // subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
