/*
 * Opens the share board through ShareOtherUtils.shareTool with an HTML description and no picture,
 * picks the second platform and checks what is shared. The board lists 4 platforms; item 1 is
 * Moments. The shared card carries the URL and title as given, the description stripped of tags
 * and &nbsp; and cut to 130 characters, and the app logo as thumbnail. The test also checks the
 * success toast.
 */
package com.melnotra.feiyi.utils.shard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The share board offers WeChat, Moments, QQ and Qzone; the picked one gets the page as a web card. */
public class ShareOtherUtilsTest extends AppTestBase {

    @Test
    public void sharesThePageWithPlainCutDescriptionAndTheLogoWhenThereIsNoPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder text = new StringBuilder();
        // 20 repeats of 8 characters give 160, more than the 130 kept, so the cut shows.
        for (int i = 0; i < 20; i++) {
            text.append("剪纸艺术源远流长");   // 8 characters
        }
        String url = server.root() + "/h5/detail?id=p1";
        // The empty picture argument is what makes the card fall back to the app logo.
        ShareOtherUtils.shareTool(activity, url, "蔚县剪纸", "<p><b>" + text + "</b>&nbsp;</p>", "").open();

        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        ListView platforms = board.getListView();
        assertEquals(4, platforms.getAdapter().getCount());
        assertEquals("微信朋友圈", platforms.getAdapter().getItem(1));
        // Clicking item 1 of the board's list picks Moments, which maps to WEIXIN_CIRCLE.
        shadowOf(board).clickOnItem(1);

        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPlatform());
        UMWeb web = (UMWeb) share.getMedia();
        assertEquals(url, web.getUrl());
        assertEquals("蔚县剪纸", web.getTitle());
        assertEquals(text.substring(0, 130), web.getDescription());   // tags and &nbsp; gone, cut to 130
        assertEquals(R.mipmap.app_logo, web.getThumb().getResId());
        assertEquals(activity.getString(R.string.shard_sucess), ShadowToast.getTextOfLatestToast());
    }
}
