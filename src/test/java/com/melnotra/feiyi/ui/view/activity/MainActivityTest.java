/*
 * Checks the home activity's tab bar, the home fragment's scroll callback, and the banner event
 * that switches tabs. tab finds a fragment by class among those the fragment manager holds.
 * titleAlpha reads the alpha byte of the title bar's plain-colour background, which the tests
 * compare before and after scrolling the home page far down. The second test repeats the scroll
 * after the activity is recreated, to check that the callback reaches the new activity.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.view.fragment.MainFragment;
import com.melnotra.feiyi.ui.view.fragment.PhotoFragment;
import com.melnotra.feiyi.ui.view.fragment.PlayFragment;
import com.melnotra.feiyi.ui.view.fragment.SpecialFragment;
import com.melnotra.feiyi.ui.view.fragment.VisitFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The five home tabs, the tab event of the home banner, My Center, the scroll callback. */
public class MainActivityTest extends AppTestBase {

    /**
     * Listed in the same order as the radio buttons of main_tab_rg, so TABS[i] belongs to
     * tabs.getChildAt(i).
     */
    private static final Class<?>[] TABS = {MainFragment.class, PhotoFragment.class, SpecialFragment.class,
            VisitFragment.class, PlayFragment.class};

    /** The shown fragment of a type (fragments are added when their tab is first shown). */
    private static Fragment tab(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        // Null before a tab's first showing; the tab loop guards for this with f != null.
        return null;
    }

    private static int titleAlpha(Activity main) {
        // The background must be a ColorDrawable or the cast fails. >>> 24 keeps the top byte:
        // 0x80FFFFFF gives 128, and the unsigned shift makes an opaque colour 255 rather than -1.
        return ((ColorDrawable) main.findViewById(R.id.main_title_bar).getBackground()).getColor() >>> 24;
    }

    @Test
    public void fiveTabsInEventOrderAndHomeBannerSwitchesToVisit() {
        MainActivity main = launch();
        Fragment home = tab(main, MainFragment.class);
        RecyclerView persons = home.getView().findViewById(R.id.fragment_main_ry_ich_person);
        waitFor(() -> persons.getAdapter().getItemCount() > 0);

        RadioGroup tabs = main.findViewById(R.id.main_tab_rg);
        // Clicking from the last tab back to the first shows every tab once, so all five fragments
        // exist by the end, and the loop finishes on home with its title bar shown.
        for (int i = TABS.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            waitFor(() -> true);
            for (Class<?> type : TABS) {
                Fragment f = tab(main, type);
                // Exactly the clicked tab's fragment is visible; the class name in the message
                // tells which one failed.
                assertEquals(type.getSimpleName(), type == TABS[i], f != null && f.isVisible());
            }
            assertEquals(i == 0, main.findViewById(R.id.main_title_bar).isShown());
            // 首页隐藏时头条停止翻动，再显示时恢复
            assertEquals(i == 0, ((ViewFlipper) home.getView().findViewById(R.id.fragment_main_vf)).isFlipping());
        }
        assertEquals(5, main.getSupportFragmentManager().getFragments().size());

        // 首页滚动经 MainFragmentCallBack 让标题栏渐显
        assertEquals(0, titleAlpha(main));
        ((NestedScrollView) home.getView().findViewById(R.id.fragment_main_scrollView)).scrollTo(0, 10000);
        // Scrolling to y 10000 takes the title bar from alpha 0 to 255, fully opaque.
        assertEquals(255, titleAlpha(main));

        // 轮播第 3 张（data.json 的 nehType "2"）发出 MessageHomeTabEvent(3)，切到看非遗
        tapBanner(home.getView().findViewById(R.id.fragment_main_banner), 2);
        waitFor(() -> tab(main, VisitFragment.class).isVisible());
        assertTrue(((RadioButton) tabs.getChildAt(3)).isChecked());
        assertTrue(home.isHidden());
        // The tab switch happens inside the activity; no other activity is started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.main_my_center).performClick();
        // My Center is a separate activity, not a tab, so its button starts a new activity.
        assertEquals(MyCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A recreated MainActivity: the home scrolls the new activity's title bar (the newest newInstance's callback). */
    @Test
    public void recreatedMainTakesTheHomesScrollCallback() {
        // setup runs the activity through create, start and resume. recreate then replaces it, so
        // get below returns the new instance whose title bar must follow the home scroll.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        MainActivity main = controller.get();
        Fragment home = tab(main, MainFragment.class);
        ((NestedScrollView) home.getView().findViewById(R.id.fragment_main_scrollView)).scrollTo(0, 10000);
        assertEquals(255, titleAlpha(main));
        // Takes the activity down to destroyed so it does not stay live after the test.
        controller.pause().stop().destroy();
    }
}
