/*
 * Shows a four-page profile (introduction, pictures, video history, music fragments) in a
 * ViewPager. A RadioGroup of tabs is kept in step with the pager in both directions. Checking a
 * button scrolls the pager, and swiping the pager checks the matching button. Checking that button
 * fires onCheckedChanged again, which asks for the page already shown. The toolbar is made fully
 * transparent.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.Vp_Visit_Adapter;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseFragment;
import com.melnotra.feiyi.ui.view.fragment.PersonIntroduceFragment;
import com.melnotra.feiyi.ui.view.fragment.PersonMusicFragment;
import com.melnotra.feiyi.ui.view.fragment.PersonPicFragment;
import com.melnotra.feiyi.ui.view.fragment.PersonVideoHisFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ichperson_info)
public class ICHPersonInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    @ViewInject(R.id.activity_ichperson_info_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.activity_ichperson_info_rg)
    private RadioGroup radioGroup;
    @ViewInject(R.id.activity_ichperson_info_rb_introduce)
    private RadioButton rb_introduce;
    @ViewInject(R.id.activity_ichperson_info_rb_pic)
    private RadioButton rb_pic;
    @ViewInject(R.id.activity_ichperson_info_rb_video_his)
    private RadioButton rb_video_his;
    @ViewInject(R.id.activity_ichperson_info_rb_music)
    private RadioButton rb_music;
    @ViewInject(R.id.activity_ichperson_info_vp)
    private ViewPager vp;
    private int mOffset = 0;

    private int mScrollY = 0;
    @Override
    protected void initView(Bundle savedInstanceState) {
        initVp();
        // Alpha 0 makes the toolbar background fully transparent.
        toolbar.setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

    private void initVp() {
        radioGroup.setOnCheckedChangeListener(this);
        // The order added here fixes page indices 0 to 3, which both switch statements below must
        // match.
        List<BaseFragment> fgLists = new ArrayList<>();
        fgLists.add(new PersonIntroduceFragment());
        fgLists.add(new PersonPicFragment());
        fgLists.add(new PersonVideoHisFragment());
        fgLists.add(new PersonMusicFragment());

        Vp_Visit_Adapter visitDetail_vpAdapter = new Vp_Visit_Adapter(getSupportFragmentManager(), fgLists);
        vp.setAdapter(visitDetail_vpAdapter);
        // Page selections come back to onPageSelected to update the tab buttons.
        vp.setOnPageChangeListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setEvent() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Button ids not listed leave the pager unchanged; true makes the move a smooth scroll.
        switch (checkedId) {
            case R.id.activity_ichperson_info_rb_introduce:
                vp.setCurrentItem(0, true);
                break;
            case R.id.activity_ichperson_info_rb_pic:
                vp.setCurrentItem(1, true);
                break;
            case R.id.activity_ichperson_info_rb_video_his:
                vp.setCurrentItem(2, true);
                break;
            case R.id.activity_ichperson_info_rb_music:
                vp.setCurrentItem(3, true);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions outside 0 to 3 check no button.
        switch (position) {
            case 0:
                // Checking a button calls onCheckedChanged, which requests this same page again.
                rb_introduce.setChecked(true);
                break;
            case 1:
                rb_pic.setChecked(true);
                break;
            case 2:
                rb_video_his.setChecked(true);
                break;
            case 3:
                rb_music.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
