/*
 * Shows the splash screen, drawn in grayscale when a stored flag asks for it, and gates entry on
 * the user agreement. onCreate reads the flag and desaturates the whole window. initView moves on
 * to MainActivity after a delay if the agreement flag is stored, and otherwise shows
 * AgreementDialog.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.dialogs.AgreementDialog;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.sp.SPAppUtil;
import com.melnotra.feiyi.utils.sp.SPUtil;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 拿到此页面的顶层视图
        if (SPAppUtil.getAppCache().getSPBoolean(SplashActivity.this, SPUtil.APP_IS_GrayIndexBg_BOOLEAN, false)) {
            // The paint goes on the decor view as a hardware layer, so every child view is drawn
            // through the zero-saturation filter and the whole window turns gray.
            View view = getWindow().getDecorView();
            // 新建一个画笔
            Paint paint = new Paint();
            // 创建一个颜色矩阵
            ColorMatrix colorMatrix = new ColorMatrix();
            // 设置饱和度为 0，这样，绘制时就只会绘制出灰色
            colorMatrix.setSaturation(0);
            // 把颜色矩阵设置到画笔里
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

            // 把画笔应用到这个视图上，此视图有可能是一个singleView,如：TextView
            // 也可能是一个根视图。根视图时，此视图下所有的视图都会受此画笔的影响
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);

        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (SPAppUtil.getAppCache().getSPBoolean(QXApplication.getContext(), SPUtil.AGREEMENT_SPLASH_HAVE_AGREE_BOOLEAN, false)) {
            goHome();
        } else {
            AgreementDialog agreementDialog = new AgreementDialog(SplashActivity.this);
            agreementDialog.show();
        }
    }

    @Override
    protected void setEvent() {
    }

    /**
     * 初始化主页面
     */
    private void goHome() {
        // After 2000 ms MainActivity opens and the splash finishes, so pressing back there does
        // not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openActivity(MainActivity.class);
                finish();
            }
        }, 2000);
    }


}
