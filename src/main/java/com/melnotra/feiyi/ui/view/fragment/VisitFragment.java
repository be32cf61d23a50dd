/*
 * Pairs a two-button RadioGroup with a two-page ViewPager so that either one drives the other.
 * Page 0 holds the video fragment and page 1 the picture fragment. Checking a button moves the
 * pager to its page, and selecting a page, for example by swiping, checks the matching button.
 */
package com.melnotra.feiyi.ui.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.Vp_Visit_Adapter;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.fragment_visit)
public class VisitFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    @ViewInject(value = R.id.fragment_visit_rg)
    private RadioGroup radioGroup;

    @ViewInject(value = R.id.fragment_visit_rb_pic)
    private RadioButton rb_pic;
    @ViewInject(value = R.id.fragment_visit_rb_video)
    private RadioButton rb_video;

    @ViewInject(value = R.id.fragment_visit_vp)
    private ViewPager vp;

    public static VisitFragment newInstance() {
        Bundle args = new Bundle();

        VisitFragment fragment = new VisitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init(View view) {
        radioGroup.setOnCheckedChangeListener(this);
        List<BaseFragment> baseFragments = new ArrayList<>();
        // The order of insertion sets the page indices, video at 0 and picture at 1, and both
        // listeners below hard-code that mapping.
        ICH_videoFragment videoFragment = new ICH_videoFragment();
        baseFragments.add(videoFragment);
        ICH_picFragment picFragment = new ICH_picFragment();
        baseFragments.add(picFragment);

        // The pages are managed by the child fragment manager, so they are nested inside this
        // fragment rather than attached to the activity.
        Vp_Visit_Adapter adapter = new Vp_Visit_Adapter(getChildFragmentManager(), baseFragments);
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.fragment_visit_rb_pic:
                // The picture button maps to page 1 under the list order built in init. The true
                // argument animates the scroll.
                vp.setCurrentItem(1, true);

                break;
            case R.id.fragment_visit_rb_video:
                vp.setCurrentItem(0, true);
                break;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking a button here can fire onCheckedChanged, which then asks the pager for the page
        // that is already current.
        if (position == 0) {
            rb_video.setChecked(true);
        } else if (position == 1) {
            rb_pic.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
