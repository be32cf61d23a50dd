/*
 * Checks the news list and the news detail screen against the test server. The list opens with
 * five items, loads a sixth when dragged up, then reports no more data, and choosing the second
 * type shows its two items. A tapped row starts a screen and posts its item as a sticky
 * MessageEvent. detail() reads that event, checks that TranClassUtils maps the item's types to
 * ConsultationDetailActivity, and starts that screen, which then shows the posted item. Other
 * tests count praise on the button and in the server flags, and leave a detail before its held
 * request is released.
 */
package com.melnotra.feiyi.ui.view.activity;

import static com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivityTest.flags;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.News;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.utils.TranClassUtils;
import com.melnotra.feiyi.utils.network.JsonUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** News by type, paged; a news item's detail (ConsultationDetailActivity). */
public class NewsListActivityTest extends AppTestBase {

    @Test
    public void listsNewsByTypePageByPageAndShowsANewsDetail() {
        NewsListActivity a = open();
        assertEquals("非遗购物节开幕", rowTitle(a.recycler, 0));
        assertEquals(View.VISIBLE, a.recycler.getChildAt(0).findViewById(R.id.item_left_iv).getVisibility());
        // Dragging the spring view up by 300 pixels loads the next page; the second drag finds
        // nothing more and shows the empty-data toast.
        drag(a.springview, -300);
        waitFor(() -> count(a.recycler) == 6);
        drag(a.springview, -300);
        waitFor(() -> a.getString(R.string.load_data_empty).equals(ShadowToast.getTextOfLatestToast()));

        tapItem(a.findViewById(R.id.type_recycler), 1); // 活动报备
        waitFor(() -> count(a.recycler) == 2);
        assertEquals("龙舞大赛报备", rowTitle(a.recycler, 0));
        assertEquals(View.VISIBLE, a.recycler.getChildAt(0).findViewById(R.id.item_right_iv).getVisibility());

        tapItem(a.recycler, 0);
        // The row's own intent targets AppProjectDetailActivity; the detail is then checked on the
        // screen TranClassUtils picks for this item.
        assertEquals(AppProjectDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ConsultationDetailActivity d = detail();
        waitFor(() -> "龙舞大赛报备".contentEquals(d.act_title.getText()));
        assertEquals("2026-06-01", d.act_time.getText().toString());
        assertEquals("0", d.fabulous.getText().toString());
        // The body is loaded through loadDataWithBaseURL, so the shadow's last load holds the
        // item's HTML.
        assertTrue(shadowOf(d.web_view).getLastLoadDataWithBaseURL().data.contains("<p>龙舞大赛已完成报备。</p>"));
    }

    @Test
    public void praisingANewsItemCountsOnItsButtonAndOnTheServer() {
        login("demo", "123456");
        NewsListActivity a = open();
        tapItem(a.recycler, 0);
        ConsultationDetailActivity d = detail();
        // The count starts at 7 and the tag FALSE marks that this user has not yet praised the
        // item.
        waitFor(() -> "7".contentEquals(d.fabulous.getText()) && Boolean.FALSE.equals(d.fabulous.getTag()));
        tap(d.fabulous);
        waitFor(() -> "8".contentEquals(d.fabulous.getText()));
        // flags reads the item's stored state from the server; one praise sets praiseFlag true and
        // the count to 8.
        assertTrue(flags("n1").contains("\"praiseFlag\":true,\"collectionFlag\":false,\"praiseNum\":\"8\""));
        tap(d.fabulous);
        waitFor(() -> "7".contentEquals(d.fabulous.getText()));
        assertTrue(flags("n1").contains("\"praiseFlag\":false,\"collectionFlag\":false,\"praiseNum\":\"7\""));
    }

    @Test
    public void leavingANewsDetailBeforeItArrivesShowsNoError() {
        NewsListActivity a = open();
        tapItem(a.recycler, 0);
        // Holds the detail request so the screen can be torn down before its answer arrives.
        server.holdNext("extractInformation/getDetail");
        ActivityController<ConsultationDetailActivity> screen = Robolectric.buildActivity(ConsultationDetailActivity.class,
                new Intent(QXApplication.getContext(), ConsultationDetailActivity.class)).setup();
        screen.pause().stop().destroy();
        server.release();
        // Once released, the late answer still fills the destroyed screen's title, and no service
        // error toast may appear.
        waitFor(() -> "非遗购物节开幕".contentEquals(screen.get().act_title.getText()));
        assertNotEquals(a.getString(R.string.service_error), ShadowToast.getTextOfLatestToast());
    }

    /** As MainFragment's news tile opens it. */
    private static NewsListActivity open() {
        NewsListActivity a = start(NewsListActivity.class, new Intent(QXApplication.getContext(), NewsListActivity.class));
        // The first page shows five items.
        waitFor(() -> count(a.recycler) == 5);
        return a;
    }

    /** The item the list posted, opened where TranClassUtils sends its favourType (home banner, collections). */
    private static ConsultationDetailActivity detail() {
        // The sticky event posted by the tapped row carries the item as JSON in msg.
        News news = JsonUtil.requestJSONClazz(EventBus.getDefault().getStickyEvent(MessageEvent.class).msg, News.class);
        assertEquals(ConsultationDetailActivity.class, TranClassUtils.tranClassActiy(news.favourType, news.type));
        return start(ConsultationDetailActivity.class, new Intent(QXApplication.getContext(), ConsultationDetailActivity.class));
    }
}
