/*
 * Shows the activity_live_pic layout and nothing more. All three BaseActivity hooks are empty, so
 * nothing is loaded or bound here.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.os.Bundle;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_live_pic)
public class LivePicActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setEvent() {

    }
}
