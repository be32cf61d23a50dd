/*
 * Runs a camera screen that shows a live, filterable preview in a CameraRecordGLSurfaceView, takes
 * filtered photos and records MP4 video. The chosen filter and flash mode live in mCurrentConfig
 * and mFlashType: click handlers write them, and onResume sets them on the view again shortly
 * after it resumes. The radio group only swaps which capture button is visible. Photos are saved,
 * announced to the media scanner and opened in RecordingImageActivity. Recording toggles between
 * start and stop, and isValid blocks further taps until the pending start or stop callback has
 * run.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.view.CameraRecordGLSurfaceView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recording)
public class RecordingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    @ViewInject(R.id.activity_fl_all_rl)
    private RelativeLayout rl_all;

    @ViewInject(R.id.activity_recording_recording_rb)
    private RadioButton rb_recording;
    @ViewInject(R.id.activity_recording_takeShoot_rb)
    private RadioButton rb_takeShoot;

    @ViewInject(R.id.activity_recording_rg_camera)
    private RadioGroup radioGroup_Camera;
    
    @ViewInject(R.id.myGLSurfaceView)
    private CameraRecordGLSurfaceView mCameraView; //Camera recording view

    /**
     * Flash mode used at setup, on each resume and on each flash tap. It starts off, the flash
     * button toggles it between off and torch, and switching away from the back camera resets it
     * to off.
     */
    private String mFlashType = Camera.Parameters.FLASH_MODE_OFF;
    /**
     * Flips on every camera switch tap and starts false. The flash button is shown only while it
     * is true, both at setup and after a switch.
     */
    private boolean isSwithBack = false;

    @ViewInject(R.id.activity_recording_flash)
    private ImageView cb_flash;
    @ViewInject(R.id.activity_recording_photo)
    private TextView tv_photo;

    @ViewInject(R.id.activity_recording_recording)
    private ImageView iv_recording;
    @ViewInject(R.id.activity_recording_takeShoot)
    private ImageView iv_takeShoot;

    @ViewInject(R.id.activity_recording_back)
    private ImageView iv_back;
    @ViewInject(R.id.activity_recording_switch)
    private ImageView iv_switch;

    @ViewInject(R.id.activity_recording_filter_sv)
    private LinearLayout ll_filter;

    @ViewInject(R.id.activity_recording_filter_1)
    private ImageView iv_filter1;
    @ViewInject(R.id.activity_recording_filter_2)
    private ImageView iv_filter2;
    @ViewInject(R.id.activity_recording_filter_3)
    private ImageView iv_filter3;
    @ViewInject(R.id.activity_recording_filter_4)
    private ImageView iv_filter4;
    @ViewInject(R.id.activity_recording_filter_5)
    private ImageView iv_filter5;

    /**
     * Config strings are passed unchanged to setFilterWithConfig and to takePicture. The buttons
     * filter_1 to filter_5 map in order to indices 0 to 4.
     */
    public static final String[] EFFECT_CONFIGS = {
            "", //不使用滤镜
            "@curve B(0, 0)(68, 72)(149, 184)(255, 255) @pixblend screen 0.94118 0.29 0.29 1 20",
            "@curve R(0, 0)(71, 74)(164, 165)(255, 255) @pixblend overlay 0.357 0.863 0.882 1 40",
            "@curve R(0, 0)(96, 61)(154, 177)(255, 255) @pixblend overlay 0.357 0.863 0.882 1 40",
            "@curve RGB(0,255)(255,0) @style cm mapping0.jpg 80 80 8 3",
    };

    /**
     * Last filter picked, kept for reapplying on resume and for filtering photos. It stays null
     * until a filter button is tapped, so takePicture gets null before then.
     */
    private String mCurrentConfig;

    /**
     * Posting to the view runs the toast on the UI thread, so callers such as the recording
     * callbacks need not be on it themselves.
     */
    private void showText(final String msg) {
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                MsgUtil.toastMsg(RecordingActivity.this, msg);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCameraView.onResume();
        // Sets the saved flash mode and filter on the view again once it has resumed.
        recoveryCameraRecordGLSurfaceView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any active recording is ended first, then the shared camera instance is stopped and the
        // view released.
        if (mCameraView.isRecording()) {
            mCameraView.endRecording();
        }

        /*CameraRecordGLSurfaceView has its camera instance*/
        CameraInstance.getInstance().stopCamera();

        mCameraView.release(null);
    }

    @Override
    protected void initData() {
        
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The camera view is configured before the radio listener is attached.
        initCameraRecordGLSurfaceView();
        radioGroup_Camera.setOnCheckedChangeListener(this);
    }

    @Override
    protected void setEvent() {

    }
    
    /**
     * Sets camera direction, recording and picture sizes, surface layering, fill mode and flash,
     * then installs tap to focus. It is called from initView.
     */
    public void initCameraRecordGLSurfaceView() {
        mCameraView.presetCameraForward(isSwithBack);

        // Uses the same visibility rule as the switch handler: flash shown only while isSwithBack
        // is true.
        cb_flash.setVisibility(isSwithBack?View.VISIBLE:View.GONE);

        mCameraView.presetRecordingSize(480, 640);
        //Here be set preview size and picture size. If they can not be set , then pick
        //the largest support preview/largest support picture ratio is the same as option.
        mCameraView.setPictureSize(1024, 1024, false);

        mCameraView.setZOrderOnTop(false);
        // Together with setZOrderOnTop(false), this keeps the GL surface behind the window's own
        // views, so the overlaid buttons stay drawn above the preview.
        mCameraView.setZOrderMediaOverlay(true);

        mCameraView.setFitFullView(true);
        mCameraView.setFlashLightMode(mFlashType);

        mCameraView.setOnCreateCallback(() -> {
            Log.i("libCGE_java_onCreate", "view onCreate");
        });

        mCameraView.setOnTouchListener((v, event) -> {

            // Every non-DOWN event is consumed, so one tap makes one focus request and the gesture
            // is not handed on.
            if(event.getActionMasked() != MotionEvent.ACTION_DOWN)  //主要是对于DOWN事件才处理
            {
                // true: 消费掉此次事件。到此为止，只接受一个ACTION_DOWN。如果false: 则向上传递
                return true;
            }

            Log.i("libCGE_java", String.format("Tap to focus: %g, %g", event.getX(), event.getY()));
            // The tap is turned into a fraction of the view size. For example, a tap at x=270 on a
            // 1080-pixel-wide view gives focusX 0.25.
            final float focusX = event.getX() / mCameraView.getWidth();
            final float focusY = event.getY() / mCameraView.getHeight();

            mCameraView.focusAtPoint(focusX, focusY, new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // A successful focus only logs. A failure also switches the camera to
                    // continuous video focus.
                    if(success) {
                        Log.e("libCGE_java", String.format("Focus OK, pos: %g, %g", focusX, focusY));
                    } else {
                        Log.e("libCGE_java", String.format("Focus failed, pos: %g, %g", focusX, focusY));
                        //in case there is no callback after focus!
                        mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                }
            });
            // Returning true after a DOWN keeps the event from reaching other handlers.
            return true;
        });
    }

    /**
     * 恢复滤镜
     */
    public void recoveryCameraRecordGLSurfaceView(){
        Log.d("recovery","recovery");
        // Work is skipped only when both the flash mode and the filter are empty.
        if(!TextUtils.isEmpty(mFlashType)||!TextUtils.isEmpty(mCurrentConfig)){
            // A background thread waits 100 ms and then posts to the UI thread, so the settings
            // land a moment after onResume returns without blocking it.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        // If the sleep is interrupted, the stack trace is printed and the settings
                        // are still applied.
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // View setters run back on the UI thread, and each value is applied only if it
                    // is non-empty at that moment.
                    runOnUiThread(()->{
                        if(!TextUtils.isEmpty(mFlashType)){
                            mCameraView.setFlashLightMode(mFlashType);
                        }
                        if(!TextUtils.isEmpty(mCurrentConfig)){
                            mCameraView.setFilterWithConfig(mCurrentConfig);
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * xUtils binds clicks on every listed id to this method.
     */
    @Event({R.id.activity_recording_filter,R.id.activity_recording_filter_1,R.id.activity_recording_takeShoot,
            R.id.activity_recording_filter_3,R.id.activity_recording_filter_4,R.id.activity_recording_filter_5,
            R.id.activity_recording_filter_rl_down,R.id.activity_recording_recording,R.id.activity_recording_filter_2,
            R.id.activity_recording_switch, R.id.activity_recording_takeShoot,R.id.activity_recording_photo,
            R.id.activity_recording_flash,R.id.activity_recording_back})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.activity_recording_back://关闭
                finish();
                break;
            // The filter panel and the main controls are shown one at a time. Opening the panel
            // hides rl_all and the radio group, and filter_rl_down reverses this.
            case R.id.activity_recording_filter://滤镜
                ll_filter.setVisibility(View.VISIBLE);
                rl_all.setVisibility(View.GONE);
                radioGroup_Camera.setVisibility(View.GONE);
                break;
            case R.id.activity_recording_filter_rl_down://滤镜选择后收起来
                ll_filter.setVisibility(View.GONE);
                rl_all.setVisibility(View.VISIBLE);
                radioGroup_Camera.setVisibility(View.VISIBLE);
                break;
            case R.id.activity_recording_filter_1:
                // Each filter button applies its config at once and stores it in mCurrentConfig,
                // so resume and photos reuse it.
                mCameraView.setFilterWithConfig(EFFECT_CONFIGS[0]);
                mCurrentConfig = EFFECT_CONFIGS[0];
                break;
            case R.id.activity_recording_filter_2:
                mCameraView.setFilterWithConfig(EFFECT_CONFIGS[1]);
                mCurrentConfig = EFFECT_CONFIGS[1];
                break;
            case R.id.activity_recording_filter_3:
                mCameraView.setFilterWithConfig(EFFECT_CONFIGS[2]);
                mCurrentConfig = EFFECT_CONFIGS[2];
                break;
            case R.id.activity_recording_filter_4:
                mCameraView.setFilterWithConfig(EFFECT_CONFIGS[3]);
                mCurrentConfig = EFFECT_CONFIGS[3];
                break;
            case R.id.activity_recording_filter_5:
                mCameraView.setFilterWithConfig(EFFECT_CONFIGS[4]);
                mCurrentConfig = EFFECT_CONFIGS[4];
                break;
            case R.id.activity_recording_photo://点击相册
                openMulti();
                break;
            case R.id.activity_recording_flash://开启闪光灯
                // Toggles the flash: off becomes torch, torch becomes off, and an empty value
                // becomes torch. The result is pushed to the view at once.
                if(!TextUtils.isEmpty(mFlashType)) {
                    if (Camera.Parameters.FLASH_MODE_OFF.equals(mFlashType)) {
                        mFlashType = Camera.Parameters.FLASH_MODE_TORCH;
                    } else {
                        mFlashType = Camera.Parameters.FLASH_MODE_OFF;
                    }
                } else {
                    mFlashType = Camera.Parameters.FLASH_MODE_TORCH;
                }
                mCameraView.setFlashLightMode(mFlashType);
                break;
            case R.id.activity_recording_switch://切换摄像头
                // The camera is switched before the flag flips. Leaving the back camera hides the
                // flash button and sets mFlashType to off without pushing it to the view, so off
                // is applied on the next resume.
                mCameraView.switchCamera();
                isSwithBack = !isSwithBack;
                if(isSwithBack) {
                    cb_flash.setVisibility(View.VISIBLE);
                }else{
                    cb_flash.setVisibility(View.GONE);
                    mFlashType = Camera.Parameters.FLASH_MODE_OFF;
                }
                break;
            case R.id.activity_recording_takeShoot://拍照
                // The photo is taken with the current filter config, 1.0f and true. A null bitmap
                // only shows a failure toast.
                mCameraView.takePicture(bmp -> {
                    if (bmp != null) {
                        String path = ImageUtil.saveBitmap(bmp);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + path)));
                        // The bitmap is recycled after it has been saved and before the preview is
                        // opened, which uses only the path.
                        bmp.recycle();
                        RecordingImageActivity.launcher(RecordingActivity.this,path);
                    } else {
                        showShort("Take Shot failed!");
                    }

                }, null, mCurrentConfig, 1.0f, true);
                break;
            case R.id.activity_recording_recording://摄制录像
                // isValid is set false before a start or stop and back to true in that call's
                // callback, so taps in between are ignored.
                if(!isValid) {
                    Log.e("libCGE_java", "Please wait for the call...");
                    return;
                }
                isValid = false;
                //如果没有在录制，点击开始录制
                if (!mCameraView.isRecording()) {
                    Log.e("libCGE_java", "sTART");
                    // The file name is the storage path plus rec_ followed by the current time in
                    // milliseconds and .mp4.
                    recordFilename = ImageUtil.getPath() + "/rec_" + System.currentTimeMillis() + ".mp4";
                    // Both success and failure reset isValid, so the button works again after a
                    // failed start.
                    mCameraView.startRecording(recordFilename, success -> {
                        if(success)
                        {
                            showText("Start recording OK");
                            Log.e("libCGE_java", "Start recording OK");
                        } else
                        {
                            showText("Start recording failed");
                            Log.e("libCGE_java", "Start recording failed");
                        }
                        isValid = true;
                    });
                } else { //录制，点击停止录制
                    // recordFilename still holds the name set at start, so the path shown is the
                    // one being finished.
                    showText("Recorded as: " + recordFilename);
                    mCameraView.endRecording(() -> {
                        Log.i("libCGE_java", "End recording OK");
                        isValid = true;
                        showText("End recording OK");
                    });
                }
                break;
        }
    }

    private void openMulti() {
    }

    /**
     * Only swaps which capture button is visible: video or photo.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.activity_recording_recording_rb:
                iv_takeShoot.setVisibility(View.GONE);
                iv_recording.setVisibility(View.VISIBLE);
                break;
            case R.id.activity_recording_takeShoot_rb:
                iv_takeShoot.setVisibility(View.VISIBLE);
                iv_recording.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Guards the record button while a start or stop is pending, and starts true.
     */
    boolean isValid = true;
    String recordFilename; //Last record video's file name.
}
