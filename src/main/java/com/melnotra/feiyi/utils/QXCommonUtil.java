/*
 * Collects static helpers shared across the app: string and list checks, phone-number matching,
 * random strings, network type, app version, main-thread dispatch, toasts and compound icons on
 * TextViews. Methods that take no Context use QXApplication's application context or main handler.
 */
package com.melnotra.feiyi.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.melnotra.feiyi.context.QXApplication;

import java.security.SecureRandom;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通用工具：判空、网络、版本、主线程、提示、TextView 图标
 */
public class QXCommonUtil {

    /** 网络状态：无网络 */
    public static final int NETWORK_NONE = 0;
    /** 网络状态：WIFI */
    public static final int NETWORK_WIFI = 1;
    /** 网络状态：移动网络或其他 */
    public static final int NETWORK_MOBILE = 2;

    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字 */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The 62 letters and digits give equal odds to each character.
     */
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One shared SecureRandom is reused for every call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 字符串是否有内容：非 null、去空白后非空，且不是 "null"
     */
    public static boolean isRequestStr(String str) {
        if (str == null) return false;
        String s = str.trim();
        // For example, "  NULL " returns false and " a " returns true.
        return s.length() > 0 && !"null".equalsIgnoreCase(s);
    }

    /**
     * 列表是否有数据：非 null 且非空
     */
    public static boolean isRequestList(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * 用于显示的文本：没有内容（见 isRequestStr）时返回空串，否则原样返回
     */
    public static String setAttributeText(String str) {
        // The original string is returned untrimmed, so surrounding spaces are kept in the display
        // text.
        return isRequestStr(str) ? str : "";
    }

    /**
     * 是否为手机号（见 MOBILE_PATTERN），两端空白不计
     */
    public static boolean isMobileNO(String mobiles) {
        // The input is trimmed before the whole-string match, so surrounding spaces are allowed
        // but any other extra character fails.
        return mobiles != null && MOBILE_PATTERN.matcher(mobiles.trim()).matches();
    }

    /**
     * @return 由大小写字母和数字组成的随机串，例如图形验证码的 uuid
     */
    public static String randomStr(int length) {
        // Zero or negative length yields an empty string, and the capacity is never negative.
        StringBuilder sb = new StringBuilder(Math.max(0, length));
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * @return NETWORK_NONE（0）无网络，NETWORK_WIFI（1），NETWORK_MOBILE（2）移动或其他网络
     */
    public static int isNetworkAvailable(Context context) {
        if (context == null) return NETWORK_NONE;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return NETWORK_NONE;
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        // Any connected type other than WIFI, such as ethernet or VPN, is reported as
        // NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /**
     * @return 本应用的 versionName，取不到时为空串
     */
    public static String getVersionName() {
        Context context = QXApplication.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null or "null" versionName becomes an empty string.
            return setAttributeText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 在主线程执行：当前已是主线程则立即执行，否则投递到主线程
     */
    public static void runOnUIThread(Runnable runnable) {
        if (runnable == null) return;
        // Threads without a Looper return null here, so they also take the posting path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        // A posted runnable runs later, after this method has already returned.
        QXApplication.getMainHandler().post(runnable);
    }

    /**
     * 用应用 context 弹出短提示
     */
    public static void showShort(int resId) {
        Toast.makeText(QXApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 给 TextView 设置一个复合图标，其他方向的图标清除。
     *
     * @param direction 按数字键盘方位：4 左，6 右，8 上，2 下
     * @param resId     图标资源，0 表示清除图标
     */
    public static void setTextViewDrawableDirection(TextView textView, int direction, int resId) {
        if (textView == null) return;
        // resId 0 gives a null drawable, which clears the chosen side.
        Drawable drawable = resId == 0 ? null : ContextCompat.getDrawable(textView.getContext(), resId);
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set
            // here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // Every valid direction replaces all four sides, leaving one icon. Any other direction
        // changes nothing, so even the new icon is not applied.
        switch (direction) {
            case 4:
                textView.setCompoundDrawables(drawable, null, null, null);
                break;
            case 6:
                textView.setCompoundDrawables(null, null, drawable, null);
                break;
            case 8:
                textView.setCompoundDrawables(null, drawable, null, null);
                break;
            case 2:
                textView.setCompoundDrawables(null, null, null, drawable);
                break;
            default:
                break;
        }
    }
}
