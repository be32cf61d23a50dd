/*
 * Shows a dialog that cannot be dismissed once the picker reports denied permissions, and picks
 * its text by comparing the denied array with the library's camera set. Choosing settings passes
 * the fragment and request code to the library's settings launcher. Cancelling reports false
 * through the callback.
 */
package com.melnotra.feiyi.utils.imgs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.interfaces.OnPermissionDeniedListener;
import com.luck.picture.lib.permissions.PermissionConfig;
import com.luck.picture.lib.permissions.PermissionUtil;

import java.util.Arrays;

/**
 * 权限被拒绝后的提示：说明缺少哪类权限，用户可去系统设置里开启（返回后由选择页重新检查权限），
 * 取消则回调 false。
 */
public class MeOnPermissionDeniedListener implements OnPermissionDeniedListener {

    @Override
    public void onDenied(final Fragment fragment, String[] permissionArray, final int requestCode,
                         final OnCallbackListener<Boolean> call) {
        // Without an attached context no dialog can be built, so the request ends at once with
        // false. A null callback is tolerated here and on cancel.
        if (fragment == null || fragment.getContext() == null) {
            if (call != null) call.onCall(false);
            return;
        }
        String message;
        // Only an exact match with the camera set, in the same order, picks the camera text; any
        // other array, including null, gets the storage text.
        if (permissionArray != null && Arrays.equals(permissionArray, PermissionConfig.CAMERA)) {
            message = "缺少相机权限，无法拍摄。请在“设置-应用-权限”中开启相机权限。";
        } else {
            message = "缺少存储（相册）权限，无法读取图片和视频。请在“设置-应用-权限”中开启相关权限。";
        }
        new AlertDialog.Builder(fragment.getContext())
                .setTitle("权限申请")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.goIntentSetting(fragment, requestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (call != null) call.onCall(false);
                    }
                })
                .show();
    }
}
