package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.Collection;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

/** J20: collections by type, opening one, deleting one. */
public class MyCollectionActivityTest extends AppTestBase {

    private static void collect(String... ids) {
        AtomicInteger done = new AtomicInteger();
        for (String id : ids) {
            AppHtlmUtils.collectionOrPraise(QXApplication.getContext(), true, id, true, null, (ok, r) -> done.incrementAndGet());
        }
        waitFor(() -> done.get() == ids.length);
    }

    @Test
    public void collectionsByTypeOpenAndDelete() {
        login("demo", "123456");
        collect("p1", "p2", "i1");
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        waitFor(() -> screen.adapter != null);
        assertEquals(2, screen.adapter.getItemCount());
        RecyclerView recycler = MyMessageListActivityTest.laidOut(screen.findViewById(R.id.recycler));
        recycler.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppProjectDetailActivity.class.getName(), next.getComponent().getClassName());
        AppProjectDetailActivity detail = Robolectric.buildActivity(AppProjectDetailActivity.class, next).setup().get();
        System.out.println("DETAIL " + detail.detailId + " " + detail.favourType);

        recycler.getChildAt(0).findViewById(R.id.item_detele).performClick();
        waitFor(() -> screen.adapter.getItemCount() == 1);

        RecyclerView tabs = MyMessageListActivityTest.laidOut(screen.findViewById(R.id.activity_mycollection_ryl));
        tabs.getChildAt(1).performClick();
        waitFor(() -> screen.adapter.getItemCount() == 1 && "i1".equals(((Collection) screen.models.get(0)).detailId));
        MyMessageListActivityTest.laidOut(screen.findViewById(R.id.recycler)).getChildAt(0).performClick();
        System.out.println("NEXT " + shadowOf(screen).getNextStartedActivity());
    }
}
