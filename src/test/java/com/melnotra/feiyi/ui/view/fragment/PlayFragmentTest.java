package com.melnotra.feiyi.ui.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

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

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** J7: the play tab (indexYwfy/getIndexYwfyDataList): banner, activities, schools, museums, food and their screens. */
public class PlayFragmentTest extends AppTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainActivity main;
    private View tab;

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private void openPlayTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        main = c.get();
        ((RadioGroup) main.findViewById(R.id.main_tab_rg)).getChildAt(4).performClick();
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 2);
        tab = main.getSupportFragmentManager().getFragments().get(1).getView();
        waitFor(() -> text(tab, R.id.activity_ichplay_tv1_feiyiguan).length() > 0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private RecyclerView list(int id) {
        RecyclerView rv = tab.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 4000, rv.getMeasuredHeight());
        return rv;
    }

    /** Starts the screen the app asked for last. */
    @SuppressWarnings("unchecked")
    private Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        opened.add(c);
        return c.get();
    }

    /** A tap on a view bound with xUtils @Event, which drops a click within 300 ms of the one before. */
    private static void click(View view) throws InterruptedException {
        Thread.sleep(310);
        view.performClick();
    }

    private static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView(), new ArrayList<>()).contains(text);
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void playTabShowsItsSectionsAndOpensTheirScreens() throws Exception {
        openPlayTab();
        assertEquals("河北省非遗展览馆", text(tab, R.id.activity_ichplay_tv1_feiyiguan));
        assertEquals("蔚县剪纸博物馆", text(tab, R.id.activity_ichplay_tv2_feiyiguan));
        assertEquals("保定老调艺术馆", text(tab, R.id.activity_ichplay_tv3_feiyiguan));
        assertTrue(tab.findViewById(R.id.activity_ichplay_iv3_food).isShown());
        assertEquals(5, list(R.id.activity_ichplay_rylv_chuanxisuo).getAdapter().getItemCount());
        assertTrue(list(R.id.activity_ichplay_rylv_activity).getAdapter().getItemCount() > 1);

        for (int id : new int[]{R.id.activity_ichplay_rylv_activity, R.id.activity_ichplay_rylv_chuanxisuo}) {
            ImageModel item = (ImageModel) ((BaseRecyclerAdapter<?>) list(id).getAdapter()).getItemByIndex(1);
            list(id).findViewHolderForAdapterPosition(1).itemView.performClick();
            Activity detail = next();
            assertTrue(detail instanceof CampaignDetailActivity || detail instanceof MuseumDetailActivity);
            waitFor(() -> item.title.equals(text(detail.getWindow().getDecorView(), R.id.act_title)));
        }

        click(tab.findViewById(R.id.activity_ichplay_iv2_feiyiguan));
        Activity museum = next();
        assertTrue(museum instanceof MuseumDetailActivity);
        waitFor(() -> "蔚县剪纸博物馆".equals(text(museum.getWindow().getDecorView(), R.id.act_title)));
        click(tab.findViewById(R.id.activity_ichplay_iv3_food));
        Activity food = next();
        assertTrue(food instanceof FoodDetailActivity);
        waitFor(() -> shows(food, "槐茂酱菜"));

        int[] more = {R.id.activity_ichplay_rl_activity, R.id.activity_ichplay_rl_chuanxisuo,
                R.id.activity_ichplay_rl_feiyiguan, R.id.activity_ichplay_rl_food};
        Class<?>[] lists = {CampaignListActivity.class, ICHSeminarActivity.class, ICHMuseumActivity.class, ICHFoodActivity.class};
        for (int i = 0; i < more.length; i++) {
            click(tab.findViewById(more[i]));
            assertEquals(lists[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Each banner entry opens the detail screen of its favourType (TranClassUtils) with its own item. */
    @Test
    public void bannerEntriesOpenTheDetailOfTheirType() throws Exception {
        openPlayTab();
        ViewPager pages = (ViewPager) ((ViewGroup) tab.findViewById(R.id.activity_ichplay_banner)).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        Class<?>[] screens = {CampaignDetailActivity.class, MuseumDetailActivity.class, FoodDetailActivity.class};
        String[] titles = {"剪纸体验课", "蔚县剪纸博物馆", "驴肉火烧"};
        for (int i = 0; i < 3; i++) {
            pages.setCurrentItem(i, false);
            waitFor(() -> true);
            for (int c = 0; c < pages.getChildCount(); c++) {
                if (pages.getChildAt(c).getLeft() == pages.getScrollX()) pages.getChildAt(c).performClick();
            }
            Activity detail = next();
            assertEquals(screens[i], detail.getClass());
            String title = titles[i];
            waitFor(() -> shows(detail, title));
        }
    }
}
