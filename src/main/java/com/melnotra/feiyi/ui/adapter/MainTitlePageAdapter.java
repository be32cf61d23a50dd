/*
 * Provides two fixed pages of shortcut icons for a ViewPager, each icon opening a section of the
 * app. Both pages are inflated once in the constructor and then reused. instantiateItem makes this
 * adapter the click listener for the requested page's icons and attaches the stored view, and
 * destroyItem detaches it again. onClick maps the tapped icon's id to the activity to open, using
 * the BaseActivity passed to the constructor.
 */
package com.melnotra.feiyi.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.ui.view.activity.CampaignListActivity;
import com.melnotra.feiyi.ui.view.activity.ICHFoodActivity;
import com.melnotra.feiyi.ui.view.activity.ICHMuseumActivity;
import com.melnotra.feiyi.ui.view.activity.ICHSeminarActivity;
import com.melnotra.feiyi.ui.view.activity.JoinICHActivity;
import com.melnotra.feiyi.ui.view.activity.NewsListActivity;

import java.util.ArrayList;
import java.util.List;

public class MainTitlePageAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Holds the two page views for the adapter's whole lifetime; the size of this list is the page
     * count.
     */
    private List<View> viewList = new ArrayList<>();
    BaseActivity mActivity;

    public MainTitlePageAdapter(BaseActivity activity) {
        this.mActivity = activity;
        // The order matters. Index 0 is the page with the join, activity, guan and new icons, and
        // index 1 is the page with the food and chuanxisuo icons.
        viewList.add(View.inflate(activity, R.layout.item_main_title_vp, null));
        viewList.add(View.inflate(mActivity, R.layout.item_main_title_vp_sec, null));
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Any position other than 0 gets the second page; since getCount returns 2, that can only
        // be position 1.
        if (position == 0) {
            View view = viewList.get(0);
            ImageView join = view.findViewById(R.id.item_main_title_ich_join);
            ImageView activity = view.findViewById(R.id.item_main_title_ich_activity);
            ImageView guan = view.findViewById(R.id.item_main_title_ich_guan);
            ImageView news = view.findViewById(R.id.item_main_title_ich_new);

            // Listeners are set again each time the page is instantiated; setting the same
            // listener again has no further effect.
            join.setOnClickListener(this);
            activity.setOnClickListener(this);
            guan.setOnClickListener(this);
            news.setOnClickListener(this);
            // The same View object is added on every instantiation, so destroyItem must have
            // removed it first; Android refuses to add a View that still has a parent.
            container.addView(view);
            return view;
        } else {

            View view2 = viewList.get(1);
            ImageView food = view2.findViewById(R.id.item_main_title_ich_food);
            ImageView chuanxisuo = view2.findViewById(R.id.item_main_title_ich_chuanxisuo);

            food.setOnClickListener(this);
            chuanxisuo.setOnClickListener(this);
            container.addView(view2);
            return view2;
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaching the page here is what allows instantiateItem to attach the same stored view
        // again later.
        container.removeView((View) object);
    }

    /**
     * 美食 food
     * 传习所 chuanxisuo
     * <p>
     * 参与ICH join
     * 非遗活动 activity
     * 各地非遗馆 guan
     * 新闻网讯 new
     */

    @Override
    public void onClick(View v) {
        // Ids not listed below fall through and do nothing.
        switch (v.getId()) {
            case R.id.item_main_title_ich_activity:
                mActivity.openActivity(CampaignListActivity.class);
                break;
            case R.id.item_main_title_ich_chuanxisuo:
                mActivity.openActivity(ICHSeminarActivity.class);
                break;
            case R.id.item_main_title_ich_food:
                mActivity.openActivity(ICHFoodActivity.class);
                break;
            case R.id.item_main_title_ich_guan:
                mActivity.openActivity(ICHMuseumActivity.class);
                break;
            case R.id.item_main_title_ich_join:
                mActivity.openActivity(JoinICHActivity.class);
                break;
            case R.id.item_main_title_ich_new:
                mActivity.openActivity(NewsListActivity.class);
                break;
        }
    }
}
