/*
 * Default ApiResponseHandler: shows an optional loading bar on start, toasts failure messages and
 * hides the bar on finish, leaving the result callbacks empty for subclasses to override.
 */
package com.melnotra.feiyi.utils.network;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class ApiResponseHandlerImpl<T> implements ApiResponseHandler<T> {

    private final String TAG = "ApiResponseHandlerImpl";
    private Context context;
    private boolean showLoading;
    private String loadingText;

    public ApiResponseHandlerImpl(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    public ApiResponseHandlerImpl(Context context, boolean showLoading, String text) {
        this.context = context;
        this.showLoading = showLoading;
        this.loadingText = text;
    }

    @Override
    public Type getResponseType() {
        // Reads the type argument of the direct superclass, so this works only from a subclass
        // that fixes T, for example new ApiResponseHandlerImpl<Foo>(ctx, true){}. A plain instance
        // has Object as its superclass, and the cast then throws ClassCastException.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public void onSuccess(T object) {

    }

    @Override
    public void onSuccessArray(List<T> list) {

    }

    @Override
    public void onStart() {
        if (showLoading) {
            String text = loadingText;
            // Null or empty text falls back to the default label.
            if (TextUtils.isEmpty(text)) {
                text = "加载中...";
            }
            ShapeLoadingBar.getInstance().show(context, text);
        }
    }

    @Override
    public void onFailureMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        // Cancels the shared bar even when showLoading was false.
        ShapeLoadingBar.getInstance().cancel();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onProgress(long total, long current) {

    }

    @Override
    public void onRetry(int retry) {
    }


}
