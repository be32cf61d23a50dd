/*
 * Shows only the fragment_person_introduce layout; init and initData are empty, so the screen
 * neither binds views nor loads data.
 */
package com.melnotra.feiyi.ui.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_person_introduce)
public class PersonIntroduceFragment extends BaseFragment{


    @Override
    protected void init(View view) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
