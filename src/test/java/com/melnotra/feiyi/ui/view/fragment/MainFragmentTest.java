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
import android.webkit.WebView;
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

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J3: the home tab filled from POST index; its tiles, "more" rows, items, project pager and "change". */
public class MainFragmentTest extends AppTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainActivity main;
    private View home;

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private void openHome() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        main = c.get();
        home = main.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor(() -> list(R.id.fragment_main_ry_ich_photo).getAdapter().getItemCount() > 0);
    }

    private RecyclerView list(int id) {
        RecyclerView rv = home.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    /** A tap on a view bound with xUtils @Event, which drops a click within 300 ms of the one before. */
    private static void click(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    private ImageModel item(int listId, int i) {
        return (ImageModel) ((BaseRecyclerAdapter<?>) list(listId).getAdapter()).getItemByIndex(i);
    }

    /** Taps item i of a list and starts the screen the app asked for. */
    private Activity tapAndOpen(int listId, int i) {
        list(listId).findViewHolderForAdapterPosition(i).itemView.performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    private Activity open(Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(intent), intent).setup();
        opened.add(c);
        return c.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeShowsIndexSectionsAndTilesOpenTheirScreens() {
        openHome();
        ViewFlipper headlines = home.findViewById(R.id.fragment_main_vf);
        assertEquals(3, headlines.getChildCount());
        assertEquals("非遗购物节开幕", ((TextView) headlines.getChildAt(0).findViewById(R.id.item_vf_news_tv)).getText());
        assertTrue(headlines.isFlipping());
        assertEquals(4, list(R.id.fragment_main_ry_ich_tuijian).getAdapter().getItemCount());
        assertEquals("周淑英", item(R.id.fragment_main_ry_ich_person, 0).title);
        assertEquals(6, list(R.id.fragment_main_ry_ich_photo).getAdapter().getItemCount());
        assertTrue(list(R.id.fragment_main_ry_ich_live).getAdapter().getItemCount() > 1);
        ViewPager projects = home.findViewById(R.id.fragment_main_vp_ich_project);
        assertEquals(4, projects.getAdapter().getCount());
        assertEquals("蔚县剪纸", ((TextView) projects.getChildAt(0).findViewById(R.id.item_vp_project_title_tv)).getText());

        Class<?>[] tiles = {JoinICHActivity.class, NewsListActivity.class, CampaignListActivity.class,
                ICHMuseumActivity.class, ICHSeminarActivity.class, ICHFoodActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            list(R.id.fragment_main_rv_title).findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(tiles[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        click(home.findViewById(R.id.fragment_main_rl_ich_project));
        assertEquals(ICHProjectListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(home.findViewById(R.id.fragment_main_rl_ich_person));
        assertEquals(ICHPersonListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 非遗现场的“更多”：PhotoActivity 显示同一随手拍列表
        click(home.findViewById(R.id.fragment_main_rl_ich_live));
        Activity photos = open(shadowOf(main).getNextStartedActivity());
        assertTrue(photos instanceof PhotoActivity);
        RecyclerView feed = photos.findViewById(R.id.fragment_photo_rylv);
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        assertEquals(item(R.id.fragment_main_ry_ich_live, 0).detailId, ((Live) ((BaseRecyclerAdapter<?>) feed.getAdapter()).getItemByIndex(0)).detailId);
    }

    /** Items hand their model to the screen by type: live type "1" plays, other live posts open the image banner. */
    @Test
    public void itemsOpenTheirDetailScreens() {
        openHome();
        String photoTitle = item(R.id.fragment_main_ry_ich_photo, 0).title;
        Activity exhibition = tapAndOpen(R.id.fragment_main_ry_ich_photo, 0);
        assertTrue(exhibition instanceof ExhibitionDetailActivity);
        waitFor(() -> photoTitle.contentEquals(((TextView) exhibition.findViewById(R.id.act_title)).getText()));

        for (int i = 0; i < 2; i++) {
            ImageModel live = item(R.id.fragment_main_ry_ich_live, i);
            list(R.id.fragment_main_ry_ich_live).findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            if ("1".equals(live.type)) {
                assertEquals(RecordingPlayerScrollSwitchActivity.class.getName(), next.getComponent().getClassName());
            } else {
                assertEquals(ImageBannerActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(live.detailId, next.getStringExtra("detailId"));
            }
        }

        ImageModel person = item(R.id.fragment_main_ry_ich_person, 1);
        Activity detail = tapAndOpen(R.id.fragment_main_ry_ich_person, 1);
        assertTrue(detail instanceof AppProjectDetailActivity);
        waitFor(() -> String.valueOf(shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl()).startsWith(person.detailUrl + "&"));

        ViewFlipper headlines = home.findViewById(R.id.fragment_main_vf);
        int shown = headlines.getDisplayedChild();
        headlines.getChildAt(shown).performClick();
        Activity news = open(shadowOf(main).getNextStartedActivity());
        waitFor(() -> String.valueOf(shadowOf((WebView) news.findViewById(R.id.web_view)).getLastLoadedUrl()).contains("id=n" + (shown + 1) + "&"));
    }

    @Test
    public void projectPagerMovesOnlyWithinItsPagesAndChangeReloadsOnlyThePhotos() {
        openHome();
        ViewPager projects = home.findViewById(R.id.fragment_main_vp_ich_project);
        View last = home.findViewById(R.id.fragment_main_ich_project_last);
        View next = home.findViewById(R.id.fragment_main_ich_project_next);
        assertFalse(last.isShown());
        click(last);
        assertEquals(0, projects.getCurrentItem());
        for (int i = 1; i <= 3; i++) {
            click(next);
            assertEquals(i, projects.getCurrentItem());
            assertTrue(last.isShown());
        }
        assertFalse(next.isShown());
        click(next);
        assertEquals(3, projects.getCurrentItem());
        click(last);
        assertEquals(2, projects.getCurrentItem());
        assertTrue(next.isShown());

        // 换一换：服务器给下一轮展厅图片（前进 3 张），其他栏目不动；请求期间按钮不可点
        String fourth = item(R.id.fragment_main_ry_ich_photo, 3).title;
        String person = item(R.id.fragment_main_ry_ich_person, 0).title;
        View change = home.findViewById(R.id.fragment_main_ich_photo_ll_change);
        click(change);
        assertFalse(change.isClickable());
        waitFor(change::isClickable);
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
        shadowOf(cm).setActiveNetworkInfo(null);

        View refresh = home.findViewById(R.id.fragment_main_smartRefresh);
        View content = home.findViewById(R.id.fragment_main_scrollView);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 200; y <= 800; y += 200) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        assertTrue(content.getTranslationY() > 0);
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        waitFor(() -> true);
        assertEquals("未连接到网络", ShadowToast.getTextOfLatestToast());
        assertEquals(0f, content.getTranslationY(), 0f);
        assertEquals(first, item(R.id.fragment_main_ry_ich_photo, 0).title);
        assertNotEquals(0, ((ViewFlipper) home.findViewById(R.id.fragment_main_vf)).getChildCount());
    }
}
