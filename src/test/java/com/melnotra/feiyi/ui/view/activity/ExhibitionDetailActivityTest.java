/*
 * Opens two exhibition screens the way the exhibition tabs do: openWith posts a bare item with
 * only a detailId as a sticky EventBus event, then starts the activity, which picks the event up
 * when it is created. The test checks which detail rows are shown, and that the video list falls
 * back to an empty-state row that starts nothing when tapped.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.Exhibition;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** An exhibition without a prize hides that row, one without videos says so (VisitFragmentTest opens the gallery and a video). */
public class ExhibitionDetailActivityTest extends AppTestBase {

    /** The way the exhibition tabs open a detail: the list item as a sticky event. */
    private <T extends Activity> T openWith(Class<T> screen, String detailId) {
        Exhibition item = new Exhibition();
        item.detailId = detailId;
        // The event is sticky so that an activity created after the post still receives it. Only
        // detailId is filled in, so the title checked later must come from the screen's own
        // loading.
        EventBus.getDefault().postSticky(new MessageEvent(item.toString()));
        return start(screen, new Intent(QXApplication.getContext(), screen));
    }

    @Test
    public void missingPrizeHidesItsRowAndAnExhibitionWithoutVideosSaysSo() {
        ExhibitionDetailActivity detail = openWith(ExhibitionDetailActivity.class, "e3");
        View root = detail.getWindow().getDecorView();
        // The title arrives asynchronously, so the visibility checks below mean something only
        // after this wait.
        waitFor(() -> "曲阳石雕·飞天".equals(text(root, R.id.act_title)));
        assertEquals(View.GONE, root.findViewById(R.id.act_prize).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.act_author).getVisibility());

        VideoVisitActivity videos = openWith(VideoVisitActivity.class, "e3");
        waitFor(() -> ((RecyclerView) videos.findViewById(R.id.act_recycler)).getAdapter() != null);
        RecyclerView rows = layOut(videos.findViewById(R.id.act_recycler), 0);
        // There are two children: a first row and the empty-state row at index 1, which is why the
        // text is read from child 1.
        assertEquals(2, rows.getChildCount());
        assertEquals("暂无视频", text(rows.getChildAt(1), R.id.center_text_view));
        rows.getChildAt(1).performClick();
        // A null next intent shows that the empty row's click starts no activity.
        assertNull(shadowOf(videos).getNextStartedActivity());
    }
}
