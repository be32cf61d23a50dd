/*
 * Single-screen host that puts a PhotoFragment in R.id.photo_container, with a back button that
 * finishes the activity.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;
import android.view.View;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.ui.view.fragment.PhotoFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 首页“非遗现场”进入：单独显示 PhotoFragment（与随手拍 tab 同一列表），带返回。
 */
@ContentView(R.layout.activity_photo)
public class PhotoActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 重建时系统已恢复 Fragment，不再重复添加
        if (savedInstanceState == null) {
            // On recreation the FragmentManager restores the earlier instance, so adding again
            // would stack a second copy.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.photo_container, PhotoFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setEvent() {

    }

    @Event(R.id.back)
    private void viewOnClick(View view) {
        finish();
    }
}
