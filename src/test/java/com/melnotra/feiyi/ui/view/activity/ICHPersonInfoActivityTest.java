/*
 * Checks that the four radio tabs of the inheritor profile and its ViewPager stay in step both
 * ways: a tab click moves the pager, and a page change checks the matching tab. The pager creates
 * fragment views lazily, so page scans the support fragment manager until the wanted fragment has
 * a view. On the pictures page, findTitle locates indicator titles by text so that their highlight
 * colours can be compared after a tap.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.view.fragment.PersonMusicFragment;
import com.melnotra.feiyi.ui.view.fragment.PersonPicFragment;

import org.junit.Test;

/** The inheritor profile's four tabs and pages move together; the pictures page has its own titles. */
public class ICHPersonInfoActivityTest extends AppTestBase {

    @Test
    public void tabsAndPagesFollowEachOther() {
        ICHPersonInfoActivity person = start(ICHPersonInfoActivity.class, new Intent(QXApplication.getContext(), ICHPersonInfoActivity.class));
        ViewPager pages = person.findViewById(R.id.activity_ichperson_info_vp);
        // The pager holds four pages, one per tab, and the introduce tab starts out checked.
        assertEquals(4, pages.getAdapter().getCount());
        assertTrue(((RadioButton) person.findViewById(R.id.activity_ichperson_info_rb_introduce)).isChecked());

        person.findViewById(R.id.activity_ichperson_info_rb_music).performClick();
        // Clicking the music tab moves the pager to its last page, index 3.
        assertEquals(3, pages.getCurrentItem());
        // The fragment's view exists only after the pager has built it, so the test waits before
        // reading it.
        waitFor(() -> page(person, PersonMusicFragment.class) != null);
        RecyclerView music = page(person, PersonMusicFragment.class).findViewById(R.id.fragment_person_music_rylv);
        assertEquals(4, music.getAdapter().getItemCount()); // a header and three pieces

        pages.setCurrentItem(1);
        // Going the other way, setting page 1 checks the pictures tab.
        assertTrue(((RadioButton) person.findViewById(R.id.activity_ichperson_info_rb_pic)).isChecked());
        waitFor(() -> page(person, PersonPicFragment.class) != null);
        ViewGroup indicator = page(person, PersonPicFragment.class).findViewById(R.id.fragment_person_pic_indicator);
        TextView third = findTitle(indicator, "社会活动");
        third.performClick();
        // After the click, the tapped title turns #ff6600 while another title stays #666666, so
        // only the selected title is highlighted.
        assertEquals(Color.parseColor("#ff6600"), third.getCurrentTextColor());
        assertEquals(Color.parseColor("#666666"), findTitle(indicator, "年代剪影").getCurrentTextColor());
    }

    /** The view of the pager's fragment of that class, once it has one. */
    private static View page(ICHPersonInfoActivity person, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of that class that already has one. It returns
        // null while the pager has not built it, which lets waitFor poll on it.
        for (Fragment f : person.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose text equals title, descending into nested groups.
     * The first match in child order wins, and null means no match anywhere below group.
     */
    private static TextView findTitle(ViewGroup group, String title) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView && title.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                return (TextView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                TextView found = findTitle((ViewGroup) group.getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }
}
