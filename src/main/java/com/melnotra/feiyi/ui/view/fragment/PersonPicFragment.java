/*
 * Builds a personal picture page with a vertical RecyclerView and a MagicIndicator tab strip of
 * four fixed section titles. init sets up the list with an adapter given null data, and initData
 * then builds the indicator, so the views bound by xUtils exist before either step runs. No
 * ViewPager is attached. Tapping a title drives the CommonNavigator directly, and a clip color
 * marks the selected title.
 */
package com.melnotra.feiyi.ui.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.PersonPicListAdpter;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_person_pic)
public class PersonPicFragment extends BaseFragment {
    @ViewInject(R.id.fragment_person_pic_rylv)
    private RecyclerView recyclerView;

    private PersonPicListAdpter adpter;

    @ViewInject(R.id.fragment_person_pic_indicator)
    private MagicIndicator magicIndicator;

    /**
     * Holds the titles that the navigator adapter reads for both its count and each title's text.
     */
    private List<String> stringList = new ArrayList<>();

    @Override
    protected void init(View view) {
        initRecyclerView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initMagicIndicator();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter starts with null data and gets no items from this fragment.
        adpter = new PersonPicListAdpter(getActivity(), null);
        recyclerView.setAdapter(adpter);
    }

    /**
     * 滑动指标器
     */
    private void initMagicIndicator() {
        // Clearing first keeps a repeated call from adding the four titles twice.
        stringList.clear();
        stringList.add("年代剪影");
        stringList.add("艺术生涯");
        stringList.add("社会活动");
        stringList.add("个人成就");
        magicIndicator.setBackgroundColor(Color.parseColor("#f0f0f0"));
        final CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Skim-over mode lets the title views change colors progressively as the strip scrolls,
        // rather than jumping.
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 when the list is null, and 4 after initMagicIndicator has filled it.
                return stringList == null ? 0 : stringList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(stringList.get(index));
                clipPagerTitleView.setTextColor(Color.parseColor("#666666"));
                clipPagerTitleView.setClipColor(Color.parseColor("#ff6600"));
                // Converts 12 dp to pixels, because the title text size here is given in pixels.
                clipPagerTitleView.setTextSize(DensityUtil.dip2px(12));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no ViewPager, the click selects the tapped index itself, and an
                        // offset of 0f marks the page as fully settled on that index.
                        commonNavigator.onPageSelected(index);
                        commonNavigator.onPageScrolled(index, 0f, 0);

                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no indicator is drawn under the titles, so only the clip
                // color shows which title is selected.
                return null;
            }
        });
        // The navigator is attached last, after its adapter is set, so the strip builds its title
        // views from the full list.
        magicIndicator.setNavigator(commonNavigator);
    }
}
