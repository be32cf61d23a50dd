/*
 * Shows a detail web page for a Museum model, with collect, like, share and phone actions. The
 * model arrives as JSON in the "key_detail_data" extra or as a sticky MessageEvent. Both paths end
 * in initData2Views, which stores the ids, loads the page and sets up the collect and like
 * buttons. initWebview appends the user token and a device flag to the URL. It loads the page
 * through a Sonic session when one is created, otherwise directly. The page calls back through the
 * MyJSPhone object, whose testWithParam supplies share info, opens the dial sheet or starts audio.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.cocosw.bottomsheet.BottomSheet;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.HtmlShareInfo;
import com.melnotra.feiyi.ui.model.Museum;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.AppCollectionOrFabulousUtils;
import com.melnotra.feiyi.utils.MLog;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.network.ShapeLoadingBar;
import com.melnotra.feiyi.utils.shard.ShareOtherUtils;
import com.melnotra.feiyi.utils.tencent.SonicRuntimeImpl;
import com.melnotra.feiyi.utils.tencent.SonicSessionClientImpl;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.umeng.socialize.ShareAction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_app_project_detail)
public class AppProjectDetailActivity extends BaseActivity {

    @ViewInject(R.id.web_view)
    WebView web_view;
    /**
     * Copied from the model in initData2Views; a blank value hides the collect and like buttons.
     */
    String detailId;
    String favourType;
    String contactPhone;
    @ViewInject(R.id.collection)
    TextView collection;
    @ViewInject(R.id.fabulous)
    TextView fabulous;
    ShareAction mShareAction;
    /**
     * Set from the JSON last passed to testWithParam; when present it takes priority over the
     * model as the share source.
     */
    private HtmlShareInfo htmlShareInfo;

    Museum model;

    /**
     * Serialises the model to JSON under the key that initView reads back.
     */
    public static Bundle buildIntentData(Museum model) {
        Bundle mBundle = new Bundle();
        mBundle.putString("key_detail_data", JsonUtil.serialize(model));
        return mBundle;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // If an intent extra is also present, the model from the extra is loaded after the sticky
        // event and replaces it.
        EventBus.getDefault().register(this);
        //粘性事件已在注册时收到，移除后再次打开本页不会重复加载旧数据
        EventBus.getDefault().removeStickyEvent(MessageEvent.class);
        String data = getIntent().getStringExtra("key_detail_data");
        if (!TextUtils.isEmpty(data)) {
            this.model = JsonUtil.requestJSONClazz(data, Museum.class);
            initData2Views();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void Event(MessageEvent event) {

        String message = event.msg;
        MLog.debug("我传递的数据--->>>" + message);

        // Replaces any current model, then reloads the page and the button states from it.
        model = JsonUtil.requestJSONClazz(message, Museum.class);
        initData2Views();
    }

    /**
     * Shows the loading bar only when there is a URL, because only onPageFinished cancels it and
     * initWebview returns early on an empty URL. It then copies detailId, favourType and
     * contactPhone out of the model before loading.
     */
    private void initData2Views() {
        /**
         *  显示进度
         */
        if (model != null && !TextUtils.isEmpty(model.detailUrl))
            ShapeLoadingBar.getInstance().show(AppProjectDetailActivity.this, getString(R.string.load_data));
        if (model != null) {
            detailId = model.detailId;
            favourType = model.favourType;
            contactPhone = model.contactPhone;
            initWebview(model.detailUrl);
            // A blank detailId hides collect and like. Otherwise both buttons are shown, and
            // AppHtlmUtils.setCollecFabulous receives the id, the type and the normal and selected
            // icons for each.
            if (StringUtils.isBlank(detailId)) {
                collection.setVisibility(View.GONE);
                fabulous.setVisibility(View.GONE);
            } else {
                collection.setVisibility(View.VISIBLE);
                fabulous.setVisibility(View.VISIBLE);
                AppHtlmUtils.setCollecFabulous(AppProjectDetailActivity.this, detailId, favourType,
                        collection, fabulous, R.mipmap.collection_normal, R.mipmap.collection_select,
                        R.mipmap.fabulous_normal, R.mipmap.fabulous_select);
            }
        }
    }

    private void initWebview(String url) {
        if (TextUtils.isEmpty(url)) return;
        String token = LoginUserInfo.getUserToken();
        StringBuffer sb = new StringBuffer(url);
        boolean isHaveParam = false;
        // isHaveParam tracks whether "&" must precede the next parameter. It is true when the URL
        // already contains "?" or once mxd has been appended.
        if (url.contains("?")) isHaveParam = true;
        else sb.append("?");
        if (!TextUtils.isEmpty(token)) {
            if (isHaveParam) sb.append("&");
            sb.append("mxd").append("=").append(token);
            isHaveParam = true;
        }
        if (isHaveParam) sb.append("&");
        sb.append("device=1");

        String newurl = sb.toString();
        MLog.debug("我加载的url地址是--->>" + url);
        // Creates the Sonic engine only if no instance exists yet.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
        }

        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
        builder.setSupportLocalServer(true);

// if it's sonic mode , startup sonic session at first time
        sonicSession = SonicEngine.getInstance().createSession(newurl, builder.build());
        // createSession may return null; then no client is bound here, and the page is loaded
        // directly further down.
        if (null != sonicSession) {
            sonicSession.bindClient(sonicSessionClient = new SonicSessionClientImpl());
        }

        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismisses the loading bar shown in initData2Views and tells the Sonic client the
                // page has finished.
                ShapeLoadingBar.getInstance().cancel();
                if (sonicSession != null) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The request-object overload forwards to the URL overload, so both API levels
                // take the same path.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Lets the Sonic session answer the request. Returning null makes the WebView
                // fetch the resource itself.
                if (null != sonicSession) {
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                }
                return null;
            }
        });

        WebSettings webSettings = web_view.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 在5.0以上不允许https页面加载http资源(混合内容)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // JavaScript must be on for the MyJSPhone bridge added at the end. DOM storage and
        // database are enabled for the page, while caching is off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);//是否保存表格数据
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // With a Sonic client, the page loads through it once the web view is bound; otherwise the
        // URL is loaded directly.
        if (sonicSessionClient != null) {
            sonicSessionClient.bindWebView(web_view);
            sonicSessionClient.clientReady();
        } else { // default mode
            web_view.loadUrl(newurl);
        }
        // Exposes this activity to page scripts as MyJSPhone, so the page can call testWithParam.
        web_view.addJavascriptInterface(this, "MyJSPhone");
    }

    SonicSession sonicSession;
    SonicSessionClientImpl sonicSessionClient;

    /**
     * Called from page script on a WebView background thread, which is why the dial sheet is
     * posted with runOnUiThread. An accepted payload is first stored as share info. A payload
     * mentioning "contactPhone" then opens the dial sheet. Otherwise, one mentioning "index"
     * copies index and detailId into the model, posts the model as a sticky MessageEvent and opens
     * AudioDetailActivity.
     */
    @JavascriptInterface
    public void testWithParam(String phone) {
        MLog.debug("点击传递数据--->>" + phone);
        if (isRequestStr(phone)) {
            htmlShareInfo = (HtmlShareInfo) JsonUtil.deserialize(phone, HtmlShareInfo.class);
            if (phone.contains("contactPhone")) runOnUiThread(() -> playPhone());
            else if (phone.contains("index")){//音频播放
                String index=JsonUtil.requestJSONfindName(phone, "index");
                String detailId=JsonUtil.requestJSONfindName(phone, "detailId");
                model.audioIndex=index;
                model.detailId=detailId;
                MessageEvent messageEvent = new MessageEvent(model.toString());
                EventBus.getDefault().postSticky(messageEvent);
                openActivity(AudioDetailActivity.class);
            }

        }
    }

    @Event(value = {R.id.back, R.id.collection, R.id.fabulous, R.id.shard})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (web_view.canGoBack()) web_view.goBack();
                else finish();
                break;
            case R.id.collection://收藏&&取消收藏
                AppCollectionOrFabulousUtils.appCollectionUtil(AppProjectDetailActivity.this, detailId,
                        favourType, R.mipmap.collection_select, R.mipmap.collection_normal, 6, collection);
                break;
            case R.id.fabulous://点赞
                AppCollectionOrFabulousUtils.appFabulousUtil(AppProjectDetailActivity.this, detailId,
                        favourType, R.mipmap.fabulous_select, R.mipmap.fabulous_normal, 6, fabulous, false, false, null);
                break;
            case R.id.shard://分享
                shareHtml();
                break;
        }
    }

    /**
     * Closes an open share panel when the configuration changes, for example on rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mShareAction != null) {
            mShareAction.close();
        }
    }

    /**
     * Prefers the share data sent by the page and falls back to the model's URL, title, content
     * and image. Does nothing if neither exists.
     */
    private void shareHtml(){
        if(htmlShareInfo!=null&&htmlShareInfo.getData()!=null){
            HtmlShareInfo.DataBean dataBean = htmlShareInfo.getData();
            mShareAction = ShareOtherUtils.shareTool(AppProjectDetailActivity.this,
                    dataBean.getUrl(), dataBean.getTitle(),dataBean.getContent(),dataBean.getIcon());
            mShareAction.open();
        }else if(model!=null){
            mShareAction = ShareOtherUtils.shareTool(AppProjectDetailActivity.this,
                    model.detailUrl, model.title, model.content, model.imgUrl);
            mShareAction.open();
        }
    }


    /**
     * 拨打客服电话
     */
    private void playPhone() {
        if (!isRequestStr(contactPhone)) {//没有电话号码
            showShort(R.string.customer_empty_phone);
            return;
        }
        // Sheet item 0 shows the number and dials it; item 1 has no case, so choosing it only
        // closes the sheet.
        BottomSheet.Builder builder = new BottomSheet.Builder(AppProjectDetailActivity.this, R.style.BottomSheet_Dialog).title(getString(R.string.customer_phone));
        builder.sheet(0, contactPhone);
        builder.sheet(1, getString(R.string.cancel));
        final BottomSheet mBottomSheet = builder.build();
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent mIntent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + contactPhone);
                        mIntent.setData(data);
                        // NEW_TASK is needed because the dial screen is started from the
                        // application context rather than from this activity.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        QXApplication.getContext().startActivity(mIntent);
                        break;
                }
            }
        });
        mBottomSheet.show();
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void onDestroy() {
        // Releases the Sonic session and unregisters from EventBus, matching the register call in
        // initView.
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        EventBus.getDefault().unregister(AppProjectDetailActivity.this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The system back key moves back through the page history first, and leaves the activity
        // only when the web view cannot go back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_view.canGoBack()) {
            web_view.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
