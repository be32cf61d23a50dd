/*
 * Checks the server for a newer app version and offers it to the user. One GET request returns a
 * data object; two app-wide settings from it are cached in SharedPreferences before the version
 * check runs. The server's versionCode is then compared with the installed long version code. Only
 * a larger server code opens the PopuUpdateApp dialog, and confirming hands the download URL to
 * whatever app handles it. isShowTip separates a silent automatic check from a manual one that
 * reports every outcome.
 */
package com.melnotra.feiyi.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.pm.PackageInfoCompat;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.utils.network.DataInterface;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.sp.SPAppUtil;
import com.melnotra.feiyi.utils.sp.SPUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查新版本：读取服务器上的版本信息（DataInterface.IP + DataInterface.APP_INFO），
 * 版本号比本机大时用 PopuUpdateApp 弹出更新提示，确认后交给浏览器下载安装包。
 * <p>
 * 版本信息与其他接口一样包在 code/data 里，title、content 即 PopuUpdateApp 的标题和说明；
 * qrCodeUrl（分享海报的二维码）和 grayIndexBg（灰色模式）是全应用的设置，读到即缓存：
 * {"code": 200, "data": {"versionCode": 2, "versionName": "1.1.0", "title": "发现新版本 1.1.0",
 * "content": "更新说明", "downloadUrl": "https://.../app.apk", "qrCodeUrl": "https://.../qr.png",
 * "grayIndexBg": false}}
 */
public class AppUpdateUtil {

    /**
     * These are the field names read from the data object; they are public so other code can refer
     * to the same keys.
     */
    public static final String KEY_VERSION_CODE = "versionCode";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_DOWNLOAD_URL = "downloadUrl";
    public static final String KEY_QR_CODE_URL = "qrCodeUrl";
    public static final String KEY_GRAY_INDEX_BG = "grayIndexBg";

    /**
     * @param anchorView 弹窗依附的界面控件
     * @param isShowTip  手动检查：显示加载框，已是最新版本或检查失败时也给出提示
     */
    public static void appUpdate(final Context context, final View anchorView, final boolean isShowTip) {
        // isShowTip is passed through so a manual check gets a loading dialog with the "checking
        // for updates" text; an automatic check runs without one.
        AppHtlmUtils.showLoadGet(context, DataInterface.IP + DataInterface.APP_INFO, null, isShowTip, "正在检查更新...",
                new AppHtlmUtils.OnAppHttpListener() {
                    @Override
                    public void onAppHttpState(boolean isSuccess, String result) {
                        // The data field is extracted only when the request succeeded and
                        // JsonUtil.isStatus accepts the response. Anything else gives null, which
                        // the next check treats as a failure.
                        String data = isSuccess && JsonUtil.isStatus(result) ? JsonUtil.requestJSONfindName(result, "data") : null;
                        if (!QXCommonUtil.isRequestStr(data)) {
                            // Failures are reported only for a manual check; an automatic check
                            // fails silently.
                            if (isShowTip) toast(context, context.getString(R.string.service_error));
                            return;
                        }
                        JSONObject info;
                        try {
                            // The data string must be a JSON object; text that is not an object
                            // takes the same silent or reported error path.
                            info = new JSONObject(data);
                        } catch (JSONException e) {
                            if (isShowTip) toast(context, context.getString(R.string.service_error));
                            return;
                        }
                        // The settings are written before the version comparison, so they refresh
                        // even when no update exists. Missing keys write "" and false, which
                        // overwrites any earlier cached values.
                        SPAppUtil.getAppCache().setSPString(context, SPUtil.QR_CODE_URL_SHARE, info.optString(KEY_QR_CODE_URL, ""));
                        SPAppUtil.getAppCache().setSPBoolean(context, SPUtil.APP_IS_GrayIndexBg_BOOLEAN, info.optBoolean(KEY_GRAY_INDEX_BG, false));
                        // For example, server code 2 against installed code 1 opens the dialog,
                        // while 2 against 2 counts as already up to date. A missing or non-numeric
                        // versionCode reads as 0.
                        long newCode = info.optLong(KEY_VERSION_CODE, 0);
                        if (newCode <= getVersionCode(context)) {
                            if (isShowTip) toast(context, "当前已是最新版本");
                            return;
                        }
                        showUpdate(context, anchorView, info);
                    }
                });
    }

    /**
     * Choosing cancel (isSure false) does nothing here; on confirm the shared static
     * PopuUpdateApp.popupWindow is closed before the URL is opened.
     */
    private static void showUpdate(final Context context, View anchorView, JSONObject info) {
        final String downloadUrl = info.optString(KEY_DOWNLOAD_URL, "");
        PopuUpdateApp.setPopuAppUpdate(anchorView, info.optString(KEY_TITLE, ""), info.optString(KEY_CONTENT, ""),
                new PopuUpdateApp.OnClickState() {
                    @Override
                    public void OnItemClick(TextView delete_sure, boolean isSure) {
                        if (!isSure) return;
                        if (PopuUpdateApp.popupWindow != null && PopuUpdateApp.popupWindow.isShowing()) {
                            PopuUpdateApp.popupWindow.dismiss();
                        }
                        // The download URL is validated only after the dialog closes, so a bad URL
                        // still dismisses the prompt and then shows a toast.
                        if (!QXCommonUtil.isRequestStr(downloadUrl)) {
                            toast(context, "下载地址无效");
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                        // The passed context may not be an Activity, so a new task is required to
                        // open the browser or downloader.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            toast(context, "未找到可以下载的应用");
                        }
                    }
                });
    }

    /**
     * PackageInfoCompat combines versionCode with versionCodeMajor on newer APIs. If the package
     * lookup fails, 0 is returned, which makes any positive server code look newer.
     */
    private static long getVersionCode(Context context) {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
