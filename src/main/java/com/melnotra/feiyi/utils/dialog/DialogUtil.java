/*
 * Builds and immediately shows a standard AlertDialog. The title and each button are added only
 * when their text is non-empty.
 */
package com.melnotra.feiyi.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 常用对话框
 */
public class DialogUtil {

    /**
     * 提示确认框。title、按钮文字为空时不显示该项；按钮监听为 null 时点击只关闭对话框。
     *
     * @return 已显示的对话框
     */
    public static AlertDialog showMessageDialog(Context context, String message, String title,
                                               String positiveText, DialogInterface.OnClickListener positiveListener,
                                               String negativeText, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        // The dialog is shown before it is returned, so the caller gets a live reference to
        // dismiss later. With both button texts empty, the dialog has no buttons.
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
