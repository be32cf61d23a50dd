/*
 * Runs account deletion from My Center. The warning dialog starts nothing on its negative button
 * and opens CancellationActivity on its positive one. A fresh user enters their phone number, the
 * captcha the test server made for the page's random string, and the SMS code last sent to that
 * phone, then confirms. The test checks that the page finishes with RESULT_OK, the local login is
 * cleared, and the server rejects the old password. The second test checks that an unregistered
 * phone gets a toast and the user stays logged in.
 */
package com.melnotra.feiyi.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melnotra.feiyi.AppTestBase;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.utils.dialog.CancellationDialog;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Deleting the account from My Center, after a warning and an SMS code. */
public class CancellationActivityTest extends AppTestBase {

    private static AlertDialog warning(MyCenterActivity center) {
        tap(center.findViewById(R.id.fragment_mycenter_cancellation_rl));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog must be the app's CancellationDialog before its buttons are pressed,
        // not some other alert.
        assertTrue(dialog instanceof CancellationDialog);
        return dialog;
    }

    @Test
    public void accountIsDeletedWithTheSmsCodeOfItsPhone() {
        String phone = "13908080070";
        // The account being deleted is made fresh, so the demo and visitor accounts used by other
        // tests are left untouched.
        RegisterActivityTest.newUser("t8_del", phone);
        login("t8_del", "123456");
        MyCenterActivity center = start(MyCenterActivity.class);
        press(warning(center), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(center).getNextStartedActivity());
        press(warning(center), DialogInterface.BUTTON_POSITIVE);
        CancellationActivity page = startNext(center);
        waitFor(() -> page.size == 4);

        enter(page, R.id.activity_cancellation_username, phone);
        // captchaOf returns the code the server drew for the page's random string, so the image
        // itself never has to be read.
        enter(page, R.id.activity_cancellation_image_code, server.captchaOf(page.randmoStr));
        tap(page.findViewById(R.id.act_get_code));
        // The get-code button turns disabled once the request succeeds, which marks the SMS as
        // sent.
        waitFor(() -> !page.findViewById(R.id.act_get_code).isEnabled());
        enter(page, R.id.activity_cancellation_phone_code, server.lastCode(phone));
        tap(page.findViewById(R.id.activity_cancellation_button));
        waitFor(page::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertFalse(LoginUserInfo.checkUserLogin());

        // The account is gone: its password no longer logs in.
        Map<String, String> keys = new HashMap<>();
        keys.put(AppHttpKey.LOGIN_NAME, "t8_del");
        keys.put(AppHttpKey.PASS_WORD, "123456");
        String[] answer = {null};
        // The login request is sent straight through AppHtlmUtils, without a screen. The callback
        // stores the error message, which ends the wait.
        AppHtlmUtils.Post(QXApplication.getContext(), "login", keys, (ok, response) -> answer[0] = JsonUtil.errorMsg(response));
        waitFor(() -> answer[0] != null);
        assertEquals("账号或密码错误", answer[0]);
    }

    @Test
    public void anUnregisteredPhoneGetsNoCode() {
        login("visitor", "123456");
        CancellationActivity page = start(CancellationActivity.class);
        waitFor(() -> page.size == 4);
        enter(page, R.id.activity_cancellation_username, "13908080079");
        enter(page, R.id.activity_cancellation_image_code, server.captchaOf(page.randmoStr));
        tap(page.findViewById(R.id.act_get_code));
        // The server refuses an unregistered number, so the toast only shows up after its answer
        // arrives.
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // No code is sent and nothing is deleted, so the visitor is still logged in.
        assertTrue(LoginUserInfo.checkUserLogin());
    }
}
