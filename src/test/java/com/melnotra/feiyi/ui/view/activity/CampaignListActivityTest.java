/*
 * Covers CampaignListActivity and the CampaignDetailActivity that a row opens. open waits for a
 * first page of five rows. Pulling the refresh layout loads one more row, and the next pull shows
 * that no more data exists. The first test checks the detail's fields, web body, map intent
 * extras, phone sheet and share. The second toggles collect and praise after login. The third
 * fails one page request and checks that the next pull retries it.
 */
package com.melnotra.feiyi.ui.view.activity;

import static com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivityTest.flags;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The activities list, paged, and an activity's detail with its map, call and share. */
public class CampaignListActivityTest extends AppTestBase {

    @Test
    public void listsActivitiesAndOpensOneWithMapCallAndShare() {
        CampaignListActivity a = open();
        RecyclerView list = a.findViewById(R.id.activity_campaign_rylv);
        assertEquals("剪纸体验课", rowTitle(list, 0));
        // Dragging the refresh layout up by 300 pixels triggers loading the next page.
        drag(a.findViewById(R.id.activity_campaign_refresh), -300);
        waitFor(() -> count(list) == 6);
        drag(a.findViewById(R.id.activity_campaign_refresh), -300);
        // The list has six items in all, so the second pull only shows the no-more-data toast.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        CampaignDetailActivity d = detail(a, 1);
        waitFor(() -> "昆曲欣赏会".contentEquals(d.act_title.getText()));
        assertEquals("苏州昆剧院", d.act_map.getText().toString());
        assertEquals("主办单位：昆剧院", d.act_sponsor.getText().toString());
        assertEquals("活动时间：2027-12-01至2027-12-31", d.act_time.getText().toString());
        // The body is loaded as data with a base URL, not as a page URL, so it is read from
        // getLastLoadDataWithBaseURL.
        assertTrue(shadowOf(d.web_view).getLastLoadDataWithBaseURL().data.contains("<p>提前十分钟入场。</p>"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, d.web_view.getSettings().getMixedContentMode());

        tap(d.act_map);
        Intent map = shadowOf(d).getNextStartedActivity();
        assertEquals(AppMapActivity.class.getName(), map.getComponent().getClassName());
        // The extra keys are written as literal strings here, which also pins the names
        // AppMapActivity reads.
        assertEquals(server.root() + "/map?latitude=31.299&longitude=120.585", map.getStringExtra("key_map_url"));
        assertEquals("苏州昆剧院", map.getStringExtra("key_map_address_name"));

        tap(d.findViewById(R.id.act_phone));
        // The first item of the phone sheet stands for the venue's number.
        find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
        assertEquals("tel:0512-66660002", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        tap(d.findViewById(R.id.shard));
        UMWeb web = sharedPage();
        assertEquals(server.root() + "/h5/detail?id=a2", web.getUrl());
        assertEquals("昆曲欣赏会", web.getTitle());
    }

    @Test
    public void collectAndPraiseAskForLoginThenToggleOnTheServer() {
        CampaignDetailActivity d = detail(open(), 0);
        waitFor(() -> "剪纸体验课".contentEquals(d.act_title.getText()));
        tap(d.collection);
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        login("demo", "123456");
        tap(d.collection);
        waitFor(() -> Boolean.TRUE.equals(d.collection.getTag()));
        // After login the first collect tap shows the collect-success toast.
        assertEquals(d.getString(R.string.collection_sucess), ShadowToast.getTextOfLatestToast());
        tap(d.fabulous);
        waitFor(() -> Boolean.TRUE.equals(d.fabulous.getTag()));
        // Praise and collect are stored apart on the server, so turning collect off next leaves
        // praiseFlag true.
        assertTrue(flags("a1").contains("\"praiseFlag\":true,\"collectionFlag\":true"));
        tap(d.collection);
        waitFor(() -> Boolean.FALSE.equals(d.collection.getTag()));
        assertTrue(flags("a1").contains("\"praiseFlag\":true,\"collectionFlag\":false"));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        CampaignListActivity a = open();
        RecyclerView list = a.findViewById(R.id.activity_campaign_rylv);
        // Only the next activity/getList request fails, and later ones are answered normally.
        server.failNext("activity/getList");
        drag(a.findViewById(R.id.activity_campaign_refresh), -300);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The failed page adds no rows, so the count stays at the first page's five.
        assertEquals(5, count(list));
        drag(a.findViewById(R.id.activity_campaign_refresh), -300);
        // Exactly one more row arrives, which shows the retry asked for the same page and did not
        // skip ahead.
        waitFor(() -> count(list) == 6);
    }

    /** As MainFragment's and PlayFragment's activity tiles open it. */
    private static CampaignListActivity open() {
        CampaignListActivity a = start(CampaignListActivity.class, new Intent(QXApplication.getContext(), CampaignListActivity.class));
        waitFor(() -> count(a.findViewById(R.id.activity_campaign_rylv)) == 5);
        return a;
    }

    private static CampaignDetailActivity detail(CampaignListActivity a, int row) {
        // Row numbers count from zero, so row 1 is the second activity in the list.
        return openItem(a.findViewById(R.id.activity_campaign_rylv), row);
    }
}
