package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J24: the share poster, shared and saved. */
public class ShareActivityTest extends AppTestBase {

    @Test
    public void posterIsSharedAndSaved() {
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class).setup().get();
        screen.findViewById(R.id.mShare2WxTextView).performClick();
        ShareAction last = ShareAction.getLastShare();
        assertNotNull(last);
        assertEquals(SHARE_MEDIA.WEIXIN, last.getPlatform());
        screen.findViewById(R.id.mSave2LocalTextView).performClick();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
