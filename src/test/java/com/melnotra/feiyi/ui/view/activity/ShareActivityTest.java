/*
 * Drives the share screen end to end under Robolectric. It launches home, waits until the share
 * QR-code URL is cached, goes through the personal centre to the share screen, and waits for the
 * QR image. It then checks that WeChat sharing carries the poster at full size plus a small
 * thumbnail, and that the QZone entry targets QZONE. Saving must write exactly one .JPEG file into
 * DCIM and broadcast a media-scanner request for that file.
 */
package com.melnotra.feiyi.ui.view.activity;

import static com.melnotra.feiyi.ui.view.activity.MyDataInfoActivityTest.pickerTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.utils.sp.SPAppUtil;
import com.melnotra.feiyi.utils.sp.SPUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The app's poster, with the QR code named by the app info, is shared as a picture and saved to the album. */
public class ShareActivityTest extends AppTestBase {

    @Test
    public void posterIsSharedWithAThumbnailAndSavedToTheAlbum() throws Exception {
        MainActivity main = launch(); // its silent update check caches the QR code's URL
        // The test does not navigate until the URL has been cached, so the share screen opens with
        // it already stored.
        waitFor(() -> SPAppUtil.getAppCache().getSPString(main, SPUtil.QR_CODE_URL_SHARE, null) != null);
        tap(main.findViewById(R.id.main_my_center));
        MyCenterActivity center = startNext(main);
        pickerTap(center.findViewById(R.id.fragment_mycenter_share_rl));
        ShareActivity screen = startNext(center);
        ImageView qrCode = screen.findViewById(R.id.mQrCodeImageView);
        // The test waits for the QR drawable, so the poster is complete before the share buttons
        // are tapped.
        waitFor(() -> qrCode.getDrawable() != null);
        View poster = screen.findViewById(R.id.mShareContentRootView);

        pickerTap(screen.findViewById(R.id.mShare2WxTextView));
        ShareAction wx = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, wx.getPlatform());
        assertEquals("非遗", wx.getText());
        Bitmap picture = ((UMImage) wx.getMedia()).getBitmap();
        // The shared picture must have the poster view's exact width and height, so it is a
        // capture of the whole view and not a scaled copy.
        assertEquals(poster.getWidth(), picture.getWidth());
        assertEquals(poster.getHeight(), picture.getHeight());
        Bitmap thumb = wx.getMedia().getThumb().getBitmap();
        // The thumbnail's longer side is capped at 200 px; a 200x400 thumbnail, for example, would
        // fail.
        assertTrue(Math.max(thumb.getWidth(), thumb.getHeight()) <= 200);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The thumbnail is re-encoded as JPEG at quality 100, and its byte count is checked
        // against 32 * 1024 = 32768.
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        assertTrue("WeChat takes thumbnails up to 32 KB", jpeg.size() <= 32 * 1024);
        pickerTap(screen.findViewById(R.id.mShare2QqAreaTextView));
        assertEquals(SHARE_MEDIA.QZONE, ShareAction.getLastShare().getPlatform());

        pickerTap(screen.findViewById(R.id.mSave2LocalTextView));
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // DCIM must hold exactly one file afterwards, so the test relies on that folder starting
        // empty.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".JPEG") && saved[0].length() > 0);
        // The application's first broadcast must be the media-scanner request, and its data path
        // must be the saved file.
        Intent scan = shadowOf(screen.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getAbsolutePath(), scan.getData().getPath());
    }
}
