/*
 * Pager adapter that serves Fragments straight from the list given to the constructor, so page i
 * is list item i.
 */
package com.melnotra.feiyi.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melnotra.feiyi.ui.view.BaseClasses.BaseFragment;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器，页序即列表顺序。
 */
public class Vp_Visit_Adapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public Vp_Visit_Adapter(FragmentManager fm, List<BaseFragment> fragments) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed
        // state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages. getItem has no such check and is only called for
        // positions below this count.
        return fragments == null ? 0 : fragments.size();
    }
}
