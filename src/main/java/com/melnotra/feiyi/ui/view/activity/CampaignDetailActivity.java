/*
 * Shows one event's detail page: title, address, times, project, sponsor, cover image and an HTML
 * description, with buttons to favourite, like, share, open a map and dial a contact. A sticky
 * MessageEvent supplies JSON with the detail id and favourite type. Event stores both, requests
 * the detail and passes the two buttons and their icons to AppHtlmUtils.setCollecFabulous.
 * setDataDetails copies the parsed model into the views and into mapUrl and contactPhone for the
 * click handlers. Favourite and like state lives in the Boolean tags of the two buttons, read
 * before each request and flipped after a successful one.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.ActivityDetail;
import com.melnotra.feiyi.ui.model.Museum;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.MLog;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.shard.ShareOtherUtils;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.umeng.socialize.ShareAction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 活动详情
 */
@ContentView(R.layout.activity_campaign_detail)
public class CampaignDetailActivity extends BaseActivity {
    @ViewInject(R.id.collection)
    TextView collection;
    @ViewInject(R.id.fabulous)
    TextView fabulous;
    @ViewInject(R.id.web_view)
    WebView web_view;// 加载富文本
    @ViewInject(R.id.act_title)
    TextView act_title;
    @ViewInject(R.id.act_map)
    TextView act_map;

    @ViewInject(R.id.act_sponsor)
    TextView act_sponsor;//主办方
    @ViewInject(R.id.act_time)
    TextView act_time;
    @ViewInject(R.id.regis_time)
    TextView regis_time;
    @ViewInject(R.id.act_project)
    TextView act_project;//比赛项目


    @ViewInject(R.id.img)
    ImageView img;
    String mapUrl;//地图链接
    ActivityDetail model;
    String detailId;//详情id
    String favourType;
    ShareAction mShareAction;
    String contactPhone;

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true)
    public void Event(MessageEvent messageEvent) {
        Museum museum = JsonUtil.requestJSONClazz(messageEvent.msg, Museum.class);
        detailId = museum.detailId;
        favourType = museum.favourType;//收藏
        getNetWork(museum.detailId);
        AppHtlmUtils.setCollecFabulous(this, detailId, favourType, collection, fabulous
                , R.mipmap.collection_normal, R.mipmap.collection_select, R.mipmap.fabulous_normal, R.mipmap.fabulous_select);
    }

    private void getNetWork(String id) {
        // Puts the id under DETAIL_ID in the shared mapKeys before the loading request is sent.
        mapKeys.put(AppHttpKey.DETAIL_ID, id);
        AppHtlmUtils.showLoadGet(this, "activity/getDetail", mapKeys, true, "", new AppHtlmUtils.OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean success, String response) {
                // There are three outcomes: a good status fills the page, a bad status shows the
                // server's error text, and a transport failure shows the generic service error.
                if (success) {
                    if (JsonUtil.isStatus(response)) {
                        model = JsonUtil.jsonDefaluTranClazz(response, "activityDetail", ActivityDetail.class);
                        setDataDetails();
                    } else {
                        showShort(JsonUtil.errorMsg(response));
                    }
                } else {
                    showShort(R.string.service_error);
                }
            }
        });
    }

    /**
     * 设置数据
     */
    private void setDataDetails() {
        // A response without an activityDetail object leaves the page as it was.
        if (null == model) return;
        mapUrl = model.mapUrl;//地图链接
        act_title.setText(setAttributeText(model.title));
        String address = model.address;
        // An empty address shows a hint string in the row. The map button still passes the raw
        // model.address.
        if (!isRequestStr(address)) {
            address = getString(R.string.no_address_hint);
        }
        act_map.setText(address);
        setTextReplace(act_time, R.string.act_time_r, model.matchTime);
        setTextOrVisi(act_time, R.string.act_time_r, model.matchTime, act_time);
        setTextOrVisi(regis_time, R.string.regis_time_r, model.applyTime, regis_time);
        setTextOrVisi(act_project, R.string.match_project_r, model.eventProject, act_project);
        setTextOrVisi(act_sponsor, R.string.sponsor_r, model.sponsor, act_sponsor);
        GlideBaseUtils.glideBase(QXApplication.getContext(), model.imgUrl, img, false, false, 0);
        String content = model.matchDetail;
        contactPhone = model.contactPhone;
        // web_view is null once the screen is destroyed, before a late response arrives.
        if (isRequestStr(content) && web_view != null) {
            setWebSetting();
            // Paragraph text is 13 dp converted to pixels, but never below 41 px. At density 2
            // that is about 26, raised to 41; at density 4 it is about 52, which is kept. Line
            // height is fixed at 50 px whatever the font size.
            int fontSize = CommonUtil.dip2px(QXApplication.getContext(), 13);
            if (fontSize < 41) fontSize = 41;
            StringBuffer sb = new StringBuffer();
            // The server HTML is wrapped in a document with a UTF-8 meta tag and a paragraph style
            // marked !important, so sizes in the description that lack !important do not override
            // it.
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
                    "<html>\n");
            sb.append("<head><meta http-equiv='content-type' content='text/html;charset=utf-8'><style>" +
                    "p{font-size:" + fontSize + "px !important;line-height:50px !important}</style></head>");
            sb.append(content);
            sb.append("</html>");
            // The base URL gives relative links and image paths in the description an origin to
            // resolve against.
            web_view.loadDataWithBaseURL("https://app.heritage-portal.example", sb.toString(), "text/html", "UTF_8", null);
        }
    }

    private void setWebSetting() {
        WebSettings webSettings = web_view.getSettings();
        // setMixedContentMode exists from API 21; older devices skip this block and keep the
        // WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);// 打开页面时， 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);// 不支持缩放
        webSettings.setBuiltInZoomControls(false);// 不显示内置缩放控件
        webSettings.setDisplayZoomControls(false);// 不显示缩放控件
        webSettings.setSupportMultipleWindows(true);// 支持多窗口
        webSettings.setGeolocationEnabled(true);// 启用地理定位
        webSettings.setTextZoom(100);// 文字大小不随系统变化
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webSettings.setBlockNetworkImage(false);// 允许加载网络图片
        web_view.setHorizontalScrollBarEnabled(false);
        //设置背景透明
        web_view.setBackgroundColor(Color.TRANSPARENT);
    }

    @Event({R.id.back, R.id.collection, R.id.fabulous, R.id.shard, R.id.act_map, R.id.act_phone})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.collection:
                final boolean isCollecTag;
                if (LoginUserInfo.checkUserLogin()) {
                    // Nothing happens without a detail id, which arrives with the sticky event.
                    if (!isRequestStr(detailId)) return;
                    // A missing tag counts as not favourited, so the first tap asks to favourite.
                    // The request sends the opposite of the current state, and on success the
                    // icon, tag and toast follow the old value. For example, old false gives the
                    // selected icon, tag true and the "collected" message.
                    if (collection.getTag() == null) {
                        isCollecTag = false;
                    } else {
                        isCollecTag = (Boolean) collection.getTag();
                    }
                    AppHtlmUtils.collectionOrPraise(this, true, detailId, !isCollecTag, favourType,
                            new AppHtlmUtils.OnAppCollectionListener() {
                                @Override
                                public void onAppCollectionState(boolean success, String response) {
                                    if (success) {
                                        QXCommonUtil.setTextViewDrawableDirection(collection, 6, isCollecTag ? R.mipmap.collection_normal : R.mipmap.collection_select);
                                        collection.setTag(!isCollecTag);
                                        showShort(isCollecTag ? R.string.quit_collection_sucess : R.string.collection_sucess);
                                    } else {
                                        showShort(JsonUtil.errorMsg(response));
                                    }
                                }
                            });
                } else {
                    // A logged-out user is sent to LoginActivity, and the state is left unchanged.
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.fabulous:
                if (LoginUserInfo.checkUserLogin()) {
                    if (!isRequestStr(detailId)) return;
                    // 第一步取fabulous设置的Tag，获取点赞的状态。
                    MLog.debug("我现在点击-tag-->>>" + fabulous.getTag());
                    // Applies the same rule as the favourite button in one expression: null or
                    // false means not liked.
                    final boolean isFabulousTag = fabulous.getTag() != null && (Boolean) fabulous.getTag();
                    AppHtlmUtils.collectionOrPraise(this, false, detailId, !isFabulousTag, favourType,
                            new AppHtlmUtils.OnAppCollectionListener() {
                                @Override
                                public void onAppCollectionState(boolean success, String response) {
                                    if (success) {
                                        QXCommonUtil.setTextViewDrawableDirection(fabulous, 6,
                                                isFabulousTag ? R.mipmap.fabulous_normal : R.mipmap.fabulous_select);
                                        fabulous.setTag(!isFabulousTag);
                                        showShort(isFabulousTag ? R.string.quit_fabulous_sucess : R.string.fabulous_sucess);
                                    } else {
                                        // A failed request only shows the server's error. Icon and
                                        // tag stay as they were, so the next tap repeats the same
                                        // request.
                                        showShort(JsonUtil.errorMsg(response));
                                    }
                                }
                            });
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.shard:
                shareHtml();
                break;
            case R.id.act_map:
                // Opens the map screen with mapUrl and the address. Before the detail loads,
                // mapUrl is null and no address is added.
                Bundle bundle = new Bundle();
                bundle.putString("key_map_url", mapUrl);
                if (null != model) {
                    bundle.putString("key_map_address_name", model.address);
                }
                openActivity(AppMapActivity.class, bundle);
                break;
            case R.id.act_phone:
                if (!isRequestStr(contactPhone)) {
                    showShort(R.string.customer_empty_phone);
                    return;
                }
                // The sheet lists the number as item 0 and a cancel entry as item 1; only item 0
                // triggers an action.
                BottomSheet.Builder build = new BottomSheet.Builder(CampaignDetailActivity.this, R.style.BottomSheet_Dialog).title(getString(R.string.customer_phone));//定制Dialog
                build.sheet(0, contactPhone);
                build.sheet(1, getString(R.string.cancel));
                BottomSheet bottomSheet = build.build();
                build.listener(new DialogInterface.OnClickListener() {//点击监听
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//which就是定制Dialog的序号
                        switch (which) {
                            case 0://0 为电话号码项
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call. It is started from the application context,
                                // which is not an activity, so FLAG_ACTIVITY_NEW_TASK is required.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + contactPhone);
                                intent.setData(data);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                QXApplication.getContext().startActivity(intent);
                            default:
                                break;
                        }
                    }
                });
                bottomSheet.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mShareAction is null until the first share; any share panel it opened is closed when the
        // configuration changes.
        if (null != mShareAction) {
            mShareAction.close();
        }
    }

    /**
     * 分享
     */
    private void shareHtml() {
        // Sharing does nothing until the detail has loaded. The description HTML in matchDetail is
        // passed as the share text.
        if (null != model) {
            mShareAction = ShareOtherUtils.shareTool(this,
                    model.detailUrl, model.title,
                    model.matchDetail, model.imgUrl);
            mShareAction.open();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != web_view) {
            // Destroying the WebView releases its resources; the field is then cleared for
            // setDataDetails to see.
            web_view.destroy();
            web_view = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregistering stops further MessageEvent deliveries to this finished screen.
            EventBus.getDefault().unregister(this);
        }
    }
}
