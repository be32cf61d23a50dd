/*
 * Shows the detail page for one news item. A sticky EventBus message carries JSON naming the item,
 * and its id, app type and like/collect type are kept in fields. Those fields drive a GET request
 * whose response fills the title, date, like count, cover image and an HTML body shown in a
 * WebView. Registration in initView must come first, because the sticky event is what triggers the
 * request. onDestroy nulls the WebView, and the render step checks for that so a late response
 * skips it.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.ConsultationDetail;
import com.melnotra.feiyi.ui.model.Museum;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.AppCollectionOrFabulousUtils;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_consultation_detail)
public class ConsultationDetailActivity  extends BaseActivity {

    @ViewInject(R.id.web_view) WebView web_view;
    @ViewInject(R.id.img) ImageView img;
    @ViewInject(R.id.act_title) TextView act_title;
    @ViewInject(R.id.act_time) TextView act_time;
    @ViewInject(R.id.collection) TextView collection;
    @ViewInject(R.id.fabulous) TextView fabulous;
    @ViewInject(R.id.shard) TextView shard;

    /**
     * These are only assigned in Event. Until a MessageEvent arrives they stay null, so an earlier
     * collect or like click passes null ids.
     */
    String detailId,type,favourType;
    /**
     * This is the last parsed response. It is null when no "detailData" object is parsed, and
     * setDataDetails then draws nothing.
     */
    ConsultationDetail model;

    @Override
    protected void initData() {
    }

    @Override
    protected void setEvent() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registering here hands any already-posted sticky MessageEvent straight to Event, which
        // starts the network request.
        EventBus.getDefault().register(this);
    }

    /** 设置跳转进来的参数 */
    @Subscribe(sticky = true)
    public void Event(MessageEvent event){
        // The message text is JSON, parsed into a Museum object only to read three fields from it.
        Museum boArtWorks=	JsonUtil.requestJSONClazz(event.msg,Museum.class);
        type=boArtWorks.type;                                       //type
        detailId=boArtWorks.detailId;                               //详情id
        favourType=boArtWorks.favourType;                                                   //点赞收藏类型
        // type must be assigned above this call, because getNetWork reads the field rather than a
        // parameter for APP_TYPE.
        getNetWork(boArtWorks.detailId);                                                   //获取数据
        //往收藏和点赞里面添加数据
        AppHtlmUtils.setCollecFabulousDiection(this,detailId,favourType,collection,
                fabulous,4,4,R.mipmap.collection_normal_two,R.mipmap.collection_select_two,
                R.mipmap.fabulous_normal_two,R.mipmap.fabulous_select_two);
    }

    /** 获取简讯详情 */
    private void getNetWork(String DetailId) {
        // mapKeys is a reused map, so put overwrites any earlier values stored under these two
        // keys.
        mapKeys.put(AppHttpKey.DETAIL_ID,DetailId);
        mapKeys.put(AppHttpKey.APP_TYPE,type);
              AppHtlmUtils.showLoadGet(this,"extractInformation/getDetail", mapKeys, true, "",
                new AppHtlmUtils.OnAppHttpListener() {
                    @Override
                    public void onAppHttpState(boolean isOk, final String json) {
                        // isOk false means the request itself failed and shows a generic error. A
                        // reply with a failed status shows the server's own message instead.
                        if (isOk) {
                            if (JsonUtil.isStatus(json)) {
                                // The detail object is read from the "detailData" key of the reply
                                // before the views are filled.
                                model= JsonUtil.jsonDefaluTranClazz(json,"detailData",ConsultationDetail.class);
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

    /** 设置详情数据 */
    private void setDataDetails() {
        // Guard for a reply whose "detailData" could not be turned into an object.
        if(model==null) return;
        String content=model.content;
        act_title.setText(setAttributeText(model.title));                                           //标题
        act_time.setText(setAttributeText(model.pubDate));                                          //时间
        fabulous.setText(setAttributeText(model.praiseNum));                                        //点赞
        GlideBaseUtils.glideBase(QXApplication.getContext(),model.imgUrl,img,false,false,0);   //图片
        //web
        if(isRequestStr(content)&&web_view!=null){                                                   //离开页面后web_view为null
            setWebSetting();                                                                                                                         //WebSettings
            StringBuffer webBuffer =new StringBuffer();
            webBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                    .append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n")
                    .append("<html>\n")
                    .append("<head><meta http-equiv='content-type' content='text/html;charset=utf-8'>")
                    .append("<style>")
                    .append("p{font-size:").append(CommonUtil.dip2px(this,14)) .append("px !important;line-height:50px !important}")
                    .append("</style></head>")
                    .append(content)
                    .append("</html>");
            // The base URL lets relative image and link paths in the content resolve against that
            // host.
            web_view.loadDataWithBaseURL("http://203.0.113.10:8500/", webBuffer.toString(), "text/html", "UTF_8", null);            //web
        }
    }

    /** 设置web样式 WebSettings*/
    private void setWebSetting() {
        WebSettings webSettings = web_view.getSettings();
        webSettings.setJavaScriptEnabled(true);                         //支持js
        webSettings.setUseWideViewPort(true);                           //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);                      //缩放至屏幕的大小
        webSettings.setSupportZoom(false);                              //设置缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setGeolocationEnabled(true);
        // A fixed 100 percent text zoom stops the system font-size setting from rescaling the
        // page.
        webSettings.setTextZoom(100);
        // Every load fetches its resources again instead of reading cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);           //缓存模式
        webSettings.setDefaultFontSize(40);
        webSettings.setBlockNetworkImage(false);
        web_view.setHorizontalScrollBarEnabled(false);                     //是否显示滚动条
        web_view.setBackgroundColor(0);


    }

    /**
     * xUtils sends clicks on these four view ids to this method.
     */
    @Event({R.id.back,R.id.collection,R.id.fabulous,R.id.shard})
    private void viewOnClick(View view) {
        switch (view.getId()){
            case R.id.back:                 //返回
                finish();
                break;
            case R.id.collection:           //收藏
                // This toggles the collect state for the current detailId and swaps the TextView
                // icon between the selected and normal images.
                AppCollectionOrFabulousUtils.
                        appCollectionUtil(ConsultationDetailActivity.this,detailId,favourType, R.mipmap.collection_select_two,R.mipmap.collection_normal_two,6, collection);
                break;
            case R.id.fabulous:             //点赞
                AppCollectionOrFabulousUtils.
                        appFabulousUtil(ConsultationDetailActivity.this,detailId,favourType, R.mipmap.fabulous_select_two, R.mipmap.fabulous_normal_two,6, fabulous,true,true,null);
                break;
            case R.id.shard:                //分享

                break;
            default:break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy frees the WebView, and nulling it tells setDataDetails that the page has gone.
        if (web_view != null) {
            web_view.destroy();
            web_view = null;
        }
        // The check makes unregister run only when this activity is actually subscribed.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

}
