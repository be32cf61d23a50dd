/*
 * Singleton that holds at most one ShapeLoadingDialog: show cancels the current dialog and builds
 * a new one, refreshText changes the text of the dialog currently held, and cancel dismisses it
 * and clears the reference.
 */
package com.melnotra.feiyi.utils.network;

import android.app.Activity;
import android.content.Context;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.view.customer.loadingview.ShapeLoadingDialog;

public class ShapeLoadingBar {
	private static ShapeLoadingBar instance = null;
	private ShapeLoadingDialog shapeLoadingDialog;

	private ShapeLoadingBar() {
	}

	/**
	 *	单例模式，给这LoadingBar加一把锁
	 * @return
	 */
	public static synchronized ShapeLoadingBar getInstance() {
		if (instance == null) {
			instance = new ShapeLoadingBar();
		}

		return instance;
	}

  /**
   * The dialog is always created and kept, but shown only when context is an Activity that is not
   * destroyed; otherwise it stays unshown yet is still dismissed by the next cancel.
   */
  private void init(Context context, boolean  cancelable, String msg){

	  shapeLoadingDialog =new ShapeLoadingDialog(context);
	  shapeLoadingDialog.setCanceledOnTouchOutside(cancelable);
	  shapeLoadingDialog.setLoadingTextColor(context.getResources().getColor(R.color.white));
	  shapeLoadingDialog.setLoadingText(msg);
	  if (context  instanceof Activity ) {
	  	boolean is_destroy = ((Activity) context).isDestroyed();
		  	if (!is_destroy) {
			  // Replaces the white text colour set above, so a dialog that is shown uses
			  // app_main_back.
			  shapeLoadingDialog.setLoadingTextColor(context.getResources().getColor(R.color.app_main_back));
				shapeLoadingDialog.show();
			  }
		  }
	}
	public void show(final Context context) {
		show(context, "加载中，请稍候...");
	}

	public void show(final Context context, String msg) {
		show(context,false, msg );
	}
	/**
	 * cancelable controls only whether a touch outside the dialog closes it.
	 */
	public void show(final Context context,boolean cancelable, String msg) {
		cancel();
		init(context, cancelable, msg);

	}
	public void cancel(){
		if (shapeLoadingDialog != null){
			shapeLoadingDialog.dismiss();
			shapeLoadingDialog =null;
		}
	}
	public void refreshText(String text) {
		if (shapeLoadingDialog!= null) {
			shapeLoadingDialog.setLoadingText(text);
		}
	}
}
