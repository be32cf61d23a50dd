/*
 * Drives the app's special tab under Robolectric, from its class list down to the picture, video,
 * news and web screens. Each test opens the tab and waits for its class list to fill. It then taps
 * rows, section titles, banners and pager arrows, and checks which activity comes up, which extras
 * it carries and how many items its lists and pagers hold. The counts and texts expected are those
 * of the server's replies. The last test instead checks the server's error messages and that no
 * next screen starts.
 */
package com.melnotra.feiyi.ui.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivity;
import com.melnotra.feiyi.ui.view.activity.ImageVpActivity;
import com.melnotra.feiyi.ui.view.activity.SpecialDetailActivity;
import com.melnotra.feiyi.ui.view.activity.SpecialListActivity;
import com.melnotra.feiyi.ui.view.activity.SpecialPictureShowActivity;
import com.melnotra.feiyi.ui.view.activity.SpecialVideoPlayActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The special tab (special/index) -> list -> detail -> picture/news/video lists -> show, play, web detail. */
public class SpecialFragmentTest extends AppTestBase {

    /**
     * Bottom tab index 2 is the special tab. The wait needs more than zero rows: count gives -1
     * before the list has an adapter, so this also waits for that, and later counts and openItem
     * calls do not race the first load.
     */
    private View specialTab() {
        View tab = openTab(2);
        waitFor(() -> count(tab, R.id.mSpecialRecyclerView) > 0);
        return tab;
    }

    /** Items of a list that may not exist yet (-1 until it has an adapter). */
    private static int count(Activity a, int id) {
        // Searches the whole decor view, so a list is found wherever it sits in the window,
        // dialogs excepted.
        return count(a.getWindow().getDecorView(), id);
    }

    /**
     * True only when the view is actually on screen (isShown also checks every ancestor) and its
     * text matches exactly. contentEquals compares against any CharSequence, so styled text still
     * matches. An id missing from the layout gives a NullPointerException, not false.
     */
    private static boolean shows(Activity a, int id, String text) {
        TextView view = a.findViewById(id);
        return view.isShown() && text.contentEquals(view.getText());
    }

    /**
     * Trace: the tab has 3 classes, and row 0 opens a detail with ClassId c1. That detail holds 2
     * news, 1 video and a 2-page picture banner. Its picture title opens 2 sets, and set 0 shows
     * its title, author and 3 images. Its top image opens a 3-page viewer on page 1/3.
     */
    @Test
    public void specialTabLeadsFromAClassToItsPictureSetAndItsImages() {
        View tab = specialTab();
        assertEquals(3, count(tab, R.id.mSpecialRecyclerView));
        Activity detail = openItem(tab.findViewById(R.id.mSpecialRecyclerView), 0);
        assertTrue(detail instanceof SpecialDetailActivity);
        assertEquals("c1", detail.getIntent().getStringExtra("ClassId"));
        // The detail loads asynchronously, so the test waits on the news list. The video list and
        // picture pager are then asserted without waiting, assuming the same load filled them.
        waitFor(() -> count(detail, R.id.mNewsRecyclerView) == 2);
        assertEquals(1, count(detail, R.id.mVideoRecyclerView));
        ViewPager pictures = detail.findViewById(R.id.mPictureBannerViewPager);
        assertEquals(2, pictures.getAdapter().getCount());
        assertTrue(detail.findViewById(R.id.mBannerRootView).isShown());

        tap(detail.findViewById(R.id.mPictureTitleTextView));
        // Under Robolectric a tap only records the intent it starts, so the started screen has to
        // be brought up here before its views can be read.
        Activity sets = startNext(detail);
        waitFor(() -> count(sets, R.id.mRecyclerView) == 2);
        Activity show = openItem(sets.findViewById(R.id.mRecyclerView), 0);
        // The set screen fills its title after loading, so the check waits rather than asserting
        // at once.
        waitFor(() -> shows(show, R.id.act_title, "长城四季"));
        assertTrue(shows(show, R.id.act_author, "作者：摄影协会"));
        assertEquals(3, count(show, R.id.act_recycler));

        show.findViewById(R.id.mTopShowImageView).performClick();
        Activity images = startNext(show);
        assertTrue(images instanceof ImageVpActivity);
        assertEquals(3, ((ViewPager) images.findViewById(R.id.activity_image_vp)).getAdapter().getCount());
        // The page label reads current page over total, so a viewer opened from the top image
        // starts on the first of its 3 pages.
        assertTrue(shows(images, R.id.activity_image_page, "1/3"));
    }

    /** Videos and news of a detail: the video list plays its set, a news item opens its web page. */
    @Test
    public void detailVideoAndNewsListsOpenThePlayerAndTheWebPage() {
        View tab = specialTab();
        Activity detail = openItem(tab.findViewById(R.id.mSpecialRecyclerView), 0);
        waitFor(() -> count(detail, R.id.mNewsRecyclerView) > 0);

        // The video list of c1 has one set; playing it gives a player whose list holds 2 episodes,
        // titled by the first.
        tap(detail.findViewById(R.id.mVideoTitleTextView));
        Activity videos = startNext(detail);
        waitFor(() -> count(videos, R.id.mRecyclerView) == 1);
        Activity play = openItem(videos.findViewById(R.id.mRecyclerView), 0);
        assertTrue(play instanceof SpecialVideoPlayActivity);
        waitFor(() -> count(play, R.id.recycler) == 2);
        assertEquals("上集", text(play, R.id.mTitleTextView));

        // The detail is tapped again after the player: Robolectric finished nothing, so it is
        // still there to start the news list.
        tap(detail.findViewById(R.id.mNewsTitleTextView));
        Activity news = startNext(detail);
        waitFor(() -> count(news, R.id.mRecyclerView) == 2);
        Activity web = openItem(news.findViewById(R.id.mRecyclerView), 0);
        assertTrue(web instanceof AppProjectDetailActivity);
        // The first news row opens the web detail; its loaded URL carries id k3.
        waitFor(() -> loadedUrl(web).contains("/h5/detail?id=k3"));
    }

    /** 文化传承人 (whzrycr) has one more list level; a detail hides the sections the server left empty. */
    @Test
    public void inheritorClassOpensItsSubListAndEmptySectionsHide() {
        View tab = specialTab();
        // Row 1 is the inheritor class, which opens a further SpecialListActivity of 2 classes
        // instead of a detail.
        Activity sub = openItem(tab.findViewById(R.id.mSpecialRecyclerView), 1);
        assertTrue(sub instanceof SpecialListActivity);
        waitFor(() -> count(sub, R.id.mSpecialRecyclerView) == 2);
        Activity detail = openItem(sub.findViewById(R.id.mSpecialRecyclerView), 0);
        assertEquals("c21", detail.getIntent().getStringExtra("ClassId"));
        // The c21 detail has 1 news item and a video section. Its pictures and banner are empty,
        // so those roots must be hidden, not just empty.
        waitFor(() -> count(detail, R.id.mNewsRecyclerView) == 1);
        assertTrue(detail.findViewById(R.id.mVideoRootView).isShown());
        assertFalse(detail.findViewById(R.id.mPictureRootView).isShown());
        assertFalse(detail.findViewById(R.id.mBannerRootView).isShown());
    }

    /** Banners open by attr: 5 the picture show, 6 the player, others the web page; the picture pager keeps to its pages. */
    @Test
    public void bannersOpenByAttrAndThePicturePagerKeepsToItsPages() {
        View tab = specialTab();
        View banner = tab.findViewById(R.id.mSpecialBanner);
        // Banners 0, 1 and 2 carry attr 5, 6 and another value. Each tap is started from the
        // activity hosting the tab, because a banner is inside the tab, not a detail.
        tapBanner(banner, 0);
        assertTrue(startNext((Activity) tab.getContext()) instanceof SpecialPictureShowActivity);
        tapBanner(banner, 1);
        assertTrue(startNext((Activity) tab.getContext()) instanceof SpecialVideoPlayActivity);
        tapBanner(banner, 2);
        Activity web = startNext((Activity) tab.getContext());
        waitFor(() -> loadedUrl(web).contains("/h5/detail?id=k3"));

        Activity detail = openItem(tab.findViewById(R.id.mSpecialRecyclerView), 0);
        ViewPager pictures = detail.findViewById(R.id.mPictureBannerViewPager);
        waitFor(() -> pictures.getAdapter().getCount() == 2);
        View pre = detail.findViewById(R.id.mPicturePreTextView);
        View next = detail.findViewById(R.id.mPictureNextTextView);
        // On page 0 of 2 only the next arrow shows. Next moves to page 1, the last page, so next
        // hides and pre appears. Pre then returns to page 0.
        assertFalse(pre.isShown());
        tap(next);
        assertEquals(1, pictures.getCurrentItem());
        assertTrue(pre.isShown());
        assertFalse(next.isShown());
        tap(pre);
        assertEquals(0, pictures.getCurrentItem());
    }

    /** A detail without its class, and a picture set the server does not know: the server's message, no next screen. */
    @Test
    public void missingClassAndUnknownContentShowTheServersMessage() {
        // Started with no ClassId extra, so the server answers with its message that classId
        // cannot be empty.
        SpecialDetailActivity detail = start(SpecialDetailActivity.class);
        waitFor(() -> "classId不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // With no data loaded, tapping the picture title only gives a toast, and no activity is
        // recorded as started.
        tap(detail.findViewById(R.id.mPictureTitleTextView));
        assertEquals("数据尚未加载完成，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // postSticky keeps the event for a subscriber that registers later, so it has to be posted
        // before the show screen starts. con_id k404 is unknown to the server, which answers that
        // the content does not exist.
        EventBus.getDefault().postSticky(new MessageEvent("{\"con_id\":\"k404\",\"attr\":\"5\",\"title\":\"无\"}"));
        start(SpecialPictureShowActivity.class);
        waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
