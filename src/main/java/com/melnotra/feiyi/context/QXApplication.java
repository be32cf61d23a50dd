/*
 * Application subclass that, when created, publishes itself, its context and a main-thread Handler
 * through static accessors, then initialises xUtils, silences Ijk player logging and creates the
 * database helper. A static initializer sets app-wide SmartRefreshLayout defaults when the class
 * loads. It turns a login response into a stored token plus user record, followed by a local
 * "app.qx.login" broadcast. It also turns Umeng push payloads into notifications whose tap opens a
 * project detail, video or image page, and both notification methods share one id counter.
 */
package com.melnotra.feiyi.context;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.google.gson.reflect.TypeToken;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.data.PhotoVideoPageParamBean;
import com.melnotra.feiyi.data.PushMessageBean;
import com.melnotra.feiyi.ui.model.Museum;
import com.melnotra.feiyi.ui.model.User;
import com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivity;
import com.melnotra.feiyi.ui.view.activity.ImageBannerActivity;
import com.melnotra.feiyi.ui.view.activity.RecordingPlayerScrollSwitchActivity;
import com.melnotra.feiyi.utils.NotificationUtils;
import com.melnotra.feiyi.utils.PushHelper;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.sp.SPAppUtil;
import com.melnotra.feiyi.utils.sp.SPUtil;
import com.melnotra.feiyi.utils.x_utils.DbCreatUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;

import org.xutils.x;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class QXApplication extends Application {

    private static Context mContext = null;
    private static Handler mainHandler;
    private static QXApplication application;
    /**
     * Per-instance counter shared by both notification methods; each call advances it by one.
     */
    private int mCurrentNotificationId = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        this.application = this;
        mContext = this;
        // Created inside onCreate, which runs on the main thread, so the no-argument constructor
        // binds it to the main looper; it stays null until onCreate has run.
        mainHandler = new Handler();

        MultiDex.install(this);
        x.Ext.init(this);
        x.Ext.setDebug(false);
        //禁止播放框架设置log
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        DbCreatUtils.newInstance();

    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Returns the instance that onCreate recorded; only when called before that does it construct
     * one itself.
     */
    public static QXApplication getInstance() {
        synchronized (QXApplication.class) {
            if (application == null) {
                synchronized (QXApplication.class) {
                    if (application == null) {
                        application = new QXApplication();
                    }
                }
            }
            return application;
        }
    }

    static {
        // Runs once when the class loads, before onCreate, so every SmartRefreshLayout created
        // later picks up these defaults and the classic header and footer.
        setDefaultVectorDrawableCompat();
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            layout.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）
            layout.setEnableOverScrollDrag(false);//是否启用越界拖动（仿苹果效果）
            layout.setEnableOverScrollBounce(true);//是否启用越界回弹
            layout.setEnableLoadMoreWhenContentNotFull(true);
            layout.setEnableScrollContentWhenRefreshed(true);//解决刷新跳动
            layout.setPrimaryColorsId(R.color.general_refreshHeaderBgColor, R.color.general_refreshHeaderTextColor);//全局设置主题颜色
            layout.getLayout().setTag("close egg");
        });
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    /**
     * 保持新版本下SVG图像与旧版本表现一致性
     */
    private static void setDefaultVectorDrawableCompat() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    public void saveLoginResult(String jsondata) {
        // Only the "data" member of the response is used; when it is empty, nothing is stored and
        // no broadcast is sent.
        String result = JsonUtil.requestJSONfindName(jsondata, "data");
        if (!TextUtils.isEmpty(result)) {
            User user = JsonUtil.requestJSONClazz(result, User.class);
            // 存储登录用户信息之前先存储token
            SPUtil spUtil = SPAppUtil.getUserCache();
            spUtil.setSPString(getContext(), spUtil.USER_TOKEN, user.accessToken);
            LoginUserInfo.updateUser(user);
            // Sent last, so receivers of the broadcast can call checkUserLogin and getUser and
            // find both the token and the user record already written.
            Intent intent = new Intent("app.qx.login");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    public void initUMeng() {
        // Page collection mode and debug logging are set before PushHelper's preInit and init,
        // which run here in that order.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(true);//设置友盟调试
        PushHelper.preInit(this);//sdk预初始化
        PushHelper.init(getApplicationContext());
    }

    public void sendNewsAddNotify(UMessage msg, Context context) {
        // msg.custom holds a PushMessageBean as JSON; the TypeToken keeps the Museum type argument
        // so Gson builds data as a Museum rather than a generic map.
        PushMessageBean<Museum> pushMessageBean = (PushMessageBean<Museum>) JsonUtil.deserialize(msg.custom, new TypeToken<PushMessageBean<Museum>>() {
        }.getType());
        // The post-increment passes the old value here and the new one to notify: with the counter
        // at 0, the constructor gets 0, notify gets 1 and the counter is left at 1.
        NotificationUtils notifiLogic = new NotificationUtils(context, mCurrentNotificationId++, R.mipmap.app_logo, pushMessageBean.title, pushMessageBean.content);
        Intent intent = new Intent(context, AppProjectDetailActivity.class);
        intent.putExtras(AppProjectDetailActivity.buildIntentData(pushMessageBean.data));
        notifiLogic.notify(intent, mCurrentNotificationId);
    }

    public void sendPhotoVideoAddNotify(String type, UMessage msg, Context context) {
        PushMessageBean<PhotoVideoPageParamBean> pushMessageBean = (PushMessageBean<PhotoVideoPageParamBean>) JsonUtil.deserialize(msg.custom, new TypeToken<PushMessageBean<PhotoVideoPageParamBean>>() {
        }.getType());
        NotificationUtils notifiLogic = new NotificationUtils(context, mCurrentNotificationId++, R.mipmap.app_logo, pushMessageBean.title, pushMessageBean.content);
        Intent intent;
        // The match is case-insensitive, so "VIDEO_ADD" also opens the video player; any other
        // type, including null, opens the image banner.
        if ("video_add".equalsIgnoreCase(type)) {
            intent = new Intent(context, RecordingPlayerScrollSwitchActivity.class);
            // The video page receives the whole PhotoVideoPageParamBean (id, favourType,
            // location).
            intent.putExtras(RecordingPlayerScrollSwitchActivity.buildIntentData(pushMessageBean.data));
            notifiLogic.notify(intent, mCurrentNotificationId);
        } else {
            intent = new Intent(context, ImageBannerActivity.class);
            // The image page is built from the id alone; favourType and location are not passed
            // on.
            intent.putExtras(ImageBannerActivity.buildIntentData(pushMessageBean.data.id));
            notifiLogic.notify(intent, mCurrentNotificationId);
        }
    }
}
