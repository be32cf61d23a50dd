/*
 * Checks My Center both signed in and signed out: the user rows and which views show, the push
 * switch saved to app preferences, the version line and update popup, the screens each row opens,
 * and login and logout reaching a center that is already open. Taps go through pickerTap from
 * MyDataInfoActivityTest, which lets the clock pass first so click guards do not drop them. next
 * gives the class name of the activity a tap started.
 */
package com.melnotra.feiyi.ui.view.activity;

import static com.melnotra.feiyi.ui.view.activity.MyDataInfoActivityTest.pickerTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.utils.PopuUpdateApp;
import com.melnotra.feiyi.utils.sp.SPAppUtil;
import com.melnotra.feiyi.utils.sp.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** My Center shows the user, switches push, shows the version and offers the newer one. */
public class MyCenterActivityTest extends AppTestBase {

    private static String next(Activity a) {
        // getNextStartedActivity returns null when nothing was started, so a tap that opens
        // nothing fails here with a NullPointerException.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedInCenterShowsUserSwitchesPushAndOffersTheUpdate() throws Exception {
        login("demo", "123456");
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        // Profile fields arrive from the server, so the name is awaited before the other fields
        // are checked.
        waitFor(() -> "非遗小编".equals(text(center, R.id.fragment_mycenter_name)));
        assertEquals("13800000001", text(center, R.id.fragment_mycenter_phone));
        assertEquals(View.VISIBLE, center.findViewById(R.id.fragment_mycenter_photo_rl).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.frgment_mycenter_login).getVisibility());
        assertEquals("当前版本：1.0.0", text(center, R.id.mVersionInfoTextView));

        CheckBox push = center.findViewById(R.id.mOpenPushCheckBox);
        // Push starts on. One click turns it off, and the stored flag, read with a default of
        // true, must then be false, which proves the click wrote it.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(SPAppUtil.getAppCache().getSPBoolean(QXApplication.getContext(), SPUtil.APP_IS_OPEN_PUSH_BOOLEAN, true));

        PopuUpdateApp.popupWindow = null; // not the one an earlier home screen's silent check left
        pickerTap(center.findViewById(R.id.fragment_mycenter_update_rl));
        // The popup shows only after the server answers the version check, hence the wait for a
        // popupWindow that is both set and showing.
        waitFor(() -> PopuUpdateApp.popupWindow != null && PopuUpdateApp.popupWindow.isShowing());
        View popup = PopuUpdateApp.popupWindow.getContentView();
        assertEquals("发现新版本 1.1.0", ((TextView) popup.findViewById(R.id.delete_content_text)).getText().toString());
        assertTrue(((TextView) popup.findViewById(R.id.delete_msg_text)).getText().toString().contains("新增专题栏目"));
        // Confirming hands the APK URL to a viewer through ACTION_VIEW and closes the popup.
        popup.findViewById(R.id.delete_sure).performClick();
        Intent download = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.root() + "/relfile/apk/feiyi-1.1.0.apk", download.getDataString());
        assertFalse(PopuUpdateApp.popupWindow.isShowing());
    }

    @Test
    public void signedOutCenterAsksToSignInThenFollowsTheSignInAndTheSignOut() throws Exception {
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        // Signed out, the login entry shows while the user info and quit views are gone.
        assertEquals(View.VISIBLE, center.findViewById(R.id.frgment_mycenter_login).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.my_center_user_info_linear).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.quit).getVisibility());
        // Collections need a login, so this row leads to LoginActivity. Share, the agreement and
        // the ICP line open their own screens even when signed out.
        pickerTap(center.findViewById(R.id.fragment_mycenter_collection_rl));
        assertEquals(LoginActivity.class.getName(), next(center));
        pickerTap(center.findViewById(R.id.fragment_mycenter_share_rl));
        assertEquals(ShareActivity.class.getName(), next(center));
        pickerTap(center.findViewById(R.id.mUserAgreement));
        Intent agreement = shadowOf(center).getNextStartedActivity();
        assertEquals(AppAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement screen is told which agreement to show through the key_agreement_type
        // extra.
        assertEquals("userAgreement", agreement.getStringExtra("key_agreement_type"));
        pickerTap(center.findViewById(R.id.mIcpTextView));
        assertEquals(AppProjectDetailActivity.class.getName(), next(center));

        login("visitor", "123456"); // "app.qx.login" reaches the open center
        waitFor(() -> "游客".equals(text(center, R.id.fragment_mycenter_name)));
        // The name proves the login arrived; this user gets no own-posts row.
        assertEquals("not an inheritor: no own posts", View.GONE, center.findViewById(R.id.fragment_mycenter_photo_rl).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.frgment_mycenter_login).getVisibility());

        pickerTap(center.findViewById(R.id.quit));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button logs out. The center then finishes itself and the stored login is
        // cleared.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(center::isFinishing);
        assertFalse(LoginUserInfo.checkUserLogin());
    }
}
