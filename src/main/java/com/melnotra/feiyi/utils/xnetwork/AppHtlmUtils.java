/*
 * Turns app feature calls into HTTP requests through Xutils and reports each one back as a simple
 * success flag. showLoadPost and showLoadGet are the core: they can show the shared
 * ShapeLoadingBar, send the request, and map xUtils success, error and cancel onto one
 * OnAppHttpListener call. When the request finishes they hide the bar and empty the caller's
 * parameter map. Post and Get are the same calls without the bar. The favour, message and upload
 * helpers build their own parameter maps and pick an endpoint. They either go through these
 * wrappers or, for uploads, straight to Xutils.UpLoadImgs with the caller's progress callback.
 */
package com.melnotra.feiyi.utils.xnetwork;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.network.ShapeLoadingBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

public class AppHtlmUtils {

    /**
     * Text shown on the loading bar when the caller asks for the bar but passes a null or empty
     * loadName.
     */
    static String DEFALUT_LOAD_TEXT = "加载中...";

    public interface OnAppHttpListener {

        /**
         * isSuccess is true only from onSuccess, together with the raw response body; errors and
         * cancellation give false and a null result.
         */
        void onAppHttpState(boolean isSuccess, String result);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Get Post 请求，showLoad* 可选显示加载框
    ///////////////////////////////////////////////////////////////////////////
    public static void Post(final Context context, String url, Map<String,
            String> mapKey, final OnAppHttpListener onAppHttpListener) {

        // No loading bar, so the empty loadName is never read.
        showLoadPost(context, url, mapKey, false, "", onAppHttpListener);
    }

    public static void showLoadPost(final Context context, String url, Map<String,
            String> mapKey, boolean isShowLoad, String loadName, final OnAppHttpListener onAppHttpListener) {

        if (isShowLoad) {
            ShapeLoadingBar.getInstance().show(context, TextUtils.isEmpty(loadName) ? DEFALUT_LOAD_TEXT : loadName);
        }

        // Xutils.Post always prefixes the host address, so url here must be a relative endpoint.
        Xutils.Post(url, mapKey, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // super logs the result first; the listener is told only after that.
                super.onSuccess(result);
                if (onAppHttpListener != null) {
                    onAppHttpListener.onAppHttpState(true, result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (onAppHttpListener != null) {
                    onAppHttpListener.onAppHttpState(false, null);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // xUtils calls onFinished after success, error or cancellation, so the bar is
                // hidden on every outcome, and it is cancelled even when this call never showed
                // it.
                ShapeLoadingBar.getInstance().cancel();
                if (mapKey != null && !mapKey.isEmpty()) {
                    // The caller's map is emptied once the request ends, so pass a mutable map and
                    // do not reuse it for a retry; the helpers below each pass a fresh HashMap.
                    mapKey.clear();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                super.onCancelled(cex);
                if (onAppHttpListener != null) {
                    onAppHttpListener.onAppHttpState(false, null);
                }
            }
        });
    }

    public static void Get(final Context context, String url, Map<String,
            String> mapKey, final OnAppHttpListener onAppHttpListener) {

        // Same as showLoadGet without a loading bar.
        showLoadGet(context, url, mapKey, false, "", onAppHttpListener);
    }


    public static void showLoadGet(final Context context, String url, Map<String,
            String> mapKey, boolean isShowLoad, String loadName, final OnAppHttpListener onAppHttpListener) {

        if (isShowLoad) {
            ShapeLoadingBar.getInstance().show(context, TextUtils.isEmpty(loadName) ? DEFALUT_LOAD_TEXT : loadName);
        }
        // GetDefalut accepts either a relative endpoint, which it prefixes with the host, or a
        // full http or https address, and sends the map as query parameters.
        Xutils.GetDefalut(url, mapKey, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                if (onAppHttpListener != null) {
                    onAppHttpListener.onAppHttpState(true, result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (onAppHttpListener != null) {
                    onAppHttpListener.onAppHttpState(false, null);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                ShapeLoadingBar.getInstance().cancel();
                if (mapKey != null && !mapKey.isEmpty()) {
                    mapKey.clear();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                super.onCancelled(cex);
                if (onAppHttpListener != null) {
                    onAppHttpListener.onAppHttpState(false, null);
                }
            }
        });
    }


    ///////////////////////////////////////////////////////////////////////////
    // 收藏  赞美 接口
    ///////////////////////////////////////////////////////////////////////////
    public interface OnAppCollectionListener {

        void onAppCollectionState(boolean isSuccess, String result);
    }

    /**
     * @param isCollection        true 是收藏 false 是赞美
     * @param detailId            唯一id
     * @param isCollected         原始的收藏或则赞美状态
     * @param favourType          收藏或赞美的类型
     * @param onAppCollectionListener 网络回调
     */
    public static void collectionOrPraise(final Context context, final boolean isCollection, String detailId, final boolean isCollected,
                                          String favourType, final OnAppCollectionListener onAppCollectionListener) {

        // true selects the collection endpoint and false the praise endpoint; both are relative
        // paths sent by GET.
        String endUrl = isCollection ? "favour/collection" : "favour/praise";
        Map<String, String> mapKey = new HashMap<>();
        mapKey.put(AppHttpKey.DETAIL_ID, detailId);
        // The request asks for the opposite of the current state: already collected or praised
        // gives "0", otherwise "1"; e.g. isCollected false sends "1".
        mapKey.put(AppHttpKey.OPERATE_TYPE, isCollected ? "0" : "1");

        mapKey.put(AppHttpKey.FAVOUR_TYPE, favourType);
        Get(context, endUrl, mapKey, new OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isSuccess, String result) {
                if (isSuccess) {
                    // A transport success still counts as failure unless JsonUtil.isStatusTwo
                    // accepts the body; the body is passed on either way.
                    if (JsonUtil.isStatusTwo(result)) {
                        if (onAppCollectionListener != null) {
                            onAppCollectionListener.onAppCollectionState(true, result);
                        }
                    } else {
                        if (onAppCollectionListener != null) {
                            onAppCollectionListener.onAppCollectionState(false, result);
                        }
                    }
                } else {
                    if (onAppCollectionListener != null) {
                        // On transport failure result is null here, because the HTTP wrapper
                        // reports errors and cancellation with null.
                        onAppCollectionListener.onAppCollectionState(false, result);
                    }
                }
            }
        });
    }

    /**
     * @param detailId 唯一id 用于判断是否收藏或赞美
     * @param favourType 收藏或赞美的类型
     * @param collection 收藏button
     * @param fabulous 赞美button
     * @param collection_nor  false 没有点击的收藏button 背景色
     * @param collection_sele  true 点击后的收藏button
     * @param fabulous_nor  false 没有点击的赞美button
     * @param fabulous_sele  true 点击后的赞美button
     */
    public static void setCollecFabulous(Context context, final String detailId,
                                         final String favourType, final TextView collection, final TextView fabulous, final int collection_nor, final int collection_sele, final int fabulous_nor,
                                         final int fabulous_sele) {

        // Passes 6 as both drawable direction values.
        setCollecFabulousDiection(context, detailId, favourType, collection, fabulous, 6, 6, collection_nor, collection_sele, fabulous_nor, fabulous_sele);
    }

    public static void setCollecFabulousDiection(Context context, final String detailId,
                                                 final String favourType, final TextView collection, final TextView fabulous, int collectionD, int fabulousD, final int collection_nor, final int collection_sele, final int fabulous_nor,
                                                 final int fabulous_sele) {

        // A blank id sends no request and leaves both views and their tags untouched.
        if (StringUtils.isBlank(detailId)) return;

        Map<String, String> mapKey = new HashMap<>();
        mapKey.put(AppHttpKey.DETAIL_ID, detailId);
        mapKey.put(AppHttpKey.FAVOUR_TYPE, favourType);
        Get(context, "favour/ispraandcoll", mapKey, new OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isSuccess, String result) {
                boolean isFabulous = false;
                boolean isCollection = false;
                // Both tags are reset to Boolean false before the result is examined, so on any
                // failure the tags read false while the drawables keep whatever they showed
                // before.
                fabulous.setTag(isFabulous);
                collection.setTag(isCollection);
                if (isSuccess) {
                    if (JsonUtil.isStatus(result)) {
                        // praiseFlag and collectionFlag are read from the body only when
                        // JsonUtil.isStatus accepts it.
                        isFabulous = JsonUtil.requestJSONBooleanKey(result, "praiseFlag");
                        isCollection = JsonUtil.requestJSONBooleanKey(result, "collectionFlag");


                        // Each view gets its selected drawable when its flag is true and its
                        // normal one otherwise, placed on the side given by collectionD or
                        // fabulousD, and its tag is updated to match.
                        QXCommonUtil.setTextViewDrawableDirection(collection, collectionD, isCollection ? collection_sele : collection_nor);
                        collection.setTag(isCollection);
                        QXCommonUtil.setTextViewDrawableDirection(fabulous, fabulousD, isFabulous ? fabulous_sele : fabulous_nor);
                        fabulous.setTag(isFabulous);
                    }
                }
            }
        });
    }


    /**
     * @param title      个人中心 消息发布 标题
     * @param content    个人中心 消息发布 内容
     * @param phone      个人中心 消息发布 联系方式
     * @param onAppCollectionListener  网络回调
     */
    public static void updataAppMsg(Context context, String title, String content, String phone, boolean isLoad, String loadName, final OnAppCollectionListener onAppCollectionListener) {

        Map<String, String> mapKey = new HashMap<>();
        mapKey.put(AppHttpKey.TITLE, title);
        mapKey.put(AppHttpKey.CONTENT, content);
        mapKey.put(AppHttpKey.CONTACT, phone);
        // Posts through the loading-bar wrapper, so the bar shows only when isLoad is true and is
        // hidden when the request ends.
        showLoadPost(context, "personalMsg/pubMessage", mapKey, isLoad, loadName, new OnAppHttpListener() {
            @Override
            public void onAppHttpState(boolean isSuccess, String result) {
                if (isSuccess) {
                    if (JsonUtil.isStatus(result)) {
                        if (onAppCollectionListener != null) {
                            onAppCollectionListener.onAppCollectionState(true, result);
                        }
                    } else {
                        if (onAppCollectionListener != null) {
                            // Unlike collectionOrPraise, failures here report an empty string
                            // rather than the body or null.
                            onAppCollectionListener.onAppCollectionState(false, "");
                        }
                    }
                } else {
                    if (onAppCollectionListener != null) {
                        onAppCollectionListener.onAppCollectionState(false, "");
                    }
                }
            }
        });
    }

    /**
     * @param relatedId        关联目标的id
     * @param typeMark         发布目标的类型标识
     * @param filePaths   图片列表  也可以是视频或音频列表
     * @param isImage          true 图片列表  false 视频或音频列表
     * @param onUploadFileListener  网络回调
     * @param <T>
     */
    public static <T> void updataAppFile(String relatedId, String typeMark, List<String> filePaths, boolean isImage, final
    Callback.ProgressCallback<T> onUploadFileListener) {

        Map<String, String> mapKey = new HashMap<>();
        mapKey.put(AppHttpKey.ID_TAG, relatedId);
        mapKey.put(AppHttpKey.FILE_TAG, typeMark);
        // Images go to upload and any other media to upload/media; progress goes straight to the
        // caller's callback, with no loading bar.
        Xutils.UpLoadImgs(isImage ? "upload" : "upload/media", mapKey, filePaths, onUploadFileListener);
    }

    public static <T> void updataAppUser(Map<String, String> mapKey,  List<String> filePaths,  final
    Callback.ProgressCallback<T> onUploadFileListener) {

        // The caller's map is sent as form fields beside the files and, unlike with the GET and
        // POST wrappers, it is not cleared afterwards.
        Xutils.UpLoadImgs("personal/updateUserInfo", mapKey, filePaths, onUploadFileListener);
    }
}
