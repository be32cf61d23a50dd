// Stand-in for org.wysaid.myUtils.MsgUtil: shows a short toast.
package org.wysaid.myUtils;

import android.content.Context;
import android.widget.Toast;

public class MsgUtil {

    public static void toastMsg(Context context, String msg) {
        if (context == null || msg == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
