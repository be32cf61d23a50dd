/*
 * Tests the inheritor list: a category strip on top and a list below that shows five at first and
 * loads more when the spring view is dragged up. Picking a category replaces the rows. Tapping a
 * row starts AppProjectDetailActivity and leaves the row as a sticky event, which the test reads
 * back for its detail id.
 */
package com.melnotra.feiyi.ui.view.activity;

import static com.melnotra.feiyi.ui.view.activity.ICHProjectListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Inheritors by category, five a page, each opening the web detail. */
public class ICHPersonListActivityTest extends AppTestBase {

    @Test
    public void listsInheritorsByCategoryPageByPageAndOpensTheDetail() {
        // MainFragment's inheritor tile: openActivity(ICHPersonListActivity.class)
        ICHPersonListActivity a = start(ICHPersonListActivity.class, new Intent(QXApplication.getContext(), ICHPersonListActivity.class));
        waitFor(() -> count(a.recycler) == 5);
        assertEquals("国家级", rowTitle(a.activity_title_ryl, 1));
        assertEquals("周淑英", rowTitle(a.recycler, 0));
        // Dragging up loads page two, which holds one more inheritor. A further drag finds none
        // and shows the load-empty toast with six rows kept.
        drag(a.springview, -300);
        waitFor(() -> count(a.recycler) == 6);
        drag(a.springview, -300);
        waitFor(() -> a.getString(R.string.load_data_empty).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, count(a.recycler));

        tapItem(a.activity_title_ryl, 2); // 省级
        // The chosen category replaces the list with its own two rows.
        waitFor(() -> count(a.recycler) == 2);
        assertEquals("曹光华", rows(a.recycler).get(1).title);
        tapItem(a.recycler, 1);
        assertEquals(AppProjectDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The text of the sticky event must name the tapped row's detail id, i4.
        assertTrue(EventBus.getDefault().getStickyEvent(MessageEvent.class).msg.contains("detailId: 'i4'"));
    }
}
