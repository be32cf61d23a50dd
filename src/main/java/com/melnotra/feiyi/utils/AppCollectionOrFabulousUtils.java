/*
 * Sends a collect or like toggle request for a detail item and, only after the server accepts it,
 * updates the button that triggered it. The button's current state is kept as a Boolean in its
 * view tag, and that tag is the only state shared between taps. Each public method first checks
 * login. It then reads the tag, asks AppHtlmUtils.collectionOrPraise to switch to the opposite
 * state, and in the callback swaps the icon, flips the tag, optionally adjusts a count and shows a
 * toast. A failed request leaves the icon and tag unchanged and shows the error through showError.
 */
package com.melnotra.feiyi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.view.activity.LoginActivity;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

/**
 * 详情页的收藏、点赞按钮：切换状态并更新图标。
 * 按钮当前的状态存在它的 tag 里（Boolean，由 AppHtlmUtils.setCollecFabulous* 初始化，没有 tag 视为未收藏/未点赞）；
 * 请求成功后才切换图标、tag 并提示，失败时提示服务器返回的信息。未登录时打开登录页，不发请求。
 */
public class AppCollectionOrFabulousUtils {

    /**
     * 收藏 / 取消收藏
     *
     * @param selectRes 已收藏的图标
     * @param normalRes 未收藏的图标
     * @param direction 图标方位，见 QXCommonUtil.setTextViewDrawableDirection
     */
    public static void appCollectionUtil(final Context context, String detailId, String favourType,
                                         final int selectRes, final int normalRes, final int direction,
                                         final TextView collection) {
        // The conditions short-circuit in order, so a logged-out user is sent to the login page
        // even when detailId is empty. Once logged in, an id that is null, blank or the text
        // "null", or a null view, makes the tap do nothing.
        if (!checkLogin(context) || !QXCommonUtil.isRequestStr(detailId) || collection == null) return;
        // The state is read before the request and captured as final, so the callback acts on the
        // state at tap time. A missing or non-Boolean tag counts as not collected, so the request
        // asks to collect.
        final boolean isCollected = isSelected(collection);
        // 与其他调用处相同，传入要切换到的状态
        AppHtlmUtils.collectionOrPraise(context, true, detailId, !isCollected, favourType,
                new AppHtlmUtils.OnAppCollectionListener() {
                    @Override
                    public void onAppCollectionState(boolean isSuccess, String result) {
                        if (isSuccess) {
                            // The new icon is the opposite of the captured state: a collected
                            // button gets normalRes and an uncollected one gets selectRes.
                            QXCommonUtil.setTextViewDrawableDirection(collection, direction, isCollected ? normalRes : selectRes);
                            // Flipping the tag is what makes the next tap send the opposite target
                            // state. Without it, repeated taps would keep sending the same
                            // request.
                            collection.setTag(!isCollected);
                            QXCommonUtil.showShort(isCollected ? R.string.quit_collection_sucess : R.string.collection_sucess);
                        } else {
                            // The tag and icon are left as they were, so the user can simply tap
                            // again.
                            showError(result);
                        }
                    }
                });
    }

    /**
     * 点赞 / 取消点赞
     *
     * @param selectRes   已点赞的图标
     * @param normalRes   未点赞的图标
     * @param direction   图标方位，见 QXCommonUtil.setTextViewDrawableDirection
     * @param isShowNum   是否同时更新点赞数（加一或减一，不小于 0）
     * @param isNumInSelf 点赞数显示在 fabulous 自身上；为 false 时显示在 numView 上
     * @param numView     单独显示点赞数的控件，可为 null
     */
    public static void appFabulousUtil(final Context context, String detailId, String favourType,
                                       final int selectRes, final int normalRes, final int direction,
                                       final TextView fabulous, final boolean isShowNum, final boolean isNumInSelf,
                                       final TextView numView) {
        if (!checkLogin(context) || !QXCommonUtil.isRequestStr(detailId) || fabulous == null) return;
        // This follows the same rule as the collect button: the tag is read once at tap time, and
        // a missing tag means not liked. The second argument, false, selects a like request
        // instead of a collect request.
        final boolean isPraised = isSelected(fabulous);
        AppHtlmUtils.collectionOrPraise(context, false, detailId, !isPraised, favourType,
                new AppHtlmUtils.OnAppCollectionListener() {
                    @Override
                    public void onAppCollectionState(boolean isSuccess, String result) {
                        if (isSuccess) {
                            QXCommonUtil.setTextViewDrawableDirection(fabulous, direction, isPraised ? normalRes : selectRes);
                            fabulous.setTag(!isPraised);
                            if (isShowNum) {
                                // With isNumInSelf the button's own text is treated as the count;
                                // otherwise numView is used, and a null numView skips the count
                                // update.
                                TextView countView = isNumInSelf ? fabulous : numView;
                                if (countView != null) {
                                    // For example, text "12" on a button that was not liked
                                    // becomes 13. Non-numeric text such as a label parses as 0, so
                                    // it becomes "1" after a like.
                                    int count = parseCount(countView.getText().toString()) + (isPraised ? -1 : 1);
                                    // Clamping keeps an unlike on "0" (0 - 1 = -1) displayed as 0.
                                    countView.setText(String.valueOf(Math.max(0, count)));
                                }
                            }
                            QXCommonUtil.showShort(isPraised ? R.string.quit_fabulous_sucess : R.string.fabulous_sucess);
                        } else {
                            showError(result);
                        }
                    }
                });
    }

    /**
     * Returns true for a logged-out check only after opening LoginActivity; it returns false so
     * the caller stops before sending any request.
     */
    private static boolean checkLogin(Context context) {
        if (LoginUserInfo.checkUserLogin()) return true;
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    private static boolean isSelected(TextView view) {
        Object tag = view.getTag();
        // A null tag and Boolean.FALSE both give false, so a button whose tag was never set
        // behaves as unselected.
        return tag instanceof Boolean && (Boolean) tag;
    }

    private static int parseCount(String text) {
        try {
            // The text is trimmed first, so " 5 " parses as 5. Empty or non-integer text,
            // including values too large for int, falls to the catch and counts as 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A null result means there was no response body. Otherwise JsonUtil.errorMsg extracts the
     * server's message, which is shown with the application context.
     */
    private static void showError(String result) {
        if (result == null) {
            // 网络失败时没有返回内容
            QXCommonUtil.showShort(R.string.service_error);
        } else {
            Toast.makeText(QXApplication.getContext(), JsonUtil.errorMsg(result), Toast.LENGTH_SHORT).show();
        }
    }
}
