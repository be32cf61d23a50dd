/*
 * Callback contract that ApiRequest drives: it supplies the Context for the network check and the
 * element Type for deserializing, and receives lifecycle and result events.
 */
package com.melnotra.feiyi.utils.network;

import android.content.Context;

import java.lang.reflect.Type;
import java.util.List;


public interface ApiResponseHandler<T> {
    Type getResponseType();

    Context getContext();

    void onSuccess(T object);

    void onSuccessArray(List<T> ts);

    void onStart();

    void onFailureMsg(String msg);

    void onFinish();

    void onCancel();

    void onProgress(long total, long current);

    void onRetry(int retryNo);
}
