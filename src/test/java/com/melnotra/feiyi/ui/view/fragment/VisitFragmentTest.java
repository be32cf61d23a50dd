package com.melnotra.feiyi.ui.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.view.activity.ExhibitionDetailActivity;
import com.melnotra.feiyi.ui.view.activity.ImageVpActivity;
import com.melnotra.feiyi.ui.view.activity.MainActivity;
import com.melnotra.feiyi.ui.view.activity.VideoVisitActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J6: the visit tab's video and picture exhibitions (exhibitionHall/getList) and their detail screens. */
public class VisitFragmentTest extends AppTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private View visitTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        ((RadioGroup) c.get().findViewById(R.id.main_tab_rg)).getChildAt(3).performClick();
        waitFor(() -> c.get().getSupportFragmentManager().getFragments().size() == 2);
        View tab = c.get().getSupportFragmentManager().getFragments().get(1).getView();
        waitFor(() -> count(tab, R.id.fragment_ich_video_rylv) > 0 && count(tab, R.id.fragment_ich_pic_rylv) > 0);
        return tab;
    }

    private static int count(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Taps item i of a list and starts the screen the app asked for. */
    @SuppressWarnings("unchecked")
    private Activity tap(View root, int listId, int i) throws ClassNotFoundException {
        Intent intent = click(root, listId, i);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        opened.add(c);
        return c.get();
    }

    private static Intent click(View root, int listId, int i) {
        RecyclerView rv = root.findViewById(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        return shadowOf((Activity) rv.getContext()).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void visitTabOpensVideoAndPictureExhibitions() throws Exception {
        View tab = visitTab();
        assertEquals(3, count(tab, R.id.fragment_ich_video_rylv));
        Activity video = tap(tab, R.id.fragment_ich_video_rylv, 0);
        assertTrue(video instanceof VideoVisitActivity);
        View videoRoot = video.getWindow().getDecorView();
        waitFor(() -> count(videoRoot, R.id.act_recycler) == 3);
        assertEquals("剪纸技艺纪录片", text(video, R.id.back));
        Intent play = click(videoRoot, R.id.act_recycler, 1);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(server.root() + "/media/e8-1.mp4", play.getDataString());

        tab.findViewById(R.id.fragment_visit_rb_pic).performClick();
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.fragment_visit_vp)).getCurrentItem());
        Activity pictures = tap(tab, R.id.fragment_ich_pic_rylv, 1);
        assertTrue(pictures instanceof ExhibitionDetailActivity);
        View picturesRoot = pictures.getWindow().getDecorView();
        waitFor(() -> count(picturesRoot, R.id.act_recycler) == 2);
        assertEquals("内画山水", text(pictures, R.id.act_title));
        assertEquals("作者：王习三", text(pictures, R.id.act_author));
        assertEquals("获奖情况：金奖", text(pictures, R.id.act_prize));
        Activity gallery = tap(picturesRoot, R.id.act_recycler, 1);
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
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) tab.findViewById(R.id.fragment_visit_rb_pic)).isChecked());
        tab.findViewById(R.id.fragment_visit_rb_video).performClick();
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);

        assertEquals(5, count(tab, R.id.fragment_ich_pic_rylv));
        View refresh = tab.findViewById(R.id.fragment_ich_pic_refresh);
        drag(refresh, -600);
        waitFor(() -> count(tab, R.id.fragment_ich_pic_rylv) == 7);
        drag(refresh, -600);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        drag(refresh, 600);
        waitFor(() -> count(tab, R.id.fragment_ich_pic_rylv) == 5);
        drag(refresh, -600);
        waitFor(() -> count(tab, R.id.fragment_ich_pic_rylv) == 7);
    }

    /** Scrolls the list to its end (dy < 0) or top, then drags its refresh layout by dy: up loads more, down refreshes. */
    private static void drag(View layout, float dy) {
        ((ViewGroup) layout).findViewById(R.id.fragment_ich_pic_rylv).scrollBy(0, dy < 0 ? 100000 : -100000);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int k = 1; k <= 4; k++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, 100, 400 + dy * k / 4, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }
}
