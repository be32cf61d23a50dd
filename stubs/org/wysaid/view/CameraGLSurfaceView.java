// Stand-in for org.wysaid.view.CameraGLSurfaceView (the library's GL camera preview with filters):
// there is no camera or renderer here. The view opens and stops CameraInstance with onResume/onPause,
// keeps the facing, flash mode and picture size it is given (not the fit or the filter: nothing
// reads them), and takePicture hands the callback a solid grey Bitmap of the picture size.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.wysaid.camera.CameraInstance;

public class CameraGLSurfaceView extends SurfaceView {

    public interface OnCreateCallback {
        void createOver();
    }

    public interface TakePictureCallback {
        /** @param bmp the picture, or null when it could not be taken */
        void takePictureOK(Bitmap bmp);
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnCreateCallback onCreateCallback;
    private boolean backFacing = true;
    private int pictureWidth = 480;
    private int pictureHeight = 640;

    public CameraGLSurfaceView(Context context) {
        super(context);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Chooses the camera opened next: true the back one, false the front one. */
    public void presetCameraForward(boolean back) {
        backFacing = back;
    }

    /**
     * isBigger is ignored and the size kept as given, unlike the library, which picks the nearest
     * size the camera supports above or below it by isBigger.
     */
    public void setPictureSize(int width, int height, boolean isBigger) {
        pictureWidth = width;
        pictureHeight = height;
    }

    public void setFitFullView(boolean fit) {
    }

    /** @return false for the front camera, which has no flash */
    public boolean setFlashLightMode(String mode) {
        if (!backFacing) return false;
        cameraInstance().setFlashMode(mode);
        return true;
    }

    /**
     * The config is ignored here, so pictures stay unfiltered; CameraGLSurfaceView applies it as
     * the filter on preview and pictures.
     */
    public void setFilterWithConfig(String config) {
    }

    public void setOnCreateCallback(OnCreateCallback callback) {
        onCreateCallback = callback;
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    /** Opens the camera and then tells the create callback, as the preview surface would. */
    public void onResume() {
        cameraInstance().tryOpenCamera(backFacing);
        mainHandler.post(() -> {
            if (onCreateCallback != null) onCreateCallback.createOver();
        });
    }

    public void onPause() {
        cameraInstance().stopCamera();
    }

    /** Changes between the back and the front camera. */
    public void switchCamera() {
        backFacing = !backFacing;
        if (cameraInstance().isCameraOpened()) cameraInstance().tryOpenCamera(backFacing);
    }

    /** Focus is immediate here: the callback hears success (with no Camera object). */
    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback callback) {
        if (callback != null) mainHandler.post(() -> callback.onAutoFocus(true, null));
    }

    /**
     * Takes a picture: the callback gets a solid grey Bitmap of the picture size, or null when the
     * camera is not open.
     */
    public void takePicture(TakePictureCallback callback, Camera.ShutterCallback shutterCallback,
                            String config, float intensity, boolean isFrontMirror) {
        final boolean open = cameraInstance().isCameraOpened();
        mainHandler.post(() -> {
            if (shutterCallback != null && open) shutterCallback.onShutter();
            Bitmap bmp = null;
            if (open) {
                bmp = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
                bmp.eraseColor(Color.GRAY);
            }
            if (callback != null) callback.takePictureOK(bmp);
        });
    }

    /** Stops the camera; the callback (may be null) is told when done. */
    public void release(ReleaseOKCallback callback) {
        cameraInstance().stopCamera();
        if (callback != null) mainHandler.post(callback::releaseOK);
    }
}
