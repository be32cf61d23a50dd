/*
 * Shows the detail page for an item delivered as a sticky EventBus message whose text is Museum
 * JSON. The subscriber keeps the item's detailId and favourType, sets up the collection and
 * fabulous buttons, and requests the detail from the server. The parsed BaseDetail is stored in
 * model and fills the title, address, info rows, banner and an HTML body in the WebView. The map,
 * phone and share actions read model, mapUrl and contactPhone, so they only have full data once
 * that request has succeeded. onDestroy releases the WebView and the EventBus registration.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.BaseDetail;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.model.Museum;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.AppCollectionOrFabulousUtils;
import com.melnotra.feiyi.utils.MLog;
import com.melnotra.feiyi.utils.TranClassUtils;
import com.melnotra.feiyi.utils.banner_utils.BannerUtils;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.shard.ShareOtherUtils;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.umeng.socialize.ShareAction;
import com.youth.banner.Banner;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_museum_detail)
public class MuseumDetailActivity extends BaseActivity {

    @ViewInject(R.id.act_title)
    TextView act_title;

    @ViewInject(R.id.match_key)
    TextView match_key;

    @ViewInject(R.id.collection)
    TextView collection;

    @ViewInject(R.id.fabulous)
    TextView fabulous;

    @ViewInject(R.id.act_banner)
    Banner act_banner;

    @ViewInject(R.id.act_map)
    TextView act_map;

    @ViewInject(R.id.act_time)
    TextView act_time;

    @ViewInject(R.id.act_ticket)
    TextView act_ticket;

    @ViewInject(R.id.act_project)
    TextView act_project;

    @ViewInject(R.id.act_acreage)
    TextView act_acreage;

    @ViewInject(R.id.web_view)
    WebView web_view;

    /**
     * Filled from model in setDataDetails; stays null until the detail request succeeds, so the
     * map screen can receive a null URL.
     */
    String mapUrl;
    /**
     * Taken from the incoming event and passed to every collection and fabulous call; it also
     * picks the heading text in Event.
     */
    String favourType;
    String detailId;
    String contactPhone;

    BaseDetail model;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registering here delivers any sticky MessageEvent already posted, so the sender can post
        // the item before it opens this screen.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs for the sticky event on registration and again for any later MessageEvent while
     * registered; each delivery starts a new detail request.
     */
    @Subscribe(sticky = true)
    public void Event(MessageEvent messageEvent) {
        MLog.debug("详情页收到的数据--->>"+messageEvent.msg);
        // A failed parse would leave nodel null and throw on the next line, so the message must be
        // a valid Museum JSON string.
        Museum nodel = JsonUtil.requestJSONClazz(messageEvent.msg, Museum.class);
        detailId = nodel.detailId;
        favourType = nodel.favourType;
        getNetWork(nodel.detailId);
        AppHtlmUtils.setCollecFabulous(this, detailId, favourType,
                collection, fabulous,
                R.mipmap.collection_normal,
                R.mipmap.collection_select,
                R.mipmap.fabulous_normal,
                R.mipmap.fabulous_select);
        // The heading shows seminar_info only when favourType equals MODEL_TRAINING_SCHOOL; any
        // other value, including null, shows museum_info.
        this.match_key.setText(TranClassUtils.MODEL_TRAINING_SCHOOL.equals(favourType) ?
                R.string.seminar_info :
                R.string.museum_info);
    }

    private void getNetWork(String id) {
        // mapKeys is the shared parameter map from BaseActivity; putting DETAIL_ID replaces any
        // earlier id, so a second event sends only the newest id.
        mapKeys.put(AppHttpKey.DETAIL_ID, id);

        AppHtlmUtils.showLoadGet(this, "visitHeritage/getDetail", mapKeys, true, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean stateResult, String ret) {
                // A failed transport shows service_error; a reply with a bad status shows the
                // server's own message; only a good status parses the visitHeritageDetail object
                // into model.
                if (stateResult) {
                    if (JsonUtil.isStatus(ret)) {
                        model = JsonUtil.jsonDefaluTranClazz(ret, "visitHeritageDetail", BaseDetail.class);
                        setDataDetails();
                    } else {
                        showShort(JsonUtil.errorMsg(ret));
                    }
                } else {
                    showShort(R.string.service_error);
                }
            }
        });
    }

    private void setDataDetails() {
        // Guards against a reply whose visitHeritageDetail object could not be parsed.
        if (model == null) return;
        /**
         * 地图
         */
        this.mapUrl = model.mapUrl;
        /**
         * 标题
         */
        this.act_title.setText(setAttributeText(model.title));
        /**
         * 地址
         */
        String address = model.address;
        // If isRequestStr rejects the address, a fixed hint replaces it.
        if (!isRequestStr(address)) address = getString(R.string.no_address_hint);
        this.act_map.setText(address);
        setTextOrVisi(act_time, R.string.open_r, model.openTime, act_time);
        setTextOrVisi(act_ticket, R.string.ticket_r, model.ticket, act_ticket);
        setTextOrVisi(act_project, R.string.type_r, model.type, act_project);
        setTextOrVisi(act_acreage, R.string.acreage_r, model.floorSpace, act_acreage);
        /**
         * banner
         */
        List<ImageModel> imgUrls = model.pictureList;
        // The banner is set up only when isRequestList accepts the picture list; otherwise it
        // keeps its layout state.
        if (isRequestList(imgUrls)) {
            BannerUtils.initBanner(act_banner, true, 2);
            BannerUtils.setBanner(this.act_banner, imgUrls);
        }
        /**
         * 富文本  拼接字符串
         */
        String htmlUrlStr = model.content;
        // Stored even when there is no HTML content, so the phone action still works on items
        // without a body.
        contactPhone = model.contactPhone;
        if (isRequestStr(htmlUrlStr) && web_view != null) {//离开页面后web_view为null
            setWebSetting();
            StringBuffer html5 = new StringBuffer();
            int fontSize = CommonUtil.dip2px(QXApplication.getContext(), 13);
            // Sets a lower bound on the paragraph size: if the 13 dp conversion yields 39 px it
            // becomes 41, while 52 px on a denser screen is kept.
            if (fontSize < 41) fontSize = 41;
            // The server's HTML fragment goes between a head that forces the paragraph font size
            // and a 50 px line height, so the body text ignores the fragment's own sizes.
            html5.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
                    "<html>\n" +
                    "<head><meta http-equiv='content-type' content='text/html;charset=utf-8'><style>p{font-size:" + fontSize + "px !important;line-height:50px !important}</style></head>" +
                    htmlUrlStr +
                    "</html>");
            // A base URL is given so relative links and images in the fragment resolve against
            // that host rather than failing as plain data.
            web_view.loadDataWithBaseURL("https://app.heritage.example", html5.toString(), "text/html", "UTF_8", null);
        }
    }

    private void setWebSetting() {
        WebSettings webSettings = web_view.getSettings();

        // setMixedContentMode exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
        // 设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
        // 页面自适应手机屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 缩放操作
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(true);
        // 定位
        webSettings.setGeolocationEnabled(true);
        //设置字体
        webSettings.setTextZoom(100);
        //缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(false);
        web_view.setHorizontalScrollBarEnabled(false);
        // A colour of 0 is fully transparent, so the activity background shows behind the HTML.
        web_view.setBackgroundColor(0);
    }

    @Override
    protected void setEvent() {

    }

    @Event(value = {R.id.back,
            R.id.act_map,
            R.id.shard,
            R.id.collection,
            R.id.fabulous,
            R.id.act_phone})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.shard:
                shareHtml();
                break;
            case R.id.collection:
                // Passes the selected icon first and the normal icon second; the reverse order
                // from setCollecFabulous in Event is kept as these utilities expect.
                AppCollectionOrFabulousUtils.appCollectionUtil(this, detailId, favourType, R.mipmap.collection_select, R.mipmap.collection_normal, 6, collection);
                break;
            case R.id.fabulous:
                AppCollectionOrFabulousUtils.appFabulousUtil(this, detailId, favourType, R.mipmap.fabulous_select, R.mipmap.fabulous_normal, 6, fabulous, false, false, null);
                break;
            case R.id.act_map:
                Bundle b = new Bundle();
                b.putString("key_map_url", mapUrl);
                // The address is added only when the detail has loaded; before that the map screen
                // gets just mapUrl, which may be null.
                if(model!=null) b.putString("key_map_address_name",model.address);
                openActivity(AppMapActivity.class, b);
                break;
            case R.id.act_phone:
                if (!isRequestStr(contactPhone)) {
                    showShort(R.string.customer_empty_phone);
                    return;
                }

                BottomSheet.Builder builder = new BottomSheet.Builder(this, R.style.BottomSheet_Dialog)
                        .title(getString(R.string.customer_phone));

                // Item id 0 is the phone number and id 1 is cancel; the listener below dials only
                // for id 0.
                builder.sheet(0, contactPhone);
                builder.sheet(1, getString(R.string.cancel));
                BottomSheet bottomSheet = builder.build();
                //设置点击事件
                builder.listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            final Intent intent = new Intent(Intent.ACTION_DIAL);
                            final Uri data = Uri.parse("tel:" + contactPhone);
                            intent.setData(data);
                            // NEW_TASK is needed because the dial intent is started from the
                            // application context, not from this activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            QXApplication.getContext().startActivity(intent);
                        }
                    }
                });
                //显示dialog
                bottomSheet.show();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes any open share panel when the configuration changes, such as on rotation.
        if (mShareAction != null) mShareAction.close();
    }

    ShareAction mShareAction;

    private void shareHtml() {
        // Sharing does nothing until the detail has loaded.
        if (this.model == null) return;
        String cover = null;
        List<ImageModel> imgUrls = this.model.pictureList;
        // The first picture becomes the share cover; with no pictures the cover stays null.
        if (isRequestList(imgUrls)) cover = imgUrls.get(0).imgUrl;
        mShareAction = ShareOtherUtils.shareTool(this,
                this.model.detailUrl,
                this.model.title,
                this.model.content,
                cover);
        mShareAction.open();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after destroy makes a late network reply skip the WebView branch in
        // setDataDetails.
        if (web_view != null) {
            web_view.destroy();
            web_view = null;
        }
        // Checked first because unregistering an object that is not registered is not allowed by
        // EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
