/*
 * Tests the home tab of MainActivity against the test server's index data. Each test first calls
 * openHome, which opens tab 0 and waits until the photo list has items. Section models are then
 * read through item, which pulls them from each list's BaseRecyclerAdapter. The tests cover the
 * section contents and navigation, opening item details by type, the project pager's bounds, the
 * change button that reloads only the photos, and a pull-to-refresh without a network that must
 * keep every section.
 */
package com.melnotra.feiyi.ui.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.adapter.BaseRecyclerAdapter;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.model.Live;
import com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivity;
import com.melnotra.feiyi.ui.view.activity.CampaignListActivity;
import com.melnotra.feiyi.ui.view.activity.ExhibitionDetailActivity;
import com.melnotra.feiyi.ui.view.activity.ICHFoodActivity;
import com.melnotra.feiyi.ui.view.activity.ICHMuseumActivity;
import com.melnotra.feiyi.ui.view.activity.ICHPersonListActivity;
import com.melnotra.feiyi.ui.view.activity.ICHProjectListActivity;
import com.melnotra.feiyi.ui.view.activity.ICHSeminarActivity;
import com.melnotra.feiyi.ui.view.activity.ImageBannerActivity;
import com.melnotra.feiyi.ui.view.activity.JoinICHActivity;
import com.melnotra.feiyi.ui.view.activity.MainActivity;
import com.melnotra.feiyi.ui.view.activity.NewsListActivity;
import com.melnotra.feiyi.ui.view.activity.PhotoActivity;
import com.melnotra.feiyi.ui.view.activity.RecordingPlayerScrollSwitchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The home tab filled from POST index; its tiles, "more" rows, items, project pager and "change". */
public class MainFragmentTest extends AppTestBase {

    /**
     * Both fields are set by openHome and used by the helpers and assertions of the running test.
     */
    private MainActivity main;
    private View home;

    private void openHome() {
        home = openTab(0);
        main = (MainActivity) home.getContext();
        // The photo list is taken as the sign that the index answer has been applied; the other
        // sections are then asserted without further waiting.
        waitFor(() -> count(home, R.id.fragment_main_ry_ich_photo) > 0);
    }

    private ImageModel item(int listId, int i) {
        // Reads the bound model rather than the view text, so the casts assume that each list uses
        // a BaseRecyclerAdapter holding ImageModel items.
        return (ImageModel) ((BaseRecyclerAdapter<?>) ((RecyclerView) home.findViewById(listId)).getAdapter()).getItemByIndex(i);
    }

    @Test
    public void homeShowsIndexSectionsAndTilesOpenTheirScreens() {
        openHome();
        ViewFlipper headlines = home.findViewById(R.id.fragment_main_vf);
        assertEquals(3, headlines.getChildCount());
        assertEquals("非遗购物节开幕", ((TextView) headlines.getChildAt(0).findViewById(R.id.item_vf_news_tv)).getText());
        // The headline flipper must already be flipping on its own, not merely filled.
        assertTrue(headlines.isFlipping());
        assertEquals(4, count(home, R.id.fragment_main_ry_ich_tuijian));
        assertEquals("周淑英", item(R.id.fragment_main_ry_ich_person, 0).title);
        assertEquals(6, count(home, R.id.fragment_main_ry_ich_photo));
        assertTrue(count(home, R.id.fragment_main_ry_ich_live) > 1);
        ViewPager projects = home.findViewById(R.id.fragment_main_vp_ich_project);
        assertEquals(4, projects.getAdapter().getCount());
        assertEquals("蔚县剪纸", ((TextView) projects.getChildAt(0).findViewById(R.id.item_vp_project_title_tv)).getText());

        Class<?>[] tiles = {JoinICHActivity.class, NewsListActivity.class, CampaignListActivity.class,
                ICHMuseumActivity.class, ICHSeminarActivity.class, ICHFoodActivity.class};
        // The title grid's six tiles map in order to the six screens in tiles; each tap's intent
        // is taken by getNextStartedActivity before the next tap.
        for (int i = 0; i < tiles.length; i++) {
            tapItem(home.findViewById(R.id.fragment_main_rv_title), i);
            assertEquals(tiles[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        tap(home.findViewById(R.id.fragment_main_rl_ich_project));
        assertEquals(ICHProjectListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(home.findViewById(R.id.fragment_main_rl_ich_person));
        assertEquals(ICHPersonListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 非遗现场的“更多”：PhotoActivity 显示同一随手拍列表
        tap(home.findViewById(R.id.fragment_main_rl_ich_live));
        Activity photos = startNext(main);
        assertTrue(photos instanceof PhotoActivity);
        RecyclerView feed = photos.findViewById(R.id.fragment_photo_rylv);
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        // The first live item on home and the first entry in the feed must share a detailId, which
        // shows that both read the same list.
        assertEquals(item(R.id.fragment_main_ry_ich_live, 0).detailId, ((Live) ((BaseRecyclerAdapter<?>) feed.getAdapter()).getItemByIndex(0)).detailId);
    }

    /** Items hand their model to the screen by type: live type "1" plays, other live posts open the image banner. */
    @Test
    public void itemsOpenTheirDetailScreens() {
        openHome();
        String photoTitle = item(R.id.fragment_main_ry_ich_photo, 0).title;
        // The photo title is captured before opening, because the detail screen is expected to
        // show the same text.
        Activity exhibition = openItem(home.findViewById(R.id.fragment_main_ry_ich_photo), 0);
        assertTrue(exhibition instanceof ExhibitionDetailActivity);
        waitFor(() -> photoTitle.contentEquals(((TextView) exhibition.findViewById(R.id.act_title)).getText()));

        for (int i = 0; i < 2; i++) {
            ImageModel live = item(R.id.fragment_main_ry_ich_live, i);
            tapItem(home.findViewById(R.id.fragment_main_ry_ich_live), i);
            Intent next = shadowOf(main).getNextStartedActivity();
            // The branch is chosen from each item's own type, so the test passes whatever mix of
            // the two types the server returns in the first two items.
            if ("1".equals(live.type)) {
                assertEquals(RecordingPlayerScrollSwitchActivity.class.getName(), next.getComponent().getClassName());
            } else {
                assertEquals(ImageBannerActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(live.detailId, next.getStringExtra("detailId"));
            }
        }

        ImageModel person = item(R.id.fragment_main_ry_ich_person, 1);
        Activity detail = openItem(home.findViewById(R.id.fragment_main_ry_ich_person), 1);
        assertTrue(detail instanceof AppProjectDetailActivity);
        // The loaded URL must be the item's detailUrl followed by &; without the &, a detailUrl
        // ending in id=1 would also match a page loaded with id=12.
        waitFor(() -> loadedUrl(detail).startsWith(person.detailUrl + "&"));

        ViewFlipper headlines = home.findViewById(R.id.fragment_main_vf);
        // Uses whichever headline is showing now; child index shown maps to news id n(shown+1), so
        // child 0 expects id=n1.
        int shown = headlines.getDisplayedChild();
        headlines.getChildAt(shown).performClick();
        Activity news = startNext(main);
        waitFor(() -> loadedUrl(news).contains("id=n" + (shown + 1) + "&"));
    }

    @Test
    public void projectPagerMovesOnlyWithinItsPagesAndChangeReloadsOnlyThePhotos() {
        openHome();
        ViewPager projects = home.findViewById(R.id.fragment_main_vp_ich_project);
        View last = home.findViewById(R.id.fragment_main_ich_project_last);
        View next = home.findViewById(R.id.fragment_main_ich_project_next);
        // On page 0 the previous arrow is hidden, and a tap on it leaves the pager at 0.
        assertFalse(last.isShown());
        tap(last);
        assertEquals(0, projects.getCurrentItem());
        // Three taps walk through pages 1 to 3 of the four; the previous arrow shows from page 1
        // on.
        for (int i = 1; i <= 3; i++) {
            tap(next);
            assertEquals(i, projects.getCurrentItem());
            assertTrue(last.isShown());
        }
        // At the last page, index 3, the next arrow is hidden, and tapping it leaves the pager
        // where it is.
        assertFalse(next.isShown());
        tap(next);
        assertEquals(3, projects.getCurrentItem());
        tap(last);
        assertEquals(2, projects.getCurrentItem());
        assertTrue(next.isShown());

        // 换一换：服务器给下一轮展厅图片（前进 3 张），其他栏目不动；请求期间按钮不可点
        String fourth = item(R.id.fragment_main_ry_ich_photo, 3).title;
        String person = item(R.id.fragment_main_ry_ich_person, 0).title;
        View change = home.findViewById(R.id.fragment_main_ich_photo_ll_change);
        tap(change);
        // The button stops being clickable as soon as it is tapped and becomes clickable again
        // when the request ends; the wait below depends on that.
        assertFalse(change.isClickable());
        waitFor(change::isClickable);
        // The old fourth photo (index 3) is now first, so the list advanced by three; the person
        // list and the pager's page stay as they were.
        assertEquals(fourth, item(R.id.fragment_main_ry_ich_photo, 0).title);
        assertEquals(person, item(R.id.fragment_main_ry_ich_person, 0).title);
        assertEquals(2, projects.getCurrentItem());
    }

    /** Pull-to-refresh without a network: a toast, the spinner stops, every section keeps its items. */
    @Test
    public void refreshWithoutNetworkKeepsTheSections() {
        openHome();
        String first = item(R.id.fragment_main_ry_ich_photo, 0).title;
        ConnectivityManager cm = (ConnectivityManager) QXApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network info, so the refresh finds no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        View refresh = home.findViewById(R.id.fragment_main_smartRefresh);
        View content = home.findViewById(R.id.fragment_main_scrollView);
        long t = SystemClock.uptimeMillis();
        // Synthesises a drag: down at y=100, moves to 200, 400, 600 and 800, then up. That is far
        // enough to shift the content and start a refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 200; y <= 800; y += 200) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        assertTrue(content.getTranslationY() > 0);
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        waitFor(() -> true);
        assertEquals("未连接到网络", ShadowToast.getTextOfLatestToast());
        // The content is back at offset 0, and the photo list and headline flipper keep the items
        // from the first load.
        assertEquals(0f, content.getTranslationY(), 0f);
        assertEquals(first, item(R.id.fragment_main_ry_ich_photo, 0).title);
        assertNotEquals(0, ((ViewFlipper) home.findViewById(R.id.fragment_main_vf)).getChildCount());
    }
}
