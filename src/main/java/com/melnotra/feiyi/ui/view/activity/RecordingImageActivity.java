/*
 * Shows a captured photo full screen. launcher passes the file path as the "imagePath" extra, and
 * initData reads it back and binds it to the ImageView with the xUtils image loader.
 * RecordingActivity opens it after saving a photo.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_recording_image)
public class RecordingImageActivity extends BaseActivity {

    @ViewInject(R.id.activity_recore_photoview)
    private ImageView photoView;
    @ViewInject(R.id.activity_recording_image_enter)
    private TextView tv_enter;

    @Override
    protected void initData() {
        x.image().bind(photoView,getIntent().getStringExtra("imagePath"));
    }

    /**
     * Opens this screen from any Context, storing the path under the same "imagePath" key that
     * initData reads.
     */
    public static void launcher(Context context, String FilePath) {
        Intent intent = new Intent(context, RecordingImageActivity.class);
        intent.putExtra("imagePath",FilePath);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void setEvent() {

    }

    @Event({R.id.activity_recording_image_enter})
    private void getEvent(View view){
        switch (view.getId()){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
