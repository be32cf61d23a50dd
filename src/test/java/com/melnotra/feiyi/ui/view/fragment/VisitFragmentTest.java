/*
 * Drives the visit tab's two pages, video exhibitions and picture exhibitions, under Robolectric.
 * The first test opens a video exhibition and checks that a clip is handed out as an ACTION_VIEW
 * intent. It then opens a picture exhibition and its image viewer. The second test checks that the
 * pager and the two radio buttons follow each other. It also pages the picture list with pull-up
 * and pull-down drags, loading more up to the server's total and refreshing back to the first
 * page.
 */
package com.melnotra.feiyi.ui.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.view.activity.ExhibitionDetailActivity;
import com.melnotra.feiyi.ui.view.activity.ImageVpActivity;
import com.melnotra.feiyi.ui.view.activity.VideoVisitActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The visit tab's video and picture exhibitions (exhibitionHall/getList) and their detail screens. */
public class VisitFragmentTest extends AppTestBase {

    /**
     * Tab index 3 is the visit tab. Both lists are waited for, since each loads on its own and the
     * tests read both.
     */
    private View visitTab() {
        View tab = openTab(3);
        waitFor(() -> count(tab, R.id.fragment_ich_video_rylv) > 0 && count(tab, R.id.fragment_ich_pic_rylv) > 0);
        return tab;
    }

    @Test
    public void visitTabOpensVideoAndPictureExhibitions() {
        View tab = visitTab();
        assertEquals(3, count(tab, R.id.fragment_ich_video_rylv));
        Activity video = openItem(tab.findViewById(R.id.fragment_ich_video_rylv), 0);
        assertTrue(video instanceof VideoVisitActivity);
        View videoRoot = video.getWindow().getDecorView();
        // The video screen's list loads after it starts, so the test waits for its 3 rows; the
        // back view carries the exhibition title.
        waitFor(() -> count(videoRoot, R.id.act_recycler) == 3);
        assertEquals("剪纸技艺纪录片", text(video, R.id.back));
        tapItem(video.findViewById(R.id.act_recycler), 1);
        // Row 1 is not played in the app: an ACTION_VIEW intent hands the clip's URL under the
        // test server's root to another app. Robolectric's getNextStartedActivity removes the
        // intent it returns.
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(server.root() + "/media/e8-1.mp4", play.getDataString());

        // Clicking the picture radio must move the pager to page 1, where the picture list is on
        // screen to be tapped.
        tab.findViewById(R.id.fragment_visit_rb_pic).performClick();
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.fragment_visit_vp)).getCurrentItem());
        Activity pictures = openItem(tab.findViewById(R.id.fragment_ich_pic_rylv), 1);
        assertTrue(pictures instanceof ExhibitionDetailActivity);
        View picturesRoot = pictures.getWindow().getDecorView();
        waitFor(() -> count(picturesRoot, R.id.act_recycler) == 2);
        assertEquals("内画山水", text(pictures, R.id.act_title));
        assertEquals("作者：王习三", text(pictures, R.id.act_author));
        assertEquals("获奖情况：金奖", text(pictures, R.id.act_prize));
        // Row 1 opens the viewer with detailId e2; its pager has 2 pages and starts at 1/2.
        Activity gallery = openItem(pictures.findViewById(R.id.act_recycler), 1);
        assertTrue(gallery instanceof ImageVpActivity);
        assertEquals("e2", gallery.getIntent().getStringExtra("detailId"));
        waitFor(() -> "1/2".equals(text(gallery, R.id.activity_image_page)));
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.activity_image_vp)).getAdapter().getCount());
    }

    /** The pager follows the radio buttons both ways; the picture list pages itself up to its total. */
    @Test
    public void pagerFollowsTheRadiosAndThePictureListPagesToItsTotal() {
        View tab = visitTab();
        ViewPager pager = tab.findViewById(R.id.fragment_visit_vp);
        // Moving the pager checks the picture radio, and clicking the video radio moves the pager
        // back to page 0.
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) tab.findViewById(R.id.fragment_visit_rb_pic)).isChecked());
        tab.findViewById(R.id.fragment_visit_rb_video).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Back on the picture page so the drags below reach the picture list's refresh view.
        pager.setCurrentItem(1);

        // The first page shows 5 of 7 exhibitions. A pull-up of 600 px loads the other 2. Another
        // pull-up finds the total reached and only toasts that there is no more data. A pull-down
        // refreshes back to the first 5, and a further pull-up loads to 7 again, so a refresh must
        // also reset the paging.
        assertEquals(5, count(tab, R.id.fragment_ich_pic_rylv));
        ViewGroup refresh = tab.findViewById(R.id.fragment_ich_pic_refresh);
        drag(refresh, -600);
        waitFor(() -> count(tab, R.id.fragment_ich_pic_rylv) == 7);
        drag(refresh, -600);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        drag(refresh, 600);
        waitFor(() -> count(tab, R.id.fragment_ich_pic_rylv) == 5);
        drag(refresh, -600);
        waitFor(() -> count(tab, R.id.fragment_ich_pic_rylv) == 7);
    }
}
