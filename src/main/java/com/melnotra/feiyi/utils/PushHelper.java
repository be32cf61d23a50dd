/*
 * Initializes Umeng push in two stages: preInit, which collects no device data, and init, which
 * registers the device. Each stage catches Throwable and logs it, so an SDK failure never aborts
 * the caller. After a successful registration, the user's saved push switch decides whether push
 * is enabled or disabled. Registration failures are only logged, and the switch is not applied in
 * that case.
 */
package com.melnotra.feiyi.utils;

import android.content.Context;

import com.melnotra.feiyi.push.UmengNotificationService;
import com.melnotra.feiyi.utils.sp.SPAppUtil;
import com.melnotra.feiyi.utils.sp.SPUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * 友盟推送的初始化。appkey、渠道和推送密钥不写在代码里：传 null 时 SDK 从 AndroidManifest 的
 * meta-data（UMENG_APPKEY、UMENG_CHANNEL、UMENG_MESSAGE_SECRET）读取。
 */
public class PushHelper {

    private static final String TAG = "PushHelper";

    /**
     * 预初始化，不采集设备信息，可在用户同意隐私政策前调用
     */
    public static void preInit(Context context) {
        try {
            // The null appkey and channel make the SDK read them from the manifest meta-data.
            UMConfigure.preInit(context, null, null);
        } catch (Throwable e) {
            MLog.e(TAG, "preInit failed: " + e);
        }
    }

    /**
     * 正式初始化并注册推送：收到的消息交给 UmengNotificationService 转成通知；
     * 再按个人中心的推送开关（SPUtil.APP_IS_OPEN_PUSH_BOOLEAN，默认开）开启或关闭推送。
     */
    public static void init(final Context context) {
        try {
            // The last null is the push secret, which is also read from the manifest.
            UMConfigure.init(context, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
            final PushAgent pushAgent = PushAgent.getInstance(context);
            // The service class must be set before register so that incoming messages are
            // delivered to it.
            pushAgent.setPushIntentServiceClass(UmengNotificationService.class);
            // Registration is asynchronous; init returns before either callback runs.
            pushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    MLog.d(TAG, "register success, deviceToken: " + deviceToken);
                    // The saved switch is applied only after registration succeeds.
                    applyPushSwitch(context, pushAgent);
                }

                @Override
                public void onFailure(String code, String desc) {
                    MLog.e(TAG, "register failed: " + code + " " + desc);
                }
            });
        } catch (Throwable e) {
            MLog.e(TAG, "init failed: " + e);
        }
    }

    private static void applyPushSwitch(Context context, PushAgent pushAgent) {
        // Push is enabled unless the user has explicitly saved false.
        boolean open = SPAppUtil.getAppCache().getSPBoolean(context, SPUtil.APP_IS_OPEN_PUSH_BOOLEAN, true);
        IUmengCallback callback = new IUmengCallback() {
            @Override
            public void onSuccess() {
                MLog.d(TAG, open ? "push enabled" : "push disabled");
            }

            @Override
            public void onFailure(String code, String desc) {
                MLog.e(TAG, (open ? "enable" : "disable") + " failed: " + code + " " + desc);
            }
        };
        // The same callback logs the outcome of either enable or disable, using open to choose the
        // wording.
        if (open) {
            pushAgent.enable(callback);
        } else {
            pushAgent.disable(callback);
        }
    }
}
