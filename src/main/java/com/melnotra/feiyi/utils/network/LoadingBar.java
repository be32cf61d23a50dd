/*
 * Holds at most one ProgressDialog for the whole app through a lazily created singleton; each show
 * dismisses the current dialog before making a new one, and cancel dismisses it and drops the
 * reference.
 */
package com.melnotra.feiyi.utils.network;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingBar {
	private static LoadingBar instance = null;
	private ProgressDialog progressDialog;

	private LoadingBar() {
	}

	/**
	 * 单例模式，给这LoadingBar加一把锁
	 * 
	 * @return
	 */
	public static synchronized LoadingBar getInstance() {
		if (instance == null) {
			instance = new LoadingBar();
		}

		return instance;
	}

	public void show(Context context) {
		show(context, "加载中...");
	}

	public void show(Context context, String msg) {
		show(context, msg, false);
	}

	/**
	 * Cancelling first means repeated show calls replace the dialog instead of stacking them.
	 */
	public void show(Context context, String msg, boolean cancelable) {
		cancel();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void cancel() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
