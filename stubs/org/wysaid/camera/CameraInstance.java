// Stand-in for org.wysaid.camera.CameraInstance (the library's holder of the device camera): there is
// no camera device here; it keeps whether the camera is open, which one faces forward and the flash
// mode set on it.
package org.wysaid.camera;

public class CameraInstance {

    private static CameraInstance sInstance;

    private boolean opened;
    private boolean backFacing = true;
    private String flashMode;

    private CameraInstance() {
    }

    public static synchronized CameraInstance getInstance() {
        if (sInstance == null) sInstance = new CameraInstance();
        return sInstance;
    }

    /** Opens the back (true) or front (false) camera. */
    public void tryOpenCamera(boolean back) {
        backFacing = back;
        opened = true;
    }

    public void stopCamera() {
        opened = false;
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public boolean isBackFacing() {
        return backFacing;
    }

    /**
     * Nothing reads the focus mode, so it is not kept.
     *
     * @param focusMode an android.hardware.Camera.Parameters FOCUS_MODE_* value
     */
    public void setFocusMode(String focusMode) {
    }

    /** @param flashMode an android.hardware.Camera.Parameters FLASH_MODE_* value */
    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    public String getFlashMode() {
        return flashMode;
    }
}
