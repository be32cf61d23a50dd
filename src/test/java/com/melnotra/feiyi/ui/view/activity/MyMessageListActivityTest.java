package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J21: my messages list, a message with its reply, and deleting one. */
public class MyMessageListActivityTest extends AppTestBase {

    static RecyclerView laidOut(RecyclerView r) {
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 4000);
        return r;
    }

    @Test
    public void listOpensMessageWithReplyAndDeletesOne() {
        login("demo", "123456");
        MyMessageListActivity list = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        waitFor(() -> list.adapter != null);
        assertEquals(2, list.adapter.getItemCount());
        RecyclerView recycler = laidOut(list.recycler);
        System.out.println("ROW0 " + ((TextView) recycler.getChildAt(0).findViewById(R.id.item_title)).getText());

        recycler.getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MyMessageDetialActivity.class.getName(), next.getComponent().getClassName());
        MyMessageDetialActivity detail = Robolectric.buildActivity(MyMessageDetialActivity.class, next).setup().get();
        waitFor(() -> detail.model != null);
        assertEquals("剪纸课程咨询", detail.act_title.getText().toString());
        assertEquals(View.VISIBLE, detail.act_answer_detail.getVisibility());
        System.out.println("ANSWER " + detail.act_answer_detail.getText() + " PHONE " + detail.act_phone.getText());

        recycler.getChildAt(1).performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        grid.performItemClick(null, 0, 0);
        waitFor(() -> list.adapter.getItemCount() == 1);
    }
}
