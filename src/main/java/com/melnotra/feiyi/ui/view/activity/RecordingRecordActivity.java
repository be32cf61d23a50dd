/*
 * Shows a camera preview in a CameraRecordGLSurfaceView and lets the user end a recording.
 * launcher starts the screen with a filter string extra. initView presets the camera facing and a
 * 480 by 640 recording size and adds tap-to-focus. The complete button ends the recording and then
 * closes the screen. The lifecycle methods pass pause and resume to the view, and onDestroy stops
 * the shared CameraInstance and releases the view.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recording_record)
public class RecordingRecordActivity extends BaseActivity {

    @ViewInject(R.id.activity_recording_record_crglSurfaceView)
    private CameraRecordGLSurfaceView mCameraView;

    @ViewInject(R.id.activity_recording_record_time)
    private TextView tv_time;
    @ViewInject(R.id.activity_recording_record_pause)
    private TextView tv_pause;
    @ViewInject(R.id.activity_recording_record_complete)
    private TextView tv_complete;

    // video
    String recordFilename;
    /**
     * Set to true when ending the recording succeeds.
     */
    boolean isValid = true;


    /**
     * 启动开始录制
     *
     * @param act
     */
    public static void launcher(Context act, String filterString) {
        Intent intent = new Intent(act, RecordingRecordActivity.class);
        intent.putExtra("filterString", filterString);
        act.startActivity(intent);
    }

    private void showText(final String txt) {
        // Posts the toast to the camera view's queue so the call works from threads other than the
        // UI thread.
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                MsgUtil.toastMsg(RecordingRecordActivity.this, txt);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initCameraRecordGLSurfaceView();
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void setEvent() {

    }

    // video record view
    public void initCameraRecordGLSurfaceView() {

        // These presets are applied before the GL surface is created, which is why they sit in
        // initView before any lifecycle resume.
        mCameraView.presetCameraForward(false);
        mCameraView.presetRecordingSize(480, 640);
        mCameraView.setZOrderOnTop(false);
        mCameraView.setZOrderMediaOverlay(true);
        mCameraView.setOnCreateCallback(new CameraGLSurfaceView.OnCreateCallback() {
            @Override
            public void createOver() {
            }
        });

        mCameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    Log.i("libCGE_java", String.format("Tap to focus: %g, %g", event.getX(), event.getY()));
                    // Tap position is scaled to 0 to 1 of the view size; for example a tap at x
                    // 540 on a 1080-wide view gives 0.5.
                    final float focus_x = event.getX() / mCameraView.getWidth();
                    final float focus_y = event.getY() / mCameraView.getHeight();

                    mCameraView.focusAtPoint(focus_x, focus_y, new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                Log.e("libCGE_java", String.format("Focus OK, pos: %g, %g", focus_x, focus_y));
                            } else {
                                Log.e("libCGE_java", String.format("Focus failed, pos: %g, %g", focus_x, focus_y));
                                // When tap focus fails, the camera goes back to continuous video
                                // focus so the preview keeps focusing on its own.
                                mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                            }
                        }
                    });
                }
                // Returning true takes every touch event, including moves and lifts, so nothing
                // reaches other listeners.
                return true;
            }
        });
    }

    @Event(value = {R.id.activity_recording_record_pause, R.id.activity_recording_record_complete})
    private void getEvent(View v) {
        switch (v.getId()) {
            // The pause button is bound here but does nothing.
            case R.id.activity_recording_record_pause:
                break;
            case R.id.activity_recording_record_complete:
                // The screen closes only inside the callback, after endRecording reports success.
                mCameraView.endRecording(new CameraRecordGLSurfaceView.EndRecordingCallback() {
                    @Override
                    public void endRecordingOK() {
                        Log.i("libCGE_java", "End recording OK");
                        isValid = true;
                        RecordingRecordActivity.this.finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mCameraView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCameraView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared camera is stopped before the view is released, and null is passed as the
        // release callback.
        CameraInstance.getInstance().stopCamera();
        this.mCameraView.release(null);
    }
}
