/*
 * A two-button AlertDialog that warns before account cancellation. Confirming dismisses it and
 * then notifies a listener registered after construction. Cancelling only dismisses it.
 */
package com.melnotra.feiyi.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 注销账号前的提醒：说明注销的后果，用户点“继续注销”后回调监听（由调用方打开注销页面），点“取消”只关闭。
 */
public class CancellationDialog extends AlertDialog {

    public interface OnCancellationButtonClickedListener {
        void onCancellationButtonClicked();
    }

    /**
     * Read at click time, so it may be set, replaced or cleared at any point before the positive
     * button is tapped.
     */
    private OnCancellationButtonClickedListener listener;

    public CancellationDialog(Context context) {
        super(context);
        setTitle("注销账号");
        setMessage("注销后，该账号的个人资料、收藏、留言和发布的内容将被清除且无法恢复。确定要继续注销吗？");
        setButton(BUTTON_POSITIVE, "继续注销", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the listener runs, so it is already gone when the
                // next screen opens. With no listener set, confirming just closes it.
                dismiss();
                if (listener != null) {
                    listener.onCancellationButtonClicked();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }

    public void setOnCancellationButtonClickedListener(OnCancellationButtonClickedListener listener) {
        this.listener = listener;
    }
}
