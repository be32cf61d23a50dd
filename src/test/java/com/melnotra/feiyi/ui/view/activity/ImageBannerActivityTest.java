/*
 * Opens one image post three ways: as a pushed post through ImageBannerActivity.buildIntentData,
 * as the user's own post through PhotoImgDetailActivity, and from there in the full-screen
 * gallery. The gallery opens at the tapped tile, and its page label counts from one, so index 1
 * reads 2/3. An unknown id only shows the server's message as a toast.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.model.Live;
import com.melnotra.feiyi.ui.model.transmit.MessageEvent;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** An image post as a banner (push, feed) or as a grid (own posts) that opens the gallery. */
public class ImageBannerActivityTest extends AppTestBase {

    /** The way QXApplication opens a pushed image post. */
    private static ImageBannerActivity openPushed(String detailId) {
        Intent intent = new Intent(QXApplication.getContext(), ImageBannerActivity.class);
        // The pushed path passes the id in intent extras built by buildIntentData, not through a
        // sticky event.
        intent.putExtras(ImageBannerActivity.buildIntentData(detailId));
        return start(ImageBannerActivity.class, intent);
    }

    @Test
    public void imagePostShowsTextAndPicturesAndTheGalleryOpensAtTheTappedOne() {
        ImageBannerActivity banner = openPushed("f5");
        waitFor(() -> "戏服刺绣细节。".equals(text(banner, R.id.activity_image_content)));
        ViewPager pages = (ViewPager) ((Banner) banner.findViewById(R.id.mBanner)).getChildAt(0);
        // The banner's pager holds three pages, one per picture of the post.
        assertEquals(3, pages.getAdapter().getCount());

        // My posts: the tapped post goes as a sticky event, with location "1".
        Live post = new Live();
        post.detailId = "f5";
        post.type = Live.PIC;
        post.location = "1";
        // The own-posts screen reads a sticky event instead; the post has type PIC and location 1.
        EventBus.getDefault().postSticky(new MessageEvent(post.toString()));
        PhotoImgDetailActivity grid = start(PhotoImgDetailActivity.class, new Intent(QXApplication.getContext(), PhotoImgDetailActivity.class));
        waitFor(() -> "戏服刺绣细节。".equals(text(grid, R.id.acr_author_detail)));
        RecyclerView tiles = layOut(grid.findViewById(R.id.act_recycler), 0);
        // Three tiles, one per picture, read after the grid is laid out so that its children
        // exist.
        assertEquals(3, tiles.getChildCount());
        tiles.getChildAt(1).performClick();

        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(ImageVpActivity.class.getName(), next.getComponent().getClassName());
        ImageVpActivity gallery = start(ImageVpActivity.class, next);
        ViewPager big = gallery.findViewById(R.id.activity_image_vp);
        // Tapping tile 1 opens the gallery at index 1, and the label reads 2/3 because it counts
        // from one.
        assertEquals(1, big.getCurrentItem());
        assertEquals("2/3", text(gallery, R.id.activity_image_page));
        // The image list travels as a Serializable extra named imageModels; its second entry's URL
        // is under the server root.
        assertEquals(server.root() + "/img/craft.png", ((List<ImageModel>) next.getSerializableExtra("imageModels")).get(1).imgUrl);
        big.setCurrentItem(2);
        // Turning to the last page updates the label to 3/3.
        assertEquals("3/3", text(gallery, R.id.activity_image_page));
    }

    @Test
    public void unknownPostShowsTheServersMessage() {
        openPushed("f999");
        // For an unknown id, the toast with the server's message is the only result checked.
        waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
