/*
 * Tests the project list by category: eleven category entries, projects five a page loaded by
 * dragging up, and a tap that posts the project as a sticky event and starts the web detail. Other
 * tests cover an empty category that swaps the list for an empty view, a failed load-more that
 * keeps the rows and can be retried, and a slow load-more of one category whose reply must not
 * land in the category picked meanwhile. The static rows helper reads the adapter's data list and
 * is also used by ICHPersonListActivityTest.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.recycler.MultiItemTypeAdapter;
import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.BaseModel;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Projects by category, five a page, each opening the web detail. */
public class ICHProjectListActivityTest extends AppTestBase {

    @Test
    public void listsProjectsByCategoryPageByPageAndOpensTheDetail() {
        // MainFragment's project tile: openActivity(ICHProjectListActivity.class)
        ICHProjectListActivity a = start(ICHProjectListActivity.class, new Intent(QXApplication.getContext(), ICHProjectListActivity.class));
        waitFor(() -> count(a.recycler) == 5);
        // Eleven category entries, and the first one lists every project.
        assertEquals(11, a.activity_title_ryl.getAdapter().getItemCount());
        assertEquals("全部", rowTitle(a.activity_title_ryl, 0));
        assertEquals("蔚县剪纸", rowTitle(a.recycler, 0));

        drag(a.springview, -300);
        // Page two adds four projects, going from 5 to 9, so the first category holds nine in all.
        waitFor(() -> count(a.recycler) == 9);
        assertEquals("梁祝传说", rows(a.recycler).get(8).title);
        drag(a.springview, -300);
        waitFor(() -> QXApplication.getContext().getString(R.string.no_move_data).equals(ShadowToast.getTextOfLatestToast()));
        // A third page brings nothing: the no-more-data toast appears and the count stays at 9.
        assertEquals(9, count(a.recycler));

        tapItem(a.activity_title_ryl, 5); // 传统美术
        waitFor(() -> count(a.recycler) == 1);
        assertEquals("蔚县剪纸", rows(a.recycler).get(0).title);

        tapItem(a.recycler, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AppProjectDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(EventBus.getDefault().getStickyEvent(MessageEvent.class).msg.contains("detailId: 'p1'"));
    }

    @Test
    public void aCategoryWithoutProjectsShowsEmptyAndTheNextCategoryReplacesTheRows() {
        ICHProjectListActivity a = start(ICHProjectListActivity.class);
        waitFor(() -> count(a.recycler) == 5);
        tapItem(a.activity_title_ryl, 8); // 传统体育、游艺与杂技: none
        // An empty category hides the spring view and shows the empty-data text in the linear view
        // instead.
        waitFor(() -> a.springview.getVisibility() == View.GONE);
        assertTrue(shows(a.linear, a.getString(R.string.empty_data_list)));

        tapItem(a.activity_title_ryl, 2); // 传统音乐
        // A non-empty category brings the spring view back with only its own row.
        waitFor(() -> a.springview.getVisibility() == View.VISIBLE);
        assertEquals(1, count(a.recycler));
        assertEquals("古琴艺术", rows(a.recycler).get(0).title);
    }

    @Test
    public void aFailedLoadMoreKeepsTheRowsAndAsksForTheSamePageAgain() {
        ICHProjectListActivity a = start(ICHProjectListActivity.class);
        waitFor(() -> count(a.recycler) == 5);
        // failNext makes the next getList call fail, so this drag's page-two request ends in the
        // no-response toast.
        server.failNext("project/getList");
        drag(a.springview, -300);
        waitFor(() -> a.getString(R.string.the_server_no_respond).equals(ShadowToast.getTextOfLatestToast()));
        // The list stays shown with its five rows and is not swapped for an error view.
        assertTrue(a.springview.isShown());
        assertEquals(5, count(a.recycler));
        drag(a.springview, -300);
        // The retry asks for page two again, so rows 5 to 8 arrive and the total is nine; no page
        // is skipped.
        waitFor(() -> count(a.recycler) == 9);
        assertEquals("梁祝传说", rows(a.recycler).get(8).title);
    }

    @Test
    public void aLateLoadMoreOfTheCategoryLeftStaysOutOfTheNextCategory() {
        ICHProjectListActivity a = start(ICHProjectListActivity.class);
        waitFor(() -> count(a.recycler) == 5);
        // holdNext keeps the next getList reply pending until release, like a slow network.
        server.holdNext("project/getList");
        drag(a.springview, -300); // 全部's page 2 on a slow network
        waitFor(server::holding);
        tapItem(a.activity_title_ryl, 5); // 传统美术
        // The category change loads its own first page while the old request is still held.
        waitFor(() -> count(a.recycler) == 1);
        // The held page-two reply of the previous category is released now, after the switch.
        server.release();
        drag(a.springview, -300);
        waitFor(() -> a.getString(R.string.no_move_data).equals(ShadowToast.getTextOfLatestToast()));
        // Still one row of the new category: the late reply was not appended, and the next page
        // request for this category found nothing.
        assertEquals(1, count(a.recycler));
        assertEquals("蔚县剪纸", rows(a.recycler).get(0).title);
    }

    @SuppressWarnings("unchecked")
    static List<BaseModel> rows(RecyclerView list) {
        // The cast assumes the list's adapter is a MultiItemTypeAdapter of BaseModel; getDatas
        // gives the rows it currently holds.
        return ((MultiItemTypeAdapter<BaseModel>) list.getAdapter()).getDatas();
    }
}
