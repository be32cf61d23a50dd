package com.melnotra.feiyi.ui.view.activity;

import static com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.recycler.MultiItemTypeAdapter;
import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.BaseModel;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J25: projects by category, five a page, each opening the web detail. */
public class ICHProjectListActivityTest extends AppTestBase {

    @After
    public void close() {
        AppProjectDetailActivityTest.closeAll();
    }

    @Test
    public void listsProjectsByCategoryPageByPageAndOpensTheDetail() {
        // MainFragment's project tile: openActivity(ICHProjectListActivity.class)
        ICHProjectListActivity a = start(ICHProjectListActivity.class, new Intent(QXApplication.getContext(), ICHProjectListActivity.class));
        waitFor(() -> count(a.recycler) == 5);
        assertEquals(11, a.activity_title_ryl.getAdapter().getItemCount());
        assertEquals("全部", text(a.activity_title_ryl, 0));
        assertEquals("河北省蔚县", text(a.recycler, 0));

        pullUp(a.springview);
        waitFor(() -> count(a.recycler) == 9);
        assertEquals("梁祝传说", rows(a.recycler).get(8).title);
        pullUp(a.springview);
        waitFor(() -> QXApplication.getContext().getString(R.string.no_move_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, count(a.recycler));

        tap(a.activity_title_ryl, 5); // 传统美术
        waitFor(() -> count(a.recycler) == 1);
        assertEquals("蔚县剪纸", rows(a.recycler).get(0).title);

        tap(a.recycler, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AppProjectDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(EventBus.getDefault().getStickyEvent(MessageEvent.class).msg.contains("detailId: 'p1'"));
    }

    @Test
    public void aCategoryWithoutProjectsShowsEmptyAndTheNextCategoryReplacesTheRows() {
        ICHProjectListActivity a = start(ICHProjectListActivity.class, null);
        waitFor(() -> count(a.recycler) == 5);
        tap(a.activity_title_ryl, 8); // 传统体育、游艺与杂技: none
        waitFor(() -> a.springview.getVisibility() == View.GONE);
        assertTrue(shown(a.linear, a.getString(R.string.empty_data_list)));

        tap(a.activity_title_ryl, 2); // 传统音乐
        waitFor(() -> a.springview.getVisibility() == View.VISIBLE);
        assertEquals(1, count(a.recycler));
        assertEquals("古琴艺术", rows(a.recycler).get(0).title);
    }

    /** Whether a shown view under root has this text. */
    static boolean shown(View root, String text) {
        if (!root.isShown()) return false;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shown(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static List<BaseModel> rows(RecyclerView list) {
        return ((MultiItemTypeAdapter<BaseModel>) list.getAdapter()).getDatas();
    }

    static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row's title text, as shown. */
    static String text(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        for (int id : new int[]{R.id.item_title, R.id.item_activity_title, R.id.item_news_title, R.id.item_museum_title, R.id.mTitleTextView}) {
            TextView title = row.findViewById(id);
            if (title != null) return title.getText().toString();
        }
        return null;
    }

    static void tap(RecyclerView list, int position) {
        text(list, position);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Scrolls the list to its end, drags it up further and lets go, as a finger does to load more. */
    static void pullUp(ViewGroup spring) {
        RecyclerView list = AppProjectDetailActivityTest.find(spring, RecyclerView.class);
        if (count(list) > 0) text(list, count(list) - 1);
        long t = SystemClock.uptimeMillis();
        float[] ys = {400, 380, 300, 200, 100};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0);
            spring.dispatchTouchEvent(e);
            e.recycle();
        }
        MotionEvent up = MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0);
        spring.dispatchTouchEvent(up);
        up.recycle();
    }
}
