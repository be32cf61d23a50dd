/*
 * Opens the special picture screen with an item, posted sticky, whose content holds HTML. The test
 * waits for the three-tile grid and checks that the introduction shows the text with its tags
 * removed. Tapping tile 2 must start the large viewer with position 2 and the full image list. The
 * share button must hand over the item's h5 detail URL and title.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;

import java.util.List;

/** A special's picture set (special/attrList.shtml): its text without the html, a tapped tile opens the large viewer there; share. */
public class SpecialPictureShowActivityTest extends AppTestBase {

    @Test
    public void tappedTileOpensTheLargeViewerAtItsImageAndShareHandsOverThePage() {
        SpecialPictureShowActivity activity = SpecialVideoPlayActivityTest.open(SpecialPictureShowActivity.class,
                "k1", "长城四季", "<p>四季长城影像。</p>");
        RecyclerView grid = activity.findViewById(R.id.act_recycler);
        waitFor(() -> count(grid) == 3);
        assertEquals("作品简介：四季长城影像。", text(activity, R.id.acr_author_detail));

        // Index 2 is the third tile; the viewer receives the whole list plus this index, so list
        // entry 2 must be the tapped image.
        tapItem(grid, 2);
        Intent large = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, large.getIntExtra("position", -1));
        @SuppressWarnings("unchecked")
        List<ImageModel> images = (List<ImageModel>) large.getSerializableExtra("imageModels");
        assertEquals(server.root() + "/img/photo.png", images.get(2).imgUrl);

        tap(activity.findViewById(R.id.shard));
        UMWeb web = sharedPage();
        assertEquals(server.root() + "/h5/detail?id=k1", web.getUrl());
        assertEquals("长城四季", web.getTitle());
    }
}
