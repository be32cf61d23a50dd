/*
 * Tests the play tab, tab 4 of MainActivity, filled from the test server's data. openPlayTab waits
 * until the first museum title has text, which marks the data as loaded. The first test checks the
 * museum titles, the food image and the list sizes, then opens item 1 of the activity and school
 * lists, the second museum and the food image. It also maps each "more" row to its list screen.
 * The second test taps each of the three banner entries and expects the detail screen of its type,
 * showing its title.
 */
package com.melnotra.feiyi.ui.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.view.activity.CampaignDetailActivity;
import com.melnotra.feiyi.ui.view.activity.CampaignListActivity;
import com.melnotra.feiyi.ui.view.activity.FoodDetailActivity;
import com.melnotra.feiyi.ui.view.activity.ICHFoodActivity;
import com.melnotra.feiyi.ui.view.activity.ICHMuseumActivity;
import com.melnotra.feiyi.ui.view.activity.ICHSeminarActivity;
import com.melnotra.feiyi.ui.view.activity.MainActivity;
import com.melnotra.feiyi.ui.view.activity.MuseumDetailActivity;

import org.junit.Test;

/** The play tab (indexYwfy/getIndexYwfyDataList): banner, activities, schools, museums, food and their screens. */
public class PlayFragmentTest extends AppTestBase {

    private MainActivity main;
    private View tab;

    private void openPlayTab() {
        tab = openTab(4);
        main = (MainActivity) tab.getContext();
        waitFor(() -> text(tab, R.id.activity_ichplay_tv1_feiyiguan).length() > 0);
    }

    @Test
    public void playTabShowsItsSectionsAndOpensTheirScreens() {
        openPlayTab();
        assertEquals("河北省非遗展览馆", text(tab, R.id.activity_ichplay_tv1_feiyiguan));
        assertEquals("蔚县剪纸博物馆", text(tab, R.id.activity_ichplay_tv2_feiyiguan));
        assertEquals("保定老调艺术馆", text(tab, R.id.activity_ichplay_tv3_feiyiguan));
        assertTrue(tab.findViewById(R.id.activity_ichplay_iv3_food).isShown());
        assertEquals(5, count(tab, R.id.activity_ichplay_rylv_chuanxisuo));
        assertTrue(count(tab, R.id.activity_ichplay_rylv_activity) > 1);

        // Both lists are handled the same way: item 1's model is read before opening, and the
        // detail screen, a campaign or a museum, must show that item's title.
        for (int id : new int[]{R.id.activity_ichplay_rylv_activity, R.id.activity_ichplay_rylv_chuanxisuo}) {
            RecyclerView list = tab.findViewById(id);
            ImageModel item = (ImageModel) ((BaseRecyclerAdapter<?>) list.getAdapter()).getItemByIndex(1);
            Activity detail = openItem(list, 1);
            assertTrue(detail instanceof CampaignDetailActivity || detail instanceof MuseumDetailActivity);
            waitFor(() -> item.title.equals(text(detail, R.id.act_title)));
        }

        // The second museum image opens its detail directly, with the same title that tv2 showed
        // above.
        tap(tab.findViewById(R.id.activity_ichplay_iv2_feiyiguan));
        Activity museum = startNext(main);
        assertTrue(museum instanceof MuseumDetailActivity);
        waitFor(() -> "蔚县剪纸博物馆".equals(text(museum, R.id.act_title)));
        tap(tab.findViewById(R.id.activity_ichplay_iv3_food));
        Activity food = startNext(main);
        assertTrue(food instanceof FoodDetailActivity);
        waitFor(() -> shows(food.getWindow().getDecorView(), "槐茂酱菜"));

        // The more rows and the list screens are parallel arrays: the row at index i must start
        // the screen at index i.
        int[] more = {R.id.activity_ichplay_rl_activity, R.id.activity_ichplay_rl_chuanxisuo,
                R.id.activity_ichplay_rl_feiyiguan, R.id.activity_ichplay_rl_food};
        Class<?>[] lists = {CampaignListActivity.class, ICHSeminarActivity.class, ICHMuseumActivity.class, ICHFoodActivity.class};
        for (int i = 0; i < more.length; i++) {
            tap(tab.findViewById(more[i]));
            assertEquals(lists[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Each banner entry opens the detail screen of its favourType (TranClassUtils) with its own item. */
    @Test
    public void bannerEntriesOpenTheDetailOfTheirType() {
        openPlayTab();
        // The banner's first child is taken as its ViewPager, and its three pages line up with
        // screens and titles.
        ViewPager pages = (ViewPager) ((ViewGroup) tab.findViewById(R.id.activity_ichplay_banner)).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        Class<?>[] screens = {CampaignDetailActivity.class, MuseumDetailActivity.class, FoodDetailActivity.class};
        String[] titles = {"剪纸体验课", "蔚县剪纸博物馆", "驴肉火烧"};
        for (int i = 0; i < 3; i++) {
            tapBanner(tab.findViewById(R.id.activity_ichplay_banner), i);
            Activity detail = startNext(main);
            assertEquals(screens[i], detail.getClass());
            // Copied into a local because the lambda needs an effectively final value; titles[i]
            // with the loop variable i would not compile there.
            String title = titles[i];
            waitFor(() -> shows(detail.getWindow().getDecorView(), title));
        }
    }
}
