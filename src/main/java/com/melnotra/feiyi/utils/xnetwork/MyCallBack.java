/*
 * Base xUtils callback for GET and POST requests: it logs each result, error and cancel, and
 * onFinished also empties the shared BaseActivity.mapKeys map, so subclasses that call super clear
 * it after every request.
 */
package com.melnotra.feiyi.utils.xnetwork;

import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.MLog;

import org.xutils.common.Callback;

/**
 * 无论是get还是post的或取返回数据都通过这个callback返回
 * 成功、失败 都可以在这里监听到；
 * @param <ResultType>
 */
public class MyCallBack<ResultType> implements Callback.CommonCallback<ResultType> {
	
	@Override
	public void onSuccess(ResultType result) {
		MLog.debug("onSuccess"+result.toString());
		
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		MLog.debug("请求onError"+ex.getMessage());
	}

	@Override
	public void onCancelled(CancelledException cex) {
		MLog.debug("请求onCancelled");
	}

	@Override
	public void onFinished() {
		MLog.debug("请求onFinished"); 
		BaseActivity.mapKeys.clear();
	}

}
