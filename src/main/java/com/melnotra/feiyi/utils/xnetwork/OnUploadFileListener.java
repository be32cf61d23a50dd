/*
 * Empty alias of the xUtils progress callback for upload listeners.
 */
package com.melnotra.feiyi.utils.xnetwork;

import org.xutils.common.Callback;

public interface OnUploadFileListener extends Callback.ProgressCallback {
}
