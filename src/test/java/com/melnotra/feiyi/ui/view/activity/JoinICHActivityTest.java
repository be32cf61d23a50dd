/*
 * Starts the join screen, waits for its vertical pager to get an adapter, and checks that the four
 * pages carry picture URLs built from the stub server's root in a fixed order. It then waits for
 * the first picture to load and fakes an upward finger swipe that must move the pager to the
 * second page.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;

import org.junit.Test;

import java.util.List;

import me.kaelaela.verticalviewpager.VerticalViewPager;

/** The join pages, one picture each, paged by swiping up. */
public class JoinICHActivityTest extends AppTestBase {

    @Test
    public void joinPagesShowTheServersPicturesAndSwipeUp() {
        JoinICHActivity join = start(JoinICHActivity.class, new Intent(QXApplication.getContext(), JoinICHActivity.class));
        VerticalViewPager pager = join.findViewById(R.id.activity_join_ich_vvp);
        waitFor(() -> pager.getAdapter() != null);
        // Expected picture names in page order: index i is compared with adapter.models.get(i).
        List<String> pictures = List.of("banner", "person", "activity", "museum");
        JoinICHActivity.VerPagerAdapter adapter = (JoinICHActivity.VerPagerAdapter) pager.getAdapter();
        assertEquals(4, adapter.getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(server.root() + "/img/" + pictures.get(i) + ".png", adapter.models.get(i).imgUrl);
        }
        ImageView first = pager.getChildAt(0).findViewById(R.id.item_img);
        // The swipe waits until the first page's image has a drawable, so the page it drags is
        // already filled.
        waitFor(() -> first.getDrawable() != null);

        long t = SystemClock.uptimeMillis();
        // The finger starts centred across and at 80% of the height: with a height of 800, y is
        // 640, and each of the five moves below lifts it by y/8 = 80.
        float x = pager.getWidth() / 2f, y = pager.getHeight() * 0.8f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * y / 8, 0));
        }
        // The finger lifts where the last move left it, 5y/8 above the start (at 3y/8), 60 ms
        // after touching down.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 5 * y / 8, 0));
        waitFor(() -> pager.getCurrentItem() == 1);
    }
}
