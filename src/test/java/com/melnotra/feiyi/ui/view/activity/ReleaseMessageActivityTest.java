/*
 * Leaves messages on ReleaseMessageActivity with attachments chosen in PictureSelector. Gallery
 * seeding, the picker lookup and pickerTap are borrowed from MyDataInfoActivityTest, and the
 * stored result is then read back from the server. get sends a request through the app's own
 * AppHtlmUtils and returns the reply's data object. add opens the bottom sheet and returns the
 * picker's grid. write fills the three fields and taps send. The first test follows the message
 * into the list and detail screens. The second checks the form rules and a single video. The third
 * checks that an unreadable reply is not taken as success.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.melnotra.feiyi.ui.view.activity.MyDataInfoActivityTest.pickerTap;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** A message is left with pictures or a video from the gallery. */
public class ReleaseMessageActivityTest extends AppTestBase {

    /**
     * The varargs are read as key and value pairs: get(api, "detailId", id) sends detailId=id. An
     * odd count would fail when reading kv[i + 1].
     */
    private static JSONObject get(String api, String... kv) throws Exception {
        Map<String, String> keys = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) keys.put(kv[i], kv[i + 1]);
        String[] reply = new String[1];
        // String.valueOf turns a null reply into the text null, so the wait still ends; the
        // JSONObject parse then throws.
        AppHtlmUtils.Get(QXApplication.getContext(), api, keys, (ok, r) -> reply[0] = String.valueOf(r));
        waitFor(() -> reply[0] != null);
        return new JSONObject(reply[0]).getJSONObject("data");
    }

    /** Taps "add", picks the kind in the sheet (0 pictures, 1 video) and returns the picker's grid. */
    private static RecyclerView add(ReleaseMessageActivity screen, int kind) throws InterruptedException {
        pickerTap(screen.findViewById(R.id.activity_release_message_add));
        AdapterView<?> sheet = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        // The kind is passed as both the position and the id of the sheet item.
        sheet.performItemClick(null, kind, kind);
        return MyDataInfoActivityTest.picker(screen);
    }

    private static void write(ReleaseMessageActivity screen, String title, String content, String phone) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.edit_title)).setText(title);
        ((EditText) screen.findViewById(R.id.edit_content)).setText(content);
        ((EditText) screen.findViewById(R.id.edit_phone)).setText(phone);
        pickerTap(screen.findViewById(R.id.send_msg));
    }

    @Test
    public void messageWithTwoPicturesReachesMyMessages() throws Exception {
        // Two colours are seeded, and they come back below as the two pictures next to the camera
        // tile.
        MyDataInfoActivityTest.gallery(1, 0xFFCC0000, 0xFF0044CC);
        login("demo", "123456");
        ActivityController<MyMessageListActivity> lists = Robolectric.buildActivity(MyMessageListActivity.class).setup();
        MyMessageListActivity list = lists.get();
        list.findViewById(R.id.activity_my_message_release_tv).performClick();
        ReleaseMessageActivity screen = Robolectric.buildActivity(ReleaseMessageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        RecyclerView grid = add(screen, 0);
        assertEquals("camera tile and the two pictures, no video", 3, grid.getAdapter().getItemCount());
        pickerTap(grid.getChildAt(1).findViewById(com.luck.picture.lib.R.id.btnCheck));
        pickerTap(grid.getChildAt(2).findViewById(com.luck.picture.lib.R.id.btnCheck));
        pickerTap(grid.getRootView().findViewById(com.luck.picture.lib.R.id.ps_complete_select));
        // Waits, with the clock moving, until the screen's own attachment list holds both picked
        // pictures.
        MyDataInfoActivityTest.waitAsTimeGoes(() -> screen.adpter.getItemCount() == 2);

        write(screen, "剪纸材料", "请问红纸在哪里可以买到？", "13800000001");
        MyDataInfoActivityTest.waitAsTimeGoes(screen::isFinishing); // the upload starts 200 ms after the text is in
        assertEquals("留言提交成功", ShadowToast.getTextOfLatestToast());

        lists.pause().stop().restart().start().resume(); // back on my messages, which reload
        // models stays null until the list has loaded. Index 0 is expected to hold the message
        // just sent.
        waitFor(() -> list.models != null && "剪纸材料".equals(list.models.get(0).title));
        MyMessageListActivityTest.laidOut(list.recycler).getChildAt(0).performClick();
        ActivityController<MyMessageDetialActivity> details = Robolectric.buildActivity(MyMessageDetialActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        MyMessageDetialActivity detail = details.get();
        waitFor(() -> detail.model != null);
        // Trimmed because only the text itself is compared, not its surrounding whitespace.
        assertEquals("请问红纸在哪里可以买到？", detail.act_question_detail.getText().toString().trim());
        assertEquals("the two pictures as attachments", 2, detail.recyclerView.getAdapter().getItemCount());
        details.destroy(); // off the app-wide EventBus again
    }

    @Test
    public void formIsCheckedAndOneVideoIsSentAlone() throws Exception {
        MyDataInfoActivityTest.gallery(1, 0xFFCC0000);
        login("demo", "123456");
        ReleaseMessageActivity screen = Robolectric.buildActivity(ReleaseMessageActivity.class).setup().get();
        // A title of a single space is refused like an empty one.
        write(screen, " ", "请问红纸在哪里可以买到？", "13800000001");
        assertEquals("请输入留言标题", ShadowToast.getTextOfLatestToast());
        // This content has 4 characters, one short of the 5 required, so the length rule refuses
        // it.
        write(screen, "剪纸材料", "红纸哪买", "13800000001");
        assertEquals("留言内容需为5到1000个字", ShadowToast.getTextOfLatestToast());
        write(screen, "剪纸材料", "请问红纸在哪里可以买到？", "");
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        RecyclerView grid = add(screen, 1);
        assertEquals("camera tile and the video only", 2, grid.getAdapter().getItemCount());
        pickerTap(grid.getChildAt(1).findViewById(com.luck.picture.lib.R.id.btnCheck));
        pickerTap(grid.getRootView().findViewById(com.luck.picture.lib.R.id.ps_complete_select));
        MyDataInfoActivityTest.waitAsTimeGoes(() -> screen.adpter.getItemCount() == 1);
        // With one video picked the picker is full. The tap only shows the limit toast and starts
        // no activity, as the assertNull below checks.
        pickerTap(screen.findViewById(R.id.activity_release_message_add));
        assertEquals("已达到可选数量上限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        write(screen, "剪纸视频", "这是我剪的窗花，请老师指点。", "13800000001");
        MyDataInfoActivityTest.waitAsTimeGoes(screen::isFinishing);
        // The newest message's detailId is taken from my messages and used to fetch its file list.
        String id = get("personalMsg/getMyMessage").getJSONArray("msgData").getJSONObject(0).getString("detailId");
        JSONArray files = get("personalMsg/getMessageInfo", "detailId", id).getJSONObject("mesData").getJSONArray("fileList");
        assertEquals(1, files.length());
        assertTrue(files.getJSONObject(0).getString("fileUrl").endsWith(".mp4"));
    }

    @Test
    public void unreadableAnswerIsNotTakenForASentMessage() throws Exception {
        login("demo", "123456");
        ReleaseMessageActivity screen = Robolectric.buildActivity(ReleaseMessageActivity.class).setup().get();
        // The server's next answer to pubMessage is made unreadable, so the screen must not treat
        // it as sent.
        server.garbleNext("personalMsg/pubMessage");
        write(screen, "剪纸材料", "请问红纸在哪里可以买到？", "13800000001");
        // Waits until the loading dialog is hidden, which shows that the request has been
        // answered.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());   // the loading bar is gone: answered
        assertFalse(screen.isFinishing());
        // Neither finishing nor the success toast may follow the unreadable answer.
        assertFalse("留言提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
