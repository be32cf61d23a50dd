/*
 * Feeds a view pager with fragments and tab titles that are supplied after construction.
 * setFramgmentList must be called before the pager queries the adapter, since getItem and getCount
 * read that list directly.
 */
package com.melnotra.feiyi.ui.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.melnotra.feiyi.ui.view.BaseClasses.BaseFragment;

import java.util.List;

public class FramgmentAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> mList;
    private String[] titles;

    public FramgmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFramgmentList(List<BaseFragment> list) {
        this.mList = list;
    }

    public void setPagetTitlePage(String[] titles) {
        this.titles = titles;
    }

    @Override
    public BaseFragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of the titles array fall back to the index as text, so with two
        // titles the third page is titled "2".
        if (position < titles.length) {
            return titles[position];
        } else {
            return position + "";
        }
    }
}
