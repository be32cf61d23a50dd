package com.melnotra.feiyi.ui.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivity;
import com.melnotra.feiyi.ui.view.activity.ImageVpActivity;
import com.melnotra.feiyi.ui.view.activity.MainActivity;
import com.melnotra.feiyi.ui.view.activity.SpecialDetailActivity;
import com.melnotra.feiyi.ui.view.activity.SpecialListActivity;
import com.melnotra.feiyi.ui.view.activity.SpecialPictureShowActivity;
import com.melnotra.feiyi.ui.view.activity.SpecialVideoPlayActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J5: the special tab (special/index) -> list -> detail -> picture/news/video lists -> show, play, web detail. */
public class SpecialFragmentTest extends AppTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private View specialTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        ((RadioGroup) c.get().findViewById(R.id.main_tab_rg)).getChildAt(2).performClick();
        waitFor(() -> c.get().getSupportFragmentManager().getFragments().size() == 2);
        View tab = c.get().getSupportFragmentManager().getFragments().get(1).getView();
        waitFor(() -> count(tab, R.id.mSpecialRecyclerView) > 0);
        return tab;
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    private static RecyclerView list(Activity a, int id) {
        return list(a.getWindow().getDecorView(), id);
    }

    /** Items of a list that may not exist yet (-1 until it has an adapter). */
    private static int count(Activity a, int id) {
        return count(a.getWindow().getDecorView(), id);
    }

    private static int count(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Taps item i of a list and starts the screen the app asked for. */
    private Activity tap(RecyclerView rv, int i) {
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        return next((Activity) rv.getContext());
    }

    @SuppressWarnings("unchecked")
    private Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            opened.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap on a view bound with xUtils @Event, which drops a click within 300 ms of the one before. */
    private static void click(View view) throws InterruptedException {
        Thread.sleep(310);
        view.performClick();
    }

    private static void tapBanner(View banner, int index) {
        ViewPager pages = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        pages.setCurrentItem(index, false);
        waitFor(() -> true);
        for (int c = 0; c < pages.getChildCount(); c++) {
            if (pages.getChildAt(c).getLeft() == pages.getScrollX()) pages.getChildAt(c).performClick();
        }
    }

    private static boolean shows(Activity a, int id, String text) {
        TextView view = a.findViewById(id);
        return view.isShown() && text.contentEquals(view.getText());
    }

    private static String loadedUrl(Activity web) {
        return String.valueOf(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void specialTabLeadsFromAClassToItsPictureSetAndItsImages() throws Exception {
        View tab = specialTab();
        assertEquals(3, count(tab, R.id.mSpecialRecyclerView));
        Activity detail = tap(list(tab, R.id.mSpecialRecyclerView), 0);
        assertTrue(detail instanceof SpecialDetailActivity);
        assertEquals("c1", detail.getIntent().getStringExtra("ClassId"));
        waitFor(() -> count(detail, R.id.mNewsRecyclerView) == 2);
        assertEquals(1, count(detail, R.id.mVideoRecyclerView));
        ViewPager pictures = detail.findViewById(R.id.mPictureBannerViewPager);
        assertEquals(2, pictures.getAdapter().getCount());
        assertTrue(detail.findViewById(R.id.mBannerRootView).isShown());

        click(detail.findViewById(R.id.mPictureTitleTextView));
        Activity sets = next(detail);
        waitFor(() -> count(sets, R.id.mRecyclerView) == 2);
        Activity show = tap(list(sets, R.id.mRecyclerView), 0);
        waitFor(() -> shows(show, R.id.act_title, "长城四季"));
        assertTrue(shows(show, R.id.act_author, "作者：摄影协会"));
        assertEquals(3, count(show, R.id.act_recycler));

        show.findViewById(R.id.mTopShowImageView).performClick();
        Activity images = next(show);
        assertTrue(images instanceof ImageVpActivity);
        assertEquals(3, ((ViewPager) images.findViewById(R.id.activity_image_vp)).getAdapter().getCount());
        assertTrue(shows(images, R.id.activity_image_page, "1/3"));
    }

    /** Videos and news of a detail: the video list plays its set, a news item opens its web page. */
    @Test
    public void detailVideoAndNewsListsOpenThePlayerAndTheWebPage() throws Exception {
        View tab = specialTab();
        Activity detail = tap(list(tab, R.id.mSpecialRecyclerView), 0);
        waitFor(() -> count(detail, R.id.mNewsRecyclerView) > 0);

        click(detail.findViewById(R.id.mVideoTitleTextView));
        Activity videos = next(detail);
        waitFor(() -> count(videos, R.id.mRecyclerView) == 1);
        Activity play = tap(list(videos, R.id.mRecyclerView), 0);
        assertTrue(play instanceof SpecialVideoPlayActivity);
        waitFor(() -> count(play, R.id.recycler) == 2);
        assertEquals("上集", ((TextView) play.findViewById(R.id.mTitleTextView)).getText().toString());

        click(detail.findViewById(R.id.mNewsTitleTextView));
        Activity news = next(detail);
        waitFor(() -> count(news, R.id.mRecyclerView) == 2);
        Activity web = tap(list(news, R.id.mRecyclerView), 0);
        assertTrue(web instanceof AppProjectDetailActivity);
        waitFor(() -> loadedUrl(web).contains("/h5/detail?id=k3"));
    }

    /** 文化传承人 (whzrycr) has one more list level; a detail hides the sections the server left empty. */
    @Test
    public void inheritorClassOpensItsSubListAndEmptySectionsHide() {
        View tab = specialTab();
        Activity sub = tap(list(tab, R.id.mSpecialRecyclerView), 1);
        assertTrue(sub instanceof SpecialListActivity);
        waitFor(() -> count(sub, R.id.mSpecialRecyclerView) == 2);
        Activity detail = tap(list(sub, R.id.mSpecialRecyclerView), 0);
        assertEquals("c21", detail.getIntent().getStringExtra("ClassId"));
        waitFor(() -> count(detail, R.id.mNewsRecyclerView) == 1);
        assertTrue(detail.findViewById(R.id.mVideoRootView).isShown());
        assertFalse(detail.findViewById(R.id.mPictureRootView).isShown());
        assertFalse(detail.findViewById(R.id.mBannerRootView).isShown());
    }

    /** Banners open by attr: 5 the picture show, 6 the player, others the web page; the picture pager keeps to its pages. */
    @Test
    public void bannersOpenByAttrAndThePicturePagerKeepsToItsPages() throws Exception {
        View tab = specialTab();
        View banner = tab.findViewById(R.id.mSpecialBanner);
        tapBanner(banner, 0);
        Activity show = next((Activity) tab.getContext());
        assertTrue(show instanceof SpecialPictureShowActivity);
        waitFor(() -> shows(show, R.id.act_title, "长城四季"));
        tapBanner(banner, 1);
        Activity play = next((Activity) tab.getContext());
        waitFor(() -> count(play, R.id.recycler) == 2);
        tapBanner(banner, 2);
        Activity web = next((Activity) tab.getContext());
        waitFor(() -> loadedUrl(web).contains("/h5/detail?id=k3"));

        Activity detail = tap(list(tab, R.id.mSpecialRecyclerView), 0);
        ViewPager pictures = detail.findViewById(R.id.mPictureBannerViewPager);
        waitFor(() -> pictures.getAdapter().getCount() == 2);
        View pre = detail.findViewById(R.id.mPicturePreTextView);
        View next = detail.findViewById(R.id.mPictureNextTextView);
        assertFalse(pre.isShown());
        click(next);
        assertEquals(1, pictures.getCurrentItem());
        assertTrue(pre.isShown());
        assertFalse(next.isShown());
        click(pre);
        assertEquals(0, pictures.getCurrentItem());
    }

    /** A detail without its class, and a picture set the server does not know: the server's message, no next screen. */
    @Test
    public void missingClassAndUnknownContentShowTheServersMessage() throws Exception {
        ActivityController<SpecialDetailActivity> c = Robolectric.buildActivity(SpecialDetailActivity.class).setup();
        opened.add(c);
        waitFor(() -> "classId不能为空".equals(ShadowToast.getTextOfLatestToast()));
        click(c.get().findViewById(R.id.mPictureTitleTextView));
        assertEquals("数据尚未加载完成，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        EventBus.getDefault().postSticky(new MessageEvent("{\"con_id\":\"k404\",\"attr\":\"5\",\"title\":\"无\"}"));
        ActivityController<SpecialPictureShowActivity> show = Robolectric.buildActivity(SpecialPictureShowActivity.class).setup();
        opened.add(show);
        waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
