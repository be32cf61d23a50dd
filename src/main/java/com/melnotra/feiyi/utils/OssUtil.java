/*
 * Uploads a local video to Aliyun OSS and then asks the app server to transcode it, reporting the
 * outcome to an OnUploadListener. uploadVideoFile shows the shared ShapeLoadingBar at 0 and
 * requests temporary STS credentials. On code 200 it hands them to upload2Oss, which builds the
 * object key and request, updates the bar's percentage on progress, and starts the client from a
 * new thread. After a successful put, transVideo posts the key and nieId for transcoding. Every
 * failure branch here cancels the bar and calls onUploadFailed, a null listener is allowed, and
 * the bar is cancelled only at these end points or after the transcode request.
 */
package com.melnotra.feiyi.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.reflect.TypeToken;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.data.CommonResponseBean;
import com.melnotra.feiyi.data.OssStsTokenResponseBean;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.network.ShapeLoadingBar;
import com.melnotra.feiyi.utils.xnetwork.MyCallBack;
import com.melnotra.feiyi.utils.xnetwork.Xutils;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.HashMap;

import org.xutils.common.Callback;

public class OssUtil {
    /**
     * Log tag shared by the error logging in the token and transcode callbacks.
     */
    private static final String Tag = "OssUtil------------";


    /**
     * 上传视频文件到OSS
     *
     * @param activity           activity
     * @param filePath           文件路径
     * @param onUploadListener   上传监听
     */
    public static void uploadVideoFile(Activity activity, String filePath,String nieId,
                                       OnUploadListener onUploadListener) {
        String formatMessageInfo = activity.getString(R.string.format_uploadFileLoading);
        // The bar is shown before the token request, so every later branch must cancel it; the
        // format string gets a single argument, here "0".
        ShapeLoadingBar.getInstance().show(activity,
                MessageFormat.format(formatMessageInfo, "0"));
        // A GET to sts/token with no parameters; its JSON body is parsed into CommonResponseBean
        // wrapping OssStsTokenResponseBean.
        Xutils.GetDefalut("sts/token", null, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Type type = new TypeToken<CommonResponseBean<OssStsTokenResponseBean>>() {
                }.getType();
                CommonResponseBean ossStsTokenResponseBean = (CommonResponseBean) JsonUtil.deserialize(result, type);
                // Only a body code of 200 proceeds; any other code fails the upload without
                // touching OSS.
                if (200 == ossStsTokenResponseBean.getCode()) {
                    // Arguments are passed as nieId, filePath to match upload2Oss's order, which
                    // differs from this method's parameter order.
                    upload2Oss(activity, nieId,filePath, (OssStsTokenResponseBean) ossStsTokenResponseBean.getData(),
                            onUploadListener);
                } else {
                    ShapeLoadingBar.getInstance().cancel();
                    if (onUploadListener != null) {
                        onUploadListener.onUploadFailed();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Log.e(Tag, "↓↓↓↓↓↓-------------接口异常------------↓↓↓↓↓↓");
                ex.printStackTrace();
                Log.e(Tag, "↑↑↑↑↑↑-------------接口异常------------↑↑↑↑↑↑");
                ShapeLoadingBar.getInstance().cancel();
                // Network errors and cancellation of the token call end the same way as a non-200
                // code.
                if (onUploadListener != null) {
                    onUploadListener.onUploadFailed();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                ShapeLoadingBar.getInstance().cancel();
                if (onUploadListener != null) {
                    onUploadListener.onUploadFailed();
                }
            }
        });
    }

    private static void upload2Oss(final Activity activity,final String nieId, final String filePath,
                                   final OssStsTokenResponseBean stsTokenResponseBean,
                                   final OnUploadListener onUploadListener) {
        // An empty path fails through the listener and cancels the loading bar shown in
        // uploadVideoFile.
        if (TextUtils.isEmpty(filePath)) {
            ShapeLoadingBar.getInstance().cancel();
            if (onUploadListener != null) {
                onUploadListener.onUploadFailed();
            }
            return;
        }
        /** 打开OSSLog日志 */
        OSSLog.enableLog();
        // The key is a fixed prefix, the current millis and the file's last path segment; for
        // /sdcard/a.mp4 at millis T it is opt/sdfy/video/Ta.mp4, and a path without "/" keeps the
        // whole path because lastIndexOf gives -1 and substring(0) follows.
        final String objectKey = "opt/" + "sdfy/" + "video/" +
                System.currentTimeMillis() + filePath.substring(filePath.lastIndexOf("/") + 1);
        //有后缀名的完整的路径
        PutObjectRequest put = new PutObjectRequest(
                stsTokenResponseBean.getBucket(),
                objectKey,
                filePath);

        // The same format string as the initial bar text is reused, so progress updates read like
        // the 0 shown first.
        final String formatMessageInfo = activity.getString(R.string.format_uploadFileLoading);
        /** 上传进度控制 */
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                System.out.println("PutObject-------------->" + "currentSize: " + currentSize + " totalSize: "
                        + totalSize);
                // The bar is a view, so each progress tick posts its text change to the UI thread
                // instead of setting it from the callback's thread.
                QXCommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The percentage is truncated by the int cast: 512 of 2048 gives 25, and
                        // 2047 of 2048 gives 99 rather than 100.
                        ShapeLoadingBar.getInstance().refreshText(
                                MessageFormat.format(formatMessageInfo,
                                        (int) (currentSize * 1.0 / totalSize * 100)));
                    }
                });
            }
        });
        // The client is built and the async put is started on a separate thread; results come back
        // only through the callbacks, which post their UI work to the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                ClientConfiguration conf = new ClientConfiguration();
                // 120 second connection and socket timeouts, at most 5 concurrent requests and up
                // to 2 retries on error.
                conf.setConnectionTimeout(120 * 1000);
                conf.setSocketTimeout(120 * 1000);
                conf.setMaxConcurrentRequest(5);
                conf.setMaxErrorRetry(2);
                // Temporary credentials from the token response (key id, secret and security
                // token) sign this upload; the endpoint and bucket come from the same response.
                OSSCredentialProvider credentialProvider =
                        new OSSStsTokenCredentialProvider(
                                stsTokenResponseBean.getAccessKeyId(),
                                stsTokenResponseBean.getAccessKeySecret(),
                                stsTokenResponseBean.getSecretToken());
                // A new client is created for each upload, so no credentials are kept between
                // calls.
                OSS oss = new OSSClient(activity,
                        stsTokenResponseBean.getEndpoint(),
                        credentialProvider,
                        conf);

                // 异步上传
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The loading bar stays up after the put; transVideo cancels it when the
                        // transcode request finishes.
                        QXCommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                //转码
                                transVideo(objectKey,nieId,onUploadListener);
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // 请求异常
                        QXCommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ShapeLoadingBar.getInstance().cancel();
                                if (onUploadListener != null) {
                                    onUploadListener.onUploadFailed();
                                }
                            }
                        });
                        // The SDK reports either a local client error or a service error, so each
                        // is null-checked separately.
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            // 服务异常
                            System.out.println(serviceException);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 视频转码
     *
     * @param input
     * @param nieId
     * @param onUploadListener
     */
    private static void transVideo(final String input,String nieId, final OnUploadListener onUploadListener) {
        // input is the OSS object key just written, and nieId is forwarded unchanged from
        // uploadVideoFile.
        HashMap<String,String>paramsMap = new HashMap<>();
        paramsMap.put("input",input);
        paramsMap.put("nieId",nieId);
        Xutils.Post("mts/transcode", paramsMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The raw response is logged before it is judged.
                Log.e(Tag, "" + result);
                // Only code 200 in the body counts as uploaded, as for the token.
                ShapeLoadingBar.getInstance().cancel();
                if (onUploadListener != null) {
                    if (JsonUtil.isOkOnlyStatus(result)) {
                        onUploadListener.onUploadSuccess();
                    } else {
                        onUploadListener.onUploadFailed();
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Log.e(Tag, "↓↓↓↓↓↓-------------接口异常------------↓↓↓↓↓↓");
                ex.printStackTrace();
                Log.e(Tag, "↑↑↑↑↑↑-------------接口异常------------↑↑↑↑↑↑");
                ShapeLoadingBar.getInstance().cancel();
                if (onUploadListener != null) {
                    onUploadListener.onUploadFailed();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                ShapeLoadingBar.getInstance().cancel();
                if (onUploadListener != null) {
                    onUploadListener.onUploadFailed();
                }
            }
        });
    }


    /**
     * 监听器
     */
    public interface OnUploadListener {
        /**
         * 上传成功回调
         */
        void onUploadSuccess();

        /**
         * 上传失败回调
         */
        void onUploadFailed();
    }
}
