package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.Exhibition;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** J36: an exhibition's pictures open the gallery; a video exhibition lists its videos to play. */
public class ExhibitionDetailActivityTest extends AppTestBase {

    /** The way the exhibition tabs open a detail: the list item as a sticky event. */
    private <T extends Activity> T openWith(Class<T> screen, String detailId) {
        Exhibition item = new Exhibition();
        item.detailId = detailId;
        EventBus.getDefault().postSticky(new MessageEvent(item.toString()));
        return start(screen, new Intent(QXApplication.getContext(), screen));
    }

    @Test
    public void pictureExhibitionOpensGalleryAndVideoExhibitionHandsVideoToPlayer() {
        ExhibitionDetailActivity detail = openWith(ExhibitionDetailActivity.class, "e1");
        View root = detail.getWindow().getDecorView();
        waitFor(() -> "窗花十二月".equals(text(root, R.id.act_title)));
        assertEquals("作者：周淑英", text(root, R.id.act_author));
        assertEquals("获奖情况：山花奖", text(root, R.id.act_prize));
        assertEquals("作品简介：十二幅月令窗花。", text(root, R.id.acr_author_detail));
        RecyclerView tiles = layOut(detail.findViewById(R.id.act_recycler), 0);
        assertEquals(3, tiles.getChildCount());
        tiles.getChildAt(2).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageVpActivity.class.getName(), next.getComponent().getClassName());
        ImageVpActivity gallery = start(ImageVpActivity.class, next);
        TextView page = gallery.findViewById(R.id.activity_image_page);
        waitFor(() -> "1/3".equals(page.getText().toString()));
        ((ViewPager) gallery.findViewById(R.id.activity_image_vp)).setCurrentItem(1);
        assertEquals("2/3", page.getText().toString());

        VideoVisitActivity videos = openWith(VideoVisitActivity.class, "e8");
        waitFor(() -> ((RecyclerView) videos.findViewById(R.id.act_recycler)).getAdapter() != null);
        RecyclerView rows = layOut(videos.findViewById(R.id.act_recycler), 0);
        assertEquals("剪纸技艺纪录片", text(videos, R.id.back));
        assertEquals(3, rows.getChildCount());
        assertEquals("作者：周淑英", text(rows.getChildAt(0), R.id.act_author));
        assertEquals("点彩", text(rows.getChildAt(2), R.id.item_title));
        assertEquals("04:40", text(rows.getChildAt(2), R.id.item_time));
        rows.getChildAt(2).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(server.root() + "/media/e8-2.mp4", play.getDataString());
    }

    @Test
    public void missingPrizeHidesItsRowAndAnExhibitionWithoutVideosSaysSo() {
        ExhibitionDetailActivity detail = openWith(ExhibitionDetailActivity.class, "e3");
        View root = detail.getWindow().getDecorView();
        waitFor(() -> "曲阳石雕·飞天".equals(text(root, R.id.act_title)));
        assertEquals(View.GONE, root.findViewById(R.id.act_prize).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.act_author).getVisibility());

        VideoVisitActivity videos = openWith(VideoVisitActivity.class, "e3");
        waitFor(() -> ((RecyclerView) videos.findViewById(R.id.act_recycler)).getAdapter() != null);
        RecyclerView rows = layOut(videos.findViewById(R.id.act_recycler), 0);
        assertEquals(2, rows.getChildCount());
        assertEquals("暂无视频", text(rows.getChildAt(1), R.id.center_text_view));
        rows.getChildAt(1).performClick();
        assertNull(shadowOf(videos).getNextStartedActivity());
    }
}
