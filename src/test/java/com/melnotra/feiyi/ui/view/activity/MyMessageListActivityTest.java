/*
 * Drives the message list and detail screens against the test server. In the first test a
 * signed-in user posts a message and finds it at the top of the list. It then opens an answered
 * message through the intent the list starts, and deletes the new message through the long-press
 * sheet. The second test checks the signed-out error and reload button, then opens an unanswered
 * message by posting the same sticky event a row posts. Each detail screen is destroyed at the end
 * so it stops receiving app-wide EventBus events; laidOut is also used by MyPhotoActivityTest.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My messages; one opens with its reply, one is deleted. */
public class MyMessageListActivityTest extends AppTestBase {

    /** Measures and lays out a list so that its rows exist as child views. */
    static RecyclerView laidOut(RecyclerView r) {
        // A RecyclerView built by Robolectric has no child rows until it is measured and laid out,
        // so getChildAt would find nothing without this; the fixed 1080 by 4000 size leaves room
        // for several rows, and child index equals adapter position only while the list sits at
        // the top.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 4000);
        return r;
    }

    private static int rowOf(MyMessageListActivity list, String title) {
        // Linear search by title; -1 means no row has the title, which the check after deletion
        // relies on.
        for (int i = 0; i < list.models.size(); i++) if (title.equals(list.models.get(i).title)) return i;
        return -1;
    }

    /** Long-presses a row and picks in the sheet: 0 confirms the deletion, 1 cancels. */
    private static void longPress(MyMessageListActivity list, int row, int choice) {
        // The long click is expected to open a bottom sheet, which is then found as the most
        // recently shown dialog.
        laidOut(list.recycler).getChildAt(row).performLongClick();
        AdapterView<?> sheet = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        // choice is passed as both position and id; the sheet's listener needs no row view.
        sheet.performItemClick(null, choice, choice);
    }

    @Test
    public void messageOpensWithItsReplyAndAnotherIsDeleted() {
        login("demo", "123456");
        boolean[] posted = new boolean[1];
        // The callback stores the server's success flag so the wait below blocks until the message
        // exists before the list is loaded.
        AppHtlmUtils.updataAppMsg(QXApplication.getContext(), "临时留言", "这条留言稍后删除。", "13800000001", false, "", (ok, r) -> posted[0] = ok);
        waitFor(() -> posted[0]);
        MyMessageListActivity list = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        waitFor(() -> list.adapter != null);
        // Newest first, so row 0 is the message just posted.
        assertEquals("newest first", "临时留言", list.models.get(0).title);
        int answered = rowOf(list, "剪纸课程咨询");
        assertEquals("【已回复】", ((TextView) laidOut(list.recycler).getChildAt(answered).findViewById(R.id.item_state)).getText().toString());

        // Reuses the layout done just above, so the child index found by rowOf still matches.
        list.recycler.getChildAt(answered).performClick();
        // The detail is built from the very intent the row started, so what the row passes is what
        // is tested.
        Intent open = shadowOf(list).getNextStartedActivity();
        ActivityController<MyMessageDetialActivity> screen = Robolectric.buildActivity(MyMessageDetialActivity.class, open).setup();
        MyMessageDetialActivity detail = screen.get();
        waitFor(() -> detail.model != null);
        assertEquals("剪纸课程咨询", detail.act_title.getText().toString());
        assertEquals("联系电话：13800000001", detail.act_phone.getText().toString());
        assertEquals(View.VISIBLE, detail.act_answer_detail.getVisibility());
        assertEquals("每周六上午九点开课，欢迎报名。", detail.act_answer_detail.getText().toString());
        screen.destroy(); // off the app-wide EventBus again

        // Taken before deleting so the drop by exactly one can be awaited.
        int count = list.adapter.getItemCount();
        // Choice 1 cancels: once the sheet closes the new message must still be first.
        longPress(list, 0, 1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("临时留言", list.models.get(0).title);
        // Choice 0 confirms; deletion finishes asynchronously, so the wait is on the adapter
        // count.
        longPress(list, 0, 0);
        waitFor(() -> list.adapter.getItemCount() == count - 1);
        assertEquals("留言已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, rowOf(list, "临时留言"));
    }

    @Test
    public void unansweredMessageHasNoReplyAndSignedOutListShowsTheError() {
        // Built before any login, so the list request fails and the screen shows the network error
        // toast and the reload button.
        MyMessageListActivity signedOut = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        waitFor(() -> "网络异常，服务器无响应".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.btn_reload).getVisibility());

        login("demo", "123456");
        EventBus.getDefault().postSticky(new MessageEvent("msg2")); // as the list's row does
        ActivityController<MyMessageDetialActivity> screen = Robolectric.buildActivity(MyMessageDetialActivity.class).setup();
        MyMessageDetialActivity detail = screen.get();
        waitFor(() -> detail.model != null);
        assertEquals("展厅开放时间", detail.act_title.getText().toString());
        // statusBool false marks the message as unanswered, and the reply view must then be gone.
        assertFalse(detail.model.statusBool);
        assertEquals(View.GONE, detail.act_answer_detail.getVisibility());
        screen.destroy(); // off the app-wide EventBus again
    }
}
