package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J23: my posts, praise and delete. */
public class MyPhotoActivityTest extends AppTestBase {

    @Test
    public void myPostsPraiseAndDelete() {
        login("demo", "123456");
        MyPhotoActivity screen = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
        waitFor(() -> screen.adapter != null);
        assertEquals(3, screen.adapter.getItemCount());
        RecyclerView recycler = MyMessageListActivityTest.laidOut(screen.recycler);
        TextView num = recycler.getChildAt(0).findViewById(R.id.item_num);
        String before = num.getText().toString();
        num.performClick();
        waitFor(() -> !before.equals(((TextView) MyMessageListActivityTest.laidOut(screen.recycler).getChildAt(0).findViewById(R.id.item_num)).getText().toString()));
        System.out.println("PRAISE " + before + " -> " + screen.models.get(0).praiseNum);

        recycler.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        System.out.println("NEXT " + next);

        MyMessageListActivityTest.laidOut(screen.recycler).getChildAt(0).findViewById(R.id.item_my_photo_detele).performClick();
        waitFor(() -> screen.adapter.getItemCount() == 2);
    }
}
