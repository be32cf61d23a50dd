package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.utils.PopuUpdateApp;
import com.melnotra.feiyi.utils.sp.SPAppUtil;
import com.melnotra.feiyi.utils.sp.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J18: My Center shows the signed-in user, the push switch, the version and the update check. */
public class MyCenterActivityTest extends AppTestBase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signedInCenterShowsUserPushSwitchAndOffersTheUpdate() {
        login("demo", "123456");
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        waitFor(() -> "非遗小编".equals(text(center, R.id.fragment_mycenter_name)));
        assertEquals("13800000001", text(center, R.id.fragment_mycenter_phone));
        assertEquals(View.VISIBLE, center.findViewById(R.id.fragment_mycenter_photo_rl).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.frgment_mycenter_login).getVisibility());
        System.out.println("VERSION " + text(center, R.id.mVersionInfoTextView));

        CheckBox push = center.findViewById(R.id.mOpenPushCheckBox);
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(SPAppUtil.getAppCache().getSPBoolean(QXApplication.getContext(), SPUtil.APP_IS_OPEN_PUSH_BOOLEAN, true));

        center.findViewById(R.id.fragment_mycenter_update_rl).performClick();
        waitFor(() -> PopuUpdateApp.popupWindow != null && PopuUpdateApp.popupWindow.isShowing());
        View popup = PopuUpdateApp.popupWindow.getContentView();
        assertEquals("发现新版本 1.1.0", ((TextView) popup.findViewById(R.id.delete_content_text)).getText().toString());
        popup.findViewById(R.id.delete_sure).performClick();
        Intent download = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.root() + "/relfile/apk/feiyi-1.1.0.apk", download.getDataString());
    }
}
